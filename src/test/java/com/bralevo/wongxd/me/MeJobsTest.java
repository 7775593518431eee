/*
 * Drives the me page against a local ShopBackend: each test opens the personal centre, taps its
 * balance text and checks what the AtyContainer page shows or starts. The me helper answers
 * /api/userinfo before the tap and returns once a userinfo request sent after the tap has arrived.
 * Two tests follow the ucenterad banner request instead, one leaving the page while that request
 * is open and one hiding an empty banner list.
 */
package com.bralevo.wongxd.me;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.MessageActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.wongxd.AtyContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.ShopBackend;

/** The me page (FgtMe in AtyContainer, opened from the personal centre's commission balance) and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Made fresh in setUp and stopped in tearDown, so answers and recorded requests never carry
     * over between tests.
     */
    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    /** The me page as the personal centre opens it, once its /api/userinfo has been answered with userInfo. */
    private Activity me(String userInfo) throws Exception {
        Activity home = open(backend);
        // Requests sent while opening the personal centre are skipped below, so an earlier
        // userinfo request cannot end the wait.
        long asked = backend.getRequests().size();
        respond(backend, "api/userinfo", userInfo);
        tap(home, R.id.userBalanceText);
        Activity me = follow(home, AtyContainer.class);
        AppHarness.await(() -> backend.getRequests().stream().skip(asked).anyMatch(r -> r.getPath().endsWith("api/userinfo")));
        return me;
    }

    @Test
    public void copyMyInviteCode() throws Exception {
        Activity me = me("{'errcode':200,'data':{'nickname':'小王','recommend_code':'ABC123','balance':'66.60','all_ygsr':'333.00'}}");
        awaitShown(me, "ABC123");
        shows(me, "用户名：小王", "可提现积分:   ￥ 66.60", "￥ 333.00");
        tap(me, R.id.tv_copy);
        assertEquals("成功复制推荐码", toast());
        assertEquals("ABC123", String.valueOf(me.getSystemService(ClipboardManager.class).getText()));
    }

    @Test
    public void noCodeWhenTheServerRefuses() throws Exception {
        // A 401 answer has no data and so no code: its errmsg shows as a toast, and copying then
        // gives the page's own refusal toast.
        Activity me = me("{'errcode':401,'errmsg':'登录已失效'}");
        awaitToast("登录已失效");
        tap(me, R.id.tv_copy);
        assertEquals("未能获取到推荐码", toast());
    }

    @Test
    public void rowsOpenMessagesTeamAndStrategy() throws Exception {
        Activity me = me("{'errcode':200,'data':{'recommend_code':'ABC123','balance':'1'}}");
        tap(me, R.id.iv_msg);
        next(me, MessageActivity.class);
        tap(me, R.id.ll_my_team);
        next(me, ManagerStoreLoginActivity.class);
        tap(me, R.id.ll_novice_strategy);
        web(me, "新手攻略", HOST + "/xsgn/index?username=" + ACCOUNT + "&agent_id=shopagent");
    }

    @Test
    public void leavingBeforeTheBannerAnswersIsNoCrash() throws Exception {
        Activity home = open(backend);
        long asked = backend.getRequests().size();
        tap(home, R.id.userBalanceText);
        ActivityController<AtyContainer> me = Robolectric.buildActivity(AtyContainer.class, next(home, AtyContainer.class)).setup();
        // Polls at most 500 times, 20 ms apart (about ten seconds), until a banner request sent
        // after the tap is seen.
        for (int i = 0; i < 500 && backend.getRequests().stream().skip(asked).noneMatch(r -> r.getPath().endsWith("need4/ucenterad")); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500); // the banner's answer waits on the main thread while the user leaves
        // Destroying the page while the answer is pending, then idling the main looper, delivers
        // that answer to a destroyed page; the test only requires that nothing throws.
        me.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAnswerWithoutBannersHidesTheirList() throws Exception {
        Activity home = open(backend);
        // A success with null data means no banners, so the wait ends only when the banner list is
        // GONE.
        respond(backend, "need4/ucenterad", "{'errcode':0,'data':null}");
        tap(home, R.id.userBalanceText);
        Activity me = follow(home, AtyContainer.class);
        AppHarness.await(() -> me.findViewById(R.id.tao_shop_list).getVisibility() == View.GONE);
    }
}
