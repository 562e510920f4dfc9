/*
 * Lets the user view and edit a weekly recording or alarm schedule for a camera channel, drawn on
 * a RecordCustomSettingView, and sends it to the device or the cloud. The launch extras pick one
 * of three layouts in initData: a power-mode plan when jumpFrom is 1, a default record plan when
 * isDefaultScope() holds, or an alarm schedule otherwise, while jumpFrom 2 selects the cloud plan
 * store for loading and saving. initViews must run before initData because it reads the extras,
 * the device and the power-mode flags that initData, loadRecordPlans and every save path rely on.
 * Saving first checks per-day period limits in onSaveClicked, then routes to one of five requests,
 * and finishWithResultIfNeeded either closes the page or drops back to view mode. Onboarding
 * guides are stepped through by taps on an overlay, with each step's seen flag kept in SPUtils.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.recordplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.devicesetting.CloudStoragePlanManager;
import app.devicesetting.DevCallback;
import app.devicesetting.pwd.DeviceWakeUpViewModel;
import app.binding5.RecordPlanSettingBinding;
import res.R;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseSettingActivity;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

/**
 * 设备设置-定时计划自定义页面
 */
public class SettingRecordPlanCustomActivity extends BaseSettingActivity<RecordPlanSettingBinding> {
    public TitleBar titleBar;
    /**
     * Used as the fragment tag for every TipsDialog this page shows.
     */
    public static final String TAG99 = SettingRecordPlanCustomActivity.class.getSimpleName();
    /**
     * Looked up in initViews and also assigned to the inherited mDevice; it supplies the
     * capability flags and the per-day period limits.
     */
    public DeviceForSetting deviceSetting;
    /**
     * Holds the view shown in view mode; in the power-mode and default branches this is the
     * default type panel, in the alarm branch the all-week copy-source bar. setEditMode toggles it
     * against powerModePanel.
     */
    public View normalPanel;
    /**
     * Holds the view shown in edit mode: the custom type panel for the power-mode and default
     * branches, or the record plan type bar for alarm schedules.
     */
    public View powerModePanel;
    /**
     * Only assigned outside the power-mode branch; in the default branch it is the normal tile and
     * in the alarm branch the alarm-scheduling tile.
     */
    public RelativeLayout firstTypeLayout;
    public RelativeLayout secondTypeLayout;
    public ImageView firstTypeIcon;
    public ImageView secondTypeIcon;
    public TextView firstTypeLabel;
    public TextView secondTypeLabel;
    /**
     * The typePowerLayout, typeIcon and typeLabel fields ending in 1, 2 and 9 are only bound when
     * jumpFrom is 1, and updateTypeStyles only touches them in that case.
     */
    public RelativeLayout typePowerLayout1;
    public RelativeLayout typePowerLayout2;
    public ImageView typeIcon1;
    public ImageView typeIcon2;
    public TextView typeLabel1;
    public TextView typeLabel2;
    public RelativeLayout typePowerLayout9;
    public ImageView typeIcon9;
    public TextView typeLabel9;
    /**
     * 0 when the extra is absent; 1 selects the power-mode plan and 2 the cloud storage plan, and
     * any other value falls through to the scope checks.
     */
    public int jumpFrom;
    /**
     * -1 when the page is opened without a detection extra, which is part of the isDefaultScope()
     * test; 36 routes loading and saving to the channel alarm plan calls.
     */
    public int detectionType;
    /**
     * True for the power-mode and default layouts. It makes the page open in edit mode, makes
     * Cancel and a successful save finish the activity, and is the only case in which initGuides
     * binds the guide views.
     */
    public boolean isPowerModePlan;
    public RecordCustomSettingView recordSettingView;
    public boolean isAlarmingScheduleGlobal;
    public boolean supportsPowerMode1;
    public boolean supportsPowerMode2;
    public boolean supportsPowerMode3;
    public boolean supportsPowerMode9;
    /**
     * Set when AppRecoveryUtils takes over onCreate, so onDestroy can hand the same flag back and
     * skip the normal teardown.
     */
    public boolean isIntercepted;
    public ConstraintLayout guideContainer;
    public ImageView switchTypeGuide;
    public ImageView drawTimeGuide;
    public ImageView longPressGuide;

    /**
     * The extras are written under the same keys initViews reads them from: lastRequestTime under
     * "extra_device_id", channelId under "extra_list_type" and deviceIndex under
     * "extra_channel_id". The result comes back to the fragment under request code 405.
     */
    public static void startForDetection(Activity activity, Fragment fragment, int detectionType, boolean isAlarmingScheduleGlobal, long lastRequestTime, int channelId, int deviceIndex) {
        Intent intent = new Intent(activity, SettingRecordPlanCustomActivity.class);
        intent.putExtra("setting_detection_type", detectionType);
        intent.putExtra("setting_alarming_schedule_is_global", isAlarmingScheduleGlobal);
        intent.putExtra("extra_device_id", lastRequestTime);
        intent.putExtra("extra_list_type", channelId);
        intent.putExtra("extra_channel_id", deviceIndex);
        fragment.startActivityForResult(intent, 405);
    }

    /**
     * Sends no detection type or global flag, so initViews sees -1 and false and isDefaultScope()
     * is true; jumpFrom then decides whether the power-mode, cloud or default plan is shown.
     */
    public static void startForChannel(Activity activity, Fragment fragment, long lastRequestTime, int channelId, int deviceIndex, int jumpFrom) {
        Intent intent = new Intent(activity, SettingRecordPlanCustomActivity.class);
        intent.putExtra("extra_device_id", lastRequestTime);
        intent.putExtra("extra_list_type", channelId);
        intent.putExtra("extra_channel_id", deviceIndex);
        intent.putExtra("seting_record_plan_custom_jump_from", jumpFrom);
        fragment.startActivityForResult(intent, 405);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When recovery intercepts the launch, super.onCreate is skipped entirely, so neither
        // initViews, initData nor the observers below run for this instance.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(bundle);
        // mPresenter is assigned in initViews. If it is still null here, no observers are attached.
        observeViewModel();
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: if restoreActivityState handles the intercepted case, the base
        // onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public RecordPlanSettingBinding createBinding() {
        // Supplies the view binding that the base activity inflates for this page.
        return RecordPlanSettingBinding.inflate(getLayoutInflater());
    }

