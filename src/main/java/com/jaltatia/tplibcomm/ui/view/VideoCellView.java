/*
 * Drives one video cell of a camera preview screen. The cell holds a live-video texture view,
 * stacks status, cover, lens-mask, wake-up, zoom and motor overlays above it, and turns touches
 * into host callbacks. The host passes a CellCallback at construction, sets the video through
 * setVideoView, and then calls updateStatusView for each PlayerAllStatus it receives. That method
 * picks which overlays show from occupancy, foreground state and channel status, and it attaches
 * or releases the video view as it goes. An optional RelayListener feeds a countdown timer whose
 * running and waiting flags are shared by updateStatusView, the timer callbacks and the start and
 * stop helpers. A main-looper handler carries two delayed messages: one hides the motor icon, the
 * other confirms a single tap.
 */
package com.jaltatia.tplibcomm.ui.view;


import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import androidx.core.content.ContextCompat;
import app.album2.TapAwareGestureDetector;
import app.utils.CommonHelper;
import app.ids.ResIds;
import app.ids.ResourceIdTable;
import app.track.TrackProxy;

import com.jaltatia.constant.TimeConstants;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.constant.PlayConstants;
import com.jaltatia.uifoundation.button.TouchButton;
import com.jaltatia.uifoundation.progressbar.LinearProgressBar;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.uifoundation.view.seekbar.MultipleZoomSeekBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;
import com.jaltatia.util.timer.AbstractCountDownTimer;

import java.lang.ref.WeakReference;

/**
 * Child views are added by inflating a layout into this FrameLayout, and the video view is added
 * later at child index 0, so every inflated overlay draws above the video.
 */
public class VideoCellView extends FrameLayout {
    public static final String TAG = "VideoCellView";

    public TextView mStatusText;
    public TextView mSubStatusText;
    public TextView mOfflineHintText;
    public TextView mSecondaryStatusText;
    public TextView mHintText;
    public ImageView mCoverImage;
    public ConstraintLayout mCoverLayout;
    /**
     * Stays null until the cover is first made visible. setCoverLayoutVisibility then clones the
     * cover layout once, sets the image ratio and top margin from the callback, and reuses this
     * set on every later show, so ratio or margin values the callback returns afterwards are not
     * applied.
     */
    public ConstraintSet mCoverConstraints;
    public LinearProgressBar mLoadingProgress;
    public ImageView mStatusImage;

    public LinearLayout mMicrophoneLayout;
    public ImageView mMicrophoneIcon;
    public ProgressBar mMicrophoneProgress;
    public ImageView mMuteIcon;

    /**
     * Becomes true once the cover image has been given to the video view as its background during
     * the playing status (2). updateStatusView clears it on statuses 0, 1, 4 and 5 and when the
     * window is unoccupied, so the next playing update attaches the background again. setVideoView
     * reads it to attach the cover to a newly set view at once.
     */
    public boolean mBackgroundSet;
    public DragableLocator mLocator;
    public TPTextureVideoView mVideoView;
    public TextView mRecordTimeText;
    /**
     * Holds the largest recording duration shown so far. updateStatusView rewrites the time text
     * only when a reported duration is at least this value, and resets it to 0 whenever
     * recordStatus is not 1.
     */
    public long mRecordDuration;

    public ImageView mStatusAlertIcon;
    public ImageView mRetryImage;
    public ImageView mPlayImage;
    public ImageView mOfflineImage;
    public TextView mCountdownText;
    public LinearLayout mWakeUpLayout;
    public LinearLayout mStatusLayout;
    public LinearLayout mInfoLayout;
    public LinearLayout mLensMaskLayout;
    /**
     * Fixed at construction. Together with the screen orientation, it chooses the background
     * drawable, the content-area top margin, the notice and lens-mask text styles, and whether an
     * unoccupied window may hide its add prompt.
     */
    public final boolean mIsPrimaryCell;
    public View mFrameOverlay;
    public TextView mNoticeText;
    public TextView mLensMaskHintText;
    public ImageView mWakeUpIcon;
    /**
     * Prefixed to every log line by logCellEvent; setCellIndex can change it after construction.
     */
    public int mCellIndex;
    public CellHandler mHandler;
    public LinearLayout mExtraLayout;
    public ConstraintLayout mNoStreamLayout;

    public ConstraintLayout mFocusLayout;
    public MultipleZoomSeekBar mZoomSeekBar;
    public TextView mSwitchZoomScaleText;

    public TouchButton mZoomInButton;
    public TouchButton mZoomOutButton;

    public TextView mModeText;
    public ImageView mFocusIconTopLeft;
    public ImageView mFocusIconTopRight;
    public ImageView mFocusIconBottomLeft;
    public ImageView mFocusIconBottomRight;

    public ImageView mFocusIconLeft;
    public ImageView mFocusIconRight;

    public boolean mCellMarginEnabled;
    /**
     * Set to 1 dp in pixels by initViews (3 px at density 3). setVideoView applies it on all four
     * sides of the video view while mCellMarginEnabled is true.
     */
    public int mMarginHorizontal = 0;

    public ImageView mMotorIcon;

    /**
     * Changed only by setPIPMode, not by the constructor's PIP flag. It blocks
     * setRetryClickListener and setOfflineClickListener, and it picks the status-text variant for
     * failure reason 18.
     */
    public boolean mPIPMode = false;
    public boolean mMultiPreviewMode = false;
    public boolean mNeedShowAudioVolume = true;
    /**
     * When true, a failure status (5) still stops the relay countdown and clears mBackgroundSet,
     * then returns before any overlay or the record-time text is touched.
     */
    public boolean mKeepViewOnFailure = false;
    /**
     * Set true by showStatusInternal and false on the loading status (1). On failure reason 14 it
     * decides whether the retry image is shown.
     */
    public boolean mCoverShown = false;

    public ViewConfiguration mViewConfiguration;
    /**
     * Copies made with MotionEvent.obtain and recycled when replaced, because the framework reuses
     * the original event objects. handleTouchEvent compares them with a new down event to detect a
     * double tap.
     */
    public MotionEvent mPreviousDownEvent;
    public MotionEvent mPreviousUpEvent;

    public AbstractCountDownTimer mCountDownTimer;
    /**
     * Set by startRelayCountDown and every tick, and cleared by stopRelayCountDown. The playing
     * branch of updateStatusView starts a new countdown only while this is false.
     */
    public boolean mRelayTimerRunning;
    /**
     * Set when a paused or stopped cell finds its relay time already past. While it stays true, a
     * playing update whose relay time is also past clears mRelayTimerRunning, so the following
     * update can start a fresh countdown.
     */
    public boolean mRelayWaiting;

    /**
     * When false, handleTouchEvent returns false at once, so onTouch reports every event as
     * unconsumed and no gesture callback fires; setDispatchTouchEventEnable also turns off
     * clickable and focusable.
     */
    public boolean mDispatchTouchEnabled = true;

    /**
     * Remembers the last choice passed to updateNoticeVisibility, so showNoticeText and
     * showNoticeTextWithLayout update the text without making a hidden notice visible again.
     */
    public boolean mNoticeHidden = false;

    public TextView mErrorText;
    public TextView mErrorActionText;
    public LinearLayout mErrorLayout;
    public boolean mDeviceIsOthers;

    public ConstraintLayout mLensMaskContainer;
    public ImageView mLensMaskIcon;
    public TextView mLensMaskStatusText;
    public TextView mLensMaskButton;
    public TextView mLensMaskCancelText;
    public TextView mTvSdcardStatus;
    public TextView mTvBuySdcard;
    public TextView mTvEnableCloudStorage;
    public LinearLayout mTextContainer;
    public LinearLayout mLensMaskOperationLayout;
    public boolean mSupportsLensMask;
    public boolean mSupportsLensMaskSchedule;
    public boolean mLensMaskOperationEnabled = true;
    public boolean mSupportsMicrophone;

    /**
     * Holds a color resource id, not a color value. It is converted with ContextCompat.getColor
     * when applied, except that 0 is passed to the video view unchanged.
     */
    public int mVideoBackgroundColor;

    public RelayListener mRelayListener;

    public Context mContext;
    /**
     * When true, onTouch skips the GL touch handler and the gesture detector and sends events to
     * handleTouchEvent's drag and double-tap logic. In landscape it also stops the click listeners
     * from calling requestFocus.
     */
    public boolean mInsideCellView;
    /**
     * Copied into the view's focusable-in-touch-mode flag at the start of each touch when not
     * inside a cell, which restores focusability after an inside-cell touch turned it off.
     */
    public boolean mFocusableInTouchMode;

    public TouchListener mTouchListener;

    /**
     * Most methods call this without a null check, and initViews reaches it through
     * updateInfoMargin in portrait, so both constructors assign it before calling initViews.
     */
    public final CellCallback mCallback;

    /**
     * Delay in milliseconds after the last showMotorDirection call before the handler hides the
     * motor icon.
     */
    private static int CELL_TIMEOUT = 2000;

    /**
     * The isPIPMode argument only hides the PIP-irrelevant overlays inside initViews; it does not
     * set mPIPMode.
     */
    public VideoCellView(Context context, boolean isPrimaryCell, int cellIndex, boolean isPIPMode,
                         CellCallback callback) {
        super(context);
        mCellIndex = cellIndex;
        mIsPrimaryCell = isPrimaryCell;
        mCallback = callback;
        initViews(context, isPIPMode);
    }

    /**
     * Same as the PIP-aware constructor with isPIPMode false, so no overlay is hidden at start.
     */
    public VideoCellView(Context context, boolean isPrimaryCell, int cellIndex, CellCallback callback) {
        super(context);
        mCellIndex = cellIndex;
        mIsPrimaryCell = isPrimaryCell;
        mCallback = callback;
        initViews(context, false);
    }

    public boolean isInsideCellView() {
        return mInsideCellView;
    }

    /**
     * Click listeners that would otherwise call requestFocus skip it when this is true.
     */
    public boolean isLandscapeInsideCell() {
        return TPScreenUtils.isLandscape(getContext()) && mInsideCellView;
    }

    /*
     * Callbacks through which the cell talks to its host.
     */
    public interface CellCallback {
        /**
         * The default methods let a host leave these four unimplemented. The 0 ratio makes
         * setVideoView skip setMainRatio, and the false button answer keeps the lens-mask button
         * and cancel text hidden.
         */
        default void cancelLensMask() {
        }

        default float onGetPreviewMainRatio(VideoCellView view) {
            return 0.0F;
        }

        default void onTouchUp() {
        }

        default boolean shouldShowLensMaskOperationButton() {
            return false;
        }

        /**
         * Sent from onSingleTapConfirmed with the tap event, only on the gesture-detector path
         * used outside inside-cell mode.
         */
        void onClick(VideoCellView view, MotionEvent tv);

        /**
         * Reached two ways: through the gesture detector's onDoubleTap while the cell has focus,
         * or through handleTouchEvent's own double-tap check.
         */
        void onDoubleClick(VideoCellView view, int x, int y);

        /**
         * Both touch callbacks pass through TPGLTouchHandler's coordinates and state value
         * unchanged, with this cell added as the first argument.
         */
        void onDoubleTouch(VideoCellView view, int px1, int py1, int px2, int py2, int state);

        void onSingleTouch(VideoCellView view, int x, int y, int state);

        void onLongClick(VideoCellView view);

        void onLongClickUp(VideoCellView view);

        boolean shouldShowMute();

        boolean shouldShowRecordTime(VideoCellView view);

        boolean onGetIsForeground(VideoCellView view);

        /**
         * Read once per new video view in setVideoView and passed to the GL touch handler.
         */
        boolean onGetIfAlwaysSendActionDown(VideoCellView view);

        boolean onDrag(VideoCellView view, DragEvent dragEvent);

        int onGetScaleMode(VideoCellView view);

        float onGetVideoDisplayRatio(VideoCellView view);

        int onGetVideoVerticalOffset(VideoCellView view);

        void onDown(VideoCellView view);

        /**
         * Called each time the cover turns visible, and again on the loading status to decide
         * whether the video view is hidden. A null result leaves the current cover image in place.
         */
        Bitmap onAttachCoverBitmap(VideoCellView view);

        /**
         * Used as a ConstraintSet dimension ratio for the cover image, read only when the cover
         * constraints are first built.
         */
        String onGetCoverRatio(VideoCellView view);

