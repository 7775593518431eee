package com.member.bean;

import java.util.List;

/**
 * Third-level category page (api/classthird2): its entries and its advert picture.
 */
public class ClassThird2Bean {

    /**
     * Field names follow the reply's keys; renaming one stops it being filled.
     */
    public List<DataBean> data;
    public String img;
}
