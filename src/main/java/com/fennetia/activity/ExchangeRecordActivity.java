/*
 * Lists the user's past exchanges page by page and lets the user clear them all. A pull-to-refresh
 * layout drives the paging: refresh resets pageIndex to 1 and load-more advances it. Each time,
 * requestExchangeList fetches ten records for that page, replaces dataList on page 1 or appends
 * otherwise, and then redraws the adapter. The right title button opens a confirm dialog whose
 * affirm callback asks the server to clean the records and empties the list on success.
 * autoRefresh during setup triggers the first load.
 */
package com.fennetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomDialog;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.bean.ExchangeListBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ChangeColorUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {

    private RefreshLayout refreshLayout;
    private MyListView listView;
    private CommonAdapter<ExchangeListBean> adapter;

    /**
     * Backing list shared with the adapter. Requests and the clean call change it in place and
     * then notify the adapter.
     */
    private List<ExchangeListBean> dataList = new ArrayList<>();
    /**
     * Page to request next, starting at 1.
     */
    private int pageIndex = 1;

    private CustomDialog cleanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        addBackListener();
        refreshLayout = (RefreshLayout) findViewById(com.ntsshop.huigouwanjia.R.id.refreshLayout);
        listView = findViewById(R.id.exchange_record_list);
        listView.setFocusable(false);
    }


    private void initData() {
        setMidTitle("兑换记录");
        initAdapter();
        setRefresh();
        setRightButton("清空",this);
    }

    //加载数据监听
    private void setRefresh() {
        //上拉加载更多是否开启：
        refreshLayout.setEnableLoadMore(true);
        //监听刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the callback clear the old rows before adding the new page.
                pageIndex = 1;
                requestExchangeList();
                // The refresh spinner closes after 1500 ms, whenever the reply actually comes.
                refreshLayout.finishRefresh(1500);
            }
        });
        //监听加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is raised before the request and not rolled back if it fails, so each
                // load-more asks for a further page.
                pageIndex++;
                requestExchangeList();
                refreshLayout.finishLoadMore(1500);
            }
        });
        //自動刷新
        refreshLayout.autoRefresh();
    }

    private void initAdapter() {
        adapter = new CommonAdapter<ExchangeListBean>(this, dataList, R.layout.item_exchange_record,true) {
            @Override
            public void convert(ViewHolder holder, ExchangeListBean bean) {}
            @Override
            public void convert(ViewHolder holder, ExchangeListBean bean, int position) {
                super.convert(holder, bean, position);
                Glide.with(ExchangeRecordActivity.this).load(bean.img).into((ImageView) holder.getView(R.id.item_exchange_record_image));
                holder.setText(R.id.item_exchange_record_title,bean.p_name);

                if("0".equals(bean.p_mode)){

                    holder.setText(R.id.item_exchange_record_price,String.valueOf(ChangeColorUtil.changeColor("余额："+bean.p_point,"#000000",0,3)));
                }else
                if("1".equals(bean.p_mode)){
                    holder.setText(R.id.item_exchange_record_price,String.valueOf(ChangeColorUtil.changeColor("金币："+bean.p_point,"#000000",0,3)));
                }else
                if("2".equals(bean.p_mode)){
                    holder.setText(R.id.item_exchange_record_price,String.valueOf(ChangeColorUtil.changeColor("积分："+bean.p_point,"#000000",0,3)));
                }

                // created holds Unix time in seconds, which times() converts.
                holder.setText(R.id.item_exchange_record_time,"兑换时间："+times(bean.created));

                // Status 0 reads as not shipped; every other value, null included, reads as
                // shipped.
                if("0".equals(bean.status)){
                    holder.setText(R.id.item_exchange_record_number,String.valueOf(ChangeColorUtil.changeColor("状态：未发货","#000000",0,3)));
                }else {
                    holder.setText(R.id.item_exchange_record_number,String.valueOf(ChangeColorUtil.changeColor("状态：已发货","#000000",0,3)));
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Fetches page pageIndex, 10 records per page, with the cached credentials. An error only
     * shows a toast, and a null data list leaves the rows untouched.
     */
    public void requestExchangeList(){
        Map<String,String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("page", String.valueOf(pageIndex));
        map.put("pagesize", "10");
        HttpRequest.getSingle().post("need3/echangelist",map,ExchangeListBean.class,new HttpCallBackListener<List<ExchangeListBean>>() {
            @Override
            public void onBack(HttpResult<List<ExchangeListBean>> data) {
                if(data.errcode == 0){
                    if(data.data != null){
                        // Page 1 replaces the list so a refresh does not duplicate rows; later
                        // pages append.
                        if(pageIndex == 1){
                            dataList.clear();
                        }
                        dataList.addAll(data.data);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    ToastUtil.show(data.errmsg);
                }

            }
        });
    }

    /**
     * Turns a timestamp string in seconds into local text in the form "yyyy-MM-dd HH:mm:ss". A
     * value that is not an integer or exceeds the int range throws NumberFormatException.
     */
    public String times(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long.valueOf(time);
        int i = Integer.parseInt(time);
        // Multiplying by 1000L keeps the product in long arithmetic, e.g. 1600000000 becomes
        // 1600000000000 ms, far past what an int multiplication could hold.
        return sdf.format(new Date(i * 1000L));
    }

    @Override
    public void onClick(View v) {
        // Only the right title button, registered in initData, opens the confirm dialog.
        if (v.getId() == R.id.right_title) {
            cleanDialog = new CustomDialog(this, R.style.DefaultDialog);
            cleanDialog.setMessage("是否清空我的订单？");
            cleanDialog.setCallResult(this);
            cleanDialog.show();
        }
    }

    @Override
    public void onCancel() {
        if(cleanDialog != null && cleanDialog.isShowing())cleanDialog.cancel();
    }

    /**
     * Closes the dialog, then asks the server to clean the records. The local list is emptied only
     * when errcode is 0.
     */
    @Override
    public void onAffirm() {
        if(cleanDialog != null && cleanDialog.isShowing())cleanDialog.cancel();
        Map<String,String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/clean",map,String.class,new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> data) {
                if(data.errcode == 0){
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(data.errmsg);
                }else {
                    ToastUtil.show(data.errmsg);
                }

            }
        });
    }



    /**
     * Nothing to register here; setRefresh and setRightButton attach the listeners.
     */
    private void setListener() {}
}
