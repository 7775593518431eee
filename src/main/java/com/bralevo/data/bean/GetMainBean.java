/*
 * Holds the home page in one object: banners, top-grid buttons, marquee text and two item lists.
 * Each getter returns its field as it is, so any part the answer left out reads as null.
 */
package com.bralevo.data.bean;

import com.bralavik.bean.ItemBean;
import java.util.List;

/**
 * Home page data (api/getmain).
 */
public class GetMainBean {

    public List<BannerBean> banner;
    public List<TopBtnBean> top_btn;
    // marquee text
    public String led;
    public List<ItemBean> items;
    public List<ItemBean> recommend_items;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<TopBtnBean> getTop_btn() {
        return top_btn;
    }

    public String getLed() {
        return led;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public List<ItemBean> getRecommend_items() {
        return recommend_items;
    }
}
