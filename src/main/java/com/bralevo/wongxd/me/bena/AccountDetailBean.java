package com.bralevo.wongxd.me.bena;

import java.util.List;

/**
 * Whole response of /api/getcashlist: errcode 200 = success, data holds one page of records.
 */
public class AccountDetailBean {

    /**
     * The fields are public and named after the response's keys.
     */
    public int errcode;
    public String errmsg;
    public List<DataBean> data;

    /**
     * One account record; type is numeric here (3 is drawn red, the others green).
     */
    public static class DataBean {
        public String created;
        public String type_msg;
        public String balance;
        /**
         * Compared as a number; 3 is the case drawn red.
         */
        public int type;
    }
}
