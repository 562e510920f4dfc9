/*
 * Result screen that joins the phone to a scanned Wi-Fi network through
 * appContext.OnboardReqConnectWifi and shows progress from the events that follow. The network
 * comes from the "wifiinfo" intent extra, and initViews starts the first attempt as soon as the
 * views are bound. One event handler routes events by id. The connect request id goes to
 * handleConnectEvent, which sets state and redraws through refreshStatus. The step-out request id
 * ends loading and passes the reply to CpeSettingHelper. State 3 makes onResume retry, so coming
 * back from the system Wi-Fi settings starts a new attempt.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeFastSettingResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_WIFI_INFO = "wifiinfo";
    /**
     * These are the values state takes: 0 connecting, 1 success, 2 error and 3 disconnected, each
     * drawn by a matching case in refreshStatus.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_DISCONNECTED = 3;
    private static final int STATE_ERROR = 2;
    private static final int STATE_SUCCESS = 1;
    public static final String TAG = CpeFastSettingResultActivity.class.getSimpleName();
    private int connectRequestId;
    private TextView bottomTextView;
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == CpeFastSettingResultActivity.this.connectRequestId) {
                CpeFastSettingResultActivity.this.handleConnectEvent(event);
            }
            // This is a separate if rather than else-if, so every event is checked against both
            // ids.
            if (event.id == CpeFastSettingResultActivity.this.requestId) {
                CpeFastSettingResultActivity.this.dismissLoading();
                CpeSettingHelper.handleStepOutResult(event, CpeFastSettingResultActivity.this.appContext, CpeFastSettingResultActivity.this);
            }
        }
    };
    private int requestId;
    private int state;
    private ImageView statusImageView;
    private TextView statusTextView;
    private TitleBar titleBar;
    private TextView tipsTextView;
    private TPWifiScanResult wifiInfo;
    private TextView wifiSettingsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_fast_setting_result);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the disconnected state retries on resume, reusing the same SSID and password from
        // wifiInfo.
        if (this.state == 3) {
            connectWifi(this.wifiInfo.getSsid(), this.wifiInfo.getPassword());
            refreshStatus(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.appContext.unregisterEventListener(this.eventHandler);
    }

    private void initData() {
        // This value is never drawn from here, because initViews calls connectWifi, which sets
        // state to 0 or 2 before the first refresh.
        this.state = 1;
        // The extra must be present, as start() puts it there, because initViews and onResume
        // dereference wifiInfo without a check.
        this.wifiInfo = (TPWifiScanResult) getIntent().getSerializableExtra(EXTRA_WIFI_INFO);
        // The handler is registered before initViews sends the connect request, so it is already
        // listening for that request's reply.
        this.appContext.registerEventListener(this.eventHandler);
    }

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.cpe_fast_setting_result_title);
        this.titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this).updateCenterText(getString(R.string.cpe_fast_setting));
        this.statusTextView = (TextView) findViewById(R.id.cpe_fast_setting_result_status_tv);
        this.tipsTextView = (TextView) findViewById(R.id.cpe_fast_setting_result_tips_tv);
        this.bottomTextView = (TextView) findViewById(R.id.cpe_fast_setting_result_bottom_tv);
        this.statusImageView = (ImageView) findViewById(R.id.cpe_fast_setting_result_status_iv);
        this.wifiSettingsTextView = (TextView) findViewById(R.id.cpe_fast_setting_to_wifi_settings_tv);
        this.bottomTextView.setOnClickListener(this);
        this.wifiSettingsTextView.setOnClickListener(this);
        Logger.log(TAG, "Wifi To Connect SSID: " + this.wifiInfo.getSsid());
        // Only the SSID is logged in clear, and the password is masked.
        Logger.log(TAG, "Wifi To Connect Pwd: ******");
        connectWifi(this.wifiInfo.getSsid(), this.wifiInfo.getPassword());
        refreshStatus(0);
    }

    private void refreshStatus(long connectedTime) {
        // The Wi-Fi settings link starts hidden (8 is View.GONE), and only state 3 makes it
        // visible again.
        this.wifiSettingsTextView.setVisibility(8);
        switch (this.state) {
            case 0:
                showStatus(R.drawable.cpe_scan_ing, R.string.cpe_fast_setting_result_status_connecting, R.string.cpe_fast_setting_result_status_connecting_tips, 0);
                // This overwrites the plain text set by showStatus with the format filled from
                // connectedTime. For example, an event with lparam 40 shows the connecting text
                // with 40 inserted.
                this.statusTextView.setText(getString(R.string.cpe_fast_setting_result_status_connecting, new Object[]{Long.valueOf(connectedTime)}));
                return;
            case 1:
                // The bottom button reads "finish" here, and tapping it sends the step-out request
                // in onClick.
                showStatus(R.drawable.cpe_scan_suc, R.string.cpe_fast_setting_result_status_success, 0, R.string.common_finish);
                return;
            case 2:
                showStatus(R.drawable.cpe_scan_err, R.string.cpe_fast_setting_result_status_error, R.string.cpe_fast_setting_result_status_error_tips, R.string.cpe_fast_setting_result_check_connect_status);
                return;
            case 3:
                this.wifiSettingsTextView.setVisibility(0);
                showStatus(R.drawable.cpe_scan_err, R.string.cpe_fast_setting_result_status_disconnect, R.string.cpe_fast_setting_result_status_disconnect_tips, 0);
                return;
            default:
                return;
        }
    }

    /**
     * The icon and status text are always applied. A tips or bottom id of 0 hides that view, so
     * the success state with tips 0 shows no tips line.
     */
    private void showStatus(@DrawableRes int iconId, @StringRes int statusStringId, @StringRes int tipsStringId, @StringRes int bottomStringId) {
        this.statusImageView.setImageResource(iconId);
        this.statusTextView.setText(getString(statusStringId));
        this.tipsTextView.setVisibility(tipsStringId > 0 ? 0 : 8);
        if (tipsStringId > 0) {
            this.tipsTextView.setText(getString(tipsStringId));
        }
        this.bottomTextView.setVisibility(bottomStringId > 0 ? 0 : 8);
        if (bottomStringId > 0) {
            this.bottomTextView.setText(getString(bottomStringId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpe_fast_setting_result_bottom_tv:
                this.requestId = CpeSettingHelper.requestStepOut(this.appContext, this);
                // A negative id is an error code, which is shown as a toast with no loading
                // indicator. Otherwise loading stays up until the matching event arrives.
                if (this.requestId < 0) {
                    showToast(this.appContext.getErrorMessage(this.requestId));
                    return;
                } else {
                    showLoading(null);
                    return;
                }
            case R.id.cpe_fast_setting_to_wifi_settings_tv:
                // This opens the system Wi-Fi settings, and if state is still 3 on return,
                // onResume retries the connection.
                ScreenUtils.openWifiSettings(this);
                return;
            case R.id.title_bar_left_back_iv:
                finish();
                return;
            default:
                return;
        }
    }

    private void connectWifi(String ssid, String password) {
        // A negative return means the request failed at once and leads to state 2. Otherwise the
        // state is 0 and the screen waits for events carrying connectRequestId.
        this.connectRequestId = this.appContext.OnboardReqConnectWifi(ssid, password);
        if (this.connectRequestId < 0) {
            showToast(this.appContext.getErrorMessage(this.connectRequestId));
            this.state = 2;
        } else {
            this.state = 0;
        }
        refreshStatus(0);
    }

    private void handleConnectEvent(IPCAppEvent.AppEvent event) {
        // A nonzero param0 marks a failed or broken connection, and the phone's current Wi-Fi then
        // selects state 2 or 3.
        if (event.param0 != 0) {
            // Still on the device's network: the connection attempt failed; otherwise the link was lost.
            if (!(ResourceCleaner.getInstance(getApplicationContext()).isWifiConnected() && ScreenUtils.getCurrentSsid(this).equals(CpeSettingHelper.getCpeSsid()))) {
                this.state = 3;
            } else {
                this.state = 2;
            }
        } else if (event.lparam == 100) {
            // This is reached only when param0 is 0 and lparam is exactly 100. Any other lparam,
            // such as 60, falls through to state 0 and stays in connecting.
            this.state = 1;
        } else {
            this.state = 0;
        }
        // lparam is passed as connectedTime, but only the connecting case uses it.
        refreshStatus(event.lparam);
    }

    /**
     * The scan result is stored as a Serializable under "wifiinfo", the key initData reads back.
     */
    public static void start(BaseActivity activity, TPWifiScanResult resultInfo) {
        Intent intent = new Intent(activity, CpeFastSettingResultActivity.class);
        intent.putExtra(EXTRA_WIFI_INFO, resultInfo);
        activity.startActivity(intent);
    }
}
