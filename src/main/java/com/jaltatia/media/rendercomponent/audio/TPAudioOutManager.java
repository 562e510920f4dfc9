/*
 * Keeps one TPAudioOut per video id and drives them all from a single worker thread. Public
 * methods look up the entry and forward to it. For unknown ids they do nothing, return -600804, or
 * return invalidSyncInfo, true for isStopped or false for isFlushing. The worker calls execute on
 * every entry, removing those that return 4 or 5; when all entries report idle, it waits on the
 * shared condition mutex for the shortest entry wait time or until signalled. Every TPAudioOut
 * receives that same condition mutex, and startAudioThread and release signal it.
 */
package com.jaltatia.media.rendercomponent.audio;

import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.rendercomponent.AVSyncContext;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TPAudioOutManager {
    private static final int ADD_AUDIO = 0;
    private static final int RENDER = 1;
    private static final int STOP_AUDIO = 2;
    private static final String TAG = TPAudioOutManager.class.getSimpleName();

    private final boolean mRunInternal = true;
    /**
     * A ConcurrentHashMap lets the worker iterate and remove while callers put or remove, without
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<Long, TPAudioOut> mTpAudioOuts = new ConcurrentHashMap<>();
    private final TPCondMutexJNI mCondMutex4Data;
    private Long longCache = 0L;
    /**
     * A single shared instance returned for ids with no entry.
     */
    private final SyncInfo invalidSyncInfo = new SyncInfo(-1L, -1, -1L, -1);

    private TPAudioOutThread audioOutThread = null;

    public TPAudioOutManager() {
        this.mCondMutex4Data = new TPCondMutexJNI();
    }

    /**
     * Has four cases. An existing entry with queue 0 is released, and an existing entry with a
     * non-zero queue switches to it. A missing entry with a non-zero queue is created and set to
     * mode 1. A missing entry with queue 0 does nothing.
     */
    public void changeFrameQueue(long videoId, long nativeQueue, AVSyncContext avSyncContext, TPAudioOut.TPAudioOutCallback callback) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            if (nativeQueue == 0L) {
                releaseAudioOut(videoId);
            } else {
                tpAudioOut.setFrameQueue(nativeQueue);
            }
        } else {
            if (nativeQueue != 0L) {
                startAudioOut(videoId, new JNITPAVFrameQueue(nativeQueue), avSyncContext, callback);
                setRenderMode(videoId, 1);
            }
        }
    }

    public void flush(long videoId) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            tpAudioOut.flush();
        }
    }

    public SyncInfo getSyncInfo(long videoId) {
        if (longCache != videoId) {
            longCache = videoId;
        }

        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            return tpAudioOut.getSyncInfo();
        }
        return invalidSyncInfo;
    }

    public boolean isFlushing(long id) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(id);
        if (tpAudioOut != null) {
            return tpAudioOut.isFlushing();
        }
        return false;
    }

    /**
     * Ids without an entry count as stopped, since finished entries are removed from the map.
     */
    public boolean isStopped(long id) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(id);
        if (tpAudioOut != null) {
            return tpAudioOut.isStopped();
        }
        return true;
    }

    /**
     * Interrupting alone would leave a waiting worker blocked, so the condition is also signalled.
     * The join ensures the worker is no longer executing entries before they are released here.
     * The worker's own exit path has usually already released and cleared them.
     */
    public void release() {
        if (this.audioOutThread != null) {
            this.audioOutThread.interrupt();
            mCondMutex4Data.condVarSafeSignal();
            try {
                this.audioOutThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.audioOutThread = null;
        }
        Iterator<TPAudioOut> it = mTpAudioOuts.values().iterator();
        while (it.hasNext()) {
            TPAudioOut tpAudioOut = it.next();
            tpAudioOut.release();
        }
        mTpAudioOuts.clear();
    }

    public void releaseAudioOut(long videoId) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            // The callback is detached before mode 4 is set, so the removed entry cannot call back
            // during its release.
            tpAudioOut.setAudioOutCallback(null);
            tpAudioOut.setRenderMode(4);
            mTpAudioOuts.remove(videoId);
        }
    }

    public int setAudioShortage(long videoId, boolean state) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            tpAudioOut.setDataShortage(state);
            return 0;
        }
        return -600804;
    }

    public void setRenderMode(long videoId, int mode) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            tpAudioOut.setRenderMode(mode);
        }
    }

    public int setSpeed(long videoId, int value1, int value2) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            return tpAudioOut.setSpeed(value1, value2);
        }
        return -600804;
    }

    public void setVolume(long videoId, float volume, boolean state) {
        TPAudioOut tpAudioOut = mTpAudioOuts.get(videoId);
        if (tpAudioOut != null) {
            tpAudioOut.requestSetVolume(volume, state);
        }
    }

    public void startAudioOut(long videoId, TPAVFrameQueue queue, AVSyncContext syncCtx, TPAudioOut.TPAudioOutCallback callback) {
        // A later call with the same id replaces the map entry.
        TPAudioOut tpAudioOut = TPAudioOut.buildInstance(videoId, queue, this.mRunInternal, syncCtx, this.mCondMutex4Data, callback);
        this.mTpAudioOuts.put(videoId, tpAudioOut);
    }

    /**
     * Creates the worker only once; later calls just wake it.
     */
    public void startAudioThread() {
        if (this.audioOutThread == null) {
            this.audioOutThread = new TPAudioOutThread();
            this.audioOutThread.start();
        } else {
            mCondMutex4Data.condVarSafeSignal();
        }
    }

    public class TPAudioOutThread extends Thread {
        public TPAudioOutThread() {
            super("TPAudioOutThread");
        }

        @Override
        public void run() {
            TPLog.d(TAG, "TPAudioOutThread start");
            while (!Thread.currentThread().isInterrupted()) {
                Iterator<Map.Entry<Long, TPAudioOut>> it = mTpAudioOuts.entrySet().iterator();
                while (it.hasNext()) {
                    int result = it.next().getValue().execute();
                    // Results 4 and 5 leave the entry removed through the iterator.
                    if (result == 4 || result == 5) {
                        it.remove();
                    }
                }

                // Under condLock, it scans for any busy entry, which cancels the wait, and
                // otherwise for the smallest getWaitTime. For example, idle entries with 20 and 5
                // give a timed wait of 5. An empty map leaves Long.MAX_VALUE, effectively waiting
                // until signalled.
                long curLowestWaitTimeout = Long.MAX_VALUE;
                boolean bAllIdle = true;
                mCondMutex4Data.condLock();
                Iterator<Map.Entry<Long, TPAudioOut>> it2 = mTpAudioOuts.entrySet().iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    Map.Entry<Long, TPAudioOut> entry = it2.next();
                    if (!entry.getValue().isIdle()) {
                        bAllIdle = false;
                        break;
                    } else if (curLowestWaitTimeout > entry.getValue().getWaitTime()) {
                        curLowestWaitTimeout = entry.getValue().getWaitTime();
                    }
                }

                // Skips waiting after release has interrupted the thread.
                if (bAllIdle && !isInterrupted()) {
                    if (curLowestWaitTimeout > 0) {
                        mCondMutex4Data.condVarTimedWait(curLowestWaitTimeout);
                    } else {
                        mCondMutex4Data.condVarWait();
                    }
                }

                mCondMutex4Data.condUnlock();
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            TPLog.d(TAG, "TPAudioOutThread quit");

            // On exit, it releases every remaining entry and empties the map.
            Iterator<TPAudioOut> it3 = mTpAudioOuts.values().iterator();
            while (it3.hasNext()) {
                TPAudioOut tpAudioOut = it3.next();
                tpAudioOut.release();
            }
            mTpAudioOuts.clear();
        }
    }
}