        int onGetCoverMarginTop(VideoCellView view);

        void onAuth(VideoCellView view, int finishreason);

        void onShowOsd(VideoCellView view);

        void onShowBlueTooth(VideoCellView view);

        void onShowLocator(VideoCellView view, float videoLeft, float videoTop, float videoWidth, float videoHeight);

        void onLocatorTouchDown(VideoCellView view, DragableLocator locator, float x, float y);

        void onLocatorTouchUp(VideoCellView view, DragableLocator locator, float x, float y);

        /**
         * Returns a string resource id that becomes the status text.
         */
        int onGetNoStreamResource(VideoCellView view);

        void onShowNoSdcardLayout(VideoCellView view);

        void goSdcardStatus();

        void buySdcard();

        void gotoEnableCloudStorage();

        void onRetryClicked(VideoCellView view);

        void onPlayByCellular(VideoCellView view);

        void onDeviceOffline(VideoCellView view, int finishcode);

        void gotoOfflineHelp();

        void gotoDoorbellHostOfflineHelp();

        void gotoSetPassword();

        void gotoFlowCardRecharge(String flowCardUrl);

        void gotoBuyFlow();

        void onFocusChange(VideoCellView cell, boolean hasFocus);

        void onClickPlay(VideoCellView view);

        void onClickAddVideo(VideoCellView view);

        /**
         * Only consulted for the primary cell. A false answer hides the add prompt of an
         * unoccupied window, while non-primary cells show it in that state whatever the answer.
         */
        boolean onGetIfShowAddWhenNotOccupy();

        void updateLensMaskInfo(VideoCellView view);

        void gotoLensMaskSchedule();

        String getCustomProgressText(int progress);

        /**
         * Gives a pixel bottom margin for the info layout, applied in portrait only by
         * updateInfoMargin.
         */
        int getInfoPosition();

        void onWakeUpClick(VideoCellView view);

        void onWakeUpFail();

        void onShowWakeUpHelp();
    }

    /**
     * Order matters here. mContext must be set before the TouchListener is created, because its
     * field initializers build the gesture objects from mContext. mInfoLayout must be looked up
     * before updateInfoMargin runs. The notice and lens-mask views must exist before their style
     * methods change their layout params.
     */
    public final void initViews(Context context, boolean isPIPMode) {
        mMarginHorizontal = TPScreenUtils.dp2px(1, context);
        mCellMarginEnabled = true;
        mContext = context;
        // Created first so the touch and motor code always find a handler. It posts to the main
        // looper whatever thread builds the cell.
        mHandler = new CellHandler(this);
        mFocusableInTouchMode = true;
        // Stores the resource id, not the resolved color; see mVideoBackgroundColor.
        mVideoBackgroundColor = R.color.colorVideoBackground;
        mInsideCellView = false;
        mViewConfiguration = ViewConfiguration.get(getContext());
        // With attachToRoot true, inflate returns this cell itself, so every findViewById below
        // searches the inflated children.
        View cellView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_cell, this, true);
        setClickable(true);
        setFocusableInTouchMode(true);
        mTouchListener = new TouchListener();
        setOnTouchListener(mTouchListener);
        setOnFocusChangeListener(new FocusChangeListener());
        setOnDragListener(new DragListener());
        mCoverLayout = (ConstraintLayout) cellView.findViewById(R.id.coverLayout);
        mCoverImage = (ImageView) cellView.findViewById(R.id.coverImage);
        mCoverConstraints = null;
        mLoadingProgress = (LinearProgressBar) cellView.findViewById(R.id.loadingProgress);
        mStatusImage = (ImageView) cellView.findViewById(R.id.statusImage);
        mStatusText = (TextView) cellView.findViewById(R.id.statusText);
        mSubStatusText = (TextView) cellView.findViewById(R.id.subStatusText);
        mOfflineHintText = (TextView) cellView.findViewById(R.id.offlineHintText);
        mSecondaryStatusText = (TextView) cellView.findViewById(R.id.secondaryStatusText);
        mHintText = (TextView) cellView.findViewById(R.id.hintText);
        mWakeUpLayout = (LinearLayout) cellView.findViewById(R.id.wakeUpLayout);
        mExtraLayout = (LinearLayout) cellView.findViewById(R.id.extraLayout);
        mTvSdcardStatus = (TextView) cellView.findViewById(R.id.sdcardStatusText);
        mTvBuySdcard = (TextView) cellView.findViewById(R.id.buySdcardText);
        mTextContainer = (LinearLayout) cellView.findViewById(R.id.textContainer);
        mTvEnableCloudStorage = (TextView) cellView.findViewById(R.id.enableCloudStorageText);
        mErrorLayout = (LinearLayout) cellView.findViewById(R.id.errorLayout);
        mErrorText = (TextView) cellView.findViewById(R.id.errorText);
        mErrorActionText = (TextView) cellView.findViewById(R.id.errorActionText);
        mStatusLayout = (LinearLayout) cellView.findViewById(R.id.statusLayout);
        mInfoLayout = (LinearLayout) cellView.findViewById(R.id.infoLayout);
        // Runs after mInfoLayout is found. In portrait it calls mCallback.getInfoPosition, which
        // is why the constructors assign mCallback first.
        updateInfoMargin();
        mRecordTimeText = (TextView) cellView.findViewById(R.id.recordTimeText);
        mRecordTimeText.setShadowLayer(2, getResources().getDimension(R.dimen.shadowDx),
                getResources().getDimension(R.dimen.shadowDy),
                ContextCompat.getColor(getContext(), R.color.colorShadow));
        mMicrophoneLayout = (LinearLayout) cellView.findViewById(R.id.microphoneLayout);
        // Hidden until updateStatusView shows it for a replaying video with audio volume display
        // on.
        mMicrophoneLayout.setVisibility(GONE);
        mMicrophoneIcon = (ImageView) cellView.findViewById(R.id.microphoneIcon);
        mMicrophoneProgress = (ProgressBar) cellView.findViewById(R.id.microphoneProgress);

        mLocator = (DragableLocator) cellView.findViewById(R.id.locator);
        mLocator.setOnLocatorTouchListener(new DragableLocator.OnLocatorTouchListener() {
            @Override
            public void onTouchDown(DragableLocator v, float x, float y) {
                if (mCallback != null) {
                    mCallback.onLocatorTouchDown(VideoCellView.this, v, x, y);
                }
            }

            @Override
            public void onTouchMove(DragableLocator v, float x, float y) {

            }

            @Override
            public void onTouchUp(DragableLocator v, float x, float y) {
                if (mCallback != null) {
                    mCallback.onLocatorTouchUp(VideoCellView.this, v, x, y);
                }
            }
        });

        mMuteIcon = (ImageView) cellView.findViewById(R.id.muteIcon);
        int contentAreaId = R.id.contentArea;
        FrameLayout.LayoutParams contentAreaParams =
                (FrameLayout.LayoutParams) cellView.findViewById(contentAreaId).getLayoutParams();
        // Only the primary cell in portrait is offset. It drops the content by the gap between a
        // square of the screen width and a 16:9 strip centred in it, plus half the status bar. For
        // a 1080 px width and a 72 px status bar: (1080 - 607.5) / 2 = 236.25, truncated to 236,
        // plus 36 gives 272.
        if (!TPScreenUtils.isLandscape(context) && mIsPrimaryCell) {
            // vertical offset of a 16:9 area centred in a square of the screen width
            float screenWidth = TPScreenUtils.getScreenSize(mContext)[0];
            contentAreaParams.topMargin = (int) ((screenWidth - 0.5625F * screenWidth) / 2.0F)
                    + TPScreenUtils.getStatusBarHeight(mContext) / 2;
        } else {
            contentAreaParams.topMargin = 0;
        }

        cellView.findViewById(contentAreaId).requestLayout();
        mRetryImage = (ImageView) cellView.findViewById(R.id.retryImage);

