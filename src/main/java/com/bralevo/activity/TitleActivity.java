package com.bralevo.activity;

import android.os.Bundle;

import com.bralevo.R;

/**
 * A screen that the app starts and that only shows its title: the "title" extra when the caller gives
 * one, else the activity's label. Back in the title bar closes it.
 */
public class TitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_title_bar);
        // A null extra falls back to the label; an empty extra still shows an empty title.
        String title = getIntent().getStringExtra("title");
        setMidTitle(title != null ? title : String.valueOf(getTitle()));
        addBackListener();
    }
}
