/*
 * Shows a device's current and available firmware versions, lets the user start an upgrade, and
 * follows its progress. onViewInit runs the steps in order: initData reads the host activity and
 * arguments, initViews binds and fills the views, and requestUpgradeStatus queries upgrade status
 * through openStream. A successful status reply refreshes either the repeater views or the device
 * and channel views. The upgrade button either runs a fresh firmware check or opens a confirm
 * dialog that calls devReqUpgrade, and progress, success and errors come back through onProgress,
 * onSuccess, onError, onLoading and onFinish. deviceForSetting is re-fetched from the activity
 * before each refresh, while upgradeMode and channelId choose between the repeater, device and
 * channel paths.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.devicesetting.DoorbellSettingManager;
import app.devicesetting.DevCallback;
import app.devicesetting.WeatherForecastCallback;

import binding.SettingFirmwareUpgradeBinding;

import com.melsaro.ipc.R;
import app.filter.codes.ServiceLocator;

import kotlin.jvm.functions.Function4;

import app.track.TrackProxy;

import app.utils.UtilsKt;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfoDetail;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import kotlinx.coroutines.Job;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

/**
 * Handles its own clicks (expand, upgrade, back) and receives upgrade callbacks as
 * WeatherForecastCallback; it is handed to devReqDownload in onViewCreated and to checkUpgrade in
 * onDestroy.
 */
public class SettingFirmwareUpgradeFragment extends BaseModifyDeviceSettingInfoFragment<SettingFirmwareUpgradeBinding> implements View.OnClickListener, WeatherForecastCallback {
    public static final String TAG = SettingFirmwareUpgradeFragment.class.getSimpleName();
    /**
     * Tags that mark this fragment's requests: checkUpgradeReqTag goes with checkFirmwareUpgrade
     * and upgradeReqTag with devReqUpgrade.
     */
    private static final String checkUpgradeReqTag = TAG + "_devReqCheckFirmwareUpgrade";
    private static final String upgradeReqTag = TAG + "_devReqUpgrade";
    private static final String doorbellStatusReqTag = TAG + "_devReqGetDoorbellStatus";
    /**
     * The proxy fields show device and sub-device versions as separate items; the normal fields
     * show one version, the new version and a release log. updateLayoutVisibility shows only one
     * of the two layouts.
     */
    private ScrollView scrollView;
    private LinearLayout proxyUpgradeLayout;
    private LinearLayout normalUpgradeLayout;
    private LinearLayout proxyDeviceContainer;
    private LinearLayout proxySubDeviceContainer;
    private SettingItemView mainVersionItem;
    private SettingItemView subVersionItem;
    private SettingItemView newDeviceVersionItem;
    private SettingItemView newSubDeviceVersionItem;
    private LinearLayout normalVersionContainer;
    private TextView versionText;
    private TextView newVersionText;
    private TextView releaseLogText;
    private TextView expandButton;
    private TextView statusText;
    private ProgressButton upgradeButton;
    private LinearLayout progressLayout;

    /**
     * Handle returned by openStream for the status query; it is cancelled before a new query
     * starts and in onDestroy, so only the newest query can update the views.
     */
    Job pendingRequest;

    /**
     * Compared with upgradeMode: MODE_REPEATER switches to the weak repeater's version fields and
     * passes true as the repeater flag to openStream and devReqUpgrade, and MODE_DEVICE only
     * changes the title.
     */
    private final int MODE_DEVICE = 1;
    private final int MODE_REPEATER = 2;
    private final int MODE_SUB_DEVICE = 5;

    /**
     * Stays 0 when no arguments are given, which selects the device or channel path and the
     * default title.
     */
    private int upgradeMode = 0;
    /**
     * -1 means the whole device rather than one channel, and is used when there is no host
     * activity.
     */
    private int channelId;


