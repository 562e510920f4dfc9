/*
 * Lets the user view and edit a weekly schedule for one device through a RecordCustomSettingView,
 * either its record plan or an alarming schedule. The intent extras choose the variant: a
 * detection type of -1 with the global flag false means record plan, and any other combination
 * means alarming schedule. That choice decides which layout views are bound, which per-day limit
 * applies and which appDataManager load and save calls are made. The screen switches between a
 * read-only normal mode and an edit mode, and each switch reloads the stored beans into the view.
 * Saving is asynchronous: saveRecordPlan keeps the returned request id, and the registered event
 * handler matches the reply by that id, going back to normal mode on success.
 */
package com.jaltatia.ipc.ui.deviceSetting.recordPlan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.RecordPlanBean;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;
import com.jaltatia.ipc.ui.deviceSetting.BaseDeviceSettingActivity;

import java.util.ArrayList;

public class SettingRecordPlanCustomActivity extends BaseDeviceSettingActivity implements View.OnClickListener {

    /**
     * Used as the fragment tag for every TipsDialog this activity shows.
     */
    private static final String TAG = SettingRecordPlanCustomActivity.class.getSimpleName();

    private View commonLayout;
    private View editLayout;

    private static final int CORNER_RADIUS_DP = 12;
    private static final int STROKE_WIDTH_DP = 1;

    private RelativeLayout timingEditLayout;
    private RelativeLayout moveEditLayout;
    private ImageView timingEditIcon;
    private ImageView moveEditIcon;
    private TextView timingEditText;
    private TextView moveEditText;

    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    /**
     * Passed unchanged to every appDataManager lookup and request; it is -1 when the extra is
     * absent.
     */
    private int listType;

    private RecordCustomSettingView recordCustomSettingView;
    private DeviceBean deviceBean;
    private TitleBar titleBar;
    /**
     * Holds the id returned by the latest save request, and the event handler ignores events with
     * any other id. A negative value is an error code rather than an id.
     */
    private int requestId;

    /**
     * Together with isGlobalAlarmingSchedule this picks the screen variant. The pair -1 and false
     * means record plan, and every other pair means alarming schedule; the same test repeats
     * throughout the class.
     */
    private int detectionType;
    private boolean isGlobalAlarmingSchedule;

