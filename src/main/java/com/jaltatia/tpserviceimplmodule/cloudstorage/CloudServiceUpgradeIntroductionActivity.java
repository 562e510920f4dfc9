/*
 * Shows a single page given by the "extra_cloud_service_upgrade_introduction_url" extra. It uses a
 * WebView with JavaScript and zoom turned on and an ad-filtering client built with the same URL.
 * onCreate reads the URL, sets the content view, then initViews loads the page. Pause, resume and
 * destroy are passed on to the WebView, and the back key walks back through its history before
 * leaving. onCreate and onDestroy share securityBlocked for the AppRecoveryUtils checks.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.webview.TPFilterADWebViewClient;

import binding.ActivityCloudServiceUpgradeIntroductionBinding;

import app.utils.AppRecoveryUtils;

import app.track.TrackProxy;


public class CloudServiceUpgradeIntroductionActivity extends CommonBaseActivity<ActivityCloudServiceUpgradeIntroductionBinding> {

    public TitleBar titleBar;
    public WebView webView;
    /**
     * Null when the extra is absent. It is then passed unchanged to loadUrl and to the client.
     */
    public String url;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, CloudServiceUpgradeIntroductionActivity.class);
        intent.putExtra("extra_cloud_service_upgrade_introduction_url", url);
        activity.startActivity(intent);
    }

    public final void readIntentUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("extra_cloud_service_upgrade_introduction_url");
    }

    @Override
    public ActivityCloudServiceUpgradeIntroductionBinding createBinding() {
        return ActivityCloudServiceUpgradeIntroductionBinding.inflate(getLayoutInflater());
    }

    /**
     * Wide viewport with overview mode fits the page to the screen width. Built-in zoom is on with
     * the on-screen controls hidden, so only pinch zoom is available.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.upgrade_introduction_title_bar);
        titleBar.updateLeftImage(R.drawable.title_bar_back, this)
                .updateDividerVisibility(View.GONE);
        webView = findViewById(R.id.upgrade_introduction_webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new TPFilterADWebViewClient(this, url));
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    public boolean securityBlocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Returning here skips super.onCreate and leaves webView null, which is why the lifecycle
        // methods below check it.
        if (securityBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentUrl();
        setContentView(getBinding().getRoot());
        initViews();
    }

    /**
     * Tracks the click, then runs the base handling. The title bar's back icon finishes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_back_iv) {
            finish();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after goBack keeps the activity open. With no history left, the default
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, securityBlocked)) {
            return;
        }
        // Clears the cache, including disk files, removes child views, destroys the WebView and
        // nulls the field before super.onDestroy, so the other null checks skip it afterwards.
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
