package com.bralavik.bean;

/**
 * One picture of a commodity's gallery.
 */
public class ImagesBean {

    /**
     * Address of one gallery picture, as the server sends it.
     */
    public String img;

    public String getImg() {
        return img;
    }
}
