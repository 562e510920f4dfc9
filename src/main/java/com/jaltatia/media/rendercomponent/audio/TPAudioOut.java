/*
 * Plays decoded PCM frames from a native frame queue through an Android AudioTrack in streaming
 * mode, and reports the position of audible audio to an AVSyncContext. When speed is not 1.0, the
 * audio is time-stretched by Sonic first. Callers only post requests (render mode, volume, speed,
 * flush, frame queue) and signal the shared condition mutex. execute then applies those requests
 * and writes at most one queued frame per call, either on the internal thread or on whatever
 * thread calls it. Each chunk written is recorded as an AudioStreamBean, and
 * onPeriodicNotification, on the main looper, retires beans as samples play to derive the current
 * PTS.
 */
package com.jaltatia.media.rendercomponent.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.AudioFrameInfo;
import com.jaltatia.media.common.Sonic;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.AVSyncContext;
import com.jaltatia.media.rendercomponent.RenderComponent;
import com.jaltatia.util.TPTransformUtils;

import java.nio.Buffer;
import java.util.LinkedList;
import java.util.Queue;

public class TPAudioOut implements AudioTrack.OnPlaybackPositionUpdateListener {
    private final static String TAG = "TPAudioOut";
    /**
     * Capacity in bytes of each frame in the two-slot queue that carries audio drained from Sonic
     * when speed returns to 1.0.
     */
    private final static int SONIC_REMAIN_MAX_DATA_SIZE = 20 * 1024;
    /**
     * Multiplier on AudioTrack.getMinBufferSize for the track buffer; a 3840-byte minimum gives
     * the track 15360 bytes.
     */
    private final static int BUFFER_TIMES                   = 4;
    private final static int BIT_NUMBER_PER_BYTE            = 8;
    private final static int MIN_OUTBUFFER_DURATION = 30;//ms

    private AudioTrack mAudioTrack;
    /**
     * Track buffer size in bytes, from frames times channels times bytes per sample: 4096 frames
     * of 16-bit stereo is 16384.
     */
    private int mAudioTrackBufferSize;
    private volatile int mBufferedSizeInBytes;
    /**
     * Pending flush request, set by flush and cleared by execute once the queue, the track and the
     * PTS records are emptied.
     */
    private boolean mFlushing;
    //for Sync
    private long mAudioSendStartTime = -1;

    /**
     * Set from outside; while true and the queue is empty, execute writes silence whenever less
     * than MIN_OUTBUFFER_DURATION ms is buffered.
     */
    private boolean mDataShortage = false;
    /**
     * Shape and PTS of the last audio written, reused as the template for inserted silence and for
     * the frame built from Sonic's leftover output.
     */
    private final AudioFrameInfo lastFrameInfo = new AudioFrameInfo();

    /**
     * playNotify reports a frame after its audio is written and recorded, playSilenceNotify comes
     * just before each silence write, flushed follows a flush, and renderFinished is sent only by
     * the internal thread once mode 4 is reached.
     */
    public interface TPAudioOutCallback {
        void playNotify(long handle, TPAVFrame frame);
        void playSilenceNotify(long handle, AudioFrameInfo frameInfo);
        void flushed(long handle);
        void renderFinished(long handle);
    }

    /**
     * One chunk written to the track: its PTS in the stream timescale, its sample count and its
     * byte size; it waits in mPTSQueue until periodic notifications show all its samples played.
     */
    public static class AudioStreamBean {
        public long pts;
        public long numberSamples;
        public int sizeInBytes;

        private AudioStreamBean() {
        }
    }

    private final long mHandle;
    private TPAudioOutCallback mCallback;
    /**
     * Requested render mode, copied into mCurRenderMode by execute after the transition. Modes 1,
     * 3 and 5 keep writing (3 muted), 2 pauses, 4 stops at once and 5 stops after the queue
     * drains.
     */
    private int mNewRenderMode;
    private int mCurRenderMode;
    private TPAVFrameQueue mAudioFrameQueue;
    private final AVSyncContext mSyncContext;
    private int mCurSampleRate;        //hz
    private int mCurNumberOfBits; //bits per sample
    private int mCurChannelCount;        //1:mono;2:stereo

    private boolean mIsSilent = false;
    private int mSamplesPerNotificationPeriod;

    /**
     * Volume and coefficient come in pending and current pairs; execute moves pending into
     * current, and the track receives volume times coefficient.
     */
    private float mNewVolumeCoefficient; //volume coefficient
    private float mCurVolumeCoefficient;

    private float mNewVolume;
    private float mCurVolume;
    /**
     * Timescale of all PTS values, 90000 until a frame brings its own ptsTimeScale.
     */
    private long mCurTimeScale;

    /**
     * Reused buffer for bytes read from Sonic; it grows when a larger read is needed and is never
     * shrunk.
     */
    private byte[] streamBytesToWrite = null;
    /**
     * Chunks written but not yet fully played, in write order; guarded by mBufferdSamplesLock
     * because the main looper pops from it.
     */
    private final Queue<AudioStreamBean> mPTSQueue;
    /**
     * PTS of the sample now playing, -1 after a clear until the next periodic notification.
     */
    private long mCurrentPTS = -1;

    // samples played by the track beyond the head of mPTSQueue
    private long mSamplesConsumed = 0;

    private long mAudioPlayStartTime = 0;//wall clock time (us) when playback started
    /**
     * Microseconds of audio written so far, summed from sample counts: 1024 samples at 48000 Hz
     * add 21333.
     */
    private long mAudioPlayedDuration = 0;

