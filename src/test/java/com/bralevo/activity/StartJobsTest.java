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
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.beltara.activity.PersonalCenterActivity;
import com.bralavik.activity.TaoZheShopActivity;
import com.fennetia.activity.ExchangeZonesActivity;
import com.galnero.activity.ShopActivity;
import com.member.activity.MemberActivity;

import java.security.Permission;

import okhttp3.mockwebserver.RecordedRequest;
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
import org.robolectric.shadows.ShadowTabHost;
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

    /** What the agree button leaves behind: the agreement dialog is not shown again. */
    private void agreed() {
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstShow", false).commit();
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String body(RecordedRequest request) {
        return request.getBody().clone().readUtf8();
    }

    private RecordedRequest request(String path) {
        for (RecordedRequest r : backend.getRequests()) {
            if (r.getPath().equals("/" + path)) {
                return r;
            }
        }
        return null;
    }

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void enter(LoginActivity login, boolean ticked, String number) {
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(ticked);
        ((EditText) login.findViewById(R.id.editname)).setText(number);
        login.findViewById(R.id.bt_login).performClick();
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

    /** S1: the agreement's two links open their pages in the in-app browser; 不同意 closes the app. */
    @Test
    public void agreementLinksAndDisagree() {
        SplashActivity splash = launch();
        TextView content = dialog().findViewById(R.id.agreeContent);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] names = {"《用户使用协议》", "《隐私权政策》"};
        String[] types = {"login", "private"};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = text.getSpanStart(links[0]) < text.getSpanStart(links[1]) ? links[i] : links[1 - i];
            assertEquals(names[i], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals("com.webview.activity.WebViewActivity", className(page));
            assertEquals("http://127.0.0.1:8089/wap/rule/aid/shopagent/type/" + types[i], page.getStringExtra("url"));
        }
        click(dialog().getWindow().getDecorView(), "不同意");
        assertTrue(splash.isFinishing());
        assertTrue(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstShow", true));
    }

    /** S2: without the permissions the prompt shows; 不再提醒 goes on and is remembered. */
    @Test
    public void permissionPromptDontRemind() {
        agreed();
        SplashActivity splash = launch();
        View prompt = dialog().getWindow().getDecorView();
        assertNotNull(AppHarness.findByText(prompt, "权限申请"));
        click(prompt, "不再提醒");
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(splash)));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "remindOpenSplashPermission", true));
        assertNotNull(request("apisc/clientVersion"));
    }

    /** S3: the ad cached by the last launch is shown and its tap opens the link; this launch caches the next. */
    @Test
    public void splashAdvertisement() throws Exception {
        agreed();
        grantStartPermissions();
        UserDataCache.getSingle().setAdImageUrl("http://127.0.0.1:8089/ad1.png,http://127.0.0.1:8089/promo1");
        AppHarness.respond(backend, "apisc/loadadsimg", "{\"errcode\":0,\"data\":{\"adsimg\":\"http://127.0.0.1:8089/ad2.png\",\"adsimg_url\":\"http://127.0.0.1:8089/promo2\"}}");
        SplashActivity splash = launch();
        splash.findViewById(R.id.iv_welcome).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.webview.activity.WebViewActivity", className(page));
        assertEquals("http://127.0.0.1:8089/promo1", page.getStringExtra("url"));
        AppHarness.await(() -> UserDataCache.getSingle().getAdImageUrl().endsWith("promo2"));
        assertEquals("http://127.0.0.1:8089/ad2.png,http://127.0.0.1:8089/promo2", UserDataCache.getSingle().getAdImageUrl());
    }

    /** S4: a forced update shows the prompt with the server's message and keeps the user on the splash. */
    @Test
    public void forcedUpdate() throws Exception {
        agreed();
        grantStartPermissions();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.respond(backend, "apisc/clientVersion", "{\"errcode\":0,\"version\":99,\"forced\":\"1\",\"msg\":\"修复了登录问题\",\"url\":\"http://127.0.0.1:8089/app.apk\"}");
        SplashActivity splash = launch();
        AppHarness.await(() -> dialog() instanceof AlertDialog);
        View prompt = dialog().getWindow().getDecorView();
        assertNotNull(AppHarness.findByText(prompt, "修复了登录问题"));
        assertNotNull(AppHarness.findByText(prompt, "立即更新"));
        assertNull(AppHarness.findByText(prompt, "以后再说"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(request("apisc/loadadsimg"));
    }

    /** S5: a mobile number logs in through loginStep1, register and getconfig, and the main screen opens. */
    @Test
    public void loginWithMobileNumber() throws Exception {
        AppHarness.respond(backend, "apisc/loginStep1", USER);
        AppHarness.respond(backend, "api/register", "{\"errcode\":200,\"errmsg\":\"\",\"data\":{}}");
        AppHarness.respond(backend, "api/getconfig", "{\"errcode\":200,\"errmsg\":\"\",\"data\":{\"token\":\"tk42\",\"app_config\":{\"led\":\"欢迎光临\"}}}");
        LoginActivity login = loginScreen();
        enter(login, true, "13800138000");
        assertEquals(MainActivity.class.getName(), className(awaitStarted(login)));
        assertTrue(body(request("apisc/loginStep1")).contains("mode=0"));
        assertTrue(body(request("api/register")).contains("n_username=13800138000"));
        assertTrue(body(request("api/getconfig")).contains("n_username=13800138000"));
        assertEquals("13800138000", UserDataCache.getSingle().getAccount());
        assertEquals("tk42", PreferenceUtils.getPrefString(app, "token", ""));
        assertEquals("欢迎光临", PreferenceUtils.getPrefString(app, "led", ""));
        assertTrue(login.isFinishing());
    }

    /** S6: with an account cached, the start goes straight to the main screen. */
    @Test
    public void openAlreadyLoggedIn() {
        agreed();
        grantStartPermissions();
        loggedIn();
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), className(awaitStarted(splash)));
        assertNull(request("apisc/loginStep1"));
    }

    /** S7: loginStep1's errcode 2 opens the phone verification with the server's fields. */
    @Test
    public void phoneVerification() throws Exception {
        AppHarness.respond(backend, "apisc/loginStep1", "{\"errcode\":2,\"errmsg\":\"请验证手机号\",\"type\":\"sms\",\"setp\":\"1\"}");
        LoginActivity login = loginScreen();
        enter(login, true, "13800138000");
        Intent validate = awaitStarted(login);
        assertEquals(ValidateActivity.class.getName(), className(validate));
        assertEquals("13800138000", validate.getStringExtra("number"));
        assertEquals("sms", validate.getStringExtra("type"));
        assertEquals("1", validate.getStringExtra("setp"));
        assertEquals("请验证手机号", validate.getStringExtra("prompt"));
        assertEquals("请验证手机号", ShadowToast.getTextOfLatestToast());
        assertNull(request("api/register"));
        assertNotNull(Robolectric.buildActivity(ValidateActivity.class, validate).setup().get());
    }

    /** S8: 注册 opens the register screen. */
    @Test
    public void register() {
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "注册");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), className(next));
        assertNotNull(Robolectric.buildActivity(RegisterActivity.class, next).setup().get());
    }

    /** S9: logging out in the personal centre forgets the account and opens the login screen alone. */
    @Test
    public void logOut() {
        loggedIn();
        PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        me.findViewById(R.id.logOutBtn).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), className(next));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("", UserDataCache.getSingle().getAccount());
        assertTrue(me.isFinishing());
    }

    /** S10: on the login screen the first Back only warns; a second one at once closes the app. */
    @Test
    public void backTwiceLeaves() {
        LoginActivity login = loginScreen();
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(login.isFinishing());
    }

    /** M1: each bottom tab shows its screen, marks itself in the main colour and refreshes the user data. */
    @Test
    public void switchTabs() throws Exception {
        loggedIn();
        AppHarness.respond(backend, "apisc/querydata", USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTabHost host = shadowOf(main.getTabHost());
        assertEquals(TaoZheShopActivity.class.getName(), className(shadowOf(host.getCurrentTabSpec()).getContentAsIntent()));
        int[] tabs = {R.id.bottomLayoutOne, R.id.bottomLayoutTwo, R.id.bottomLayoutThree, R.id.bottomLayoutFour, R.id.bottomLayoutFive};
        int[] titles = {R.id.bottomTitleOne, R.id.bottomTitleTwo, R.id.bottomTitleThree, R.id.bottomTitleFour, R.id.bottomTitleFive};
        Class<?>[] screens = {ExchangeZonesActivity.class, MemberActivity.class, ShopActivity.class, TaoZheShopActivity.class, PersonalCenterActivity.class};
        int mainColor = main.getResources().getColor(R.color.main_color);
        Intent[] shown = new Intent[5];
        for (int i = 0; i < 5; i++) {
            main.findViewById(tabs[i]).performClick();
            shown[i] = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), className(shown[i]));
            for (int j = 0; j < 5; j++) {
                int color = ((TextView) main.findViewById(titles[j])).getCurrentTextColor();
                assertEquals("tab " + j + " after tapping " + i, j == i, color == mainColor);
            }
            int taps = i + 1;
            AppHarness.await(() -> count("apisc/querydata") == taps);
        }
        for (int i = 0; i < 5; i++) {
            assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), shown[i]).setup().get());
        }
    }

    /** M1 after a restart: the user data is read from the cache, and a tap refreshes it with its data version. */
    @Test
    public void tabTapAfterRestart() throws Exception {
        loggedIn();
        UserDataCache.getSingle().userInfo = null;
        AppHarness.respond(backend, "apisc/querydata", USER.replace("12.50", "20.00"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomLayoutOne).performClick();
        AppHarness.await(() -> "20.00".equals(UserDataCache.getSingle().getUserInfo().balance));
        assertTrue(body(request("apisc/querydata")).contains("dataver=5"));
    }

    /** S7 from the tab refresh: querydata's errcode 2 opens the phone verification too. */
    @Test
    public void refreshAsksVerification() throws Exception {
        loggedIn();
        AppHarness.respond(backend, "apisc/querydata", "{\"errcode\":2,\"errmsg\":\"请重新验证\",\"type\":\"sms\",\"setp\":\"2\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomLayoutThree).performClick();
        Intent validate = awaitStarted(main);
        assertEquals(ValidateActivity.class.getName(), className(validate));
        assertEquals("13800138000", validate.getStringExtra("number"));
        assertEquals("2", validate.getStringExtra("setp"));
        assertEquals("请重新验证", ShadowToast.getTextOfLatestToast());
    }

    private int count(String path) {
        int n = 0;
        for (RecordedRequest r : backend.getRequests()) {
            if (r.getPath().equals("/" + path)) {
                n++;
            }
        }
        return n;
    }
}
