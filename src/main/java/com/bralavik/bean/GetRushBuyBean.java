/*
 * Holds one rush-buy commodity as public fields with one getter each. Unlike ItemBean, the two
 * prices are doubles, so arithmetic needs no parsing.
 */
package com.bralavik.bean;

/**
 * One limited-time sale commodity; prices are numbers so the current price can be computed.
 */
public class GetRushBuyBean {

    public String pic;
    public String item_type;
    public String title;
    /**
     * Being a primitive, an absent price reads as 0.0, never null as the String fields would.
     */
    public double coupon_price;
    public double old_price;
    public String ygsr;
    /**
     * Both refund amounts stay text here, while is_up_mem is a number.
     */
    public String my_defbalacne;
    // 0 = no upgrade refund
    public int is_up_mem;
    public String my_membalacne;

    public String getPic() {
        return pic;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getTitle() {
        return title;
    }

    public double getCoupon_price() {
        return coupon_price;
    }

    public double getOld_price() {
        return old_price;
    }

    public String getYgsr() {
        return ygsr;
    }

    public String getMy_defbalacne() {
        return my_defbalacne;
    }

    public int getIs_up_mem() {
        return is_up_mem;
    }

    public String getMy_membalacne() {
        return my_membalacne;
    }
}
