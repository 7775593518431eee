package com.landalix.bean;

import java.util.List;

/**
 * One fuel type with its grades.
 */
public class OilOnListBean {

    public String oil_type_name;
    /**
     * The grades grouped under this fuel type; oil_type_name heads the group.
     */
    public List<OilListItemBean> oil_list;
}
