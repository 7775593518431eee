/*
 * Exercises the exchange zone, item details and exchange records screens against a local
 * ShopBackend seeded with canned need3 answers. setUp stores a user with an account and password
 * in UserDataCache before any screen is built, since the web mall url and the clear request carry
 * them. Each test registers answers first, builds the activity with Robolectric and waits for a
 * text or toast. It then drives taps and dialogs, and checks what is shown and which parameters
 * AppHarness.sent recorded for each backend path.
 */
package com.fennetia.activity;

import static com.bralevo.AppHarness.sent;
import static com.bralevo.AppHarness.started;
import static com.bralevo.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.SettingsTabActivity;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.webview.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/** Exchange zone (main tab 0). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {

    /**
     * Two items cover both modes: mode 1 is priced in needpoint and shown as gold coins, mode 0 in
     * balance; productnum is the exchanged count, so 500 shows as 金币：500 and 3 as 已兑换：3.
     */
    private static final String ITEMS = "[{'id':'9','name':'蓝牙耳机','mode':'1','needpoint':'500','productnum':3},"
            + "{'id':'10','name':'保温杯','mode':'0','balance':'20','productnum':1}]";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        // A user with an empty app object is enough for these screens; the parsed bean and its raw
        // JSON are stored together.
        String user = "{\"app\":{}}";
        UserDataCache.getSingle().setUserInfo(JSON.parseObject(user, UserLoginBean.class), user);
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("pw");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void respond(String path, String json) throws Exception {
        AppHarness.respond(backend, path, json);
    }

    /**
     * Searches only under the activity's own decor view, so text in a dialog, which has its own
     * window, needs a search from the dialog's decor view, as the record tests do.
     */
    private static boolean shows(Activity activity, String text) {
        return AppHarness.findByText(activity.getWindow().getDecorView(), text) != null;
    }

    private static void assertShows(Activity activity, String... texts) {
        for (String text : texts) {
            // The failure message carries the whole screen dump, so a missing text can be compared
            // with what was shown.
            assertTrue(text + " in\n" + AppHarness.screen(activity), shows(activity, text));
        }
    }

    private Activity openZone() throws Exception {
        // Banner, categories and items are all answered before the activity is built, so its first
        // requests find them; the wait ends once an item title appears.
        respond("need3/getbanner", "{'errcode':0,'data':{'led':'新品上架',"
                + "'banner':[{'img':'http://img.example/x.png','url':'http://x.example/'}]}}");
        respond("need3/getclass", "{'errcode':0,'data':[{'id':'1','name':'数码'},{'id':'2','name':'日用'}]}");
        respond("need3/getitem", "{'errcode':0,'data':" + ITEMS + "}");
        Activity zone = Robolectric.buildActivity(ExchangeZonesActivity.class).setup().get();
        AppHarness.await(() -> shows(zone, "蓝牙耳机"));
        return zone;
    }

    @Test
    public void zoneShowsMarqueeCategoryTabsAndItems() throws Exception {
        Activity zone = openZone();
        assertShows(zone, "新品上架", "数码", "日用", "金币：500", "已兑换：3", "余额：20");
        ((ViewGroup) ((ViewGroup) zone.findViewById(R.id.exchange_zones_banner)).getChildAt(0)).getChildAt(0).performClick();
        // The click on the banner's first page, two ViewGroups deep inside exchange_zones_banner,
        // must start the ad page with the fixed recommend title and the banner's url.
        Intent ad = started(zone);
        assertEquals("商家推荐 http://x.example/", ad.getStringExtra("title") + " " + ad.getStringExtra("url"));
        // each category tab (the shown one and the one beside it) asks for its first page
        AppHarness.await(() -> sent(backend, "need3/getitem", "classid").size() == 2);
        // Class ids are compared as a sorted set because the two tabs may ask in either order,
        // while each of them must ask for page 1.
        assertEquals("[1, 2] [1, 1]", new java.util.TreeSet<>(sent(backend, "need3/getitem", "classid")) + " " + sent(backend, "need3/getitem", "page"));
        tap(zone, "蓝牙耳机");
        Intent details = started(zone);
        assertEquals(ExchangeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("9", details.getStringExtra("item_id"));
        tap(zone, "兑换记录");
        assertEquals(ExchangeRecordActivity.class.getName(), started(zone).getComponent().getClassName());
    }

    @Test
    public void pullingUpAtTheEndOfTheGridAsksForTheNextPage() throws Exception {
        StringBuilder items = new StringBuilder();
        // Ten unpriced items in one category make the grid long enough to scroll, so only the page
        // value sent shows whether a second page was asked for.
        for (int i = 1; i <= 10; i++) {
            items.append(i == 1 ? "" : ",").append("{'id':'").append(i).append("','name':'礼品").append(i).append("','mode':'1'}");
        }
        respond("need3/getclass", "{'errcode':0,'data':[{'id':'1','name':'数码'}]}");
        respond("need3/getitem", "{'errcode':0,'data':[" + items + "]}");
        Activity zone = Robolectric.buildActivity(ExchangeZonesActivity.class).setup().get();
        AppHarness.await(() -> shows(zone, "礼品1"));
        View grid = AppHarness.findByText(zone.getWindow().getDecorView(), "礼品1");
        // Climbs from the first item's text view to the enclosing RecyclerView; the refresh layout
        // is then taken as the grid's direct parent.
        while (!(grid instanceof RecyclerView)) {
            grid = (View) grid.getParent();
        }
        grid.scrollBy(0, 5000); // the user scrolls to the end and pulls on
        View refresh = (View) grid.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // Each row is an action and a y coordinate at x 50: down at 150, moves to 120 and -150, up
        // at -150, an upward drag of 300 pixels past the end of the list that the refresh layout
        // must take as a pull for more.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, -150},
                {MotionEvent.ACTION_UP, -150}};
        for (int[] move : moves) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 50, move[1], 0));
        }
        AppHarness.await(() -> sent(backend, "need3/getitem", "page").contains("2"));
    }

    @Test
    public void aCategoryTabRestoredAfterRotationAsksForItsCategory() throws Exception {
        respond("need3/getclass", "{'errcode':0,'data':[{'id':'1','name':'数码'}]}");
        respond("need3/getitem", "{'errcode':0,'data':" + ITEMS + "}");
        ActivityController<ExchangeZonesActivity> zone = Robolectric.buildActivity(ExchangeZonesActivity.class).setup();
        AppHarness.await(() -> shows(zone.get(), "蓝牙耳机"));
        // recreate rebuilds the activity as a rotation would; the class ids asked for must still
        // be only 1, so the restored tab keeps its category.
        zone.recreate();
        AppHarness.await(() -> shows(zone.get(), "蓝牙耳机"));
        assertEquals("[1]", new java.util.TreeSet<>(sent(backend, "need3/getitem", "classid")).toString());
    }

    @Test
    public void serverErrorsOfBannerAndCategoriesAreShown() throws Exception {
        respond("need3/getbanner", "{'errcode':1,'errmsg':'暂无广告'}");
        respond("need3/getclass", "{'errcode':1,'errmsg':'暂无分类'}");
        Robolectric.buildActivity(ExchangeZonesActivity.class).setup();
        // Each error answer must give its own toast, and no item page is asked for because no
        // category arrived.
        AppHarness.await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("暂无广告") && ShadowToast.showedToast("暂无分类"));
        assertTrue(sent(backend, "need3/getitem", "page").isEmpty());
    }

    private Activity openDetails(String mode, String needAddress) throws Exception {
        // mode and needAddress vary per test; needpoint 500 and balance 20 are the prices the
        // confirm prompt quotes for mode 1 and mode 0, and number 7 is shown as the remaining
        // count.
        respond("need3/itemdetail", "{'errcode':0,'data':{'id':'9','name':'蓝牙耳机','mode':'" + mode
                + "','needpoint':'500','balance':'20','userpoint':'80','number':'7','need_address':'" + needAddress
                + "','content':'<p>好声音</p>'}}");
        // Success is the default exchange answer; a test may replace it after the page opens, as
        // the no-address test does.
        respond("need3/exchange", "{'errcode':0,'errmsg':'兑换成功'}");
        Activity details = Robolectric.buildActivity(ExchangeDetailsActivity.class,
                new Intent().putExtra("item_id", "9")).setup().get();
        AppHarness.await(() -> shows(details, "蓝牙耳机"));
        return details;
    }

    @Test
    public void redeemWithAddressAsksConfirmationThenAddressAndName() throws Exception {
        Activity details = openDetails("1", "1");
        assertShows(details, "兑换详情", "金币：500", "剩余数量：7");
        assertEquals("[9]", sent(backend, "need3/itemdetail", "item_id").toString());
        // Confirm first opens a prompt quoting the price; accepting it when an address is required
        // opens a second dialog whose confirm sends address and name with the item id and closes
        // on success.
        details.findViewById(R.id.exchange_details_confirm).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("你即将花费500金币兑换该产品？", ((android.widget.TextView) prompt.findViewById(R.id.prompt_msg)).getText().toString());
        prompt.findViewById(R.id.prompt_confirm).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_address)).setText("人民路1号");
        ((EditText) input.findViewById(R.id.input_name)).setText("张三");
        input.findViewById(R.id.input_confirm).performClick();
        AppHarness.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[9] [人民路1号] [张三]", sent(backend, "need3/exchange", "item_id") + " "
                + sent(backend, "need3/exchange", "address") + " " + sent(backend, "need3/exchange", "name"));
        assertFalse(input.isShowing());
    }

    @Test
    public void addressAndNameMustBeFilled() throws Exception {
        Activity details = openDetails("1", "1");
        details.findViewById(R.id.exchange_details_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Empty fields are checked in order, address first and then name; each failure toasts and
        // leaves the dialog open.
        input.findViewById(R.id.input_confirm).performClick();
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.input_address)).setText("人民路1号");
        input.findViewById(R.id.input_confirm).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        // Gives one round of the harness's waiting before checking that no exchange request
        // reached the backend.
        AppHarness.await(() -> true);
        assertTrue(sent(backend, "need3/exchange", "item_id").isEmpty());
    }

    @Test
    public void withoutAddressItExchangesAtOnceAndShowsTheServersRefusal() throws Exception {
        Activity details = openDetails("0", "0");
        assertTrue(shows(details, "余额：20"));
        // Replacing the success answer makes the refusal's errmsg the expected toast; with mode 0
        // the prompt quotes the balance of 20, and with need_address 0 the exchange goes out right
        // after the prompt with no address.
        respond("need3/exchange", "{'errcode':1,'errmsg':'余额不足'}");
        details.findViewById(R.id.exchange_details_confirm).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("你即将花费20余额兑换该产品？", ((android.widget.TextView) prompt.findViewById(R.id.prompt_msg)).getText().toString());
        prompt.findViewById(R.id.prompt_confirm).performClick();
        AppHarness.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", sent(backend, "need3/exchange", "address").toString());
    }

    @Test
    public void missingItemShowsTheServerMessage() throws Exception {
        respond("need3/itemdetail", "{'errcode':1,'errmsg':'商品已下架'}");
        Activity details = Robolectric.buildActivity(ExchangeDetailsActivity.class,
                new Intent().putExtra("item_id", "9")).setup().get();
        AppHarness.await(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        // When the detail fails to load, confirm must open no new dialog, checked by the latest
        // dialog staying the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.exchange_details_confirm).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordsListAndClearAfterConfirmation() throws Exception {
        // created is in epoch seconds and must show as a time in November 2023; status 0 and 1
        // show as not shipped and shipped, and each mode shows its own price label.
        respond("need3/echangelist", "{'errcode':0,'data':[{'p_name':'蓝牙耳机','p_mode':'1',"
                + "'p_point':'500','created':'1700000000','status':'0'},{'p_name':'保温杯','p_mode':'0',"
                + "'p_point':'20','created':'1700000000','status':'1'}]}");
        respond("need3/clean", "{'errcode':0,'errmsg':'已清空'}");
        Activity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        AppHarness.await(() -> shows(records, "蓝牙耳机"));
        assertShows(records, "兑换记录", "金币：500", "状态：未发货", "余额：20", "状态：已发货");
        // Only year and month are checked, so the day and time, which follow the time zone, are
        // left open.
        assertTrue(AppHarness.screen(records).contains("\"兑换时间：2023-11-"));
        assertEquals("[1]", sent(backend, "need3/echangelist", "page").toString());
        tap(records, "清空");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(ask.getWindow().getDecorView()).contains("\"是否清空我的订单？\""));
        AppHarness.findByText(ask.getWindow().getDecorView(), "确定").performClick();
        AppHarness.await(() -> "已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shows(records, "蓝牙耳机"));
        // The clear request carries the stored password, once; after success the list no longer
        // shows the item.
        assertEquals(1, sent(backend, "need3/clean", "password").size());
    }

    @Test
    public void cancelKeepsRecordsAndFailuresAreShown() throws Exception {
        respond("need3/echangelist", "{'errcode':1,'errmsg':'请先登录'}");
        respond("need3/clean", "{'errcode':1,'errmsg':'清空失败'}");
        Activity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        AppHarness.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        tap(records, "清空");
        AppHarness.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        // Cancel only closes the dialog and sends nothing; a second clear, confirmed this time,
        // must show the server's failure toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent(backend, "need3/clean", "password").isEmpty());
        tap(records, "清空");
        AppHarness.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppHarness.await(() -> "清空失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsOpensTheWebExchangeMall() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
        settings.findViewById(R.id.rl_dialing_smart).performClick();
        Intent intent = started(settings);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("兑换商城", intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        // The mall url embeds the stored account and password, then a mac segment whose value is
        // not checked, and ends with the agent id, so only prefix and suffix are compared.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/userwap/shop/index/u/13800000000/p/pw/mac/")
                && url.endsWith("/aid/shopagent"));
    }
}
