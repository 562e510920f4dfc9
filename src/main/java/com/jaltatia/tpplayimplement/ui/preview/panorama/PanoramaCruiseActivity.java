/*
 * Lets the user pick where a device channel's scan tour runs by scrolling over a stitched panorama
 * image, and set the tour's time window. initData reads the intent extras, builds the working tour
 * from the shared PanoramaTourState, loads the motor capability and creates a media player.
 * initViews then either shows the stored panorama file or starts generating one, and player status
 * callbacks show the finished panorama and release the player. Scrolling updates mScanTourStart,
 * and confirming turns it into a 100-unit x range that is submitted on a worker thread. The time
 * row opens another activity whose result replaces mScanTour.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.RobotMapView;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.player.IPCMediaPlayer;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.IPCMotorCapabilityBean;
import com.jaltatia.tpplayexport.bean.IPCScanTour;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.io.File;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import databinding.ActivityPanoramaCruiseBinding;
import app.utils.AppRecoveryUtils;
import res.R;
import com.jaltatia.ipc.util.DateUtils;
import tour.PanoramaTourState;
import app.track.TrackProxy;

/**
 * Implements the player's video change listener so the generating player can hand over its render
 * view and report channel status.
 */
public class PanoramaCruiseActivity extends CommonBaseActivity<ActivityPanoramaCruiseBinding> implements IPCMediaPlayer.OnVideoChangeListener {

    public static final String TAG = "PanoramaCruiseActivity";
    public String mDeviceId;
    public int mChannelId;
    public int mListType;
    public TPTextureVideoView mVideoView;
    public FrameLayout mContentLayout;
    public TitleBar mTitleBar;
    public TextView mTimeText;
    public TextView mScanTourStateText;
    public TextView mStatusText;

    /**
     * File path from getPanoramaUrl with false; whether that file exists decides between showing
     * and generating the panorama.
     */
    public String mPanoramaPath;
    /**
     * Sum of the absolute panorama x bounds; for example, start -50 and end 150 give 200.
     */
    public int mPanoramaCoordRange;
    public IPCMotorCapabilityBean mMotorCapability;

    public IPCScanTour mScanTour;
    /**
     * Tour start coordinate, first taken from the tour's xCoordStart, recomputed on every scroll
     * and read by confirmScanTour.
     */
    public int mScanTourStart;

    /**
     * Screen width minus 16 dp on each side, set in initData.
     */
    public int mViewWidth;
    /**
     * Estimated width in source pixels of one captured frame, derived in showPanorama from the
     * overlap and the picture count.
     */
    public int mImageWidth;
    public int mCurrentScrollX;
    /**
     * Kept so the previous panorama's listener can be removed before a new one is added.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    public int mScaleMode;

    public IPCMediaPlayer mPlayer;

    public View mLoadingBackgroundView;

    /**
     * When recovery handled onCreate, it returns before super.onCreate, so onDestroy passes this
     * flag to restoreActivityState.
     */
    public boolean mIsActivityRecovered;
    public DeviceInfoServiceForPlay mDeviceInfoService;

    @Override
    public ActivityPanoramaCruiseBinding createBinding() {
        return ActivityPanoramaCruiseBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; on true nothing is initialized, so every view and data field
        // stays unset.
        mIsActivityRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (mIsActivityRecovered) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // initData must come first because initViews reads mPanoramaPath and mScanTour.
        this.initData();
        this.initViews();
    }

    public void onDestroy() {
        // When this returns true, super.onDestroy and the player release are both skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, mIsActivityRecovered)) {
            return;
        }
        super.onDestroy();
        this.releasePlayer();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * The three extras are read back in initData, where a missing int defaults to -1.
     */
    public static void start(Activity context, String deviceId, int channelId, int listType) {
        Intent intent = new Intent(context, PanoramaCruiseActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_tv) {
            finish();
        } else if (id == R.id.title_bar_right_tv) {
            confirmScanTour();
        } else if (id == R.id.tv_panorama_cruise_generate) {
            // updateStatus releases the player once a stream finishes, so it is recreated here;
            // otherwise startPanoramaGeneration would find mPlayer null and do nothing.
            createMediaPlayer();
            startPanoramaGeneration();
        } else if (id == R.id.ll_panorama_cruise_time) {
            PanoramaCruiseTimeActivity.startForResult(this, mScanTour);
        }
    }

