package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * One of the fixed tiles of the shop page.
 */
public class Acctmodule implements Serializable {

    /**
     * Serializable bean: any field added must be a serializable type too.
     */
    public String img;
    public String title;
    public String keywords;
}
