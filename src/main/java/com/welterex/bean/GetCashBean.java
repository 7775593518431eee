package com.welterex.bean;

/**
 * Parse class for an agent withdrawal (api/getcash); no data is read.
 */
public class GetCashBean {
}
