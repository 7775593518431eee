package com.bralevo.activity;

import static com.bralevo.AppHarness.sent;
import static com.bralevo.AppHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.cache.UserDataCache;
import com.webview.activity.WebViewActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.noties.scrollable.ScrollableLayout;

import backend.ShopBackend;

/** A merchant's home page (BusinessHomePageActivity). */
@RunWith(RobolectricTestRunner.class)
public class MerchantHomeJobsTest {

    /**
     * Replaced before each test and stopped after it, so every test reads only its own answers and
     * recorded requests.
     */
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each call starts on a new temporary data folder, so answer files written by one test
        // never reach the next.
        backend = AppHarness.backend();
        // Set on the shared UserDataCache singleton before any activity of the test is built.
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("pw");
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails.
        backend.stop();
    }

    /**
     * Binds AppHarness.respond to this test's backend.
     */
    private void respond(String path, String json) throws Exception {
        AppHarness.respond(backend, path, json);
    }

    /**
     * Builds `products` rows with ids 1..n named 商品1..商品n, each priced 9.9 at distance 1.2;
     * products = 2 gives [{'id':'1',…},{'id':'2',…}]. hotcall becomes the about-us phone, and ""
     * gives a page with no number.
     */
    private void respondAll(int products, String hotcall) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= products; i++) {
            // The comma is written only before rows after the first, so the array stays valid
            // JSON.
            rows.append(i == 1 ? "" : ",").append("{'id':'").append(i).append("','name':'商品").append(i)
                    .append("','price':'9.9','distance':'1.2'}");
        }
        respond("need4/productlist", "{'errcode':0,'data':[" + rows + "]}");
        respond("apisc/couponlist", "{'errcode':0,'data':{'minid':3,'data':[{'name':'满50减5'}]}}");
        // The logo address points at a PNG the backend serves, so image views fed from this answer
        // can load a real image.
        respond("apisc/mzmovelist", "{'errcode':0,'data':{'appname':'老张超市','brand_ico':'" + AppHarness.image(backend, "img/logo.png") + "',"
                + "'mzmove':[{'id':'31','content':'新到一批水果'}]}}");
        respond("apisc/aboutus", "{'errcode':0,'data':{'appname':'老张超市','bulletin':'全场九折',"
                + "'hotcall':'" + hotcall + "','address':'人民路1号','lng':'112.95','lat':'28.2','mzbanner':[]}}");
    }

    /** Opened as ShopActivity's first tile opens it: businessId = the user's platform. */
    private Activity openMerchant() {
        // Every request the page sends is later expected to carry this id as mz_agentid.
        Intent intent = new Intent().putExtra(BusinessHomePageActivity.KEY_BUSSINESSID, "77");
        Activity merchant = Robolectric.buildActivity(BusinessHomePageActivity.class, intent).setup().get();
        // Waits for both a product row and the merchant name, and for at least four recorded
        // requests, one per endpoint. Later checks of sent fields therefore see all of them; the
        // wait gives up after ten seconds.
        AppHarness.await(() -> shows(merchant, "商品1") && shows(merchant, "老张超市") && backend.getRequests().size() >= 4);
        return merchant;
    }

    /**
     * True only when a shown TextView under the decor view has exactly this text.
     */
    private static boolean shows(Activity activity, String text) {
        return AppHarness.findByText(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Clicks the tab by its label; await with an always-true condition idles the main looper once,
     * letting the switch finish.
     */
    private static void showTab(Activity merchant, String tab) {
        AppHarness.findByText(merchant.getWindow().getDecorView(), tab).performClick();
        AppHarness.await(() -> true);
    }

    /**
     * Climbs parents from the row's text until a ListView is reached, so clicks and scrolls act on
     * the list that holds that row.
     */
    private static ListView listOf(Activity merchant, String rowText) {
        View view = AppHarness.findByText(merchant.getWindow().getDecorView(), rowText);
        while (!(view instanceof ListView)) {
            view = (View) view.getParent();
        }
        return (ListView) view;
    }

    @Test
    public void merchantPageShowsProductsCouponsNewsAndAboutUs() throws Exception {
        respondAll(1, "073188886666");
        Activity merchant = openMerchant();
        // The distance answered as '1.2' is expected to show with the 千米 unit.
        for (String text : new String[] {"商家详情", "全场九折", "9.9", "1.2千米"}) {
            assertTrue(text, shows(merchant, text));
        }
        showTab(merchant, "优惠券");
        assertTrue(shows(merchant, "满50减5"));
        showTab(merchant, "最新动态");
        assertTrue(shows(merchant, "新到一批水果"));
        showTab(merchant, "关于我们");
        assertTrue(shows(merchant, "073188886666") && shows(merchant, "人民路1号"));
        // Each endpoint received exactly one request, and its mz_agentid was "77".
        for (String path : new String[] {"need4/productlist", "apisc/couponlist", "apisc/mzmovelist", "apisc/aboutus"}) {
            assertEquals(path, Arrays.asList("77"), sent(backend, path, "mz_agentid"));
        }
        // The first product page asked for is 1, and the coupon list starts from max_id 0.
        assertEquals(Arrays.asList("1"), sent(backend, "need4/productlist", "page"));
        assertEquals(Arrays.asList("0"), sent(backend, "apisc/couponlist", "max_id"));
    }

    @Test
    public void productAndNewsRowsOpenTheirPagesAndTheNewsItemShows() throws Exception {
        respondAll(1, "");
        Activity merchant = openMerchant();
        // Clicking position 1 opens product id 1, so the first product row sits at list position
        // 1.
        listOf(merchant, "商品1").performItemClick(null, 1, 0);
        Intent page = started(merchant);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("商品详情", page.getStringExtra("title"));
        // The detail address carries the product id followed by a sign segment.
        assertTrue(page.getStringExtra("url").contains("/sync/productdetails/pid/1/sign/"));
        showTab(merchant, "最新动态");
        listOf(merchant, "新到一批水果").performItemClick(null, 1, 0);
        Intent details = started(merchant);
        assertEquals(BusinessDynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The news row's id (31) and the merchant's appname travel to the detail screen in one
        // serialized "details" extra.
        FriendDynicBean bean = (FriendDynicBean) details.getSerializableExtra("details");
        assertEquals("31 老张超市", bean.id + " " + bean.nickname);
        // Builds the detail screen from the very intent the tap started.
        Activity item = Robolectric.buildActivity(BusinessDynamicDetailsActivity.class, details).setup().get();
        assertTrue(shows(item, "老张超市") && shows(item, "新到一批水果"));
        ImageView avatar = item.findViewById(R.id.dynamic_avatar);
        // Done only once the avatar has loaded the served PNG.
        AppHarness.await(() -> avatar.getDrawable() != null);
    }

    @Test
    public void aFullPageOfProductsOffersMoreAndAsksForPageTwo() throws Exception {
        // Ten products, a full page, is what makes the list offer 查看更多.
        respondAll(10, "");
        Activity merchant = openMerchant();
        ListView products = listOf(merchant, "商品1");
        // A ListView only lays out rows that are on screen, so it is scrolled at most 20 times by
        // 200 px until its last item, the footer, is laid out and can be found.
        for (int i = 0; i < 20 && products.getLastVisiblePosition() < products.getCount() - 1; i++) {
            products.scrollListBy(200); // the user scrolls to the end of the list
        }
        AppHarness.findByText(products, "查看更多").performClick();
        // The second productlist request asks for page 2.
        AppHarness.await(() -> sent(backend, "need4/productlist", "page").size() == 2);
        assertEquals("2", sent(backend, "need4/productlist", "page").get(1));
    }

    @Test
    public void aDragDownOnTheTabsExpandsTheCollapsedPage() throws Exception {
        // Twenty rows make the list long enough for the page above it to collapse.
        respondAll(20, "");
        Activity merchant = openMerchant();
        ScrollableLayout layout = merchant.findViewById(R.id.scrollable_layout);
        // Scrolls the layout as far as it allows, then moves the list off its top, so the page
        // starts collapsed.
        layout.scrollTo(0, Integer.MAX_VALUE);
        listOf(merchant, "商品1").scrollListBy(100);
        int collapsed = layout.getScrollY();
        View tabs = merchant.findViewById(R.id.linearLayout1);
        int[] at = new int[2];
        // The drag starts 10 px inside the bottom-left corner of the tab strip, in window
        // coordinates.
        tabs.getLocationInWindow(at);
        float x = at[0] + 10, y = at[1] + tabs.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        View root = merchant.getWindow().getDecorView();
        // One DOWN, five MOVEs of 40 px each at 10 ms steps, then UP at y + 200: a 200 px downward
        // drag sent through the decor view.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 200, 0));
        // Passes only if the page was collapsed before and scrolls back by some amount; the
        // message shows before -> after.
        assertTrue(collapsed + " -> " + layout.getScrollY(), collapsed > 0 && layout.getScrollY() < collapsed);
    }

    @Test
    public void withoutMerchantIdTheScreenClosesWithAToast() {
        // Only create() runs: the screen must finish at once, show the toast and send nothing.
        Activity merchant = Robolectric.buildActivity(BusinessHomePageActivity.class, new Intent()).create().get();
        assertTrue(merchant.isFinishing());
        assertEquals("商家ID不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRequests().isEmpty());
    }

    @Test
    public void serverErrorsOfAboutUsAndNewsAreShown() throws Exception {
        respondAll(1, "");
        // These error answers overwrite the ones respondAll wrote.
        respond("apisc/aboutus", "{'errcode':1,'errmsg':'商家不存在'}");
        respond("apisc/mzmovelist", "{'errcode':1,'errmsg':'暂无动态'}");
        Intent intent = new Intent().putExtra(BusinessHomePageActivity.KEY_BUSSINESSID, "77");
        // Built directly instead of through openMerchant, whose wait needs 老张超市, which never shows
        // here.
        Activity merchant = Robolectric.buildActivity(BusinessHomePageActivity.class, intent).setup().get();
        // One toast per failed endpoint, two in all.
        AppHarness.await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("商家不存在") && ShadowToast.showedToast("暂无动态"));
        assertTrue(!shows(merchant, "老张超市"));
    }

    @Test
    public void phoneAsksThenDialsTheMerchant() throws Exception {
        respondAll(1, "073188886666");
        Activity merchant = openMerchant();
        showTab(merchant, "关于我们");
        AppHarness.findByText(merchant.getWindow().getDecorView(), "073188886666").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is matched with its quotes, as texts() prints it.
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("\"是否呼叫073188886666？\""));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts a dial intent for the same number.
        Intent call = started(merchant);
        assertEquals(Intent.ACTION_DIAL + " tel:073188886666", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void emptyPhoneAsksNothing() throws Exception {
        respondAll(1, "");
        Activity merchant = openMerchant();
        showTab(merchant, "关于我们");
        // Keeps the dialog that was latest before the tap, so the check below proves no new dialog
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        ((View) AppHarness.findByText(merchant.getWindow().getDecorView(), "电话：").getParent()).findViewById(R.id.phone).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Nothing was started either.
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }

    @Test
    public void addressOffersMapAppsAndOpensTheChosenOne() throws Exception {
        respondAll(1, "");
        Activity merchant = openMerchant();
        showTab(merchant, "关于我们");
        AppHarness.findByText(merchant.getWindow().getDecorView(), "人民路1号").performClick();
        // The address tap opens a dialog offering one button per map app.
        ShadowDialog.getLatestDialog().findViewById(R.id.baiDuMapBtn).performClick();
        Intent baidu = started(merchant);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The Baidu destination is lat,lng (28.2, 112.95) as answered, URL-encoded as %3A and %2C.
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("baidumap://map/direction?destination=latlng%3A28.2%2C112.95"));
        AppHarness.findByText(merchant.getWindow().getDecorView(), "人民路1号").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gaoDeMapBtn).performClick();
        Intent gaode = started(merchant);
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        String uri = gaode.getDataString(); // Baidu coordinates converted to GCJ-02 for Gaode
        // The destination name is sent as the Uri-encoded address.
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && uri.contains("&dlat=28.19") && uri.contains("&dname=" + Uri.encode("人民路1号")));
        AppHarness.findByText(merchant.getWindow().getDecorView(), "人民路1号").performClick();
        // Cancel closes the chooser without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }
}
