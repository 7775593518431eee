/*
 * Drives the promotion-poster screen under Robolectric against a per-test ShopBackend. The shared
 * posters helper opens the personal centre, taps its recommend-friends row and follows into
 * SharePosterActivity once its pager holds the two canned posters. Each test then picks a poster
 * and a share target. It checks which poster_id reached api/getshareposter and what the app did
 * with the returned image: either a send request logged by the WeChat SDK, or a FaceShareActivity
 * intent that carries the full image URL and then loads it into its ImageView.
 */
package com.share.activity;

import static com.beltara.activity.PersonalCenterJobsTest.*;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bralevo.AppHarness;
import com.bralevo.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.ShopBackend;

/** Sharing: a promotion poster to WeChat and face to face. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * Replaced in setUp and stopped in tearDown, so each test starts from a new backend and its
     * own recorded requests.
     */
    private ShopBackend backend;
    @Before public void setUp() throws Exception { backend = AppHarness.backend(); }
    @After public void tearDown() throws Exception { backend.stop(); }

    /** The poster screen as the personal centre's 推荐好友 opens it, with two posters; the shared image is a PNG. */
    private Activity posters() throws Exception {
        Activity home = open(backend);
        tap(home, R.id.recommendedFriendsLayout);
        // Both posters have an empty img, so only their ids matter: p1 sits at pager index 0 and
        // p2 at index 1.
        respond(backend, "api/getposter", "{'errcode':200,'data':[{'poster_id':'p1','img':''},{'poster_id':'p2','img':''}]}");
        // The share endpoint answers with the harness URL for img/share.png; the face-to-face test
        // expects that URL to equal HOST plus the same path.
        respond(backend, "api/getshareposter", "{'errcode':200,'data':{'poster_img':'" + AppHarness.image(backend, "img/share.png") + "'}}");
        Activity a = follow(home, SharePosterActivity.class);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Waiting for a count of exactly 2 keeps the tests from tapping before the poster list has
        // been bound to the pager.
        AppHarness.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        return a;
    }

    @Test
    public void shareTheChosenPosterToWeChat() throws Exception {
        Activity a = posters();
        shows(a, "推荐给好友");
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        tap(a, R.id.friendsCircleLayout);
        assertEquals("p2", sent(backend, "api/getshareposter", "poster_id"));
        // the poster image reaches the WeChat SDK's send (WeChat itself is not installed here)
        AppHarness.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }

    @Test
    public void faceToFaceShowsThePosterFullScreen() throws Exception {
        Activity a = posters();
        tap(a, R.id.faceShareLayout);
        // No page was selected here, so current item 0 makes the request carry p1.
        assertEquals("p1", sent(backend, "api/getshareposter", "poster_id"));
        Intent intent = next(a, FaceShareActivity.class);
        assertEquals(HOST + "img/share.png", intent.getStringExtra("imageUrl"));
        Activity face = Robolectric.buildActivity(FaceShareActivity.class, intent).setup().get();
        shows(face, "面对面分享");
        ImageView image = face.findViewById(R.id.imageView);
        AppHarness.await(() -> image.getDrawable() != null);
    }
}
