/*
 * Robolectric tests of the member tab, its category pages and the VIP upgrade screen, run against
 * a local ShopBackend that answers each request path with stubbed JSON. Each test stubs its paths
 * before building an activity, since requests start during setup(). The tests then tap through
 * lists and buttons, wait with await for text, toasts or request counts, and check the started
 * intents and the form fields recorded through sent. Payment tests watch the requests and toasts,
 * and one replaces the activity's WeChat API field through reflection with a proxy that records
 * what is handed to it.
 */
package com.member.activity;

import static com.bralevo.AppHarness.await;
import static com.bralevo.AppHarness.findByText;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltara.activity.UpgradeActivity;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.share.activity.SharePosterActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.webview.activity.WebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The member tab (MemberActivity) and its sub-category pages (HomeThreeActivity) and buying a VIP level (UpgradeActivity). */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * A new backend is made for each test in setUp and stopped in tearDown, so the request records
     * start empty every time.
     */
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The form fields of the requests to path, oldest first. */
    private List<Map<String, String>> sent(String path) {
        return AppHarness.forms(backend, path);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aMemberCategoryOpensItsPageListsItsEntriesAndOpensOneAsAWebPage() throws Exception {
        // A sub-category answer with a header image and two entries; each entry's thirdid is the
        // address its web page opens.
        respond(backend, "api/classthird2", "{\"errcode\":200,\"data\":{\"img\":\"http://127.0.0.1:8089/ad.png\","
                + "\"data\":[{\"title\":\"话费充值\",\"thirdid\":\"https://m.example/recharge\"},"
                + "{\"title\":\"视频会员\",\"thirdid\":\"https://m.example/video\"}]}}");
        // Two categories with ids 11 and 12; the test picks the one with id 12.
        respond(backend, "api/memclass", "{'errcode':200,'data':[{'id':'11','name':'话费'},{'id':'12','name':'生活缴费'}]}");
        Activity tab = Robolectric.buildActivity(MemberActivity.class).setup().get();
        await(() -> findByText(root(tab), "生活缴费") != null);
        // The tab is shown without back text.
        assertNull(findByText(root(tab), "返回"));
        View row = findByText(root(tab), "生活缴费");
        ListView list = (ListView) row.getParent();
        // performItemClick goes through the ListView's item click listener with the row's real
        // position, which a plain click on the row view would not do.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The sub-category page is built from the intent that the tab's click started, as
        // AppHarness.started gives it back.
        Activity activity = Robolectric.buildActivity(HomeThreeActivity.class, AppHarness.started(tab)).setup().get();
        await(() -> findByText(root(activity), "视频会员") != null);
        assertNotNull(findByText(root(activity), "生活缴费"));
        // The sub-category request sends the chosen category's id, 12.
        assertEquals("12", sent("api/classthird2").get(0).get("id"));

        findByText(root(activity), "视频会员").performClick();
        // Tapping an entry opens WebViewActivity with the entry's title and its thirdid as the
        // url.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("视频会员", web.getStringExtra("title"));
        assertEquals("https://m.example/video", web.getStringExtra("url"));
    }

    /**
     * Level 1 is a fan level of type user, with 2 shares out of 5 members needed; levels 2 and 3
     * are paid levels at 99 and 199.
     */
    private static final String LEVELS = "{\"errcode\":200,\"data\":["
            + "{\"id\":\"1\",\"pay_type\":\"user\",\"mem_title\":\"粉丝会员\",\"share_num\":\"2\",\"member_num\":\"5\"},"
            + "{\"id\":\"2\",\"title\":\"VIP会员\",\"member_balance\":\"99\",\"income_msg\":\"佣金提升\",\"pay_type\":\"pay\"},"
            + "{\"id\":\"3\",\"title\":\"超级会员\",\"member_balance\":\"199\",\"pay_type\":\"pay\"}]}";

    @Test
    public void buyingTheFirstPaidLevelHandsAlipayTheServersOrder() throws Exception {
        respond(backend, "api/getmemlist", LEVELS);
        respond(backend, "api/memalipay", "{\"errcode\":200,\"data\":{\"alipaystr\":\"app_id=2021&biz_content=vip2&sign=s\"}}");
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // The pay button shows 99, the price of level 2, once the levels have loaded.
        await(() -> findByText(root(activity), "确定支付 ¥99元") != null);
        // The fan level's progress is derived from the counts: 2 invited and 5 needed leaves 3
        // still to go.
        assertNotNull(findByText(root(activity), "已邀请粉丝2人，还差3人成为粉丝会员"));

        findByText(root(activity), "确定支付 ¥99元").performClick();
        await(() -> sent("api/memalipay").size() == 1);
        // The order request names level 2 and its pay_type.
        assertEquals("2", sent("api/memalipay").get(0).get("pay_id"));
        assertEquals("pay", sent("api/memalipay").get(0).get("pay_type"));
        // After the order string comes back from the server, the test expects the payment-failed
        // toast.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCommodityOffersANonMemberTheUpgrade() throws Exception {
        // A commodity with is_keep 0 and an up_membalacne of 8.8, the amount shown in the upgrade
        // offer.
        respond(backend, "api/detailv2", "{\"errcode\":200,\"data\":{\"title\":\"保温杯\",\"is_keep\":0,\"up_membalacne\":\"8.8\"}}");
        Intent start = new Intent().putExtra("item_id", "501");
        Activity activity = Robolectric.buildActivity(CommodityDetailsActivity.class, start).setup().get();
        await(() -> findByText(root(activity), "现在升级vip会员，最高可得佣金¥8.8") != null);
        activity.findViewById(R.id.commodity_detail_upgrade_layout).performClick();
        // Tapping the upgrade offer opens UpgradeActivity.
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayHandsWeChatTheServersSignedRequest() throws Exception {
        respond(backend, "api/getmemlist", LEVELS);
        respond(backend, "api/memwxpay", "{\"errcode\":200,\"data\":{\"wxpayinfo\":{\"appid\":\"wx01\",\"partnerid\":\"p01\","
                + "\"prepayid\":\"wx2024\",\"noncestr\":\"n01\",\"timestamp\":1700000000,\"sign\":\"S1\"}}}");
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        List<Object> handed = new ArrayList<>();
        // msgApi is private, so reflection makes it writable to swap in the proxy after setup and
        // before any payment.
        Field api = UpgradeActivity.class.getDeclaredField("msgApi");
        api.setAccessible(true);
        // The proxy keeps the argument of each sendReq call in handed and answers every method
        // with a Boolean.
        api.set(activity, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && handed.add(args[0])));
        await(() -> findByText(root(activity), "确定支付 ¥99元") != null);

        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        // Picking WeChat pay first sends the order to memwxpay instead of memalipay.
        activity.findViewById(R.id.weChatPayLayout).performClick();
        findByText(root(activity), "确定支付 ¥99元").performClick();
        await(() -> handed.size() == 1);
        assertEquals("2", sent("api/memwxpay").get(0).get("pay_id"));
        PayReq req = (PayReq) handed.get(0);
        // Each PayReq field is copied from the server's wxpayinfo, except packageValue, which is
        // the fixed Sign=WXPay.
        assertEquals("wx01/p01/wx2024/Sign=WXPay/n01/1700000000/S1", req.appId + "/" + req.partnerId + "/" + req.prepayId
                + "/" + req.packageValue + "/" + req.nonceStr + "/" + req.timeStamp + "/" + req.sign);
    }

    @Test
    public void aFanLevelCannotBeBoughtButLeadsToInvitingFriends() throws Exception {
        respond(backend, "api/getmemlist", LEVELS);
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        await(() -> findByText(root(activity), "确定支付 ¥99元") != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Tapping row 0 picks the fan level, which has no price, so the pay button is left without
        // an amount.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        findByText(root(activity), "确定支付 ¥元").performClick();
        // Paying with no priced level chosen shows only a toast asking to pick a level, and no pay
        // options are offered.
        assertEquals("请选择等级", ShadowToast.getTextOfLatestToast());
        assertNull(findByText(root(activity), "支付宝支付"));

        // The fan level's invite button opens the share poster, and no order request is sent.
        findByText(root(activity), "去邀请").performClick();
        assertEquals(SharePosterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, sent("api/memalipay").size());
    }

    @Test
    public void aBalanceLevelIsPaidFromTheBalanceAndTheServerAnswers() throws Exception {
        // A single level of pay_type bec priced at 50, which offers balance pay and not Alipay.
        respond(backend, "api/getmemlist", "{\"errcode\":200,\"data\":[{\"id\":\"4\",\"title\":\"年卡\",\"member_balance\":\"50\",\"pay_type\":\"bec\"}]}");
        respond(backend, "api/memalipay", "{\"errcode\":200,\"errmsg\":\"升级成功\"}");
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        await(() -> findByText(root(activity), "余额支付") != null);
        assertNull(findByText(root(activity), "支付宝支付"));

        activity.findViewById(R.id.balancePayLayout).performClick();
        // After balance pay is chosen, the same memalipay path is called with pay_type bec, and
        // the server's errmsg becomes the toast.
        findByText(root(activity), "确定支付 ¥50元").performClick();
        await(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", sent("api/memalipay").get(0).get("pay_id"));
        assertEquals("bec", sent("api/memalipay").get(0).get("pay_type"));
    }

    @Test
    public void theLevelsServerErrorIsShownAndTheRulesOpenAsAWebPage() throws Exception {
        // A failing level request; its errmsg must show as a toast, and the screen must still
        // respond.
        respond(backend, "api/getmemlist", "{\"errcode\":500,\"errmsg\":\"会员等级维护中\"}");
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        await(() -> "会员等级维护中".equals(ShadowToast.getTextOfLatestToast()));

        findByText(root(activity), "升级规则说明").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("升级规则", web.getStringExtra("title"));
        // The rules page opens at a fixed path on the app's configured server, with the title
        // shown here.
        assertEquals("http://127.0.0.1:8089/taoshop/ruledes/appid/shopappid", web.getStringExtra("url"));
    }

    @Test
    public void aFailedCategoryRequestIsShownAndTheTabAsksAgain() throws Exception {
        // A failing category request whose message must show as a toast.
        respond(backend, "api/memclass", "{'errcode':500,'errmsg':'会员分类维护中'}");
        Activity tab = Robolectric.buildActivity(MemberActivity.class).setup().get();
        await(() -> "会员分类维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Once the stub answers properly, the static instance's refreshData asks again, and the
        // new category is rendered on the same tab.
        respond(backend, "api/memclass", "{'errcode':200,'data':[{'id':'12','name':'生活缴费'}]}");
        MemberActivity.memberActivity.refreshData();
        await(() -> findByText(root(tab), "生活缴费") != null);
    }
}
