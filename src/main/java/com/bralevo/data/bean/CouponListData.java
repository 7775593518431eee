package com.bralevo.data.bean;

import java.util.List;

/**
 * One page of a merchant's coupons (apisc/couponlist); minid is the cursor for the next page.
 */
public class CouponListData {

    /**
     * Raw List: the element type is whatever the JSON parser produced.
     */
    public List data;
    public int minid;
}
