/*
 * Plain holder of a pop-up advert's fields, all kept as strings with one getter each. Readers
 * choose the advert's form and click action by its string mode codes.
 */
package com.bralavik.bean;

/**
 * Pop-up advert (api/pop). pop_mode "0" is text, otherwise a picture;
 * url_mode "0" in-app page, "1" system browser, "2" click_param ("itemlist_tag#url").
 */
public class PopBean {

    public String clipboard;
    public String content;
    /**
     * A field the server leaves out stays null, so it matches none of the listed codes, "0"
     * included.
     */
    public String pop_mode;
    public String url;
    public String url_mode;
    public String label;
    public String click_param;
    public String pic;

    public String getClipboard() {
        return clipboard;
    }

    public String getContent() {
        return content;
    }

    public String getPop_mode() {
        return pop_mode;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_mode() {
        return url_mode;
    }

    public String getLabel() {
        return label;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getPic() {
        return pic;
    }
}
