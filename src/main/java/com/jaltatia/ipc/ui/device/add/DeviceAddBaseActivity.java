/*
 * Provides the shared base for device-add screens: the title bar, back and exit listeners, and
 * add-time statistics. It also routes a newly added device to the fisheye install page, the
 * password page, or a success dialog. Other activities in the flow are closed through their static
 * instance fields, which can be null when those screens are not open. Failure, port entry, hotline
 * and exit dialogs share these routes and the fragment tag TAG.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanFromOnvif;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.deviceSetting.DeviceAddPwdActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;

/**
 * Base activity for the device add procedure.
 */
public class DeviceAddBaseActivity extends BaseActivity {


    private static final String TAG = DeviceAddBaseActivity.class.getSimpleName();
    protected OnExitListener exitListener;
    protected OnBackListener backListener;
    protected int mode;
    protected int failCount;
    /**
     * 0 means no measurement is running; set on the first resume and reset by recordAddTime so the
     * next resume starts a new one.
     */
    protected long startTime;
    protected String sourceTag;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        failCount = 0;
        startTime = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected boolean isLockEnabled() {
        return false;
    }

    /**
     * Clears every title bar slot with empty text and image 0 so each page starts blank before
     * adding its own items.
     */
    public void configureTitleBar(TitleBar titleBar) {
        titleBar.setSecondRightImage(0, this);
        titleBar.setRightImage(0, this);
        titleBar.setCenterText("");
        titleBar.setCenterSubText("");
        titleBar.setLeftImage(0, this);
        titleBar.setRightText("");
        titleBar.setLeftImage(0, this);
    }

    /**
     * Skipped on the fisheye install page itself, so that page never redirects to itself; returns
     * true after finishing this page so the caller stops.
     */
    private Boolean redirectToFishEyeSetup(long deviceId, int listType, boolean isNeedConfigWifi) {
        Boolean isRedirected = false;
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        if (!(this instanceof DeviceAddFishSetInstallActivity) && deviceBean.isSupportFishEye()) {
            DeviceAddFishSetInstallActivity.start(this, listType, deviceId, true, isNeedConfigWifi);
            finish();
            isRedirected = true;
        }
        return isRedirected;
    }

    /**
     * Checks in order: fisheye support, then a missing password, then the success dialog. Unlike
     * the result path, the fisheye start here does not finish this page.
     */
    public void addOnvifDevice(final DeviceBeanFromOnvif onvifDevice, final int listType, final boolean isNeedConfigWifi) {
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(onvifDevice.getId(), listType);
        if (deviceBean.isSupportFishEye()) {
            DeviceAddFishSetInstallActivity.start(this, listType, onvifDevice.getId(), false, false);
        } else if (needsPassword(deviceBean.getDeviceID(), listType)) {
            // Redirect to set a password for the device.
            DeviceAddPwdActivity.start(this, 0, deviceBean.getDeviceID(), listType);
        } else {
            showAddSuccessDialog(onvifDevice, isNeedConfigWifi, listType);
        }
    }

    /**
     * Finishes the entrance activity, first setting result 1 when its result is OK, and the
     * offline help page, each only if its instance exists.
     */
    private void finishAddFlow() {
        if (DeviceAddEntranceActivity.sInstance != null) {
            if (DeviceAddEntranceActivity.sInstance.isResultOk()) {
                DeviceAddEntranceActivity.sInstance.setResult(1);
            }
            DeviceAddEntranceActivity.sInstance.finish();
        }
        if (DeviceAddOfflineHelpActivity.instance != null) {
            DeviceAddOfflineHelpActivity.instance.finish();
        }
    }

    public void backToEntrance() {
        if (DeviceAddEntranceActivity.sInstance != null && DeviceAddEntranceActivity.sInstance.mode != 0) {
            DeviceAddEntranceActivity.sInstance.recordDeviceAdd(0);
        }
        // The entrance activity is not finished here; finishAddFlow finishes it through sInstance.
        if (!(this instanceof DeviceAddEntranceActivity)) {
            finish();
        }
        finishAddFlow();
    }

