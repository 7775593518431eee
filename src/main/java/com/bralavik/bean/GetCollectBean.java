/*
 * Plain holder whose public fields are filled from the JSON by matching names; the getters only
 * return them.
 */
package com.bralavik.bean;

/**
 * One favourite commodity (api/getcollect).
 */
public class GetCollectBean {

    public String item_id;
    public String pic;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    public String coupon_price;
    public String title;

    public String getItem_id() {
        return item_id;
    }

    public String getPic() {
        return pic;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getTitle() {
        return title;
    }
}
