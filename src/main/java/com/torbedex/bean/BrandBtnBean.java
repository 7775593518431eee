package com.torbedex.bean;

import java.io.Serializable;

/**
 * One brand button of the brand hall.
 */
public class BrandBtnBean implements Serializable {

    /**
     * Serializable so it can travel in an Intent extra; keep field types serializable.
     */
    public String brand_id;
    public String brand_logo;
    public String brand_name;
}
