package com.member.activity;

import static com.bralevo.AppHarness.await;
import static com.bralevo.AppHarness.findByText;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beltara.activity.UpgradeActivity;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.webview.activity.WebViewActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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

/** V1, V2: a member sub-category page (HomeThreeActivity) and buying a VIP level (UpgradeActivity). */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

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
        return backend.getRequests().stream().filter(r -> r.getPath().endsWith(path)).map(MemberJobsTest::form)
                .collect(Collectors.toList());
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void v1_aSubCategoryPageListsItsEntriesAndOpensOneAsAWebPage() throws Exception {
        respond(backend, "api/classthird2", "{\"errcode\":200,\"data\":{\"img\":\"http://127.0.0.1:8089/ad.png\","
                + "\"data\":[{\"title\":\"话费充值\",\"thirdid\":\"https://m.example/recharge\"},"
                + "{\"title\":\"视频会员\",\"thirdid\":\"https://m.example/video\"}]}}");
        Intent start = new Intent().putExtra("title", "生活缴费").putExtra("id", "12");
        Activity activity = Robolectric.buildActivity(HomeThreeActivity.class, start).setup().get();
        await(() -> findByText(root(activity), "视频会员") != null);
        assertNotNull(findByText(root(activity), "生活缴费"));
        assertEquals("12", sent("api/classthird2").get(0).get("id"));

        findByText(root(activity), "视频会员").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("视频会员", web.getStringExtra("title"));
        assertEquals("https://m.example/video", web.getStringExtra("url"));
    }

    private static final String LEVELS = "{\"errcode\":200,\"data\":["
            + "{\"id\":\"1\",\"pay_type\":\"user\",\"mem_title\":\"粉丝会员\",\"share_num\":\"2\",\"member_num\":\"5\"},"
            + "{\"id\":\"2\",\"title\":\"VIP会员\",\"member_balance\":\"99\",\"income_msg\":\"佣金提升\",\"pay_type\":\"pay\"},"
            + "{\"id\":\"3\",\"title\":\"超级会员\",\"member_balance\":\"199\",\"pay_type\":\"pay\"}]}";

    @Test
    public void v2_buyingTheFirstPaidLevelHandsAlipayTheServersOrder() throws Exception {
        respond(backend, "api/getmemlist", LEVELS);
        respond(backend, "api/memalipay", "{\"errcode\":200,\"data\":{\"alipaystr\":\"app_id=2021&biz_content=vip2&sign=s\"}}");
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        await(() -> findByText(root(activity), "确定支付 ¥99元") != null);
        assertNotNull(findByText(root(activity), "已邀请粉丝2人，还差3人成为粉丝会员"));

        findByText(root(activity), "确定支付 ¥99元").performClick();
        await(() -> sent("api/memalipay").size() == 1);
        assertEquals("2", sent("api/memalipay").get(0).get("pay_id"));
        assertEquals("pay", sent("api/memalipay").get(0).get("pay_type"));
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void v2_aCommodityOffersANonMemberTheUpgrade() throws Exception {
        respond(backend, "api/detailv2", "{\"errcode\":200,\"data\":{\"title\":\"保温杯\",\"is_keep\":0,\"up_membalacne\":\"8.8\"}}");
        Intent start = new Intent().putExtra("item_id", "501");
        Activity activity = Robolectric.buildActivity(CommodityDetailsActivity.class, start).setup().get();
        await(() -> findByText(root(activity), "现在升级vip会员，最高可得佣金¥8.8") != null);
        activity.findViewById(R.id.commodity_detail_upgrade_layout).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
