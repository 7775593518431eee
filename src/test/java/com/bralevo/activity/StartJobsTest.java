package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** Jobs S1-S10 and M1: the app's start, the login and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static final String USER = "{\"errcode\":0,\"errmsg\":\"\",\"dataver\":\"5\",\"balance\":\"12.50\",\"point\":\"30\",\"app\":{\"callimg\":\"\"}}";

    private ShopBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        app = RuntimeEnvironment.getApplication();
        UserDataCache.getSingle().clearAll();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void grantStartPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Logged in as loginStep1 leaves it: the account, the password and the user data. */
    private static void loggedIn() {
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(USER, UserLoginBean.class), USER);
        UserDataCache.getSingle().setAccount("13800138000");
        UserDataCache.getSingle().setPassword("1");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(View root, String text) {
        View view = AppHarness.findByText(root, text);
        assertNotNull(text + " not shown", view);
        view.performClick();
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        AppHarness.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Issue 6: from the launcher, with the agreement accepted, the app opens its login screen. */
    @Test
    public void startReachesLogin() {
        grantStartPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog().getWindow().getDecorView(), "同意");
        Intent next = awaitStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(AppHarness.findByText(login.getWindow().getDecorView(), "登录"));
        assertTrue(splash.isFinishing());
    }
}
