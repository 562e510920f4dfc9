/*
 * Shows the Wi-Fi networks found by a scan that the app context runs, so the user can pick one for
 * the CPE or skip picking and save the current config. Results come back as events matched by task
 * id: scan events refill the list and show percent progress on the refresh button. Picking a
 * listed network, typing a custom one or pressing the title bar's right button each first requests
 * a scan stop. Only when that stop succeeds does the flow go on, either to the result screen with
 * the chosen network or, in save mode, to a save-config request whose event CpeSettingHelper
 * handles.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.bean.CPEWifiScanResult;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.DoubleEditTextDialog;
import com.jaltatia.tpdeviceaddimplmodule.ui.WifiScanAdapter;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;

public class CpeFastSettingScanActivity extends BaseActivity implements View.OnClickListener, WifiScanAdapter.OnWifiItemClickListener {
    public static final String TAG = CpeFastSettingScanActivity.class.getSimpleName();

    private TitleBar titleBar;
    private RecyclerView wifiListView;
    private TextView refreshButton;

    private WifiScanAdapter adapter;
    private ArrayList<CPEWifiScanResult> scanResults; //附加一项其他wifi用于显示 “添加其他路由器”
    /**
     * Fixed entry that must stay the last element of the list: onItemClick treats the last
     * position as this entry and opens the custom-network dialog, so every refill appends it after
     * the scanned results.
     */
    private CPEWifiScanResult otherNetworkItem;

    /**
     * Network handed to the result screen once the stop-scan event succeeds; onItemClick or the
     * custom-network dialog sets it just before sending the stop request.
     */
    private TPWifiScanResult selectedResult;

    /**
     * Task ids returned by the app context; incoming events are routed by comparing event.id with
     * them, and a negative id means the request failed at once.
     */
    private int autoScanTaskId;
    private int stopScanTaskId;
    private int connectTaskId;

    private boolean saveMode; //点击标题栏右侧按钮后置为true


    /**
     * The three checks are independent, so an event goes to every handler whose stored task id it
     * matches.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == autoScanTaskId) {
                onScanEvent(event);
            }
            if (event.id == stopScanTaskId) {
                onStopScanEvent(event);
            }
            if (event.id == connectTaskId) {
                CpeSettingHelper.handleSaveConfigEvent(event, appContext, CpeFastSettingScanActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_fast_setting_scan);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onBackPressed() {
        // Stops the scan and cancels the scan task without waiting for the stop-scan event, so
        // leaving this way does not reach the connect or save step.
        appContext.onboardReqStopScan();
        appContext.appCancelTask(autoScanTaskId);
        finish();
    }

    private void initData() {
        appContext.registerEventListener(eventHandler);
        scanResults = new ArrayList<>();
        // The raw cast lets the CPE result list be passed where the adapter expects its own
        // element type; the adapter and the activity share this one list, so each change to it is
        // followed by notifyDataSetChanged.
        adapter = new WifiScanAdapter(this, (ArrayList) scanResults, this, false);

        saveMode = false;

        // Placeholder result whose ssid is the localized label; a click on its row opens the
        // dialog instead of using its fields.
        otherNetworkItem = new CPEWifiScanResult(getString(R.string.device_add_others), "", 0, 0, 0, "");
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.cpe_fast_setting_scan_title);

        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this)
                .updateCenterText(getString(R.string.cpe_fast_setting))
                .updateRightText(getString(R.string.cpe_step_out), ContextCompat.getColor(CpeFastSettingScanActivity.this, R.color.theme_highlight_on_bright_bg), this);
        wifiListView = (RecyclerView) findViewById(R.id.cpe_fast_setting_scan_wifi_list_view);
        wifiListView.setAdapter(adapter);
        wifiListView.setLayoutManager(new LinearLayoutManager(this));

        refreshButton = (TextView) findViewById(R.id.cpe_fast_setting_scan_refresh_btn);
        // Starts at 0 percent; startAutoScan sets the same text again or, if the request fails,
        // the refresh label.
        refreshButton.setText(getString(R.string.cpe_fast_setting_scan_percent, 0));
        refreshButton.setOnClickListener(this);

        scanResults.add(otherNetworkItem);
        adapter.notifyDataSetChanged();

        startAutoScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;

            case R.id.title_bar_right_tv:
                // Set before the stop request so that onStopScanEvent saves the config instead of
                // opening the result screen.
                saveMode = true;
                stopScanAndConnect();
                break;

            case R.id.cpe_fast_setting_scan_refresh_btn:
                // Clearing the list and re-adding the fixed entry leaves only that entry shown
                // while the new scan runs.
                scanResults.clear();
                scanResults.add(otherNetworkItem);
                adapter.notifyDataSetChanged();
                startAutoScan();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Reset so that a stop-scan event caused by a pick opens the result screen, even if the
        // title button was pressed earlier.
        saveMode = false;
        if (position == adapter.getItemCount() - 1) { //连接其他wifi
            showOtherNetworkDialog();
        } else {
            final TPWifiScanResult result = scanResults.get(position);
            final String ssid = scanResults.get(position).getSsid();
            // Encryption 0 is treated as an open network: the password is set to empty and the
            // stop request goes out with no dialog. Any other value asks for a password first.
            if (result.getEncryption() == 0) {
                result.setPassword("");
                selectedResult = result;
                stopScanAndConnect();
            } else {
                CommonWithPicEditTextDialog.newTitleOnly(ssid, true,
                        false, 2).setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog dialog) {
                        dialog.dismiss();
                        result.setPassword(dialog.getEditText().getClearEditText().getText().toString());
                        selectedResult = result;
                        stopScanAndConnect();
                    }
                }).show(getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * 自定义连接ssid对话框
     */
    private void showOtherNetworkDialog() {
        DoubleEditTextDialog.newInstance(getString(R.string.onboarding_device_add_other_network)).setListener(new DoubleEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(DoubleEditTextDialog dialog) {
                dialog.dismiss();
                // Only when this check returns true is a result built from the first text, with a
                // localized string as bssid and zeros in the numeric fields, and the second text
                // as password; otherwise only the keyboard is hidden.
                if (dialog.isFirstInputInvalid()) {
                    selectedResult = new TPWifiScanResult(dialog.getFirstText(), getString(R.string.onboarding_wifi_bssid), 0, 0, 0);
                    selectedResult.setPassword(dialog.getSecondText());
                    stopScanAndConnect();
                } else {
                    ScreenUtils.hideKeyboard(CpeFastSettingScanActivity.this);
                }
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * 开始搜索wifi列表
     */
    private void startAutoScan() {
        // Refresh stays disabled until the scan finishes or fails, so the button cannot start a
        // second scan over a running one.
        refreshButton.setClickable(false);
        autoScanTaskId = appContext.onboardReqStartAutoScan();
        if (autoScanTaskId < 0) {
            showToast(appContext.getErrorMessage(autoScanTaskId));
            refreshButton.setText(getString(R.string.cpe_fast_setting_scan_refresh));
            refreshButton.setClickable(true);
        } else {
            refreshButton.setText(getString(R.string.cpe_fast_setting_scan_percent, 0));
        }
    }

    /**
     * 停止扫描并连接
     */
    private void stopScanAndConnect() {
        // The connect or save step runs in onStopScanEvent, not here; a failed request only shows
        // a toast and leaves saveMode and selectedResult as they were.
        stopScanTaskId = appContext.onboardReqStopScan();
        if (stopScanTaskId < 0) {
            showToast(appContext.getErrorMessage(stopScanTaskId));
        } else {
            showLoading((String) null);
        }
    }

    private void onScanEvent(IPCAppEvent.AppEvent event) {
        // On success the whole list is rebuilt from the app context's current scan list plus the
        // fixed entry, and lparam is read as percent done. For example, lparam 40 shows the 40
        // percent label and keeps refresh disabled, while 100 restores the refresh label and
        // enables it.
        if (event.param0 == 0) { //0：成功
            scanResults.clear();
            scanResults.addAll(appContext.onboardGetScannedWifiList());
            scanResults.add(otherNetworkItem);
            adapter.notifyDataSetChanged();
            if (event.lparam == 100) { //完全搜索完毕
                refreshButton.setText(getString(R.string.cpe_fast_setting_scan_refresh));
                refreshButton.setClickable(true);
            } else {
                refreshButton.setText(getString(R.string.cpe_fast_setting_scan_percent, event.lparam));
            }
        } else { //搜索wifi失败
            refreshButton.setText(getString(R.string.cpe_fast_setting_scan_refresh));
            refreshButton.setClickable(true);
            // If the list was left empty, the fixed entry is added back so the custom-network
            // option can still be reached.
            if (scanResults.isEmpty()) {
                scanResults.add(otherNetworkItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onStopScanEvent(IPCAppEvent.AppEvent event) {
        // A negative param0 means the stop failed, and the error code is then taken from param1;
        // on success the auto-scan task is cancelled before the flow moves on.
        if (event.param0 < 0) {
            showToast(appContext.getErrorMessage(event.param1));
        } else {
            appContext.appCancelTask(autoScanTaskId);
            if (saveMode) {
                connectTaskId = CpeSettingHelper.requestSaveConfig(appContext, CpeFastSettingScanActivity.this);
            } else {
                CpeFastSettingResultActivity.start(this, selectedResult);
            }
        }
    }

    /**
     * Opens the scan screen with no extras.
     */
    public static void start(BaseActivity ucActivity) {
        ucActivity.startActivity(new Intent(ucActivity, CpeFastSettingScanActivity.class));
    }
}