    /**
     * Relays the wake-up view model to dialogs. A progress value above zero shows the wake-up
     * dialog with that many seconds, while zero or less is treated as a timeout and replaced by
     * the error dialog. A completion state other than 0 also ends in the error dialog, and any
     * completion first dismisses the open dialogs.
     */
    public final void observeViewModel() {
        if (mPresenter != null) {
            mPresenter.getProgressData().observe(this, seconds -> {
                if (seconds <= 0) {
                    dismissDialogs();
                    showWakeUpErrorDialog();
                } else {
                    showWakeUpDialog(seconds);
                }
            });
            mPresenter.getCompleteData().observe(this, wakeUpState -> {
                dismissDialogs();
                if (wakeUpState != 0) {
                    showWakeUpErrorDialog();
                }
            });
        }
    }


    @Override
    public void initViews() {
        // Missing extras default to -1 (0 for jumpFrom), and these values are then used as the
        // lookup key for the device.
        mChannelId = getIntent().getIntExtra("extra_list_type", -1);
        mLastRequestTime = getIntent().getLongExtra("extra_device_id", -1);
        mDeviceIndex = getIntent().getIntExtra("extra_channel_id", -1);
        detectionType = getIntent().getIntExtra("setting_detection_type", -1);
        isAlarmingScheduleGlobal = getIntent().getBooleanExtra("setting_alarming_schedule_is_global", false);
        jumpFrom = getIntent().getIntExtra("seting_record_plan_custom_jump_from", 0);
        // deviceSetting is dereferenced on the next lines, so the provider must return a device
        // for this key before initData can run.
        deviceSetting = mRequestProvider.getDeviceForSettingById(mLastRequestTime, mChannelId, mDeviceIndex);
        mDevice = deviceSetting;
        mCloudDeviceId = deviceSetting.getCloudDeviceID();
        // Scoped to this activity, so the same view model instance survives configuration changes
        // and observeViewModel can attach to it after super.onCreate.
        mPresenter = new ViewModelProvider(this).get(DeviceWakeUpViewModel.class);
        // Each flag gates a type tile in initData, an entry in buildTypeList and an option in
        // showPowerModeDialog; mode 3 is only used by the dialog.
        supportsPowerMode1 = deviceSetting.getLowPowerCapability().isSupportPowerMode(1);
        supportsPowerMode2 = deviceSetting.getLowPowerCapability().isSupportPowerMode(2);
        supportsPowerMode3 = deviceSetting.getLowPowerCapability().isSupportPowerMode(3);
        supportsPowerMode9 = deviceSetting.getLowPowerCapability().isSupportPowerMode(9);
    }


    @Override
    public int getRefreshLayoutId() {
        return super.getRefreshLayoutId();
    }

