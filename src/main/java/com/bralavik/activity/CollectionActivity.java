/*
 * Shows the user's collected items in a single-column list inside a pull-to-refresh layout. A
 * refresh resets the page to 1, empties the list and requests the first page. A load-more raises
 * the page and requests the next one, and each successful response is appended to the shared list
 * before the adapter is notified. Tapping a row opens that item's detail screen. Tapping the row's
 * delete control posts an uncollect request, and a successful reply triggers a full refresh from
 * page 1.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.adapter.CollectionAdapter;
import com.bralavik.bean.CollectBean;
import com.bralavik.bean.GetCollectBean;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: ； 收藏页面
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    // 控件
    private LinearLayout backLayout;
    private TextView centerText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Rows shown by the adapter. This list is cleared on refresh and otherwise only appended to by
     * page responses, and each change is followed by notifyDataSetChanged.
     */
    private List<GetCollectBean> dataList = new ArrayList<>();
    private CollectionAdapter adapter;

    /**
     * Page number sent with the next list request. It is 1 after a refresh and grows by one per
     * accepted load-more, so a refresh followed by two pulls sends "3".
     */
    private int page = 1;
    /**
     * Guards load-more. It is cleared when a load-more request goes out and set again when a
     * handled response arrives, so a second pull while one is pending does nothing.
     */
    private boolean isLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // initView must run first because the listener and data steps use the views it finds.
        // initData comes last because it builds the adapter that the refresh callback relies on.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        backLayout = findView(com.ntsshop.huigouwanjia.R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        centerText = findView(com.ntsshop.huigouwanjia.R.id.centerText);

        refreshLayout = findView(R.id.collection_refresh_layout);
        recyclerView = findView(R.id.collection_recycler_view);
        // 第一个参数是类的实例，第二个参数是显示列数,垂直显示
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            finish();
        }
    }

    private void initData() {
        centerText.setText("我的收藏");
        setAdapter();
        // setAdapter must run before this call, because the refresh listener calls
        // adapter.notifyDataSetChanged.
        initRefresh();
    }

    /**
     * autoRefresh hands the first load to the OnRefreshListener registered here, and this method
     * issues no separate initial request.
     */
    private void initRefresh() {
        // 自动刷新
        refreshLayout.autoRefresh();
        // 启用加载更多
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Clearing and notifying before the request removes the old rows right away, so
                // the response fills page 1 into an empty list.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetCollect();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While a load-more request is outstanding, further pulls neither change page nor
                // send anything.
                if (isLoadMore) {
                    page++;
                    isLoadMore = false;
                    requestGetCollect();
                }
            }
        });
    }

    private void setAdapter() {
        // dataList is handed to the adapter here and later mutated in place by the refresh and
        // response code.
        adapter = new CollectionAdapter(dataList);
        recyclerView.setAdapter(adapter);

        // 列表项点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's item_id is passed to the detail screen under the key item_id.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", dataList.get(position).getItem_id());
                startActivity(intent);
            }
        });

        // 列表项内部控件点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete control inside a row reacts, and it sends that row's item_id to
                // the uncollect request.
                if (view.getId() == R.id.collection_delete) {
                    requestCollect(dataList.get(position).getItem_id());
                }
            }
        });
    }

    /**
     * Posts the current page, 10 items per page, to api/getcollect under the tk_url base address
     * and parses the data as GetCollectBean.
     */
    private void requestGetCollect() {
        HashMap<String, String> map = new HashMap<>();
        // 页数
        map.put("page", String.valueOf(page));
        map.put("page_size", "10");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                JmApp.appContext.getString(R.string.tk_url) + "api/getcollect",
                map, this, GetCollectBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel bean) {
                if (bean instanceof HttpResultNew) {
                    HttpResultNew httpBean = (HttpResultNew) bean;
                    // Only a result whose what field is 1 is handled.
                    if (httpBean.what == 1) {
                        // The same callback serves both refresh and load-more, so both indicators
                        // are closed and the load-more guard is reopened whatever the errcode.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        isLoadMore = true;
                        if (httpBean.getErrcode() == 200) {
                            List<GetCollectBean> pageList = new ArrayList<>();
                            // The data is cast to a list of GetCollectBean. An empty page adds
                            // nothing and leaves earlier rows in place.
                            pageList.addAll((List<GetCollectBean>) httpBean.getData());
                            if (pageList.size() > 0) {
                                dataList.addAll(pageList);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // For any errcode other than 200, the server message is toasted and
                            // the list is left unchanged.
                            ToastHelper.INSTANCE.shortToast(context, httpBean.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * 取消收藏商品
     */
    private void requestCollect(String item_id) {
        HashMap<String, String> map = new HashMap<>();
        // 商品ID
        map.put("item_id", item_id);
        // Posts the item_id to api/collection under the same base address and parses the reply as
        // CollectBean.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                JmApp.appContext.getString(R.string.tk_url) + "api/collection",
                map, this, CollectBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel bean) {
                if (bean instanceof HttpResultNew) {
                    HttpResultNew httpBean = (HttpResultNew) bean;
                    if (httpBean.what == 1) {
                        if (httpBean.getErrcode() == 200) {
                            // On success autoRefresh runs onRefresh, which sets the page back to 1
                            // and clears the list. Rows from later pages disappear until they are
                            // pulled in again.
                            refreshLayout.autoRefresh();
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, httpBean.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }
}
