package com.bralevo.wongxd.me;

import static com.beltara.activity.PersonalCenterJobsTest.ACCOUNT;
import static com.beltara.activity.PersonalCenterJobsTest.HOST;
import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.find;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.beltara.activity.PersonalCenterJobsTest;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.MessageActivity;
import com.bralevo.activity.MyCouponActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.wongxd.AtyContainer;
import com.webview.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The "me" page (FgtMe in AtyContainer, opened from the personal centre's commission balance): P12 and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The me page as the personal centre opens it, once its /api/userinfo has been answered with userInfo. */
    private Activity me(String userInfo) throws Exception {
        Activity home = PersonalCenterJobsTest.open(backend);
        int asked = backend.getRequests().size();
        AppHarness.respond(backend, "api/userinfo", userInfo);
        home.findViewById(R.id.userBalanceText).performClick();
        Activity me = Robolectric.buildActivity(AtyContainer.class, next(home, AtyContainer.class)).setup().get();
        AppHarness.await(() -> backend.getRequests().stream().skip(asked).anyMatch(r -> r.getPath().endsWith("api/userinfo")));
        AppHarness.await(() -> true);
        return me;
    }

    @Test
    public void p12_copyMyInviteCode() throws Exception {
        Activity me = me("{\"errcode\":200,\"data\":{\"nickname\":\"小王\",\"recommend_code\":\"ABC123\",\"balance\":\"66.60\","
                + "\"today_ygsr\":\"1.10\",\"month_ygsr\":\"22.00\",\"all_ygsr\":\"333.00\"}}");
        AppHarness.await(() -> shown(me).contains("ABC123"));
        String screen = shown(me);
        assertTrue(screen, screen.contains("用户名：小王") && screen.contains("可提现积分:   ￥ 66.60") && screen.contains("￥ 333.00"));

        me.findViewById(R.id.tv_copy).performClick();
        assertEquals("成功复制推荐码", ShadowToast.getTextOfLatestToast());
        assertEquals("ABC123", String.valueOf(((ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE)).getText()));
    }

    @Test
    public void p12_noCodeWhenTheServerRefuses() throws Exception {
        Activity me = me("{\"errcode\":401,\"errmsg\":\"登录已失效\"}");
        awaitToast("登录已失效");
        me.findViewById(R.id.tv_copy).performClick();
        assertEquals("未能获取到推荐码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void p12_rowsOpenMessagesTeamGuidesOrdersRechargeAboutAndCoupons() throws Exception {
        Activity me = me("{\"errcode\":200,\"data\":{\"recommend_code\":\"ABC123\",\"balance\":\"1\"}}");
        me.findViewById(R.id.iv_msg).performClick();
        next(me, MessageActivity.class);
        me.findViewById(R.id.ll_my_team).performClick();
        next(me, ManagerStoreLoginActivity.class);
        me.findViewById(R.id.ll_about).performClick();
        next(me, FeedBackActivity.class);
        me.findViewById(R.id.ll_yiyuanduobao).performClick();
        next(me, MyCouponActivity.class);

        me.findViewById(R.id.ll_novice_strategy).performClick();
        Intent web = next(me, WebViewActivity.class);
        assertEquals("新手攻略", web.getStringExtra("title"));
        assertEquals(HOST + "/xsgn/index?username=" + ACCOUNT + "&agent_id=shopagent", web.getStringExtra("url"));
        me.findViewById(R.id.ll_tao_order).performClick();
        assertEquals("http://h5.m.taobao.com/mlapp/olist.html", next(me, WebViewActivity.class).getStringExtra("url"));
        me.findViewById(R.id.ll_online_recharge).performClick();
        assertEquals(HOST + "/pay/client/u/" + ACCOUNT + "/aid/shoppackage", next(me, WebViewActivity.class).getStringExtra("url"));
        me.findViewById(R.id.ll_help).performClick();
        web = next(me, WebViewActivity.class);
        assertEquals("我的订单", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith(HOST + "/sync/personInfo/aid/shoppackage/username/" + ACCOUNT + "/sign/"));
        assertTrue(find(backend, "need4/ucenterad") != null);
    }
}
