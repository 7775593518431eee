package com.landalix.bean;

/**
 * One fuel grade: oil_name is shown, oil_no is sent as the "oil_no" filter.
 */
public class OilListItemBean {

    public String oil_name;
    /**
     * oil_no, not oil_name, is what goes into the filter.
     */
    public String oil_no;
}
