/*
 * Robolectric tests for the merchant and agent side, run against a local mock backend that each
 * test programs through AppHarness.respond. One login screen serves two roles: merchant login
 * leads to the sales dashboard, agent login to the agent dashboard. The dashboard helper seeds a
 * merchant login in UserDataCache and waits for the figures to load. Each test then opens one
 * entry point: web admin, withdrawal, image upload, news post, order details, top-up or coupons.
 * It builds the started Intent into its screen and checks toasts, the next Intent and the form
 * fields the backend received.
 */
package com.bralevo.activity.manager;

import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.wongxd.me.AtyGoodSales;
import com.photoselector.ui.PhotoSelectorActivity;
import com.ralbevex.activity.MerchantWithdrawalActivity;
import com.webview.activity.WebViewActivity;
import com.welterex.activity.AgentManagementActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The merchant side, from the merchant/agent login on. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * Created before each test and stopped after it, so every test sees only its own recorded
     * requests.
     */
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        // Runs before any screen is built, so their requests reach this backend.
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Registers the reply the backend gives to requests on path.
     */
    private void respond(String path, String json) throws Exception {
        AppHarness.respond(backend, path, json);
    }

    /**
     * What the requests to path carried in form field name; an empty list means the request was
     * never sent.
     */
    private List<String> sentAll(String path, String name) {
        return AppHarness.sent(backend, path, name);
    }

    /**
     * A single form value sent to path under name, the one the tests read after one request.
     */
    private String sent(String path, String name) {
        return AppHarness.lastSent(backend, path, name);
    }

    /**
     * The Intent the activity started next, via AppHarness.
     */
    private static Intent next(Activity activity) {
        return AppHarness.started(activity);
    }

    private static String nextClass(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    /**
     * Fills both fields without pressing a button, so each test picks the merchant or the agent
     * login itself.
     */
    private static Activity login(String account, String password) {
        Activity a = Robolectric.buildActivity(ManagerStoreLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.userNameText)).setText(account);
        ((EditText) a.findViewById(R.id.userPassWordText)).setText(password);
        return a;
    }

    /** The merchant login as ManagerStoreLoginActivity stores it. */
    private static void merchantLoggedIn() {
        // The merchant id 7 is what later requests send as mz_id; 12.50 is the balance the
        // dashboard shows.
        BusinessLoginInfo info = new BusinessLoginInfo();
        info.id = "7";
        info.balance = "12.50";
        UserDataCache.getSingle().setBusinessLoginInfo(info);
        UserDataCache.getSingle().setMzAccount("shop1");
        UserDataCache.getSingle().setMzPassword("pw1");
    }

    /**
     * Seeds a merchant login and answers both requests the dashboard sends on start.
     */
    private Activity dashboard() throws Exception {
        merchantLoggedIn();
        // The figures arrive as numbers and are shown with one decimal place: 1.5 as "￥ 1.5", 20
        // as "￥ 20.0" and 300 as "￥ 300.0".
        respond("api/getmzbrief", "{'errcode':200,'data':{'today_ygsr':1.5,'month_ygsr':20,'all_ygsr':300}}");
        respond("api/mzinfo", "{'errcode':200,'data':{'balance':'88.80','uc_url':'http://127.0.0.1:8089/uc'}}");
        Activity a = Robolectric.buildActivity(SailsManagerActivity.class).setup().get();
        // Waits for both replies to be shown, so callers see a fully loaded dashboard.
        AppHarness.await(() -> shown(a).contains("可提现佣金：¥88.80") && shown(a).contains("￥ 300.0"));
        return a;
    }

    /**
     * Writes a real 200×100 JPEG to a temp file, so the picked image can be read and encoded for
     * upload.
     */
    private static File jpeg() throws Exception {
        // The temp file gives the gallery result a file Uri that can be resolved.
        File file = File.createTempFile("pick", ".jpg");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Runs the picker that the caller started: the device's gallery answers the picker's pick with resultCode and
     * gallery, then the picker's own result goes back to the caller, as the platform would hand it.
     */
    private static void pick(Activity caller, ShadowActivity.IntentForResult started, Class<? extends Activity> picker,
                             int resultCode, Intent gallery) {
        // The picker is built from the caller's own Intent, as the platform would start it.
        Activity p = Robolectric.buildActivity(picker, started.intent).setup().get();
        // The picker in turn asks the device's gallery for content.
        Intent ask = shadowOf(p).getNextStartedActivityForResult().intent;
        // Checks the gallery request: GET_CONTENT limited to images.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", ask.getAction() + " " + ask.getType());
        // The gallery's answer goes to the picker; a null Intent with RESULT_CANCELED models
        // backing out.
        shadowOf(p).receiveResult(ask, resultCode, gallery);
        // The picker must finish once it has an answer, or its result would never reach the
        // caller.
        assertTrue(p.isFinishing());
        // The picker's result code and Intent are forwarded to the caller under the caller's
        // original request.
        shadowOf(caller).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void merchantLoginOpensTheDashboard() throws Exception {
        // Merchant success is errcode 0, while the agent login below expects 200.
        respond("apisc/agentlogin", "{'errcode':0,'data':{'id':'7','balance':'12.50'}}");
        Activity a = login("shop1", "pw1");
        // The merchant button posts the account as agentname.
        a.findViewById(R.id.businessLoginBtn).performClick();

        // A successful login opens the sales dashboard at once and finishes the login screen.
        assertEquals(SailsManagerActivity.class.getName(), nextClass(a));
        assertEquals("shop1", sent("apisc/agentlogin", "agentname"));
        assertEquals("shop1", UserDataCache.getSingle().getMzAccount());
        assertEquals("7", UserDataCache.getSingle().getBusinessLoginInfo().id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void incompleteFormOrRefusedLoginStaysWithAToast() throws Exception {
        // A password of one blank counts as missing, just like an empty field.
        Activity a = login("shop1", " ");
        a.findViewById(R.id.businessLoginBtn).performClick();
        // The incomplete form is stopped before any request is sent.
        assertEquals("请将账号密码补全...", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRequests().isEmpty());

        // errcode 1 refuses the login, and the server's errmsg is shown.
        respond("apisc/agentlogin", "{'errcode':1,'errmsg':'密码错误'}");
        ((EditText) a.findViewById(R.id.userPassWordText)).setText("bad");
        a.findViewById(R.id.businessLoginBtn).performClick();
        awaitToast("密码错误");
        assertFalse(a.isFinishing());
    }

    @Test
    public void agentLoginOpensTheAgentDashboard() throws Exception {
        // The agent id comes from data.agent_id and is stored in the agent login info.
        respond("api/yhblogin", "{'errcode':200,'data':{'agent_id':'42'}}");
        Activity a = login("agent1", "apw");
        // The agent button posts the account as username, unlike the merchant button.
        a.findViewById(R.id.agentLoginBtn).performClick();

        assertEquals(AgentManagementActivity.class.getName(), nextClass(a));
        assertEquals("agent1", sent("api/yhblogin", "username"));
        // Both the agent info and the account are cached for the agent screens.
        assertEquals("42", UserDataCache.getSingle().getAgentLoginInfo().agent_id);
        assertEquals("agent1", UserDataCache.getSingle().getAgentAccount());
    }

    @Test
    public void emptyFieldShowsItsHintAndRefusalShowsTheMessage() throws Exception {
        // An empty account shows its own hint, not the merchant's generic message.
        Activity a = login("", "apw");
        a.findViewById(R.id.agentLoginBtn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        // errcode 400 refuses the login; the message is the server's.
        respond("api/yhblogin", "{'errcode':400,'errmsg':'账号不存在'}");
        ((EditText) a.findViewById(R.id.userNameText)).setText("nobody");
        a.findViewById(R.id.agentLoginBtn).performClick();
        awaitToast("账号不存在");
        assertFalse(a.isFinishing());
    }

    @Test
    public void dashboardShowsAccountBalanceAndIncome() throws Exception {
        Activity a = dashboard();
        String screen = shown(a);
        // The account comes from the cache, not from a reply.
        assertTrue(screen, screen.contains("商家账号：shop1"));
        assertTrue(screen, screen.contains("余额：12.50元"));
        assertTrue(screen, screen.contains("￥ 1.5") && screen.contains("￥ 20.0"));
        // mzinfo is sent with the cached merchant id and password.
        assertEquals("7", sent("api/mzinfo", "mz_id"));
        assertEquals("pw1", sent("api/mzinfo", "mz_psw"));
    }

    @Test
    public void gridCellAndReturnRecordOpenTheWebAdmin() throws Exception {
        Activity a = dashboard();
        GridView grid = a.findViewById(R.id.sails_manager_gird);
        // The grid fills in asynchronously; eight cells are expected.
        AppHarness.await(() -> grid.getChildCount() == 8);
        // The first cell opens the user-management admin page.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent web = next(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(a.getString(R.string.user_manager), web.getStringExtra("title"));
        // The address is built from the cached account and password, with a trailing sign of 32
        // lowercase hex digits.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches(
                "http://127\\.0\\.0\\.1:8089//sync/mzagentgoto/username/shop1/password/pw1/type/users/sign/[0-9a-f]{32}"));

        // The return-record button opens the uc_url from the mzinfo reply.
        a.findViewById(R.id.returnRecordBtn).performClick();
        // The URL comes from the mzinfo reply, not from a fixed address.
        assertEquals("http://127.0.0.1:8089/uc", next(a).getStringExtra("url"));
    }

    @Test
    public void withdrawMerchantCommissionToAlipay() throws Exception {
        Activity a = dashboard();
        a.findViewById(R.id.tv_withdraw).performClick();
        Intent intent = next(a);
        // The withdrawable balance from mzinfo is passed to the withdrawal screen as an extra.
        assertEquals("88.80", intent.getStringExtra("balance"));

        // The reply's errmsg is shown even on success.
        respond("api/mzcash", "{'errcode':200,'errmsg':'提现申请已提交'}");
        Activity w = Robolectric.buildActivity(MerchantWithdrawalActivity.class, intent).setup().get();
        // The screen shows the passed balance.
        assertTrue(shown(w).contains("¥  88.80"));
        ((EditText) w.findViewById(R.id.input_money)).setText("50");
        ((EditText) w.findViewById(R.id.alipay_account)).setText("a@pay.example");
        ((EditText) w.findViewById(R.id.alipay_name)).setText("张三");
        // A successful request toasts the message and finishes the screen.
        w.findViewById(R.id.now_withdrawal).performClick();
        awaitToast("提现申请已提交");
        assertTrue(w.isFinishing());
        // The request carries the merchant id and the typed amount and Alipay account.
        assertEquals("7", sent("api/mzcash", "mz_id"));
        assertEquals("50", sent("api/mzcash", "balance"));
        assertEquals("a@pay.example", sent("api/mzcash", "alipay_acct"));
    }

    @Test
    public void missingFieldsInOrderAndARefusedWithdrawal() throws Exception {
        merchantLoggedIn();
        // Built directly with the balance extra that the dashboard would pass.
        Activity w = Robolectric.buildActivity(MerchantWithdrawalActivity.class,
                new Intent().putExtra("balance", "88.80")).setup().get();
        // The same button is pressed after each field is filled, to walk through the checks one at
        // a time.
        View now = w.findViewById(R.id.now_withdrawal);
        now.performClick();
        // The checks run in order: amount, Alipay account, real name.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.input_money)).setText("500");
        now.performClick();
        assertEquals("请输入到账支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.alipay_account)).setText("a@pay.example");
        now.performClick();
        assertEquals("请输入真实用户姓名", ShadowToast.getTextOfLatestToast());
        // None of the failed checks sent a request.
        assertTrue(backend.getRequests().isEmpty());

        // The amount of 500 is above the 88.80 balance; no local check stops it, and the server's
        // refusal is what the user sees.
        respond("api/mzcash", "{'errcode':400,'errmsg':'余额不足'}");
        ((EditText) w.findViewById(R.id.alipay_name)).setText("张三");
        // The screen stays open after the refusal.
        now.performClick();
        awaitToast("余额不足");
        assertFalse(w.isFinishing());
    }

    @Test
    public void pickAnImageAndUploadIt() throws Exception {
        Activity dash = dashboard();
        // The image-upload entry opens ManagerUploadActivity.
        dash.findViewById(R.id.sails_img_upload).performClick();
        Intent intent = next(dash);
        assertEquals(ManagerUploadActivity.class.getName(), intent.getComponent().getClassName());

        // Empty values for every slot, so no image is loaded at start.
        respond("need2/getbusinesspic", "{'errcode':0,'data':{'callimg':'','header_ico':'','dial_banner':'','brand_ico':''}}");
        Activity a = Robolectric.buildActivity(ManagerUploadActivity.class, intent).setup().get();
        // The current pictures are fetched for the cached merchant account.
        assertEquals("shop1", sent("need2/getbusinesspic", "mzname"));
        a.findViewById(R.id.select_call).performClick();
        // Choosing an image starts SelectPicActivity for a result.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectPicActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The request code 5 is what routes the picked image to this slot.
        assertEquals(5, pick.requestCode);
        // The gallery answers with the temp JPEG's file Uri.
        pick(a, pick, SelectPicActivity.class, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));

        // The reply's dial_banner is stored in the cached merchant info.
        respond("apisc/uploadagentimgshop", "{'errcode':0,'data':{'dial_banner':'http://127.0.0.1:8089/d.jpg'}}");
        a.findViewById(R.id.manager_upload).performClick();
        awaitToast("图片上传成功");
        // The picked image is sent encoded under dial_ico, so it is far longer than 100
        // characters; untouched slots go as empty strings.
        assertTrue(sent("apisc/uploadagentimgshop", "dial_ico").length() > 100);
        assertEquals("", sent("apisc/uploadagentimgshop", "callimg"));
        // The stored URL comes from the upload reply.
        assertEquals("http://127.0.0.1:8089/d.jpg", UserDataCache.getSingle().getBusinessLoginInfo().dial_banner);
    }

    @Test
    public void backingOutOfThePickerLeavesTheSlotEmpty() throws Exception {
        merchantLoggedIn();
        respond("need2/getbusinesspic", "{'errcode':0,'data':{}}");
        Activity a = Robolectric.buildActivity(ManagerUploadActivity.class).setup().get();
        // Another slot, which the cancelled pick leaves empty.
        a.findViewById(R.id.select_waiting).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled gallery leaves the slot unfilled.
        pick(a, pick, SelectPicActivity.class, Activity.RESULT_CANCELED, null);

        respond("apisc/uploadagentimgshop", "{'errcode':0,'data':{}}");
        a.findViewById(R.id.manager_upload).performClick();
        // The upload still succeeds, with the slot sent empty.
        awaitToast("图片上传成功");
        assertEquals("", sent("apisc/uploadagentimgshop", "callimg"));
    }

    @Test
    public void postANewsItemWithTwoPhotos() throws Exception {
        Activity dash = dashboard();
        dash.findViewById(R.id.sendTrends).performClick();
        Intent intent = next(dash);
        assertEquals(WriteDynamicActivity.class.getName(), intent.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(WriteDynamicActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.gv_photo);
        // Before any pick the grid has one cell, the one that adds photos.
        AppHarness.await(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Two file Uris in one ClipData model a multi-select from the gallery.
        ClipData two = ClipData.newRawUri("", Uri.fromFile(jpeg()));
        two.addItem(new ClipData.Item(Uri.fromFile(jpeg())));
        Intent gallery = new Intent();
        gallery.setClipData(two);
        pick(a, pick, PhotoSelectorActivity.class, Activity.RESULT_OK, gallery);
        // Two photos plus the add cell make three cells.
        AppHarness.await(() -> grid.getChildCount() == 3);

        // The post is made in two requests: mzmoveissued returns a tag, and mzmoveimgsave sends
        // the images under that tag.
        respond("apisc/mzmoveissued", "{'errcode':0,'data':{'tag':'t9'}}");
        respond("apisc/mzmoveimgsave", "{'errcode':0,'data':''}");
        ((EditText) a.findViewById(R.id.editTextMsg)).setText("新品上架");
        AppHarness.findByText(a.getWindow().getDecorView(), "发表").performClick();
        awaitToast("发布成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新品上架", sent("apisc/mzmoveissued", "content"));
        // imgnum counts the photos, "2" here.
        assertEquals("2", sent("apisc/mzmoveissued", "imgnum"));
        assertEquals("t9", sent("apisc/mzmoveimgsave", "tag"));
        // The images are joined by commas; each is an encoded image longer than 100 characters.
        String[] images = sent("apisc/mzmoveimgsave", "uploadimg").split(",");
        assertTrue(images.length == 2 && images[1].length() > 100);
    }

    @Test
    public void refusedPostShowsTheMessage() throws Exception {
        merchantLoggedIn();
        // The first request is refused, so the image request must not follow.
        respond("apisc/mzmoveissued", "{'errcode':1,'errmsg':'内容违规'}");
        Activity a = Robolectric.buildActivity(WriteDynamicActivity.class).setup().get();
        AppHarness.findByText(a.getWindow().getDecorView(), "发表").performClick();
        awaitToast("内容违规");
        assertFalse(a.isFinishing());
        // No image request, since there was no tag to send.
        assertTrue(sentAll("apisc/mzmoveimgsave", "tag").isEmpty());
    }

    @Test
    public void incomeFiguresOpenTheOrderDetailsWithBothTabs() throws Exception {
        Activity dash = dashboard();
        dash.findViewById(R.id.ll_goto_income_detail).performClick();
        Intent intent = next(dash);
        assertEquals(AtyGoodSales.class.getName(), intent.getComponent().getClassName());

        // One order row, shown with its title and amount.
        respond("api/getmzorder", "{'errcode':200,'data':[{'title':'洗车套餐','balance':'5.00','created':'2024-05-01','img':''}]}");
        Activity a = Robolectric.buildActivity(AtyGoodSales.class, intent).setup().get();
        AppHarness.await(() -> shown(a).contains("洗车套餐"));
        assertTrue(shown(a).contains("订单明细") && shown(a).contains("￥ 5.00"));
        // The first tab loads type c for the cached merchant id.
        assertEquals("c", sent("api/getmzorder", "type"));
        assertEquals("7", sent("api/getmzorder", "mz_id"));

        AppHarness.findByText(a.getWindow().getDecorView(), "商家订单").performClick();
        // Switching to the second tab requests type b.
        AppHarness.await(() -> sentAll("api/getmzorder", "type").contains("b"));
    }

    @Test
    public void topUpAndCouponEntriesOpenTheirScreens() throws Exception {
        Activity dash = dashboard();
        // The top-up and coupon entries each open their own screen.
        dash.findViewById(R.id.img_first_top).performClick();
        Intent sky = next(dash);
        assertEquals(SkyRecharActivity.class.getName(), sky.getComponent().getClassName());
        dash.findViewById(R.id.useCoupon).performClick();
        Intent coupon = next(dash);
        assertEquals(ConsumptionCouponActivity.class.getName(), coupon.getComponent().getClassName());

        // Each started Intent is built into its screen, which shows its title.
        Activity s = Robolectric.buildActivity(SkyRecharActivity.class, sky).setup().get();
        assertNotNull(AppHarness.findByText(s.getWindow().getDecorView(), "天空代充"));
        Activity c = Robolectric.buildActivity(ConsumptionCouponActivity.class, coupon).setup().get();
        assertNotNull(AppHarness.findByText(c.getWindow().getDecorView(), "消费券"));
    }
}
