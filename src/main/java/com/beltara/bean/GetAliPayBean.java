/*
 * Serializable holder for an Alipay account number and its account name.
 */
package com.beltara.bean;

import java.io.Serializable;

public class GetAliPayBean implements Serializable {

    public String alipay_acct;
    public String alipay_name;
}
