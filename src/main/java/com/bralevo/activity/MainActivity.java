/*
 * Hosts the main screen as a TabActivity with five tabs, each running its own activity, switched
 * by a custom bottom bar instead of the built-in tab indicators. onCreate must run initView,
 * setListener and initData in that order, because listeners and images need the views found first.
 * selectTab keeps the bar's icons and title colours in step with the current tab, and index
 * remembers which one is highlighted so a click can unhighlight it. The live instance is exposed
 * through a static accessor.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennetia.activity.ExchangeZonesActivity;
import com.galnero.activity.ShopActivity;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.member.activity.MemberActivity;
import com.ntsshop.huigouwanjia.wxapi.TenpayHelper;
import com.beltara.activity.PersonalCenterActivity;
import com.bralavik.activity.TaoZheShopActivity;
import com.utils.StatusBarHelper;

@SuppressLint("StaticFieldLeak")
public class MainActivity extends TabActivity implements View.OnClickListener {
    /**
     * Set in onCreate and never cleared, so getActivity returns the most recently created
     * instance, or null before any is created.
     */
    private static MainActivity context;

    public static MainActivity getActivity() {
        return context;
    }

    private View bottomRootLayout;
    private ImageView bottomImageOne, bottomImageTwo, bottomImageThree, bottomImageFive, bottomImageFour;
    private TextView bottomTitleOne, bottomTitleTwo, bottomTitleThree, bottomTitleFive, bottomTitleFour;
    private View bottomLayoutOne, bottomLayoutTwo, bottomLayoutThree, bottomLayoutFour, bottomLayoutFive;
    private LinearLayout rootTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);

        initView();
        setListener();
        initData();
    }

    private void initView() {
        rootTopLayout = findView(com.ntsshop.huigouwanjia.R.id.rootTopLayout);
        bottomRootLayout = findView(R.id.bottomRootLayout);

        bottomLayoutOne = findView(R.id.bottomLayoutOne);
        bottomLayoutTwo = findView(R.id.bottomLayoutTwo);
        bottomLayoutThree = findView(R.id.bottomLayoutThree);
        bottomLayoutFive = findView(R.id.bottomLayoutFive);
        bottomLayoutFour = findView(R.id.bottomLayoutFour);

        bottomImageOne = findView(R.id.bottomImageOne);
        bottomImageTwo = findView(R.id.bottomImageTwo);
        bottomImageThree = findView(R.id.bottomImageThree);
        bottomImageFour = findView(R.id.bottomImageFour);
        bottomImageFive = findView(R.id.bottomImageFive);

        bottomTitleOne = findView(R.id.bottomTitleOne);
        bottomTitleTwo = findView(R.id.bottomTitleTwo);
        bottomTitleThree = findView(R.id.bottomTitleThree);
        bottomTitleFour = findView(R.id.bottomTitleFour);
        bottomTitleFive = findView(R.id.bottomTitleFive);
    }

    private void setListener() {
        bottomLayoutOne.setOnClickListener(this);
        bottomLayoutTwo.setOnClickListener(this);
        bottomLayoutThree.setOnClickListener(this);
        bottomLayoutFour.setOnClickListener(this);
        bottomLayoutFive.setOnClickListener(this);
    }

    private void initData() {
        bottomImageOne.setImageResource(R.drawable.phone_un);
        bottomImageTwo.setImageResource(R.mipmap.brand_normal);
        bottomImageThree.setImageResource(R.drawable.main_page);
        bottomImageFour.setImageResource(R.drawable.tao_zhe);
        bottomImageFive.setImageResource(R.drawable.personal_center);

        initTabWidget();
        TenpayHelper.requestWXConfig(null);
        StatusBarHelper.INSTANCE.setTopBbackGround(context, rootTopLayout, R.drawable.title_bar_bg);
    }

    /**
     * Five tab tags, each also used as its indicator label. onClick switches tabs by these tags,
     * so each tag must stay unique.
     */
    private TabHost tabs = null;
    private static final String TAB_MENU1 = "通话";
    private static final String TAB_MENU2 = "兑换专区";
    private static final String TAB_MENU3 = "主页";
    private static final String TAB_MENU4 = "淘宝折扣";
    private static final String TAB_MENU5 = "我的";// 个人中心
    /**
     * Bottom-bar position currently highlighted, 0 to 4. selectTab writes it, and onClick reads it
     * to unhighlight the old tab.
     */
    private int index = 0;
    // 判断软键盘是否被打开
    private boolean isupkeyboard = false;

    private void initTabWidget() {
        // android系统内置TabHost对象引用
        tabs = getTabHost();
        // 添加第一个tab
        TabHost.TabSpec TabOne = tabs.newTabSpec(TAB_MENU1).setIndicator(TAB_MENU1);
        // Tab order sets each tab's position: MENU1 to MENU5 become positions 0 to 4, matching the
        // index values used by selectTab.
        TabOne.setContent(new Intent(this, ExchangeZonesActivity.class));
        tabs.addTab(TabOne);
        // 添加第二个tab
        TabHost.TabSpec TabTwo = tabs.newTabSpec(TAB_MENU2).setIndicator(TAB_MENU2);
        TabTwo.setContent(new Intent(this, MemberActivity.class));
        tabs.addTab(TabTwo);

        // 添加第三个tab
        TabHost.TabSpec TabThree = tabs.newTabSpec(TAB_MENU3).setIndicator(TAB_MENU3);
        TabThree.setContent(new Intent(this, ShopActivity.class));
        tabs.addTab(TabThree);

        // 添加第四个tab
        TabHost.TabSpec TabFour = tabs.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
        TabFour.setContent(new Intent(this, TaoZheShopActivity.class));
        tabs.addTab(TabFour);

        // 添加第五个tab
        TabHost.TabSpec TabFive = tabs.newTabSpec(TAB_MENU5).setIndicator(TAB_MENU5);
        TabFive.setContent(new Intent(this, PersonalCenterActivity.class));
        tabs.addTab(TabFive);

        // Starts on the fourth tab: its bar item is highlighted (index 3) and TAB_MENU4 becomes
        // the current tab, so index starts at 3.
        selectTab(3, 1, 1);
        tabs.setCurrentTabByTag(TAB_MENU4);
    }

    /**
     * Shows or hides the whole bottom bar; result is a View visibility constant. The view is
     * looked up again if the field is still null, so this works even if called before initView.
     */
    public void setVisibility(int result) {
        if (bottomRootLayout == null) {
            bottomRootLayout = findViewById(R.id.bottomRootLayout);
        }

        bottomRootLayout.setVisibility(result);
    }

    @Override
    public void onClick(View v) {

        // The old tab is unhighlighted before the switch, so exactly one bar item stays
        // highlighted. If a click hits no known id, the old one stays dimmed and index is
        // unchanged.
        selectTab(index, 0, 0);
        switch (v.getId()) {
            case R.id.bottomLayoutOne:// 通话
                // 选中1，未选中0
                selectTab(0, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU1);
                UserDataCache.getSingle().refreshData(context);
                break;
            case R.id.bottomLayoutTwo:// 兑换专区
                selectTab(1, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU2);
                UserDataCache.getSingle().refreshData(context);
                // Any exception from the member screen's refresh, such as its static reference not
                // yet being set, is printed and ignored, so the tab switch still completes.
                try {
                    MemberActivity.memberActivity.refreshData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bottomLayoutThree:// 主页
                selectTab(2, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU3);
                UserDataCache.getSingle().refreshData(context);
                break;
            case R.id.bottomLayoutFour:// 淘宝折扣
                selectTab(3, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU4);
                UserDataCache.getSingle().refreshData(context);
                break;
            case R.id.bottomLayoutFive:// 我的
                selectTab(4, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU5);
                UserDataCache.getSingle().refreshData(context);
                break;
            default:
                break;
        }
    }

    /**
     * 底部更改text选中状态的属性颜色和背景图片的显示状态
     *
     * @param index
     * @param colour    1为选中，0未选中
     */
    private void selectTab(int index, int colour, int isrefresh) {
        // colour 0 picks black and the unpressed icon; any other value picks the main colour and
        // the pressed icon. Example: selectTab(1, 1, 1) sets the brand_checked image and the main
        // colour on the second item.
        int color = colour == 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.main_color);
        // The first title is reset from resources on every call, whatever the index.
        bottomTitleOne.setText(getString(R.string.bottomTitleOne));

        switch (index) {
            case 0:
                int bottomImageOneId = colour == 0 ? R.drawable.phone_un : R.drawable.phone_press;

                bottomImageOne.setImageResource(bottomImageOneId);
                bottomTitleOne.setTextColor(color);
                break;
            case 1:
                isupkeyboard = false;
                int bottomImageTwoId = colour == 0 ? R.mipmap.brand_normal : R.mipmap.brand_checked;

                bottomImageTwo.setImageResource(bottomImageTwoId);
                bottomTitleTwo.setTextColor(color);
                break;
            case 2:// 主页
                isupkeyboard = false;
                int bottomImageThreeId = colour == 0 ? R.drawable.main_page : R.drawable.main_page_press;

                bottomImageThree.setImageResource(bottomImageThreeId);
                bottomTitleThree.setTextColor(color);
                break;
            case 3:
                isupkeyboard = false;
                int bottomImageFourId = colour == 0 ? R.drawable.tao_zhe : R.drawable.tao_zhe_press;
                bottomImageFour.setImageResource(bottomImageFourId);
                bottomTitleFour.setTextColor(color);
                break;
            case 4:// 我的
                isupkeyboard = false;
                int bottomImageFiveId = colour == 0 ? R.drawable.personal_center : R.drawable.personal_center_press;

                bottomImageFive.setImageResource(bottomImageFiveId);
                bottomTitleFive.setTextColor(color);

                break;
            default:
                break;
        }

        // index is stored even when it is outside 0 to 4, in which case no view changes but the
        // next click will try to unhighlight that value.
        this.index = index;
    }

    /**
     * Casts to whatever type the caller assigns to; a mismatched view type fails with
     * ClassCastException at that assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <V> V findView(int id) {
        return (V) findViewById(id);
    }
}
