/*
 * Shows and edits a device's cruise settings: which presets the tour uses, the stay time at each
 * preset, and an optional park action with its own time. The mode depends on whether preset ids
 * arrive in the launching intent. With ids, edits stay in fields until the title bar's save button
 * sends a full tour through startPathTour. Without ids, each stay-time or park change goes to the
 * device at once, and the screen reloads from the shared PanoramaTourState. onCreate runs initData
 * before initViews because the rows are filled from the fields initData sets, and every device
 * call reports an Integer code to a callback where 0 means success.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melsaro.ipc.R;
import app.ui.binding2.SettingsPageBinding;
import app.utils.AppRecoveryUtils;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.DevicePtzConfig;
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo;
import com.jaltatia.tpplayexport.bean.PresetBean;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

import me.DeviceInfo2;
import tour.PanoramaTourState;

public class PreviewCruiseSettingActivity extends CommonBaseActivity<SettingsPageBinding> implements SettingItemView.OnItemViewClickListener {
    /**
     * Intent extra keys used by the two launch helpers and read back in initData; only
     * startForResult writes EXTRA_PRESET_IDS.
     */
    private static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    private static final String EXTRA_LIST_TYPE = "extra_list_type";
    private static final String EXTRA_PRESET_IDS = "extra_preset_ids";
    public String deviceId;
    public int channelId;
    public int listType;
    public DeviceInfoServiceForPlay deviceInfoService;
    /**
     * Non-null only when preset ids were passed in; its length sizes presetStayTimes and the tour
     * built by saveCruise.
     */
    public int[] presetIds;
    public int[] presetStayTimes;
    /**
     * True when preset ids were passed in. In that mode refreshSettings never runs, so presets
     * stays null and noPresets stays false.
     */
    public boolean isFromPresetList;
    /**
     * Stay time in milliseconds: it is divided by 1000 for display and for the picker, and a
     * picked value is multiplied by 1000.
     */
    public int tourStayTime;
    /**
     * Park time in seconds, passed unchanged to formatDuration and to the picker.
     */
    public int parkTime;
    public boolean parkEnabled;
    /**
     * Set as a side effect of getPresetSummary and getPresetSummaryColorRes; when true, tapping
     * the preset row does nothing.
     */
    public boolean noPresets;
    public boolean parkSupported;
    public TitleBar titleBar;
    public SettingItemView presetItemView;
    public SettingItemView stayTimeItemView;
    public SettingItemView parkSwitchItemView;
    public SettingItemView parkTimeItemView;
    public TextView summaryText;
    /**
     * Kept so handleResult can close the picker once the device accepts the picked value.
     */
    public PreviewCruisePickTimeDialog timePickerDialog;
    public ArrayList<PresetBean> presets;
    public IPCPathTourInfo tourInfo;
    public DevicePtzConfig ptzConfig;
    public boolean isSecurityBlocked;

    /**
     * Opens the screen in preset-list mode, because the passed ids make isFromPresetList true; the
     * result returns under request code 2103.
     */
    public static void startForResult(Activity activity, String deviceId, int channelId, int listType, int[] presetIds) {
        Intent intent = new Intent(activity, PreviewCruiseSettingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_LIST_TYPE, listType);
        intent.putExtra(EXTRA_PRESET_IDS, presetIds);
        activity.startActivityForResult(intent, 2103);
    }

    /**
     * Opens the screen without preset ids, so each setting change is sent to the device as soon as
     * it is made; it uses the same request code, 2103.
     */
    public static void startFromFragment(Fragment fragment, String deviceId, int channelId, int listType) {
        Intent intent = new Intent(fragment.getActivity(), PreviewCruiseSettingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_LIST_TYPE, listType);
        fragment.startActivityForResult(intent, 2103);
    }

    @Override
    public SettingsPageBinding createBinding() {
        return SettingsPageBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.isFromPresetList) {
            return;
        }
        refreshSettings();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When tryRecoverActivity returns true, the rest of onCreate is skipped, super.onCreate
        // included; the flag is kept so onDestroy can pass it to restoreActivityState.
        this.isSecurityBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (this.isSecurityBlocked) {
            return;
        }
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.isSecurityBlocked)) {
            return;
        }
        super.onDestroy();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSaveClicked(View view) {
        saveCruise();
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
        // Taps are routed by row id; both time rows open the same picker with a flag saying which
        // value it edits.
        int id = settingItemView.getId();
        if (id == R.id.cruise_stay_time_item) {
            showTimePicker(true);
        } else if (id == R.id.cruise_park_time_item) {
            showTimePicker(false);
        } else if (id == R.id.cruise_preset_item) {
            if (this.noPresets) {
                return;
            }
            // In preset-list mode the presets came from the caller, so finishing returns there
            // instead of opening the selector again.
            if (this.isFromPresetList) {
                finish();
            } else {
                PreviewCruisePresetSelectActivity.startForResult(this, this.deviceId, this.channelId, this.listType, false);
            }
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        if (settingItemView.getId() == R.id.cruise_park_switch_item) {
            // The switch flips before the device answers. If saveParkState fails, handleResult
            // runs refreshSettings, which resets parkEnabled and the switch from the stored tour,
            // left unchanged on failure.
            this.parkEnabled = !this.parkEnabled;
            this.parkSwitchItemView.updateSwitchStatus(this.parkEnabled);
            // The park time row shows only when park is both supported and on (0 is View.VISIBLE,
            // 8 is View.GONE).
            this.parkTimeItemView.setVisibility((this.parkSupported && this.parkEnabled) ? 0 : 8);
            if (this.isFromPresetList) {
                return;
            }
            saveParkState(this.parkEnabled, this.parkTime);
        }
    }

    public final void initData() {
        // The device service is looked up through ARouter by path; later calls use it without a
        // null check, so the route has to resolve.
        this.deviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();
        this.deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        // Defaults when extras are missing: channel -1, list type 1.
        this.channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, -1);
        this.listType = getIntent().getIntExtra(EXTRA_LIST_TYPE, 1);
        DeviceInfo2 ptzMoveStatus = this.deviceInfoService.getPtzMoveStatus(this.deviceId, this.channelId, this.listType);
        this.presetIds = getIntent().getIntArrayExtra(EXTRA_PRESET_IDS);
        this.isFromPresetList = this.presetIds != null;
        this.parkSupported = ptzMoveStatus.isIntercomEnabled();
        // ptzConfig is kept in a field because refreshSettings falls back to its minimum stay time
        // when the tour has no per-preset times.
        DevicePtzConfig ptzConfig = this.ptzConfig = this.deviceInfoService.getPtzConfig(this.deviceId, this.channelId, this.listType);
        // Preset-list mode builds a new tour: every preset gets the device's minimum stay time,
        // the park time starts at its minimum and park starts switched on.
        if (this.isFromPresetList) {
            this.tourStayTime = ptzConfig.getTourStayTimeMin();
            this.presetStayTimes = new int[this.presetIds.length];
            int i = 0;
            while (true) {
                int[] stayTimes = this.presetStayTimes;
                if (i >= stayTimes.length) {
                    break;
                }
                stayTimes[i] = this.tourStayTime;
                i++;
            }
            this.parkTime = ptzConfig.getParkMin();
            this.parkEnabled = true;
            return;
        }
        // Otherwise the tour comes from PanoramaTourState, or a default one when none is stored.
        // The first preset's stay time stands for all, so times [15000, 20000] show as 15 seconds.
        this.presets = ((PresetManager) PresetManager.Companion.getInstance()).getPresetList();
        this.tourInfo = PanoramaTourState.Companion.getInstance().getPathTourInfo();
        if (this.tourInfo == null) {
            this.tourInfo = IPCPathTourInfo.getDefault();
        }
        int[] stayTimes = this.tourInfo.mPresetStayTime;
        if (stayTimes.length > 0) {
            this.tourStayTime = stayTimes[0];
        } else {
            this.tourStayTime = ptzConfig.getTourStayTimeMin();
        }
        IPCPathTourInfo iPCPathTourInfo = this.tourInfo;
        this.parkTime = iPCPathTourInfo.mParkTime;
        this.parkEnabled = iPCPathTourInfo.mParkEnable;
    }

    public final void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar titleBar = this.titleBar;
        titleBar.updateLeftImage(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewCruiseSettingActivity.this.onBackClicked(view);
            }
        }).updateCenterText(getString(R.string.cruise_setting_title), true, 0, null).updateRightText(getString(R.string.save), ContextCompat.getColor(this, R.color.title_bar_right_text), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewCruiseSettingActivity.this.onSaveClicked(view);
            }
        });
        // Save is shown only in preset-list mode, the only mode where initData creates the
        // presetStayTimes array that saveCruise fills.
        this.titleBar.getRightText().setVisibility(this.isFromPresetList ? 0 : 8);
        this.presetItemView = (SettingItemView) findViewById(R.id.cruise_preset_item);
        this.presetItemView.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this).setVisibility(0);
        this.presetItemView.setBackground(ContextCompat.getDrawable(this, R.drawable.setting_item_background));
        if (this.isFromPresetList) {
            // The preset row shows how many ids were passed, so 4 ids fill cruise_preset_count
            // with 4.
            this.presetItemView.updateRightTv(getString(R.string.cruise_preset_count, Integer.valueOf(this.presetIds.length)));
        }
        this.summaryText = (TextView) findViewById(R.id.cruise_summary_tv);
        TPViewUtils.setVisibility(0, this.summaryText);
        this.stayTimeItemView = (SettingItemView) findViewById(R.id.cruise_stay_time_item);
        this.stayTimeItemView.setTwoLineWithRightTextStyle(formatDuration(this.tourStayTime / 1000)).setOnItemViewClickListener(this).setBackground(ContextCompat.getDrawable(this, R.drawable.setting_item_background));
        // The whole park section is hidden when parkSupported is false.
        findViewById(R.id.cruise_park_layout).setVisibility(this.parkSupported ? 0 : 8);
        this.parkSwitchItemView = (SettingItemView) findViewById(R.id.cruise_park_switch_item);
        this.parkSwitchItemView.setTwoLineWithSwitchStyle(this.parkEnabled).setOnItemViewClickListener(this).setVisibility(this.parkSupported ? 0 : 8);
        this.parkTimeItemView = (SettingItemView) findViewById(R.id.cruise_park_time_item);
        this.parkTimeItemView.setTwoLineWithRightTextStyle(formatDuration(this.parkTime)).setOnItemViewClickListener(this).setVisibility((this.parkSupported && this.parkEnabled) ? 0 : 8);
        // In preset-list mode the rows keep the values from initData; otherwise refreshSettings
        // fills them from the shared tour state.
        if (this.isFromPresetList) {
            return;
        }
        refreshSettings();
    }

    public final void saveCruise() {
        // All presets share one stay time, so presetStayTimes is overwritten with tourStayTime
        // before the tour is built.
        Arrays.fill(this.presetStayTimes, this.tourStayTime);
        final IPCPathTourInfo iPCPathTourInfo = new IPCPathTourInfo(true, this.presetIds, this.presetStayTimes, this.parkEnabled, this.parkTime, null);
        showLoadingText("");
        this.deviceInfoService.startPathTour(getScope(), this.deviceId, this.channelId, this.listType, this.parkSupported, iPCPathTourInfo,
                integer -> onSaveTourResult(iPCPathTourInfo, integer));
    }

    /**
     * On code 0 the new tour is stored, result code 1 is set for the caller and the screen closes.
     * Any other code shows the network error text, keeping the edits and the stored tour as they
     * were.
     */
    private Unit onSaveTourResult(IPCPathTourInfo iPCPathTourInfo, Integer num) {
        dismissLoading();
        if (num.intValue() == 0) {
            PanoramaTourState.Companion.getInstance().setPathTourInfo(iPCPathTourInfo);
            setResult(1);
            finish();
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(num.intValue()));
        }
        return Unit.INSTANCE;
    }

    /**
     * Sends park on/off and the park time through startCruise; the answer goes to
     * onParkSettingResult.
     */
    public final void saveParkState(final boolean parkEnable, final int parkTime) {
        showLoadingText("");
        this.deviceInfoService.startCruise(getScope(), this.deviceId, this.channelId, this.listType, parkEnable, parkTime,
                integer -> onParkSettingResult(parkEnable, parkTime, integer));
    }

    private Unit onParkSettingResult(boolean parkEnable, int parkTime, Integer num) {
        // Only a successful call writes the park fields into the stored tour. When no tour is
        // stored nothing is written, and refreshSettings then shows the default tour's park
        // values.
        if (num.intValue() == 0) {
            IPCPathTourInfo pathTourInfo = PanoramaTourState.Companion.getInstance().getPathTourInfo();
            if (pathTourInfo != null) {
                pathTourInfo.mParkEnable = parkEnable;
                pathTourInfo.mParkTime = parkTime;
            }
        }
        handleResult(num.intValue());
        return Unit.INSTANCE;
    }

    /**
     * Sends the edited tour through stopPathTour; onTourInfoUpdated stores it only when the code
     * is 0.
     */
    public final void saveTourInfo(final IPCPathTourInfo iPCPathTourInfo) {
        showLoadingText("");
        this.deviceInfoService.stopPathTour(getScope(), this.deviceId, this.channelId, this.listType, iPCPathTourInfo,
                integer -> onTourInfoUpdated(iPCPathTourInfo, integer));
    }

    private Unit onTourInfoUpdated(IPCPathTourInfo iPCPathTourInfo, Integer num) {
        if (num.intValue() == 0) {
            PanoramaTourState.Companion.getInstance().setPathTourInfo(iPCPathTourInfo);
        }
        handleResult(num.intValue());
        return Unit.INSTANCE;
    }

    /**
     * Shared end of the immediate-save paths. The screen reloads from stored state either way, so
     * a failed change is undone on screen. The picker closes only on success, so the user can
     * retry after the error toast.
     */
    public final void handleResult(int errorCode) {
        dismissLoading();
        refreshSettings();
        if (errorCode == 0) {
            SafeStateDialogFragment dialogFragment = this.timePickerDialog;
            if (dialogFragment != null) {
                dialogFragment.dismiss();
                return;
            }
            return;
        }
        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
    }

    public final void showTimePicker(boolean isCruise) {
        // The picker is given seconds for both values: tourStayTime is converted from
        // milliseconds, and parkTime is already in seconds. For example, tourStayTime 30000 opens
        // it at 30.
        this.timePickerDialog = PreviewCruisePickTimeDialog.newInstance(isCruise, isCruise ? this.tourStayTime / 1000 : this.parkTime);
        this.timePickerDialog.setPtzConfig(this.deviceInfoService.getPtzConfig(this.deviceId, this.channelId, this.listType));
        this.timePickerDialog.setConfirmListener(new PreviewCruisePickTimeDialog.TimeConfirmListener() {
            @Override
            public void onTimeConfirmed(DialogFragment dialogFragment, boolean isCruise, int time) {
                // In preset-list mode the dialog closes at once since nothing is sent; otherwise
                // it stays open until handleResult sees success.
                if (PreviewCruiseSettingActivity.this.isFromPresetList) {
                    dialogFragment.dismiss();
                }
                String formatDuration = PreviewCruiseSettingActivity.this.formatDuration(time);
                if (isCruise) {
                    PreviewCruiseSettingActivity.this.tourStayTime = time * 1000;
                    PreviewCruiseSettingActivity.this.stayTimeItemView.updateRightTv(formatDuration);
                    if (PreviewCruiseSettingActivity.this.isFromPresetList) {
                        return;
                    }
                    // A new IPCPathTourInfo is built from tourInfo, every preset stay time is set
                    // to the picked value, and it is sent; tourInfo is reassigned when
                    // refreshSettings reloads after the call.
                    IPCPathTourInfo iPCPathTourInfo = new IPCPathTourInfo(PreviewCruiseSettingActivity.this.tourInfo);
                    Arrays.fill(iPCPathTourInfo.mPresetStayTime, PreviewCruiseSettingActivity.this.tourStayTime);
                    PreviewCruiseSettingActivity.this.saveTourInfo(iPCPathTourInfo);
                    return;
                }
                PreviewCruiseSettingActivity.this.parkTime = time;
                PreviewCruiseSettingActivity.this.parkTimeItemView.updateRightTv(formatDuration);
                if (PreviewCruiseSettingActivity.this.isFromPresetList) {
                    return;
                }
                PreviewCruiseSettingActivity previewCruiseSettingActivity = PreviewCruiseSettingActivity.this;
                // The park state sent is the stored tourInfo.mParkEnable, paired with the newly
                // picked time.
                previewCruiseSettingActivity.saveParkState(previewCruiseSettingActivity.tourInfo.mParkEnable, time);
            }
        });
        this.timePickerDialog.show(getSupportFragmentManager(), this.timePickerDialog.getClass().getSimpleName());
    }

    /**
     * Reloads presets and the tour from their shared singletons and writes each value into the
     * rows. It repeats the non-preset branch of initData and needs the views initViews found.
     */
    public final void refreshSettings() {
        this.presets = ((PresetManager) PresetManager.Companion.getInstance()).getPresetList();
        this.tourInfo = PanoramaTourState.Companion.getInstance().getPathTourInfo();
        if (this.tourInfo == null) {
            this.tourInfo = IPCPathTourInfo.getDefault();
        }
        int[] stayTimes = this.tourInfo.mPresetStayTime;
        if (stayTimes.length > 0) {
            this.tourStayTime = stayTimes[0];
        } else {
            this.tourStayTime = this.ptzConfig.getTourStayTimeMin();
        }
        IPCPathTourInfo iPCPathTourInfo = this.tourInfo;
        this.parkTime = iPCPathTourInfo.mParkTime;
        this.parkEnabled = iPCPathTourInfo.mParkEnable;
        // Both getPresetSummary and getPresetSummaryColorRes reset noPresets from presets as they
        // run.
        this.presetItemView.updateRightTv(getPresetSummary(), ContextCompat.getColor(this, getPresetSummaryColorRes()));
        this.stayTimeItemView.updateRightTv(formatDuration(this.tourStayTime / 1000));
        this.parkSwitchItemView.updateSwitchStatus(this.parkEnabled);
        this.parkTimeItemView.updateRightTv(formatDuration(this.parkTime));
        this.parkTimeItemView.setVisibility((this.parkSupported && this.parkEnabled) ? 0 : 8);
    }

    public final String getPresetSummary() {
        // The count comes from getActivePresetCount against the current preset list; an empty list
        // replaces the count with the cruise_no_preset text.
        int activePresetCount = this.tourInfo.getActivePresetCount(this.presets);
        this.noPresets = this.presets.isEmpty();
        return this.noPresets ? getString(R.string.cruise_no_preset) : getString(R.string.cruise_preset_count, Integer.valueOf(activePresetCount));
    }

    public final int getPresetSummaryColorRes() {
        this.noPresets = this.presets.isEmpty();
        // Uses the empty color when there are no presets at all or none is active in the tour, and
        // the normal color otherwise.
        return (this.noPresets || this.tourInfo.getActivePresetCount(this.presets) == 0) ? R.color.preset_summary_empty : R.color.preset_summary_normal;
    }

    // Seconds as minutes and seconds text; zero parts are left out.
    public final String formatDuration(int seconds) {
        String text = "";
        // Example: 125 gives minutes 2 and remainder 5, so the text is 2 with unit_minute, then 5
        // with unit_second. 60 gives only the minute part; 0 or a negative value gives an empty
        // string.
        long minutes = seconds / 60;
        if (minutes > 0) {
            text = "" + minutes + getString(R.string.unit_minute);
        }
        long remainder = seconds % 60;
        if (remainder > 0) {
            return text + remainder + getString(R.string.unit_second);
        }
        return text;
    }
}
