package com.member.bean;

/**
 * One entry of a third-level category: title, and thirdid, the address opened in the web view.
 */
public class DataBean {

    public String title;
    /**
     * Names match the reply's keys, so renaming a field leaves it empty.
     */
    public String thirdid;
}
