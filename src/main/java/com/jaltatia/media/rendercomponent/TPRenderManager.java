/*
 * Connects render handles to per-handle audio and video outputs and reports their progress back
 * through native methods, as a lazily built singleton whose static block loads the native
 * libraries before any native call. Each handle gets one AVSyncContext that its audio and video
 * outputs share, kept in mMapSyncContext from addProgram or changeProgram until the stop
 * completes. Flush and stop work in two phases: the outputs are told first, the handle is marked
 * in mFlushingHandles or mStoppingHandles, and output callbacks plus a main-thread re-check run a
 * gate that notifies native once both outputs are idle. Listener lookups try the exact handle
 * first, then a catch-all registered under UNDEFINE_RENDER_HANDLE.
 */
package com.jaltatia.media.rendercomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.RenderViewApi;
import com.jaltatia.media.common.AudioFrameInfo;
import com.jaltatia.media.common.PlayRateStatisticRule;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPTouchEvent;
import com.jaltatia.media.rendercomponent.audio.TPAudioOut;
import com.jaltatia.media.rendercomponent.audio.TPAudioOutManager;
import com.jaltatia.media.rendercomponent.video.TPVideoOut;
import com.jaltatia.media.rendercomponent.video.TPVideoOutManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

@Keep
public class TPRenderManager {
    private static final String TAG = TPRenderManager.class.getSimpleName();

    /**
     * Key for the catch-all listener registered without a handle; getProgramChangeListener falls
     * back to it when a handle has no listener of its own.
     */
    public static final long UNDEFINE_RENDER_HANDLE = -1;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile TPRenderManager INSTANCE = null;

    private final Map<Long, OnProgramChangeListener> mProgramChangeListenerMap = Collections.synchronizedMap(new HashMap<>());
    private final long mNativePointer;
    /**
     * One sync context per render handle, shared by that handle's audio and video outputs; created
     * in addProgram or changeProgram and removed in renderFinished or removeProgram.
     */
    private final ConcurrentHashMap<Long, AVSyncContext> mMapSyncContext = new ConcurrentHashMap<>();
    private final TPAudioOutManager mAudioOutManager = new TPAudioOutManager();
    private final TPVideoOutManager mVideoOutManager = new TPVideoOutManager();

