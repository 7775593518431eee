package com.bralavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.torbedex.activity.BrandActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopBackend;

/** The commodity tab (TaoZheShopActivity, TodayChoicenessFragment) and the commodity screens: jobs C1-C12. */
@RunWith(RobolectricTestRunner.class)
public class CommodityJobsTest {

    static final String ITEM = "{\"item_id\":\"%s\",\"title\":\"%s\",\"item_type\":\"0\",\"old_price\":\"59\",\"sales\":\"120\","
            + "\"coupon_price\":\"10\",\"ygsr\":\"2.5\",\"my_defbalacne\":\"1.2\",\"my_membalacne\":\"3.4\",\"recommend_msg\":\"好用\"}";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    static String item(String id, String title) {
        return String.format(ITEM, id, title);
    }

    private Activity openTab(String getMainData) throws Exception {
        AppHarness.respond(backend, "api/getmain", "{\"errcode\":200,\"errmsg\":\"ok\",\"data\":" + getMainData + "}");
        Activity tab = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        AppHarness.await(() -> AppHarness.screen(tab).contains("升级返还¥3.4"));
        return tab;
    }

    @Test
    public void c1_todaysPicksShowButtonsMarqueeAndGoodsAndOpenThem() throws Exception {
        Activity tab = openTab("{\"banner\":[],\"led\":\"今日上新\",\"top_btn\":[{\"btn_label\":\"品牌馆\",\"click_class\":\"brand\"}],"
                + "\"items\":[" + item("7", "保温杯") + "],\"recommend_items\":[" + item("8", "电饭煲") + "]}");
        String screen = AppHarness.screen(tab);
        for (String text : new String[] {"品牌馆", "今日上新", "保温杯", "电饭煲", "月销 120", "销量120"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        GridView buttons = tab.findViewById(R.id.tao_shop_btn);
        buttons.performItemClick(buttons.getChildAt(0), 0, 0);
        Intent brand = shadowOf(tab).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("品牌馆", brand.getStringExtra("title"));
        GridView goods = tab.findViewById(R.id.like_list);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("item_id"));
    }
}
