package com.bralevo.data.bean;

/**
 * One exchange record (need3/echangelist). p_mode "0" balance, "1" coins, "2" points;
 * created is in epoch seconds; status "0" = not shipped.
 */
public class ExchangeListBean {

    public String img;
    public String p_name;
    public String p_mode;
    public String p_point;
    /**
     * Epoch seconds as text: multiply by 1000 before building a Date.
     */
    public String created;
    public String status;
}
