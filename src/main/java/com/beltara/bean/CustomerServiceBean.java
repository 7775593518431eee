/*
 * Holds customer service contact details for WeChat, QQ and phone, all as strings.
 */
package com.beltara.bean;

public class CustomerServiceBean {
    public String customer_service_wechat; //客服微信号
    public String customer_service_qq; //客服QQ号
    public String customer_service_phone; //客服电话
}
