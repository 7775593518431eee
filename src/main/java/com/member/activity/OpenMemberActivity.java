/*
 * An activity with no members of its own; all behaviour comes from TitleActivity.
 */
package com.member.activity;

import com.bralevo.activity.TitleActivity;

public class OpenMemberActivity extends TitleActivity {
}
