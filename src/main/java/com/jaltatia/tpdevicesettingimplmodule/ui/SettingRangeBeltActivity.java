/*
 * Lets the user drag a line over a live preview of one device channel and save it, either as a
 * passenger-flow counting line (page type 0) or as a greeter line (any other page type). initData
 * reads the intent extras, seeds startX..endY from the stored setting and starts the player
 * through the view model. initViews runs at creation and again on every configuration change; it
 * re-attaches the one VideoCellView and lets the belt's onMeasured callback push the cached
 * coordinates back in. readBeltRange copies the belt's position into those fields before any
 * rotation or submit, so the line survives each layout rebuild. Confirm saves through
 * DeviceSettingManagerImpl or the CloudVoiceApi presenter and finishes when the result code is 0.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.devicesetting.CloudVoiceApi;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.GreeterConfig;
import app.devicesetting.SettingAudioManagerImp;
import app.devicesetting.pwd.DevicePwdDialogHelper;
import app.binding5.SettingRangeBeltBinding;
import com.melsaro.ipc.R;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import callbacks.ResponseHandler;
import playersetting.PlayerForSettingViewModel;
import kotlin.Unit;
import androidx.core.content.ContextCompat;

import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterLine;
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

public class SettingRangeBeltActivity extends CommonBaseActivity<SettingRangeBeltBinding> implements VideoCellView.CellCallback, DevicePwdDialogHelper {
    private DeviceForSetting device;
    /**
     * Only one of greeterLine and passengerFlowSetting is filled in by initData, chosen by
     * pageType; the other stays null.
     */
    private GreeterLine greeterLine = null;
    private PassengerFlowSetting passengerFlowSetting = null;
    private String deviceId;
    /**
     * Defaults to -1 when the extra is absent; submitPassengerFlow treats any other value on an
     * NVR device as an NVR channel.
     */
    private int channelId;
    private int listType;

    private TitleBar titleBar;

    private ViewGroup container;
    private VideoCellView videoCell;
    private TPTextureVideoView videoView;
    private PassengerFlowRangeBelt rangeBelt;
    private LinearLayout fullScreenLayout;
    private TextView hintView;

    private static final String TAG = SettingRangeBeltActivity.class.getSimpleName();
    /**
     * The four line coordinates cached outside the belt view so they outlive each call to
     * initViews; onMeasured copies them into the belt.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private TPScreenUtils.OrientationListener orientationListener;
    /**
     * 0 selects the passenger-flow page; any other value selects the greeter page.
     */
    private int pageType;

    private CloudVoiceApi presenter;
    /**
     * Holds the authStatus last passed to onAuth and is handed unchanged to both password dialogs.
     */
    private int authCell;
    private PlayerForSettingViewModel viewModel;
    /**
     * True after a status with channelStatus 2 arrives; the status observer toggles it only on a
     * change, and initViews reads it to restore the belt's visibility.
     */
    private boolean videoPlaying;
    private boolean blocked;

    @NonNull
    @Override
    public SettingRangeBeltBinding createBinding() {
        return SettingRangeBeltBinding.inflate(getLayoutInflater());
    }

    @Override
    public boolean isStatusBarDarkIcon() {
        // Dark status-bar icons are used only in portrait.
        return !isLandscape();
    }

    @Override
    public int getNavigationBarColor() {
        // Portrait uses its own navigation bar colour; landscape keeps the base class colour.
        if(!isLandscape()){
            return R.color.navigation_bar_color;
        }
        return super.getNavigationBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The result is kept in blocked so onDestroy can pass it to restoreActivityState. When
        // recovery takes over, nothing below runs, so device, viewModel and orientationListener
        // stay null.
        if (blocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;//终结后续代码的执行
        }
        // initData must come before initViews because initViews reads pageType. The LiveData
        // observers registered in initData touch videoCell, created in initViews. LiveData
        // delivers to a lifecycle owner only once it is at least started, so initViews has run by
        // then.
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        setImmersive(isLandscape());
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // An early return skips the teardown below. After a recovery return in onCreate,
        // orientationListener and viewModel were never created.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blocked)) {
            return;
        }
        super.onDestroy();
        // Stops the listener enabled in initData and releases the player started in
        // observeViewModel.
        orientationListener.disable();
        viewModel.releasePlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saves the belt position first, because the onMeasured callback that initViews installs
        // writes these fields back into the belt after the relayout.
        readBeltRange();
        setContentView(getBinding().getRoot());
        initViews();
        // 横竖屏切换后恢复播放状态显示
        if (viewModel != null) {
            IPCAppBaseConstants.PlayerAllStatus playerStatus = viewModel.getPlayerStatus();
            if (playerStatus != null) {
                videoCell.updateStatusView(false, true, playerStatus);
            }
        }
        setImmersive(isLandscape());
    }

    @Override
    public void initView() {
    }

    /**
     * Runs on every orientation change as well as at creation, so each step must tolerate views
     * and fields left over from the previous layout.
     */
    public void initViews() {
        // 初始化标题区域相关内容
        titleBar = findViewById(R.id.title_bar);
        // Landscape uses its own cancel, confirm and exit buttons; portrait reuses the title bar's
        // left and right texts. onClick accepts both sets of ids.
        if (isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.landscape_cancel_btn), findViewById(R.id.landscape_confirm_btn), findViewById(R.id.exit_fullscreen_btn));
        } else {
            titleBar.updateDividerVisibility(View.GONE);
            titleBar.updateLeftImage(-1, null);
            titleBar.updateLeftText(this.getString(R.string.cancel), ContextCompat.getColor(this, R.color.title_left_text_color), this);
            titleBar.updateRightText(this.getString(R.string.confirm), ContextCompat.getColor(this, R.color.title_right_text_color), this);

            String hintCharacter2 = getString(R.string.passenger_flow_first_hint);
            String hintMan = getString(R.string.passenger_flow_second_hint);
            // Passenger flow keeps the default hints and hides the guard line; the greeter page
            // swaps both hints and shows it.
            if (pageType == 0) {
                //客流统计, 隐藏保护线
                findViewById(R.id.guard_line_view).setVisibility(View.GONE);
            } else {//接待访客画面
                hintCharacter2 = getString(R.string.greeter_line_first_hint);
                hintMan = getString(R.string.greeter_line_second_hint);
                //接待访客, 显示保护线
                findViewById(R.id.guard_line_view).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.first_hint_tv)).setText(hintCharacter2);
            ((TextView) findViewById(R.id.second_hint_tv)).setText(hintMan);
        }
        // 初始化视频区域
        container = findViewById(R.id.video_container);
        // The cell is created once and reused across rotations so the player's video view stays
        // attached. On later calls it is removed from its old parent first, since Android refuses
        // to add a view that already has a parent.
        if (videoCell == null) {
            videoCell = new VideoCellView(this, true, 0, this);
        } else {
            ((ViewGroup) videoCell.getParent()).removeView(videoCell);
        }
        // Index 0 puts the video beneath the container's other children, such as the belt.
        container.addView(videoCell, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rangeBelt = findViewById(R.id.range_belt);
        // 根据当前横竖屏动态调整视频区域的宽高及方位
        adjustVideoLayout();
        container.requestLayout();
        // 初始化可拖动区域
        rangeBelt.setResponseOnTouch(new PassengerFlowRangeBelt.TouchResponseListener() {
            @Override
            public void onRangeChanged() {
                // hintView is looked up only in portrait, so every use of it is guarded by the
                // same orientation check.
                if (!isLandscape()) {
                    hintView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onMeasured() {
                // Runs once the belt knows its size, which is how the values seeded by initData
                // and those saved by readBeltRange reach it.
                rangeBelt.setRange(
                        SettingRangeBeltActivity.this.startX,
                        SettingRangeBeltActivity.this.startY,
                        SettingRangeBeltActivity.this.endX,
                        SettingRangeBeltActivity.this.endY
                );
                TPLog.d(TAG, "on measure finish");
            }

            @Override
            public void onTouchOutside() {
                if (!isLandscape()) {
                    hintView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMinLengthReached() {
            }
        });
        // The fullscreen button and hint are looked up only in portrait. The hint starts hidden,
        // shows when a touch lands outside the belt and hides again when the range changes.
        if (!isLandscape()) {
            fullScreenLayout = findViewById(R.id.fullscreen_layout);
            fullScreenLayout.setOnClickListener(this);
            hintView = findViewById(R.id.range_belt_hint_tv);
            hintView.setVisibility(View.GONE);
        }
        // Reapplies the last known play state, because the status observer calls
        // setRangeBeltVisibility only when videoPlaying flips.
        setRangeBeltVisibility(videoPlaying);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Every branch that leaves the current layout or saves first calls readBeltRange, so the
        // fields hold the line the user last dragged.
        if (v.getId() == R.id.fullscreen_layout) {             // 点击显示全屏按钮，旋转横屏
            //记录上一个活跃的可拖动区域的位置
            readBeltRange();
            // Requesting an orientation leads to onConfigurationChanged, which rebuilds the views
            // through initViews.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v.getId() == R.id.landscape_confirm_btn || v.getId() == R.id.title_bar_right_tv) {   // 提交
            readBeltRange();
            // Confirm from either orientation takes the same path; pageType picks which setting is
            // saved.
            if (pageType == 0) {
                submitPassengerFlow();
            } else {
                submitGreeterLine();
            }
        } else if (v.getId() == R.id.exit_fullscreen_btn) {        // 点击关闭按钮，记录可拖动区域的位置并切回竖屏
            readBeltRange();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (v.getId() == R.id.landscape_cancel_btn || v.getId() == R.id.title_bar_left_tv) {
            // Cancel closes the screen without saving anything.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back in landscape only returns to portrait; the screen closes on back only in portrait.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(VideoCellView videoCellView, MotionEvent ev) {

    }

    @Override
    public void onSingleTouch(VideoCellView videoCellView, int rawX, int rawY, int channelId) {

    }

    @Override
    public void onDoubleTouch(VideoCellView videoCellView, int x, int y, int rawX, int rawY, int channelId) {

    }

    @Override
    public void onDoubleClick(VideoCellView videoCellView, int x, int y){

    }

    @Override
    public void onLongClick(VideoCellView videoCellView) {

    }

    @Override
    public void onLongClickUp(VideoCellView videoCellView) {

    }

    @Override
    public void onDown(VideoCellView videoCellView) {

    }

    @Override
    public void onFocusChange(VideoCellView videoCellView, boolean hasFocus) {

    }

    @Override
    public boolean onDrag(VideoCellView videoCellView, DragEvent dragEvent) {
        // Drag events from the cell are not consumed.
        return false;
    }


    @Override
    public void onClickPlay(VideoCellView videoCellView) {

    }

    @Override
    public void onDeviceOffline(VideoCellView videoCellView, int cause) {

    }

    @Override
    public void onShowNoSdcardLayout(VideoCellView videoCellView) {

    }

    @Override
    public void goSdcardStatus() {

    }

    @Override
    public void buySdcard() {

    }

    @Override
    public void onShowBlueTooth(VideoCellView videoCellView) {

    }

    @Override
    public void onPlayByCellular(VideoCellView videoCellView) {
        // Playing over a cellular connection is switched on in the view model when the cell asks
        // for it.
        viewModel.enableCellularPlay();
    }

    @Override
    public void onShowLocator(VideoCellView videoCellView, float v, float v1, float v2, float v3) {

    }

    @Override
    public void onLocatorTouchDown(VideoCellView videoCellView, DragableLocator dragableLocator, float v, float v1) {

    }

    @Override
    public void onLocatorTouchUp(VideoCellView videoCellView, DragableLocator dragableLocator, float v, float v1) {

    }

    @Override
    public boolean onGetIsForeground(VideoCellView videoCellView) {
        return true;
    }

    @Override
    public String onGetCoverRatio(VideoCellView videoCellView) {
        return null;
    }

    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView videoCellView) {
        return null;
    }

    @Override
    public void onRetryClicked(VideoCellView videoCellView) {
        viewModel.restartPreviewIfStopped();
    }

    @Override
    public int onGetNoStreamResource(VideoCellView videoCellView) {
        return 0;
    }

    @Override
    public float onGetPreviewMainRatio(VideoCellView videoCellView) {
        // Falls back to 0 when no device was found for the intent's id, channel and list type.
        return device == null ? 0 : device.getPlayerHeightWidthRatio();
    }

    @Override
    public int onGetScaleMode(VideoCellView videoCellView) {
        // Traced: a corridor device whose mapped flip and rotate code is 0 or 1 gets 1 in any
        // orientation. Otherwise, a non-fisheye device gets 1 in portrait and 0 in landscape, and
        // a fisheye device always gets 0.
        if (device == null) return 0;
        if (device.isSupportCorridor()) {
            int mode = CommonHelper.mapCodeValue(device.getImageSwitchFlipType(), device.getImageSwitchRotateType());
            if (mode == 1 || mode == 0) {
                return 1;
            }
        }
        return !isLandscape() && !device.isSupportFishEye() ? 1 : 0;
    }

    @Override
    public float onGetVideoDisplayRatio(VideoCellView videoCellView) {
        if (device == null) return 0;
        // Height over width: corridor devices always 0.5625 (9/16); other non-fisheye devices in
        // portrait 0.28125 (9/32) when dual-stitched, else 0.5625; landscape or fisheye 0.
        return device.isSupportCorridor() ? 0.5625F :
                (!isLandscape() && !device.isSupportFishEye() ? (device.isSupportDualStitch() ? 0.28125F : 0.5625F) : 0);
    }

    @Override
    public int onGetVideoVerticalOffset(VideoCellView videoCellView) {
        return 0;
    }

    @Override
    public int getInfoPosition() {
        return 0;
    }

    @Override
    public boolean shouldShowRecordTime(VideoCellView videoCellView) {
        return false;
    }

    @Override
    public int onGetCoverMarginTop(VideoCellView videoCellView) {
        return 0;
    }

    @Override
    public void onWakeUpClick(VideoCellView videoCellView) {

    }

    @Override
    public void onShowWakeUpHelp() {

    }

    @Override
    public void onWakeUpFail() {

    }

    @Override
    public boolean shouldShowMute() {
        return false;
    }

    /**
     * Height-to-width ratio used to size the container: 1.0 for fisheye, 0.28125 for dual stitch,
     * 0.5625 otherwise.
     */
    private double getVideoAspectRatio() {
        return device.isSupportFishEye() ? 1.0
                : (device.isSupportDualStitch() ? 0.28125 : 0.5625);
    }

    /**
     * 读取可拖动区域当前的起止坐标
     */
    private void readBeltRange() {
        startX = rangeBelt.getStartX();
        startY = rangeBelt.getStartY();
        endX = rangeBelt.getEndX();
        endY = rangeBelt.getEndY();
    }

    /**
     * 根据当前横竖屏动态调整视频区域的宽高及方位
     */
    private void adjustVideoLayout() {
        // The container's params must be a RelativeLayout's in the landscape layout and a
        // LinearLayout's in portrait, or the casts fail.
        if (isLandscape()) {
            int screenWidth = TPScreenUtils.getRealScreenSize(this)[0];
            int screenHeight = TPScreenUtils.getRealScreenSize(this)[1];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // Fits the height first, then falls back to the width. Example: a 2400x1080 screen
            // with a 192px margin and ratio 0.5625 gives width 1920 within 2208, so rightMargin is
            // 144. With ratio 0.28125, width 3840 exceeds 2208, so width becomes 2208, height 621
            // and topMargin 229.
            int width = (int) (screenHeight / getVideoAspectRatio());
            int height = screenHeight;
            params.rightMargin = (screenWidth - RIGHT_MARGIN - width) / 2;
            params.topMargin = 0;
            if (width > screenWidth - RIGHT_MARGIN) {
                width = screenWidth - RIGHT_MARGIN;
                height = (int) (width * getVideoAspectRatio());
                params.rightMargin = 0;
                params.topMargin = (screenHeight - height) / 2;
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.width = width;
            params.height = height;
            container.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Example: a 1080px-wide screen less a 96px side margin gives width 984; at ratio
            // 0.5625 the height is 553 after truncation.
            int width = TPScreenUtils.getScreenSize(this)[0];
            width -= SIDE_MARGIN;
            int height = (int) (width * getVideoAspectRatio());
            params.width = width;
            params.height = height;
            container.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        // Paired with onPause: leaving stops the preview and flags the background; returning
        // restarts it and clears the flag.
        super.onResume();
        //从后台切回, 再次尝试启动播放
        viewModel.restartPreviewIfStopped();
        viewModel.setInBackground(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!viewModel.isPlayerStopped()) {
            viewModel.stopPreview();
        }
        viewModel.setInBackground(true);
    }

    public void initData() {
        presenter = SettingAudioManagerImp.INSTANCE;
        // Missing extras default to channel -1, list type -1 and page type 0.
        deviceId = getIntent().getStringExtra("extra_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        device = DeviceSettingManagerImpl.INSTANCE.getDeviceForSetting(deviceId, channelId, listType);
        pageType = getIntent().getIntExtra("setting_page_type", 0);
        boolean isPassengerFlow = pageType == 0;
        if (isPassengerFlow) {
            // The user's edits go into this separate object; the shared passenger flow is updated
            // only in handleSaveResult after a successful save.
            this.passengerFlowSetting = new PassengerFlowSetting(SettingManagerContext.INSTANCE.getPassengerFlow());
        } else {
            this.greeterLine = GreeterConfig.Companion.getInstance().getGreeterConfig().getGreeterLine();
        }
        // Seeds the cached coordinates from whichever setting was loaded; they reach the belt
        // through onMeasured.
        this.startX = isPassengerFlow ? passengerFlowSetting.getStartX() : greeterLine.getStartX();
        this.startY = isPassengerFlow ? passengerFlowSetting.getStartY() : greeterLine.getStartY();
        this.endX = isPassengerFlow ? passengerFlowSetting.getEndX() : greeterLine.getEndX();
        this.endY = isPassengerFlow ? passengerFlowSetting.getEndY() : greeterLine.getEndY();

        observeViewModel();
        orientationListener = new TPScreenUtils.OrientationListener(this);
        orientationListener.enable();
    }

    private void observeViewModel() {
        videoPlaying = false;
        // initPlayer must run before startPreview; the observers below are registered with this
        // activity as owner, so they stop with it.
        viewModel = new ViewModelProvider(this).get(PlayerForSettingViewModel.class);
        viewModel.initPlayer(this, device, listType, channelId, false);
        viewModel.startPreview();
        viewModel.getVideoViewLiveData().observe(this, new Observer<TPTextureGLRenderView>() {
            @Override
            public void onChanged(TPTextureGLRenderView videoView) {
                SettingRangeBeltActivity.this.videoView = videoView;
                // Each new render view from the player is handed to the cell for display.
                videoCell.setVideoView(videoView);
            }
        });
        viewModel.getStatusLiveData().observe(this, new Observer<IPCAppBaseConstants.PlayerAllStatus>() {
            @Override
            public void onChanged(IPCAppBaseConstants.PlayerAllStatus playerStatus) {
                // Every status refreshes the cell, but the belt is shown or hidden only when the
                // status moves into or out of channelStatus 2.
                videoCell.updateStatusView(false, true, playerStatus);
                if (playerStatus.channelStatus == 2) {
                    if (!videoPlaying) {
                        setRangeBeltVisibility(true);
                        videoPlaying = true;
                    }
                } else {
                    if (videoPlaying) {
                        setRangeBeltVisibility(false);
                        videoPlaying = false;
                    }
                }
            }
        });
        viewModel.getAuthResultLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                // A successful password check restarts the preview; a failure shows the error
                // dialog with the stored authCell.
                if (isSuccess) {
                    viewModel.restartPreviewIfStopped();
                } else {
                    showPasswordErrorDialog(SettingRangeBeltActivity.this, device, listType, authCell);
                }
            }
        });
    }

    private void setRangeBeltVisibility(boolean videoPlaying) {
        // INVISIBLE rather than GONE keeps the belt laid out at its size while hidden.
        TPViewUtils.setVisibility(videoPlaying ? View.VISIBLE : View.INVISIBLE, rangeBelt);
    }

    //接待访客
    private void submitGreeterLine() {
        // Coordinates are truncated to int. The local greeter line is updated before the request;
        // code 0 closes the screen, and any other code shows its network error message.
        greeterLine.init((int)startX, (int) startY, (int) endX, (int) endY);
        presenter.setVoiceTimeRange(deviceId, channelId, listType, (int) startX, (int) startY, (int) endX, (int) endY, new ResponseHandler<Unit>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int code, Unit response, String msg) {
                dismissLoading();
                if (code == 0) {
                    finish();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(code));
                }
            }
        });
    }

    //客流统计
    private void submitPassengerFlow() {
        passengerFlowSetting.initLine((int)startX,(int) startY,(int)endX,(int) endY);
        // A channel id other than -1 on an NVR device counts as an NVR channel; the multi-sensor
        // flag is sent only for a multi-sensor device that is not such a channel.
        boolean isNVRChannel = device.isNVR() && channelId != -1;
        DeviceSettingManagerImpl.INSTANCE.setPassengerFlow(getScope(), this.deviceId, this.listType, this.channelId,device.isSupportMultiSensor() && !isNVRChannel, isNVRChannel, passengerFlowSetting.generatePassengerRequestBean(), (pair)-> {
            return handleSaveResult(pair);
        });
        // The loading indicator is shown after the request is issued; handleSaveResult dismisses
        // it.
        showLoadingText("");
    }
    /**
     * Code 0 copies the edited setting into the shared passenger flow, if one exists, and
     * finishes; any other code shows its error message. It returns Unit because the Kotlin
     * callback expects it.
     */
    private Unit handleSaveResult(Integer pair) {
        dismissLoading();
        if (pair == 0) {
            if(SettingManagerContext.INSTANCE.getPassengerFlow() != null) {
                SettingManagerContext.INSTANCE.getPassengerFlow().update(passengerFlowSetting);
            }
            finish();
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(pair));
        }
        return Unit.INSTANCE;
    }

    @Override
    public void devReqAuthenticatePwd(String pwd) {
        // The dialog's password goes to the view model; its answer returns through the auth result
        // observer.
        viewModel.verifyPassword(pwd);
    }

    @Override
    public void updateLensMaskInfo(VideoCellView cell) {

    }

    @Override
    public boolean onGetIfShowAddWhenNotOccupy() {
        return false;
    }

    @Override
    public boolean onGetIfAlwaysSendActionDown(VideoCellView videoCellView) {
        return false;
    }

    @Override
    public String getCustomProgressText(int status) {
        return null;
    }

    @Override
    public void onAuth(VideoCellView cell, int authStatus) {
        // Stores the status so a later failed check can reopen the error dialog with the same
        // value.
        this.authCell = authStatus;
        showInputPwdDialog(this, device, listType, authCell);
    }

    @Override
    public void gotoOfflineHelp() {
    }

    @Override
    public void gotoFlowCardRecharge(String shareUri) {
    }

    @Override
    public void gotoEnableCloudStorage() {
    }

    @Override
    public void onClickAddVideo(VideoCellView cell) {
    }

    @Override
    public void gotoSetPassword() {

    }

    @Override
    public void gotoDoorbellHostOfflineHelp() {
    }

    @Override
    public void gotoLensMaskSchedule() {
    }

    @Override
    public void gotoBuyFlow() {
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    @Override
    public void onShowOsd(VideoCellView cell) {
        // Only fisheye devices with a positive play time show the overlay: the time is formatted
        // with the OSD format string, then one resource string is replaced by another.
        if (device.isSupportFishEye()) {
            IPCAppBaseConstants.PlayerAllStatus playerStatus = viewModel.getPlayerStatus();
            if (playerStatus != null && playerStatus.playTime > 0) {
                cell.showNoticeText(TPTimeUtils.getTimeStringWithTimeZone(getString(R.string.osd_time_format), playerStatus.playTime)
                        .replace(getResources().getString(R.string.osd_time_replace_from), getResources().getString(R.string.osd_time_replace_to)));
            }
        }
    }

    /**
     * Computed once when the class is initialised, from BaseApplication.instance, so that instance
     * must exist before this class is first used.
     */
    private static final int SIDE_MARGIN = TPScreenUtils.dp2px(32, BaseApplication.instance);
    private static final int RIGHT_MARGIN = TPScreenUtils.dp2px(64, BaseApplication.instance);

    /**
     * The extra keys must match those read in initData; the activity is started with request code
     * 403.
     */
    public static void launchForResult(Fragment fragment, String deviceId, int listType, int channelId, int pageType) {
        Intent intent = new Intent(fragment.getActivity(), SettingRangeBeltActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_page_type", pageType);
        fragment.startActivityForResult(intent, 403);
    }
}
