/*
 * Shows one product's details for the item id passed in the launching intent, and handles the
 * actions around it: opening the product page, redeeming a coupon, sharing, saving to the
 * collection and upgrading. onCreate first binds views, then initData sends three server requests
 * (details, recent-buyer messages, pop-up ad), and their callbacks fill the banner, text views,
 * recommended grid and flipper. Later clicks depend on fields set by the details callback
 * (commodityBean, getItemType, configmsg, isBuy), while isShare and the two confirm-dialog fields
 * decide what onAffirm does. Sharing is a chain: confirm dialog, share-data request,
 * CreateShareActivity for request code 100, then a reward request when it returns 200.
 */
package com.bralavik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.ShareMsgBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.beltara.activity.UpgradeActivity;
import com.bralavik.bean.CollectionBean;
import com.bralavik.bean.CommodityBean;
import com.bralavik.bean.DuihuanBean;
import com.bralavik.bean.DynamicMsgBean;
import com.bralavik.bean.GetShareBean;
import com.bralavik.bean.ImagesBean;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.PopBean;
import com.utils.CommodityImageHelper;
import com.utils.GlideHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as the single click listener for every tappable area and as the OnDialogCallResult for
 * both confirm dialogs (customDialog and shareDialog), so onCancel and onAffirm must work out
 * which dialog is currently showing.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {
    private ImageView left_back;
    private TextView center_text;
    private ImageView commodity_details_contact;
    private TextView commenty_title, recommend_msg, taobao_price, xiaoliang, dikou, away_buy_text, user_shuomin_tv, detail_coupon, detail_coupon_time;
    private LinearLayout ll, feed_back, goods_share, away_buy, coupon_layout;
    private MyGridView gridView;
    private CommonAdapter<ItemBean> itemsAdapter;
    private CommodityBean commodityBean;
    /**
     * Item id taken from the intent's "item_id" extra and sent with the details, dynamic message,
     * exchange, share, collection and reward requests; it is null if the extra is missing.
     */
    private String getItemId = "";
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * Set false by a buy or coupon tap and true by a share tap; initDuiHuan only copies the
     * clipboard text and opens the coupon link while it is false.
     */
    private boolean isShare = false;
    /**
     * Stays null until the details response arrives, and buy or coupon taps are ignored while it
     * is null.
     */
    private String configmsg;
    private com.bralevo.activity.view.CustomDialog customDialog;
    /**
     * Starts at 2; after the details load, 1 makes buy or coupon taps call the exchange request
     * directly, and any other value shows configmsg in a confirm dialog first.
     */
    private int isBuy = 2;
    private DuihuanBean data;
    /**
     * Item type string from the details response; "0"/"1", "2", "3" and anything else pick
     * different openers for the detail link and the coupon link.
     */
    private String getItemType = "";
    private MyViewPagerBanners banners;
    private List<String> bannerList = new ArrayList<>();
    private ViewFlipper flipper;
    private List<DynamicMsgBean> dynamicMsgList = new ArrayList<>();
    /**
     * Number of buyer messages added to the flipper by the last dynamic message response.
     */
    private int count;
    /**
     * Screen width in pixels, read in initView and used to size the contact dialog.
     */
    private int screenWidth;
    private com.bralevo.activity.view.CustomDialog shareDialog;
    private LinearLayout collectionLayout;
    private ImageView collectionImage;
    private TextView collectionText;
    private TextView earnPriceText;
    /**
     * Local view of whether the item is in the user's collection; set from the details response
     * and from each collection response, then drawn by refreshCollectionState.
     */
    private boolean isCollection = false;
    private CustomDialog adDialog;
    private TextView upgrade_price;
    private RelativeLayout upgrade_layout;

    /**
     * Order matters: initView must assign every view before initData updates them or its callbacks
     * do, and before setListener registers clicks on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);

        initView();
        initData();
        setListener();
    }

    /**
     * Restarts the banner's automatic paging each time the screen returns to the foreground;
     * onStop pauses it, so paging runs only while visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        banners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();

        banners.pushImageCycle();
    }

    /**
     * Binds every view, records the screen width, makes the banner square and builds the adapter
     * that draws each recommended ItemBean in the grid.
     */
    private void initView() {
        setTitleLayoutImage(findView(com.ntsshop.huigouwanjia.R.id.rootTopLayout), context, R.drawable.title_bar_bg);

        WindowManager manager = getWindowManager();//得到窗口管理器对象
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        left_back = findView(R.id.left_back);
        center_text = findView(R.id.center_text);
        commodity_details_contact = findView(R.id.commodity_details_contact);
        commodity_details_contact.setVisibility(View.GONE);
        commenty_title = findView(R.id.commenty_title);
        recommend_msg = findView(R.id.recommend_msg);
        taobao_price = findView(R.id.taobao_price);
        xiaoliang = findView(R.id.xiaoliang);
        dikou = findView(R.id.dikou);
        away_buy = findView(R.id.away_buy);
        feed_back = findView(R.id.commodity_detail_feed_back);
        goods_share = findView(R.id.commodity_detail_goods_share);
        away_buy_text = findView(R.id.away_buy_text);
        ll = findView(R.id.ll);
        user_shuomin_tv = findView(R.id.user_shuomin_tv);
        coupon_layout = findView(R.id.commodity_detail_coupon_layout);
        detail_coupon = findView(R.id.commodity_detail_coupon);
        detail_coupon_time = findView(R.id.commodity_detail_coupon_time);
        banners = findView(R.id.commodity_detail_banner);
        // The banner becomes a square whose side is the screen width held in GlobalData, e.g. 1080
        // by 1080 on a 1080-pixel-wide screen; the existing params are copied into FrameLayout
        // params.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(banners.getLayoutParams());
        linearParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        linearParams.height = GlobalData.getInstance().screenData.getScreenWidth();
        banners.setLayoutParams(linearParams);
        flipper = findView(R.id.flipper);
        // An alpha of 100 out of 255 leaves the flipper background about 39% opaque so the content
        // behind it shows through.
        flipper.getBackground().setAlpha(100);  //0~255透明度值
        gridView = findView(R.id.commodity_detail_like);
        // Keeps the grid from taking focus.
        gridView.setFocusable(false);
        // Each grid cell shows the image, title, old price with a type badge, sales, estimated
        // earnings, coupon price, the plain return amount and the return amount after upgrading,
        // with currency values prefixed by the yuan sign.
        itemsAdapter = new CommonAdapter<ItemBean>(CommodityDetailsActivity.this, itemsList, R.layout.item_commodity_grid) {
            @Override
            public void convert(ViewHolder viewHolder, ItemBean item) {
                GlideHelper.INSTANCE.loadImage(CommodityDetailsActivity.this.context, viewHolder.getView(R.id.commodityImage), item.getMaster_image());
                TextView titleView = viewHolder.getView(R.id.commodityTitleText);
                titleView.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(mContext, item.getTitle()));
                TextView oldView = viewHolder.getView(R.id.commodityOldText);
                oldView.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext, item.getItem_type(), "¥" + item.getOld_price()));
                viewHolder.setText(R.id.commoditySalesText, "销量" + item.getSales());
                TextView earnView = viewHolder.getView(R.id.commodityEarnPrice);
                earnView.setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(mContext, "¥" + item.getYgsr()));
                viewHolder.setText(R.id.commodityCouponsPrice, "¥" + item.getCoupon_price());

                viewHolder.setText(R.id.returnPriceText, "返¥" + item.getMy_defbalacne());
                viewHolder.setText(R.id.upReturnPriceText, "升级返还¥" + item.getMy_membalacne());
            }
        };
        gridView.setAdapter(itemsAdapter);
        // Tapping a recommended item opens a new instance of this same screen for that item's id,
        // so repeated taps stack screens rather than reloading this one.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });

        collectionLayout = findView(R.id.collectionLayout);
        collectionImage = findView(R.id.collectionImage);
        collectionText = findView(R.id.collectionText);
        earnPriceText = findView(R.id.earnPriceText);
        upgrade_layout = findView(R.id.commodity_detail_upgrade_layout);
        // returnPriceText is declared further down among the fields; it is filled by the details
        // callback.
        returnPriceText = findView(R.id.returnPriceText);
        upgrade_price = findView(R.id.commodity_detail_upgrade_price);
    }

    /**
     * Every listener is this activity, and onClick tells the views apart by reference.
     */
    private void setListener() {
        left_back.setOnClickListener(this);
        commodity_details_contact.setOnClickListener(this);
        ll.setOnClickListener(this);
        away_buy.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        goods_share.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        upgrade_layout.setOnClickListener(this);
    }

    /**
     * Sets the title, reads the item id, starts the details request, sets the buy button label
     * from the saved config, then requests buyer messages and the pop-up ad.
     */
    private void initData() {
        center_text.setText("商品详情");
        getItemId = getIntent().getStringExtra("item_id");

        initListData(getItemId);

        // The "userInfo" preference holds JSON parsed as LoginBean.AppConfigBean; with the empty
        // default the buy button keeps its layout text.
        String prefString = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(prefString)) {
            LoginBean.AppConfigBean configBean = new Gson().fromJson(prefString, LoginBean.AppConfigBean.class);
            away_buy_text.setText(configBean.getBtn_label());
        }

        requestDynamicMsg(getItemId);
        requestPop();
    }

    /**
     * Posts the item id to the details endpoint under tk_url; the result is parsed as
     * CommodityBean and the callback fills almost every view on the screen.
     */
    private void initListData(String itemId) {

        Map<String, String> requestBean = new HashMap<>();
        requestBean.put("item_id", itemId);

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url)+"api/detailv2",
                requestBean, this, CommodityBean.class,
                new INetListenner() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Only HttpResultNew results whose what equals 1, the request code passed
                        // as the next-to-last argument, are handled; anything else is ignored.
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    // An errcode of 200 means success; any other code only shows
                                    // the server message as a toast.
                                    if (result.getErrcode() == 200) {
                                        if (result.getData() != null) {
                                            commodityBean = (CommodityBean) result.getData();

                                            if (commodityBean != null) {
                                                // The banner list is emptied before refilling so a
                                                // repeat load does not duplicate images; when the
                                                // response has no images the banner is not reset and
                                                // keeps whatever it showed.
                                                bannerList.clear();
                                                if(commodityBean.getImages() != null && commodityBean.getImages().size() > 0){
                                                    List<String> list = new ArrayList<>();
                                                    list.clear();
                                                    for (int i = 0; i < commodityBean.getImages().size(); i++) {
                                                        list.add(commodityBean.getImages().get(i).getImg());
                                                    }
                                                    bannerList.addAll(list);
                                                    setBannerData(bannerList);
                                                }
                                                // These three values are read later by onClick and
                                                // initDuiHuan to choose how buy, coupon and detail
                                                // taps behave.
                                                getItemType = commodityBean.getItem_type();
                                                configmsg = commodityBean.getConfigmsg();
                                                isBuy = commodityBean.getIs_buy();

                                                commenty_title.setText(commodityBean.getTitle());
                                                recommend_msg.setText(commodityBean.getRecommend_msg());
                                                taobao_price.setText("¥ " + commodityBean.getOld_price());
                                                xiaoliang.setText("销量："+commodityBean.getSales());
                                                detail_coupon.setText(commodityBean.getCoupon_price() + "元优惠券");
                                                // The coupon validity shows the server's begin and
                                                // end strings joined by a hyphen, unformatted.
                                                detail_coupon_time.setText("有效期：" + commodityBean.getCoupon_begin() + "-" + commodityBean.getCoupon_end());

                                                if (!TextUtils.isEmpty(commodityBean.getDetail_remark())) {
                                                    user_shuomin_tv.setVisibility(View.VISIBLE);
                                                    user_shuomin_tv.setText(commodityBean.getDetail_remark());
                                                } else {
                                                    user_shuomin_tv.setVisibility(View.GONE);
                                                }

                                                // itemsList is the adapter's own backing list, so it
                                                // is cleared and refilled in place rather than
                                                // replaced.
                                                itemsList.clear();
                                                if (commodityBean.getRecommend_list() != null && commodityBean.getRecommend_list().size() > 0) {
                                                    itemsList.addAll(commodityBean.getRecommend_list());
                                                    itemsAdapter.notifyDataSetChanged();
                                                }

                                                // A collection value of 1 means collected; any other
                                                // value counts as not collected.
                                                isCollection = commodityBean.collection == 1;

                                                refreshCollectionState();
                                                earnPriceText.setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(context, "¥" + commodityBean.getYgsr()));
                                                // An is_keep of 0 shows the upgrade banner; any
                                                // other value hides it.
                                                if(commodityBean.getIs_keep() == 0){
                                                    upgrade_layout.setVisibility(View.VISIBLE);
                                                }else {
                                                    upgrade_layout.setVisibility(View.GONE);
                                                }
                                                upgrade_price.setText("现在升级vip会员，最高可得佣金¥"+commodityBean.getUp_membalacne());
                                                returnPriceText.setText("返¥"+commodityBean.getMem_balacne());
                                            }
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Hands the image URL list to the banner; image clicks are given an empty handler, so tapping
     * a banner image does nothing.
     */
    private void setBannerData(List<String> banner) {
        banners.setImageResources(banner, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View v) {
            }
        });
    }

    /**
     * Posts the item id to the dynamic message endpoint; each returned buyer becomes one line in
     * the flipper showing the user name and the time of purchase.
     */
    private void requestDynamicMsg(String itemId) {
        Map<String, String> bean = new HashMap<>();
        bean.put("item_id", itemId);

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/dynamicmsg",
                bean, this, DynamicMsgBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    if (result.getErrcode() == 200) {
                                        if (result.getData() != null) {
                                            // The parsed data is cast to a list of DynamicMsgBean
                                            // and appended, without clearing, to the list kept
                                            // from earlier responses.
                                            dynamicMsgList.addAll((List<DynamicMsgBean>) result.getData());
                                            List<String> list = new ArrayList<>();

                                            if (dynamicMsgList != null && dynamicMsgList.size() > 0) {
                                                flipper.setVisibility(View.VISIBLE);
                                                list.clear();
                                                for (int i = 0; i < dynamicMsgList.size(); i++) {
                                                    String username = dynamicMsgList.get(i).getUsername();
                                                    // created is seconds since the epoch; for "3600"
                                                    // times gives 3,600,000 ms, shown as "09:00:00" on a
                                                    // device set to UTC+8.
                                                    list.add(i,"用户：" + username +"  "+ times(dynamicMsgList.get(i).getCreated())+"购买了此商品");
                                                }

                                                // count equals the list size, so each line index
                                                // matches one flipper child added below.
                                                count = dynamicMsgList.size();

                                                for (int i = 0; i < count; i++) {
                                                    View view = View.inflate(context, R.layout.item_flipper, null);
                                                    TextView textView = view.findViewById(R.id.tv_content);
                                                    textView.setText(list.get(i));
                                                    //将View添加到flipper中
                                                    flipper.addView(view);
                                                }
                                            } else {
                                                flipper.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    private TextView returnPriceText;

    /**
     * Posts with no parameters to the pop endpoint; on success it shows the ad dialog and, when
     * the response carries clipboard text, places it on the clipboard without the toast that
     * copy() shows.
     */
    private void requestPop() {
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/pop",
                null, this, PopBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    if (result.getErrcode() == 200) {
                                        if (result.getData() != null) {
                                            PopBean data = (PopBean) result.getData();

                                            adDialog(data);

                                            if (!TextUtils.isEmpty(data.getClipboard())) {
                                                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                                cm.setText(data.getClipboard());
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * A pop_mode of "0" shows the text layout with cancel and confirm buttons; any other value
     * shows the image layout with a close button and a tappable image. Confirm and image taps
     * route the same way once the URL is non-empty: url_mode "0" opens the in-app web view with
     * the label, "1" opens the system browser, and "2" opens the in-app web view on the part of
     * click_param after its first "#" when click_param starts with "itemlist_tag".
     */
    private void adDialog(PopBean data) {
        //自定义dialog
        adDialog = new CustomDialog(context, R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();

        //初始化控件
        ImageView imageView = (ImageView) adDialog.getView(R.id.ad_image);
        LinearLayout textLayout = (LinearLayout) adDialog.getView(R.id.ad_text);
        LinearLayout imageLayout = (LinearLayout) adDialog.getView(R.id.ad_image_layout);

        adDialog.setText(R.id.ad_content, data.getContent());
        if("0".equals(data.getPop_mode())){
            imageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);

            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if(!TextUtils.isEmpty(data.getUrl())){
                        if("0".equals(data.getUrl_mode())){
                            TaoShopHelper.INSTANCE.openWebView(context, data.getLabel(), data.getUrl());
                        }else if("1".equals(data.getUrl_mode())){
                            TaoShopHelper.INSTANCE.openSystemWebView(context, data.getUrl());
                        }else if("2".equals(data.getUrl_mode())){
                            if(data.getClick_param().startsWith("itemlist_tag")){
                                // For click_param "itemlist_tag#abc#x", split("#")[1] yields
                                // "abc", the segment between the first and second "#".
                                TaoShopHelper.INSTANCE.openWebView(context, data.getLabel(), data.getClick_param().split("#")[1]);
                            }
                        }
                    }
                }
            });
        }else {
            imageLayout.setVisibility(View.VISIBLE);
            // Alpha 0 makes the image layout's background fully transparent, so only the loaded
            // picture is visible.
            imageLayout.getBackground().setAlpha(0);  //0~255透明度值
            textLayout.setVisibility(View.GONE);
            Glide.with(context).load(data.getPic()).into(imageView);
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if(!TextUtils.isEmpty(data.getUrl())){
                        if("0".equals(data.getUrl_mode())){
                            TaoShopHelper.INSTANCE.openWebView(context, data.getLabel(), data.getUrl());
                        }else if("1".equals(data.getUrl_mode())){
                            TaoShopHelper.INSTANCE.openSystemWebView(context, data.getUrl());
                        }else if("2".equals(data.getUrl_mode())){
                            if(data.getClick_param().startsWith("itemlist_tag")){
                                TaoShopHelper.INSTANCE.openWebView(context, data.getLabel(), data.getClick_param().split("#")[1]);
                            }
                        }
                    }
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
        }
    }


    /**
     * Parses a seconds string as an int, multiplies by 1000L so the product is computed as a long,
     * and formats only the local time of day, so the date is dropped; a non-numeric string throws
     * NumberFormatException.
     */
    public String times(String mss) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        int s = Integer.parseInt(mss);
        long times = s * 1000L;
        return formatter.format(new Date(times));
    }

    /**
     * The checks are separate ifs rather than else-ifs, but since views are compared by reference
     * at most one of them matches.
     */
    @Override
    public void onClick(View v) {
        if (v == left_back) {
            finish();
        }
        // The contact view is set to GONE in initView, so this branch runs only while that view is
        // visible.
        if(v == commodity_details_contact){
            contactDialog();
        }
        // Before the details response arrives commodityBean is null; the exception that follows is
        // caught and printed, so the tap does nothing.
        if (v == ll) {
            try {
                String detail_url = commodityBean.getDetail_url();
                if (!TextUtils.isEmpty(detail_url)) {
                    // Types "0" and "1" open the link through the shop app helper, "3" through the
                    // other app helper, and "2" or any other type in the in-app web view.
                    if ("0".equals(getItemType) || "1".equals(getItemType)) {
                        //淘宝
                        TaoShopHelper.INSTANCE.openTaoBaoApp(context, "商品详情", detail_url);
                    } else if ("2".equals(getItemType)) {
                        TaoShopHelper.INSTANCE.openWebView(context, "商品详情", detail_url);
                    } else if ("3".equals(getItemType)) {
                        //拼多多
                        TaoShopHelper.INSTANCE.openPinDuoDuoApp(context, "商品详情", detail_url);
                    } else {
                        TaoShopHelper.INSTANCE.openWebView(context, "商品详情", detail_url);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Coupon and buy taps take the same path: exchange at once when isBuy is 1, otherwise show
        // configmsg for confirmation.
        if (v == coupon_layout || v == away_buy) {
            if (configmsg != null) {
                isShare = false;
                if (isBuy == 1) {
                    initDuiHuan(getItemId);
                } else {
                    duihuanDailog(configmsg);
                }
            }
        }
        if (v == goods_share) {
            // Marks the flow as sharing so that an exchange confirmed while sharing does not open
            // the coupon link.
            isShare = true;
            getShareMsg();
        }
        if (v == feed_back) {
            startActivity(new Intent(context, FeedBackActivity.class));
        }
        if(v == collectionLayout){
            requestCollection();
        }
        if(v == upgrade_layout){
            try {
                startActivity(new Intent(context, UpgradeActivity.class));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows configmsg in a confirm dialog whose result comes back to this activity; confirming
     * calls initDuiHuan through onAffirm.
     */
    private void duihuanDailog(String msg) {
        customDialog = new com.bralevo.activity.view.CustomDialog(context, R.style.DefaultDialog);
        customDialog.setMessage(msg);
        customDialog.setCallResult(this);
        customDialog.show();
    }

    /**
     * Posts the item id to the exchange endpoint and, on success, shows the server message; unless
     * a share is in progress it copies the returned clipboard text and opens the coupon URL, using
     * the same type routing as the detail link.
     */
    private void initDuiHuan(String itemId) {
        Map<String, String> requestBean = new HashMap<>();
        requestBean.put("item_id", itemId);

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/exchangev2",
                requestBean, this, DuihuanBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    if (result.getErrcode() == 200) {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());
                                        if (result.getData() != null) {
                                            // Kept in the data field, overwriting any earlier
                                            // exchange result.
                                            data = (DuihuanBean) result.getData();

                                            if (!isShare) {
                                                if (data != null) {
                                                    if (data.getClipboard() != null) {
                                                        copy(data.getClipboard());
                                                    }
                                                    try {
                                                        String detail_url = data.getCoupon_url();
                                                        if (!TextUtils.isEmpty(detail_url)) {
                                                            if ("0".equals(getItemType) || "1".equals(getItemType)) {
                                                                //淘宝
                                                                TaoShopHelper.INSTANCE.openTaoBaoApp(context, "兑换商品", detail_url);
                                                            } else if ("2".equals(getItemType)) {
                                                                TaoShopHelper.INSTANCE.openWebView(context, "兑换商品", detail_url);
                                                            } else if ("3".equals(getItemType)) {
                                                                //拼多多
                                                                TaoShopHelper.INSTANCE.openPinDuoDuoApp(context, "兑换商品", detail_url);
                                                            } else {
                                                                TaoShopHelper.INSTANCE.openWebView(context, "兑换商品", detail_url);
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Builds the contact dialog from the same saved "userInfo" config used for the buy label;
     * tapping a row copies that row's text and closes the dialog.
     */
    private void contactDialog() {
        final Dialog loadingDialog;
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_contact, null);

        TextView contact_wx_text = view.findViewById(R.id.contact_wx_text);
        TextView contact_qq_text = view.findViewById(R.id.contact_qq_text);
        TextView contact_phone_text = view.findViewById(R.id.contact_phone_text);
        LinearLayout contact_wx_layout = view.findViewById(R.id.contact_wx_layout);
        LinearLayout contact_qq_layout = view.findViewById(R.id.contact_qq_layout);
        LinearLayout contact_phone_layout = view.findViewById(R.id.contact_phone_layout);
        String prefString = PreferenceUtils.getPrefString(context, "userInfo", "");
        if(!TextUtils.isEmpty(prefString)){
            LoginBean.AppConfigBean configBean = new Gson().fromJson(prefString, LoginBean.AppConfigBean.class);
            contact_wx_text.setText(configBean.getService_wx());
            contact_qq_text.setText(configBean.getService_qq());
            contact_phone_text.setText(configBean.getService_phone());
        }

        // The helper makes the dialog ignore the back key, and the next line lets a touch outside
        // close it instead.
        loadingDialog = createLoadingDialog(this, view);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();

        contact_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_wx_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_qq_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_phone_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Puts plain text on the system clipboard and confirms it with a toast; used for exchange
     * clipboard text and contact rows.
     */
    private void copy(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(text);
        ToastHelper.INSTANCE.shortToast(context, "复制成功！");
    }

    /**
     * 自定义弹窗
     */
    public Dialog createLoadingDialog(Context context, View v) {

        // Builds a dialog with the MyDialog style around the given view; the back key cannot close
        // it, and its width is a fixed share of the screen width.
        Dialog loadingDialog = new Dialog(context,R.style.MyDialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(v);// 设置布局
        WindowManager.LayoutParams params = Objects.requireNonNull(loadingDialog.getWindow()).getAttributes();
        // The width is 0.618 of screenWidth, truncated by the int cast, e.g. 1080 pixels gives
        // 667.44 and so 667; the height wraps the content.
        params.width = (int) (screenWidth * 0.618f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        loadingDialog.getWindow().setAttributes(params);

        return loadingDialog;
    }

    /**
     * Closes whichever confirm dialog is showing; the isShowing checks skip a dialog object left
     * over from an earlier flow.
     */
    @Override
    public void onCancel() {
        if (customDialog != null) {
            if (customDialog.isShowing()) {
                customDialog.cancel();
            }
        }
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.cancel();
            }
        }
    }

    /**
     * Calls the action matching whichever dialog is showing (exchange for customDialog, share data
     * for shareDialog) before closing it; a dialog that is no longer showing triggers nothing.
     */
    @Override
    public void onAffirm() {
        if (customDialog != null) {
            if (customDialog.isShowing()) {
                initDuiHuan(getItemId);
                customDialog.cancel();
            }
        }
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                requestGetShare(getItemId);
                shareDialog.cancel();
            }
        }
    }

    /**
     * Posts the item id and an empty tburl to the share endpoint, then opens CreateShareActivity
     * with the result under "info" for request code 100, which onActivityResult waits for.
     */
    private void requestGetShare(String itemId) {
        Map<String, String> bean = new HashMap<>();
        bean.put("item_id", itemId);
        bean.put("tburl", "");

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/getsharev4",
                bean, this, GetShareBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    if (result.getErrcode() == 200) {
                                        if (result.getData() != null) {
                                            GetShareBean data = (GetShareBean) result.getData();

                                            Intent intent = new Intent(context, CreateShareActivity.class);
                                            intent.putExtra("info", data);
                                            startActivityForResult(intent, 100);
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }


    /**
     * Only a return from the share screen (request 100) with result code 200 triggers the share
     * reward request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            getJinBi(getItemId);
        }
    }

    /**
     * Sends the cached account, password and item id through the separate HttpRequest client to
     * the share-success endpoint, and shows the returned errmsg as a toast whatever the outcome.
     */
    private void getJinBi(String itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("item_id", itemId);

        HttpRequest.getSingle().post("need3/sharesucces", params, String.class,
                new HttpCallBackListener<String>() {
                    @Override
                    public void onBack(HttpResult<String> httpResult) {
                        ToastHelper.INSTANCE.shortToast(context, httpResult.errmsg);
                    }
                });
    }

    /**
     * Fetches the share prompt with the cached account and password; this client treats errcode 0
     * as success, unlike the 200 used by HttpUtils callbacks. On success it shows the prompt in
     * shareDialog, and confirming leads to requestGetShare through onAffirm.
     */
    private void getShareMsg() {
        Map<String, String> requestBean = new HashMap<>();
        requestBean.put("username", UserDataCache.getSingle().getAccount());
        requestBean.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need4/sharepoint", requestBean, ShareMsgBean.class,
                new HttpCallBackListener<ShareMsgBean>() {
                    @Override
                    public void onBack(HttpResult<ShareMsgBean> result) {
                        if (result.errcode == 0) {
                            ShareMsgBean data = result.data;

                            shareDialog = new com.bralevo.activity.view.CustomDialog(CommodityDetailsActivity.this, R.style.DefaultDialog);

                            shareDialog.setMessage(data.share_msg);
                            shareDialog.setCallResult(CommodityDetailsActivity.this);
                            shareDialog.show();
                        }else {
                            ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                        }
                    }
                });
    }

    /**
     * Posts the item id to the collection endpoint and takes the new state from the response: a
     * type of "success" means collected, any other type means not collected.
     */
    private void requestCollection() {
        Map<String, String> bean = new HashMap<>();
        bean.put("item_id", getItemId);

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/collection",
                bean, this, CollectionBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    if (result.getErrcode() == 200) {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());

                                        // The data is cast and read without a null check, unlike
                                        // the other callbacks.
                                        CollectionBean data = (CollectionBean) result.getData();

                                        isCollection = "success".equals(data.getType());

                                        refreshCollectionState();
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, result.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Draws the collection button from isCollection: main color with the checked icon when
     * collected, black with the normal icon otherwise.
     */
    private void refreshCollectionState(){
        if(isCollection){
            collectionText.setTextColor(getResources().getColor(R.color.main_color));
            collectionImage.setImageResource(R.mipmap.collection_checked);
        }else {
            collectionText.setTextColor(getResources().getColor(R.color.black));
            collectionImage.setImageResource(R.mipmap.collection_normal);
        }
    }
}
