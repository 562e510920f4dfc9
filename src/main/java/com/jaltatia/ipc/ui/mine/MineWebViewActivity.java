/*
 * Opens a WebView on the URL passed in the "mine_webview_url" extra, with JavaScript, pinch zoom
 * and cache-first loading. A loading dialog covers the page until progress passes 50 percent, and
 * the back key steps through the page history before leaving the activity.
 */
package com.jaltatia.ipc.ui.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.AgreementWebViewClient;
import com.jaltatia.ipc.common.BaseActivity;

public class MineWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_web_view);
        initWebView(getIntent().getStringExtra("mine_webview_url"));
    }

    private void initWebView(String url) {
        webView = (WebView) findViewById(R.id.mine_webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new AgreementWebViewClient(this, url));
        showLoading((String) null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress runs from 0 to 100; the dialog is dismissed once past halfway, and
                // later callbacks call dismiss again.
                if (progress > 50) {
                    MineWebViewActivity.this.dismissLoading();
                }
            }
        });
        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode lays pages out at full width and zooms out to fit the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Cached content is used whenever present, even if expired, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; otherwise it falls through to the
        // normal behaviour and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
