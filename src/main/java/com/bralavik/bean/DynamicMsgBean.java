package com.bralavik.bean;

/**
 * One recent purchase of a commodity (api/dynamicmsg); created is in epoch seconds.
 */
public class DynamicMsgBean {

    public String username;
    /**
     * Epoch seconds as text; multiply by 1000 for Date or Calendar.
     */
    public String created;

    public String getUsername() {
        return username;
    }

    public String getCreated() {
        return created;
    }
}