    public final void initViews() {
        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar_panorama_cruise);
        mTitleBar.updateLeftImage(0, null).updateCenterText(getString(R.string.smart_face_detect_title))
                .updateLeftText(getString(R.string.common_cancel), this)
                .updateRightText(getString(R.string.common_confirm), this);
        ((TextView) mTitleBar.getRightText()).setTextColor(ContextCompat.getColor(this, R.color.bright_blue));
        mTimeText = (TextView) findViewById(R.id.tv_panorama_cruise_time);
        mScanTourStateText = (TextView) findViewById(R.id.tv_panorama_scan_mode_tour);
        mStatusText = (TextView) findViewById(R.id.tv_panorama_cruise_status);
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.tv_panorama_cruise_generate), findViewById(R.id.ll_panorama_cruise_time));
        // Relies on mScanTour, which initData has already set.
        updateScanTourViews();

        File file = new File(mPanoramaPath);
        if (!file.exists()) {
            TPLog.d(TAG, "there is no panorama uri of the device");
            // Works only because initData already created the player.
            startPanoramaGeneration();
        } else {
            TPLog.d(TAG, "panorama uri = " + mPanoramaPath);
            showPanorama();
        }
    }

    public final void updateScanTourViews() {
        // The label shows only for a day or night plan, and only a day plan gets the in-time text,
        // so a night plan shows the out-of-time text.
        mScanTourStateText.setVisibility(DateUtils.isDayTimePlan(mScanTour.startTime, mScanTour.endTime) || DateUtils.isNightTimePlan(mScanTour.startTime, mScanTour.endTime) ? View.VISIBLE : View.GONE);
        mScanTourStateText.setText(getString(DateUtils.isDayTimePlan(mScanTour.startTime, mScanTour.endTime) ? R.string.device_panorama_cruise_mode_in_time : R.string.device_panorama_cruise_mode_out_of_time));
        mTimeText.setText(getScanTourTimeText());
    }

    private void submitScanTour() {
        // Runs on the worker thread started by confirmScanTour, and the result is handled back on
        // the UI thread.
        int result = mDeviceInfoService.setScanTour(mDeviceId, mChannelId, mListType, mScanTour);
        // No result is posted once the activity is destroyed.
        if (!isDestroyed()) {
            runOnUiThread(() -> handleScanTourResult(result));
        }
    }

    private void handleScanTourResult(int result) {
        dismissLoading();
        if (result == 0) {
            // Only a result of 0 stores the tour in the shared state, which a later initData
            // builds its working tour from.
            PanoramaTourState.Companion.getInstance().setScanTour(mScanTour);
            finish();
        } else {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    public final void confirmScanTour() {
        // Saves the raw pixel offset so showPanorama can restore it exactly when it is within 10
        // px of the computed offset.
        SPUtils.putInt(this, "spk_panorama_scroll_range", mCurrentScrollX);
        // The end is the start plus 100, clamped to the panorama end, and the start is then set
        // 100 below it, so the window shifts left instead of shrinking; start 30 with a panorama
        // end of 120 gives 20 to 120.
        mScanTour.xCoordEnd = Math.min(mScanTourStart + 100, mMotorCapability.getPanoramaXCoordEnd());
        mScanTour.xCoordStart = mScanTour.xCoordEnd - 100;
        // The loading view is dismissed in handleScanTourResult.
        showLoadingText("");
        TPThreadUtils.INSTANCE.execute(this::submitScanTour);
    }

    public final void createMediaPlayer() {
        if (mPlayer != null) {
            return;
        }
        // The activity registers as listener so it receives onVideoViewAdd and the status
        // callbacks.
        mPlayer = new IPCMediaPlayer(this, mDeviceId, mChannelId, false, mListType);
        mPlayer.setVideoViewChangeListener(this);
        mPlayer.setPlayType(8);
    }

    public final void startPanoramaGeneration() {
        // Does nothing without a player, so a player must be created first.
        if (mPlayer != null) {
            mPlayer.setDecodeMode(1);
            // Passes the capability's picture count, overlap and distortion factors, plus the
            // panorama path from getPanoramaUrl with true.
            mPlayer.startGeneratePanorama(TPDeviceInfoStorageContext.INSTANCE.getIPCBizMediaDelegate(), mMotorCapability.getPictureNum(), mMotorCapability.getOverlapWidthPercent(), mMotorCapability.getDistortionCorrectionK1(), mMotorCapability.getDistortionCorrectionK2(),
                    IPCPlayerManager.INSTANCE.getPanoramaUrl(mDeviceId, mChannelId, true));
            // Clears any panorama that is shown and puts in a black full-size view, which
            // onVideoViewAdd later sets as the video view's background.
            mContentLayout.removeAllViews();
            mStatusText.setText(getString(R.string.device_cruise_generating));
            mLoadingBackgroundView = new View(getApplicationContext());
            mLoadingBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            mLoadingBackgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            mContentLayout.addView(mLoadingBackgroundView);
        }
    }

    public final void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void onVolumeChange(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
    }

    public void onRecording(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
    }

    /**
     * Status 5 shows the error text, while 4 or 6 shows the panorama and then releases the player;
     * any other value is ignored.
     */
    public void updateStatus(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        int status = playerAllStatus.channelStatus;
        if (status == 5) {
            this.mStatusText.setText(getString(R.string.device_cruise_generate_error));
        } else if ((status == 4 || status == 6)) {
            TPLog.d(TAG, "Video stream finish!");
            this.showPanorama();
            this.releasePlayer();
        }
    }

    @Override
    public void onDataReceived() {

    }

    @Override
    public void onVideoProgressUpdate(long progress) {

    }

    @Override
    public void onRestartPlay() {

    }

    @Override
    public void onVideoViewAdd(final TPTextureGLRenderView videoView, IPCMediaPlayer player) {
        // Every view change is posted to the UI thread because it edits the content layout.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (mVideoView != null) {
                    // Delivering the same view again changes nothing.
                    if (mVideoView == videoView) {
                        return;
                    }

                    // The old view is released from the layout before it is replaced.
                    mVideoView.release(mContentLayout);
                }
                mVideoView = videoView;
                mVideoView.setBackgroundView(mLoadingBackgroundView);
                mVideoView.setScaleMode(mScaleMode);
                mVideoView.start();
                mVideoView.setVideoBackgroundColor(ContextCompat.getColor(PanoramaCruiseActivity.this, R.color.video_background));
                // Index 0 puts the video view beneath children already in the layout, such as the
                // black background view.
                mContentLayout.addView(mVideoView, 0);
            }
        });
    }

    @Override
    public void onVideoViewRemove() {
        if (mVideoView != null) {
            // Fades the view out over 1000 ms, and the field is cleared right away so a later
            // onVideoViewAdd will not release this view.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mVideoView, "alpha", 1.0f, 0.0f);
            animator.setDuration(1000);
            animator.start();
            mVideoView = null;
        }
    }

    @Override
    public void onMapViewAdd(RobotMapView mapView, IPCMediaPlayer player) {

    }

    public final void showPanorama() {
        mStatusText.setText(getString(R.string.device_cruise_panel));

        // First pass reads only the image bounds to pick a sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mPanoramaPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Total width divided by 1 + (1 - overlap%) * (pictures - 1); width 3000 with 4 pictures
        // at 25% overlap gives 3000 / 3.25 = 923.
        mImageWidth = (int) (width * 1.0 / (1.0 + (1.0 - mMotorCapability.getOverlapWidthPercent() * 0.01) * (mMotorCapability.getPictureNum() - 1)));
        // One frame plus the remaining width scaled by 100 / coordinate range, divided by the view
        // width; 923 + 2077 * 0.5 over 1000 gives about 1.96.
        float scale = (float) ((mImageWidth + (width - mImageWidth) * (100.0 / mPanoramaCoordRange)) / mViewWidth);
        // The sample size is 2 raised to round(sqrt(scale)); 1.96 gives sqrt 1.4, which rounds to
        // 1, so the sample size is 2.
        options.inSampleSize = (int) Math.pow(2.0, Math.round(Math.sqrt(scale)));
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(mPanoramaPath, options);
        // If decoding fails, only the status text has changed.
        if (null == bitmap) {
            return;
        }
        // Both views are added centered at full width and wrap height, each growing from half size
        // and opacity over one second; the rect view is added second so it is drawn on top.
        PanoramaSettingRectView settingRectView = new PanoramaSettingRectView(this);
        PanoramaImageHorizontalScrollView panoramaView = new PanoramaImageHorizontalScrollView(this);
        mContentLayout.addView(panoramaView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(panoramaView, "alpha", new float[]{0.5F, 1.0F});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(panoramaView, "scaleX", new float[]{0.5F, 1.0F});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(panoramaView, "scaleY", new float[]{0.5F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(1000L);
        animatorSet.start();

        mContentLayout.addView(settingRectView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        alphaAnimator = ObjectAnimator.ofFloat(settingRectView, "alpha", new float[]{0.5F, 1.0F});
        scaleXAnimator = ObjectAnimator.ofFloat(settingRectView, "scaleX", new float[]{0.5F, 1.0F});
        scaleYAnimator = ObjectAnimator.ofFloat(settingRectView, "scaleY", new float[]{0.5F, 1.0F});
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(1000L);
        animatorSet.start();

        // The display size is the bounds size divided by scale, whatever sample size was used, and
        // the rect uses the screen width with this height.
        height = (int) (height / scale);
        panoramaView.showBitmap(bitmap, (int) (width / scale), height);
        int[] screenSize = TPScreenUtils.getScreenSize(this);
        settingRectView.setRectSize(screenSize[0], height);
        // The window's observer is shared, so the previous panorama's listener is removed first.
        panoramaView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        panoramaView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                mCurrentScrollX = panoramaView.getScrollX();
                // Maps the scroll offset to coordinates at 100 units per (mViewWidth - mImageWidth
                // / scale) px, shifted by the panorama start; 1000 - 471 = 529 px, so scroll 264
                // gives 49, and minus 50 gives -1.
                mScanTourStart = (int) (100.0 / (mViewWidth - mImageWidth / scale) * mCurrentScrollX) - Math.abs(mMotorCapability.getPanoramaXCoordStart());
                TPLog.d(TAG, "mScanTourStart is " + mScanTourStart);
            }
        });

        // Inverse of the listener's mapping: start -1 with |start| 50 gives 49 / 100 * 529 = 259
        // px.
        int tempScrollDistance = (int) ((Math.abs(mMotorCapability.getPanoramaXCoordStart()) + mScanTourStart) / 100.0 * (mViewWidth - mImageWidth / scale));
        TPLog.d(TAG, "tempScrollDistance is " + tempScrollDistance);
        // Prefer the saved scroll position when it is close to the computed one
        if (Math.abs(tempScrollDistance - SPUtils.getInt(getApplicationContext(), "spk_panorama_scroll_range", 0)) <= 10) {
            // A gap above 10 px keeps the computed offset instead.
            tempScrollDistance = SPUtils.getInt(getApplicationContext(), "spk_panorama_scroll_range", 0);
        }
        final int scrollDistance = tempScrollDistance;
        // Posting defers the scroll to a later UI-thread message, after the views added above have
        // been handled.
        panoramaView.post(() -> scrollToPosition(scrollDistance, panoramaView));
    }

    public static void scrollToPosition(int distance, PanoramaImageHorizontalScrollView view) {
        TPLog.d(TAG, "try scroll, and ScrollDistance is " + distance);
        // When the offset changes, the scroll listener fires and recomputes mScanTourStart.
        view.smoothScrollTo(distance, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1501 with result code 1 and non-null data replaces the tour; any other
        // result leaves it as it was.
        if (requestCode == 1501) {
            if (resultCode == 1 && null != intent) {
                mScanTour = intent.getParcelableExtra("panorama_scantour_bean");
                updateScanTourViews();
            }
        }
    }

    public final String getScanTourTimeText() {
        // Each time value is split with /60 and %60; 510 gives 8 and 30.
        int minute = mScanTour.startTime / 60;
        int second = mScanTour.startTime % 60;
        int endMinute = mScanTour.endTime / 60;
        int endSecond = mScanTour.endTime % 60;
        String result = getString(R.string.device_time_panorama_cruise_time, minute, second, endMinute, endSecond);
        // An end before the start means the window crosses the wrap point, so the extra text is
        // appended.
        if (mScanTour.endTime < mScanTour.startTime) {
            result += getString(R.string.device_time_panorama_cruise_across_time2);
        }
        return result;
    }

    public final void initData() {
        mVideoView = null;
        mPlayer = null;
        mDeviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();
        mViewWidth = TPScreenUtils.getScreenSize(this)[0] - TPScreenUtils.dp2px(16, this) * 2;
        // Applied to the video view in onVideoViewAdd.
        mScaleMode = 1;

        mListType = getIntent().getIntExtra("extra_list_type", -1);
        mDeviceId = getIntent().getStringExtra("extra_device_id");
        mChannelId = getIntent().getIntExtra("extra_channel_id", -1);

        // The working tour is built from the shared tour, and the shared state is set again only
        // after a successful submit.
        mScanTour = new IPCScanTour(PanoramaTourState.Companion.getInstance().getScanTour());
        mMotorCapability = mDeviceInfoService.getMotorCapability(mDeviceId, mChannelId, mListType);
        mScanTourStart = mScanTour.xCoordStart;
        // Both bounds are taken as absolute values, so a negative start still widens the range.
        mPanoramaCoordRange = Math.abs(mMotorCapability.getPanoramaXCoordEnd()) + Math.abs(mMotorCapability.getPanoramaXCoordStart());
        // Created here so that a missing panorama can be generated as soon as initViews runs.
        createMediaPlayer();
        mPanoramaPath = IPCPlayerManager.INSTANCE.getPanoramaUrl(mDeviceId, mChannelId, false);
    }
}
