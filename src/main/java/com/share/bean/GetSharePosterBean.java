/*
 * Serializable holder for a single share poster image address.
 */
package com.share.bean;

import java.io.Serializable;

public class GetSharePosterBean implements Serializable {
    // 海报图片
    public String poster_img;
}
