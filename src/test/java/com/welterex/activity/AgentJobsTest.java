/*
 * Exercises the agent back office under Robolectric with a logged-in agent. Before each test,
 * agent id 42 and account agent1 are put into the UserDataCache singleton. Tests build each screen
 * directly or reach it from the dashboard, feed canned JSON through the per-test ShopBackend, and
 * check the shown text, the parameters the app sent and the intents it started. They cover the
 * balance dashboard and its entry rows, the recommendation, commission and record lists, refused
 * next pages being asked for again, and the commission drill-down. They also cover both withdrawal
 * forms with their amount checks, account details, and binding an Alipay account with an SMS code.
 */
package com.welterex.activity;

import static com.beltara.activity.PersonalCenterJobsTest.awaitShown;
import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.pagesAfterARefusal;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltara.activity.AccountDetailActivity;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.wongxd.AtyContainer;
import com.welterex.bean.YhbLoginBean;
import com.welterex.fragment.AgentCommissionRecordFragment;
import com.welterex.fragment.AgentCommissionWithdrawalsFragment;
import com.welterex.fragment.AgentRecommendWithdrawalsFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The agent back office, after the agent login. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    /**
     * A fresh backend for each test; the requests it keeps are what sent and sentAll read back.
     */
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        // the agent login as ManagerStoreLoginActivity stores it
        YhbLoginBean login = new YhbLoginBean();
        login.agent_id = "42";
        UserDataCache.getSingle().setAgentLoginInfo(login);
        UserDataCache.getSingle().setAgentAccount("agent1");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void respond(String path, String json) throws Exception {
        AppHarness.respond(backend, path, json);
    }

    /**
     * All values of the named parameter across requests to path, used where several values are
     * expected or none must have been sent.
     */
    private List<String> sentAll(String path, String name) {
        return AppHarness.sent(backend, path, name);
    }

    /**
     * A single value of the parameter, used where one request is expected.
     */
    private String sent(String path, String name) {
        return AppHarness.lastSent(backend, path, name);
    }

    /**
     * Waiting for 30.00, the agent balance, means the load has been applied before callers read
     * the other balance fields.
     */
    private Activity dashboard() throws Exception {
        respond("api/yhbagent", "{'errcode':200,'data':{'cash_balance':'10.00','com_balance':'20.00','agent_balance':'30.00'}}");
        Activity a = Robolectric.buildActivity(AgentManagementActivity.class).setup().get();
        awaitShown(a, "30.00");
        return a;
    }

    @Test
    public void dashboardShowsBalancesAndOpensEachEntry() throws Exception {
        Activity a = dashboard();
        // cash_balance fills the user balance field and com_balance fills the commission field.
        assertEquals("10.00", ((TextView) a.findViewById(R.id.userBalanceText)).getText().toString());
        assertEquals("20.00", ((TextView) a.findViewById(R.id.commissionBalanceText)).getText().toString());
        assertEquals("42", sent("api/yhbagent", "agent_id"));

        // Withdrawal passes both balances on as strings; later the commission page rejects 20.01
        // against the 20.00 handed over here.
        a.findViewById(R.id.withdrawalsBtn).performClick();
        Intent w = AppHarness.started(a);
        assertEquals(AgentWithdrawalsActivity.class.getName(), w.getComponent().getClassName());
        assertEquals("20.00", w.getStringExtra("com_balance"));
        assertEquals("30.00", w.getStringExtra("agent_balance"));

        // rows and screens are parallel arrays, so the row at index i must start the screen at
        // index i; for example, withdrawalsRecordLayout opens AccountDetailActivity from another
        // package.
        int[] rows = {R.id.recommendAgentLayout, R.id.agentRechargeLayout, R.id.recommendationDetailsLayout,
                R.id.commissionDetailsLayout, R.id.withdrawalsRecordLayout, R.id.rechargeRecordLayout};
        Class<?>[] screens = {RecommendAgentActivity.class, AgentRechargeActivity.class, RecommendDetailsActivity.class,
                CommissionDetailsActivity.class, AccountDetailActivity.class, AgentRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each click is checked through AppHarness.started before the next row is clicked.
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), AppHarness.started(a).getComponent().getClassName());
        }
    }

    @Test
    public void refusedLoadToastsAndLeavesWithdrawalUnarmed() throws Exception {
        // A refusal uses errcode 500 with errmsg, and the app shows errmsg as a toast.
        respond("api/yhbagent", "{'errcode':500,'errmsg':'代理不存在'}");
        Activity a = Robolectric.buildActivity(AgentManagementActivity.class).setup().get();
        awaitToast("代理不存在");
        // No balance was filled in, and tapping withdrawal then starts nothing, so the button does
        // nothing until a load succeeds.
        assertEquals("", ((TextView) a.findViewById(R.id.commissionBalanceText)).getText().toString());
        a.findViewById(R.id.withdrawalsBtn).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void recommendAgentShowsMyNameAndQrCode() throws Exception {
        // qr_url points at the backend's own loopback host and port 8089.
        respond("api/yhbshareqr", "{'errcode':200,'data':{'rusername':'agent1','qr_url':'http://127.0.0.1:8089/qr.png'}}");
        Activity a = Robolectric.buildActivity(RecommendAgentActivity.class).setup().get();
        awaitShown(a, "agent1");
        assertTrue(shown(a).contains("推荐代理人"));
        assertEquals("42", sent("api/yhbshareqr", "agent_id"));
    }

    @Test
    public void recommendationDetailsListBothLevels() throws Exception {
        // One canned row answers both level requests, so it appears under each tab.
        respond("api/yhbsubloglist", "{'errcode':200,'data':[{'sub_username':'sub1','created':'2024-05-01','balance':'3.00'}]}");
        Activity a = Robolectric.buildActivity(RecommendDetailsActivity.class).setup().get();
        awaitShown(a, "代理人账号：sub1");
        assertTrue(shown(a).contains("+3.00") && shown(a).contains("一级推荐") && shown(a).contains("二级推荐"));
        // Both tabs load, so level 1 and level 2 are each asked for; awaiting allows for the
        // second request arriving later.
        AppHarness.await(() -> sentAll("api/yhbsubloglist", "level").containsAll(Arrays.asList("1", "2")));
        assertEquals("42", sent("api/yhbsubloglist", "agent_id"));
    }

    @Test
    public void aRefusedNextPageOfRewardsIsAskedForAgain() throws Exception {
        respond("api/yhbsubloglist", "{'errcode':200,'data':[{'sub_username':'sub1'}]}");
        Activity a = Robolectric.buildActivity(RecommendDetailsActivity.class).setup().get();
        // The expected list is the page sequence: page 1, a refused page 2, then page 2 asked for
        // again rather than page 3.
        assertEquals(Arrays.asList("1", "2", "2"),
                pagesAfterARefusal(backend, a.getWindow().getDecorView(), "sub1", "api/yhbsubloglist", "level", "1"));
    }

    private Activity commissions() throws Exception {
        // id 7 becomes mz_id and date 2024-05 becomes date_time when the agent cell is tapped
        // below.
        respond("api/yhbmzcomlog", "{'errcode':200,'data':[{'username':'shop1','date':'2024-05','mz_balance':'100','agent_balance':'5','id':'7'}]}");
        Activity a = Robolectric.buildActivity(CommissionDetailsActivity.class).setup().get();
        awaitShown(a, "商家账号：shop1");
        return a;
    }

    @Test
    public void commissionByMonthDrillsIntoAgentCommissionOrders() throws Exception {
        Activity a = commissions();
        assertTrue(shown(a).contains("+5") && shown(a).contains("筛选"));
        // The first load asks for page 1.
        assertEquals("1", sent("api/yhbmzcomlog", "page"));

        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The agent balance cell forwards agent id 42; the merchant balance cell in the next test
        // forwards an empty agent_id instead.
        rv.getChildAt(0).findViewById(R.id.agentBalanceLayout).performClick();
        Intent intent = AppHarness.started(a);
        assertEquals(BusinessCommissionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("mz_id"));
        assertEquals("42", intent.getStringExtra("agent_id"));
        assertEquals("2024-05", intent.getStringExtra("date_time"));

        respond("api/yhborder", "{'errcode':200,'data':[{'master_img':'','jssj':'2024-05-02','title':'洗车套餐','fkje':'50','balance':'2.5'}]}");
        // Built from the captured intent so it reads the same mz_id, agent_id and date_time
        // extras.
        Activity b = Robolectric.buildActivity(BusinessCommissionDetailsActivity.class, intent).setup().get();
        awaitShown(b, "洗车套餐");
        String screen = shown(b);
        // fkje shows as the spending amount ¥50 and balance as ¥2.5; with the empty agent_id of
        // the next test, the title reads 商家佣金明细 instead.
        assertTrue(screen, screen.contains("代理佣金明细") && screen.contains("订单时间：2024-05-02")
                && screen.contains("消费金额：¥50") && screen.contains("¥2.5"));
        assertEquals("2024-05", sent("api/yhborder", "date_time"));
    }

    @Test
    public void monthFilterAndMerchantCellWithoutAgentAndARefusal() throws Exception {
        Activity a = commissions();
        // rightLayout opens a picker dialog; confirming its default sends the current month as two
        // digits (format MM, e.g. 05 in May).
        a.findViewById(R.id.rightLayout).performClick();
        AppHarness.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String month = new SimpleDateFormat("MM").format(new Date());
        AppHarness.await(() -> sentAll("api/yhbmzcomlog", "month").contains(month));
        // The reloaded list must show the row again before it is tapped.
        awaitShown(a, "商家账号：shop1");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.getChildAt(0).findViewById(R.id.businessBalanceLayout).performClick();
        Intent intent = AppHarness.started(a);
        // The merchant cell sets agent_id to an empty string rather than leaving it out, and the
        // detail request forwards that empty value.
        assertEquals("", intent.getStringExtra("agent_id"));

        respond("api/yhborder", "{'errcode':500,'errmsg':'查询失败'}");
        Activity b = Robolectric.buildActivity(BusinessCommissionDetailsActivity.class, intent).setup().get();
        awaitToast("查询失败");
        // The title still follows the intent even though the load was refused.
        assertTrue(shown(b).contains("商家佣金明细"));
        assertEquals("", sent("api/yhborder", "agent_id"));
    }

    @Test
    public void aRefusedNextPageOfOrdersIsAskedForAgain() throws Exception {
        respond("api/yhborder", "{'errcode':200,'data':[{'title':'洗车套餐'}]}");
        // Built with no extras at all; paging on this screen is checked through the pagesize 10
        // requests.
        Activity b = Robolectric.buildActivity(BusinessCommissionDetailsActivity.class).setup().get();
        assertEquals(Arrays.asList("1", "2", "2"),
                pagesAfterARefusal(backend, b.getWindow().getDecorView(), "洗车套餐", "api/yhborder", "pagesize", "10"));
    }

    @Test
    public void rechargeAndCommissionRecords() throws Exception {
        // A record of type 0 is shown as 线下充值.
        respond("api/yhbsubpaylog", "{'errcode':200,'data':[{'type':'0','created':'2024-05-01','balance':'100'}]}");
        Activity a = Robolectric.buildActivity(AgentRecordActivity.class).setup().get();
        awaitShown(a, "线下充值");
        assertTrue(shown(a).contains("+100") && shown(a).contains("充值记录") && shown(a).contains("佣金记录"));
        // The two tabs ask for type rec and type rew respectively.
        AppHarness.await(() -> sentAll("api/yhbsubpaylog", "type").containsAll(Arrays.asList("rec", "rew")));
        // This endpoint carries the agent id as sub_id instead of agent_id.
        assertEquals("42", sent("api/yhbsubpaylog", "sub_id"));
    }

    @Test
    public void aRefusedNextPageOfCommissionsIsAskedForAgain() throws Exception {
        respond("api/yhbsubpaylog", "{'errcode':200,'data':[{'type':'0','balance':'100'}]}");
        Activity a = Robolectric.buildActivity(AgentRecordActivity.class).setup().get();
        assertEquals(Arrays.asList("1", "2", "2"),
                pagesAfterARefusal(backend, page(a, AgentCommissionRecordFragment.class), "+100", "api/yhbsubpaylog", "type", "rew"));
    }

    /**
     * Returns the view of the first attached support fragment of the given class, so buttons with
     * the same id on different tabs can be told apart; it fails the test if none is attached.
     */
    private static View page(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private Activity withdrawals() throws Exception {
        // These details make the header read 支付宝, two spaces, the account, then the name in
        // parentheses, as awaited below.
        respond("api/getalipay", "{'errcode':200,'data':{'alipay_acct':'a@pay.example','alipay_name':'张三','username':'13800000000'}}");
        Intent intent = new Intent().putExtra("com_balance", "20.00").putExtra("agent_balance", "30.00");
        Activity a = Robolectric.buildActivity(AgentWithdrawalsActivity.class, intent).setup().get();
        awaitShown(a, "支付宝  a@pay.example(张三)");
        return a;
    }

    @Test
    public void withdrawTheWholeRecommendationReward() throws Exception {
        Activity a = withdrawals();
        View reward = page(a, AgentRecommendWithdrawalsFragment.class);
        // The reward page shows the 30.00 agent balance passed in the intent.
        assertTrue(shown(a).contains("¥30.00") && shown(a).contains("推荐奖励提现"));
        respond("api/getcash", "{'errcode':200,'errmsg':'提现申请成功'}");
        // Whole-amount fills in the full reward balance, so 30.00 is sent with type jl.
        reward.findViewById(R.id.allWithdrawalsBtn).performClick();
        reward.findViewById(R.id.withdrawalsBtn).performClick();
        awaitToast("提现申请成功");
        assertEquals("30.00", sent("api/getcash", "balance"));
        assertEquals("jl", sent("api/getcash", "type"));
        // Unlike the commission page, a successful reward withdrawal keeps the screen open.
        assertFalse(a.isFinishing());

        reward.findViewById(R.id.bindAlipayLayout).performClick();
        assertEquals(AgentBindAlipayActivity.class.getName(), AppHarness.started(a).getComponent().getClassName());
    }

    @Test
    public void commissionWithdrawalChecksTheAmountAndClosesOnSuccess() throws Exception {
        Activity a = withdrawals();
        View com = page(a, AgentCommissionWithdrawalsFragment.class);
        EditText amount = com.findViewById(R.id.withdrawalsMoneyText);
        // An empty amount, and an amount one cent over the 20.00 commission balance, are each
        // stopped with a toast before any request is sent.
        com.findViewById(R.id.withdrawalsBtn).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("20.01");
        com.findViewById(R.id.withdrawalsBtn).performClick();
        assertEquals("提现金额大于余额！", ShadowToast.getTextOfLatestToast());
        assertTrue(sentAll("api/getcash", "type").isEmpty());

        respond("api/getcash", "{'errcode':200,'errmsg':'提现申请成功'}");
        // Exactly the balance passes the check; a commission withdrawal sends type fy and closes
        // the screen.
        amount.setText("20");
        com.findViewById(R.id.withdrawalsBtn).performClick();
        awaitToast("提现申请成功");
        assertEquals("fy", sent("api/getcash", "type"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAmountOfJustAPointIsAskedForAgain() throws Exception {
        Activity a = withdrawals();
        for (Class<? extends Fragment> cls : Arrays.asList(AgentCommissionWithdrawalsFragment.class, AgentRecommendWithdrawalsFragment.class)) {
            View page = page(a, cls);
            ((EditText) page.findViewById(R.id.withdrawalsMoneyText)).setText(".");
            // On both pages a lone decimal point counts as no amount at all.
            page.findViewById(R.id.withdrawalsBtn).performClick();
            assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(sentAll("api/getcash", "type").isEmpty());
    }

    @Test
    public void accountDetailsOpenInTheirHostWithTheirTabs() throws Exception {
        Activity a = withdrawals();
        page(a, AgentCommissionWithdrawalsFragment.class).findViewById(R.id.accountDetailsBtn).performClick();
        Intent intent = AppHarness.started(a);
        assertEquals(AtyContainer.class.getName(), intent.getComponent().getClassName());

        // created is in epoch seconds; the row shows it in the local zone as yyyy-MM-dd HH:mm:ss,
        // two spaces, then type_msg, which the await rebuilds from the same instant in
        // milliseconds.
        respond("api/getcashlist", "{'errcode':200,'errmsg':'ok','data':[{'created':'1700000000','type_msg':'提现','balance':'-10','type':3}]}");
        Activity d = Robolectric.buildActivity(AtyContainer.class, intent).setup().get();
        awaitShown(d, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1700000000000L)) + "  提现");
        assertTrue(shown(d).contains("账户明细") && shown(d).contains("-10"));
        // The first tab loads type all for agent 42; tapping 收入 then reloads with type inc.
        assertEquals("all", sent("api/getcashlist", "type"));
        assertEquals("42", sent("api/getcashlist", "agent_id"));

        AppHarness.tap(d, "收入");
        AppHarness.await(() -> sentAll("api/getcashlist", "type").contains("inc"));
    }

    @Test
    public void bindAlipayWithAnSmsCode() throws Exception {
        // Empty Alipay fields but a known phone number, which fills the form and is used for the
        // SMS request.
        respond("api/getalipay", "{'errcode':200,'data':{'alipay_acct':'','alipay_name':'','username':'13800000000'}}");
        Activity a = Robolectric.buildActivity(AgentBindAlipayActivity.class).setup().get();
        awaitShown(a, "13800000000");
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_alipay_account)).setText("a@pay.example");
        ((EditText) a.findViewById(R.id.et_code)).setText("1234");
        // All typed fields are filled, yet the submit is refused; only after the code request
        // returns tagid T9 does the same submit go through.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请完整输入本页信息", ShadowToast.getTextOfLatestToast());

        respond("api/getverifycode", "{'errcode':200,'data':{'tagid':'T9'}}");
        TextView code = a.findViewById(R.id.tv_get_code);
        code.performClick();
        // A successful code request starts a countdown ending in 秒后重试 and disables the button
        // while it runs.
        AppHarness.await(() -> code.getText().toString().endsWith("秒后重试"));
        assertFalse(code.isEnabled());
        assertEquals("13800000000", sent("api/getverifycode", "mobile"));
        assertEquals("bindalipay", sent("api/getverifycode", "purpose"));

        respond("api/bindalipay", "{'errcode':200,'errmsg':'绑定成功'}");
        a.findViewById(R.id.tv_submit).performClick();
        awaitToast("绑定成功");
        assertTrue(a.isFinishing());
        // The tagid from the code response is sent together with the typed code.
        assertEquals("T9", sent("api/bindalipay", "tagid"));
        assertEquals("1234", sent("api/bindalipay", "code"));
        assertEquals("a@pay.example", sent("api/bindalipay", "alipay_acct"));
    }

    @Test
    public void noPhoneOrARefusedCodeLeavesTheButtonReady() throws Exception {
        // A refused load leaves the phone field empty, so asking for a code first prompts for a
        // phone number.
        respond("api/getalipay", "{'errcode':500,'errmsg':'未绑定'}");
        Activity a = Robolectric.buildActivity(AgentBindAlipayActivity.class).setup().get();
        awaitToast("未绑定");
        TextView code = a.findViewById(R.id.tv_get_code);
        code.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        respond("api/getverifycode", "{'errcode':400,'errmsg':'发送太频繁'}");
        ((EditText) a.findViewById(R.id.tv_phone)).setText("13800000000");
        code.performClick();
        awaitToast("发送太频繁");
        // A refused send starts no countdown, so the button stays enabled.
        assertTrue(code.isEnabled());
    }

    @Test
    public void agentRechargeOpensItsScreen() throws Exception {
        Activity a = dashboard();
        a.findViewById(R.id.agentRechargeLayout).performClick();
        Intent intent = AppHarness.started(a);
        assertEquals(AgentRechargeActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the dashboard's own intent.
        Activity r = Robolectric.buildActivity(AgentRechargeActivity.class, intent).setup().get();
        assertTrue(shown(r).contains("代理充值"));
    }
}
