/*
 * One carousel picture with its id, target URL, image and creation string.
 */
package com.beltara.bean;

public class UCenterAdBean {
    public String id;
    public String url;  //图片的跳转地址
    public String pic;  //轮播图片
    public String created;
}
