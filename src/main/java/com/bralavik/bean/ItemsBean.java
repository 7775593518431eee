/*
 * One page of ItemBean entries plus record_total, the overall count, which is kept as server text
 * rather than a number.
 */
package com.bralavik.bean;

import java.util.List;

/**
 * One page of commodities (api/items).
 */
public class ItemsBean {

    public List<ItemBean> item;
    public String record_total;

    public List<ItemBean> getItem() {
        return item;
    }

    public String getRecord_total() {
        return record_total;
    }
}
