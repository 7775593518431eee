/*
 * Builds a category page from three lists: a grid of subcategories passed in through
 * dataTransmission, a horizontal strip of hot items, and a paged grid of items. The strip and the
 * item grid are both fetched by the stored cid. initData starts an automatic refresh, whose
 * listener resets the page to 1 and requests both lists. Load-more asks for the next item page
 * only after the previous item reply has re-armed the isLoadMore flag. Each reply changes the list
 * its adapter holds and then notifies that adapter.
 */
package com.bralavik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.data.bean.SmallClassBean;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.ntsshop.huigouwanjia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.utils.CommodityImageHelper;
import com.utils.GlideHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 通用分类页
 */
@SuppressLint("ValidFragment")
public class CommonClassFragment extends BaseFragment {
    private Context context;
    private CommonAdapter<SmallClassBean> classAdapter;
    private RecyclerView recommendRecyclerView;
    private RecommendListAdapterTwo recommendAdapter;
    private CommonAdapter<ItemBean> itemAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts false, so load-more does nothing until the first item reply with what == 1 arrives.
     * It is false again while a load-more request is pending.
     */
    private boolean isLoadMore;

    /**
     * Empty until dataTransmission supplies a ClassBean; sent as the "cid" parameter of both
     * requests.
     */
    private String getCid = "";
    private List<SmallClassBean> classDataList = new ArrayList<>();
    private List<ItemBean> recommendList = new ArrayList<>();
    private List<ItemBean> itemList = new ArrayList<>();
    /**
     * One-based page number, shared by the hot and item requests; only requestLikeData's replies
     * depend on it.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public int getResouceLayoutId() {
        return com.bralevo.R.layout.fragment_common_class_layout;
    }

    @Override
    public void dataTransmission(Object object) {
        super.dataTransmission(object);
        if (object != null) {
            classDataList.clear();
            ClassBean classBean = (ClassBean) object;
            getCid = classBean.getCid();
            classDataList.addAll(classBean.getChildren());
        }
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.refreshLayout);
        View lineView = findView(com.bralevo.R.id.lineView);
        MyGridView classGridView = findView(com.bralevo.R.id.classGridView);
        classGridView.setVisibility(View.VISIBLE);
        // Visibility is decided once, from whatever subcategories exist when the views are built.
        if (classDataList.size() == 0) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // The adapter keeps a reference to classDataList, so later changes to that list appear
        // after notifyDataSetChanged, which the refresh listener calls.
        classAdapter = new CommonAdapter<SmallClassBean>(context, classDataList, com.bralevo.R.layout.common_class_item_layout) {

            @Override
            public void convert(ViewHolder holder, SmallClassBean smallClassBean) {
                holder.setText(com.bralevo.R.id.class_name, smallClassBean.getClass_name());
                holder.setImageResource(com.bralevo.R.id.class_icon, smallClassBean.getImg());
            }
        };
        classGridView.setAdapter(classAdapter);
        classGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, CommodityListActivity.class);
                // The tapped child's own cid goes out as subCid and its parent's cid as cid.
                intent.putExtra("subCid", classDataList.get(i).getCid());
                intent.putExtra("cid", classDataList.get(i).getParent_cid());
                startActivity(intent);
            }
        });

        recommendRecyclerView = findView(com.bralevo.R.id.recommendRecyclerView);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recommendRecyclerView.setFocusable(false);
        recommendAdapter = new RecommendListAdapterTwo(context, recommendList);
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The position indexes recommendList, the same list the adapter renders.
                intent.putExtra("item_id", recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        recommendRecyclerView.setAdapter(recommendAdapter);

        MyGridView itemGridView = findView(com.bralevo.R.id.itemGridView);
        itemGridView.setFocusable(false);
        // Binds each ItemBean to a grid cell: image, title, old price, sales, earn price, coupon
        // price and two rebate amounts, all formatted from the bean's fields.
        itemAdapter = new CommonAdapter<ItemBean>(context, itemList, com.bralevo.R.layout.item_commodity_grid) {
            @Override
            public void convert(ViewHolder holder, ItemBean itemBean) {
                GlideHelper.INSTANCE.loadImage(context, holder.getView(com.bralevo.R.id.commodityImage), itemBean.getMaster_image());
                ((TextView) holder.getView(com.bralevo.R.id.commodityTitleText)).setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(mContext, itemBean.getTitle()));
                ((TextView) holder.getView(com.bralevo.R.id.commodityOldText)).setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext, itemBean.getItem_type(), "¥" + itemBean.getOld_price()));
                holder.setText(com.bralevo.R.id.commoditySalesText, "销量" + itemBean.getSales());
                ((TextView) holder.getView(com.bralevo.R.id.commodityEarnPrice)).setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(mContext, "¥" + itemBean.getYgsr()));
                holder.setText(com.bralevo.R.id.commodityCouponsPrice, "¥" + itemBean.getCoupon_price());
                holder.setText(com.bralevo.R.id.returnPriceText, "返¥" + itemBean.getMy_defbalacne());
                holder.setText(com.bralevo.R.id.upReturnPriceText, "升级返还¥" + itemBean.getMy_membalacne());
            }
        };
        itemGridView.setAdapter(itemAdapter);
        itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The grid position indexes itemList, the list backing itemAdapter.
                intent.putExtra("item_id", itemList.get(i).getItem_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        initRefresh();
    }

    /**
     * 设置刷新
     */
    private void initRefresh() {
        // autoRefresh fires the refresh listener registered just below, which performs the first
        // load of both lists.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes requestLikeData clear itemList on reply instead of
                // appending to stale pages.
                pageIndex = 1;
                classAdapter.notifyDataSetChanged();
                requestHotData(getCid);
                requestLikeData(getCid);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1 arrives, isLoadMore is true. One load-more moves to page 2
                // and clears the flag, so a second load-more before that reply is ignored.
                if (isLoadMore) {
                    pageIndex += 1;
                    isLoadMore = false;
                    requestLikeData(getCid);
                }
            }
        });

    }

    /**
     * 请求猜你喜欢
     */
    private void requestLikeData(String cid) {
        // Only cid and page vary between calls; the other filters are sent empty and the page size
        // is fixed at 10.
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "");
        params.put("sort_field", "");
        params.put("sort_direction", "");
        params.put("cid", cid);
        params.put("pagesize", "10");
        params.put("page", String.valueOf(pageIndex));
        params.put("tag", "");
        // Posts to the base URL from tk_url plus "api/items" and parses the reply into an
        // ItemsBean.
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), getString(com.bralevo.R.string.tk_url) + "api/items", params, context, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew data = (HttpResultNew) result;
                    // Only when what == 1 are the refresh and load-more indicators closed and
                    // load-more re-armed, whatever the error code.
                    if (data.what == 1) {
                        isLoadMore = true;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // 200 is treated as success; any other code shows the server message as a
                        // toast and leaves itemList unchanged.
                        if (data.getErrcode() == 200) {
                            if (data.getData() != null) {
                                ItemsBean itemsBean = (ItemsBean) data.getData();
                                // Page 1 replaces the list and later pages append. With 10 items
                                // per page, page 2 grows the list from 10 to 20.
                                if (pageIndex == 1) {
                                    itemList.clear();
                                }
                                // A null item list adds nothing, but on page 1 the list has
                                // already been cleared.
                                if (itemsBean.getItem() != null)
                                    itemList.addAll(itemsBean.getItem());
                                itemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, data.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * 请求热销商品
     */
    private void requestHotData(String cid) {
        // Sends the same parameter set as requestLikeData, including the current page number.
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "");
        params.put("sort_field", "");
        params.put("sort_direction", "");
        params.put("cid", cid);
        params.put("pagesize", "10");
        params.put("page", String.valueOf(pageIndex));
        params.put("tag", "");
        // Posts to "api/classhot" under the same base URL; the reply data is treated as a list of
        // ItemBean.
        HttpUtils.post(getString(com.bralevo.R.string.diy4), getString(com.bralevo.R.string.diy5), getString(com.bralevo.R.string.tk_url) + "api/classhot", params, context, ItemBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew data = (HttpResultNew) result;
                    // This reply never closes the refresh indicator or touches isLoadMore; the
                    // item request does that.
                    if (data.what == 1) {
                        if (data.getErrcode() == 200) {
                            if (data.getData() != null) {
                                List<ItemBean> dataList = (List<ItemBean>) data.getData();
                                // An empty reply hides the strip but keeps the previous
                                // recommendList contents rather than clearing them.
                                if (dataList.size() > 0) {
                                    recommendRecyclerView.setVisibility(View.VISIBLE);
                                    recommendList.clear();
                                    recommendList.addAll(dataList);
                                } else {
                                    recommendRecyclerView.setVisibility(View.GONE);
                                }
                                recommendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, data.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    @Override
    public void onActivityFragmentResult(String tag) {
    }
}
