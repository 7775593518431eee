/*
 * Shows a titled screen with a scrolling tab strip above a ViewPager, with one TaoShopListFragment
 * for each label in the intent's "list" extra. onCreate reads the extras first; initData then
 * builds the fragments and initViews wires the strip and the pager. Tapping a tab moves the pager,
 * and the pager's scroll callbacks are forwarded to the strip, which keeps the two in step. The
 * starting page comes from the "position" extra.
 */
package com.bralevo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.R;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.fragment.TaoShopListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TaoShopModuleActivity extends FragmentActivity implements View.OnClickListener {
    private MagicIndicator magicIndicator;
    private ViewPagerFraAdapter fragmentAdapter;
    private ViewPager viewPager;
    /**
     * One fragment per entry of list, in the same order, so tab i and page i match.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LinearLayout left_layout;
    private TextView title;
    private String title_text;
    private int position;
    private ClassBean classBean;
    /**
     * Replaced by the intent's "list" extra, which is null when that extra is missing; initData
     * and getCount check for null.
     */
    private ArrayList<String> list = new ArrayList<>();
    private CommonNavigator commonNavigator;
    /**
     * Read from the "index" extra and exposed through getIndex; it stays 0 when the extra is
     * absent.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_shop_module);
        if (getIntent().getStringExtra("title") != null) {
            title_text = getIntent().getStringExtra("title");
        }
        if (getIntent().getExtras() != null) {
            classBean = getIntent().getExtras().getParcelable("class_bean");
        }
        // Because -1 is the sentinel, an explicit -1 is ignored and position stays 0.
        if (getIntent().getIntExtra("position", -1) != -1) {
            position = getIntent().getIntExtra("position", 0);
        }
        if (getIntent().getExtras() != null) {
            list = getIntent().getExtras().getStringArrayList("list");
        }
        if (getIntent().getIntExtra("index", -1) != -1) {
            index = getIntent().getIntExtra("index", 0);
        }
        // initData must run before initViews, because the pager adapter is built from the
        // fragments that initData fills.
        initData();
        initViews();
    }


    private void initData() {
        fragments.clear();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each fragment receives only its tab position.
                fragments.add(new TaoShopListFragment(i));
            }
        }
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.module_vp);
        title = findViewById(R.id.center_text);
        if (!TextUtils.isEmpty(title_text)) {
            title.setText(title_text);
        }
        left_layout = findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);

        commonNavigator = new CommonNavigator(this);
        // With adjust mode off, tabs keep their own text width and the strip scrolls, instead of
        // dividing the screen width evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs, so the strip stays empty instead of failing.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(list.get(index));
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.text_size_14));
                clipPagerTitleView.setTextColor(Color.parseColor("#FF8B8B8B"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FFFF1E00"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index is this title's own position, so a tap selects the
                        // matching page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(5);
                indicator.setLineWidth(5);
                indicator.setColors(Color.parseColor("#FFFF3B3B"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        fragmentAdapter = new ViewPagerFraAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // All three callbacks are forwarded, so the indicator line and the clipped title colour
        // follow the finger during a swipe, not only on selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        // This is set after the adapter is attached; ViewPager clamps a position beyond the last
        // page to that last page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // The back area in the title bar closes the screen.
        if (v.getId() == R.id.left_layout) {
            finish();
        }
    }
}
