package com.bralevo.data.bean;

/**
 * One advert of the personal centre (need4/ucenterad); title may be null.
 */
public class PersonalBannerBean {

    public String pic;
    public String url;
    /**
     * May be null, so check it before displaying or comparing.
     */
    public String title;
}
