package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * Banner picture of the user and business data: ico is the image, url the link opened on click.
 */
public class Banner implements Serializable {

    /**
     * Serializable bean: any field added must be a serializable type too.
     */
    public String ico;
    public String url;
}
