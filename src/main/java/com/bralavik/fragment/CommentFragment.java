/*
 * Shows a grid of goods from the api/items endpoint, filtered by the cid, q and tag passed through
 * newInstance and sorted by one of three checkboxes. onCreateView shows a progress dialog, builds
 * the views and adapter, and reads the arguments to request page 1. It then registers a receiver
 * for "fragment_home_left" broadcasts and wires the listeners. initResultData replaces the rows in
 * itemBeens with a fresh page, while initResultLodeData appends the next page; both notify the
 * grid adapter that renders that same list. indexInt, sort_field and sort_direction are shared
 * state that refresh, load-more, the sort boxes and the receiver reset or advance before each
 * request.
 */
package com.bralavik.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.utils.BroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once per onCreateView; every view lookup in initView goes through it.
     */
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list instance the grid adapter renders. Requests clear or append to it in place and
     * never replace it, so notifyDataSetChanged is enough to redraw.
     */
    private List<ItemBean> itemBeens = new ArrayList<>();
    private CommonAdapter<ItemBean> commonAdapter;
    private MyGridView gridView;
    /**
     * Shown when the view is created and dismissed only in initResultData's reply handler, once a
     * reply with what == 1 arrives.
     */
    private CustomProgressDialog dialog;
    /*
    * 参数
    * */
    private String cid;
    /**
     * Search word, first read from the arguments and then replaced by each broadcast handled in
     * LocalReceiver.
     */
    private String q;
    private String tag;
    /**
     * Page number sent as "page". It starts at 1 and is reset to 1 by refresh, a sort change and a
     * broadcast; load-more raises it.
     */
    private int indexInt = 1;
    //排序字段 discunt,price,sales
    private String sort_field;
    //排序方式 desc asc
    private String sort_direction;
    //按折扣
    private LinearLayout zhekou_btn;
    private CheckBox zhekou;
    //按价格
    private LinearLayout price_btn;
    private CheckBox jiage;

    //按销量
    private LinearLayout xiaoliang_btn;
    private CheckBox xiaoliang;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that was registered.
     */
    private LocalReceiver mReceiver;

    /**
     * The filters travel in the arguments Bundle, which Android restores when it re-creates the
     * fragment, unlike plain fields.
     */
    public static CommentFragment newInstance(String cid, String q, String tag) {

        Bundle args = new Bundle();
        args.putString("cid", cid);
        args.putString("q", q);
        args.putString("tag", tag);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used and the root's layout
        // params from the XML are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_layout, null);
        dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.show();
        // Order matters. initView must find the views and create commonAdapter before initData
        // fires the first request whose reply notifies that adapter. setListener also relies on
        // the views that initView found.
        initView();
        initData();
        registerLocalReceiver();
        setListener();
        return rootView;
    }
    /**
     * Any failure while registering is printed and swallowed, so the fragment still works, only
     * without reacting to broadcasts.
     */
    private void registerLocalReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fragment_home_left");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so each view lifetime holds exactly one
        // registered receiver.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroyView();
    }
    /*
    * 监听
    * */
    private void setListener() {
        // position indexes itemBeens directly because the grid draws that list in order. The
        // item's id goes to CommodityDetailsActivity as the "item_id" extra.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item_id = itemBeens.get(position).getItem_id();
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                intent.putExtra("item_id", item_id);
                startActivity(intent);
            }
        });
        // The three row buttons share this fragment's onClick.
        zhekou_btn.setOnClickListener(this);
        price_btn.setOnClickListener(this);
        xiaoliang_btn.setOnClickListener(this);
        //折扣
        zhekou.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other boxes fires their own listeners too; a box unchecked while
                // another is checked leaves the sort and the request to that box.
                if (!isChecked && (jiage.isChecked() || xiaoliang.isChecked())) return;
                // Any sort change restarts at page 1, and initResultData's reply replaces rather
                // than appends.
                indexInt = 1;
                // Trace: with jiage checked, ticking zhekou runs this with true.
                // jiage.setChecked(false) then runs jiage's listener with false, and that listener
                // returns early because zhekou is checked, so one request is sent: discount, desc.
                jiage.setChecked(false);
                xiaoliang.setChecked(false);
                sort_field = "discunt";// 折扣
                zhekou.setTextColor(getResources().getColor(R.color.red));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                // Checked means descending and unchecked means ascending, so tapping the same box
                // twice requests desc and then asc.
                if (isChecked) {
                    sort_direction = "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                } else {
                    sort_direction = "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }
            }
        });
        //价格
        jiage.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same early-return rule as the discount box, applied to the price box.
                if (!isChecked && (zhekou.isChecked() || xiaoliang.isChecked())) return;
                indexInt = 1;
                zhekou.setChecked(false);
                xiaoliang.setChecked(false);
                sort_field = "price";//价格
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.red));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                if (isChecked) {
                    sort_direction = "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                } else {
                    sort_direction = "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }
            }
        });
        //销量
        xiaoliang.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same early-return rule as the discount box, applied to the sales box.
                if (!isChecked && (zhekou.isChecked() || jiage.isChecked())) return;
                indexInt = 1;
                zhekou.setChecked(false);
                jiage.setChecked(false);
                sort_field = "sales";//销量
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.red));
                if (isChecked) {
                    sort_direction = "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                } else {
                    sort_direction = "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }
            }
        });
    }

    /*
    * 数据初始化
    * */
    private void initData() {
        // Reading the arguments also fires the first request.
        intentData();

    }

    /*
    * 接受数据
    * */
    private void intentData() {
        // Requires arguments such as those set by newInstance; without them getArguments returns
        // null and the next line throws NullPointerException.
        Bundle bundle = getArguments();
        cid = bundle.getString("cid");
        q = bundle.getString("q");
        tag = bundle.getString("tag");
        // The first request runs before any sort is chosen, so sort_field and sort_direction are
        // still null and are sent as empty strings.
        initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
    }


    /*
    * 请求后台
    * */
    public void initResultData(String q, String cid, String tag, int page, String sort_field, String sort_direction) {
        // Null values become "" only in these local parameters, so the map never holds null while
        // the fields keep their own values.
        if (q == null) {
            q = "";
        }
        if (cid == null) {
            cid = "";
        }
        if (tag == null) {
            tag = "";
        }
        if (sort_field == null) {
            sort_field = "";
        }
        if (sort_direction == null) {
            sort_direction = "";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q); //搜索
        map.put("sort_field", sort_field);//排序字段
        map.put("sort_direction", sort_direction); //排序方式 desc asc
        map.put("cid", cid);//分类
        // Pages hold 10 items, so with indexInt 3 the request asks for the third block of 10.
        map.put("pagesize", 10);//每页数量
        map.put("page", page); //页码
        map.put("tag", tag); //标签
        // The URL is the tk_url string resource with "api/items" appended, and the reply is parsed
        // as ItemsBean and passed to onResult.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext
                .getString(R.string.diy5), BaseApplication.appContext.getString(R.string.tk_url) + "api/items", map, getActivity(), ItemsBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // Only replies with what == 1 are handled; any other reply leaves the
                            // list and the dialog as they are.
                            if (httpResultNew.what == 1) {
                                if (httpResultNew.getErrcode() == 200) {
                                    // Cleared only on errcode 200, so a reload that returns an
                                    // error keeps the old rows on screen.
                                    if (itemBeens != null) {
                                        itemBeens.clear();
                                    }
                                    if (httpResultNew.getData() != null) {
                                        ItemsBean itemsBean = (ItemsBean) httpResultNew.getData();
                                        // Shows the server's total record count on every
                                        // successful reload.
                                        ToastUtil.show("总共" + itemsBean.getRecord_total() + "个商品");
                                        List<ItemBean> itemBeen = itemsBean.getItem();
                                        // A reply with no item list (no further goods) adds none.
                                        if (itemBeen != null) itemBeens.addAll(itemBeen);
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    String msg = httpResultNew.getMsg();
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                                // Dismissed for both success and error codes once what == 1; a
                                // second dismiss of an already closed dialog has no effect.
                                dialog.dismiss();
                            }
                        }
                    }
                }, 1, true);
    }

    /*
    * 请求后台 加载
    * */
    private void initResultLodeData(String q, String cid, String tag, int page, String sort_field, String sort_direction) {
        // Sends the same request as initResultData, but its reply appends to itemBeens, shows no
        // count toast and never touches the dialog.
        if (q == null) {
            q = "";
        }
        if (cid == null) {
            cid = "";
        }
        if (tag == null) {
            tag = "";
        }
        if (sort_field == null) {
            sort_field = "";
        }
        if (sort_direction == null) {
            sort_direction = "";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q); //搜索
        map.put("sort_field", sort_field);//排序字段
        map.put("sort_direction", sort_direction); //排序方式 desc asc
        map.put("cid", cid);//分类
        map.put("pagesize", 10);//每页数量
        map.put("page", page); //页码
        map.put("tag", tag); //标签
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext
                .getString(R.string.diy5), BaseApplication.appContext.getString(R.string.tk_url) + "api/items", map, getActivity(), ItemsBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            if (httpResultNew.what == 1) {
                                if (httpResultNew.getErrcode() == 200) {
                                    if (httpResultNew.getData() != null) {
                                        ItemsBean itemsBean = (ItemsBean) httpResultNew.getData();
                                        List<ItemBean> itemBeen = itemsBean.getItem();
                                        if (itemBeen != null) itemBeens.addAll(itemBeen);
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Undoes the increment from onLoadMore, so the next load-more
                                    // asks for the same page again. For example, a failed page 3
                                    // sets indexInt back to 2 and the next swipe requests 3 again;
                                    // the value never drops below 1.
                                    if (indexInt > 1) indexInt--;
                                    String msg = httpResultNew.getMsg();
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /*
    * 初始化控件
    * */
    private void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                indexInt = 1;
                initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                // Ends the refresh animation after 1500 ms, however long the reply actually takes.
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is raised before the request and lowered again if the request fails.
                indexInt++;
                initResultLodeData(q, cid, tag, indexInt, sort_field, sort_direction);
                // Ends the load-more animation after 1500 ms, separately from when the reply
                // arrives.
                refreshlayout.finishLoadMore(1500);
            }
        });

        zhekou_btn = rootView.findViewById(R.id.zhekou_btn);
        price_btn = rootView.findViewById(R.id.price_btn);
        xiaoliang_btn = rootView.findViewById(R.id.xiaoliang_btn);
        zhekou = rootView.findViewById(R.id.zhekou);
        jiage = rootView.findViewById(R.id.jiage);
        xiaoliang = rootView.findViewById(R.id.xiaoliang);
        gridView = rootView.findViewById(R.id.grid_view);
        // Built over itemBeens itself, so the request callbacks only mutate that list and notify.
        commonAdapter = new CommonAdapter<ItemBean>(getActivity(), itemBeens, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, ItemBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥" + item.getOld_price());
                // goods_oldprice is filled and struck through but then set to GONE, so only
                // goods_newprice shows the price.
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                TextView oldprice = helper.getView(R.id.goods_oldprice);
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                // item_type must not be null, because a switch on a null String throws
                // NullPointerException. Values other than "0" to "3" set no shop badge in this
                // call.
                String itemType=item.getItem_type();
                //商铺类型 0淘宝 1天猫 2京东 3拼多多
                switch (itemType) {
                    case "0":
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_tao);
                        break;
                    case "1":
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_cat);
                        break;
                    case "2":
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_jd);
                        break;
                    case "3":
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_pdd);
                        break;
                }

            }
        };
        gridView.setAdapter(commonAdapter);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Has a case only for price_btn, and that case does nothing; sorting is driven by the
        // checkbox listeners.
        switch (v.getId()) {
            case R.id.price_btn:
                break;
        }
    }


    /**
     * An inner class, so it can read and change the fragment's filter and page fields; it receives
     * "fragment_home_left" actions through BroadCastManager.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets a new search word from the broadcast and reloads with the current sort from
            // page 1.
            q = intent.getStringExtra("q");
            indexInt = 1;
            // If the broadcast has no "q" extra, getStringExtra returns null and the request sends
            // an empty search word.
            initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
        }
    }
}