    /**
     * Handles replies to save requests. When param0 is 0, switching to normal mode reloads the
     * saved beans. Otherwise param1 is turned into an error message, and the screen stays in edit
     * mode, so the user's unsaved changes stay visible.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    setEditMode(MODE_NORMAL);
                } else {
                    showErrorMessage(appDataManager.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. readIntentExtras must run before
        // initViews, because initViews branches on the extras and reads deviceBean.
        setContentView(R.layout.activity_record_plan_custom_setting);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in readIntentExtras so the handler is not called after the
        // activity is gone.
        appDataManager.unregisterEventListener(appEventHandler);
    }

    private void readIntentExtras() {
        // Registered before any save request can be sent, so no reply arrives unheard.
        appDataManager.registerEventListener(appEventHandler);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        detectionType = getIntent().getIntExtra("setting_detection_type", -1);
        isGlobalAlarmingSchedule = getIntent().getBooleanExtra("setting_alarming_schedule_is_global", false);
        // Can be null, and initViews checks for that; in that case the view's per-day period limit
        // is never set here.
        deviceBean = appDataManager.devGetDeviceBeanById(deviceId, listType);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.record_plan_custom_titlebar);
        recordCustomSettingView = (RecordCustomSettingView) findViewById(R.id.record_plan_custom_setting_view);
        // The record plan variant binds the timing and move type buttons and the common and edit
        // containers. The alarming variant binds the alarm and not-alarm counterparts into the
        // same fields, so later code uses the fields without checking the variant again.
        if (detectionType == -1 && !isGlobalAlarmingSchedule) {
            timingEditLayout = (RelativeLayout) findViewById(R.id.record_custom_type_timing_edit_layout);
            moveEditLayout = (RelativeLayout) findViewById(R.id.record_custom_type_move_edit_layout);
            timingEditIcon = (ImageView) findViewById(R.id.record_custom_type_timing_edit_iv);
            moveEditIcon = (ImageView) findViewById(R.id.record_custom_type_move_edit_iv);
            timingEditText = (TextView) findViewById(R.id.record_custom_type_timing_edit_tv);
            moveEditText = (TextView) findViewById(R.id.record_custom_type_move_edit_tv);
            commonLayout = findViewById(R.id.record_plan_custom_type_common_layout);
            editLayout = findViewById(R.id.record_plan_custom_type_edit_layout);
            findViewById(R.id.record_custom_clear_all_tv).setOnClickListener(this);
            findViewById(R.id.record_custom_select_all_tv).setOnClickListener(this);
        } else {
            timingEditLayout = (RelativeLayout) findViewById(R.id.alarm_schedule_edit_layout);
            moveEditLayout = (RelativeLayout) findViewById(R.id.not_alarm_schedule_edit_layout);
            timingEditIcon = (ImageView) findViewById(R.id.alarm_schedule_edit_iv);
            moveEditIcon = (ImageView) findViewById(R.id.not_alarm_schedule_edit_iv);
            timingEditText = (TextView) findViewById(R.id.alarm_schedule_edit_tv);
            moveEditText = (TextView) findViewById(R.id.not_alarm_schedule_edit_tv);
            commonLayout = findViewById(R.id.alarm_schedule_normal_layout);
            editLayout = findViewById(R.id.alarm_schedule_bottom_edit_layout);
            findViewById(R.id.alarm_schedule_clear_all_tv).setOnClickListener(this);
            findViewById(R.id.alarm_schedule_select_all_tv).setOnClickListener(this);
            // Alarming schedules start with type 1 highlighted and the view set to alarm-schedule
            // behaviour; the record plan variant sets no starting highlight here.
            updateRecordTypeSelection(1);
            recordCustomSettingView.setIsAlarmSchedule(true);
        }

        timingEditLayout.setOnClickListener(this);
        moveEditLayout.setOnClickListener(this);
        // Each variant takes its per-day limit from a different device property. saveRecordPlan
        // quotes that same property in its conflict dialog.
        if (deviceBean != null) {
            if (detectionType == -1 && !isGlobalAlarmingSchedule) {
                recordCustomSettingView.setMaxPeriodsNumOneDay(deviceBean.getRecordPlanMaxSection());
            } else {
                recordCustomSettingView.setMaxPeriodsNumOneDay(deviceBean.getMaxScheduleNum());
            }
        }

        // Entering normal mode already loads the beans, so the next line loads them a second time.
        setEditMode(MODE_NORMAL);
        recordCustomSettingView.setRecordPlanCustomBeans(loadRecordPlanBeans());
    }

    /**
     * A disabled view both ignores clicks and is greyed to black_30, while an enabled view uses
     * black_80.
     */
    private void setTextViewEnabledState(TextView tv, boolean isEnabled) {
        tv.setEnabled(isEnabled);
        tv.setTextColor(isEnabled ? getResources().getColor(R.color.black_80) : getResources().getColor(R.color.black_30));
    }

