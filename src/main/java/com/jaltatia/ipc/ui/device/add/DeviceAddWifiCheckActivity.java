/*
 * Runs a Wi-Fi check flow inside one frame layout by swapping four step fragments: begin,
 * checking, failure and success. The 5G flag from the launch intent decides whether a phone on 5
 * GHz Wi-Fi may go ahead. startWifiCheck shows the checking fragment only when finishAddFlow
 * passes, and shows a dialog otherwise. The checking fragment later calls showFailureFragment or
 * showSuccessFragment with its result. A back press or the title-bar back arrow closes the whole
 * activity.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddWifiCheckActivity extends DeviceAddBaseActivity {


    /**
     * Argument key under which the failure fragment receives its reason code.
     */
    public static final String EXTRA_FAILURE_REASON = "wifi_check_failure_reason";

    public static final int CODE_FAILURE_GENERIC = 0;
    /**
     * Reason codes are 0 for generic and 1 for Wi-Fi changed; the failure fragment shows the
     * generic text for any other value.
     */
    public static final int CODE_FAILURE_WIFI_CHANGED = CODE_FAILURE_GENERIC + 1;

    /**
     * The checking fragment sends this value with the cloud request and also shows it in its hint
     * text.
     */
    public static final int CHECK_TIMEOUT_SECONDS = 30;


    /**
     * Argument keys for the success fragment's delay and speed and for the checking fragment's
     * SSID.
     */
    public static final String EXTRA_WIFI_CHECK_DELAY = "wifi_check_delay";
    public static final String EXTRA_WIFI_CHECK_SPEED = "wifi_check_speed";
    public static final String EXTRA_WIFI_CHECK_SSID = "wifi_check_ssid";

    /**
     * Also used as the fragment-manager tag for the tip dialogs.
     */
    public static final String TAG = DeviceAddWifiCheckActivity.class.getSimpleName();


    public static final String EXTRA_SUPPORT_5G = "support_5g";//IPC与手机是否支持5GWiFi


    /**
     * Defaults to false when the launch intent lacks the extra, so a phone on 5 GHz is then sent
     * to the dialog.
     */
    private boolean support5g;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is read before any fragment can call startWifiCheck, which depends on it.
        readSupport5gExtra();
        setContentView(R.layout.activity_device_add_wifi_check);
        initTitleBar();

        // This runs on every onCreate, so a recreated activity goes back to the begin step.
        showBeginFragment();
    }


    private void readSupport5gExtra() {
        Intent data = getIntent();
        support5g = data.getBooleanExtra(EXTRA_SUPPORT_5G, false);
    }

    private void initTitleBar() {
        setTitleBar((TitleBar) findViewById(R.id.device_wifi_check_titlebar));
        getTitleBar().setDividerVisible(View.INVISIBLE);
        bindTitleBar(getTitleBar());
        getTitleBar().setLeftImage(R.drawable.selector_titlebar_back_light, this);
        getTitleBar().setRightImage(0, this);
    }


    //手机wifi连接是否符合检测要求，有效返回true,fragment继续创建，无效返回false,fragment不继续创建
    public boolean finishAddFlow() {
        // Passes only when Wi-Fi is connected and either 5G is allowed or the link is not 5 GHz.
        // For example, with support5g false and a 5 GHz link, the dialog is shown and the method
        // returns false.
        if (ScreenUtils.isWifiConnected(this)) {
            if (support5g || !ScreenUtils.is5GWifiConnected(this)) {
                return true;
            }

            // Button 2 opens the system Wi-Fi settings, and any other button closes the activity
            // through onBackPressed.
            TipsDialog.newInstance(getString(R.string.device_add_smartcongi_wifi_error_guide_content), "", false, false)
                    .addButton(2, getString(R.string.device_add_wifi_check_switch_wifi))
                    .addButton(1, getString(R.string.device_add_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            dialog.dismiss();
                            if (which == 2) {
                                ScreenUtils.openWifiSettings(DeviceAddWifiCheckActivity.this);
                            } else {
                                DeviceAddWifiCheckActivity.this.onBackPressed();
                            }
                        }
                    })
                    .show(getFragmentManager(), TAG);
        } else {
            // Same two buttons, shown when the phone has no Wi-Fi connection at all.
            TipsDialog.newInstance(getString(R.string.device_add_connect_wifi_tips), "", false, false)
                    .addButton(2,
                            getString(R.string.device_add_connect_wifi_confirm))
                    .addButton(1, getString(R.string.device_add_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            dialog.dismiss();
                            if (which == 2) {
                                ScreenUtils.openWifiSettings(DeviceAddWifiCheckActivity.this);
                            } else {
                                DeviceAddWifiCheckActivity.this.onBackPressed();
                            }
                        }
                    })
                    .show(getFragmentManager(), TAG);
        }
        // Reached only after a dialog is shown; the caller then creates no fragment, and the user
        // must start the check again after switching networks.
        return false;
    }


    /**
     * replace keeps a single step fragment in the frame, and nothing goes on the back stack, so
     * back finishes the activity instead of stepping through the fragments.
     */
    public void showBeginFragment() {
        DeviceAddWifiCheckBeginFragment fragment = DeviceAddWifiCheckBeginFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.device_wifi_check_framelayout, fragment, DeviceAddWifiCheckBeginFragment.TAG)
                .commit();
    }


    public void startWifiCheck() {
        if (finishAddFlow()) {
            // This SSID is captured at the start; the checking fragment reports failure if the
            // connected SSID later differs from it.
            String ssid = ScreenUtils.getCurrentSsid(this);
            DeviceAddWifiCheckingFragment fragment = DeviceAddWifiCheckingFragment.newInstance(ssid);
            getFragmentManager().beginTransaction()
                    .replace(R.id.device_wifi_check_framelayout, fragment, DeviceAddWifiCheckingFragment.TAG)
                    .commit();
        }
    }


    /**
     * commitAllowingStateLoss is used because the callers run from an event handler or a broadcast
     * receiver, which may fire after the activity state is saved.
     */
    public void showFailureFragment(int reason) {
        DeviceAddWifiCheckFailureFragment fragment = DeviceAddWifiCheckFailureFragment.newInstance(reason);
        getFragmentManager().beginTransaction()
                .replace(R.id.device_wifi_check_framelayout, fragment, DeviceAddWifiCheckFailureFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void showSuccessFragment(int delay, float speed) {
        DeviceAddWifiCheckSuccessFragment fragment = DeviceAddWifiCheckSuccessFragment.newInstance(delay, speed);
        getFragmentManager().beginTransaction()
                .replace(R.id.device_wifi_check_framelayout, fragment, DeviceAddWifiCheckSuccessFragment.TAG)
                .commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // Finishes the activity whichever step fragment is showing.
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * Launch helper that puts the 5G flag into the intent that onCreate reads.
     */
    public static void start(Activity srcActivity, boolean support5g) {
        Intent intent = new Intent(srcActivity, DeviceAddWifiCheckActivity.class);
        intent.putExtra(EXTRA_SUPPORT_5G, support5g);
        srcActivity.startActivity(intent);
    }
}
