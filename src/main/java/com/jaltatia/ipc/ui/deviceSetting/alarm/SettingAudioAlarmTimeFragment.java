/*
 * Edits one audio alarm clock plan. A position below 0 in the arguments creates a new plan and
 * appends it to the passed list; any other position edits the plan already at that index. The hour
 * and minute wheels and the repeat-days item change working fields that are copied into the plan
 * only on Finish, while the comment and voice sub-screens write straight into currentPlan.
 * Sub-screens open through DeviceSettingModifyActivity.startForResult with request codes 39
 * (days), 101 (comment) and 42 (voice), and their results return in onActivityResult. Finish sends
 * an add or modify request, and a successful reply arriving through the event handler closes the
 * screen with result 1; Cancel and back close without sending.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.common.util.AppUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.AudioAlarmClockPlanBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.WheelPicker;
import com.jaltatia.ipc.common.CruiseTimeOptions;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.deviceSetting.SettingItemView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SettingAudioAlarmTimeFragment extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener, WheelPicker.OnItemSelectedListener {

    private WheelPicker hourPicker;
    private WheelPicker minutePicker;

    private SettingItemView dayRepeatItem;
    private SettingItemView commentItem;
    private SettingItemView voiceItem;

    /**
     * The plan being edited. In add mode it is also appended to planList, so in both modes it is
     * the same object as its entry in the list.
     */
    private AudioAlarmClockPlanBean currentPlan;
    private ArrayList<AudioAlarmClockPlanBean> planList;
    private Comparator<AudioAlarmClockPlanBean> planComparator;

    private int tempIndex;
    /**
     * A negative position means add mode; this also picks the title and selects the add request in
     * submitPlan.
     */
    private int planPosition;

    /**
     * Working hour and minute as the strings held by the wheel data; they change on each wheel
     * selection and reach the plan only in submitPlan.
     */
    private String hour;
    private String minute;
    private int repeatDays;

    /**
     * Ids of the last add and modify requests, compared against incoming event ids in
     * handleAppEvent.
     */
    private int addRequestId;
    private int modifyRequestId;

    /**
     * The time-and-repeat string handed to the AudioAlarmClockPlanBean constructor for new plans.
     */
    private static final String DEFAULT_TIME_REPEAT = "0800,127";
    private static final boolean DEFAULT_ENABLED = true;
    private static final String EMPTY_COMMENT = "";

    private static final String LOG_TAG = SettingAudioAlarmTimeFragment.class.getSimpleName();

    /**
     * Every event is forwarded; handleAppEvent filters by request id.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_audio_alarm_time, container, false);
        deviceController.registerEventListener(eventHandler);
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceController.unregisterEventListener(eventHandler);
    }

    private void initData() {
        activity = (DeviceSettingModifyActivity) getActivity();
        if (getArguments() != null) {
            planList = getArguments().getParcelableArrayList("setting_alarm_time_list");
            planPosition = getArguments().getInt("setting_alarm_time_position", -1);
            if (planPosition < 0) {
                // A new plan starts with audio id "0", the "no voice chosen" state, so Finish is
                // refused until a voice is picked; its comment text comes from resources.
                currentPlan = new AudioAlarmClockPlanBean(generateNewPlanIndex(), DEFAULT_ENABLED, DEFAULT_TIME_REPEAT,
                        "0", getString(R.string.setting_voice_alarm_default_comment),
                        "");
                planList.add(currentPlan);
            } else {
                currentPlan = planList.get(planPosition);
            }
            // Working copies are taken from the plan, so that even if no wheel selection event
            // fires, submitPlan still writes the plan's own time back.
            hour = currentPlan.getHour();
            minute = currentPlan.getMinute();
            repeatDays = currentPlan.getRepeatDate();
        }
    }

    /**
     * The candidate starts at 1 and is raised whenever a plan already uses it; the scan of the
     * list runs five times, so a raised value is checked again against earlier entries. For
     * example, with indexes [2, 1]: pass one leaves 1 at entry 2, then bumps it to 2 at entry 1;
     * pass two bumps it to 3 at entry 2. The result is 3.
     */
    private int generateNewPlanIndex() {
        int maxPlanNum = 4;
        int tempIndex = 1;
        for (int i = 0; i <= maxPlanNum; i++) {
            for (int j = 0; j < planList.size(); j++) {
                if (planList.get(j).getIndex() == tempIndex) {
                    tempIndex++;
                }
            }
        }
        return tempIndex;
    }

    private void initView(View rootView) {
        initTitleBar();
        initDayRepeatItem(rootView);
        initCommentItem(rootView);
        initVoiceItem(rootView);
        initWheelPickers(rootView);
    }

    private void initWheelPickers(View rootView) {
        hourPicker = (WheelPicker) rootView.findViewById(R.id.setting_alarm_wheel_picker_hour);
        minutePicker = (WheelPicker) rootView.findViewById(R.id.setting_alarm_wheel_picker_min);

        // Both wheels are cyclic, so scrolling past the last hour or minute wraps round to the
        // first.
        setupWheelPicker(hourPicker, CruiseTimeOptions.HOURS, true);
        setupWheelPicker(minutePicker, CruiseTimeOptions.MINUTES, true);
        hourPicker.setOnItemSelectedListener(this);
        minutePicker.setOnItemSelectedListener(this);
        // Positions each wheel by looking up the plan's hour or minute string in that wheel's data
        // list.
        hourPicker.setSelectedItemPosition(hourPicker.getData().indexOf(currentPlan.getHour()));
        minutePicker.setSelectedItemPosition(minutePicker.getData().indexOf(currentPlan.getMinute()));
    }

    private void initCommentItem(View rootView) {
        commentItem = (SettingItemView) rootView.findViewById(R.id.setting_alarm_comment_item);
        commentItem.setSummary(currentPlan.getPlanComment())
                .setOnSettingItemClickListener(new SettingItemView.OnSettingItemClickListener() {
                    @Override
                    public void onItemClick(SettingItemView item) {
                    }

                    @Override
                    public void onItemLongClick(SettingItemView item) {
                        // Opens the comment editor with edit type 3 and the current comment; the
                        // edited text returns under request code 101.
                        Bundle bundle = new Bundle();
                        bundle.putInt("setting_edit_type", 3);
                        bundle.putString("setting_alarm_comment", currentPlan.getPlanComment());
                        DeviceSettingModifyActivity.startForResult(activity, SettingAudioAlarmTimeFragment.this,
                                deviceInfo.getDeviceID(), moduleType, moduleId,
                                101, bundle);
                    }
                })
                .setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        // The title depends on add or modify mode. Cancel and Finish both route to this fragment's
        // onClick, and the back icon is hidden so Cancel is the only left control.
        titleBarHelper.setupTitle(getString(planPosition < 0 ? R.string.setting_voice_alarm_add_alarm :
                R.string.setting_voice_alarm_modify_alarm), true, 0, null)
                .setLeftText(getString(R.string.common_cancel), this)
                .setRightText(getString(R.string.common_finish), getResources().getColor(R.color.text_blue_dark),
                        SettingAudioAlarmTimeFragment.this);
        titleBarHelper.getLeftIv().setVisibility(View.GONE);
    }

    private void initDayRepeatItem(View rootView) {
        dayRepeatItem = (SettingItemView) rootView.findViewById(R.id.setting_alarm_day_item);
        // The summary is built from the working repeatDays rather than the plan's stored value, so
        // it shows edits that are not yet saved.
        dayRepeatItem.setSummary(currentPlan.getDayRepeatInfo(repeatDays))
                .setOnSettingItemClickListener(new SettingItemView.OnSettingItemClickListener() {
                    @Override
                    public void onItemClick(SettingItemView item) {
                    }

                    @Override
                    public void onItemLongClick(SettingItemView item) {
                        Bundle bundle = new Bundle();
                        // Passes the working mask; SettingAlarmDayRepeatFragment returns the
                        // edited mask under the same key with result code 1, which is handled for
                        // request code 39.
                        bundle.putInt("setting_alarm_repeat_days", repeatDays);
                        DeviceSettingModifyActivity.startForResult(activity, SettingAudioAlarmTimeFragment.this,
                                deviceInfo.getDeviceID(), moduleType, moduleId,
                                39, bundle);
                    }
                });
    }

    private void initVoiceItem(View rootView) {
        voiceItem = (SettingItemView) rootView.findViewById(R.id.setting_alarm_report_voice_item);
        // Audio id "0" means no voice is chosen and shows a grey placeholder; any other id shows
        // the audio name in a darker colour.
        if (currentPlan.getAudioID().equals("0")) {
            voiceItem.setTitleWithColor(getString(R.string.setting_alarm_report_voice_no_choice),
                    getResources().getColor(R.color.black_28));
        } else {
            voiceItem.setTitleWithColor(currentPlan.getAudioName(), getResources().getColor(R.color.black_60));
        }
        voiceItem.setOnSettingItemClickListener(new SettingItemView.OnSettingItemClickListener() {
            @Override
            public void onItemClick(SettingItemView item) {
            }

            @Override
            public void onItemLongClick(SettingItemView item) {
                openAudioPicker();
            }
        }).setVisibility(View.VISIBLE);
    }

    /**
     * Gives both wheels the same look: 7 visible rows, black selected text, dimmer other rows and
     * a 1dp indicator converted to pixels.
     */
    private void setupWheelPicker(WheelPicker picker, List<String> dataSet, boolean isCyclic) {
        picker.setData(dataSet);
        picker.setCyclic(isCyclic);
        picker.setVisibleItemCount(7);
        picker.setSelectedItemTextColor(IPCApplication.instance.getResources().getColor(R.color.black));
        picker.setItemTextColor(IPCApplication.instance.getResources().getColor(R.color.black_54));
        picker.setIndicator(true);
        picker.setIndicatorColor(IPCApplication.instance.getResources().getColor(R.color.black_28));
        picker.setIndicatorSize(AppUtils.dpToPx(1, IPCApplication.instance));
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Any picker that is not the hour wheel is treated as the minute wheel; the selected item
        // is stored as its string value.
        if (picker.getId() == hourPicker.getId()) {
            hour = String.valueOf(data);
        } else {
            minute = String.valueOf(data);
        }
    }

    private void openAudioPicker() {
        Bundle bundle = new Bundle();
        // Passes the current audio id to the audio picker; its choice returns under request code
        // 42.
        bundle.putString("setting_audio_lib_audio_id", currentPlan.getAudioID());
        DeviceSettingModifyActivity.startForResult(activity, SettingAudioAlarmTimeFragment.this,
                deviceInfo.getDeviceID(), moduleType, moduleId,
                42, bundle);
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Only replies to this screen's add or modify request are handled. On success, result 1 is
        // set and the screen closes with the slide-down animation; on failure the screen stays
        // open, showing the message for param1, so the user can try again.
        if (modifyRequestId == event.id || addRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                activity.setResult(1);
                activity.finish();
                activity.overridePendingTransition(R.anim.view_alpha_keep, R.anim.view_bottom_out);
            } else {
                showToast(deviceController.getErrorMessage(event.param1));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves without sending a request, with the same animation as Cancel and a
        // successful save.
        activity.finish();
        activity.overridePendingTransition(R.anim.view_alpha_keep, R.anim.view_bottom_out);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 39) {
            if (resultCode == 1) {
                // Falls back to 127 if the extra is missing; the summary is refreshed from the new
                // working mask.
                repeatDays = data.getIntExtra("setting_alarm_repeat_days", 127);
                dayRepeatItem.updateSummary(currentPlan.getDayRepeatInfo(repeatDays));
            }
        } else if (requestCode == 101) {
            if (resultCode == 1) {
                // The comment goes into currentPlan at once, unlike time and repeat days, which
                // wait for submitPlan.
                currentPlan.setPlanComment(data.getStringExtra("setting_alarm_comment"));
                commentItem.updateSummary(currentPlan.getPlanComment());
            }
        } else if (requestCode == 42) {
            if (resultCode == 1) {
                String audioId = data.getStringExtra("setting_audio_lib_audio_id");
                String audioName = data.getStringExtra("setting_audio_lib_audio_name");
                currentPlan.setAudioID(audioId);
                currentPlan.setAudioName(audioName);
                // The returned id "0" means the user chose no voice, and it is displayed the same
                // way as in initVoiceItem.
                if (!audioId.equals("0")) {
                    voiceItem.setTitleWithColor(audioName, getResources().getColor(R.color.black_60));
                } else {
                    voiceItem.setTitleWithColor(getString(R.string.setting_alarm_report_voice_no_choice),
                            getResources().getColor(R.color.black_28));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
                activity.finish();
                activity.overridePendingTransition(R.anim.view_alpha_keep, R.anim.view_bottom_out);
                break;
            case R.id.title_bar_right_tv:
                // Finish is blocked while no voice is chosen: a hint toast appears and nothing is
                // sent.
                if (currentPlan.getAudioID().equals("0")) {
                    showToast(getString(R.string.setting_alarm_report_no_choice_hint));
                } else {
                    submitPlan();
                }
                break;
            default:
                break;
        }
    }

    private void submitPlan() {
        // Time and repeat days are copied into the plan only here, just before the request is
        // built from it.
        currentPlan.setPlanTime(hour, minute, repeatDays);
        currentPlan.fixAudioNameIfNecessary();
        if (planPosition < 0) {
            addRequestId = deviceController.devReqAddAudioAlarmClockPlan(deviceInfo.getDeviceID(),
                    deviceInfo.getChannelID(), moduleId, currentPlan);
            // An id above 0 means the request was sent, and the loading indicator stays until
            // handleAppEvent dismisses it; any other value is an error code shown as a toast.
            if (addRequestId > 0) {
                showLoading(EMPTY_COMMENT);
            } else {
                showToast(deviceController.getErrorMessage(addRequestId));
            }
        } else {
            // Modify mode follows the add path, sending the existing plan instead.
            modifyRequestId = deviceController.devReqModifyAudioAlarmClockPlan(deviceInfo.getDeviceID(),
                    deviceInfo.getChannelID(), moduleId, currentPlan);
            if (modifyRequestId > 0) {
                showLoading(EMPTY_COMMENT);
            } else {
                showToast(deviceController.getErrorMessage(modifyRequestId));
            }
        }
    }
}
