/*
 * Decides when to present each audio and video frame by comparing its timestamp against a master
 * clock, and tracks the achieved video frame rate for reporting. Renderers feed play positions in
 * through updateAudioPTS and updateVideoPTS and ask syncVideo or syncAudio for a delay in
 * milliseconds, where 0 means play now and a positive value means wait. Frames accepted by
 * syncVideo pass through videoReady, which refines the frame-rate estimate used by the drop
 * thresholds and the statistics. Mode changes, overflow toggles, pending-PTS matches and large
 * timestamp jumps all call reset, which makes the next frame re-anchor the clock.
 * updatePlayStatistic is polled, with getPeriodWaitTime giving the wait before the next one-second
 * period closes.
 */
package com.jaltatia.media.rendercomponent;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.PlayRateStatisticRule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

public class AVSyncContext {
    public static final String TAG = "AVSyncContext";

    public static final int AVSYNC_MODE_UNSET = 0;
    public static final int AVSYNC_MODE_AUDIO = 1;
    public static final int AVSYNC_MODE_CLOCK = 2;
    public static final int AVSYNC_MODE_EXTERNAL = 3;
    public static final int AVSYNC_MODE_VIDEO = 4;
    public static final int AVSYNC_MODE_VIDEO_PLAYBACK = 5;
    public static final long VIDEO_OVERFLOW_MAX_TIME = 500;
    public static final int DEFALUT_TIMESCALE = 90000;
    public static final int AV_MAX_PTSGAP = 10;
    public static final int AV_MAX_TRACK_PTSGAP = 10;
    /**
     * 10000 ms; note that AV_MAX_PTSGAP_MS / 1000 in the sync formulas is integer division and
     * adds exactly 10 ms.
     */
    private static final int AV_MAX_PTSGAP_MS = AV_MAX_PTSGAP * 1000;
    private static final float AUDIO_SPEED_STEP = 0.2f;
    private static final float AUDIO_SYNC_MIN_SPEED = 0.5f;
    private static final float AUDIO_SYNC_MAX_SPEED = 1.5f;
    private static final int AUDIO_SPEED_CHANGE_THRESHOLD_TIME = 200;
    public static final int PLAY_STATISTIC_INTERVAL = 1000;
    public static final int STATUS_MONITOR_DURATION_THRESHOLD = 10;
    public static final int STUCK_REPORT_DURATION_THRESHOLD = 8;
    /**
     * Selects which clock syncVideo and syncAudio follow; changed through updateSyncMode, which
     * also resets all sync anchors.
     */
    private int mMode = AVSYNC_MODE_AUDIO;
    private int mAudioTimeScale = DEFALUT_TIMESCALE;
    private int mVideoTimeScale = DEFALUT_TIMESCALE;
    private long mAudioPlayPTS = -1;
    private long mAudioPendingPTS = -1;
    private long mLastReadyAudioPTS = -1;
    private long mVideoPlayPTS = -1;
    private long mVideoPlayUpdateTime = -1;
    private long mVideoPendingPTS = -1;
    private long mLastReadyVideoPTS = -1;
    /**
     * Wall-clock anchor for clock-based video timing; -1 means the next frame re-anchors it
     * together with mStartPlayPTS.
     */
    private long mStartPlaySystemTime = -1;
    private long mStartPlayPTS = -1;
    private float mPlayScale = 1.0f;
    private boolean mAudioOverflow = false;
    private boolean mVideoOverflow = false;
    private long mVideoOverflowTime = -1;
    private boolean mVideoPTSTooLarge = false;
    private boolean mAudioStreamFinish = false;
    private boolean mVideoStreamFinish = false;
    private boolean mAudioRenderFinish = false;
    private boolean mVideoRenderFinish = false;
    private AVSyncContext mExternalSyncContext = null;
    /**
     * Frames per second estimated by videoReady from the last two accepted video timestamps; 0
     * means unknown, and callers then assume 40 ms frames.
     */
    private int mEvaluateFrameRate = 0;
    private boolean mEnablePlayStatistic = false;
    private PlayRateStatisticRule mStatisticRule = null;
    private int mVideoPlayFrameCount = 0;
    private int mVideoPlayRate = 0;
    private long mStatisticStartTime = -1;
    private long mLastPeriodEndTime = -1;
    private long mLastSendTime = -1;
    private long mLowFPSTime = 0;
    /**
     * Rolling window of per-second play rates, newest at the tail, capped at
     * STATUS_MONITOR_DURATION_THRESHOLD entries by updatePlayStatistic.
     */
    public final ConcurrentLinkedDeque<Integer> mFPSQueue = new ConcurrentLinkedDeque<>();
    private PlayStatisticCallback mStatisticCallback = null;
    private final long mHandle;
    @Retention(RetentionPolicy.SOURCE)
    public @interface AVSYNC_MODE {
    }

