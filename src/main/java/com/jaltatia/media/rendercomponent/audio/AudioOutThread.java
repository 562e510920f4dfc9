/*
 * Plays PCM audio frames from a frame queue through an Android AudioTrack on a dedicated thread
 * and tracks which presentation timestamp is currently audible. The run loop applies pending
 * render-mode, volume and flush requests, then writes the first ready frame, rebuilding the track
 * when sample rate, bit depth or channel count change, and records each written frame's pts and
 * sample count in mPTSQueue. The track's periodic position callback runs on a separate handler
 * thread and drains that queue to compute the current pts. handleMsg is called from other threads:
 * it only sets the "new" fields, then blocks until the run loop has copied them into the "current"
 * fields.
 */
package com.jaltatia.media.rendercomponent.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.media.common.MyHandlerThread;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.RenderComponent;
import com.jaltatia.util.TPTransformUtils;

import java.util.LinkedList;
import java.util.Queue;

public class AudioOutThread extends Thread implements AudioTrack.OnPlaybackPositionUpdateListener {
    private static final int BUFFER_TIMES = 4;
    private final SyncInfo mSyncInfo;
    private AudioTrack mAudioTrack;
    private int mCurChannelCount;
    private int mCurNumberOfBits;
    private int mCurRenderMode;
    private int mCurSampleRate;
    private float mCurVolume;
    private float mCurVolumeCoefficient;
    /**
     * Stays -1 until a periodic notification finds a frame in mPTSQueue; it is expressed in
     * mCurTimeScale ticks.
     */
    private long mCurrentPTS;
    private final Object mAudioTrackLock;
    private final int mProgramIndex;
    private final int mSeqNumOfRC;
    /**
     * A value of 0 means unset; the first periodic notification sets it.
     */
    private long mAudioStartTime;
    /**
     * Sum of numberSamples over the frames still in mPTSQueue, meaning written but not yet fully
     * played; guarded by mBufferdSamplesLock together with the queue.
     */
    private long mBufferdSamples;
    private final Object mBufferdSamplesLock;
    private Handler mHandler;
    private TPAVFrameQueue mAudioFrameQueue;
    private boolean mFlushing;
    /**
     * Ticks per second for pts values: 90000 until a frame brings its own ptsTimeScale.
     */
    private long mCurTimeScale;
    private float mNewVolumeCoefficient;
    private float mNewVolume;
    /**
     * Requested mode, written by handleMsg; run copies it into mCurRenderMode after acting on it.
     * Modes as run handles them: 1 play, 2 pause, 3 mute (plays at minimum volume), 4
     * pause-flush-release, 5 stop-release; 4 and 5 end the loop.
     */
    private int mNewRenderMode;
    /**
     * Samples already played from the head frame of mPTSQueue; after each notification it is below
     * that frame's numberSamples.
     */
    private long mSamplesConsumed;
    private final Queue<AudioStreamBean> mPTSQueue;
    /**
     * Notification period in frames, sample rate / 100, so one callback per 10 ms; for example,
     * 48000 Hz gives 480.
     */
    private int mSamplingStepLength;

    public AudioOutThread(TPAVFrameQueue queue, int seqNumOfRC, int programIndex, int renderMode, float volume) {
        mSeqNumOfRC = seqNumOfRC;
        mProgramIndex = programIndex;
        mNewVolume = volume;
        mCurVolume = mNewVolume;
        this.mNewRenderMode = renderMode;
        this.mCurRenderMode = this.mNewRenderMode;
        this.mAudioFrameQueue = queue;
        this.mNewVolumeCoefficient = 1.0f;
        this.mCurVolumeCoefficient = 1.0f;
        this.mFlushing = false;
        this.mPTSQueue = new LinkedList<>();
        this.mCurrentPTS = -1;
        this.mSamplesConsumed = 0;
        this.mAudioStartTime = 0;
        this.mBufferdSamples = 0;
        this.mCurTimeScale = 90000;
        this.mBufferdSamplesLock = new Object();
        this.mAudioTrackLock = new Object();
        this.mSyncInfo = new SyncInfo(-1L, -1, -1L, -1);
        RenderComponent.LogD(mSeqNumOfRC, mProgramIndex, "construct AudioTrackThread");
    }