    /**
     * Finishes this page only when it is the enter-password or voice-config page, and always
     * closes any smart-config and entrance instances that exist.
     */
    public void finishAllAddPages() {
        if (this instanceof DeviceAddEnterPasswordActivity) {
            finish();
        }
        if (this instanceof DeviceAddVoiceConfigActivity) {
            finish();
        }
        if (AddDeviceBySmartConfigActivity.instance != null) {
            AddDeviceBySmartConfigActivity.instance.finish();
        }
        if (DeviceAddEntranceActivity.sInstance != null) {
            DeviceAddEntranceActivity.sInstance.finish();
        }
    }

    /**
     * True only for a positive id whose bean supports media encryption and has an empty password.
     * For example, id 0 never looks up a bean and returns false.
     */
    public boolean needsPassword(long deviceId, int listType) {
        boolean isNeedsPassword = false;
        DeviceBean deviceBean = null;
        if (deviceId > 0) {
            deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        }

        if (deviceBean != null && deviceBean.isSupportMediaEncrypt()
                && TextUtils.isEmpty(deviceBean.getPassword())) {
            isNeedsPassword = true;
        }
        return isNeedsPassword;
    }

    public void handleDeviceAddResult(long deviceId, int listType, boolean isNeedConfigWifi) {
        handleDeviceAddResult(deviceId, listType, isNeedConfigWifi, true);
    }

    /**
     * Records the add, gives the fisheye redirect first priority, and sends the user to the
     * password page only when cloud recording is wanted and no offline help page is open. When
     * Wi-Fi still needs configuring, only this page closes.
     */
    public void handleDeviceAddResult(long deviceId, int listType, boolean isNeedConfigWifi, boolean isNeedCloudRecord) {
        if (DeviceAddEntranceActivity.sInstance != null && DeviceAddEntranceActivity.sInstance.mode != 0) {
            DeviceAddEntranceActivity.sInstance.recordDeviceAdd(0);
        }

        if (redirectToFishEyeSetup(deviceId, listType, isNeedConfigWifi)) {
            return;
        }

        if (needsPassword(deviceId, listType) && isNeedCloudRecord
                && DeviceAddOfflineHelpActivity.instance == null) {
            // Redirect to the new password set page.
            DeviceAddPwdActivity.start(this, 2, deviceId, listType);
            finish();
        } else {
            finish();
            if (!isNeedConfigWifi) {
                finishAddFlow();
            }
        }
    }

    /**
     * Button 1 opens port entry; button 2 only dismisses.
     */
    public void showAddFailureDialog(final DeviceBeanFromOnvif onvif) {
        TipsDialog.newInstance(getString(R.string.device_add_failure),
                getString(R.string.device_add_smartconfig_add_error), false, false)
                .addButton(1, getString(R.string.device_add_smartconfig_enter_port))
                .addButton(2, getString(R.string.common_known)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonAction, TipsDialog dialog) {
                dialog.dismiss();
                if (buttonAction == 1) {
                    showPortInputDialog(onvif);
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    private void showPortInputDialog(final DeviceBeanFromOnvif onvif) {
        String deviceType = null;
        if (onvif.isNVR()) {
            deviceType = getString(R.string.device_add_type_nvr2);
        } else if (onvif.isIPC()) {
            deviceType = getString(R.string.device_add_type_ipc2);
        }
        deviceType += "\n" + getString(R.string.device_add_ip_address) + ":" + onvif.getIp() + "\n"
                + getString(R.string.device_add_port_error_tips);
        CommonWithPicEditTextDialog.newInstance(deviceType, true, false, 1).setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                dialog.dismiss();
                String intText = dialog.getEditText().getClearEditText().getText().toString();
                // Empty input means port 80; non-numeric input closes the dialog without calling
                // onPortConfirmed.
                int port = 80;
                if (!intText.equals("")) {
                    try {
                        port = Integer.valueOf(intText);
                    } catch (NumberFormatException e) {
                        return;
                    }
                }
                onPortConfirmed(port);
            }
        }).show(getFragmentManager(), TAG);
    }

