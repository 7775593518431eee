package com.bralevo.data.bean;

/**
 * Merchant login data (apisc/agentlogin), cached as fastjson JSON by UserDataCache.
 */
public class BusinessLoginInfo {

    public String id;
    /**
     * balance is a String, so parse it before doing any arithmetic with it.
     */
    public String balance;
    public String callimg;
    public String header_ico;
    public String dial_banner;
    public String brand_ico;
}
