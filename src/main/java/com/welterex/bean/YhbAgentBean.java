package com.welterex.bean;

/**
 * Agent balances (api/yhbagent).
 */
public class YhbAgentBean {

    // account balance
    public String cash_balance;
    // commission
    public String com_balance;
    // agent recommendation reward
    public String agent_balance;
}
