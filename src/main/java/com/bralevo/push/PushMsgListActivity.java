/*
 * A screen with all of TitleActivity's behaviour and nothing added.
 */
package com.bralevo.push;

import com.bralevo.activity.TitleActivity;

public class PushMsgListActivity extends TitleActivity {
}
