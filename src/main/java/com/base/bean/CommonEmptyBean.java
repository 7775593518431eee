package com.base.bean;

/**
 * Parse class for requests whose reply carries no data the caller reads.
 */
public class CommonEmptyBean {
}
