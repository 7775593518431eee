/*
 * Tests the commodity tab, the list, category and details screens, and the share flow, each
 * against a fresh ShopBackend with the account and password set in setUp. A test queues answers
 * per path, builds a screen with Robolectric, and waits for a text or a request. It then checks
 * started intents, toasts, the clipboard and the decoded form bodies. item and ok build the JSON
 * the server sends, and requests matches full paths such as "/api/items".
 */
package com.bralavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.data.cache.UserDataCache;
import com.google.android.material.tabs.TabLayout;
import com.landalix.activity.OilActivity;
import com.shake_coupon.activity.ShakeCouponActivity;
import com.torbedex.activity.BrandActivity;
import com.webview.activity.WebViewActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import okhttp3.mockwebserver.RecordedRequest;

/** The commodity tab (TaoZheShopActivity, TodayChoicenessFragment) and the commodity screens. */
@RunWith(RobolectricTestRunner.class)
public class CommodityJobsTest {

    /**
     * Every item has the same figures, and only the id and title vary. sales 120 and my_membalacne
     * 3.4 are what show as 销量120 and 升级返还¥3.4 in the tests below.
     */
    static final String ITEM = "{\"item_id\":\"%s\",\"title\":\"%s\",\"item_type\":\"0\",\"old_price\":\"59\",\"sales\":\"120\","
            + "\"coupon_price\":\"10\",\"ygsr\":\"2.5\",\"my_defbalacne\":\"1.2\",\"my_membalacne\":\"3.4\",\"recommend_msg\":\"好用\"}";

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        // need3/signday posts this password, which the sign-in test checks as password=pw.
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("pw");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    public static String item(String id, String title) {
        return String.format(ITEM, id, title);
    }

    /** An HttpUtils answer: errcode 200 with data. */
    public static String ok(String data) {
        // errcode 200 is the success answer for the api paths; the need3 and need4 answers in
        // these tests use 0 instead.
        return "{\"errcode\":200,\"errmsg\":\"ok\",\"data\":" + data + "}";
    }

    /** The decoded form body of the last request to path, once it has come. */
    public static String sent(ShopBackend backend, String path) {
        // path must be the full request path with its leading slash, compared exactly, unlike the
        // suffix match in PersonalCenterJobsTest.
        AppHarness.await(() -> requests(backend, path).size() > 0);
        List<RecordedRequest> list = requests(backend, path);
        return body(list.get(list.size() - 1));
    }

    public static String body(RecordedRequest request) {
        // The body is URL-decoded as UTF-8 so that checks can use plain text such as q=蓝牙耳机;
        // decoding also turns + into a space.
        return URLDecoder.decode(request.getBody().clone().readUtf8(), StandardCharsets.UTF_8);
    }

    public static List<RecordedRequest> requests(ShopBackend backend, String path) {
        // getPath includes any query string, so a request that has one would not equal the bare
        // path.
        return backend.getRequests().stream().filter(r -> r.getPath().equals(path)).collect(Collectors.toList());
    }

