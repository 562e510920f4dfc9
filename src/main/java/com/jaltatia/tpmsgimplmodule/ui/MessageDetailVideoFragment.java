/*
 * Plays one message's video in a VideoCellView, drives a MessageDetailVideoViewModel, and passes
 * player state to a PlaybackCallback that the host sets. initData builds and configures the view
 * model from the fragment's fields. initView must run after it, because observeViewModel reads the
 * view model. The LiveData observers turn view-model updates into cell updates and callback calls
 * tagged with this fragment's position. Taps, double taps and the countdown write the static
 * MessageDetailActivity.isFullScreen flag, then call enterFullScreen or refreshView. In detail
 * mode no cell or timer exists, so every path that needs them returns early.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.util.TPViewUtils;
import com.jaltatia.util.timer.AbstractCountDownTimer;

import app.display.ScaleModeStore;
import com.melsaro.ipc.R;
import app.track.TrackProxy;
import app.utils.CommonHelper;

public class MessageDetailVideoFragment extends BaseMessageDetailFragment implements View.OnClickListener, MessageDetailVideoViewModel.EventSelectListener, VideoCellView.CellCallback {
    /**
     * Set once in the constructor to the runtime class's simple name.
     */
    public final String className;
    public VideoCellView videoCell;
    /**
     * Becomes true once a status with channelStatus 2 arrives. It is cleared only by initData, and
     * arms the status rewrite in applyStatus.
     */
    public boolean channelReady;
    /**
     * Stays null in detail mode and until initView runs. Every use checks for null first.
     */
    public AbstractCountDownTimer autoHideTimer;
    /**
     * Starts at 1 in initData and is recomputed by onIndexChanged. The cell reads it through
     * onGetScaleMode.
     */
    public int scaleMode;
    public MessageDetailVideoViewModel viewModel;
    public FrameLayout fragmentContainer;
    public View placeholderView;
    /**
     * Set to true by onGetNoStreamResource when playback is blocked, and never cleared here. While
     * true, taps and double clicks no longer toggle full screen.
     */
    public boolean isStreamBlocked;
    /**
     * May be null. Every call through it is guarded.
     */
    public PlaybackCallback callback;

    /**
     * Packs all parameters into the fragment arguments, so Android can rebuild the fragment with
     * the same values.
     */
    public static MessageDetailVideoFragment newInstance(long deviceIdLong, String deviceId, int channelId, boolean isCloudStorage, boolean isPetVideo, MessageBean messageBean, int position, boolean isTimeMiniatureVideo) {
        MessageDetailVideoFragment messageDetailVideoFragment = new MessageDetailVideoFragment();
        messageDetailVideoFragment.setArguments(createArguments(deviceIdLong, deviceId, channelId, isCloudStorage, isPetVideo, messageBean, position, isTimeMiniatureVideo));
        return messageDetailVideoFragment;
    }

    public MessageDetailVideoFragment() {
        this.className = this.getClass().getSimpleName();
        this.isStreamBlocked = false;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public boolean shouldShowRecordTime(VideoCellView videoCellView) {
        return true;
    }

    @Override
    public boolean hasCloudStorage() {
        // A status that has not arrived yet counts as true, as in isPlaying and isZoomNormal.
        // Otherwise the answer rests on zoomStatus alone.
        IPCAppBaseConstants.PlayerAllStatus status = this.viewModel.getCurrentPlayerStatus();
        return status == null || status.zoomStatus == 2;
    }

    @Override
    public boolean isPlaying() {
        IPCAppBaseConstants.PlayerAllStatus status = this.viewModel.getCurrentPlayerStatus();
        return status == null || status.zoomStatus == 3;
    }

    @Override
    public boolean isZoomNormal() {
        IPCAppBaseConstants.PlayerAllStatus status = this.viewModel.getCurrentPlayerStatus();
        return status == null || status.zoomStatus == 0;
    }

    @Override
    public void refreshView() {
        detailListener.onDetailLoaded();
        releaseResources();
        detailListener.onPlaybackChanged(true);
        if (getActivity() instanceof MessageDetailActivity) {
            restartAutoHideTimer(((MessageDetailActivity) this.getActivity()).isInPlaybackMode());
        }
    }

    @Override
    public void releaseResources() {
        if (this.videoCell != null) {
            this.videoCell.setVideoViewBackgroundColor(MessageDetailActivity.isDarkBackground ? R.color.videoBackgroundDark : R.color.videoBackgroundLight);
        }
    }

    @Override
    public void onEventSelected(CloudStorageEvent event) {
        if (this.callback != null) {
            this.callback.onCloudStorageEvent(event);
        }
    }

    /**
     * Delegates to viewModel.cancelDownload and fires no callback. The wrappers below likewise
     * each forward to the view-model call they contain.
     */
    public void pausePlayer() {
        this.viewModel.cancelDownload();
    }

    public void stopPlayer() {
        this.viewModel.resumePendingPlayback();
    }

    public void releasePlayer() {
        this.viewModel.pauseAndMarkPending();
    }

    public void togglePlayback() {
        // togglePlayPause returning true takes the started branch. The offset is reported in whole
        // seconds, so 12,345 ms becomes 12.
        if (this.viewModel.togglePlayPause()) {
            if (this.callback != null) {
                this.callback.onPlayStarted(this.position, this.viewModel.getOffsetFromEventStart() / 1000L);
            }
        } else if (this.callback != null) {
            this.callback.onPlayPaused(this.position);
        }
    }

    public boolean isPlayerReady() {
        return this.viewModel.isPlayerReady();
    }

    public void seekTo(long timeSeconds) {
        // Seconds become milliseconds, so 7 becomes 7000. The callback gets the requested seconds
        // as given, not a value read back from the view model.
        this.viewModel.seekRelative(timeSeconds * 1000L);
        if (this.callback != null) {
            this.callback.onPlayStarted(this.position, timeSeconds);
        }
    }

    public void setDisplayMode(int mode) {
        this.viewModel.downloadCurrentEvent(mode);
    }

    public void resetPlayerState() {
        this.viewModel.exportVideo();
    }

    public final void observeViewModel() {
        // Every observer is tied to the view lifecycle, so it detaches when the view is destroyed.
        // getViewLifecycleOwner throws if this runs before a view exists.
        this.viewModel.getVideoView().observe(this.getViewLifecycleOwner(), videoView -> {
            if (videoView != null && videoCell != null) {
                videoCell.setIsCellViewHasMargin(false);
                videoCell.setVideoView(videoView);
            } else if (videoCell != null) {
                videoCell.releaseVideo();
            }
        });
        this.viewModel.getPlayerStatus().observe(this.getViewLifecycleOwner(), MessageDetailVideoFragment.this::applyStatus);
        this.viewModel.getDataReceived().observe(this.getViewLifecycleOwner(), changed -> {
            // isAdded stops reports after the fragment has left its activity, even if a value is
            // still delivered.
            if (callback != null && isAdded()) {
                callback.onProgressRatioChanged(MessageDetailVideoFragment.this.viewModel.getDataReceivedSpeed());
            }
        });
        this.viewModel.getPlayTime().observe(this.getViewLifecycleOwner(), MessageDetailVideoFragment.this::applyPlaybackTime);
        this.viewModel.getLoading().observe(this.getViewLifecycleOwner(), stopped -> {
            // The loading value here means stopped: only true triggers onPlayStopped.
            if (stopped && callback != null) {
                callback.onPlayStopped(position);
            }
        });
        this.viewModel.getSearchState().observe(this.getViewLifecycleOwner(), progress -> {
            if (callback != null) {
                callback.onDownloadProgress(progress);
            }
        });
        this.viewModel.getExportState().observe(this.getViewLifecycleOwner(), status -> {
            if (callback != null) {
                callback.onDownloadStatus(status);
            }
        });
        this.viewModel.getRestart().observe(this.getViewLifecycleOwner(), shouldResume -> {
            // Resuming needs a true value, a visible fragment and a callback. Otherwise the
            // restart signal is dropped rather than queued.
            if (shouldResume && this.isFragmentVisible() && MessageDetailVideoFragment.this.callback != null) {
                MessageDetailVideoFragment.this.viewModel.resumePlayAtCurrentTime();
                MessageDetailVideoFragment.this.callback.onPlayStarted(MessageDetailVideoFragment.this.position, MessageDetailVideoFragment.this.viewModel.getOffsetFromEventStart() / 1000L);
            }
        });
    }

    public void setCallback(PlaybackCallback listener) {
        this.callback = listener;
    }

    public void restoreState() {
        // Replays the latest LiveData values by hand. Both handlers return early on null, so this
        // works before anything has been posted.
        this.applyStatus((IPCAppBaseConstants.PlayerAllStatus) this.viewModel.getPlayerStatus().getValue());
        this.applyPlaybackTime((Long) this.viewModel.getPlayTime().getValue());
    }

    @Override
    public void enterFullScreen() {
        this.detailListener.onDetailLoaded();
        this.releaseResources();
        this.detailListener.onSelectionChanged(true);
    }

    /**
     * Always cancels first, so a running countdown never overlaps a new one. With start true it
     * counts 5 s in 1 s ticks, then onFinish enters full screen. With false it only stops.
     */
    public void restartAutoHideTimer(final boolean start) {
        if (this.autoHideTimer == null) {
            return;
        }

        this.autoHideTimer.cancel();
        if (start) {
            this.autoHideTimer.setTPCountDownTimerParams(5000L, 1000L);
            this.autoHideTimer.start();
        }

    }

    @Override
    public void onIndexChanged(int index) {
        // scaleMode is stored even without a cell, so onGetScaleMode returns the new value once a
        // cell asks.
        this.scaleMode = this.getScaleMode(index);
        if (this.videoCell == null) {
            return;
        }

        this.videoCell.setVideoScaleMode(this.scaleMode);
    }

    // Only a 16:9 player uses the stored or the given scale mode.
    public final int getScaleMode(int defaultMode) {
        // This is an exact float comparison with 0.5625. Any other ratio, such as 0.75, always
        // gives mode 1.
        if (this.deviceInfo.getPlayerHeightWidthRatio() != 9.0F / 16) {
            return 1;
        } else {
            // In the host's full screen, the mode stored for this device MAC and channel overrides
            // defaultMode.
            return this.isHostFullScreen() ? ScaleModeStore.Companion.getInstance().getScaleMode(this.deviceInfo.getMac(), this.channelId, false) : defaultMode;
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.fragment_message_detail_video;
    }

    @Override
    public void initData() {
        this.videoCell = null;
        this.channelReady = false;
        this.scaleMode = 1;
        this.releaseResources();
        this.initViewModel();
        // The handler is bound to the main looper, so any work posted to it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // survives configuration changes.
        this.viewModel = new ViewModelProvider(this).get(MessageDetailVideoViewModel.class);
        this.viewModel.setDeviceId(this.deviceId);
        this.viewModel.setDeviceAddress(this.deviceInfo.getMac());
        this.viewModel.setChannelId(this.channelId);
        MessageBean bean = this.messageBean;
        boolean isExcludedSubType = false;
        // Cloud-storage mode is turned off only for a bean whose message type is 1 and whose
        // subtype list contains 20. A null bean keeps the plain isCloudStorage value.
        if (bean != null) {
            isExcludedSubType = bean.getMessageType() == 1 && CommonHelper.containsInt(bean.messageSubType, 20);
        }

        this.viewModel.setCloudStorageMode(this.isCloudStorage && !isExcludedSubType);
        this.viewModel.setHighlightMode(this.isPetVideo);
        this.viewModel.setMiniatureMode(this.isTimeMiniatureVideo);
        if (this.messageBean != null) {
            this.viewModel.setCurrentTimeStamp(this.messageBean.devTime);
        }

        this.viewModel.setEventSelectListener(this);
        // Without a context the player is not initialised here.
        if (this.getContext() != null) {
            this.viewModel.initPlayer(this.getContext());
        }

    }

    public final boolean isActivityDetailMode() {
        // Any host other than MessageDetailActivity counts as not in detail mode.
        if (this.getActivity() instanceof MessageDetailActivity) {
            return ((MessageDetailActivity) this.getActivity()).isDetailMode();
        } else {
            return false;
        }
    }

    public final void applyStatus(IPCAppBaseConstants.PlayerAllStatus status) {
        if (status == null) {
            return;
        }

        // The order matters: a 2 must be seen before a 4 is treated specially. A 4 that arrives
        // first is passed through unchanged.
        if (status.channelStatus == 2) {
            this.channelReady = true;
        }

        if (status.channelStatus == 4 && this.channelReady && this.callback != null && this.isAdded()) {
            // Rewrites the posted object in place, so the cell below and later getValue reads,
            // such as restoreState, see 6. It also reports a play time of 15 s.
            status.channelStatus = 6;
            this.callback.onPlayTimeUpdated(this.position, 15L);
        }

        // Without a cell the rewrite and time report above still happen, but no stop is reported.
        if (this.videoCell == null) {
            return;
        }

        this.videoCell.updateStatusView(false, true, status);
        if (status.channelStatus == 6 && this.callback != null && this.isAdded()) {
            this.callback.onPlayStopped(this.position);
        }

    }

    public final void applyPlaybackTime(Long time) {
        if (this.callback != null && time != null && this.isAdded()) {
            // The play time is taken relative to the event start, in whole seconds. For example,
            // time 125,500 ms with a start of 100,000 ms gives 25.
            this.callback.onPlayTimeUpdated(this.position, (time - this.viewModel.getEventStartTime()) / 1000L);
        }

    }

    public void handleTouchToggle(boolean fullScreen) {
        if (this.isStreamBlocked) {
            return;
        }

        // The assignment both stores !fullScreen in the static flag and branches on the new value.
        // Callers pass the current flag, so false becomes true and enterFullScreen runs.
        if (MessageDetailActivity.isFullScreen = !fullScreen) {
            this.enterFullScreen();
        } else {
            this.refreshView();
        }

    }

    public final void showPlaceholder(boolean show) {
        // Needs initView to have run, because both views are looked up there.
        if (show) {
            this.placeholderView.setVisibility(View.VISIBLE);
            this.fragmentContainer.setVisibility(View.GONE);
        } else {
            this.placeholderView.setVisibility(View.GONE);
            this.fragmentContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView(View rootView) {
        this.fragmentContainer = rootView.findViewById(R.id.videoContainer);
        // Detail mode shows only the detail layout and never creates the cell or the timer.
        if (this.isActivityDetailMode()) {
            TPViewUtils.setVisibility(View.GONE, this.fragmentContainer);
            TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.detailModeLayout));
        } else {
            this.videoCell = new VideoCellView(this.getActivity(), true, 0, true, this);
            this.videoCell.setVideoViewBackgroundColor(MessageDetailActivity.isDarkBackground ? R.color.videoBackgroundDark : R.color.videoBackgroundLight);
            // -1 is MATCH_PARENT for both dimensions, so the cell fills the container.
            this.fragmentContainer.addView(this.videoCell, new FrameLayout.LayoutParams(-1, -1));
            // Enters full screen when the countdown runs out.
            this.autoHideTimer = new AbstractCountDownTimer() {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    MessageDetailActivity.isFullScreen = true;
                    MessageDetailVideoFragment.this.enterFullScreen();
                }
            };
        }

        // The placeholder and the observers are set up in both modes.
        this.placeholderView = rootView.findViewById(R.id.placeholderLayout);
        this.placeholderView.setOnClickListener(this);
        this.observeViewModel();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (R.id.playButton == id) {
            if (this.videoCell == null) {
                return;
            }

            this.onClickPlay(this.videoCell);
        } else if (R.id.placeholderLayout == id) {
            // A tap on the placeholder reveals the video container and starts playback.
            this.showPlaceholder(false);
            this.setPlaybackState(true);
        }

    }

    @Override
    public void setPlaybackState(boolean play) {
        this.logDebug(this + String.valueOf(play) + "startPlayOrPause");
        if (play) {
            long playTime;
            // Only the visible fragment at the activity's selected position takes the activity's
            // timestamp.
            if (this.isFragmentVisible() && this.getActivity() instanceof MessageDetailActivity && ((MessageDetailActivity) this.getActivity()).isSelectedType(this.position)) {
                playTime = ((MessageDetailActivity) this.getActivity()).getCurrentTimestamp(this.position) * 1000L;
                // The timestamp is accepted only if it lies strictly between 0 and the event
                // duration. With a 60,000 ms event, 30 s (30,000 ms) is posted, while 0 or 60 s is
                // ignored.
                if (playTime > 0L && playTime < this.viewModel.getEventDuration()) {
                    this.viewModel.postPlayTime(playTime);
                }

                ((MessageDetailActivity) this.getActivity()).cancelPendingRequest();
            }

            if (!this.isActivityDetailMode()) {
                // Outside detail mode, playback seeks to whatever play timestamp the view model
                // now holds. That includes a value just posted above.
                this.viewModel.seekToTime(this.viewModel.getPlayTimeStamp());
            }

            if (this.callback != null) {
                this.callback.onPlayStarted(this.position, this.viewModel.getOffsetFromEventStart() / 1000L);
            }

            // The countdown starts only when the host is full screen but the static flag is not
            // yet set.
            if (this.isHostFullScreen() && !MessageDetailActivity.isFullScreen) {
                this.restartAutoHideTimer(true);
            }
        } else {
            // The false argument goes to stopPlayback. The stop is then reported at once.
            this.viewModel.stopPlayback(false);
            if (this.callback != null) {
                this.callback.onPlayStopped(this.position);
            }
        }

    }

    @Override
    public void onClickPlay(VideoCellView cellView) {
        this.togglePlayback();
    }

    @Override
    public float onGetVideoDisplayRatio(VideoCellView cellView) {
        return this.deviceInfo.getPlayerHeightWidthRatio();
    }

    @Override
    public int onGetVideoVerticalOffset(VideoCellView cellView) {
        return 0;
    }

    @Override
    public int onGetCoverMarginTop(VideoCellView cellView) {
        return 0;
    }

    @Override
    public int onGetScaleMode(VideoCellView cellView) {
        return this.scaleMode;
    }

    /**
     * This callback has side effects. It blocks touch toggling, notifies the activity and swaps
     * the status image.
     */
    @Override
    public int onGetNoStreamResource(VideoCellView cellView) {
        MessageDetailActivity activity = (MessageDetailActivity) this.getActivity();
        if (activity != null && this.viewModel.isPlaybackBlocked()) {
            this.isStreamBlocked = true;
            activity.onPlaybackBlocked();
            cellView.setStatusImage(R.drawable.playbackBlockedImage);
            // The checks run in order: expired, then disabled, then subscribed versus
            // unsubscribed.
            if (this.viewModel.isServiceExpired()) {
                return R.string.serviceExpiredTip;
            } else if (this.viewModel.isServiceDisabled()) {
                return R.string.serviceDisabledTip;
            } else {
                return this.viewModel.isServiceSubscribed() ? R.string.subscribedNoStreamTip : R.string.unsubscribedNoStreamTip;
            }
        } else {
            return R.string.noStreamTip;
        }
    }

    @Override
    public boolean onGetIsForeground(VideoCellView cellView) {
        return true;
    }

    @Override
    public boolean onGetIfShowAddWhenNotOccupy() {
        return false;
    }

    @Override
    public boolean onGetIfAlwaysSendActionDown(VideoCellView cellView) {
        return false;
    }

    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView cellView) {
        return null;
    }

    @Override
    public String onGetCoverRatio(VideoCellView cellView) {
        return null;
    }

    @Override
    public void onShowOsd(VideoCellView cellView) {
    }

    @Override
    public void onDown(VideoCellView cellView) {
    }

    @Override
    public void onClick(VideoCellView cellView, MotionEvent event) {
        // Passing the current flag makes handleTouchToggle flip it.
        this.handleTouchToggle(MessageDetailActivity.isFullScreen);
    }

    @Override
    public void onSingleTouch(VideoCellView cellView, int action, int x, int y) {
        this.viewModel.singleTouch(action, x, y);
    }

    @Override
    public boolean onDrag(VideoCellView cellView, DragEvent event) {
        return false;
    }

    @Override
    public void onDoubleClick(VideoCellView cellView, int x, int y) {
        // onDoubleTouch has no such check.
        if (this.isStreamBlocked) {
            return;
        }

        MessageDetailActivity.isFullScreen = true;
        this.enterFullScreen();
        this.viewModel.doubleClick(x, y);
    }

    @Override
    public void onDoubleTouch(VideoCellView cellView, int action, int x1, int y1, int x2, int y2) {
        MessageDetailActivity.isFullScreen = true;
        this.enterFullScreen();
        this.viewModel.doubleTouch(action, x1, y1, x2, y2);
    }

    @Override
    public void onLongClick(VideoCellView cellView) {
    }

    @Override
    public void onLongClickUp(VideoCellView cellView) {
    }

    @Override
    public void onRetryClicked(VideoCellView cellView) {
        // Retrying goes through the same start path as a placeholder tap.
        this.setPlaybackState(true);
    }

    @Override
    public void onClickAddVideo(VideoCellView cellView) {
    }

    @Override
    public void onAuth(VideoCellView cellView, int authType) {
    }

    @Override
    public void onPlayByCellular(VideoCellView cellView) {
        this.viewModel.allowCellularPlay();
    }

    @Override
    public void onShowBlueTooth(VideoCellView cellView) {
    }

    @Override
    public void onShowWakeUpHelp() {
    }

    @Override
    public void onWakeUpFail() {
    }

    @Override
    public void onShowNoSdcardLayout(VideoCellView cellView) {
    }

    @Override
    public void onDeviceOffline(VideoCellView cellView, int reason) {
    }

    @Override
    public void buySdcard() {
    }

    @Override
    public void goSdcardStatus() {
    }

    @Override
    public void gotoEnableCloudStorage() {
    }

    @Override
    public void gotoOfflineHelp() {
    }

    @Override
    public void gotoSetPassword() {
    }

    @Override
    public void gotoBuyFlow() {
    }

    @Override
    public void gotoFlowCardRecharge(String cardInfo) {
    }

    @Override
    public void gotoDoorbellHostOfflineHelp() {
    }

    @Override
    public void gotoLensMaskSchedule() {
    }

    @Override
    public void onFocusChange(VideoCellView cellView, boolean hasFocus) {
    }

    @Override
    public void updateLensMaskInfo(VideoCellView cellView) {
    }

    @Override
    public void onShowLocator(VideoCellView cellView, float left, float top, float right, float bottom) {
    }

    @Override
    public String getCustomProgressText(int progress) {
        return null;
    }

    @Override
    public void onWakeUpClick(VideoCellView cellView) {
    }

    @Override
    public void onLocatorTouchDown(VideoCellView cellView, DragableLocator locator, float x, float y) {
    }

    @Override
    public void onLocatorTouchUp(VideoCellView cellView, DragableLocator locator, float x, float y) {
    }

    @Override
    public boolean shouldShowMute() {
        return false;
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
        // The background state is updated after super, on every resume and pause.
        this.viewModel.setInBackground(false);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
        this.viewModel.setInBackground(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from calling enterFullScreen after the fragment is
        // destroyed.
        if (this.autoHideTimer != null) {
            this.autoHideTimer.cancel();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public int getMaxCount() {
        return 2;
    }

    @Override
    public int getInfoPosition() {
        return 0;
    }

    /**
     * Every position argument is this fragment's page position, and every time is in whole
     * seconds. onProgressRatioChanged receives the view model's data-received speed.
     */
    public interface PlaybackCallback {
        void onProgressRatioChanged(double ratio);

        void onPlayTimeUpdated(int position, long timeSeconds);

        void onPlayStarted(int position, long timeSeconds);

        void onPlayPaused(int position);

        void onPlayStopped(int position);

        void onDownloadProgress(int progress);

        void onCloudStorageEvent(CloudStorageEvent event);

        void onDownloadStatus(int status);
    }
}
