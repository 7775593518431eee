/*
 * A goods search screen that sends every search to CommodityListActivity with a "keywords" extra
 * and a "cid" extra. The searched text can come from typed text (Enter key or search button), a
 * hot-search tag or a history row. Hot-search words are read from the saved "userInfo" JSON. Past
 * searches are kept as one comma-joined preference string, and onResume reloads both lists and
 * reattaches listeners. Three tabs share the getCid field, and whichever was tapped last decides
 * the cid of the next search.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.util.SharePreferenceUtil;
import com.bralavik.bean.LoginBean;
import com.utils.ToastHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout search_back;
    private TextView search_search;

    private ImageView imageOne, imageTwo, imageThree;
    private TextView textOne, textTwo, textThree;
    private LinearLayout layoutOne, layoutTwo, layoutThree;
    /**
     * Category id sent as "cid" with every search; setTabData sets it to "0", "99" or "100" for
     * the first, second or third tab.
     */
    private String getCid = "0";//商品分类

    /**
     * Null until initData finds saved "userInfo"; then it is the TagAdapter's list, so tag
     * positions index it.
     */
    private List<String> hotWords;

    private TagFlowLayout flowLayout;

    private EditText goods_search_input;

    private SharePreferenceUtil preferenceUtil;

    /**
     * Backing list of the history ListView adapter; save() and cleanHistory() edit it in place,
     * then notify the adapter.
     */
    private List<String> mHistoryKeywords;

    private ListView history_lv;

    private ArrayAdapter<String> adapter;

    private TextView clear_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setTitleLayoutImage(findView(com.ntsshop.huigouwanjia.R.id.rootTopLayout), context, R.drawable.title_bar_bg);

        preferenceUtil = new SharePreferenceUtil(SearchActivity.this, "history");
        // Starts empty so save() and cleanHistory() can add or clear before any stored history has
        // been loaded.
        mHistoryKeywords = new ArrayList<>();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so hot words and history are re-read from
        // preferences when the user comes back from a result screen; listeners are simply set
        // again.
        initData();
        setListener();
    }

    /**
     * 初始化各个组件
     */
    public void initView() {
        search_back = findView(R.id.search_back);
        search_search = findView(R.id.search_search);

        //分类导航
        layoutOne = findView(R.id.layoutOne);
        layoutTwo = findView(R.id.layoutTwo);
        layoutThree = findView(R.id.layoutThree);

        imageOne = findView(R.id.imageOne);
        imageTwo = findView(R.id.imageTwo);
        imageThree = findView(R.id.imageThree);

        textOne = findView(R.id.textOne);
        textTwo = findView(R.id.textTwo);
        textThree = findView(R.id.textThree);
        //默认选中第一个分类
        setTabData(context, "0");

        flowLayout = findView(R.id.flowLayout);
        goods_search_input = findView(R.id.goods_search_input);
        history_lv = findView(R.id.history_lv);
        clear_history = findView(R.id.clear_history);
    }

    private void setListener() {
        search_back.setOnClickListener(this);

        // Each tab passes its own flag to setTabData, which changes the highlight and getCid
        // together.
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabData(context, "0");
            }
        });

        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabData(context, "1");
            }
        });

        layoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabData(context, "2");
            }
        });

        search_search.setOnClickListener(this);

        clear_history.setOnClickListener(this);

        //流式布局 设置点击监听
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The position indexes hotWords, the same list given to the TagAdapter, so a tag
                // maps to the word it displays.
                String keywords = hotWords.get(position);

                Intent intent = new Intent(context, CommodityListActivity.class);
                intent.putExtra("keywords", keywords);
                intent.putExtra("cid", getCid);
                startActivity(intent);

                return true;
            }
        });

        goods_search_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes Enter so the EditText does not act on it; every other
                // key returns false and is handled normally. This path searches but does not call
                // save(), so Enter searches are not added to history.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // One press sends a key down and a key up; only the down searches.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
                    //回车键监听事件
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports it is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }

                    // Text that is only spaces is not empty, so it is still searched.
                    if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {

                        Intent intent = new Intent(context, CommodityListActivity.class);
                        intent.putExtra("keywords", goods_search_input.getText().toString());
                        intent.putExtra("cid", getCid);
                        startActivity(intent);
                    } else {
                        ToastHelper.INSTANCE.shortToast(context, "请输入要搜索的商品名称！");
                    }

                    return true;
                }
                return false;
            }
        });


        history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position indexes mHistoryKeywords because that list backs the
                // adapter built in initHistoryData.
                String keywords = mHistoryKeywords.get(position);

                Intent intent = new Intent(context, CommodityListActivity.class);
                intent.putExtra("keywords", keywords);
                intent.putExtra("cid", getCid);
                startActivity(intent);
            }
        });
    }

    /**
     * 数据
     */
    public void initData() {

        // The hot-search words come from the saved "userInfo" JSON. When it is absent, hotWords
        // stays unset and the flow layout gets no adapter, so no tag can be clicked.
        String fromJson = PreferenceUtils.getPrefString(context, "userInfo", "");
        // The empty-string default means a missing "userInfo" key skips the hot-word setup.
        if (!TextUtils.isEmpty(fromJson)) {
            LoginBean.AppConfigBean appconfigBean = new Gson().fromJson(fromJson, LoginBean.AppConfigBean.class);
            String hotSearch = appconfigBean.getHot_search();//热搜词

            // String.split drops trailing empty entries, so "a,b," gives ["a", "b"], while "a,,b"
            // keeps an empty middle tag.
            String[] hot_searchs = hotSearch.split(",");
            hotWords = new ArrayList<>();
            for (int i = 0; i < hot_searchs.length; i++) {
                hotWords.add(hot_searchs[i]);
            }

            // A new adapter is set on each resume, so the tags always match the latest saved
            // words.
            flowLayout.setAdapter(new TagAdapter<String>(hotWords) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflated with attachToRoot false because TagFlowLayout adds the returned
                    // view to itself.
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.flowlayout_textview, flowLayout, false);
                    view.setText(s);
                    return view;
                }


            });
        }

        //历史记录
        initHistoryData();
    }

    //初始化历史记录
    private void initHistoryData() {
        // The stored string lists the newest search first, because save() prepends each new
        // keyword.
        String history = preferenceUtil.getHistory();

        if (!TextUtils.isEmpty(history)) {

            List<String> tagList = new ArrayList<>();

            String[] tagStrings = history.split(",");

            for (String tag : tagStrings) {
                tagList.add(tag);
                // Assigned inside the loop, but the effect is that mHistoryKeywords becomes the
                // freshly split list whenever stored history is non-empty; with empty history the
                // previous list is kept.
                mHistoryKeywords = tagList;
            }
        }

        // The adapter is built only when there is something to show, so it stays null if no
        // history has ever been loaded.
        if (mHistoryKeywords != null && mHistoryKeywords.size() != 0) {
            // ArrayAdapter wraps mHistoryKeywords directly, so later add or clear calls on that
            // list show up after notifyDataSetChanged.
            adapter = new ArrayAdapter<>(this, R.layout.layout_search, mHistoryKeywords);
            history_lv.setVisibility(View.VISIBLE);
            history_lv.setAdapter(adapter);
        }
    }

    /**
     * Prepends the typed keyword to the stored string and to the in-memory list. Example: stored
     * "shoe,bag" and input "hat" give "hat,shoe,bag". With empty storage, "hat," is stored, which
     * splits back to ["hat"]. The duplicate test is a substring check on the joined string, so
     * "ba" is not added while "bag" is stored.
     */
    public void save() {
        String writeHis = goods_search_input.getText().toString();
        String oldText = preferenceUtil.getHistory();

        if (!TextUtils.isEmpty(writeHis) && !oldText.contains(writeHis)) {
            preferenceUtil.setHistory(writeHis + "," + oldText);
            mHistoryKeywords.add(0, writeHis);
            history_lv.setVisibility(View.VISIBLE);
        }

        // adapter is null when initHistoryData has not yet found any history, so the notify is
        // skipped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Wipes the stored string, hides the list and empties the shared list so the adapter shows no
     * rows.
     */
    public void cleanHistory() {
        preferenceUtil.setHistory("");
        history_lv.setVisibility(View.GONE);
        mHistoryKeywords.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ToastHelper.INSTANCE.shortToast(context, "清除成功！");
    }

    @Override
    public void onClick(View view) {
        // Each view is checked with a separate if by identity; only one can match a given click.
        if (view == search_back) {
            finish();
        }

        if (view == search_search) {
            //搜索

            if (!TextUtils.isEmpty(goods_search_input.getText())) {
                // History is saved before the result screen opens; this is the only search path
                // that records history.
                save();

                Intent intent = new Intent(context, CommodityListActivity.class);
                intent.putExtra("keywords", goods_search_input.getText().toString());
                intent.putExtra("cid", getCid);
                startActivity(intent);

                //隐藏键盘
                View v = getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            } else {
                ToastHelper.INSTANCE.shortToast(context, "请输入要搜索的商品名称！");
            }
        }

        if (view == clear_history) {
            cleanHistory();
        }
    }

    /**
     * Flag "0", "1" or "2" checks that tab's icon and main_color text, resets the other two, and
     * sets getCid to "0", "99" or "100". Any other flag changes nothing. The context parameter
     * shadows the field of the same name.
     */
    private void setTabData(Context context, String flag) {
        switch (flag) {
            case "0":
                imageOne.setBackgroundResource(R.mipmap.choice_icon_checked);
                imageTwo.setBackgroundResource(R.mipmap.choice_icon_normal);
                imageThree.setBackgroundResource(R.mipmap.choice_icon_normal);

                textOne.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                textTwo.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                textThree.setTextColor(ContextCompat.getColor(context, R.color.black_3));

                getCid = "0";
                break;

            case "1":
                imageOne.setBackgroundResource(R.mipmap.choice_icon_normal);
                imageTwo.setBackgroundResource(R.mipmap.choice_icon_checked);
                imageThree.setBackgroundResource(R.mipmap.choice_icon_normal);

                textOne.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                textTwo.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                textThree.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                getCid = "99";
                break;

            case "2":
                imageOne.setBackgroundResource(R.mipmap.choice_icon_normal);
                imageTwo.setBackgroundResource(R.mipmap.choice_icon_normal);
                imageThree.setBackgroundResource(R.mipmap.choice_icon_checked);

                textOne.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                textTwo.setTextColor(ContextCompat.getColor(context, R.color.black_3));
                textThree.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                getCid = "100";
                break;
        }
    }
}
