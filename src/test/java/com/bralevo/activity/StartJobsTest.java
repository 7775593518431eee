/*
 * Robolectric tests that drive the app's start and login against a local mock backend, one fresh
 * backend per test. Each test seeds state first: preferences such as the agreement flag, granted
 * permissions, the user cache singleton and canned server responses. It then builds
 * SplashActivity, LoginActivity, MainActivity or a tab screen and checks the Intent it starts
 * next, its toasts and dialogs, and the requests the backend recorded. Asynchronous steps are
 * handled with AppHarness.await polling, or by idling the main looper.
 */
package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.beltara.activity.PersonalCenterActivity;
import com.bralavik.activity.TaoZheShopActivity;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.fennetia.activity.ExchangeZonesActivity;
import com.galnero.activity.ShopActivity;
import com.member.activity.MemberActivity;

import java.security.Permission;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The app's start, the login and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Canned successful user payload: errcode 0, data version 5, balance 12.50 and 30 points. It
     * is the loginStep1 and querydata reply and the cached user in loggedIn; tabTapAfterRestart
     * swaps 12.50 for 20.00 in it to tell a refreshed copy from the cached one.
     */
    private static final String USER = "{\"errcode\":0,\"errmsg\":\"\",\"dataver\":\"5\",\"balance\":\"12.50\",\"point\":\"30\",\"app\":{\"callimg\":\"\"}}";

    /**
     * A fresh backend for each test, stopped in tearDown so the next test's backend starts from an
     * empty request log.
     */
    private ShopBackend backend;
    /**
     * The Robolectric application, used to grant permissions, reach shared preferences and read
     * the package manager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, so that the screens' requests reach this test's
        // backend.
        backend = AppHarness.backend();
        app = RuntimeEnvironment.getApplication();
        // UserDataCache is a process-wide singleton, so clearing it stops a login left by one test
        // from sending another test straight to the main screen.
        UserDataCache.getSingle().clearAll();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so a leftover backend does not carry over to the next test.
        backend.stop();
    }

    private void grantStartPermissions() {
        // These two are the start permissions; with them granted the splash shows no permission
        // prompt, as the tests that leave them out do show it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Logged in as loginStep1 leaves it: the account, the password and the user data. */
    private static void loggedIn() {
        // Stores both the parsed bean and the raw JSON, so code that reads the user back from the
        // stored string finds the same data.
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(USER, UserLoginBean.class), USER);
        UserDataCache.getSingle().setAccount("13800138000");
        UserDataCache.getSingle().setPassword("1");
    }

    /**
     * Robolectric's most recently shown dialog, or null when none has been shown in this test; a
     * dismissed dialog is still returned.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds a view by its visible text anywhere under root and clicks it; the assertion names the
     * missing text instead of failing later with a NullPointerException.
     */
    private static void click(View root, String text) {
        View view = AppHarness.findByText(root, text);
        assertNotNull(text + " not shown", view);
        view.performClick();
    }

    /**
     * Waits for an Intent that may be started asynchronously, for example after a network reply.
     */
    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep what it polled: getNextStartedActivity
        // removes the Intent it returns, so a second call would miss it.
        AppHarness.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What the agree button leaves behind: the agreement dialog is not shown again. */
    private void agreed() {
        // commit writes synchronously, so the flag is stored before launch() reads it and the
        // agreement dialog is skipped.
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstShow", false).commit();
    }

    /**
     * setup() runs create, start and resume, so the splash's start logic has already run when this
     * returns.
     */
    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The body is cloned before it is read: reading a buffer consumes it, and a second call for
     * the same request would otherwise get an empty string.
     */
    private static String body(RecordedRequest request) {
        // Form bodies are url-encoded, so callers search for pairs such as mode=0.
        return request.getBody().clone().readUtf8();
    }

    /**
     * Returns the first recorded request whose path is exactly "/" + path; the query string is
     * part of the path, so a request with parameters in its URL would not match.
     */
    private RecordedRequest request(String path) {
        for (RecordedRequest r : backend.getRequests()) {
            if (r.getPath().equals("/" + path)) {
                return r;
            }
        }
        // null means the screen never sent it; tests assert this to prove a step was skipped.
        return null;
    }

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * ticked sets the agreement checkbox and number fills the phone field; the click then runs the
     * login screen's own checks, so a bad number shows a toast instead of a request.
     */
    private static void enter(LoginActivity login, boolean ticked, String number) {
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(ticked);
        ((EditText) login.findViewById(R.id.editname)).setText(number);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** From the launcher, with the agreement accepted, the app opens its login screen. */
    @Test
    public void startReachesLogin() {
        grantStartPermissions();
        SplashActivity splash = launch();
        // Taps the agree button in the first-launch agreement dialog; the next assertion checks
        // that the tap stored isFirstShow as false.
        click(dialog().getWindow().getDecorView(), "同意");
        assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstShow", true));
        // Login opens after the splash's own asynchronous steps, so the test waits instead of
        // reading the started Intent at once.
        Intent next = awaitStarted(splash);
        assertEquals(LoginActivity.class.getName(), className(next));
        // Builds the started Intent into a real activity, checking that the login screen inflates
        // with its login button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(AppHarness.findByText(login.getWindow().getDecorView(), "登录"));
        // The splash must finish itself, so Back from login does not return to it.
        assertTrue(splash.isFinishing());
    }

    /** The agreement's two links open their pages in the in-app browser; 不同意 closes the app. */
    @Test
    public void agreementLinksAndDisagree() {
        // No agreed() call, so isFirstShow defaults to true and the agreement dialog is shown.
        SplashActivity splash = launch();
        TextView content = dialog().findViewById(R.id.agreeContent);
        Spanned text = (Spanned) content.getText();
        // Only spans of this type react to taps; exactly two are expected.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] names = {"《用户使用协议》", "《隐私权政策》"};
        String[] types = {"login", "private"};
        for (int i = 0; i < 2; i++) {
            // getSpans does not promise text order, so the pair is ordered by span start: i = 0
            // takes the earlier span, whichever array slot holds it, to match names[0].
            ClickableSpan link = text.getSpanStart(links[0]) < text.getSpanStart(links[1]) ? links[i] : links[1 - i];
            assertEquals(names[i], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(content);
            // Opening the page starts no activity inside the dialog, so the splash records it.
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals("com.webview.activity.WebViewActivity", className(page));
            // The type segment, login or private, tells the two rule pages apart.
            assertEquals("http://127.0.0.1:8089/wap/rule/aid/shopagent/type/" + types[i], page.getStringExtra("url"));
        }
        // The dialog is looked up again because a link tap could have replaced the latest dialog.
        click(dialog().getWindow().getDecorView(), "不同意");
        assertTrue(splash.isFinishing());
        // Disagreeing must not store isFirstShow, so the dialog appears again on the next launch.
        assertTrue(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstShow", true));
    }

    /** Without the permissions the prompt shows; 不再提醒 goes on and is remembered. */
    @Test
    public void permissionPromptDontRemind() {
        // The agreement is accepted but no permission is granted, so the permission prompt comes
        // up instead of the agreement.
        agreed();
        SplashActivity splash = launch();
        View prompt = dialog().getWindow().getDecorView();
        assertNotNull(AppHarness.findByText(prompt, "权限申请"));
        // This tap declines the permissions for good; the start still continues to login.
        click(prompt, "不再提醒");
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(splash)));
        // The stored false is what noPromptAfterDontRemind relies on to skip the prompt.
        assertFalse(PreferenceUtils.getPrefBoolean(app, "remindOpenSplashPermission", true));
        // The version check still runs after the prompt is declined.
        assertNotNull(request("apisc/clientVersion"));
    }

    /** The ad cached by the last launch is shown and its tap opens the link; this launch caches the next. */
    @Test
    public void splashAdvertisement() throws Exception {
        agreed();
        grantStartPermissions();
        // The cached ad is "image,link", joined by a comma; this is the previous launch's value,
        // which this launch shows.
        UserDataCache.getSingle().setAdImageUrl("http://127.0.0.1:8089/ad1.png,http://127.0.0.1:8089/promo1");
        // The server's next ad, which this launch caches in the same "image,link" shape for the
        // next launch.
        AppHarness.respond(backend, "apisc/loadadsimg", "{\"errcode\":0,\"data\":{\"adsimg\":\"http://127.0.0.1:8089/ad2.png\",\"adsimg_url\":\"http://127.0.0.1:8089/promo2\"}}");
        SplashActivity splash = launch();
        // The tap opens the cached link, promo1, and not the one just fetched, promo2.
        splash.findViewById(R.id.iv_welcome).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.webview.activity.WebViewActivity", className(page));
        assertEquals("http://127.0.0.1:8089/promo1", page.getStringExtra("url"));
        // The fetch is asynchronous; waiting for the promo2 suffix avoids reading the cache before
        // the reply is stored.
        AppHarness.await(() -> UserDataCache.getSingle().getAdImageUrl().endsWith("promo2"));
        assertEquals("http://127.0.0.1:8089/ad2.png,http://127.0.0.1:8089/promo2", UserDataCache.getSingle().getAdImageUrl());
    }

    /** A forced update shows the prompt with the server's message and keeps the user on the splash. */
    @Test
    public void forcedUpdate() throws Exception {
        // Both the agreement and all permissions are set, so the only dialog left to appear is the
        // update prompt.
        agreed();
        grantStartPermissions();
        // Storage permissions are granted so the update prompt shows directly;
        // updateWithoutStorage covers the case without them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.respond(backend, "apisc/clientVersion", "{\"errcode\":0,\"version\":99,\"forced\":\"1\",\"msg\":\"修复了登录问题\",\"url\":\"http://127.0.0.1:8089/app.apk\"}");
        SplashActivity splash = launch();
        // Waits for an AlertDialog, because the server's reply arrives after launch.
        AppHarness.await(() -> dialog() instanceof AlertDialog);
        View prompt = dialog().getWindow().getDecorView();
        assertNotNull(AppHarness.findByText(prompt, "修复了登录问题"));
        assertNotNull(AppHarness.findByText(prompt, "立即更新"));
        // A forced update offers no way to postpone, so the later button must be absent.
        assertNull(AppHarness.findByText(prompt, "以后再说"));
        // Runs every pending main-thread task, so any delayed move to login would have been
        // started before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The ad fetch never starts, so the forced update stops the start sequence before it.
        assertNull(request("apisc/loadadsimg"));
    }

    /** A mobile number logs in through loginStep1, register and getconfig, and the main screen opens. */
    @Test
    public void loginWithMobileNumber() throws Exception {
        // Without the next two responses the flow would stop at register, as loginErrors shows.
        AppHarness.respond(backend, "apisc/loginStep1", USER);
        AppHarness.respond(backend, "api/register", "{\"errcode\":200,\"errmsg\":\"\",\"data\":{}}");
        AppHarness.respond(backend, "api/getconfig", "{\"errcode\":200,\"errmsg\":\"\",\"data\":{\"token\":\"tk42\",\"app_config\":{\"led\":\"欢迎光临\"}}}");
        LoginActivity login = loginScreen();
        // The box is ticked and the number has 11 digits, so every local check passes and the
        // request is sent.
        enter(login, true, "13800138000");
        assertEquals(MainActivity.class.getName(), className(awaitStarted(login)));
        // mode=0 is sent with the mobile-number login.
        assertTrue(body(request("apisc/loginStep1")).contains("mode=0"));
        assertTrue(body(request("api/register")).contains("n_username=13800138000"));
        assertTrue(body(request("api/getconfig")).contains("n_username=13800138000"));
        assertEquals("13800138000", UserDataCache.getSingle().getAccount());
        // The token and the led text come from getconfig's data and app_config and are stored as
        // plain preferences.
        assertEquals("tk42", PreferenceUtils.getPrefString(app, "token", ""));
        assertEquals("欢迎光临", PreferenceUtils.getPrefString(app, "led", ""));
        assertTrue(login.isFinishing());
    }

    /** With an account cached, the start goes straight to the main screen. */
    @Test
    public void openAlreadyLoggedIn() {
        // All preconditions for a silent start: agreement accepted, permissions granted and a
        // cached account.
        agreed();
        grantStartPermissions();
        loggedIn();
        SplashActivity splash = launch();
        // A cached account skips the login screen and opens MainActivity directly.
        assertEquals(MainActivity.class.getName(), className(awaitStarted(splash)));
        // No fresh login request is sent; the cached account is trusted as it stands.
        assertNull(request("apisc/loginStep1"));
    }

    /** loginStep1's errcode 2 opens the phone verification with the server's fields. */
    @Test
    public void phoneVerification() throws Exception {
        // errcode 2 asks for verification; type and setp are passed on to the next screen as they
        // arrive.
        AppHarness.respond(backend, "apisc/loginStep1", "{\"errcode\":2,\"errmsg\":\"请验证手机号\",\"type\":\"sms\",\"setp\":\"1\"}");
        LoginActivity login = loginScreen();
        enter(login, true, "13800138000");
        // The number, type, setp and prompt travel as Intent extras; the errmsg is also shown as a
        // toast.
        Intent validate = awaitStarted(login);
        assertEquals(ValidateActivity.class.getName(), className(validate));
        assertEquals("13800138000", validate.getStringExtra("number"));
        assertEquals("sms", validate.getStringExtra("type"));
        assertEquals("1", validate.getStringExtra("setp"));
        assertEquals("请验证手机号", validate.getStringExtra("prompt"));
        assertEquals("请验证手机号", ShadowToast.getTextOfLatestToast());
        // Verification stops the chain before register is called.
        assertNull(request("api/register"));
        assertNotNull(Robolectric.buildActivity(ValidateActivity.class, validate).setup().get());
    }

    /** 注册 opens the register screen. */
    @Test
    public void register() {
        // Only a click and a started Intent: nothing is sent to the backend.
        LoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), "注册");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), className(next));
        assertNotNull(Robolectric.buildActivity(RegisterActivity.class, next).setup().get());
    }

    /** Logging out in the personal centre forgets the account and opens the login screen alone. */
    @Test
    public void logOut() {
        // The personal centre needs a logged-in user to build, so the cache is seeded first.
        loggedIn();
        PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        me.findViewById(R.id.logOutBtn).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), className(next));
        // The flags are compared exactly: NEW_TASK with CLEAR_TASK puts login alone on the stack,
        // so Back cannot return to the logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The cached account becomes the empty string, not null.
        assertEquals("", UserDataCache.getSingle().getAccount());
        assertTrue(me.isFinishing());
    }

    /** On the login screen the first Back only warns; a second one at once closes the app. */
    @Test
    public void backTwiceLeaves() {
        // A true return from onKeyDown shows the screen consumed the first Back, and the toast
        // warns of exit.
        LoginActivity login = loginScreen();
        // The first press only warns and leaves the screen open; the second must come soon after
        // it.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The current manager is saved so the finally block can restore it for later tests.
        SecurityManager before = System.getSecurityManager();
        // The second Back calls System.exit, which would end the test JVM; this manager turns the
        // exit into a SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so the test runner and the restore below keep
            // working under this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            // Called by System.exit before the JVM stops; throwing keeps the JVM running and
            // carries the status code out.
            @Override
            public void checkExit(int status) {
                // The status goes into the message so the catch can check that the exit code is 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Expected to throw from inside System.exit; if the code returns normally, the next
            // line fails the test.
            login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // AssertionError is not a SecurityException, so it escapes the catch and fails the
            // test.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the saved manager even when an assertion fails.
            System.setSecurityManager(before);
        }
        // The screen finishes before the exit is called.
        assertTrue(login.isFinishing());
    }

    /** Each bottom tab shows its screen, marks itself (pressed icon, main colour) and refreshes the user data. */
    @Test
    public void switchTabs() throws Exception {
        // The tab refresh needs a cached user to send its query.
        loggedIn();
        // Every tab tap sends querydata, so one response serves all five taps.
        AppHarness.respond(backend, "apisc/querydata", USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTabHost host = shadowOf(main.getTabHost());
        // Before any tap the current tab holds TaoZheShopActivity, although its button is the
        // fourth one.
        assertEquals(TaoZheShopActivity.class.getName(), className(shadowOf(host.getCurrentTabSpec()).getContentAsIntent()));
        int[] tabs = {R.id.bottomLayoutOne, R.id.bottomLayoutTwo, R.id.bottomLayoutThree, R.id.bottomLayoutFour, R.id.bottomLayoutFive};
        int[] titles = {R.id.bottomTitleOne, R.id.bottomTitleTwo, R.id.bottomTitleThree, R.id.bottomTitleFour, R.id.bottomTitleFive};
        Class<?>[] screens = {ExchangeZonesActivity.class, MemberActivity.class, ShopActivity.class, TaoZheShopActivity.class, PersonalCenterActivity.class};
        int[] images = {R.id.bottomImageOne, R.id.bottomImageTwo, R.id.bottomImageThree, R.id.bottomImageFour, R.id.bottomImageFive};
        int[] pressed = {R.drawable.phone_press, R.mipmap.brand_checked, R.drawable.main_page_press, R.drawable.tao_zhe_press, R.drawable.personal_center_press};
        // The colour of the selected title; exactly one of the five titles may have it at a time.
        int mainColor = main.getResources().getColor(R.color.main_color);
        Intent[] shown = new Intent[5];
        for (int i = 0; i < 5; i++) {
            main.findViewById(tabs[i]).performClick();
            // The tab's Intent is saved so the screen can be built after the loop.
            shown[i] = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), className(shown[i]));
            for (int j = 0; j < 5; j++) {
                int color = ((TextView) main.findViewById(titles[j])).getCurrentTextColor();
                assertEquals("tab " + j + " after tapping " + i, j == i, color == mainColor);
                // getCreatedFromResId gives the resource the drawable was loaded from, so only the
                // tapped tab may show its pressed icon; for example, after tapping tab 1 only icon
                // 1 equals brand_checked.
                int icon = shadowOf(((ImageView) main.findViewById(images[j])).getDrawable()).getCreatedFromResId();
                assertEquals("icon " + j + " after tapping " + i, j == i, icon == pressed[j]);
            }
            // The lambda needs an effectively final copy of i + 1.
            int taps = i + 1;
            // Every tap sends exactly one refresh: after tapping i = 2 three querydata requests
            // are expected.
            AppHarness.await(() -> count("apisc/querydata") == taps);
        }
        // Each tab's Intent must also build into a working screen.
        for (int i = 0; i < 5; i++) {
            assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), shown[i]).setup().get());
        }
    }

    /** After a restart: the user data is read from the cache, and a tap refreshes it with its data version. */
    @Test
    public void tabTapAfterRestart() throws Exception {
        // Stores the user both parsed and as raw JSON, whose data version is 5.
        loggedIn();
        // Clearing only the parsed copy simulates a restart; the stored raw user JSON is still
        // there to be read back.
        UserDataCache.getSingle().userInfo = null;
        // 20.00 in the reply tells the refreshed copy apart from the cached 12.50.
        AppHarness.respond(backend, "apisc/querydata", USER.replace("12.50", "20.00"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomLayoutOne).performClick();
        // The balance reads 20.00 only after the reply has replaced the user data.
        AppHarness.await(() -> "20.00".equals(UserDataCache.getSingle().getUserInfo().balance));
        // dataver=5 is the version from the stored JSON, which shows that the cached copy was read
        // back after the restart.
        assertTrue(body(request("apisc/querydata")).contains("dataver=5"));
    }

    /** From the tab refresh: querydata's errcode 2 opens the phone verification too. */
    @Test
    public void refreshAsksVerification() throws Exception {
        // Verification from the tab refresh takes the number from the cached account.
        loggedIn();
        AppHarness.respond(backend, "apisc/querydata", "{\"errcode\":2,\"errmsg\":\"请重新验证\",\"type\":\"sms\",\"setp\":\"2\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any tab triggers the refresh; the third one is used here.
        main.findViewById(R.id.bottomLayoutThree).performClick();
        Intent validate = awaitStarted(main);
        assertEquals(ValidateActivity.class.getName(), className(validate));
        assertEquals("13800138000", validate.getStringExtra("number"));
        // setp comes from the querydata reply, here "2".
        assertEquals("2", validate.getStringExtra("setp"));
        assertEquals("请重新验证", ShadowToast.getTextOfLatestToast());
    }

    /** 允许 asks the system; a denial warns and the start goes on, and the prompt will come again. */
    @Test
    public void permissionPromptAllowDenied() {
        // No permissions are granted, so the prompt appears.
        agreed();
        SplashActivity splash = launch();
        click(dialog().getWindow().getDecorView(), "允许");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the request instead of showing the system dialog; the test answers
        // it itself below.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(asked.requestedPermissions));
        // One denied result for each requested permission, in the same order.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Delivers the answer as the platform would, with the same request code.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals("若需准确提供服务，请手动打开权限", ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request as a started Intent, so it is the first
        // Intent returned, before login.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(splash)));
        // A denial leaves the reminder preference true, so the prompt shows again on the next
        // launch.
        assertTrue(PreferenceUtils.getPrefBoolean(app, "remindOpenSplashPermission", false));
    }

    /** After 不再提醒 the start shows no prompt, though the permissions are still missing. */
    @Test
    public void noPromptAfterDontRemind() {
        // The agreement is accepted but no permission is granted, so only the reminder flag can
        // skip the prompt.
        agreed();
        // The same value that 不再提醒 stores in permissionPromptDontRemind.
        PreferenceUtils.setPrefBoolean(app, "remindOpenSplashPermission", false);
        SplashActivity splash = launch();
        // No dialog at all in this test: neither the prompt nor the agreement appeared.
        assertNull(dialog());
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(splash)));
    }

    /** A cached ad without a link is shown but its tap does nothing; a failed fetch keeps it. */
    @Test
    public void adWithoutLink() {
        // Permissions are granted so no prompt covers the splash image.
        agreed();
        grantStartPermissions();
        // A cached value without a comma has no link part.
        UserDataCache.getSingle().setAdImageUrl("http://127.0.0.1:8089/ad1.png");
        SplashActivity splash = launch();
        // This tap starts nothing, so the first Intent the splash starts is login.
        splash.findViewById(R.id.iv_welcome).performClick();
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(splash)));
        // No response is registered for loadadsimg, so the fetch fails and the cache must keep its
        // old value.
        AppHarness.await(() -> request("apisc/loadadsimg") != null);
        // Runs any reply handling left on the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The failed fetch leaves the cached image untouched.
        assertEquals("http://127.0.0.1:8089/ad1.png", UserDataCache.getSingle().getAdImageUrl());
    }

    /** An optional update prompts with 以后再说 and the start goes on; the current version goes on unprompted. */
    @Test
    public void optionalAndNoUpdate() throws Exception {
        // Agreement and start permissions are set, so only the update prompt can show.
        agreed();
        grantStartPermissions();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // forced "0" marks the update as optional; version 3 is the server's latest.
        AppHarness.respond(backend, "apisc/clientVersion", "{\"errcode\":0,\"version\":3,\"forced\":\"0\",\"msg\":\"新增签到\",\"url\":\"http://127.0.0.1:8089/app.apk\"}");
        SplashActivity splash = launch();
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(splash)));
        View prompt = dialog().getWindow().getDecorView();
        assertNotNull(AppHarness.findByText(prompt, "新增签到"));
        // The optional prompt is still showing over login and is dismissed here.
        click(prompt, "以后再说");

        // The installed versionCode now equals the server's version 3, so the second launch must
        // not prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        SplashActivity again = launch();
        assertEquals(LoginActivity.class.getName(), className(awaitStarted(again)));
        // The latest dialog is still the first launch's prompt, now dismissed; a new prompt on
        // this launch would be showing.
        assertFalse(dialog().isShowing());
    }

    /** Refusing the storage permission for a forced update warns and opens the app's settings. */
    @Test
    public void updateWithoutStorage() throws Exception {
        // No storage permission is granted, unlike forcedUpdate.
        agreed();
        grantStartPermissions();
        AppHarness.respond(backend, "apisc/clientVersion", "{\"errcode\":0,\"version\":99,\"forced\":\"1\",\"msg\":\"m\",\"url\":\"http://127.0.0.1:8089/app.apk\"}");
        SplashActivity splash = launch();
        // The first Intent is the storage permission request, which Robolectric records as a
        // started activity.
        Intent ask = awaitStarted(splash);
        // Answers that request through its result Intent, with both storage permissions denied.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // Without storage the forced update cannot go on, so a toast explains and the settings
        // screen opens.
        assertEquals("请打开权限后再使用", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Nothing else starts after the settings screen: the forced update keeps the user off the
        // login screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The checks run in order (agreement, network, number) and nothing is sent; the policy links. */
    @Test
    public void loginChecks() {
        // A fresh login screen, with nothing typed in and the checkbox unset.
        LoginActivity login = loginScreen();
        // The agreement box is unticked, so the agreement toast appears although the number is
        // valid.
        enter(login, false, "13800138000");
        assertEquals("您需要阅读并同意用户协议。", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the number check; the empty number in the next step gets the same toast.
        enter(login, true, "1380013800");
        assertEquals("请输入一个正确的手机号码", ShadowToast.getTextOfLatestToast());
        enter(login, true, "");
        assertEquals("请输入一个正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A null active network means no connection, which makes the network check fail for a
        // valid number.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enter(login, true, "13800138000");
        assertEquals("世界上最遥远的距离就是没有网络", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // only the login's own request: a main tab of an earlier test may still be asking for its categories
        assertTrue(AppHarness.forms(backend, "apisc/loginStep1").isEmpty());

        // The policy text carries URLSpans, unlike the splash dialog's ClickableSpans.
        Spanned policy = (Spanned) ((TextView) login.findViewById(R.id.login_text_policy)).getText();
        // The two links are read as links[0] then links[1]; their URLs use the shoppackage rule
        // pages.
        URLSpan[] links = policy.getSpans(0, policy.length(), URLSpan.class);
        assertEquals("用户协议", policy.subSequence(policy.getSpanStart(links[0]), policy.getSpanEnd(links[0])).toString());
        assertEquals("http://127.0.0.1:8089/wap/rule/aid/shoppackage/type/login", links[0].getURL());
        assertEquals("隐私政策", policy.subSequence(policy.getSpanStart(links[1]), policy.getSpanEnd(links[1])).toString());
        assertEquals("http://127.0.0.1:8089/wap/rule/aid/shoppackage/type/private", links[1].getURL());
    }

    /** An unanswered loginStep1, its error, and register's error each show their message and stop. */
    @Test
    public void loginErrors() throws Exception {
        // No response is registered for loginStep1, so the failed call must show the 服务器内部错误
        // toast.
        LoginActivity login = loginScreen();
        enter(login, true, "13800138000");
        // Each case waits for its own toast, since all three arrive asynchronously.
        AppHarness.await(() -> "服务器内部错误".equals(ShadowToast.getTextOfLatestToast()));

        // errcode 1 refuses the login; the server's errmsg becomes the toast.
        AppHarness.respond(backend, "apisc/loginStep1", "{\"errcode\":1,\"errmsg\":\"账号已停用\"}");
        enter(login, true, "13800138000");
        AppHarness.await(() -> "账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login does not store the account.
        assertEquals("", UserDataCache.getSingle().getAccount());

        AppHarness.respond(backend, "apisc/loginStep1", USER);
        // A success from loginStep1 is followed by a failing register, so the chain stops at the
        // second call.
        AppHarness.respond(backend, "api/register", "{\"errcode\":500,\"errmsg\":\"注册失败\"}");
        enter(login, true, "13800138000");
        AppHarness.await(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        // getconfig is never called after register fails.
        assertNull(request("api/getconfig"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Back on the home tab sends the app to the launcher instead of closing it. */
    @Test
    public void backOnHomeTab() {
        // The home-tab screen needs a cached user to build.
        loggedIn();
        // A launcher is registered so the HOME Intent resolves under Robolectric.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.Home";
        // Without a resolving activity the started Intent would have nowhere to go in the shadow
        // package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Back on this screen starts the home Intent instead of finishing the activity.
        shop.onBackPressed();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        // The screen stays alive, so the app returns to it from the launcher.
        assertFalse(shop.isFinishing());
    }

    /**
     * Counts the requests whose path is exactly "/" + path; switchTabs uses it to check one
     * refresh per tap.
     */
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
