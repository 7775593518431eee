/*
 * Shows one exchange category as a two-column grid of items, fetched ten per page and grown by
 * pull-to-refresh and load-more. The category id comes from transmitData and is copied into the
 * fragment arguments, which initView reads back. initData builds the adapter over dataList, then
 * wires the refresh layout. Refresh restarts at page 1 with an empty list, and load-more asks for
 * the next page. Every reply ends both refresh animations and re-enables load-more. Tapping an
 * item opens ExchangeDetailsActivity with that item's id.
 */
package com.fennetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetia.activity.ExchangeDetailsActivity;
import com.bralevo.R;
import com.bralevo.activity.adapter.FenneTiaFragmentAdapter;
import com.bralevo.data.bean.GetItemBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZonesFragment extends BaseFragment {

    /**
     * Stays empty until transmitData or the arguments provide an id. Every item request sends it
     * as classid.
     */
    private String getClassId = ""; //类别ID
    private RecyclerView recyclerView;
    private FenneTiaFragmentAdapter adapter;
    private RefreshLayout refreshLayout;  //刷新动画

    /**
     * The same list object the adapter displays. Pages are appended to it, and it is cleared only
     * on refresh.
     */
    private List<GetItemBean> dataList = new ArrayList<>();
    /**
     * Page numbers start at 1. Refresh resets to 1, load-more adds 1, and a failed page beyond the
     * first steps back by 1.
     */
    private int pageIndex = 1; //当前页数
    /**
     * Blocks further load-more requests while one is in flight. It is set back to true by the
     * reply to any item request.
     */
    private boolean isLoadMore = true;
    private boolean isVisibleToUser = false;


    @Override
    public void transmitData(Map map) {
        if (map != null) {
            try {
                // If the map has no classid entry, toString throws. The exception is caught and
                // printed, and getClassId keeps its old value.
                getClassId = map.get("classid").toString();
                // Kept in the arguments too: a tab restored after rotation is made without transmitData.
                Bundle args = new Bundle();
                args.putString("classid", getClassId);
                setArguments(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        // Arguments take priority here, so an id saved by transmitData survives the fragment being
        // recreated.
        if (getArguments() != null) getClassId = getArguments().getString("classid", "");
        refreshLayout = (RefreshLayout) findView(R.id.exchange_zone_refresh);
        recyclerView = findView(R.id.exchange_zone_recycler_view);

        // Two columns per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void initData() {
        // The adapter must exist before the refresh listener runs, because onRefresh calls
        // adapter.notifyDataSetChanged.
        initAdapter();
        setRefresh();
    }

    private void setRefresh() {
        //自动刷新
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.i("data===", "===onRefresh========");
                // The list is emptied and the view notified before the request goes out, so the
                // old rows vanish while page 1 loads.
                pageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetItem(getClassId);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //滑动到了底部开始新的请求
                if (isLoadMore) {
                    Log.i("data===", "===onLoadMore========");
                    pageIndex += 1;
                    requestGetItem(getClassId);
                    isLoadMore = false;
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter and this fragment share dataList, so addAll followed by notifyDataSetChanged
        // is enough to show new rows.
        adapter = new FenneTiaFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ExchangeDetailsActivity.class);
                // The clicked position indexes dataList directly, and the item's id is passed as
                // the extra item_id.
                intent.putExtra("item_id", dataList.get(position).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_exchange_zone;
    }

    @Override
    public void onActivityFragmentResult(String result) {

    }

    /**
     * Asks for one page of items, size ten, for the given category, using the stored account and
     * password.
     */
    public void requestGetItem(String classid) {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("classid", classid);
        params.put("page", String.valueOf(pageIndex));
        params.put("pagesize", "10");

        HttpRequest.getSingle().post("need3/getitem", params, GetItemBean.class,
                new HttpCallBackListener<List<GetItemBean>>() {
                    @Override
                    public void onBack(HttpResult<List<GetItemBean>> result) {
                        // Both animations end on every reply, success or failure, so neither
                        // spinner stays on.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        isLoadMore = true;
                        if (result.errcode == 0) {
                            if (result.data != null) {
                                // A successful reply with an empty page adds nothing, but the view
                                // is still notified.
                                if (result.data != null && result.data.size() > 0) {
                                    dataList.addAll(result.data);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex--; // a failed page is asked for again by the next load-more
                        }
                    }
                });
    }



}
