/*
 * Lets the user choose when a device channel's cloud video is uploaded: in real time (planType 0)
 * or only inside a daily time window (any other planType). onCreate first lets AppRecoveryUtils
 * take over. If it does not, initData reads the device and channel ids from the intent and the
 * plan from CloudOrderManager, and initViews builds the title bar and the option views. Tapping an
 * option changes planType and the check marks, and the time picker edits the shared plan object in
 * place. Save sends that plan for all seven days under REQUEST_TAG; on success the screen returns
 * result 1 and finishes, and onDestroy cancels any jobs still pending under the tag.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding3.DashboardBinding;
import app.cloudstorage3.ServiceHub;
import app.toast.TimeSelectDialog;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;
import com.jaltatia.util.TPViewUtils;

import cloudstorage.CloudOrderManager;
import cloudstorage.CloudPlanManager;
import cloudstorage.DeviceListListener;

import androidx.core.content.ContextCompat;
import java.util.ArrayList;

public class VideoUploadTimeSetActivity extends CommonBaseActivity<DashboardBinding> {

    /**
     * Tag under which the save request is sent; initView registers it so onDestroy can cancel it
     * by tag.
     */
    public static final String REQUEST_TAG = VideoUploadTimeSetActivity.class.getSimpleName() + "_devReqSetCloudStorageUploadStrategy";

    public ImageView realTimeCheck;
    public ImageView idleTimeCheck;
    public ConstraintLayout idleTimeLayout;
    public TextView timeRangeText;

    public PlanBean plan;
    public int planType;
    public String deviceId;
    public int channelId;

    public CloudPlanManager planManager;

    public enum PlanType {
        REAL_TIME_PLAN, IDLE_TIME_PLAN
    }

    public boolean isDelegated;

    public static void start(Activity activity, String deviceId, int channelId) {
        Intent intent = new Intent(activity, VideoUploadTimeSetActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        // The caller receives the outcome in onActivityResult under this request code; a
        // successful save sets result code 1.
        activity.startActivityForResult(intent, 0x647);
    }

    public final void initData() {
        deviceId = getIntent().getStringExtra("extra_device_id");
        // -1 when the caller passed no channel id.
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        planManager = CloudOrderManager.INSTANCE;
        // The plan count becomes the plan type, so zero stored plans means real time and any other
        // count shows the idle-window option.
        planType = planManager.getPlanCount();
        if (planType == 1) {
            // Only a count of exactly 1 loads the stored window; every other count, including 0,
            // starts from the default window below.
            plan = planManager.getPlans().get(0);
        } else {
            // Default idle window: 20:00 to 08:00
            plan = new PlanBean(20, 0, 8, 0, 0, 0);
        }
    }

    public final void initViews() {
        initTitleBar();

        realTimeCheck = findViewById(R.id.video_upload_time_real_trigger_check);
        idleTimeCheck = findViewById(R.id.video_upload_time_idle_check);
        timeRangeText = findViewById(R.id.video_upload_time_idle_range);
        idleTimeLayout = findViewById(R.id.video_upload_time_idle_layout);

        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.video_upload_time_real_trigger_layout),
                findViewById(R.id.video_upload_time_idle_trigger_layout), idleTimeLayout);

        // Needs plan and planType from initData, so onCreate must run initData before this.
        updatePlanViews();
        updateTimeText();
    }

    public final void updatePlanViews() {
        // Only turns views on; switchPlanType is the method that first hides all three.
        if (planType == 0) {
            realTimeCheck.setVisibility(View.VISIBLE);
            idleTimeLayout.setVisibility(View.GONE);
        } else {
            idleTimeCheck.setVisibility(View.VISIBLE);
            idleTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateCenterText(getString(R.string.service_plan_upload));
        titleBar.updateLeftImage(0, this);
        titleBar.updateLeftText(getString(R.string.common_cancel), this);
        TextView save = findViewById(R.id.top_action_right_menu);
        save.setText(getString(R.string.common_save));
        save.setTextColor(ContextCompat.getColor(this, R.color.theme_highlight_color));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    public DashboardBinding createBinding() {
        return DashboardBinding.inflate(getLayoutInflater());
    }

    public final void switchPlanType(PlanType type) {
        // Everything is hidden first so that exactly one option appears checked, whatever state
        // the views were in before.
        realTimeCheck.setVisibility(View.GONE);
        idleTimeCheck.setVisibility(View.GONE);
        idleTimeLayout.setVisibility(View.GONE);
        switch (type) {
            case REAL_TIME_PLAN:
                realTimeCheck.setVisibility(View.VISIBLE);
                break;
            case IDLE_TIME_PLAN:
                idleTimeCheck.setVisibility(View.VISIBLE);
                idleTimeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public final void updateTimeText() {
        String timeRangeStr = getString(R.string.service_plan_period_time,
                plan.getStartHour(), plan.getStartMin(),
                plan.getEndHour(), plan.getEndMin());
        // Converts both ends to minutes after midnight. For the default window, 20:00 gives 1200
        // and 08:00 gives 480.
        int startMin = plan.getStartHour() * 60 + plan.getStartMin();
        int endMin = plan.getEndHour() * 60 + plan.getEndMin();
        // A range that does not end after its start runs into the next day
        if (startMin >= endMin) {
            timeRangeStr += getString(R.string.service_plan_period_overnight);
        }
        timeRangeText.setText(timeRangeStr);
    }

    public final void showTimePicker() {
        TPMultiWheelDialog dialog = new TimeSelectDialog.TimeSelectBuilder(this)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, 0, true, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, 0, true, true)
                .add(TPMultiWheelDialog.SECOND_LABELS, 0, true, false)
                .setShowSelectedTimeLayout(true)
                .setJudgeNextDay(true)
                .setCheckTimeRange(true)
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String... timeString) {
                        // The entries are read as start hour, start minute, end hour, end minute,
                        // and each must be numeric text for parseInt. The values are written into
                        // the shared plan, so savePlan sends them without further copying.
                        plan.setStartHour(Integer.parseInt(timeString[0]));
                        plan.setStartMin(Integer.parseInt(timeString[1]));
                        plan.setEndHour(Integer.parseInt(timeString[2]));
                        plan.setEndMin(Integer.parseInt(timeString[3]));
                        updateTimeText();
                    }
                })
                .build();

        // Pre-fills the picker's start value (slot 1) and end value (slot 2) from the current
        // plan, formatted through common_two_placeholders.
        dialog.updateTimeValue(1, getString(R.string.common_two_placeholders, plan.getStartHour()), getString(R.string.common_two_placeholders, plan.getStartMin()));
        dialog.updateTimeValue(2, getString(R.string.common_two_placeholders, plan.getEndHour()), getString(R.string.common_two_placeholders, plan.getEndMin()));
        dialog.showFromBottom();
    }

    public final void savePlan() {
        int[] channels = new int[]{channelId};
        ArrayList<PlanBean> plans = new ArrayList<>();
        // Same plan for each day of the week
        for (int i = 0; i < 7; i++) {
            // Adds the same PlanBean reference seven times, so all seven days share one window.
            plans.add(plan);
        }
        // The call is tagged with REQUEST_TAG so onDestroy can cancel it. onLoading shows the
        // spinner, and the result callback always hides it before checking the error code, where 0
        // means success.
        planManager.savePlan(deviceId, 0, channels, 1, planType, plans, new DeviceListListener() {
            @Override
            public void onDeviceListResult(DevResponse res) {
                dismissLoading();
                if (res.getError() == 0) {
                    setResult(1);
                    finish();
                } else {
                    // On failure the screen stays open with the plan unchanged, so the user can
                    // retry the save.
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(res.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoadingText(null);
            }
        }, REQUEST_TAG);

    }

    @Override
    public void initView() {
        // Adds REQUEST_TAG to the list that onDestroy passes to ServiceHub.cancelJobs.
        getStringList().add(REQUEST_TAG);
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.top_action_left_image) {
            onBackPressed();
        } else if (id == R.id.top_action_right_menu) {
            savePlan();
        } else if (id == R.id.video_upload_time_real_trigger_layout) {
            // Only the local type and the views change here; nothing is sent until the save button
            // is tapped.
            planType = 0;
            switchPlanType(PlanType.REAL_TIME_PLAN);
        } else if (id == R.id.video_upload_time_idle_trigger_layout) {
            planType = 1;
            switchPlanType(PlanType.IDLE_TIME_PLAN);
        } else if (id == R.id.video_upload_time_idle_layout) {
            showTimePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper takes over, nothing below runs, and onDestroy later receives
        // the same flag.
        this.isDelegated = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (this.isDelegated) {
            return;
        }
        super.onCreate(savedInstanceState);
        initData();
        // The content view must be set before initViews, because its findViewById calls search
        // that content.
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        // A true result means the recovery helper handled destruction, so neither super.onDestroy
        // nor the job cancel runs.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.isDelegated)) {
            return;
        }
        super.onDestroy();
        ServiceHub.INSTANCE.cancelJobs(getStringList());
    }
}
