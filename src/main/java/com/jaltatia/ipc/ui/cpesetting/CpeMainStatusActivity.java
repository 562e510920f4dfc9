/*
 * Shows the status of one CPE device: a live video preview, device and uplink router details, and
 * signal, noise and CCQ bars. It also links to screens that change the password, name, install
 * distance or IP, or run fast setting. Device id, channel and list type come from the intent
 * extras. onResume requests the CPE info and starts the preview, and onPause cancels that request
 * and releases the player, so both are rebuilt each time the screen comes back. Async results
 * arrive through the registered event handler, matched by task id, and refill the views from the
 * cached CPEInfo, while a reconnect request tracks its progress in isConnecting.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.CPEInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.tplibcomm.player.IPCMediaPlayer;
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;
import com.jaltatia.media.RobotMapView;
import com.jaltatia.media.TPTextureGLRenderView;

public class CpeMainStatusActivity extends BaseActivity implements View.OnClickListener, IPCMediaPlayer.OnVideoChangeListener {
    /**
     * Values of CPEInfo.mConnectStatus that updateConnectionState compares against.
     */
    private static final int CONNECT_STATUS_CONNECTED = 1;
    private static final int CONNECT_STATUS_DISCONNECTED = 0;
    public final static String TAG = CpeMainStatusActivity.class.getSimpleName();
    /**
     * List type from the intent; it is passed along with deviceId to each app-context device query
     * and to the IP and password screens.
     */
    protected int listType;

    private TitleBar titleBar;

    private FrameLayout videoContainer;
    private TextView nameTv;
    private TextView connectStatusTv;
    private TextView reconnectTv;
    private LinearLayout connectingLayout;
    private TextView joinTimeTv;
    private TextView macTv;
    private TextView ipTv;
    private TextView routerMacTv;
    private TextView routerSsidTv;
    private TextView safetyDistanceTv;
    private TextView sendSpeedTv;
    private TextView receiveSpeedTv;
    private CpeProgressBarView signalProgress;
    private CpeProgressBarView noiseProgress;
    private CpeProgressBarView ccqProgress;
    private Button fastSetBtn;

    private IPCMediaPlayer mediaPlayer;
    private TPTextureGLRenderView videoView;
    /**
     * Scale mode given to each new video view; it stays 0 in this class.
     */
    private int scaleMode;

    private long deviceId;
    private int channelId;
    /**
     * Last fetched CPE info. It is null until the first successful info event, and the click
     * handlers that need it do nothing while it is null.
     */
    private CPEInfo cpeInfo;

    private int cpeInfoTaskId;
    private int connectTaskId;

    /**
     * True from a successful reconnect request until its event reports 100 percent or an error;
     * while it is true the connecting layout is shown, whatever the reported status.
     */
    private boolean isConnecting;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Loading is dismissed before the result is handled, for success and failure alike.
            if (event.id == cpeInfoTaskId) {
                dismissLoading();
                onCpeInfoEvent(event);
            }

            if (event.id == connectTaskId) {
                dismissLoading();
                onConnectEvent(event);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_main_status);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Info is requested again on every resume, so returning from a modify screen reloads the
        // shown values.
        requestCpeInfo();
        startPlayer();
        // startPlayer builds a player whenever none exists, so this preview call always has one;
        // the delegate comes from the shared device-info storage.
        mediaPlayer.startPreview(TPDeviceInfoStorageContext.INSTANCE.getIPCBizMediaDelegate(), 1);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The pending info request is cancelled and the player released; onResume builds both
        // again.
        appContext.appCancelTask(cpeInfoTaskId);
        stopPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onBackPressed() {
        // Back opens MiraRioListActivity instead of finishing this activity.
        MiraRioListActivity.Companion.startMiraRioListActivity(this);
    }

    private void initData() {
        videoView = null;
        mediaPlayer = null;
        scaleMode = 0;

        // Missing extras fall back to -1, as happens when the screen is opened through start3.
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);

        isConnecting = false;
        // Registered here and removed in onDestroy, so events that arrive while the screen is
        // paused are still handled.
        appContext.registerEventListener(eventHandler);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.cpe_main_status_title);
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this)
                .updateCenterText(getString(R.string.cpe_normal_name))
                .updateRightText(getString(R.string.cpe_modify_pwd), ContextCompat.getColor(this, R.color.theme_highlight_on_bright_bg), this);

        findViewById(R.id.cpe_name_layout).setOnClickListener(this);
        findViewById(R.id.cpe_safety_distance_next_layout).setOnClickListener(this);
        findViewById(R.id.cpe_distance_ip_next_layout).setOnClickListener(this);

        videoContainer = (FrameLayout) findViewById(R.id.cpe_main_status_video_view);
        nameTv = (TextView) findViewById(R.id.cpe_name_tv);
        connectStatusTv = (TextView) findViewById(R.id.cpe_connect_tv);

        reconnectTv = (TextView) findViewById(R.id.cpe_reconnect_tv);
        reconnectTv.setOnClickListener(this);

        connectingLayout = (LinearLayout) findViewById(R.id.cpe_connecting_layout);

        joinTimeTv = (TextView) findViewById(R.id.cpe_in_time_tv);
        macTv = (TextView) findViewById(R.id.cpe_mac_tv);
        ipTv = (TextView) findViewById(R.id.cpe_ip_tv);
        sendSpeedTv = (TextView) findViewById(R.id.cpe_send_speed_tv);
        receiveSpeedTv = (TextView) findViewById(R.id.cpe_receive_speed_tv);

        routerMacTv = (TextView) findViewById(R.id.cpe_router_mac_tv);
        routerSsidTv = (TextView) findViewById(R.id.cpe_router_ssid_tv);
        safetyDistanceTv = (TextView) findViewById(R.id.cpe_safety_distance_tv);

        signalProgress = (CpeProgressBarView) findViewById(R.id.cpe_signal_progress);
        noiseProgress = (CpeProgressBarView) findViewById(R.id.cpe_noise_progress);
        ccqProgress = (CpeProgressBarView) findViewById(R.id.cpe_ccq_progress);

        fastSetBtn = (Button) findViewById(R.id.cpe_main_status_to_fast_set_btn);
        fastSetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;

            case R.id.title_bar_right_tv:
                CpeModifyPwdActivity.start(this, deviceId, listType);
                break;

            case R.id.cpe_name_layout:
                // The name screen accepts a null name when the info has not arrived yet.
                CpeModifyDeviceNameActivity.start(this, cpeInfo != null ? cpeInfo.mCpeDeviceName : null);
                break;

            case R.id.cpe_safety_distance_next_layout:
                if (cpeInfo == null) {
                    break;
                }
                CpeModifyInstallDistanceActivity.start(this, true, cpeInfo.mDistance);
                break;

            case R.id.cpe_distance_ip_next_layout:
                if (cpeInfo == null) {
                    break;
                }
                CpeModifyIPActivity.start(this, cpeInfo.mCpeIp, cpeInfo.mNetmask, true, deviceId, listType);
                break;

            case R.id.cpe_reconnect_tv:
                connectWifi("", "");
                break;

            case R.id.cpe_main_status_to_fast_set_btn:
                if (cpeInfo == null) {
                    break;
                }
                // The netmask is stored in CpeSettingHelper before the fast-setting screen opens,
                // because only the IP is passed in the start call.
                CpeSettingHelper.setSubnetMask(cpeInfo.mNetmask);
                CpeFastSettingActivity.start(this, cpeInfo.mCpeIp);
                break;

            default:
                break;
        }
    }

    private void updateConnectionState(int connectStatus) {
        // While the status is connected or a reconnect is running, the reconnect link and status
        // text are hidden and the connecting layout is shown; otherwise the reverse. The text
        // shows the not-connected string only for status 0, so any other value shows the connected
        // string.
        reconnectTv.setVisibility((connectStatus == CONNECT_STATUS_CONNECTED || isConnecting) ? View.GONE : View.VISIBLE);
        connectStatusTv.setVisibility((connectStatus == CONNECT_STATUS_CONNECTED || isConnecting) ? View.GONE : View.VISIBLE);
        connectingLayout.setVisibility((connectStatus == CONNECT_STATUS_CONNECTED || isConnecting) ? View.VISIBLE : View.GONE);
        connectStatusTv.setText((connectStatus == CONNECT_STATUS_DISCONNECTED) ? R.string.cpe_status_connect_no : R.string.cpe_status_connect_already);
    }

    private void refreshUi() {
        // Called after cpeInfo is fetched and on each reconnect state change; it rewrites every
        // view from cpeInfo.
        nameTv.setText(cpeInfo.mCpeDeviceName);

        updateConnectionState(cpeInfo.mConnectStatus);

        joinTimeTv.setText(cpeInfo.mJoinTime);
        macTv.setText(cpeInfo.mCpeMac);
        ipTv.setText(cpeInfo.mCpeIp);
        sendSpeedTv.setText(getString(R.string.cpe_rate_display, cpeInfo.mTxRate));
        receiveSpeedTv.setText(getString(R.string.cpe_rate_display, cpeInfo.mRxRate));

        routerMacTv.setText(cpeInfo.mCpeApMac);
        routerSsidTv.setText(cpeInfo.mCpeApSSID);
        safetyDistanceTv.setText(String.valueOf(cpeInfo.mDistance));

        // Signal and noise map linearly from -120..0 onto 0..100 with integer division: a signal
        // of -60 gives (-60+120)*100/120 = 50, and -120 gives 0. CCQ is used as the percent
        // directly, and each raw value is shown as the label.
        signalProgress.setProgress((cpeInfo.mSignal + 120) * 100 / 120, String.valueOf(cpeInfo.mSignal));
        noiseProgress.setProgress((cpeInfo.mNoise + 120) * 100 / 120, String.valueOf(cpeInfo.mNoise));
        ccqProgress.setProgress(cpeInfo.mCcq, String.valueOf(cpeInfo.mCcq));
    }

    private void stopPlayer() {
        // Releases and clears the player so that startPlayer builds a new one next time; a second
        // call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayer() {
        if (mediaPlayer == null) {
            // If the device is not found, an empty cloud id is passed to the player.
            DeviceBean device = appContext.devGetDeviceBeanById(deviceId, listType);
            mediaPlayer = new IPCMediaPlayer(this, device != null ? device.getCloudDeviceID() : "", channelId, false, listType);
            mediaPlayer.setVideoViewChangeListener(this);
            mediaPlayer.setPlayType(1);
        }
    }

    @Override
    public void onVideoViewAdd(TPTextureGLRenderView view, IPCMediaPlayer player) {
        // The same view reported again is ignored; a different earlier view is released and
        // detached first, so the container holds one video view. Index 0 places it under the
        // container's other children.
        if (videoView != null) {
            if (videoView == view) {
                return;
            }
            videoView.release();
            videoContainer.removeView(videoView);
        }
        videoView = view;
        videoView.setScaleMode(scaleMode);
        videoView.setVideoBackgroundColor(getResources().getColor(R.color.black));
        videoContainer.addView(videoView, 0);
    }

    @Override
    public void onVideoViewRemove() {
        if (videoView != null) {
            // Fades out over 1000 ms. The reference is cleared at once, and the view is released
            // and removed from the container when the fade ends.
            final TPTextureGLRenderView oldView = videoView;
            ObjectAnimator oa = ObjectAnimator.ofFloat(videoView, "alpha", 1.0f, 0.0f).setDuration(1000);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    oldView.release();
                    videoContainer.removeView(oldView);
                }
            });
            oa.start();
            videoView = null;
        }
    }

    public void onVideoFinished(boolean networkDisconnected) {
        // The player is released only when the stream ends without a network disconnect; after a
        // disconnect it is kept.
        if (!networkDisconnected) {
            Logger.log(TAG, "Video stream finish!");
            stopPlayer();
        }
    }

    /**
     * The remaining listener callbacks have no work in this screen.
     */
    @Override
    public void onVideoProgressUpdate(long progress) {

    }

    @Override
    public void updateStatus(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {

    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onMapViewAdd(RobotMapView mapView, IPCMediaPlayer player) {
    }

    @Override
    public void onRestartPlay() {
    }

    @Override
    public void onVolumeChange(IPCAppBaseConstants.PlayerAllStatus status) {
    }

    @Override
    public void onRecording(IPCAppBaseConstants.PlayerAllStatus status) {
    }

    private void requestCpeInfo() {
        cpeInfoTaskId = appContext.devReqGetCPEInfo(deviceId, listType);
        // A negative id shows the error in a toast; cpeInfo and the views keep their earlier
        // values.
        if (cpeInfoTaskId < 0) {
            showToast(appContext.getErrorMessage(cpeInfoTaskId));
            return;
        }
    }

    private void onCpeInfoEvent(IPCAppEvent.AppEvent event) {
        // Only param0 0 reloads the info from the app context and redraws the views; a failure
        // leaves the screen unchanged.
        if (event.param0 == 0) {
            cpeInfo = appContext.devGetCPEInfo(deviceId, listType);
            refreshUi();
        }
    }

    private void connectWifi(String ssid, String password) {
        connectTaskId = appContext.OnboardReqConnectWifi("", "");
        // A negative id shows the error and leaves isConnecting false; otherwise the flag is set
        // and the views switch to the connecting state.
        if (connectTaskId < 0) {
            showToast(appContext.getErrorMessage(connectTaskId));
            return;
        }
        isConnecting = true;
        refreshUi();
    }

    private void onConnectEvent(IPCAppEvent.AppEvent event) {
        // Success events with lparam below 100 are progress and change nothing, and lparam 100
        // ends the connecting state. Any non-zero param0 also ends it and shows the error for code
        // param1.
        if (event.param0 == 0) {
            if (event.lparam == 100) {
                isConnecting = false;
                refreshUi();
            }
        } else {
            isConnecting = false;
            refreshUi();
            showToast(appContext.getErrorMessage(event.param1));
        }
    }
    
    /**
     * Opens with no extras, so deviceId, channel and list type all read as -1.
     */
    public static void start3(BaseActivity ucActivity) {
        ucActivity.startActivity(new Intent(ucActivity, CpeMainStatusActivity.class));
    }

    public static void startWithDevice(BaseActivity ucActivity, long deviceId, int channelId, int listType) {
        // Extras use the same keys that initData reads.
        Intent intent = new Intent(ucActivity, CpeMainStatusActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        ucActivity.startActivity(intent);
    }
}
