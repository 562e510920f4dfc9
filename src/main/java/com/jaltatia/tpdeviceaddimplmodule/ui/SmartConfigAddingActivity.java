/*
 * Screen shown while a device is being connected during device adding; it drives a
 * DeviceAddPresenter held in connectController and reacts to its callback overrides by toggling
 * views or opening the password, connect-failure, already-added or smart-config screens.
 * Connection data lives in the DevAddStateHelper state, read into addConfig, whose port, password
 * and device fields are both read and written here. Start-up order is fixed: recovery check,
 * loadStatusConfig (creates the controller and addConfig), initViews, then checkAutoConnect.
 * Callbacks that hand off to another screen finish the controller first, and onDestroy cancels the
 * controller plus every job registered under the request tags.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.BluetoothAddingBinding;
import app.deviceadd.DeviceAddRepository;

import app.adddevice.ConnectType;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import device.add.DeviceAddPresenter;
import device.add2.DeviceAddUtils;
import devadd.state.DevAddStateHelper;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddQrcodeDevEnterPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

/**
 * Connecting screen built on AddDeviceAddingActivity with the Bluetooth-adding layout binding; it
 * adds a failure content area, a smart-config entry and a retry button.
 */
public class SmartConfigAddingActivity extends AddDeviceAddingActivity<BluetoothAddingBinding> {

    public static final String TAG = "SmartConfigAddingActivity";

    /**
     * True when AppRecoveryUtils took over the activity; onCreate then returns before
     * super.onCreate, and onDestroy passes the flag back to restoreActivityState.
     */
    public boolean shouldFinish;

    public LinearLayout contentLayout;
    public TextView titleText;
    public TextView leftButton;
    public TextView rightButton;
    //智能配网入口
    public TextView smartConfigEntry;
    public TextView retryView;

    /**
     * Request tags are prefixed with the simple class name, registered in initRequestTags and used
     * on destroy to cancel outstanding jobs.
     */
    public static final String REQ_ADD_DEVICE_TO_LOCAL = SmartConfigAddingActivity.class.getSimpleName() + "_reqAddDeviceToLocal";
    public static final String REQ_ADD_DEVICE_BY_QRCODE = SmartConfigAddingActivity.class.getSimpleName() + "_reqAddDeviceByQrcode";
    public static final String REQ_GET_DEVICE_ACTIVATE_STATUS = SmartConfigAddingActivity.class.getSimpleName() + "_reqGetDeviceActivateStatus";

    public static final String REQ_DEV_CONNECT = SmartConfigAddingActivity.class.getSimpleName() + "_reqDevConnect";

    /**
     * State object fetched in loadStatusConfig; supplies autoConnect, port, password, addState,
     * deviceType and subType, and stores the password and timeout entered by the user so later
     * retries reuse them.
     */
    public DevAddStateHelper.DeviceStatus addConfig;

    /**
     * Set when logging in with the default password or when the device comes online;
     * onRemainingTimes passes it to the password screen and then clears it.
     */
    public boolean waitingPassword;


    @Override
    public BluetoothAddingBinding createBinding() {
        return BluetoothAddingBinding.inflate(getLayoutInflater());
    }

    /**
     * channelIndex travels under "list_type"; loadStatusConfig reads it back with -1 as the
     * default.
     */
    public static void start(Activity activity, int channelIndex) {
        Intent intent = new Intent(activity, SmartConfigAddingActivity.class);
        intent.putExtra("list_type", channelIndex);
        activity.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate so a recovered activity skips view setup and connecting
        // entirely.
        shouldFinish = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (shouldFinish) {
            return;
        }
        super.onCreate(bundle);
        // Must precede initViews and checkAutoConnect, which use connectController and addConfig
        // created here.
        loadStatusConfig();
        initViews();
        checkAutoConnect();
    }

