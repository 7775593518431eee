package com.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.lib.BaseApplication;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * The in-app browser: shows the page of the "url" extra under the "title" extra. Links open in the same
 * view; Back goes back in the page history first.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    /** Opens url in the in-app browser. */
    public static void startBrowser(Context context, String url) {
        // No title extra is passed, so setMidTitle receives null.
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    /** Drops what the browser keeps: its cache, cookies and web storage. */
    public static void clearWebViewCache() {
        // A throwaway WebView exists only to reach the shared cache; clearCache(true) also deletes
        // the cached files on disk.
        new WebView(BaseApplication.appContext).clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setMidTitle(getIntent().getStringExtra("title"));
        addBackListener();
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links inside this view instead of handing them to a browser
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
