package com.welterex.activity;

import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.find;
import static com.beltara.activity.PersonalCenterJobsTest.logIn;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.beltara.activity.PersonalCenterJobsTest;
import com.bralevo.AppHarness;
import com.bralevo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** Apply to become an agent (AG1), from the personal centre's 我要代理. */
@RunWith(RobolectricTestRunner.class)
public class ToAgentJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void ag1_readTheNoticeAndApply() throws Exception {
        Activity home = PersonalCenterJobsTest.open(backend);
        home.findViewById(R.id.agentBtn).performClick();
        AppHarness.respond(backend, "need4/agentnotice", "{\"errcode\":0,\"data\":{\"contest\":\"<p>代理须知</p>\"}}");
        Activity a = Robolectric.buildActivity(ToAgentActivity.class, next(home, ToAgentActivity.class)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        AppHarness.await(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals("<p>代理须知</p>", shadowOf(web).getLastLoadData().data);

        a.findViewById(R.id.choiceLayoutTwo).performClick();
        type(a, R.id.inputUserName, "李四");
        type(a, R.id.inputUserPhone, "13911112222");
        type(a, R.id.inputUserWeChat, "lisi_wx");
        type(a, R.id.inputFeedBack, "有门店");
        AppHarness.respond(backend, "need4/openagent", "{\"errcode\":0,\"errmsg\":\"申请已提交\"}");
        a.findViewById(R.id.submitBtn).performClick();
        awaitToast("申请已提交");
        assertTrue(a.isFinishing());
        assertEquals("pw", sent(backend, "need4/openagent", "password"));
        assertEquals("李四", sent(backend, "need4/openagent", "full_name"));
        assertEquals("13911112222", sent(backend, "need4/openagent", "phone"));
        assertEquals("lisi_wx", sent(backend, "need4/openagent", "wxnum"));
        assertEquals("2", sent(backend, "need4/openagent", "agent_type"));
        assertEquals("有门店", sent(backend, "need4/openagent", "contest"));
    }

    @Test
    public void ag1_emptyFieldsInOrderAndRefusals() throws Exception {
        logIn();
        AppHarness.respond(backend, "need4/agentnotice", "{\"errcode\":1,\"errmsg\":\"暂无须知\"}");
        Activity a = Robolectric.buildActivity(ToAgentActivity.class).setup().get();
        awaitToast("暂无须知");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputUserName, "李四");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputUserPhone, "13911112222");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        assertNull(find(backend, "need4/openagent"));

        AppHarness.respond(backend, "need4/openagent", "{\"errcode\":1,\"errmsg\":\"已申请过\"}");
        type(a, R.id.inputUserWeChat, "lisi_wx");
        a.findViewById(R.id.submitBtn).performClick();
        awaitToast("已申请过");
        assertFalse(a.isFinishing());
        assertEquals("1", sent(backend, "need4/openagent", "agent_type"));
    }
}
