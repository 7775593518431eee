/*
 * Shows a two-column grid of products for one child category of the ClassBean passed in the host
 * activity's intent, loading them ten at a time from the "api/items" endpoint. initView binds the
 * views and header clicks, and initData picks the category by the tag index, attaches the adapter
 * and starts the pull-to-refresh control. The control's refresh and load-more listeners both call
 * requestData, which fills itemsList. Four sort headers change the sort field and direction,
 * recolor themselves, empty the grid and trigger a fresh refresh. The shared state is pageIndex,
 * the sort strings and itemsList, which the adapter displays.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.activity.adapter.TaoShopListAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.lib.BaseApplication;
import com.ntsshop.huigouwanjia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ValidFragment")
public class TaoShopListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index into the category's children list choosing which child's cid this fragment queries; it
     * stays 0 when the no-argument constructor is used.
     */
    private int tag;
    /**
     * Host activity captured in initView; used for colors, toasts and the HTTP call, and dropped
     * in onDestroy.
     */
    private Context context;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout one_layout;
    private LinearLayout two_layout;
    private LinearLayout three_layout;
    private LinearLayout four_layout;
    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView four_text;
    private ImageView two_image;
    private ImageView three_image;
    private ImageView four_image;

    private RecyclerView recyclerView;

    /**
     * Query parameters sent on every request; nothing in this class sets the keywords or tag, so
     * they are sent empty.
     */
    private String getKeyWords = "";
    private String getSortField = "";
    private String getSortDirection = "";
    private String getTag = "";
    private String getCid = "";
    private String getSubCid = "";
    /**
     * Toggle state for each sort header. For headers two to four a true flag means the next click
     * asks for descending order.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = true;
    private boolean isThreeUp = true;
    private boolean isFourUp = true;

    private TaoShopListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how the grid updates; it is never reassigned.
     */
    private List<ItemBean> itemsList = new ArrayList<>();

    /**
     * One-based page number; refresh resets it to 1, load-more advances it, and a failed later
     * page steps it back.
     */
    private int pageIndex = 1;

    @SuppressLint("ValidFragment")
    public TaoShopListFragment(int tag) {
        this.tag = tag;
    }


    public TaoShopListFragment() {
    }

    @Override
    public void onActivityFragmentResult(String requestinfo) {

    }

    @Override
    public int getResouceLayoutId() {
        return com.bralevo.R.layout.fragment_tao_shop_list;
    }

    @Override
    public void initView() {

        // initData and the header clicks rely on this and the views below, so initView must run
        // first.
        context = getActivity();

        refreshLayout = findView(R.id.refreshLayout);
        one_layout = findView(com.bralevo.R.id.commodity_list_screen_one_layout);
        two_layout = findView(com.bralevo.R.id.commodity_list_screen_two_layout);
        three_layout = findView(com.bralevo.R.id.commodity_list_screen_three_layout);
        four_layout = findView(com.bralevo.R.id.commodity_list_screen_four_layout);

        one_text = findView(com.bralevo.R.id.commodity_list_screen_one_text);
        two_text = findView(com.bralevo.R.id.commodity_list_screen_two_text);
        three_text = findView(com.bralevo.R.id.commodity_list_screen_three_text);
        four_text = findView(com.bralevo.R.id.commodity_list_screen_four_text);

        two_image = findView(com.bralevo.R.id.commodity_list_screen_two_image);
        three_image = findView(com.bralevo.R.id.commodity_list_screen_three_image);
        four_image = findView(com.bralevo.R.id.commodity_list_screen_four_image);

        recyclerView = findView(com.bralevo.R.id.tao_shop_list_recycler);
        // Two products per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        setListener();
    }

    private void setListener() {
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Requires a ClassBean under "class_bean" in the activity's intent with a child at index
        // tag; otherwise this line or the next throws.
        ClassBean taoBaoShopClassInfo = getActivity().getIntent().getParcelableExtra("class_bean");

        getCid = taoBaoShopClassInfo.getChildren().get(tag).getCid();
        getSubCid = taoBaoShopClassInfo.getChildren().get(tag).getCid();

        // The adapter is attached before refreshing starts because the response handler notifies
        // it.
        initItemsAdapter();
        initRefresh();

    }

    private void initRefresh() {
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Starting again from page 1 makes the response handler clear the list instead of
                // appending.
                pageIndex = 1;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page; since pageIndex is then above 1, the results are
                // appended to what is shown.
                pageIndex++;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }
        });

    }

    private void initItemsAdapter() {
        adapter = new TaoShopListAdapter(itemsList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes itemsList directly because the adapter displays that very list.
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header follows the same steps: set the sort field, flip its own direction flag,
        // mark itself red and the rest gray, then reload from scratch. This first header sends an
        // empty sort field and has no arrow image.
        if (v == one_layout) {
            getSortField = "";
            // isOneUp starts false, so the first click sends "desc" and sets it true; the next
            // click sends "asc".
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            one_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.main_red));
            two_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            autoRefresh();
        }
        if (v == two_layout) {
            getSortField = "price";
            // isTwoUp starts true, so the first click sends "desc" with a down arrow and clears
            // the flag; a second click sends "asc" with an up arrow.
            if (isTwoUp) {
                getSortDirection = "desc";
                isTwoUp = false;
                two_image.setImageResource(com.bralevo.R.mipmap.icon_down);
            } else {
                getSortDirection = "asc";
                isTwoUp = true;
                two_image.setImageResource(com.bralevo.R.mipmap.icon_up);
            }

            one_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.main_red));
            three_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            autoRefresh();
        }
        if (v == three_layout) {
            getSortField = "discount";
            // Same toggle as the price header, starting with "desc" on the first click.
            if (isThreeUp) {
                getSortDirection = "desc";
                isThreeUp = false;
                three_image.setImageResource(com.bralevo.R.mipmap.icon_down);
            } else {
                getSortDirection = "asc";
                isThreeUp = true;
                three_image.setImageResource(com.bralevo.R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.main_red));
            four_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            autoRefresh();
        }
        if (v == four_layout) {
            getSortField = "sales";
            // Same toggle again, starting with "desc" on the first click.
            if (isFourUp) {
                getSortDirection = "desc";
                isFourUp = false;
                four_image.setImageResource(com.bralevo.R.mipmap.icon_down);
            } else {
                getSortDirection = "asc";
                isFourUp = true;
                four_image.setImageResource(com.bralevo.R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(com.bralevo.R.color.main_red));
            autoRefresh();
        }
    }

    /**
     * The arguments shadow the fields of the same names; the page number is read from pageIndex,
     * and the page size is fixed at 10.
     */
    private void requestData(String getKeyWords, String getTag, String getSortField, String getSortDirection, String getCid, String getSubCid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("q", getKeyWords);
        map.put("sort_field", getSortField);
        map.put("sort_direction", getSortDirection);
        map.put("cid", getCid);
        map.put("subcid", getSubCid);
        map.put("pagesize", "10");
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", getTag);

        // The URL is the tk_url string resource with "api/items" appended, and the response body
        // is parsed into ItemsBean.
        HttpUtils.post(BaseApplication.appContext.getString(com.bralevo.R.string.diy4), BaseApplication.appContext.getString(com.bralevo.R.string.diy5), BaseApplication.appContext.getString(com.bralevo.R.string.tk_url) + "api/items" , map, context, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel object) {
                // Both indicators are stopped on every reply, whichever gesture started the
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (object instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) object;
                    // Only replies with what equal to 1 are handled; any other value leaves the
                    // list and pageIndex unchanged.
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                ItemsBean toBaoShopItemsInfo = (ItemsBean) hrn.getData();
                                // Page 1 replaces the contents, while any later page appends. For
                                // example, after a refresh and one load-more the list holds up to
                                // 20 items.
                                if (pageIndex == 1) {
                                    itemsList.clear();
                                }
                                // A null item list keeps the current items but still refreshes the
                                // view.
                                if (toBaoShopItemsInfo.getItem() != null) {
                                    itemsList.addAll(toBaoShopItemsInfo.getItem());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed load-more steps the page back, so the next one asks for
                            // the same page again.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            // Shows the server's message for any errcode other than 200.
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the activity reference so a late callback no longer uses it.
        if (context != null)
            context = null;
    }

    /**
     * Empties the grid at once so items in the old order disappear before the new request. The
     * refresh it triggers runs the refresh listener, which resets pageIndex to 1. Any exception
     * here is printed and swallowed.
     */
    private void autoRefresh() {
        try {
            if (refreshLayout != null) {
                itemsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.autoRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
