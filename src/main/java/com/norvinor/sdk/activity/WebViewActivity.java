package com.norvinor.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvinor.sdk.PayManager;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.util.res.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 微信网页支付：表单（extra_post_param）POST到extra_weixin_url，
 * 结果页经PayManager回报；未得结果就关闭算取消
 */
public class WebViewActivity extends Activity {

    private WebView webView;
    /**
     * Set on the first report so later results and the finish() override do nothing more.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "aiwu_sdk_webview"));
        webView = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Result detection runs both when navigation starts and when a page finishes, since a
        // result address may arrive either way; the reported flag keeps the callback single.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A result address is consumed and not loaded.
                if (checkPayResult(url)) {
                    return true;
                }
                // The WebView cannot open this scheme, so it is handed to the system to launch the
                // external app.
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the link, the payment is reported as failed and
                        // the screen closes.
                        report(false, "未安装微信");
                    }
                    return true;
                }
                // Any other address loads normally inside the WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Catches result pages reached by redirects or loads that did not pass through
                // shouldOverrideUrlLoading.
                checkPayResult(url);
            }
        });
        String url = getIntent().getStringExtra("extra_weixin_url");
        String param = getIntent().getStringExtra("extra_post_param");
        // Sends the form as a POST body in UTF-8.
        webView.postUrl(url, param.getBytes(StandardCharsets.UTF_8));
    }

    // 结果页：地址含PayResult（不区分大小写），Code=0成功，Message为提示
    private boolean checkPayResult(String url) {
        // Matching is on the lowercased full address, so the marker can appear anywhere, including
        // in the query.
        if (url == null || !url.toLowerCase(Locale.ROOT).contains("payresult")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String message = uri.getQueryParameter("Message");
        // Only the exact text "0" means success; a missing or other Code is a failure. Example:
        // ...PayResult?Code=0 with no Message reports success with the default success text.
        if ("0".equals(uri.getQueryParameter("Code"))) {
            report(true, message == null || message.isEmpty() ? "支付成功" : message);
        } else {
            report(false, message == null || message.isEmpty() ? "支付失败" : message);
        }
        return true;
    }

    private void report(boolean success, String message) {
        // Guards against double callbacks when both the URL hook and onPageFinished see the same
        // result page.
        if (reported) {
            return;
        }
        reported = true;
        // Lets a caller that started this activity for a result see the outcome as well.
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        // The listener is read now, so the one set most recently wins.
        PayListener listener = PayManager.getInstance().getListener();
        if (listener != null) {
            if (success) {
                listener.PaySuccess(message);
            } else {
                listener.PayFailure(message);
            }
        }
        // Since reported is already true, the finish() override passes straight to the real
        // finish.
        finish();
    }

    @Override
    public void finish() {
        // Any close without a result (back key, system finish) is turned into a cancellation:
        // report sets reported, calls finish() again, and this time super.finish() runs.
        if (!reported) {
            report(false, "支付取消");
            return;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources.
        webView.destroy();
        super.onDestroy();
    }
}
