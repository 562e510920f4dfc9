/*
 * Lets the user choose between real-time upload and upload during one daily time window for a
 * device channel's cloud-storage recordings, then submits that choice. loadArguments reads the
 * device and channel from the intent, registers the event handler, and loads the current strategy
 * and plan. initView builds the screen from those values. Taps change planType and the visible
 * rows, the picker edits the shared plan object, and the finish button sends planType with seven
 * copies of that plan. The reply arrives as an app event matched by requestId, and a successful
 * save returns result code 1 to the caller that used request code 1607.
 */
package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.MultiWheelPickerDialog;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;

/**
 * 录像上传策略，包含实时上传策略和时间段上传策略
 */
public class VideoUploadTimeSetActivity extends BaseActivity {

    /**
     * Only used to pick which rows switchPlanType shows; the stored strategy is the int planType,
     * where 0 is real-time and 1 is the time window.
     */
    enum PlanType {
        REAL_TIME_PLAN,//0：实时上传
        IDLE_TIME_PLAN//1：空闲时间段上传
    }

    private ImageView realTimeIcon;
    private ImageView idleTimeIcon;
    private TextView timeSetText;
    private ConstraintLayout timeSetLayout;

    /**
     * saveUploadStrategy sends this value as it stands; on load, any value other than 1 keeps the
     * default plan.
     */
    private int planType;
    private long deviceId;
    private int channelId;
    /**
     * 上传策略保存结果回调事件
     */
    private int requestId;
    /**
     * Holds the single daily window that the picker edits and refreshTimeText shows;
     * saveUploadStrategy reuses this one object for every day.
     */
    private PlanBean plan;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for other requests are ignored, so only the reply to the last save request is
            // handled.
            if (event.id == requestId) {
                handleSaveResult(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        setContentView(R.layout.activity_video_upload_time_set);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void loadArguments(){
        deviceId = getIntent().getLongExtra("extra_device_id",-1);
        channelId = getIntent().getIntExtra("extra_channel_id",-1);
        // Registered before any request is made; onDestroy unregisters it.
        appContext.registerEventListener(appEventHandler);
        planType = appContext.devGetCloudStorageUploadStrategy(deviceId,0,channelId);
        // Only strategy 1 has a stored plan, and only its first entry is used; any other strategy
        // gets a newly built plan so that the picker and the time text still have values.
        if(planType == 1){
            plan = (PlanBean) appContext.devGetCloudStorageUploadPlan(deviceId,0,channelId).get(0);
        }else{
            plan = new PlanBean(20,0,8,0,0,0);
        }
    }
    private void initView() {
        initTitleBar();
        realTimeIcon = (ImageView) findViewById(R.id.real_time_selector_iv);
        idleTimeIcon = (ImageView) findViewById(R.id.idle_time_select_iv);
        timeSetText = (TextView) findViewById(R.id.time_set_tv);
        timeSetLayout = (ConstraintLayout) findViewById(R.id.time_set_layout);

        ViewUtils.setOnClickListeners(this, new View[]{
                findViewById(R.id.upload_time_real_layout),
                findViewById(R.id.upload_time_idle_layout),
                timeSetLayout
        });

        updatePlanViews();
        refreshTimeText();

    }

    private void initTitleBar(){
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.video_upload_time_set_titlebar);
        mTitleBar.setCenterText(getString(R.string.cloud_service_nvr_upload_time));
        mTitleBar.setLeftImage(0, this);
        mTitleBar.setLeftTextClickListener(getString(R.string.common_cancel),this);
        TextView rightText = (TextView) findViewById(R.id.title_bar_right_tv);
        rightText.setText(getString(R.string.common_finish));
        rightText.setTextColor(getResources().getColor(R.color.selector_blue_press_text_color));
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_time_real_layout:
                // planType is set together with the views so that saveUploadStrategy sends the
                // choice that was tapped.
                planType = 0;
                switchPlanType(PlanType.REAL_TIME_PLAN);
                break;
            case R.id.upload_time_idle_layout:
                planType = 1;
                switchPlanType(PlanType.IDLE_TIME_PLAN);
                break;
            case R.id.time_set_layout:
                showTimePicker();
                break;
            case R.id.title_bar_left_tv:
                onBackPressed();
                break;
            case R.id.title_bar_right_tv:
                saveUploadStrategy();
                break;
            default:
                break;
        }
    }

