package com.share.activity;

import static com.beltara.activity.PersonalCenterJobsTest.find;
import static com.beltara.activity.PersonalCenterJobsTest.logIn;
import static com.beltara.activity.PersonalCenterJobsTest.next;
import static com.beltara.activity.PersonalCenterJobsTest.sent;
import static com.beltara.activity.PersonalCenterJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.beltara.activity.PersonalCenterJobsTest;
import com.bralevo.AppHarness;
import com.bralevo.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.ShopBackend;

/** Sharing: a promotion poster to WeChat (SH1) and face to face (SH2). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private static final String HOST = PersonalCenterJobsTest.HOST;

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The stand-in serves a small PNG image at path. */
    private void png(String path) throws Exception {
        File file = new File(backend.getDataDir(), path + ".json");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** The poster screen as the personal centre's 推荐好友 opens it, with two posters. */
    private Activity posters() throws Exception {
        Activity home = PersonalCenterJobsTest.open(backend);
        home.findViewById(R.id.recommendedFriendsLayout).performClick();
        Intent intent = next(home, SharePosterActivity.class);
        AppHarness.respond(backend, "api/getposter", "{\"errcode\":200,\"data\":[{\"poster_id\":\"p1\",\"img\":\"" + HOST
                + "img/p1.png\"},{\"poster_id\":\"p2\",\"img\":\"" + HOST + "img/p2.png\"}]}");
        png("img/share.png");
        AppHarness.respond(backend, "api/getshareposter", "{\"errcode\":200,\"data\":{\"poster_img\":\"" + HOST + "img/share.png\"}}");
        Activity a = Robolectric.buildActivity(SharePosterActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        AppHarness.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        return a;
    }

    @Test
    public void sh1_shareTheChosenPosterToWeChat() throws Exception {
        Activity a = posters();
        assertTrue(shown(a).contains("推荐给好友"));
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        a.findViewById(R.id.friendsCircleLayout).performClick();
        assertEquals("p2", sent(backend, "api/getshareposter", "poster_id"));
        // the poster image reaches the WeChat SDK's send (WeChat itself is not installed here)
        AppHarness.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }

    @Test
    public void sh2_faceToFaceShowsThePosterFullScreen() throws Exception {
        Activity a = posters();
        a.findViewById(R.id.faceShareLayout).performClick();
        assertEquals("p1", sent(backend, "api/getshareposter", "poster_id"));
        Intent intent = next(a, FaceShareActivity.class);
        assertEquals(HOST + "img/share.png", intent.getStringExtra("imageUrl"));

        Activity face = Robolectric.buildActivity(FaceShareActivity.class, intent).setup().get();
        assertTrue(shown(face).contains("面对面分享"));
        ImageView image = face.findViewById(R.id.imageView);
        AppHarness.await(() -> image.getDrawable() != null);
    }

    @Test
    public void sh1_noPostersMeansTheShareButtonsDoNothing() throws Exception {
        logIn();
        AppHarness.respond(backend, "api/getposter", "{\"errcode\":200,\"data\":[]}");
        Activity a = Robolectric.buildActivity(SharePosterActivity.class).setup().get();
        AppHarness.await(() -> find(backend, "api/getposter") != null);
        AppHarness.await(() -> true);
        a.findViewById(R.id.weChatLayout).performClick();
        a.findViewById(R.id.faceShareLayout).performClick();
        AppHarness.await(() -> true);
        assertNull(find(backend, "api/getshareposter"));
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }
}
