/*
 * Checks SettingsTabActivity as reached from the personal-centre home: account grid and rows, the
 * update check, the help page and the ads list. settings() taps the account name, writes a one-ad
 * ucenterad answer, follows to the settings screen and waits for that single ad row. Version info
 * on AppCache is reset around each test.
 */
package com.bralevo.activity;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopBackend;

/** The more/settings page (SettingsTabActivity, opened from the personal centre's account name). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private ShopBackend backend;

    /** No version known before and after each test (AppCache outlives the test's app). */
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
        Activity home = open(backend);
        tap(home, R.id.userName);
        // Written before following to the screen, so its first ads request gets this answer.
        respond(backend, "need4/ucenterad", "{'errcode':0,'data':[{'pic':'','url':'http://ad.example/','title':'活动'}]}");
        Activity a = follow(home, SettingsTabActivity.class);
        ListView ads = a.findViewById(com.ntsshop.huigouwanjia.R.id.tao_shop_list);
        // The screen counts as ready only once the single ad row is laid out.
        AppHarness.await(() -> ads.getChildCount() == 1);
        return a;
    }

    @Test
    public void settingsPageShowsTheAccountGridAndRows() throws Exception {
        Activity a = settings();
        shows(a, ACCOUNT, "余额：12.5", "金币：300", "管理员登陆", "充值中心", "推荐好友", "淘宝订单");
        // The 主叫认证 and 我的订单 rows must not show on this page.
        assertFalse(shown(a).contains("主叫认证") || shown(a).contains("我的订单"));

        GridView grid = a.findViewById(R.id.setting_gv);
        // The first grid cell opens the manager login screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        next(a, ManagerStoreLoginActivity.class);
        ListView ads = a.findViewById(com.ntsshop.huigouwanjia.R.id.tao_shop_list);
        // The ad row opens a web page titled with the ad's title at its url.
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        web(a, "活动", "http://ad.example/");
    }

    @Test
    public void softwareUpdateSaysLatestOrPromptsTheNewVersion() throws Exception {
        Activity a = settings();
        // Version 0 gives the up-to-date toast and leaves the new-version badge hidden.
        respond(backend, "apisc/clientVersion", "{'errcode':0,'data':{'version':0}}");
        tap(a, R.id.rl_soft_update);
        awaitToast("此版本已为最新版本");
        assertEquals(View.GONE, a.findViewById(R.id.img_new_version).getVisibility());

        // Version 999 shows an AlertDialog carrying the answer's msg and makes the badge visible.
        respond(backend, "apisc/clientVersion", "{'errcode':0,'data':{'version':999,'msg':'修复问题','url':'" + HOST + "app.apk'}}");
        tap(a, R.id.rl_soft_update);
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHarness.screen(a), AppHarness.screen(a).contains("修复问题"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_new_version).getVisibility());
    }

    @Test
    public void helpOpensItsPage() throws Exception {
        Activity a = settings();
        tap(a, R.id.rl_my_fx);
        // The help address is built from HOST and the logged-in account.
        web(a, "帮助说明", HOST + "sm/index/u/" + ACCOUNT + "/aid/shopagent");
    }

    @Test
    public void anAnswerWithoutAdsLeavesThePageShown() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.userName);
        respond(backend, "need4/ucenterad", "{'errcode':0,'data':null}");
        // Counts earlier requests so the wait below looks only at ones sent after the settings
        // screen opens.
        long asked = backend.getRequests().size();
        Activity a = follow(home, SettingsTabActivity.class);
        AppHarness.await(() -> backend.getRequests().stream().skip(asked).anyMatch(r -> r.getPath().endsWith("need4/ucenterad")));
        // Gives the answer time to arrive, then idles the main looper so its handling runs before
        // the page is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        shows(a, ACCOUNT, "管理员登陆");
    }
}
