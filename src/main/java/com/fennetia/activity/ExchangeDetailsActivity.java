/*
 * Shows one redeemable item and lets the user exchange for it. onCreate binds the views, wires the
 * confirm button and requests the item by the id passed in the launching intent. The reply fills
 * the image, name, cost, remaining count and an HTML description, and is kept in itemDetailBean.
 * Tapping confirm after that reply opens a prompt naming the cost in the item's currency.
 * Confirming either sends the exchange at once or first asks for a delivery address and recipient
 * name, depending on need_address. Both requests send the cached account name and password.
 */
package com.fennetia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.custom.CustomDialog;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.ItemDetailBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.zbar.zxing.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换详情
 */
public class ExchangeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView exchange_details_image;
    private TextView exchange_details_title;
    private TextView exchange_details_price;
    private TextView exchange_details_number;
    private WebView webView;
    private TextView exchange_details_confirm;

    /**
     * Item id read from the intent in initData and reused by every exchange request; it is null if
     * the launcher passed no item_id extra.
     */
    private String getItemId = "";
    /**
     * Detail from the last successful reply; it stays null until one arrives, and onClick ignores
     * the confirm button while it is null.
     */
    private ItemDetailBean itemDetailBean;
    /**
     * Each dialog is rebuilt whenever it is opened, and the fields let its own click handlers
     * reach and dismiss it.
     */
    private CustomDialog promptDialog,inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_details);
        // initView must run first, because setListener and the request callback both use the views
        // it looks up.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        addBackListener();
        exchange_details_image = findViewById(R.id.exchange_details_image);
        // Builds fresh LinearLayout params from the current ones and sets both sides to the screen
        // width, so the image is square, e.g. 1080 by 1080 on a screen 1080 pixels wide.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(exchange_details_image.getLayoutParams());
        imageParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        imageParams.height = GlobalData.getInstance().screenData.getScreenWidth();
        exchange_details_image.setLayoutParams(imageParams);
        exchange_details_title = findViewById(R.id.exchange_details_title);
        exchange_details_price = findViewById(R.id.exchange_details_price);
        exchange_details_number = findViewById(R.id.exchange_details_number);
        webView = findViewById(R.id.exchange_details_web);
        exchange_details_confirm = findViewById(R.id.exchange_details_confirm);
    }

    private void setListener() {
        exchange_details_confirm.setOnClickListener(this);
    }

    private void initData() {
        setMidTitle("兑换详情");
        getItemId = getIntent().getStringExtra("item_id");
        requestItemDetail(getItemId);

    }

    /**
     * Loads the item's HTML description into the WebView, then turns on scripting, wide-viewport
     * scaling and no-cache loading.
     */
    private void initWeb(String html) {
        webView.loadData(html, "text/html; charset=UTF-8", null);//这种写法可以正确解码
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loading the URL itself and returning true keeps tapped links inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Posts the item id with the cached credentials to the item-detail endpoint and fills the
     * screen from the reply. The progress dialog opened here is closed first thing in the
     * callback, whatever the result.
     */
    public void requestItemDetail(final String item_id){
        showProgressDialog("正在加载...");
        Map<String,String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        HttpRequest.getSingle().post("need3/itemdetail",map,ItemDetailBean.class,new HttpCallBackListener<ItemDetailBean>() {
            @Override
            public void onBack(HttpResult<ItemDetailBean> data) {
                cancelProgressDialog();
                // errcode 0 means success. Any other code shows the server's message and leaves
                // any earlier bean in place.
                if(data.errcode == 0){
                    itemDetailBean = data.data;
                    if(itemDetailBean != null){
                        LogUtils.i("data===","===兑换详情图片==="+itemDetailBean.img);
                        Glide.with(ExchangeDetailsActivity.this).load(itemDetailBean.img).into(exchange_details_image);
                        exchange_details_title.setText(itemDetailBean.name);
                        // mode picks which cost to show: 0 balance, 1 coins from needpoint, 2
                        // points from userpoint. Any other value leaves the price text unchanged.
                        if("0".equals(itemDetailBean.mode)){
                            exchange_details_price.setText("余额："+itemDetailBean.balance);
                        }else
                        if("1".equals(itemDetailBean.mode)){
                            exchange_details_price.setText("金币："+itemDetailBean.needpoint);
                        }else
                        if("2".equals(itemDetailBean.mode)){
                            exchange_details_price.setText("积分："+itemDetailBean.userpoint);
                        }
                        exchange_details_number.setText("剩余数量："+itemDetailBean.number);
                        // The description is rendered only when present, so a null content leaves
                        // the WebView empty.
                        if(itemDetailBean.content != null)initWeb(itemDetailBean.content);
                    }
                }else {
                    ToastUtil.show(data.errmsg);
                }

            }
        });
    }

    /**
     * Posts the exchange for the item. address and name are empty strings when the item needs no
     * delivery details. Success and failure both just show the server's errmsg, and the item
     * details are not reloaded afterwards.
     */
    public void requestExchange(final String item_id,final String address,final String name){
        showProgressDialog("正在加载...");
        Map<String,String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        map.put("address", address);
        map.put("name", name);
        HttpRequest.getSingle().post("need3/exchange",map,String.class,new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> data) {
                cancelProgressDialog();
                if(data.errcode == 0){
                    ToastUtil.show(data.errmsg);
                }else {
                    ToastUtil.show(data.errmsg);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("data===","===onResume===");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("data===","===onRestart===");
    }

    @Override
    public void onClick(View v) {
        // The confirm button is the only view registered with this listener.
        if(v == exchange_details_confirm){
            if(itemDetailBean != null){
                // If mode is none of 0, 1 or 2, msg stays empty and the prompt still opens.
                String msg = "";
                if("0".equals(itemDetailBean.mode)){
                    msg = "你即将花费"+itemDetailBean.balance+"余额兑换该产品？";
                }else
                if("1".equals(itemDetailBean.mode)){
                    msg = "你即将花费"+itemDetailBean.needpoint+"金币兑换该产品？";
                }else
                if("2".equals(itemDetailBean.mode)){
                    msg = "你即将花费"+itemDetailBean.userpoint+"积分兑换该产品？";
                }
                promptDialog(msg,itemDetailBean.need_address);
            }
        }
    }

    /**
     * Shows the cost prompt. On confirm, a need_address of "0" sends the exchange straight away
     * with empty address and name, while any other value, null included, opens the address form
     * first.
     */
    private void promptDialog(String msg, final String need_address){
        promptDialog = new CustomDialog(this,R.layout.dialog_prompt);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();
        promptDialog.setText(R.id.prompt_msg,msg);
        promptDialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                if("0".equals(need_address)){
                    // Sends getItemId from the intent, not the id held inside itemDetailBean.
                    requestExchange(getItemId,"","");
                }else {
                    inputDialog();
                }
            }
        });
    }

    /**
     * Collects the delivery address and recipient name. The form stays open until both are filled
     * in, with the address checked first, and only then sends the exchange.
     */
    private void inputDialog(){
        inputDialog = new CustomDialog(this,R.layout.dialog_input);
        inputDialog.setGravity(Gravity.CENTER);
        inputDialog.show();
        inputDialog.setOnItemClickListener(R.id.input_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        inputDialog.setOnItemClickListener(R.id.input_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and returns without closing the form, so the user
                // can fill it in and confirm again.
                if(TextUtils.isEmpty(inputDialog.getText(R.id.input_address))){
                    ToastUtil.show("请输入收货地址");
                    return;
                }
                if(TextUtils.isEmpty(inputDialog.getText(R.id.input_name))){
                    ToastUtil.show("请输入收货人姓名");
                    return;
                }
                inputDialog.dismiss();
                requestExchange(getItemId,inputDialog.getText(R.id.input_address),inputDialog.getText(R.id.input_name));
            }
        });
    }
}
