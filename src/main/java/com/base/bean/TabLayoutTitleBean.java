/*
 * Serializable holder for one tab's title text, which the tab adapter reads to label its pages.
 */
package com.base.bean;

import java.io.Serializable;

public class TabLayoutTitleBean implements Serializable {

    public String titleName;


    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