    /**
     * Handles with a flush in progress; only one caller's remove returns true, so
     * renderFlushedNative fires once per flush.
     */
    private final Set<Long> mFlushingHandles = new CopyOnWriteArraySet<>();
    /**
     * Handles with a stop (render mode 4 or 5) in progress; removal here gates renderFinishNative
     * in the same way.
     */
    private final Set<Long> mStoppingHandles = new CopyOnWriteArraySet<>();
    /**
     * Posts the follow-up flushed and renderFinished checks to the main thread after a flush or
     * stop request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    //for video out
    private final TPVideoOut.TPVideoOutCallback mVideoOutCallback = new TPVideoOut.TPVideoOutCallback() {

        // Runs the shared flush gate, which also checks whether the audio output is still
        // flushing.
        @Override
        public void flushed(long handle) {
            LogD(handle, "video render flushed");
            TPRenderManager.this.flushed(handle);
        }

        @Override
        public void renderFinished(long handle) {
            LogD(handle, "video render finish");
            TPRenderManager.this.renderFinished(handle);
        }

        @Override
        public void updatePlayTime(long handle, long pts, long playTime) {
            TPRenderManager.this.updatePlayTimeNative(handle, pts, playTime);
        }

        @Override
        public void updatePlayPTS(long handle, long pts) {
            TPRenderManager.this.updateVideoPTSNative(handle, pts);
        }

        @Override
        public boolean isVideoOutStopped(long handle) {
            return mVideoOutManager.isStopped(handle);
        }

        // Forwards to the handle's own listener, or else to the catch-all one; with neither, the
        // frame is not passed on.
        @Override
        public void onFrameCached(long handle, TPAVFrame frame) {
            OnProgramChangeListener callback = getProgramChangeListener(handle);
            if (callback != null) {
                callback.onFrameCached(handle, frame);
            }
        }

        // Returns null when no listener is registered for the handle or as catch-all.
        @Override
        public Context onGetContext(long handle) {
            OnProgramChangeListener callback = getProgramChangeListener(handle);
            if (callback != null) {
                return callback.onGetContext(handle);
            }
            return null;
        }

        @Override
        public boolean createSubVideoView(long handle) {
            OnProgramChangeListener callback = getProgramChangeListener(handle);
            if (callback != null) {
                return callback.createSubVideoView(handle);
            }
            return false;
        }

        @Override
        public int getVideoFrameType(long handle) {
            OnProgramChangeListener callback = getProgramChangeListener(handle);
            if (callback != null) {
                return callback.getVideoFrameType(handle);
            }
            // Plain video frames are the default when no listener can answer.
            return TPRenderManager.VIDEO_FRAME_TYPE_VIDEO;
        }

        @Override
        public boolean isNeedToSetVertexCoordinatesUpdateListener(long handle) {
            OnProgramChangeListener callback = getProgramChangeListener(handle);
            if (callback != null) {
                return callback.isNeedToSetVertexCoordinatesUpdateListener(handle);
            }
            return false;
        }

        @Override
        public boolean isNeedToSetSubViewVertexCoordinatesUpdateListener(long handle) {
            OnProgramChangeListener callback = getProgramChangeListener(handle);
            if (callback != null) {
                return callback.isNeedToSetSubViewVertexCoordinatesUpdateListener(handle);
            }
            return false;
        }

    };

    //for audio out
    private final TPAudioOut.TPAudioOutCallback mAudioOutCallback = new TPAudioOut.TPAudioOutCallback() {

        @Override
        public void flushed(long handle) {
            LogD(handle, "audio render flushed");
            TPRenderManager.this.flushed(handle);
        }

        @Override
        public void renderFinished(long handle) {
            LogD(handle, "audio render finish");
            TPRenderManager.this.renderFinished(handle);
        }

        @Override
        public void playNotify(long handle, final TPAVFrame avFrame) {
            // Passes the frame's native pointer, not the Java object, to the native side.
            playAudioFrameNative(handle, avFrame.getNativeAVFramePointer());
        }

        @Override
        public void playSilenceNotify(long handle, final AudioFrameInfo audioFrameInfo) {
            playSilenceDataNative(handle, audioFrameInfo);
        }
    };

    //for monitor stats
    private final AVSyncContext.PlayStatisticCallback mStatisticCallback = new AVSyncContext.PlayStatisticCallback() {
        @Override
        public void reportAbnormalFPS(long handle) {
            reportAbnormalFPSNative(handle);
        }

        @Override
        public void reportLowFPS(long handle, double lowFPS) {
            reportLowPFSRateNative(handle, lowFPS);
        }

        @Override
        public void reportPlayRate(long handle, int fps) {
            reportPlayRateNative(handle, fps);
        }

        @Override
        public void reportPlayStuck(long handle) {
            reportPlayStuckNative(handle);
        }

    };

    public static void LogD(long handle, String msg) {
        // Prefixes every message with the handle so logs from several render handles can be told
        // apart.
        TPLog.d(TAG, "handle: " + handle + ", " + msg);
    }

    //region For load libs
    static {
        // Runs once when the class is initialised, so these libraries are loaded before
        // constructNative or any other native method here is called; they load in the order
        // listed.
        System.loadLibrary("c++_shared");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("TPMediaKit");
    }
    //endregion

    //region 单例相关

    public static TPRenderManager getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two racing threads from each building one.
        if (INSTANCE == null) {
            synchronized (TPRenderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TPRenderManager();
                }
            }
        }
        return INSTANCE;
    }

    //endregion

    private final TPCondMutexJNI mCondMutex4Data = new TPCondMutexJNI();
    private final TPCondMutexJNI mCondMutex4Display = new TPCondMutexJNI();

    public TPRenderManager() {
        // The native object is created once per instance, and its pointer is kept for the
        // instance's whole life.
        mNativePointer = constructNative();
    }

    public void registerProgramChangeListener(OnProgramChangeListener listener) {
        // Replaces any earlier catch-all listener, since only one value is kept per key.
        mProgramChangeListenerMap.put(UNDEFINE_RENDER_HANDLE, listener);
    }

    public void registerProgramChangeListener(long renderHandle, OnProgramChangeListener listener) {
        mProgramChangeListenerMap.put(renderHandle, listener);
    }

    public void removeProgramChangeListener(OnProgramChangeListener listener) {
        // Drops every entry whose value is this exact listener object (compared with ==),
        // including a catch-all entry.
        mProgramChangeListenerMap.entrySet().removeIf(longOnProgramChangeListenerEntry -> longOnProgramChangeListenerEntry.getValue() == listener);
    }

    public void removeProgramChangeListener(long renderHandle, OnProgramChangeListener listener) {
        // Removes only when the mapped listener is this same object, so a stale removal cannot
        // drop a newer listener registered for the handle.
        if (listener == mProgramChangeListenerMap.get(renderHandle)) {
            mProgramChangeListenerMap.remove(renderHandle);
        }
    }

    /**
     * Lookup order is exact handle, then catch-all, then null; e.g. with listeners for handles 7
     * and -1, handle 7 gets its own and handle 9 gets the catch-all.
     */
    private OnProgramChangeListener getProgramChangeListener(long renderHandle) {
        if (mProgramChangeListenerMap.containsKey(renderHandle)) {
            return mProgramChangeListenerMap.get(renderHandle);
        } else if (mProgramChangeListenerMap.containsKey(UNDEFINE_RENDER_HANDLE)) {
            return mProgramChangeListenerMap.get(UNDEFINE_RENDER_HANDLE);
        } else {
            return null;
        }
    }

