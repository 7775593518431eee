/*
 * Tests the personal centre and the screens its rows open, and supplies static helpers that the
 * other activity tests import. logIn fills UserDataCache as a logged-in user, and open queues the
 * three answers the screen fetches and waits until they are shown. The find, sent and sentAny
 * helpers read back what the app posted to the ShopBackend. Screen starts are checked through
 * Robolectric's record of started intents, which next takes one at a time.
 */
package com.beltara.activity;

import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bralavik.activity.OrderActivity;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.MyCouponActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.webview.activity.WebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import okhttp3.mockwebserver.RecordedRequest;

/** Personal centre (MainActivity tab 4); its static helpers serve the other JobsTests. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    /**
     * Base of every expected web page address built below.
     */
    public static final String HOST = "http://127.0.0.1:8089/";
    public static final String ACCOUNT = "13800000000";
    /**
     * The balance and point here are what the centre shows as 余额 and 金币; the money figures come
     * from api/userinfo instead.
     */
    static final String USER = "{\"balance\":\"12.5\",\"point\":\"300\",\"app\":{\"appname\":\"惠购\"}}";

    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    /** The logged-in state as LoginActivity stores it after apisc/loginStep1. */
    public static void logIn() {
        // The user is stored both parsed and as its raw JSON text.
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(USER, UserLoginBean.class), USER);
        UserDataCache.getSingle().setAccount(ACCOUNT);
        UserDataCache.getSingle().setPassword("pw");
    }

    public static String shown(Activity a) {
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    /** Asserts that each text shows on a. */
    public static void shows(Activity a, String... texts) {
        for (String text : texts) {
            // The failure message carries the whole screen text, to show what was on screen
            // instead.
            assertTrue(text + " in\n" + shown(a), shown(a).contains(text));
        }
    }

    /** The personal centre as MainActivity's tab 4 opens it, after its refresh has been answered. */
    public static Activity open(ShopBackend backend) throws Exception {
        logIn();
        // Reuses USER as the querydata payload, with its double quotes turned into single ones to
        // match the other answers.
        respond(backend, "apisc/querydata", "{'errcode':0,'data':" + USER.replace('"', '\'') + "}");
        respond(backend, "api/userinfo", "{'errcode':200,'data':{'balance':'66.60','today_ygsr':'1.10','month_ygsr':'22.00',"
                + "'all_ygsr':'333.00','is_keep':1,'keep_title':'已维护'}}");
        respond(backend, "need4/ucenterad", "{'errcode':0,'data':[{'pic':'','url':'http://ad.example/'}]}");
        Activity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Waits until the all_ygsr total shows and at least three requests have been made, one per
        // queued path.
        AppHarness.await(() -> shown(a).contains("¥333.00") && backend.getRequests().size() >= 3);
        // Advances the main looper by two seconds so that work posted with a delay runs before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /** The latest request to path, or null. */
    public static RecordedRequest find(ShopBackend backend, String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : backend.getRequests()) {
            // Matching on "/" plus the path keeps api/getcash from matching api/getcashlist. The
            // loop keeps the last match, so the latest request wins.
            found = r.getRequestUrl().encodedPath().endsWith("/" + path) ? r : found;
        }
        return found;
    }

    /** The form field name of the latest request to path, waiting for it. */
    public static String sent(ShopBackend backend, String path, String name) throws Exception {
        AppHarness.await(() -> find(backend, path) != null);
        List<Map<String, String>> forms = AppHarness.forms(backend, path);
        // The last form parsed for path; a field that form does not carry gives null.
        return forms.get(forms.size() - 1).get(name);
    }

    /** Whether any request to path carried the form field pair (e.g. "type=all"). */
    public static boolean sentAny(ShopBackend backend, String path, String pair) {
        // The body is cloned so that reading it leaves the recorded request intact. It is wrapped
        // in & so the pair must match a whole field, and "type=a" does not match "type=all". The
        // body is not decoded, so the pair must be written as it is encoded.
        return backend.getRequests().stream().anyMatch(r -> r.getRequestUrl().encodedPath().endsWith("/" + path)
                && ("&" + r.getBody().clone().readUtf8() + "&").contains("&" + pair + "&"));
    }

    /** The screen that activity started next, checked to be screen. */
    public static Intent next(Activity activity, Class<?> screen) {
        // Peeking does not take the intent, so the wait leaves it for the call below.
        AppHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so each call to next checks a
        // different start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that from started next, checked to be screen. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Builds the screen with the exact intent that was started, so its extras reach it.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Asserts that activity started the web page title at url next. */
    public static void web(Activity activity, String title, String url) {
        Intent web = next(activity, WebViewActivity.class);
        assertEquals(title, web.getStringExtra("title"));
        assertEquals(url, web.getStringExtra("url"));
    }

    public static void awaitShown(Activity a, String text) {
        AppHarness.await(() -> shown(a).contains(text));
    }

    public static String toast() {
        // Only the latest toast is seen; earlier ones are not.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Passes as soon as the latest toast equals text, so an earlier toast with the same text
     * already satisfies it.
     */
    public static void awaitToast(String text) {
        AppHarness.await(() -> text.equals(toast()));
    }

    /**
     * Once row shows in the list under root, pulls it up for its next page, which the server refuses, then again:
     * the page fields of the requests to path with key=value, each answered.
     */
    public static List<String> pagesAfterARefusal(ShopBackend backend, View root, String row, String path, String key,
            String value) throws Exception {
        SmartRefreshLayout layout = root.findViewById(R.id.refreshLayout);
        AppHarness.await(() -> AppHarness.texts(layout).contains(row));
        // startLoadMore and mState are private members of the refresh layout. They are opened by
        // reflection so the helper can pull for the next page without a touch gesture.
        Method pull = SmartRefreshLayout.class.getDeclaredMethod("startLoadMore");
        Field state = SmartRefreshLayout.class.getDeclaredField("mState");
        pull.setAccessible(true);
        state.setAccessible(true);
        // The refusal is queued before the first pull, so the next page asked for is refused.
        respond(backend, path, "{'errcode':500,'errmsg':'查询失败'}");
        // Three waits for the state field to read 0, with two pulls between them. The first pull
        // gets the refusal, the second asks again, and the last wait lets that second request
        // finish before the pages are read.
        for (int i = 0; i < 3; i++) {
            AppHarness.await(() -> {
                try {
                    return state.getInt(layout) == 0;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            if (i < 2) {
                pull.invoke(layout);
            }
        }
        // Only forms whose key holds value count, so requests from the screen's lists for another
        // key value are left out.
        return AppHarness.forms(backend, path).stream().filter(f -> value.equals(f.get(key))).map(f -> f.get("page"))
                .collect(Collectors.toList());
    }

    @Test
    public void personalCentreShowsAccountMoneyAndCommission() throws Exception {
        Activity a = open(backend);
        // 余额 and 金币 come from USER through logIn; the other figures come from the api/userinfo
        // answer.
        shows(a, "\"" + ACCOUNT + "\"", "余额：¥12.5", "金币：¥300", "\"66.60\"", "¥1.10", "¥22.00", "已维护");
    }

    /**
     * today and lastday hold the two days the report switches between; the all and lastmonth
     * totals stay the same on both.
     */
    private static final String INCOME = "{'errcode':200,'data':{'all_ygsr':'500.00','all_jssr':'400.00','lastmonth_ygsr':'45.00',"
            + "'today':{'js_ygsr':'1.50','js_num':'3','cj_ygsr':'2.50'},'lastday':{'js_ygsr':'7.50','js_num':'9','cj_ygsr':'8.50'}}}";

    @Test
    public void aRefreshAnsweredWithoutAdsHidesTheirList() throws Exception {
        Activity a = open(backend);
        respond(backend, "need4/ucenterad", "{'errcode':0,'data':null}");
        // Requests before this count belong to the first load, so only a later ucenterad request
        // counts as the refresh.
        long asked = backend.getRequests().size();
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        AppHarness.await(() -> backend.getRequests().stream().skip(asked).anyMatch(r -> r.getPath().endsWith("need4/ucenterad")));
        // An answer with null data hides the ad list.
        AppHarness.await(() -> a.findViewById(R.id.adListView).getVisibility() == View.GONE);
    }

    @Test
    public void salesIncomeReportShowsTotalsAndSwitchesDays() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.lookReportForm);
        respond(backend, "api/incomeinfo", INCOME);
        Activity a = follow(home, CommoditySalesRevenueActivity.class);
        awaitShown(a, "¥ 500.00");
        shows(a, "商品销售收入", "¥ 400.00", "¥ 45.00", "¥ 1.50", "¥ 2.50");
        // js_num is shown without ¥ in tv_fukuanbishu: 3 for today and 9 for yesterday.
        assertEquals("3", ((TextView) a.findViewById(R.id.tv_fukuanbishu)).getText().toString());
        tap(a, R.id.yesterdayTextView);
        // The yesterday tab shows lastday's js_ygsr 7.50 and cj_ygsr 8.50.
        shows(a, "¥ 7.50", "¥ 8.50");
        assertEquals("9", ((TextView) a.findViewById(R.id.tv_fukuanbishu)).getText().toString());
        tap(a, R.id.ruleTextView);
        web(a, "收入规则说明", HOST + "taoshop/web/type/rule");
    }

    @Test
    public void orderDetailsListFriendsOrdersByLevel() throws Exception {
        logIn();
        respond(backend, "api/incomeinfo", INCOME);
        Activity report = Robolectric.buildActivity(CommoditySalesRevenueActivity.class).setup().get();
        tap(report, R.id.orderDetailLayout);
        respond(backend, "api/getlistdetail", "{'errcode':200,'data':[{'title':'保温杯','balance':'39.00','return_balance':'2.00','img':'',"
                + "'created':'1700000000'}]}");
        Activity a = follow(report, OrderDetailActivity.class);
        awaitShown(a, "保温杯");
        shows(a, "订单明细", "A级好友", "B级好友", "个人", "¥ 39.00", "赚 ¥ 2.00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)));
        // The first page asks for the A-level list, type=a.
        assertTrue(sentAny(backend, "api/getlistdetail", "type=a"));
    }

    @Test
    public void aRefusedNextPageOfOrdersIsAskedForAgain() throws Exception {
        logIn();
        respond(backend, "api/getlistdetail", "{'errcode':200,'data':[{'title':'保温杯'}]}");
        Activity a = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        assertEquals(Arrays.asList("1", "2", "2"),
                pagesAfterARefusal(backend, a.getWindow().getDecorView(), "保温杯", "api/getlistdetail", "type", "a"));
    }

    @Test
    public void rowsOpenTheirWebPages() throws Exception {
        Activity a = open(backend);
        tap(a, R.id.voucherCenterLayout);
        web(a, "充值中心", HOST + "pay/client/u/" + ACCOUNT + "/aid/shoppackage");
        tap(a, R.id.localOrderLayout);
        // The sign is the lowercase hex MD5 of "shoppackage,13800000000,shopmanagerkey". %032x
        // pads it to 32 digits, keeping leading zeros that BigInteger would drop.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("shoppackage," + ACCOUNT + ",shopmanagerkey").getBytes("UTF-8"))));
        web(a, "本地订单", HOST + "sync/personInfo/aid/shoppackage/username/" + ACCOUNT + "/sign/" + sign);
        tap(a, R.id.noviceTutorialLayout);
        web(a, "新手教程", HOST + "need8/course/username/" + ACCOUNT + "/appid/shopagent");
    }

    @Test
    public void taobaoOrdersOpenInTaobaoOrInTheWebView() throws Exception {
        Activity a = open(backend);
        tap(a, R.id.taoBaoOrderLayout);
        // Without the store app installed, the orders open in the web view.
        web(a, "淘宝订单", "https://h5.m.taobao.com/mlapp/olist.html");
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        // Once the package is registered, the same tap opens a VIEW intent in the store app's own
        // scheme, on the same host and path.
        shadowOf(a.getPackageManager()).installPackage(taobao);
        tap(a, R.id.taoBaoOrderLayout);
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(Uri.parse("taobao://h5.m.taobao.com/mlapp/olist.html"), app.getData());
    }

    @Test
    public void rowsOpenFeedbackCouponsAndCouponRecords() throws Exception {
        Activity a = open(backend);
        tap(a, R.id.feedBackLayout);
        shows(follow(a, FeedBackActivity.class), "意见反馈");
        tap(a, R.id.localCouponLayout);
        shows(follow(a, MyCouponActivity.class), "我的优惠券");
        tap(a, R.id.couponsRecordLayout);
        shows(follow(a, OrderActivity.class), "优惠券记录");
    }

    @Test
    public void customerServiceCallsAndCopies() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.contactCustomerServiceLayout);
        respond(backend, "need4/customerservice", "{'errcode':0,'data':{'customer_service_phone':'4001234567',"
                + "'customer_service_wechat':'shopwx','customer_service_qq':'10001'}}");
        Activity a = follow(home, CustomerServiceActivity.class);
        awaitShown(a, "微信号：shopwx");
        shows(a, "4001234567", "QQ号：10001");
        tap(a, R.id.callPhoneBtn);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
        // Each copy overwrites the clipboard, so each check reads it right after its own tap.
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        tap(a, R.id.weChatCopyBtn);
        assertEquals("shopwx", String.valueOf(clipboard.getText()));
        assertEquals("复制成功", toast());
        tap(a, R.id.qqCopyBtn);
        assertEquals("10001", String.valueOf(clipboard.getText()));
    }

    @Test
    public void refusedContactsLeaveEveryButtonWithItsToast() throws Exception {
        logIn();
        respond(backend, "need4/customerservice", "{'errcode':1,'errmsg':'暂无客服'}");
        Activity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        awaitToast("暂无客服");
        // With no contacts, each button refuses by toast, and no screen is started, the dialer
        // included.
        tap(a, R.id.callPhoneBtn);
        assertEquals("电话号码不能为空", toast());
        tap(a, R.id.weChatCopyBtn);
        assertEquals("微信号码不能为空", toast());
        tap(a, R.id.qqCopyBtn);
        assertEquals("QQ号码不能为空", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
