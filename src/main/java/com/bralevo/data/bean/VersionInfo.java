package com.bralevo.data.bean;

/**
 * Latest client version (apisc/clientVersion). forced "1" = the update is compulsory, "0" = optional.
 */
public class VersionInfo {

    // version code
    public int version;
    /**
     * A String, so test it with "1".equals(forced).
     */
    public String forced;
    // release notes
    public String msg;
    // download address
    public String url;
}
