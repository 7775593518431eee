/*
 * Runs a shop home screen filled from the cached user profile. It holds a pull-to-refresh product
 * list whose header carries a banner carousel, a scrolling bulletin, a four-column module grid and
 * five fixed feature tiles. onCreate calls initView, setListener and initData in that order,
 * because the adapters and listeners need the views found first. A refresh empties the lists and
 * asks UserDataCache to reload; its callback posts message 1 to mHandler, which refills the header
 * and the product list from the cache on the main thread. Taps open other activities, a dialog,
 * the dialer, a share chooser or web pages, some of them with an MD5-signed URL.
 */
package com.galnero.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnero.adapter.ShopAdapter;
import com.galnero.adapter.ShopGridViewAdapter;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.BusinessDynamicActivity;
import com.bralevo.activity.BusinessHomePageActivity;
import com.bralevo.activity.BusinessListActivity;
import com.bralevo.activity.FindMoreActivity;
import com.bralevo.activity.LotteryActivity;
import com.bralevo.activity.ReceiveCouponActivity;
import com.bralevo.activity.RechargeActivity;
import com.bralevo.activity.SettingsTabActivity;
import com.bralevo.activity.VipActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Acctmodule;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.push.PushMsg;
import com.bralevo.push.PushMsgListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.utils.TaoShopHelper;
import com.zbar.lib.ZbarManager;
import com.zbar.zxing.QrCodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handles taps on the scan and message buttons itself through onClick; every other view gets its
 * own anonymous listener.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView redImage;
    private LinearLayout scanLayout;
    private TextView centerText;
    private RelativeLayout msgLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Inflated on its own and attached to shopAdapter as a header, so every header child is looked
     * up inside it rather than in the activity layout.
     */
    private View headerView;
    private MyViewPagerBanners bannerView;
    private MyText ledView;
    private RecyclerView gridView;
    private FrameLayout moduleLayuotOne, moduleLayuotTwo, moduleLayuotThree, moduleLayuotFour, moduleLayuotFive;
    private ImageView moduleImageOne, moduleImageTwo, moduleImageThree, moduleImageFour, moduleImageFive;
    private TextView moduleTitleOne, moduleTitleTwo, moduleTitleThree, moduleTitleFour, moduleTitleFive;
    private TextView moduleDescribeOne, moduleDescribeTwo, moduleDescribeThree, moduleDescribeFour, moduleDescribeFive;


    /**
     * Shared by the grid adapter and the grid click handler, which reads an item with the adapter
     * position, so the list and the adapter must change together.
     */
    public List<com.bralevo.data.bean.Module> gridViewDataList = new ArrayList<>();
    /**
     * Only the first five entries are shown, one per fixed tile; further entries are ignored.
     */
    private List<Acctmodule> moduleDataList = new ArrayList<>();
    /**
     * Backs shopAdapter. mHandler appends to it, and it is emptied only in onRefresh, so each
     * refresh starts it from zero.
     */
    private List<Productrec> dataList = new ArrayList<>();

    private ShopGridViewAdapter shopGridViewAdapter;
    private ShopAdapter shopAdapter;

    /**
     * Reset to 1 on every refresh and raised by onLoadMore; no request in this class reads it.
     */
    private int pageIndex = 1;
    /**
     * Gates onLoadMore so the page number rises at most once until mHandler sets the flag back to
     * true after the next data load.
     */
    private boolean isLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        initView();
        setListener();
        initData();
    }

    private void initView() {

        // Hands the activity to the scanner library before any view is set up.
        ZbarManager.initContext(this);

        scanLayout = findView(R.id.scanLayout);
        centerText = findView(com.ntsshop.huigouwanjia.R.id.centerText);
        redImage = findView(R.id.redImage);
        msgLayout = findView(R.id.msgLayout);
        refreshLayout = findView(com.ntsshop.huigouwanjia.R.id.refreshLayout);

        headerView = LayoutInflater.from(context).inflate(R.layout.header_view_shop, null);
        bannerView = findView(headerView, R.id.bannerView);
        // Copies the banner's existing params and forces a 2:1 box; on a 1080-pixel-wide screen
        // the banner becomes 1080 by 540.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bannerView.getLayoutParams());
        lp.width = GlobalData.getInstance().screenData.getScreenWidth();
        lp.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        bannerView.setLayoutParams(lp);

        ledView = findView(headerView, R.id.ledView);

        gridView = findView(headerView, R.id.gridView);
        // Four columns with auto-measure let the grid inside the header take the full height of
        // its rows; ten modules give three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridView.setLayoutManager(gridLayoutManager);

        moduleLayuotOne = findView(headerView, R.id.moduleLayuotOne);
        moduleLayuotTwo = findView(headerView, R.id.moduleLayuotTwo);
        moduleLayuotThree = findView(headerView, R.id.moduleLayuotThree);
        moduleLayuotFour = findView(headerView, R.id.moduleLayuotFour);
        moduleLayuotFive = findView(headerView, R.id.moduleLayuotFive);

        moduleImageOne = findView(headerView, R.id.moduleImageOne);
        moduleImageTwo = findView(headerView, R.id.moduleImageTwo);
        moduleImageThree = findView(headerView, R.id.moduleImageThree);
        moduleImageFour = findView(headerView, R.id.moduleImageFour);
        moduleImageFive = findView(headerView, R.id.moduleImageFive);

        moduleTitleOne = findView(headerView, R.id.moduleTitleOne);
        moduleTitleTwo = findView(headerView, R.id.moduleTitleTwo);
        moduleTitleThree = findView(headerView, R.id.moduleTitleThree);
        moduleTitleFour = findView(headerView, R.id.moduleTitleFour);
        moduleTitleFive = findView(headerView, R.id.moduleTitleFive);

        moduleDescribeOne = findView(headerView, R.id.moduleDescribeOne);
        moduleDescribeTwo = findView(headerView, R.id.moduleDescribeTwo);
        moduleDescribeThree = findView(headerView, R.id.moduleDescribeThree);
        moduleDescribeFour = findView(headerView, R.id.moduleDescribeFour);
        moduleDescribeFive = findView(headerView, R.id.moduleDescribeFive);

        recyclerView = findView(com.ntsshop.huigouwanjia.R.id.recyclerView);
        // A one-column grid lays the products out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }

    private void setListener() {
        scanLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 扫一扫
        if (v == scanLayout) {
            startActivity(new Intent(context, QrCodeActivity.class));
        }
        // 消息
        if (v == msgLayout) {
            startActivity(new Intent(context, PushMsgListActivity.class));
        }
    }

    /**
     * The grid adapter is created before the list adapter, and initRefresh runs last, because it
     * starts a refresh whose handler writes into both adapters.
     */
    private void initData() {
        initGridAdapter();
        initRecyclerViewAdapter();
        initRefresh();
    }

    private void initGridAdapter() {
        shopGridViewAdapter = new ShopGridViewAdapter(gridViewDataList);
        gridView.setAdapter(shopGridViewAdapter);

        // Dispatches on the item's moduleselect value, ignoring case; a value that matches no
        // branch does nothing.
        shopGridViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                com.bralevo.data.bean.Module itemData = gridViewDataList.get(position);
                String module = itemData.moduleselect;
                // The encoded account is built on every tap, but only the cdr and feedescribe
                // branches put it into a URL.
                String jAccount = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());

                // 链接
                if ("url".equalsIgnoreCase(module)) {
                    TaoShopHelper.INSTANCE.openWebView(context, itemData.name, itemData.url);
                }
                // 充值
                else if ("voucher".equalsIgnoreCase(module)) {
                    startActivity(new Intent(context, RechargeActivity.class));
                }
                // 充值链接
                else if ("voucherweb".equalsIgnoreCase(module)) {
                    // This branch ignores the item's own url and always opens the pay page address
                    // from the cached app settings.
                    TaoShopHelper.INSTANCE.openWebView(context, itemData.name, UserDataCache.getSingle().getUserInfo().app.client_pay_url);
                }
                // 余额
                else if ("balance".equalsIgnoreCase(module)) {
                    showBalance(context);
                }
                // 摇奖
                else if ("lottery".equalsIgnoreCase(module)) {
                    startActivity(new Intent(context, LotteryActivity.class));
                }
                // 快捷购物
                else if ("shoponline".equalsIgnoreCase(module)) {
                    // Prefers the shop address from the cached app settings and falls back to the
                    // item's url only when that is null or empty.
                    String url = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
                    if (TextUtils.isEmpty(url)) {
                        url = itemData.url;
                    }
                    TaoShopHelper.INSTANCE.openWebView(context, itemData.name, url);
                }
                // 呼叫客服
                else if ("hotcall".equalsIgnoreCase(module)) {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // Any exception here, such as no app handling the intent, is printed and the
                    // tap is dropped.
                    try {
                        Intent phoneIntent = new Intent();
                        phoneIntent.setAction(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall));
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 商品推荐
                else if ("brilliantrec".equalsIgnoreCase(module)) {
                    // 进入更多界面
                    startActivity(new Intent(context, FindMoreActivity.class));
                }
                // 进入登陆
                else if ("adminlogin".equalsIgnoreCase(module)) {
                    // 进入商家登陆界面
                    startActivity(new Intent(context, ManagerStoreLoginActivity.class));
                }
                // 带签名打开 cdr 页面
                else if ("cdr".equalsIgnoreCase(module)) {
                    // The signature is the MD5 of the encoded account, the device sign and the
                    // manager key, joined by commas in that order. The URL repeats the device sign
                    // and the account and adds the app id, so changing the order or the separator
                    // changes the signature.
                    String md5Str = jAccount + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key();
                    String signStr = EncryptionUtil.md5Encode(md5Str);
                    String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/username/" + jAccount + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + signStr;
                    TaoShopHelper.INSTANCE.openWebView(context, itemData.name, url);
                }
                // 开通VIP
                else if ("openvip".equalsIgnoreCase(module)) {
                    startActivity(new Intent(context, VipActivity.class));
                }
                // 推荐好友
                else if ("friendrecommend".equalsIgnoreCase(module)) {
                    // The share text comes from the cached recommend message. A failure in
                    // building or starting the chooser is printed and nothing else happens.
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "推荐好友");
                        intent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, "推荐好友"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 带签名打开 feedescribe 页面
                else if ("feedescribe".equalsIgnoreCase(module)) {
                    // Same signing scheme as the cdr branch, but hashed with the app key instead
                    // of the manager key, and with a different path and no app id.
                    String md5Str = jAccount + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getAppKey();
                    String signStr = EncryptionUtil.md5Encode(md5Str);
                    String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/u/" + jAccount + "/sign/" + signStr;
                    TaoShopHelper.INSTANCE.openWebView(context, itemData.name, url);
                }
                // 反馈问题
                else if ("feedback".equalsIgnoreCase(module)) {
                    startActivity(new Intent(context, FeedBackActivity.class));
                }
                // 更新区号
                else if ("setwhere".equalsIgnoreCase(module)) {
                    SettingsTabActivity.showUpdateAreaCode(context);
                }
                // 附近商家
                else if ("mzacctnear".equalsIgnoreCase(module)) {
                    // 进入商家列表
                    Intent intent = new Intent(context, BusinessListActivity.class);
                    // Type "0" opens the business list in its nearby mode; the second feature tile
                    // opens the same screen with "1".
                    intent.putExtra(BusinessListActivity.KEY_TYPE, "0");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The header is added before the adapter is attached, so the first layout already shows the
     * banner, bulletin, grid and tiles above the products.
     */
    private void initRecyclerViewAdapter() {
        shopAdapter = new ShopAdapter(dataList);
        shopAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(shopAdapter);

        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into dataList.
                Productrec productrec = dataList.get(position);

                // Signs the product id with the manager key as "id,key" and MD5. The key is read
                // from AppInfoUtil.getInstance(), while the host comes from GlobalData's
                // appInfoUtil.
                String md5Str = productrec.id + "," + AppInfoUtil.getInstance().getMain_manager_key();
                String signStr = EncryptionUtil.md5Encode(md5Str);
                String url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" + productrec.id + "/sign/" + signStr;
                TaoShopHelper.INSTANCE.openWebView(context, "商品详情", url);
            }
        });
    }

    /**
     * Starts a refresh at once so the screen loads on open. Pull-up loading is switched off, so
     * the load-more listener below does not drive any paging here.
     */
    private void initRefresh() {
        refreshLayout.autoRefresh();

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                // Both lists are emptied and their adapters told before the request, so the screen
                // shows empty content while loading and the handler's append starts from an empty
                // product list.
                gridViewDataList.clear();
                shopGridViewAdapter.notifyDataSetChanged();
                dataList.clear();
                shopAdapter.notifyDataSetChanged();

                pageIndex = 1;
                // Message 1 is posted once querydata has answered (the new data is cached by then),
                // or failed, and reads whatever UserDataCache holds at that moment.
                UserDataCache.getSingle().refreshData(context, new HttpCallBackListener<UserLoginBean>() {
                    @Override
                    public void onBack(HttpResult<UserLoginBean> result) {
                        // A zero delay only queues message 1 on mHandler's thread, so the UI work
                        // runs on the main thread whatever thread delivers the callback.
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    }
                });
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only raises the page number and closes the gate; it starts no request itself.
                if (isLoadMore) {
                    pageIndex++;
                    isLoadMore = false;
                }
            }
        });
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper; message 1
     * is the only code it acts on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 用缓存的用户数据刷新页面
            if (msg.what == 1) {
                try {
                    // Both refresh indicators are closed first, so they stop even if a later step
                    // throws and the rest is skipped.
                    isLoadMore = true;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The title is replaced only by a non-empty app name, so an empty value keeps
                    // the previous title.
                    if (!TextUtils.isEmpty(UserDataCache.getSingle().getUserInfo().app.appname)) {
                        centerText.setText(UserDataCache.getSingle().getUserInfo().app.appname);
                    }

                    setBannerData(UserDataCache.getSingle().getUserInfo().banner);
                    setLedData(UserDataCache.getSingle().getUserInfo().app.bulletin);

                    // The grid content is replaced, not appended, so a second load never
                    // duplicates modules.
                    gridViewDataList.clear();
                    gridViewDataList.addAll(UserDataCache.getSingle().getUserInfo().module);
                    shopGridViewAdapter.notifyDataSetChanged();

                    // setLabData reads this list, so it must be refilled first.
                    moduleDataList.clear();
                    moduleDataList.addAll(UserDataCache.getSingle().getUserInfo().acctmodule);
                    setLabData();

                    // Products are appended; the clear in onRefresh is what keeps them from
                    // repeating. A null product list throws here and is caught, which leaves the
                    // list empty.
                    if (UserDataCache.getSingle().getUserInfo().productrec.size() > 0) {
                        dataList.addAll(UserDataCache.getSingle().getUserInfo().productrec);
                    }
                    shopAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 为空时不操作原来的数据
    private void setBannerData(List<Banner> bannerDataList) {
        // Image addresses are collected in banner order, so a click position reaches the matching
        // banner in bannerDataList. The carousel is restarted after new images are set.
        if (bannerDataList.size() > 0) {
            List<String> imgDataList = new ArrayList<>();
            for (Banner banner : bannerDataList) {
                imgDataList.add(banner.ico);
            }

            bannerView.setImageResources(imgDataList, new MyViewPagerBanners.PagerBannersListener() {
                @Override
                public void onImageClick(int position, View view) {
                    TaoShopHelper.INSTANCE.openWebView(context, "商家推荐", bannerDataList.get(position).url);
                }
            });

            bannerView.startImageCycle();
        }
    }

    /**
     * Sets the text, then measures with the window manager, then scrolls; starting before init
     * would run without a measured width.
     */
    private void setLedData(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ledView.setText(msg);
            ledView.init(getWindowManager());
            ledView.startScroll();
        }
    }

    /**
     * Fills slot n only when at least n modules exist. With three modules, slots one to three get
     * new image, title and keywords, while slots four and five keep whatever they last showed and
     * their old click listeners.
     */
    private void setLabData() {

        if (moduleDataList.size() >= 1) {
            Glide.with(context).load(moduleDataList.get(0).img).into(moduleImageOne);
            moduleTitleOne.setText(moduleDataList.get(0).title);
            moduleDescribeOne.setText(moduleDataList.get(0).keywords);
            moduleLayuotOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BusinessHomePageActivity.class);
                    // The business id is read from the cache at tap time, not when the tile was
                    // filled.
                    intent.putExtra("businessId", UserDataCache.getSingle().getUserInfo().platform);
                    startActivity(intent);
                }
            });
        }

        if (moduleDataList.size() >= 2) {
            Glide.with(context).load(moduleDataList.get(1).img).into(moduleImageTwo);
            moduleTitleTwo.setText(moduleDataList.get(1).title);
            moduleDescribeTwo.setText(moduleDataList.get(1).keywords);
            moduleLayuotTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入商家列表
                    Intent intent = new Intent(context, BusinessListActivity.class);
                    intent.putExtra(BusinessListActivity.KEY_TYPE, "1");
                    startActivity(intent);
                }
            });
        }

        if (moduleDataList.size() >= 3) {
            Glide.with(context).load(moduleDataList.get(2).img).into(moduleImageThree);
            moduleTitleThree.setText(moduleDataList.get(2).title);
            moduleDescribeThree.setText(moduleDataList.get(2).keywords);
            moduleLayuotThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 商家动态
                    Intent intent = new Intent(context, BusinessDynamicActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (moduleDataList.size() >= 4) {
            Glide.with(context).load(moduleDataList.get(3).img).into(moduleImageFour);
            moduleTitleFour.setText(moduleDataList.get(3).title);
            moduleDescribeFour.setText(moduleDataList.get(3).keywords);
            moduleLayuotFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入领券界面
                    startActivity(new Intent(context, ReceiveCouponActivity.class));
                }
            });
        }

        if (moduleDataList.size() >= 5) {
            Glide.with(context).load(moduleDataList.get(4).img).into(moduleImageFive);
            moduleTitleFive.setText(moduleDataList.get(4).title);
            moduleDescribeFive.setText(moduleDataList.get(4).keywords);
            moduleLayuotFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入摇奖界面
                    startActivity(new Intent(context, LotteryActivity.class));
                }
            });
        }
    }

    /**
     * listView数据适配器
     */
    public static class ListViewAdapter extends BaseAdapter<Productrec> {

        public ListViewAdapter(Context context, List<Productrec> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_productrec_item, null);
            }

            ImageView productrecImage = ViewHolder.getViewID(convertView, R.id.iv_productrec);
            TextView titleText = ViewHolder.getViewID(convertView, R.id.tv_productrec_title);
            TextView desText = ViewHolder.getViewID(convertView, R.id.tv_productrec_des);
            TextView moneyText = ViewHolder.getViewID(convertView, R.id.tv_productrec_money);
            TextView locationText = ViewHolder.getViewID(convertView, R.id.tv_productrec_location);
            TextView productrec_price = ViewHolder.getViewID(convertView, R.id.tv_price);


            // Each field comes from the product at this position. The distance line gets a unit
            // suffix and is set only when the distance is non-empty.
            ImageLoader.getInstance().displayImage(list.get(position).product_thumb, productrecImage, BaseApplication.defaultRoundedOptions);
            titleText.setText(list.get(position).name);
            desText.setText(list.get(position).dec);
            moneyText.setText(list.get(position).price);
            if (!TextUtils.isEmpty(list.get(position).distance)) {
                locationText.setText(String.format("%s千米", list.get(position).distance));
            }

            return convertView;
        }
    }

    /**
     * Restarts the carousel that onStop paused, then shows the red dot only when the push store
     * reports one or more unread messages; zero or a negative count hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bannerView.startImageCycle();

        // 获取推送消息
        int unread = PushMsg.getSingle().getUnread();
        if (unread < 1) {
            redImage.setVisibility(View.GONE);
        } else {
            redImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back sends the user to the home screen instead of finishing, so this activity stays in the
     * task. Only when no home app resolves does it fall back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Pauses the banner cycle while the screen is not visible; onResume starts it again.
        super.onStop();
        bannerView.pushImageCycle();
    }

    /**
     * Builds a dialog from the cached account data at the moment of the tap. The privilege line
     * shows "VIP" only when vip1 equals "1" and is empty otherwise.
     */
    private void showBalance(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_balance_view, null);

        TextView tvAccount = view.findViewById(R.id.tvAccount);
        TextView tvBalance = view.findViewById(R.id.tvBalance);
        TextView tvGold = view.findViewById(R.id.tvGold);
        TextView tvVip = view.findViewById(R.id.tvVip);
        TextView tvTimeout = view.findViewById(R.id.tvTimeout);

        tvAccount.setText("账户：" + UserDataCache.getSingle().getAccount());
        tvBalance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
        tvGold.setText("金币:" + UserDataCache.getSingle().getUserInfo().point);
        tvVip.setText("拥有特权：" + ("1".equals(UserDataCache.getSingle().getUserInfo().vip1) ? "VIP" : ""));
        tvTimeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);

        // 充值
        view.findViewById(R.id.btnRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts recharge through the passed context, then closes the dialog so it is not
                // left behind the new screen.
                context.startActivity(new Intent(context, RechargeActivity.class));
                alertDialog.dismiss();
            }
        });
        // 金币兑换
        view.findViewById(R.id.btnGoldExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange button only closes the dialog.
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }
}
