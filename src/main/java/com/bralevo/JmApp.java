/*
 * Sets up process-wide state when the application starts. A static initializer registers the
 * default pull-to-refresh header and footer factories and builds a shared image display option
 * set. onCreate then sets up xUtils, crash reporting, the HttpRequest base params, push, location
 * upload and the ShakeHttp client, in that order. Heavier SDK setup (the WeChat API,
 * JingDongHelper, the X5 web core and AlibcTradeSDK) is deferred to a one-shot idle handler on the
 * main looper. Other code reads the static mContext and shopOption fields.
 */
package com.bralevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ntsshop.huigouwanjia.wxapi.Constants;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.shake_coupon.ShakeHttp;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.utils.BaiDuLocationHelper;
import com.utils.JingDongHelper;
import com.utils.LogHelper;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.xutils.x;

public class JmApp extends BaseApplication {

    /**
     * Set to the application in onCreate, so it is null until then; ShopHttpBaseParams reads it
     * for its permission check.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    private JmApp jmApp;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NotNull
            @Override
            public RefreshHeader createRefreshHeader(@NotNull Context context, @NotNull RefreshLayout layout) {
                // Each header creation also sets the layout's colors to gray_67 and white.
                layout.setPrimaryColorsId(R.color.gray_67, android.R.color.white);//全局设置主题颜色
                return new WaterDropHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NotNull
            @Override
            public RefreshFooter createRefreshFooter(@NotNull Context context, @NotNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        // shopOption is declared below, but it has no initializer, so this assignment made earlier
        // in class initialization stays in place.
        shopOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shop_ico) // resource or drawable
                .showImageForEmptyUri(R.drawable.shop_ico) // resource or drawable
                .showImageOnFail(R.drawable.shop_ico) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static DisplayImageOptions shopOption;

    public static String lat = "", lng = "";

    @Override
    public void onCreate() {
        super.onCreate();
        jmApp = this;
        // Sets up xUtils with its debug logging switched off.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 输出debug日志
        mContext = this;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The channel joins package name, app name and app id with underscores: package
        // com.bralevo, name Shop and id 12 give com.bralevo_Shop_12.
        strategy.setAppChannel(getPackageName() + "_" + getString(R.string.app_name) + "_" + AppInfoUtil.getInstance().getAppId());
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", Log.isDisAbledLog(), strategy);
        // Account and app id are read once at startup, so the crash user id reflects the account
        // cached at launch.
        CrashReport.setUserId(UserDataCache.getSingle().getAccount() + "_" + AppInfoUtil.getInstance().getAppId());
        // Installs ShopHttpBaseParams as the source of base headers and signed parameters for
        // HttpRequest.
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        ModuleManager.getInstance().getPush().appCreateInit(this); // 推送初始化
        BaiDuLocationHelper.getInstance().uploadLocation();
        // ShakeHttp's host, app id and key come from the string resources tk_url, diy4 and diy5.
        ShakeHttp.Companion.setHost(getString(R.string.tk_url));
        ShakeHttp.Companion.setAppId(getString(R.string.diy4));
        ShakeHttp.Companion.setAppKey(getString(R.string.diy5));
        // Work in this handler runs only once the main queue first has no pending messages, not
        // during onCreate itself.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The app id is stored first because both createWXAPI and registerApp read it from
                // Constants.
                Constants.APP_ID_SHOU = getString(R.string.wx_appid);
                Constants.wx_api = WXAPIFactory.createWXAPI(jmApp, Constants.APP_ID_SHOU, true);
                Constants.wx_api.registerApp(Constants.APP_ID_SHOU);
                JingDongHelper.getInstance().initJDSdk(jmApp, getString(R.string.jdAppKey), getString(R.string.jdKeySecret));
                initX5();
                AlibcTradeSDK.asyncInit(jmApp, new AlibcTradeInitCallback() {
                    @Override
                    public void onSuccess() {
                        // Both outcomes are only logged; code and msg from a failure are not used.
                        LogHelper.INSTANCE.i("data===", "初始化成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogHelper.INSTANCE.i("data===", "初始化失败");
                    }
                });
                // Returning false removes the handler after its first run, so this setup happens
                // once per process.
                return false;
            }
        });
    }

    /**
     * Applies the speedy classloader and dex loader service settings before starting the X5
     * environment, whose callbacks do nothing. It then pre-initializes if the core is not yet
     * loaded.
     */
    private void initX5() {
        //initX5Environment加载速度优化
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        //初始化X5内核
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调，true表x5内核加载成功， false 表示x5内核加载失败。
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        //x5内核尚未初始化时进行预初始化
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }
}
