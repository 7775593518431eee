package com.welterex.bean;

/**
 * One merchant order that paid commission (api/yhborder).
 */
public class YhbOrderBean {

    /**
     * Names follow the reply's keys, so jssj and fkje must stay as they are.
     */
    public String master_img;
    // order time
    public String jssj;
    public String title;
    // amount paid
    public String fkje;
    // commission
    public String balance;
}
