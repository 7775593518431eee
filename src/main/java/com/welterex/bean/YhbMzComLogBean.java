package com.welterex.bean;

/**
 * One day of commission from a merchant (api/yhbmzcomlog); id is the merchant id.
 */
public class YhbMzComLogBean {

    /**
     * Amounts are kept as text; parse them before adding days together.
     */
    public String id;
    public String date;
    public String username;
    public String mz_balance;
    public String agent_balance;
}
