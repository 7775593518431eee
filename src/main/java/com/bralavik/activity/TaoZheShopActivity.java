/*
 * Page 0 is always 精选, and page i+1 belongs to classes.get(i). The classlist reply appends to both
 * lists together and then notifies the adapter, so tabs and titles stay aligned. The 全部 dialog
 * reads the same classes list, so it only lists what that reply has delivered.
 */
package com.bralavik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

import com.bralavik.fragment.CommonClassFragment;
import com.bralavik.fragment.TodayChoicenessFragment;
import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.data.bean.SmallClassBean;
import com.google.android.material.tabs.TabLayout;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main tab 3, 淘宝折扣: the commodity home, a search bar that opens SearchActivity above tabs:
 * 精选 (TodayChoicenessFragment), then a CommonClassFragment per commodity category (api/classlist);
 * 全部 lists the categories and opens one in TaoShopModuleActivity.
 */
public class TaoZheShopActivity extends AppCompatActivity {

    /**
     * Handed to the adapter, which is notified after category pages are appended.
     */
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Matches pages shifted by one; the reply listener is the only place that appends to it.
     */
    private final List<ClassBean> classes = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_zhe_shop);
        findViewById(R.id.tao_zhe_shop_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.tao_zhe_shop_all).setOnClickListener(v -> showClasses());
        pages.add(new TodayChoicenessFragment());
        ViewPagerFraAdapter adapter = new ViewPagerFraAdapter(getSupportFragmentManager(), pages) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Subtracts one to skip 精选: with classes [A, B], position 2 gives B's class_name.
                return position == 0 ? "精选" : classes.get(position - 1).class_name;
            }
        };
        ViewPager pager = findViewById(R.id.tao_zhe_shop_pager);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tao_zhe_shop_tabs)).setupWithViewPager(pager);
        // The listener runs on the main thread, so the lists and adapter change there; a JSON
        // array in data arrives as a List of ClassBean, hence the unchecked cast. The listener
        // does not read what.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/classlist",
                new HashMap<String, String>(), this, ClassBean.class, model -> {
                    HttpResultNew result = (HttpResultNew) model;
                    // Any code other than 200, including -1 for connection or parse failures,
                    // shows the message and leaves only the 精选 page.
                    if (result.getErrcode() != 200) {
                        ToastHelper.INSTANCE.shortToast(this, result.getMsg());
                        return;
                    }
                    for (ClassBean bean : (List<ClassBean>) result.getData()) {
                        CommonClassFragment page = new CommonClassFragment();
                        page.dataTransmission(bean);
                        pages.add(page);
                        classes.add(bean);
                    }
                    // Without this, the pager and tabs keep showing only the 精选 page.
                    adapter.notifyDataSetChanged();
                }, 1, false);
    }

    private void showClasses() {
        // Built from the categories loaded so far; before the reply, or after a failure, the
        // dialog has no entries.
        String[] names = new String[classes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = classes.get(i).class_name;
        }
        // The tapped row index also indexes classes, because names was filled in the same order.
        new AlertDialog.Builder(this).setItems(names, (dialog, i) -> {
            ArrayList<String> children = new ArrayList<>();
            for (SmallClassBean child : classes.get(i).children) {
                children.add(child.class_name);
            }
            startActivity(new Intent(this, TaoShopModuleActivity.class).putExtra("title", names[i])
                    .putExtra("class_bean", classes.get(i)).putStringArrayListExtra("list", children).putExtra("position", 0));
        }).show();
    }
}
