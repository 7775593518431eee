package com.ralbevex.bean;

/**
 * Parse class for a merchant withdrawal (api/mzcash); no data is read.
 */
public class MzCashBean {
}
