package com.torbedex.bean;

import java.io.Serializable;

/**
 * One brand category tab of the brand hall.
 */
public class BrandClassBean implements Serializable {

    /**
     * Serializable for Intent extras; field names follow the reply's keys.
     */
    public String cid;
    public String class_name;

    public String getClass_name() {
        return class_name;
    }
}
