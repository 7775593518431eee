package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.activity.MyCouponActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralavik.activity.OrderActivity;
import com.webview.activity.WebViewActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** Personal centre (MainActivity tab 4, PersonalCenterActivity): jobs P1-P11. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    static final String HOST = "http://127.0.0.1:8089/";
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
        return open(backend);
    }

    static Activity open(ShopBackend backend) throws Exception {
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

    /** The screen that activity started last, checked to be screen. */
    static Intent next(Activity activity, Class<?> screen) {
        AppHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void awaitToast(String text) {
        AppHarness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static final String INCOME = "{\"errcode\":200,\"data\":{\"all_ygsr\":\"500.00\",\"all_jssr\":\"400.00\","
            + "\"month_jssr\":\"30.00\",\"lastmonth_jssr\":\"40.00\",\"month_ygsr\":\"35.00\",\"lastmonth_ygsr\":\"45.00\","
            + "\"today\":{\"js_ygsr\":\"1.50\",\"js_num\":\"3\",\"cj_ygsr\":\"2.50\"},"
            + "\"lastday\":{\"js_ygsr\":\"7.50\",\"js_num\":\"9\",\"cj_ygsr\":\"8.50\"}}}";

    @Test
    public void p2_salesIncomeReportShowsTotalsAndSwitchesDays() throws Exception {
        Activity home = open();
        home.findViewById(R.id.lookReportForm).performClick();
        Intent intent = next(home, CommoditySalesRevenueActivity.class);

        AppHarness.respond(backend, "api/incomeinfo", INCOME);
        Activity a = Robolectric.buildActivity(CommoditySalesRevenueActivity.class, intent).setup().get();
        AppHarness.await(() -> shown(a).contains("¥ 500.00"));
        String screen = shown(a);
        assertTrue(screen, screen.contains("商品销售收入") && screen.contains("¥ 400.00") && screen.contains("¥ 45.00"));
        assertTrue(screen, screen.contains("¥ 1.50") && screen.contains("¥ 3") && screen.contains("¥ 2.50"));

        a.findViewById(R.id.yesterdayTextView).performClick();
        screen = shown(a);
        assertTrue(screen, screen.contains("¥ 7.50") && screen.contains("¥ 9") && !screen.contains("¥ 1.50"));

        a.findViewById(R.id.ruleTextView).performClick();
        Intent web = next(a, WebViewActivity.class);
        assertEquals("收入规则说明", web.getStringExtra("title"));
        assertEquals(HOST + "taoshop/web/type/rule", web.getStringExtra("url"));
    }

    @Test
    public void p2_refusedReportShowsTheMessage() throws Exception {
        logIn();
        AppHarness.respond(backend, "api/incomeinfo", "{\"errcode\":401,\"errmsg\":\"请先登录\"}");
        Activity a = Robolectric.buildActivity(CommoditySalesRevenueActivity.class).setup().get();
        awaitToast("请先登录");
        a.findViewById(R.id.todayTextView).performClick();
        assertTrue(shown(a).contains("商品销售收入") && !shown(a).contains("¥ "));
    }

    @Test
    public void p3_orderDetailsListFriendsOrdersByLevel() throws Exception {
        logIn();
        AppHarness.respond(backend, "api/incomeinfo", INCOME);
        Activity report = Robolectric.buildActivity(CommoditySalesRevenueActivity.class).setup().get();
        report.findViewById(R.id.orderDetailLayout).performClick();
        Intent intent = next(report, OrderDetailActivity.class);

        AppHarness.respond(backend, "api/getlistdetail", "{\"errcode\":200,\"data\":[{\"title\":\"保温杯\",\"balance\":\"39.00\","
                + "\"return_balance\":\"2.00\",\"created\":\"2024-05-01\",\"img\":\"\"}]}");
        Activity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        AppHarness.await(() -> shown(a).contains("保温杯"));
        String screen = shown(a);
        assertTrue(screen, screen.contains("订单明细") && screen.contains("¥ 39.00") && screen.contains("赚 ¥ 2.00"));
        assertTrue(screen, screen.contains("A级好友") && screen.contains("B级好友") && screen.contains("个人"));
        assertTrue(backend.getRequests().stream().anyMatch(r -> r.getPath().endsWith("api/getlistdetail")
                && r.getBody().clone().readUtf8().contains("type=a")));
    }

    @Test
    public void p4_p5_p7_rowsOpenTheirWebPages() throws Exception {
        Activity a = open();
        a.findViewById(R.id.voucherCenterLayout).performClick();
        Intent web = next(a, WebViewActivity.class);
        assertEquals("充值中心", web.getStringExtra("title"));
        assertEquals(HOST + "pay/client/u/" + ACCOUNT + "/aid/shoppackage", web.getStringExtra("url"));

        a.findViewById(R.id.localOrderLayout).performClick();
        web = next(a, WebViewActivity.class);
        assertEquals("本地订单", web.getStringExtra("title"));
        assertEquals(HOST + "sync/personInfo/aid/shoppackage/username/" + ACCOUNT + "/sign/"
                + md5("shoppackage," + ACCOUNT + ",shopmanagerkey"), web.getStringExtra("url"));

        a.findViewById(R.id.noviceTutorialLayout).performClick();
        web = next(a, WebViewActivity.class);
        assertEquals("新手教程", web.getStringExtra("title"));
        assertEquals(HOST + "need8/course/username/" + ACCOUNT + "/appid/shopagent", web.getStringExtra("url"));
    }

    @Test
    public void p6_taobaoOrdersOpenInTaobaoOrInTheWebView() throws Exception {
        Activity a = open();
        a.findViewById(R.id.taoBaoOrderLayout).performClick();
        Intent web = next(a, WebViewActivity.class);
        assertEquals("淘宝订单", web.getStringExtra("title"));
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", web.getStringExtra("url"));

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        shadowOf(a.getPackageManager()).installPackage(taobao);
        a.findViewById(R.id.taoBaoOrderLayout).performClick();
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(Uri.parse("taobao://h5.m.taobao.com/mlapp/olist.html"), app.getData());
    }

    @Test
    public void p8_p9_p10_rowsOpenFeedbackCouponsAndCouponRecords() throws Exception {
        Activity a = open();
        a.findViewById(R.id.feedBackLayout).performClick();
        Activity s = Robolectric.buildActivity(FeedBackActivity.class, next(a, FeedBackActivity.class)).setup().get();
        assertTrue(shown(s).contains("意见反馈"));
        a.findViewById(R.id.localCouponLayout).performClick();
        s = Robolectric.buildActivity(MyCouponActivity.class, next(a, MyCouponActivity.class)).setup().get();
        assertTrue(shown(s).contains("我的优惠券"));
        a.findViewById(R.id.couponsRecordLayout).performClick();
        s = Robolectric.buildActivity(OrderActivity.class, next(a, OrderActivity.class)).setup().get();
        assertTrue(shown(s).contains("优惠券记录"));
    }

    @Test
    public void p11_customerServiceCallsAndCopies() throws Exception {
        Activity home = open();
        home.findViewById(R.id.contactCustomerServiceLayout).performClick();
        Intent intent = next(home, CustomerServiceActivity.class);

        AppHarness.respond(backend, "need4/customerservice", "{\"errcode\":0,\"data\":{\"customer_service_phone\":\"4001234567\","
                + "\"customer_service_wechat\":\"shopwx\",\"customer_service_qq\":\"10001\"}}");
        Activity a = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        AppHarness.await(() -> shown(a).contains("微信号：shopwx"));
        assertTrue(shown(a).contains("4001234567") && shown(a).contains("QQ号：10001"));

        a.findViewById(R.id.callPhoneBtn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());

        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        a.findViewById(R.id.weChatCopyBtn).performClick();
        assertEquals("shopwx", String.valueOf(clipboard.getText()));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.qqCopyBtn).performClick();
        assertEquals("10001", String.valueOf(clipboard.getText()));
    }

    @Test
    public void p11_refusedContactsLeaveEveryButtonWithItsToast() throws Exception {
        logIn();
        AppHarness.respond(backend, "need4/customerservice", "{\"errcode\":1,\"errmsg\":\"暂无客服\"}");
        Activity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        awaitToast("暂无客服");
        a.findViewById(R.id.callPhoneBtn).performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.weChatCopyBtn).performClick();
        assertEquals("微信号码不能为空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.qqCopyBtn).performClick();
        assertEquals("QQ号码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void p1_emptyAdListIsHiddenAndAnAdOpensItsPage() throws Exception {
        Activity a = open();
        android.widget.ListView ads = a.findViewById(R.id.adListView);
        AppHarness.await(() -> ads.getChildCount() == 1);
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        assertEquals("http://ad.example/", next(a, WebViewActivity.class).getStringExtra("url"));

        AppHarness.respond(backend, "need4/ucenterad", "{\"errcode\":0,\"data\":[]}");
        int before = backend.getRequests().size();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        AppHarness.await(() -> backend.getRequests().size() >= before + 3 && ads.getVisibility() == View.GONE);
    }
}