    /**
     * Implemented by subclasses.
     *
     * @param port Input port value
     */
    public void onPortConfirmed(int port) {

    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Called by the success dialog's continue button; subclasses override it.
     */
    public void onAddMore() {

    }

    public void showHotlineDialog() {

        TipsDialog.newInstance(getString(R.string.device_add_service_hotline), "", false, false)
                .addButton(2, getString(R.string.device_add_call_service_hotline))
                .addButton(1, getString(R.string.common_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonAction, TipsDialog dialog) {
                dialog.dismiss();
                if (buttonAction == 2) {
                    // Dials the hotline string as a tel: URI through callPhone.
                    callPhone("tel:" + getString(R.string.device_add_service_hotline));
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    public void showAddSuccessDialog(final DeviceBeanFromOnvif onvif, final boolean isNeedConfigWifi, int listType) {
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(onvif.getId(), listType);

        SpannableString wholeCloudStorageText = null;
        // Texts depend on IPC versus NVR; when Wi-Fi configuration is needed, the notice shows the
        // cloud storage end date instead.
        String successTips = onvif.isIPC() ? getString(R.string.device_add_ipc_success, deviceBean.getModel()) : getString(R.string.device_add_success);
        String notice = onvif.isIPC() ? "" : getString(R.string.device_add_nvr_success_tips);
        String addMore = getString(R.string.device_add_continue);
        if (isNeedConfigWifi) {
            successTips = getString(R.string.device_add_ipc_success, deviceBean.getModel());
            CloudStorageServiceInfo info;
            info = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), 0);

            String endTimeString = ScreenUtils.formatTime(DateUtils.getDateFormat(getString(R.string.playback_date_formatter)), info.getEndTimeStamp());
            notice = getString(R.string.device_add_cloud_storage_dialog, endTimeString);
            SpannableString spanStr = ScreenUtils.highlightText(this, notice, endTimeString, R.color.theme_highlight_on_bright_bg, null);
            // Highlights the end date first, then the cloud time phrase on top of that span, so
            // both are coloured.
            wholeCloudStorageText = ScreenUtils.highlightText(this, notice, getString(R.string.device_add_cloud_time), R.color.theme_highlight_on_bright_bg, spanStr);
        }
        // Copied to a final local so the dialog's update listener can read it; the dialog first
        // shows the plain notice and the colours are applied in onUpdateContent.
        final SpannableString finalWholeCloudStorageText = wholeCloudStorageText;
        final TipsDialog dialog = TipsDialog.newInstance(successTips, notice, false, false);
        dialog
                .addButton(2, addMore)
                .addButton(1, getString(R.string.device_add_ok_back_to_list)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonAction, TipsDialog dialog) {
                dialog.dismiss();
                if (buttonAction == 2) {
                    onAddMore();
                } else if (buttonAction == 1) {
                    backToEntrance();
                }
            }
        }).setUpdateViewListener(new TipsDialog.TipsDialogUpdateViewListener() {
            @Override
            public void onUpdateContent() {
                if (finalWholeCloudStorageText != null) {
                    dialog.updateColorContent(finalWholeCloudStorageText);
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    public void showThreeErrorDialog() {
        TipsDialog.newInstance(getString(R.string.onboarding_device_add_three_error_back_tip), "", false, false)
                .addButton(2, getString(R.string.onboarding_device_add_three_error_exit))
                .addButton(1, getString(R.string.common_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonAction, TipsDialog dialog) {
                dialog.dismiss();
                if (buttonAction == 2) {
                    // The exit listener is notified before the pages close, so it runs while they
                    // still exist.
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                    finishAllAddPages();
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Reports only when the given mode is 0, using this.mode for the event. For example, startTime
     * 10000 and now 25000 report 15000 ms.
     */
    protected void recordAddTime(String result, int listType, int mode) {
        if (mode == 0) {
            DataRecordUtils.trackEventPhase(this.mode, true, sourceTag, System.currentTimeMillis() - startTime, listType, result, new HashMap<Enum, Object>());
            startTime = 0;
        }
    }

    public void setExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Set by pages that must react before showThreeErrorDialog closes the flow.
     */
    public interface OnExitListener {
        public void onExit();
    }

    /**
     * Registered by fragments such as the smart-config step so the host can hand its back press to
     * them.
     */
    public interface OnBackListener {
        public void onBack();
    }
}