    /**
     * Without a DeviceSettingModifyActivity host, this falls back to the API's current device
     * setting and uses -1 for both listType and channelId.
     */
    public final void initData() {
        DeviceSettingModifyActivity dsma = (DeviceSettingModifyActivity) getActivity();
        settingActivity = dsma;
        if (dsma != null) {
            deviceForSetting = dsma.refreshDeviceForSetting();
            listType = settingActivity.getListType();
            channelId = settingActivity.getChannelId();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
            channelId = -1;
        }

        // When the device still needs an upgrade, any ignore mark stored for this device, channel
        // and current firmware version is cleared.
        if (deviceForSetting.needUpgrade()) {
            if (deviceSettingApi.isFirmwareIgnored(deviceForSetting.getDevID(), channelId, deviceForSetting.getFirmwareVersion())) {
                deviceSettingApi.setFirmwareIgnored(deviceForSetting.getDevID(), channelId, deviceForSetting.getFirmwareVersion(), false);
            }
        }
        // Read after deviceForSetting is set; the key "firmware_upgrade" falls back to 0 when it
        // is absent.
        if (getArguments() != null) {
            upgradeMode = getArguments().getInt("firmware_upgrade", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment to devReqDownload as the callback, for the device ID and channel set
        // up in initData.
        deviceSettingApi.devReqDownload(deviceForSetting.getDeviceID(), channelId, this);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must come first because initViews and the status query read deviceForSetting,
        // upgradeMode, listType and channelId.
        initData();
        initViews(rootView);
        requestUpgradeStatus(true);


    }

    /**
     * isReq is true for the first query, which shows the fragment's own loading. It is false when
     * re-queried from refreshData, which uses the activity's loading instead. The handle is
     * kept in pendingRequest so onDestroy can release it.
     */
    private void requestUpgradeStatus(boolean isReq) {
        // Cancel the previous query so that a late reply from it cannot overwrite what a newer
        // query shows.
        if (pendingRequest != null) {
            pendingRequest.cancel(null);
        }
        // The last flag tells openStream whether the query targets the repeater.
        pendingRequest = deviceSettingApi.openStream(deviceForSetting.getDeviceID(), listType, channelId, upgradeMode == MODE_REPEATER, new DevCallback() {
            @Override
            public void onLoading() {
                if (isReq) {
                    showLoading("");
                } else {
                    setActivityLoading(true);
                }
            }

            @Override
            public void onResponse(DevResponse resp) {
                // A negative error means failure; the loading is dismissed the same way onLoading
                // showed it, depending on isReq.
                if (resp.getError() < 0) {
                    if (isReq) {
                        dismissLoading();
                    } else {
                        setActivityLoading(false);
                    }
                    // For a cheap battery doorbell the codes -20571 and -20573 show no toast. For
                    // example, -20573 on such a doorbell stays silent, while the same code on any
                    // other device shows the network error text.
                    boolean isUnsupportSdCardNotExist = resp.getError() == -20571 ||
                            resp.getError() == -20573;
                    if (!deviceForSetting.isCheapBatteryDoorbell() || !isUnsupportSdCardNotExist) {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                    }
                } else {
                    // Any non-negative result refreshes the version views through
                    // onUpgradeRefreshed.
                    onUpgradeRefreshed();
                }
            }
        });
    }

    @Override
    public void onProgress(int stage, int progress) {
        // The stage decides colour and text. Out-of-range progress still changes the colour but
        // leaves the progress and label alone; for example, stage 111 with progress 150 only sets
        // colorProgress.
        switch (stage) {
            case 111:
                upgradeButton.setActiveColor(R.color.colorProgress);
                if (progress < 0 || progress > 100) {
                    break;
                }
                // The false flag is passed to setProgress for every live progress update, while
                // setUpgradeButtonState and showUpgradeComplete pass true.
                upgradeButton.setProgress(progress, false);
                upgradeButton.setText(R.string.upgrading_text);
                upgradeButton.setClickable(false);
                break;
            case 112:
                // Stage 112 ignores progress and puts the button in its finished, non-clickable
                // state.
                showUpgradeComplete();
                break;
            case 113:
                upgradeButton.setActiveColor(R.color.colorError);
                if (progress < 0 || progress > 100) {
                    break;
                }
                upgradeButton.setProgress(progress, false);
                upgradeButton.setClickable(false);
                upgradeButton.setProgressString(getString(R.string.upgrading_progress_text));
                break;
        }
        // Runs after every stage, including unrecognised ones, so the activity title bar stays
        // hidden while an upgrade reports progress.
        setActivityTitleBarVisible(false);
    }

    private void initViews(View view) {
        // The title depends on upgradeMode, so this step needs initData to have run.
        updateTitleBar();
        proxyUpgradeLayout = view.findViewById(R.id.proxy_upgrade_layout);
        mainVersionItem = view.findViewById(R.id.main_version_item);
        subVersionItem = view.findViewById(R.id.sub_version_item);
        proxyDeviceContainer = view.findViewById(R.id.proxy_device_container);
        proxySubDeviceContainer = view.findViewById(R.id.proxy_sub_device_container);
        newDeviceVersionItem = view.findViewById(R.id.new_device_version_item);
        newSubDeviceVersionItem = view.findViewById(R.id.new_sub_device_version_item);

        normalUpgradeLayout = view.findViewById(R.id.normal_upgrade_layout);
        normalVersionContainer = view.findViewById(R.id.normal_version_container);
        versionText = view.findViewById(R.id.version_text);
        newVersionText = view.findViewById(R.id.new_version_text);
        scrollView = view.findViewById(R.id.scroll_view);
        releaseLogText = view.findViewById(R.id.release_log_text);
        expandButton = view.findViewById(R.id.expand_button);
        expandButton.setOnClickListener(this);
        upgradeButton = view.findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(this);
        progressLayout = view.findViewById(R.id.progress_layout);
        statusText = view.findViewById(R.id.status_text);
        // Must follow the findViewById calls because it touches the proxy version items.
        updateLayoutVisibility();
        if (upgradeMode == MODE_REPEATER) {
            refreshRepeaterVersion();
            updateRepeaterUpgradeInfo();
        } else {
            refreshDeviceVersion();
            refreshChannelVersion();
        }
        // In repeater mode the state follows the repeater flag, otherwise the device or channel
        // result from needsUpgrade.
        setUpgradeButtonState(upgradeMode == MODE_REPEATER ? deviceForSetting.batteryDoorbellWeakRepeaterNeedUpgrade() : needsUpgrade());
    }

    /**
     * Reloads deviceForSetting from the activity, then shows the weak repeater's current firmware
     * version.
     */
    private void refreshRepeaterVersion() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        String version = deviceForSetting.getBatteryDoorbellWeakRepeaterFirmwareVersion();
        setFirmwareVersionText(version);
    }

    /**
     * Fills the repeater's new version and release log from freshly loaded device data, clears the
     * status text and sets the button label from the repeater upgrade flag.
     */
    private void updateRepeaterUpgradeInfo() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        boolean hasUpgrade = deviceForSetting.batteryDoorbellWeakRepeaterNeedUpgrade();
        String newVersion = deviceForSetting.getbatteryDoorbellWeakRepeaterNewFirmwareVersion();
        setNewVersionText(newVersion);
        showReleaseLog(deviceForSetting.getbatteryDoorbellWeakRepeaterReleaseLog(), hasUpgrade);
        statusText.setText("");
        setUpgradeButtonState(hasUpgrade);
    }