    @Override
    public void initData() {
        titleBar = (TitleBar) findViewById(R.id.record_custom_titlebar);
        recordSettingView = (RecordCustomSettingView) findViewById(R.id.record_custom_view);
        // Branch order matters: jumpFrom 1 wins even if a detection type is present, and only then
        // is the default scope tested; everything else is an alarm schedule.
        if (jumpFrom == 1) {
            normalPanel = findViewById(R.id.default_type_panel);
            powerModePanel = findViewById(R.id.custom_type_panel);
            // The same custom type panel hosts two sub-layouts; the power-mode branch shows the
            // normal-mode one and the default branch below shows the power-mode one.
            powerModePanel.findViewById(R.id.layout_custom_type_power_mode).setVisibility(View.GONE);
            powerModePanel.findViewById(R.id.layout_custom_type_normal_mode).setVisibility(View.VISIBLE);
            typePowerLayout1 = (RelativeLayout) findViewById(R.id.type_power_mode_1);
            typeIcon1 = (ImageView) findViewById(R.id.power_mode_icon_1);
            typeLabel1 = (TextView) findViewById(R.id.power_mode_label_1);
            typePowerLayout1.setVisibility(supportsPowerMode1 ? View.VISIBLE : View.GONE);
            typePowerLayout1.setOnClickListener(this);
            typePowerLayout2 = (RelativeLayout) findViewById(R.id.type_power_mode_2);
            typePowerLayout2.setOnClickListener(this);
            typeIcon2 = (ImageView) findViewById(R.id.power_mode_icon_2);
            typeLabel2 = (TextView) findViewById(R.id.power_mode_label_2);
            typePowerLayout2.setVisibility(supportsPowerMode2 ? View.VISIBLE : View.GONE);
            typePowerLayout9 = (RelativeLayout) findViewById(R.id.type_power_mode_9);
            typePowerLayout9.setOnClickListener(this);
            typeIcon9 = (ImageView) findViewById(R.id.power_mode_icon_9);
            typeLabel9 = (TextView) findViewById(R.id.power_mode_label_9);
            typePowerLayout9.setVisibility(supportsPowerMode9 ? View.VISIBLE : View.GONE);
            // The clear (advanced) action is hidden for power-mode plans, leaving only the scope
            // button as the bulk action.
            findViewById(R.id.record_custom_advanced_set_layout).setVisibility(View.GONE);
            findViewById(R.id.record_custom_scope_layout).setOnClickListener(this);
            isPowerModePlan = true;
            recordSettingView.setIsPowerModePlan(true);
            // The type list handed to the view follows the same 1, 9, 2 priority used for the
            // default type on the next line.
            recordSettingView.setTitleTypeList(buildTypeList());
            // Picks the first supported mode in the order 1, 9, 2. For example, a device that
            // supports modes 2 and 9 but not 1 starts on type 9; if none of the three are
            // supported the fallback is still 2.
            int defaultType = supportsPowerMode1 ? 1 : (supportsPowerMode9 ? 9 : 2);
            recordSettingView.setCurrentRecordType(defaultType);
            updateTypeStyles(defaultType);
        } else if (isDefaultScope()) {
            firstTypeLayout = (RelativeLayout) findViewById(R.id.layout_power_mode_normal);
            secondTypeLayout = (RelativeLayout) findViewById(R.id.layout_power_mode_power);
            firstTypeIcon = (ImageView) findViewById(R.id.image_power_mode_normal);
            secondTypeIcon = (ImageView) findViewById(R.id.image_power_mode_power_save);
            firstTypeLabel = (TextView) findViewById(R.id.text_power_mode_normal);
            secondTypeLabel = (TextView) findViewById(R.id.text_power_mode_power_save);
            normalPanel = findViewById(R.id.default_type_panel);
            powerModePanel = findViewById(R.id.custom_type_panel);
            powerModePanel.findViewById(R.id.layout_custom_type_power_mode).setVisibility(View.VISIBLE);
            powerModePanel.findViewById(R.id.layout_custom_type_normal_mode).setVisibility(View.GONE);
            findViewById(R.id.record_custom_advanced_set_layout).setOnClickListener(this);
            findViewById(R.id.record_custom_scope_layout).setOnClickListener(this);
            isPowerModePlan = true;
            firstTypeLayout.setOnClickListener(this);
            secondTypeLayout.setOnClickListener(this);
        } else {
            // In alarm scope only the alarm-scheduling tile stays visible, so the continuous tile
            // can only be reached through code, not by tapping.
            firstTypeLayout = (RelativeLayout) findViewById(R.id.layout_power_mode_alarm_scheduling_record);
            secondTypeLayout = (RelativeLayout) findViewById(R.id.layout_power_mode_continue_record);
            secondTypeLayout.setVisibility(View.GONE);
            firstTypeIcon = (ImageView) findViewById(R.id.image_power_mode_alarm_scheduling_record);
            secondTypeIcon = (ImageView) findViewById(R.id.image_power_mode_continue_record);
            firstTypeLabel = (TextView) findViewById(R.id.text_power_mode_alarm_scheduling_record);
            secondTypeLabel = (TextView) findViewById(R.id.text_power_mode_continue_record);
            normalPanel = findViewById(R.id.layout_all_week_copy_source);
            powerModePanel = findViewById(R.id.layout_record_plan_type);
            findViewById(R.id.tv_record_copy_source).setOnClickListener(this);
            findViewById(R.id.tv_record_type_to_custom).setOnClickListener(this);
            // Alarm schedules always start with type 1 highlighted.
            updateTypeStyles(1);
            recordSettingView.setIsAlarmSchedule(true);
            isPowerModePlan = false;
            firstTypeLayout.setOnClickListener(this);
            secondTypeLayout.setOnClickListener(this);
        }
        // The per-day limit is picked with the same rules onSaveClicked uses for its warning text,
        // so the cap the view enforces and the number quoted to the user agree. For an NVR in
        // default scope the cap is fixed at 8 regardless of getRecordPlanMaxSection.
        if (deviceSetting != null) {
            if (jumpFrom == 1) {
                recordSettingView.setMaxPeriodsNumOneDay(deviceSetting.getLowPowerCapability().getPowerModePlanMaxNum());
            } else if (jumpFrom == 2) {
                recordSettingView.setMaxPeriodsNumOneDay(deviceSetting.getCloudRecordUploadMaxNum());
            } else if (isDefaultScope()){
                recordSettingView.setMaxPeriodsNumOneDay(deviceSetting.isNVR() ? 8 : deviceSetting.getRecordPlanMaxSection());
            } else {
                recordSettingView.setMaxPeriodsNumOneDay(deviceSetting.getMaxScheduleNum());
            }
        }

        // Power-mode and default plans open straight into edit mode; alarm schedules open
        // read-only and need the Edit button.
        setEditMode(isPowerModePlan ? 1 : 0);
        recordSettingView.setRecordPlanCustomBeans(loadRecordPlans());
        // Runs last because it reads isPowerModePlan and jumpFrom, both set above.
        initGuides();
    }