        // In landscape the retry and play icons take the landscape top and end margins; in
        // portrait they keep the layout's own margins.
        if (TPScreenUtils.isLandscape(context)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRetryImage.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.iconTopMarginLandscape);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.iconEndMarginLandscape);
            mRetryImage.requestLayout();
        }

        mPlayImage = (ImageView) cellView.findViewById(R.id.playImage);

        if (TPScreenUtils.isLandscape(context)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPlayImage.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.iconTopMarginLandscape);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.iconEndMarginLandscape);
            mPlayImage.requestLayout();
        }

        mFocusLayout = (ConstraintLayout) cellView.findViewById(R.id.focusLayout);
        mZoomInButton = (TouchButton) mFocusLayout.findViewById(R.id.zoomInButton);
        mZoomOutButton = (TouchButton) mFocusLayout.findViewById(R.id.zoomOutButton);
        mModeText = (TextView) mFocusLayout.findViewById(R.id.modeText);
        mFocusIconTopLeft = (ImageView) mFocusLayout.findViewById(R.id.focusIconTopLeft);
        mFocusIconTopRight = (ImageView) mFocusLayout.findViewById(R.id.focusIconTopRight);
        mFocusIconBottomLeft = (ImageView) mFocusLayout.findViewById(R.id.focusIconBottomLeft);
        mFocusIconBottomRight = (ImageView) mFocusLayout.findViewById(R.id.focusIconBottomRight);
        mFocusIconLeft = (ImageView) mFocusLayout.findViewById(R.id.focusIconLeft);
        mFocusIconRight = (ImageView) mFocusLayout.findViewById(R.id.focusIconRight);
        mZoomSeekBar = (MultipleZoomSeekBar) cellView.findViewById(R.id.zoomSeekBar);
        mSwitchZoomScaleText = (TextView) cellView.findViewById(R.id.switchZoomScaleText);
        mOfflineImage = (ImageView) cellView.findViewById(R.id.offlineImage);

        mMotorIcon = (ImageView) cellView.findViewById(R.id.motorIcon);
        mNoticeText = (TextView) cellView.findViewById(R.id.noticeText);
        initStatusTextStyle();
        mLensMaskHintText = (TextView) cellView.findViewById(R.id.lensMaskHintText);
        initLensMaskTextStyle();
        mFrameOverlay = cellView.findViewById(R.id.frameOverlay);
        if (mIsPrimaryCell) {
            setBackgroundResource(R.drawable.bg_primary_cell);
        } else {
            setBackgroundResource(R.drawable.bg_cell);
        }
        // A PIP cell hides the status image, info row, mute icon, retry and play icons and the
        // lens-mask hint from the start; later status updates may still change them.
        if (isPIPMode) {
            mStatusImage.setVisibility(GONE);
            mInfoLayout.setVisibility(GONE);
            mMuteIcon.setVisibility(GONE);
            mRetryImage.setVisibility(GONE);
            mPlayImage.setVisibility(GONE);
            mLensMaskHintText.setVisibility(GONE);
        }
        mStatusAlertIcon = (ImageView) cellView.findViewById(R.id.statusAlertIcon);
        mWakeUpIcon = (ImageView) cellView.findViewById(R.id.wakeUpIcon);
        // The icon and its layout share one listener, so either one reports onWakeUpClick.
        TPViewUtils.setOnClickListenerTo(new WakeUpClickListener(), mWakeUpIcon, mWakeUpLayout);
        mNoStreamLayout = (ConstraintLayout) cellView.findViewById(R.id.noStreamLayout);
        mCountdownText = (TextView) cellView.findViewById(R.id.countdownText);
        // Builds the relay timer here. cancelRelayTimer later nulls it, after which every relay
        // start and stop does nothing.
        createCountDownTimer();
        mLensMaskContainer = (ConstraintLayout) cellView.findViewById(R.id.lensMaskContainer);
        mLensMaskIcon = (ImageView) cellView.findViewById(R.id.lensMaskIcon);
        mLensMaskStatusText = (TextView) cellView.findViewById(R.id.lensMaskStatusText);
        mLensMaskButton = (TextView) cellView.findViewById(R.id.lensMaskButton);
        mLensMaskCancelText = (TextView) cellView.findViewById(R.id.lensMaskCancelText);
        mLensMaskLayout = (LinearLayout) cellView.findViewById(R.id.lensMaskLayout);
        mLensMaskOperationLayout = (LinearLayout) cellView.findViewById(R.id.lensMaskOperationLayout);
        // initialize listener
        mLensMaskButton.setOnClickListener(new LensMaskScheduleClickListener());
        // Both lens-mask listeners request focus before forwarding, so the tapped cell becomes the
        // focused one.
        mLensMaskCancelText.setOnClickListener(new CancelLensMaskClickListener());
    }

    /**
     * Target of the wake-up help listener that setOnClickListenerForWakeUp places on the retry
     * image.
     */
    private void onWakeUpHelpClick(View v) {
        mCallback.onShowWakeUpHelp();
    }

    /**
     * Picks one of four text sizes, margin sets and heights for the notice from orientation and
     * primary state, then requests a layout so the new params take effect.
     */
    public final void initStatusTextStyle() {
        mNoticeText.setTypeface(BaseApplication.osdTypeface);
        mNoticeText.setShadowLayer(2, getResources().getDimension(R.dimen.shadowDx),
                getResources().getDimension(R.dimen.shadowDy),
                ContextCompat.getColor(getContext(), R.color.colorShadow));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNoticeText.getLayoutParams();
        if (!TPScreenUtils.isLandscape(mContext) && mIsPrimaryCell) {
            mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.hintTextSizeSmall));
            // The portrait primary notice sits below the status bar plus a fixed offset, so it
            // clears the bar in the top cell.
            layoutParams.topMargin = TPScreenUtils.getStatusBarHeight(mContext)
                    + (int) getResources().getDimension(R.dimen.statusBarOffset);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hintMarginPortrait);
            layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightPortrait);
        } else if (!TPScreenUtils.isLandscape(mContext) && !mIsPrimaryCell) {
            mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.hintTextSizeLarge));
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.hintTopMarginLarge);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hintStartMarginLarge);
            layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightLarge);
        } else if (TPScreenUtils.isLandscape(mContext) && mIsPrimaryCell) {
            mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.hintTextSizeMedium));
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.hintTopMarginMedium);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hintStartMarginMedium);
            layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightMedium);
        } else {
            mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.hintTextSizeOther));
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.hintTopMarginOther);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hintStartMarginOther);
            layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightOther);
        }
        mNoticeText.requestLayout();
    }

    /**
     * Picks the lens-mask hint size and bottom margin from the same four orientation and primary
     * cases; the end margin is the same in all of them.
     */
    public final void initLensMaskTextStyle() {
        mLensMaskHintText.setTypeface(BaseApplication.osdTypeface);
        mLensMaskHintText.setShadowLayer(2, getResources().getDimension(R.dimen.shadowDx),
                getResources().getDimension(R.dimen.shadowDy),
                ContextCompat.getColor(getContext(), R.color.colorShadow));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLensMaskHintText.getLayoutParams();
        if (!TPScreenUtils.isLandscape(mContext) && mIsPrimaryCell) {
            mLensMaskHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.lensTextSizeInside));
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.lensBottomMarginInside);
        } else if (!TPScreenUtils.isLandscape(mContext) && !mIsPrimaryCell) {
            mLensMaskHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.lensTextSizePortrait));
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.lensBottomMarginPortrait);
        } else if (TPScreenUtils.isLandscape(mContext) && mIsPrimaryCell) {
            mLensMaskHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.lensTextSizeLandscapeInside));
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.lensBottomMarginLandscapeInside);
        } else {
            mLensMaskHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.lensTextSizeLandscape));
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.lensBottomMarginLandscape);
        }
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.lensEndMargin);
        mLensMaskHintText.requestLayout();
    }

    public boolean isCellMarginEnabled() {
        return mCellMarginEnabled;
    }

    /**
     * Runs on the main looper. It holds the cell only through a WeakReference, so a pending
     * delayed message does not keep the cell reachable.
     */
    public static class CellHandler extends Handler {
        public final WeakReference<VideoCellView> mViewRef;

        public CellHandler(VideoCellView view) {
            super(Looper.getMainLooper());
            mViewRef = new WeakReference<>(view);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // hide the motor direction icon
                case 0: {
                    // Message 0 carries the ImageView in obj, so hiding it needs no cell
                    // reference. showMotorDirection schedules it and hideMotorIcon removes it.
                    ImageView iv = (ImageView) msg.obj;
                    if (iv != null) {
                        iv.clearAnimation();
                        iv.setVisibility(View.GONE);
                    }
                    break;
                }
                // single tap confirmed after the double tap timeout
                case 1: {
                    // Message 1 is scheduled by handleTouchEvent on an up event after the
                    // double-tap timeout, and removed when a second down forms a double tap. It is
                    // skipped if the cell has been collected.
                    VideoCellView cell = mViewRef.get();
                    if (cell != null) {
                        cell.mCallback.onFocusChange(cell, true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Compares against the current time from TPTimeUtils' GMT-by-time-zone calendar, the same
     * clock the relay logic uses; an equal value counts as not in the future.
     */
    public final boolean isFutureTime(long time) {
        return time > TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
    }

    /**
     * Nulls the timer after cancelling, so startRelayCountDown, stopRelayCountDown and the playing
     * branch's relay code all do nothing until createCountDownTimer runs again.
     */
    public final void cancelRelayTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Nulling the field makes repeated calls harmless and lets setVideoView treat the next view as
     * new.
     */
    public void releaseVideo() {
        if (mVideoView != null) {
            // clean the view from last play
            mVideoView.release(this);
            mVideoView = null;
        }
    }

    /* releases the video unless the device went offline (finish reason 14) */
    public void handleFinishReason(int reason) {
        // Keeps the video view for finish reason 14, so the last frame stays while the
        // device-offline path runs; every other reason releases it.
        switch (reason) {
            case 14:
                break;
            default:
                releaseVideo();
                break;
        }
    }

    /**
     * onRelayTimeUpdated receives the next expiry time when a countdown starts, -1 when it stops,
     * and the current time when it finishes. getRelayTime returns an absolute time in milliseconds
     * on the same clock as isFutureTime.
     */
    public interface RelayListener {
        void onRelayTimeUpdated(VideoCellView cell, long relayTime);

        boolean isRelayEnabled();

        void onRelayTimeout(VideoCellView cell);

        long getRelayTime(VideoCellView cell);
    }

    public void setOnRelayCountDownListener(VideoCellView.RelayListener listener) {
        mRelayListener = listener;
    }

    public void setNeedShowLensMaskOperationLayout(boolean enable) {
        mLensMaskOperationEnabled = enable;
    }


    /**
     * Besides hiding the icon at once, this removes every pending message 0, so a delayed hide
     * cannot fire after the icon is shown again.
     */
    public final void hideMotorIcon() {
        mMotorIcon.clearAnimation();
        mMotorIcon.setVisibility(GONE);
        mHandler.removeMessages(0);
    }

    /**
     * Reattaches the video view at child index 0, the slot setVideoView adds it to, using detach
     * and attach rather than removeView, so the view is not taken out of the window. It does
     * nothing when no video view is set or it is not a child.
     */
    public void bringVideoToFront() {
        if (mVideoView != null) {
            final int videoViewIndex = indexOfChild(mVideoView);
            if (videoViewIndex >= 0) {
                detachViewFromParent(videoViewIndex);
                attachViewToParent(mVideoView, 0, mVideoView.getLayoutParams());
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * When a video view is new, this releases the old one, configures the new one from the
     * callback, starts it and adds it under the overlays. Passing null or the current view only
     * makes the current view visible again.
     */
    public void setVideoView(TPTextureVideoView view) {
        logCellEvent("setVideoView: " + view);
        // Attaches the cover as background before the early return, so even the current view gets
        // it if playback had already set mBackgroundSet.
        if (view != null && mBackgroundSet) {
            view.setBackgroundView(mCoverImage);
        }
        if (view == mVideoView || view == null) {
            if (mVideoView != null)
                mVideoView.setVisibility(View.VISIBLE);
            return;
        }
        releaseVideo();
        // The default callback returns 0, so the ratio is applied only for a positive value.
        final float mainRatio = mCallback.onGetPreviewMainRatio(this);
        if (mainRatio > 0) {
            view.setMainRatio(mainRatio);
        }
        mTouchListener.setAlwaysSendActionDown(mCallback.onGetIfAlwaysSendActionDown(this));
        mVideoView = view;
        // A view can have only one parent and addView throws if it already has one, so the view is
        // first removed from wherever a previous cell placed it.
        if (mVideoView.getParent() != null && (mVideoView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        mVideoView.setScaleMode(mCallback.onGetScaleMode(this), mCallback.onGetVideoDisplayRatio(this),
                mCallback.onGetVideoVerticalOffset(this));
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // With margins enabled, a 1 dp gap on each side lets the cell background show around the
        // video as a frame.
        if (mCellMarginEnabled) {
            params.setMargins(mMarginHorizontal, mMarginHorizontal, mMarginHorizontal, mMarginHorizontal);
        }
        mVideoView.setLayoutParams(params);
        mVideoView.start();
        // Resolves the stored resource id; an id of 0 is passed through unchanged.
        mVideoView.setVideoBackgroundColor(
                mVideoBackgroundColor != 0 ? ContextCompat.getColor(mContext, mVideoBackgroundColor)
                        : mVideoBackgroundColor);
        // Index 0 puts the video beneath every inflated overlay.
        addView(mVideoView, 0);
        // Each time the video view reports its display rectangle, the rectangle goes to the host
        // so it can place the locator over the video area.
        mVideoView.setGetDisplayParamsListener(new TPTextureVideoView.GetDisplayParamsListener() {
            @Override
            public void onGetDisplayParams(float videoLeft, float videoTop,
                                           float videoWidth, float videoHeight) {
                mCallback.onShowLocator(VideoCellView.this, videoLeft, videoTop,
                        videoWidth, videoHeight);
            }
        });

    }

    /**
     * Also stored in mFocusableInTouchMode, which onTouch uses to restore focusability after
     * inside-cell touches turn it off.
     */
    public void setCanBeFocusableInTouchMode(boolean can) {
        logCellEvent("setCanBeFocusableInTouchMode: " + can);
        mFocusableInTouchMode = can;
        setFocusableInTouchMode(can);
    }

    /**
     * The flag is always stored, but it is applied to the notice at once only while the channel
     * status is 2 or 3; in other statuses only later notice calls read the flag.
     */
    public void updateNoticeVisibility(boolean show, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        mNoticeHidden = !show;
        // only while playing (2) or paused (3)
        if (playerAllStatus.channelStatus == 2 ||
                playerAllStatus.channelStatus == 3) {
            mNoticeText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shifts the status image up by the callback's offset only while its top and bottom margins
     * are equal. After one shift they differ, so repeated calls do not add up. For example,
     * top=bottom=20 with an offset of 30 gives a top margin of -10, and a second call leaves it
     * there.
     */
    public void applyVideoVerticalOffset() {
        int videoVerticalOffset = 0;
        if (mCallback != null) {
            videoVerticalOffset = mCallback.onGetVideoVerticalOffset(this);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatusImage.getLayoutParams();
        if (videoVerticalOffset != 0
                && layoutParams.topMargin == layoutParams.bottomMargin) {
            layoutParams.setMargins(layoutParams.leftMargin,
                    layoutParams.topMargin - videoVerticalOffset,
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            mStatusImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies END truncation for single-line text and removes truncation otherwise, to every given
     * view.
     */
    public final void setSingleLineAndEllipsize(boolean singleLine, TextView... views) {
        TextUtils.TruncateAt truncateAt = singleLine? TextUtils.TruncateAt.END:null;
        for (TextView textView: views) {
            textView.setSingleLine(singleLine);
            textView.setEllipsize(truncateAt);
        }
    }

    public class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mCallback.onFocusChange(VideoCellView.this, hasFocus);
        }
    }

    public class LensMaskScheduleClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            requestFocus();
            mCallback.gotoLensMaskSchedule();
        }
    }

    public class CancelLensMaskClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            requestFocus();
            mCallback.cancelLensMask();
        }
    }

    public class DragListener implements OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            return mCallback.onDrag(VideoCellView.this, event);
        }
    }

    /**
     * Two touch paths exist. In inside-cell mode or with dispatch turned off, events go to
     * handleTouchEvent, which drags the cell and detects double taps itself. Otherwise events go
     * to the GL touch handler for pan and pinch and to the gesture detector for taps and long
     * presses.
     */
    public class TouchListener implements OnTouchListener {
        public class TouchHandlerListener implements TPGLTouchHandler.OnTouchListener {
            @Override
            public void onSingleTouch(int px, int py, int state) {
                mCallback.onSingleTouch(VideoCellView.this, px, py, state);
            }

            @Override
            public void onDoubleTouch(int px1, int py1, int px2, int py2, int state) {
                mCallback.onDoubleTouch(VideoCellView.this, px1, py1, px2, py2, state);
            }
        }

        /**
         * Field initializers run when the outer cell builds this listener, so mContext must
         * already be set at that point.
         */
        public TPGLTouchHandler mGestureHandler = new TPGLTouchHandler(mContext,
                new TouchHandlerListener());
        public TapAwareGestureDetector mGestureDetector = new TapAwareGestureDetector(
                mContext,
                new GestureListener());

        public class GestureListener extends app.album2.GestureListener {
            @Override
            public boolean onDown(MotionEvent event) {
                mCallback.onDown(VideoCellView.this);
                return super.onDown(event);
            }

            /**
             * Closes a long press by reporting onLongClickUp once and clearing the flag, then
             * reports onTouchUp every time.
             */
            @Override
            public boolean isTapConsumed() {
                if (mLongPressed) {
                    mCallback.onLongClickUp(VideoCellView.this);
                    mLongPressed = false;
                }
                mCallback.onTouchUp();
                return super.isTapConsumed();
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                logCellEvent("GESTURE_DOUBLE_TAP");
                // A double tap on an unfocused cell is ignored. Recording the down time lets
                // onTouch keep the move events that follow a double tap away from the GL handler.
                if (isFocused()) {
                    mCallback.onDoubleClick(VideoCellView.this, (int) event.getX(),
                            (int) event.getY());
                    mLastDownTime = event.getDownTime();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                logCellEvent("GESTURE_SINGLE_TAP");
                mCallback.onClick(VideoCellView.this, event);
                return super.onSingleTapConfirmed(event);
            }

            /**
             * The flag set here makes isTapConsumed send onLongClickUp when the press ends.
             */
            @Override
            public void onLongPress(MotionEvent event) {
                logCellEvent("GESTURE_LONG_PRESS");
                mLongPressed = true;
                mCallback.onLongClick(VideoCellView.this);
            }
        }

        /**
         * Down time of the last accepted double tap, read by onTouch's isDoubleTapMove check.
         */
        public long mLastDownTime;

        public boolean mMoved = false;
        public boolean mDragging = false;
        /**
         * Set when a down completes a double tap, so the matching up does not schedule the
         * single-tap message; the next up clears it.
         */
        public boolean mSkipNextUp = false;
        public boolean mLongPressed = false;
        public int mStartLeftMargin;
        public int mStartTopMargin;
        public float mStartRawX;
        public float mStartRawY;

        /**
         * Moves the cell by changing its left and top margins, so on this path its parent must use
         * RelativeLayout params or the casts fail. The result is mMoved, which is true only once
         * the current gesture has really moved.
         */
        public boolean handleTouchEvent(MotionEvent event) {
            if (!mDispatchTouchEnabled) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // Only a move whose raw position differs from the down position counts, so
                    // jitter at the exact start point does not set mMoved.
                    if (mDragging
                            && (event.getRawX() != mStartRawX
                            || event.getRawY() != mStartRawY)) {
                        mMoved = true;
                        // The new margin is the start margin plus the raw finger offset, clamped
                        // so the cell stays 16 dp from each screen edge. With a 1080 px screen, 48
                        // px for 16 dp and a 400 px cell, left margins range from 48 to 632.
                        int marginLeft = mStartLeftMargin + (int) (event.getRawX() - mStartRawX);
                        int marginTop = mStartTopMargin + (int) (event.getRawY() - mStartRawY);
                        if (marginLeft < TPScreenUtils.dp2px(16, mContext)) {
                            marginLeft = TPScreenUtils.dp2px(16, mContext);
                        } else if (marginLeft > TPScreenUtils.getScreenSize(mContext)[0]
                                - TPScreenUtils.dp2px(16, mContext) - getWidth()) {
                            marginLeft = TPScreenUtils.getScreenSize(mContext)[0]
                                    - TPScreenUtils.dp2px(16, mContext) - getWidth();
                        }
                        if (marginTop < TPScreenUtils.dp2px(16, mContext)) {
                            marginTop = TPScreenUtils.dp2px(16, mContext);
                        } else if (marginTop > TPScreenUtils.getScreenSize(mContext)[1]
                                - TPScreenUtils.dp2px(16, mContext) - getHeight()) {
                            marginTop = TPScreenUtils.getScreenSize(mContext)[1]
                                    - TPScreenUtils.dp2px(16, mContext) - getHeight();
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                        params.leftMargin = marginLeft;
                        params.topMargin = marginTop;
                        setLayoutParams(params);
                    }
                }

                break;
                case MotionEvent.ACTION_DOWN:
                    // Resets drag state and records the start margins and raw position that later
                    // moves are measured from.
                    mDragging = true;
                    mMoved = false;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    mStartLeftMargin = params.leftMargin;
                    mStartTopMargin = params.topMargin;
                    mStartRawX = event.getRawX();
                    mStartRawY = event.getRawY();
                    // Needs both previous events. When this down completes a double tap, the
                    // pending single-tap message is cancelled and onDoubleClick fires straight
                    // away.
                    if (mPreviousDownEvent != null &&
                            mPreviousUpEvent != null && isDoubleTap(mPreviousDownEvent, mPreviousUpEvent, event)) {
                        mSkipNextUp = true;
                        mHandler.removeMessages(1);
                        mCallback.onDoubleClick(VideoCellView.this, (int) event.getX(), (int) event.getY());
                    }
                    if (mPreviousDownEvent != null) {
                        mPreviousDownEvent.recycle();
                    }
                    mPreviousDownEvent = MotionEvent.obtain(event);
                    // Asks ancestor groups not to intercept the rest of this gesture, so a
                    // scrolling parent does not take over the drag; cancel gives interception
                    // back.
                    requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mDragging = false;
                    }
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    if (mPreviousUpEvent != null) {
                        mPreviousUpEvent.recycle();
                    }
                    mPreviousUpEvent = MotionEvent.obtain(event);
                    // A moved gesture or the second half of a double tap schedules nothing.
                    // Otherwise message 1 fires after the double-tap timeout unless another down
                    // cancels it first.
                    if (mSkipNextUp || mMoved) {
                        mSkipNextUp = false;
                    } else {
                        mHandler.sendEmptyMessageDelayed(1,
                                ViewConfiguration.getDoubleTapTimeout());
                    }
                    break;
                default:
                    break;
            }
            return mMoved;
        }

        public void setAlwaysSendActionDown(boolean enable) {
            mGestureHandler.setAlwaysSendActionDown(enable);
        }

        /**
         * Handles only the non-inside-cell path here. Dispatch turned off returns false through
         * handleTouchEvent. Inside-cell mode turns off focusability so taps do not move focus,
         * then hands over to the drag logic.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!mDispatchTouchEnabled) {
                return handleTouchEvent(event);
            }
            if (mInsideCellView) {
                setFocusableInTouchMode(false);
                return handleTouchEvent(event);
            }
            if (mFocusableInTouchMode) {
                setFocusableInTouchMode(true);
            }
            // Flags move events of a gesture that began within the double-tap timeout after the
            // last accepted double tap. With a 300 ms timeout and a last down at 1000 ms, a move
            // from a gesture that began at 1200 ms is flagged and not fed to the GL handler.
            boolean isDoubleTapMove = (event.getDownTime() > mLastDownTime && event.getDownTime()
                    < mLastDownTime + ViewConfiguration.getDoubleTapTimeout()) && event.getAction() == MotionEvent.ACTION_MOVE;
            if (view.isFocusableInTouchMode() && !isDoubleTapMove) {
                mGestureHandler.onTouchEvent(event);
            }
            // The gesture detector sees every event, so taps and long presses are still reported
            // when the GL handler is skipped.
            return mGestureDetector.onTouchEvent(event);
        }

        /**
         * Needs the second down within the double-tap timeout of the first up and within the
         * scaled slop of the first down, measured by squared distance. With a slop of 100 px,
         * offsets of 30 and 40 give 2500 < 10000, so it counts.
         */
        public final boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
            if (secondDown.getEventTime() - firstUp.getEventTime() > ViewConfiguration.getDoubleTapTimeout()) {
                return false;
            }
            int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
            int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
            return (deltaX * deltaX + deltaY * deltaY < mViewConfiguration.getScaledDoubleTapSlop()
                    * mViewConfiguration.getScaledDoubleTapSlop());
        }
    }

    /**
     * Skips work when the visibility is unchanged. Showing fetches a fresh bitmap, builds the
     * constraint set on first use and reapplies it. Any non-visible value clears the bitmap.
     * Because equality is exact, a change from INVISIBLE to GONE still runs the clearing branch.
     */
    private void setCoverLayoutVisibility(int visibility) {
        if (mCoverLayout.getVisibility() == visibility) {
            return;
        }
        if (visibility == View.VISIBLE) {
            Bitmap coverBitmap = mCallback.onAttachCoverBitmap(this);
            if (coverBitmap != null) {
                mCoverImage.setImageBitmap(coverBitmap);
            }
            if (mCoverConstraints == null) {
                mCoverConstraints = new ConstraintSet();
                mCoverConstraints.clone(mCoverLayout);
                final int resId = R.id.coverImage;
                mCoverConstraints.setDimensionRatio(resId, mCallback.onGetCoverRatio(this));
                mCoverConstraints.setMargin(resId, ConstraintSet.TOP, mCallback.onGetCoverMarginTop(this));
            }
            mCoverConstraints.applyTo(mCoverLayout);
        } else {
            mCoverImage.setImageBitmap(null);
        }
        mCoverLayout.setVisibility(visibility);
    }

    /**
     * Shows the basic status first, then adds the formatted detail line only for non-empty text;
     * empty or null text leaves the detail line as it was.
     */
    public void showStatusWithText(String statusText, boolean singleLine, boolean isAd) {
        showStatusInternal(singleLine, isAd);
        if (!TextUtils.isEmpty(statusText)) {
            mSubStatusText.setVisibility(View.VISIBLE);
            mSubStatusText.setText(getResources().getString(R.string.statusDetailFormat, statusText));
        }
    }

    /**
     * Releases the video and hides the cover so the status image and text stand alone. mCoverShown
     * becomes true, which later lets failure reason 14 keep its retry image.
     */
    public void showStatusInternal(boolean singleLine, boolean isAd) {
        releaseVideo();
        setCoverLayoutVisibility(INVISIBLE);
        mStatusText.setVisibility(View.VISIBLE);
        mStatusImage.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        mCoverShown = true;
        if (singleLine && !isAd) {
            mStatusText.setText(R.string.statusHintText);
        }
    }

    /**
     * Sets the image, text, visibility and a retry listener on the status layout, leaving the
     * other overlays unchanged.
     */
    public void showRetryPlaceholder() {
        TPViewUtils.setImageSource(mStatusImage, R.drawable.ic_retry);
        TPViewUtils.setText(mStatusText, R.string.retryHint);
        TPViewUtils.setVisibility(View.VISIBLE, mStatusImage, mStatusLayout);
        TPViewUtils.setOnClickListenerTo(new RetryClickListener(), mStatusLayout);
    }

    /**
     * Type 0 links to flow-card recharge with the given parameter, type 1 to buying flow, and type
     * 2 turns the status layout into a retry button with the action hidden whatever
     * showActionButton says. Any other type links to offline help and also offers retry.
     */
    public void showErrorState(int errorType, boolean showActionButton, String flowCardParam) {
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorActionText.setVisibility(showActionButton ? View.VISIBLE : View.GONE);

        mStatusImage.setVisibility(View.GONE);
        mStatusText.setVisibility(View.GONE);
        mSubStatusText.setVisibility(View.GONE);
        mOfflineHintText.setVisibility(View.GONE);
        if (errorType == 0) {
            mErrorText.setText(R.string.flowCardErrorText);
            mErrorActionText.setText(R.string.flowCardRechargeAction);
            mErrorActionText.setOnClickListener(new FlowCardRechargeClickListener(flowCardParam));
        } else if (errorType == 1) {
            mErrorText.setText(R.string.flowLackErrorText);
            mErrorActionText.setText(R.string.buyFlowAction);
            mErrorActionText.setOnClickListener(new BuyFlowClickListener());
        } else if (errorType == 2) {
            mErrorText.setText(R.string.retryErrorText);
            mErrorActionText.setVisibility(View.GONE);
            mStatusImage.setVisibility(View.VISIBLE);
            mStatusImage.setImageResource(R.drawable.ic_retry);
            mStatusLayout.setOnClickListener(new RetryClickListener());
        } else {
            mErrorText.setText(R.string.offlineErrorText);
            mErrorActionText.setText(R.string.offlineHelpAction);
            mErrorActionText.setOnClickListener(new OfflineHelpClickListener(false));
            mStatusImage.setVisibility(View.VISIBLE);
            mStatusImage.setImageResource(R.drawable.ic_retry);
            mStatusLayout.setOnClickListener(new RetryClickListener());
        }
    }

    /**
     * Builds on showStatusWithText and then adds the offline help link, which opens the doorbell
     * help or the general help depending on isDoorbell.
     */
    public void showOfflineHint(String text, boolean isDoorbell, boolean isSingleLine) {
        showStatusWithText(text, isSingleLine, false);
        mOfflineHintText.setVisibility(View.VISIBLE);
        mOfflineHintText.setOnClickListener(new OfflineHelpClickListener(isDoorbell));
    }

    public void setStatusAlertIconVisible(boolean visible) {
        mStatusAlertIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExtraOfflineHintVisibility(boolean show) {
        // Uses INVISIBLE rather than GONE so both lines keep their space and the layout does not
        // shift.
        TPViewUtils.setVisibility(show ? View.VISIBLE : View.INVISIBLE, mSubStatusText, mOfflineHintText);
    }

    /**
     * Landscape inside-cell mode skips requestFocus after forwarding, so a retry there does not
     * move focus; the same holds for the auth, cellular and play listeners.
     */
    public class RetryClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.onRetryClicked(VideoCellView.this);
            if (!isLandscapeInsideCell()) {
                requestFocus();
            }
        }
    }

    public void setStatusImage(int statusImage) {
        TPViewUtils.setVisibility(View.VISIBLE, mStatusImage);
        mStatusImage.setImageResource(statusImage);
    }

    /**
     * Icons are reset on every call. A null callback clears both buttons, and a non-null one is
     * attached only when visible, so a hidden call with a callback keeps whatever callbacks were
     * there before.
     */
    public void setZoomButtonsState(boolean isVisible, TouchButton.OnUpdateButtonStatus callback) {
        mFocusLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mZoomInButton.setImageResource(R.drawable.ic_zoom_in);
        mZoomOutButton.setImageResource(R.drawable.ic_zoom_out);
        if (callback == null) {
            mZoomInButton.setCallback(null);
            mZoomOutButton.setCallback(null);
        }
        if (isVisible && callback != null) {
            mZoomInButton.setCallback(callback);
            mZoomOutButton.setCallback(callback);
        }
    }

    /**
     * Does nothing in PIP or multi-preview mode, which also keeps setOnClickListenerForWakeUp from
     * adding its listener there.
     */
    public void setRetryClickListener(View.OnClickListener listener) {
        if (!mPIPMode && !mMultiPreviewMode) {
            mRetryImage.setOnClickListener(listener);
            mRetryImage.setVisibility(View.VISIBLE);
        }
    }

    public void setOfflineClickListener(View.OnClickListener listener) {
        if (!mPIPMode && !mMultiPreviewMode) {
            mOfflineHintText.setOnClickListener(listener);
            mOfflineHintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the bar without its text label, checking first so unchanged state is not set again.
     */
    public final void showLoadingWithoutText() {
        if (mLoadingProgress.getVisibility() != View.VISIBLE) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
        if (mLoadingProgress.getIsTextDisplay()) {
            mLoadingProgress.setIsTextDisplay(false);
        }
    }

    /**
     * Shows the given text with a retry listener on the status layout, and shows the extra hint
     * only when asked.
     */
    public void showRetryStatus(boolean showHint, String text) {
        TPViewUtils.setVisibility(View.GONE, mStatusImage, mLoadingProgress);
        TPViewUtils.setText(mStatusText, text);
        TPViewUtils.setVisibility(View.VISIBLE, mStatusLayout);
        TPViewUtils.setVisibility(showHint ? View.VISIBLE : View.GONE, mHintText);
        TPViewUtils.setOnClickListenerTo(new RetryClickListener(), mStatusLayout);
    }

    /**
     * Sets the text always, but makes the notice visible only if updateNoticeVisibility has not
     * hidden it.
     */
    public void showNoticeText(String text) {
        mNoticeText.setText(text);
        if (mNoticeText.getVisibility() != View.VISIBLE && !mNoticeHidden) {
            mNoticeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape chooses the large or medium style. Portrait uses the small size with the portrait
     * margin dimension for both top and left. The text is set and the layout requested whatever
     * the notice's visibility.
     */
    public void showNoticeTextWithLayout(String text, boolean largeStyle) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNoticeText.getLayoutParams();
        if (TPScreenUtils.isLandscape(mContext)) {
            if (largeStyle) {
                mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.hintTextSizeLarge));
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.hintTopMarginLarge);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hintStartMarginLarge);
                layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightLarge);
            } else {
                mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.hintTextSizeMedium));
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.hintTopMarginMedium);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.hintStartMarginMedium);
                layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightMedium);
            }
        } else {
            mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.hintTextSizeSmall));
            Resources resources = getResources();
            int marginId = R.dimen.hintMarginPortrait;
            layoutParams.topMargin = (int) resources.getDimension(marginId);
            layoutParams.leftMargin = (int) getResources().getDimension(marginId);
            layoutParams.height = (int) getResources().getDimension(R.dimen.hintHeightPortrait);
        }
        mNoticeText.setText(text);
        if (mNoticeText.getVisibility() != View.VISIBLE && !mNoticeHidden) {
            mNoticeText.setVisibility(View.VISIBLE);
        }
        mNoticeText.requestLayout();
    }

    /**
     * Only swaps the image and hides the text; callers decide visibility of the status layout.
     */
    public final void showPausedStatus() {
        mStatusImage.setImageResource(R.drawable.ic_paused_status);
        mStatusText.setVisibility(View.GONE);
        if (mVideoView == null) {
            logCellEvent("paused while videoview is still not set");
        }
    }

    public void setPlayClickListener(View.OnClickListener listener) {
        mPlayImage.setOnClickListener(listener);
        mPlayImage.setVisibility(View.VISIBLE);
    }

    /**
     * Like showStatusInternal but with the waiting text, the status image hidden and mCoverShown
     * left unchanged.
     */
    public void showWaitingStatus() {
        releaseVideo();
        setCoverLayoutVisibility(INVISIBLE);
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(R.string.waitingText);
        mStatusImage.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
    }

    /**
     * Same pattern as setZoomButtonsState: null clears the click and touch handlers, and a handler
     * is attached only when visible. The switch-scale text is hidden on every call.
     */
    public void setZoomSeekBarTouch(boolean isVisible,
                                    MultipleZoomSeekBar.ResponseOnTouch responseOnTouch) {
        mZoomSeekBar.setVisibility(isVisible ? VISIBLE : GONE);
        if (responseOnTouch == null) {
            mZoomSeekBar.setOnClickListener(null);
            mZoomSeekBar.setResponseOnTouch(null);
        }
        if (isVisible && responseOnTouch != null) {
            mZoomSeekBar.setResponseOnTouch(responseOnTouch);
        }
        mSwitchZoomScaleText.setVisibility(GONE);
    }

    /**
     * Multi-preview cells show the wake-up layout inside the status area. Other cells show the
     * wake-up icon and put the wake-up help on the retry image, which in PIP mode is not attached.
     */
    public void showWakeUpFailedView() {
        if (mMultiPreviewMode) {
            TPViewUtils.setVisibility(View.VISIBLE, mStatusLayout, mWakeUpLayout);
            TPViewUtils.setVisibility(View.GONE, mStatusImage, mStatusText, mNoStreamLayout);
            return;
        }
        mWakeUpIcon.setVisibility(View.VISIBLE);
        mNoStreamLayout.setVisibility(View.GONE);
        mStatusLayout.setVisibility(View.GONE);
        setOnClickListenerForWakeUp();
    }

    private void setOnClickListenerForWakeUp() {
        setRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                onWakeUpHelpClick(v);
            }
        });
    }

    public int getCellIndex() {
        return mCellIndex;
    }

    public View getFocusingLayout() {
        return mFocusLayout;
    }

    public float getLocatorHeightOverWidthRatio() {
        return mLocator.getViewHeightOverWidthRatio();
    }

    public int getMarginHorizontal() {
        return mMarginHorizontal;
    }

    public MultipleZoomSeekBar getMultipleZoomSeekBar() {
        return mZoomSeekBar;
    }

    public TextView getSwitchZoomScaleTv() {
        return mSwitchZoomScaleText;
    }

    /**
     * The countdown text shows the remaining time in the format resource; the retry image gets the
     * wake-up help listener as well.
     */
    public void showWakeUpCountdown(int remainTime) {
        mWakeUpIcon.setVisibility(View.GONE);
        mNoStreamLayout.setVisibility(View.VISIBLE);
        mCountdownText.setText(mContext.getString(R.string.wakeUpCountdownFormat, remainTime));
        setOnClickListenerForWakeUp();
    }

    /**
     * Carries the finish reason so onAuth can tell failure reasons 1 and 35 apart.
     */
    public class AuthClickListener implements OnClickListener {
        public int mFinishReason;

        public AuthClickListener(int finishReason) {
            mFinishReason = finishReason;
        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.onAuth(VideoCellView.this, mFinishReason);

            if (!isLandscapeInsideCell()) {
                requestFocus();
            }
        }
    }

    public class PlayByCellularClickListener implements OnClickListener {
        public PlayByCellularClickListener() {

        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.onPlayByCellular(VideoCellView.this);
            if (!isLandscapeInsideCell()) {
                requestFocus();
            }
        }
    }

    public class PlayClickListener implements OnClickListener {
        public PlayClickListener() {
        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.onClickPlay(VideoCellView.this);
            if (!isLandscapeInsideCell()) {
                requestFocus();
            }
        }
    }

    public class AddVideoClickListener implements OnClickListener {
        public AddVideoClickListener() {

        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            requestFocus();
            mCallback.onClickAddVideo(VideoCellView.this);
        }
    }

    /**
     * Returns false, so the long click is reported as not consumed.
     */
    public class LongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            TrackProxy.INSTANCE.trackLongClick(v);
            mCallback.onLongClick(VideoCellView.this);
            return false;
        }
    }

    public class SetPasswordClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.gotoSetPassword();
        }
    }

    /**
     * Chooses the doorbell-host help or the general offline help by the flag given when the
     * listener was made.
     */
    public class OfflineHelpClickListener implements OnClickListener {
        public boolean mIsDoorbell;

        public OfflineHelpClickListener(boolean isDoorbell) {
            mIsDoorbell = isDoorbell;
        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            if (mIsDoorbell) {
                mCallback.gotoDoorbellHostOfflineHelp();
            } else {
                mCallback.gotoOfflineHelp();
            }
        }
    }

    public class FlowCardRechargeClickListener implements OnClickListener {
        public String param;

        public FlowCardRechargeClickListener(String flowCardUrl) {
            param = flowCardUrl;
        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.gotoFlowCardRecharge(param);
        }
    }

    public class BuyFlowClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.gotoBuyFlow();
        }
    }

    public class WakeUpClickListener implements OnClickListener {

        public WakeUpClickListener() {

        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.onWakeUpClick(VideoCellView.this);
        }
    }

    public class SdcardStatusClickListener implements OnClickListener {
        public SdcardStatusClickListener() {

        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.goSdcardStatus();
        }
    }

    public class BuySdcardClickListener implements OnClickListener {
        public BuySdcardClickListener() {

        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.buySdcard();
        }
    }

    public class EnableCloudClickListener implements OnClickListener {
        public EnableCloudClickListener() {

        }

        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            mCallback.gotoEnableCloudStorage();
        }
    }

    public void setFocusEnabled(boolean enable) {
        mFocusLayout.setEnabled(enable);
        mZoomInButton.setEnabled(enable);
        mZoomOutButton.setEnabled(enable);
    }

    public void setVideoScaleMode(int scaleMode) {
        if (mVideoView != null) {
            mVideoView.setScaleMode(scaleMode);
        }
    }

    /**
     * Switches the bar into text mode and shows the callback's text for this progress; with no
     * callback the custom text is set to null.
     */
    public void setLoadingProgress(int progress) {
        if (mLoadingProgress.getVisibility() != View.VISIBLE) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
        if (!mLoadingProgress.getIsTextDisplay()) {
            mLoadingProgress.setIsTextDisplay(true);
        }
        mLoadingProgress.setCustomDisplayText(mCallback != null ? mCallback.getCustomProgressText(progress) : null);
    }

    /** A tap on the cell's no-video notice opens its help. */
    public void setNoStreamHelpListener(View.OnClickListener listener) {
        if (mStatusLayout != null) {
            mStatusLayout.setOnClickListener(listener);
        }
    }

    public void showNoStreamText() {
        if (mCallback != null) {
            TPViewUtils.setText(mStatusText, mCallback.onGetNoStreamResource(this));
        }
    }

    public void showConnectingText() {
        mStatusText.setText(R.string.connectingText);
    }

    /**
     * A replaying video only updates the microphone meter and returns. Otherwise the outcome
     * depends on whether the window is occupied, whether it is in the foreground, and then on the
     * channel status. Record-time text is updated only on the last path, and is skipped when
     * status is null or a kept failure view returns early.
     */
    public void updateStatusView(boolean videoReplaying, boolean occupied,
                                 IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        // These three are hidden on every call, so a status that needs them must show them again
        // below.
        TPViewUtils.setVisibility(View.GONE, mSecondaryStatusText, mHintText, mWakeUpLayout);
        if (videoReplaying) {
            if (mNeedShowAudioVolume && playerAllStatus != null) {
                // Status 1 shows an empty meter and status 2 shows recordVolume; any other status,
                // or volume display turned off, hides the meter.
                switch (playerAllStatus.channelStatus) {
                    case 1:
                        logCellEvent("microphone is loading");
                        mMicrophoneLayout.setVisibility(VISIBLE);
                        mMicrophoneProgress.setProgress(0);
                        break;
                    case 2:
                        logCellEvent(
                                "microphone is playing, the volume = " + playerAllStatus.recordVolume);
                        mMicrophoneLayout.setVisibility(VISIBLE);
                        mMicrophoneProgress.setProgress(playerAllStatus.recordVolume);
                        break;
                    default:
                        logCellEvent("microphone is not running");
                        mMicrophoneLayout.setVisibility(GONE);
                        break;
                }
            } else {
                mMicrophoneLayout.setVisibility(GONE);
            }
            return;
        }
        // Shared reset for all non-replay paths, so views belonging to an earlier status do not
        // carry over.
        TPViewUtils.setVisibility(View.GONE, mExtraLayout, mTextContainer, mErrorLayout,
                mSubStatusText, mOfflineHintText);
        // An unoccupied window drops the video, the cover, the relay countdown and every status
        // overlay, and lets the screen sleep. Only the add prompt may remain.
        if (!occupied) {
            mBackgroundSet = false;
            logCellEvent("window is not occupied");
            if (mIsPrimaryCell && !mCallback.onGetIfShowAddWhenNotOccupy()) {
                mStatusLayout.setVisibility(GONE);
                mStatusImage.setVisibility(GONE);
            } else {
                mStatusLayout.setVisibility(View.VISIBLE);
                mStatusLayout.setOnClickListener(new AddVideoClickListener());
                mStatusImage.setVisibility(View.VISIBLE);
                mStatusImage.setImageResource(R.drawable.ic_add_video);
            }
            stopRelayCountDown();
            mStatusText.setVisibility(GONE);
            mLoadingProgress.setVisibility(GONE);
            mMuteIcon.setVisibility(GONE);
            mStatusAlertIcon.setVisibility(GONE);
            mRecordTimeText.setVisibility(GONE);
            mMicrophoneLayout.setVisibility(GONE);
            mRetryImage.setVisibility(GONE);
            mPlayImage.setVisibility(GONE);
            mOfflineImage.setVisibility(GONE);
            mFrameOverlay.setVisibility(GONE);
            mLensMaskContainer.setVisibility(GONE);
            mLensMaskLayout.setVisibility(GONE);

            mNoticeText.setVisibility(GONE);
            mLensMaskHintText.setVisibility(GONE);

            setCoverLayoutVisibility(INVISIBLE);
            releaseVideo();
            setKeepScreenOn(false);
            hideMotorIcon();
        } else if (!mCallback.onGetIsForeground(this)) {
            logCellEvent("###is occupied but not at foreground");
            stopRelayCountDown();
            mStatusLayout.setVisibility(GONE);
            mLensMaskContainer.setVisibility(GONE);
            mLensMaskLayout.setVisibility(GONE);

            mMuteIcon.setVisibility(GONE);
            mRetryImage.setVisibility(GONE);
            mPlayImage.setVisibility(GONE);
            mOfflineImage.setVisibility(GONE);
            mFrameOverlay.setVisibility(GONE);

            mNoticeText.setVisibility(GONE);
            mLensMaskHintText.setVisibility(GONE);

            releaseVideo();
            setKeepScreenOn(true);
            hideMotorIcon();
            mRecordTimeText.setVisibility(GONE);

            showLoadingWithoutText();
        } else {
            // No further change without a status; the earlier resets still apply.
            if (playerAllStatus == null) {
                return;
            }
            // keep the cover while playing (2), loading (1) or reconnecting after going offline (14)
            if (!(playerAllStatus.channelStatus == 2
                    || playerAllStatus.channelStatus == 1 ||
                    playerAllStatus.channelFinishReason == 14)) {
                // The cover is kept only for statuses 2 and 1 and for finish reason 14; every
                // other status hides it here before the switch.
                setCoverLayoutVisibility(INVISIBLE);
            }
            mLensMaskContainer.setVisibility(GONE);
            mLensMaskLayout.setVisibility(GONE);
            mLensMaskHintText.setVisibility(GONE);
            // Each status branch sets its own view visibility, keep-screen-on flag and relay
            // state.
            switch (playerAllStatus.channelStatus) {
                case 0: // invalid
                    mBackgroundSet = false;
                    logCellEvent("channelStaus: invalid, mVideoView = " + mVideoView);
                    stopRelayCountDown();
                    mStatusLayout.setVisibility(GONE);
                    mLoadingProgress.setVisibility(GONE);
                    mMuteIcon.setVisibility(GONE);
                    mStatusAlertIcon.setVisibility(GONE);
                    mRetryImage.setVisibility(GONE);
                    mPlayImage.setVisibility(GONE);
                    mOfflineImage.setVisibility(GONE);
                    mFrameOverlay.setVisibility(GONE);
                    mNoticeText.setVisibility(GONE);
                    releaseVideo();
                    setKeepScreenOn(true);
                    hideMotorIcon();
                    // With status 0, wake-up status 1 shows the countdown, 0 shows the failure
                    // view and tells the host, and -1 shows the cover with an empty loading bar.
                    switch (playerAllStatus.wakeUpStatus) {
                        case 1:
                            setCoverLayoutVisibility(VISIBLE);
                            showWakeUpCountdown(playerAllStatus.wakeUpRemainTime);
                            break;
                        case 0:
                            setCoverLayoutVisibility(VISIBLE);
                            showWakeUpFailedView();
                            mCallback.onWakeUpFail();
                            break;
                        case -1:
                            setCoverLayoutVisibility(VISIBLE);
                            setLoadingProgress(0);
                            break;
                        default:
                            break;
                    }
                    break;

                case 2: // playing
                    // Attaches the cover as the video's background only on the first playing
                    // update after a reset, not on every update.
                    if (!mBackgroundSet) {
                        // for the first time
                        mBackgroundSet = true;
                        logCellEvent("channelStaus: playing, mVideoView = " + mVideoView);
                        if (mVideoView != null) {
                            mVideoView.setBackgroundView(mCoverImage);
                        }
                    }
                    mStatusLayout.setVisibility(GONE);
                    mLoadingProgress.setVisibility(GONE);
                    // A mute icon appears only for a play volume of 0 when the host allows it.
                    if (playerAllStatus.playVolume == 0
                            && mCallback.shouldShowMute()) {
                        mMuteIcon.setVisibility(View.VISIBLE);
                    } else {
                        mMuteIcon.setVisibility(View.GONE);
                    }
                    if (mVideoView == null) {
                        logCellEvent("playing while videoview is still not set");
                    } else {
                        mVideoView.setVisibility(VISIBLE);
                    }

                    mRetryImage.setVisibility(GONE);
                    mPlayImage.setVisibility(GONE);
                    mOfflineImage.setVisibility(GONE);
                    mFrameOverlay.setVisibility(GONE);
                    setKeepScreenOn(true);
                    mCallback.onShowOsd(VideoCellView.this);
                    mCallback.onShowBlueTooth(VideoCellView.this);
                    mLensMaskHintText.setVisibility(GONE);
                    mWakeUpIcon.setVisibility(GONE);
                    mNoStreamLayout.setVisibility(GONE);
                    // Only a value of 1 counts as enabled. The icon and status text need schedule
                    // support and a device not marked as others. The schedule button also needs
                    // the callback's permission.
                    boolean lensMaskEnable = playerAllStatus.lensMaskEnabled == 1;
                    if (lensMaskEnable) {
                        TPViewUtils.setVisibility(View.VISIBLE, mLensMaskContainer, mLensMaskLayout);
                        if (mSupportsLensMaskSchedule && !mDeviceIsOthers) {
                            TPViewUtils.setVisibility(View.VISIBLE, mLensMaskIcon, mLensMaskStatusText);
                            TPViewUtils.setVisibility(mCallback.shouldShowLensMaskOperationButton() ? View.VISIBLE: View.GONE, mLensMaskButton);
                            if (mSupportsMicrophone) {
                                TPViewUtils.setText(mLensMaskStatusText, mContext.getString(R.string.lensMaskStatusWithMicrophone));
                            } else {
                                TPViewUtils.setText(mLensMaskStatusText, mContext.getString(R.string.lensMaskStatus));
                            }
                        } else {
                            TPViewUtils.setVisibility(View.GONE, mLensMaskIcon, mLensMaskStatusText, mLensMaskButton);
                        }
                        // The cancel text has its own conditions: lens-mask support, a device not
                        // marked as others, and the callback's permission.
                        boolean showLensMaskCancelText = mSupportsLensMask && !mDeviceIsOthers
                                && mCallback.shouldShowLensMaskOperationButton();
                        TPViewUtils.setVisibility(showLensMaskCancelText ? View.VISIBLE: View.GONE, mLensMaskCancelText);
                    } else {
                        TPViewUtils.setVisibility(View.GONE, mLensMaskContainer, mLensMaskLayout);
                    }

                    // The operation row follows only mLensMaskOperationEnabled here, whether or
                    // not the mask is on.
                    TPViewUtils.setVisibility(mLensMaskOperationEnabled ? View.VISIBLE : View.GONE,
                            mLensMaskOperationLayout);

                    // Relay handling needs a listener that reports relay enabled. A p2pType of 1
                    // keeps or starts the countdown, and any other type stops it.
                    if (mRelayListener != null && mRelayListener.isRelayEnabled()) {
                        // p2p type 1: relay link
                        if (playerAllStatus.p2pType == 1) {
                            if (mCountDownTimer != null) {
                                if (!mRelayTimerRunning) {
                                    long relayTime = mRelayListener.getRelayTime(this);
                                    long currentTime = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
                                    // A future relay time counts down to that time. A past time
                                    // starts a fresh ten-minute (600000 ms) window ending at now +
                                    // 600000. Exactly now reports a timeout. For example, a relay
                                    // time 300000 ms ahead gives a 300000 ms countdown.
                                    if (relayTime > currentTime) {
                                        startRelayCountDown(relayTime - currentTime, relayTime);
                                    } else if (relayTime < currentTime) {
                                        startRelayCountDown(600000L,
                                                currentTime + 600000L);
                                    } else {
                                        mRelayListener.onRelayTimeout(this);
                                    }
                                } else {
                                    // While a timer runs, a relay time already past together with
                                    // mRelayWaiting clears the running flag, so the next update
                                    // goes through the start branch.
                                    long newestRelayTime = mRelayListener.getRelayTime(this);
                                    if (newestRelayTime <= TPTimeUtils.getCalendarInGMTByTimeZone()
                                            .getTimeInMillis()) {
                                        if (mRelayWaiting) {
                                            mRelayTimerRunning = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            stopRelayCountDown();
                        }
                    }
                    break;
                case 4: // no stream
                    logCellEvent("channelStaus: no stream");
                    mBackgroundSet = false;
                    stopRelayCountDown();
                    mStatusLayout.setVisibility(View.VISIBLE);
                    // The no-stream prompt cannot be clicked; the video view is hidden rather than
                    // released so it can return quickly.
                    mStatusLayout.setClickable(false);
                    mStatusImage.setVisibility(GONE);
                    mStatusImage.setImageResource(R.drawable.ic_no_stream);
                    mStatusText.setVisibility(View.VISIBLE);
                    mPlayImage.setVisibility(View.GONE);
                    mStatusText.setText(mCallback.onGetNoStreamResource(VideoCellView.this));
                    mLoadingProgress.setVisibility(GONE);
                    mMuteIcon.setVisibility(GONE);
                    mStatusAlertIcon.setVisibility(GONE);
                    if (mVideoView != null) {
                        //clean the view from last play
                        mVideoView.setVisibility(GONE);
                    }
                    mMicrophoneLayout.setVisibility(GONE);
                    mRetryImage.setVisibility(GONE);
                    mOfflineImage.setVisibility(GONE);
                    mNoticeText.setVisibility(GONE);
                    mFrameOverlay.setVisibility(GONE);
                    mWakeUpIcon.setVisibility(GONE);
                    mNoStreamLayout.setVisibility(GONE);
                    setKeepScreenOn(false);
                    hideMotorIcon();
                    break;
                case 3: // paused
                case 6: // stopped
                    mStatusLayout.setVisibility(View.VISIBLE);
                    mStatusLayout.setOnClickListener(new PlayClickListener());
                    mStatusImage.setVisibility(View.VISIBLE);
                    // A positive relay time already past shows the relay-timeout prompt, sets
                    // mRelayWaiting and hides the video. Otherwise the paused image is shown, and
                    // status 6 also stops the countdown.
                    if (mRelayListener != null) {
                        long relayTime = mRelayListener.getRelayTime(this);
                        if (relayTime > 0 && !isFutureTime(relayTime)) {
                            mRelayWaiting = true;
                            mStatusImage.setImageResource(R.drawable.ic_relay_timeout);
                            mStatusText.setVisibility(View.VISIBLE);
                            mStatusText.setText(mContext.getString(R.string.relayTimeoutText));
                            if (mVideoView != null) {
                                mVideoView.setVisibility(GONE);
                            }
                        } else {
                            if (playerAllStatus.channelStatus == 6) {
                                stopRelayCountDown();
                            }
                            showPausedStatus();
                        }
                    } else {
                        showPausedStatus();
                    }
                    mLoadingProgress.setVisibility(GONE);
                    if (playerAllStatus.playVolume == 0
                            && mCallback.shouldShowMute()) {
                        mMuteIcon.setVisibility(View.VISIBLE);
                    } else {
                        mMuteIcon.setVisibility(View.GONE);
                    }
                    mCallback.onShowBlueTooth(VideoCellView.this);
                    mRetryImage.setVisibility(GONE);
                    mPlayImage.setVisibility(GONE);
                    mOfflineImage.setVisibility(GONE);
                    mFrameOverlay.setVisibility(GONE);
                    mWakeUpIcon.setVisibility(GONE);
                    mNoStreamLayout.setVisibility(GONE);
                    setKeepScreenOn(true);
                    hideMotorIcon();
                    // Only status 6 hides the notice; status 3 keeps it as updateNoticeVisibility
                    // left it.
                    if (playerAllStatus.channelStatus == 6) {
                        mNoticeText.setVisibility(GONE);
                    }
                    break;
                case 1: // loading
                    setCoverLayoutVisibility(VISIBLE);
                    // When a cover bitmap exists, the video view is hidden so the cover shows
                    // through until playing resumes.
                    if (mCallback.onAttachCoverBitmap(this) != null) {
                        TPViewUtils.setVisibility(View.GONE, mVideoView);
                    }
                    mBackgroundSet = false;
                    logCellEvent("channelStaus: loading, loadingProgress = "
                            + (int) playerAllStatus.loadingProgress);
                    stopRelayCountDown();
                    mStatusLayout.setVisibility(GONE);
                    mStatusImage.setVisibility(GONE);
                    // Cleared here so a failure with reason 14 that follows loading hides the
                    // status image.
                    mCoverShown = false;
                    setLoadingProgress((int) playerAllStatus.loadingProgress);

                    mMuteIcon.setVisibility(GONE);
                    mStatusAlertIcon.setVisibility(GONE);
                    mMicrophoneLayout.setVisibility(GONE);
                    mRetryImage.setVisibility(GONE);
                    mPlayImage.setVisibility(GONE);
                    mOfflineImage.setVisibility(GONE);
                    mFrameOverlay.setVisibility(GONE);
                    mNoticeText.setVisibility(GONE);
                    mWakeUpIcon.setVisibility(GONE);
                    mNoStreamLayout.setVisibility(GONE);
                    setKeepScreenOn(true);
                    hideMotorIcon();
                    mCallback.updateLensMaskInfo(this);
                    break;
                case 5: // failure
                    logCellEvent("channelStaus: failure, finishReason = "
                            + playerAllStatus.channelFinishReason +
                            ", finishCode = " + playerAllStatus.channelFinishCode);
                    mBackgroundSet = false;
                    stopRelayCountDown();
                    // The countdown stop and flag reset above run first, so a kept view still ends
                    // the relay timer.
                    if (mKeepViewOnFailure) {
                        return;
                    }
                    mStatusLayout.setVisibility(View.VISIBLE);
                    mStatusText.setVisibility(View.VISIBLE);
                    mLoadingProgress.setVisibility(GONE);
                    mMuteIcon.setVisibility(GONE);
                    mRetryImage.setVisibility(GONE);
                    mPlayImage.setVisibility(GONE);
                    mOfflineImage.setVisibility(GONE);
                    mNoticeText.setVisibility(GONE);
                    mMicrophoneLayout.setVisibility(GONE);
                    mFrameOverlay.setVisibility(GONE);
                    mWakeUpIcon.setVisibility(GONE);
                    mNoStreamLayout.setVisibility(GONE);
                    // Finish reason 14 keeps the video view; every other reason releases it.
                    handleFinishReason(playerAllStatus.channelFinishReason);
                    setKeepScreenOn(false);
                    hideMotorIcon();
                    // The enum built from reason and code supplies the status text and the
                    // retry-image and error-code flags used below.
                    PlayConstants.FinishReason finishReasonEnum =
                            PlayConstants.INSTANCE.getFinishReason(playerAllStatus.channelFinishReason,
                                    playerAllStatus.channelFinishCode);
                    mStatusText.setText(finishReasonEnum.getReason());
                    // Reason 14 shows loading progress and reports offline, 1 and 35 turn the
                    // frame overlay into an auth button, and 68 adds a set-password link. Reasons
                    // 17 and 18 offer playback over cellular.
                    switch (playerAllStatus.channelFinishReason) {
                        case 14:
                            mStatusText.setVisibility(View.GONE);
                            mLoadingProgress.setVisibility(View.VISIBLE);
                            setLoadingProgress((int) playerAllStatus.loadingProgress);
                            mCallback.onDeviceOffline(VideoCellView.this,
                                    playerAllStatus.channelFinishCode);
                            break;
                        case 1:
                        case 35:
                            mStatusText.setVisibility(GONE);
                            mFrameOverlay.setOnClickListener(new AuthClickListener(playerAllStatus.channelFinishReason));
                            mFrameOverlay.setVisibility(View.VISIBLE);
                            break;
                        case 68:
                            TPViewUtils.setVisibility(View.VISIBLE, mStatusText, mSecondaryStatusText);
                            TPViewUtils.setVisibility(View.GONE, mStatusImage);
                            TPViewUtils.setOnClickListenerTo(new SetPasswordClickListener(), mSecondaryStatusText);
                            break;
                        case 17:
                        case 18:
                            // Only a PIP cell with reason 18 shows the cellular prompt in the
                            // status area. Other cases put it on the offline image, which then
                            // blocks the retry setup below.
                            if (mPIPMode && playerAllStatus.channelFinishReason == 18) {
                                TPViewUtils.setText(mStatusText, R.string.playByCellularText);
                                TPViewUtils.setVisibility(View.VISIBLE, mStatusImage, mStatusLayout);
                                TPViewUtils.setOnClickListenerTo(new PlayByCellularClickListener(),
                                        mStatusLayout);
                            } else {
                                TPViewUtils.setVisibility(View.GONE, mStatusText);
                                TPViewUtils.setOnClickListenerTo(new PlayByCellularClickListener(),
                                        mOfflineImage);
                                TPViewUtils.setVisibility(View.VISIBLE, mOfflineImage);
                            }
                            break;
                        default:
                            break;
                    }
                    int finishReason = playerAllStatus.channelFinishReason;
                    // Reasons 13 and 54 leave the switch here, skipping the wake-up and retry
                    // handling. With the SD card guide on, the host shows its no-SD-card layout
                    // and the three links are wired up; otherwise the prompt is a plain
                    // unclickable message.
                    if (finishReason == 13 || finishReason == 54) {
                        mStatusImage.setVisibility(GONE);
                        if (CommonHelper.isSdcardGuideEnabled()) {
                            mCallback.onShowNoSdcardLayout(
                                    VideoCellView.this);
                            mTvSdcardStatus.setOnClickListener(new SdcardStatusClickListener());
                            mTvBuySdcard.setOnClickListener(new BuySdcardClickListener());
                            mTvEnableCloudStorage.setOnClickListener(new EnableCloudClickListener());
                        } else {
                            mStatusLayout.setClickable(false);
                            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                        break;
                    }
                    // This finish code shows the wake-up failed view on the cover instead of
                    // retry.
                    if (playerAllStatus.channelFinishCode == -69601) {
                        setCoverLayoutVisibility(VISIBLE);
                        showWakeUpFailedView();
                        break;
                    }
                    // Retry wiring is skipped when the error layout or offline image already
                    // offers an action. Reason 14 shows the retry image only if mCoverShown is
                    // true. The error code line is added when the enum asks for it.
                    if (finishReasonEnum.getShowRetryImage()) {
                        if (mErrorLayout.getVisibility() != View.VISIBLE
                                && mOfflineImage.getVisibility() != View.VISIBLE) {
                            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            if (playerAllStatus.channelFinishReason == 14
                                    && !mCoverShown) {
                                mStatusImage.setVisibility(GONE);
                            } else {
                                mStatusImage.setVisibility(View.VISIBLE);
                            }
                            mStatusImage.setImageResource(R.drawable.ic_retry);
                            mStatusLayout.setOnClickListener(new RetryClickListener());
                            mStatusLayout.setOnLongClickListener(new LongClickListener());
                            if (finishReasonEnum.getShowErrorCode()) {
                                mSubStatusText.setVisibility(View.VISIBLE);
                                String errorReason = mContext.getResources()
                                        .getString(R.string.errorCodePrefix) + playerAllStatus.channelFinishCode;
                                mSubStatusText.setText(errorReason);
                            }
                        }
                    } else {
                        // Reasons without retry become a plain, unclickable message at the larger
                        // text size.
                        mStatusLayout.setClickable(false);
                        mStatusImage.setVisibility(GONE);
                        mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    break;
                default:
                    break;
            }

            if (playerAllStatus.recordStatus != 1) {
                mRecordDuration = 0;
                mRecordTimeText.setVisibility(GONE);
            } else {
                if (mCallback.shouldShowRecordTime(VideoCellView.this)) {
                    mRecordTimeText.setVisibility(View.VISIBLE);
                    // Only a duration at least the one last shown updates the text. Shown 65 then
                    // reported 64 leaves 65 until recordStatus drops and resets mRecordDuration to
                    // 0.
                    if (playerAllStatus.recordDuration >= mRecordDuration) {
                        mRecordDuration = playerAllStatus.recordDuration;
                        mRecordTimeText.setText(TPTimeUtils.formatTimeToString(playerAllStatus.recordDuration,
                                TimeConstants.TimeFormat.FORMAT_SHOW_HOUR));
                    }
                } else {
                    mRecordTimeText.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Lets the host remove the loading bar left by the background branch of updateStatusView.
     */
    public void hideLoadingIfNotForeground() {
        if (!mCallback.onGetIsForeground(VideoCellView.this)) {
            mLoadingProgress.setVisibility(GONE);
        }
    }

    /**
     * Takes a color resource id. The id is stored so later video views get the same color, and it
     * is applied to the cell and to any current video view.
     */
    public void setVideoViewBackgroundColor(int color) {
        mVideoBackgroundColor = color;
        setBackgroundColor(ContextCompat.getColor(mContext, color));
        if (mVideoView != null) {
            mVideoView.setVideoBackgroundColor(ContextCompat.getColor(mContext, color));
        }
    }

    public void setCellIndex(int index) {
        mCellIndex = index;
    }

    public void setZoomSeekBarEnabled(boolean enabled) {
        mZoomSeekBar.setEnabled(enabled);
    }

    /**
     * Prefixing the cell index lets log lines from several cells be told apart.
     */
    public final void logCellEvent(String desc) {
        TPLog.d(TAG, "CellIndex = " + mCellIndex + ", " + desc);
    }

    public void setStatusLayoutVisibility(boolean isVisible) {
        if (isVisible) {
            mStatusLayout.setVisibility(View.VISIBLE);
        } else {
            mStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE so the layout keeps its space, unlike setStatusLayoutVisibility's GONE.
     */
    public void setStatusHintVisibility(boolean isVisible) {
        TPViewUtils.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE, mStatusLayout);
    }

    public void setStatusTextColor(int colorRes) {
        TPViewUtils.setTextColor(mStatusText, ContextCompat.getColor(getContext(), colorRes));
        TPViewUtils.setTextColor(mSubStatusText, ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * The row shows only when both the stored operation flag and the argument allow it.
     */
    public void setLensMaskOperationLayoutVisibility(boolean isAllowed) {
        TPViewUtils.setVisibility(mLensMaskOperationEnabled && isAllowed? View.VISIBLE: View.GONE, mLensMaskOperationLayout);
    }

    /**
     * Devices with schedule support get no top margin above the operation row; others get 4 dp.
     * The change is applied through a fresh constraint set cloned from the container.
     */
    public void setDeviceIsSupportLensMaskSchedule(boolean bDeviceIsSupportLensMaskSchedule) {
        mSupportsLensMaskSchedule = bDeviceIsSupportLensMaskSchedule;
        ConstraintSet set = new ConstraintSet();
        set.clone(mLensMaskContainer);
        set.setMargin(R.id.lensMaskOperationLayout, ConstraintSet.TOP, TPScreenUtils.dp2px(bDeviceIsSupportLensMaskSchedule ? 0 : 4));
        set.applyTo(mLensMaskContainer);
    }

    public void setDeviceIsSupportLensMask(boolean deviceIsSupportLensMask) {
        mSupportsLensMask = deviceIsSupportLensMask;
    }

    public void setDeviceIsOthers(boolean deviceIsOthers) {
        mDeviceIsOthers = deviceIsOthers;
    }

    public void setDeviceIsSupportMicrophone(boolean deviceIsSupportMicrophone) {
        this.mSupportsMicrophone = deviceIsSupportMicrophone;
    }

    /**
     * Applies to the status text, the detail line and the text inside mTextContainer together.
     */
    public void setStatusTvSingleLine(boolean isSingle) {
        setSingleLineAndEllipsize(isSingle, mStatusText, mSubStatusText,
                (TextView) mTextContainer.findViewById(R.id.textContainerText));
    }

    /**
     * Picks the normal or maximum arrow for the direction and fades the icon in only if it was
     * hidden. Any pending hide is then replaced, so the icon disappears CELL_TIMEOUT ms after the
     * last call.
     */
    public void showMotorDirection(JoyStick.Direction direction, boolean isMax) {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = mMotorIcon;
        TPLog.v(TAG, "showMotorView: direction = " + direction + "; isMax = " + isMax);
        switch (direction) {
            case UP:
                mMotorIcon.setImageResource(isMax ? R.drawable.motor_up_max : R.drawable.motor_up);
                break;
            case LEFT:
                mMotorIcon.setImageResource(isMax ? R.drawable.motor_left_max : R.drawable.motor_left);
                break;
            case DOWN:
                mMotorIcon.setImageResource(isMax ? R.drawable.motor_down_max : R.drawable.motor_down);
                break;
            case RIGHT:
                mMotorIcon.setImageResource(isMax ? R.drawable.motor_right_max : R.drawable.motor_right);
                break;
            default:
                break;
        }
        if (((ImageView) message.obj).getVisibility() != View.VISIBLE) {
            ((ImageView) message.obj).setVisibility(View.VISIBLE);
            ((ImageView) message.obj).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.show_motor_icon));
        }
        // Removing by both what and obj before sending keeps only one pending hide for this icon.
        mHandler.removeMessages(message.what, message.obj);
        mHandler.sendMessageDelayed(message, CELL_TIMEOUT);
    }

    /**
     * Full screen uses the smaller status text and shows the extra layout, with the frame text
     * only when asked. Otherwise the status area stops taking clicks and the frame text is hidden.
     */
    public void setStatusTextStyle(boolean switchFullScreen, boolean showFrame) {
        if (switchFullScreen) {
            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            TPViewUtils.setVisibility(View.VISIBLE, mExtraLayout);
            TPViewUtils.setVisibility(showFrame ? View.VISIBLE : View.GONE, mTextContainer);
        } else {
            mStatusLayout.setClickable(false);
            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextContainer.setVisibility(GONE);
        }
    }

    /**
     * Unlike setStatusTextStyle, either flag alone selects the smaller text, and each flag
     * controls its own layout.
     */
    public void updateStatusTextLayout(boolean switchFullScreen, boolean showFrame) {
        if (switchFullScreen || showFrame) {
            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            TPViewUtils.setVisibility(switchFullScreen ? View.VISIBLE : View.GONE, mExtraLayout);
            TPViewUtils.setVisibility(showFrame ? View.VISIBLE : View.GONE, mTextContainer);
        } else {
            mStatusLayout.setClickable(false);
            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            TPViewUtils.setVisibility(View.GONE, mExtraLayout, mTextContainer);
        }
    }

    /**
     * Portrait only, and only when the info layout sits in a FrameLayout; the margin comes from
     * the callback.
     */
    public void updateInfoMargin() {
        if (!TPScreenUtils.isLandscape(getContext())) {
            ViewGroup.LayoutParams layoutParams = mInfoLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).bottomMargin = mCallback.getInfoPosition();
                mInfoLayout.requestLayout();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the relay timer and drops it once the cell leaves the window, so no timeout
        // reaches the listener afterwards.
        cancelRelayTimer();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        // Ignores the bitmap while the cover is not visible, since showing the cover fetches a
        // fresh one from the callback.
        if (mCoverImage == null || mCoverLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        mCoverImage.setImageBitmap(bitmap);
    }

    public void setCoverMargin(int marginDp) {
        if (mCoverLayout == null)
            return;
        // Converts the dp value to pixels and applies it on all four sides of the cover layout.
        int offset = TPScreenUtils.dp2px(marginDp, mContext);
        ((FrameLayout.LayoutParams) mCoverLayout.getLayoutParams()).setMargins(offset, offset, offset, offset);
    }

    public void setCoverVisible(boolean isVisible) {
        // Hides with GONE rather than the INVISIBLE the status paths use, and the cover bitmap is
        // cleared either way.
        setCoverLayoutVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setLocatorJunctionPoint(float x, float y) {
        if (mLocator != null) {
            mLocator.setJunction(x, y);
        }
    }

    public void setLocatorVisible(boolean visible) {
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.INVISIBLE, mLocator);
    }

    public void setMultiPreviewMode(boolean multiPreview) {
        mMultiPreviewMode = multiPreview;
    }

    public void setPIPMode(boolean pipMode) {
        mPIPMode = pipMode;
    }

    public void setNeedKeepViewWhenFailure(boolean keep) {
        mKeepViewOnFailure = keep;
    }

    public void setNeedShowAudioVolume(boolean bNeedShowAudioVolume) {
        this.mNeedShowAudioVolume = bNeedShowAudioVolume;
    }

    public void setIsCellViewHasMargin(boolean hasMargin) {
        mCellMarginEnabled = hasMargin;
    }

    public void setIsInsideCellView(boolean bInsideCellView) {
        mInsideCellView = bInsideCellView;
    }

    /**
     * Shows every focus icon and the mode text first. Positions 0 and 1 then move the focus layout
     * to the vertical centre or the bottom end, and positions 2 to 5 each hide one pair of icons
     * or the mode text; other values keep all visible.
     */
    public void setFocusIconsForPosition(int position) {
        TPViewUtils.setVisibility(View.VISIBLE, mModeText, mFocusIconTopLeft, mFocusIconTopRight,
                mFocusIconBottomLeft, mFocusIconBottomRight, mFocusIconLeft, mFocusIconRight);
        switch (position) {
            case 0:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFocusLayout.getLayoutParams();
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                params.bottomMargin = 0;
                mFocusLayout.setLayoutParams(params);
                break;
            case 1:
                FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) mFocusLayout.getLayoutParams();
                bottomParams.gravity = Gravity.END | Gravity.BOTTOM;
                bottomParams.bottomMargin = TPScreenUtils.dp2px(20, mContext);
                mFocusLayout.setLayoutParams(bottomParams);
                break;
            case 2:
                mFocusIconTopLeft.setVisibility(GONE);
                mFocusIconBottomRight.setVisibility(GONE);
                break;
            case 3:
                mFocusIconTopRight.setVisibility(GONE);
                mFocusIconLeft.setVisibility(GONE);
                break;
            case 4:
                mFocusIconBottomLeft.setVisibility(GONE);
                mFocusIconRight.setVisibility(GONE);
                break;
            case 5:
                mModeText.setVisibility(GONE);
                break;
            default:
        }
    }

    public void setZoomInIcon(int resId) {
        mZoomInButton.setImageResource(resId);
    }

    public void setZoomOutIcon(int resId) {
        mZoomOutButton.setImageResource(resId);
    }

    /**
     * Also switches clickable and focusable, so a cell with dispatch turned off neither reacts to
     * touches nor takes focus.
     */
    public void setDispatchTouchEventEnable(boolean enable) {
        mDispatchTouchEnabled = enable;
        setClickable(enable);
        setFocusable(enable);
    }

    /**
     * Reports the next expiry time to the listener even when the timer is gone. It starts a
     * countdown ticking every 1000 ms and marks it running and not waiting.
     */
    public final void startRelayCountDown(long time, long nextTime) {
        if (mRelayListener != null) {
            mRelayListener.onRelayTimeUpdated(this, nextTime);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.setTPCountDownTimerParams(time, 1000L);
            mCountDownTimer.start();
            mRelayTimerRunning = true;
            mRelayWaiting = false;
        }
    }

    /**
     * With no timer this does nothing, not even the -1 report; otherwise it cancels, clears both
     * flags and reports -1.
     */
    public final void stopRelayCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mRelayTimerRunning = false;
            mRelayWaiting = false;
            if (mRelayListener != null) {
                mRelayListener.onRelayTimeUpdated(this, -1L);
            }
        }
    }

    public final void createCountDownTimer() {
        mRelayTimerRunning = false;
        mCountDownTimer = new AbstractCountDownTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick keeps the flags consistent even if something else cleared them between
                // ticks.
                mRelayTimerRunning = true;
                mRelayWaiting = false;
            }

            @Override
            public void onFinish() {
                // On expiry the listener first gets the current time as the relay time, then a
                // timeout report.
                if (mRelayListener != null) {
                    mRelayListener.onRelayTimeUpdated(VideoCellView.this,
                            TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
                    mRelayListener.onRelayTimeout(VideoCellView.this);
                }
            }
        };
    }

}
