package com.welterex.bean;

/**
 * Agent recommendation QR code (api/yhbshareqr).
 */
public class YhbShareQrBean {

    public String rusername;
    /**
     * Field names are kept as the keys of the server's answer.
     */
    public String qr_url;
}
