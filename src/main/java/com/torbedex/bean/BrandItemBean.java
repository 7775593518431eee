package com.torbedex.bean;

import com.bralavik.bean.ItemBean;

/**
 * One commodity shown under a brand; the same fields as a commodity list item.
 */
public class BrandItemBean extends ItemBean {
}