    @Override
    public void onClick(View v) {
        // The cases fall through. In the alarming variant, the alarm button enables editing and
        // the select and clear buttons, then shares the type 1 code with the record plan timing
        // button. The not-alarm button disables them and shares the type 2 code. The type and
        // highlight are only updated when the type actually changes.
        switch (v.getId()) {
            case R.id.alarm_schedule_edit_layout:
                recordCustomSettingView.setEditable(true);
                setTextViewEnabledState((TextView) findViewById(R.id.alarm_schedule_select_all_tv), true);
                setTextViewEnabledState((TextView) findViewById(R.id.alarm_schedule_clear_all_tv), true);
                // fall through
            case R.id.record_custom_type_timing_edit_layout:
                if (recordCustomSettingView.getCurrentRecordType() != 1) {
                    recordCustomSettingView.setCurrentRecordType(1);
                    updateRecordTypeSelection(1);
                }
                break;
            case R.id.not_alarm_schedule_edit_layout:
                recordCustomSettingView.setEditable(false);
                setTextViewEnabledState((TextView) findViewById(R.id.alarm_schedule_select_all_tv), false);
                setTextViewEnabledState((TextView) findViewById(R.id.alarm_schedule_clear_all_tv), false);
                // fall through
            case R.id.record_custom_type_move_edit_layout:
                if (recordCustomSettingView.getCurrentRecordType() != 2) {
                    recordCustomSettingView.setCurrentRecordType(2);
                    updateRecordTypeSelection(2);
                }
                break;
            // In the alarming variant, select all and clear all act at once with no dialog. The
            // record plan variant asks first through showSelectAllDialog and showClearAllDialog.
            case R.id.alarm_schedule_select_all_tv:
                recordCustomSettingView.setAllWeekRecordPlanByType(1);
                break;
            case R.id.alarm_schedule_clear_all_tv:
                recordCustomSettingView.setRecordPlanCustomBeans(null);
                break;
            case R.id.record_custom_select_all_tv:
                showSelectAllDialog();
                break;
            case R.id.record_custom_clear_all_tv:
                showClearAllDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reads from appDataManager on every call, so whenever setEditMode calls it, any unsaved edits
     * in the view are replaced.
     */
    private ArrayList<RecordPlanBean> loadRecordPlanBeans() {
        if (detectionType == -1 && !isGlobalAlarmingSchedule) {
            return appDataManager.devGetRecordCustomPlanBeans(deviceId, -1, listType);
        }
        return appDataManager.devGetAlarmingScheduleBeans(deviceId, detectionType, isGlobalAlarmingSchedule, listType);
    }

    private void showSelectAllDialog() {
        // Opens a bottom dialog with three choices: fill the whole week with type 1, fill it with
        // type 2, or clear it by passing null. Each choice also dismisses the dialog.
        CustomLayoutDialog customDialog = CustomLayoutDialog.applyWindowParams();

        customDialog.setLayoutResId(R.layout.dialog_setting_record_week_plan)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    public void bindView(DialogViewHolder holder, final BaseCustomLayoutDialog dialog) {
                        holder.bindClickableText(R.id.dialog_record_week_plan_whole_day_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recordCustomSettingView.setAllWeekRecordPlanByType(1);
                                customDialog.dismissDialog();
                            }
                        });
                        holder.bindClickableText(R.id.dialog_record_week_plan_motion_detection_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recordCustomSettingView.setAllWeekRecordPlanByType(2);
                                customDialog.dismissDialog();
                            }
                        });
                        holder.bindClickableText(R.id.dialog_record_week_plan_none_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recordCustomSettingView.setRecordPlanCustomBeans(null);
                                customDialog.dismissDialog();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .showDialog(getDialogFragmentManager());
    }

