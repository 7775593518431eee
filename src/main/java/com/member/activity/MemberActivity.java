package com.member.activity;

import android.os.Bundle;

import com.bralevo.activity.TitleActivity;

/**
 * Main tab 1, the member area. MainActivity reaches the shown instance through memberActivity.
 */
public class MemberActivity extends TitleActivity {

    public static MemberActivity memberActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberActivity = this;
    }

    /** Called on each tap of the tab; the member area keeps no data of its own to reload. */
    public void refreshData() {
    }
}