    /**
     * 设置编辑模式
     */
    public final void setEditMode(int editMode) {
        // Mode 1 is edit mode and anything else is view mode. Both modes reload plans from
        // SettingManagerContext, so edits not written back there are replaced
        // on each switch.
        if (editMode == 1) {
            normalPanel.setVisibility(View.GONE);
            powerModePanel.setVisibility(View.VISIBLE);
            recordSettingView.setEditEnabled(true);
            recordSettingView.setRecordPlanCustomBeans(loadRecordPlans());

            // The title depends on jumpFrom first and then on the scope, so it differs from the
            // view-mode title chosen below.
            String title = jumpFrom == 1
                    ? getString(R.string.screen_camera_record_cloud) :
                    isDefaultScope() ? getString(R.string.device_setting_record) : getString(R.string.device_setting_alarm_plan);
            titleBar
                    .updateLeftImage(0, null).updateLeftText(getString(R.string.common_public_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            // For power-mode and default plans cancelling leaves the page; for
                            // alarm schedules it returns to view mode, which reloads the stored
                            // plans and discards the edits.
                            if (isPowerModePlan) {
                                finish();
                            } else {
                                setEditMode(0);
                            }
                        }
                    }).updateCenterText(title, true, 0, null)
                    .updateRightText(getString(R.string.common_save), ContextCompat.getColor(this, R.color.common_app)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    requestSave();
                                }
                            });

        } else {
            normalPanel.setVisibility(View.VISIBLE);
            powerModePanel.setVisibility(View.GONE);
            recordSettingView.setEditEnabled(false);
            recordSettingView.setRecordPlanCustomBeans(loadRecordPlans());

            String title = isDefaultScope() ? getString(R.string.device_setting_normal_plan)
                    : getString(R.string.device_setting_recording_plan);
            // Clearing the left text before setting the back icon removes the Cancel label left by
            // edit mode.
            titleBar.updateLeftText("", null)
                    .updateLeftImage(R.drawable.vector_nav_return, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            finish();
                        }
                    })
                    .updateCenterText(title, true, 0, null)
                    .updateRightText(getString(R.string.setting_camera_edit), ContextCompat.getColor(this, R.color.setting_setting) ,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    setEditMode(1);
                                }
                            });
        }
    }

    /**
     * 加载录像计划数据
     */
    public final ArrayList<RecordPlanBean> loadRecordPlans() {
        // Picks the source with the same precedence as initData: jumpFrom 1, then jumpFrom 2, then
        // default scope, then alarm plans, where detectionType 36 reads channel alarm plans keyed
        // by mDeviceIndex.
        ArrayList<RecordPlanBean> beans = null;
        if (jumpFrom == 1) {
            beans = SettingManagerContext.INSTANCE.getPowerModeRecordPlans();
        } else if (jumpFrom == 2) {
            beans = SettingManagerContext.INSTANCE.getCloudStoragePlan(deviceSetting.getCloudDeviceID(), mDeviceIndex, mChannelId);
        } else if (isDefaultScope()) {
            beans = SettingManagerContext.INSTANCE.getRecordPlanList(deviceSetting.getCloudDeviceID(), mChannelId, mDeviceIndex);
        } else {
            if (detectionType == 36) {
                beans = SettingManagerContext.INSTANCE.getChannelAlarmPlans(mDeviceIndex);
            } else {
                beans = SettingManagerContext.INSTANCE.getDetectionAlarmPlans(detectionType);
            }
        }
        // Callers always receive a non-null list; a missing store entry shows as an empty plan.
        return beans == null ? new ArrayList<>() : beans;
    }

    /**
     * 构建类型列表
     */
    public final List<Integer> buildTypeList() {
        // Translates supported power modes into the view's title type codes: mode 1 adds 3, mode 9
        // adds 5, mode 2 adds 4. A device supporting all three yields [3, 5, 4]; one supporting
        // none yields an empty list.
        List<Integer> list = new ArrayList<>();
        if (supportsPowerMode1) {
            list.add(3);
        }
        if (supportsPowerMode9) {
            list.add(5);
        }
        if (supportsPowerMode2) {
            list.add(4);
        }
        return list;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Choosing the alarm-scheduling tile re-enables drawing and both action tabs before the
        // early return, so they are restored even when type 1 was already active.
        if (id == R.id.layout_power_mode_alarm_scheduling_record) {
            recordSettingView.setEditEnabled(true);
            setTypeTabEnabled((TextView) findViewById(R.id.tv_record_type_to_custom), true);
            setTypeTabEnabled((TextView) findViewById(R.id.tv_record_copy_source), true);
            if (recordSettingView.getCurrentRecordType() == 1) return;
            recordSettingView.setCurrentRecordType(1);
            updateTypeStyles(1);
        } else if (id == R.id.layout_power_mode_normal) {
            // The default-scope tiles only switch the type; editing stays enabled whatever is
            // chosen.
            if (recordSettingView.getCurrentRecordType() == 1) return;
            recordSettingView.setCurrentRecordType(1);
            updateTypeStyles(1);
        } else if (id == R.id.layout_power_mode_continue_record) {
            // Choosing the continuous tile locks drawing and greys out both tabs, so the copy and
            // all-week actions cannot alter a continuous plan.
            recordSettingView.setEditEnabled(false);
            setTypeTabEnabled((TextView) findViewById(R.id.tv_record_type_to_custom), false);
            setTypeTabEnabled((TextView) findViewById(R.id.tv_record_copy_source), false);
            if (recordSettingView.getCurrentRecordType() == 2) return;
            recordSettingView.setCurrentRecordType(2);
            updateTypeStyles(2);
        } else if (id == R.id.layout_power_mode_power) {
            if (recordSettingView.getCurrentRecordType() == 2) return;
            recordSettingView.setCurrentRecordType(2);
            updateTypeStyles(2);
        } else if (id == R.id.record_custom_advanced_set_layout) {
            // 清空(弹出确认框)
            showClearDialog();
        } else if (id == R.id.record_custom_scope_layout) {
            // 应用范围
            onScopeClicked();
        } else if (id == R.id.tv_record_copy_source) {
            // Passing null clears every period on the view.
            recordSettingView.setRecordPlanCustomBeans(null);
        } else if (id == R.id.tv_record_type_to_custom) {
            // Fills all seven days with type 1 periods.
            recordSettingView.setAllWeekRecordPlanByType(1);
        } else if (id == R.id.guide_root_view) {
            // 引导图
            onGuideClicked();
        } else if (id == R.id.type_power_mode_1) {
            // The three power-mode tiles have no early return, so tapping the active tile
            // re-applies the same type and styles.
            recordSettingView.setCurrentRecordType(1);
            updateTypeStyles(1);
        } else if (id == R.id.type_power_mode_2) {
            recordSettingView.setCurrentRecordType(2);
            updateTypeStyles(2);
        } else if (id == R.id.type_power_mode_9) {
            recordSettingView.setCurrentRecordType(9);
            updateTypeStyles(9);
        }
    }

    /**
     * True only for a plain record plan: no detection type passed in and not a global alarm
     * schedule. startForChannel always produces this state.
     */
    public final boolean isDefaultScope() {
        return detectionType == -1 && !isAlarmingScheduleGlobal;
    }

    public final void showClearDialog() {
        String dialogTitleDefault = getString(R.string.device_setting_clear_data);
        // The power-mode page gets its own warning text; other pages reuse the clear-data title as
        // the message.
        String content = (jumpFrom == 1)
                ? getString(R.string.device_setting_clear_data_tip_main) : dialogTitleDefault;
        TipsDialog tipsDialog = TipsDialog.newInstance(content, "", false, false)
                .addButton(1, getString(R.string.common_public_cancel), R.color.tips_dialog_cancel)
                .addButton(2, getString(R.string.common_delete), R.color.tips_dialog_delete)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        // Only the delete button (type 2) clears the plan; both buttons close the
                        // dialog.
                        if (type == 2) {
                            recordSettingView.setRecordPlanCustomBeans(null);
                        }
                        dialog.dismiss();
                    }
                });
        tipsDialog.show(this.getSupportFragmentManager(), TAG99);
    }

    /**
     * 请求保存
     */
    public final void requestSave() {
        onSaveClicked();
    }

    /**
     * Asks before saving a plan with no periods at all. Button 2 runs the action and any button
     * closes the dialog; if the plan has periods the action runs at once with no dialog.
     */
    public final void confirmIfEmpty(ConfirmAction action) {
        if (recordSettingView.getAllRecordPlanBeans().isEmpty()) {
            TipsDialog.newInstance(getString(R.string.device_setting_quit_cfg_tip), "", false, false)
                    .addButton(1, getString(R.string.common_cancel), R.color.tips_dialog_cancel)
                    .addButton(2, getString(R.string.common_continue), R.color.common_app)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int type, TipsDialog dialog) {
                            if (type == 2) {
                                action.onConfirm();
                            }
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), TAG99);
        } else {
            action.onConfirm();
        }
    }

    /**
     * Exists so the cloud save can be passed as a ConfirmAction method reference.
     */
    private void saveCloudPlans() {
        saveCloudPlansNow();
    }

    /**
     * Exists so the device save can be passed as a ConfirmAction method reference.
     */
    private void saveDevicePlans() {
        savePlansOnDevice();
    }

    /**
     * 应用范围点击(弹出对话框)
     */
    public final void onScopeClicked() {
        // Power-mode plans get the dialog whose options follow the device capabilities; all other
        // pages get the fixed three-option dialog.
        if (jumpFrom == 1) {
            showPowerModeDialog();
        } else {
            showNormalDialog();
        }
    }

    /**
     * 保存点击
     */
    public final void onSaveClicked() {
        // Each entry is a day index from 0 (Monday) to 6 (Sunday) whose periods exceed the limit;
        // any such day blocks the save and shows the warning instead.
        ArrayList<Integer> arrayList = recordSettingView.getOverLimitDays();
        if (arrayList.isEmpty()) {
            if (jumpFrom == 1) {
                // An incomplete power-mode plan still uploads after the user taps Continue (button
                // 2); Cancel only closes the dialog.
                if (recordSettingView.isPlanComplete()) {
                    uploadPlans();
                } else {
                    TipsDialog.newInstance(getString(R.string.device_setting_clear_all_tip), "", false, false)
                            .addButton(1, getString(R.string.common_public_cancel))
                            .addButton(2, getString(R.string.common_continue))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int type, TipsDialog dialog) {
                                    dialog.dismiss();
                                    if (type == 2) {
                                        uploadPlans();
                                    }
                                }
                            }).show(getSupportFragmentManager(), TAG99);
                }
            } else if (jumpFrom == 2) {
                // Cloud and default plans both go through confirmIfEmpty so an empty week needs
                // confirmation before it is sent.
                confirmIfEmpty(this::saveCloudPlans);
            } else if (isDefaultScope()) {
                confirmIfEmpty(this::saveDevicePlans);
            } else if (detectionType == 36) {
                saveForChannel();
            } else {
                // Remaining case, an alarm schedule for a detection type other than 36. Only a
                // negative error code is treated as failure here; zero or positive finishes via
                // finishWithResultIfNeeded.
                mConfigProvider.devReqSetRecordPlan(getScope(), mLastRequestTime, mDeviceIndex, mChannelId, recordSettingView.getAllRecordPlanBeans()
                        , isAlarmingScheduleGlobal, detectionType, new DevCallback() {
                            @Override
                            public void onResponse(DevResponse response) {
                                dismissLoading();
                                if (response.getError() < 0) {
                                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                                } else {
                                    finishWithResultIfNeeded();
                                }
                            }

                            @Override
                            public void onLoading() {
                                showLoadingText(null);
                            }
                        });
            }
        } else {
            //感叹号参数以及感叹号文案
            StringBuilder weekStr = new StringBuilder();
            // Builds a day list separated by "、". For example [0, 2] appends Monday、 and
            // Wednesday、, then the trailing separator is removed to give Monday、Wednesday.
            for (int i = 0; i < arrayList.size(); i++) {
                switch (arrayList.get(i)) {
                    case 0://周一
                        weekStr.append(getString(R.string.setting_alarm_time_monday)).append("、");
                        break;
                    case 1://周二
                        weekStr.append(getString(R.string.setting_alarm_time_tuesday)).append("、");
                        break;
                    case 2://周三
                        weekStr.append(getString(R.string.setting_alarm_time_wednesday)).append("、");
                        break;
                    case 3://周四
                        weekStr.append(getString(R.string.setting_alarm_time_thursday)).append("、");
                        break;
                    case 4://周五
                        weekStr.append(getString(R.string.setting_alarm_time_friday)).append("、");
                        break;
                    case 5://周六
                        weekStr.append(getString(R.string.setting_alarm_time_saturday)).append("、");
                        break;
                    case 6://周日
                        weekStr.append(getString(R.string.setting_alarm_time_sunday)).append("、");
                        break;
                }
            }
            weekStr.deleteCharAt(weekStr.lastIndexOf("、"));
            int maxNum;
            // Same limit selection as initData, so the number in the title matches the cap the
            // view was given; a non-NVR default plan uses getRecordPlanMaxSection.
            if (jumpFrom == 1) {
                maxNum = deviceSetting.getLowPowerCapability().getPowerModePlanMaxNum();
            } else if (jumpFrom == 2) {
                maxNum = deviceSetting.getCloudRecordUploadMaxNum();
            } else if (isDefaultScope()) {
                maxNum = deviceSetting.isNVR() ? 8 : deviceSetting.getRecordPlanMaxSection();
            } else {
                maxNum = deviceSetting.getMaxScheduleNum();
            }
            String title = String.format(getString(R.string.device_setting_check_tab_tips), maxNum);
            String tips = weekStr + getString(R.string.device_setting_fill_it);
            TipsDialog tipsDialog = TipsDialog.newInstance(title, tips, true, false);
            tipsDialog.addButton(2, getString(R.string.common_known));
            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int type, TipsDialog dialog) {
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show(getSupportFragmentManager(), TAG99);
        }
    }

    /**
     * 保存Channel级别的定时计划
     */
    public final void saveForChannel() {
        // The loading text is shown here rather than by an onLoading callback, because this
        // request reports back through a plain lambda; handleSaveResult dismisses it.
        showLoadingText("");
        mRequestProvider.reqSetChannelAlarmPlan(getScope(), mCloudDeviceId, mDeviceIndex, mChannelId
                , recordSettingView.getAllRecordPlanBeans(), integer -> handleSaveResult(integer));
    }


    /**
     * A result of 0 is success: the channel alarm plans are cached under mDeviceIndex before
     * leaving edit mode. Any other value is shown as a network error message. The returned Unit.INSTANCE
     * is the value the callback needs to return.
     */
    private Unit handleSaveResult(Integer error) {
        dismissLoading();
        if (error == 0) {
            SettingManagerContext.INSTANCE.setChannelAlarmPlans(mDeviceIndex, recordSettingView.getAllRecordPlanBeans());
           finishWithResultIfNeeded();
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
    }

    /**
     * 空白计划确认后执行的保存操作
     */
    public interface ConfirmAction {
        void onConfirm();
    }

    /**
     * 保存设备级计划
     */
    public final void savePlansOnDevice(){
        // The device is looked up with index -1 so its NVR flag decides the index sent: an NVR
        // gets mDeviceIndex, anything else 0.
        DeviceForSetting deviceForSetting = mRequestProvider.getDeviceForSettingById(mLastRequestTime, mChannelId, -1);
        mConfigProvider.devReqSetRecordPlanForChannels(recordSettingView.getAllRecordPlanBeans()
                , true, mLastRequestTime, deviceForSetting.isNVR() ? mDeviceIndex : 0, mChannelId, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() < 0) {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        } else {
                            // The store is updated only after the device accepts the plan, so a
                            // later loadRecordPlans shows what was saved.
                            SettingManagerContext.INSTANCE.saveRecordPlan(deviceForSetting.getCloudDeviceID()
                                    , mChannelId, mDeviceIndex, recordSettingView.getAllRecordPlanBeans(), true);
                            finishWithResultIfNeeded();
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText(null);
                    }
                });
    }

    public final void finishWithResultIfNeeded() {
        // Result code 1 tells the launching fragment (request code 405) that a plan was saved;
        // alarm schedules instead stay open and show the saved plan read-only.
        if (isPowerModePlan) {
            setResult(1);
            finish();
        } else {
            setEditMode(0);
        }
    }

    /**
     * 保存云端计划
     */
    public final void saveCloudPlansNow() {
        // Only error 0 counts as success here, unlike the device saves that fail only on negative
        // codes.
        DeviceForCover deviceForCover = mRequestProvider.getDeviceForSettingById(mLastRequestTime, mChannelId, -1);
        CloudStoragePlanManager.INSTANCE.saveCloudPlan(getScope(),deviceForCover.getDevID(), mDeviceIndex, mChannelId
                , recordSettingView.getAllRecordPlanBeans(), true, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            finishWithResultIfNeeded();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText("");
                    }
                });
    }

    /**
     * 上传省电计划：构建请求并回到上一页。
     */
    public final void uploadPlans() {
        // On error 0 the power-mode plans are cached in SettingManagerContext before finishing,
        // which is where loadRecordPlans reads them from for jumpFrom 1.
        DeviceForCover deviceForCover = mRequestProvider.getDeviceForSettingById(mLastRequestTime, mChannelId, -1);
        mConfigProvider.devReqSetRecordPlans(getScope(), deviceForCover.getDevID(), mDeviceIndex, mChannelId
                , recordSettingView.getAllRecordPlanBeans(), new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            //设置省电计划
                            SettingManagerContext.INSTANCE.setPowerModeRecordPlans(recordSettingView.getAllRecordPlanBeans());
                            finishWithResultIfNeeded();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText("");
                    }
                });
    }

    /**
     * Keeps the enabled state and the text color together so a disabled tab also looks greyed out.
     */
    public final void setTypeTabEnabled(TextView tabView, boolean enabled) {
        tabView.setEnabled(enabled);
        tabView.setTextColor(ContextCompat.getColor(this, enabled ? R.color.common_app_white : R.color.common_app_grey));
    }

    /**
     * 显示引导(步骤控制)。
     */
    public final void onGuideClicked() {
        // Each tap on the overlay marks the visible guide as seen and advances. For the power-mode
        // page the sequence is switch type, draw time, long press; other pages stop after draw
        // time and hide the overlay.
        if (switchTypeGuide.getVisibility() == View.VISIBLE) {
            SPUtils.putBoolean(SettingRecordPlanCustomActivity.this, "spk_set_sd_record_switch_type_guide", false);
            // Since the switch-type flag was just cleared, showGuideFor moves on to the draw-time
            // guide if that one is still unseen.
            showGuideFor(jumpFrom == 1);
        } else if (drawTimeGuide.getVisibility() == View.VISIBLE) {
            SPUtils.putBoolean(SettingRecordPlanCustomActivity.this, "spk_set_sd_record_draw_time_guide", false);

            if (jumpFrom == 1) {
                showGuideFor(true);
            } else {
                TPViewUtils.setVisibility(View.GONE, drawTimeGuide, guideContainer);
            }
        } else if (longPressGuide.getVisibility() == View.VISIBLE) {
            SPUtils.putBoolean(SettingRecordPlanCustomActivity.this, "spk_set_sd_record_long_press_guide", false);
            TPViewUtils.setVisibility(View.GONE, longPressGuide, guideContainer);
            // Once the long-press guide has been seen, the draw listener is removed so finishing a
            // drawing no longer calls showGuideFor.
            recordSettingView.setDrawFinishListener(null);
        }

    }

    /**
     * 显示引导。
     * @param showLongPress 是否同时显示长按。
     */
    public final void showGuideFor(boolean showLongPress) {
        // Each flag defaults to true, so a fresh install sees guides in order; the first unseen
        // one is shown and the other two are hidden. If all are seen, or only long press remains
        // and showLongPress is false, nothing is changed.
        if (SPUtils.getBoolean(SettingRecordPlanCustomActivity.this, "spk_set_sd_record_switch_type_guide", true)) {
            TPViewUtils.setVisibility(View.VISIBLE, switchTypeGuide, guideContainer);
            TPViewUtils.setVisibility(View.GONE, drawTimeGuide, longPressGuide);
        } else if (SPUtils.getBoolean(SettingRecordPlanCustomActivity.this, "spk_set_sd_record_draw_time_guide", true)) {
            TPViewUtils.setVisibility(View.VISIBLE, drawTimeGuide,guideContainer);
            TPViewUtils.setVisibility(View.GONE, switchTypeGuide, longPressGuide);
        } else if (SPUtils.getBoolean(SettingRecordPlanCustomActivity.this, "spk_set_sd_record_long_press_guide", true) && showLongPress) {
            TPViewUtils.setVisibility(View.VISIBLE, longPressGuide,guideContainer);
            TPViewUtils.setVisibility(View.GONE, drawTimeGuide,switchTypeGuide);
        }
    }

    public final void initGuides() {
        // Guide views are only bound for power-mode and default pages; the overlay click that
        // reaches onGuideClicked is also only wired here, so alarm pages never touch these fields.
        if (isPowerModePlan) {
            guideContainer = (ConstraintLayout) findViewById(R.id.guide_root_view);
            switchTypeGuide = (ImageView) findViewById(R.id.guide_switch_powermode);
            drawTimeGuide = (ImageView) findViewById(R.id.guide_draw_time_plan);
            longPressGuide = (ImageView) findViewById(R.id.guide_long_click);
            if (jumpFrom == 1) {
                // The power-mode page uses a 4 dp left margin and its own guide images for the
                // switch-type and draw-time steps.
                ViewGroup.LayoutParams layoutParams = switchTypeGuide.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    params.leftMargin = TPScreenUtils.dp2px(4);
                    switchTypeGuide.setLayoutParams(params);
                }
                switchTypeGuide.setImageResource(R.drawable.record_plan_switch_type_power);
                drawTimeGuide.setImageResource(R.drawable.record_plan_draw_duration_power);
            }
            // 引导：显示界面后根据类型与首选项展示引导图
            guideContainer.post(new Runnable() {
                @Override
                public void run() {
                    showGuideFor(jumpFrom == 1);
                }
            });
            // Routes overlay taps to this activity's onClick, which sends the guide_root_view id
            // to onGuideClicked.
            TPViewUtils.setOnClickListenerTo(SettingRecordPlanCustomActivity.this, guideContainer);
            // 画完时间段之后显示长按引导
            recordSettingView.setDrawFinishListener(new RecordCustomSettingView.DrawFinishListener() {
                @Override
                public void onDrawFinish() {
                    // Passing true lets the long-press guide appear after a drawing is finished,
                    // even on pages that pass false elsewhere.
                    showGuideFor(true);
                }
            });
        }
    }

    /**
     * 省电模式计划应用范围的弹出框（带全部选择）
     */
    public final void showPowerModeDialog() {
        CustomLayoutDialog layoutDialog = CustomLayoutDialog.init();
        layoutDialog.setLayoutId(R.layout.dialog_power_mode_plan_select)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        // Each option row is shown only when the device supports the matching
                        // power mode, while its click handler is attached either way.
                        TPViewUtils.setVisibility(supportsPowerMode1 ? View.VISIBLE : View.GONE,
                                holder.getmConvertView().findViewById(R.id.layout_dialog_power_mode_plan_select_all));
                        holder.setOnClickListener(R.id.layout_dialog_power_mode_plan_select_all, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // The first row fills the whole week with type 1, the second with
                                // type 2 and the fourth with type 9; the third clears the plan
                                // instead of filling it.
                                recordSettingView.setAllWeekRecordPlanByType(1);
                                layoutDialog.dismiss();
                            }
                        });
                        TPViewUtils.setVisibility(supportsPowerMode2 ? View.VISIBLE : View.GONE,
                                holder.getmConvertView().findViewById(R.id.layout_dialog_power_mode_plan_select_power));
                        holder.setOnClickListener(R.id.layout_dialog_power_mode_plan_select_power, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                recordSettingView.setAllWeekRecordPlanByType(2);
                                layoutDialog.dismiss();
                            }
                        });
                        TPViewUtils.setVisibility(supportsPowerMode3 ? View.VISIBLE : View.GONE,
                                holder.getmConvertView().findViewById(R.id.layout_dialog_power_mode_plan_select_continuous));
                        holder.setOnClickListener(R.id.layout_dialog_power_mode_plan_select_continuous, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                recordSettingView.setRecordPlanCustomBeans(null);
                                layoutDialog.dismiss();
                            }
                        });
                        TPViewUtils.setVisibility(supportsPowerMode9 ? View.VISIBLE : View.GONE,
                                holder.getmConvertView().findViewById(R.id.layout_dialog_power_mode_plan_select_power_mode_9));
                        holder.setOnClickListener(R.id.layout_dialog_power_mode_plan_select_power_mode_9, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                recordSettingView.setAllWeekRecordPlanByType(9);
                                layoutDialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    /**
     * 普通计划应用范围的弹出框
     */
    public final void showNormalDialog() {
        CustomLayoutDialog layoutDialog = CustomLayoutDialog.init();
        layoutDialog.setLayoutId(R.layout.dialog_normal_plan_select)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        // Same actions as the power-mode dialog but without capability checks: all
                        // week type 1, all week type 2, or clear the plan.
                        holder.setOnClickListener(R.id.layout_dialog_normal_plan_select_all, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                recordSettingView.setAllWeekRecordPlanByType(1);
                                layoutDialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.layout_dialog_normal_plan_select_power, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                recordSettingView.setAllWeekRecordPlanByType(2);
                                layoutDialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.layout_dialog_normal_plan_select_continuous, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                recordSettingView.setRecordPlanCustomBeans(null);
                                layoutDialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    /**
     * 更新类型样式。
     */
    public final void updateTypeStyles(int selected) {
        // On the power-mode page the selected tile gets the theme color and a selected background
        // while the other two are reset; a value other than 1, 2 or 9 leaves all tiles as they
        // are.
        if (jumpFrom == 1) {
            if (selected == 1) {
                typePowerLayout1.setBackgroundResource(R.drawable.shape_power_mode_plan_selected);
                typeIcon1.setImageResource(R.drawable.power_mode_1_selected);
                typeLabel1.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.setting_theme));
                typePowerLayout2.setBackgroundResource(R.drawable.shape_power_mode_plan_unselected);
                typeIcon2.setImageResource(R.drawable.power_mode_2_continus);
                typeLabel2.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
                typePowerLayout9.setBackgroundResource(R.drawable.shape_power_mode_plan_unselected_mode_9);
                typeIcon9.setImageResource(R.drawable.power_mode_9_f5);
                typeLabel9.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
            } else if (selected == 2) {
                typePowerLayout1.setBackgroundResource(R.drawable.shape_power_mode_plan_unselected_mode_1);
                typeIcon1.setImageResource(R.drawable.power_mode_1_automatic);
                typeLabel1.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
                typePowerLayout2.setBackgroundResource(R.drawable.shape_power_mode_plan_1_selected);
                typeIcon2.setImageResource(R.drawable.power_mode_2_seleted);
                typeLabel2.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.setting_theme));
                typePowerLayout9.setBackgroundResource(R.drawable.shape_power_mode_plan_unselected_mode_9);
                typeIcon9.setImageResource(R.drawable.power_mode_9_f5);
                typeLabel9.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
            } else if (selected == 9) {
                typePowerLayout1.setBackgroundResource(R.drawable.shape_power_mode_plan_unselected_mode_1);
                typeIcon1.setImageResource(R.drawable.power_mode_1_automatic);
                typeLabel1.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
                typePowerLayout2.setBackgroundResource(R.drawable.shape_power_mode_plan_unselected);
                typeIcon2.setImageResource(R.drawable.power_mode_2_continus);
                typeLabel2.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
                typePowerLayout9.setBackgroundResource(R.drawable.shape_power_mode_plan_selected_mode_9);
                typeIcon9.setImageResource(R.drawable.images_power_mode_9_title_select);
                typeLabel9.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.setting_theme));
            }
            return;
        }
        // Outside the power-mode page, 1 highlights the first tile and every other value
        // highlights the second.
        if (selected == 1) {
            if (isDefaultScope()) {
                firstTypeLayout.setBackgroundResource(R.drawable.shape_power_mode_plan_default_selected);
                firstTypeIcon.setImageResource(R.drawable.power_mode_normal_select);
                firstTypeLabel.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.setting_theme));
                secondTypeLayout.setBackgroundResource(R.drawable.shape_power_mode_plan_normal_unselected);
                secondTypeIcon.setImageResource(R.drawable.power_mode_save_unselect);
                secondTypeLabel.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
            } else {
                // Alarm tiles use generated rectangle shapes built from dp sizes 12 and 1; the
                // selected tile gets the 10-alpha white color and the other the 40-alpha white
                // color.
                firstTypeLayout.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(12, SettingRecordPlanCustomActivity.this), TPScreenUtils.dp2px(1, SettingRecordPlanCustomActivity.this), ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white_10_alpha)));
                secondTypeLayout.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(12, SettingRecordPlanCustomActivity.this), TPScreenUtils.dp2px(1, SettingRecordPlanCustomActivity.this), ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white_40_alpha)));
            }
        } else {
            if (isDefaultScope()) {
                secondTypeLayout.setBackgroundResource(R.drawable.shape_power_mode_plan_save_selected);
                secondTypeIcon.setImageResource(R.drawable.power_mode_save_select);
                secondTypeLabel.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.setting_theme));
                firstTypeLayout.setBackgroundResource(R.drawable.shape_power_mode_plan_default_unselected);
                firstTypeIcon.setImageResource(R.drawable.safe_ability_btn_point);
                firstTypeLabel.setTextColor(ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white));
            } else {
                firstTypeLayout.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(12, SettingRecordPlanCustomActivity.this), TPScreenUtils.dp2px(1, SettingRecordPlanCustomActivity.this), ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white_40_alpha)));
                secondTypeLayout.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(12, SettingRecordPlanCustomActivity.this), TPScreenUtils.dp2px(1, SettingRecordPlanCustomActivity.this), ContextCompat.getColor(SettingRecordPlanCustomActivity.this, R.color.common_app_white_10_alpha)));
            }
        }

    }
}
