package com.bralevo.data.bean;

/**
 * Share prompt of a commodity (need4/sharepoint).
 */
public class ShareMsgBean {

    /**
     * The prompt text shown to the user; null when the key is absent.
     */
    public String share_msg;
}
