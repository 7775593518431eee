/*
 * Holds four image fields, all strings, for an illustration, ad pictures and a badge.
 */
package com.beltara.bean;

@SuppressWarnings("unused")
public class GetBusinessPicBean {
    public String brand_ico; //感恩节插画
    public String callimg; //夫妻鹊桥广告图
    public String dial_banner; //夫妻鹊桥对话广告图
    public String header_ico; //密友身份头像标
}
