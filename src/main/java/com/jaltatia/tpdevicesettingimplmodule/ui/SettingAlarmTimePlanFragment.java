/*
 * Lets the user view and edit one time-window plan (on or off, start and end time, repeat days
 * and, for some devices, a per-channel plan) and save it through a back end chosen by the page
 * type in the arguments. onViewInit runs initData, which resolves the host activity, device, list
 * type, page type and channel and then calls loadPlan. Only after that does initViews bind the
 * rows and call refreshTimeTexts, which needs planBean to exist. Every edit changes planBean in
 * place, and the title-bar save action is active only while planBean differs from the originalPlan
 * snapshot taken at load. Repeat days and the channel plan are edited in child pages started for a
 * result and read back in onActivityResult, and a successful save finishes the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.ResponseHandler;
import androidx.core.content.ContextCompat;
import databinding.SettingAlarmTimePlanBinding;
import app.devicesetting.BroadcastAssistantHolder;
import app.devicesetting.DevCallback;
import app.devicesetting.GreeterConfig;
import app.toast.TimeSelectDialog;
import kotlin.Unit;
import res.R;
import app.track.TrackProxy;
import app.utils.UtilsKt;
import devicesetting.viewmodel.InfraredDetectionViewModel;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;

/**
 * The fragment is its own click listener, so onClick dispatches every row tap by view id.
 */
public class SettingAlarmTimePlanFragment extends BaseModifyDeviceSettingInfoFragment<SettingAlarmTimePlanBinding> implements View.OnClickListener{

    /**
     * Tag passed with the page-type 5 push-plan request; it is built from
     * InfraredDetectionViewModel's simple name plus a fixed suffix, not from this fragment's name.
     */
    public static final String requestTag = InfraredDetectionViewModel.class.getSimpleName() + "_devReqSetInfraredDetectionMsgPlan";

    /**
     * These row, icon and text views are looked up in initViews and are null until then, so the
     * view-updating methods must not run before it.
     */
    public RelativeLayout disableOption;
    public RelativeLayout enableOption;
    public LinearLayout planContainer;
    public RelativeLayout startTimeRow;
    public RelativeLayout endTimeRow;
    public RelativeLayout repeatRow;
    public RelativeLayout channelRow;
    public ImageView disabledIcon;
    public ImageView enabledIcon;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView repeatText;

    /**
     * The plan being edited: loadPlan replaces it, and after that the toggles, the time picker and
     * the repeat result change it in place.
     */
    public PlanBean planBean;
    /**
     * Load-time snapshot used by hasPlanChanged; it is final and filled through init, so it keeps
     * its freshly constructed values for page types loadPlan does not handle.
     */
    public final PlanBean originalPlan = new PlanBean();

    /**
     * Chooses the title, the plan source and the save path. Types 0 and 6 read the message-push
     * plan, 1 the battery-saving plan, 2 the greeter config, 4 the broadcast assistant and 5 the
     * infrared-detection plan, while 3 only affects the title and the channel row; it defaults to
     * 0.
     */
    public int pageType;
    /**
     * Read from the arguments only for devices of type 1; it picks the per-channel push plan and
     * is sent instead of channelId when saving without message permission.
     */
    public int channelIndex;

    /**
     * Marks the plan enabled and shows the plan rows. The channel row appears only for a type-1
     * device whose channel lacks message permission and when the page type is not 3, the same case
     * in which savePlan sends channelIndex.
     */
    public void enablePlanView(){
        planBean.setPlanEnable(1);
        disabledIcon.setVisibility(View.GONE);
        enabledIcon.setVisibility(View.VISIBLE);
        planContainer.setVisibility(View.VISIBLE);
        channelRow.setVisibility(deviceForSetting.getType() == 1 && !SettingUtil.INSTANCE.hasMsgPermission(deviceForSetting.getCloudDeviceID(), channelId) && pageType != 3 ? View.VISIBLE: View.GONE);
    }

    /**
     * Marks the plan disabled and hides the plan rows; the channel row's visibility is left as it
     * was.
     */
    public void disablePlanView(){
        planBean.setPlanEnable(0);
        disabledIcon.setVisibility(View.VISIBLE);
        enabledIcon.setVisibility(View.GONE);
        planContainer.setVisibility(View.GONE);
    }

