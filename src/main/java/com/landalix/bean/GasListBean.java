package com.landalix.bean;

/**
 * One gas station of the list (jyk/gaslist); coordinates are text as sent by the server.
 */
public class GasListBean {

    public String gasId;
    /**
     * Longitude and latitude stay strings; parse them before any map use.
     */
    public String gasAddressLongitude;
    public String gasAddressLatitude;
    public String gasAddress;
}
