/*
 * Plain holder with public fields and matching getters, so it can be filled by field name and read
 * either way; being Serializable lets the whole set travel as an Intent extra.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * Server-signed WeChat app-pay parameters (the "wxpayinfo" object). timestamp is in seconds.
 */
public class WxPayInfoBean implements Serializable {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public long timestamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
