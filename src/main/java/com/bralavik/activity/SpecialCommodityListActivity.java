package com.bralavik.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavik.fragment.CommentFragment;
import com.bralevo.R;

/**
 * The JD (cid 99) or PDD (cid 100) goods: the "title" extra in the title bar above CommentFragment
 * for the "cid" extra.
 */
public class SpecialCommodityListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_commodity_list);
        ((TextView) findViewById(R.id.centerText)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.backLayout).setOnClickListener(v -> finish());
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.special_commodity_list_content,
                            CommentFragment.newInstance(getIntent().getStringExtra("cid"), "", ""))
                    .commit();
        }
    }
}
