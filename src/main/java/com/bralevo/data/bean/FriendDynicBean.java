package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * One post of a merchant's dynamics; passed as the Serializable extra "details".
 */
public class FriendDynicBean implements Serializable {

    /**
     * Passed as a Serializable extra, so any new field must be serializable.
     */
    public String id;
    public String avatar;
    public String nickname;
    /** Text of the post (the field WriteDynamicActivity publishes it under, apisc/mzmoveissued). */
    public String content;
}