    /**
     * Only turns on the current choice's views; switchPlanType, used on clicks, first hides both
     * choices' views.
     */
    private void updatePlanViews() {
        if(planType == 0){
            realTimeIcon.setVisibility(View.VISIBLE);
            timeSetLayout.setVisibility(View.GONE);
        }else{
            idleTimeIcon.setVisibility(View.VISIBLE);
            timeSetLayout.setVisibility(View.VISIBLE);
        }
    }

    private void switchPlanType(PlanType planType) {
        realTimeIcon.setVisibility(View.GONE);
        idleTimeIcon.setVisibility(View.GONE);
        timeSetLayout.setVisibility(View.GONE);
        switch (planType){
            case REAL_TIME_PLAN:
                realTimeIcon.setVisibility(View.VISIBLE);
                break;
            case IDLE_TIME_PLAN:
                idleTimeIcon.setVisibility(View.VISIBLE);
                timeSetLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showTimePicker(){
        MultiWheelPickerDialog dialog = new MultiWheelPickerDialog.Builder(this)
                .addWheel(MultiWheelPickerDialog.HOUR_ITEMS,0, true, true)
                .addWheel(MultiWheelPickerDialog.MINUTE_ITEMS,0, true,true)
                .addWheel(MultiWheelPickerDialog.SUFFIX_ITEMS,0, true, false)
                .setShowTabs(true)
                .setTimeRangeMode(true)
                .setCancelOnTouchOutside(true)
                .setCallback(new MultiWheelPickerDialog.Callback() {
                    @Override
                    public void onConfirm(String... params) {
                        // The picker returns four strings in the order start hour, start minute,
                        // end hour, end minute; Integer.parseInt throws NumberFormatException if
                        // any of them is not a number.
                        plan.setStartHour(Integer.parseInt(params[0]));
                        plan.setStartMin(Integer.parseInt(params[1]));
                        plan.setEndHour(Integer.parseInt(params[2]));
                        plan.setEndMin(Integer.parseInt(params[3]));
                        refreshTimeText();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        // Tabs 1 and 2 are preloaded with the current start and end times, so the dialog opens on
        // the window being edited.
        dialog.setTabValues(1,getString(R.string.record_plan_custom_time_format,plan.getStartHour()),getString(R.string.record_plan_custom_time_format,plan.getStartMin()));
        dialog.setTabValues(2,getString(R.string.record_plan_custom_time_format,plan.getEndHour()),getString(R.string.record_plan_custom_time_format,plan.getEndMin()));
        dialog.showDialog();
    }

    private void refreshTimeText(){
        String timeText = getString(R.string.panorama_scan_tour_time,plan.getStartHour(),plan.getStartMin(),plan.getEndHour(),plan.getEndMin());
        // Times are compared as minutes since midnight: 22:30 to 06:00 gives 1350 >= 360, so the
        // window ends the next day and the suffix is added; equal start and end times also count
        // as the next day.
        if(plan.getStartHour() * 60 + plan.getStartMin() >= plan.getEndHour() * 60 + plan.getEndMin()){//设定第二日
            timeText += getString(R.string.cloud_service_nvr_time_next_day_suffix);
        }
        timeSetText.setText(timeText);
    }

    private void saveUploadStrategy(){
        int[] channelIds = {channelId};
        ArrayList<PlanBean> planBeanList = new ArrayList<PlanBean>();
        // The same plan reference is added seven times, so every day of the week gets the one
        // window.
        for(int i = 0 ; i < 7 ; i++){//7天都是同样的时间段
            planBeanList.add(plan);
        }
        // A negative id means the request could not be started, and its error is shown at once;
        // otherwise the loading view waits for the event carrying this id.
        requestId = appContext.devReqSetCloudStorageUploadStrategy(deviceId,0,channelIds,1,planType,planBeanList);
        if(requestId < 0){
            showToast(appContext.getErrorMessage(requestId));
        }else{
            showLoading((String) null);
        }
    }

    private void handleSaveResult(IPCAppEvent.AppEvent event){
        dismissLoading();
        // A param0 of 0 means success; any other value shows the message for the code in param1
        // and keeps the screen open for another attempt.
        if(event.param0 == 0){
            // VideoUploadSettingActivity checks for result code 1 to refresh its strategy text.
            setResult(1);
            finish();
        }else{
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    public static void start(Activity activity, long deviceId, int channelId){
        Intent intent = new Intent(activity,VideoUploadTimeSetActivity.class);
        intent.putExtra("extra_device_id",deviceId);
        intent.putExtra("extra_channel_id",channelId);
        // Request code 1607 must match the value the caller checks in onActivityResult.
        activity.startActivityForResult(intent,1607);
    }
}
