package com.bralevo.data.bean;

import java.util.List;

/**
 * One page of a merchant's dynamics (apisc/mzmovelist) with the merchant's logo and name.
 */
public class MzMoveInfo {

    public String brand_ico;
    public String appname;
    /**
     * null when the answer has no mzmove key.
     */
    public List<FriendDynicBean> mzmove;
}
