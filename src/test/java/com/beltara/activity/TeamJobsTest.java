package com.beltara.activity;

import static com.beltara.activity.PersonalCenterJobsTest.logIn;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.sentAny;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bralevo.AppHarness;
import com.bralevo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopBackend;

/** My team (T1): the A- and B-level friends and the search over them. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void t1_teamShowsCountsAndMembersAndSearchesThem() throws Exception {
        Activity home = PersonalCenterJobsTest.open(backend);
        home.findViewById(R.id.MyFansLayout).performClick();
        AppHarness.respond(backend, "api/getmyteam", "{\"errcode\":200,\"data\":{\"anum\":\"2\",\"bnum\":\"5\","
                + "\"list\":[{\"nickname\":\"小明\",\"username\":\"13900000001\",\"created\":\"2024-05-01\"}]}}");
        Activity a = Robolectric.buildActivity(TeamActivity.class, next(home, TeamActivity.class)).setup().get();
        AppHarness.await(() -> shown(a).contains("13900000001"));
        String screen = shown(a);
        assertTrue(screen, screen.contains("A级好友(2)") && screen.contains("B级好友(5)"));
        assertTrue(screen, screen.contains("小明") && screen.contains("2024-05-01"));
        assertTrue(sentAny(backend, "api/getmyteam", "type=a") && sentAny(backend, "api/getmyteam", "page=1"));

        ((EditText) a.findViewById(R.id.searchEditText)).setText("小明");
        a.findViewById(R.id.searchTextView).performClick();
        AppHarness.await(() -> sentAny(backend, "api/getmyteam", "q=%E5%B0%8F%E6%98%8E"));
        a.findViewById(R.id.textViewTwo).performClick();
        AppHarness.await(() -> sentAny(backend, "api/getmyteam", "type=b"));
    }

    @Test
    public void t1_refusedListLeavesZeroCountsAndNoRows() throws Exception {
        logIn();
        AppHarness.respond(backend, "api/getmyteam", "{\"errcode\":401,\"errmsg\":\"登录已失效\"}");
        Activity a = Robolectric.buildActivity(TeamActivity.class).setup().get();
        AppHarness.await(() -> sentAny(backend, "api/getmyteam", "q="));
        AppHarness.await(() -> true);
        String screen = shown(a);
        assertTrue(screen, screen.contains("A级好友(0)") && screen.contains("B级好友(0)"));
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(a.isFinishing());
    }
}
