/*
 * Builds a business's detail page: a collapsible header (banner, logo, name, scrolling bulletin)
 * above four tabbed pages (products, coupons, activity posts, about us) in a ViewPager. The
 * business id from the launching intent is sent with every HTTP post, and each page's data comes
 * from its own request. Each list fetches its first page while the pager is built, then asks for
 * more through XListViewListenner: products by a page counter, coupons by the adapter's minid, and
 * posts by the last item's id. The shared fields currIndex, offset and bmpW drive the cursor
 * animation under the tabs. ScrollableLayout asks the visible page whether it can still scroll.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnero.activity.ShopActivity;
import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.bean.CouponListData;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.bean.MzMoveInfo;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.DistancePromptDialogHelper;
import com.utils.IntentHelper;
import com.utils.TaoShopHelper;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class BusinessHomePageActivity extends BaseActivity {
    /**
     * Intent extra holding the business id; when missing or empty the activity shows a toast and
     * finishes before any view is set up.
     */
    public static final String KEY_BUSSINESSID = "businessId";
    /**
     * Bundle key under which the outer layout's scroll offset is kept across recreation.
     */
    private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
    private ScrollableLayout mScrollableLayout;
    private ViewPager mPager;// 页卡内容 
    /**
     * Order is fixed: 0 products, 1 coupons, 2 activity posts, 3 about us; tab click indices and
     * the cursor position rely on it.
     */
    private List<View> viewList;// Tab页面列表

    private TextView t1, t2, t3, t4;//页卡头标
    private ImageView cursor;// 动画图片
    /**
     * Width in pixels of the decoded cursor drawable, set in InitImageView.
     */
    private int bmpW;// 动画图片宽度
    /**
     * Left margin that centres the cursor in one quarter of the screen width, set in
     * InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Page the cursor currently sits under; pageSelected reads it as the animation start, then
     * overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号

    private ImageView businessLogo;
    private TextView name;
    private MyText bulletinText;
    private LinearLayout tabs;
    /**
     * Product page number only, starting at 1; it is incremented before each product load-more and
     * decremented again when that request fails.
     */
    private int page = 1;
    /**
     * A response with exactly this many items keeps load-more on; fewer turns it off.
     */
    final int pageSize = 10;
    MyOnPageChangeListener pageChangeListener;
    private MyViewPagerBanners adView;


    private String businessId;

    ShopActivity.ListViewAdapter productrecAdapter;
    ReceiveCouponActivity.ListViewAdapter couponAdapter;
    BusinessDynicAdapter dynicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_homepage);
        businessId = getIntent().getStringExtra(KEY_BUSSINESSID);
        if (TextUtils.isEmpty(businessId)) {
            ToastUtil.show("商家ID不能为空");
            finish();
            return;
        }
        addBackListener();
        setMidTitle("商家详情");
        mScrollableLayout = findView(this, R.id.scrollable_layout);
        //tab部分
        mScrollableLayout.setDraggableView(findView(R.id.linearLayout1));
        View header = findView(R.id.header);
        adView = findView(R.id.ad_view);
        // Copies the existing params, then sizes the banner to the full screen width and a third
        // of the screen height, e.g. 640 px on a 1920 px tall screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(adView.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 3;
        adView.setLayoutParams(layoutParams);
        // The header can scroll away by the banner height plus 68 passed through toDip.
        mScrollableLayout.setMaxScrollY(layoutParams.height + ScreenUtility.getInstance().toDip(getResources(), 68));
        bulletinText = findView(R.id.ad_text);
        businessLogo = findView(R.id.business_logo);
        name = findView(R.id.name);
        // InitImageView must run before InitViewPager, because MyOnPageChangeListener computes its
        // step width from offset and bmpW when it is constructed there.
        InitImageView();
        InitTextView();
        InitViewPager();
        // The outer layout asks whether the page now shown in the pager can still scroll in the
        // given direction; a null page counts as unable.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

            @Override
            public boolean canScrollVertically(int direction) {
                View currentView = viewList.get(mPager.getCurrentItem());
                return null != currentView && currentView.canScrollVertically(direction);
            }

        });

        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // Parallax: the header moves by half the scroll distance, e.g. y = 201 gives 100
                // through integer division.
                header.setTranslationY(y / 2);
            }
        });
        if (savedInstanceState != null) {
            final int lastScrollY = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
            // Posted so the saved offset is applied after the layout has been laid out rather than
            // during onCreate.
            mScrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    mScrollableLayout.scrollTo(0, lastScrollY);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // persist scroll position
        outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner rotation runs while the page is in the foreground and is paused in onStop.
        adView.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView.pushImageCycle();
    }

    /**
     * Image URLs are collected in list order, so the index passed to the click callback points at
     * the same Banner, whose url is opened in a web view.
     */
    private void displayBanner(final List<Banner> list) {
        List<String> listimg = new ArrayList<>();
        for (Banner m : list) {
            listimg.add(m.ico);
        }
        adView.setImageResources(listimg, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int index, View imageView) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                intent.putExtra("url", list.get(index).url);
                startActivity(intent);

            }
        });
    }

    /**
     * Each tab's click index matches that page's position in viewList.
     */
    private void InitTextView() {
        tabs = findView(R.id.linearLayout1);
        t1 = findView(R.id.business_tab1);
        t2 = findView(R.id.business_tab2);
        t3 = findView(R.id.business_tab3);
        t4 = findView(R.id.business_tab4);
        t1.setOnClickListener(new MyOnClickListener(0));
        t2.setOnClickListener(new MyOnClickListener(1));
        t3.setOnClickListener(new MyOnClickListener(2));
        t4.setOnClickListener(new MyOnClickListener(3));

    }

    private void InitViewPager() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        lp.height = ScreenUtility.getInstance().getScreenHeight() - ScreenUtility.getInstance().dip2px(118);
        mPager = findView(R.id.vPager);
        viewList = new ArrayList<>();// 将要分页显示的View装入数组中

        //start  商品
        productrecAdapter = new ShopActivity.ListViewAdapter(context, null);
        XListView productListView = new XListView(context);
        productListView.setXListViewListener(new XListViewListenner(productListView, XListViewListenner.KEY_PRODUCTREC));
        // First product page uses the page field, which is 1 here.
        requestProductData(productListView, "" + page);
        productListView.setAdapter(productrecAdapter);
        // Pull-to-refresh is off on every list and onRefresh is empty; only footer load-more
        // fetches data.
        productListView.setPullRefreshEnable(false);
        viewList.add(productListView);
        // end 商品

        //start 优惠劵
        couponAdapter = new ReceiveCouponActivity.ListViewAdapter(context);
        XListView couponListView = new XListView(context);
        couponListView.setXListViewListener(new XListViewListenner(couponListView, XListViewListenner.KEY_COUPON));
        // A max_id of "0" marks the first coupon page, which replaces the adapter's list.
        requestCouponData(couponListView, "0");
        couponListView.setAdapter(couponAdapter);
        couponListView.setPullRefreshEnable(false);
        viewList.add(couponListView);
        // end 优惠劵
        //start 最新动态
        dynicAdapter = new BusinessDynicAdapter(context);
        XListView dynamicListView = new XListView(context);
        dynamicListView.setDivider(null);
        dynamicListView.setXListViewListener(new XListViewListenner(dynamicListView, XListViewListenner.KEY_TRENDS));
        // A max_id of "0" likewise marks the first page of activity posts.
        requestLoadQzoneList(dynamicListView, "0");
        dynamicListView.setAdapter(dynicAdapter);
        dynamicListView.setPullRefreshEnable(false);
        viewList.add(dynamicListView);
        // end 最新动态

        //start 关于我们
        LayoutInflater inflater = getLayoutInflater();
        View aboutMe = inflater.inflate(R.layout.business_aboutme, null);
        // This request also fills the header banner, logo, name and bulletin, not only the
        // about-us page.
        requestAboutUs(aboutMe);
        viewList.add(aboutMe);
        //end 关于我们

        pageChangeListener = new MyOnPageChangeListener();
        mPager.setOnPageChangeListener(pageChangeListener);
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(viewList);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);
    }


    /**
     * Cursor-paged: maxId "0" replaces the list, any other value appends, and the response's minid
     * is kept on the adapter as the next cursor.
     */
    private void requestCouponData(final XListView listView, final String maxId) {
        //加载优惠券数据
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("max_id", maxId);
        param.put("pagesize", String.valueOf(pageSize));
        // Sent as type "0" on every coupon request.
        param.put("type", "0");
        param.put("mz_agentid", businessId);
        HttpRequest.getSingle().post("apisc/couponlist", param, CouponListData.class,
                new HttpCallBackListener<CouponListData>() {
                    @Override
                    public void onBack(HttpResult<CouponListData> result) {
                        if (result.errcode == 0) {
                            CouponListData couponData = result.data;
                            List listCoupon = couponData.data;
                            // Stored before the list is updated so the next onLoadMore sends the
                            // cursor from this response.
                            couponAdapter.minid = couponData.minid;
                            if ("0".equals(maxId)) {
                                couponAdapter.setList(listCoupon);
                            } else {
                                couponAdapter.addList(listCoupon);
                            }
                            // Load-more stays on only after a full page, e.g. 7 coupons against a
                            // page size of 10 turns it off.
                            listView.setPullLoadEnable(listCoupon.size() == pageSize);
                            listView.onLoadComplete();
                        } else {
                            ToastUtil.show(result.errmsg);
                            listView.onLoadComplete();
                        }
                    }
                });
    }

    //请求商户商品数据
    private void requestProductData(final XListView listView, final String page) {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("page", page);
        param.put("pagesize", String.valueOf(pageSize));
        param.put("mz_agentid", businessId);
        HttpRequest.getSingle().post("need4/productlist", param, Productrec.class,
                new HttpCallBackListener<ArrayList<Productrec>>() {
                    @Override
                    public void onBack(HttpResult<ArrayList<Productrec>> result) {
                        if (result.errcode == 0) {
                            final List<Productrec> listData = result.data;
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //根据id生成sign值
                                    Productrec p = productrecAdapter.getItem(position - 1);
                                    // The sign is the MD5 of "<id>,<manager key>", e.g. id 42
                                    // hashes "42," followed by the key; the URL then ends in
                                    // /sync/productdetails/pid/42/sign/<hash>.
                                    String sign = EncryptionUtil.md5Encode(p.id + "," + AppInfoUtil.getInstance().getMain_manager_key());
                                    String url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" +
                                            p.id + "/sign/" + sign;
                                    TaoShopHelper.INSTANCE.openWebView(context, "商品详情", url);
                                }
                            });
                            if ("1".equals(page)) {
                                productrecAdapter.setList(listData);
                            } else {
                                productrecAdapter.addList(listData);
                            }

                            listView.setPullLoadEnable(listData.size() == pageSize);
                            listView.onLoadComplete();
                        } else {
                            // Ends the footer's loading state on failure too, so the list does not
                            // stay stuck loading, and steps the page back so the next load-more
                            // asks for the same page again.
                            BusinessHomePageActivity.this.page--;
                            listView.onLoadComplete();
                        }
                    }
                });

    }

    //加载动态
    private void requestLoadQzoneList(final XListView listView, final String front) {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("mz_agentid", businessId);
        param.put("pagesize", String.valueOf(pageSize));
        param.put("max_id", front);
        HttpRequest.getSingle().post("apisc/mzmovelist", param, MzMoveInfo.class,
                new HttpCallBackListener<MzMoveInfo>() {
                    @Override
                    public void onBack(HttpResult<MzMoveInfo> result) {
                        if (result.errcode == 0) {
                            final MzMoveInfo data = result.data;
                            // The listener is replaced on every success, so the avatar and
                            // nickname copied into a clicked post come from the latest response's
                            // brand_ico and appname.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(context, BusinessDynamicDetailsActivity.class);
                                    // Uses position - 1, with the same one-row shift as the
                                    // product list.
                                    FriendDynicBean bean = dynicAdapter.getList().get(position - 1);
                                    bean.avatar = data.brand_ico;
                                    bean.nickname = data.appname;
                                    intent.putExtra("details", bean);
                                    startActivity(intent);
                                }
                            });

                            if ("0".equals(front)) {
                                dynicAdapter.setList(data.mzmove);
                            } else {
                                dynicAdapter.addList(data.mzmove);
                            }

                            // Footer load-more remains available only when a full page of posts
                            // came back.
                            listView.setPullLoadEnable(data.mzmove.size() == pageSize);
                            listView.onLoadComplete();
                        } else {
                            // On failure a toast is shown and the footer's loading state ends.
                            ToastUtil.show(result.errmsg);
                            listView.onLoadComplete();
                        }

                    }
                });

    }

    /**
     * Shows a progress dialog and closes it at the start of the callback, so it closes on both
     * success and error.
     */
    private void requestAboutUs(final View aboutmeView) {
        showProgressDialog("请求数据中...");

        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("mz_agentid", businessId);
        HttpRequest.getSingle().post("apisc/aboutus", param, BusinessInfo.class,
                new HttpCallBackListener<BusinessInfo>() {
                    @Override
                    public void onBack(HttpResult<BusinessInfo> result) {
                        cancelProgressDialog();

                        if (result.errcode == 0) {
                            BusinessInfo data = result.data;
                            // On success the banner, about page, logo, shop name and bulletin are
                            // all filled from this one response.
                            displayBanner(data.mzbanner);
                            bindAboutUsData(aboutmeView, data);
                            ImageLoader.getInstance().displayImage(data.brand_ico, businessLogo, JmApp.shopOption);
                            name.setText(data.appname);
                            //开启跑马灯效果
                            bulletinText.setText(data.bulletin);
                            bulletinText.init(context.getWindowManager());
                            bulletinText.startScroll();

                        } else {
                            ToastUtil.show(result.errmsg);
                        }

                    }
                });
    }

    /**
     * Binds the about-us page: phone, address and brief text, and click handlers that use this
     * same info object.
     */
    private void bindAboutUsData(View aboutMeView, final BusinessInfo info) {
        TextView phone = aboutMeView.findViewById(R.id.phone);
        TextView location = aboutMeView.findViewById(R.id.location);
        TextView brief = aboutMeView.findViewById(R.id.brief);
        phone.setText(info.hotcall);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty hotline ignores the tap; otherwise a confirm dialog asks before the
                // system call is placed.
                if (TextUtils.isEmpty(info.hotcall)) {
                    return;
                }
                showAlertDialog("提示", String.format("是否呼叫%s？", info.hotcall),
                        "呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentHelper.INSTANCE.systemCall(context, info.hotcall);
                            }
                        });
            }
        });
        location.setText(info.address);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the distance prompt for the business's longitude, latitude and address,
                // passing true as the last argument.
                DistancePromptDialogHelper.INSTANCE.distancePromptDialog(context, info.lng, info.lat,
                        info.address, true);
            }
        });
        // The brief shows the same bulletin text as the header marquee.
        brief.setText(info.bulletin);
    }

    /**
     * Places the tab cursor under the first tab by shifting its image matrix right by offset.
     */
    private void InitImageView() {
        cursor = findView(R.id.cursor);

        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in a quarter of the screen, e.g. screen 1080 and bitmap 120 give (270
        // - 120) / 2 = 75.
        offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Target page index, fixed at construction to match the tab's position.
         */
        private int index = 0;

        MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between two tab positions; with offset 75 and bitmap 120 it is 270, one quarter
         * of a 1080 screen, and it is read once when the listener is built.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int fromXDelta, toXDelta;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            pageSelected(arg0);
        }

        /**
         * Animates from the old tab's slot to the new one, e.g. tab 1 to tab 3 with one = 270 goes
         * from 270 to 810; currIndex 0 also yields 0.
         */
        public void pageSelected(int arg0) {
            toXDelta = one * arg0;
            if (currIndex == 0) {
                fromXDelta = 0;
            } else {
                fromXDelta = one * currIndex;
            }
            Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
            // currIndex is updated only after fromXDelta has been read from it.
            currIndex = arg0;
            // Fill-after keeps the cursor at the end point, and each new animation measures from
            // the image's matrix start, so deltas are absolute slot positions.
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);

        }
    }

    /**
     * 定义适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> mListViews;

        MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));//删除页卡
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);//添加页卡
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; the pages are rebuilt in onCreate.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Footer load-more handler for one list; type picks which request and which paging cursor to
     * use.
     */
    private class XListViewListenner implements XListView.IXListViewListener {
        public static final int KEY_PRODUCTREC = 1;
        public static final int KEY_COUPON = 2;
        public static final int KEY_TRENDS = 3;
        private XListView listView;
        private int type;

        /**
         * type must be one of the three KEY constants; any other value makes onLoadMore do
         * nothing.
         */
        XListViewListenner(XListView listView, int type) {
            this.listView = listView;
            this.type = type;
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Load-more is only switched on after a full page arrived, so the adapter list then
            // holds items to read the cursor from.
            switch (type) {
                case KEY_PRODUCTREC:
                    List<Productrec> productrec = productrecAdapter.getList();
                    String id = productrec.get(productrec.size() - 1).id;
                    // page is raised before the request; the product failure path lowers it again.
                    page++;
                    requestProductData(listView, "" + page);
                    break;
                case KEY_COUPON:
                    // Coupons page by the minid from the last response, not by an item id.
                    int minid = couponAdapter.minid;
                    requestCouponData(listView, String.valueOf(minid));
                    break;
                case KEY_TRENDS:
                    List<FriendDynicBean> dynics = dynicAdapter.getList();
                    // The last post's id becomes the max_id for the next page.
                    id = dynics.get(dynics.size() - 1).id;
                    requestLoadQzoneList(listView, id);
                    break;
                default:
                    break;
            }

        }
    }

}
