/*
 * Shows one agreement or introduction page in a WebView, picked by the integer "url_index" extra
 * that start and startFromFragment put. onCreate first asks AppRecoveryUtils whether to stop
 * early. Otherwise initUrls reads the index and builds the changing URLs from the service manager
 * singletons, and initViews loads getServiceUrl() and wires the title bar and the reload button. A
 * load error swaps the WebView for an error layout, and the reload button swaps it back and loads
 * the same URL again.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import binding.ActivityCloudServiceAgreementBinding;

import app.utils.AppRecoveryUtils;

import app.track.TrackProxy;

import cloudstorage.PelreRexServiceManagerImpl;
import cloudstorage.DalraNiaServiceManager;
import cloudstorage.CloudStorageServiceManagerImpl;
import cloudstorage.PaidShareServiceManagerImpl;

import app.cloudstorage3.CloudServiceHelper;

public class CloudServiceAgreementActivity extends CommonBaseActivity<ActivityCloudServiceAgreementBinding> {

    public WebView webView;
    public LinearLayout errorLayout;
    /**
     * Read by initUrls from "url_index" with a default of 1, then used by getServiceUrl to pick
     * the page.
     */
    public int urlIndex;
    public String serviceIntroUrl, paidShareUrl, flowCardUrl, flowCardV2Url, disclaimerUrl, dalraNiaUrl;

    public String cloudPlanUrl;

    /**
     * Shared by every load. Any reported resource error switches to the error page.
     */
    public final WebViewClient webClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            showErrorPage();
        }

        // "tel:" links are consumed by returning true and handed to onDialRequested. Every other
        // URL gets the default handling, which lets the WebView load it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = String.valueOf(request.getUrl());
            if (url.startsWith("tel:")) {
                onDialRequested(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    };

    /**
     * Both starters put the same "url_index" extra. startFromFragment takes its context from
     * getActivity(), so the fragment must be attached.
     */
    public static void start(Activity activity, int urlIndex) {
        Intent intent = new Intent(activity, CloudServiceAgreementActivity.class);
        intent.putExtra("url_index", urlIndex);
        activity.startActivity(intent);
    }


    public static void startFromFragment(Fragment fragment, int urlIndex) {
        Intent intent = new Intent(fragment.getActivity(), CloudServiceAgreementActivity.class);
        intent.putExtra("url_index", urlIndex);
        fragment.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    /**
     * Indices 2, 4, 6, 7, 8, 9 and 11 return fields set in initUrls, so this must run after
     * initUrls. Indices 1, 3 and 10 are fixed strings, and 12 reads the shop URL afresh. Index 5
     * or any unlisted value gives "".
     */
    public final String getServiceUrl() {
        switch (urlIndex) {
            case 1:
                return "http://static.cloud-service.example/storageagreement.html ";
            case 2:
                return serviceIntroUrl;
            case 3:
                return "http://static.cloud-service.example/vedioshareagreement.html";
            case 4:
                return paidShareUrl;
            case 6:
                return cloudPlanUrl;
            case 7:
                return flowCardUrl;
            case 8:
                return flowCardV2Url;
            case 9:
                return disclaimerUrl;
            case 10:
                return "http://static.cloud-service.example/cloudspaceagreement.html";
            case 11:
                return dalraNiaUrl;
            case 12:
                return "" + CloudServiceHelper.INSTANCE.getShopUrl();
            default:
                return "";
        }
    }

    /**
     * Most URLs are a manager's value followed by a page path. For example, flowCardUrl is the
     * shop URL plus "/pages/flowcard-service-introduce.html". cloudPlanUrl is the account id on
     * its own.
     */
    public final void initUrls() {
        urlIndex = getIntent().getIntExtra("url_index", 1);
        serviceIntroUrl = CloudStorageServiceManagerImpl
                .INSTANCE.getClientId() + "/pages/service-introduce.html";
        paidShareUrl = PaidShareServiceManagerImpl
                .INSTANCE.getRequestTag() + "/pages/paidshare-service-introduce.html";
        cloudPlanUrl = "" + PelreRexServiceManagerImpl.INSTANCE.getCloudAccountId();
        flowCardUrl = CloudServiceHelper.INSTANCE.getShopUrl() + "/pages/flowcard-service-introduce.html";
        flowCardV2Url = CloudServiceHelper.INSTANCE.getShopUrl() + "/pages/flowcard-service-introduce-v2.html";
        disclaimerUrl = "http://static.cloud-service.example/thedisclaimerofinternetcardofvendor.html";
        dalraNiaUrl = DalraNiaServiceManager
                .INSTANCE.getAccountId() + "/pages/dalrania-service-introduce.html";
    }

    @Override
    public ActivityCloudServiceAgreementBinding createBinding() {
        return ActivityCloudServiceAgreementBinding.inflate(
                getLayoutInflater());
    }

    /**
     * The title bar's left image and the reload button both report to this activity's onClick. The
     * error layout starts hidden.
     */
    public final void initViews() {
        TitleBar mTitleBar = findViewById(R.id.service_agreement_title_bar);
        mTitleBar.updateLeftImage(R.drawable.title_bar_back, this);
        mTitleBar.updateDividerVisibility(View.GONE);
        webView = findViewById(R.id.service_agreement_webview);
        webView.loadUrl(getServiceUrl());
        webView.setWebViewClient(webClient);
        errorLayout = findViewById(R.id.network_error_layout);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.reload_btn).setOnClickListener(this);
    }

    /**
     * Loads the blank page from resources to replace the failed one. The reload branch of onClick
     * undoes both visibility changes.
     */
    public final void showErrorPage() {
        webView.loadUrl(getString(R.string.webview_blank_url));
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each click is sent to TrackProxy first. The title bar's left image goes back, and reload
     * retries the current index's URL.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_iv) {
            onBackPressed();
        } else if (id == R.id.reload_btn) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(getServiceUrl());
        }

    }

    /**
     * Holds the result of tryRecoverActivity from onCreate and is passed to restoreActivityState
     * in onDestroy, so both calls act on the same decision.
     */
    public boolean securityBlocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery applies, onCreate returns before super.onCreate, so no URLs or views are
        // set up.
        if (securityBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        initUrls();
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        // When this returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, securityBlocked)) {
            return;
        }
        super.onDestroy();
    }
}
