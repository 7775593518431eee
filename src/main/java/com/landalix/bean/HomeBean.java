package com.landalix.bean;

import java.util.List;

/**
 * Fuel card home data (jyk/home).
 */
public class HomeBean {

    /**
     * One entry per banner of the home, each with a picture and a link.
     */
    public List<BannerBean> banner;
}
