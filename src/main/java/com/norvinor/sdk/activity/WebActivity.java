/*
 * Displays one web page with a title bar, both taken from intent extras.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvinor.sdk.util.res.ResourceUtil;

/**
 * 网页（在线客服、公告详情）：extra_title 标题，extra_url 地址
 */
public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "aiwu_sdk_web_activity"));
        TextView title = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
        title.setText(getIntent().getStringExtra("extra_title"));
        webView = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        // Pages may need scripts to work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Installing a WebViewClient keeps link clicks inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("extra_url");
        // With no URL the page stays blank but the activity still opens.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
