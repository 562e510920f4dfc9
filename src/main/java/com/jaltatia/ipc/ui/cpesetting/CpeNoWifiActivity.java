/*
 * Shows a screen for when the phone is not on the expected Wi-Fi, with a link to the system Wi-Fi
 * settings and a help panel that can be opened and closed. Each time the screen resumes, it checks
 * the connected SSID. If the SSID starts with the onboarding_select_wifi string, the screen passes
 * it to CpeSettingHelper and starts a Wi-Fi request. The result then moves through a chain of
 * three request ids in appEventHandler: the handler for each step returns the id of the next step.
 * The loading indicator is hidden when a step returns a negative id or when the final step
 * answers. The event listener is registered in initData and removed in onDestroy.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeNoWifiActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CpeNoWifiActivity.class.getSimpleName();

    private TextView tipTitleTv, contentTv, bottomTv;
    private ImageView tipIv;
    private LinearLayout tipLayout;

    private ClickableSpan clickableSpan;

    /**
     * Ids of the chained requests: wifiReqId is set in onResume, pendingWifiReqId comes from the
     * answer to wifiReqId, and pendingConnectReqId comes from the answer to pendingWifiReqId. A
     * negative value ends the chain and hides the loading indicator.
     */
    private int pendingWifiReqId;
    private int pendingConnectReqId;
    private int wifiReqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_no_wifi);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the user comes back from the Wi-Fi
        // settings opened by the link, so a network joined there is picked up here.
        if (ResourceCleaner.getInstance(getApplicationContext()).isWifiConnected()) {
            if (ScreenUtils.getWifiSsid(this) != null && ScreenUtils.getWifiSsid(this).startsWith(getString(R.string.onboarding_select_wifi))) {
                CpeSettingHelper.setWifiSsid(ScreenUtils.getWifiSsid(this));
                wifiReqId = CpeSettingHelper.requestWifi(appContext, this);
                // Only a positive id shows loading; zero or a negative id leaves the screen as it
                // is.
                if (wifiReqId > 0) {
                    showLoading(null);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the help panel is open, Back closes it and returns to the default view instead of
        // leaving the activity.
        if (tipLayout.getVisibility() == View.VISIBLE) {
            showTip(false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == pendingWifiReqId) {
                pendingConnectReqId = CpeSettingHelper.handlePendingWifiEvent(event, appContext, CpeNoWifiActivity.this);
                if (pendingConnectReqId < 0) {
                    dismissLoading();
                }
            }

            if (event.id == wifiReqId) {
                pendingWifiReqId = CpeSettingHelper.handleWifiEvent(event, appContext, CpeNoWifiActivity.this);
                if (pendingWifiReqId < 0) {
                    dismissLoading();
                }
            }

            // Last step of the chain: loading is hidden before CpeSettingHelper handles the
            // connect result.
            if (event.id == pendingConnectReqId) {
                dismissLoading();
                CpeSettingHelper.handleConnectEvent(event, appContext, CpeNoWifiActivity.this);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv: {
                onBackPressed();
                break;
            }
            case R.id.cpe_no_wifi_tip_bottom_tv: {
                showTip(true);
                break;
            }
            default:
                break;
        }
    }

    //show helpItems
    private void showTip(boolean showTip) {
        // showTip(true) hides the bottom link and the picture and shows the help list;
        // showTip(false) does the reverse and is also the initial state set by initViews.
        ViewUtils.setVisibility(showTip ? View.GONE : View.VISIBLE, bottomTv, tipIv);
        ViewUtils.setVisibility(showTip ? View.VISIBLE : View.GONE, tipLayout);
        tipTitleTv.setText(showTip ? R.string.device_add_help : R.string.cpe_no_wifi_tip_title);
        contentTv.setText(showTip ? getString(R.string.cpe_no_wifi_tip_help_title_content) : ScreenUtils.getClickableText(
                clickableSpan, R.string.cpe_no_wifi_tip_title_content, R.string.cpe_no_wifi_tip_click,
                this, R.color.theme_highlight_on_bright_bg, null));
        // LinkMovementMethod is what lets the ClickableSpan receive taps; it is removed in help
        // mode, where the text has no link.
        contentTv.setMovementMethod(showTip ? null : LinkMovementMethod.getInstance());
    }

    private void initData() {
        appContext.registerEventListener(appEventHandler);
        // Must exist before initViews, because the first showTip(false) builds the link text from
        // it. Tapping the link opens the system Wi-Fi settings, and underlining is turned off so
        // only the highlight colour marks it.
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ScreenUtils.openWifiSettings(CpeNoWifiActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.cpe_no_wifi_titlebar);
        titleBar.updateLeftImage(this);
        titleBar.updateRightImageVisibility(View.GONE);
        tipTitleTv = (TextView) findViewById(R.id.cpe_no_wifi_tip_title);
        contentTv = (TextView) findViewById(R.id.cpe_no_wifi_title_content);
        tipIv = (ImageView) findViewById(R.id.cpe_no_wifi_tip_iv);
        bottomTv = (TextView) findViewById(R.id.cpe_no_wifi_tip_bottom_tv);
        tipLayout = (LinearLayout) findViewById(R.id.cpe_no_wifi_tip_layout);

        // Each help item is an included layout holding a number label and a text label; index 1
        // puts "1" beside its help string.
        setHelpItem(1, R.id.cpe_no_wifi_help_tip1, R.string.cpe_no_wifi_tip_help1);
        setHelpItem(2, R.id.cpe_no_wifi_help_tip2, R.string.cpe_no_wifi_tip_help2);


        bottomTv.setOnClickListener(this);
        showTip(false);


    }

    private void setHelpItem(int index, int tipId, int stringId) {
        ((TextView) findViewById(tipId).findViewById(R.id.number_index_tv)).setText(String.valueOf(index));
        ((TextView) findViewById(tipId).findViewById(R.id.device_add_offline_help_tv)).setText(stringId);
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CpeNoWifiActivity.class);
        activity.startActivity(intent);

    }
}