    /**
     * Samples written and not yet retired from mPTSQueue; minus mSamplesConsumed it gives the
     * buffered amount used by getSyncInfo.
     */
    private long mBufferdSamples = 0;
    private final Object mBufferdSamplesLock = new Object();

    private Sonic mSonic;
    /**
     * Pending speed, where 0.0 means no request; this is why execute stores 0.0 after applying it
     * and needUpdateState ignores 0.0.
     */
    private float mNewSpeed;
    /**
     * Speed in effect; volatile because onPeriodicNotification reads it on the main looper.
     */
    private volatile float mSpeed;

    private final SyncInfo mSyncInfo;
    /**
     * Created on first use in setSpeedInner to hold the frame built from Sonic's leftover output.
     */
    private JNITPAVFrameQueue mFrameQueueForSonicRemain = null;

    /**
     * Condition mutex the render loop waits on and every request signals; the frame queue is
     * handed its native pointer as well.
     */
    private final TPCondMutexJNI mCondMutex4Data;

    private int mProgramId;
    private int mSeqNumOfRC;

    /**
     * Set while the internal thread runs and cleared by that thread as it exits.
     */
    private volatile AudioOutInternalThread mInternalThread;
    private final Handler mHandler;

    /**
     * Milliseconds for the next timed wait; -1, set whenever a frame is written, means wait until
     * signalled.
     */
    private long mWaitTime = -1;

    /**
     * True when this object runs its own render thread and mutex; otherwise execute runs only when
     * some caller invokes it.
     */
    private final boolean mRunInternal;

    /**
     * A difference in rate, bit depth or channel count forces execute to rebuild the track.
     */
    private boolean bChangedAudioFormat(int sampleRate, int numberOfBits, int channelCount) {
        return sampleRate != mCurSampleRate
            || channelCount != mCurChannelCount
            || numberOfBits != mCurNumberOfBits;
    }

    private int getCurrentSampleRate() {
        return mCurSampleRate;
    }

    /**
     * Construction and thread start are split so the internal thread starts only after every final
     * field is set; with runInternal false no thread is started.
     */
    public static TPAudioOut buildInstance(long handle, TPAVFrameQueue audioFrameQueue, boolean runInternal,
        AVSyncContext syncContext, TPCondMutexJNI condMutex4Data, TPAudioOutCallback callback) {
        TPAudioOut tpAudioOut = new TPAudioOut(handle, audioFrameQueue, runInternal, syncContext, condMutex4Data, callback);
        tpAudioOut.startAudioOutInternalThread();

        return tpAudioOut;
    }

    /**
     * With runInternal true the passed condMutex4Data is ignored and a private mutex is made; a
     * present mutex is shared with the frame queue by native pointer. Volume starts at the
     * AudioTrack maximum and speed at 1.0.
     */
    private TPAudioOut(long handle, TPAVFrameQueue audioFrameQueue, boolean runInternal,
        AVSyncContext syncContext, TPCondMutexJNI condMutex4Data, TPAudioOutCallback callback) {
        mHandle = handle;
        mAudioFrameQueue = audioFrameQueue;
        mNewVolumeCoefficient = 1.0f;
        mCurVolumeCoefficient = 1.0f;
        mNewVolume = AudioTrack.getMaxVolume();
        mCurVolume = AudioTrack.getMaxVolume();
        mCurRenderMode = 0;
        mPTSQueue = new LinkedList<>();
        mCurrentPTS = -1;
        mSamplesConsumed = 0;
        mAudioPlayStartTime = 0;
        mAudioPlayedDuration = 0;
        mBufferdSamples = 0;
        mCurTimeScale = 90000;
        mNewSpeed = 1.0f;
        mSpeed = 1.0f;

        mSyncInfo = new SyncInfo(-1, -1, -1, -1);
        mHandler = new Handler(Looper.getMainLooper());

        mRunInternal = runInternal;
        mSyncContext = syncContext;
        if (mRunInternal) {
            mCondMutex4Data = new TPCondMutexJNI();
        } else {
            mCondMutex4Data = condMutex4Data;
        }
        if (null != mCondMutex4Data) {
            audioFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
        }
        mCallback = callback;
    }

    private void startAudioOutInternalThread() {
        if (mRunInternal) {
            mInternalThread = new AudioOutInternalThread();
            if (mInternalThread != null) {
                mInternalThread.start();
            }
        }
    }

    /**
     * Render loop: calls execute, leaves after sending renderFinished once mode 4 is reached, and
     * otherwise sleeps on the condition mutex while isIdle holds.
     */
    public class AudioOutInternalThread extends Thread {
        public AudioOutInternalThread() {
            super("AudioOutInternalThread");
        }