    /**
     * Resets the button to a full, clickable bar in colorSuccess. Only the label varies:
     * upgrade_text when an upgrade exists, otherwise upgrade_to_date_text. The button stays
     * clickable in both cases.
     */
    private void setUpgradeButtonState(boolean hasUpgrade) {
        upgradeButton.setProgress(100.0f, true);
        upgradeButton.setVisibility(View.VISIBLE);
        upgradeButton.setClickable(true);
        upgradeButton.setText(hasUpgrade ? R.string.upgrade_text : R.string.upgrade_to_date_text);
        upgradeButton.setActiveColor(R.color.colorSuccess);
    }


    /**
     * For proxy devices, the text before the first slash goes to the main item and the rest goes
     * to the sub item. For example, "1.2.0/3.4.1" gives "1.2.0" and "3.4.1", and "a/b/c" gives "a"
     * and "b/c". With no slash, the sub item is emptied.
     */
    private void setFirmwareVersionText(String version) {
        if (deviceForSetting.isSupportProxyUpgrade()) {
            // Proxy devices report "device/sub-device" versions in one string
            if (version.contains("/")) {
                mainVersionItem.updateSubTitleTv(version.substring(0, version.indexOf("/")));
                subVersionItem.updateSubTitleTv(version.substring(version.indexOf("/") + 1));
            } else {
                mainVersionItem.updateSubTitleTv(version);
                subVersionItem.updateSubTitleTv("");
            }
        } else {
            versionText.setText(version);
        }
    }

