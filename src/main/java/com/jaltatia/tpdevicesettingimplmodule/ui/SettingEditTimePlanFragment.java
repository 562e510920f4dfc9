/*
 * Edits one time plan, made of a start time, an end time and repeat days, and saves it through one
 * of several backends chosen by a page type. onViewInit runs initData first, which picks the
 * device, list type, modify flag, page type and plan from the arguments. It then runs initViews,
 * which fills the wheel picker and shows either the inline weekday picker (page type 1) or a
 * repeat row that opens another screen. The title bar's Save copies the pickers into the plan and
 * calls addPlan or modifyPlan. Each request handler marks a refresh result and finishes the
 * activity on success, and shows a toast on error.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.devicesetting.DevCallback;
import app.devicesetting.FaceCaptureSettings;
import app.devicesetting.VisitorPushPlanRequest;

import callbacks.ResponseHandler;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.WeekdayPicker;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Locale;


import binding.EditTimePlanBinding;



import app.track.TrackProxy;

public class SettingEditTimePlanFragment extends BaseModifyDeviceSettingInfoFragment<EditTimePlanBinding> {
    public static final String TAG = SettingEditTimePlanFragment.class.getSimpleName();
    /**
     * Request tags sent with the page-type-1 add and update calls, built from the simple class
     * name.
     */
    public static final String ADD_PLAN_REQUEST_TAG = TAG + "_devReqAddAIAssistantMsgPushPlan";
    public static final String MODIFY_PLAN_REQUEST_TAG = TAG + "_devReqModifyAIAssistantMsgPushPlan";

    /**
     * True when editing an existing plan; on Save it selects modifyPlan over addPlan, and it
     * selects the modify title over the add title.
     */
    private boolean modifyMode;
    /**
     * Chooses the backend and layout: 1 uses planSettingApi with the inline weekday picker, 2 uses
     * FaceCaptureSettings, and 3 and 4 use the visitor push plan requests with push type 0 and 1.
     * Types 2 to 4 show the repeat row instead; any other value shows the inline picker but sends
     * nothing on Save.
     */
    private int pageType = 1;

    /**
     * The plan under edit, shared by every step: filled from the arguments, read by the views,
     * updated by the repeat screen's result and by Save, then sent.
     */
    private PlanBean plan;

    private TPWheelPickerView wheelPicker;
    private WeekdayPicker weekdayPicker;
    private SettingItemView repeatItem;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        // initData must run before initViews, because the views and the title bar read plan,
        // pageType and modifyMode.
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    private void openRepeatMode(View v) {
        // Passes the current weekdays to the repeat screen under request code 202;
        // onActivityResult reads the reply under the same key and code.
        Bundle bundle = new Bundle();
        bundle.putInt("setting_device_setting_repeat_mode", plan.getWeekdays());
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this,
                deviceForSetting.getDeviceID(), channelId, listType,
                202, bundle);
    }

    @Override
    public boolean needsTitleBar() {
        return false;
    }

    @Override
    public EditTimePlanBinding initVB(LayoutInflater inflate, ViewGroup container) {
        return EditTimePlanBinding.inflate(inflate, container, false);
    }

    private void initViews(View rootView) {
        setupTitleBar();
        wheelPicker = rootView.findViewById(R.id.time_wheel_picker);
        // Columns are hour with 24-hour labels, minute, and a seconds column fixed at 0 with both
        // flags false; the hour and minute wheels start at the plan's start time.
        wheelPicker.add(TPWheelPickerView.HOUR_LABELS_24, plan.getStartHour(), true, true);
        wheelPicker.add(TPWheelPickerView.MINUTE_LABELS, plan.getStartMin(), true, true);
        wheelPicker.add(TPWheelPickerView.SECOND_LABELS, 0, false, false);
        wheelPicker.setShowSelectedTimeLayout(true);
        wheelPicker.setJudgeNextDay(true);
        wheelPicker.updateView();
        // Index 1 gets the start time and index 2 the end time, as two-digit text, so 7:05 becomes
        // "07" and "05".
        wheelPicker.updateTimeValue(1, String.format(Locale.getDefault(), "%02d", plan.getStartHour()),
                String.format(Locale.getDefault(), "%02d", plan.getStartMin()));
        wheelPicker.updateTimeValue(2, String.format(Locale.getDefault(), "%02d", plan.getEndHour()),
                String.format(Locale.getDefault(), "%02d", plan.getEndMin()));
        weekdayPicker = rootView.findViewById(R.id.edit_time_plan_weekday_picker);
        repeatItem = rootView.findViewById(R.id.edit_time_plan_repeat_setting_item);

        // Page types 2 to 4 hide the inline weekday picker and its label and show the repeat row
        // instead; the row's text is the plan's weekday string, and tapping it opens the repeat
        // screen.
        if (pageType == 2 || pageType == 3 || pageType == 4) {
            TPViewUtils.setVisibility(View.GONE, weekdayPicker, rootView.findViewById(R.id.setting_edit_time_plan_repeat_setting_tv));
            if (repeatItem != null) {
                TPViewUtils.setVisibility(View.VISIBLE, repeatItem);
                repeatItem.setSingleLineWithRightTextStyle(plan.getWeekdaysString(getContext(), false));
                repeatItem.setOnClickListener(v -> openRepeatMode(v));
            }
        } else {
            // Rotate the plan's weekday bits by one day into the picker's order
            int selectMask = ((plan.getWeekdays() << 6) + (plan.getWeekdays() >> 1)) & 0x7f;
            // Example: plan weekdays 0b0000001 gives (1 << 6) + 0 = 0b1000000, and 0b0000110 gives
            // 0 + 0b0000011, because the mask keeps only seven bits.
            weekdayPicker.setSelectMask(selectMask);
            TPViewUtils.setVisibility(View.GONE, repeatItem);
        }
    }

    private void initData() {
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        settingActivity = activity;
        // When there is no host activity, the device comes from the setting manager's current
        // device and listType is -1.
        if (settingActivity != null) {
            deviceForSetting = ((DeviceSettingModifyActivity) getActivity()).getDeviceForSetting();
            listType = ((DeviceSettingModifyActivity) getActivity()).getListType();
        } else {
            deviceForSetting = app.devicesetting.DeviceSettingManagerImpl.INSTANCE.getCurrentDeviceSetting();
            listType = -1;
        }
        // With arguments, a missing page type falls back to 1 and a missing modify flag to false;
        // without arguments, a new PlanBean is edited in page type 1.
        if (getArguments() != null) {
            modifyMode = getArguments().getBoolean("setting_is_modify_mode");
            pageType = getArguments().getInt("setting_time_plan_page_type", 1);
            plan = getArguments().getParcelable("setting_time_plan");
        } else {
            modifyMode = false;
            pageType = 1;
            plan = new PlanBean();
        }
    }

    private void setupTitleBar() {
        // Page type 1 shows the repeat title; other types show the modify or add title, chosen by
        // modifyMode.
        titleBar.updateCenterText(pageType == 1 ? getString(R.string.repeat) : modifyMode ? getString(R.string.device_setting_plan_modify_title) : getString(R.string.device_setting_plan_add_title));
        titleBar.updateLeftText(getString(R.string.device_setting_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Cancel finishes the activity without sending a request or setting a result here.
                settingActivity.finish();
            }
        });
        titleBar.updateRightText(getString(R.string.Save), ContextCompat.getColor(requireContext(), R.color.theme_color_primary),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        // Only page type 1 takes weekdays from the inline picker; other types
                        // already hold them in plan, from the arguments or from onActivityResult.
                        if (pageType == 1) {
                            // Rotate the picker's mask back into the plan's weekday order
                            int week = (weekdayPicker.getSelectMask() << 1)
                                    + (weekdayPicker.getSelectMask() >> 6);
                            // Inverse of the rotation in initViews: picker mask 0b1000000 gives
                            // 0b10000000 + 1, and the mask leaves 0b0000001.
                            week &= 0x7F;
                            plan.setWeekdays(week);
                        }
                        // getStartTime and getEndTime each give hour then minute as text, which is
                        // parsed into the plan before the request.
                        plan.setStartHour(Integer.parseInt(wheelPicker.getStartTime()[0]));
                        plan.setStartMin(Integer.parseInt(wheelPicker.getStartTime()[1]));
                        plan.setEndHour(Integer.parseInt(wheelPicker.getEndTime()[0]));
                        plan.setEndMin(Integer.parseInt(wheelPicker.getEndTime()[1]));
                        if (modifyMode) {
                            modifyPlan();
                        } else {
                            addPlan();
                        }
                    }
                });
    }

    private void addPlan() {
        // Used only by page types 1 and 2; types 3 and 4 get their own ResponseHandler in
        // addPlanByMode.
        DevCallback callback = new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                // Error 0 means success, which flags a refresh result before finishing; any other
                // code becomes a toast with TPNetworkContext's message for it.
                if (devResponse.getError() == 0) {
                    setNeedRefreshResult();
                    settingActivity.finish();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }
        };
        // Page type 1 adds through planSettingApi with ADD_PLAN_REQUEST_TAG and 2 through
        // FaceCaptureSettings.addPlan; any other unlisted type sends nothing and the screen stays
        // open.
        switch (pageType) {
            case 1:
                planSettingApi.setPlan(deviceForSetting.getCloudDeviceID(), channelId, listType, plan,
                        callback, ADD_PLAN_REQUEST_TAG);
                break;

            case 2:
                FaceCaptureSettings.INSTANCE.addPlan(deviceForSetting.getCloudDeviceID(), channelId, listType, plan, TAG, callback);
                break;

            case 3:
                addPlanByMode(0);
                break;

            case 4:
                addPlanByMode(1);
                break;

            default:
                break;
        }
    }

    private void modifyPlan() {
        // Same success and error handling as the callback in addPlan, again used only by page
        // types 1 and 2.
        DevCallback callback = new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    setNeedRefreshResult();
                    settingActivity.finish();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }
        };
        // Page type 1 updates with MODIFY_PLAN_REQUEST_TAG, 2 calls FaceCaptureSettings.setPlan,
        // and 3 and 4 go through modifyPeoplePlan with push type 0 or 1.
        switch (pageType) {
            case 1:
                planSettingApi.updatePlan(deviceForSetting.getCloudDeviceID(), channelId,
                        listType, plan, callback, MODIFY_PLAN_REQUEST_TAG);
                break;

            case 2:
                FaceCaptureSettings.INSTANCE.setPlan(deviceForSetting.getCloudDeviceID(), channelId, listType, plan, TAG, callback);
                break;

            case 3:
                modifyPeoplePlan(0);
                break;

            case 4:
                modifyPeoplePlan(1);
                break;

            default:
                break;
        }
    }

    /**
     * The modify request takes an id rather than the plan index, so the id is looked up in the
     * list SettingManagerContext holds for this push type.
     */
    private void modifyPeoplePlan(int pushType) {
        ArrayList<DoorbellPeopleVisitPushPlanBean> peoplePushPlanBeans;
        if (pushType == 0) {
            peoplePushPlanBeans = SettingManagerContext.INSTANCE.getFirstPushPlanList();
        } else {
            peoplePushPlanBeans = SettingManagerContext.INSTANCE.getSecondPushPlanList();
        }
        String id = null;
        if (peoplePushPlanBeans != null) {
            // The whole list is scanned, so when several entries share the plan index, the last
            // one's id is used.
            for (DoorbellPeopleVisitPushPlanBean planBean : peoplePushPlanBeans) {
                if (planBean.getPlanBean().getPlanIndex() == plan.getPlanIndex()) {
                    id = planBean.getId();
                }
            }
        }
        // With no list or no matching id, no request is sent and no loading or message is shown.
        if (id != null) {
            VisitorPushPlanRequest.INSTANCE.modifyDoorbellPushPlan(deviceForSetting.getCloudDeviceID(), channelId, pushType, id, plan, new ResponseHandler<Unit>() {
                @Override
                public void onRequest() {
                    showLoading("");
                }

                @Override
                public void onResponse(int errorCode, Unit data, String requestTag) {
                    dismissLoading();
                    if (errorCode == 0) {
                        setNeedRefreshResult();
                        settingActivity.finish();
                    } else {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                }
            }, TAG);
        }
    }

    private void addPlanByMode(int pushType) {
        // Adds the plan for push type 0 or 1 directly; unlike modify, no id lookup is needed.
        VisitorPushPlanRequest.INSTANCE.addPeopleVisitPushPlan(deviceForSetting.getCloudDeviceID(), channelId, pushType, plan, new ResponseHandler<Unit>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int errorCode, Unit data, String requestTag) {
                dismissLoading();
                if (errorCode == 0) {
                    setNeedRefreshResult();
                    settingActivity.finish();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
            }
        }, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 202 updates the plan; a missing extra sets the weekdays
        // to 0.
        if (resultCode == 1 &&
                requestCode == 202
                && data != null) {
            int repeatMode = data.getIntExtra("setting_device_setting_repeat_mode", 0);
            plan.setWeekdays(repeatMode);
            if (repeatItem != null) {
                // Keeps the repeat row text in step with the new weekdays before Save.
                repeatItem.updateRightTv(plan.getWeekdaysString(getContext(), false));
            }
        }
    }
}
