package com.bralevo.activity;

import static com.beltara.activity.PersonalCenterJobsTest.HOST;
import static com.beltara.activity.PersonalCenterJobsTest.awaitToast;
import static com.beltara.activity.PersonalCenterJobsTest.find;
import static com.beltara.activity.PersonalCenterJobsTest.logIn;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.sent;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.refreshview.XRefreshView;
import com.webview.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** In-app messages (MessageActivity, opened from the me page's message icon): MSG1 and MSG2. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private static final String TWO = "{\"errcode\":200,\"data\":[{\"id\":\"11\",\"pic\":\"\",\"title\":\"活动通知\",\"created\":\"1700000000\",\"is_read\":\"0\"},"
            + "{\"id\":\"12\",\"pic\":\"\",\"title\":\"系统升级\",\"created\":\"1700000000\",\"is_read\":\"1\"}]}";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The message screen as the me page's icon opens it (no extras), once its list has been answered with list. */
    private Activity messages(String list) throws Exception {
        logIn();
        AppHarness.respond(backend, "api/msg", list);
        Activity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AppHarness.await(() -> find(backend, "api/msg") != null);
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.order_list);
    }

    /** Confirms the dialog on top. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.prompt_confirm).performClick();
    }

    @Test
    public void msg1_readAMessage() throws Exception {
        Activity a = messages(TWO);
        AppHarness.await(() -> list(a).getChildCount() == 2);
        assertTrue(shown(a).contains("活动通知") && shown(a).contains("系统升级"));
        assertEquals("1", sent(backend, "api/msg", "page"));
        assertEquals("10", sent(backend, "api/msg", "pagesize"));

        AppHarness.respond(backend, "api/msgmark", "{\"errcode\":200,\"errmsg\":\"ok\"}");
        list(a).performItemClick(list(a).getChildAt(0), 0, 0);
        Intent web = next(a, WebViewActivity.class);
        assertEquals("消息阅读", web.getStringExtra("title"));
        assertEquals(HOST + "appweb/msg?id=11", web.getStringExtra("url"));
        assertEquals("11", sent(backend, "api/msgmark", "ids"));
        AppHarness.await(() -> list(a).getChildAt(0).findViewById(R.id.read_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void msg2_deleteCheckedMessagesMarkAllAndDeleteAll() throws Exception {
        Activity a = messages(TWO);
        AppHarness.await(() -> list(a).getChildCount() == 2);
        a.findViewById(R.id.subhead_edit).performClick();
        View box = list(a).getChildAt(1).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        a.findViewById(R.id.subhead_edit).performClick();
        AppHarness.respond(backend, "api/msgdel", "{\"errcode\":200,\"errmsg\":\"删除成功\"}");
        confirm();
        awaitToast("删除成功");
        assertEquals("12", sent(backend, "api/msgdel", "ids"));

        a.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mark_all).getVisibility());
        AppHarness.respond(backend, "api/msgmark", "{\"errcode\":200,\"errmsg\":\"已全部标为已读\"}");
        a.findViewById(R.id.mark_all).performClick();
        confirm();
        awaitToast("已全部标为已读");
        assertEquals("11,12", sent(backend, "api/msgmark", "ids"));

        AppHarness.respond(backend, "api/msgdel", "{\"errcode\":200,\"errmsg\":\"已全部删除\"}");
        a.findViewById(R.id.delete_all).performClick();
        confirm();
        awaitToast("已全部删除");
        assertEquals("11,12", sent(backend, "api/msgdel", "ids"));
    }

    @Test
    public void msg2_noMessagesMeansNothingToEditMarkOrDelete() throws Exception {
        Activity a = messages("{\"errcode\":200,\"data\":[]}");
        AppHarness.await(() -> a.findViewById(R.id.no_message_hint).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.subhead_edit).performClick();
        assertEquals("还没有消息哦！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.mark_all).getVisibility());
        assertNull(find(backend, "api/msgdel"));
    }

    @Test
    public void msg2_bulkButtonsOnAnEmptiedListHaveNothingToDo() throws Exception {
        Activity a = messages(TWO);
        AppHarness.await(() -> list(a).getChildCount() == 2);
        a.findViewById(R.id.edit_btn).performClick();
        AppHarness.respond(backend, "api/msg", "{\"errcode\":200,\"data\":[]}");
        ((XRefreshView) a.findViewById(R.id.personal_center_refresh)).startRefresh();
        AppHarness.await(() -> list(a).getCount() == 0);
        a.findViewById(R.id.delete_all).performClick();
        confirm();
        assertEquals("没有可删除的消息...", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.mark_all).performClick();
        confirm();
        assertEquals("没有可标记的消息...", ShadowToast.getTextOfLatestToast());
        assertNull(find(backend, "api/msgdel"));
        assertNull(find(backend, "api/msgmark"));
    }

    @Test
    public void msg1_refusedListShowsTheMessage() throws Exception {
        Activity a = messages("{\"errcode\":401,\"errmsg\":\"登录已失效\"}");
        awaitToast("登录已失效");
        assertEquals(0, list(a).getCount());
    }
}
