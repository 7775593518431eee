package com.beltara.bean;

import java.io.Serializable;

/**
 * One balance detail row. balance carries a sign, for example "+3.6", and created is in seconds.
 */
public class GetListDetailBean implements Serializable {
    /**
     * balance : +3.6
     * created : 1483406221
     * id : 11258
     * img : images/11485110111f96354.png
     * item_id : 9
     * return_balance : 24
     * title : xxx进省代理
     */
    public String balance;
    public String created;
    public String id;
    public String img;
    public String item_id;
    public String return_balance; //返还金额
    public String title;
}
