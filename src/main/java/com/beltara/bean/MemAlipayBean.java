/*
 * Wraps one alipaystr string, reachable through the public field or its getter and setter.
 */
package com.beltara.bean;

import java.io.Serializable;

public class MemAlipayBean implements Serializable {


    public String alipaystr;

    public String getAlipaystr() {
        return alipaystr;
    }

    public void setAlipaystr(String alipaystr) {
        this.alipaystr = alipaystr;
    }
}
