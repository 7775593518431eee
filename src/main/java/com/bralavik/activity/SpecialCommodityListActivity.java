package com.bralavik.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.layout_title_bar, page);
        ((TextView) page.findViewById(R.id.centerText)).setText(getIntent().getStringExtra("title"));
        page.findViewById(R.id.backLayout).setOnClickListener(v -> finish());
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.special_commodity_list_content);
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.special_commodity_list_content,
                            CommentFragment.newInstance(getIntent().getStringExtra("cid"), "", ""))
                    .commit();
        }
    }
}
