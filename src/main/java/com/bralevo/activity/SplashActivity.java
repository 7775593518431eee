/*
 * Runs the launch screen. On the first launch it shows a consent dialog whose two coloured titles
 * open rule pages. After consent, and on later launches, it may ask for the splash permissions,
 * then shows the cached ad image and posts a version check. Unless a forced update is due, the
 * check's result reaches initDataOne, which refreshes the cached ad for the next launch and posts
 * a navigation code to mHandler; its go* methods start the next screen and finish this one. The
 * "isFirstShow" and "remindOpenSplashPermission" preferences carry state between launches.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.base.BaseActivity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.util.UpdateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MyClickableSpan;
import com.utils.PermissionsXDialogHelper;
import com.utils.PermissionsXHelper;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class SplashActivity extends BaseActivity {

    /**
     * Preferences file holding the "isFirstShow" flag; initView reads it and the agree button
     * clears it.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * Navigation codes for mHandler; init posts exactly one of them, and updateCheck removes all
     * three before a forced update.
     */
    private final static int GO_HOME = 1000;
    private final static int GO_GUIDE = 1001;
    private final static int GO_LOGIN = 1002;
    private SharedPreferences preferences;
    private CustomDialog agreementDialog;
    /**
     * Shared ad display options: the bundled welcome drawable is shown while loading, for an empty
     * URL and on failure, and results are cached in memory and on disk.
     */
    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.welcome_android)
            .showImageForEmptyUri(R.drawable.welcome_android)
            .showImageOnFail(R.drawable.welcome_android)
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_LOGIN:
                    goLogin();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * When true, init chooses the guide screen; otherwise it chooses between home and login.
     */
    boolean isFirstIn = false;

    @Override
    protected int getLayoutResource() {
        // The window is set up inside the hook that returns the layout; requestWindowFeature only
        // takes effect before the content view is set, so this must keep running ahead of that.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.guid_splash;
    }

    @Override
    protected void initView() {
        preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // The flag defaults to true, so a fresh install or cleared app data always sees the
        // consent dialog before any permission or network step.
        if (preferences.getBoolean("isFirstShow", true)) {
            agreementDialog();
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * Decides whether to explain and request the splash permissions; every branch ends in
     * initViewOne, either directly or from a dialog callback.
     */
    private void requestPermissions() {
        // Already granted: continue, and re-arm the reminder so that a later revocation shows the
        // explanation dialog again.
        if (PermissionsXHelper.INSTANCE.isHasSplashPermissionX(mBaseActivity())) {
            initViewOne();
            PreferenceUtils.setPrefBoolean(mBaseActivity(), "remindOpenSplashPermission", true);
        } else if (PreferenceUtils.getPrefBoolean(mBaseActivity(), "remindOpenSplashPermission", true)) {
            PermissionsXDialogHelper.INSTANCE.permissionsDialog(mBaseActivity(), "权限申请", "为了正常识别手机设备和运营商网络，保证您正常使用，请您允许" + getString(R.string.app_name) + "使用网络权限。", "不再提醒", "允许",
                    new Function2<Integer, String, Unit>() {
                        @Override
                        public Unit invoke(Integer integer, String s) {
                            // Index 0 continues without a system request; any other index runs the
                            // request, whose callback continues whether or not everything was
                            // granted and only adds a toast when something was denied.
                            if (integer == 0) {
                                initViewOne();
                                PreferenceUtils.setPrefBoolean(mBaseActivity(), "remindOpenSplashPermission", false);
                            } else {
                                PermissionsXHelper.INSTANCE.getPermissionsX(mBaseActivity(), PermissionsXHelper.INSTANCE.getSplashPermission(), new Function3<Boolean, List<? extends String>, List<? extends String>, Unit>() {
                                    @Override
                                    public Unit invoke(Boolean allGranted, List<? extends String> grantedList, List<? extends String> deniedList) {
                                        PreferenceUtils.setPrefBoolean(mBaseActivity(), "remindOpenSplashPermission", true);
                                        if (!allGranted) {
                                            ToastHelper.INSTANCE.shortToast(mBaseActivity(), "若需准确提供服务，请手动打开权限");
                                        }
                                        initViewOne();
                                        return null;
                                    }
                                });
                            }
                            return null;
                        }
                    });
        } else {
            initViewOne();
        }
    }

    /**
     * 加载欢迎界面
     */
    private void initViewOne() {
        ImageView iv_welcome = findView(R.id.iv_welcome);
        String adImageUrl = UserDataCache.getSingle().getAdImageUrl();
        // Nothing is cached before the first successful ad download, so the layout's own image
        // stays and no click handler is attached.
        if (!TextUtils.isEmpty(adImageUrl)) {
            // The cached value has the form "image,link" as written by loadAdImage. For example,
            // "pic,page" shows pic and opens page on tap. String.split drops trailing empty
            // strings, so "pic," yields one element.
            String[] split = adImageUrl.split(",");
            ImageLoader.getInstance().displayImage(split[0], iv_welcome, adOptions);
            iv_welcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The length check guards split[1]; a value without a second part never
                        // opens a page.
                        if (split.length == 2) {
                            if (!TextUtils.isEmpty(split[1])) {
                                WebViewActivity.startBrowser(mBaseActivity(), split[1]);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The version check runs whether or not an ad was shown, and its callback is what normally
        // leads on to navigation.
        updateCheck();
    }

    /**
     * 加载广告图并跳转到下一页面
     */
    private void initDataOne() {
        // The ad request is not awaited; init posts navigation at once, because the new ad is only
        // used on the next launch.
        loadAdImage();
        init();
    }

    private void init() {
        // A delay of 0 still goes through the message queue, so the screen change happens after
        // the current callback returns.
        if (!isFirstIn) {
            if (!TextUtils.isEmpty(UserDataCache.getSingle().getAccount())) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, 0);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, 0);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, 0);
        }
    }


    private void updateCheck() {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("os", "android");
        // While this screen is open, every outcome except a forced update leads to initDataOne.
        // That covers a non-zero errcode, version <= 0, a version that is not newer, and a forced
        // value other than "1" or "0". A forced update therefore leaves the user on the splash screen.
        HttpRequest.getSingle().post("apisc/clientVersion", param, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {
            @Override
            public void onBack(HttpResult<VersionInfo> res) {
                // The user has already left this screen: nothing is opened after that.
                if (isFinishing()) {
                    return;
                }
                if (res.errcode == 0) {
                    final VersionInfo info = res.data;
                    if (info.version > 0) {
                        // The raw response text and the parsed info are stored whenever the
                        // version is positive, even when no update is needed.
                        AppCache.getSingle().setVersionInfo(res.text, info);
                        // Forced update to a newer version code: pending navigation codes are
                        // cleared, and storage permission is requested before the prompt is built
                        // with false. initDataOne is not called on this path.
                        if (info.version > AppInfoUtil.getInstance().getVersionCode() && "1".equals(info.forced)) {
                            mHandler.removeMessages(GO_HOME);
                            mHandler.removeMessages(GO_GUIDE);
                            mHandler.removeMessages(GO_LOGIN);
                            XXPermissions.with(mBaseActivity())
                                    .constantRequest()
                                    .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                            if (all) {
                                                new UpdateManager(mBaseActivity(), info.msg, info.url).updatePrompt(false);
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            // On any denial, a toast is shown and the app's
                                            // permission settings page is opened.
                                            ToastHelper.INSTANCE.shortToast(mBaseActivity(), "请打开权限后再使用");
                                            XXPermissions.gotoPermissionSettings(mBaseActivity());
                                        }
                                    });
                        } else if (info.version > AppInfoUtil.getInstance().getVersionCode() && "0".equals(info.forced)) {
                            XXPermissions.with(mBaseActivity())
                                    .constantRequest()
                                    .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                            if (all) {
                                                new UpdateManager(mBaseActivity(), info.msg, info.url).updatePrompt(true);
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            ToastHelper.INSTANCE.shortToast(mBaseActivity(), "请打开权限后再使用");
                                            XXPermissions.gotoPermissionSettings(mBaseActivity());
                                        }
                                    });
                            initDataOne();
                        } else {
                            initDataOne();
                        }
                    } else {
                        initDataOne();
                    }
                } else {
                    initDataOne();
                }
            }
        });
    }

    private void loadAdImage() {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        // The ad is only cached and preloaded here for the next launch; it is not displayed on
        // this screen. A missing image key is stored as the text "null", because String.valueOf is
        // used on a null value; a missing link is stored empty, so a tap opens nothing.
        HttpRequest.getSingle().post("apisc/loadadsimg", param, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> res) {
                if (res.errcode == 0) {
                    HashMap data = res.data;
                    // The same adsimg value becomes the first part of the cached string and the
                    // URL that is fetched below.
                    String adsImg = String.valueOf(data.get("adsimg"));
                    String adsImgUrl = data.get("adsimg_url") == null ? "" : String.valueOf(data.get("adsimg_url"));
                    UserDataCache.getSingle().setAdImageUrl(adsImg + "," + adsImgUrl);
                    // With a null listener the image is only fetched ahead of time; initViewOne
                    // displays this URL on the next launch.
                    ImageLoader.getInstance().loadImage(adsImg, null);
                }
            }
        });
    }

    private void goHome() {
        // Each go* method starts its target and finishes the splash, so Back does not return to
        // it.
        startActivity(new Intent(mBaseActivity(), MainActivity.class));
        finish();
    }

    private void goGuide() {
        startActivity(new Intent(mBaseActivity(), GuideActivity.class));
        finish();
    }

    private void goLogin() {
        startActivity(new Intent(mBaseActivity(), LoginActivity.class));
        finish();
    }

    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    private void agreementDialog() {
        agreementDialog = new CustomDialog(mBaseActivity(), R.layout.dialog_agreement);
        agreementDialog.setGravity(Gravity.CENTER);
        agreementDialog.setCancelable(false);
        agreementDialog.show();
        TextView agreeContent = (TextView) agreementDialog.getView(R.id.agreeContent);
        String str = "感谢您对" + getString(R.string.app_name) + "的信任与支持！\n我们依据最新的监管要求更新了" + getString(R.string.app_name) + "《用户使用协议》及《隐私权政策》，\n特向您说明如下：\n1.为了向您提供商品优惠推荐功能，我们会收集、使用必要的信息；\n2.基于您的授权我们可能会获取位置等信息，您可以拒绝或稍后取消；\n3.未经您的同意，我们不会从第三方获取、共享或向其提供您的隐私信息；";
        // 《用户使用协议》与《隐私权政策》在文本中的起止位置
        int agreementStart = getString(R.string.app_name).length() * 2 + 26;
        // The agreement title begins after 4 leading characters, the name, 22 further characters
        // and the name again, giving 2 * nameLength + 26. For a 4-character name it spans 34 to 42
        // (8 characters including the marks), one connecting character follows, and the privacy
        // title spans 43 to 50. Any change to the sentence wording needs these offsets recomputed.
        int agreementEnd = agreementStart + 8;
        int privacyStart = agreementEnd + 1;
        int privacyEnd = privacyStart + 7;
        SpannableString spStr = new SpannableString(str);
        // Separate span objects are needed for each range, because setting one span instance again
        // on a Spannable moves it instead of adding a second range.
        ForegroundColorSpan agreementColor = new ForegroundColorSpan(ContextCompat.getColor(mBaseActivity(), R.color.main_color));
        ForegroundColorSpan privacyColor = new ForegroundColorSpan(ContextCompat.getColor(mBaseActivity(), R.color.main_color));
        spStr.setSpan(agreementColor, agreementStart, agreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr.setSpan(privacyColor, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Both links use the same base address and appid and differ only in the final type
        // segment, login or private.
        MyClickableSpan agreementLink = new MyClickableSpan(mBaseActivity(), getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/login");
        MyClickableSpan privacyLink = new MyClickableSpan(mBaseActivity(), getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/private");
        spStr.setSpan(agreementLink, agreementStart, agreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr.setSpan(privacyLink, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the clickable spans receive taps; the transparent highlight
        // hides the selection colour that a tap would otherwise show.
        agreeContent.setMovementMethod(LinkMovementMethod.getInstance());
        agreeContent.setHighlightColor(Color.TRANSPARENT);
        agreeContent.setText(spStr);
        agreementDialog.setOnItemClickListener(R.id.agreeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing clears the flag and then continues into requestPermissions, the same
                // path that later launches take directly from initView.
                agreementDialog.dismiss();
                SharedPreferences.Editor editor = preferences.edit();
                // 将标志位设置为false，下次启动时不再显示协议弹窗
                editor.putBoolean("isFirstShow", false);
                editor.apply();
                requestPermissions();
            }
        });
        agreementDialog.setOnItemClickListener(R.id.disagreeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves nothing, so the dialog appears again on the next launch.
                finish();
            }
        });
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed so that its window does not outlive the
        // activity, for example after the decline button finishes it.
        super.onDestroy();
        try {
            if (agreementDialog != null && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
