/*
 * Nested in InComeInfoBean as lastday; holds two amount strings and one count string.
 */
package com.beltara.bean;

import java.io.Serializable;

public class LastDayBean implements Serializable {
    /**
     * cj_ygsr : 0.00
     * js_ygsr : 0.00
     * js_num : 0
     */
    public String cj_ygsr;
    public String js_ygsr;
    public String js_num;
}
