/*
 * Maps each native render handle to its video output. Every control call looks the handle up,
 * applies the change to that output and, for most calls, signals the shared condition mutex so the
 * worker thread takes another pass. The worker calls execute on each output in turn. It then
 * sleeps on the same mutex only while each output reports that it is waiting for a frame, for the
 * shortest timeout any of them gives. addProgram, or changeProgram with a non-zero queue, is what
 * creates an output and starts the worker. release stops the worker and drops every output, and a
 * later addProgram starts a new thread.
 */
package com.jaltatia.media.rendercomponent.video;

import android.content.Context;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.RenderViewApi;
import com.jaltatia.media.common.MirrorParameter;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPSmartDataQueue;
import com.jaltatia.media.jni.TPTouchEvent;
import com.jaltatia.media.rendercomponent.AVSyncContext;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one TPVideoOut per render handle, as TPAudioOutManager does for audio. A single
 * TPVideoOutThread drives all of them through execute() and waits on the shared condition mutex
 * while every one waits for a frame. Calls for an unknown handle do nothing (cancelZoom and
 * snapshot return -600804, isStopped returns true).
 */
public class TPVideoOutManager {
    private static final String TAG = TPVideoOutManager.class.getSimpleName();
    /**
     * Returned by cancelZoom, snapshot and touchEvent when the handle has no output; touchEvent
     * also returns it for a null event.
     */
    private static final int ERROR_NO_VIDEO_OUT = -600804;
    /**
     * Returned by snapshot when the view refuses the request or the wait for it runs out.
     */
    private static final int ERROR_SNAPSHOT_FAILED = -600801;
    /**
     * Longest time snapshot blocks its caller in waitFinish before giving up.
     */
    private static final long SNAPSHOT_TIMEOUT_MS = 3000;

    /**
     * A concurrent map, because control calls add and remove outputs from other threads while the
     * worker iterates. Its iterators never throw ConcurrentModificationException.
     */
    private final ConcurrentHashMap<Long, TPVideoOut> mVideoOuts = new ConcurrentHashMap<>();
    /**
     * Passed into every TPVideoOut, so one signal here wakes the single worker for all outputs.
     */
    private final TPCondMutexJNI mCondMutex4Data = new TPCondMutexJNI();
    /**
     * Null until the first program is added and again after release(), which is how startThread
     * knows it must create a new thread.
     */
    private TPVideoOutThread mVideoOutThread = null;

    /**
     * Creates the output of a program whose video frames come from the native queue vFrameList
     * and starts the worker thread. The view is made on the context the callback gives.
     */
    public void addProgram(long handle, long vFrameList, long subVFrameList, int soundPackageStep,
                           int mainChannelIndex, long pts, AVSyncContext syncContext,
                           TPVideoOut.TPVideoOutCallback callback) {
        Context context = callback.onGetContext(handle);
        // The data queue comes from native code for the same frame queue pointer, so both queues
        // belong to one stream.
        TPSmartDataQueue smartDataQueue = new com.jaltatia.media.jni.JNISmartDataQueue(nativeGetSmartDataQueue(vFrameList));
        TPVideoOut videoOut = new TPVideoOut(context, new JNITPAVFrameQueue(vFrameList), smartDataQueue, handle,
                0, null, mCondMutex4Data, syncContext, callback);
        // The first play PTS is set before the output goes into the map, so the worker never runs
        // it without one.
        videoOut.setFirstPlayPTS(pts);
        mVideoOuts.put(handle, videoOut);
        // Either starts the worker or wakes the running one so its next pass includes the new
        // output.
        startThread();
    }

