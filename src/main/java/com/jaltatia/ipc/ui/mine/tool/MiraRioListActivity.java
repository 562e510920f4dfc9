/*
 * Shows a tools menu whose entries open general tool screens, request a password reset for the
 * stored phone number, or run a multi-step CPE setup. Requests return ids that the event handler
 * matches against later events: the reset result picks the next screen, and each CPE step's result
 * is passed to CpeSettingHelper, which returns the id of the next step. The loading indicator
 * shown when a request starts is dismissed when a step fails to start or a final result arrives.
 * onActivityResult passes a device-list refresh flag back to the caller and updates the
 * soft-decode label.
 */
package com.jaltatia.ipc.ui.mine.tool;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.cpesetting.CpeNoWifiActivity;
import com.jaltatia.ipc.ui.cpesetting.CpeSettingHelper;
import com.jaltatia.ipc.ui.mine.MineFragment;
import com.jaltatia.ipc.ui.mine.MineGeneralToolActivity;

public class MiraRioListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MineFragment.class.getSimpleName();
    private TitleBar titleBar;

    /**
     * Ids of outstanding requests; an event is acted on only when its id matches one of them.
     */
    private int resetPwdRequestId;
    private int cpeRequestId;
    private int cpeFirstStepId;
    private int cpeFinalStepId;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Reset result: param0 0 opens reset password for the stored phone. param0 -10 with
            // lparam -7 opens the account screen in register mode, and with -8 or -13 in verify
            // mode. Any other result shows a toast with the error for param1.
            if (event.id == resetPwdRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    MineToolsResetPwdActivity.launchResetPwd(MiraRioListActivity.this, appContext.AppConfigGetFindPwdPhoneNum());
                } else if (-10 == event.param0 && (event.lparam == -7 || event.lparam == -8 || event.lparam == -13)) {
                    if (event.lparam == -7) {
                        MineToolsRegisterAccountActivity.start(MiraRioListActivity.this, true);
                    } else {
                        MineToolsRegisterAccountActivity.start(MiraRioListActivity.this, false);
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }

            // CPE setup runs as a chain of requests: each step's result starts the next one
            if (event.id == cpeRequestId) {
                // The second step's result yields the final step's id; a negative id means no
                // final request was sent, so loading ends here.
                cpeFinalStepId = CpeSettingHelper.handleSecondStepResult(event, appContext, MiraRioListActivity.this);
                if (cpeFinalStepId < 0) {
                    dismissLoading();
                }
            }
            if (event.id == cpeFirstStepId) {
                // The first step's result yields the second step's id; a negative id ends loading.
                cpeRequestId = CpeSettingHelper.handleFirstStepResult(event, appContext, MiraRioListActivity.this);
                if (cpeRequestId < 0) {
                    dismissLoading();
                }
            }

            if (event.id == cpeFinalStepId) {
                dismissLoading();
                // Loading is dismissed before the final result is handled.
                CpeSettingHelper.handleFinalStepResult(event, appContext, MiraRioListActivity.this);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 2 with result 1: the devicelist_refresh flag is passed on only when the
            // returned intent carries it as true.
            case 2: {
                if (resultCode == 1) {
                    if (intent != null && intent.getBooleanExtra("devicelist_refresh", false)) {
                        Intent result = new Intent();
                        result.putExtra("devicelist_refresh", true);
                        setResult(1, result);
                    }
                }
                break;
            }
            case 3: {
                // Request code 3 re-reads the decode mode, since the called screen may have
                // changed it.
                refreshSoftDecodeStatus();
                break;
            }
        }
    }

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_list);

        titleBar = (TitleBar) findViewById(R.id.mine_tool_list_toolbar);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        })
                .setCenterBoldText(getString(R.string.mine_menu_flow), true, 0, null);

        // Also called from onActivityResult, so the label follows later changes.
        refreshSoftDecodeStatus();

        // Logged-out users do not see the data-remind and device-unbind entries; their listeners
        // are still attached below.
        if (!appContext.appIsLogin()) {
            ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.mine_tool_list_data_remind_layout), findViewById(R.id.mine_tool_list_device_unbind_layout)});
        }

        ViewUtils.setOnClickListener(
                this, new View[]{findViewById(R.id.mine_tool_list_data_remind_layout),
                findViewById(R.id.mine_tool_list_device_unbind_layout),
                findViewById(R.id.mine_tool_list_reset_pwd_layout),
                findViewById(R.id.mine_tool_list_soft_decode_layout),
                findViewById(R.id.mine_tool_list_cpe_layout)
        });

        appContext.registerEventListener(appEventHandler);
    }

    private void refreshSoftDecodeStatus() {

        // Decode mode 1 shows the open label; any other value shows closed.
        if (appContext.AppConfigGetDecodeMode() == 1) {
            ((TextView) findViewById(R.id.mine_soft_decode_switch_statue_tv)).setText(getString(R.string.common_open));
        } else {
            ((TextView) findViewById(R.id.mine_soft_decode_switch_statue_tv)).setText(getString(R.string.common_close));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_tool_list_data_remind_layout:
                // The numbers 0, 2 and 3 passed to MineGeneralToolActivity.start select which tool
                // it shows.
                MineGeneralToolActivity.start(this, 0);
                break;
            case R.id.mine_tool_list_device_unbind_layout:
                MineGeneralToolActivity.start(this, 2);
                break;
            case R.id.mine_tool_list_reset_pwd_layout:
                // Uses the stored find-password phone; a negative id is an error code shown at
                // once, otherwise loading waits for the result event.
                resetPwdRequestId = appContext.serviceReqFindPwdRequestReset(appContext.AppConfigGetFindPwdPhoneNum());
                if (resetPwdRequestId < 0) {
                    showToast(appContext.getErrorMessage(resetPwdRequestId));
                } else {
                    showLoading("");
                }
                break;
            case R.id.mine_tool_list_soft_decode_layout:
                MineGeneralToolActivity.start(this, 3);
                break;
            case R.id.mine_tool_list_cpe_layout:
                startCpeSetup();
                break;
        }
    }


    private void startCpeSetup() {
        boolean isSDKSupportWifiConfig = ResourceCleaner.getInstance(getApplicationContext()).isWifiConfigSupported();
        // CPE setup needs SDK Wi-Fi config support and a current SSID that is non-null and starts
        // with the fixed prefix; any other case opens the no-Wi-Fi screen.
        if (isSDKSupportWifiConfig && ScreenUtils.getWifiSsid(this) != null && ScreenUtils.getWifiSsid(this).startsWith("MERCURY_IPC")) {
            CpeSettingHelper.setSsid(ScreenUtils.getWifiSsid(this));
            cpeFirstStepId = CpeSettingHelper.sendFirstStepRequest(appContext, this);
            // Only a positive id shows loading, so a returned 0 is treated like a failure to
            // start.
            if (cpeFirstStepId > 0) {
                showLoading(null);
            }
        } else {
            CpeNoWifiActivity.launch(this);
        }

    }

    /**
     * Launches from a fragment so the result returns to that fragment, using request code 1101.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MiraRioListActivity.class);
        fragment.startActivityForResult(intent, 1101);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MiraRioListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and clears the
        // activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 1101);
    }
}
