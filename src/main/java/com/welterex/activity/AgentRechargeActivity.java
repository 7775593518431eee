/*
 * An activity with no members of its own; all behaviour comes from TitleActivity.
 */
package com.welterex.activity;

import com.bralevo.activity.TitleActivity;

public class AgentRechargeActivity extends TitleActivity {
}