    public final void updateTitleBar(){
        // Picks the title by page type; type 0 further depends on isStrictIPCDevice, and any
        // unlisted page type gets an empty title.
        String title = pageType == 0 ? (deviceForSetting.isStrictIPCDevice() ? getString(R.string.setting_msg_push_header) : getString(R.string.setting_alarm_plan_header)) :
                                pageType == 1 ? getString(R.string.setting_battery_saving_plan_header) :
                                    pageType == 2 ? getString(R.string.setting_device_setting_alarm_voice_plan_title) :
                                        pageType == 3 ? getString(R.string.tether_msg_push_plan) :
                                            pageType == 4 ? getString(R.string.crying_detection_plan) :
                                                pageType == 5 ? getString(R.string.setting_alarm_plan_header) :
                                                    pageType == 6 ? getString(R.string.setting_alarm_plan_header) : "";

        titleBar.updateCenterText(title);
        titleBar.updateLeftText(getString(R.string.common_back), ContextCompat.getColor(requireContext(), R.color.title_left_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        if(pageType == 4){
                            // Sets the broadcast assistant's audio plan to the load-time snapshot,
                            // so leaving without saving puts back the values the page opened with.
                            BroadcastAssistantHolder.Companion.getInstance().getBroadcastAssistant().setAssistantAudioPlan(originalPlan);
                        }
                        settingActivity.finish();
                    }
                });
        // Save starts grey with no listener; refreshTimeTexts at the end of initViews replaces it
        // through updateRightAction.
        titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(requireContext(), R.color.title_right_text_disabled), null);

    }


    @Override
    public SettingAlarmTimePlanBinding initVB(LayoutInflater layoutInflater, ViewGroup container) {
        return SettingAlarmTimePlanBinding.inflate(layoutInflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    public final void initViews(View view){

        updateTitleBar();

        disableOption = view.findViewById(R.id.setting_alarm_plan_block_off);
        disableOption.setOnClickListener(this);

        enableOption = view.findViewById(R.id.setting_alarm_plan_block_on);
        enableOption.setOnClickListener(this);

        planContainer = view.findViewById(R.id.setting_alarm_plan_block_plan);

        startTimeRow = view.findViewById(R.id.setting_alarm_plan_block_start_time);
        startTimeRow.setOnClickListener(this);
        startTimeText = view.findViewById(R.id.setting_alarm_plan_tv_start_time);

        endTimeRow = view.findViewById(R.id.setting_alarm_plan_block_end_time);
        endTimeRow.setOnClickListener(this);
        endTimeText = view.findViewById(R.id.setting_alarm_plan_tv_end_time);

        repeatRow = view.findViewById(R.id.setting_alarm_plan_block_repeat_mode);
        repeatRow.setOnClickListener(this);
        repeatText = view.findViewById(R.id.setting_alarm_plan_tv_repeat_mode);

        disabledIcon = view.findViewById(R.id.setting_alarm_plan_option_off);
        enabledIcon = view.findViewById(R.id.setting_alarm_plan_option_on);

        channelRow = view.findViewById(R.id.setting_channel_setting_block);
        channelRow.setOnClickListener(this);

        // Fills the texts and applies the loaded enable state, which also rewrites planBean's
        // enable flag through enablePlanView or disablePlanView.
        refreshTimeTexts();
    }

    /**
     * Relies on PlanBean.equals; the result decides whether the save action is active.
     */
    public final boolean hasPlanChanged(){
        return !planBean.equals(originalPlan);
    }

    public final void loadPlan(){
        // Starts from a default plan, so a source that has no stored plan (the null checks below)
        // still leaves a usable object.
        planBean = new PlanBean();
        if(pageType == 0){
            // For page type 0 the source depends on device type: type 0 uses the device-wide push
            // plan, type 1 the plan for channelIndex, and any other type keeps the default plan.
            if(deviceForSetting.getType() == 0){
                if(SettingManagerContext.INSTANCE.getMsgPushPlan() != null)
                    planBean = SettingManagerContext.INSTANCE.getMsgPushPlan().getPlanBeanForUI();
            }else if(deviceForSetting.getType() == 1){
                planBean = SettingManagerContext.INSTANCE.getChannelMsgPushPlan(channelIndex).getPlanBeanForUI();
            }
        }else if(pageType == 1) {
            if(SettingManagerContext.INSTANCE.getBatterySavingPlan() != null)
                planBean = SettingManagerContext.INSTANCE.getBatterySavingPlan().getPlanBeanForUI();
        }else if(pageType == 2) {
            planBean = GreeterConfig.Companion.getInstance().copyConfig().getGreeterPlan();
        } else if (pageType == 4) {
            planBean = BroadcastAssistantHolder.Companion.getInstance().getBroadcastAssistant().getAssistantAudioPlan();
        } else if (pageType == 5){
            if(SettingManagerContext.INSTANCE.getInfraredDetectionMsgPlan() != null)
                planBean = SettingManagerContext.INSTANCE.getInfraredDetectionMsgPlan().getPlanBeanForUI();
        } else if (pageType == 6) {
            if(SettingManagerContext.INSTANCE.getMsgPushPlan() != null)
                planBean = SettingManagerContext.INSTANCE.getMsgPushPlan().getPlanBeanForUI();
        } else {
            // Other page types keep the default plan and no saved copy.
            return;
        }

        // Copies the loaded values field by field into the final snapshot, turning the enable flag
        // into 1 or 0, so later edits to planBean show up in hasPlanChanged.
        originalPlan.init(planBean.getStartHour(), planBean.getStartMin(), planBean.getEndHour(), planBean.getEndMin(), planBean.getWeekdays(), planBean.isPlanEnable() ? 1:0);
    }

    /**
     * Saves a page-type 0 plan by one of two routes, chosen by message permission on channelId.
     * Both show loading when the request starts and dismiss it on the response before checking the
     * error.
     */
    public final void savePlan(){
        if(SettingUtil.INSTANCE.hasMsgPermission(deviceForSetting.getCloudDeviceID(), channelId)){
            // With permission, a disabled plan is reset to the default plan before it is sent.
            if(!planBean.isPlanEnable() ){
                planBean.setDefaultPlan();
            }
            settingRequestApi.setScheduleConfig( getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, null, null, null, planBean, new ResponseHandler<String>() {
                @Override
                public void onResponse(int error, String stringResponse, String errorMessage) {
                    dismissLoading();
                    // Only error 0 counts as success here, and setNeedRefreshResult takes the
                    // place of the setResult(1) used by the other paths.
                    if(error == 0){
                        setNeedRefreshResult();
                        settingActivity.finish();
                    }else{
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                    }
                }

                @Override
                public void onRequest() {
                    showLoading("");
                }
            } );
        }else{
            // Without permission the channel sent is channelId for type-0 devices and channelIndex
            // otherwise.
            settingMsgDetection.devReqSetPlanBean(planBean, deviceForSetting.getCloudDeviceID(), listType, (deviceForSetting.getType() == 0 ? channelId : channelIndex),  new DevCallback() {
                @Override
                public void onResponse(DevResponse devResponse) {
                    dismissLoading();
                    // This route treats only negative codes as failure, so zero or any positive
                    // code finishes with result 1.
                    if(devResponse.getError() < 0){
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                    }else{
                        settingActivity.setResult(1);
                        settingActivity.finish();
                    }
                }

                @Override
                public void onLoading() {
                    showLoading("");
                }
            });
        }

    }

    /**
     * Opens a bottom wheel dialog preset to the start or end time; an identity check of the passed
     * view against startTimeText decides which side is edited.
     */
    public final void showTimePicker(TextView target){
        boolean isStart = (target == startTimeText);

        TimeSelectDialog.TimeSelectBuilder builder = new TimeSelectDialog.TimeSelectBuilder(settingActivity)
                .add(TPMultiWheelDialog.AM_PM_LABELS, 0, false, false)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, isStart ? planBean.getStartHour() : planBean.getEndHour(), true, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, isStart ? planBean.getStartMin() : planBean.getEndMin(), true, true);

        builder.setCanceledOnTouchOutside(true).setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onConfirmClicked(String... result) {
                // result[1] and result[2] carry the hour and minute wheels as strings, and
                // result[0] from the AM/PM wheel is ignored. For example, "7" and "45" on the end
                // side set the end time to 7:45; a non-numeric string would make parseInt throw
                // NumberFormatException.
                if(isStart){
                    planBean.setStartHour(Integer.parseInt(result[1]));
                    planBean.setStartMin(Integer.parseInt(result[2]));
                }else{
                    planBean.setEndHour(Integer.parseInt(result[1]));
                    planBean.setEndMin(Integer.parseInt(result[2]));
                }
                // Refreshing also checks the save action again against the snapshot.
                refreshTimeTexts();
            }
        }).build().showFromBottom();
    }

    /**
     * Opens the channel plan page with request code 203, passing the current plan and
     * channelIndex; onActivityResult handles its reply.
     */
    public final void openChannelPlanPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("setting_channel_msg_push_plan_parcelable", planBean);
        bundle.putInt("setting_channel_msg_push_selected_channel", channelIndex);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 203, bundle);
    }

    /**
     * Opens the repeat page with request code 202 and the current weekdays value; onActivityResult
     * reads the new value back.
     */
    public final void openRepeatPage(){
        Bundle bundle = new Bundle();
        bundle.putInt("setting_device_setting_repeat_mode", planBean.getWeekdays());
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 202, bundle);
    }

    public final void updateRepeatText(){
        repeatText.setText(planBean.getWeekdaysString(settingActivity));
    }

    /**
     * Chooses the view from the stored enable flag, and the chosen method writes that same flag
     * back.
     */
    public final void updateEnableState(){
        if(planBean.isPlanEnable()){
            enablePlanView();
        }else{
            disablePlanView();
        }
    }

    // The save action only becomes active once the plan differs from the loaded one.
    public final void updateRightAction(){
        // Each branch below sends planBean through a different API by page type. Every callback
        // shows loading when the request starts and dismisses it on the response before checking
        // the error.
        if(hasPlanChanged()){
            titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(requireContext(), R.color.title_right_text_enabled), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if(pageType == 0){
                        savePlan();
                    } else if(pageType == 1) {
                        // Battery-saving plan: on success the new plan is also stored in
                        // SettingManagerContext before result 1 is returned.
                        settingMsgDetection.devReqSetPlanBeanOnly(planBean, deviceForSetting.getCloudDeviceID(), listType, channelId,  new DevCallback() {
                            @Override
                            public void onResponse(DevResponse devResponse) {
                                dismissLoading();
                                if(devResponse.getError() < 0){
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                                }else{
                                    SettingManagerContext.INSTANCE.setBatterySavingPlan(planBean);
                                    settingActivity.setResult(1);
                                    settingActivity.finish();
                                }
                            }

                            @Override
                            public void onLoading() {
                                showLoading("");
                            }
                        });
                    }else if(pageType == 2){
                        // Page type 2 saves through the cloud voice API; only error 0 finishes
                        // with result 1, and any other code shows its message.
                        cloudVoiceApi.setVoicePlan(deviceForSetting.getDevID(), channelId, listType, planBean, new ResponseHandler<Unit>() {

                            @Override
                            public void onResponse(int error, Unit stringResponse, String errorMessage) {
                                dismissLoading();
                                if(error == 0){
                                    settingActivity.setResult(1);
                                    settingActivity.finish();
                                }else{
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                                }
                            }

                            @Override
                            public void onRequest() {
                                showLoading("");
                            }
                        });
                    } else if (pageType == 4) {
                        // Page type 4 sends the device's own channel ID rather than this
                        // fragment's channelId.
                        deviceSettingApi.setSchedule(deviceForSetting.getDevID(), deviceForSetting.getChannelID(), listType, planBean, new ResponseHandler<Unit>() {
                            @Override
                            public void onResponse(int error, Unit stringResponse, String errorMessage) {
                                dismissLoading();
                                if (error == 0) {
                                    settingActivity.setResult(1);
                                    settingActivity.finish();
                                } else {
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                                }
                            }

                            @Override
                            public void onRequest() {
                                showLoading("");
                            }
                        });
                    }else if(pageType == 5){
                        // Page type 5 sends with requestTag and, on error 0, reads an online flag
                        // from the response before finishing.
                        settingMsgDetection.devReqSetPushPlan(planBean, deviceForSetting.getDevID(), deviceForSetting.getChannelID(), listType, new DevCallback() {
                            @Override
                            public void onResponse(DevResponse devResponse) {
                                dismissLoading();
                                if (devResponse.getError() == 0) {
                                    SuccessResponseBean responseBean = TPGson.fromJson(devResponse.getData(), SuccessResponseBean.class);
                                    // Online defaults to true when the parsed response, its result
                                    // or its online field is missing; for example, a body without
                                    // a result gives true. The flag goes back to the caller as
                                    // setting_is_cloud_online.
                                    Boolean isOnline = (responseBean == null || responseBean.getResult() == null || responseBean.getResult().getOnline() == null) ? Boolean.TRUE : responseBean.getResult().getOnline();
                                    Intent i = new Intent();
                                    i.putExtra("setting_is_cloud_online", isOnline);
                                    settingActivity.setResult(1, i);
                                    settingActivity.finish();
                                } else {
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                                }
                            }

                            @Override
                            public void onLoading() {
                                showLoading("");
                            }
                        }, requestTag);
                    }
                    else if(pageType == 6){
                        deviceSettingApi2.updatePlanAsync(getMainScope(), deviceForSetting.getDevID(), channelId, listType, planBean, new DevCallback() {
                            @Override
                            public void onResponse(DevResponse devResponse) {
                                dismissLoading();

                                if (devResponse.getError() == 0) {
                                    SuccessResponseBean responseBean = TPGson.fromJson(devResponse.getData(), SuccessResponseBean.class);
                                    Boolean isOnline = (responseBean == null || responseBean.getResult() == null || responseBean.getResult().getOnline() == null) ? Boolean.TRUE : responseBean.getResult().getOnline();
                                    // When UtilsKt.isDryDoorbellSleeping returns true for the
                                    // online flag, shadow support and sub-type, finishing waits
                                    // for the tips dialog's callback instead of happening at once.
                                    if (UtilsKt.isDryDoorbellSleeping(isOnline, deviceForSetting.isSupportShadow(), deviceForSetting.getSubType())) {
                                        DetectionInfoBean detectionInfoBean = SettingManagerContext.INSTANCE.getDetectionInfo(deviceForSetting.getDevID(), channelId, listType);
                                        // The dialog's flag is false when no detection info is
                                        // stored; the dialog tag is this fragment's tag plus a
                                        // fixed suffix.
                                        UtilsKt.showPirDetectTips(getParentFragmentManager(), tag + "_work_next_time_dialog", (detectionInfoBean != null && detectionInfoBean.isSupportPirDet()), () -> {
                                            settingActivity.setResult(1);
                                            settingActivity.finish();
                                            return Unit.INSTANCE;
                                        });
                                    } else {
                                        settingActivity.setResult(1);
                                        settingActivity.finish();
                                    }
                                } else {
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                                }
                            }

                            @Override
                            public void onLoading() {
                                showLoading("");
                            }
                        });
                    }
                }
            });
        } else {
            // The plan is unchanged, so save turns grey and its listener is removed.
            titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(requireContext(), R.color.title_right_text_disabled), null);
        }
    }

    public final void refreshTimeTexts(){
        startTimeText.setText(planBean.getStartTimeString(settingActivity));
        endTimeText.setText(planBean.getEndTimeString(settingActivity));
        updateRepeatText();
        updateEnableState();
        updateRightAction();
    }

    public final void initData() {
        // Without a host activity the device falls back to deviceSettingApi's current device and
        // listType becomes -1.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }

        // With no arguments the page type is 0.
        if(getArguments() != null){
            pageType = getArguments().getInt("setting_page_type");
        }else{
            pageType = 0;
        }

        if(deviceForSetting.getType() == 1){
            channelIndex = getArguments().getInt("setting_channel_msg_push_selected_channel");
        }

        // loadPlan runs last because it reads pageType, channelIndex and deviceForSetting, which
        // are set above.
        loadPlan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the child pages is handled; other codes leave the plan
        // untouched.
        if(resultCode == 1){
            if(requestCode == 202){
                // The repeat page's value replaces weekdays, keeping the current value if the
                // extra is absent, and then the text and the save action are refreshed.
                planBean.setWeekdays(data.getIntExtra("setting_device_setting_repeat_mode", planBean.getWeekdays()));
                updateRepeatText();
                updateRightAction();
            }else if(requestCode == 203){
                // The channel page's reply does not change planBean. If it reports the plan was
                // applied to other channels while the plan is otherwise unchanged, save is enabled
                // with a listener that only finishes the activity.
                boolean applyToOtherChannel = data.getBooleanExtra("setting_device_apply_to_other_channels", false);
                if(applyToOtherChannel){
                    if(!hasPlanChanged()){
                        titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(requireContext(), R.color.title_right_text_enabled), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                settingActivity.finish();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Every tap is tracked before it is dispatched by view id.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // The toggles change the enable flag and then check the save action again, so turning a
        // plan off and back on can grey save out again if PlanBean.equals then matches the
        // snapshot.
        if(id == R.id.setting_alarm_plan_block_off) {
            disablePlanView();
            updateRightAction();
        }else if(id == R.id.setting_alarm_plan_block_on) {
            enablePlanView();
            updateRightAction();
        }else if(id == R.id.setting_alarm_plan_block_start_time) {
            showTimePicker(startTimeText);
        }else if(id == R.id.setting_alarm_plan_block_end_time) {
            showTimePicker(endTimeText);
        }else if(id == R.id.setting_alarm_plan_block_repeat_mode){
            openRepeatPage();
        }else if(id == R.id.setting_channel_setting_block) {
            openChannelPlanPage();
        }
    }
}
