package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavik.fragment.TodayChoicenessFragment;
import com.bralevo.R;

/**
 * Main tab 3, 淘宝折扣: the commodity home, a search bar that opens SearchActivity above
 * TodayChoicenessFragment.
 */
public class TaoZheShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView search = new TextView(this);
        search.setText("搜索商品");
        search.setPadding(40, 24, 40, 24);
        search.setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        page.addView(search);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.tao_zhe_shop_content);
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tao_zhe_shop_content, new TodayChoicenessFragment())
                    .commit();
        }
    }
}
