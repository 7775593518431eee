package com.bralavik.bean;

/**
 * Result of exchanging a coupon (api/exchangev2).
 */
public class DuihuanBean {

    public String clipboard;
    /**
     * Either field is null when the JSON lacks it.
     */
    public String coupon_url;

    public String getClipboard() {
        return clipboard;
    }

    public String getCoupon_url() {
        return coupon_url;
    }
}
