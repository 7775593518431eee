package com.bralevo.data.bean;

/**
 * One class of the exchange zone (need3/getclass) or of the member area (api/memclass).
 */
public class GetClassBean {

    /**
     * Two endpoints share this bean, so both must keep these field names.
     */
    public String id;
    public String name;
}