    public AVSyncContext(long handle)
    {
        this.mHandle = handle;
    }

    public void setPlayStatisticCallback(PlayStatisticCallback callback) {
        this.mStatisticCallback = callback;
    }

    public void setExternalSyncContext(AVSyncContext context) {
        this.mExternalSyncContext = context;
    }

    public void setPlayScale(float scale) {
        this.mPlayScale = scale;
    }

    public void setAudioTimeScale(int scale) {
        if (scale <= 0) {
            return;
        }
        mAudioTimeScale = scale;
    }

    public void setVideoTimeScale(int scale) {
        if (scale <= 0) {
            return;
        }
        mVideoTimeScale = scale;
    }

    public void streamFinished(boolean isVideo) {
        if (isVideo) {
            mVideoStreamFinish = true;
        } else {
            mAudioStreamFinish = true;
        }
    }

    public void setEnableRateStatistic(boolean enable) {
        mEnablePlayStatistic = enable;
    }

    public void setStatisticRateRule(PlayRateStatisticRule rule) {
        mStatisticRule = rule;
    }

    public long getVideoPlayPTS() {
        return mVideoPlayPTS;
    }

    /**
     * True until updateLastAudioPTS records a position after construction or after any reset.
     */
    public boolean checkAudioReset() {
        return mLastReadyAudioPTS == -1;
    }

    public void updateAudioPTS(long pts, int pendingSample) {
        this.mAudioPlayPTS = pts;
        // Audio rendering counts as finished only once the stream end was signalled and no samples
        // remain; syncVideo then stops waiting for audio.
        if (mAudioStreamFinish && pendingSample == 0) {
            this.mAudioRenderFinish = true;
        }
    }

    public long getAudioPlayPTS () {
      return mAudioPlayPTS;
    }

    public void updateLastAudioPTS(long pts) {
        this.mLastReadyAudioPTS = pts;
    }

    public void updateVideoPTS(long pts, int pendingFrames) {
        this.mVideoPlayPTS = pts;
        this.mVideoPlayUpdateTime = TPBasicUtil.tpgettime();
        if (mVideoStreamFinish && pendingFrames == 0) {
            mVideoRenderFinish = true;
        }
    }

