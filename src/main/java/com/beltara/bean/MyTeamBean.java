/*
 * Team summary with two int counts, anum and bnum, and a list of MyTeamListBean entries.
 */
package com.beltara.bean;

import java.io.Serializable;
import java.util.List;

public class MyTeamBean implements Serializable {


    /**
     * list : []
     * anum : 0
     * bnum : 0
     */

    public int anum;
    public int bnum;
    public List<MyTeamListBean> list;

}