    /**
     * Returns true when any of the three values differs from what the current track was configured
     * with.
     */
    private boolean bChangedAudioFormat(int sampleRate, int numberOfBits, int channelCount) {
        return sampleRate != this.mCurSampleRate || channelCount != this.mCurChannelCount || numberOfBits != this.mCurNumberOfBits;
    }

    /**
     * Resets all position bookkeeping under one lock, so the callback thread never sees a
     * half-cleared state; it is needed whenever the track restarts from position 0 or drops
     * buffered audio.
     */
    private void clearPTSQueue() {
        synchronized (this.mBufferdSamplesLock) {
            this.mPTSQueue.clear();
            this.mCurrentPTS = -1;
            this.mSamplesConsumed = 0;
            this.mBufferdSamples = 0;
        }
    }

    /**
     * Precondition: mCurSampleRate must already hold the target rate, because the buffer size and
     * format read it; run sets it before calling. Channel counts other than 1 or 2 map to
     * CHANNEL_OUT_DEFAULT, and any bit depth other than 8 is treated as 16. Returns false with
     * mAudioTrack null if the builder rejects the parameters.
     */
    private boolean configure(int sampleRate, int numberOfBits, int channelCount) {
        int sampleBit, minBufSize;
        int channelConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
        switch (channelCount) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
        }

