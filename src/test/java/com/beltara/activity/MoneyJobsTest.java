package com.beltara.activity;

import static com.beltara.activity.PersonalCenterJobsTest.ACCOUNT;
import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.logIn;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.AppHarness;
import com.bralevo.R;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import okhttp3.mockwebserver.RecordedRequest;

/** The member's money: withdraw to Alipay (W1), bind Alipay (W2), account details (W3). */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    private static final String ALIPAY = "{\"errcode\":200,\"data\":{\"alipay_acct\":\"a@pay.example\",\"alipay_name\":\"张三\"}}";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The form field name of the latest request to path, waiting for it. */
    private String sent(String path, String name) throws Exception {
        AppHarness.await(() -> find(path) != null);
        for (String pair : find(path).getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
            }
        }
        return null;
    }

    private RecordedRequest find(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : backend.getRequests()) {
            if (r.getRequestUrl().encodedPath().endsWith("/" + path)) {
                found = r;
            }
        }
        return found;
    }

    /** Whether a request to path carried the form field pair (e.g. "type=all"). */
    private boolean sentAny(String path, String pair) {
        return backend.getRequests().stream().anyMatch(r -> r.getRequestUrl().encodedPath().endsWith("/" + path)
                && ("&" + r.getBody().clone().readUtf8() + "&").contains("&" + pair + "&"));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The withdraw screen as the personal centre's 提现 opens it. */
    private Activity withdraw() throws Exception {
        Activity home = PersonalCenterJobsTest.open(backend);
        home.findViewById(R.id.withdrawsBtn).performClick();
        Intent intent = next(home, WithdrawActivity.class);
        assertEquals("66.60", intent.getStringExtra("balance"));
        AppHarness.respond(backend, "api/getalipay", ALIPAY);
        Activity a = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        AppHarness.await(() -> shown(a).contains("支付宝  a@pay.example(张三)"));
        return a;
    }

    @Test
    public void w1_withdrawTheWholeBalanceToAlipay() throws Exception {
        Activity a = withdraw();
        assertTrue(shown(a).contains("¥ 66.60"));
        a.findViewById(R.id.allWithdrawText).performClick();
        assertEquals("66.60", ((EditText) a.findViewById(R.id.inputMoneyView)).getText().toString());

        AppHarness.respond(backend, "api/getcash", "{\"errcode\":200,\"errmsg\":\"提现申请已提交\"}");
        a.findViewById(R.id.withdrawTextView).performClick();
        awaitToast("提现申请已提交");
        assertTrue(a.isFinishing());
        assertEquals("66.60", sent("api/getcash", "balance"));
        assertEquals("fy", sent("api/getcash", "type"));
    }

    @Test
    public void w1_emptyTooLargeOrWrongAmountsAndARefusal() throws Exception {
        Activity a = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra("balance", "66.60").putExtra("type", "fy")).setup().get();
        a.findViewById(R.id.withdrawTextView).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputMoneyView, "66.61");
        a.findViewById(R.id.withdrawTextView).performClick();
        assertEquals("提现金额大于余额！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(a, R.id.inputMoneyView, "abc");
        a.findViewById(R.id.withdrawTextView).performClick();
        AppHarness.await(() -> true);
        assertEquals(null, find("api/getcash"));
        assertEquals(0, ShadowToast.shownToastCount());

        AppHarness.respond(backend, "api/getcash", "{\"errcode\":400,\"errmsg\":\"今日已提现\"}");
        type(a, R.id.inputMoneyView, "10");
        a.findViewById(R.id.withdrawTextView).performClick();
        awaitToast("今日已提现");
        assertFalse(a.isFinishing());
    }

    @Test
    public void w2_bindAlipayWithAnSmsCode() throws Exception {
        Activity w = withdraw();
        w.findViewById(R.id.bindAliPayLayout).performClick();
        Intent intent = next(w, BindAliPayActivity.class);
        Activity a = Robolectric.buildActivity(BindAliPayActivity.class, intent).setup().get();
        AppHarness.await(() -> "张三".equals(((EditText) a.findViewById(R.id.inputNameView)).getText().toString()));
        assertEquals("a@pay.example", ((EditText) a.findViewById(R.id.inputAliPayAccount)).getText().toString());
        assertTrue(shown(a).contains("绑定支付宝") && shown(a).contains(ACCOUNT));

        AppHarness.respond(backend, "api/getverifycode", "{\"errcode\":200,\"errmsg\":\"验证码已发送\",\"data\":{\"tagid\":\"t77\"}}");
        a.findViewById(R.id.getCodeText).performClick();
        awaitToast("验证码已发送");
        assertEquals(ACCOUNT, sent("api/getverifycode", "mobile"));
        assertEquals("bindalipay", sent("api/getverifycode", "purpose"));
        assertTrue(((TextView) a.findViewById(R.id.getCodeText)).getText().toString().endsWith("秒后重新获取"));

        type(a, R.id.inputAliPayAccount, "b@pay.example");
        type(a, R.id.inputCodeView, "1234");
        AppHarness.respond(backend, "api/bindalipay", "{\"errcode\":200,\"errmsg\":\"绑定成功\"}");
        a.findViewById(R.id.confirmTextView).performClick();
        AppHarness.await(a::isFinishing);
        assertEquals("b@pay.example", sent("api/bindalipay", "alipay_acct"));
        assertEquals("张三", sent("api/bindalipay", "name"));
        assertEquals("1234", sent("api/bindalipay", "code"));
        assertEquals("t77", sent("api/bindalipay", "tagid"));
    }

    @Test
    public void w2_fieldsCheckedInOrderAndRefusalsShown() throws Exception {
        logIn();
        AppHarness.respond(backend, "api/getalipay", "{\"errcode\":404,\"errmsg\":\"未绑定支付宝\"}");
        Activity a = Robolectric.buildActivity(BindAliPayActivity.class).setup().get();
        awaitToast("未绑定支付宝");
        a.findViewById(R.id.confirmTextView).performClick();
        assertEquals("请输入支付宝姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputNameView, "张三");
        a.findViewById(R.id.confirmTextView).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputAliPayAccount, "a@pay.example");
        a.findViewById(R.id.confirmTextView).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, find("api/bindalipay"));

        AppHarness.respond(backend, "api/getverifycode", "{\"errcode\":429,\"errmsg\":\"请稍后再试\"}");
        a.findViewById(R.id.getCodeText).performClick();
        awaitToast("请稍后再试");
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.getCodeText)).getText().toString());

        AppHarness.respond(backend, "api/bindalipay", "{\"errcode\":400,\"errmsg\":\"验证码错误\"}");
        type(a, R.id.inputCodeView, "0000");
        a.findViewById(R.id.confirmTextView).performClick();
        awaitToast("验证码错误");
        assertFalse(a.isFinishing());
        assertEquals("", sent("api/bindalipay", "tagid"));
    }

    @Test
    public void w3_accountDetailsListEntriesByType() throws Exception {
        Activity w = withdraw();
        w.findViewById(R.id.accountDetailLayout).performClick();
        Intent intent = next(w, AccountDetailActivity.class);

        AppHarness.respond(backend, "api/getcashlist", "{\"errcode\":200,\"data\":[{\"balance\":\"+5.00\",\"created\":\"2024-05-01\","
                + "\"type\":\"1\",\"type_msg\":\"佣金收入\"},{\"balance\":\"-20.00\",\"created\":\"2024-05-02\",\"type\":\"3\",\"type_msg\":\"提现\"}]}");
        Activity a = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        AppHarness.await(() -> shown(a).contains("2024-05-01  佣金收入"));
        String screen = shown(a);
        assertTrue(screen, screen.contains("账户明细") && screen.contains("+5.00") && screen.contains("2024-05-02  提现"));
        assertTrue(sentAny("api/getcashlist", "type=all"));

        AppHarness.findByText(a.getWindow().getDecorView(), "支出").performClick();
        AppHarness.await(() -> sentAny("api/getcashlist", "type=pay"));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void w3_refusedListShowsTheMessage() throws Exception {
        logIn();
        AppHarness.respond(backend, "api/getcashlist", "{\"errcode\":401,\"errmsg\":\"登录已失效\"}");
        Activity a = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        awaitToast("登录已失效");
    }
}
