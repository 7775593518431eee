/*
 * Robolectric tests of the gas-station screen, run against a local ShopBackend that answers each
 * request path with canned JSON. setUp stubs the banner, the fuel grades and the station list
 * before any activity is built, because OilActivity starts asking for them during setup(). Each
 * test then drives the UI through root, sortBy and pullUp. It waits with await until a view
 * appears or a request count is reached, and checks the form fields the screen sent through sent.
 * A respond call made mid-test changes only the requests that follow it.
 */
package com.landalix.activity;

import static com.bralevo.AppHarness.await;
import static com.bralevo.AppHarness.findByText;
import static com.bralevo.AppHarness.respond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.AppHarness;
import com.bralevo.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** The gas stations (OilItemFragment in OilActivity, opened from the commodity home's "gas" entry). */
@RunWith(RobolectricTestRunner.class)
public class OilJobsTest {

    /**
     * A new backend is made for each test in setUp and stopped in tearDown, so the recorded
     * requests start empty every time.
     */
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        // An empty banner list keeps the banner out of tests that don't care about it; the banner
        // test replaces this stub.
        respond(backend, "jyk/home", "{\"errcode\":200,\"data\":{\"banner\":[]}}");
        // The default grade 92 is what the first station request sends as oil_no, and 95# is the
        // second grade that tests pick from the grade dialog.
        respond(backend, "jyk/getoilno", "{\"errcode\":200,\"data\":{\"def_oil_name\":\"92#\",\"def_oil_no\":\"92\","
                + "\"oil_on_list\":[{\"oil_type_name\":\"汽油\",\"oil_list\":[{\"oil_name\":\"92#\",\"oil_no\":\"92\"},"
                + "{\"oil_name\":\"95#\",\"oil_no\":\"95\"}]}]}}");
        // One station, g7, whose address text the tests wait for as the sign that the list has
        // rendered.
        respond(backend, "jyk/gaslist", "{\"errcode\":200,\"data\":[{\"gasId\":\"g7\",\"gasAddress\":\"人民路1号\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend after each test keeps one test's stubs and recorded requests out of
        // the next.
        backend.stop();
    }

    /** The form fields of the requests to path, oldest first. */
    private List<Map<String, String>> sent(String path) {
        // Index 0 is the first request to the path, so get(1) is the one sent after the first
        // reload.
        return AppHarness.forms(backend, path);
    }

    /** A finger pulling the refresh layout up, as at the end of the list. */
    private static void pullUp(View layout) {
        // The finger goes from y 400 to 100, an upward drag of 300 pixels, and stays at 100 for
        // the last move and the lift.
        int[] ys = {400, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All four events share down time 0 and are 50 ms apart (0, 50, 100, 150) at x 100, so
            // the layout reads them as one gesture.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
    }

    private View root(Activity activity) {
        // The decor view covers the whole window, so findByText also reaches views outside the
        // fragment's own layout.
        return activity.getWindow().getDecorView();
    }

    /** Opens the sort dialog and taps the sort shown as text. */
    private static void sortBy(Activity activity, String text) {
        // The sort bar may not be inflated yet right after setup, so the click waits for it.
        await(() -> activity.findViewById(R.id.sortLayout) != null);
        activity.findViewById(R.id.sortLayout).performClick();
        // The latest dialog is the one the click just opened, so the option is looked up only
        // inside it.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void findsStationsOfTheDefaultGradeThenSortsByPrice() {
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        await(() -> findByText(root(activity), "人民路1号") != null);
        // The first station request must use the default grade 92, the distance sort "dis", page 1
        // and a page size of 10.
        Map<String, String> first = sent("jyk/gaslist").get(0);
        assertEquals("92", first.get("oil_no"));
        assertEquals("dis", first.get("sort"));
        assertEquals("1", first.get("page"));
        assertEquals("10", first.get("pagesize"));
        // The default grade's name is also shown on the screen.
        assertNotNull(findByText(root(activity), "92#"));

        sortBy(activity, "价格优先");
        // Choosing a sort sends a second station request, and that request carries the new sort.
        await(() -> sent("jyk/gaslist").size() == 2);
        assertEquals("price", sent("jyk/gaslist").get(1).get("sort"));
    }

    @Test
    public void aTappedStationOpensItsDetailsWithItsGasId() {
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        await(() -> findByText(root(activity), "人民路1号") != null);
        ((View) findByText(root(activity), "人民路1号").getParent()).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OilStationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g7", intent.getStringExtra("gasId"));
        Activity detail = Robolectric.buildActivity(OilStationDetailActivity.class, intent).setup().get();
        assertNotNull(findByText(root(detail), "油站详情"));
    }

    @Test
    public void theNextPageLoadsOnScrollAndAChosenGradeStartsAgainAtPageOneWithTheListWhole() throws Exception {
        // Ten rows fill one whole page of size 10, which lets a pull-up ask for a next page; the
        // first row is {"gasId":"g1","gasAddress":"站1"}.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(i > 1 ? "," : "").append("{\"gasId\":\"g").append(i).append("\",\"gasAddress\":\"站").append(i).append("\"}");
        }
        respond(backend, "jyk/gaslist", "{\"errcode\":200,\"data\":[" + rows + "]}");
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        // Waiting for both one request and the first row makes sure the list has its data before
        // it is scrolled.
        await(() -> sent("jyk/gaslist").size() == 1 && findByText(root(activity), "站1") != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A scroll much longer than the list brings its end into view, and then the pull-up goes
        // to the list's parent, the refresh layout.
        list.scrollBy(0, 100000);
        pullUp((View) list.getParent());
        await(() -> sent("jyk/gaslist").size() == 2);
        assertEquals("2", sent("jyk/gaslist").get(1).get("page"));

        // Back at the top before a grade is picked, so the next scroll to the end happens during
        // the new grade's load.
        list.scrollBy(0, -100000);
        activity.findViewById(R.id.typeLayout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> findByText(dialog, "95#") != null);
        findByText(dialog, "95#").performClick();
        // Scrolling to the end while page 1 of the new grade is loading must not turn the request
        // into page 2 or leave the old rows in the list.
        list.scrollBy(0, 100000); // while the chosen grade's stations load
        // The wait ends at the third request, once the first row of the refreshed list is shown
        // again.
        await(() -> sent("jyk/gaslist").size() == 3 && findByText(root(activity), "站1") != null);
        assertEquals("95", sent("jyk/gaslist").get(2).get("oil_no"));
        assertEquals("1", sent("jyk/gaslist").get(2).get("page"));
    }

    @Test
    public void aServerErrorOnTheGradesIsShownAndNoStationsAreAsked() throws Exception {
        // A failing grade request with its own error message; the station request depends on a
        // grade, so none should be sent.
        respond(backend, "jyk/getoilno", "{\"errcode\":400,\"errmsg\":\"油号暂不可用\"}");
        Robolectric.buildActivity(OilActivity.class).setup();
        await(() -> "油号暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, sent("jyk/gaslist").size());
    }

    @Test
    public void aFailedStationRequestShowsTheErrorAndTheEmptyList() {
        // Deleting the stored answer for the station path makes that request fail, and the test
        // then expects the server-error toast and the empty-list text.
        new File(backend.getDataDir(), "jyk/gaslist.json").delete();
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        await(() -> "服务器内部错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(findByText(root(activity), "暂无加油站"));
    }

    @Test
    public void aChosenGradeStaysThroughASortSwitch() {
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        await(() -> findByText(root(activity), "人民路1号") != null);
        activity.findViewById(R.id.typeLayout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> findByText(dialog, "95#") != null);
        findByText(dialog, "95#").performClick();
        sortBy(activity, "价格优先");
        // The three requests are the first load, the grade change and the sort change.
        await(() -> sent("jyk/gaslist").size() == 3);
        assertEquals("95", sent("jyk/gaslist").get(2).get("oil_no"));
        await(() -> activity.findViewById(R.id.typeText) != null);
        // The grade label on screen must still show the chosen grade after the sort reload.
        assertEquals("95#", ((TextView) activity.findViewById(R.id.typeText)).getText().toString());
    }

    @Test
    public void theBannerOpensThePageOfTheLatestRefresh() throws Exception {
        // One banner with an image and the page address that a tap on it should open.
        respond(backend, "jyk/home", "{'errcode':200,'data':{'banner':[{'png':'a.png','url':'http://a.example/'}]}}");
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.bannerView) != null);
        // The banner view's first child is the ViewPager that shows the banner pages.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.bannerView)).getChildAt(0);
        await(() -> pager.getAdapter() != null);
        // The first adapter is kept so the wait below can see when the banner has been rebuilt.
        PagerAdapter first = pager.getAdapter();
        // The new stub is set before the sort change, so the home request fired by that refresh
        // gets the second banner.
        respond(backend, "jyk/home", "{'errcode':200,'data':{'banner':[{'png':'b.png','url':'http://b.example/'}]}}");
        sortBy(activity, "价格优先");
        // The wait needs a new adapter with at least one page in place before the tap.
        await(() -> pager.getAdapter() != first && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // The tap must open the second banner's address, not the one loaded at start.
        assertEquals("http://b.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void stationsAreAskedNearTheDeviceOnceLocationIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // A GPS last-known fix, set before the activity is built, is used only once location
        // permission is granted.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(112.95);
        fix.setLatitude(28.2);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity activity = Robolectric.buildActivity(OilActivity.class).setup().get();
        await(() -> sent("jyk/gaslist").size() == 1);
        // Without the permission the first request sends an empty longitude.
        assertEquals("", sent("jyk/gaslist").get(0).get("lng"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the permission is granted, picking the distance sort reloads, and that request
        // carries the fix as lng 112.95 and lat 28.2.
        sortBy(activity, "距离优先");
        await(() -> sent("jyk/gaslist").size() == 2);
        assertEquals("112.95", sent("jyk/gaslist").get(1).get("lng"));
        assertEquals("28.2", sent("jyk/gaslist").get(1).get("lat"));
    }
}
