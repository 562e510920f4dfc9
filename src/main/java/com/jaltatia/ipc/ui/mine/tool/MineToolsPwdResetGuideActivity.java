/*
 * Shows a password-reset guide page in a WebView, with a title and confirm button that depend on
 * whether a phone number was passed in. With a non-empty number, the confirm button opens the
 * reset-password screen for it; otherwise the manual-reset title is shown and the button is
 * hidden. The guide URL is the configured find-password base plus a fixed path, and setupWebView
 * shows a loading indicator until the page is mostly loaded. Callers enter through start, which
 * launches the screen for a result with request code 1106.
 */
package com.jaltatia.ipc.ui.mine.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.AgreementWebViewClient;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

public class MineToolsPwdResetGuideActivity extends BaseActivity {
    /**
     * Intent extra key for the phone number; start writes it and both onCreate and the confirm
     * click read it back from getIntent().
     */
    private static final String PARAM_MINE_PHONE_FULL_TEL = "mine_phone_st";
    private WebView webView;

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_tool_pwd_reset_guide);

        TitleBar mTitleBar = (TitleBar) findViewById(R.id.mine_tool_pwd_reset_guide_title_bar);
        mTitleBar.setDividerVisible(View.INVISIBLE);
        mTitleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.mine_tool_pwd_reset_guide_title_tv);
        View confirmButton = findViewById(R.id.mine_tool_reset_pwd_guide_confirm_tv);
        // A missing or empty extra counts the same: manual mode, with no confirm button.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_MINE_PHONE_FULL_TEL))) {
            title.setText(R.string.mine_tool_pwd_reset_guide_title);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again from the intent at click time rather than captured
                    // when the listener was created.
                    MineToolsResetPwdActivity.launchResetPwd(MineToolsPwdResetGuideActivity.this, getIntent().getStringExtra(PARAM_MINE_PHONE_FULL_TEL));
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
            title.setText(R.string.mine_tool_pwd_reset_manual_title);
        }

        webView = (WebView) findViewById(R.id.mine_tool_reset_pwd_guide_webview);
        webView.loadUrl(appContext.cloudGetFindPwdUrl() + "/app/security/guide");
        // The client gets the same URL string that was loaded.
        webView.setWebViewClient(new AgreementWebViewClient(this, appContext.cloudGetFindPwdUrl() + "/app/security/guide"));
        setupWebView();
    }

    private void setupWebView() {
        // Passing null shows the loading indicator without a message.
        showLoading(null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The indicator is dismissed once progress passes 80 rather than at 100; later
                // progress values such as 90 and 100 call dismissLoading again.
                if (newProgress > 80) {
                    dismissLoading();
                }
            }
        });

        WebSettings ws = webView.getSettings();

        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // JavaScript is enabled for the guide page.
        ws.setJavaScriptEnabled(true);

        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);

        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    public static void start(Activity activity, String fullPhoneStr) {
        Intent intent = new Intent(activity, MineToolsPwdResetGuideActivity.class);
        intent.putExtra(PARAM_MINE_PHONE_FULL_TEL, fullPhoneStr);
        activity.startActivityForResult(intent, 1106);
    }
}
