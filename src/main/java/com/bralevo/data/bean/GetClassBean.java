package com.bralevo.data.bean;

/**
 * One class of the exchange zone (need3/getclass).
 */
public class GetClassBean {

    public String id;
    public String name;
}
