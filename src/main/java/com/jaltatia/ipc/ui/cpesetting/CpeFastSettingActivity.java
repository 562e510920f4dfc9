/*
 * Entry screen for quick CPE setup. It shows the device IP in a tip and links to the scan screen,
 * the modify-IP screen and a step-out request made through CpeSettingHelper. initData registers
 * the event handler and onDestroy unregisters it. The handler reacts only to the event whose id
 * matches pendingEventId, which the step-out click stores. A result for request code 1401 with
 * result code 1 replaces the IP and subnet mask and rewrites the tip.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeFastSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CpeFastSettingActivity.class.getSimpleName();
    private String deviceIp;
    /**
     * This holds the id returned by requestStepOut, and the handler matches incoming event ids
     * against it.
     */
    private int pendingEventId;
    private TitleBar titleBar;
    private String subnetMask;
    private TextView tipTextView;
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for other requests pass by untouched, so only the step-out reply ends the
            // loading state and is handed to the helper.
            if (event.id == CpeFastSettingActivity.this.pendingEventId) {
                CpeFastSettingActivity.this.dismissLoading();
                CpeSettingHelper.handleStepOutResult(event, CpeFastSettingActivity.this.appContext, CpeFastSettingActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_fast_setting);
        // initData must run first so deviceIp is already read from the intent when initViews
        // formats the tip text.
        initData();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1401:
                // Fields change only for result code 1, and any other result or request code
                // leaves the IP, mask and tip as they were.
                if (resultCode == 1) {
                    this.deviceIp = data.getStringExtra("cpe_device_ip");
                    this.subnetMask = data.getStringExtra("cpe_subnet_mask");
                    this.tipTextView.setText(getString(R.string.cpe_fast_setting_describe, new Object[]{this.deviceIp}));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this does not finish the screen and instead opens the
        // MiraRioListActivity list.
        MiraRioListActivity.Companion.startMiraRioListActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the handler registered in initData so appContext stops delivering events to
        // this screen.
        this.appContext.unregisterEventListener(this.eventHandler);
    }

    private void initData() {
        this.deviceIp = getIntent().getStringExtra("cpe_device_ip");
        this.appContext.registerEventListener(this.eventHandler);
    }

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.cpe_fast_setting_title);
        this.titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this).updateCenterText(getString(R.string.cpe_fast_setting)).updateRightText(getString(R.string.cpe_step_out), this);
        findViewById(R.id.cpe_start_scan_tv).setOnClickListener(this);
        findViewById(R.id.cpe_modify_ip_tv).setOnClickListener(this);
        this.tipTextView = (TextView) findViewById(R.id.cpe_fast_setting_tip_tv);
        this.tipTextView.setText(getString(R.string.cpe_fast_setting_describe, new Object[]{this.deviceIp}));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpe_start_scan_tv:
                CpeFastSettingScanActivity.start(this);
                return;
            case R.id.cpe_modify_ip_tv:
                // The current deviceIp is passed together with the subnet mask held by
                // CpeSettingHelper.
                CpeModifyIPActivity.start(this, this.deviceIp, CpeSettingHelper.getSubnetMask(), false, -1L, -1);
                return;
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                return;
            case R.id.title_bar_right_tv:
                // The returned id is kept so the handler can recognise the reply among all app
                // events.
                this.pendingEventId = CpeSettingHelper.requestStepOut(this.appContext, this);
                return;
            default:
                return;
        }
    }

    /**
     * The IP goes under "cpe_device_ip", the same key initData reads.
     */
    public static void start(Activity activity, String deviceIp) {
        Intent intent = new Intent(activity, CpeFastSettingActivity.class);
        intent.putExtra("cpe_device_ip", deviceIp);
        activity.startActivity(intent);
    }
}
