/*
 * Shows an exchange-zone screen with a banner carousel and a line of scrolling text filled by one
 * request, plus category tabs and pages filled by a second request. onCreate finds the views,
 * wires the back and record buttons, then starts both requests through requestData. Each reply
 * updates the views only when errcode is 0 and otherwise shows errmsg in a toast. A static field
 * holds the newest instance, and refreshData repeats both requests only while isRefreshData is
 * set, which onDestroy clears.
 */
package com.fennetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennetia.adapter.TabLayoutsAdapter;
import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.GetBannerBean;
import com.bralevo.data.bean.GetClassBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.utils.TaoShopHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZonesActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in initView to the newest instance. onDestroy clears it only if it still points to the
     * instance being destroyed, so destroying an older copy leaves a newer one in place.
     */
    public static ExchangeZonesActivity exchangeZonesActivity;

    private LinearLayout backLayout;
    private TextView exchange_zones_record; //兑换记录
    private MyViewPagerBanners myViewPagerBanners;
    private MyText textView;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private TabLayoutsAdapter tabLayoutAdapter;
    /**
     * Category list for the tabs, cleared and refilled in place. The adapter built in
     * requestGetClass holds this same list object, not a copy.
     */
    private List<GetClassBean> titleList = new ArrayList<>();
    /**
     * True from the first requestData call until onDestroy, so refreshData does nothing after the
     * activity is destroyed.
     */
    private boolean isRefreshData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_zones);
        // The views must be found before listeners are set on them, and before the request
        // callbacks write into them.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        exchangeZonesActivity = this;
        backLayout = findViewById(com.ntsshop.huigouwanjia.R.id.backLayout);
        exchange_zones_record = findViewById(R.id.exchange_zones_record);

        myViewPagerBanners = findViewById(R.id.exchange_zones_banner);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        // The banner height is two fifths of the screen width, using integer division: a
        // 1080-pixel-wide screen gives 1080 * 2 / 5 = 432 pixels.
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() * 2 / 5;
        myViewPagerBanners.setLayoutParams(layoutParams);

        textView = findViewById(R.id.exchange_zones_text);

        tabLayout = findViewById(R.id.exchange_zones_tablayout);
        viewpager = findViewById(R.id.exchange_zones_viewpager);
    }

    private void setListener() {
        exchange_zones_record.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both checks run on every click, but only one can match because they compare against two
        // different views.
        if (v == backLayout) {
            finish();
        }

        if (v == exchange_zones_record) {
            startActivity(new Intent(this, ExchangeRecordActivity.class));
        }
    }

    private void initData() {
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground. It is paired with pushImageCycle
        // in onStop.
        myViewPagerBanners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }

    public void requestData() {
        isRefreshData = true;
        requestGetBanner();
        requestGetClass();
    }

    /**
     * Lets outside code reload the banner and the tabs, but only for an activity that has loaded
     * and has not been destroyed.
     */
    public void refreshData() {
        if (isRefreshData) {
            requestData();
        }
    }

    public void setBannerData(final List<GetBannerBean.Banner> list) {
        // The URLs are collected in the same order as list, so the position passed to onImageClick
        // selects the Banner whose image was tapped, and that Banner's url opens in a web view.
        List<String> imgList = new ArrayList<>();
        for (GetBannerBean.Banner data : list) {
            imgList.add(data.img);
        }
        myViewPagerBanners.setImageResources(imgList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View v) {
                TaoShopHelper.INSTANCE.openWebView(ExchangeZonesActivity.this,
                        "商家推荐", list.get(position).url);
            }
        });
    }

    public void setMyTextData(String str) {
        textView.setText(str);
        textView.init(getWindowManager());
        textView.startScroll();
    }


    /**
     * Posts the stored account and password as form fields. The reply can carry both the banner
     * list and the scrolling text.
     */
    public void requestGetBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need3/getbanner", params, GetBannerBean.class,
                new HttpCallBackListener<GetBannerBean>() {
                    @Override
                    public void onBack(HttpResult<GetBannerBean> result) {
                        if (result.errcode == 0) {
                            GetBannerBean getBannerBean = result.data;
                            if (getBannerBean != null) {
                                // A null or empty banner list leaves any banners already shown in
                                // place.
                                if (getBannerBean.banner != null && getBannerBean.banner.size() > 0) {
                                    setBannerData(getBannerBean.banner);
                                }

                                // The text is set independently of the banners, so a reply with
                                // text but no banners still updates it.
                                if (getBannerBean.led != null) {
                                    setMyTextData(getBannerBean.led);
                                }
                            }
                        } else {
                            ToastUtil.show(result.errmsg);
                        }
                    }
                }
        );
    }

    public void requestGetClass() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need3/getclass", params, GetClassBean.class,
                new HttpCallBackListener<List<GetClassBean>>() {
                    @Override
                    public void onBack(HttpResult<List<GetClassBean>> result) {
                        if (result.errcode == 0) {
                            if (result.data != null) {
                                // The list is refilled in place rather than replaced, keeping the
                                // single list object the adapter reads from.
                                titleList.clear();
                                titleList.addAll(result.data);

                                // Each successful reply builds a new adapter. setupWithViewPager
                                // then rebuilds the tabs from the adapter's getPageTitle values.
                                tabLayoutAdapter = new TabLayoutsAdapter(getSupportFragmentManager(), titleList);
                                // Keeps one page on each side of the current tab alive.
                                viewpager.setOffscreenPageLimit(1);
                                viewpager.setAdapter(tabLayoutAdapter);
                                tabLayout.setupWithViewPager(viewpager);
                                // After every reload the pager goes back to the first category.
                                viewpager.setCurrentItem(0);
                                tabLayoutAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show(result.errmsg);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefreshData = false;
        if (exchangeZonesActivity == this) {
            exchangeZonesActivity = null;
        }
    }
}