    @Keep
    private static native long createRenderHandleNative();

    @Keep
    public static long createRenderHandle() {
        return createRenderHandleNative();
    }

    //region release
    @Keep
    public void release() {
        // Clearing listeners first means that later output callbacks find no listener and get the
        // default answers.
        mProgramChangeListenerMap.clear();
        TPLog.d(TAG, "begin releasing TPRenderManager");
        mAudioOutManager.release();
        mVideoOutManager.release();
    }
    //endregion

    private native long constructNative();

    //region RenderModel 相关

    public void updateImageCacheConfig(long renderHandle, int avlistSize, int snapshotVLen) {
        mVideoOutManager.updateImageCacheConfig(renderHandle, avlistSize, snapshotVLen);
    }

    @Keep
    public int setRenderMode(long handle, int model) {
        LogD(handle, "setRenderMode " + handle + " " + model);
        // modes 4 and 5 stop rendering and complete asynchronously
        if (model == 4 || model == 5) {
            // Nothing to wait for, so 0 comes back at once and the handle is never marked as
            // stopping.
            if (mVideoOutManager.isStopped(handle) && mAudioOutManager.isStopped(handle)) {
                return 0;
            }
            // Outputs are told before the handle is marked; a finish callback that lands in
            // between finds no mark and does nothing, which the posted check makes up for.
            mVideoOutManager.setRenderMode(handle, model);
            mAudioOutManager.setRenderMode(handle, model);
            mStoppingHandles.add(handle);
            // Both outputs may have stopped before the handle was marked, so the check runs once more.
            mMainHandler.post(() -> renderFinished(handle));
            // The non-zero result sets this deferred path apart from the immediate 0; completion
            // is signalled later through renderFinishNative.
            return -600814;
        }
        //需要同步开始渲染或停止渲染
        mVideoOutManager.setRenderMode(handle, model);
        // Other modes are applied at once, video first and then audio, with nothing to wait for.
        mAudioOutManager.setRenderMode(handle, model);
        return 0;
    }

    public void flushed(long handle) {
        // Needs both outputs done flushing and the handle still marked; because remove succeeds
        // once, the video, audio and posted calls together yield one reset and one native notice.
        if (!(mAudioOutManager.isFlushing(handle) || mVideoOutManager.isFlushing(handle))
                && mFlushingHandles.remove(handle)) {
            // The sync state and audio speed tweaks are reset before native hears that the flush
            // is done.
            resetAVSync(handle);
            renderFlushedNative(handle);
        }
    }

    @Keep
    public RenderViewApi getVideoView(long handle, boolean isSubView) {
        if (isSubView) {
            return mVideoOutManager.getSubView(handle);
        } else {
            return mVideoOutManager.getView(handle);
        }
    }