    public long syncVideo(long pts) {
        long delayTime = -1;

        // A frame matching a pending PTS set through setResetPendingPTS restarts sync so timing
        // re-anchors on this frame; the pending value is consumed once.
        if (mVideoPendingPTS != -1 && pts == mVideoPendingPTS) {
            TPLog.i(TAG, "Reset avsync recv video pending pts(cause singal from esbuffer) "
                    + mVideoPendingPTS + " play pts " + pts);
            reset();
            mVideoPendingPTS = -1;
        }

        // While video overflows, frames bypass the clocks: they are returned as 0, except that
        // once more than 500 ms have passed since the last -1 or the videoOverflow call, one frame
        // gets -1 and the timer restarts.
        if (mVideoOverflow) {
            videoReady(pts);
            if (System.currentTimeMillis() - mVideoOverflowTime > VIDEO_OVERFLOW_MAX_TIME) {
                mVideoOverflowTime = System.currentTimeMillis();
                return -1;
            }
            return 0;
        }

        switch (mMode) {
            case AVSYNC_MODE_EXTERNAL: {
                if (mExternalSyncContext != null) {
                    // Clearing the clock anchor means a later fall-back to clock timing re-anchors
                    // instead of using a stale start point.
                    if (mStartPlaySystemTime != -1) {
                        mStartPlaySystemTime = -1;
                    }

                    // The first frame after a reset is shown at once so that this context has its
                    // own play position before comparing with the external one.
                    if (mVideoPlayUpdateTime == -1) {
                        videoReady(pts);
                        return 0;
                    }

                    // Fields of the external context are read directly, so its position is
                    // interpreted in its own video timescale.
                    long externalVideoPTS = mExternalSyncContext.mVideoPlayPTS;
                    if (externalVideoPTS < 0) {
                        return 40;
                    }

                    double externalVideoPlayTime = (double) externalVideoPTS
                            / mExternalSyncContext.mVideoTimeScale * 1000
                            + AV_MAX_PTSGAP_MS / 1000 * mPlayScale; // add AV_MAX_PTSGAP_MS/1000 ms, scaled by play rate
                    double videoPlayTime = (double) pts / mVideoTimeScale * 1000;
                    if (videoPlayTime <= externalVideoPlayTime
                            || mExternalSyncContext.mVideoRenderFinish) {
                        // video is not ahead of the external clock: render now, drop if it lags too far
                        videoReady(pts);
                        // Frames lagging more than two frame periods are dropped; e.g. at 25 fps
                        // the limit is 2000 / 25 = 80 ms.
                        if (mEvaluateFrameRate > 0
                                && (externalVideoPlayTime - videoPlayTime) > 2000.0 / mEvaluateFrameRate) {
                            delayTime = -1;
                        } else {
                            delayTime = 0;
                        }
                        return delayTime;
                    } else {
                        // video is ahead of the external clock, wait for it
                        long sleep = (int) ((videoPlayTime - externalVideoPlayTime) / mPlayScale);
                        return sleep;
                    }
                }
                // no external context, fall back to audio sync
            }
            // Also reached by fall-through from external mode when no external context is set.
            case AVSYNC_MODE_AUDIO: {
                if (mAudioPlayPTS >= 0) {
                    // While video is flagged as too far ahead, the clock anchor is kept so that
                    // the clock fall-back below continues from the same start point.
                    if (!mVideoPTSTooLarge) {
                        if (mStartPlaySystemTime != -1) {
                            mStartPlaySystemTime = -1;
                        }
                    }

                    // Example: audio pts 90000 at timescale 90000 gives 1000 ms, plus 10 ms slack,
                    // so a video frame at up to 1010 ms renders now.
                    double audioPlayTime = (double) mAudioPlayPTS / mAudioTimeScale
                            * 1000 + AV_MAX_PTSGAP_MS / 1000; // add AV_MAX_PTSGAP_MS/1000 ms
                    double videoPlayTime = (double) pts / mVideoTimeScale * 1000;
                    if (videoPlayTime <= audioPlayTime) {
                        // video is not ahead of the audio clock: render now, drop if it lags too far
                        mVideoPTSTooLarge = false;
                        videoReady(pts);
                        if (mEvaluateFrameRate > 0
                                && (audioPlayTime - videoPlayTime) > 2000.0 / mEvaluateFrameRate) {
                            delayTime = -1;
                        } else {
                            delayTime = 0;
                        }
                        return delayTime;
                    } else if (videoPlayTime - audioPlayTime
                            <= AV_MAX_PTSGAP_MS) {
                        // video is ahead of the audio clock: wait at most one frame,
                        // or reset the sync once audio rendering has finished
                        mVideoPTSTooLarge = false;
                        if (!mAudioRenderFinish) {
                            // Waiting is capped at one frame period (1000 / 25 = 40 ms at 25 fps),
                            // so callers re-ask rather than block for the whole gap.
                            delayTime = Math.min((long) (videoPlayTime - audioPlayTime),
                                    mEvaluateFrameRate > 0 ? 1000 / mEvaluateFrameRate : 40);
                            return delayTime;
                        } else {
                            TPLog.d(TAG, "Audio render finish, just reset av sync");
                            // After this reset, control falls through to the clock case below,
                            // which re-anchors on this frame.
                            reset();
                        }
                    } else {
                        // More than 10 s ahead of audio is treated as a discontinuity; the log is
                        // emitted once per episode and timing falls through to the clock case.
                        if (!mVideoPTSTooLarge) {
                            TPLog.d(TAG, "video pts large too much "
                                    + pts / mVideoTimeScale + " "
                                    + mAudioPlayPTS / mAudioTimeScale);
                            mVideoPTSTooLarge = true;
                        }
                    }
                }
            }
            // Reached directly in these modes and by fall-through from audio mode when no audio
            // position exists yet, audio has finished, or video runs too far ahead.
            case AVSYNC_MODE_VIDEO_PLAYBACK:
            case AVSYNC_MODE_CLOCK: {
                // A jump of more than 10 seconds' worth of ticks in either direction between
                // accepted frames restarts the clock.
                if (mLastReadyVideoPTS != -1) {
                    long diffPTS = Math.abs(pts - mLastReadyVideoPTS);
                    long max_pts_gap = AV_MAX_PTSGAP * (long) mVideoTimeScale;
                    if (diffPTS > max_pts_gap) {
                        TPLog.i(TAG, "Reset av sync cause " + AV_MAX_PTSGAP + " second gap between two video frame "
                                + mLastReadyVideoPTS +  " : " + pts);
                        reset();
                    }
                }
                if (mStartPlaySystemTime == -1) {
                    mStartPlaySystemTime = System.currentTimeMillis();
                    mStartPlayPTS = pts;
                }
                long currentTime = System.currentTimeMillis();
                long playTime = currentTime - mStartPlaySystemTime;
                // Example: pts 9000 ticks past the anchor at 90000 ticks per second and scale 1.0
                // gives 100 ms; if 60 ms have elapsed, 40 is returned.
                long willPlayTime = (long) ((long) (pts - mStartPlayPTS) * 1000 / mVideoTimeScale / mPlayScale);
                if (playTime >= willPlayTime) {
                    videoReady(pts);
                    // With no frame-rate estimate, late frames are never dropped; otherwise the
                    // limit is two frame periods, as in the other modes.
                    if (mEvaluateFrameRate <= 0 || (playTime - willPlayTime) <= (2000 / mEvaluateFrameRate) ) {
                        delayTime = 0;
                    } else {
                        // the frame is too late, tell the caller to drop it
                        delayTime = -1;
                    }
                    // The break leaves the switch so the video-only case below is not entered.
                    break;
                } else {
                    return willPlayTime - playTime;
                }
            }
            case AVSYNC_MODE_VIDEO: {
                videoReady(pts);
                return 0;
            }
            case AVSYNC_MODE_UNSET:
            default: {
                break;
            }
        }
        return delayTime;
    }

