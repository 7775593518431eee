/*
 * Holds the payment data for an order: order id and amount, an int type code, and fields named
 * like WeChat Pay app parameters (APPID, partnerid, prepay_id, noncestr, timestamp, packagevalue,
 * sign). Other fields cover pay_data, trade number, return and notify URLs, and payfee, which is
 * stored as a double.
 */
package com.beltara.bean;

@SuppressWarnings("unused")
public class GoToPayBean {

    public String order_id;
    public String total_fee;
    public int type;
    public String WXKEY;
    public String APPSECRET;
    public String partnerid;
    public String prepay_id;
    public String APPID;
    public String timestamp;
    public String sign;
    public String packagevalue;
    public String noncestr;

    public String pay_data;
    public String out_trade_no;
    public String parter;
    public String return_url;
    public String notify_url;
    public String email;
    public String balanceto;
    public double payfee;

    public String user_id;
}
