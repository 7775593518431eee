package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.cache.UserDataCache;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** A merchant's home page (BusinessHomePageActivity): jobs H11, H13 and H14. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("pw");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void respondAll(int products, String hotcall) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= products; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"商品").append(i)
                    .append("\",\"dec\":\"好\",\"price\":\"9.9\",\"distance\":\"1.2\"}");
        }
        AppHarness.respond(backend, "need4/productlist", "{\"errcode\":0,\"data\":[" + rows + "]}");
        AppHarness.respond(backend, "apisc/couponlist",
                "{\"errcode\":0,\"data\":{\"minid\":3,\"data\":[{\"name\":\"满50减5\",\"dec\":\"本店通用\"}]}}");
        AppHarness.respond(backend, "apisc/mzmovelist", "{\"errcode\":0,\"data\":{\"brand_ico\":\"http://img.example/l.png\","
                + "\"appname\":\"老张超市\",\"mzmove\":[{\"id\":\"31\",\"content\":\"新到一批水果\"}]}}");
        AppHarness.respond(backend, "apisc/aboutus", "{\"errcode\":0,\"data\":{\"appname\":\"老张超市\",\"bulletin\":\"全场九折\","
                + "\"hotcall\":\"" + hotcall + "\",\"address\":\"人民路1号\",\"lng\":\"112.95\",\"lat\":\"28.2\","
                + "\"mzbanner\":[{\"ico\":\"http://img.example/m.png\",\"url\":\"http://mz.example/\"}]}}");
    }

    /** Opened as ShopActivity's first tile opens it: businessId = the user's platform. */
    private Activity openMerchant() {
        Intent intent = new Intent().putExtra(BusinessHomePageActivity.KEY_BUSSINESSID, "77");
        Activity merchant = Robolectric.buildActivity(BusinessHomePageActivity.class, intent).setup().get();
        AppHarness.await(() -> AppHarness.findByText(merchant.getWindow().getDecorView(), "商品1") != null
                && backend.getRequests().size() >= 4 && !merchant.isFinishing()
                && AppHarness.findByText(merchant.getWindow().getDecorView(), "老张超市") != null);
        return merchant;
    }

    private static void showTab(Activity merchant, String tab) {
        AppHarness.findByText(merchant.getWindow().getDecorView(), tab).performClick();
        AppHarness.await(() -> true);
    }

    private List<String> bodies(String path) {
        List<String> out = new ArrayList<>();
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().equals("/" + path)) {
                out.add(request.getBody().clone().readUtf8());
            }
        }
        return out;
    }

    @Test
    public void h11_merchantPageShowsProductsCouponsNewsAndAboutUs() throws Exception {
        respondAll(1, "073188886666");
        Activity merchant = openMerchant();
        String screen = AppHarness.screen(merchant);
        for (String text : new String[] {"商家详情", "老张超市", "全场九折", "商品1", "9.9", "1.2千米"}) {
            assertTrue(text + " in\n" + screen, screen.contains("\"" + text + "\""));
        }
        showTab(merchant, "优惠券");
        assertTrue(AppHarness.screen(merchant).contains("\"满50减5\""));
        showTab(merchant, "最新动态");
        assertTrue(AppHarness.screen(merchant).contains("\"新到一批水果\""));
        showTab(merchant, "关于我们");
        screen = AppHarness.screen(merchant);
        for (String text : new String[] {"073188886666", "人民路1号", "全场九折"}) {
            assertTrue(text + " in\n" + screen, screen.contains("\"" + text + "\""));
        }
        for (String path : new String[] {"need4/productlist", "apisc/couponlist", "apisc/mzmovelist", "apisc/aboutus"}) {
            String body = bodies(path).get(0);
            assertTrue(path + ": " + body, body.contains("mz_agentid=77") && body.contains("password=pw"));
        }
        assertTrue(bodies("need4/productlist").get(0).contains("page=1"));
        assertTrue(bodies("apisc/couponlist").get(0).contains("max_id=0"));
    }

    @Test
    public void h11_productAndNewsRowsOpenTheirPages() throws Exception {
        respondAll(1, "");
        Activity merchant = openMerchant();
        View root = merchant.getWindow().getDecorView();
        findList(root, "商品1").performItemClick(null, 1, 0);
        Intent page = shadowOf(merchant).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("商品详情", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("/sync/productdetails/pid/1/sign/"));

        showTab(merchant, "最新动态");
        ListView news = findList(root, "新到一批水果");
        news.performItemClick(null, 1, 0);
        Intent details = shadowOf(merchant).getNextStartedActivity();
        assertEquals(BusinessDynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        FriendDynicBean bean = (FriendDynicBean) details.getSerializableExtra("details");
        assertEquals("31", bean.id);
        assertEquals("老张超市", bean.nickname);
    }

    private static ListView findList(View root, String rowText) {
        View view = AppHarness.findByText(root, rowText);
        while (!(view instanceof ListView)) {
            view = (View) view.getParent();
        }
        return (ListView) view;
    }

    @Test
    public void h11_aFullPageOfProductsOffersMoreAndAsksForPageTwo() throws Exception {
        respondAll(10, "");
        Activity merchant = openMerchant();
        // the user scrolls to the end of the list
        ListView products = findList(merchant.getWindow().getDecorView(), "商品1");
        for (int i = 0; i < 20 && products.getLastVisiblePosition() < products.getCount() - 1; i++) {
            products.scrollListBy(200);
        }
        AppHarness.findByText(products, "查看更多").performClick();
        AppHarness.await(() -> bodies("need4/productlist").size() == 2);
        assertTrue(bodies("need4/productlist").get(1).contains("page=2"));
    }

    @Test
    public void h11_withoutMerchantIdTheScreenClosesWithAToast() {
        Activity merchant = Robolectric.buildActivity(BusinessHomePageActivity.class, new Intent()).create().get();
        assertTrue(merchant.isFinishing());
        assertEquals("商家ID不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRequests().isEmpty());
    }

    @Test
    public void h11_serverErrorsOfAboutUsAndNewsAreShown() throws Exception {
        respondAll(1, "");
        AppHarness.respond(backend, "apisc/aboutus", "{\"errcode\":1,\"errmsg\":\"商家不存在\"}");
        AppHarness.respond(backend, "apisc/mzmovelist", "{\"errcode\":1,\"errmsg\":\"暂无动态\"}");
        Intent intent = new Intent().putExtra(BusinessHomePageActivity.KEY_BUSSINESSID, "77");
        Activity merchant = Robolectric.buildActivity(BusinessHomePageActivity.class, intent).setup().get();
        AppHarness.await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("商家不存在") && ShadowToast.showedToast("暂无动态"));
        assertTrue(AppHarness.findByText(merchant.getWindow().getDecorView(), "老张超市") == null);
    }

    @Test
    public void h13_phoneAsksThenDialsTheMerchant() throws Exception {
        respondAll(1, "073188886666");
        Activity merchant = openMerchant();
        showTab(merchant, "关于我们");
        AppHarness.findByText(merchant.getWindow().getDecorView(), "073188886666").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = AppHarness.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"是否呼叫073188886666？\""));
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> true);
        Intent call = shadowOf(merchant).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:073188886666", call.getDataString());
    }

    @Test
    public void h13_emptyPhoneAsksNothing() throws Exception {
        respondAll(1, "");
        Activity merchant = openMerchant();
        showTab(merchant, "关于我们");
        Dialog before = ShadowDialog.getLatestDialog();
        View phone = findInPager(merchant, R.id.phone);
        phone.performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }

    private static View findInPager(Activity merchant, int id) {
        ViewPager pager = merchant.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View found = pager.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void h14_addressOffersMapAppsAndOpensTheChosenOne() throws Exception {
        respondAll(1, "");
        Activity merchant = openMerchant();
        showTab(merchant, "关于我们");
        AppHarness.findByText(merchant.getWindow().getDecorView(), "人民路1号").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.baiDuMapBtn).performClick();
        Intent baidu = shadowOf(merchant).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("baidumap://map/direction?destination=latlng%3A28.2%2C112.95"));

        AppHarness.findByText(merchant.getWindow().getDecorView(), "人民路1号").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gaoDeMapBtn).performClick();
        Intent gaode = shadowOf(merchant).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // Baidu coordinates are converted to GCJ-02 for Gaode
        assertTrue(gaode.getDataString(), gaode.getDataString().startsWith("amapuri://route/plan/")
                && gaode.getDataString().contains("&dlat=28.19") && gaode.getDataString().contains("&dname=" + android.net.Uri.encode("人民路1号")));

        AppHarness.findByText(merchant.getWindow().getDecorView(), "人民路1号").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }
}
