package com.bralavik.bean;

import java.util.List;

/**
 * Commodity details (api/detailv2): the list fields of ItemBean plus the detail page data.
 */
public class CommodityBean extends ItemBean {

    /**
     * Gson leaves a list null, not empty, when the JSON lacks it.
     */
    public List<ImagesBean> images;
    // prompt shown before exchanging (unless is_buy is 1); null disables the buy buttons
    public String configmsg;
    // 1 = exchange at once without the prompt
    public int is_buy;
    /**
     * Kept as the text the server sends; parse it before comparing.
     */
    public String coupon_begin;
    public String coupon_end;
    public String detail_remark;
    /**
     * These items parse as plain ItemBean, without the detail fields.
     */
    public List<ItemBean> recommend_list;
    public int is_keep;
    public String up_membalacne;
    public String mem_balacne;
    public String detail_url;
    // 1 = in the favourites
    public int collection;

    public List<ImagesBean> getImages() {
        return images;
    }

    public String getConfigmsg() {
        return configmsg;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public String getCoupon_begin() {
        return coupon_begin;
    }

    public String getCoupon_end() {
        return coupon_end;
    }

    public String getDetail_remark() {
        return detail_remark;
    }

    public List<ItemBean> getRecommend_list() {
        return recommend_list;
    }

    public int getIs_keep() {
        return is_keep;
    }

    public String getUp_membalacne() {
        return up_membalacne;
    }

    public String getMem_balacne() {
        return mem_balacne;
    }

    public String getDetail_url() {
        return detail_url;
    }
}
