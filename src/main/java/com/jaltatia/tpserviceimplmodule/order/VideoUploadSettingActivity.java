/*
 * Shows the on/off switch for uploading a channel's recordings to cloud storage and, while the
 * switch is on, a row with the current upload strategy that opens VideoUploadTimeSetActivity.
 * initData reads the device, channel and service info from the intent. initViews then builds the
 * screen and, when a channel was given, starts loading the plan list. Toggling submits an order
 * through enableHandler; on success or on the expired-plan code, enableHandler follows up with a
 * service info request, and the reply to that request settles the switch through strategyExpired.
 * strategyState decides which parts of the time row updateTimeSetLayout shows, and onDestroy
 * cancels requests tagged REQUEST_TAG.
 */
package com.jaltatia.tpserviceimplmodule.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.TitleBar;

import app.binding3.VideoUploadSettingBinding;
import app.cloudstorage3.ServiceHub;
import callbacks.ResponseHandler;
import cloudstorage.CloudOrderManager;
import cloudstorage.CloudStorageServiceManagerImpl;
import cloudstorage.DeviceListListener;

/**
 * 上传录像到云存储的设置，包含开关状态和策略
 */
public class VideoUploadSettingActivity extends CommonBaseActivity<VideoUploadSettingBinding> {
    /**
     * This is the only enable error code that leads to a service info request instead of reverting
     * the switch at once.
     */
    private static final int SENTINEL_CODE = -82102;//lparam == -82102时是录像云存储套餐过期

    /**
     * Starts as true for any service state except 2. Each toggle flips it before the request is
     * answered, and it is flipped back if the request chain fails.
     */
    private boolean serviceEnabled;
    private int channelId;
    private String deviceId;
    private CloudStorageServiceInfo serviceInfo;
    /**
     * handleServiceInfoEvent keeps the new switch state only when this is true, which is set
     * solely by a successful enable reply.
     */
    private boolean strategyExpired;//启用请求是否成功；为false时表示因套餐过期而启用失败

    private AnimationSwitch switchView;
    private LinearLayout timeSetLayout;
    private TextView uploadTimeTip;
    private TextView uploadStrategyText;
    private ImageView nextIcon;
    private RoundProgressBar timeLoadingBar;

    private int uploadStrategyType;
    private PlanBean uploadPlan;
    /**
     * Starts as NO_Strategy when no channel was passed and as Strategy_Loading otherwise; the
     * plan-list reply and onActivityResult later move it to Success or Fail.
     */
    private UploadStrategyState strategyState;

    /** Tags under which the requests run; onDestroy cancels them. */
    private static final String REQUEST_TAG = VideoUploadSettingActivity.class.getSimpleName() + "_cloudStorageReqEnableService";

    private enum UploadStrategyState {
        NO_Strategy, //未指定通道，无需请求上传策略
        Strategy_Loading,
        Strategy_Success,
        Strategy_Fail;
    }

    /**
     * The enable request's reply.
     */
    private ResponseHandler<Integer> enableHandler = new ResponseHandler<Integer>() {
        @Override
        public void onRequest() {
        }

        @Override
        public void onResponse(int errorCode, Integer result, String message) {
                if (errorCode != 0) {
                    if (errorCode == SENTINEL_CODE) {//是否是过期套餐无法启用的错误
                        // With false, handleServiceInfoEvent reverts the switch and shows the
                        // expired toast, provided the service info request itself succeeds.
                        strategyExpired = false;
                        requestServiceInfo();//再请求服务信息，用于查询是否过期
                    } else {//其他错误，恢复开关状态
                        dismissLoading();
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        // Undoes the flip made in toggleService, both in the field and on the
                        // switch.
                        serviceEnabled = !serviceEnabled;
                        switchView.startSwitchAnimation(serviceEnabled);
                    }
                } else {//启用请求成功，在请求一次服务信息检查过期
                    strategyExpired = true;
                    requestServiceInfo();
                }
        }
    };

    @Override
    public VideoUploadSettingBinding createBinding() {
        return VideoUploadSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, because initViews reads serviceEnabled and
        // strategyState.
        initData();
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceHub.INSTANCE.cancelJobs(java.util.Collections.singletonList(REQUEST_TAG));
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // These are the request code and result code VideoUploadTimeSetActivity uses for a
        // successful save. The state becomes Success without requesting the plan list again, so
        // the text is built from whatever CloudOrderManager holds at that moment.
        if(requestCode == 1607 && resultCode == 1){
            strategyState = UploadStrategyState.Strategy_Success;//时间段设置结果为完成时，更新上传策略所见文字
            updateTimeSetLayout();
        }
    }

