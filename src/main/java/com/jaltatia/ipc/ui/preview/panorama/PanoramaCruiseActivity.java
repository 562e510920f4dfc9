/*
 * Lets the user choose where a device's horizontal scan tour starts by dragging a panorama image,
 * and saves that start together with the tour's time window. On creation it loads the device's
 * scan tour and motor capability. It then either shows an existing panorama file or asks an
 * IPCMediaPlayer to build one, showing the file once the player reports a finished stream. Scroll
 * position and scanTourStart are kept in step both ways: dragging turns pixels into motor
 * x-coordinates, and reopening turns the stored start back into pixels. Saving sends the tour as a
 * request and closes only when the matching app event reports success.
 */
package com.jaltatia.ipc.ui.preview.panorama;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCMotorCapabilityBean;
import com.jaltatia.ipc.bean.IPCScanTour;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.media.common.TPVideoView;

public class PanoramaCruiseActivity extends BaseActivity implements View.OnClickListener, IPCMediaPlayer.OnVideoChangeListener {
    public static final String TAG = PanoramaCruiseActivity.class.getSimpleName();

    private static final String ALPHA_PROPERTY = "alpha";
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Width of the scan window in motor x-coordinate units; saveCruise always stores a tour
     * exactly this wide.
     */
    private static final int SCAN_RANGE = 100;//扫描范围
    /**
     * Largest pixel gap between a recomputed scroll offset and the saved one for the saved offset
     * to be reused.
     */
    private static final int SCROLL_TOLERANCE = 10;//滑动误差

    private TitleBar titleBar;
    private TextView tipTextView;
    private View backgroundView;
    private TextView timeTextView;
    private TextView dayTextView;
    private FrameLayout videoContainer;

    private TPVideoView videoView;
    private IPCMediaPlayer mediaPlayer;
    private IPCMotorCapabilityBean motorCapability;

    private String panoramaUri;
    private IPCScanTour scanTour;

    private long deviceId;
    private int listType;
    private int pendingRequestId;
    private int scaleMode;
    private int imageWidth;
    /**
     * Screen width minus 16dp on each side, which is the same horizontal padding
     * PanoramaImageHorizontalScrollView puts around its image.
     */
    private int contentWidth;
    /**
     * Last pixel scroll offset of the image; it is persisted on save so the next visit can restore
     * the exact position.
     */
    private int scrollX;
    /**
     * Motor x-coordinate of the scan window's left edge, rewritten on every scroll and reset to
     * the leftmost coordinate when generation starts.
     */
    private int scanTourStart;

    /**
     * Total x-coordinate span of the panorama, e.g. start -170 and end 170 give 340.
     */
    private int panoramaRange;
    /**
     * True only when a stored panorama was found at startup, so the saved tour start is scrolled
     * to; a fresh generation starts at zero instead.
     */
    private boolean shouldRestoreScroll;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;


