/*
 * Shows the status of one storage unit of a device and lets the user format it or switch loop
 * recording. Device type 0 uses the sdcard resources; type 1 uses the hard-disk resources and an
 * index taken from the fragment arguments. onCreateView reads the cached storage info from the
 * application context, fills the views through refreshStorageStatus and then registers an event
 * handler. Format, info-refresh and loop changes are sent as asynchronous requests; the returned
 * ids are kept in fields and matched against incoming events in handleAppEvent. Each successful
 * reply reloads the cached info and redraws the status, capacity, usage bar and loop views.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.FormatSDCardProgressDialog;
import com.jaltatia.uifoundation.button.ProgressButton;

import java.util.ArrayList;
import java.util.Locale;

public class SettingStorageCardInfoFragment extends BaseModifyDeviceSettingInfoFragment implements OnClickListener {

    /**
     * One decimal place for every size string built by formatStorageSize.
     */
    private static final String DECIMAL_FORMAT = "%.1f";

    /**
     * Subtracted before one-decimal rounding, so most sizes round down: 1.28 becomes 1.23 and
     * prints as 1.2 rather than 1.3.
     */
    private static final double SIZE_ROUNDING_OFFSET = 0.05;

    private ImageView storageTypeIv;
    private TextView statusOnShowTv;
    private TextView statusHintTv;
    private TextView longestRecordableTimeTv;
    private TextView capacityTv;

    private TextView recordableTimeTv;
    private TextView recordedTimeTv;
    private TextView startRecordTimeTv;
    private ImageView loopRecordModeBgIv;
    private ProgressButton progressBar;

    /**
     * Local copy of the device's loop setting. It is loaded from storageInfo when the status is
     * drawn, flipped as soon as a toggle request is accepted, and flipped back if the device's
     * reply reports failure.
     */
    private boolean loopRecordEnabled;

    /**
     * Percentage of total space in use, computed in updateUsageInfo and read by
     * updateLoopRecordView for the progress bar and its colour.
     */
    private float usedPercent;
    private TextView usedSizeDivideTotalSizeTv;
    /**
     * Holds "used/total", for example "3.0G/7.2G", shown as the progress-bar text; the local
     * variable in updateUsageInfo shadows it.
     */
    private String usedSizeText;

    private AnimationSwitch loopRecordSwitch;

    private IPCAppEvent.AppEventHandler appEventHandler;
    /**
     * Ids returned by the request calls; handleAppEvent routes each event by comparing event.id
     * with these three fields.
     */
    private int getInfoRequestId;
    private int setLoopRequestId;

    private DeviceStorageInfo storageInfo;

    private FormatSDCardProgressDialog formatProgressDialog;
    private int formatRequestId;
    /**
     * Set once a format result has been shown, so later events carrying the same format id are
     * ignored; reset in requestFormat for each new format.
     */
    private boolean formatHandled;

    private RelativeLayout loopRecordLayout;
    private LinearLayout propertyLayout;
    private RelativeLayout recordableTimeLayout;
    private RelativeLayout recordedTimeLayout;
    private RelativeLayout startRecordTimeLayout;
    private LinearLayout hardDiskInfoLayout;
    private LinearLayout sdcardInfoLayout;
    private TextView initiateBtn;

    /**
     * Position in the hard-disk list for type 1 devices; 0 otherwise. It is also passed to
     * devGetRecordableLength.
     */
    private int storageIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initView, because initView reads deviceBean and storageInfo,
        // which initData loads. The listener is registered afterwards, so the handler field is
        // already set.
        View rootView = inflater.inflate(R.layout.fragment_device_setting_sdcard, container, false);
        initData();
        initView(rootView);
        appContext.registerEventListener(appEventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no events reach this fragment's views
        // after they are destroyed.
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        titleBar = settingActivity.getTitleBar();

        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();

        // storageIndex is set before loadStorageInfo because loadStorageInfo uses it to pick the
        // hard-disk entry; the argument defaults to 0 when absent.
        if (deviceBean.getType() == 1) {
            storageIndex = getArguments().getInt("setting_device_setting_hard_disk_item_detail", 0);
        } else {
            storageIndex = 0; // sdCard
        }
        loadStorageInfo();

        // The handler is created here but only starts receiving events once onCreateView registers
        // it.
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
    }

    /**
     * Routes a device event by its request id. Format events may arrive several times: param0 of
     * 161 updates the progress dialog with param1 as a percentage, 162 is handled as success, and
     * 163 or any negative value is handled as failure. Info and loop replies report success with
     * param0 == 0 and otherwise carry an error code in param1.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (formatRequestId == event.id) {
            // Runs for every event of the format request, including progress updates.
            dismissLoading();
            Logger.debug(TAG, event.toString());
            if (event.param0 == 162) {
                handleFormatResult(true);
                // Result 1 is set on success so the calling activity sees that the storage
                // changed; the back button sets the same result.
                settingActivity.setResult(1);
            } else if (event.param0 == 161) {
                formatProgressDialog.updateProgress(getString(R.string.setting_format_sdcard_dialog_title_formatting), event.param1 + "%", event.param1);
            } else if (event.param0 == 163) {
                handleFormatResult(false);
            } else if (event.param0 < 0) {
                handleFormatResult(false);
            }
        } else if (getInfoRequestId == event.id) {
            if (event.param0 == 0) {
                refreshDeviceInfo();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (setLoopRequestId == event.id) {
            if (event.param0 == 0) {
                refreshStorageStatus();
            } else {
                // The switch was flipped optimistically in toggleLoopRecord, so a failed reply
                // restores both the flag and the switch animation.
                loopRecordEnabled = !loopRecordEnabled;
                loopRecordSwitch.animateSwitch(loopRecordEnabled);
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initView(View rootView) {
        TextView statusTitleTV = (TextView) rootView.findViewById(R.id.sdcard_status_title_tv);
        // Titles, icon and capacity label are chosen by device type: type 0 gets the sdcard
        // resources, every other type the hard-disk ones.
        statusTitleTV.setText(deviceBean.getType() == 0 ? getString(R.string.setting_micro_sdcard_status_title) : getString(R.string.setting_hard_disk_status_title));

        storageTypeIv = (ImageView) rootView.findViewById(R.id.storage_card_type_iv);
        storageTypeIv.setImageResource((deviceBean.getType() == 0) ? R.drawable.device_setting_sdcard : R.drawable.device_setting_hard_disk);
        initiateBtn = (TextView) rootView.findViewById(R.id.initiate_btn);
        initiateBtn.setOnClickListener(this);

        statusOnShowTv = (TextView) rootView.findViewById(R.id.sdcard_status_on_show_tv);

        TextView capacityTitleTV = (TextView) rootView.findViewById(R.id.setting_hard_disk_capacity_title_tv);
        capacityTitleTV.setText((deviceBean.getType() == 0) ? getString(R.string.setting_sdcard_capacity) : getString(R.string.setting_hard_disk_capacity));

        statusHintTv = (TextView) rootView.findViewById(R.id.sdcard_status_hint_tv);
        longestRecordableTimeTv = (TextView) rootView.findViewById(R.id.longest_recordable_time_tv);
        capacityTv = (TextView) rootView.findViewById(R.id.setting_hard_disk_capacity_tv);
        // The longest recordable time line is hidden for type 1 devices, even though
        // setStatusViews still fills its text.
        if (deviceBean.getType() == 1) {
            longestRecordableTimeTv.setVisibility(View.GONE);
        }

        recordableTimeLayout = (RelativeLayout) rootView.findViewById(R.id.recordable_time_relativeLayout);
        recordedTimeLayout = (RelativeLayout) rootView.findViewById(R.id.recorded_time_relativeLayout);
        startRecordTimeLayout = (RelativeLayout) rootView.findViewById(R.id.start_record_time_relativeLayout);
        recordableTimeTv = (TextView) rootView.findViewById(R.id.sdcard_recordable_time_tv);
        recordedTimeTv = (TextView) rootView.findViewById(R.id.sdcard_recorded_time_tv);
        startRecordTimeTv = (TextView) rootView.findViewById(R.id.sdcard_start_record_time_tv);

        hardDiskInfoLayout = (LinearLayout) rootView.findViewById(R.id.hard_disk_info_show_linearLayout);
        sdcardInfoLayout = (LinearLayout) rootView.findViewById(R.id.sdcard_info_show_linearLayout);
        // The sdcard info block is shown only for type 0 devices whose info supports hard-disk
        // management; a missing info or any other case shows the hard-disk block.
        if (storageInfo != null && storageInfo.isSupportHardDiskManager() && deviceBean.getType() == 0) {
            hardDiskInfoLayout.setVisibility(View.GONE);
            sdcardInfoLayout.setVisibility(View.VISIBLE);
        } else {
            hardDiskInfoLayout.setVisibility(View.VISIBLE);
            sdcardInfoLayout.setVisibility(View.GONE);
        }

        propertyLayout = (LinearLayout) rootView.findViewById(R.id.sdcard_property_linearLayout);
        loopRecordLayout = (RelativeLayout) rootView.findViewById(R.id.sdcard_loop_record_relativeLayout);
        progressBar = (ProgressButton) rootView.findViewById(R.id.setting_storage_condition_progress_bar);
        loopRecordModeBgIv = (ImageView) rootView.findViewById(R.id.loop_record_mode_bg_iv);
        usedSizeDivideTotalSizeTv = (TextView) rootView.findViewById(R.id.used_size_divide_total_size_tv);
        loopRecordSwitch = (AnimationSwitch) rootView.findViewById(R.id.setting_sdcard_loop_record_switch);
        loopRecordSwitch.setOnClickListener(this);
        // The status is drawn before the title bar is set up, using the views found above; all of
        // them must be assigned by this point.
        refreshStorageStatus();
        setupTitleBar();
    }

    /**
     * Reads the already-cached storage list from the application context without sending a
     * request. An empty or null list leaves storageInfo null. For types other than 0 and 1 the
     * previous value is kept.
     */
    private void loadStorageInfo() {
        if (deviceBean.getType() == 1) {
            ArrayList<DeviceStorageInfo> harddiskInfos = appContext.devGetHarddiskInfos(deviceBean.getDeviceID(), channelId);
            storageInfo = (harddiskInfos == null || harddiskInfos.isEmpty()) ? null : harddiskInfos.get(storageIndex);
        } else if (deviceBean.getType() == 0) {
            ArrayList<DeviceStorageInfo> sdInfo = appContext.devGetSDInfos(deviceBean.getDeviceID(), channelId);
            storageInfo = (sdInfo == null || sdInfo.isEmpty()) ? null : sdInfo.get(0);
        }
    }

    /**
     * Redraws everything from freshly loaded storage info. First a status switch fills the status
     * text, hint, capacity and recordable time. Then checkStorageAbnormal may override that for
     * non-NVR devices. Then the usage and loop views are updated. Finally a full-card override is
     * applied. The order matters, because each later step overwrites texts set by the earlier
     * ones.
     */
    private void refreshStorageStatus() {
        loadStorageInfo();

        // a missing storage info is shown as abnormal (6)
        int storageStatus = (storageInfo == null) ? 6 : storageInfo.getStatus();
        switch (storageStatus) {
            case 0:
            case 5:
            case 8:
                setStatusViews(storageStatus, deviceBean.getType() == 0 ? getString(R.string.setting_micro_sdcard_status_none) : getString(R.string.setting_hard_disk_status_none), "", R.color.black_54, getString(R.string.sdcard_abnormal_capacity), getString(R.string.setting_char));
                break;
            case 2:
            case 4:
            case 10:
                // The total is divided in whole GiB with integer division, so 7,800,000,000 bytes
                // gives 7 and a type 0 card counts as too small (below 8). Hard disks never take
                // this branch.
                if (storageInfo.getTotalSpace() / (1024 * 1024 * 1024) < 8 && deviceBean.getType() == 0) {
                    setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_not_enough), getString(R.string.sdcard_not_enough_hint), R.color.setting_sdcard_not_enough_hint_color, formatStorageSize(storageInfo.getTotalSpace()), appContext.devGetRecordableLength(deviceBean.getDeviceID(), storageIndex, channelId));
                } else {
                    setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_normal), "", R.color.black_54, formatStorageSize(storageInfo.getTotalSpace()), appContext.devGetRecordableLength(deviceBean.getDeviceID(), storageIndex, channelId));
                }
                break;
            case 3:
                setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_not_enough), deviceBean.getType() == 0 ? getString(R.string.sdcard_not_enough_hint) : getString(R.string.hard_disk_not_enough_hint), R.color.setting_sdcard_not_enough_hint_color, formatStorageSize(storageInfo.getTotalSpace()), appContext.devGetRecordableLength(deviceBean.getDeviceID(), storageIndex, channelId));
                break;
            case 6:
                setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_abnormal), deviceBean.getType() == 0 ? getString(R.string.sdcard_abnormal_hint) : getString(R.string.hard_disk_abnormal_hint), R.color.black_54, getString(R.string.sdcard_abnormal_capacity), getString(R.string.setting_char));
                break;
            case 7:
                // The extra hint is shown only for non-type-0 devices with loop recording off.
                // loopRecordEnabled still holds the value from the previous draw here, because it
                // is refreshed further down.
                setStatusViews(storageStatus, deviceBean.getType() == 0 ? getString(R.string.setting_storage_card_status_full) : getString(R.string.setting_storage_card_status_full), (deviceBean.getType() != 0 && !loopRecordEnabled) ? getString(R.string.setting_hard_disk_status_full_hint) : "", R.color.black_54, formatStorageSize(storageInfo.getTotalSpace()), appContext.devGetRecordableLength(deviceBean.getDeviceID(), storageIndex, channelId));
                break;
            case 1:
                setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_unformatted), deviceBean.getType() == 0 ? getString(R.string.sdcard_unformatted_hint) : getString(R.string.hard_disk_unformatted_hint), R.color.black_54, getString(R.string.sdcard_abnormal_capacity), getString(R.string.setting_char));
                break;
            case 9:
                setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_data_error), deviceBean.getType() == 0 ? getString(R.string.sdcard_data_error_hint) : getString(R.string.hard_disk_data_error_hint), R.color.black_54, getString(R.string.sdcard_abnormal_capacity), getString(R.string.setting_char));
                break;
            default:
                setStatusViews(storageStatus, getString(R.string.setting_micro_sdcard_status_abnormal), deviceBean.getType() == 0 ? getString(R.string.sdcard_abnormal_hint) : getString(R.string.hard_disk_abnormal_hint), R.color.black_54, getString(R.string.sdcard_abnormal_capacity), getString(R.string.setting_char));
                break;
        }
        // NVR devices skip this check. When it reports a problem, the bar is reset to "—/—", the
        // property and loop views are hidden, and the usage update is skipped.
        if (!deviceBean.isNVR() && checkStorageAbnormal(storageInfo)) {
            progressBar.updateProgress(0, true);
            progressBar.setText("—/—");
            ViewUtils.setViewVisibility(View.GONE, propertyLayout, loopRecordLayout, loopRecordModeBgIv);
            return;
        }
        // Statuses 2, 3, 4, 7 and 10 dereference storageInfo in the switch above, so only statuses
        // 0, 1, 5, 6, 8 and 9 reach this point safely when it is null, and a null info always
        // yields 6.
        if (storageInfo == null) {
            return;
        }
        // Loop state and usage come from storageInfo only for non-type-1 devices that support
        // hard-disk management. For a type 1 device with loop off, the almost-full flag only
        // produces a toast.
        if (storageInfo.isSupportHardDiskManager() && deviceBean.getType() != 1) {
            String recordableTime = appContext.devGetRecordableLength(deviceBean.getDeviceID(), storageIndex, channelId);
            loopRecordEnabled = storageInfo.isLoop();
            loopRecordSwitch.setCheckedDelayed(loopRecordEnabled);
            updateUsageInfo(storageStatus, storageInfo.getRecordStartTime(), storageInfo.getRecordDurationTime(), recordableTime);
        } else if (deviceBean.getType() == 1 && !storageInfo.isLoop() && storageInfo.isAlmostFull()) {
            showToast(getString(R.string.setting_hard_disk_almost_full_hint));
        }
        // For a usable status with loop recording off and no free space, the status and hint are
        // replaced with the full texts. This includes status 4, which updateUsageInfo does not
        // treat as usable.
        if (storageInfo.isSupportHardDiskManager() && (storageStatus == 2 || storageStatus == 10 || storageStatus == 4 || storageStatus == 3 || storageStatus == 7)) {
            if (!storageInfo.isLoop() && storageInfo.getFreeSpace() == 0) {
                if (deviceBean.getType() == 0) {
                    statusOnShowTv.setText(getString(R.string.setting_storage_card_status_full));
                    statusHintTv.setText(getString(R.string.setting_micro_sdcard_status_full_hint));
                } else {
                    statusOnShowTv.setText(getString(R.string.setting_storage_card_status_full));
                    statusHintTv.setText(getString(R.string.setting_hard_disk_status_full_hint));
                }
            }
        }

    }

    /**
     * Writes one status row in a single call. The capacity is greyed for statuses 0, 1, 5 and 6
     * and black otherwise. The recordable time is appended to the fixed label string.
     */
    private void setStatusViews(int storageStatus, String statusOnShow, String statusHint, int statusHintColor, String capacity, String recordableTime) {
        statusOnShowTv.setText(statusOnShow);
        statusHintTv.setText(statusHint);
        statusHintTv.setTextColor(getResources().getColor(statusHintColor));
        capacityTv.setText(capacity);
        capacityTv.setTextColor(
                (storageStatus == 6
                        || storageStatus == 1
                        || storageStatus == 5
                        || storageStatus == 0) ?
                        getResources().getColor(R.color.black_54) : getResources().getColor(R.color.black));
        longestRecordableTimeTv.setText(getString(R.string.setting_rest_longest_recordable_time).concat(recordableTime));
    }

    /**
     * Returns true only when it has rewritten the views as abnormal. Null, invalid or status-1
     * info returns false without touching anything. Write protection takes priority over
     * read-only, which takes priority over the detect status. A detect status other than 2, 3, 4,
     * 7 or 8 returns false before the status text is changed, although the hint may already have
     * been set.
     */
    private boolean checkStorageAbnormal(DeviceStorageInfo info) {
        boolean abnormal = false;
        if (info != null && !info.isStorageInvalid() && info.getStatus() != 1) {
            if (info.isWriteProtect()) {
                statusHintTv.setText(R.string.sdcard_write_protection);
            } else if (info.isReadOnly()) {
                statusHintTv.setText(R.string.sdcard_read_only);
            } else {
                switch (info.getDetectStatus()) {
                    case 2:
                        statusHintTv.setText(R.string.sdcard_dilatant);
                        break;
                    case 3:
                        statusHintTv.setText(R.string.sdcard_suspect_dilatant);
                        break;
                    case 4:
                        statusHintTv.setText(R.string.sdcard_low_speed);
                        break;
                    case 7:
                        statusHintTv.setText(R.string.sdcard_detect_status_broken);
                        break;
                    case 8:
                        statusHintTv.setText(R.string.sdcard_detect_status_abnormal);
                        break;
                    default:
                        return false;
                }
            }
            statusOnShowTv.setText(getString(R.string.setting_micro_sdcard_status_abnormal));
            statusHintTv.setTextColor(getResources().getColor(R.color.black_54));
            capacityTv.setText(getString(R.string.setting_char));
            capacityTv.setTextColor(getResources().getColor(R.color.black_54));
            abnormal = true;
        }
        return abnormal;
    }

    private void updateUsageInfo(int storageStatus, String recordStartTime, String recordDuration, String recordableTime) {
        // Only statuses 2, 10, 3 and 7 show usage. Every other status resets the bar and hides the
        // usage views, so that views from an earlier draw don't linger.
        if (storageStatus == 2
                || storageStatus == 10
                || storageStatus == 3
                || storageStatus == 7) {
            // Recorded duration and start time are shown only when the device reports the extra SD
            // info.
            if (storageInfo.isSupportMoreSDInfo()) {
                ViewUtils.setViewVisibility(View.VISIBLE, recordedTimeLayout, startRecordTimeLayout);
                recordedTimeTv.setText(recordDuration);
                startRecordTimeTv.setText(recordStartTime);
            } else {
                ViewUtils.setViewVisibility(View.GONE, recordedTimeLayout, startRecordTimeLayout);
            }
            recordableTimeTv.setText(recordableTime);
            ViewUtils.setViewVisibility(View.VISIBLE, recordableTimeLayout, propertyLayout, loopRecordLayout);

            String totalSizeText = formatStorageSize(storageInfo.getTotalSpace());
            String usedSizeText = formatStorageSize(storageInfo.getTotalSpace() - storageInfo.getFreeSpace());
            // Example: a total of 1000 and free space of 250 give 100 - 25 = 75 percent used.
            usedPercent = 100 - ((float) storageInfo.getFreeSpace() / storageInfo.getTotalSpace()) * 100;
            this.usedSizeText = usedSizeText.concat("/").concat(totalSizeText);
            updateLoopRecordView();
        } else {
            progressBar.updateProgress(0, true);
            progressBar.setText("—/—");
            ViewUtils.setViewVisibility(View.GONE, propertyLayout, loopRecordLayout, loopRecordModeBgIv, usedSizeDivideTotalSizeTv);
        }
    }

    /**
     * Picks a unit by dividing by 1024 until the value drops below 1024, then formats the original
     * size for that unit. Example: 500 bytes gives index 0 and "500.0B", and 1280 bytes gives
     * index 1, 1.25 - 0.05 = 1.2 and "1.2K". Zero or negative sizes return the abnormal-capacity
     * string instead.
     */
    public static String formatStorageSize(long size) {
        if (size <= 0) {
            return IPCApplication.instance.getString(R.string.sdcard_abnormal_capacity);
        }
        String capacity;
        float sizeFloat = (float) size;
        int index = 0;
        while (sizeFloat >= 1024f) {
            sizeFloat /= 1024f;
            index++;
        }
        switch (index) {
            case 0:
                // Plain byte counts get no rounding offset, so whole numbers print unchanged.
                capacity = String.format(Locale.getDefault(), DECIMAL_FORMAT, (float) size);
                capacity = capacity.concat("B");
                break;
            case 1:
                capacity = String.format(Locale.getDefault(), DECIMAL_FORMAT, (float) size / 1024 - SIZE_ROUNDING_OFFSET);
                capacity = capacity.concat("K");
                break;
            case 2:
                capacity = String.format(Locale.getDefault(), DECIMAL_FORMAT, (float) size / (1024 * 1024) - SIZE_ROUNDING_OFFSET);
                capacity = capacity.concat("M");
                break;
            case 3:
                capacity = String.format(Locale.getDefault(), DECIMAL_FORMAT, (float) size / (1024 * 1024 * 1024) - SIZE_ROUNDING_OFFSET);
                capacity = capacity.concat("G");
                break;
            // Four or more steps are still shown in G, so sizes of 1024 GiB and above print as
            // thousands of G.
            default:
                capacity = String.format(Locale.getDefault(), DECIMAL_FORMAT, (float) size / (1024 * 1024 * 1024) - SIZE_ROUNDING_OFFSET);
                capacity = capacity.concat("G");
                break;
        }
        return capacity;
    }

    /**
     * The two visibility calls are opposites: loop on shows the loop background and the "on/total"
     * text, while loop off shows the property layout, the recordable-time row and the progress
     * bar. The bar is still updated either way, so it is correct when loop is later turned off.
     */
    private void updateLoopRecordView() {
        ViewUtils.setViewVisibility(loopRecordEnabled ? View.VISIBLE : View.GONE, loopRecordModeBgIv, usedSizeDivideTotalSizeTv);
        ViewUtils.setViewVisibility(!loopRecordEnabled ? View.VISIBLE : View.GONE, propertyLayout, recordableTimeLayout, progressBar);
        progressBar.updateProgress(usedPercent, true);
        // The bar switches to the full colour once usage reaches 100 percent.
        progressBar.setActiveColor(usedPercent < 100 ? R.color.setting_sdcard_normal_progress_color : R.color.setting_sdcard_full_progress_color);
        progressBar.setText(usedSizeText);

        if (loopRecordEnabled) {
            String value = formatStorageSize(storageInfo.getTotalSpace());
            usedSizeDivideTotalSizeTv.setText(getString(R.string.setting_loop_record_on).concat("/").concat(value));
            // With loop on, the property layout hidden above is shown again when the extra SD info
            // exists, so the recorded-time rows stay visible.
            if (storageInfo.isSupportMoreSDInfo()) {
                ViewUtils.setViewVisibility(View.VISIBLE, propertyLayout, startRecordTimeLayout, recordedTimeLayout);
            }
        }
    }

    /**
     * Sends the format request for the current disk name. A negative return is an error code shown
     * as a toast and opens no dialog. Otherwise the progress dialog opens and formatHandled is
     * cleared, so the coming result events are processed.
     */
    private void requestFormat() {
        if (storageInfo == null) {
            return;
        }
        formatRequestId = appContext.devReqFormatSD(deviceBean.getDeviceID(), storageInfo.getDiskName(), channelId);
        if (formatRequestId < 0) {
            showToast(appContext.getErrorMessage(formatRequestId));
        } else {
            formatProgressDialog = FormatSDCardProgressDialog.newInstance();
            formatProgressDialog.show(getFragmentManager(), TAG);
            formatHandled = false;
        }
    }

    private void showFormatConfirmDialog() {
        // Button 1 only closes the dialog. Button 2 starts the format and then closes the
        // confirmation.
        TipsDialog.newInstance(getString(R.string.setting_initiation), (deviceBean.getType() == 0) ? getString(R.string.setting_sdcard_format_warrning) : getString(R.string.setting_hard_disk_format_warrning), false, false).addButton(1, getString(R.string.common_cancel)).addButton(2, getString(R.string.common_confirm)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dialog) {
                switch (which) {
                    case 2:
                        requestFormat();
                        dialog.dismiss();
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    /**
     * Shows the outcome once per format. On success the dialog shows 100 percent, and after 1000
     * ms it is dismissed and the activity finishes through finishModify. On failure the dialog
     * closes at once and a tips dialog explains the error. In both cases fresh storage info is
     * requested, and its reply reaches refreshDeviceInfo through handleAppEvent.
     */
    private void handleFormatResult(boolean success) {
        if (formatHandled) { // only the first result of a format request is handled
            return;
        }
        formatHandled = true;
        if (success) {
            formatProgressDialog.updateProgress((deviceBean.getType() == 0) ? getString(R.string.setting_format_sdcard_dialog_title_complete) : getString(R.string.setting_format_hard_disk_dialog_title_complete), null, 100);
            initiateBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    formatProgressDialog.dismiss();
                    settingActivity.finishModify();
                }
            }, 1000);
        } else {
            formatProgressDialog.dismiss();
            String title = (deviceBean.getType() == 0) ? getString(R.string.setting_format_sdcard_dialog_title_failed) : getString(R.string.setting_format_hard_disk_dialog_title_failed);
            String content = (deviceBean.getType() == 0) ? getString(R.string.setting_format_sdcard_dialog_content_failed) : getString(R.string.setting_format_hard_disk_dialog_content_failed);
            TipsDialog.newInstance(title, content, false, false).addButton(2, getString(R.string.common_known)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int which, TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), TAG);
        }
        requestStorageInfo();
    }

    /**
     * Type 0 requests the SD info and every other type the hard-disk info. Only the id is kept
     * here; the data arrives later as an event and is read from the cache by loadStorageInfo.
     */
    private void requestStorageInfo() {
        getInfoRequestId = deviceBean.getType() == 0 ? appContext.devReqGetSDInfos(deviceBean.getDeviceID(), channelId) : appContext.devReqGetHardDiskInfo(deviceBean.getDeviceID(), channelId);
        if (getInfoRequestId < 0) {
            showToast(appContext.getErrorMessage(getInfoRequestId));
        }
    }

    private void refreshDeviceInfo() {
        // The device bean is reloaded from the activity first, so the type and status used by
        // refreshStorageStatus reflect the device's latest data.
        deviceBean = settingActivity.loadDeviceBean();
        refreshStorageStatus();
    }

    private void setupTitleBar() {
        // Because + binds tighter than ?:, the disk name is appended only to the hard-disk title,
        // and that branch requires storageInfo to be non-null.
        titleBar.updateCenterText(deviceBean.getType() == 0 ? getString(R.string.setting_micro_sdcard) : getString(R.string.setting_hard_disk) + storageInfo.getDiskName());
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always sets result 1 before finishing, the same result a successful format
                // sets.
                settingActivity.setResult(1);
                settingActivity.finish();
            }
        });
    }

    /**
     * Requests the opposite of the current loop state. An accepted request flips the flag and
     * switch immediately, before the device replies; handleAppEvent reverts them if the reply
     * reports failure.
     */
    private void toggleLoopRecord() {
        setLoopRequestId = appContext.devReqSetStorageLoopStatus(deviceBean.getDeviceID(), !loopRecordEnabled, channelId);
        if (setLoopRequestId > 0) {
            loopRecordEnabled = !loopRecordEnabled;
            loopRecordSwitch.animateSwitch(loopRecordEnabled);
        } else {
            showToast(appContext.getErrorMessage(setLoopRequestId));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_sdcard_loop_record_switch:
                toggleLoopRecord();
                break;
            case R.id.initiate_btn:
                showFormatConfirmDialog();
                break;
            default:
                break;
        }
    }
}
