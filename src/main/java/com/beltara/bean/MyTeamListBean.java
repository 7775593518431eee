/*
 * One team entry: creation time, username and nickname, all stored as strings.
 */
package com.beltara.bean;

import java.io.Serializable;

public class MyTeamListBean implements Serializable {
    public String created;
    public String username;
    public String nickname;
}
