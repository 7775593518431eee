package com.torbedex.bean;

/**
 * Header data of one brand (api/branditem).
 */
public class BrandItemsBean {

    /**
     * Field names follow the reply's keys; renaming one stops it being filled.
     */
    public String brand_logo;
    public String brand_name;
    public String simple_label;
    public String label;
}