    public long syncAudio(long pts) {
        long delayTime = -1;
        long playTime ;
        long willPlayTime;

        // The pending audio PTS matches anywhere in a one-second window (one timescale of ticks)
        // at or after the pending value.
        if (mAudioPendingPTS != -1 && pts >= mAudioPendingPTS
                && pts <= (mAudioPendingPTS + mAudioTimeScale)) {
            TPLog.i(TAG, "Reset avsync recv audio pending pts(cause singal from esbuffer) "
                    + mAudioPendingPTS + " playpts:" + pts);
            reset();
            mAudioPendingPTS = -1;
        }

        switch (mMode) {
            // In audio-master mode audio is never delayed.
            case AVSYNC_MODE_AUDIO: {
                delayTime = 0;
                break;
            }
            case AVSYNC_MODE_VIDEO_PLAYBACK:
            case AVSYNC_MODE_VIDEO: {
                // Until video has reported a position, audio plays without waiting.
                if (mVideoPlayPTS < 0) {
                    return 0;
                }

                // Video position is extrapolated by the wall time since updateVideoPTS last ran.
                playTime = TPBasicUtil.tpgettime()
                        - mVideoPlayUpdateTime; // time past since last update video time
                double videoPlayTime = ((double) mVideoPlayPTS / mVideoTimeScale) * 1000 + playTime + AV_MAX_PTSGAP_MS / 1000;
                // Example: video pts 90000 at 90000 is 1000 ms, plus 30 ms elapsed and 10 ms slack
                // makes 1040; audio pts 50400 at 48000 is 1050 ms, so audio waits 10 ms; a
                // negative result means audio is behind.
                willPlayTime = (int) (((double) pts / mAudioTimeScale) * 1000 - videoPlayTime);
                if (!mVideoRenderFinish) {
                    return willPlayTime;
                }
                return 0;
            }
            // Clock, external and unset modes give audio no timing and return -1.
            default: {
                return -1;
            }
        }

        return delayTime;
    }

    public void updateSyncMode(int mode) {
        mMode = mode;
        reset();
    }

    /**
     * Pending PTS values, stream-finish flags, the too-large flag and the frame-rate estimate
     * survive a reset.
     */
    public void reset() {
        mStartPlaySystemTime = -1;
        mStartPlayPTS = -1;
        mAudioPlayPTS = -1;
        mLastReadyAudioPTS = -1;
        mVideoPlayPTS = -1;
        mVideoPlayUpdateTime = -1;
        mLastReadyVideoPTS = -1;
        mAudioOverflow = false;
        mVideoOverflow = false;
        mVideoOverflowTime = -1;
        mFPSQueue.clear();
    }

    public void setResetPendingPTS(long pts, boolean isVideo) {
        if (isVideo) {
            mVideoPendingPTS = pts;
        } else {
            mAudioPendingPTS = pts;
        }
    }

