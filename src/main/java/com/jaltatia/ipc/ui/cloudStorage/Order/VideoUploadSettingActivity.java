package com.jaltatia.ipc.ui.cloudStorage.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;

/**
 * 上传录像到云存储的设置，包含开关状态和策略
 */
public class VideoUploadSettingActivity extends BaseActivity {
    /**
     * Checked against event.lparam only when the enable request fails. In that case the switch is
     * not reverted straight away; a service info request decides it.
     */
    private static final int SENTINEL_CODE = -82102;//lparam == -82102时是录像云存储套餐过期

    private boolean serviceEnabled;
    private int channelId;
    private long deviceId;
    private DeviceBean device;
    private CloudStorageServiceInfo serviceInfo;
    private boolean strategyExpired;//启用请求是否成功；为false时表示因套餐过期而启用失败

    private AnimationSwitch switchView;
    private LinearLayout timeSetLayout;
    private TextView uploadTimeTip;
    private TextView uploadStrategyText;
    private ImageView nextIcon;
    private RoundProgressBar timeLoadingBar;

    private int uploadStrategyType;
    private PlanBean uploadPlan;
    private UploadStrategyState strategyState;

    private int enableRequestId;
    private int serviceInfoRequestId;
    private int strategyRequestId;

    private enum UploadStrategyState {
        NO_Strategy, //未指定通道，无需请求上传策略
        Strategy_Loading,
        Strategy_Success,
        Strategy_Fail;
    }

    /**
     * Replies are matched by request id. Each id field keeps only the latest request of its kind,
     * so a reply to an earlier request of the same kind is ignored.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // toggleService has already flipped serviceEnabled, so each failure path flips it back
            // and animates the switch again.
            if (event.id == enableRequestId) {
                if (event.param0 != 0) {
                    if (event.lparam == SENTINEL_CODE) {//是否是过期套餐无法启用的错误
                        strategyExpired = false;
                        requestServiceInfo();//再请求服务信息，用于查询是否过期
                    } else {//其他错误，恢复开关状态
                        dismissLoading();
                        showToast(appContext.getErrorMessage(event.param1));
                        serviceEnabled = !serviceEnabled;
                        switchView.animateSwitch(serviceEnabled);
                    }
                } else {//启用请求成功，在请求一次服务信息检查过期
                    strategyExpired = true;
                    requestServiceInfo();
                }
            } else if (event.id == serviceInfoRequestId) {
                handleServiceInfoEvent(event);
            } else if (event.id == strategyRequestId) {
                handleStrategyEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads serviceEnabled and
        // strategyState.
        initData();
        setContentView(R.layout.activity_video_upload_setting);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // 1607 is the request code VideoUploadTimeSetActivity.start uses, and 1 is the result it
        // sets only after a successful save. Cancel returns no result, so the text stays as it
        // was.
        if(requestCode == 1607 && resultCode == 1){
            strategyState = UploadStrategyState.Strategy_Success;//时间段设置结果为完成时，更新上传策略所见文字
            updateTimeSetLayout();
        }
    }

    private void initData(){
        appContext.registerEventListener(appEventHandler);
        // With no channel the id is -1. Enable and service info requests then send channel 0, and
        // no upload strategy is fetched.
        deviceId = getIntent().getLongExtra("extra_device_id",0);
        channelId = getIntent().getIntExtra("extra_channel_id",-1);
        serviceInfo = getIntent().getParcelableExtra("extra_service_info");
        // Any service state other than 2 shows the switch as on.
        serviceEnabled = serviceInfo.getState() != 2;
        device = appContext.devGetDeviceBeanById(deviceId, 0);
        strategyExpired = false;
        // Only a given channel starts in Strategy_Loading, and that state makes initView send the
        // strategy request.
        strategyState = channelId == -1 ? UploadStrategyState.NO_Strategy : UploadStrategyState.Strategy_Loading;

    }
    private void initView() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.video_upload_setting_title);
        mTitleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        mTitleBar.setCenterText(getString(R.string.service_video_upload_set));

        switchView = (AnimationSwitch) findViewById(R.id.video_upload_setting_switch);
        switchView.setCheckedDelayed(serviceEnabled);
        switchView.setOnClickListener(this);

        timeSetLayout = (LinearLayout) findViewById(R.id.upload_time_set_layout);
        timeSetLayout.setOnClickListener(this);
        uploadTimeTip = (TextView) findViewById(R.id.upload_time_tip_tv);
        uploadStrategyText = (TextView) findViewById(R.id.upload_strategy_tv);
        nextIcon = (ImageView) findViewById(R.id.next_iv);
        timeLoadingBar = (RoundProgressBar) findViewById(R.id.time_loading_round_bar);
        updateTimeSetLayout();
        if(strategyState == UploadStrategyState.Strategy_Loading){
            requestUploadStrategy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_upload_setting_switch:
                toggleService();
                break;
            case R.id.upload_time_set_layout:
                VideoUploadTimeSetActivity.start(this,deviceId,channelId);
                break;
            case R.id.title_bar_left_back_iv:
                onBackPressed();
            default:
                break;
        }
    }

    /**
     * The switch flips before the request is sent. An id of 0 or less means nothing was sent, so
     * the state flips back and the switch animates to its unchanged value.
     */
    private void toggleService(){
        serviceEnabled = !serviceEnabled;
        enableRequestId = appContext.cloudStorageReqEnableService(device.getCloudDeviceID(), channelId < 0 ? 0 : channelId,
                serviceInfo.getServiceID(), serviceEnabled);

        if(enableRequestId > 0){
            // Cleared so the later service info reply reverts the switch unless a successful
            // enable event sets this to true.
            strategyExpired = false;
            showLoading((String) null);
        }else{
            serviceEnabled = !serviceEnabled;
        }
        switchView.animateSwitch(serviceEnabled);
    }

