/*
 * Models the login and data-query response that UserDataCache parses with fastjson and persists,
 * keeping its scalar values as strings. The nested app object holds app-wide display settings, and
 * the list fields hold banners, client apps, modules and recommended products, each starting as an
 * empty list. dataver starts at "0", which is what refreshData sends when no login data has been
 * cached.
 */
package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLoginBean implements Serializable {

    public String myorderisshow;//首页中的我的订单伸展和收缩

    /**
     * Has no default, so it stays null unless the parsed data provides it; UserDataCache reads its
     * callimg whenever it loads or saves login data.
     */
    public app app;

    public String upContacts;//是否传通讯录 1传0不传

    public String service_num;//客服和服务电话
    public String distance;//距离数值

    public String shownum_mode;//每次查看显示多少个产品
    public String siphost;
    public String sipport;


    public String platform;//返回分场地的标识


    /**
     * Non-static inner classes like this one can only be created together with an enclosing
     * UserLoginBean instance.
     */
    public class iminfo implements Serializable {
        public String hx_pass; //环信帐号设定的密码
        public String imid;
        public String acctname;
        public String hx_id; //环信id
        public String sex;
        public String head_ico;
        public String age;
        public String birthday;
        public String address;
        public String constellation;
        public String sign;
        public String name;
    }


    public class ClientApp implements Serializable {
        public String ico;
        public String tip;
        public String url;

    }

    public class app implements Serializable {
        public String callback_tones;// 回铃音设置
        public String appname;
        public String bulletin;// 公告
        public String header_ico;//标题logo 通知栏必须的icon
        public String voipcontacttel;//联系人电话
        public String voipcontactname;//联系人
        public String shop_url;//商城url
        public String propaganda;

        public String hotcall;

        public String recommend_msg;//推荐短信
        public String sms_msg;//短信内容
        public String client_pay_url;//客户付费url
        public String client_pay_ico;//客户付费ico

        public String reLauncher_ico;//磁贴icon
        public String reLauncher_url;//磁贴url
        /**
         * These two tips start with fixed labels and keep them whenever the parsed data leaves the
         * fields unset.
         */
        public String client_shop_tip = "商城";
        public String client_shop_url;
        public String client_find_tip = "找一找";
        public String callimg;//来电秀
        public String shelterimg;//来电秀遮罩background
        public String hotcall_tip;
    }

    public List<Banner> banner = new ArrayList<Banner>();
    public List<ClientApp> clientapp = new ArrayList<ClientApp>();
    public List<Banner> dial_banner = new ArrayList<Banner>();
    public String dataver = "0";
    public String balance;
    public String point;
    public String rewardBalance;
    public List<Banner> mainpic = new ArrayList<Banner>();
    public List<Acctmodule> acctmodule = new ArrayList<Acctmodule>();
    public List<Module> module = new ArrayList<Module>();
    public List<Productrec> productrec = new ArrayList<Productrec>();
    public String rate1;
    public String rate2;
    public String user_grade;
    public String vip1;
    public String vip1NeedMoney;
    public String vip2NeedMoney;
    public String authMobile;

    public String expdate; //账号到期时间
    public String offerwall_tip;
}
