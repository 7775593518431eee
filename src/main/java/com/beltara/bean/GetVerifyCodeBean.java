/*
 * Serializable holder for a single tagid string.
 */
package com.beltara.bean;

import java.io.Serializable;

public class GetVerifyCodeBean implements Serializable {

    public String tagid;
}