    /**
     * Prefers the software version from SettingManagerContext's basic info, decoded with
     * decodeToUTF8. It falls back to the device firmware version only when the decoded value is
     * empty and channelId is -1, so a channel keeps an empty result.
     */
    private void refreshDeviceVersion() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        BasicInfoDetail detail = SettingManagerContext.INSTANCE.getBasicInfoDetail();
        String version = StringExtensionUtilsKt.decodeToUTF8(detail != null ? detail.getSoftwareVersion() : "");
        if (version.isEmpty() && channelId == -1) {
            version = deviceForSetting.getFirmwareVersion();
        }
        setFirmwareVersionText(version);
    }

    /**
     * Three cases: the whole device (channelId -1) uses the device fields; a known channel uses
     * that channel's fields; an unknown channel clears the new version, hides the release log and
     * leaves the button in its no-upgrade state.
     */
    private void refreshChannelVersion() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        ChannelForSetting devForChannelSetting = deviceForSetting.getChannelBeanByID(channelId);
        boolean hasNewVersion = false;
        if (channelId == -1) {
            hasNewVersion = deviceForSetting.needUpgrade();
            setNewVersionText(deviceForSetting.getDeviceNewVersion());
            showReleaseLog(deviceForSetting.getReleaseLog(), hasNewVersion);
        } else if (devForChannelSetting != null) {
            hasNewVersion = devForChannelSetting.needUpgrade();
            setNewVersionText(devForChannelSetting.getNewVersion());
            showReleaseLog(devForChannelSetting.getReleaseLog(), hasNewVersion);
        } else {
            setNewVersionText("");
            scrollView.setVisibility(View.GONE);
        }
        statusText.setText("");
        setUpgradeButtonState(hasNewVersion);
    }

    /**
     * For proxy devices, the containers appear only when needsUpgrade is true, and each
     * new-version item also needs its own flag. onUpgradeButtonClicked later reads these
     * visibilities to decide whether to confirm first.
     */
    private void setNewVersionText(String version) {
        if (deviceForSetting.isSupportProxyUpgrade()) {
            newDeviceVersionItem.updateSubTitleTv(version);
            newSubDeviceVersionItem.updateSubTitleTv(deviceForSetting.getSubDeviceNewVersion());
            TPViewUtils.setVisibility(needsUpgrade() ? View.VISIBLE : View.GONE, proxyDeviceContainer, proxySubDeviceContainer);
            TPViewUtils.setVisibility(deviceForSetting.needUpgradeDevice() ? View.VISIBLE : View.GONE, newDeviceVersionItem);
            TPViewUtils.setVisibility(deviceForSetting.needUpgradeSubDevice() ? View.VISIBLE : View.GONE, newSubDeviceVersionItem);
        } else {
            newVersionText.setText(version);
            TPViewUtils.setVisibility(needsUpgrade() ? View.VISIBLE : View.GONE, normalVersionContainer);
        }
    }

    /**
     * Text and visibility are set here, but the five-line cap waits for layout through post.
     */
    private void showReleaseLog(String relLog, boolean hasNewVer) {
        releaseLogText.setText(relLog);
        // The release log is shown only when a new version exists.
        scrollView.setVisibility(hasNewVer ? View.VISIBLE : View.GONE);
        releaseLogText.setVisibility(View.VISIBLE);
        // Lift any earlier cap so that getLineCount in the posted task counts every line.
        releaseLogText.setMaxLines(Integer.MAX_VALUE);
        // Collapse long release logs to five lines once the text has been laid out
        releaseLogText.post(new Runnable() {
            @Override
            public void run() {
                // For example, an eight-line log is cut to five lines and the expand button
                // appears with expand_text, which onClick compares against; a four-line log hides
                // the button.
                if (releaseLogText.getLineCount() > 5) {
                    releaseLogText.setMaxLines(5);
                    expandButton.setVisibility(View.VISIBLE);
                    expandButton.setText(getString(R.string.expand_text));
                    expandButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorLink));
                } else {
                    expandButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the proxy layout or the normal layout, never both, and hides the arrow icons on all
     * four proxy items.
     */
    private void updateLayoutVisibility() {
        if (deviceForSetting.isSupportProxyUpgrade()) {
            TPViewUtils.setVisibility(View.VISIBLE, proxyUpgradeLayout);
            TPViewUtils.setVisibility(View.GONE, normalUpgradeLayout);
            mainVersionItem.setRightNextIvVisible(false);
            subVersionItem.setRightNextIvVisible(false);
            newDeviceVersionItem.setRightNextIvVisible(false);
            newSubDeviceVersionItem.setRightNextIvVisible(false);
        } else {
            TPViewUtils.setVisibility(View.GONE, proxyUpgradeLayout);
            TPViewUtils.setVisibility(View.VISIBLE, normalUpgradeLayout);
        }
    }

    /**
     * Answers for the whole device when channelId is -1, and for the chosen channel otherwise. A
     * channel missing from the device counts as no upgrade.
     */
    private boolean needsUpgrade() {
        if (channelId == -1) {
            return deviceForSetting.needUpgrade();
        }
        ChannelForSetting devForChannelSetting = deviceForSetting.getChannelBeanByID(channelId);
        if (devForChannelSetting == null) {
            return false;
        }
        return devForChannelSetting.needUpgrade();
    }

    @Override
    public void refreshData() {
        requestUpgradeStatus(false);
    }

    @Override
    public void onLoading() {
        showLoading("");
    }

    /**
     * After the completion animation is scheduled, the title bar hidden during progress is shown
     * again.
     */
    @Override
    public void onSuccess() {
        playCompletionAnimation();
        setActivityTitleBarVisible(true);
    }

    @Override
    public void onError(int resId) {
        // The fragment loading is dismissed before any message. -40112 opens battery tips without
        // touching the button. -112, -111 and -110 use fixed strings, -20571 may offer a wake-up,
        // and every other code uses the network error text.
        dismissLoading();
        switch (resId) {
            case -40112:
                showBatteryThresholdTips();
                break;
            case -112:
                showErrorMessage(getString(R.string.latest_version_exists_text));
                break;
            case -111:
                showErrorMessage(getString(R.string.download_firmware_failed));
                break;
            case -110:
                showErrorMessage(getString(R.string.no_internet_connection));
                break;
            default:
                if (resId == -20571) {
                    handleErrorCode(resId);
                } else {
                    showErrorMessage(TPNetworkContext.INSTANCE.getErrorMessage(resId));
                }
        }
        // Restores the title bar that onProgress and onFinish hid.
        setActivityTitleBarVisible(true);
    }

    /**
     * isWakeUpSupported decides, from the code and the device subtype, whether a wake-up dialog
     * replaces the plain toast; with no device only the toast is shown.
     */
    private void handleErrorCode(int errorCode) {
        // Depending on the device type the error may offer to wake the device up
        if (deviceForSetting != null) {
            boolean isWkArg = UtilsKt.isWakeUpSupported(errorCode, deviceForSetting.getSubType());
            showErrorAndRetryOption(TPNetworkContext.INSTANCE.getErrorMessage(errorCode), isWkArg);
        } else {
            showErrorMessage(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    /**
     * Final state for stage 112: the bar is completed and reset to 0, the label shows
     * upgrade_complete_text, and the button is disabled.
     */
    private void showUpgradeComplete() {
        upgradeButton.progressComplete();
        upgradeButton.setProgress(0.0f, true);
        upgradeButton.setText(getString(R.string.upgrade_complete_text));
        upgradeButton.setClickable(false);
    }

    private void showErrorMessage(String message) {
        showErrorAndRetryOption(message, false);
    }

    /**
     * Puts the button back into a clickable, red-coloured upgrade state. The wake-up dialog's
     * first action retries devReqUpgrade and its third starts the device-add flow; without a
     * wake-up, a toast shows the message.
     */
    private void showErrorAndRetryOption(String message, boolean isWkrArg) {
        upgradeButton.setActiveColor(R.color.colorError);
        upgradeButton.progressComplete();
        upgradeButton.setText(getString(R.string.upgrade_text));
        upgradeButton.setClickable(true);
        if (isWkrArg) {
            UtilsKt.showWakeUpDialog(getParentFragmentManager(), TAG, deviceForSetting, () -> {
                retryUpgradeRequest();
                return Unit.INSTANCE;
            }, null, () -> {
                launchDeviceAddRequest();
                return Unit.INSTANCE;
            });
        } else {
            showToast(message);
        }

    }

    /**
     * Timeline: the bar animates to 100 over 1000 ms, the progress layout appears at 1000 ms, and
     * at 2000 ms it hides and the version views refresh. finishWithResult is called right away,
     * before either delayed step runs.
     */
    private void playCompletionAnimation() {
        upgradeButton.animateProgress(100, 1000);
        upgradeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                upgradeButton.progressComplete();
                upgradeButton.setText("");
                progressLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
        upgradeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                if (upgradeMode == MODE_REPEATER) {
                    refreshRepeaterVersion();
                    updateRepeaterUpgradeInfo();
                } else {
                    refreshDeviceVersion();
                    refreshChannelVersion();
                }
            }
        }, 2000);
        settingActivity.finishWithResult(null);
    }

    private void launchDeviceAddRequest() {
        // Starts device adding for this fragment with the current list type and device ID.
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddForFragment(this, listType, deviceForSetting.getDeviceID());
    }

    private void confirmUpgrade() {
        showUpgradeConfirmDialog();
    }

    /**
     * Clears the bar before the check so that the check's loading and result begin from an empty
     * button.
     */
    private void startUpgrade() {
        upgradeButton.setProgress(0.0f, true);
        requestCheckFirmwareUpgrade();
    }

    /**
     * When no new-version container is visible, the click runs a fresh firmware check; otherwise
     * the user confirms in a dialog that starts devReqUpgrade.
     */
    private void onUpgradeButtonClicked() {
        if (normalVersionContainer.getVisibility() == View.GONE &&
                proxySubDeviceContainer.getVisibility() == View.GONE) {
            startUpgrade();
        } else {
            confirmUpgrade();
        }
    }

    /**
     * Checks by cloud device ID and always passes false as the repeater flag. Error 5 and any
     * negative error count as failure and reset the button to the no-upgrade label. A negative
     * error with a device goes through wakeUpDeviceOrToastFragment, whose retry action calls this
     * method again.
     */
    private void requestCheckFirmwareUpgrade() {
        deviceSettingApi.checkFirmwareUpgrade(deviceForSetting.getCloudDeviceID(), listType, channelId, false,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() < 0 || response.getError() == 5) {
                            setUpgradeButtonState(false);
                            // Code 5 is the only non-negative failure, and it gets the fixed
                            // check_firmware_failed_text toast.
                            if (response.getError() >= 0) {
                                showToast(getString(R.string.check_firmware_failed_text));
                            } else if (deviceForSetting == null) {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                            } else {
                                UtilsKt.wakeUpDeviceOrToastFragment(
                                        SettingFirmwareUpgradeFragment.this,
                                        response.getError(), deviceForSetting,
                                        getParentFragmentManager(),
                                        TAG, () -> {
                                            requestCheckFirmwareUpgrade();
                                            return Unit.INSTANCE;
                                        }, null,
                                        () -> {
                                            launchDeviceAddRequest();
                                            return Unit.INSTANCE;
                                        });
                            }

                        } else {
                            // On success the device data is updated before needsUpgrade is read,
                            // so the result reflects the check.
                            updateDeviceForSetting();
                            handleUpgradeResult(needsUpgrade());
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading(getString(R.string.loading_check_text));
                    }
                }, checkUpgradeReqTag);
    }

    /**
     * Refreshes the view set that fits upgradeMode, then shows upgrade_failed_text when hasNewVer
     * is false.
     */
    private void handleUpgradeResult(boolean hasNewVer) {
        dismissLoading();
        if (upgradeMode == MODE_REPEATER) {
            refreshRepeaterVersion();
            updateRepeaterUpgradeInfo();
        } else {
            refreshDeviceVersion();
            refreshChannelVersion();
        }
        if (!hasNewVer) {
            showToast(getString(R.string.upgrade_failed_text));
        }
    }

    /**
     * Sends the same request as the confirm dialog's upgrade button, with the same tag and
     * repeater flag.
     */
    private void retryUpgradeRequest() {
        deviceSettingApi.devReqUpgrade(deviceForSetting.getDeviceID(),
                listType, channelId, upgradeReqTag, upgradeMode == MODE_REPEATER);
    }

    private void showTipsDialog(String msg) {
        // One-button dialog whose only button (id 2) closes it.
        TipsDialog.newInstance(
                        msg,
                        "",
                        false,
                        false)
                .addButton(2, getString(R.string.confirm_text))
                .setOnClickListener((which, dialog) -> {
                    if (which == 2) {
                        dialog.dismiss();
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    private void showUpgradeConfirmDialog() {
        String msg;
        // Solar controllers get their own message; other devices get a formatted message with the
        // device type name.
        if (deviceForSetting.isSolarController()) {
            msg = getString(R.string.solar_controller_message);
        } else {
            msg = getString(R.string.device_type_format, getDeviceTypeName());
        }
        // Subtype 6 on the whole device (channelId -1) appends sub_type_6_suffix. Button 1 is
        // cancel and button 2 starts the upgrade; either button dismisses the dialog.
        TipsDialog tipsDialog = TipsDialog.newInstance(
                        deviceForSetting.getSubType() == 6 && channelId == -1 ?
                                msg + getString(R.string.sub_type_6_suffix) : msg,
                        "",
                        false,
                        false)
                .addButton(1, getString(R.string.cancel_text))
                .addButton(2, getString(R.string.upgrade_now_text));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialogFragment) {
                        if (which == 2) {
                            deviceSettingApi.devReqUpgrade(deviceForSetting.getDeviceID(), listType, channelId, upgradeReqTag, upgradeMode == MODE_REPEATER);
                        }
                        dialogFragment.dismiss();
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    private void showBatteryThresholdTips() {
        // Without battery capability data no tips are shown at all.
        BatteryCapabilityBean batteryCapabilityBean = SettingManagerContext.INSTANCE.getBatteryCapability(deviceForSetting.getCloudDeviceID(), listType, channelId);
        if (batteryCapabilityBean == null) {
            return;
        }
        // Battery doorbells pick the charge-unsupported text, the unset-threshold text (threshold
        // 0), or the threshold percent.
        if (deviceForSetting.isBatteryDoorbell()) {
            String content;
            if (deviceForSetting.isSupportBatteryCapability() && !batteryCapabilityBean.isSupportCharge()) {
                content = getString(R.string.battery_charge_unsupported);
            } else if (batteryCapabilityBean.getUpgradeBatteryThresholdPercent() == 0) {
                content = getString(R.string.battery_threshold_unset);
            } else {
                content = getString(R.string.battery_threshold_format, batteryCapabilityBean.getUpgradeBatteryThresholdPercent());
            }
            showTipsDialog(content);
        } else if (deviceForSetting.isSupportLowPower()) {
            showLoading("");
            // Other low-power devices fetch battery info first, and the tips dialog opens in the
            // callback after the loading is dismissed.
            DoorbellSettingManager.INSTANCE.fetchBatteryInfoIfValid(getMainScope(), deviceForSetting.getDevID(), deviceForSetting.getChannelID(), listType,
                    new Function4<Integer, String, String, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Integer integer, String s, String s2, Boolean aBoolean) {
                            dismissLoading();

                            String tips = getString(R.string.unknown_battery_status);
                            // Only a result code of 0 replaces the unknown-status text.
                            if (integer == 0) {
                                BatteryInfoBean batteryInfoBean = SettingManagerContext.INSTANCE.getBatteryInfo();
                                int threshold = batteryCapabilityBean.getUpgradeBatteryThresholdPercent();
                                // minPowerCell rounds threshold / powerPerCell up, and is 0 when
                                // powerPerCell is 0. For example, threshold 30 with powerPerCell
                                // 20 gives ceil(1.5) = 2.
                                int minPowerCell = batteryCapabilityBean.getPowerPerCell() != 0 ? (int) Math.ceil((float) threshold / batteryCapabilityBean.getPowerPerCell()) : 0;
                                if (batteryInfoBean != null && batteryInfoBean.isSolarBattery()) {
                                    if (threshold == 0) {
                                        tips = getString(R.string.solar_threshold_unset);
                                    } else if (batteryCapabilityBean.getPowerPerCell() != 0) {
                                        tips = getString(R.string.solar_cells_format, minPowerCell);
                                    } else {
                                        tips = getString(R.string.solar_threshold_format, threshold);
                                    }
                                } else {
                                    // A non-solar battery with threshold 0 keeps the
                                    // unknown-status text.
                                    if (threshold != 0) {
                                        if (batteryCapabilityBean.getPowerPerCell() != 0) {
                                            tips = getString(R.string.battery_cells_format, minPowerCell);
                                        } else {
                                            tips = getString(R.string.battery_threshold_only_format, threshold);
                                        }
                                    }
                                }

                            }

                            showTipsDialog(tips);
                            return Unit.INSTANCE;
                        }
                    });
        } else if (deviceForSetting.isDoorbellMate()) {
            showTipsDialog(getString(R.string.unknown_battery_status));
        }
    }

    /**
     * For an NVR channel, the subtype of the device bound to that channel is used; a missing
     * channel leaves -1, which maps to the default name. Subtypes 3 and 6 share one name.
     */
    private String getDeviceTypeName() {
        int subType = -1;
        if (deviceForSetting.isNVR()) {
            if (channelId != -1) {
                ChannelForSetting channelSetting = deviceForSetting.getChannelBeanByID(channelId);
                if (channelSetting != null) {
                    subType = channelSetting.getChannelBindedDevSubType();
                }
            } else {
                subType = deviceForSetting.getSubType();
            }
        } else {
            subType = deviceForSetting.getSubType();
        }
        int resId;
        switch (subType) {
            case 3:
            case 6:
                resId = R.string.device_type_name_3_or_6;
                break;
            case 1:
                resId = R.string.device_type_name_1;
                break;
            case 4:
                resId = R.string.device_type_name_4;
                break;
            case 5:
                resId = R.string.device_type_name_5;
                break;
            default:
                resId = R.string.device_type_name_default;
        }
        return getString(resId);
    }


    /**
     * Sets the bar by hand, disables the button, and writes the same device message the confirm
     * dialog uses into the status text.
     */
    private void setProgressValue(int progress) {
        upgradeButton.setProgressManually(progress);
        upgradeButton.setText(getString(R.string.upgrading_text));
        upgradeButton.setClickable(false);
        String deviceName = getString(R.string.device_type_format, getDeviceTypeName());
        String statusStr = deviceForSetting.getSubType() == 6 && channelId == -1 ?
                deviceName + getString(R.string.sub_type_6_suffix) : deviceName;
        statusText.setText(deviceForSetting.isSolarController() ? getString(R.string.solar_controller_message) : statusStr);
    }

    private void updateTitleBar() {
        if (upgradeMode == MODE_DEVICE) {
            titleBar.updateCenterText(getString(R.string.title_mode_one));
        } else if (upgradeMode == MODE_REPEATER) {
            titleBar.updateCenterText(getString(R.string.title_mode_two));
        } else {
            titleBar.updateCenterText(getString(R.string.title_default));
        }
        // The back icon uses this fragment as its click listener, so its taps arrive in onClick.
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_bg_ico, this);
    }


    @Override
    public void onFinish() {
        dismissLoading();
        upgradeButton.setClickable(false);
        setProgressValue(0);
        setActivityTitleBarVisible(false);
    }

    private void onUpgradeRefreshed() {
        // Both loadings are dismissed because the query may have shown either one, depending on
        // isReq.
        dismissLoading();
        setActivityLoading(false);
        if (upgradeMode == MODE_REPEATER) {
            refreshRepeaterVersion();
            updateRepeaterUpgradeInfo();
        } else {
            refreshDeviceVersion();
            refreshChannelVersion();
        }
    }


    @Override
    public SettingFirmwareUpgradeBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching to the container, leaving attachment to the fragment
        // framework.
        return SettingFirmwareUpgradeBinding.inflate(inflater, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels and clears the status query, then hands this fragment to checkUpgrade for the
        // same device and channel.
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel(null);
            pendingRequest = null;
        }
        deviceSettingApi.checkUpgrade(deviceForSetting.getDeviceID(), channelId, this);
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked before it is handled.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.expand_button) {
            // The expand button's current text decides the action, so its labels must match
            // expand_text and collapse_text exactly.
            if (expandButton.getText().equals(getString(R.string.expand_text))) {
                expandReleaseLog();
            } else if (expandButton.getText().equals(getString(R.string.collapse_text))) {
                collapseReleaseLog();
            }
        } else if (id == R.id.upgrade_button) {
            onUpgradeButtonClicked();
        } else if (id == R.id.back_button) {
            // Back closes the host activity directly.
            settingActivity.finish();
        }
    }

    /**
     * Lifts the line cap and switches the label so that the next tap collapses the log.
     */
    private void expandReleaseLog() {
        expandButton.setText(getString(R.string.collapse_text));
        releaseLogText.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Returns to the five-line cap that showReleaseLog applies to long logs.
     */
    private void collapseReleaseLog() {
        expandButton.setText(getString(R.string.expand_text));
        releaseLogText.setMaxLines(5);
    }
}
