/*
 * Shows one service message passed in the launch intent, either as a web page or as a title and
 * body text. start puts the bean in the intent, and initViews reads it back with
 * getSerializableExtra, then chooses between the web view and the text layout by actionType.
 */
package com.jaltatia.ipc.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.ipc.common.BaseActivity;

public class MessageServiceTextActivity extends BaseActivity {

    /**
     * Key used by both start and initViews; the bean arrives only if they match.
     */
    public static final String EXTRA_MSG_BEAN = "extra_service_msg_bean";

    private View contentLayout;
    private WebView contentWebView;
    private TextView contentTextView, titleTextView;



    public static void start(Activity context, ServiceMsgBean bean) {
        Intent intent = new Intent(context, MessageServiceTextActivity.class);
        intent.putExtra(EXTRA_MSG_BEAN, bean);
        context.startActivity(intent);
    }

    /**
     * Only the close icon registered in initViews finishes the page; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_page_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_service_text);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.close_page_iv).setOnClickListener(this);
        contentLayout = findViewById(R.id.content_layout);
        contentWebView = (WebView) findViewById(R.id.content_webview);
        titleTextView = (TextView) findViewById(R.id.title_text_tv);
        contentTextView = (TextView) findViewById(R.id.content_text_tv);

        // With no bean in the intent, the views keep their layout defaults.
        ServiceMsgBean msg = (ServiceMsgBean) getIntent().getSerializableExtra(EXTRA_MSG_BEAN);
        if (msg != null) {
            // actionType is matched without regard to case, so webPage and WEBPAGE both select the
            // web view.
            if (msg.actionType.toLowerCase().equals("webPage".toLowerCase())) {
                contentWebView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                // An empty URL leaves the web view shown but unloaded.
                if (!TextUtils.isEmpty(msg.webPageUrl)) {
                    contentWebView.loadUrl(msg.webPageUrl);
                }
            } else {
                contentWebView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                titleTextView.setText(msg.title);
                contentTextView.setText(msg.content);
            }
        }
    }
}