    private void updateUploadStrategyText(){
        uploadStrategyType = appContext.devGetCloudStorageUploadStrategy(deviceId,0,channelId);
        if(uploadStrategyType == 0){//实时上传
            uploadStrategyText.setText(getString(R.string.cloud_service_nvr_real_upload));
        }else{
            // Only the first plan is shown. The time set screen saves the same plan for all seven
            // entries.
            uploadPlan = (PlanBean) appContext.devGetCloudStorageUploadPlan(deviceId,0,channelId).get(0);
            String text = getString(R.string.panorama_scan_tour_time,uploadPlan.getStartHour(),uploadPlan.getStartMin(),uploadPlan.getEndHour(),uploadPlan.getEndMin());
            // A start that is not before the end wraps past midnight. For example, 20:00 to 08:00
            // gives 1200 >= 480, so the next-day suffix is added; equal times count too.
            if(uploadPlan.getStartHour() * 60 + uploadPlan.getStartMin() >= uploadPlan.getEndHour() * 60 + uploadPlan.getEndMin()){//设定第二日
                text += getString(R.string.cloud_service_nvr_time_next_day_suffix);
            }
            uploadStrategyText.setText(text);
        }
    }

    private void updateTimeSetLayout(){
        // The row is hidden whenever the service is off, whatever strategyState holds.
        if(!serviceEnabled){
            timeSetLayout.setVisibility(View.GONE);
        }else{
            timeSetLayout.setVisibility(View.VISIBLE);
            // Every child view is reset first, so each state below only turns on what it needs.
            uploadTimeTip.setTextColor(getResources().getColor(R.color.black_80));
            uploadStrategyText.setVisibility(View.GONE);
            nextIcon.setVisibility(View.GONE);
            timeLoadingBar.setVisibility(View.GONE);
            switch (strategyState){
                case Strategy_Loading:
                    timeLoadingBar.setVisibility(View.VISIBLE);
                    timeSetLayout.setEnabled(false);

                    break;
                case Strategy_Success:
                    nextIcon.setVisibility(View.VISIBLE);
                    uploadStrategyText.setVisibility(View.VISIBLE);
                    timeSetLayout.setEnabled(true);
                    updateUploadStrategyText();
                    break;
                case Strategy_Fail:
                    timeSetLayout.setEnabled(false);
                    uploadTimeTip.setTextColor(getResources().getColor(R.color.text_black_54));
                    break;
                default:
                    // NO_Strategy ends here, so without a channel the row stays hidden even when
                    // the service is on.
                    timeSetLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void requestServiceInfo(){
        serviceInfoRequestId = appContext.cloudStorageReqGetServiceInfo(device.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
        if(serviceInfoRequestId < 0){
            showToast(appContext.getErrorMessage(serviceInfoRequestId));
        }
    }

    /**
     * This ends the toggle flow. The switch is reverted if the info request failed, or if the
     * enable failed with SENTINEL_CODE; otherwise the new state is kept.
     */
    private void handleServiceInfoEvent(IPCAppEvent.AppEvent event){
        dismissLoading();
        if(event.param0 != 0){
            serviceEnabled = !serviceEnabled;
            switchView.animateSwitch(serviceEnabled);
        }else{
            if(strategyExpired){
                showToast(getString(serviceEnabled ? R.string.video_upload_service_open : R.string.video_upload_service_close));
                if(!serviceEnabled){
                    timeSetLayout.setVisibility(View.GONE);
                }else{
                    updateTimeSetLayout();
                }
            }else{
                serviceEnabled = !serviceEnabled;
                switchView.animateSwitch(serviceEnabled);
                showToast(getString(R.string.video_upload_order_expired));
            }
        }
    }

    private void requestUploadStrategy(){
        // The request names only the device; the per-channel value is read later in
        // updateUploadStrategyText.
        strategyRequestId = appContext.devReqGetCloudStorageUploadStrategy(deviceId,0);
        if(strategyRequestId < 0){
            // A negative id means no reply will come, so the state goes straight to Fail instead
            // of waiting.
            strategyState = UploadStrategyState.Strategy_Fail;
        }else{
            strategyState = UploadStrategyState.Strategy_Loading;
        }
        updateTimeSetLayout();
    }

    private void handleStrategyEvent(IPCAppEvent.AppEvent event){
        dismissLoading();
        if(event.param0 == 0){
            strategyState = UploadStrategyState.Strategy_Success;
        }else{
            strategyState = UploadStrategyState.Strategy_Fail;
        }
        updateTimeSetLayout();
    }

    /**
     * serviceInfo must not be null, because initData reads its state without a check.
     */
    public static void start(Activity context, long deviceId, int channelId, CloudStorageServiceInfo serviceInfo) {
        Intent intent = new Intent(context, VideoUploadSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_info", serviceInfo);
        context.startActivity(intent);
    }
}