        @Override
        public void run() {
            // An interrupt from release ends the loop, after which the track is stopped and
            // released on this thread.
            while(!Thread.currentThread().isInterrupted()) {
                execute();
                if (mCurRenderMode == 4) {
                    if (mCallback != null) {
                        mCallback.renderFinished(mHandle);
                    }
                    break;
                }

                mCondMutex4Data.condLock();
                // Idle is tested while holding the lock; the thread then waits mWaitTime ms when a
                // frame duration is known, and otherwise waits until signalled.
                if (isIdle() && !Thread.currentThread().isInterrupted()) {
                    if (mWaitTime > 0) {
                        mCondMutex4Data.condVarTimedWait(mWaitTime);
                    } else {
                        mCondMutex4Data.condVarWait();
                    }
                }
                mCondMutex4Data.condUnlock();

                try {
                    // The 1 ms sleep is also an interruption point; catching the exception
                    // restores the flag so the loop condition sees it.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            stopImmediately();
            mInternalThread = null;
        }
    }

    /**
     * Builds and starts a new streaming track. It reads mCurSampleRate for the buffer size and
     * format, so the new rate must already be stored there, as execute does. Channel counts other
     * than 1 and 2 use CHANNEL_OUT_DEFAULT, and bit depths other than 8 and 16 are played and
     * recorded as 16. On a build or start failure it returns false with mAudioTrack null.
     */
    private boolean configure(int sampleRate, int numberOfBits, int channelCount) {
        int channelMask;
        int encoding;

        switch (channelCount) {
            case 1:
                channelMask = AudioFormat.CHANNEL_OUT_MONO;
                break;

            case 2:
                channelMask = AudioFormat.CHANNEL_OUT_STEREO;
                break;

            default:
                channelMask = AudioFormat.CHANNEL_OUT_DEFAULT;
                break;
        }

        switch (numberOfBits) {
            case 8:
                encoding = AudioFormat.ENCODING_PCM_8BIT;
                break;

            case 16:
                encoding = AudioFormat.ENCODING_PCM_16BIT;
                break;

            default:
                // unsupported sample sizes are played as 16 bit
                encoding = AudioFormat.ENCODING_PCM_16BIT;
                numberOfBits = 16;
                break;
        }

        int minBufferSize = AudioTrack.getMinBufferSize(mCurSampleRate, channelMask, encoding);
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();

            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setSampleRate(mCurSampleRate)
                    .setChannelMask(channelMask)
                    .setEncoding(encoding)
                    .build();

            mAudioTrack =
                new AudioTrack.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(minBufferSize * BUFFER_TIMES)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
        } catch (IllegalArgumentException | UnsupportedOperationException iae) {
            TPLog.e(TAG, iae.toString());
            mAudioTrack = null;
            return false;
        }

        // The format fields are committed only after the track has been built.
        mCurSampleRate = sampleRate;
        mCurNumberOfBits = numberOfBits;
        mCurChannelCount = channelCount;

        RenderComponent.LogD(mSeqNumOfRC, -1, "CurSampleRate = " + mCurSampleRate
                + ", CurNumberOfBits = " + mCurNumberOfBits
                + ", CurChannelCount = " + mCurChannelCount);

        // Notifications arrive on the main looper every hundredth of a second of samples, for
        // example 480 samples at 48000 Hz.
        mAudioTrack.setPlaybackPositionUpdateListener(this, mHandler);
        mSamplesPerNotificationPeriod = mCurSampleRate / 100;
        mAudioTrack.setPositionNotificationPeriod(mSamplesPerNotificationPeriod);
        // A fresh track counts its position from zero, so beans left from the old track would
        // misplace the PTS.
        clearPTSQueue();

        try {
            mAudioTrack.play();
        } catch (IllegalStateException ise) {
            mAudioTrack = null;
            System.runFinalization();
            System.gc();
            return false;
        }

        // The new track starts at its default volume, so the silent state or the current volume is
        // applied again.
        if (mIsSilent) {
            setVolume(AudioTrack.getMinVolume());
        } else {
            setVolume(mCurVolume);
        }

        // Forcing rebuilds Sonic with the new rate and channel count while keeping the current
        // speed.
        if (!TPTransformUtils.equalsFloat(mSpeed, 1.0f)) {
            setSpeedInner(mSpeed, true);
        }

        mAudioTrackBufferSize = mAudioTrack.getBufferSizeInFrames() * mCurChannelCount * mCurNumberOfBits / BIT_NUMBER_PER_BYTE;
        return true;
    }

    public void setDataShortage(boolean dataShortage) {
        mDataShortage = dataShortage;
    }

    public void setProgramId(int pid) {
        mProgramId = pid;
    }

    public void setSeqNumOfRC(int seqNum) {
        mSeqNumOfRC = seqNum;
    }

    /**
     * Ignores a zero handle or the queue already in use. In modes 1 and 3 the track is paused
     * across the swap; the new queue is then attached to the mutex, and the loop is woken to read
     * it.
     */
    public void setFrameQueue(long frameQueueHandle) {
        if (frameQueueHandle == 0 || frameQueueHandle == mAudioFrameQueue.getNativePointer()) {
            return;
        }
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "change audioFrameQueue");
        if (mCurRenderMode == 1 || mCurRenderMode == 3) {
            if (mAudioTrack != null) {
                mAudioTrack.pause();
                mAudioFrameQueue = new JNITPAVFrameQueue(frameQueueHandle);
                mAudioTrack.play();
            } else {
                mAudioFrameQueue = new JNITPAVFrameQueue(frameQueueHandle);
            }
        } else {
            mAudioFrameQueue = new JNITPAVFrameQueue(frameQueueHandle);
        }
        if (null != mCondMutex4Data) {
            mAudioFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
            mCondMutex4Data.condVarSafeSignal();
        }
    }

    /**
     * In mode 4 the flushed callback fires at once on the calling thread; otherwise only the flag
     * is set, and execute performs and reports the flush.
     */
    public void flush() {
        if (isStopped()) {
            if (mCallback != null) {
                mCallback.flushed(mHandle);
            }
            mFlushing = false;
            return;
        }
        if (!mFlushing) {
            mFlushing = true;
        }
        if (mCondMutex4Data != null) {
            mCondMutex4Data.condVarSafeSignal();
        }
    }

    public boolean isFlushing() {
        return mFlushing;
    }

