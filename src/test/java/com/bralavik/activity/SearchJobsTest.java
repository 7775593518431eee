/*
 * Robolectric tests for the search screen, opened through the search bar on the commodity tab.
 * setUp stores a config with two hot words, which appear as tappable words. Past searches are kept
 * in the "history" preferences, and history() reads them fresh on each call. Each search starts
 * CommodityListActivity with a "keywords" extra and a "cid" extra; the cid depends on whether the
 * search came from layoutTwo, layoutThree or a hot word.
 */
package com.bralavik.activity;

import static com.bralavik.activity.CommodityJobsTest.assertStarted;
import static com.bralavik.activity.CommodityJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.util.SharePreferenceUtil;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search (SearchActivity, reached from the commodity tab's search bar). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // The app config as the login's api/getconfig step stores it.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "userInfo", "{\"hot_search\":\"手机,耳机\"}");
    }

    /**
     * The search screen is built from the intent the tab really started, so any extras the tab
     * puts on it reach SearchActivity.
     */
    private Activity openSearch() {
        Activity tab = Robolectric.buildActivity(TaoZheShopActivity.class).setup().get();
        AppHarness.findByText(tab.getWindow().getDecorView(), "搜索商品").performClick();
        Intent intent = next(tab);
        assertStarted(intent, SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static SharePreferenceUtil history() {
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "history");
    }

    @Test
    public void searchOnJdSavesTheWordAndOpensTheList() {
        Activity search = openSearch();
        // After choosing layoutTwo, the typed word is sent with cid "99".
        search.findViewById(R.id.layoutTwo).performClick();
        ((EditText) search.findViewById(R.id.goods_search_input)).setText("蓝牙耳机");
        search.findViewById(R.id.search_search).performClick();
        Intent list = next(search);
        assertStarted(list, CommodityListActivity.class);
        assertEquals("蓝牙耳机", list.getStringExtra("keywords"));
        assertEquals("99", list.getStringExtra("cid"));
        // History is stored as each word followed by a comma, so one saved search gives "蓝牙耳机,".
        assertEquals("蓝牙耳机,", history().getHistory());
    }

    @Test
    public void hotWordsHistoryEnterKeyAndEmptyKeyword() {
        history().setHistory("鞋子,帽子");
        Activity search = openSearch();
        // With an empty input the search button only shows a toast. The hot-word tap below is the
        // first screen started.
        search.findViewById(R.id.search_search).performClick();
        assertEquals("请输入要搜索的商品名称！", ShadowToast.getTextOfLatestToast());

        AppHarness.findByText(search.getWindow().getDecorView(), "耳机").performClick();
        Intent hot = next(search);
        assertEquals("耳机", hot.getStringExtra("keywords"));
        assertEquals("0", hot.getStringExtra("cid"));

        search.findViewById(R.id.layoutThree).performClick();
        ListView historyList = search.findViewById(R.id.history_lv);
        // Position 1 is the second stored entry, "帽子", so the list keeps the order in which the
        // entries are stored.
        historyList.performItemClick(historyList.getChildAt(1), 1, 1);
        Intent old = next(search);
        assertEquals("帽子", old.getStringExtra("keywords"));
        // After layoutThree is chosen, a search from history is sent with cid "100".
        assertEquals("100", old.getStringExtra("cid"));

        EditText input = search.findViewById(R.id.goods_search_input);
        input.setText("雨伞");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("雨伞", next(search).getStringExtra("keywords"));
        // None of the three searches here (hot word, history entry, Enter key) changed the stored
        // history.
        assertEquals("鞋子,帽子", history().getHistory());
    }

    @Test
    public void clearHistoryEmptiesAndHidesIt() {
        history().setHistory("鞋子,帽子");
        Activity search = openSearch();
        // The entry is matched with quotes, as AppHarness.screen renders texts, so that it does
        // not also match inside another string.
        assertTrue(AppHarness.screen(search).contains("\"鞋子\""));
        search.findViewById(R.id.clear_history).performClick();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", history().getHistory());
        // Clearing empties the stored string and hides the list.
        assertEquals(View.GONE, search.findViewById(R.id.history_lv).getVisibility());
    }

    @Test
    public void oneEnterPressOpensTheListOnce() {
        Activity search = openSearch();
        EditText input = search.findViewById(R.id.goods_search_input);
        input.setText("雨伞");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("雨伞", next(search).getStringExtra("keywords"));
        // getNextStartedActivity uses up each started intent, so null here means the ACTION_UP for
        // Enter did not start a second list.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
