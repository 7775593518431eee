package com.welterex.bean;

/**
 * Agent login data (api/yhblogin), cached as fastjson JSON by UserDataCache.
 */
public class YhbLoginBean {

    /**
     * Cached as JSON, so renaming the field loses it from stored logins.
     */
    public String agent_id;
}