    /**
     * Any pending change keeps the loop from going idle; a pending speed of 0.0 counts as no
     * change.
     */
    private boolean needUpdateState() {
        return mNewRenderMode != mCurRenderMode
            || !TPTransformUtils.equalsFloat(mNewVolume, mCurVolume)
            || !TPTransformUtils.equalsFloat(mNewVolumeCoefficient, mCurVolumeCoefficient)
            || (!TPTransformUtils.equalsFloat(mNewSpeed, 0.0f)
                    && !TPTransformUtils.equalsFloat(mNewSpeed, mSpeed))
            || mFlushing;
    }

    public void setAudioOutCallback(TPAudioOutCallback callback) {
        mCallback = callback;
    }

    /**
     * Locked because onPeriodicNotification reads and pops the same queue and counters on the main
     * looper.
     */
    private void clearPTSQueue() {
        synchronized (mBufferdSamplesLock) {
            mPTSQueue.clear();
            mBufferdSamples = 0;
            mCurrentPTS = -1;
            mSamplesConsumed = 0;
        }
        mBufferedSizeInBytes = 0;
    }

    /**
     * Stores the speed for execute to apply; 3/2 gives 1.5. Speeds above 4.0 are refused with
     * -600805 and leave the pending speed unchanged. A zero numerator stores 0.0, which execute
     * treats as no request.
     */
    public int setSpeed(int speedFactorNumerator, int speedFactorDenominator) {
        final float speed = (float)speedFactorNumerator / speedFactorDenominator;
        if (speed > 4.0f) {
            return -600805;
        }
        mNewSpeed = speed;
        return 0;
    }

    private void setSpeedInner(float speed) {
        setSpeedInner(speed, false);
    }

    /**
     * Buffered milliseconds are samples written minus samples played, over the rate: 4800 written
     * and 480 played at 48000 Hz give 90. While the rate is still 0, only the start time is
     * updated.
     */
    public SyncInfo getSyncInfo() {
        mSyncInfo.setAVStartTime(mAudioPlayStartTime, 1);
        if(mCurSampleRate != 0) {
            mSyncInfo.updateAudioInfo(mCurrentPTS, (int)(mBufferdSamples-mSamplesConsumed)*1000/(getCurrentSampleRate()));
        }
        return mSyncInfo;
    }

    /**
     * Idle means no pending change and either a mode that writes nothing, or mode 1 or 3 with an
     * empty queue. Mode 5 is never idle, so its drain check keeps running.
     */
    public boolean isIdle() {
        if (needUpdateState()) {
            return false;
        }

        if (mCurRenderMode != 1
            && mCurRenderMode != 3
            && mCurRenderMode != 5) {
            return true;
        }

        if ((mAudioFrameQueue != null && mAudioFrameQueue.numberFrames() > 0)
            || mCurRenderMode == 5)
        {
            return false;
        }

        return true;
    }

