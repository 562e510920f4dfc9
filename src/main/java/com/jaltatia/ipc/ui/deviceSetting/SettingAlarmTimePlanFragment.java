/*
 * Edits a time-window plan for one of three kinds of setting, chosen by the "setting_page_type"
 * argument: message push, alarm or greeter. initArguments loads the plan and keeps a separate copy
 * of its values in originalPlan. The default/custom rows, the start and end wheel pickers and the
 * repeat-days screen all write straight into plan. After each edit, updateTitleBarAction makes
 * Finish clickable only while plan differs from that copy. Finish sends a set request and stores
 * its id in requestId, and onAppEvent closes the activity when the matching event reports success.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.common.MultiWheelPickerDialog;

/**
 * 设置报警推送时间段，创建设置的Fragment
 */
public class SettingAlarmTimePlanFragment extends BaseModifyDeviceSettingInfoFragment
implements View.OnClickListener{

    private RelativeLayout defaultTimeLayout;
    private RelativeLayout customTimeLayout;
    /**
     * Holds the start, end and repeat rows; enablePlan shows it and disablePlan hides it.
     */
    private LinearLayout customTimeSettingLayout;

    private RelativeLayout startTimeLayout;
    private TextView startTimeTv;
    private RelativeLayout endTimeLayout;
    private TextView endTimeTv;

    private RelativeLayout repeatDateLayout;
    private TextView repeatTimeTv;

    private RelativeLayout applyToOtherChannelLayout;
    /**
     * Position in the device's channel list. It is read from the arguments only for type 1
     * devices; otherwise it stays 0 and the push request sends -1 instead.
     */
    private int selectedChannelIndex;

    private ImageView defaultTimeSelectedIv;
    private ImageView customTimeSelectedIv;

    /**
     * The plan being edited; every picker result and default/custom toggle is written into it
     * directly.
     */
    private PlanBean plan;
    /**
     * Snapshot of plan's values taken once in initPlan. isPlanChanged compares plan against it to
     * decide whether Finish is enabled.
     */
    private PlanBean originalPlan = new PlanBean();

    /**
     * Id returned by the last set request; onAppEvent ignores events with any other id. A value
     * above 0 means the request was issued, and any other value is an error code.
     */
    private int requestId;

    /**
     * Values of the "setting_page_type" argument. They pick which plan is loaded, which request
     * saves it and which title is shown.
     */
    public static int PAGE_TYPE_MSG_PUSH = 0;
    public static int PAGE_TYPE_ALARM = 1;
    public static int PAGE_TYPE_GREETER = 2;
    private int pageType;

    private IPCAppEvent.AppEventHandler appEventHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_notification_time_choose, container, false);
        // initArguments must run before the listener is registered, because it is what creates
        // appEventHandler; initViews also needs plan and pageType from it.
        initArguments();
        initViews(rootView);

        appContext.registerEventListener(appEventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is taken as a weekday choice from the repeat screen. The extra falls back
        // to the current weekdays when absent, and the title bar is re-checked because the new
        // weekdays may make plan differ from originalPlan.
        if (resultCode == 1) {
            plan.setWeekdays(data.getIntExtra("setting_device_setting_repeat_mode", plan.getWeekdays()));
            refreshRepeatText();
            updateTitleBarAction();
        }
    }

    private void initArguments() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        // The activity's list type serves as the channel id for every load and set call here.
        channelId = settingActivity.getListType();
        pageType = getArguments().getInt("setting_page_type");
        if (deviceBean.getType() == 1) {
            selectedChannelIndex = getArguments().getInt("setting_channel_msg_push_selected_channel");
        }
        initPlan();

        // Forwards every event to onAppEvent, which filters by requestId.
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                onAppEvent(event);
            }
        };
    }

    private void initPlan() {
        // Type 0 devices fetch the push plan from the app context, while type 1 devices use the
        // plan stored on the selected channel. pageType must equal one of the three constants, or
        // plan stays null.
        if (pageType == PAGE_TYPE_MSG_PUSH) {
            if (deviceBean.getType() == 0) {
                plan = appContext.devReqGetMessagePushPlan(deviceBean.getDeviceID(), channelId);
            } else if (deviceBean.getType() == 1) {
                plan = deviceBean.getChannelList().get(selectedChannelIndex).getChannelMsgPushPlan();
            }
        } else if (pageType == PAGE_TYPE_ALARM) {
            plan = appContext.devGetDeviceAlarmPlan(deviceBean.getDeviceID(), channelId);
        } else if (pageType == PAGE_TYPE_GREETER) {
            plan = appContext.devGetGreeterConfig(deviceBean.getDeviceID(), channelId).getGreeterPlan();
        }
        // Copies field values rather than the reference, so later edits to plan leave originalPlan
        // as it was; the enable flag is stored as 1 or 0.
        originalPlan.init(plan.getStartHour(), plan.getStartMin(), plan.getEndHour(), plan.getEndMin(), plan.getWeekdays(), plan.isPlanEnable() ? 1 : 0);
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (requestId == event.id) {
            Logger.log(TAG, event.toString());
            dismissLoading();
            // param0 of 0 means success: result 1 goes back to the opening screen and this
            // activity closes. Otherwise param1 is the error code turned into a toast.
            if (event.param0 == 0) {
                settingActivity.setResult(1);
                settingActivity.finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initViews(View rootView) {
        initTitleBar();

        defaultTimeLayout = (RelativeLayout) rootView.findViewById(R.id.default_msg_notification_time_relativeLayout);
        defaultTimeLayout.setOnClickListener(this);

        customTimeLayout = (RelativeLayout) rootView.findViewById(R.id.custom_msg_notification_time_relativeLayout);
        customTimeLayout.setOnClickListener(this);
        customTimeSettingLayout = (LinearLayout) rootView.findViewById(R.id.custom_notification_time_setting_linearLayout);

        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.start_time_setting_relativeLayout);
        startTimeLayout.setOnClickListener(this);
        startTimeTv = (TextView) rootView.findViewById(R.id.startTime_show_tv);
        endTimeLayout = (RelativeLayout) rootView.findViewById(R.id.end_time_setting_relativeLayout);
        endTimeLayout.setOnClickListener(this);
        endTimeTv = (TextView) rootView.findViewById(R.id.endTime_show_tv);

        repeatDateLayout = (RelativeLayout) rootView.findViewById(R.id.repeat_date_msg_notification_relativeLayout);
        repeatDateLayout.setOnClickListener(this);
        repeatTimeTv = (TextView) rootView.findViewById(R.id.repeat_time_show_tv);

        defaultTimeSelectedIv = (ImageView) rootView.findViewById(R.id.default_time_selected_iv);
        customTimeSelectedIv = (ImageView) rootView.findViewById(R.id.custom_time_selected_iv);

        applyToOtherChannelLayout = (RelativeLayout) rootView.findViewById(R.id.apply_to_other_channel_relativeLayout);
        applyToOtherChannelLayout.setOnClickListener(this);

        // Fills the time, repeat and enable views from plan and sets the first Finish state.
        refreshTimeViews();
    }

    private void refreshTimeViews() {
        // Called at setup and after each picker selection, so every displayed value and the Finish
        // state follow plan.
        startTimeTv.setText(plan.getStartTimeString(settingActivity));
        endTimeTv.setText(plan.getEndTimeString(settingActivity));
        refreshRepeatText();
        refreshEnableState();
        updateTitleBarAction();
    }

    /**
     * Sets Finish as a highlighted, clickable action while plan differs from originalPlan, or as
     * grey text with no listener when they match.
     */
    private void updateTitleBarAction() {
        if (isPlanChanged()) {
            titleBar.updateRightText(getString(R.string.common_finish),getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pageType == PAGE_TYPE_MSG_PUSH) {
                        // Type 0 devices send -1 as the channel index, and type 1 devices send
                        // selectedChannelIndex.
                        requestId = appContext.devReqSetMessagePushPlan(plan, deviceBean.getDeviceID(), channelId,
                                deviceBean.getType() == 0 ? -1 : selectedChannelIndex);
                    } else if (pageType == PAGE_TYPE_ALARM) {
                        requestId = appContext.devReqSetDeviceAlarmPlan(plan, deviceBean.getDeviceID(), channelId);
                    } else if (pageType == PAGE_TYPE_GREETER) {
                        requestId = appContext.devReqSetGreeterPlan(plan, deviceBean.getDeviceID(), channelId);
                    }
                    // A positive id means the request is in flight and the result arrives through
                    // onAppEvent; otherwise the returned value itself is the error code.
                    if (requestId > 0) {
                        showLoading("");
                    } else {
                        showToast(appContext.getErrorMessage(requestId));
                    }
                }
            });
        } else {
            titleBar.updateRightText(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);
        }
    }

    private void refreshRepeatText() {
        repeatTimeTv.setText(plan.getWeekdaysString(settingActivity));
    }

    private void refreshEnableState() {
        // Shows the default or custom row as ticked to match the stored enable flag.
        if (plan.isPlanEnable()) {
            enablePlan();
        } else {
            disablePlan();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_time_setting_relativeLayout:
                showTimePicker(startTimeTv);
                break;
            case R.id.end_time_setting_relativeLayout:
                showTimePicker(endTimeTv);
                break;
            // Choosing the default window only clears the enable flag; the stored times and
            // weekdays are kept and return if custom is picked again.
            case R.id.default_msg_notification_time_relativeLayout:
                disablePlan();
                updateTitleBarAction();
                break;
            case R.id.custom_msg_notification_time_relativeLayout:
                enablePlan();
                updateTitleBarAction();
                break;
            case R.id.repeat_date_msg_notification_relativeLayout:
                openRepeatModeSelect();
                break;
            case R.id.apply_to_other_channel_relativeLayout:
                openApplyToOtherChannels();
                break;
        }
    }

    private void openApplyToOtherChannels() {
        Bundle bundle = new Bundle();
        // Request code 203 opens the apply-to-other-channels screen with the current plan, which
        // may still be unsaved.
        bundle.putParcelable("setting_channel_msg_push_plan_parcelable", plan);
        bundle.putInt("setting_channel_msg_push_selected_channel", selectedChannelIndex);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                203, bundle);
    }

    private void showTimePicker(final TextView tv) {
        final boolean isStartTime;
        // The same picker serves both rows; which TextView was passed decides whether the start or
        // the end fields are edited.
        if (tv == startTimeTv) {
            isStartTime = true;
        } else {
            isStartTime = false;
        }
        // Period, hour and minute wheels; the hour and minute wheels start from the plan's current
        // start or end values.
        MultiWheelPickerDialog.Builder builder = new MultiWheelPickerDialog.Builder(settingActivity)
                .addColumn(MultiWheelPickerDialog.PERIOD_LIST, 0, false, false)
                .addColumn(MultiWheelPickerDialog.HOUR_LIST, isStartTime ? plan.getStartHour() : plan.getEndHour(), true, true)
                .addColumn(MultiWheelPickerDialog.MINUTE_LIST, isStartTime ? plan.getStartMin() : plan.getEndMin(), true, true)
                .setCallback(new MultiWheelPickerDialog.Callback() {
                    @Override
                    public void onSelected(String... selection) {
                        // selection[0] is the period wheel and is not read; hour and minute come
                        // from indexes 1 and 2. For example, wheel values "07" and "05" parse to 7
                        // and 5.
                        if (isStartTime) {
                            plan.setStartHour(Integer.parseInt(selection[1]));
                            plan.setStartMin(Integer.parseInt(selection[2]));
                        } else {
                            plan.setEndHour(Integer.parseInt(selection[1]));
                            plan.setEndMin(Integer.parseInt(selection[2]));
                        }
                        refreshTimeViews();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        builder.create().show();
    }

    private void openRepeatModeSelect() {
        Bundle bundle = new Bundle();
        // Request code 202; the chosen weekdays come back through onActivityResult.
        bundle.putInt("setting_device_setting_repeat_mode", plan.getWeekdays());
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                202, bundle);
    }

    public void disablePlan() {
        plan.setPlanEnable(0);
        defaultTimeSelectedIv.setVisibility(View.VISIBLE);
        customTimeSelectedIv.setVisibility(View.GONE);
        customTimeSettingLayout.setVisibility(View.GONE);
    }

    public void enablePlan() {
        plan.setPlanEnable(1);
        defaultTimeSelectedIv.setVisibility(View.GONE);
        customTimeSelectedIv.setVisibility(View.VISIBLE);
        customTimeSettingLayout.setVisibility(View.VISIBLE);
        // The apply-to-other-channels row is offered only for type 1 devices.
        applyToOtherChannelLayout.setVisibility(deviceBean.getType() == 1 ?
                View.VISIBLE : View.GONE);
    }

    private void initTitleBar() {
        // The title depends on pageType; any other value leaves it empty.
        String pageTitle = "";
        if (pageType == PAGE_TYPE_MSG_PUSH) {
            pageTitle = getString(R.string.setting_msg_notification_title);
        } else if (pageType == PAGE_TYPE_ALARM) {
            pageTitle = getString(R.string.setting_ipc_warning_time);
        } else if (pageType == PAGE_TYPE_GREETER) {
            pageTitle = getString(R.string.setting_effective_time);
        }
        titleBar.updateCenterText(pageTitle);
        // Cancel closes the activity without sending any request.
        titleBar.updateLeftText(getString(R.string.common_cancel), getResources().getColor(R.color.text_black_87), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingActivity.finish();
            }
        });
        // Finish starts grey and inactive; refreshTimeViews then calls updateTitleBarAction to
        // give it its real state.
        titleBar.updateRightText(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);
    }

    /**
     * Relies on PlanBean's equals to compare the edited plan with the snapshot.
     */
    private boolean isPlanChanged() {
        return !plan.equals(originalPlan);
    }
}
