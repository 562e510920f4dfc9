/*
 * Edits the start and end minutes of the scan tour passed in by startForResult and sends the same
 * tour back as the activity result. onCreate reads the tour, splits its minute values into a
 * PlanBean, then clicks the matching row in code so selectPlan sets the checkboxes, the custom
 * section's visibility and plan. After that, row taps rewrite plan with fixed hours or with the
 * remembered custom times. The time pickers edit plan directly, and refreshTimeViews copies plan
 * into the labels and the picked fields. Only a tap on the title bar's back image turns plan back
 * into minutes and finishes with result code 1.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.tpplayexport.bean.IPCScanTour;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;

import java.util.EnumMap;

/**
 * Picks the scan tour's active hours: fixed day or night, or custom start and end times. The
 * edited tour is returned to the caller.
 */
public class PanoramaCruiseTimeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PanoramaCruiseTimeActivity.class.getSimpleName();

    /**
     * The three rows the user can choose, each mapped to its checkbox image in planViews.
     */
    enum PlanType {
        DAY_TIME_PLAN,
        NIGHT_TIME_PLAN,
        CUSTOM_TIME_PLAN
    }

    /**
     * Filled in initViews. EnumMap iterates in declaration order, so selectPlan always visits day,
     * night, then custom.
     */
    EnumMap<PlanType, ImageView> planViews;
    /**
     * Working copy of the times in hours and minutes. Every choice and picker writes here, and
     * saveAndFinish reads only this.
     */
    private PlanBean plan;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * The object read from the intent. saveAndFinish overwrites its times and returns this same
     * instance.
     */
    private IPCScanTour scanTour;
    /**
     * Day runs 8:00-18:00. Night reuses the same hours swapped, 18:00-8:00 across midnight.
     */
    private static int DAY_START_HOUR = 8;
    private static int DAY_END_HOUR = 18;
    /**
     * Last times shown for the custom plan, restored when custom is picked again after day or
     * night.
     */
    private int pickedStartHour, pickedStartMin;
    private int pickedEndHour, pickedEndMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panoram_cruise_time);
        // initData must run first because initViews reads scanTour and fills planViews.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        planViews = new EnumMap<>(PlanType.class);
        // The key must match the one used in startForResult and saveAndFinish. initViews reads
        // this tour's fields, so the extra has to be present.
        scanTour = getIntent().getParcelableExtra("panorama_scantour_bean");
    }

    private void initViews() {
        TitleBar titleBar = ((TitleBar) findViewById(R.id.panorama_cruise_time_titlebar));
        titleBar.updateCenterText(getString(R.string.panorama_cruise_time))
                .updateLeftImage(this);
        // All three rows share the same child ids, so each lookup is scoped to its row before
        // finding the child.
        TextView dayTipTextView = (TextView) findViewById(R.id.panorama_cruise_time_day_view)
                .findViewById(R.id.view_time_selected_tip_tv);
        dayTipTextView.setText(R.string.panorama_cruise_day);
        TextView dayTimeTextView = (TextView) findViewById(R.id.panorama_cruise_time_day_view)
                .findViewById(R.id.view_time_selected_tv);
        dayTimeTextView.setText(R.string.panorama_cruise_day_time);

        TextView nightTipTextView = (TextView) findViewById(R.id.panorama_cruise_time_night_view)
                .findViewById(R.id.view_time_selected_tip_tv);
        nightTipTextView.setText(R.string.panorama_cruise_night);
        TextView nightTimeTextView = (TextView) findViewById(R.id.panorama_cruise_time_night_view)
                .findViewById(R.id.view_time_selected_tv);
        nightTimeTextView.setText(R.string.panorama_cruise_night_time);

        TextView customTipTextView = (TextView) findViewById(R.id.panorama_cruise_time_custom_view)
                .findViewById(R.id.view_time_selected_tip_tv);
        // The custom row gets only a tip label. Its times appear in the separate start and end
        // views instead.
        customTipTextView.setText(R.string.chart_heatmap_cunstom_time);

        ImageView dayTimeSelectedImageView = (ImageView) findViewById(R.id.panorama_cruise_time_day_view)
                .findViewById(R.id.view_time_selected_iv);
        ImageView nightTimeSelectedImageView = (ImageView) findViewById(R.id.panorama_cruise_time_night_view)
                .findViewById(R.id.view_time_selected_iv);
        ImageView customTimeSelectedImageView = (ImageView) findViewById(R.id.panorama_cruise_time_custom_view)
                .findViewById(R.id.view_time_selected_iv);

        planViews.put(PlanType.DAY_TIME_PLAN, dayTimeSelectedImageView);
        planViews.put(PlanType.NIGHT_TIME_PLAN, nightTimeSelectedImageView);
        planViews.put(PlanType.CUSTOM_TIME_PLAN, customTimeSelectedImageView);

        // These labels show plan's times. showTimePicker tells the start picker from the end
        // picker by comparing against startTimeView.
        startTimeView = (TextView) findViewById(R.id.startTime_show_tv);
        endTimeView = (TextView) findViewById(R.id.endTime_show_tv);

        // Splits minutes since midnight into hours and minutes, e.g. 1110 becomes 18 and 30.
        plan = new PlanBean(scanTour.startTime / 60, scanTour.startTime % 60, scanTour.endTime / 60, scanTour.endTime % 60, 0, 0);
        // All five views route to onClick. The title bar's back image reaches onClick through a
        // different path.
        ViewUtils.setOnClickListeners(this, findViewById(R.id.panorama_cruise_time_day_view),
                findViewById(R.id.panorama_cruise_time_night_view),
                findViewById(R.id.panorama_cruise_time_custom_view),
                findViewById(R.id.start_time_setting_relativeLayout),
                findViewById(R.id.end_time_setting_relativeLayout));
        // Must come before the click. selectPlan copies the picked fields into plan for the custom
        // plan, and without this they would still be zero.
        refreshTimeViews();
        // performClick goes through onClick to selectPlan, so the plan and the checkboxes are set
        // the same way as a user tap.
        if (DateUtils.isDayTimePlan(scanTour.startTime, scanTour.endTime)) {
            findViewById(R.id.panorama_cruise_time_day_view).performClick();
        } else if (DateUtils.isNightTimePlan(scanTour.startTime, scanTour.endTime)) {
            findViewById(R.id.panorama_cruise_time_night_view).performClick();
        } else {
            findViewById(R.id.panorama_cruise_time_custom_view).performClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.panorama_cruise_time_day_view:
                selectPlan(PanoramaCruiseTimeActivity.PlanType.DAY_TIME_PLAN);
                break;
            case R.id.panorama_cruise_time_night_view:
                selectPlan(PanoramaCruiseTimeActivity.PlanType.NIGHT_TIME_PLAN);
                break;
            case R.id.panorama_cruise_time_custom_view:
                selectPlan(PanoramaCruiseTimeActivity.PlanType.CUSTOM_TIME_PLAN);
                break;
            case R.id.start_time_setting_relativeLayout:
                showTimePicker(startTimeView);
                break;
            case R.id.end_time_setting_relativeLayout:
                showTimePicker(endTimeView);
                break;
            // The title bar's back button returns the edited times. The system back key returns no
            // result.
            case R.id.title_bar_left_back_iv:
                saveAndFinish();
                break;

            default:
                break;
        }
    }

    private void selectPlan(PlanType type) {
        // Each checkbox is set on every call, so exactly one row shows as checked afterwards.
        for (PlanType t : planViews.keySet()) {
            planViews.get(t).setImageResource(t == type ? R.drawable.device_setting_checkbox_checked : R.drawable.device_setting_checkbox_unchecked);
        }
        // Hides the start and end settings unless the custom row is chosen.
        findViewById(R.id.custom_cruise_time_setting_linearLayout).setVisibility(type == PlanType.CUSTOM_TIME_PLAN ? View.VISIBLE : View.GONE);
        if (type != PlanType.CUSTOM_TIME_PLAN) {
            // Non-custom choices overwrite plan with fixed hours. The custom times survive only in
            // the picked fields.
            plan.setStartHour(type == PlanType.DAY_TIME_PLAN ? DAY_START_HOUR : DAY_END_HOUR);
            plan.setStartMin(0);
            plan.setEndHour(type == PlanType.DAY_TIME_PLAN ? DAY_END_HOUR : DAY_START_HOUR);
            plan.setEndMin(0);
        } else {
            // Restores the last times that refreshTimeViews recorded. On first load these come
            // from the incoming tour.
            plan.setStartHour(pickedStartHour);
            plan.setStartMin(pickedStartMin);
            plan.setEndHour(pickedEndHour);
            plan.setEndMin(pickedEndMin);
        }
    }

    private void showTimePicker(TextView view) {
        // Compares references, not text, so only the exact startTimeView edits the start time.
        final boolean isStart = view == startTimeView;
        TPMultiWheelDialog.Builder builder = new TPMultiWheelDialog.Builder(this)
                .add(TPMultiWheelDialog.AM_PM_LABELS, 0, false, false)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, isStart ? plan.getStartHour() : plan.getEndHour(), true, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, isStart ? plan.getStartMin() : plan.getEndMin(), true, true)
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onConfirmClicked(String... optionStrs) {
                        // The hidden prefix wheel is left out: 0 and 1 hold the hour and minute
                        // as numeric strings.
                        if (isStart) {
                            plan.setStartHour(Integer.parseInt(optionStrs[0]));
                            plan.setStartMin(Integer.parseInt(optionStrs[1]));
                        } else {
                            plan.setEndHour(Integer.parseInt(optionStrs[0]));
                            plan.setEndMin(Integer.parseInt(optionStrs[1]));
                        }
                        // Updates both labels and the picked fields, so a later switch to day or
                        // night and back keeps the confirmed times.
                        refreshTimeViews();
                    }

                    // Cancelling leaves plan and both labels unchanged.
                    @Override
                    public void onCancelClicked() {

                    }
                });
        // The dialog is rebuilt on every tap, so its wheels always start from plan's latest
        // values.
        builder.build().show();
    }

    private void refreshTimeViews() {
        // Records the confirmed times as the custom plan's values.
        pickedStartHour = plan.getStartHour();
        pickedStartMin = plan.getStartMin();
        pickedEndHour = plan.getEndHour();
        pickedEndMin = plan.getEndMin();
        // Formatting is left to PlanBean, which is given this context for it.
        startTimeView.setText(plan.getStartTimeString(this));
        endTimeView.setText(plan.getEndTimeString(this));
    }

    private void saveAndFinish() {
        // Converts back to minutes since midnight, e.g. 18:30 becomes 1110. Result code 1 is the
        // only one the caller accepts.
        scanTour.startTime = plan.getStartHour() * 60 + plan.getStartMin();
        scanTour.endTime = plan.getEndHour() * 60 + plan.getEndMin();
        Intent intent = new Intent();
        // Stored under the same key it arrived with, so the caller reads the result the way it
        // wrote the request.
        intent.putExtra("panorama_scantour_bean", scanTour);
        setResult(1, intent);
        finish();
    }

    public static void startForResult(Activity activity, IPCScanTour scanTour) {
        // Places the tour in the intent under the key that initData reads.
        Intent intent = new Intent(activity, PanoramaCruiseTimeActivity.class);
        intent.putExtra("panorama_scantour_bean", scanTour);
        // Request code 1501 is the one PanoramaCruiseActivity.onActivityResult checks.
        activity.startActivityForResult(intent, 1501);
    }
}
