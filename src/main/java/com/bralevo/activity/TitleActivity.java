package com.bralevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.centerText)).setText(title != null ? title : getTitle());
        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
