package com.torbedex.bean;

import java.util.List;

/**
 * One brand with a few of its commodities.
 */
public class BrandListBean {

    /**
     * Field names follow the reply's keys; renaming one stops it being filled.
     */
    public String brand_logo;
    public String brand_name;
    public String brand_id;
    public List<BrandItemBean> brand_item;
}
