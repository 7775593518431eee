/*
 * Builds a home feed screen inside a pull-to-refresh layout. The screen holds a banner carousel, a
 * grid of shortcut buttons, a scrolling text line, a horizontally scrolling recommendation strip,
 * a limited-time item card with a countdown to midnight, and a paged item grid. A refresh posts to
 * api/getmain and replaces the banners, buttons, items and recommendations from that one response,
 * while load-more posts to api/items and appends the next page to the item grid. Banner and button
 * taps become a CommonItemBean that commonItemClick routes by its click class to lists, details,
 * web pages or other screens. initView must run before initData, because the refresh and button
 * setup use views that only initView looks up.
 */
package com.bralavik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import cn.iwgang.countdownview.CountdownView;

import com.base.bean.CommonItemBean;
import com.torbedex.activity.BrandActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.bean.TopBtnBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.landalix.activity.OilActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shake_coupon.activity.ShakeCouponActivity;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.activity.LimitSaleActivity;
import com.bralavik.activity.SpecialCommodityListActivity;
import com.bralavik.adapter.AutoPollAdapter;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.view.AutoPollRecyclerView;
import com.utils.CommodityImageHelper;
import com.utils.GlideHelper;
import com.utils.LogHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the click listener for the fixed image tiles, the four group buttons and the
 * limited-time card, and onClick tells them apart by comparing view identity.
 */