    /**
     * Pausing and flushing discard data still in the track before release, unlike stopUntilFinish.
     */
    private void stopImmediately() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.release();
            mAudioTrack.setPlaybackPositionUpdateListener(null);
            mAudioTrack = null;
        }
    }

    /**
     * Duration is kept in whole milliseconds: 1024 samples at 48000 Hz give 21.
     */
    private void updateLastFrameInfo(TPAVFrame frame) {
        lastFrameInfo.mLineSize = frame.linesize;
        lastFrameInfo.mNumberOfBits = frame.numberOfBits;
        lastFrameInfo.mNumberOfChannels = frame.numberOfChannels;
        lastFrameInfo.mNumberOfSamples = frame.numberSamples;
        lastFrameInfo.mSamplingFrequency = frame.samplingFrequency;
        lastFrameInfo.mPTS = frame.pts;
        lastFrameInfo.mPTSTimescale = frame.ptsTimeScale;
        lastFrameInfo.mStartTime = frame.time;
        lastFrameInfo.mStartTimescale = frame.timeScale;
        if (lastFrameInfo.mSamplingFrequency > 0) {
            lastFrameInfo.mDuration = lastFrameInfo.mNumberOfSamples * 1000/lastFrameInfo.mSamplingFrequency;
        }
        lastFrameInfo.bSilence = false;
    }

    /**
     * One render step. It applies a pending mode change, volume and coefficient, then a pending
     * flush. In modes 1, 3 and 5 it also applies a pending speed and writes the head frame, or
     * silence when data is short. Last it sets the wait time and completes a drained mode-5 stop.
     * Returns the current render mode.
     */
    public int execute() {
        int curRenderMode = mCurRenderMode;
        if (curRenderMode != mNewRenderMode) {
            switch (mNewRenderMode) {
                // 5: stop once the queue is drained, 4: stop now
                case 4:
                case 5: {
                    if (mAudioTrack != null) {
                        if (mNewRenderMode == 5) {
                            // In mode 5 the track is stopped only once the queue is empty; until
                            // then mCurRenderMode becomes 5 and the check near the end of this
                            // method retries on later calls.
                            if (mAudioFrameQueue.numberFrames() == 0) {
                                stopUntilFinish();
                                mSyncContext.updateAudioPTS(mCurrentPTS, 0);
                                // Changing the pending mode to 4 makes the assignment below move
                                // straight to 4.
                                mNewRenderMode = 4;
                            }
                        } else {
                            // Mode 4 drops buffered audio at once and resets the sync context.
                            mAudioTrack.pause();
                            mAudioTrack.flush();
                            mAudioTrack.release();
                            mSyncContext.reset();
                            mAudioTrack = null;
                        }
                    } else {
                        if (mNewRenderMode == 5
                            && mAudioFrameQueue.numberFrames() == 0) {
                            mNewRenderMode = 4;
                        }
                    }
                    break;
                }
                case 2: {
                    if (mAudioTrack != null) {
                        mAudioTrack.pause();
                    }
                    break;
                }
                case 1: {
                    if (mAudioTrack != null) {
                        mAudioTrack.play();
                        // setVolume also clears the silent flag left by mode 3.
                        setVolume(mCurVolume);
                    }
                    break;
                }
                case 3: {
                    if (mAudioTrack != null) {
                        setSilent();
                    }
                    break;
                }
                default:
                    break;
            }
            mCurRenderMode = mNewRenderMode;
        }

        // While in mode 3, volume requests stay pending so the track stays muted; they take effect
        // on the first call after leaving mode 3.
        if (!TPTransformUtils.equalsFloat(mCurVolume, mNewVolume) && mCurRenderMode != 3) {
            setVolume(mNewVolume);
            mCurVolume = mNewVolume;
        }

        if (!TPTransformUtils.equalsFloat(mCurVolumeCoefficient, mNewVolumeCoefficient) && mCurRenderMode != 3) {
            mCurVolumeCoefficient = mNewVolumeCoefficient;
            setVolume(mCurVolume);
        }

        // Queued frames, track data and PTS beans are all dropped before flushed is reported. A
        // sampling frequency of -1 blocks silence insertion until a real frame refreshes
        // lastFrameInfo.
        if (mFlushing) {
            mAudioFrameQueue.reset();
            TPLog.d("audio out", "flush audio track");
            if (mAudioTrack != null) {
                mAudioTrack.flush();
                mAudioTrack.setPositionNotificationPeriod(mSamplesPerNotificationPeriod);
            }

            clearPTSQueue();
            lastFrameInfo.bSilence = false;
            lastFrameInfo.mSamplingFrequency = -1;
            mFlushing = false;

            if (mCallback != null) {
                mCallback.flushed(mHandle);
            }
        }

        // Modes other than 1, 3 and 5 write nothing.
        if (mCurRenderMode != 1
            && mCurRenderMode != 3
            && mCurRenderMode != 5) {
            return mCurRenderMode;
        }

        // Speed is applied only with a track, because Sonic is built from the track's rate and
        // channel count.
        if (mAudioTrack != null && !TPTransformUtils.equalsFloat(mNewSpeed, 0.0f)) {
            setSpeedInner(mNewSpeed);
            mNewSpeed = 0.0f;
        }

        TPAVFrame frame = mAudioFrameQueue.firstFrame();
        if (frame != null) {
            long syncResult = mSyncContext.syncAudio(frame.pts);
            if (mSyncContext.checkAudioReset()) {
                resetFrameInfo();
            }

            // A nonzero sync result asks the sync context for a corrective speed based on the
            // buffered duration from the last getSyncInfo; setSpeedInner skips it when it equals
            // the current speed.
            if (syncResult != 0) {
                float newSpeed = mSyncContext.getAudioPlaySpeed(
                        syncResult, mSyncInfo.getAudioBufferedDuration(), mSpeed);
                setSpeedInner(newSpeed);
            }

            if (mCurTimeScale != frame.ptsTimeScale) {
                mCurTimeScale = frame.ptsTimeScale;
            }
            mSyncContext.setAudioTimeScale((int) mCurTimeScale);

            // A format change releases the track without draining, and the block below builds a
            // new one for this frame. If configure fails, the frame is still advanced past without
            // being written.
            if (bChangedAudioFormat(frame.samplingFrequency, frame.numberOfBits, frame.numberOfChannels) && mAudioTrack != null) {
                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "need change audio track");
                mAudioTrack.release();
                mAudioTrack = null;
            }

            if (mAudioTrack == null) {
                mCurSampleRate = frame.samplingFrequency;
                mCurNumberOfBits = frame.numberOfBits;
                mCurChannelCount = frame.numberOfChannels;

                if (!configure(mCurSampleRate, mCurNumberOfBits, mCurChannelCount)) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "configure audio track failed, width = "
                        + mCurSampleRate + ", ChannelCount = " + mCurChannelCount + ", BitRate = " + mCurNumberOfBits);
                } else {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "configure audio track successfully, width = "
                            + mCurSampleRate + ", ChannelCount = " + mCurChannelCount + ", BitRate = " + mCurNumberOfBits);
                }
            }

            if (mAudioTrack != null && frame.audioStream != null) {
                mWaitTime = -1;
                int writeBytes = frame.audioStream.remaining();
                // Time-stretch path: the frame's bytes go into Sonic and come back in chunks. Each
                // chunk is written, queued as a bean and reported through the same frame object.
                if (!TPTransformUtils.equalsFloat(mSpeed, 1.0f)) {
                    byte[] tmp = new byte[writeBytes];
                    frame.audioStream.get(tmp);
                    mSonic.writeBytesToStream(tmp, writeBytes);

                    int availBytesInSonic = mSonic.samplesAvailable() * mCurNumberOfBits / BIT_NUMBER_PER_BYTE;
                    // Capped at the frame buffer's capacity because each chunk is copied back into
                    // frame.audioStream.
                    int maxBytesToReadFromSonic = Math.min(availBytesInSonic, frame.audioStream.capacity());
                    if (streamBytesToWrite == null || streamBytesToWrite.length < maxBytesToReadFromSonic) {
                        streamBytesToWrite = new byte[maxBytesToReadFromSonic];
                    }

                    int bytesReadFromSonic;
                    long basePts = frame.pts;
                    long lastPts = 0;
                    do {
                        bytesReadFromSonic = mSonic.readBytesFromStream(streamBytesToWrite, maxBytesToReadFromSonic);
                        if (bytesReadFromSonic > 0) {
                            frame.time = TPBasicUtil.tpgetmicrosecond() + mAudioPlayStartTime - mAudioSendStartTime;
                            frame.timeScale = 1000000;

                            long bytesPerSample = (long) mCurChannelCount * mCurNumberOfBits / BIT_NUMBER_PER_BYTE;
                            long numberOfSamples = bytesReadFromSonic / bytesPerSample;
                            if (frame.samplingFrequency > 0) {
                                mAudioPlayedDuration += numberOfSamples * 1000000L / frame.samplingFrequency;
                            }

                            mAudioTrack.write(streamBytesToWrite, 0, bytesReadFromSonic);

                            AudioStreamBean audioStreamBean = new AudioStreamBean();
                            // Chunk PTS advances in source time: output samples times timescale
                            // times speed, over the rate. At speed 2, 1024 samples at 48000 Hz in
                            // a 90000 timescale add 3840.
                            audioStreamBean.pts = frame.pts = basePts + lastPts;
                            audioStreamBean.numberSamples = numberOfSamples;
                            lastPts += (long) (audioStreamBean.numberSamples * frame.ptsTimeScale * (double) mSpeed / frame.samplingFrequency);
                            audioStreamBean.sizeInBytes = bytesReadFromSonic;

                            mSyncContext.updateLastAudioPTS(audioStreamBean.pts);
                            frame.numberSamples = (int)numberOfSamples;
                            // The frame now holds the stretched chunk, so the callback sees the
                            // bytes actually sent to the track.
                            frame.audioStream.clear();
                            frame.audioStream.put(streamBytesToWrite, 0, bytesReadFromSonic);
                            frame.linesize = bytesReadFromSonic;

                            synchronized (mBufferdSamplesLock) {
                                mPTSQueue.offer(audioStreamBean);
                                mBufferdSamples += audioStreamBean.numberSamples;
                            }

                            frame.syncToNative();
                            updateLastFrameInfo(frame);
                            if (mCallback != null) {
                                mCallback.playNotify(mHandle, frame);
                            }

                        }
                    } while (bytesReadFromSonic > 0);
                }
                else {
                    // Normal-speed path: the whole buffer goes out in one blocking write and is
                    // recorded as one bean with the frame's own PTS and sample count.
                    long preTime = TPBasicUtil.tpgetmicrosecond();
                    frame.time = preTime + mAudioPlayStartTime - mAudioSendStartTime;
                    frame.timeScale = 1000000;

                    if (frame.samplingFrequency > 0) {
                        mAudioPlayedDuration += frame.numberSamples * 1000000L / frame.samplingFrequency;
                    }

                    mAudioTrack.write(frame.audioStream, writeBytes, AudioTrack.WRITE_BLOCKING);

                    mSyncContext.updateLastAudioPTS(frame.pts);
                    AudioStreamBean audioStreamBean = new AudioStreamBean();
                    audioStreamBean.pts = frame.pts;
                    audioStreamBean.numberSamples = frame.numberSamples;
                    audioStreamBean.sizeInBytes = writeBytes;
                    synchronized (mBufferdSamplesLock) {
                        mPTSQueue.offer(audioStreamBean);
                        mBufferdSamples += audioStreamBean.numberSamples;
                    }

                    frame.syncToNative();
                    updateLastFrameInfo(frame);
                    if (mCallback != null) {
                        mCallback.playNotify(mHandle, frame);
                    }
                }
            }

            // Taken once, after the first frame has been handled, as the origin subtracted from
            // later frame times.
            if (mAudioSendStartTime < 0) {
                mAudioSendStartTime = TPBasicUtil.tpgetmicrosecond();
            }

            // The frame is consumed even when no track was available to write it.
            mAudioFrameQueue.advance();
        }
        else if (mDataShortage && mSyncInfo.getAudioBufferedDuration() < MIN_OUTBUFFER_DURATION
            && lastFrameInfo.mSamplingFrequency > 0 && mAudioTrack != null) {
            // silence lasts at least twice the min output buffer duration
            TPLog.d("AudioOut", "audio data shortage insert silence audio");
            // At 48000 Hz 16-bit stereo, the 60 ms floor gives 2880 samples and 11520 bytes; a
            // last frame of 60 ms or more keeps its own size.
            if (lastFrameInfo.mDuration < MIN_OUTBUFFER_DURATION * 2) {
                lastFrameInfo.mDuration = MIN_OUTBUFFER_DURATION * 2;
                int numberOfSamples = lastFrameInfo.mDuration * lastFrameInfo.mSamplingFrequency/1000;
                lastFrameInfo.mNumberOfSamples = numberOfSamples;
                lastFrameInfo.mLineSize = numberOfSamples * lastFrameInfo.mNumberOfBits * lastFrameInfo.mNumberOfChannels/8;
            }

            if (lastFrameInfo.mSamplingFrequency > 0) {
                mAudioPlayedDuration += lastFrameInfo.mDuration*1000L;
                // Silence advances the PTS by its duration: 60 ms in a 90000 timescale adds 5400.
                lastFrameInfo.mPTS += (long) lastFrameInfo.mDuration * lastFrameInfo.mPTSTimescale/1000;
            }
            lastFrameInfo.mStartTime = TPBasicUtil.tpgetmicrosecond() + mAudioPlayStartTime - mAudioSendStartTime;

            // Allocated fresh on each insertion, so every silent write is zero-filled.
            byte[] silenceAudio = new byte[lastFrameInfo.mLineSize];
            if (mCallback != null) {
                mCallback.playSilenceNotify(mHandle, lastFrameInfo);
            }

            mAudioTrack.write(silenceAudio, 0, lastFrameInfo.mLineSize);
            // Marks that lastFrameInfo now describes inserted silence; the next real frame clears
            // it.
            lastFrameInfo.bSilence = true;
            AudioStreamBean audioStreamBean = new AudioStreamBean();
            audioStreamBean.pts = lastFrameInfo.mPTS;
            audioStreamBean.numberSamples = lastFrameInfo.mNumberOfSamples;
            audioStreamBean.sizeInBytes = lastFrameInfo.mLineSize;
            synchronized (mBufferdSamplesLock) {
                mPTSQueue.offer(audioStreamBean);
                mBufferdSamples += audioStreamBean.numberSamples;
            }
        }

        // With an empty queue the loop next waits one last-frame duration, so silence can be
        // inserted again before the buffer runs dry.
        if (mAudioFrameQueue.numberFrames() <= 0 && lastFrameInfo.mDuration > 0) {
            mWaitTime = lastFrameInfo.mDuration;
        }

        // Drained mode-5 stop: the track plays out what it holds, and the sync context gets the
        // last PTS with zero frames queued.
        if (mCurRenderMode == 5
            && mAudioFrameQueue.numberFrames() == 0) {
            stopUntilFinish();
            mSyncContext.updateAudioPTS(mCurrentPTS, 0);
            mCurRenderMode = 4;
        }

        return mCurRenderMode;
    }

    /**
     * With the internal thread, this only interrupts and wakes it, and the track is released on
     * that thread as it exits; otherwise the track is released on the caller's thread.
     */
    public void release() {
        if (mRunInternal) {
            if (mInternalThread != null) {
                mInternalThread.interrupt();
                mCondMutex4Data.condVarSafeSignal();
            }
        } else {
            stopImmediately();
        }
    }

    /**
     * Only a change wakes the loop; the transition itself happens in execute.
     */
    public void setRenderMode(int newRenderMode) {
        mNewRenderMode = newRenderMode;
        if (newRenderMode != mCurRenderMode) {
            mCondMutex4Data.condVarSafeSignal();
        }
    }

    /**
     * stop lets a streaming track play out data already written; the listener is detached so no
     * further notifications reach this object.
     */
    public void stopUntilFinish() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.setPlaybackPositionUpdateListener(null);
            mAudioTrack = null;
        }
    }

    private void setSilent() {
        // must use a common var to store that state. because if we only use the
        // audiotrack volume, we can't distinguish setVolume(MinVolume) from setSilent.
        mIsSilent = true;
        if (mAudioTrack != null) {
            mAudioTrack.setVolume(0.0f);
        }
    }

    private void setVolumeCoefficient(float coefficient) {
        mCurVolumeCoefficient = coefficient;
        if (mAudioTrack != null) {
            setVolume(mCurVolume);
        }
    }

    /**
     * Every call clears the silent flag. The track gets volume times coefficient, so 1.0 with 0.5
     * plays at 0.5.
     */
    private void setVolume(float volume) {
        mCurVolume = volume;
        mIsSilent = false;
        if (mAudioTrack != null) {
            mAudioTrack.setVolume(volume * mCurVolumeCoefficient);
        }
    }

    /**
     * Only records the value; execute applies it, though not while in mode 3.
     */
    public void requestSetVolume(float volume, boolean isCoefficient) {
        if (isCoefficient) {
            mNewVolumeCoefficient = volume;
        } else {
            mNewVolume = volume;
        }
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
    }

    /**
     * Runs on the main looper through mHandler, not on the render thread; mPTSQueue and the
     * sample counters are read and changed under mBufferdSamplesLock.
     */
    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {
        synchronized (mBufferdSamplesLock) {
            if (mAudioTrack == null || mPTSQueue.isEmpty()) {
                return;
            }
            if (mAudioPlayStartTime == 0) {
                long preTime = TPBasicUtil.tpgetmicrosecond();
                // The first notification means one period has already played, so the start time is
                // moved back by it: 480 samples at 48000 Hz is 10000 us.
                long passedTimeInUS = ((long) mSamplesPerNotificationPeriod) * 1000000L / getCurrentSampleRate();
                mAudioPlayStartTime = preTime - passedTimeInUS;
            }
            // Beans are retired while the consumed count covers them whole. At 48000 Hz, with a
            // 1024-sample bean at PTS 9000 in 90000, one period gives 9000 plus 90000*480/48000,
            // which is 9900. On the third period, 1440 exceeds 1024, so the bean is dropped and
            // 416 carries into the next bean.
            mSamplesConsumed += mSamplesPerNotificationPeriod;

            while (true) {
                AudioStreamBean audioStreamBean = mPTSQueue.peek();
                if (audioStreamBean == null) {
                    return;
                } else {
                    mSamplesConsumed = mSamplesConsumed - audioStreamBean.numberSamples;
                    if (mSamplesConsumed < 0) {
                        mSamplesConsumed += audioStreamBean.numberSamples;
                        mCurrentPTS = audioStreamBean.pts
                                + (long) (mSpeed * mCurTimeScale * mSamplesConsumed / getCurrentSampleRate());
                        mSyncContext.updateAudioPTS(mCurrentPTS, mAudioFrameQueue.numberFrames());
                        break;
                    } else {
                        mPTSQueue.poll();
                        mBufferdSamples -= audioStreamBean.numberSamples;
                    }
                }
            }
        }
    }

    /**
     * Applies a speed, skipping an unchanged value unless forced. Forcing, as configure does,
     * rebuilds Sonic for the current format. Returning to 1.0 first flushes Sonic and writes the
     * output it still holds to the track, recording it as a frame when the conditions below hold.
     */
    private void setSpeedInner(float speed, boolean force) {
        if (TPTransformUtils.equalsFloat(speed, mSpeed) && !force) {
            return;
        }

        TPLog.d(TAG, "set speed " + speed);

        if (mSonic == null || force) {
            mSonic = new Sonic(mCurSampleRate, mCurChannelCount);
        }

        // back to normal speed: play out what Sonic still holds
        if (!force && speed == 1.0f) {
            mSonic.flushStream();
            int availBytes = mSonic.samplesAvailable() * mCurNumberOfBits / BIT_NUMBER_PER_BYTE;
            if (availBytes > 0) {
                if (streamBytesToWrite == null || streamBytesToWrite.length < availBytes) {
                    streamBytesToWrite = new byte[availBytes];
                }

                int readBytes = mSonic.readBytesFromStream(streamBytesToWrite, streamBytesToWrite.length);
                if (mAudioTrack != null
                    && lastFrameInfo.mPTSTimescale > 0
                    && lastFrameInfo.mSamplingFrequency > 0
                    && mCurNumberOfBits * mCurChannelCount > 0) {
                    if (mFrameQueueForSonicRemain == null) {
                        // Two frame slots of SONIC_REMAIN_MAX_DATA_SIZE bytes each.
                        mFrameQueueForSonicRemain = new JNITPAVFrameQueue(2, SONIC_REMAIN_MAX_DATA_SIZE);
                    }

                    long curTime = TPBasicUtil.tpgetmicrosecond() + mAudioPlayStartTime - mAudioSendStartTime;

                    mAudioTrack.write(streamBytesToWrite, 0, readBytes);
                    TPAVFrame frame = mFrameQueueForSonicRemain.appendPos(0);

                    if (frame != null && frame.audioStream != null
                        && frame.audioStream.remaining() >= readBytes) {
                        frame.time = curTime;
                        frame.timeScale = 1000000;
                        frame.format = 20;
                        frame.numberOfBits = mCurNumberOfBits;
                        frame.numberOfChannels = mCurChannelCount;
                        frame.samplingFrequency = lastFrameInfo.mSamplingFrequency;

                        // Continues right after the last written frame, at its PTS plus its
                        // duration in the PTS timescale: 21 ms at 90000 adds 1890.
                        frame.pts = lastFrameInfo.mPTS + (long) lastFrameInfo.mDuration * lastFrameInfo.mPTSTimescale / 1000;
                        frame.ptsTimeScale = lastFrameInfo.mPTSTimescale;

                        long bytesPerSample = (long) mCurNumberOfBits * mCurChannelCount / BIT_NUMBER_PER_BYTE;
                        long numberOfSamples = readBytes / bytesPerSample;
                        mAudioPlayedDuration += numberOfSamples * 1000000L / frame.samplingFrequency;
                        frame.numberSamples = (int)numberOfSamples;

                        frame.audioStream.clear();
                        frame.audioStream.put(streamBytesToWrite, 0, readBytes);
                        frame.linesize = readBytes;

                        AudioStreamBean audioStreamBean = new AudioStreamBean();
                        audioStreamBean.pts = frame.pts;
                        audioStreamBean.numberSamples = numberOfSamples;
                        audioStreamBean.sizeInBytes = readBytes;

                        mSyncContext.updateLastAudioPTS(audioStreamBean.pts);
                        synchronized (mBufferdSamplesLock) {
                            mPTSQueue.offer(audioStreamBean);
                            mBufferdSamples += audioStreamBean.numberSamples;
                        }
                        frame.syncToNative();
                        updateLastFrameInfo(frame);
                        if (mCallback != null) {
                            mCallback.playNotify(mHandle, frame);
                        }
                    }
                }
            }
        }

        mSonic.setSpeed(speed);
        mSpeed = speed;
    }

    /**
     * Mode 4 is the only stopped mode; mode 5 counts as running until its drain finishes.
     */
    public boolean isStopped() {
        return mCurRenderMode == 4;
    }

    /**
     * The same value the internal loop uses for its timed wait: milliseconds, or -1 for an untimed
     * wait.
     */
    public long getWaitTime() {
        return mWaitTime;
    }

    /**
     * Called by execute when the sync context reports an audio reset. A zero rate stops silence
     * insertion, and a PTS of -1 marks that no frame has been recorded.
     */
    public void resetFrameInfo() {
        lastFrameInfo.bSilence = false;
        lastFrameInfo.mDuration = 0;
        lastFrameInfo.mSamplingFrequency = 0;
        lastFrameInfo.mNumberOfBits = 0;
        lastFrameInfo.mNumberOfChannels = 0;
        lastFrameInfo.mNumberOfSamples = 0;
        lastFrameInfo.mPTSTimescale = -1;
        lastFrameInfo.mLineSize = 0;
        lastFrameInfo.mStartTimescale = 0;
        lastFrameInfo.mStartTime = 0;
        lastFrameInfo.mPTS = -1;
    }
}
