package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * One entry of the shop page's module grid; moduleselect names the action
 * (url, voucher, voucherweb, balance, lottery, shoponline, hotcall, ...).
 */
public class Module implements Serializable {

    /**
     * A String, not an enum, so a new action needs no change here.
     */
    public String moduleselect;
    public String name;
    public String url;
    public String img;
}