    /**
     * Same gate as flushed but for stopping; whichever of the two output callbacks or the posted
     * check arrives last with both outputs stopped does the cleanup.
     */
    public void renderFinished(long handle) {
        if (mAudioOutManager.isStopped(handle)
                && mVideoOutManager.isStopped(handle)
                && mStoppingHandles.remove(handle)) {
            mVideoOutManager.releaseVideoOut(handle);
            mAudioOutManager.releaseAudioOut(handle);
            AVSyncContext syncContext = mMapSyncContext.get(handle);
            if (syncContext != null) {
                // The context is reset before it is dropped from the map, so later lookups for
                // this handle find nothing.
                syncContext.reset();
                mMapSyncContext.remove(handle);
            }
            renderFinishNative(handle);
        }
    }

    //endregion

    //region 视频播放相关

    @Keep
    private int addProgram(long renderHandle, long vFrameList, long aFrameList, long subVFrameList, int soundPackageStep, int mainChannelIndex, long pts) {
        LogD(renderHandle, "addProgram, vframeQueue: " + vFrameList + ", aFrameQueue: " + aFrameList);
        // A fresh context is built on every call, so a repeat addProgram for a handle replaces the
        // earlier context when it is stored at the end.
        AVSyncContext avSyncContext = new AVSyncContext(renderHandle);
        avSyncContext.setPlayStatisticCallback(mStatisticCallback);
        // A zero queue pointer means no video for this program, so no video output is made and no
        // listener hears of it.
        if (vFrameList != 0) {
            mVideoOutManager.addProgram(renderHandle, vFrameList, subVFrameList, soundPackageStep, mainChannelIndex, pts, avSyncContext, mVideoOutCallback);
            OnProgramChangeListener callback = getProgramChangeListener(renderHandle);
            if (callback != null) {
                // The listener receives the main view only after the video output has been added.
                callback.onProgramAdd(mVideoOutManager.getView(renderHandle), renderHandle, this);
            }
        }
        // Audio is started only for a non-zero queue pointer, which is wrapped in a
        // JNITPAVFrameQueue; both outputs share the same context.
        if (aFrameList != 0) {
            mAudioOutManager.startAudioOut(renderHandle, new JNITPAVFrameQueue(aFrameList), avSyncContext, mAudioOutCallback);
        }
        mMapSyncContext.put(renderHandle, avSyncContext);
        return 0;
    }

    @Keep
    private int changeProgram(long renderHandle, long vFrameList, long aFrameList, long subVFrameList, int soundPackageStep, int mainChannelIndex, long pts) {
        LogD(renderHandle, "changeProgram");
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        // putIfAbsent settles a race with another thread creating the context; the loser takes the
        // winner's context, so both outputs still share one.
        if (avSyncContext == null) {
            AVSyncContext tmpAvSyncContext = new AVSyncContext(renderHandle);
            AVSyncContext putResult = mMapSyncContext.putIfAbsent(renderHandle, tmpAvSyncContext);
            if (putResult == null) {
                avSyncContext = tmpAvSyncContext;
            } else {
                avSyncContext = putResult;
            }
        }
        // Unlike addProgram, zero queue pointers are passed on to the managers rather than
        // skipped.
        mVideoOutManager.changeProgram(renderHandle, vFrameList, subVFrameList, soundPackageStep, mainChannelIndex, pts, avSyncContext, mVideoOutCallback);
        mAudioOutManager.changeFrameQueue(renderHandle, aFrameList, avSyncContext, mAudioOutCallback);
        return 0;
    }

    @Keep
    private int setDewarpParamList(long renderHandle, JNIDewarpParameter[] mJNIDewarpParameters) {
        LogD(renderHandle, "setDewarpParamList");
        mVideoOutManager.setDewarpParamList(renderHandle, mJNIDewarpParameters);
        return 0;
    }

    @Keep
    private int setCruise(long renderHandle, boolean isEnable) {
        LogD(renderHandle, "setCruise");
        mVideoOutManager.setCruise(renderHandle, isEnable);
        return 0;
    }