public class TodayChoicenessFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private SmartRefreshLayout refreshLayout;
    private MyViewPagerBanners banners;//广告条
    private MyGridView btnView;//首页广告按钮
    private CommonAdapter<TopBtnBean> btnAdapter;
    private MyText textView; //自定义文字轮播
    private ImageView commodityImageOne;
    private ImageView commodityImageTwo;
    private ImageView commodityImageThree;
    private ImageView commodityImageFour;
    private ImageView commodityImageFive;
    private ImageView commodityImageSix;
    private MyGridView gridView;
    private ImageView group_one;
    private ImageView group_two;
    private ImageView group_three;
    private ImageView group_four;
    private CountdownView countdownView;
    private ImageView limit_master_img;
    private TextView limit_title;
    private TextView limit_recommend_msg;
    private TextView limit_old_price;
    private TextView limitEarnPrice;
    private TextView returnPriceText;
    private TextView upReturnPriceText;
    private TextView limit_sales;
    private TextView limit_goods_coupons;
    private LinearLayout limitLayout;

    /**
     * Banner data from the latest main response. The carousel click handler reads it by position,
     * so its order must match the image list handed to the banner view.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Backs btnAdapter. The button grid click handler also reads it by position to build the
     * routed item.
     */
    private List<TopBtnBean> btnList = new ArrayList<>();
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * Recommendations from the main response. Its last element is also the limited-time item shown
     * in the card and opened when the card is tapped.
     */
    private List<ItemBean> recommendList = new ArrayList<>();
    /**
     * Item grid data. The main request clears and refills it, load-more extends it a page at a
     * time, and the grid click handler reads it by position.
     */
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * Stays null until a main response carries at least one recommendation. Later responses
     * without recommendations leave the earlier value in place.
     */
    private ItemBean limitGoods;
    /**
     * Page number sent to api/items. Refresh resets it to 2 and load-more increments it before
     * requesting, so the first load-more after a refresh asks for page 3 and the next for page 4.
     */
    private int pageIndex = 2;
    /**
     * Lets only one load-more request start at a time. A load-more clears it, and either request's
     * listener sets it again when it handles a result whose what is 1.
     */
    private boolean isLoadMore = true;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_today_choiceness_layout;
    }


    @Override
    public void initView() {
        // Every later request, adapter, Glide call and Intent in this class uses this context, so
        // nothing that needs it may run before initView.
        context = getActivity();
        refreshLayout = findView(R.id.refresh_layout);
        banners = findView(R.id.ad_view);
        //设置轮播图宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(banners.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        //重新设置轮播图布局
        banners.setLayoutParams(layoutParams);
        btnView = findView(R.id.tao_shop_btn);
        btnView.setFocusable(false);//界面加载完成,没有焦点
        textView = findView(R.id.led_text);
        commodityImageOne = findView(R.id.commodityImageOne);
        commodityImageTwo = findView(R.id.commodityImageTwo);
        commodityImageThree = findView(R.id.commodityImageThree);
        commodityImageFour = findView(R.id.commodityImageFour);
        commodityImageFive = findView(R.id.commodityImageFive);
        commodityImageSix = findView(R.id.commodityImageSix);
        gridView = findView(R.id.like_list);
        gridView.setFocusable(false);//界面加载完成,没有焦点
        group_one = findView(R.id.tao_shop_group_one);
        group_two = findView(R.id.tao_shop_group_two);
        group_three = findView(R.id.tao_shop_group_three);
        group_four = findView(R.id.tao_shop_group_four);
        countdownView = findView(R.id.count_down_view);
        limit_master_img = findView(R.id.limit_master_img);
        limit_title = findView(R.id.limit_title);
        limit_recommend_msg = findView(R.id.limit_recommend_msg);
        limit_old_price = findView(R.id.limit_old_price);
        limitEarnPrice = findView(R.id.limitEarnPrice);
        returnPriceText = findView(R.id.returnPriceText);
        upReturnPriceText = findView(R.id.upReturnPriceText);
        limit_sales = findView(R.id.limit_sales);
        limit_goods_coupons = findView(R.id.limit_goods_coupons);
        limitLayout = findView(R.id.limit);

        // Each cell prefixes the currency sign to raw values before the image helpers decorate
        // them, e.g. an old price of 19.9 becomes "¥19.9" next to the item-type image. The two
        // return labels show the default and member balance fields.
        itemsAdapter = new CommonAdapter<ItemBean>(getActivity(), itemsList, R.layout.item_commodity_grid) {
            @Override
            public void convert(ViewHolder holder, ItemBean itemBean) {
                GlideHelper.INSTANCE.loadImage(TodayChoicenessFragment.this.context, holder.getView(R.id.commodityImage),
                        itemBean.getMaster_image());
                ((TextView) holder.getView(R.id.commodityTitleText)).setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(mContext, itemBean.getTitle()));
                ((TextView) holder.getView(R.id.commodityOldText)).setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext, itemBean.getItem_type(), "¥" + itemBean.getOld_price()));
                holder.setText(R.id.commoditySalesText, "销量" + itemBean.getSales());
                ((TextView) holder.getView(R.id.commodityEarnPrice)).setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(mContext, "¥" + itemBean.getYgsr()));
                holder.setText(R.id.commodityCouponsPrice, "¥" + itemBean.getCoupon_price());
                holder.setText(R.id.returnPriceText, "返¥" + itemBean.getMy_defbalacne());
                holder.setText(R.id.upReturnPriceText, "升级返还¥" + itemBean.getMy_membalacne());
            }
        };
        gridView.setAdapter(itemsAdapter);
        // Runs last because it attaches listeners to every view assigned above, and running it
        // earlier would reach unassigned fields.
        setListener();
    }

    private void initRefresh() {
        // No request is made here directly. The first main request comes from the refresh listener
        // registered below once the automatic refresh fires.
        refreshLayout.autoRefresh();//自动刷新,首次请求数据
        refreshLayout.setEnableLoadMore(true);//开启加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Only paging is reset here, and requestGetMain replaces the item list itself, so
                // later load-more pages continue from the fresh first page.
                pageIndex = 2;
                requestGetMain();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more events that arrive while isLoadMore is false are dropped, so a second
                // scroll to the bottom cannot start an overlapping request.
                if (isLoadMore) {
                    pageIndex++;
                    requestLikeData();
                    // Cleared right after the request is issued. Only the response listeners of
                    // requestLikeData or requestGetMain set it back to true.
                    isLoadMore = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner's automatic cycling each time the fragment comes back to the
        // foreground. onStop pairs with it by calling pushImageCycle.
        banners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        banners.pushImageCycle();
    }

    private void setListener() {
        commodityImageOne.setOnClickListener(this);
        commodityImageTwo.setOnClickListener(this);
        commodityImageThree.setOnClickListener(this);
        commodityImageFour.setOnClickListener(this);
        commodityImageFive.setOnClickListener(this);
        commodityImageSix.setOnClickListener(this);
        group_one.setOnClickListener(this);
        group_two.setOnClickListener(this);
        group_three.setOnClickListener(this);
        group_four.setOnClickListener(this);
        limitLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes itemsList directly, so each tapped cell opens the detail
                // screen of the item it displays.
                toCommodityDetail(itemsList.get(i).getItem_id());
            }
        });
    }

    @Override
    public void initData() {
        // The button adapter is attached before the first refresh starts, because a main response
        // calls btnAdapter.notifyDataSetChanged.
        initBtnAdapter();
        initRefresh();
    }

    private void initBtnAdapter() {
        // Rendering is done in the position-aware convert overload below, and the two-argument
        // overload is left empty.
        btnAdapter = new CommonAdapter<TopBtnBean>(context, btnList, R.layout.item_btn, true) {
            @Override
            public void convert(ViewHolder holder, TopBtnBean topBtnBean) {
            }

            @Override
            public void convert(ViewHolder holder, TopBtnBean topBtnBean, int position) {
                super.convert(holder, topBtnBean, position);
                ImageView imageView = holder.getView(R.id.item_btn_image);
                String imageUrl = topBtnBean.getBtn_img();
                Glide.with(TodayChoicenessFragment.this.context).load(imageUrl).into(imageView);
                holder.setText(R.id.item_btn_name, topBtnBean.getBtn_label());
            }
        };
        btnView.setAdapter(btnAdapter);
        btnView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the button's label, image and click fields into a CommonItemBean, so
                // buttons go through the same routing as banners.
                CommonItemBean itemBean = new CommonItemBean();
                itemBean.setTitle(btnList.get(i).getBtn_label());
                itemBean.setImage(btnList.get(i).getBtn_img());
                itemBean.setClickClass(btnList.get(i).getClick_class());
                itemBean.setClickUrl(btnList.get(i).getClick_url());
                itemBean.setClickParam(btnList.get(i).getClick_param());
                commonItemClick(itemBean);
            }
        });
    }

    /**
     * Posts to api/getmain with no parameters and asks HttpUtils to parse the data as GetMainBean.
     * The listener then rebuilds every section of the feed from that one response.
     */
    private void requestGetMain() {
        // The id and key come from string resources and are passed with the URL to HttpUtils.post.
        String appId = getString(R.string.diy4);
        String appKey = getString(R.string.diy5);
        String url = getString(R.string.tk_url) + "api/getmain";
        HttpUtils.post(appId, appKey, url, null,
                context, GetMainBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Only HttpResultNew results are handled, and any other model passed to
                        // the listener is ignored.
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew http = (HttpResultNew) iBaseModel;
                            // Only results whose what is 1 are handled. For those, both indicators
                            // finish and the load-more gate reopens before the error code is
                            // checked, so a server error still ends the spinner.
                            if (http.what == 1) {
                                isLoadMore = true;
                                refreshLayout.finishRefresh();//上下拉刷新结束
                                refreshLayout.finishLoadMore();//加载更多结束
                                // Error code 200 means success. Any other code only shows the
                                // server message as a toast and leaves the current feed on screen.
                                if (http.getErrcode() == 200) {
                                    //请求处理成功
                                    if (http.getData() != null) {
                                        GetMainBean dataBean = (GetMainBean) http.getData();
                                        // The banner list is replaced rather than appended to, so
                                        // carousel positions line up with the new response.
                                        bannerList.clear();
                                        bannerList.addAll(dataBean.getBanner());
                                        //设置轮播图
                                        List<String> bannerImage = new ArrayList<>();
                                        if (bannerList != null && bannerList.size() > 0) {
                                            for (BannerBean banner : bannerList) {
                                                bannerImage.add(banner.getPic());
                                            }
                                        }
                                        // When there are no banner images, the carousel is neither
                                        // given new images nor restarted.
                                        if (bannerImage.size() > 0) {
                                            banners.setImageResources(bannerImage, new MyViewPagerBanners.PagerBannersListener() {
                                                @Override
                                                public void onImageClick(int postion, View v) {
                                                    //轮播图被点击,进行相应的处理(根据后台定义的类型)
                                                    CommonItemBean itemBean = new CommonItemBean();
                                                    // The position indexes bannerList. The banner's url
                                                    // field becomes the click URL used by the webview
                                                    // routes.
                                                    itemBean.setTitle(bannerList.get(postion).getLabel());
                                                    itemBean.setImage(bannerList.get(postion).getPic());
                                                    itemBean.setClickClass(bannerList.get(postion).getClick_class());
                                                    itemBean.setClickUrl(bannerList.get(postion).getUrl());
                                                    itemBean.setClickParam(bannerList.get(postion).getClick_param());
                                                    commonItemClick(itemBean);
                                                }
                                            });
                                            banners.startImageCycle();
                                        }
                                        // The button list is cleared on every successful response
                                        // and refilled only when the response carries buttons.
                                        btnList.clear();
                                        if (dataBean.getTop_btn() != null && dataBean.getTop_btn().size() > 0) {
                                            btnList.addAll(dataBean.getTop_btn());
                                            btnAdapter.notifyDataSetChanged();
                                        }
                                        textView.setText(dataBean.getLed());
                                        // The scrolling text is set, initialised with the window
                                        // manager and then started, in that order. requireNonNull
                                        // throws if the fragment is no longer attached to an
                                        // activity.
                                        textView.init(Objects.requireNonNull(getActivity()).getWindowManager());
                                        textView.startScroll();
                                        // The grid is reset to the first page from the main
                                        // response, and load-more appends after it.
                                        itemsList.clear();
                                        if (dataBean.getItems() != null && dataBean.getItems().size() > 0) {
                                            itemsList.addAll(dataBean.getItems());
                                            itemsAdapter.notifyDataSetChanged();
                                        }
                                        recommendList.clear();
                                        if (dataBean.getRecommend_items() != null && dataBean.getRecommend_items().size() > 0) {
                                            recommendList.addAll(dataBean.getRecommend_items());
                                            //限时抢购商品是推荐商品列表的最后一个
                                            limitGoods = recommendList.get(recommendList.size() - 1);
                                            refreshLimitGoods();
                                        }
                                        // The strip gets a new adapter and horizontal layout
                                        // manager over recommendList on every successful refresh.
                                        AutoPollRecyclerView autoRecyclerView = findView(R.id.recommendRecyclerView);
                                        AutoPollAdapter adapter = new AutoPollAdapter(context, recommendList);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                                                LinearLayoutManager.HORIZONTAL, false);
                                        autoRecyclerView.setLayoutManager(layoutManager);
                                        autoRecyclerView.setAdapter(adapter);
                                        // Auto-scrolling starts only above three items, e.g. four
                                        // recommendations scroll while three stay still.
                                        if (recommendList.size() > 3) {
                                            autoRecyclerView.start();
                                        }
                                        adapter.setListener(new MyRecyclerItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int pos) {
                                                // The position is reduced modulo the list size so
                                                // that positions past the end wrap around, e.g. pos
                                                // 7 with 5 items opens item 2.
                                                toCommodityDetail(recommendList.get(pos % recommendList.size()).getItem_id());
                                            }
                                        });
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(context, http.getMsg());
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Fetches one page of items for the grid. Only the page number varies between calls, and the
     * search, sort and tag fields are sent empty with cid 0.
     */
    private void requestLikeData() {
        String appId = getString(R.string.diy4);
        String appKey = getString(R.string.diy5);
        String url = getString(R.string.tk_url) + "api/items";
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("q", "");
        requestParams.put("sort_field", "");
        requestParams.put("sort_direction", "");
        requestParams.put("cid", "0");
        // Ten items per page, so each successful load-more adds at most as many cells as the
        // response returns.
        requestParams.put("pagesize", "10");
        requestParams.put("page", String.valueOf(pageIndex));
        requestParams.put("tag", "");

        HttpUtils.post(appId, appKey, url, requestParams,
                context, ItemsBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew http = (HttpResultNew) iBaseModel;
                            if (http.what == 1) {
                                // Handled the same way as the main response: both indicators
                                // finish and the load-more gate reopens before the error code is
                                // checked.
                                isLoadMore = true;
                                refreshLayout.finishRefresh();//上下拉刷新结束
                                refreshLayout.finishLoadMore();//加载更多结束
                                if (http.getErrcode() == 200) {
                                    //请求处理成功,添加数据
                                    if (http.getData() != null) {
                                        ItemsBean itemsBean = (ItemsBean) http.getData();
                                        if (itemsBean.getItem() != null) {
                                            // Results are appended after the items already shown.
                                            // A response without an item list still notifies the
                                            // adapter but changes nothing.
                                            itemsList.addAll(itemsBean.getItem());
                                        }
                                        itemsAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(context, http.getMsg());
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Fills the limited-time card from limitGoods. Each field follows the same price and label
     * formatting as a grid cell, with sales shown as a monthly count.
     */
    @SuppressLint("SetTextI18n")
    private void refreshLimitGoods() {
        // The countdown restarts on every call with the milliseconds left until the next midnight,
        // whether or not limitGoods is set.
        countdownView.start(getCountDownNum());
        if (limitGoods != null) {
            // Glide shows the default product drawable until the item image loads.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.home_product_default);
            Glide.with(context).load(limitGoods.getMaster_image()).apply(requestOptions).into(limit_master_img);
            limit_title.setText(limitGoods.getTitle());
            limit_recommend_msg.setText(limitGoods.getRecommend_msg());
            limit_old_price.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext, limitGoods.getItem_type(), "¥" + limitGoods.getOld_price()));
            limitEarnPrice.setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(mContext, "¥" + limitGoods.getYgsr()));
            limit_sales.setText("月销 " + limitGoods.getSales());
            limit_goods_coupons.setText("¥" + limitGoods.getCoupon_price());
            returnPriceText.setText("返¥" + limitGoods.getMy_defbalacne());
            upReturnPriceText.setText("升级返还¥" + limitGoods.getMy_membalacne());
        }
    }

    @Override
    public void onActivityFragmentResult(String message) {

    }

    @Override
    public void onClick(View v) {
        // These are independent if checks rather than else-if. A click matches at most one view,
        // and each tile passes a fixed title and tag with an empty cid.
        if (v == commodityImageOne) {
            //排行榜
            toCommodityList("排行榜", "popular", "");
        }
        if (v == commodityImageTwo) {
            //品牌清仓
            toCommodityList("品牌清仓", "brand", "");
        }
        if (v == commodityImageThree) {
            //社交牛人榜
            toCommodityList("社交牛人榜", "tb", "");
        }
        if (v == commodityImageFour) {
            //聚划算
            toCommodityList("聚划算", "chosen", "");
        }
        if (v == commodityImageFive) {
            //天猫超市
            toCommodityList("天猫超市", "tmall", "");
        }
        if (v == commodityImageSix) {
            //有好货
            toCommodityList("有好货", "9k9", "");
        }
        if (v == group_one) {
            setGroupListener(0);
        }
        if (v == group_two) {
            setGroupListener(1);
        }
        if (v == group_three) {
            setGroupListener(2);
        }
        if (v == group_four) {
            //签到
            setGroupListener(3);
        }
        // The guard stops a tap from indexing into an empty list before any recommendations have
        // arrived. The item opened is the same last element shown in the card.
        if (v == limitLayout && !recommendList.isEmpty()) {
            //限时抢购商品
            toCommodityDetail(recommendList.get(recommendList.size() - 1).getItem_id());
        }
    }

    /**
     * Maps a group button index to its action: 0 and 2 open tagged lists and 3 starts sign-in.
     */
    private void setGroupListener(int pos) {
        switch (pos) {
            case 0:
                toCommodityList("9.9包邮", "9k9", "");
                break;
            case 1:
                break;
            case 2:
                toCommodityList("排行榜", "popular", "");
                break;
            case 3:
                requestSignDay();
                break;
        }
    }

    /**
     * 签到
     */
    public void requestSignDay() {
        // Sends the cached account and password to need3/signday. The server's errmsg is shown as
        // a toast on every callback, whether or not sign-in succeeded.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/signday", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> data) {
                ToastHelper.INSTANCE.shortToast(context, data.errmsg);
            }
        });
    }

    /**
     * Returns the milliseconds from now until the next midnight. For example, at 22:30:00.000 it
     * moves to tomorrow, zeroes the hour, minute, second and millisecond, and returns 5,400,000,
     * which is 1.5 hours.
     */
    public long getCountDownNum() {
        Calendar calendar = Calendar.getInstance();
        // The day is advanced first so that zeroing the time lands on the coming midnight rather
        // than the one that started today.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Opens the list screen with title, tag and cid extras. Every caller here fills either tag or
     * cid and passes the other as an empty string.
     */
    private void toCommodityList(String title, String tag, String cid) {
        Intent toCommodityList = new Intent(context, CommodityListActivity.class);
        toCommodityList.putExtra("title", title);
        toCommodityList.putExtra("tag", tag);
        toCommodityList.putExtra("cid", cid);
        startActivity(toCommodityList);
    }

    /**
     * The id is passed under the "cid" key, the same key the ordinary list screen receives.
     */
    private void toSpecialCommodityList(String title, String qid) {
        Intent intent = new Intent(context, SpecialCommodityListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cid", qid);
        startActivity(intent);
    }

    private void toCommodityDetail(String itemId) {
        Intent toCommodityDetail = new Intent(context, CommodityDetailsActivity.class);
        toCommodityDetail.putExtra("item_id", itemId);
        startActivity(toCommodityDetail);
    }

    /**
     * Routes a banner or button tap by its click class. The "view" class parses clickParam as a
     * prefix and a value joined by '#'.
     */
    private void commonItemClick(CommonItemBean bean) {
        String title = bean.getTitle();
        String clickClass = bean.getClickClass();
        String clickParam = bean.getClickParam();
        LogHelper.INSTANCE.i("data===", "===getTitle===" + title);
        LogHelper.INSTANCE.i("data===", "===getClickClass===" + clickClass);
        LogHelper.INSTANCE.i("data===", "===getClickParam===" + clickParam);
        // Click classes not listed fall through with no action, and "share" is an explicit no-op.
        switch (clickClass) {
            case "view"://内部界面
                // Uses the part after '#' of clickParam as a category id, item id or tag,
                // depending on the prefix.
                if (clickParam.startsWith("itemlist_class")) {
                    //商品列表  itemlist_class#cid
                    if ("99".equals(clickParam.split("#")[1])
                            || "100".equals(clickParam.split("#")[1])) {
                        toSpecialCommodityList(title, clickParam.split("#")[1]);
                    } else {
                        toCommodityList(title, "", clickParam.split("#")[1]);
                    }
                } else if (clickParam.startsWith("itemdetail")) {
                    //商品详情  itemdetail#id
                    toCommodityDetail(clickParam.split("#")[1]);
                } else if (clickParam.startsWith("itemlist_tag")) {
                    //商品列表   itemlist_tag#tag
                    if ("jd".equals(clickParam.split("#")[1])
                            || "pdd".equals(clickParam.split("#")[1])) {
                        // The tags "jd" and "pdd" map to the special list ids 99 and 100. Any
                        // other tag, e.g. "itemlist_tag#popular", opens the ordinary list with
                        // that tag.
                        if ("jd".equals(clickParam.split("#")[1])) {
                            toSpecialCommodityList(title, "99");
                        } else {
                            toSpecialCommodityList(title, "100");
                        }
                    } else {
                        toCommodityList(title, clickParam.split("#")[1], "");
                    }
                }
                break;
            // "url" and "webview" share one branch that opens the click URL in the in-app webview
            // with the item's title.
            case "url"://调用内部webview
            case "webview":
                TaoShopHelper.INSTANCE.openWebView(context, title, bean.getClickUrl());
                break;
            case "systemurl"://调用到系统的浏览器
                TaoShopHelper.INSTANCE.openSystemWebView(context, bean.getClickUrl());
                break;
            case "douquan"://调用豆券界面
                startActivity(new Intent(context, ShakeCouponActivity.class));
                break;
            case "gas"://调用加油界面
                startActivity(new Intent(context, OilActivity.class));
                break;
            case "brand":   //调用品牌馆
                // The brand screen receives only the title, and no click parameter is passed on.
                Intent intent = new Intent(context, BrandActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            case "share"://分享,不处理
                break;
            case "signday"://签到
                requestSignDay();
                break;
            case "rushbuy"://限时抢购
                startActivity(new Intent(context, LimitSaleActivity.class));
                break;
        }
    }
}
