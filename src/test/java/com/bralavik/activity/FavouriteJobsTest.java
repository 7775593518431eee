/*
 * Robolectric tests for the favourite star on the commodity detail page and for the favourites
 * list, run against a stubbed backend. Each test gets a new backend in setUp and stops it in
 * tearDown. Every response is registered for its path before the click or screen start that asks
 * for it. Each check then waits for a toast or on-screen text before asserting, because the answer
 * can arrive after the click returns. The request count and the sent parameters are read back from
 * the backend.
 */
package com.bralavik.activity;

import static com.bralavik.activity.CommodityJobsTest.awaitText;
import static com.bralavik.activity.CommodityJobsTest.next;
import static com.bralavik.activity.CommodityJobsTest.ok;
import static com.bralavik.activity.CommodityJobsTest.requests;
import static com.bralavik.activity.CommodityJobsTest.sent;
import static com.bralavik.activity.CommodityJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

/** Favourites: the star on the detail page and my favourites list (CollectionActivity). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Both paths are stubbed before setup(), so requests made while the page starts already have
     * answers. Seeing the title "保温杯" on screen marks the load as done; the page asks for item
     * "7".
     */
    private Activity openDetails() throws Exception {
        AppHarness.respond(backend, "api/detailv2", ok("{\"title\":\"保温杯\",\"item_type\":\"0\",\"collection\":0}"));
        AppHarness.respond(backend, "api/dynamicmsg", ok("[]"));
        Activity details = Robolectric.buildActivity(CommodityDetailsActivity.class,
                new Intent().putExtra("item_id", "7")).setup().get();
        awaitText(details, "保温杯");
        return details;
    }

    /**
     * The star's state is read from the text colour. Tests compare it with the colour taken before
     * any click, not with a fixed "off" colour.
     */
    private static int starColour(Activity details) {
        return ((TextView) details.findViewById(R.id.collectionText)).getCurrentTextColor();
    }

    /**
     * The tapped row is found through its title: climb from the "雨伞" text through its parents to
     * the first ancestor that holds a collection_delete view. This needs the row to be on screen,
     * or the climb runs out of views.
     */
    private static void tapDelete(Activity favourites) {
        View row = AppHarness.findByText(favourites.getWindow().getDecorView(), "雨伞");
        while (row.findViewById(R.id.collection_delete) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.collection_delete).performClick();
    }

    /**
     * The list holds one favourite, item "3" priced "5". Its title on screen marks the first
     * api/getcollect as answered.
     */
    private Activity openFavourites() throws Exception {
        AppHarness.respond(backend, "api/getcollect", ok("[{\"item_id\":\"3\",\"title\":\"雨伞\",\"coupon_price\":\"5\"}]"));
        Activity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        awaitText(favourites, "雨伞");
        return favourites;
    }

    @Test
    public void starAddsAndRemovesTheFavourite() throws Exception {
        Activity details = openDetails();
        int plain = starColour(details);
        // The stub is set again before each click, so the second click gets the "cancel" answer
        // and not this one.
        AppHarness.respond(backend, "api/collection", "{\"errcode\":200,\"errmsg\":\"收藏成功\",\"data\":{\"type\":\"success\"}}");
        details.findViewById(R.id.collectionLayout).performClick();
        AppHarness.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A "success" answer turns the star to main_color. The request names the page's own
        // item_id=7.
        assertEquals(ContextCompat.getColor(details, R.color.main_color), starColour(details));
        assertTrue(sent(backend, "/api/collection").contains("item_id=7"));
        // A "cancel" answer must bring back the colour captured before the first click.
        AppHarness.respond(backend, "api/collection", "{\"errcode\":200,\"errmsg\":\"已取消收藏\",\"data\":{\"type\":\"cancel\"}}");
        details.findViewById(R.id.collectionLayout).performClick();
        AppHarness.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(plain, starColour(details));
    }

    @Test
    public void refusedFavouriteKeepsTheStar() throws Exception {
        Activity details = openDetails();
        int plain = starColour(details);
        // A 403 answer with no data shows errmsg as a toast and leaves the star as it was.
        AppHarness.respond(backend, "api/collection", "{\"errcode\":403,\"errmsg\":\"请先登录\"}");
        details.findViewById(R.id.collectionLayout).performClick();
        AppHarness.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(plain, starColour(details));
    }

    @Test
    public void myFavouritesListOpenAndRemoveOne() throws Exception {
        Activity favourites = openFavourites();
        String screen = AppHarness.screen(favourites);
        assertTrue(screen, screen.contains("我的收藏") && screen.contains("优惠券:￥5"));
        // Opening the list asks for page=1.
        assertTrue(sent(backend, "/api/getcollect").contains("page=1"));
        tapRow(favourites, "雨伞");
        Intent detail = next(favourites);
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("item_id"));

        // The empty list is the answer to the reload after removal, so the row disappears only if
        // the list is fetched again.
        AppHarness.respond(backend, "api/collection", ok("{\"type\":\"cancel\"}"));
        AppHarness.respond(backend, "api/getcollect", ok("[]"));
        tapDelete(favourites);
        // Two requests means the start-up load plus one reload caused by the removal.
        AppHarness.await(() -> requests(backend, "/api/getcollect").size() == 2);
        assertTrue(sent(backend, "/api/collection").contains("item_id=3"));
        AppHarness.await(() -> !AppHarness.screen(favourites).contains("雨伞"));
    }

    @Test
    public void refusedRemovalIsToasted() throws Exception {
        Activity favourites = openFavourites();
        AppHarness.respond(backend, "api/collection", "{\"errcode\":500,\"errmsg\":\"操作失败\"}");
        tapDelete(favourites);
        AppHarness.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused removal the count stays at the single start-up load, so the list is not
        // fetched again.
        assertEquals(1, requests(backend, "/api/getcollect").size());
    }
}
