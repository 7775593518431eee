/*
 * One membership tier shown by UpgradeAdapter: title, price, rate texts and income message, plus
 * the invitation progress used when pay_type is "user". Almost every value is a string, even
 * counts and amounts, so a caller that needs numbers must parse them; share_rate is the one int.
 * isChoice is selection state kept on the client and starts false. Each field has a public getter
 * and setter, except id, which has a getter and setter but is also public like all the others.
 */
package com.beltara.bean;

@SuppressWarnings("unused")
public class GetMemListBean {

    /**
     * id : 1
     * title : 青铜会员
     * member_balance : 元
     * exp_time : 永久有效
     * comm_rate_a : 7%
     * comm_rate_b : 1%
     * comm_rate_c : 0.3%
     * keep_rate_sub : 0
     * sub_calc_range : 金卡专有
     * income_msg : 商品推荐佣金高达7%+1%+0.3%，平台分红保底1%，累计收益金额5万20%。
     */
    public String id;
    public String title;  //类型
    public String member_balance; //金额
    public String exp_time; //时限
    public String comm_rate_a; //商城佣金
    public String comm_rate_b; //裂变获得
    public String comm_rate_c; //福利获得
    public String keep_rate_sub; //数内应得
    public String sub_calc_range; //下级获得
    public String income_msg; //预估收入
    /**
     * "user" switches UpgradeAdapter to the invitation layout; any other value, null included,
     * shows the tier card.
     */
    public String pay_type; //付款类型
    public String mem_title ;//会员类型（粉丝会员等）

    /**
     * member_num and share_num are strings that UpgradeAdapter parses as ints to work out how many
     * are still missing; a non-numeric value gives 0 there.
     */
    public String member_num;//完成邀请总人数
    public String share_num;//已邀请粉丝人数
    /**
     * Passed unchanged to the progress bar in UpgradeAdapter.
     */
    public int share_rate;//完成度

    /**
     * Drives the checked or normal icon on the tier card; since the field is public, writing it
     * directly has the same effect as setChoice.
     */
    public boolean isChoice = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMember_balance() {
        return member_balance;
    }

    public void setMember_balance(String member_balance) {
        this.member_balance = member_balance;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }

    public String getComm_rate_a() {
        return comm_rate_a;
    }

    public void setComm_rate_a(String comm_rate_a) {
        this.comm_rate_a = comm_rate_a;
    }

    public String getComm_rate_b() {
        return comm_rate_b;
    }

    public void setComm_rate_b(String comm_rate_b) {
        this.comm_rate_b = comm_rate_b;
    }

    public String getComm_rate_c() {
        return comm_rate_c;
    }

    public void setComm_rate_c(String comm_rate_c) {
        this.comm_rate_c = comm_rate_c;
    }

    public String getKeep_rate_sub() {
        return keep_rate_sub;
    }

    public void setKeep_rate_sub(String keep_rate_sub) {
        this.keep_rate_sub = keep_rate_sub;
    }

    public String getSub_calc_range() {
        return sub_calc_range;
    }

    public void setSub_calc_range(String sub_calc_range) {
        this.sub_calc_range = sub_calc_range;
    }

    public String getIncome_msg() {
        return income_msg;
    }

    public void setIncome_msg(String income_msg) {
        this.income_msg = income_msg;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public String getMem_title() {
        return mem_title;
    }

    public void setMem_title(String mem_title) {
        this.mem_title = mem_title;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public int getShare_rate() {
        return share_rate;
    }

    public void setShare_rate(int share_rate) {
        this.share_rate = share_rate;
    }
}
