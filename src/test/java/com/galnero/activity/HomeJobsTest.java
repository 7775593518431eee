package com.galnero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.BusinessDynamicActivity;
import com.bralevo.activity.BusinessHomePageActivity;
import com.bralevo.activity.BusinessListActivity;
import com.bralevo.activity.FindMoreActivity;
import com.bralevo.activity.LotteryActivity;
import com.bralevo.activity.ReceiveCouponActivity;
import com.bralevo.activity.RechargeActivity;
import com.bralevo.activity.VipActivity;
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

/** Home tab (ShopActivity): jobs H1-H10 and the merchant-area entries H12. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static final String HOST = "http://127.0.0.1:8089/";
    static final String ACCOUNT = "13800000000";

    private static final String[][] MODULES = {{"url", "活动"}, {"balance", "余额"}, {"hotcall", "客服"},
            {"friendrecommend", "推荐"}, {"setwhere", "区号"}, {"voucher", "充值"}, {"voucherweb", "充值网页"},
            {"shoponline", "商城"}, {"lottery", "摇奖"}, {"brilliantrec", "更多"}, {"adminlogin", "商家登录"},
            {"openvip", "开通VIP"}, {"feedback", "反馈"}, {"mzacctnear", "附近商家"}, {"cdr", "话单"}, {"feedescribe", "资费"}};

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The user data that apisc/loginStep1 and apisc/querydata answer; vip1, urls and lists vary by test. */
    static String user(String vip1, String shopUrl, String modules) {
        return "{\"platform\":\"77\",\"balance\":\"12.5\",\"point\":\"300\",\"vip1\":\"" + vip1 + "\",\"expdate\":\"2030-01-01\","
                + "\"app\":{\"appname\":\"惠购玩家\",\"bulletin\":\"欢迎光临\",\"hotcall\":\"4001234567\",\"recommend_msg\":\"快来下载\","
                + "\"client_pay_url\":\"http://pay.example/\",\"client_shop_url\":\"" + shopUrl + "\"},"
                + "\"banner\":[{\"ico\":\"http://img.example/b.png\",\"url\":\"http://ad.example/\"}],\"module\":[" + modules + "],"
                + "\"acctmodule\":[{\"title\":\"本店\",\"keywords\":\"进店看看\"},{\"title\":\"商家\"},{\"title\":\"动态\"},"
                + "{\"title\":\"领券\"},{\"title\":\"抽奖\"}],"
                + "\"productrec\":[{\"id\":\"5\",\"name\":\"土鸡蛋\",\"dec\":\"农家散养\",\"browse\":\"42\",\"max_price\":\"19.9\",\"old_price\":\"29.9\"}]}";
    }

    static String allModules(String shopModuleUrl) {
        StringBuilder out = new StringBuilder();
        for (String[] m : MODULES) {
            out.append(out.length() == 0 ? "" : ",").append("{\"moduleselect\":\"").append(m[0]).append("\",\"name\":\"")
                    .append(m[1]).append("\",\"url\":\"").append("url".equals(m[0]) ? "http://act.example/" : shopModuleUrl).append("\"}");
        }
        return out.toString();
    }

    /** The logged-in state as LoginActivity stores it after apisc/loginStep1. */
    static void logIn(String userJson) {
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(userJson, UserLoginBean.class), userJson);
        UserDataCache.getSingle().setAccount(ACCOUNT);
        UserDataCache.getSingle().setPassword("pw");
    }

    private Activity openHome(String userJson) throws Exception {
        logIn(userJson);
        AppHarness.respond(backend, "apisc/querydata", "{\"errcode\":0,\"data\":" + userJson + "}");
        Activity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "本店") != null);
        return home;
    }

    private Activity openHome() throws Exception {
        return openHome(user("1", "", allModules("http://module.example/")));
    }

    /** Taps the clickable view that holds the text (a grid cell, a tile, a row). */
    static void tap(View root, String text) {
        View view = AppHarness.findByText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHarness.await(() -> true);
    }

    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void h1_homePageShowsTitleBulletinModulesTilesAndProducts() throws Exception {
        Activity home = openHome();
        // the user scrolls past the header to the recommended products
        RecyclerView list = home.findViewById(com.ntsshop.huigouwanjia.R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "土鸡蛋") != null);
        String screen = AppHarness.screen(home);
        for (String text : new String[] {"惠购玩家", "欢迎光临", "活动", "资费", "本店", "进店看看", "抽奖", "农家散养",
                "42人浏览", "¥19.9", "¥29.9"}) {
            assertTrue(text + " in\n" + screen, screen.contains("\"" + text + "\""));
        }
        assertEquals("/apisc/querydata", backend.getRequests().get(0).getPath());
    }

    @Test
    public void h2_productRowOpensItsSignedDetailPage() throws Exception {
        Activity home = openHome();
        RecyclerView list = home.findViewById(com.ntsshop.huigouwanjia.R.id.recyclerView);
        list.scrollToPosition(1);
        AppHarness.await(() -> AppHarness.findByText(home.getWindow().getDecorView(), "土鸡蛋") != null);
        tap(home.getWindow().getDecorView(), "土鸡蛋");
        Intent intent = next(home, WebViewActivity.class);
        assertEquals("商品详情", intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(HOST) && url.endsWith("/sync/productdetails/pid/5/sign/" + md5("5,shopmanagerkey")));
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(AppHarness.screen(page).contains("\"商品详情\""));
    }

    @Test
    public void h3_urlModuleOpensItsPageUnderItsName() throws Exception {
        Activity home = openHome();
        tap(home.getWindow().getDecorView(), "活动");
        Intent intent = next(home, WebViewActivity.class);
        assertEquals("活动", intent.getStringExtra("title"));
        assertEquals("http://act.example/", intent.getStringExtra("url"));
    }

    @Test
    public void h3_webModulesTakeTheirUrlsFromUserDataOrSignThem() throws Exception {
        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        tap(root, "充值网页");
        assertEquals("http://pay.example/", next(home, WebViewActivity.class).getStringExtra("url"));
        // no client_shop_url: the module's own url
        tap(root, "商城");
        assertEquals("http://module.example/", next(home, WebViewActivity.class).getStringExtra("url"));
        String account = Base64.getUrlEncoder().withoutPadding().encodeToString(ACCOUNT.getBytes(StandardCharsets.UTF_8));
        tap(root, "话单");
        String cdr = next(home, WebViewActivity.class).getStringExtra("url");
        String sign = cdr.substring(cdr.indexOf("/k/") + 3, cdr.indexOf("/username/"));
        assertEquals(HOST + "sync/cdr/k/" + sign + "/username/" + account + "/aid/shopagent/sign/"
                + md5(account + "," + sign + ",shopmanagerkey"), cdr);
        tap(root, "资费");
        assertEquals(HOST + "sm/index/k/" + sign + "/u/" + account + "/sign/" + md5(account + "," + sign + ",shopappkey"),
                next(home, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void h3_shopUrlOfTheAppComesFirstAndAnEmptyUrlOnlyWarns() throws Exception {
        Activity home = openHome(user("1", "http://shop.example/", allModules("")));
        View root = home.getWindow().getDecorView();
        tap(root, "商城");
        assertEquals("http://shop.example/", next(home, WebViewActivity.class).getStringExtra("url"));
        // a url module without url
        Activity empty = openHome(user("1", "", "{\"moduleselect\":\"url\",\"name\":\"空链接\",\"url\":\"\"}"));
        tap(empty.getWindow().getDecorView(), "空链接");
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals("网页地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h4_balanceDialogShowsAccountMoneyVipAndOpensRecharge() throws Exception {
        Activity home = openHome();
        tap(home.getWindow().getDecorView(), "余额");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = AppHarness.texts(dialog.getWindow().getDecorView());
        for (String text : new String[] {"账户：13800000000", "余额：12.5", "金币:300", "拥有特权：VIP", "有效期：2030-01-01"}) {
            assertTrue(text + " in\n" + shown, shown.contains("\"" + text + "\""));
        }
        dialog.findViewById(R.id.btnRecharge).performClick();
        next(home, RechargeActivity.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void h4_withoutVipTheDialogNamesNoPrivilegeAndGoldOnlyCloses() throws Exception {
        Activity home = openHome(user("0", "", allModules("")));
        tap(home.getWindow().getDecorView(), "余额");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("\"拥有特权：\""));
        dialog.findViewById(R.id.btnGoldExchange).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void h5_hotlineModuleDialsTheHotcall() throws Exception {
        Activity home = openHome();
        tap(home.getWindow().getDecorView(), "客服");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:4001234567", intent.getDataString());
    }

    @Test
    public void h6_recommendModuleSharesTheRecommendMessage() throws Exception {
        Activity home = openHome();
        tap(home.getWindow().getDecorView(), "推荐");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("推荐好友", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("快来下载", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void h7_areaCodeDialogSavesTheCodeAndShowsItNextTime() throws Exception {
        AppCache.getSingle().setAreaCode("");
        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        tap(root, "区号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("\"设置区号\""));
        ((EditText) dialog.findViewById(R.id.etAreaCode)).setText("0731");
        dialog.findViewById(R.id.btn_confir).performClick();
        assertEquals("0731", AppCache.getSingle().getAreaCode());
        assertFalse(dialog.isShowing());
        tap(root, "区号");
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("0731", ((EditText) again.findViewById(R.id.etAreaCode)).getText().toString());
        ((EditText) again.findViewById(R.id.etAreaCode)).setText("010");
        again.findViewById(R.id.btn_cancel).performClick();
        assertEquals("0731", AppCache.getSingle().getAreaCode());
    }

    @Test
    public void h8_scanOpensTheScanner() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.scanLayout).performClick();
        Robolectric.buildActivity(QrCodeActivity.class, next(home, QrCodeActivity.class)).setup();
    }

    @Test
    public void h9_messagesOpenPushListAndTheRedDotFollowsUnread() throws Exception {
        Activity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.redImage).getVisibility());
        home.findViewById(R.id.msgLayout).performClick();
        Robolectric.buildActivity(PushMsgListActivity.class, next(home, PushMsgListActivity.class)).setup();
        // the push module counts an unread message in PushMsg's preferences (a fresh process reads them anew)
        Field instance = PushMsg.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        home.getSharedPreferences("push_msg", 0).edit().putInt("unread", 2).commit();
        Activity again = openHome();
        assertEquals(View.VISIBLE, again.findViewById(R.id.redImage).getVisibility());
        instance.set(null, null);
    }

    @Test
    public void h10_gridEntriesOpenTheirScreens() throws Exception {
        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        Object[][] entries = {{"充值", RechargeActivity.class}, {"摇奖", LotteryActivity.class}, {"更多", FindMoreActivity.class},
                {"商家登录", ManagerStoreLoginActivity.class}, {"开通VIP", VipActivity.class}, {"反馈", FeedBackActivity.class}};
        for (Object[] entry : entries) {
            tap(root, (String) entry[0]);
            next(home, (Class<?>) entry[1]);
        }
        tap(root, "附近商家");
        assertEquals("0", next(home, BusinessListActivity.class).getStringExtra(BusinessListActivity.KEY_TYPE));
    }

    @Test
    public void h12_tilesOpenMerchantHomeListNewsCouponsAndLottery() throws Exception {
        Activity home = openHome();
        View root = home.getWindow().getDecorView();
        tap(root, "本店");
        assertEquals("77", next(home, BusinessHomePageActivity.class).getStringExtra(BusinessHomePageActivity.KEY_BUSSINESSID));
        tap(root, "商家");
        assertEquals("1", next(home, BusinessListActivity.class).getStringExtra(BusinessListActivity.KEY_TYPE));
        tap(root, "动态");
        next(home, BusinessDynamicActivity.class);
        tap(root, "领券");
        Robolectric.buildActivity(ReceiveCouponActivity.class, next(home, ReceiveCouponActivity.class)).setup();
        tap(root, "抽奖");
        next(home, LotteryActivity.class);
    }
}
