package com.base.bean;

/**
 * One clickable entry (banner or button) reduced to a common click model:
 * clickClass selects the action, clickUrl and clickParam carry its target.
 */
public class CommonItemBean {

    /**
     * Filled by Gson or the setters; any field is null when the JSON lacks it.
     */
    private String title;
    private String image;
    private String clickClass;
    private String clickUrl;
    private String clickParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Write-only here, since there is no getter for image.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getClickClass() {
        return clickClass;
    }

    public void setClickClass(String clickClass) {
        this.clickClass = clickClass;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickParam() {
        return clickParam;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }
}