    private void initData(){
        deviceId = getIntent().getStringExtra("extra_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id",-1);
        serviceInfo = getIntent().getParcelableExtra("extra_service_info");
        serviceEnabled = serviceInfo.getState() != 2;
        strategyExpired = false;
        // -1 is the getIntExtra default, so when the channel is missing no strategy is loaded and
        // the time row stays hidden.
        strategyState = channelId == -1 ? UploadStrategyState.NO_Strategy : UploadStrategyState.Strategy_Loading;

    }
    private void initViews() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.video_upload_setting_title);
        mTitleBar.updateLeftImage(this);
        mTitleBar.updateCenterText(getString(R.string.service_video_upload_set));

        switchView = (AnimationSwitch) findViewById(R.id.video_upload_setting_switch);
        switchView.initAnimationSwitch(serviceEnabled);
        switchView.setOnClickListener(this);

        timeSetLayout = (LinearLayout) findViewById(R.id.upload_time_set_layout);
        timeSetLayout.setOnClickListener(this);
        uploadTimeTip = (TextView) findViewById(R.id.upload_time_tip_tv);
        uploadStrategyText = (TextView) findViewById(R.id.upload_strategy_tv);
        nextIcon = (ImageView) findViewById(R.id.next_iv);
        timeLoadingBar = (RoundProgressBar) findViewById(R.id.time_loading_round_bar);
        updateTimeSetLayout();
        // updateTimeSetLayout has already shown the loading bar for this state before the request
        // goes out.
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

    private void toggleService(){
        serviceEnabled = !serviceEnabled;
        // A negative channel, such as the -1 for a missing one, is sent as 0.
        CloudStorageServiceManagerImpl.INSTANCE.submitOrder(deviceId, channelId < 0 ? 0 : channelId,
                serviceInfo.getServiceID(), serviceEnabled, enableHandler, REQUEST_TAG);

        // Cleared so the later service info reply reverts the switch unless a successful
        // enable reply sets this to true.
        strategyExpired = false;
        // The loading view stays until handleServiceInfoEvent, or enableHandler's branch for other
        // errors, dismisses it.
        showLoadingText(null);
        switchView.startSwitchAnimation(serviceEnabled);
    }

    private void updateUploadStrategyText(){
        // A count of 0 means real-time upload. Otherwise only the first plan is shown, with the
        // same minutes-since-midnight test as the time set screen: 20:00 to 08:00 gives 1200 >=
        // 480 and gets the next-day suffix.
        uploadStrategyType = CloudOrderManager.INSTANCE.getPlanCount();
        if(uploadStrategyType == 0){//实时上传
            uploadStrategyText.setText(getString(R.string.cloud_service_nvr_real_upload));
        }else{
            uploadPlan = CloudOrderManager.INSTANCE.getPlans().get(0);
            String text = getString(R.string.panorama_scan_tour_time,uploadPlan.getStartHour(),uploadPlan.getStartMin(),uploadPlan.getEndHour(),uploadPlan.getEndMin());
            if(uploadPlan.getStartHour() * 60 + uploadPlan.getStartMin() >= uploadPlan.getEndHour() * 60 + uploadPlan.getEndMin()){//设定第二日
                text += getString(R.string.cloud_service_nvr_time_next_day_suffix);
            }
            uploadStrategyText.setText(text);
        }
    }

    private void updateTimeSetLayout(){
        // While the service is off the whole row is hidden whatever strategyState is, so a
        // finished plan request shows only once the service is on.
        if(!serviceEnabled){
            timeSetLayout.setVisibility(View.GONE);
        }else{
            timeSetLayout.setVisibility(View.VISIBLE);
            // Every child view is reset first, so each state case only has to turn its own views
            // back on.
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
                // NO_Strategy ends up here and hides the row even though the service is on.
                default:
                    timeSetLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void requestServiceInfo(){
        // Passes getScope() and not REQUEST_TAG, so the cancel by tag in onDestroy does not name
        // this request; only the error code of the reply is used, not the returned service info.
        CloudStorageServiceManagerImpl.INSTANCE.requestServiceInfo(getScope(), deviceId, channelId < 0 ? 0 : channelId, new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int errorCode, CloudStorageServiceInfo result, String message) {
                handleServiceInfoEvent(errorCode);
            }
        });
    }

    private void handleServiceInfoEvent(int errorCode){
        dismissLoading();
        // A failed service info request reverts the switch in every case, including after a
        // successful enable reply.
        if(errorCode != 0){
            serviceEnabled = !serviceEnabled;
            switchView.startSwitchAnimation(serviceEnabled);
        }else{
            // When the service is turned off the row is hidden directly; when it is on,
            // updateTimeSetLayout redraws the row from the current strategyState.
            if(strategyExpired){
                showToast(getString(serviceEnabled ? R.string.video_upload_service_open : R.string.video_upload_service_close));
                if(!serviceEnabled){
                    timeSetLayout.setVisibility(View.GONE);
                }else{
                    updateTimeSetLayout();
                }
            }else{
                serviceEnabled = !serviceEnabled;
                switchView.startSwitchAnimation(serviceEnabled);
                showToast(getString(R.string.video_upload_order_expired));
            }
        }
    }

    private void requestUploadStrategy(){
        // The plans are read later in updateUploadStrategyText.
        CloudOrderManager.INSTANCE.requestPlanList(deviceId, 0, channelId, new DeviceListListener() {
            @Override
            public void onDeviceListResult(DevResponse result) {
                handleStrategyEvent(result.getError());
            }

            @Override
            public void onLoading() {
            }
        }, REQUEST_TAG);
        // Also set here, not only in initData, so that any call to this method shows the loading
        // bar.
        strategyState = UploadStrategyState.Strategy_Loading;
        updateTimeSetLayout();
    }

    private void handleStrategyEvent(int errorCode){
        dismissLoading();
        // requestUploadStrategy is called only from initViews, so a Fail state stays until the
        // screen is opened again.
        if(errorCode == 0){
            strategyState = UploadStrategyState.Strategy_Success;
        }else{
            strategyState = UploadStrategyState.Strategy_Fail;
        }
        updateTimeSetLayout();
    }

    /**
     * Started without a request code. The service info extra must be present, because initData
     * reads its state and toggleService reads its service id.
     */
    public static void start(Activity context, String deviceId, int channelId, CloudStorageServiceInfo serviceInfo) {
        Intent intent = new Intent(context, VideoUploadSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_service_info", serviceInfo);
        context.startActivity(intent);
    }
}
