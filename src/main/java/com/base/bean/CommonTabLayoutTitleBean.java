package com.base.bean;

/**
 * Tab title for CommonTabLayoutAdapter; the same single titleName as TabLayoutTitleBean.
 */
public class CommonTabLayoutTitleBean extends TabLayoutTitleBean {
}
