/*
 * Shows one service message passed in through the intent. A webPage action loads the message URL
 * in a WebView; any other action shows the title and content as text. Tapping the icon view
 * finishes the activity. When app recovery intercepts creation or destruction, the normal setup
 * and teardown are skipped.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

import app.ui.binding.WebPageBinding;
import com.melsaro.ipc.R;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

public class MessageServiceTextActivity extends CommonBaseActivity<WebPageBinding> {
    public View contentLayout;
    public WebView webView;
    public TextView titleView;
    public TextView contentView;
    public boolean isRecovered;

    public static void start(Activity host, ServiceMsgBean itemData) {
        Intent serviceMessageDetailIntent = new Intent(host, MessageServiceTextActivity.class);
        // The key must match the one initViews reads back.
        serviceMessageDetailIntent.putExtra("extra_service_msg_bean", itemData);
        host.startActivity(serviceMessageDetailIntent);
    }

    @Override
    public WebPageBinding createBinding() {
        return WebPageBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    public final void initViews() {
        this.findViewById(R.id.webPageIconView).setOnClickListener(this);
        this.contentLayout = this.findViewById(R.id.webPageScrollContainer);
        this.webView = this.findViewById(R.id.webPageWebView);
        this.titleView = this.findViewById(R.id.webPageTitleText);
        this.contentView = this.findViewById(R.id.webPageFooterText);
        Intent serviceMessageIntent = this.getIntent();
        ServiceMsgBean serviceMsgBean = (ServiceMsgBean) serviceMessageIntent.getSerializableExtra("extra_service_msg_bean");
        // With no bean, both views keep their layout defaults.
        if (serviceMsgBean != null) {
            // The match ignores case. An empty URL leaves the WebView shown without loading
            // anything.
            if (serviceMsgBean.actionType.equalsIgnoreCase("webPage")) {
                this.webView.setVisibility(View.VISIBLE);
                this.contentLayout.setVisibility(View.GONE);
                String url = serviceMsgBean.webPageUrl;
                if (!TextUtils.isEmpty(url)) {
                    this.webView.loadUrl(url);
                }
            } else {
                this.webView.setVisibility(View.GONE);
                this.contentLayout.setVisibility(View.VISIBLE);
                this.titleView.setText(serviceMsgBean.title);
                this.contentView.setText(serviceMsgBean.content);
            }
        }

    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (R.id.webPageIconView == id) {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A true result returns before super.onCreate, so no views are set up. The flag is kept
        // for onDestroy.
        this.isRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (this.isRecovered) {
            return;
        }

        super.onCreate(savedInstanceState);
        this.setContentView(this.getBinding().getRoot());
        this.initViews();
    }

    @Override
    public void onDestroy() {
        // The recovery flag from onCreate is passed back in. A true result skips super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.isRecovered)) {
            return;
        }

        super.onDestroy();
    }
}
