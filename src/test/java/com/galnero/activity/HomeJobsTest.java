/*
 * Exercises the home tab, ShopActivity, against a local ShopBackend: each test stores a logged-in
 * user in UserDataCache, answers apisc/querydata, builds the activity and waits for the first tile
 * title before acting. The user helper builds the JSON for both the cached login and the querydata
 * answer from a VIP flag, a shop url, one url shared by all modules, and module entries. Tests tap
 * modules, tiles, banners and products, and check the started intent, the dialog shown or the
 * stored cache value; signed urls are recomputed here with MD5.
 */
package com.galnero.activity;

import static com.bralevo.AppHarness.started;
import static com.bralevo.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.*;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.push.PushMsg;
import com.bralevo.push.PushMsgListActivity;
import com.webview.activity.WebViewActivity;
import com.zbar.zxing.QrCodeActivity;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** Home tab (ShopActivity): its modules and products, and the merchant-area entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String HOST = "http://127.0.0.1:8089/";
    /**
     * Each entry is moduleselect:name; the part before the colon picks what the module does and
     * the part after is the label the tests tap.
     */
    private static final String[] MODULES = {"url:活动", "balance:余额", "hotcall:客服", "friendrecommend:推荐", "setwhere:区号",
            "voucher:充值", "voucherweb:充值网页", "shoponline:商城", "lottery:摇奖", "brilliantrec:更多", "adminlogin:商家登录",
            "openvip:开通VIP", "feedback:反馈", "mzacctnear:附近商家", "cdr:话单", "feedescribe:资费"};

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void respond(String path, String json) throws Exception {
        AppHarness.respond(backend, path, json);
    }

    /** User data as apisc/loginStep1 and apisc/querydata answer it; each module's url is moduleUrl. */
    private static String user(String vip1, String shopUrl, String moduleUrl, String... modules) {
        StringBuilder list = new StringBuilder();
        for (String m : modules) {
            // Each entry is split at its colons, so the name is the text between the first colon
            // and any second one.
            list.append(list.length() == 0 ? "" : ",").append("{'moduleselect':'").append(m.split(":")[0])
                    .append("','name':'").append(m.split(":")[1]).append("','url':'").append(moduleUrl).append("'}");
        }
        // platform 77 is the merchant id the 本店 tile passes on; balance, point, vip1 and expdate
        // feed the balance dialog; the five acctmodule titles are the tiles and the one productrec
        // entry is the product row.
        return "{'platform':'77','balance':'12.5','point':'300','vip1':'" + vip1 + "','expdate':'2030-01-01',"
                + "'app':{'appname':'惠购玩家','bulletin':'欢迎光临','hotcall':'4001234567','recommend_msg':'快来下载',"
                + "'client_pay_url':'http://pay.example/','client_shop_url':'" + shopUrl + "'},"
                + "'banner':[{'ico':'http://img.example/b.png','url':'http://ad.example/'}],'module':[" + list + "],"
                + "'acctmodule':[{'title':'本店','keywords':'进店看看'},{'title':'商家'},{'title':'动态'},"
                + "{'title':'领券'},{'title':'抽奖'}],'productrec':[{'id':'5','name':'土鸡蛋','dec':'农家散养',"
                + "'browse':'42','max_price':'19.9','old_price':'29.9'}]}";
    }

    /** Logged in as LoginActivity stores it, then the home tab as MainActivity shows it. */
    private Activity openHome(String userJson) throws Exception {
        return openHome(userJson, "{'errcode':0,'data':" + userJson + "}");
    }

    private Activity openHome(String userJson, String querydata) throws Exception {
        // Single quotes become double ones before fastjson parses the user, so the cached raw JSON
        // is standard JSON.
        String json = userJson.replace('\'', '"');
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(json, UserLoginBean.class), json);
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("pw");
        // null leaves querydata unanswered, so the screen has only the cached user to show.
        if (querydata != null) {
            respond("apisc/querydata", querydata);
        }
        Activity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // 本店 is the first acctmodule tile title, so the wait ends once user data has been
        // rendered.
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "本店") != null);
        return home;
    }

    private Activity openHome() throws Exception {
        // The default user is a VIP with no client_shop_url and every module in MODULES, each
        // pointing at the same example page.
        return openHome(user("1", "", "http://module.example/", MODULES));
    }

    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = started(activity);
        // Fails the test when the activity started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertShows(View root, String... texts) {
        String shown = AppHarness.texts(root);
        for (String text : texts) {
            // Texts are matched with their quotes, so each must be a whole view text; 活动 would not
            // match inside a longer label.
            assertTrue(text + " in\n" + shown, shown.contains("\"" + text + "\""));
        }
    }

    private static String md5(String text) throws Exception {
        // Renders the MD5 digest as an unsigned number in 32 lowercase hex digits, zero-padded so
        // a digest starting with zero bytes keeps its full length.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static Activity scrollToProducts(Activity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Products come after the modules and tiles, so the list is scrolled to its last item to
        // make the RecyclerView bind the product row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "土鸡蛋") != null);
        return home;
    }

    @Test
    public void homePageShowsTitleBulletinModulesTilesAndProducts() throws Exception {
        Activity home = scrollToProducts(openHome());
        assertShows(home.getWindow().getDecorView(), "惠购玩家", "欢迎光临", "活动", "资费", "本店", "进店看看", "抽奖", "农家散养",
                "42人浏览", "¥19.9", "¥29.9");
        // The first request the backend received must be querydata, so opening the screen asks for
        // fresh user data.
        assertEquals("/apisc/querydata", backend.getRequests().get(0).getPath());
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bannerView)).getChildAt(0)).getChildAt(0).performClick();
        Intent ad = next(home, WebViewActivity.class);
        assertEquals("商家推荐 http://ad.example/", ad.getStringExtra("title") + " " + ad.getStringExtra("url"));
    }

    @Test
    public void refreshShowsWhatQuerydataSentOrTheCacheWhenItFails() throws Exception {
        String cached = user("1", "", "", "url:活动");
        // The querydata answer differs from the cached user only in its bulletin, so seeing the
        // new bulletin proves the refresh replaced both the shown data and the cache.
        Activity home = openHome(cached, "{'errcode':0,'data':" + cached.replace("欢迎光临", "今日特价") + "}");
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "今日特价") != null);
        assertEquals("今日特价", UserDataCache.getSingle().getUserInfo().app.bulletin);
        backend.stop();
        // A new backend with no answers registered; the second opening gets no querydata data and
        // must still show the cached bulletin and module.
        backend = AppHarness.backend(); // querydata now fails (no answer)
        Activity offline = openHome(cached, null);
        assertShows(offline.getWindow().getDecorView(), "欢迎光临", "活动");
    }

    @Test
    public void productRowOpensItsSignedDetailPage() throws Exception {
        Activity home = scrollToProducts(openHome());
        tap(home, "土鸡蛋");
        Intent intent = next(home, WebViewActivity.class);
        assertEquals("商品详情", intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        // The product url ends with the product id and a sign over the id and a fixed key: id 5 is
        // signed with the MD5 of 5,shopmanagerkey.
        assertTrue(url, url.startsWith(HOST) && url.endsWith("/sync/productdetails/pid/5/sign/" + md5("5,shopmanagerkey")));
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertShows(page.getWindow().getDecorView(), "商品详情");
    }

    @Test
    public void urlModuleOpensItsPageUnderItsName() throws Exception {
        Activity home = openHome();
        tap(home, "活动");
        Intent intent = next(home, WebViewActivity.class);
        assertEquals("活动", intent.getStringExtra("title"));
        assertEquals("http://module.example/", intent.getStringExtra("url"));
    }

    @Test
    public void payShopAndSignedModulesBuildTheirUrls() throws Exception {
        Activity home = openHome();
        tap(home, "充值网页");
        assertEquals("http://pay.example/", next(home, WebViewActivity.class).getStringExtra("url"));
        tap(home, "商城"); // no client_shop_url: the module's own url
        assertEquals("http://module.example/", next(home, WebViewActivity.class).getStringExtra("url"));
        // Signed module urls carry the account as URL-safe Base64 without padding.
        String account = Base64.getUrlEncoder().withoutPadding().encodeToString("13800000000".getBytes(StandardCharsets.UTF_8));
        tap(home, "话单");
        String cdr = next(home, WebViewActivity.class).getStringExtra("url");
        // The device segment is read back from between /k/ and /username/ in the cdr url, since
        // the test cannot know it beforehand, and is reused to check both signed urls.
        String device = cdr.substring(cdr.indexOf("/k/") + 3, cdr.indexOf("/username/"));
        assertEquals(HOST + "sync/cdr/k/" + device + "/username/" + account + "/aid/shopagent/sign/"
                + md5(account + "," + device + ",shopmanagerkey"), cdr);
        tap(home, "资费");
        // The fee page uses the same account and device, but under u instead of username, with no
        // agent id and a different key in its sign.
        assertEquals(HOST + "sm/index/k/" + device + "/u/" + account + "/sign/" + md5(account + "," + device + ",shopappkey"),
                next(home, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void appShopUrlComesFirstAndAnEmptyUrlOnlyWarns() throws Exception {
        // A client_shop_url in the app data takes precedence over the module url, and a module
        // with an empty url starts nothing and only toasts.
        Activity home = openHome(user("1", "http://shop.example/", "", "shoponline:商城", "url:空链接"));
        tap(home, "商城");
        assertEquals("http://shop.example/", next(home, WebViewActivity.class).getStringExtra("url"));
        tap(home, "空链接");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("网页地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceDialogShowsAccountMoneyVipAndOpensRecharge() throws Exception {
        Activity home = openHome();
        tap(home, "余额");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // vip1 1 names the VIP privilege; the recharge button opens RechargeActivity and closes
        // the dialog.
        assertShows(dialog.getWindow().getDecorView(), "账户：13800000000", "余额：12.5", "金币:300", "拥有特权：VIP", "有效期：2030-01-01");
        dialog.findViewById(R.id.btnRecharge).performClick();
        next(home, RechargeActivity.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutVipNoPrivilegeIsNamedAndGoldOnlyCloses() throws Exception {
        // vip1 0 leaves the privilege label empty, and the gold exchange button only closes the
        // dialog without starting a screen.
        Activity home = openHome(user("0", "", "", "balance:余额"));
        tap(home, "余额");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertShows(dialog.getWindow().getDecorView(), "拥有特权：");
        dialog.findViewById(R.id.btnGoldExchange).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void hotlineModuleDialsTheHotcall() throws Exception {
        Activity home = openHome();
        tap(home, "客服");
        Intent intent = started(home);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:4001234567", intent.getDataString());
    }

    @Test
    public void recommendModuleSharesTheRecommendMessage() throws Exception {
        Activity home = openHome();
        tap(home, "推荐");
        // The share is a chooser wrapping a plain-text send whose subject is fixed and whose text
        // is the app's recommend_msg.
        Intent chooser = started(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain 推荐好友 快来下载", send.getAction() + " " + send.getType() + " "
                + send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void areaCodeIsSavedAsTypedShownNextTimeAndCancelKeepsIt() throws Exception {
        // Cleared first so the dialog starts from an empty area code.
        AppCache.getSingle().setAreaCode("");
        Activity home = openHome();
        tap(home, "区号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertShows(dialog.getWindow().getDecorView(), "设置区号");
        ((EditText) dialog.findViewById(R.id.etAreaCode)).setText("0731");
        dialog.findViewById(R.id.btn_confir).performClick();
        // Confirm saves the code as typed, leading zero kept; reopening shows it, and cancel
        // discards the new edit.
        assertEquals("0731", AppCache.getSingle().getAreaCode());
        tap(home, "区号");
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("0731", ((EditText) again.findViewById(R.id.etAreaCode)).getText().toString());
        ((EditText) again.findViewById(R.id.etAreaCode)).setText("010");
        again.findViewById(R.id.btn_cancel).performClick();
        assertEquals("0731", AppCache.getSingle().getAreaCode());
    }

    @Test
    public void scanOpensTheScanner() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.scanLayout).performClick();
        Robolectric.buildActivity(QrCodeActivity.class, next(home, QrCodeActivity.class)).setup();
    }

    @Test
    public void messagesOpenPushListAndTheRedDotFollowsUnread() throws Exception {
        // the push module counts unread messages in PushMsg's preferences, read anew as by a fresh process
        Field instance = PushMsg.class.getDeclaredField("instance");
        // The static instance is set to null through reflection, and set to null again at the end
        // so later tests do not inherit this one's.
        instance.setAccessible(true);
        instance.set(null, null);
        Activity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.redImage).getVisibility());
        home.findViewById(R.id.msgLayout).performClick();
        Robolectric.buildActivity(PushMsgListActivity.class, next(home, PushMsgListActivity.class)).setup();
        // commit writes the count synchronously, so the home built next reads two unread messages
        // and must show the red dot.
        home.getSharedPreferences("push_msg", 0).edit().putInt("unread", 2).commit();
        assertEquals(View.VISIBLE, openHome().findViewById(R.id.redImage).getVisibility());
        instance.set(null, null);
    }

    @Test
    public void gridEntriesOpenTheirScreens() throws Exception {
        Activity home = openHome();
        // Each pair is a module label and the screen its tap must start, checked in turn.
        Object[][] entries = {{"充值", RechargeActivity.class}, {"摇奖", LotteryActivity.class}, {"更多", FindMoreActivity.class},
                {"商家登录", ManagerStoreLoginActivity.class}, {"开通VIP", VipActivity.class}, {"反馈", FeedBackActivity.class}};
        for (Object[] entry : entries) {
            tap(home, (String) entry[0]);
            next(home, (Class<?>) entry[1]);
        }
        tap(home, "附近商家");
        // The nearby merchants module opens the business list with type 0, while the 商家 tile below
        // opens it with type 1.
        assertEquals("0", next(home, BusinessListActivity.class).getStringExtra(BusinessListActivity.KEY_TYPE));
    }

    @Test
    public void tilesOpenMerchantHomeListNewsCouponsAndLottery() throws Exception {
        Activity home = openHome();
        tap(home, "本店");
        // The 本店 tile passes the user's platform value as the business id.
        assertEquals("77", next(home, BusinessHomePageActivity.class).getStringExtra(BusinessHomePageActivity.KEY_BUSSINESSID));
        tap(home, "商家");
        assertEquals("1", next(home, BusinessListActivity.class).getStringExtra(BusinessListActivity.KEY_TYPE));
        tap(home, "动态");
        next(home, BusinessDynamicActivity.class);
        tap(home, "领券");
        // The coupon screen is also built from the intent it was started with, so the test fails
        // if it cannot set up from it.
        Robolectric.buildActivity(ReceiveCouponActivity.class, next(home, ReceiveCouponActivity.class)).setup();
        tap(home, "抽奖");
        next(home, LotteryActivity.class);
    }
}
