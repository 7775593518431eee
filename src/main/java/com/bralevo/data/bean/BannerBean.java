/*
 * Holds one home-page banner: its picture, label and click target. Each getter returns its public
 * field as it is, with no default, so a value that was never set reads as null.
 */
package com.bralevo.data.bean;

/**
 * Banner of the home page (api/getmain); click_class/url/click_param select the click action.
 */
public class BannerBean {

    public String pic;
    public String label;
    public String click_class;
    public String url;
    public String click_param;

    public String getPic() {
        return pic;
    }

    public String getLabel() {
        return label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getUrl() {
        return url;
    }

    public String getClick_param() {
        return click_param;
    }
}
