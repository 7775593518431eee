package com.bralevo.wongxd.me.bena;

import com.beltara.bean.GetListDetailBean;

import java.util.List;

/**
 * Whole response of /api/getmzorder: errcode 200 = success, data holds one page of orders.
 */
public class OrderDetailBean {

    /**
     * The fields are public and named after the response's keys. Rows share GetListDetailBean's
     * fields.
     */
    public int errcode;
    public String errmsg;
    public List<DataBean> data;

    /**
     * One order row (title, balance, created, img), the same row as GetListDetailBean.
     */
    public static class DataBean extends GetListDetailBean {
    }
}