    /**
     * Only the reply to the request saved in pendingRequestId is handled: param0 of 0 closes the
     * screen, anything else shows the error for param1.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (pendingRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    finish();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panoram_cruise);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
        removeScrollListener();
        releasePlayer();
    }

    private void removeScrollListener() {
        // The observer may have been replaced after layout changes, so removal is attempted only
        // while it is still alive.
        if (scrollListener != null && videoContainer != null && videoContainer.getViewTreeObserver().isAlive()) {
            videoContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        scrollListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1501:
                if (resultCode == 1) {
                    // Replaces the local tour with the edited copy, so the time labels and a later
                    // save both use the new times.
                    scanTour = data.getParcelableExtra("panorama_scantour_bean");
                    updateTimeView();
                }
                break;
        }
    }

    private void initData() {
        videoView = null;
        mediaPlayer = null;
        appContext.registerEventListener(eventHandler);
        // 16dp is subtracted twice, once for each side's padding.
        contentWidth = ScreenUtils.getScreenSize(this)[0] - ScreenUtils.dpToPx(16, this) * 2;
        scaleMode = 1;

        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);

        scanTour = appContext.devGetScanTour(deviceId, listType);
        motorCapability = appContext.devGetMotorCapability(deviceId, listType, -1);
        // Seeds the start from the stored tour so that, when a panorama already exists, the
        // restore step in showPanoramaPreview can turn it into a scroll offset.
        scanTourStart = scanTour.xCoordStart;
        panoramaRange = Math.abs(motorCapability.getPanoramaXCoordEnd()) + Math.abs(motorCapability.getPanoramaXCoordStart());
        // The player is created here even when a panorama exists; it is only driven when
        // startGenerating runs.
        createMediaPlayer();
        panoramaUri = appContext.devGetPanoramaUri(deviceId, -1);
    }


    private void initViews() {
        videoContainer = (FrameLayout) findViewById(R.id.panoram_cruise_view_container);

        titleBar = ((TitleBar) findViewById(R.id.panoram_cruise_titlebar));
        titleBar.setLeftImage(0, null)
                .setCenterText(getString(R.string.panorama_scan_cruise))
                .setLeftTextClickListener(getString(R.string.common_cancel), this)
                .setRightTextClickListener(getString(R.string.common_finish), this);
        TextView rightText = (TextView) titleBar.getRightText();
        rightText.setTextColor(getResources().getColorStateList(R.color.selector_common_titlebar_text_color));

        timeTextView = (TextView) this.findViewById(R.id.panoram_cruise_time_tv);
        dayTextView = (TextView) this.findViewById(R.id.panoram_cruise_day_tv);
        tipTextView = (TextView) this.findViewById(R.id.panorama_tip_tv);
        ViewUtils.setOnClickListeners(this, this.findViewById(R.id.panoram_cruise_scan_btn), this.findViewById(R.id.panorama_set_time_layout));

        updateTimeView();
        // No stored panorama means one must be generated before anything can be dragged.
        if (TextUtils.isEmpty(panoramaUri)) {
            Logger.log(TAG, "there is no panorama uri of the device");
            startGenerating();
        } else {
            Logger.log(TAG, panoramaUri);
            shouldRestoreScroll = true;
            showPanoramaPreview();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panoram_cruise_scan_btn:
                // onVideoFinished releases the player after a successful run, so a new one is
                // needed before scanning again.
                createMediaPlayer();
                startGenerating();
                break;
            case R.id.panorama_set_time_layout:
                PanoramaCruiseTimeActivity.launch(this, scanTour);
                break;
            case R.id.title_bar_left_tv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                saveCruise();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoViewAdd(TPVideoView view, IPCMediaPlayer player) {
        if (videoView != null) {
            // Adding the same view again would make the container hold it twice.
            if (videoView == view) return;
            videoView.release(videoContainer);
        }
        videoView = view;
        videoView.setBackgroundView(backgroundView);
        videoView.setScaleMode(scaleMode);
        videoView.start();
        videoView.setVideoBackgroundColor(getResources().getColor(R.color.white));
        // Index 0 puts the video behind the background view and any other children already in the
        // container.
        videoContainer.addView(videoView, 0);
    }

    @Override
    public void onVideoProgressUpdate(long time) {
    }

    @Override
    public void onVideoViewRemove() {
        if (videoView != null) {
            // The fade starts before the reference is cleared, so the animation still targets the
            // old view.
            ObjectAnimator.ofFloat(this.videoView, ALPHA_PROPERTY, 1f, 0f).setDuration(ANIMATION_DURATION).start();
            videoView = null;
        }
    }

    @Override
    public void onVideoFinished(boolean failed) {
        // On success the finished panorama file is loaded and the player is no longer needed; on
        // failure only the tip text changes and the player is kept.
        if (!failed) {
            Logger.log(TAG, "Video stream finish!");
            showPanoramaPreview();
            releasePlayer();
        } else {
            tipTextView.setText(getString(R.string.panorama_generate_failed));
        }

    }


    @Override
    public void updateStatus(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void createMediaPlayer() {
        // Keeps at most one player, so repeated scan taps reuse the current one.
        if (mediaPlayer == null) {
            mediaPlayer = new IPCMediaPlayer(this, deviceId, listType, appContext);
            mediaPlayer.setOnVideoChangeListener(this);
            mediaPlayer.setPlayType(8);
        }
    }


    private void startGenerating() {
        shouldRestoreScroll = false;
        scrollX = 0;
        // Generation restarts the window at the leftmost coordinate, e.g. -170 when the panorama
        // starts at -170 or at 170.
        scanTourStart = -Math.abs(motorCapability.getPanoramaXCoordStart());
        // With no player nothing starts and the current views stay as they are.
        if (mediaPlayer != null) {
            // 28 bytes fits one 4-byte int followed by three 8-byte doubles, in the order they are
            // written below.
            TPByteArrayJNI extraData = new TPByteArrayJNI(28);
            extraData.putInt(motorCapability.getPictureNum());
            extraData.putDouble(motorCapability.getOverlapWidthPercent());
            extraData.putDouble(motorCapability.getDistortionCorrectionK1());
            extraData.putDouble(motorCapability.getDistortionCorrectionK2());
            mediaPlayer.setDecoderMode(1);
            mediaPlayer.doPanorama(-1, extraData);
            // The old scroll view is about to be removed, so its listener is dropped first.
            removeScrollListener();
            videoContainer.removeAllViews();
            tipTextView.setText(getString(R.string.panorama_genarating));
            backgroundView = new View(getApplicationContext());
            backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.panorama_generate_background));
            videoContainer.addView(backgroundView);
        }
    }

    private void showPanoramaPreview() {
        tipTextView.setText(getString(R.string.panorama_drag_to_set_tip));
        // Read again because a generation that just finished may have produced a new file.
        panoramaUri = appContext.devGetPanoramaUri(deviceId, -1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(panoramaUri, options);
        //需要根据拍摄图片数量，拍摄图片重叠宽度百分比， 计算出实际图片宽度
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        // Width of one shot: n pictures overlapping by p percent span 1 + (n-1)(1-p/100) shot
        // widths. Example: bitmap 5000 px, 5 pictures, 20% overlap gives 5000 / 4.2 = 1190.
        imageWidth = (int) ((bitmapWidth * 1.0) / (1 + (motorCapability.getPictureNum() - 1) * (1 - (0.01) * motorCapability.getOverlapWidthPercent())));

        // Chosen so that one SCAN_RANGE window (a shot's width plus its share of the rest of the
        // image) exactly fills contentWidth. Example: range 340 gives (100/340 × 3810 + 1190) /
        // 1048 ≈ 2.2.
        float scale = (float) ((SCAN_RANGE * 1.0 / panoramaRange * (bitmapWidth - imageWidth) + imageWidth) / contentWidth);

        // Downsampling only saves memory; the view's size comes from bitmapWidth/scale and FIT_XY
        // stretches the smaller bitmap to it. With scale 2.2, sqrt rounds to 1 and inSampleSize is
        // 2.
        options.inSampleSize = (int) Math.pow(2, Math.round(Math.sqrt(scale)));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(panoramaUri, options);
        if (bitmap != null) {
            PanoramaSettingRectView rectView = new PanoramaSettingRectView(this);
            final PanoramaImageHorizontalScrollView imageScrollView = new PanoramaImageHorizontalScrollView(this);
            videoContainer.addView(imageScrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ObjectAnimator alphaImgAnimator = ObjectAnimator.ofFloat(imageScrollView, ALPHA_PROPERTY, 0.5f, 1.0f);
            ObjectAnimator scaleXImgAnimator = ObjectAnimator.ofFloat(imageScrollView, "scaleX", 0.5f, 1.0f);
            ObjectAnimator scaleYImgAnimator = ObjectAnimator.ofFloat(imageScrollView, "scaleY", 0.5f, 1.0f);
            AnimatorSet animImgGroup = new AnimatorSet();
            animImgGroup.playTogether(alphaImgAnimator, scaleXImgAnimator, scaleYImgAnimator);
            animImgGroup.setDuration(1000);
            animImgGroup.start();

            videoContainer.addView(rectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ObjectAnimator alphaRectAnimator = ObjectAnimator.ofFloat(rectView, ALPHA_PROPERTY, 0.5f, 1.0f);
            ObjectAnimator scaleXRectAnimator = ObjectAnimator.ofFloat(rectView, "scaleX", 0.5f, 1.0f);
            ObjectAnimator scaleYRectAnimator = ObjectAnimator.ofFloat(rectView, "scaleY", 0.5f, 1.0f);
            AnimatorSet animRectGroup = new AnimatorSet();
            animRectGroup.playTogether(alphaRectAnimator, scaleXRectAnimator, scaleYRectAnimator);
            animRectGroup.setDuration(1000);
            animRectGroup.start();

            // Displayed size uses the full-resolution bounds, so the result does not depend on
            // inSampleSize.
            imageScrollView.showBitmap(bitmap, (int) (bitmapWidth / scale), (int) (bitmapHeight / scale));
            rectView.setSize(ScreenUtils.getScreenSize(this)[0], (int) (bitmapHeight / scale));

            removeScrollListener();
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    scrollX = imageScrollView.getScrollX();
                    // contentWidth − imageWidth/scale is the pixel length of 100 units, so pixels
                    // map linearly to coordinates. Example: 1048 − 540 = 508 px; scrolling 254 px
                    // gives 50 − 170 = −120.
                    scanTourStart = (int) ((SCAN_RANGE * 1.0) / (contentWidth - imageWidth / scale) * scrollX) - Math.abs(motorCapability.getPanoramaXCoordStart());
                    Logger.log(TAG, "mScanTourStart is " + scanTourStart);
                }
            };
            imageScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);


            // Inverse of the scroll mapping: start −120 gives (−120 + 170) / 100 × 508 = 254 px.
            if (shouldRestoreScroll) {
                int tempScrollDistance = (int) ((scanTourStart + Math.abs(motorCapability.getPanoramaXCoordStart())) * 1.0 / SCAN_RANGE * (contentWidth - imageWidth / scale));
                Logger.log(TAG, "tempScrollDistance is " + tempScrollDistance);
                // Integer rounding in both directions can shift the offset a few pixels, so a
                // saved offset within tolerance is used as is.
                final int scrollDistance = Math.abs(tempScrollDistance - AppSettings.getInt(
                        getApplicationContext(), "spk_panorama_scroll_range", 0)) <=
                        SCROLL_TOLERANCE ? AppSettings.getInt(getApplicationContext(), "spk_panorama_scroll_range", 0) : tempScrollDistance;
                // Posted so the scroll runs after the new child has been laid out and has a scroll
                // range.
                imageScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "try scroll, and ScrollDistance is " + scrollDistance);
                        imageScrollView.smoothScrollTo(scrollDistance, 0);
                    }
                });
            }
        }
    }

    private void updateTimeView() {
        // The day/night label shows only when the plan is recognised as one of the two; otherwise
        // it is hidden.
        dayTextView.setVisibility(DateUtils.isDayTimePlan(scanTour.startTime, scanTour.endTime) || DateUtils.isNightTimePlan(scanTour.startTime, scanTour.endTime) ? View.VISIBLE : View.GONE);
        dayTextView.setText(getString(DateUtils.isDayTimePlan(scanTour.startTime, scanTour.endTime) ?
                R.string.panorama_cruise_day : R.string.panorama_cruise_night));
        this.timeTextView.setText(this.buildTimeText());
    }

    private String buildTimeText() {
        // Times are minutes since midnight: 1320 gives 22:00.
        int startHour = scanTour.startTime / 60;
        int startMin = scanTour.startTime % 60;
        int endHour = scanTour.endTime / 60;
        int endMin = scanTour.endTime % 60;
        String result = getString(R.string.panorama_scan_tour_time, startHour, startMin, endHour, endMin);

        // An end earlier than the start, e.g. 22:00 to 06:00, runs into the next day, so the
        // next-day suffix is appended.
        if (scanTour.endTime < scanTour.startTime) {
            result = result + getString(R.string.share_setting_time_second_day_suffix);
        }
        return result;
    }

    private void saveCruise() {

        // Stored before the request is sent, so it is kept even when the request fails.
        AppSettings.putInt(this, "spk_panorama_scroll_range", scrollX);

        // The window is clamped at the right end and then shifted left to stay SCAN_RANGE wide.
        // Example: start 100, end 170 gives end 170 and start 70.
        scanTour.xCoordEnd = Math.min(scanTourStart + SCAN_RANGE, motorCapability.getPanoramaXCoordEnd());
        scanTour.xCoordStart = scanTour.xCoordEnd - SCAN_RANGE;
        pendingRequestId = appContext.devReqSetScanTour(deviceId, scanTour, listType);
        // A negative id is itself an error code; no reply event will come, so no loading dialog is
        // shown.
        if (pendingRequestId < 0) {
            showToast(appContext.getErrorMessage(pendingRequestId));
        } else {
            showLoading((String) null);
        }
    }

    public static void launch(Activity activity, long devId, int listType) {
        Intent intent = new Intent(activity, PanoramaCruiseActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }
}
