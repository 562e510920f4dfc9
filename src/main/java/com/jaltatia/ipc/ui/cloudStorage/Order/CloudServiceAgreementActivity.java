/*
 * Shows one of four agreement or service-introduction pages in a WebView and swaps it for a
 * failure layout with a refresh control when the page fails to load. The page is chosen by an int
 * extra that start() puts on the launching intent and that initData() reads together with two URLs
 * built from the shop base URL. Call order matters: initData() must run before initView(), because
 * initView() loads getUrl() at once. The WebView client routes main-frame errors to
 * showLoadError() and hands tel: links to callPhone.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

public class CloudServiceAgreementActivity extends BaseActivity {

    /**
     * Intent extra written by start() and read in initData(); when absent the page defaults to
     * TYPE_CLOUD_STORAGE.
     */
    private static final String KEY_URL_INDEX = "url_index";
    /**
     * Page selectors passed to start(); getUrl() maps each one to a URL.
     */
    public static final int TYPE_CLOUD_STORAGE = 1;
    public static final int TYPE_SHOP_SERVICE = 2;
    public static final int TYPE_VIDEO_SHARE = 3;
    public static final int TYPE_PAID_SHARE = 4;

    private WebView webView;
    private LinearLayout failLayout;
    private int urlIndex;

    private String shopServiceUrl;
    private String paidShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initView(), which calls getUrl() and needs urlIndex and both shop URLs
        // already set.
        initData();
        setContentView(R.layout.activity_cloud_service_agreement);
        initView();
    }

    private void initData() {
        urlIndex = getIntent().getIntExtra(KEY_URL_INDEX, TYPE_CLOUD_STORAGE);
        // Both shop pages are built once from the same base URL plus a fixed path.
        shopServiceUrl = appContext.cloudStorageGetShopUrl() + "/pages/service-introduce.html";
        paidShareUrl = appContext.cloudStorageGetShopUrl() + "/pages/paidshare-service-introduce.html";
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.service_agreement_titbar);
        titleBar.setLeftImage(R.drawable.selector_close_page, this);
        titleBar.setDividerVisible(View.GONE);

        webView = (WebView) findViewById(R.id.service_agreement_webview);
        webView.loadUrl(getUrl());
        webView.setWebViewClient(webViewClient);

        failLayout = (LinearLayout) findViewById(R.id.fail_layout);
        // Starts hidden; only showLoadError() reveals it.
        failLayout.setVisibility(View.GONE);
        findViewById(R.id.refresh_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            // Undoes showLoadError(): hides the failure layout, shows the WebView again and
            // reloads the same URL.
            case R.id.refresh_iv:
                failLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(getUrl());
                break;
        }
    }

    /**
     * Unknown index values fall to the default and yield an empty string. For example, index 2
     * (TYPE_SHOP_SERVICE) returns shopServiceUrl, and index 1 returns the fixed storage page.
     */
    private String getUrl() {
        String url;
        switch (urlIndex) {
            case TYPE_PAID_SHARE:
                url = paidShareUrl;
                break;
            case TYPE_SHOP_SERVICE:
                url = shopServiceUrl;
                break;
            case TYPE_VIDEO_SHARE:
                url = "http://static.cloudservice.example/vedioshareagreement.html";
                break;
            case TYPE_CLOUD_STORAGE:
                url = "http://static.cloudservice.example/storageagreement.html ";
                break;
            default:
                url = "";
        }
        return url;
    }

    public static void start(Activity activity, int urlIndex) {
        Intent intent = new Intent(activity, CloudServiceAgreementActivity.class);
        intent.putExtra(KEY_URL_INDEX, urlIndex);
        activity.startActivity(intent);
    }


    private WebViewClient webViewClient = new WebViewClient() {

        // Older error callback: it carries no frame information, so every reported error switches
        // to the failure view.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoadError();
        }

        // Newer error callback: only main-frame failures switch views, so a failed image or script
        // does not hide a page that otherwise loaded.
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                showLoadError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret;
            if (url.startsWith("tel:")) {
                callPhone(url);
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }
    };

    /**
     * Loading the blank-page string first clears the failed content before the WebView is hidden
     * behind the failure layout.
     */
    private void showLoadError() {
        webView.loadUrl(getString(R.string.webview_blank));
        webView.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }
}
