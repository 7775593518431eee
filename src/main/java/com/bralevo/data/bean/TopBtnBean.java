package com.bralevo.data.bean;

/**
 * Button of the home page's top grid (api/getmain); click_class/click_url/click_param select the click action.
 */
public class TopBtnBean {

    public String btn_img;
    public String btn_label;
    public String click_class;
    /**
     * Named click_url here but url in BannerBean, so code handling both must read the right field.
     */
    public String click_url;
    public String click_param;

    public String getBtn_img() {
        return btn_img;
    }

    public String getBtn_label() {
        return btn_label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getClick_param() {
        return click_param;
    }
}
