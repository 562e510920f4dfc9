/*
 * Plays back the recording around a message's device time in a single DragItemState cell, using an
 * IPCMediaPlayer whose window runs from startTime to startTime + 15. initData resets state, reads
 * the arguments and builds the player, and bindViews adds the cell. The base lifecycle calls
 * setPlaying, while the cell, the play button and outside callers drive togglePlayPause, seekTo
 * and stopPlayback. Player callbacks keep playbackPosition current and report start, progress,
 * pause, finish and speed through the optional PlaybackCallback, with times relative to startTime.
 */
package com.jaltatia.ipc.ui.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.common.DragItemState;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.media.common.TPVideoView;

public class MessageDetailVideoFragment extends MessageDetailBaseFragment implements View.OnClickListener,
        DragItemState.PlayerCellListener, IPCMediaPlayer.OnVideoChangeListener {

    /**
     * Optional listener: every call site checks it for null, and several also require isAdded.
     */
    protected PlaybackCallback callback;

    private final String logTag2 = getClass().getSimpleName();
    /**
     * startTime and playbackPosition are absolute player times (device time divided by 1000);
     * values sent to callback subtract startTime.
     */
    private long startTime;
    private long playbackPosition;
    private IPCMediaPlayer mediaPlayer;
    /**
     * Set once channel status 2 is seen, so that a later status 5 is treated as the end of the
     * clip.
     */
    private boolean wasConnected;
    /**
     * Set by stopPlayback, so the next onVideoFinished keeps playbackPosition instead of
     * rewinding; that call then clears the flag.
     */
    private boolean pausedByUser;
    private DragItemState videoCell;
    private FrameLayout videoContainer;

    private int playMode;

    private View operationBar;
    private View messageTextLayout;
    private View titleView;

    private View bottomBar;
    private View flowLayout;


    /**
     * Each method carries this page's position, and the start and progress times are offsets from
     * startTime.
     */
    interface PlaybackCallback {
        void onSpeedUpdate(double speedInKB, long interval);

        void onPlayStarted(int pos, long playTime);

        void onProgressChanged2(long timestamp);

        void onPlayPaused(int pos);

        void onPlayFinished(int pos);
    }

    public static MessageDetailVideoFragment newInstance(long deviceIdLong, String deviceId, int channelId,
                                                         boolean isVideo, boolean deviceIsOnline, MessageBean event, int position) {
        MessageDetailVideoFragment fragment = new MessageDetailVideoFragment();
        // Video pages always pass false for cloud storage.
        Bundle arguments = MessageDetailBaseFragment.buildArguments(deviceIdLong, deviceId, channelId, isVideo, deviceIsOnline, event, position, false);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After release, setPlaying recreates the player through initPlayer, which also resets
        // playbackPosition to startTime.
        releasePlayer();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message_detail_video;
    }

    @Override
    public int getFragmentType() {
        return TYPE_VIDEO;
    }

    @Override
    public void initData() {
        videoCell = null;
        mediaPlayer = null;
        wasConnected = false;
        pausedByUser = false;
        playMode = 1;

        // Arguments must be read before initPlayer, which uses deviceIdLong, messageBean and
        // channelId; the base onCreate has already set appContext.
        readArguments();

        initPlayer();
    }

    @Override
    public void bindViews(View root) {
        videoContainer = (FrameLayout) root.findViewById(R.id.message_detail_video_view_container);
        // The cell reports taps, play clicks and resume back here through the PlayerCellListener
        // methods below.
        videoCell = new DragItemState(getActivity(), true, 0, true, this);
        videoContainer.addView(videoCell, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        operationBar = getActivity().findViewById(R.id.message_detail_operation_bar);
        messageTextLayout = getActivity().findViewById(R.id.message_detail_msg_text_layout);
        titleView = getActivity().findViewById(R.id.message_detail_title);

        bottomBar = getActivity().findViewById(R.id.message_detail_video_bottom_bar);
        flowLayout = getActivity().findViewById(R.id.message_detail_video_flow_layout);
    }

    @Override
    public void setPlaying(boolean playing) {
        logMessage(this + String.valueOf(playing) + "startPlayOrPause");

        // Unlike togglePlayPause, seekTo and stopPlayback, this method rebuilds a released player
        // before using it.
        if (mediaPlayer == null) {
            initPlayer();
        }

        if (playing) {
            // Operation 0 starts from playbackPosition. Example: with startTime 120 and position
            // 126, the callback gets an offset of 6.
            mediaPlayer.doPlayBackOperation(channelId, 0, playbackPosition);
            if (callback != null) {
                callback.onPlayStarted(position, playbackPosition - startTime);
            }
        } else {
            mediaPlayer.playStop(channelId);
            // Clearing the flag makes a later finish event rewind to startTime.
            pausedByUser = false;
            if (callback != null) {
                callback.onPlayFinished(position);
            }
        }
    }

    private void releasePlayer() {
        Logger.debug(logTag2, this + "MediaPlayer release");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setControlsHidden(boolean hidden) {
        if (hidden) {
            hideControls();
        } else {
            showControls();
        }
        controlsHidden = !hidden;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IPCMediaPlayer(getContext(), deviceIdLong, 0, appContext);
            mediaPlayer.setOnVideoChangeListener(this);
            mediaPlayer.setPlayType(2);
            mediaPlayer.setPlayTimeMode(1);
            // Example: device time 120000 gives startTime 120 and a playback end of 135.
            playbackPosition = messageBean.getDevTime() / 1000L;
            startTime = messageBean.getDevTime() / 1000L;
            mediaPlayer.setPlaybackDuration(startTime + 15L);
            mediaPlayer.setDate4SearchVideo(startTime);
            mediaPlayer.setCachePlayerStatusData(true);
            // A channel of -1 becomes 0 for all later player calls.
            channelId = channelId == -1 ? 0 : channelId;
        }
    }

    private void hideControls() {
        // messageTextLayout is null-checked here and in showControls, unlike the other bars.
        if (messageTextLayout != null) {
            messageTextLayout.setVisibility(View.GONE);
        }
        operationBar.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        bottomBar.setVisibility(View.GONE);
        flowLayout.setVisibility(View.GONE);
    }

    private void showControls() {
        if ((messageBean.getMessageType() == 2 && containsSubType(messageBean.getMessageSubType(), 8)) || messageBean.getMessageType() == 1) {
            operationBar.setVisibility(View.VISIBLE);
        }
        if (messageTextLayout != null) {
            messageTextLayout.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.VISIBLE);

        flowLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoViewAdd(TPVideoView videoView, IPCMediaPlayer mediaPlayer) {
        videoCell.setVideoView(videoView);
    }

    @Override
    public void onVideoViewRemove() {
        if (videoCell != null) {
            videoCell.clearVideoView();
        }
    }

    @Override
    public void onVideoFinished(boolean isFullscreen) {
        // Outside fullscreen, a finish not caused by stopPlayback rewinds to startTime, while a
        // user stop keeps the position and clears the flag. Both cases report the clip as
        // finished.
        if (!isFullscreen) {
            Logger.debug(logTag2, "Video stream finish!");
            if (!pausedByUser) {
                playbackPosition = startTime;
            } else {
                pausedByUser = false;
            }
            if (callback != null) {
                callback.onPlayFinished(position);
            }
        } else {
            if (callback != null) {
                callback.onPlayFinished(position);
            }
        }
    }

    @Override
    public void onVideoProgressUpdate(long progress) {
        // Progress is stored as an absolute value and reported as an offset: 130 with startTime
        // 120 reports 10.
        playbackPosition = progress;
        if (callback != null && isAdded()) {
            callback.onProgressChanged2(progress - startTime);
        }
    }

    @Override
    public void updateStatus(IPCAppBaseConstants.PlayerAllStatus playerStatus) {
        if (playerStatus.channelStatus == 2) {
            wasConnected = true;
        }

        // After a connection, status 5 is rewritten to 7 on the shared status object and progress
        // is reported as the full 15, but only while a callback is set and the fragment is added.
        // The cell and applyPlaybackStatus then see 7, and the check below reports the clip as
        // finished.
        if (playerStatus.channelStatus == 5 && wasConnected) {
            if (callback != null && isAdded()) {
                playerStatus.channelStatus = 7;
                callback.onProgressChanged2(15L);
            }
        }
        videoCell.updatePlayerStatus(false, true, playerStatus);

        applyPlaybackStatus(playerStatus);

        if (playerStatus.channelStatus == 7) {
            if (callback != null && isAdded()) {
                callback.onPlayFinished(position);
            }
        }
    }

    protected void applyPlaybackStatus(IPCAppBaseConstants.PlayerAllStatus playerStatus) {
        int statusChangeModule = playerStatus.statusChangeModule;

        // Bit 0x10000 of statusChangeModule triggers the speed report, which uses the player's
        // received speed and the status interval.
        if ((statusChangeModule & 0x10000) > 0) {
            if (callback != null && mediaPlayer != null && isAdded()) {
                callback.onSpeedUpdate(mediaPlayer.getDataReceivedSpeed(), playerStatus.intervalDataReceived);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_detail_video_play_iv:
                onCellPlayClicked(videoCell);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCellCreated(DragItemState cell) {

    }

    @Override
    public void onCellTapped(DragItemState cell) {
        // Same toggle rule as the base class.
        setControlsHidden(controlsHidden);
    }

    @Override
    public void onCellSizeChanged(DragItemState cell, int newWidth, int newHeight) {

    }

    @Override
    public void onCellPrepared(DragItemState cell) {

    }

    @Override
    public void onCellPlayClicked(DragItemState cell) {
        togglePlayPause();
    }

    @Override
    public void onCellStopped(DragItemState cell) {

    }

    @Override
    public boolean onCellDrag(DragItemState cell, DragEvent event) {
        return false;
    }

    @Override
    public void onCellTouch(DragItemState cell, int dx, int dy, int dm) {

    }

    @Override
    public void onCellLayout(DragItemState cell, int changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void onCellFullScreenChanged(DragItemState cell, boolean isFullScreen) {

    }

    @Override
    public void onCellResumed(DragItemState cell) {
        // Resuming the cell restarts from playbackPosition.
        setPlaying(true);
    }

    @Override
    public void onCellHidden(DragItemState cell) {

    }

    @Override
    public void onCellShown(DragItemState cell) {

    }

    @Override
    public int getEmptyTextResId() {
        return R.string.playback_no_record_current_day;
    }

    @Override
    public boolean hasRecordFooter() {
        return false;
    }

    @Override
    public boolean isCellEnabled(DragItemState cell) {
        return true;
    }

    @Override
    public void onCellOrientationChanged(DragItemState cell) {
    }

    @Override
    public String getCellTitle(DragItemState cell) {
        return null;
    }

    @Override
    public String getCellSubtitle(DragItemState cell) {
        return null;
    }

    @Override
    public int getCellMode(DragItemState cell) {
        return 0;
    }

    @Override
    public float getCellAspectRatio(DragItemState cell) {
        // Equal to 9/16.
        return 0.5625F;
    }

    @Override
    public int getCellGravity(DragItemState cell) {
        return 0;
    }

    @Override
    public int getCellWindowCount(DragItemState cell) {
        return 1;
    }

    @Override
    public boolean isCellZoomable(DragItemState cell) {
        return false;
    }

    @Override
    public Bitmap getCellPlaceholder(DragItemState cell) {
        return null;
    }

    @Override
    public void onCellPageChanged(DragItemState cell, int newPage) {

    }

    @Override
    public boolean isSingleWindowMode() {
        return false;
    }

    @Override
    public int getRecordBottomMargin() {
        return ((int) getResources()
                .getDimension(R.dimen.video_cell_view_record_and_audio_info_margin_bottom_single_window_portrait));
    }

    public void togglePlayPause() {
        // Requires a live player; this method, stopPlayback and seekTo do not recreate one after
        // release.
        IPCAppBaseConstants.PlayerAllStatus playerStatus = mediaPlayer.getPlayerStatus(channelId, false);
        // Status 2 gets operation 1 and is reported as paused, status 3 resumes, and any other
        // status starts afresh from playbackPosition.
        if (2 == playerStatus.channelStatus) {
            mediaPlayer.doOperation(channelId, 1);
            if (callback != null) {
                callback.onPlayPaused(position);
            }
        } else if (3 == playerStatus.channelStatus) {
            // Once the position reaches the end of the window, operation 4 restarts at startTime
            // and offset 0 is reported. Example: with startTime 120, position 135 restarts at 120,
            // while position 128 resumes with operation 2 and reports 8.
            if (playbackPosition >= startTime + 15L) {
                mediaPlayer.doPlayBackOperation(channelId, 4, startTime);
            } else {
                mediaPlayer.doOperation(channelId, 2);
            }
            if (callback != null) {
                callback.onPlayStarted(position, playbackPosition < startTime + 15L ? playbackPosition - startTime : 0L);
            }
        } else {
            mediaPlayer.doPlayBackOperation(channelId, 0, playbackPosition);
            if (callback != null) {
                callback.onPlayStarted(position, playbackPosition - startTime);
            }
        }
    }

    public void stopPlayback(int channel) {
        // Stops the given channel, which need not be channelId, and marks the stop as the user's
        // so the next finish event keeps the position.
        mediaPlayer.playStop(channel);
        pausedByUser = true;
    }

    public void seekTo(long progress) {
        // progress is an offset: 5 with startTime 120 seeks to 125. Operation 4 is used while the
        // status is 2 or 3; otherwise operation 0 starts playback there.
        playbackPosition = startTime + progress;
        IPCAppBaseConstants.PlayerAllStatus playerStatus = mediaPlayer.getPlayerStatus(channelId, false);
        if (2 == playerStatus.channelStatus
                || 3 == playerStatus.channelStatus) {
            mediaPlayer.doPlayBackOperation(channelId, 4, playbackPosition);
        } else {
            mediaPlayer.doPlayBackOperation(channelId, 0, playbackPosition);
        }
        if (callback != null) {
            callback.onPlayStarted(position, progress);
        }
    }
}