        sampleBit = AudioFormat.ENCODING_PCM_16BIT;
        switch (numberOfBits) {
            case 8:
                sampleBit = AudioFormat.ENCODING_PCM_8BIT;
                numberOfBits = 8;
                minBufSize = AudioTrack.getMinBufferSize(this.mCurSampleRate, channelConfig, sampleBit);
                break;

            default:
            case 16:
                sampleBit = AudioFormat.ENCODING_PCM_16BIT;
                numberOfBits = 16;
                minBufSize = AudioTrack.getMinBufferSize(this.mCurSampleRate, channelConfig, sampleBit);
                break;

        }
        try {
            // The buffer is four times the platform minimum for this format; legacy stream type 3
            // is AudioManager.STREAM_MUSIC.
            this.mAudioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(3).build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(this.mCurSampleRate)
                            .setChannelMask(channelConfig)
                            .setEncoding(sampleBit)
                            .build())
                    .setBufferSizeInBytes(minBufSize * 4)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
        } catch (IllegalArgumentException e) {
            this.mAudioTrack = null;
            return false;
        }

        this.mCurSampleRate = sampleRate;
        this.mCurNumberOfBits = numberOfBits;
        this.mCurChannelCount = channelCount;
        RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "CurSampleRate = " + this.mCurSampleRate + ", CurNumberOfBits = " + this.mCurNumberOfBits + ", CurChannelCount = " + this.mCurChannelCount);
        // Callbacks are delivered on mHandler's looper, which run obtains before any configure
        // call.
        this.mAudioTrack.setPlaybackPositionUpdateListener(this, this.mHandler);
        // For example, 44100 Hz gives 441 frames per notification, which is about 10 ms.
        this.mSamplingStepLength = this.mCurSampleRate / 100;
        this.mAudioTrack.setPositionNotificationPeriod(this.mSamplingStepLength);
        clearPTSQueue();
        this.mAudioTrack.play();

        // Mute keeps the track playing at minimum volume, so its position and the pts tracking
        // still advance.
        if (this.mCurRenderMode == 3) {
            setVolume(AudioTrack.getMinVolume());
        } else {
            setVolume(this.mCurVolume);
        }
        return true;
    }

    /**
     * The effective gain is the coefficient times f; for example, coefficient 0.5 with volume 0.8
     * gives 0.4. The call is ignored while there is no track.
     */
    private void setVolume(float f) {
        if (this.mAudioTrack != null) {
            this.mAudioTrack.setVolume(this.mCurVolumeCoefficient * f);
        }
    }

    /**
     * Blocks the caller, polling every 1 ms, until run has applied every pending mode, volume,
     * coefficient and flush request; interruptions are logged and the wait continues. A pending
     * release pauses the track at once from the caller's thread, under mAudioTrackLock so it
     * cannot overlap run releasing or replacing the track.
     */
    private void waitForStateUnified() {
        if (this.mNewRenderMode == 4 && this.mCurRenderMode != this.mNewRenderMode) {
            synchronized (this.mAudioTrackLock) {
                if (mAudioTrack != null) {
                    mAudioTrack.pause();
                }
            }
        }

        while (this.mCurRenderMode != this.mNewRenderMode || !TPTransformUtils.equalsFloat(this.mCurVolume, this.mNewVolume) || this.mFlushing || !TPTransformUtils.equalsFloat(this.mCurVolumeCoefficient, this.mNewVolumeCoefficient)) {
            try {
                sleep(1);
            } catch (InterruptedException e) {
                RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "Wait for target RenderMode = " + this.mNewRenderMode + ", and Volume = " + this.mNewVolume + "While sleep is interrupted." + e);
            }
        }
    }

    /**
     * Reports audio latency as unplayed samples converted to ms; for example, 4800 buffered minus
     * 960 consumed at 48000 Hz gives 3840 * 1000 / 48000 = 80 ms. This is skipped until a sample
     * rate is known, and the same SyncInfo instance is returned every time.
     */
    public SyncInfo getSyncInfo() {
        this.mSyncInfo.setAVStartTime(this.mAudioStartTime, 1);
        if (this.mCurSampleRate != 0) {
            this.mSyncInfo.updateAudioInfo(this.mCurrentPTS, (int) (((this.mBufferdSamples - this.mSamplesConsumed) * 1000) / ((long) this.mCurSampleRate)));
        }
        return this.mSyncInfo;
    }

    public TPMessage handleMsg(TPMessage message) {
        if (message == null) {
            return null;
        }
        TPByteArray array = message.array();
        // The payload is read from byte offset 4 onward.
        array.seek(4);
        switch (message.getID()) {
            // 17 requests a flush; run performs it and clears the flag.
            case 17:
                if (!this.mFlushing) {
                    this.mFlushing = true;
                }
                break;
            case 27:
                this.mNewRenderMode = array.getInt();
                break;
            // param0 2 sets the volume and param0 5 sets the volume coefficient; both are read as
            // double and narrowed to float.
            case 68026434:
                if (message.getParam0() == 2) {
                    this.mNewVolume = (float) array.getDouble();
                } else if (message.getParam0() == 5) {
                    this.mNewVolumeCoefficient = (float) array.getDouble();
                }
                break;
            // 15 is handled like 31 only when param0 is 2.
            case 15:
                if (message.getParam0() != 2) {
                    break;
                }
                // fall through
            case 31:
                // Skips 8 bytes to reach the native pointer of the replacement frame queue; 0
                // means stop, and the pointer already in use is ignored.
                array.advance(8);
                long nativePointer = array.getLong();
                if (nativePointer != 0 && nativePointer != this.mAudioFrameQueue.getNativePointer()) {
                    RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "change audioFrameQueue");

                    // While playing or muted, it pauses and waits first so that no frame is
                    // written or advanced while the queue reference changes. It then restores the
                    // previous mode.
                    int currentRenderMode = this.mCurRenderMode;
                    if (currentRenderMode == 1 || currentRenderMode == 3) {
                        this.mNewRenderMode = 2;
                        this.waitForStateUnified();
                    }

                    this.mAudioFrameQueue = new JNITPAVFrameQueue(nativePointer);

                    if (currentRenderMode != this.mCurRenderMode) {
                        this.mNewRenderMode = currentRenderMode;
                        this.waitForStateUnified();
                    }
                } else if (nativePointer == 0) {
                    RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "stop audioOutThread");
                    this.mNewRenderMode = 4;
                }
                break;
        }

        waitForStateUnified();
        return null;
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
    }

    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {
        // Records the playback start time once, at the first notification.
        if (this.mAudioStartTime == 0) {
            this.mAudioStartTime = TPBasicUtil.tpgettime() - ((long) (this.mSamplingStepLength / this.mCurSampleRate));
        }
        long originPTS;
        synchronized (this.mBufferdSamplesLock) {
            // Each notification means another mSamplingStepLength frames have been played.
            this.mSamplesConsumed += (long) this.mSamplingStepLength;

            originPTS = mCurrentPTS;
            // Whole frames are dropped from the head while the consumed count covers them; the
            // partly played frame gives the pts. Example: 48000 Hz, step 480, timescale 90000,
            // head frame 1024 samples. Consumed goes 480, then 960, which gives pts + 900 and then
            // pts + 1800. At 1440 the frame is dropped and 416 is carried into the next frame,
            // giving pts + 780.
            while (true) {
                AudioStreamBean peek = this.mPTSQueue.peek();
                if (peek == null) {
                    break;
                }
                this.mSamplesConsumed -= peek.numberSamples;
                if (this.mSamplesConsumed >= 0) {
                    synchronized (mBufferdSamplesLock) {
                        this.mPTSQueue.poll();
                        this.mBufferdSamples -= peek.numberSamples;
                    }
                } else {
                    this.mSamplesConsumed += peek.numberSamples;
                    this.mCurrentPTS = peek.pts + ((this.mCurTimeScale * this.mSamplesConsumed) / ((long) this.mCurSampleRate));
                    break;
                }
            }
        }
        // The producer is woken only when the audible position moved, letting the frame queue
        // refill.
        if (originPTS != this.mCurrentPTS) {
            this.mAudioFrameQueue.notifyProducer();
        }
    }

    @Override
    public void run() {
        // AudioTrack callbacks need a looper thread, so one is started and its handler awaited by
        // polling every 1 ms; an interruption here quits it and ends the thread.
        MyHandlerThread myHandlerThread = new MyHandlerThread("audio track callback");
        myHandlerThread.start();

        // wait for handler is init
        while (true) {
            Handler handle = myHandlerThread.mHandler;
            if (handle != null) {
                this.mHandler = handle;
                RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "handler is got, start audio track writing loop");
                break;
            }

            try {
                sleep(1);
            } catch (InterruptedException e) {
                RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "Wait for getting mHandler, while sleep is interrupted." + e);
                myHandlerThread.quit();
                return;
            }
        }

        while (!Thread.currentThread().isInterrupted()) {
            // Mode changes are applied before any frame is written in this pass.
            if (this.mCurRenderMode != this.mNewRenderMode) {
                switch (this.mNewRenderMode) {
                    case 1:
                        // play
                        if (this.mAudioTrack != null) {
                            mAudioTrack.play();
                            setVolume(this.mCurVolume);
                        }
                        break;
                    case 2:
                        // pause
                        if (this.mAudioTrack != null) {
                            mAudioTrack.pause();
                        }
                        break;
                    case 3:
                        // mute
                        if (this.mAudioTrack != null) {
                            setVolume(AudioTrack.getMinVolume());
                        }
                        break;
                    // Both 4 and 5 release the track under the lock and null it; 4 pauses and
                    // flushes first, discarding queued audio, while 5 stops it.
                    case 4:
                    case 5:
                        if (this.mAudioTrack != null) {
                            synchronized (this.mAudioTrackLock) {
                                if (mAudioTrack != null) {
                                    if (this.mNewRenderMode == 5) {
                                        // stop
                                        mAudioTrack.stop();
                                        this.mAudioTrack.release();
                                    } else {
                                        // release
                                        this.mAudioTrack.pause();
                                        this.mAudioTrack.flush();
                                        this.mAudioTrack.release();
                                    }
                                    this.mAudioTrack = null;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Updated only after acting, because waitForStateUnified treats equality as
                // "applied".
                this.mCurRenderMode = this.mNewRenderMode;
            }

            if (!TPTransformUtils.equalsFloat(this.mCurVolume, this.mNewVolume)) {
                // In mute the track stays at minimum volume; the stored volume is applied when
                // mode 1 returns.
                setVolume(this.mCurRenderMode == 3 ? AudioTrack.getMinVolume() : this.mNewVolume);
                this.mCurVolume = this.mNewVolume;
            }

            if (!TPTransformUtils.equalsFloat(this.mCurVolumeCoefficient, this.mNewVolumeCoefficient)) {
                // Assigned before setVolume, because setVolume multiplies by
                // mCurVolumeCoefficient.
                this.mCurVolumeCoefficient = this.mNewVolumeCoefficient;
                setVolume(this.mCurRenderMode == 3 ? AudioTrack.getMinVolume() : this.mCurVolume);
            }

            if (this.mFlushing) {
                RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "flush audio track");
                if (this.mAudioTrack != null) {
                    this.mAudioTrack.flush();
                    this.mAudioTrack.setPositionNotificationPeriod(this.mSamplingStepLength);
                }
                // Flushed samples will never be played, so their queue entries are cleared as
                // well; otherwise mSamplesConsumed could not consume them.
                clearPTSQueue();
                this.mFlushing = false;
            }

            TPAVFrame firstReadyFrame = this.mAudioFrameQueue.firstReadyFrame();
            // Frames are consumed only in play or mute; in pause the head frame stays in the
            // queue.
            if ((this.mCurRenderMode == 1 || this.mCurRenderMode == 3) && firstReadyFrame != null) {
                if (this.mCurTimeScale != ((long) firstReadyFrame.ptsTimeScale)) {
                    this.mCurTimeScale = firstReadyFrame.ptsTimeScale;
                }

                if (this.mAudioTrack != null && bChangedAudioFormat(firstReadyFrame.samplingFrequency, firstReadyFrame.numberOfBits, firstReadyFrame.numberOfChannels)) {
                    RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "need change audio track");
                    synchronized (this.mAudioTrackLock) {
                        if (mAudioTrack != null) {
                            this.mAudioTrack.release();
                            this.mAudioTrack = null;
                        }
                    }
                }

                // These fields are set before configure, because it reads mCurSampleRate. If
                // configure fails, mAudioTrack stays null, the frame below is still advanced
                // without being played, and the next ready frame retries.
                if (this.mAudioTrack == null) {
                    this.mCurSampleRate = firstReadyFrame.samplingFrequency;
                    this.mCurNumberOfBits = firstReadyFrame.numberOfBits;
                    this.mCurChannelCount = firstReadyFrame.numberOfChannels;
                    synchronized (this.mAudioTrackLock) {
                        if (configure(firstReadyFrame.samplingFrequency, firstReadyFrame.numberOfBits, firstReadyFrame.numberOfChannels)) {
                            RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "configure audio track successfully, width = " + this.mCurSampleRate + ", ChannelCount = " + this.mCurChannelCount + ", BitRate = " + this.mCurNumberOfBits);
                        } else {
                            RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "configure audio track failed, width = " + this.mCurSampleRate + ", ChannelCount = " + this.mCurChannelCount + ", BitRate = " + this.mCurNumberOfBits);
                        }
                    }
                }

                if (this.mAudioTrack != null && firstReadyFrame.audioStream != null) {
                    int remaining = firstReadyFrame.audioStream.remaining();
                    // WRITE_BLOCKING returns only after all bytes are queued, so the entry
                    // recorded next matches audio already in the track.
                    this.mAudioTrack.write(firstReadyFrame.audioStream, remaining, AudioTrack.WRITE_BLOCKING);
                    AudioStreamBean audioStreamBean = new AudioStreamBean();
                    audioStreamBean.pts = firstReadyFrame.pts;
                    audioStreamBean.numberSamples = firstReadyFrame.numberSamples;
                    synchronized (this.mBufferdSamplesLock) {
                        this.mPTSQueue.offer(audioStreamBean);
                        this.mBufferdSamples += (long) audioStreamBean.numberSamples;
                    }
                }
                // The frame is advanced whether or not it was written.
                this.mAudioFrameQueue.advance();
            } else if (this.mCurRenderMode == 4 || this.mCurRenderMode == 5) {
                RenderComponent.LogD(this.mSeqNumOfRC, this.mProgramIndex, "AudioOutThread: jump out while");
                break;
            }

            try {
                sleep(1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the loop condition ends the thread.
                Thread.currentThread().interrupt();
            }
        }
        // Stops the callback looper thread; no track is left to post to it once the loop ends by
        // mode 4 or 5.
        myHandlerThread.quit();
    }

    /**
     * Describes one written frame: its sample count and its pts in the frame's time scale. It is
     * created only inside this class.
     */
    public static class AudioStreamBean {
        public long numberSamples;
        public long pts;

        private AudioStreamBean() {
        }
    }
}
