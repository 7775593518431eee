/*
 * Shows a sortable, searchable grid of products fetched page by page from api/items. Launch extras
 * fill the keyword, tag, category and subcategory filters, and two category values swap the title
 * bar for a search bar. The sort tabs and the keyboard search only update shared filter fields and
 * then call startRefresh. The refresh listener resets the page to 1 and passes those fields to
 * requestData, while load-more raises the page instead. The response replaces the list on page 1,
 * appends on later pages, enables or disables load-more, and notifies the adapter. Tapping a cell
 * opens the product detail screen.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.utils.ToastUtil;
import com.utils.CommodityImageHelper;
import com.utils.GlideHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommodityListActivity extends BaseActivity implements View.OnClickListener {

    // 控件
    private LinearLayout left_layout; // 返回
    private TextView center_text; // 顶部标题
    private LinearLayout search_layout; // 搜索布局
    private LinearLayout search_back; // 搜索返回
    private EditText search_input; // 搜索输入
    private XRefreshView xRefreshView; // 刷新布局
    private LinearLayout one_layout; // 综合
    private LinearLayout two_layout; // 价格
    private LinearLayout three_layout; // 折扣
    private LinearLayout four_layout; // 销量
    private TextView one_text, two_text, three_text, four_text;
    private ImageView two_image, three_image, four_image;
    private MyGridView itemsView; // 商品列表

    private View title_layout; // title布局

    /**
     * This comes from the title extra, but a non-empty keywords extra replaces it. If both are
     * missing it becomes null, and the title shows empty.
     */
    private String getTitle = "";
    /**
     * Filter and sort values are read on every request. They default to empty strings, so filters
     * never set are sent as empty parameters.
     */
    private String getKeyWords = "";
    private String getSortField = "";
    private String getSortDirection = "";
    private String getTag = "";
    private String getCid = "";
    private String getSubCid = "";

    /**
     * Per-tab direction flags, where true means the next tap sorts ascending. The first tab starts
     * false, so its first tap gives desc, while the other three give asc first.
     */
    private boolean isOneUp = false, isTwoUp = true, isThreeUp = true, isFourUp = true;
    /**
     * Backs the grid adapter, and the click handler indexes it by position.
     */
    private List<ItemBean> itemsList = new ArrayList<>();
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * Page sent with the next request. It is set to 1 by each refresh, so after a refresh and two
     * load-mores it is 3.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        // initView must come first because setListener and initData dereference the views it looks
        // up.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        setTitleLayoutImage(findView(com.ntsshop.huigouwanjia.R.id.rootTopLayout), context, R.drawable.title_bar_bg);
        title_layout = findView(R.id.commodity_list_title_layout);
        left_layout = findView(R.id.left_layout);
        center_text = findView(R.id.center_text);
        search_layout = findView(R.id.commodity_list_search_layout);
        search_back = findView(R.id.commodity_list_search_back);
        search_input = findView(R.id.commodity_list_search_input);
        xRefreshView = findView(R.id.commodity_list_refresh);
        one_layout = findView(R.id.commodity_list_screen_one_layout);
        two_layout = findView(R.id.commodity_list_screen_two_layout);
        three_layout = findView(R.id.commodity_list_screen_three_layout);
        four_layout = findView(R.id.commodity_list_screen_four_layout);
        one_text = findView(R.id.commodity_list_screen_one_text);
        two_text = findView(R.id.commodity_list_screen_two_text);
        three_text = findView(R.id.commodity_list_screen_three_text);
        four_text = findView(R.id.commodity_list_screen_four_text);
        two_image = findView(R.id.commodity_list_screen_two_image);
        three_image = findView(R.id.commodity_list_screen_three_image);
        four_image = findView(R.id.commodity_list_screen_four_image);
        itemsView = findView(R.id.commodity_list_items);
    }

    private void setListener() {
        left_layout.setOnClickListener(this);
        search_back.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
        // Only the keyboard's search action is handled and consumed with true. Other actions
        // return false and keep their default behaviour.
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the input is checked, so it closes even when
                    // the field is empty.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty field only shows a toast, and the previous keyword and list stay as
                    // they were.
                    if (TextUtils.isEmpty(search_input.getText())) {
                        ToastUtil.show("请输入关键词搜索");
                    } else {
                        // The keyword is only stored here. The refresh started next reaches
                        // onRefresh, which passes getKeyWords along with the current sort and
                        // filters into requestData.
                        getKeyWords = search_input.getText().toString();
                        if (xRefreshView != null) {
                            xRefreshView.startRefresh();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        getTitle = getIntent().getStringExtra("title");
        // A non-empty keywords extra becomes both the search term and the title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            getKeyWords = getIntent().getStringExtra("keywords");
            getTitle = getKeyWords;
        }
        // Each of these extras replaces its empty default only when it is non-empty, so these
        // parameters never become null from the intent.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
            getTag = getIntent().getStringExtra("tag");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cid"))) {
            getCid = getIntent().getStringExtra("cid");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("subCid"))) {
            getSubCid = getIntent().getStringExtra("subCid");
        }
        // A cid of "99" or "100" shows the search bar in place of the title bar. Any other value,
        // including the empty default, shows the title bar.
        if ("99".equals(getCid) || "100".equals(getCid)) {
            title_layout.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
        } else {
            title_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        }
        center_text.setText(getTitle);
        // The adapter must exist before initRefresh turns on auto refresh, because the response
        // handler calls itemsAdapter.notifyDataSetChanged.
        initItemsAdapter();
        initRefresh();
    }

    @Override
    public void onClick(View v) {
        // Both the title-bar back button and the search-bar back button close the screen.
        if (v == left_layout) {
            finish();
        } else if (v == search_back) {
            finish();
        }

        // 综合
        if (v == one_layout) {
            // This tab clears the sort field and only flips the direction, with no arrow image to
            // update. Successive taps send desc, asc, desc.
            getSortField = "";
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            // The active tab's text turns main_red and the other three turn gray_85. Every tab
            // branch repeats this pattern.
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            // Changing the sort only records state here. The new order is fetched through the
            // refresh, which restarts at page 1.
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }

        // 价格
        if (v == two_layout) {
            // The first tap sorts asc and shows icon_down, the next sorts desc and shows icon_up,
            // and so on. Other tabs' flags are untouched, so returning to a tab continues its own
            // alternation.
            getSortField = "price";
            if (isTwoUp) {
                getSortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }

        // 折扣
        if (v == three_layout) {
            // Same toggle as the price tab, with the sort field set to discount.
            getSortField = "discount";
            if (isThreeUp) {
                getSortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }

        // 销量
        if (v == four_layout) {
            // Same toggle as the price tab, with the sort field set to sales.
            getSortField = "sales";
            if (isFourUp) {
                getSortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }

    private void initRefresh() {
        // Load-more starts disabled and is enabled only after a page returns items. Auto refresh
        // performs the first request when the screen opens.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新调用
                pageIndex = 1;
                // The current filter fields are read at call time, so whatever the tabs or search
                // set last is what gets sent.
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // 下拉滑动时的高度
            }

            // Each load-more raises pageIndex before the request. On failure the counter goes back,
            // so that page is asked again on the next pull.
            @Override
            public void onLoadMore(boolean isSilence) {
                // 上拉加载调用
                pageIndex++;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }

            @Override
            public void onRelease(float direction) {
                // 下拉释放下拉刷新头部消失动画
            }
        });
    }

    private void initItemsAdapter() {
        // The two-argument convert is left empty. Cells are bound in the position-aware overload,
        // which calls the base version first.
        itemsAdapter = new CommonAdapter<ItemBean>(context, itemsList, R.layout.item_commodity_grid, true) {
            @Override
            public void convert(ViewHolder viewHolder, ItemBean item) {
            }

            @Override
            public void convert(ViewHolder holder, ItemBean item, int position) {
                super.convert(holder, item, position);
                // The image comes from master_image, and the title, old price and earn texts pass
                // through CommodityImageHelper to build their displayed text.
                GlideHelper.INSTANCE.loadImage(CommodityListActivity.this.context, holder.getView(R.id.commodityImage), item.getMaster_image());
                TextView commodityTitleText = holder.getView(R.id.commodityTitleText);
                commodityTitleText.setText(CommodityImageHelper.INSTANCE.
                        setCommodityFreeMailImage(mContext, item.getTitle()));
                TextView commodityOldText = holder.getView(R.id.commodityOldText);
                commodityOldText.setText(CommodityImageHelper.INSTANCE.
                        setCommodityLeftImage(mContext, item.getItem_type(), "¥" + item.getOld_price()));
                // Values are joined to their labels as they are; for example, a sales value of 120
                // is shown as 销量120.
                holder.setText(R.id.commoditySalesText, "销量" + item.getSales());
                TextView commodityEarnPrice = holder.getView(R.id.commodityEarnPrice);
                commodityEarnPrice.setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(mContext, "¥" + item.getYgsr()));
                holder.setText(R.id.commodityCouponsPrice, "¥" + item.getCoupon_price());
                holder.setText(R.id.returnPriceText, "返¥" + item.getMy_defbalacne());
                holder.setText(R.id.upReturnPriceText, "升级返还¥" + item.getMy_membalacne());
            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // position indexes itemsList, and the chosen item_id is passed to the detail
                // screen.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    // 获取商品列表
    private void requestData(String q, String tag, String sort_field, String sort_direction, String cid, String subcid) {
        // Every filter is sent as a form field, with 10 items per page. For example, the first
        // price tap on page 1 sends sort_field=price, sort_direction=asc and page=1.
        HashMap<String, String> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", cid);
        map.put("pagesize", "10");
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", tag);
        map.put("subcid", subcid);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/items", map,
                this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // The refresh indicator is closed before any check, so it stops whatever the
                // result.
                xRefreshView.completeRefresh();
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew model = (HttpResultNew) iBaseModel;
                    // Only a result whose what field is 1 goes further.
                    if (model.what == 1) {
                        if (model.getErrcode() == 200) {
                            // A success with null data leaves the list and the load-more state
                            // unchanged.
                            if (model.getData() != null) {
                                ItemsBean itemsBean = (ItemsBean) model.getData();
                                // Page 1 replaces the list and later pages append to it, so a new
                                // sort or search starts from an empty list.
                                if (pageIndex == 1) {
                                    itemsList.clear();
                                }
                                // A null or empty item list (no further page) turns load-more off.
                                if (itemsBean.getItem() != null && !itemsBean.getItem().isEmpty()) {
                                    itemsList.addAll(itemsBean.getItem());
                                    xRefreshView.setPullLoadEnable(true);
                                } else {
                                    xRefreshView.setPullLoadEnable(false);
                                }
                                // The adapter is notified even when nothing was added, so a
                                // cleared page 1 still shows as empty.
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // For example, if page 3 fails the counter drops to 2, while page 1
                            // stays at 1.
                            if (pageIndex > 1) pageIndex--;
                            ToastHelper.INSTANCE.shortToast(context, model.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }
}