    public void audioOverflow(boolean isOverflow) {
        // Only a change of overflow state resets sync; repeated calls with the same value do not.
        if (mAudioOverflow != isOverflow) {
            reset();
        }
        mAudioOverflow = isOverflow;
    }

    public void videoOverflow(boolean isOverflow) {
        if (mVideoOverflow != isOverflow) {
            reset();
        }
        mVideoOverflow = isOverflow;
        // The overflow timestamp refreshes on every call, which restarts the 500 ms window used in
        // syncVideo.
        mVideoOverflowTime = System.currentTimeMillis();
    }

    private void videoReady(long pts) {
        if (mEnablePlayStatistic) {
            mVideoPlayFrameCount++;
        }

        // Example: timestamps 3600 ticks apart at 90000 give 90000 / 3600 = 25 fps; results
        // outside 1..99, and the first frame after a reset (previous value -1), leave the estimate
        // unchanged.
        long diffPTS = pts - mLastReadyVideoPTS;
        if (diffPTS > 0) {
            long frames = mVideoTimeScale / diffPTS;
            if (frames < 100 && frames > 0) {
                mEvaluateFrameRate = (int) frames;
            }
        }
        mLastReadyVideoPTS = pts;
    }

    private boolean ifPlayAbnormal(int fpsSum, int duration) {
        // The rounded average rate is compared with the expected rate times play scale times the
        // rule's low-FPS percent; e.g. 25 fps at 80 % means an average below 20 is abnormal.
        if ((int) (((float) fpsSum / duration) + 0.5) < (mEvaluateFrameRate * mPlayScale * mStatisticRule.mLowFPSPercent / 100)) {
            TPLog.i(TAG, "Play status is abnormal: FPSSum " + fpsSum + ", Duration " + duration + ", mEvaluateFrameRate " + mEvaluateFrameRate);
            return true;
        }
        return false;
    }

    public void updatePlayStatistic() {
        if (!mEnablePlayStatistic) {
            return;
        }
        // Each call closes a period only once at least PLAY_STATISTIC_INTERVAL ms have passed
        // since the last period end, so frames counted across a longer gap are normalised.
        long now = System.currentTimeMillis();
        if (mStatisticStartTime == -1) {
            mStatisticStartTime = now;
        }

        if (mLastPeriodEndTime == -1) {
            mLastPeriodEndTime = now;
        }

        if (now - mLastPeriodEndTime >= PLAY_STATISTIC_INTERVAL) {
            // Example: 24 frames over 1200 ms gives 24 * 1000 / 1200 = 20 per second, rounded to
            // the nearest integer.
            mVideoPlayRate = (int) (((float) mVideoPlayFrameCount * PLAY_STATISTIC_INTERVAL / (now - mLastPeriodEndTime)) + 0.5);
            if (mVideoPlayRate < (mEvaluateFrameRate * mPlayScale * mStatisticRule.mLowFPSPercent / 100)) {
                // Time spent below the low-FPS threshold is accumulated for reportLowFPS.
                mLowFPSTime += now - mLastPeriodEndTime;
            }

            // Zero rates are not queued until a non-zero rate has arrived, so a window never
            // starts with idle periods before playback.
            if (mVideoPlayRate != 0 || !mFPSQueue.isEmpty()) {
                if (mFPSQueue.size() == STATUS_MONITOR_DURATION_THRESHOLD) {
                    mFPSQueue.poll();
                }
                mFPSQueue.offer(mVideoPlayRate);
            }

            if (mFPSQueue.size() >= STUCK_REPORT_DURATION_THRESHOLD) {
                int i = 0, j = 0;
                int FPSSum = 0;
                // The descending walk starts at the newest entry: FPSSum ends up as the sum of the
                // newest eight rates, while j ends as the sum of the whole queue.
                Iterator<Integer> iterator = mFPSQueue.descendingIterator();
                while (iterator.hasNext()) {
                    j += iterator.next();
                    if (++i == STUCK_REPORT_DURATION_THRESHOLD) {
                        FPSSum = j;
                    }
                }

                if (ifPlayAbnormal(FPSSum, STUCK_REPORT_DURATION_THRESHOLD)) {
                    reportPlayStuck();
                }

                if (mFPSQueue.size() == STATUS_MONITOR_DURATION_THRESHOLD) { // 从队列达到最大值开始看累加结果是否需要上报
                    if (ifPlayAbnormal(j, STATUS_MONITOR_DURATION_THRESHOLD)) {
                        reportAbnormalFPS();
                    }
                }
            }
            mVideoPlayFrameCount = 0;
            mLastPeriodEndTime = now;
        }

        if (mLastSendTime == -1) {
            mLastSendTime = now;
        }

        boolean isOverPlayTime = false;
        // Elapsed whole seconds since statistics started, checked against the rule's start and end
        // bounds; a bound of -1 disables that side.
        long passTime = (now - mStatisticStartTime) / 1000;

        if (mStatisticRule.mReportStartTime != -1 && passTime < mStatisticRule.mReportStartTime) {
            isOverPlayTime = true;
        }

        if (mStatisticRule.mReportEndTime != -1 && passTime > mStatisticRule.mReportEndTime) {
            isOverPlayTime = true;
        }

        if (isOverPlayTime) {
            return;
        }

        // The current per-second rate is sent at most once per mReportInterval milliseconds, and
        // only inside the report window.
        if (now - mLastSendTime >= mStatisticRule.mReportInterval) {
            mLastSendTime = now;
            if (mStatisticCallback != null) {
                mStatisticCallback.reportPlayRate(mHandle,mVideoPlayRate);
            }
        }
    }

