package com.welterex.bean;

/**
 * One reward from a recommended agent.
 */
public class YhbSubLogListBean {

    public String sub_username;
    /**
     * Kept as strings and shown as the server sends them.
     */
    public String created;
    public String balance;
}
