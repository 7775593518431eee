package com.bralevo.activity;

import static com.beltara.activity.PersonalCenterJobsTest.ACCOUNT;
import static com.beltara.activity.PersonalCenterJobsTest.HOST;
import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.beltara.activity.PersonalCenterJobsTest;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.webview.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopBackend;

/** The more/settings page (SettingsTabActivity, opened from the personal centre's account name): P13 and P15. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        AppCache.getSingle().setVersionInfo("", new VersionInfo());
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        AppCache.getSingle().setVersionInfo("", new VersionInfo());
    }

    private Activity settings() throws Exception {
        Activity home = PersonalCenterJobsTest.open(backend);
        home.findViewById(R.id.userName).performClick();
        AppHarness.respond(backend, "need4/ucenterad", "{\"errcode\":0,\"data\":[{\"pic\":\"\",\"url\":\"http://ad.example/\",\"title\":\"活动\"}]}");
        Activity a = Robolectric.buildActivity(SettingsTabActivity.class, next(home, SettingsTabActivity.class)).setup().get();
        ListView ads = a.findViewById(com.ntsshop.huigouwanjia.R.id.tao_shop_list);
        AppHarness.await(() -> ads.getChildCount() == 1);
        return a;
    }

    @Test
    public void p13_settingsPageShowsTheAccountGridAndRows() throws Exception {
        Activity a = settings();
        String screen = shown(a);
        assertTrue(screen, screen.contains(ACCOUNT) && screen.contains("余额：12.5") && screen.contains("金币：300"));
        assertTrue(screen, screen.contains("管理员登陆") && screen.contains("充值中心") && screen.contains("淘宝订单"));
        assertFalse(screen, screen.contains("主叫认证") || screen.contains("我的订单"));

        GridView grid = a.findViewById(R.id.setting_gv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        next(a, ManagerStoreLoginActivity.class);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", next(a, WebViewActivity.class).getStringExtra("url"));
        ListView ads = a.findViewById(com.ntsshop.huigouwanjia.R.id.tao_shop_list);
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        Intent ad = next(a, WebViewActivity.class);
        assertEquals("活动", ad.getStringExtra("title"));
        assertEquals("http://ad.example/", ad.getStringExtra("url"));
        a.findViewById(R.id.rl_my_coupon).performClick();
        next(a, MyCouponActivity.class);
    }

    @Test
    public void p13_softwareUpdateSaysLatestOrPromptsTheNewVersion() throws Exception {
        Activity a = settings();
        AppHarness.respond(backend, "apisc/clientVersion", "{\"errcode\":0,\"data\":{\"version\":0,\"msg\":\"\",\"url\":\"\"}}");
        a.findViewById(R.id.rl_soft_update).performClick();
        awaitToast("此版本已为最新版本");
        assertEquals(View.GONE, a.findViewById(R.id.img_new_version).getVisibility());

        AppHarness.respond(backend, "apisc/clientVersion", "{\"errcode\":0,\"data\":{\"version\":999,\"msg\":\"修复问题\",\"url\":\"" + HOST + "app.apk\"}}");
        a.findViewById(R.id.rl_soft_update).performClick();
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHarness.screen(a), AppHarness.screen(a).contains("修复问题"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_new_version).getVisibility());
    }

    @Test
    public void p15_helpOpensItsPage() throws Exception {
        Activity a = settings();
        a.findViewById(R.id.rl_my_fx).performClick();
        Intent web = next(a, WebViewActivity.class);
        assertEquals("帮助说明", web.getStringExtra("title"));
        assertEquals(HOST + "sm/index/u/" + ACCOUNT + "/aid/shopagent", web.getStringExtra("url"));
    }
}
