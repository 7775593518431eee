package com.torbedex.bean;

import java.util.List;

/**
 * Brands of one category (api/brandlist).
 */
public class BrandListAllBean {

    /**
     * Stays null when nothing fills it, so check it before iterating.
     */
    public List<BrandListBean> brand_list;
}
