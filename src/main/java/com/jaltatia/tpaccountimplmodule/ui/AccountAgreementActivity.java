/*
 * Shows the account agreement page in a WebView, loading the URL that AccountManagerImpl supplies.
 * A loading indicator stays up until the page reports full progress. Back presses and the title
 * bar's left image first step back through the WebView history, and they close the screen only
 * when there is no history. onCreate and onDestroy are paired with AppRecoveryUtils: if recovery
 * takes over in onCreate, the rest of setup is skipped, and the interrupted flag is handed to
 * restoreActivityState when the activity is destroyed.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.webview.TPFilterADWebViewClient;

import app.utils.AppRecoveryUtils;

import app.account.cloud.AccountManagerImpl;
import databinding.AccountAgreementBinding;
import app.track.TrackProxy;

@Route(path = "/Account/AccountAgreementActivity")
public class AccountAgreementActivity extends CommonBaseActivity<AccountAgreementBinding> {

    public TitleBar titleBar;
    public WebView webView;
    /**
     * Set only when AppRecoveryUtils took over in onCreate, and then passed to
     * restoreActivityState in onDestroy.
     */
    public boolean interrupted;


    public String url;

    @Override
    public AccountAgreementBinding createBinding() {
        return AccountAgreementBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

    }

    public final void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, super.onCreate, the content view and the WebView
        // setup are all skipped.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            interrupted = true;
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        readIntentUrl(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        // restoreActivityState decides whether super.onDestroy runs, and a true result skips it.
        boolean breakFlow = AppRecoveryUtils.INSTANCE.restoreActivityState(this, interrupted);
        if (breakFlow) {
            return;
        }
        super.onDestroy();
    }

    /**
     * Must run before initViews, which loads this url.
     */
    public final void readIntentUrl(Bundle savedInstanceState) {
        url = AccountManagerImpl.INSTANCE.getAgreementUrl();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.agreementTitleBar);
        titleBar.updateLeftImage(this);

        webView = findViewById(R.id.agreementWebView);
        webView.loadUrl(url);
        webView.setWebViewClient(new TPFilterADWebViewClient(this, url));
        webView.setWebChromeClient(new WebChromeClient() {
            //显示进度条控制
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading text is dismissed only when progress reaches 100.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });

        WebSettings settings = webView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses cached resources when they exist, even if they have
        // expired, and goes to the network only otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        showLoadingText(getString(R.string.agreementLoading));
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.titleBarLeftImage) {
            goBackOrFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down with WebView history is consumed. Any other key, or back with no
        // history, goes to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
