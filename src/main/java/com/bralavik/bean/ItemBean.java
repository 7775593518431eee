package com.bralavik.bean;

/**
 * One commodity of a list (prices are text as sent by the server).
 * item_type is the platform code: "0" Taobao, "1" Tmall, "2" JD, "3" Pinduoduo, "4" Mogujie.
 */
public class ItemBean {

    public String item_id;
    public String title;
    /**
     * Platform code compared as a string, "0" to "4" as listed above.
     */
    public String item_type;
    /**
     * Prices stay text here and must be parsed before any arithmetic; GetRushBuyBean holds them as
     * doubles instead.
     */
    public String old_price;
    public String sales;
    public String coupon_price;
    public String master_image;
    // estimated earnings
    public String ygsr;
    // refund for the current level
    public String my_defbalacne;
    // refund after upgrading
    public String my_membalacne;
    public String recommend_msg;

    /**
     * Kept as text, so it is passed on exactly as the server sent it.
     */
    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getSales() {
        return sales;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getMaster_image() {
        return master_image;
    }

    public String getYgsr() {
        return ygsr;
    }

    public String getMy_defbalacne() {
        return my_defbalacne;
    }

    public String getMy_membalacne() {
        return my_membalacne;
    }

    public String getRecommend_msg() {
        return recommend_msg;
    }
}
