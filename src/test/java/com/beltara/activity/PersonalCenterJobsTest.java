package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopBackend;

/** Personal centre (MainActivity tab 4, PersonalCenterActivity): jobs P1-P11. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    static final String ACCOUNT = "13800000000";
    static final String USER = "{\"balance\":\"12.5\",\"point\":\"300\",\"app\":{\"appname\":\"惠购\"}}";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The logged-in state as LoginActivity stores it after apisc/loginStep1. */
    static void logIn() {
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(USER, UserLoginBean.class), USER);
        UserDataCache.getSingle().setAccount(ACCOUNT);
        UserDataCache.getSingle().setPassword("pw");
    }

    static String shown(Activity a) {
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    /** The personal centre as MainActivity's tab 4 opens it, after its refresh has been answered. */
    private Activity open() throws Exception {
        logIn();
        AppHarness.respond(backend, "apisc/querydata", "{\"errcode\":0,\"data\":" + USER + "}");
        AppHarness.respond(backend, "api/userinfo", "{\"errcode\":200,\"data\":{\"balance\":\"66.60\",\"today_ygsr\":\"1.10\","
                + "\"month_ygsr\":\"22.00\",\"all_ygsr\":\"333.00\",\"is_keep\":1,\"keep_title\":\"已维护\"}}");
        AppHarness.respond(backend, "need4/ucenterad", "{\"errcode\":0,\"data\":[{\"pic\":\"http://img.example/a.png\",\"url\":\"http://ad.example/\"}]}");
        Activity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        AppHarness.await(() -> shown(a).contains("¥333.00") && backend.getRequests().size() >= 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    @Test
    public void p1_personalCentreShowsAccountMoneyAndCommission() throws Exception {
        Activity a = open();
        String screen = shown(a);
        assertTrue(screen, screen.contains("\"" + ACCOUNT + "\""));
        assertTrue(screen, screen.contains("余额：¥12.5") && screen.contains("金币：¥300"));
        assertTrue(screen, screen.contains("\"66.60\"") && screen.contains("¥1.10") && screen.contains("¥22.00"));
        assertTrue(screen, screen.contains("已维护"));
    }
}
