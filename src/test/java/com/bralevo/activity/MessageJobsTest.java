/*
 * Exercises MessageActivity against a fresh backend for each test: each test logs in, writes the
 * api/msg answer, opens the screen without extras and waits until that list request has arrived.
 * Tests then read rows, mark them read, delete checked or all rows, and reload with
 * XRefreshView.startRefresh after writing a new answer. Shared helpers come statically from
 * PersonalCenterJobsTest, and `sent` binds its form-field lookup to this test's backend.
 */
package com.bralevo.activity;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.beltara.activity.PersonalCenterJobsTest;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.refreshview.XRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopBackend;

/** In-app messages (MessageActivity, opened from the me page's message icon). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Two rows answered with errcode 200: id 11 unread, id 12 already read.
     */
    private static final String TWO = "{'errcode':200,'data':[{'id':'11','pic':'','title':'活动通知','created':'1700000000','is_read':'0'},"
            + "{'id':'12','pic':'','title':'系统升级','created':'1700000000','is_read':'1'}]}";

    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    /**
     * Returns a single value, unlike AppHarness.sent's list.
     */
    private String sent(String path, String name) throws Exception {
        return PersonalCenterJobsTest.sent(backend, path, name);
    }

    /** The message screen as the me page's icon opens it (no extras), once its list has been answered with list. */
    private Activity messages(String list) throws Exception {
        // The answer is written before the screen is built, so its first list request already gets
        // it.
        logIn();
        respond(backend, "api/msg", list);
        Activity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Waits only for the request; tests wait separately for rows to show.
        AppHarness.await(() -> find(backend, "api/msg") != null);
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.order_list);
    }

    /** Taps id on a, then confirms the dialog it opens. */
    private static void tapAndConfirm(Activity a, int id) {
        // The confirm button is looked up on the latest dialog, the one this click just opened.
        a.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
    }

    @Test
    public void readAMessage() throws Exception {
        Activity a = messages(TWO);
        AppHarness.await(() -> list(a).getChildCount() == 2);
        shows(a, "活动通知", "系统升级");
        // The first list request asks for page 1 of 10 rows.
        assertEquals("1", sent("api/msg", "page"));
        assertEquals("10", sent("api/msg", "pagesize"));
        respond(backend, "api/msgmark", "{'errcode':200,'errmsg':'ok'}");
        // Tapping row 0 (id 11) opens its reading page, sends msgmark with ids=11, and then shows
        // the read mark on that row.
        list(a).performItemClick(list(a).getChildAt(0), 0, 0);
        web(a, "消息阅读", HOST + "appweb/msg?id=11");
        assertEquals("11", sent("api/msgmark", "ids"));
        AppHarness.await(() -> list(a).getChildAt(0).findViewById(R.id.read_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theReadMarkShowsOnTheTappedRowAfterAReload() throws Exception {
        // Cuts TWO just before the second row and closes the array again, leaving a list with only
        // id 11.
        Activity a = messages(TWO.substring(0, TWO.indexOf(",{'id':'12'")) + "]}");
        AppHarness.await(() -> list(a).getChildCount() == 1);
        // The reloaded list holds both rows, each unread.
        respond(backend, "api/msg", TWO.replace("'is_read':'1'", "'is_read':'0'"));
        ((XRefreshView) a.findViewById(R.id.personal_center_refresh)).startRefresh();
        AppHarness.await(() -> list(a).getChildCount() == 2);
        respond(backend, "api/msgmark", "{'errcode':200,'errmsg':'ok'}");
        // Taps the second row, id 12, after the reload; the mark must show on row 1 only, while
        // row 0 stays GONE.
        list(a).performItemClick(list(a).getChildAt(1), 1, 1);
        AppHarness.await(() -> list(a).getChildAt(1).findViewById(R.id.read_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getChildAt(0).findViewById(R.id.read_hint).getVisibility());
    }

    @Test
    public void refusedListShowsTheMessage() throws Exception {
        // A refused list shows the answer's errmsg as a toast and leaves the list empty.
        Activity a = messages("{'errcode':401,'errmsg':'登录已失效'}");
        awaitToast("登录已失效");
        assertEquals(0, list(a).getCount());
    }

    @Test
    public void deleteCheckedMessagesMarkAllAndDeleteAll() throws Exception {
        Activity a = messages(TWO);
        AppHarness.await(() -> list(a).getChildCount() == 2);
        // The first tap enters edit mode; checking row 1 and confirming the second tap deletes
        // only id 12.
        tap(a, R.id.subhead_edit);
        list(a).getChildAt(1).findViewById(R.id.checkbox).performClick();
        respond(backend, "api/msgdel", "{'errcode':200,'errmsg':'删除成功'}");
        tapAndConfirm(a, R.id.subhead_edit);
        awaitToast("删除成功");
        assertEquals("12", sent("api/msgdel", "ids"));

        // Marking all and deleting all each send every listed id, joined by commas as "11,12".
        tap(a, R.id.edit_btn);
        respond(backend, "api/msgmark", "{'errcode':200,'errmsg':'已全部标为已读'}");
        tapAndConfirm(a, R.id.mark_all);
        awaitToast("已全部标为已读");
        assertEquals("11,12", sent("api/msgmark", "ids"));
        respond(backend, "api/msgdel", "{'errcode':200,'errmsg':'已全部删除'}");
        tapAndConfirm(a, R.id.delete_all);
        awaitToast("已全部删除");
        assertEquals("11,12", sent("api/msgdel", "ids"));
    }

    @Test
    public void anEmptiedListHasNothingToEditMarkOrDelete() throws Exception {
        Activity a = messages(TWO);
        AppHarness.await(() -> list(a).getChildCount() == 2);
        tap(a, R.id.edit_btn);
        // An empty list is reloaded while edit mode is on; every action then only toasts, and
        // neither msgdel nor msgmark is ever requested.
        respond(backend, "api/msg", "{'errcode':200,'data':[]}");
        ((XRefreshView) a.findViewById(R.id.personal_center_refresh)).startRefresh();
        AppHarness.await(() -> list(a).getCount() == 0);
        tapAndConfirm(a, R.id.delete_all);
        assertEquals("没有可删除的消息...", toast());
        tapAndConfirm(a, R.id.mark_all);
        assertEquals("没有可标记的消息...", toast());
        tap(a, R.id.subhead_edit);
        assertEquals("还没有消息哦！", toast());
        assertNull(find(backend, "api/msgdel"));
        assertNull(find(backend, "api/msgmark"));
    }

    @Test
    public void aCheckedRowsBoxReusedForAnotherRowIsNotChecked() throws Exception {
        // Twenty rows overflow the screen, so row views get reused while scrolling.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "" : ",").append("{'id':'").append(i).append("','pic':'','title':'消息").append(i)
                    .append("','created':'1700000000','is_read':'0'}");
        }
        Activity a = messages("{'errcode':200,'data':[" + rows + "]}");
        AppHarness.await(() -> list(a).getChildCount() > 0);
        tap(a, R.id.subhead_edit);
        CheckBox box = list(a).getChildAt(0).findViewById(R.id.checkbox);
        box.performClick();
        // Scrolls at most 40 times by 100 px until the checked box's view shows a row past
        // position 0; that reused box must then be unchecked.
        for (int i = 0; i < 40 && list(a).getPositionForView(box) <= 0; i++) {
            list(a).scrollListBy(100); // the user scrolls down until the checked row's view shows another row
        }
        assertTrue(list(a).getPositionForView(box) > 0);
        assertFalse(box.isChecked());
    }
}
