package com.landalix.bean;

import java.util.List;

/**
 * Fuel grades (jyk/getoilno) with the grade selected by default.
 */
public class GetOilNoBean {

    /**
     * The default grade, given by name and number as in OilListItemBean.
     */
    public String def_oil_name;
    public String def_oil_no;
    public List<OilOnListBean> oil_on_list;
}
