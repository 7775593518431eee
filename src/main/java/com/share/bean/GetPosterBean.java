/*
 * Serializable holder for a poster's id and image address.
 */
package com.share.bean;

import java.io.Serializable;

public class GetPosterBean implements Serializable {

    // 海报id
    public String poster_id;
    // 海报地址
    public String img;
}
