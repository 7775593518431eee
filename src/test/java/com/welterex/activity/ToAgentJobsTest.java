/*
 * Covers applying to become an agent. The notice from need4/agentnotice is loaded into a WebView,
 * then the form is filled and submitted to need4/openagent. One test reaches the screen from the
 * personal centre and checks every submitted field, including the password and the chosen agent
 * type. The other starts the screen directly. It checks that empty fields are reported in form
 * order, that nothing is sent meanwhile, and that refusals show errmsg without closing the screen.
 */
package com.welterex.activity;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;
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

import backend.ShopBackend;

/** Apply to become an agent (AG1), from the personal centre's 我要代理. */
@RunWith(RobolectricTestRunner.class)
public class ToAgentJobsTest {

    /**
     * Form fields in the order the empty-field checks reach them: name, phone, WeChat, then a
     * free-text field sent as contest.
     */
    private static final int[] FIELDS = {R.id.inputUserName, R.id.inputUserPhone, R.id.inputUserWeChat, R.id.inputFeedBack};

    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    private String sent(String name) throws Exception {
        return PersonalCenterJobsTest.sent(backend, "need4/openagent", name);
    }

    @Test
    public void readTheNoticeAndApply() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.agentBtn);
        // These need4 endpoints signal success with errcode 0 and refusal with a non-zero code,
        // unlike the 200 of the api endpoints; contest holds the HTML loaded into the WebView.
        respond(backend, "need4/agentnotice", "{'errcode':0,'data':{'contest':'<p>代理须知</p>'}}");
        Activity a = follow(home, ToAgentActivity.class);
        WebView web = a.findViewById(R.id.webView);
        AppHarness.await(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals("<p>代理须知</p>", shadowOf(web).getLastLoadData().data);

        // choiceLayoutTwo selects agent type 2; without a choice, the type sent is 1, as the other
        // test checks.
        tap(a, R.id.choiceLayoutTwo);
        String[] values = {"李四", "13911112222", "lisi_wx", "有门店"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        }
        respond(backend, "need4/openagent", "{'errcode':0,'errmsg':'申请已提交'}");
        tap(a, R.id.submitBtn);
        awaitToast("申请已提交");
        assertTrue(a.isFinishing());
        // The password is not typed on this form, yet it is sent as pw.
        assertEquals("pw", sent("password"));
        String[] names = {"full_name", "phone", "wxnum", "contest"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(values[i], sent(names[i]));
        }
        assertEquals("2", sent("agent_type"));
    }

    @Test
    public void emptyFieldsInOrderAndRefusals() throws Exception {
        logIn();
        respond(backend, "need4/agentnotice", "{'errcode':1,'errmsg':'暂无须知'}");
        Activity a = Robolectric.buildActivity(ToAgentActivity.class).setup().get();
        awaitToast("暂无须知");
        String[] hints = {"请输入姓名", "请输入手机号", "请输入微信号"};
        // Each submit stops at the first empty field, and filling it with x moves the next submit
        // on to the following field, so three taps give three toasts in order. The fourth field
        // stays empty, yet the submit after the loop is still sent.
        for (int i = 0; i < hints.length; i++) {
            tap(a, R.id.submitBtn);
            assertEquals(hints[i], toast());
            ((EditText) a.findViewById(FIELDS[i])).setText("x");
        }
        // None of the refused taps reached the backend.
        assertNull(find(backend, "need4/openagent"));
        respond(backend, "need4/openagent", "{'errcode':1,'errmsg':'已申请过'}");
        tap(a, R.id.submitBtn);
        awaitToast("已申请过");
        assertFalse(a.isFinishing());
        assertEquals("1", sent("agent_type"));
    }
}
