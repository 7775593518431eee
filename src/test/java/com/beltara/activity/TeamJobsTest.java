/*
 * Tests the team screen opened from the personal centre: the A and B counts, the member rows, and
 * the api/getmyteam form fields sent for the first page, a search and the B tab.
 */
package com.beltara.activity;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;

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

/** My team: the A- and B-level friends and the search over them. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    private boolean sent(String pair) {
        // True if any api/getmyteam request carried pair as a whole form field.
        return sentAny(backend, "api/getmyteam", pair);
    }

    @Test
    public void teamShowsCountsAndMembersAndSearchesThem() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.MyFansLayout);
        respond(backend, "api/getmyteam", "{'errcode':200,'data':{'anum':'2','bnum':'5',"
                + "'list':[{'nickname':'小明','username':'13900000001','created':'2024-05-01'}]}}");
        Activity a = follow(home, TeamActivity.class);
        awaitShown(a, "13900000001");
        shows(a, "A级好友(2)", "B级好友(5)", "小明", "2024-05-01");
        // The first load asks for the A list, page 1.
        assertTrue(sent("type=a") && sent("page=1"));
        ((EditText) a.findViewById(R.id.searchEditText)).setText("小明");
        tap(a, R.id.searchTextView);
        // The search word is matched as the form body encodes it, since sentAny does not decode.
        AppHarness.await(() -> sent("q=%E5%B0%8F%E6%98%8E"));
        tap(a, R.id.textViewTwo);
        // textViewTwo switches to the B list.
        AppHarness.await(() -> sent("type=b"));
    }
}
