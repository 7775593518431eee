/*
 * Serializable record of one balance entry: amount, creation time, id, type code and its display
 * text, all kept as strings.
 */
package com.beltara.bean;

import java.io.Serializable;

public class GetCashListBean implements Serializable {
    /**
     * balance : 36.25
     * created : 1536572131
     * id : 59100
     * type : 2
     * type_msg : 提现记录
     */

    public String balance;
    public String created;
    public String id;
    public String type;
    public String type_msg;
}
