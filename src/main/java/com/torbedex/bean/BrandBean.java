/*
 * Serializable holder for brand data, made of a list of brand buttons and a list of brand classes,
 * each reachable through its public field or its getter and setter.
 */
package com.torbedex.bean;

import java.io.Serializable;
import java.util.List;

public class BrandBean implements Serializable{

    public List<BrandBtnBean> brand_btn;
    public List<BrandClassBean> brand_class;

    public List<BrandBtnBean> getBrand_btn() {
        return brand_btn;
    }

    public void setBrand_btn(List<BrandBtnBean> brand_btn) {
        this.brand_btn = brand_btn;
    }

    public List<BrandClassBean> getBrand_class() {
        return brand_class;
    }

    public void setBrand_class(List<BrandClassBean> brand_class) {
        this.brand_class = brand_class;
    }
}
