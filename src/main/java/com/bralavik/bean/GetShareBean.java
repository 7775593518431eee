package com.bralavik.bean;

import java.io.Serializable;

/**
 * Share data of a commodity (api/getsharev4), handed to CreateShareActivity as the "info" extra.
 */
public class GetShareBean implements Serializable {
    /** The share text shown above the image. */
    public String content;
    /** Address of the image shared to WeChat. */
    public String img;
}