    /** The activity that activity starts next, once it does. */
    public static Intent next(Activity activity) {
        AppHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Unlike PersonalCenterJobsTest.next, this does not check the class; assertStarted does
        // that.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void assertStarted(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the list row that shows text. */
    public static void tapRow(Activity activity, String text) {
        AppHarness.await(() -> AppHarness.findByText(activity.getWindow().getDecorView(), text) != null);
        View view = AppHarness.findByText(activity.getWindow().getDecorView(), text);
        // Climbs from the text view to the row view that sits directly inside the RecyclerView;
        // the text must lie inside such a row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static void tapGrid(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // position also serves as the child index and the item id. getChildAt counts on-screen
        // children, so this matches the adapter position only while the grid is scrolled to its
        // top.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    public static void awaitText(Activity activity, String text) {
        AppHarness.await(() -> AppHarness.screen(activity).contains(text));
    }

    private Activity openTab(String getMainData) throws Exception {
        // Both start-up requests of the tab are answered before it is built.
        AppHarness.respond(backend, "api/getmain", ok(getMainData));
        AppHarness.respond(backend, "api/classlist", ok("[]"));
        Activity tab = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        // The full-path form "/api/getmain" is needed here because requests compares paths
        // exactly.
        AppHarness.await(() -> requests(backend, "/api/getmain").size() > 0);
        return tab;
    }

    private Activity openTabWithButton(String clickClass, String param, String url) throws Exception {
        // One top button labelled 入口 carries the routing fields under test, and the recommend
        // strip gets one item.
        Activity tab = openTab("{\"banner\":[],\"led\":\"\",\"recommend_items\":[" + item("8", "电饭煲") + "],\"top_btn\":[{\"btn_label\":\"入口\",\"click_class\":\"" + clickClass
                + "\",\"click_param\":\"" + param + "\",\"click_url\":\"" + url + "\"}]}");
        awaitText(tab, "入口");
        return tab;
    }

    private Activity openDetails(String detail) throws Exception {
        // detail is spliced in as extra members of the answer object, so it must be
        // comma-separated JSON members such as "\"item_type\":\"0\"".
        AppHarness.respond(backend, "api/detailv2", ok("{\"title\":\"保温杯\",\"old_price\":\"59\",\"sales\":\"120\",\"coupon_price\":\"10\","
                + "\"coupon_begin\":\"2024.01.01\",\"coupon_end\":\"2024.02.01\",\"ygsr\":\"2.5\",\"mem_balacne\":\"1.2\","
                + "\"recommend_list\":[" + item("8", "电饭煲") + "]," + detail + "}"));
        AppHarness.respond(backend, "api/dynamicmsg", ok("[{\"username\":\"张三\",\"created\":\"1700000000\"}]"));
        Activity details = Robolectric.buildActivity(CommodityDetailsActivity.class,
                new Intent().putExtra("item_id", "7")).setup().get();
        awaitText(details, "保温杯");
        return details;
    }

    @Test
    public void todaysPicksShowButtonsMarqueeAndGoodsAndOpenThem() throws Exception {
        Activity tab = openTab("{\"banner\":[],\"led\":\"今日上新\",\"top_btn\":[{\"btn_label\":\"品牌馆\",\"click_class\":\"brand\"}],"
                + "\"items\":[" + item("7", "保温杯") + "],\"recommend_items\":[" + item("8", "电饭煲") + "]}");
        // 升级返还¥3.4 comes from my_membalacne, so waiting on it means the goods rows are drawn.
        awaitText(tab, "升级返还¥3.4");
        String screen = AppHarness.screen(tab);
        // 月销 120 and 销量120 are two renderings of the same sales figure, 120.
        for (String text : new String[] {"搜索商品", "品牌馆", "今日上新", "保温杯", "电饭煲", "月销 120", "销量120"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        tapGrid(tab, R.id.tao_shop_btn, 0);
        Intent brand = next(tab);
        assertStarted(brand, BrandActivity.class);
        // The button's label travels as the title extra.
        assertEquals("品牌馆", brand.getStringExtra("title"));
        tapGrid(tab, R.id.like_list, 0);
        // like_list lists the items array, so its first row opens item 7.
        assertEquals("7", next(tab).getStringExtra("item_id"));
        tab.findViewById(R.id.commodityImageFour).performClick();
        Intent topic = next(tab);
        assertStarted(topic, CommodityListActivity.class);
        assertEquals("聚划算", topic.getStringExtra("title"));
        // The answer carries neither the title 聚划算 nor the tag chosen, so the fourth image sets
        // both itself.
        assertEquals("chosen", topic.getStringExtra("tag"));
    }

    @Test
    public void anEmptyRecommendStripShowsNoRows() throws Exception {
        Activity tab = openTab("{\"banner\":[],\"led\":\"\",\"items\":[" + item("7", "保温杯") + "],\"recommend_items\":[]}");
        awaitText(tab, "保温杯");
        // An empty recommend_items array leaves no child rows.
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recommendRecyclerView)).getChildCount());
    }

