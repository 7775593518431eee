package com.bralavik.bean;

/**
 * Parse class for api/collection when removing a favourite; no data is read.
 */
public class CollectBean {
}
