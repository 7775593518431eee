package com.welterex.bean;

/**
 * Alipay account of an agent (api/getalipay): the account and holder plus the agent's user name.
 */
public class GetAliPayBean extends com.beltara.bean.GetAliPayBean {

    /**
     * Adds only username; the account and holder fields come from the parent bean.
     */
    public String username;
}
