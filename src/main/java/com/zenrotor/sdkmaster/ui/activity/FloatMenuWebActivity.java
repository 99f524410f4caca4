/*
 * Shows the page named by the "url" extra in a full-screen WebView with JavaScript enabled, and
 * decides what the back key does.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面（用户中心、实名认证）：加载 "url"；带 "forbid_back_close" 时返回键先在网页内后退。
 */
public class FloatMenuWebActivity extends Activity {

    private WebView webView;
    private boolean forbidBackClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forbidBackClose = getIntent().getBooleanExtra("forbid_back_close", false);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // With forbid_back_close set, back walks the page history and closes the activity only
        // once no history is left. Without the flag, back closes the activity immediately.
        if (forbidBackClose && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