    @Test
    public void buttonRouterOpensListDetailAndWebPages() throws Exception {
        Activity tab = openTabWithButton("view", "itemlist_class#5", "");
        tapGrid(tab, R.id.tao_shop_btn, 0);
        Intent list = next(tab);
        assertStarted(list, CommodityListActivity.class);
        // itemlist_class#5 is split at #: the part after it becomes the cid, and the button label
        // becomes the title.
        assertEquals("5", list.getStringExtra("cid"));
        assertEquals("入口", list.getStringExtra("title"));

        Activity detail = openTabWithButton("view", "itemdetail#9", "");
        tapGrid(detail, R.id.tao_shop_btn, 0);
        // itemdetail#9 opens the details of item 9.
        assertEquals("9", next(detail).getStringExtra("item_id"));

        Activity web = openTabWithButton("webview", "", "tmall://shop.example/a");
        tapGrid(web, R.id.tao_shop_btn, 0);
        Intent page = next(web);
        assertStarted(page, WebViewActivity.class);
        // The webview class turns the tmall scheme into https on the same host and path.
        assertEquals("https://shop.example/a", page.getStringExtra("url"));

        Activity empty = openTabWithButton("url", "", "");
        tapGrid(empty, R.id.tao_shop_btn, 0);
        // The url class with an empty click_url is refused by toast.
        assertEquals("网页地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorsAreToasted() throws Exception {
        AppHarness.respond(backend, "api/getmain", "{\"errcode\":500,\"errmsg\":\"系统维护中\"}");
        AppHarness.respond(backend, "api/classlist", ok("[]"));
        Robolectric.buildActivity(TaoZheShopActivity.class).setup();
        // A non-200 errcode shows the server's errmsg as a toast, both for the tab's getmain and
        // for the list's items.
        AppHarness.await(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.respond(backend, "api/items", "{\"errcode\":401,\"errmsg\":\"请重新登录\"}");
        Robolectric.buildActivity(CommodityListActivity.class, new Intent().putExtra("title", "排行榜")).setup();
        AppHarness.await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInFromItsImageShowsTheServerAnswer() throws Exception {
        // Here errcode 0 marks success, and its errmsg is the text that gets shown.
        AppHarness.respond(backend, "need3/signday", "{\"errcode\":0,\"errmsg\":\"签到成功，获得10金币\"}");
        Activity tab = openTab("{\"banner\":[],\"led\":\"\",\"recommend_items\":[" + item("8", "电饭煲") + "]}");
        tab.findViewById(R.id.tao_shop_group_four).performClick();
        AppHarness.await(() -> "签到成功，获得10金币".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-in request carries the password stored in setUp.
        assertTrue(sent(backend, "/need3/signday").contains("password=pw"));
    }

    @Test
    public void topicListShowsGoodsSortsAndOpensOne() throws Exception {
        AppHarness.respond(backend, "api/items", ok("{\"item\":[" + item("7", "保温杯") + "]}"));
        Activity list = Robolectric.buildActivity(CommodityListActivity.class, new Intent()
                .putExtra("title", "排行榜").putExtra("tag", "popular").putExtra("cid", "")).setup().get();
        awaitText(list, "保温杯");
        // The title extra shows as the screen title.
        assertTrue(AppHarness.screen(list).contains("\"排行榜\""));
        assertTrue(sent(backend, "/api/items").contains("tag=popular"));
        list.findViewById(R.id.commodity_list_screen_two_layout).performClick();
        // The second sort box starts a second request, which sends price ascending from page 1.
        AppHarness.await(() -> requests(backend, "/api/items").size() == 2);
        String sorted = sent(backend, "/api/items");
        assertTrue(sorted, sorted.contains("sort_field=price") && sorted.contains("sort_direction=asc") && sorted.contains("page=1"));
        tapGrid(list, R.id.commodity_list_items, 0);
        Intent detail = next(list);
        assertStarted(detail, CommodityDetailsActivity.class);
        assertEquals("7", detail.getStringExtra("item_id"));
    }

    @Test
    public void jdListSearchesByKeywordAndRejectsAnEmptyOne() throws Exception {
        AppHarness.respond(backend, "api/items", ok("{\"item\":[]}"));
        // A keywords extra shows the search bar, and cid 99 is sent along with the search.
        Activity list = Robolectric.buildActivity(CommodityListActivity.class, new Intent()
                .putExtra("keywords", "耳机").putExtra("cid", "99")).setup().get();
        AppHarness.await(() -> requests(backend, "/api/items").size() == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.commodity_list_search_layout).getVisibility());
        EditText input = list.findViewById(R.id.commodity_list_search_input);
        // The editor action is fired on the focused input; an empty keyword is refused by toast.
        shadowOf(list).setCurrentFocus(input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词搜索", ShadowToast.getTextOfLatestToast());
        input.setText("蓝牙耳机");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.await(() -> requests(backend, "/api/items").size() == 2);
        String body = sent(backend, "/api/items");
        assertTrue(body, body.contains("q=蓝牙耳机") && body.contains("cid=99"));
    }

    /**
     * One top category, 女装 with cid 5, with two children: 连衣裙 (cid 51) and T恤 (cid 52).
     */
    static final String CLASSES = ok("[{'cid':'5','class_name':'女装','children':[{'class_name':'连衣裙','cid':'51','parent_cid':'5'},"
            + "{'class_name':'T恤','cid':'52','parent_cid':'5'}]}]");

    @Test
    public void aCategoryTabShowsSubCategoriesHotAndLikedGoods() throws Exception {
        AppHarness.respond(backend, "api/classlist", CLASSES);
        AppHarness.respond(backend, "api/classhot", ok("[" + item("8", "热卖锅") + "]"));
        AppHarness.respond(backend, "api/items", ok("{\"item\":[" + item("7", "保温杯") + "]}"));
        Activity tab = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        awaitText(tab, "\"女装\"");
        ((View) AppHarness.findByText(tab.getWindow().getDecorView(), "女装").getParent()).performClick();
        awaitText(tab, "热卖锅");
        awaitText(tab, "保温杯");
        assertTrue(AppHarness.screen(tab).contains("\"T恤\""));
        // Choosing 女装, by clicking the parent of its label, asks api/classhot for its cid 5.
        assertTrue(sent(backend, "/api/classhot").contains("cid=5"));
        tapGrid(tab, R.id.classGridView, 1);
        Intent list = next(tab);
        assertStarted(list, CommodityListActivity.class);
        // Grid position 1 is T恤, so the list gets subCid 52 and the parent cid 5.
        assertEquals("52", list.getStringExtra("subCid"));
        assertEquals("5", list.getStringExtra("cid"));
    }

    @Test
    public void aFailedCategoryRequestIsShownAndTodaysPicksStay() throws Exception {
        AppHarness.respond(backend, "api/classlist", "{'errcode':500,'errmsg':'分类维护中'}");
        AppHarness.respond(backend, "api/getmain", ok("{'banner':[],'led':'','recommend_items':[" + item("8", "电饭煲") + "]}"));
        Activity tab = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        AppHarness.await(() -> ShadowToast.showedToast("分类维护中"));
        awaitText(tab, "电饭煲");
        // A refused classlist leaves a single tab, and the getmain goods are still shown.
        assertEquals(1, ((TabLayout) tab.findViewById(R.id.tao_zhe_shop_tabs)).getTabCount());
    }

    @Test
    public void allOpensTheChosenCategoryAsModuleTabsListingItsGoods() throws Exception {
        AppHarness.respond(backend, "api/classlist", CLASSES);
        AppHarness.respond(backend, "api/items", ok("{\"item\":[" + item("7", "保温杯") + "]}"));
        Activity tab = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        awaitText(tab, "\"女装\"");
        AppHarness.tap(tab, "全部");
        // Item 0 of the 全部 dialog is 女装, and its children's names become the module's tab list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = next(tab);
        assertStarted(intent, TaoShopModuleActivity.class);
        assertEquals(Arrays.asList("连衣裙", "T恤"), intent.getStringArrayListExtra("list"));
        Activity module = Robolectric.buildActivity(TaoShopModuleActivity.class, intent).setup().get();
        awaitText(module, "销量120");
        assertTrue(AppHarness.screen(module).contains("\"女装\""));
        // The module's first tab asks for the items of the first child, subcid 51.
        AppHarness.await(() -> requests(backend, "/api/items").stream().anyMatch(r -> body(r).contains("subcid=51")));
        tapRow(module, "销量120");
        assertEquals("7", next(module).getStringExtra("item_id"));
    }

    @Test
    public void specialListShowsGoodsOfItsPlatformAndSortsByCheckBox() throws Exception {
        AppHarness.respond(backend, "api/items", ok("{\"record_total\":\"1\",\"item\":[" + item("7", "京东耳机") + "]}"));
        Activity tab = openTabWithButton("view", "itemlist_tag#jd", "");
        tapGrid(tab, R.id.tao_shop_btn, 0);
        Intent intent = next(tab);
        assertStarted(intent, SpecialCommodityListActivity.class);
        // itemlist_tag#jd opens the special list with cid 99, while the itemlist_class#100 route
        // in the entries test keeps the cid it carries.
        assertEquals("99", intent.getStringExtra("cid"));
        Activity list = Robolectric.buildActivity(SpecialCommodityListActivity.class, intent).setup().get();
        awaitText(list, "京东耳机");
        // The item count toast comes from record_total.
        assertEquals("总共1个商品", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.screen(list).contains("\"入口\""));
        assertTrue(sent(backend, "/api/items").contains("cid=99"));
        list.findViewById(R.id.jiage).performClick();
        AppHarness.await(() -> requests(backend, "/api/items").size() == 2);
        String body = sent(backend, "/api/items");
        // The price box of this list starts descending, the opposite of the topic list's first
        // price sort.
        assertTrue(body, body.contains("sort_field=price") && body.contains("sort_direction=desc"));
        tapGrid(list, R.id.grid_view, 0);
        assertEquals("7", next(list).getStringExtra("item_id"));
    }

    @Test
    public void detailsShowTheCommodityTickerAndPopUp() throws Exception {
        // The pop answer's clipboard text is in the clipboard once the details show, and its label
        // becomes the title of the page that the dialog's confirm opens.
        AppHarness.respond(backend, "api/pop", ok("{\"pop_mode\":\"0\",\"content\":\"新人专享\",\"url_mode\":\"0\","
                + "\"label\":\"活动\",\"url\":\"http://act.example/\",\"clipboard\":\"口令123\"}"));
        Activity details = openDetails("\"item_type\":\"0\"");
        awaitText(details, "购买了此商品");
        String screen = AppHarness.screen(details);
        // The coupon dates are joined with a dash after 有效期, and 张三 comes from the api/dynamicmsg
        // answer.
        for (String text : new String[] {"商品详情", "¥ 59", "销量：120", "10元优惠券", "有效期：2024.01.01-2024.02.01", "电饭煲",
                "返¥1.2", "用户：张三", "新人专享"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("口令123", String.valueOf(clipboard.getText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_confirm).performClick();
        Intent page = next(details);
        assertStarted(page, WebViewActivity.class);
        assertEquals("活动", page.getStringExtra("title"));
        tapGrid(details, R.id.commodity_detail_like, 0);
        // commodity_detail_like lists recommend_list, so its first row is item 8.
        assertEquals("8", next(details).getStringExtra("item_id"));
    }

    @Test
    public void missingCommodityIsToasted() throws Exception {
        AppHarness.respond(backend, "api/detailv2", "{\"errcode\":404,\"errmsg\":\"商品已下架\"}");
        AppHarness.respond(backend, "api/dynamicmsg", ok("[]"));
        // A refused detailv2 is shown as a toast even though dynamicmsg is answered.
        Robolectric.buildActivity(CommodityDetailsActivity.class, new Intent().putExtra("item_id", "7")).setup();
        AppHarness.await(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponWithoutPromptCopiesTheCodeAndOpensTheJdPage() throws Exception {
        AppHarness.respond(backend, "api/exchangev2", ok("{\"clipboard\":\"券口令\",\"coupon_url\":\"https://jd.example/c\"}"));
        // is_buy 1 with an empty configmsg skips the prompt: the code is copied, a toast confirms
        // it, and coupon_url opens in the web view.
        Activity details = openDetails("\"item_type\":\"2\",\"is_buy\":1,\"configmsg\":\"\"");
        details.findViewById(R.id.commodity_detail_coupon_layout).performClick();
        Intent page = next(details);
        assertStarted(page, WebViewActivity.class);
        assertEquals("兑换商品", page.getStringExtra("title"));
        assertEquals("https://jd.example/c", page.getStringExtra("url"));
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(sent(backend, "/api/exchangev2").contains("item_id=7"));
    }

    @Test
    public void buyAsksFirstThenOpensTaobaoAppOrShowsTheError() throws Exception {
        install("com.taobao.taobao");
        AppHarness.respond(backend, "api/exchangev2", ok("{\"coupon_url\":\"https://s.taobao.example/c\"}"));
        // is_buy 0 with a configmsg shows that message in a dialog, and 确定 then sends the exchange
        // request.
        Activity details = openDetails("\"item_type\":\"0\",\"is_buy\":0,\"configmsg\":\"将消耗1次领券机会\"");
        details.findViewById(R.id.away_buy).performClick();
        assertTrue(AppHarness.screen(details).contains("将消耗1次领券机会"));
        AppHarness.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent app = next(details);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // With the store app installed, the https coupon_url opens as a VIEW intent with https
        // replaced by the app's own scheme.
        assertEquals("taobao://s.taobao.example/c", app.getDataString());

        AppHarness.respond(backend, "api/exchangev2", "{\"errcode\":300,\"errmsg\":\"今日次数已用完\"}");
        details.findViewById(R.id.away_buy).performClick();
        // A refused exchange, after the same prompt, shows its errmsg.
        AppHarness.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppHarness.await(() -> "今日次数已用完".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void originalPageOpensInTheWebWithoutTheStoreApp() throws Exception {
        // item_type 3 with no store app installed opens detail_url itself in the web view titled
        // 商品详情.
        Activity details = openDetails("\"item_type\":\"3\",\"detail_url\":\"https://pdd.example/g\"");
        details.findViewById(R.id.ll).performClick();
        Intent page = next(details);
        assertStarted(page, WebViewActivity.class);
        assertEquals("商品详情", page.getStringExtra("title"));
        assertEquals("https://pdd.example/g", page.getStringExtra("url"));
    }

    @Test
    public void aPddLaunchUrlOpensInThePddApp() throws Exception {
        install("com.xunmeng.pinduoduo");
        Activity details = openDetails("\"item_type\":\"3\",\"detail_url\":\"https://mobile.yangkeduo.com/app.html?launch_url=goods.html\"");
        details.findViewById(R.id.ll).performClick();
        // The launch_url value is placed after the app's package name in the app's own scheme.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html", next(details).getDataString());
    }

    private static void install(String name) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        // Registering a package in Robolectric's package manager is what the app's installed-app
        // checks then see.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void shareToWeChatThenClaimsTheReward() throws Exception {
        // The prompt text, the share content with an image served by the backend, and the reward
        // message are all queued up front.
        AppHarness.respond(backend, "need4/sharepoint", "{\"errcode\":0,\"data\":{\"share_msg\":\"分享可得5积分\"}}");
        AppHarness.respond(backend, "api/getsharev4", ok("{\"content\":\"好物分享\",\"img\":\"" + AppHarness.image(backend, "img/goods.png") + "\"}"));
        AppHarness.respond(backend, "need3/sharesucces", "{\"errcode\":0,\"errmsg\":\"分享成功，获得5积分\"}");
        Activity details = openDetails("\"item_type\":\"0\"");
        details.findViewById(R.id.commodity_detail_goods_share).performClick();
        // The sharepoint answer's share_msg is shown in the prompt before sharing.
        awaitText(details, "分享可得5积分");
        AppHarness.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent share = next(details);
        assertStarted(share, CreateShareActivity.class);
        Activity create = Robolectric.buildActivity(CreateShareActivity.class, share).setup().get();
        awaitText(create, "好物分享");
        create.findViewById(R.id.share_friend).performClick();
        AppHarness.await(create::isFinishing);
        // the image reached the WeChat SDK's send (WeChat itself is not installed here)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        // The share screen's result is handed to the details screen by hand, after which
        // need3/sharesucces is expected with item_id 7.
        shadowOf(details).receiveResult(share, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(sent(backend, "/need3/sharesucces").contains("item_id=7"));
        AppHarness.await(() -> "分享成功，获得5积分".equals(ShadowToast.getTextOfLatestToast()));

        // A refused sharepoint is shown as a toast.
        AppHarness.respond(backend, "need4/sharepoint", "{\"errcode\":1,\"errmsg\":\"请先登录\"}");
        details.findViewById(R.id.commodity_detail_goods_share).performClick();
        AppHarness.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void entriesOpenFlashSaleShakeCouponsAndGas() throws Exception {
        // Each click_class in the first column opens the screen paired with it.
        Object[][] entries = {{"rushbuy", LimitSaleActivity.class}, {"douquan", ShakeCouponActivity.class}, {"gas", OilActivity.class}};
        for (Object[] entry : entries) {
            Activity tab = openTabWithButton((String) entry[0], "", "");
            tapGrid(tab, R.id.tao_shop_btn, 0);
            assertStarted(next(tab), (Class<?>) entry[1]);
        }
        // cid 100 routes to the special list, where itemlist_class#5 opened CommodityListActivity.
        Activity pdd = openTabWithButton("view", "itemlist_class#100", "");
        tapGrid(pdd, R.id.tao_shop_btn, 0);
        Intent list = next(pdd);
        assertStarted(list, SpecialCommodityListActivity.class);
        assertEquals("100", list.getStringExtra("cid"));
    }

    /** CommentFragment's goods of cid (in SpecialCommodityListActivity), showing one item. */
    private Activity openList(String cid) throws Exception {
        // Waits for the first page's item, so later counts start from one request.
        AppHarness.respond(backend, "api/items", ok("{\"item\":[" + item("7", "京东耳机") + "]}"));
        Activity list = Robolectric.buildActivity(SpecialCommodityListActivity.class, new Intent().putExtra("cid", cid)).setup().get();
        awaitText(list, "京东耳机");
        return list;
    }

    /** The values of field in the api/items requests for cid (the lists of earlier tests hear a search too). */
    private List<String> asked(String cid, String field) {
        return AppHarness.forms(backend, "api/items").stream().filter(f -> cid.equals(f.get("cid"))).map(f -> f.get(field))
                .collect(Collectors.toList());
    }

    private void search(Activity list, String q) {
        // The list hears searches on the local broadcast "fragment_home_left", with the word in q.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(list)
                .sendBroadcast(new Intent("fragment_home_left").putExtra("q", q));
    }

    @Test
    public void eachSortBoxTappedOverAnotherStaysCheckedAndAsksOnceByItsField() throws Exception {
        Activity list = openList("31");
        int[] boxes = {R.id.zhekou, R.id.jiage, R.id.xiaoliang};
        for (int i = 0; i < boxes.length; i++) {
            list.findViewById(boxes[i]).performClick();
            assertTrue(((android.widget.CheckBox) list.findViewById(boxes[i])).isChecked());
            // There is one request on opening plus one per tap, so after box i there are i + 2.
            int asked = i + 2;
            AppHarness.await(() -> asked("31", "page").size() >= asked);
        }
        // The first request carries an empty sort_field, and each box then sends its own: discunt,
        // price and sales, in tap order.
        assertEquals(Arrays.asList("", "discunt", "price", "sales"), asked("31", "sort_field"));
    }

    @Test
    public void aSearchAfterLoadMoreStartsAtPageOne() throws Exception {
        Activity list = openList("32");
        // the answers from here on hold no item list: no further goods
        AppHarness.respond(backend, "api/items", ok("{\"record_total\":\"0\"}"));
        View refresh = list.findViewById(R.id.refresh_layout);
        // A drag upward from y 400 to 100 over the refresh layout, sent as touch events, pulls the
        // list for page 2.
        int[] ys = {400, 300, 100, 100};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
        AppHarness.await(() -> asked("32", "page").size() == 2);
        search(list, "耳机");
        AppHarness.await(() -> asked("32", "page").size() == 3);
        // The search after a load more asks for page 1 again, not page 3, and only that request
        // carries the word.
        assertEquals("[1, 2, 1] [, , 耳机]", asked("32", "page") + " " + asked("32", "q"));
    }

    @Test
    public void aListWhoseViewWasRebuiltSearchesOnce() throws Exception {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) openList("33")).getSupportFragmentManager();
        androidx.fragment.app.Fragment list = fm.findFragmentById(R.id.special_commodity_list_content);
        // Detaching and attaching rebuilds the fragment's view, which reloads the list and gives
        // the second empty q.
        fm.beginTransaction().detach(list).commitNow();
        fm.beginTransaction().attach(list).commitNow();
        AppHarness.await(() -> asked("33", "q").size() == 2);
        search(list.requireActivity(), "耳机");
        long sent = System.currentTimeMillis();
        // Waits a full second of real time so that a duplicate search request would have arrived
        // before the count is checked.
        AppHarness.await(() -> System.currentTimeMillis() - sent > 1000);
        // Exactly one search follows the rebuild, not one for each view the fragment has had.
        assertEquals(Arrays.asList("", "", "耳机"), asked("33", "q"));
    }
}