    /**
     * Either logs in straight away on addConfig.port with the default password, marking that a
     * password screen may follow, or lets the controller run its normal connect flow.
     */
    public void checkAutoConnect() {
        if (addConfig.autoConnect) {
            waitingPassword = true;
            connectController.loginWithPassword(addConfig.port, getDefaultDevicePassword());
        } else {
            connectController.start();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent reuses the existing controller with a 30-second timeout instead of the 90
        // set on first load; channelIndex is not re-read from the new intent.
        DevAddStateHelper.getInstance().getState().timeoutSec = 30;
        connectController.start();
    }


    @Override
    public void loadStatusConfig() {
        super.loadStatusConfig();
        channelIndex = getIntent().getIntExtra("list_type", -1);
        // The timeout is written before the presenter is constructed.
        DevAddStateHelper.getInstance().getState().timeoutSec = 90;
        connectController = new DeviceAddPresenter(getScope(), this, channelIndex);
        addConfig = DevAddStateHelper.getInstance().getState();
    }

    @Override
    public void initViews() {
        super.initViews();
        initContentViews();
        initSmartConfigEntry();
        initRetryView();

    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        retryView.setVisibility(View.GONE);
    }


    @Override
    public void onDeviceAdded(long devId) {
        super.onDeviceAdded(devId);
        onDeviceAddSuccess(devId);
    }

    @Override
    public void onLoading2() {
        super.onLoading2();
        contentLayout.setVisibility(View.GONE);
        int addStep = addConfig.addState;
        // The smart-config entry shows only while addState is -1 or 1.
        smartConfigEntry.setVisibility(addStep == -1 || addStep == 1 ? View.VISIBLE : View.GONE);
        RealImgHelper.INSTANCE.showGif(ivBottomRight, statusStrings.secondaryIconRes);
    }

    /**
     * Does not call super; the running connect animation is ended, and after 1500 ms the
     * controller is finished and the password screen opens with the remaining attempts and the
     * waitingPassword flag.
     */
    @Override
    public void onRemainingTimes(int remainingTimes) {
        if (isDestroyed()) {
            return;
        }
        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectController.finish();
                AddQrcodeDevEnterPwdActivity.startForLocalDevice(SmartConfigAddingActivity.this, remainingTimes, channelIndex, waitingPassword);
                // Cleared only after being passed on, so the flag reflects the attempt that led
                // here.
                waitingPassword = false;
            }
        }, 1500);
    }

    /**
     * Same delayed hand-off as onRemainingTimes, but opens the password screen for a found device
     * ID with a remote connect type.
     */
    @Override
    public void onDeviceIdFound(String deviceId) {
        super.onDeviceIdFound(deviceId);
        if (isDestroyed()) {
            return;
        }
        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectController.finish();
                AddQrcodeDevEnterPwdActivity.startForDeviceId(SmartConfigAddingActivity.this, deviceId, channelIndex, ConnectType.Remote);
            }
        }, 1500);
    }

    /**
     * Same delayed hand-off, opening the password screen for an ONVIF device with a local connect
     * type.
     */
    @Override
    public void onOnvifRequired(DeviceBeanFromOnvif deviceBeanFromOnvif) {
        super.onOnvifRequired(deviceBeanFromOnvif);
        if (isDestroyed()) {
            return;
        }
        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectController.finish();
                AddQrcodeDevEnterPwdActivity.startForOnvifDevice(SmartConfigAddingActivity.this, deviceBeanFromOnvif, channelIndex, ConnectType.Local);
            }
        }, 1500);
    }

    @Override
    public void onDeviceOnline() {
        // Hidden before super runs, so the entry is gone whatever the parent shows.
        smartConfigEntry.setVisibility(View.GONE);
        super.onDeviceOnline();
        waitingPassword = true;
        TPViewUtils.setVisibility(View.INVISIBLE, ivBottomRight);
    }

    @Override
    public void onLocked(int leftTime) {
        super.onLocked(leftTime);
        if (channelIndex == 0 && leftTime != -1) {
            // For channel 0 with a known lock time the tip shows minutes rounded up, e.g. leftTime
            // 61 gives ceil(1.02) = 2; otherwise a generic tip without a number is shown.
            showToast(getString(R.string.device_add_lock_tip, (int) Math.ceil(leftTime / 60.0)));
        } else {
            showToast(getString(R.string.device_add_lock_tip_for_ipc));
        }
    }

    /**
     * 打开配网失败页
     */
    public final void openConnectFailPage(int statusNum) {
        connectController.finish();
        DeviceConnectWifiFailActivity.start(this, statusNum);
    }

    @Override
    public void onError(int errCode) {
        // Codes 1 and 2 skip the parent handling and the retry button and go to the already-added
        // screen.
        if (errCode == 1 || errCode == 2) {
            DeviceAddAlreadyActivity.startWithListType(this, channelIndex);
            return;
        }
        super.onError(errCode);
        retryView.setVisibility(View.VISIBLE);
        // The retry tips dialog appears only off channel 0 and for codes other than 4; the retry
        // button is shown in every case that reaches here.
        if (channelIndex != 0
                && errCode != 4) {
            showRetryTipsDialog();
        }
    }

    public final void showRetryTipsDialog() {
        TipsDialog.newInstance(getString(R.string.device_add_camera_connect_end_retry_tip),
                        getString(R.string.device_add_connect_fail_retry_tip),
                        false,
                        false)
                .addButton(
                        1, getString(R.string.device_add_connect_fail_retry_btn))
                .addButton(2, getString(R.string.common_retry))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 1 opens the timeout input dialog; button 2 only closes the
                        // dialog.
                        if (i == 1) {
                            showTimeoutInputDialog();
                        }
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Offline handling: errCode 2 opens failure page 2 only on channel 0 for device types 0 or 4;
     * channel 1 opens failure page 0 without calling super; any other case calls super and shows
     * the content area.
     */
    @Override
    public void onDeviceOffline(int errCode) {
        if (isDestroyed()) {
            return;
        }
        smartConfigEntry.setVisibility(View.GONE);
        boolean isPwdError = errCode == 2;
        if (isPwdError) {
            if (channelIndex == 0 && (addConfig.deviceType == 0 || addConfig.deviceType == 4)) {
                openConnectFailPage(2);
            }
        } else if (channelIndex == 1) {
            openConnectFailPage(0);
        } else {
            super.onDeviceOffline(errCode);
            RealImgHelper.INSTANCE.showGif(ivBottomRight, statusStrings.secondaryIconRes);
            contentLayout.setVisibility(View.VISIBLE);
            // Sub-type 0 goes straight to failure page 0 unless the device type is 7 or 11; those
            // types get the hint and two buttons below.
            if (addConfig.subType == 0
                    && addConfig.deviceType != 7
                    && addConfig.deviceType != 11) {
                openConnectFailPage(0);
                return;
            }
            titleText.setText(statusStrings.hintRes);
            // Sub-type four uses normal 16dp title text, the rest bold 20dp.
            if (addConfig.isSubFour()) {
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
            leftButton.setText(statusStrings.buttonRes1);
            rightButton.setText(statusStrings.buttonRes2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPLog.d(TAG, "ActivityResult");
        // Result 1 from request 517 restarts the connect flow; result 1 from 502 carries a
        // password, which is stored in addConfig so the retry button reuses it.
        if (requestCode == 517 && resultCode == 1) {
            connectController.start();
        } else if (requestCode == 502 && resultCode == 1 && data != null) {
            String devPassword = data.getStringExtra("extra_dev_password_input");
            addConfig.password = devPassword;
            connectController.loginWithPassword(addConfig.port, devPassword);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks for confirmation first.
        showResetConfirmDialog();
    }

    @Override
    public void onClick(View view) {
        // The click is tracked before the parent handles it.
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_left) {
            // The two buttons map to opposite failure pages: with variant 0 left opens page 1 and
            // right page 0, with variant 1 they swap.
            openConnectFailPage(1 - statusStrings.variant);
        } else if (id == R.id.btn_right) {
            openConnectFailPage(statusStrings.variant);
        } else if (id == R.id.btn_smart_config_entry) {
            onSmartConfigClick();
        } else if (id == R.id.retry_view) {
            //连接失败重试
            connectController.loginWithPassword(addConfig.port, addConfig.password);
        }
    }

    /**
     * 点击立即配网
     */
    public final void onSmartConfigClick() {
        // The current connection is finished before leaving for smart config.
        connectController.finish();
        String lastSsid = SPUtils.getString(this, "device_add_pair_connect_wifi_ssid", "");
        // Refresh mode needs ready device info, a non-empty saved SSID and a current Wi-Fi SSID
        // equal to it; an empty saved value always takes the plain start.
        boolean isNeedShow = DeviceAddUtils.isDeviceInfoReady() && !TextUtils.isEmpty(lastSsid) && TextUtils.equals(TPNetworkUtils.getSSID(this), lastSsid);
        if (isNeedShow) {
            // The stored device ID is reset to -1 before refresh mode opens.
            DevAddStateHelper.getInstance().getState().deviceId = -1L;
            AddDeviceBySmartConfigActivity.startWithRefresh(this, true);
        } else {
            AddDeviceBySmartConfigActivity.start(this);
        }
    }

    @Override
    public void initRequestTags() {
        getStringList().add(REQ_ADD_DEVICE_TO_LOCAL);
        getStringList().add(REQ_ADD_DEVICE_BY_QRCODE);
        getStringList().add(REQ_GET_DEVICE_ACTIVATE_STATUS);
        // The parent's request tag is included so its jobs are cancelled with these on destroy.
        getStringList().add(AddDeviceAddingActivity.requestTag);
        getStringList().add(REQ_DEV_CONNECT);
    }

    /**
     * 配网失败内容区
     */
    public final void initContentViews() {
        contentLayout = ((LinearLayout) findViewById(R.id.content_layout));
        titleText = ((TextView) findViewById(R.id.title_text));
        leftButton = ((TextView) findViewById(R.id.btn_left));
        rightButton = ((TextView) findViewById(R.id.btn_right));
        TPViewUtils.setOnClickListenerTo(this, leftButton, rightButton);
        // Stays hidden until onDeviceOffline fills and shows it; onLoading2 hides it again.
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * 智能配网入口
     */
    public final void initSmartConfigEntry() {
        smartConfigEntry = ((TextView) findViewById(R.id.btn_smart_config_entry));
        TPViewUtils.setOnClickListenerTo(this, smartConfigEntry);
        // Hidden until onLoading2 finds a matching addState.
        smartConfigEntry.setVisibility(View.GONE);
    }

    /**
     * 重试按钮
     */
    public final void initRetryView() {
        retryView = (TextView) findViewById(R.id.retry_view);
        TPViewUtils.setOnClickListenerTo(this, retryView);
        // Shown by onError and hidden again by onConnecting.
        retryView.setVisibility(View.GONE);
    }

    public final void showTimeoutInputDialog() {
        // Title-only input dialog whose value becomes the login port used for the retry.
        CommonWithPicEditTextDialog commonWithPicEditTextDialog = CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.device_add_login_timeout_config_option_dialog), true, false, 1);
        commonWithPicEditTextDialog
                .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog picEditTextDialog) {
                        picEditTextDialog.dismiss();
                        String timeStr = TPTransformUtils.editableToString(picEditTextDialog.getEditText().getClearEditText().getText());
                        // Empty input falls back to 80. The value is kept in addConfig.port so later
                        // retries use it, and the login here uses an empty password.
                        int timeout = 80;
                        if (!timeStr.isEmpty()) {
                            try {
                                // Non-numeric text is only logged and keeps 80, e.g. "abc" gives
                                // 80 and "45" gives 45; any parsable integer, negative included,
                                // is used as entered.
                                timeout = Integer.valueOf(timeStr);
                            } catch (NumberFormatException e) {
                                TPLog.d(TAG, "invalid timeout input");
                            }
                        }
                        addConfig.port = timeout;
                        connectController.loginWithPassword(timeout, "");

                    }
                })
                .show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stats status message is set again on each resume.
        StatsManager.statusMessage = "DeviceAdd";
    }

    @Override
    public void onDestroy() {
        // When recovery handles destruction, the rest of the teardown is skipped, matching the
        // early return in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, shouldFinish)) {
            return;
        }
        super.onDestroy();
        // The controller is cancelled first, then jobs under the registered tags are cancelled in
        // both the repository and the device-add context.
        connectController.cancel();
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
        DevAddContext.INSTANCE.cancelJobs(getStringList());
    }

}
