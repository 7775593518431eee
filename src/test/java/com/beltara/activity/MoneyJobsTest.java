/*
 * Drives the withdraw, bind-account and account-detail screens against a ShopBackend that is
 * started fresh for each test and stopped after it. Each test queues the server's answer for a
 * path before the tap or build that makes the request. It then waits for the screen to show that
 * answer and reads back the posted form fields through PersonalCenterJobsTest's helpers.
 */
package com.beltara.activity;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralevo.AppHarness;
import com.bralevo.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The member's money: withdraw to Alipay, bind Alipay, account details. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    /**
     * Reads the named form field of the latest request to path on this test's backend, waiting for
     * that request first.
     */
    private String sent(String path, String name) throws Exception {
        return PersonalCenterJobsTest.sent(backend, path, name);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The withdraw screen as the personal centre's 提现 opens it. */
    private Activity withdraw() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.withdrawsBtn);
        // Queued before follow builds the withdraw screen, because that screen asks api/getalipay
        // as it starts; the bound-account line checked below appears only once this answer is
        // applied.
        respond(backend, "api/getalipay", "{'errcode':200,'data':{'alipay_acct':'a@pay.example','alipay_name':'张三'}}");
        Activity a = follow(home, WithdrawActivity.class);
        awaitShown(a, "支付宝  a@pay.example(张三)");
        return a;
    }

    @Test
    public void withdrawTheWholeBalanceToAlipay() throws Exception {
        Activity a = withdraw();
        // 66.60 is the balance from the api/userinfo answer that open queues.
        shows(a, "¥ 66.60");
        tap(a, R.id.allWithdrawText);
        assertEquals("66.60", text(a, R.id.inputMoneyView));
        respond(backend, "api/getcash", "{'errcode':200,'errmsg':'提现申请已提交'}");
        tap(a, R.id.withdrawTextView);
        awaitToast("提现申请已提交");
        // A successful withdrawal closes the screen.
        assertTrue(a.isFinishing());
        assertEquals("66.60", sent("api/getcash", "balance"));
        // The type "fy" comes from the personal centre's intent; the next test passes the same
        // type and balance by hand.
        assertEquals("fy", sent("api/getcash", "type"));
    }

    @Test
    public void emptyTooLargeOrWrongAmountsAndARefusal() throws Exception {
        respond(backend, "api/getalipay", "{'errcode':200,'data':{'alipay_acct':'a@pay.example','alipay_name':'张三'}}");
        Activity a = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra("balance", "66.60").putExtra("type", "fy")).setup().get();
        awaitShown(a, "支付宝  a@pay.example(张三)");
        // The checks run in order: an empty amount, and then one above the balance (66.61 against
        // 66.60), are each refused by toast.
        tap(a, R.id.withdrawTextView);
        assertEquals("请输入提现金额", toast());
        type(a, R.id.inputMoneyView, "66.61");
        tap(a, R.id.withdrawTextView);
        assertEquals("提现金额大于余额！", toast());
        // Clearing the toasts first lets the zero count below prove that the non-numeric amount
        // raised no toast at all, not merely no new one.
        ShadowToast.reset();
        type(a, R.id.inputMoneyView, "abc");
        tap(a, R.id.withdrawTextView);
        AppHarness.await(() -> true);
        assertNull(find(backend, "api/getcash"));
        assertEquals(0, ShadowToast.shownToastCount());

        // A server refusal shows its errmsg and leaves the screen open, unlike the success case.
        respond(backend, "api/getcash", "{'errcode':400,'errmsg':'今日已提现'}");
        type(a, R.id.inputMoneyView, "10");
        tap(a, R.id.withdrawTextView);
        awaitToast("今日已提现");
        assertFalse(a.isFinishing());
    }

    @Test
    public void bindAlipayWithAnSmsCode() throws Exception {
        Activity w = withdraw();
        tap(w, R.id.bindAliPayLayout);
        Activity a = follow(w, BindAliPayActivity.class);
        // The name and account are filled in asynchronously, so the test waits for the name before
        // reading the account.
        AppHarness.await(() -> "张三".equals(text(a, R.id.inputNameView)));
        assertEquals("a@pay.example", text(a, R.id.inputAliPayAccount));
        shows(a, "绑定支付宝", ACCOUNT);

        // The tagid t77 in this answer is expected back as a field of api/bindalipay below.
        respond(backend, "api/getverifycode", "{'errcode':200,'errmsg':'验证码已发送','data':{'tagid':'t77'}}");
        tap(a, R.id.getCodeText);
        awaitToast("验证码已发送");
        assertEquals(ACCOUNT, sent("api/getverifycode", "mobile"));
        assertEquals("bindalipay", sent("api/getverifycode", "purpose"));
        // A countdown label in place of 获取验证码 shows that the code request succeeded.
        assertTrue(text(a, R.id.getCodeText).endsWith("秒后重新获取"));

        type(a, R.id.inputAliPayAccount, "b@pay.example");
        type(a, R.id.inputCodeView, "1234");
        respond(backend, "api/bindalipay", "{'errcode':200,'errmsg':'绑定成功'}");
        tap(a, R.id.confirmTextView);
        AppHarness.await(a::isFinishing);
        // The typed account replaces the prefilled one, while the name is sent as it was
        // prefilled.
        assertEquals("b@pay.example", sent("api/bindalipay", "alipay_acct"));
        assertEquals("张三", sent("api/bindalipay", "name"));
        assertEquals("1234", sent("api/bindalipay", "code"));
        assertEquals("t77", sent("api/bindalipay", "tagid"));
    }

    @Test
    public void fieldsCheckedInOrderAndRefusalsShown() throws Exception {
        logIn();
        respond(backend, "api/getalipay", "{'errcode':404,'errmsg':'未绑定支付宝'}");
        Activity a = Robolectric.buildActivity(BindAliPayActivity.class).setup().get();
        awaitToast("未绑定支付宝");
        // Each pass taps confirm while the next field is still empty, expects that field's hint,
        // and then fills the field. The hints must therefore come in exactly this order.
        int[] fields = {R.id.inputNameView, R.id.inputAliPayAccount, R.id.inputCodeView};
        String[] hints = {"请输入支付宝姓名", "请输入支付宝账号", "请输入验证码"};
        for (int i = 0; i < fields.length; i++) {
            tap(a, R.id.confirmTextView);
            assertEquals(hints[i], toast());
            type(a, fields[i], "x" + i);
        }
        assertNull(find(backend, "api/bindalipay"));

        respond(backend, "api/getverifycode", "{'errcode':429,'errmsg':'请稍后再试'}");
        tap(a, R.id.getCodeText);
        awaitToast("请稍后再试");
        // A refused code request leaves the button label unchanged, with no countdown.
        assertEquals("获取验证码", text(a, R.id.getCodeText));
        respond(backend, "api/bindalipay", "{'errcode':400,'errmsg':'验证码错误'}");
        tap(a, R.id.confirmTextView);
        awaitToast("验证码错误");
        assertFalse(a.isFinishing());
        // With no successful code request, the tagid is sent empty.
        assertEquals("", sent("api/bindalipay", "tagid"));
    }

    @Test
    public void accountDetailsListEntriesByType() throws Exception {
        Activity w = withdraw();
        tap(w, R.id.accountDetailLayout);
        // created holds seconds. The expected texts below multiply it by 1000 for Date and format
        // it with the same pattern and default zone, so 1700000000 matches in any time zone the
        // tests run in.
        respond(backend, "api/getcashlist", "{'errcode':200,'data':[{'balance':'+5.00','created':'1700000000','type':'1','type_msg':'佣金收入'},"
                + "{'balance':'-20.00','created':'1700086400','type':'3','type_msg':'提现'}]}");
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Activity a = follow(w, AccountDetailActivity.class);
        awaitShown(a, time.format(new java.util.Date(1700000000000L)) + "  佣金收入");
        shows(a, "账户明细", "+5.00", time.format(new java.util.Date(1700086400000L)) + "  提现", "-20.00");
        // The list first asks for type=all. The 支出 tab asks for type=pay and sits at index 2 of
        // the pager.
        assertTrue(sentAny(backend, "api/getcashlist", "type=all"));
        AppHarness.findByText(a.getWindow().getDecorView(), "支出").performClick();
        AppHarness.await(() -> sentAny(backend, "api/getcashlist", "type=pay"));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aRefusedNextPageOfEntriesIsAskedForAgain() throws Exception {
        logIn();
        respond(backend, "api/getcashlist", "{'errcode':200,'data':[{'balance':'+5.00','type_msg':'佣金收入'}]}");
        Activity a = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        // Expects page 1, then page 2 refused, then page 2 asked for again.
        assertEquals(Arrays.asList("1", "2", "2"),
                pagesAfterARefusal(backend, a.getWindow().getDecorView(), "佣金收入", "api/getcashlist", "type", "all"));
    }
}
