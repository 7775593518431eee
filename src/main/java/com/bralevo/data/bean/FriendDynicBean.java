package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * One post of a merchant's dynamics; passed as the Serializable extra "details".
 */
public class FriendDynicBean implements Serializable {

    public String id;
    public String avatar;
    public String nickname;
}
