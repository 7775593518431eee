package com.ralbevex.bean;

/**
 * Merchant account summary (api/mzinfo): withdrawable commission and the user centre address.
 */
public class MzInfoBean {

    /**
     * Kept as the text sent; parse it before doing arithmetic.
     */
    public String balance;
    public String uc_url;

    public String getBalance() {
        return balance;
    }

    public String getUc_url() {
        return uc_url;
    }
}