    private void showClearAllDialog() {
        // Asks for confirmation before clearing. Only button index 2 clears the beans, and either
        // button closes the dialog.
        TipsDialog.newInstance(getString(R.string.record_plan_custom_clear_all_plans_tips),
                "", false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.black_87)
                .addButton(2, getString(R.string.common_clear_all), R.color.record_plan_custon_dialog_cancel)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnIndex, TipsDialog dialog) {
                        if (btnIndex == 2) {
                            recordCustomSettingView.setRecordPlanCustomBeans(null);
                        }
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), TAG);
    }

    /**
     * Highlights the chosen type (1 or 2) and dims the other one. In the record plan variant, the
     * chosen button gets a checked background, an "on" icon and white text, and the other gets an
     * "off" icon and black_80 text. When the brand string resource equals the compared literal,
     * ignoring case, both backgrounds are set to resource 0 instead. The alarming variant builds
     * rounded outline drawables instead: text_blue_dark for the chosen button and light_gray_6 for
     * the other.
     */
    private void updateRecordTypeSelection(int currentType) {
        boolean brandMatches = "mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury));
        if (currentType == 1) {
            if (detectionType == -1 && !isGlobalAlarmingSchedule) {
                timingEditLayout.setBackgroundResource(brandMatches ? 0 : R.drawable.shape_record_plan_custom_timing_checked_bg);
                timingEditIcon.setImageResource(R.drawable.setting_record_plan_timing_on);
                timingEditText.setTextColor(getResources().getColor(R.color.white));
                moveEditLayout.setBackgroundResource(!brandMatches ? R.drawable.shape_record_plan_custom_move_bg : 0);
                moveEditIcon.setImageResource(R.drawable.setting_record_plan_move_off);
                moveEditText.setTextColor(getResources().getColor(R.color.black_80));
            } else {
                // CORNER_RADIUS_DP and STROKE_WIDTH_DP go through ScreenUtils.dpToPx before the
                // outlines are built; the type 2 branch repeats this with the colours swapped.
                int radius = ScreenUtils.dpToPx(CORNER_RADIUS_DP, this);
                int strokeWidth = ScreenUtils.dpToPx(STROKE_WIDTH_DP, this);
                timingEditLayout.setBackground(ScreenUtils.createStrokeDrawable(radius, strokeWidth, getResources().getColor(R.color.text_blue_dark)));
                moveEditLayout.setBackground(ScreenUtils.createStrokeDrawable(radius, strokeWidth, getResources().getColor(R.color.light_gray_6)));
            }
        } else {
            if (detectionType == -1 && !isGlobalAlarmingSchedule) {
                moveEditLayout.setBackgroundResource(brandMatches ? 0 : R.drawable.shape_record_plan_custom_move_checked_bg);
                moveEditIcon.setImageResource(R.drawable.setting_record_plan_move_on);
                moveEditText.setTextColor(getResources().getColor(R.color.white));
                timingEditLayout.setBackgroundResource(!brandMatches ? R.drawable.shape_record_plan_custom_timing_bg : 0);
                timingEditIcon.setImageResource(R.drawable.setting_record_plan_timing_off);
                timingEditText.setTextColor(getResources().getColor(R.color.black_80));
            } else {
                int radius = ScreenUtils.dpToPx(CORNER_RADIUS_DP, this);
                int strokeWidth = ScreenUtils.dpToPx(STROKE_WIDTH_DP, this);
                timingEditLayout.setBackground(ScreenUtils.createStrokeDrawable(radius, strokeWidth, getResources().getColor(R.color.light_gray_6)));
                moveEditLayout.setBackground(ScreenUtils.createStrokeDrawable(radius, strokeWidth, getResources().getColor(R.color.text_blue_dark)));
            }
        }
    }

    /**
     * Edit mode shows the edit container and makes the view editable. It also turns the title bar
     * into Cancel, an edit title and Finish, where Cancel goes back to normal mode and Finish
     * calls saveRecordPlan. Normal mode shows the common container, locks the view and shows back,
     * a plain title and Edit. Both branches reload the beans, so Cancel drops edits, and after a
     * successful save the view shows the stored data.
     */
    private void setEditMode(int mode) {
        if (mode == MODE_EDIT) {
            commonLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            recordCustomSettingView.setEditable(true);
            recordCustomSettingView.setRecordPlanCustomBeans(loadRecordPlanBeans());
            String titleNameStr;
            if (detectionType == -1 && !isGlobalAlarmingSchedule) {
                titleNameStr = getString(R.string.setting_record_plan_edit);
            } else {
                titleNameStr = getString(R.string.setting_edit_alarming_schedule_time);
            }
            // The left image is cleared so only the Cancel text shows; the normal branch clears
            // the text and restores the back image.
            titleBar.setLeftImage(0, null)
                    .setLeftTextClickListener(getString(R.string.common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setEditMode(MODE_NORMAL);
                        }
                    })
                    .setCenterBoldText(titleNameStr, true, 0, null)
                    .setRightTextColorAndListener(getString(R.string.common_finish), getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveRecordPlan();
                        }
                    });

        } else {
            commonLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            recordCustomSettingView.setEditable(false);
            recordCustomSettingView.setRecordPlanCustomBeans(loadRecordPlanBeans());
            String titleNameStr;
            if (detectionType == -1 && !isGlobalAlarmingSchedule) {
                titleNameStr = getString(R.string.setting_record_plan);
            } else {
                titleNameStr = getString(R.string.setting_alarming_schedule_time);
            }
            titleBar.setLeftTextClickListener("", null)
                    .setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setCenterBoldText(titleNameStr, true, 0, null)
                    .setRightTextColorAndListener(getString(R.string.common_edit), getResources().getColor(R.color.text_black_87), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setEditMode(MODE_EDIT);
                        }
                    });
        }
    }

    /**
     * With no conflicting days, it sends the whole week to the matching appDataManager request. It
     * then shows a loading indicator until the event handler dismisses it. A negative request id
     * is shown as an error at once, with no loading indicator. If there are conflicts, it sends
     * nothing and lists the conflicting days in a TipsDialog together with the per-day limit.
     */
    private void saveRecordPlan() {
        ArrayList<Integer> conflictDays = recordCustomSettingView.getConflictDays();
        if (conflictDays.size() <= 0) {
            if (detectionType == -1 && !isGlobalAlarmingSchedule) {
                requestId = appDataManager.devReqSetRecordCustomPlanBeans(recordCustomSettingView.getAllRecordPlanBeans(), true, deviceId, 0, listType);
            } else {
                requestId = appDataManager.devReqSetAlarmingScheduleBeans(recordCustomSettingView.getAllRecordPlanBeans(), isGlobalAlarmingSchedule, detectionType, deviceId, listType);
            }
            if (requestId < 0) {
                showErrorMessage(appDataManager.getErrorMessage(requestId));
            } else {
                showLoading((String) null);
            }
            return;
        }
        // Day names are joined with "、" and the last separator is removed. For example, days [1,
        // 3] build the Monday and Wednesday strings each followed by "、", then lose the final "、".
        // Values outside 0 to 6 add nothing.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < conflictDays.size(); i++) {
            // Day index: 0 is Sunday, 6 is Saturday
            switch (conflictDays.get(i)) {
                case 1:
                    sb.append(getString(R.string.common_monday) + "、");
                    break;
                case 2:
                    sb.append(getString(R.string.common_tuesday) + "、");
                    break;
                case 3:
                    sb.append(getString(R.string.common_wednesday) + "、");
                    break;
                case 4:
                    sb.append(getString(R.string.common_thursday) + "、");
                    break;
                case 5:
                    sb.append(getString(R.string.common_friday) + "、");
                    break;
                case 6:
                    sb.append(getString(R.string.common_saturday) + "、");
                    break;
                case 0:
                    sb.append(getString(R.string.common_sunday) + "、");
                    break;
                default:
                    break;
            }
        }
        sb.deleteCharAt(sb.lastIndexOf("、"));
        // The limit shown is the same device property that initViews passed to
        // setMaxPeriodsNumOneDay for this variant.
        int maxNum;
        if (detectionType == -1 && !isGlobalAlarmingSchedule) {
            maxNum = deviceBean.getRecordPlanMaxSection();
        } else {
            maxNum = deviceBean.getMaxScheduleNum();
        }
        String nameStr = String.format(getString(R.string.record_plan_custom_max_num_one_day), maxNum);
        final TipsDialog tipsDialog = TipsDialog.newInstance(nameStr, sb.toString() + getString(R.string.record_plan_custom_num_already_over),
                true, false);
        tipsDialog.addButton(2, getString(R.string.common_known));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int btnIndex, TipsDialog dialog) {
                // Every button, index 2 or not, only dismisses the dialog.
                switch (btnIndex) {
                    case 2:
                        tipsDialog.dismiss();
                        break;
                    default:
                        tipsDialog.dismiss();
                        break;
                }
            }
        });
        tipsDialog.show(getFragmentManager(), TAG);
    }

    /**
     * Starts the activity with no extras, so the defaults (-1 device id, -1 list type, -1
     * detection type, not global) select the record plan variant.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, SettingRecordPlanCustomActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the record plan variant for a device. The result goes to the fragment under request
     * code 405, and the activity only serves as the intent's context.
     */
    public static void startForDeviceResult(Activity activity, Fragment fragment, long deviceId, int listType) {
        Intent intent = new Intent(activity, SettingRecordPlanCustomActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        fragment.startActivityForResult(intent, 405);
    }

    /**
     * Uses the same request code 405 as startForDeviceResult, so the request code alone cannot
     * tell the two launches apart. Passing -1 with isGlobal false here opens the record plan
     * variant.
     */
    public static void startForAlarmingScheduleResult(Activity activity, Fragment fragment, int detectionType, boolean isGlobal, long deviceId, int listType) {
        Intent intent = new Intent(activity, SettingRecordPlanCustomActivity.class);
        intent.putExtra("setting_detection_type", detectionType);
        intent.putExtra("setting_alarming_schedule_is_global", isGlobal);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        fragment.startActivityForResult(intent, 405);
    }
}