    @Keep
    private int cancelZoom(long renderHandle) {
        LogD(renderHandle, "cancelZoom");
        // Returns the video manager's result as is.
        return mVideoOutManager.cancelZoom(renderHandle);
    }

    @Keep
    private int flush(long renderHandle) {
        LogD(renderHandle, "flush");
        // The same two-phase scheme as stopping: outputs flush first, then the handle is marked
        // and a re-check is posted.
        mVideoOutManager.flush(renderHandle);
        mAudioOutManager.flush(renderHandle);
        mFlushingHandles.add(renderHandle);
        // Both outputs may have finished before the handle was marked, so the check runs once more.
        mMainHandler.post(() -> flushed(renderHandle));
        // Completion is reported later through renderFlushedNative from the flushed gate.
        return -600814;
    }

    @Keep
    private int streamFinish(long renderHandle, boolean isSucceed) {
        LogD(renderHandle, "streamFinish " + renderHandle);
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        // Ignored when the handle has no sync context.
        if (avSyncContext != null) {
            avSyncContext.streamFinished(isSucceed);
        }
        return 0;
    }

    @Keep
    private int setSpeed(long renderHandle, int speedNum, int speedDen) {
        LogD(renderHandle, "setSpeed " + speedNum + "/" + speedDen);
        // A zero numerator or denominator is ignored, which avoids dividing by zero and a zero
        // play scale.
        if (speedNum == 0 || speedDen == 0) {
            return 0;
        }
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            // Float division keeps the fraction: 3/2 gives 1.5f, where int division would give 1.
            avSyncContext.setPlayScale((float) speedNum / (float) speedDen);
        }
        return 0;
    }

    @Keep
    private int setVolume(long renderHandle, float volume, boolean referenceByMAX) {
        LogD(renderHandle, "setVolume: " + volume + ", isCoefficient" + referenceByMAX);
        mAudioOutManager.setVolume(renderHandle, volume, referenceByMAX);
        return 0;
    }

    @Keep
    private int removeProgram(long renderHandle) {
        LogD(renderHandle, "removeProgram");
        // The video output is switched to mode 4 without marking the handle as stopping, so this
        // call alone leads to no renderFinishNative.
        mVideoOutManager.setRenderMode(renderHandle, 4);
        mAudioOutManager.releaseAudioOut(renderHandle);
        mMapSyncContext.remove(renderHandle);
        return 0;
    }

    @Keep
    private int resetAVSync4PendingPTS(long renderHandle, boolean isNeedPending, long videoPendingPTS) {
        LogD(renderHandle, "resetAVSync4PendingPTS " + renderHandle);
        // The video output gets the pending PTS even when the handle has no sync context.
        mVideoOutManager.setVideoPendingPTS(renderHandle, videoPendingPTS);
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            avSyncContext.setResetPendingPTS(videoPendingPTS, isNeedPending);
        }
        return 0;
    }

    @Keep
    private int configPlayRateRule(long renderHandle, int mReportInterval, int mReportStartTime, int mReportEndTime, int mLowFPSPercent) {
        LogD(renderHandle, "configPlayRateRule");
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            // A rule is built only when the handle has a context to take it.
            PlayRateStatisticRule statisticRule = new PlayRateStatisticRule();
            statisticRule.mReportInterval = mReportInterval;
            statisticRule.mReportStartTime = mReportStartTime;
            statisticRule.mReportEndTime = mReportEndTime;
            statisticRule.mLowFPSPercent = mLowFPSPercent;
            avSyncContext.setStatisticRateRule(statisticRule);
        }
        return 0;
    }

    @Keep
    private int resetPlayRateStatistics(long renderHandle) {
        LogD(renderHandle, "resetPlayRateStatistics");
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            // The low-FPS report goes out first, then the rate statistics are cleared.
            avSyncContext.reportLowFPS();
            avSyncContext.resetRateStatistic();
        }
        return 0;
    }

    @Keep
    private int snapshot(long renderHandle, String imgFilePath, int imgFormat) {
        LogD(renderHandle, "snapshot");
        return mVideoOutManager.snapshot(renderHandle, imgFilePath, imgFormat);
    }

    @Keep
    private int setAVSyncMode(long renderHandle, int avSyncMode, long slaveRenderHandle) {
        LogD(renderHandle, "setAVSyncMode: " + avSyncMode);
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            avSyncContext.updateSyncMode(avSyncMode);
            // mode 3 syncs against another render handle's context
            if (avSyncMode == 3) {
                // If the slave handle has no context, get returns null, which leaves no external
                // context, the same as the other modes.
                avSyncContext.setExternalSyncContext(mMapSyncContext.get(slaveRenderHandle));
            } else {
                avSyncContext.setExternalSyncContext(null);
            }
        }
        return 0;
    }

    @Keep
    private int setHazerm(long renderHandle, int level) {
        LogD(renderHandle, "setHazerm");
        mVideoOutManager.setHazerm(renderHandle, level);
        return 0;
    }

    @Keep
    private int setMirroring(long renderHandle, int type) {
        LogD(renderHandle, "setMirroring");
        mVideoOutManager.setMirroring(renderHandle, type);
        return 0;
    }

    @Keep
    private int touchEvent(long renderHandle, int action, int x, int y, int scrollX, int scrollY, int searchModel, int programCount, long timeStamp) {
        LogD(renderHandle, "touchEvent");
        // The raw touch values are wrapped in one TPTouchEvent, and the video manager's result is
        // returned.
        TPTouchEvent touchEvent = new TPTouchEvent(action, x, y, scrollX, scrollY, searchModel, programCount, timeStamp);
        return mVideoOutManager.touchEvent(renderHandle, touchEvent);
    }

    @Keep
    private int setDewarping(long renderHandle, int maxProgramCount) {
        LogD(renderHandle, "setDewarping");
        mVideoOutManager.setDewarping(renderHandle, maxProgramCount);
        return 0;
    }

    @Keep
    private int setScaleMode(long renderHandle, int fitWidth, double fitScale) {
        LogD(renderHandle, "setScaleMode");
        return 0;
    }

    @Keep
    private int setPlayTimeMode(long renderHandle, int playTimeMode) {
        LogD(renderHandle, "setPlayTimeMode");
        return 0;
    }

    @Keep
    private int changeDisplayParam(long renderHandle, int displayMode, int nativeParamSize, long paramsPtr, boolean refresh) {
        LogD(renderHandle, "changeDisplayParam");
        // Wraps the native parameter pointer and its byte size so the video manager can read the
        // display parameters.
        TPByteArrayJNI textureImpl = new TPByteArrayJNI(paramsPtr, nativeParamSize);
        mVideoOutManager.changeDisplayParam(renderHandle, displayMode, textureImpl, refresh);
        return 0;
    }

    @Keep
    private TPByteArrayJNI getDisplayParam(long renderHandle) {
        LogD(renderHandle, "getDisplayParam");
        return mVideoOutManager.getDisplayParam(renderHandle);
    }

    @Keep
    private int getDisplayMode(long renderHandle) {
        LogD(renderHandle, "getDisplayMode");
        return mVideoOutManager.getDisplayMode(renderHandle);
    }

    @Keep
    private int setFirstPlayPTS(long renderHandle, long pts) {
        LogD(renderHandle, "setFirstPlayPTS");
        mVideoOutManager.setFirstPlayPTS(renderHandle, pts);
        return 0;
    }

    @Keep
    private int avBufferAbnormal(long renderHandle, int videoBufferedCount, int audioBufferedDuration) {
        LogD(renderHandle, "avBufferAbnormal v:" + videoBufferedCount + " a:" + audioBufferedDuration);
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        // Audio buffered above 200 sets audio speed to 12/10 and 1 to 200 sets 11/10; e.g. 250
        // gives 12/10 and 150 gives 11/10. Exactly 0 flags an audio shortage, and a negative value
        // changes nothing.
        if (audioBufferedDuration > 0) {
            if (audioBufferedDuration > 200) {
                mAudioOutManager.setSpeed(renderHandle, 12, 10);
            } else {
                mAudioOutManager.setSpeed(renderHandle, 11, 10);
            }
        } else if (audioBufferedDuration == 0) {
            mAudioOutManager.setAudioShortage(renderHandle, true);
        }
        // Any buffered video count above zero marks a video overflow on the sync context, if one
        // exists.
        if (videoBufferedCount > 0) {
            if (avSyncContext != null) {
                avSyncContext.videoOverflow(true);
            }
        }
        return 0;
    }

    @Keep
    private int getAudioBufferDuration(long renderHandle) {
        return mAudioOutManager.getSyncInfo(renderHandle).getAudioBufferedDuration();
    }

    @Keep
    private int enablePlayRateStatistics(long renderHandle, boolean enable) {
        LogD(renderHandle, "enablePlayRateStatistics " + enable);
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            avSyncContext.setEnableRateStatistic(enable);
        }
        return 0;
    }

    /**
     * Undoes the adjustments made by avBufferAbnormal: audio speed goes back to 1/1 and the
     * shortage flag is cleared; flushed calls this before notifying native.
     */
    @Keep
    private int resetAVSync(long renderHandle) {
        AVSyncContext avSyncContext = mMapSyncContext.get(renderHandle);
        if (avSyncContext != null) {
            avSyncContext.reset();
        }
        mAudioOutManager.setSpeed(renderHandle, 1, 1);
        mAudioOutManager.setAudioShortage(renderHandle, false);
        return 0;
    }

    @Keep
    private long getAudioPlayStartTime(long renderHandle) {
        LogD(renderHandle, "getAudioPlayStartTime");
        // Reads the start time from the audio manager's sync info for this handle.
        return mAudioOutManager.getSyncInfo(renderHandle).getAVStartTime(1);
    }

    /**
     * Called only from the renderFinished gate, after both outputs are released and the sync
     * context is dropped.
     */
    public native int renderFinishNative(long handle);

    /**
     * Called only from the flushed gate, after the sync state has been reset.
     */
    public native int renderFlushedNative(long handle);

    public native int snapshotFinishedNative(long renderHandle, int err, String filePath, int type);

    public native void playSilenceDataNative(long renderHandle, AudioFrameInfo audioFrameInfo);

    public native void playAudioFrameNative(long renderHandle, long pFrame);

    public native int updateVideoPTSNative(long renderHandle, long pts);

    public native int updatePlayTimeNative(long renderHandle, long pts, long playTime);

    public native void reportLowPFSRateNative(long renderHandle, double fps);

    public native void reportAbnormalFPSNative(long renderHandle);

    public native void reportPlayRateNative(long renderHandle, int fps);

    public native void reportPlayStuckNative(long renderHandle);

    /**
     * Answers per-handle questions from the video output and hears of added programs; when none is
     * registered, the video callback falls back to false, VIDEO_FRAME_TYPE_VIDEO or null.
     */
    public interface OnProgramChangeListener {
        /**
         * @return 是否需要创建 SubView
         */
        boolean createSubVideoView(long renderHandle);

        /**
         * @return 需要渲染的帧类型
         * @see TPRenderManager#VIDEO_FRAME_TYPE_VIDEO
         * @see TPRenderManager#VIDEO_FRAME_TYPE_MAP
         * @see TPRenderManager#VIDEO_FRAME_TYPE_ROUTE
         */
        int getVideoFrameType(long renderHandle);

        /**
         * @return 是否需要设置 setVertexCoordinatesUpdateListener
         */
        boolean isNeedToSetVertexCoordinatesUpdateListener(long renderHandle);

        /**
         * @return 是否需要设置 setVertexCoordinatesUpdateListener
         */
        boolean isNeedToSetSubViewVertexCoordinatesUpdateListener(long renderHandle);

        void onFrameCached(long renderHandle, TPAVFrame cachedFrame);

        Context onGetContext(long renderHandle);

        /**
         * Called from addProgram only when a video queue was given, with the main (not sub) view.
         */
        void onProgramAdd(RenderViewApi videoView, long renderHandle, TPRenderManager renderManager);

    }

    /**
     * 目前支持的展示照片类型
     */
    public static final int VIDEO_FRAME_TYPE_VIDEO = 0;
    /**
     * Alternatives to VIDEO_FRAME_TYPE_VIDEO (0), which getVideoFrameType answers by default when
     * there is no listener.
     */
    public static final int VIDEO_FRAME_TYPE_MAP = 1;
    public static final int VIDEO_FRAME_TYPE_ROUTE = 2;

}
