/*
 * Plain holder for a single public text field named contest.
 */
package com.beltara.bean;

@SuppressWarnings("unused")
public class AgentNoticeBean {
    public String contest;
}