    /**
     * A zero queue releases the output of the handle; a new queue restarts the existing output
     * on it, or adds a program when the handle has none yet.
     */
    public void changeProgram(long handle, long vFrameList, long subVFrameList, int soundPackageStep,
                              int mainChannelIndex, long pts, AVSyncContext syncContext,
                              TPVideoOut.TPVideoOutCallback callback) {
        // Cases for this method: unknown handle with queue 0 does nothing. Unknown handle with a
        // queue adds a program. Known handle with queue 0 releases it. Known handle with a queue
        // restarts it.
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut == null) {
            if (vFrameList != 0) {
                addProgram(handle, vFrameList, subVFrameList, soundPackageStep, mainChannelIndex, pts, syncContext, callback);
            }
            return;
        }
        if (vFrameList == 0) {
            releaseVideoOut(handle);
        } else {
            // Restarting keeps the existing output and its view; pts, syncContext and callback are
            // not applied on this path.
            videoOut.restart(new JNITPAVFrameQueue(vFrameList));
            signal();
        }
    }

    private void startThread() {
        if (mVideoOutThread == null) {
            mVideoOutThread = new TPVideoOutThread();
            mVideoOutThread.start();
        } else {
            // The thread already exists, so it only needs waking.
            signal();
        }
    }

    private void signal() {
        // Wakes the worker out of its wait on the shared mutex so it runs execute on every output
        // again.
        mCondMutex4Data.condVarSafeSignal();
    }

    public RenderViewApi getView(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        return videoOut != null ? videoOut.getView() : null;
    }

    public RenderViewApi getSubView(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        return videoOut != null ? videoOut.getSubView() : null;
    }

    public boolean isStopped(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        // An unknown handle counts as stopped, so callers waiting for a stop do not hang on a
        // released handle.
        return videoOut == null || videoOut.isStopped();
    }

    public boolean isFlushing(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        // An unknown handle counts as not flushing.
        return videoOut != null && videoOut.isFlushing();
    }

    public void setRenderMode(long handle, int mode) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            videoOut.setRenderMode(mode);
            signal();
        }
    }

    public void releaseVideoOut(long handle) {
        // Removed before release, so later passes of the worker no longer reach it.
        TPVideoOut videoOut = mVideoOuts.remove(handle);
        if (videoOut != null) {
            videoOut.release();
        }
    }

    public void release() {
        TPVideoOutThread thread = mVideoOutThread;
        // Cleared first, so an addProgram after this creates a fresh thread instead of signalling
        // the old one.
        mVideoOutThread = null;
        if (thread != null) {
            thread.interrupt();
            // The signal wakes the worker if it is waiting on the mutex; its loop then sees the
            // interrupt and ends.
            signal();
        }
        for (TPVideoOut videoOut : mVideoOuts.values()) {
            videoOut.release();
        }
        // Emptied after each output is released, so getView and the other lookups answer as for
        // unknown handles.
        mVideoOuts.clear();
    }

    public void updateImageCacheConfig(long handle, int cacheSize, int showIndex) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            videoOut.updateImageCacheConfig(cacheSize, showIndex);
            signal();
        }
    }

    public void setDewarpParamList(long handle, JNIDewarpParameter[] parameters) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            videoOut.setDewarpParameterList(parameters);
        }
    }

    public void setCruise(long handle, boolean enable) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            // The boolean becomes 1 or 0 for the output's cruise setting.
            videoOut.setFishEyeCruise(enable ? 1 : 0);
            signal();
        }
    }

    public int cancelZoom(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut == null) {
            return ERROR_NO_VIDEO_OUT;
        }
        videoOut.cancelZoom();
        return 0;
    }

    public void flush(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            videoOut.flush();
            signal();
        }
    }

    public void setVideoPendingPTS(long handle, long pts) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            videoOut.setVideoPendingPTS(pts);
        }
    }

    public void setFirstPlayPTS(long handle, long pts) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            videoOut.setFirstPlayPTS(pts);
        }
    }

    /**
     * Writes the picture shown to imgFilePath and waits for the GL work to finish; returns 0 or
     * an error code.
     */
    public int snapshot(long handle, String imgFilePath, int imgFormat) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut == null) {
            return ERROR_NO_VIDEO_OUT;
        }
        // The output's own SnapshotInfo is filled with the path and format and handed to the view,
        // which writes the result back into the same object.
        SnapshotInfo info = videoOut.getSnapshotInfo();
        info.setSnapshotUri(imgFilePath);
        info.setSnapshotExtraInfo(imgFormat);
        if (!videoOut.getView().takeSnapshot(info)) {
            return ERROR_SNAPSHOT_FAILED;
        }
        // Wakes the worker so the snapshot work queued on the view gets done before waitFinish
        // runs out.
        signal();
        if (!info.waitFinish(SNAPSHOT_TIMEOUT_MS)) {
            return ERROR_SNAPSHOT_FAILED;
        }
        // 0 on success, or the error code the snapshot work stored.
        return info.getSnapshotResult();
    }

    public void setHazerm(long handle, int level) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            // Any non-zero level turns the effect on; 0 turns it off.
            videoOut.setHazerm(level != 0);
            signal();
        }
    }

    /** Bit 0 of type mirrors vertically, bit 1 horizontally. */
    public void setMirroring(long handle, int type) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            // For example type 2 gives (false, true), horizontal only, and type 3 sets both.
            videoOut.setMirroring(new MirrorParameter((type & 1) != 0, (type & 2) != 0));
            signal();
        }
    }

    /** A touch from the native player goes to the view as a single touch at its time. */
    public int touchEvent(long handle, TPTouchEvent event) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut == null || event == null) {
            return ERROR_NO_VIDEO_OUT;
        }
        // The event's action is passed as the touch number, with its timestamp; the return value
        // is the output's own result.
        int ret = videoOut.singleTouch(event.x, event.y, event.action, event.timeStamp);
        signal();
        return ret;
    }

    public void setDewarping(long handle, int maxProgramCount) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            // Any positive count turns dewarping on; 0 or a negative count turns it off.
            videoOut.setDewarping(maxProgramCount > 0);
            signal();
        }
    }

    public void changeDisplayParam(long handle, int displayMode, TPByteArrayJNI params, boolean refresh) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        if (videoOut != null) {
            // A null params object is passed with length 0. With refresh false the values are
            // stored but the worker is not woken, so they take effect on its next pass.
            videoOut.setDisplayParams(displayMode, params == null ? 0 : params.size(), params);
            if (refresh) {
                signal();
            }
        }
    }

    public TPByteArrayJNI getDisplayParam(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        return videoOut != null ? videoOut.getDisplayParams() : null;
    }

    public int getDisplayMode(long handle) {
        TPVideoOut videoOut = mVideoOuts.get(handle);
        // 0 for an unknown handle.
        return videoOut != null ? videoOut.getDisplayMode() : 0;
    }

    /**
     * Returns the native pointer of the data queue that belongs to the given frame queue pointer.
     */
    private static native long nativeGetSmartDataQueue(long frameQueue);

    public class TPVideoOutThread extends Thread {
        public TPVideoOutThread() {
            super("TPVideoOutThread");
        }

        @Override
        public void run() {
            TPLog.d(TAG, "TPVideoOutThread start");
            // The interrupt set by release() ends the loop at the top of a pass.
            while (!isInterrupted()) {
                // A pass may miss an output added during it; the signal from startThread brings
                // the worker round again for it.
                Iterator<Map.Entry<Long, TPVideoOut>> it = mVideoOuts.entrySet().iterator();
                while (it.hasNext()) {
                    TPVideoOut videoOut = it.next().getValue();
                    // An output whose stop has completed reports it once; the render manager then
                    // releases it.
                    if (videoOut.execute()) {
                        videoOut.callRenderFinish();
                    }
                }
                // Long.MAX_VALUE stays only when no output gave a smaller timeout, for example
                // when the map is empty.
                long lowestWait = Long.MAX_VALUE;
                boolean allWaiting = true;
                // The waiting states are tested with the mutex held, and the wait below happens
                // under the same lock.
                mCondMutex4Data.condLock();
                for (TPVideoOut videoOut : mVideoOuts.values()) {
                    // One output that is not waiting is enough to skip the sleep and start the
                    // next pass at once.
                    if (!videoOut.isWaitFrame()) {
                        allWaiting = false;
                        break;
                    }
                    // The shortest wait wins: outputs asking 40 and 15 make the worker wait 15.
                    if (videoOut.getWaitTimeOut() < lowestWait) {
                        lowestWait = videoOut.getWaitTimeOut();
                    }
                }
                // Checked again here, so a worker interrupted during the pass does not go to
                // sleep.
                if (allWaiting && !isInterrupted()) {
                    // A timeout of 0 or less, or none at all, leads to an untimed wait that only a
                    // signal ends. An empty map waits this way until addProgram signals.
                    if (lowestWait > 0 && lowestWait != Long.MAX_VALUE) {
                        mCondMutex4Data.condVarTimedWait(lowestWait);
                    } else {
                        mCondMutex4Data.condVarWait();
                    }
                }
                mCondMutex4Data.condUnlock();
            }
            TPLog.d(TAG, "TPVideoOutThread quit");
        }
    }
}