    public long getAverageVideoFrameTime() {
        // Falls back to 40 ms while no frame rate has been estimated.
        return mEvaluateFrameRate > 0 ? 1000 / mEvaluateFrameRate : 40;
    }

    public float getAudioPlaySpeed(long timeClockDiff, long pcmTimeGap,
                                   float playScale) {
        if (playScale <= 0) {
            return 1.0f;
        }

        float speed = 1.0f;
        // The clock difference is converted to media time by dividing by the play scale, and a
        // positive PCM gap is subtracted from it.
        long timeDiff = (long) (timeClockDiff / playScale);
        if (pcmTimeGap > 0) {
            timeDiff -= pcmTimeGap;
        }
        if (Math.abs(timeDiff) >= AV_MAX_PTSGAP_MS) {
            return speed;
        }

        // timeDiff / 200 is long division, so speed moves in 0.2 steps: 450 ms gives 1 - 2 * 0.2 =
        // 0.6, -700 ms gives 1.6, clamped to 1.5, and anything within ±199 ms stays at 1.0.
        speed = 1.0f - ((timeDiff / AUDIO_SPEED_CHANGE_THRESHOLD_TIME) * AUDIO_SPEED_STEP);
        if (speed > AUDIO_SYNC_MAX_SPEED) {
            speed = AUDIO_SYNC_MAX_SPEED;
        } else if (speed < AUDIO_SYNC_MIN_SPEED) {
            speed = AUDIO_SYNC_MIN_SPEED;
        }
        return speed;
    }

    public long getPeriodWaitTime() {
        if (!mEnablePlayStatistic || mStatisticRule == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        // Before the first period has started, the subtraction goes negative and a full interval
        // is returned.
        long waitTime = PLAY_STATISTIC_INTERVAL - (now - mLastPeriodEndTime);

        if (waitTime <= 0) {
            waitTime = PLAY_STATISTIC_INTERVAL;
        }

        return waitTime;
    }

    public void resetRateStatistic() {
        // reset play rate data
        mEvaluateFrameRate = 0;
        mVideoPlayFrameCount = 0;
        mVideoPlayRate = 0;
        mStatisticStartTime = -1;
        mLastPeriodEndTime = -1;
        mLastSendTime = -1;
        mLowFPSTime = 0;
    }

    public void reportLowFPS() {
        if(mStatisticStartTime == -1) {
            return;
        }

        long now = System.currentTimeMillis();
        if (mStatisticCallback != null) {
            // Reports the fraction of total statistics time spent below the low-FPS threshold,
            // e.g. 3000 ms low over 60000 ms gives 0.05.
            mStatisticCallback.reportLowFPS(mHandle,(double) mLowFPSTime / (now - mStatisticStartTime));
        }
    }

    private void reportPlayStuck() {
        if (mStatisticCallback != null) {
            mStatisticCallback.reportPlayStuck(mHandle);
        }
    }

    private void reportAbnormalFPS() {
        if (mStatisticCallback != null) {
            mStatisticCallback.reportAbnormalFPS(mHandle);
        }
    }

    public interface PlayStatisticCallback {
        void reportPlayRate(long handle, int rate);
        void reportLowFPS(long handle,double rate);
        void reportPlayStuck(long handle);
        void reportAbnormalFPS(long handle);
    }
}
