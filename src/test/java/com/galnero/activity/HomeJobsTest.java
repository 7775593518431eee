package com.galnero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopBackend;

/** Home tab (ShopActivity): jobs H1-H10. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static final String USER = "{\"platform\":\"77\",\"balance\":\"12.5\",\"point\":\"300\",\"vip1\":\"1\",\"expdate\":\"2030-01-01\","
            + "\"app\":{\"appname\":\"惠购玩家\",\"bulletin\":\"欢迎光临\",\"hotcall\":\"4001234567\",\"recommend_msg\":\"快来下载\","
            + "\"client_pay_url\":\"http://pay.example/\",\"client_shop_url\":\"\"},"
            + "\"banner\":[{\"ico\":\"http://img.example/b.png\",\"url\":\"http://ad.example/\"}],"
            + "\"module\":[{\"moduleselect\":\"url\",\"name\":\"活动\",\"url\":\"http://act.example/\"},{\"moduleselect\":\"balance\",\"name\":\"余额\"}],"
            + "\"acctmodule\":[{\"title\":\"本店\",\"keywords\":\"进店看看\"},{\"title\":\"商家\",\"keywords\":\"附近\"}],"
            + "\"productrec\":[{\"id\":\"5\",\"name\":\"土鸡蛋\",\"dec\":\"农家散养\",\"browse\":\"42\",\"max_price\":\"19.9\",\"old_price\":\"29.9\"}]}";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        logIn(USER);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The logged-in state as LoginActivity stores it after apisc/loginStep1. */
    static void logIn(String userJson) {
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(userJson, UserLoginBean.class), userJson);
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("pw");
    }

    private Activity openHome() {
        Activity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "本店") != null);
        // the user scrolls past the header to the recommended products
        RecyclerView list = home.findViewById(com.ntsshop.huigouwanjia.R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.await(() -> true);
        return home;
    }

    @Test
    public void h1_homePageShowsTitleBulletinModulesTilesAndProducts() throws Exception {
        AppHarness.respond(backend, "apisc/querydata", "{\"errcode\":0,\"data\":" + USER + "}");
        Activity home = openHome();
        String screen = AppHarness.screen(home);
        for (String text : new String[] {"惠购玩家", "欢迎光临", "活动", "余额", "本店", "进店看看", "商家", "农家散养",
                "42人浏览", "¥19.9", "¥29.9"}) {
            assertTrue(text + " in\n" + screen, screen.contains("\"" + text + "\""));
        }
        AppHarness.await(() -> !backend.getRequests().isEmpty());
        assertEquals("/apisc/querydata", backend.getRequests().get(0).getPath());
    }
}
