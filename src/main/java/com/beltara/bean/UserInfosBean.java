/*
 * Serializable snapshot of a user's profile and earnings: mobile, nickname, avatar, uid, VIP and
 * membership flags, balances and commission totals, each with a plain getter and setter. The types
 * are mixed. is_vip and is_keep are ints while is_senior is a string. member_balance,
 * last_month_yg and last_month_js are doubles, while balance and the other totals are strings. A
 * caller therefore has to format or parse each field according to its own type.
 */
package com.beltara.bean;

import java.io.Serializable;

public class UserInfosBean implements Serializable {

    public String mobile;
    /**
     * An int flag; it stays 0 when never set.
     */
    public int is_vip;
    public String nickname;
    public String balance;
    public String is_senior;
    public String header_img;
    public String uid;
    /**
     * A double, so string concatenation prints a value such as 12.5 or 30.0 as it is, with no
     * fixed two decimals.
     */
    public double member_balance;
    public String recommend_code; //推荐码
    public String today_ygsr;   //今日佣金
    public String month_ygsr;   //本月佣金
    /**
     * Both last-month figures are doubles that default to 0.0, unlike today_ygsr and month_ygsr,
     * which are strings and default to null.
     */
    public double last_month_yg;   //上月佣金
    public double last_month_js;   //上月结算
    public String all_ygsr;   //累计佣金
    /**
     * An int flag defaulting to 0; keep_title holds the name that goes with it.
     */
    public int is_keep;   //是否开通专属会员
    public String keep_title;   //专属会员名称

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIs_senior() {
        return is_senior;
    }

    public void setIs_senior(String is_senior) {
        this.is_senior = is_senior;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getMember_balance() {
        return member_balance;
    }

    public void setMember_balance(double member_balance) {
        this.member_balance = member_balance;
    }

    public String getRecommend_code() {
        return recommend_code;
    }

    public void setRecommend_code(String recommend_code) {
        this.recommend_code = recommend_code;
    }

    public String getToday_ygsr() {
        return today_ygsr;
    }

    public void setToday_ygsr(String today_ygsr) {
        this.today_ygsr = today_ygsr;
    }

    public String getMonth_ygsr() {
        return month_ygsr;
    }

    public void setMonth_ygsr(String month_ygsr) {
        this.month_ygsr = month_ygsr;
    }

    public double getLast_month_yg() {
        return last_month_yg;
    }

    public void setLast_month_yg(double last_month_yg) {
        this.last_month_yg = last_month_yg;
    }

    public double getLast_month_js() {
        return last_month_js;
    }

    public void setLast_month_js(double last_month_js) {
        this.last_month_js = last_month_js;
    }

    public String getAll_ygsr() {
        return all_ygsr;
    }

    public void setAll_ygsr(String all_ygsr) {
        this.all_ygsr = all_ygsr;
    }

    public int getIs_keep() {
        return is_keep;
    }

    public void setIs_keep(int is_keep) {
        this.is_keep = is_keep;
    }

    public String getKeep_title() {
        return keep_title;
    }

    public void setKeep_title(String keep_title) {
        this.keep_title = keep_title;
    }
}
