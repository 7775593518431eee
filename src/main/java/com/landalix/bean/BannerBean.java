package com.landalix.bean;

/**
 * Banner of the fuel card home (jyk/home): png is the picture, url the page opened on click.
 */
public class BannerBean {

    /**
     * png is the picture address, url the page opened on a tap.
     */
    public String png;
    public String url;
}
