/*
 * Drives playback of decoded video frames onto a main render view and an optional sub view. The
 * caller loops: isWaitFrame() reports how long to sleep, then execute() applies any pending flush
 * or cache-config change. In render modes 1, 3 and 5, execute() then takes the head frame from the
 * frame queue, asks the sync context whether the frame is due and skips late frames. It reports
 * PTS and play time, caches the frame, displays it, and finally pumps queued GL messages. Requests
 * such as flush(), updateImageCacheConfig() and setRenderMode() only set fields that the next
 * execute() acts on. The GL listeners signal the shared condition mutex whenever a GL message is
 * queued.
 */
package com.jaltatia.media.rendercomponent.video;

import android.content.Context;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.RobotMapView;
import com.jaltatia.media.RenderViewApi;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.rendercomponent.video.GLProgram;
import com.jaltatia.media.common.MirrorParameter;
import com.jaltatia.media.common.SmartData;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.common.TPGLRenderer;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNIGLProgram;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPSmartDataQueue;
import com.jaltatia.media.rendercomponent.AVSyncContext;
import com.jaltatia.media.rendercomponent.TPRenderManager;

import media.detect.BoxUtils;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class TPVideoOut
        implements TPTextureVideoView.GetSnapshotListener,
                    JNIGLProgram.OnWinPlaneParamsUpdateListener,
                    TPTextureVideoView.OnVideoAreaListener,
                    TPGLRenderer.OnRenderListener {

    // video frame queue
    private TPAVFrameQueue mFrameQueue;

    /**
     * Detection boxes keyed by PTS: display() reads from it, execute() drops entries for the
     * pending PTS, and a flush clears it.
     */
    private final TPSmartDataQueue mSmartDataQueue;
    // master clock
    private final AVSyncContext mSyncContext;

    // render view
    private final RenderViewApi mVideoView;
    /**
     * Created only when the callback's createSubVideoView returns true; otherwise it stays null
     * and every use checks for that.
     */
    private RenderViewApi mSubVideoView;

    // stop flag
    private boolean mIsMainStopped;
    /**
     * Set to true in the constructor when there is no sub view, so isStopped() then depends on the
     * main view alone.
     */
    private boolean mIsSubStopped;

    // handle
    private final long mHandle;

    /**
     * Handed to the frame queue by pointer and signalled from both render listeners when a GL
     * message is enqueued.
     */
    private final TPCondMutexJNI mCondMutex4Data;

    // flush flag
    private boolean mFlush;

    // time
    private long mFirstPTS = -1;
    /**
     * Milliseconds since mFirstPTS at the last play-time report; reset to 0 on flush.
     */
    private long mRelativeTime = 0;
    /**
     * UTC value at the last play-time report; -1 until the first frame after construction or a
     * flush.
     */
    private long mUTCTime = -1;

    /**
     * Last wait time from the sync context: -1 is set at the start of each execute(), and
     * isWaitFrame() overwrites it with the sleep to use.
     */
    private long mWaitTime;

    private final static String TAG = "TPVideoOut";

    /**
     * Every method receives the handle this object was constructed with.
     */
    public interface TPVideoOutCallback {
        Context onGetContext(long handle);

        void updatePlayPTS(long handle, long videoPTS);

        void updatePlayTime(long handle, long utc, long relativePlayTime);

        int getVideoFrameType(long handle);

        void flushed(long handle);

        void renderFinished(long handle);
        boolean isNeedToSetVertexCoordinatesUpdateListener(long handle);
        boolean isVideoOutStopped(long handle);
        boolean isNeedToSetSubViewVertexCoordinatesUpdateListener(long handle);
        boolean createSubVideoView(long handle);
        void onFrameCached(long handle, TPAVFrame frame);
    }

    private final TPVideoOutCallback mCallback;

    private final SyncInfo mSyncInfo;

    private final SnapshotInfo mSnapshotInfo;
    // cache image
    private final int IMAGE_CACHE_SIZE = 10;
    /**
     * Number of frames kept in the image cache, clamped to IMAGE_CACHE_SIZE when applied in
     * execute().
     */
    private int mImageCacheSize = 0;
    /**
     * How far back from the newest cached frame to display; a value of 1 or less means the current
     * frame is shown.
     */
    private int mCacheShowIndex = 0;
    private LinkedBlockingQueue<TPAVFrame> mImageCacheQueue = null;
    /**
     * Set by updateImageCacheConfig(); the two pending values below are copied into the live ones
     * at the next execute().
     */
    private boolean mUpdateCache = false;
    private int mNewImageCacheSize = 0;
    private int mNewCacheShowIndex = 0;
    /**
     * Modes 1, 3 and 5 pull frames from the queue. Mode 3 caches frames without displaying them.
     * Mode 5 switches to 4 (stop) once the queue is empty and the last frame has been shown. Mode
     * 2 shows a cached frame when the cache config changes.
     */
    private int mRenderMode;
    /**
     * Listener for the sub view: like the main one, it wakes the data mutex, but it only installs
     * the vertex listener and leaves swap flags untouched.
     */
    private final TPGLRenderer.OnRenderListener mSubViewRenderListener = new TPGLRenderer.OnRenderListener() {
        @Override
        public void onGLMessageEnqueue() {
            mCondMutex4Data.condVarSafeSignal();
        }

        @Override
        public void onGLProgramCreate(GLProgram program) {
            if (program instanceof JNIGLProgram) {
                if (mSubVideoView instanceof TPTextureGLRenderView) {
                    if (mCallback != null && mCallback.isNeedToSetSubViewVertexCoordinatesUpdateListener(mHandle)) {
                        ((JNIGLProgram) program).setVertexCoordinatesUpdateListener((TPTextureGLRenderView) mSubVideoView);
                    }
                }
            }
        }

        @Override
        public void onRenderFrame() {

        }

        @Override
        public void onRenderFrameFinish(int viewMask) {

        }

        @Override
        public boolean onViewAvailable() {
            // A view counts as available only while the callback reports this output as not
            // stopped, and never when there is no callback.
            if (mCallback != null) {
                return !(mCallback.isVideoOutStopped(mHandle));
            }
            return false;
        }
    };

    /**
     * PTS whose smart data is to be dropped once a frame with exactly this PTS is consumed; -1
     * means none.
     */
    private long mVideoPendingPTS = -1;

    /**
     * The GL thread of each view is turned off, so GL work runs only when execute() calls
     * handleGLMessage().
     */
    public TPVideoOut(Context ctx, TPAVFrameQueue frameQueue, TPSmartDataQueue smartDataQueue, final long handle, int renderMode, TPByteArrayJNI displayParams, TPCondMutexJNI condMutex4Data, AVSyncContext syncContext, TPVideoOutCallback videoOutCallback) {
        mHandle = handle;
        mFrameQueue = frameQueue;
        mSmartDataQueue = smartDataQueue;
        mRenderMode = 0;
        mSyncInfo = new SyncInfo(-1, -1, -1, -1);
        mIsMainStopped = false;
        mIsSubStopped = false;
        // Frame type 1 selects a RobotMapView; any other value selects a textured GL view.
        if (videoOutCallback.getVideoFrameType(handle) == 1) {
            mVideoView = new RobotMapView(ctx);
        } else {
            mVideoView = new TPTextureGLRenderView(ctx);
        }
        mVideoView.setDisplayParams(renderMode, displayParams);
        mVideoView.setRenderListener(this);
        mVideoView.setUseGLThreadInternal(false);
        mVideoView.setGetSnapshotListener(this);
        mVideoView.setOnVideoAreaListener(this);
        boolean createSubView = false;
        if (videoOutCallback.createSubVideoView(handle)) {
            mSubVideoView = new TPTextureGLRenderView(ctx);
            mSubVideoView.setUseGLThreadInternal(false);
            mSubVideoView.setRenderListener(mSubViewRenderListener);
            createSubView = true;
        }
        TPRenderManager.LogD(handle, "GLSurfaceView set renderer.");
        mSnapshotInfo = new SnapshotInfo();
        mCondMutex4Data = condMutex4Data;
        // Lets the frame queue share the mutex, so queue activity and GL messages can wake the
        // same waiter.
        if (mCondMutex4Data != null) {
            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
        }

        if (!createSubView) {
            mIsSubStopped = true;
        }
        mSyncContext = syncContext;
        mWaitTime = -1;
        mCallback = videoOutCallback;
    }

    /**
     * Keeps at most mImageCacheSize frames, with the oldest at the head. A null argument only
     * trims. With a size of 3 and 3 frames cached, a new frame lowers the retain count to 2, so
     * one old frame is removed, its object is reused through RefFrom and re-added, and the count
     * stays at 3. The queue's capacity of 10 matches the clamp in execute().
     */
    private void cacheImage(TPAVFrame frameToCache) {
        TPAVFrame imageFrame = null;
        if (mImageCacheQueue == null) {
            return;
        }
        int retainImageNum = mImageCacheSize;
        if (frameToCache != null) {//cache a new frame, and clear the rear frames
            retainImageNum--;
        }
        while (mImageCacheQueue.size() > retainImageNum) {
            imageFrame = mImageCacheQueue.remove();
        }
        if (frameToCache == null) {
            return;
        }
        if (imageFrame == null) {//create one frame
            imageFrame = new TPAVFrame();
        }
        imageFrame.RefFrom(frameToCache);
        mImageCacheQueue.add(imageFrame);
        // Mode 3 caches silently without notifying the callback.
        if (mCallback != null && mRenderMode != 3) {
            mCallback.onFrameCached(mHandle, frameToCache);
        }
    }

    public void callRenderFinish(){
        if (mCallback != null) {
            mCallback.renderFinished(mHandle);
        }
    }

    public void cancelZoom() {
        mVideoView.cancelZoom();
    }

    public int doubleClick(int x0, int y0, int type) {
        return mVideoView.doubleClick(x0, y0, type);
    }

    public int doubleTouch(int x1, int y1, int x2, int y2, int type) {
        return mVideoView.doubleTouch(x1, y1, x2, y2, type);
    }

    /**
     * Returns true when the main GL view's handleGLMessage() yields 3, or, for a RobotMapView,
     * when both stop flags are set.
     */
    public boolean execute() {
        boolean end = false;
        // The flush is handled on this thread before any frame is taken, so no stale frame, box or
        // timing state survives into the next frame.
        if(mFlush){
            mFrameQueue.reset();
            mSyncInfo.updateVideoInfo(-1, -1, -1);
            //clear the smart data as flush
            mSyncInfo.clearCachedSmartDataInfo();
            mSmartDataQueue.clearSmartDataList();
            mFlush = false;
            mUTCTime = -1;
            mRelativeTime = 0;
            if (mImageCacheQueue != null) {
                mImageCacheQueue.clear();
            }
            if(mCallback != null) {
                mCallback.flushed(mHandle);
            }
        }
        //update buffer config
        if (mUpdateCache) {
            mImageCacheSize = mNewImageCacheSize;
            mImageCacheSize = mImageCacheSize > IMAGE_CACHE_SIZE ? IMAGE_CACHE_SIZE : mImageCacheSize;
            mCacheShowIndex = mNewCacheShowIndex;
            mCacheShowIndex = mCacheShowIndex > mImageCacheSize ? mImageCacheSize : mCacheShowIndex;
            if (mImageCacheSize > 0 && mImageCacheQueue == null) {
                mImageCacheQueue = new LinkedBlockingQueue<>(IMAGE_CACHE_SIZE);
            }
            // Trims the cache at once when the new size is smaller.
            cacheImage(null);
            // When no fresh frame will arrive (mode 2 or an empty queue), the frame chosen by the
            // new index is shown now.
            if (mRenderMode == 2 || mFrameQueue.numberFrames() == 0) {
                TPAVFrame imageFrame = getCacheImageToShow();
                if (imageFrame != null) {
                    display(imageFrame);
                }
            }
            mUpdateCache = false;
        }

        mWaitTime = -1;
        // Skips pulling while either view still holds an unconsumed frame, so the current frame is
        // not overwritten.
        if ((mRenderMode == 1
                || mRenderMode == 3
                || mRenderMode == 5)
                && !isCurFrameInUse()
                && mFrameQueue != null) {
            TPAVFrame frame = mFrameQueue.firstFrame();
            if (frame == null) {
                // Mode 5 ends playback only after the last frame has actually been taken by a
                // view.
                if (mRenderMode == 5 && isCurFrameDisplayed()) {
                    setRenderMode(4);
                }
            } else {
                mSyncContext.setVideoTimeScale(frame.ptsTimeScale);
                mWaitTime = mSyncContext.syncVideo(frame.pts);
                // A value of 0 or less means the frame is due, and -1 means it is late. Late
                // frames are skipped, and still cached, while more than two remain queued.
                if (mWaitTime <= 0) {
                    while ((mWaitTime == -1) && (mFrameQueue.numberFrames() > 2)) {
                        TPRenderManager.LogD(mHandle, "video refresh delay too much, just advance one frame " + frame.pts);
                        if (mImageCacheSize > 0) {
                            cacheImage(frame);
                        }
                        //Remove useless smart data
                        if (mVideoPendingPTS != -1 && frame.pts == mVideoPendingPTS) {
                            mSmartDataQueue.dropSmartData(frame.pts, frame.ptsTimeScale);
                            mVideoPendingPTS = -1;
                        }

                        mFrameQueue.advance();
                        TPAVFrame nextFrame = mFrameQueue.firstFrame();
                        // the queue ran empty: go on with the last frame taken
                        if (nextFrame == null) {
                            break;
                        }
                        frame = nextFrame;
                        mWaitTime = mSyncContext.syncVideo(frame.pts);
                    }
                    // The start time is recorded only once, while it is still 0.
                    if (mSyncInfo.getAVStartTime(0) == 0)
                        mSyncInfo.setAVStartTime(TPBasicUtil.tpgettime(), 0);
                    mSyncInfo.updateVideoInfo(frame.pts, frame.utc, 0);

                    //Remove useless smart data
                    if (mVideoPendingPTS != -1 && frame.pts == mVideoPendingPTS) {
                        mSmartDataQueue.dropSmartData(frame.pts, frame.ptsTimeScale);
                        mVideoPendingPTS = -1;
                    }

                    // Subtracts one because the frame being shown is still at the head of the
                    // queue until the advance below.
                    mSyncContext.updateVideoPTS(frame.pts, mFrameQueue.numberFrames() - 1);

                    if (mCallback != null) {
                        mCallback.updatePlayPTS(mHandle, frame.pts);
                    }

                    updatePlayTime(frame.utc, frame.pts, frame.ptsTimeScale);

                    if (mImageCacheSize > 0) {
                        cacheImage(frame);
                    }

                    if (mRenderMode != 3) {
                        // A show index above 1 replaces the live frame with an older cached one.
                        // The frame is still consumed from the queue.
                        if (mCacheShowIndex > 1) {
                            TPAVFrame imageFrame = getCacheImageToShow();
                            if (imageFrame != null) {
                                frame = imageFrame;
                            }
                        }
                        display(frame);
                    }
                    mFrameQueue.advance();
                }
            }
        }
        // The sub view is pumped first; only the main view's result decides the return value.
        if (mVideoView instanceof TPTextureGLRenderView) {
            if (!isSubViewIdle()) {
                mSubVideoView.handleGLMessage();
            }
            if (!mVideoView.isIdle()) {
                end = mVideoView.handleGLMessage() == 3;
            }
            if (!end) {
                mSyncContext.updatePlayStatistic();
            }
        } else if (mVideoView instanceof RobotMapView) {
            end = isStopped();
        }
        return end;
    }

    /**
     * Reports play time at most about every 500 units of UTC or 500 ms of media time. A relative
     * time of 0 always reports. Example: with a time scale of 90000, a first PTS of 0 and a PTS of
     * 45000, relativeMs is 500, so a report is made. A non-positive time scale is ignored to avoid
     * dividing by zero.
     */
    private void updatePlayTime(long utc, long pts, int ptsTimeScale) {
        if (ptsTimeScale <= 0) {
            return;
        }
        if (mFirstPTS == -1) {
            mFirstPTS = pts;
        }

        if (mUTCTime == -1) {
            mUTCTime = utc;
        }
        long relativeMs = (pts - mFirstPTS) * 1000 / ptsTimeScale;

        if (((utc - mUTCTime) >= 500) || ((relativeMs - mRelativeTime) >= 500) || (relativeMs == 0)) {
            mUTCTime = utc;
            mRelativeTime = relativeMs;
            if (mCallback != null) {
                mCallback.updatePlayTime(mHandle, utc, mRelativeTime);
            }
        }
    }

    public void flush() {
        mFlush = true;
    }

    public int getDisplayMode() {
        return mVideoView.getDisplayMode();
    }

    public TPByteArrayJNI getDisplayParams() {
        return mVideoView.getDisplayParams();
    }


    public SnapshotInfo getSnapshotInfo() {
        return mSnapshotInfo;
    }

    public RenderViewApi getSubView() {
        return mSubVideoView;
    }

    public SyncInfo getSyncInfo() {
        return mSyncInfo;
    }

    public RenderViewApi getView() {
        return mVideoView;
    }

    public long getWaitTimeOut() {
        return mWaitTime;
    }

    public boolean isFlushing() {
        return mFlush;
    }

    @Override
    public boolean isInVideoArea(float x, float y) {
        return mVideoView.isInVideoArea(x, y);
    }

    public boolean isStopped() {
        return mIsMainStopped && mIsSubStopped;
    }

    /**
     * Returns false when there is GL work pending, in mode 5 or during a flush, so the caller runs
     * execute() without sleeping. In modes 1 and 3 with a queued frame, a late result (-1) becomes
     * 0, and a positive period wait time caps the sleep: a sync of 40 with a period of 20 gives
     * 20. With no frame, the period wait time is used.
     */
    public boolean isWaitFrame() {
        if (!mVideoView.isIdle() || !isSubViewIdle()) {
            return false;
        }
        if (mRenderMode == 5 || mFlush) {
            return false;
        }
        if (mRenderMode == 1
                || mRenderMode == 3) {
            long maxSleepTime = mSyncContext.getPeriodWaitTime();
            if (mFrameQueue != null && mFrameQueue.firstFrame() != null) {
                mWaitTime = mSyncContext.syncVideo(mFrameQueue.firstFrame().pts);
                if (mWaitTime == -1) {
                    mWaitTime = 0;
                }
                boolean useMaxSleepTime = maxSleepTime > 0 && maxSleepTime < mWaitTime;
                if (useMaxSleepTime) {
                    mWaitTime = maxSleepTime;
                }
                return mWaitTime >= 0;
            } else {
                mWaitTime = maxSleepTime;
                return true;
            }
        } else {
            return mVideoView.isIdle() && isSubViewIdle();

        }
    }

    private int mHasClearColorCount;
    /**
     * True while either view still has a new frame it has not consumed.
     */
    private boolean isCurFrameInUse() {
        if (!mVideoView.hasNewFrame()) {
            return mSubVideoView != null && mSubVideoView.hasNewFrame();
        }
        return true;
    }

    /**
     * True once either view is ready for another frame.
     */
    private boolean isCurFrameDisplayed(){
        if (!mVideoView.isReadyForFrame()) {
            return mSubVideoView != null && mSubVideoView.isReadyForFrame();
        }
        return true;
    }

    /**
     * Passes the current PTS, the new list and the previously cached list to BoxUtils, then keeps
     * the new list as the cache for the next frame.
     */
    private ArrayList<SmartData> handleSmartDataList(ArrayList<SmartData> newList, long ts) {
        BoxUtils.mergeCachedSmartData(ts, newList, mSyncInfo.getCachedSmartDataList());
        mSyncInfo.setCachedSmartDataList(newList);
        return newList;
    }

    private boolean isSubViewIdle(){
        if(mSubVideoView == null){
            return true;
        }
        return mSubVideoView.isIdle();
    }

    /**
     * Only the main view gets box info. Each view is updated only when its surface is ready,
     * otherwise the frame is not shown there.
     */
    private void display(TPAVFrame frame) {
        if (mVideoView.isSurfaceReady()) {
            ArrayList<SmartData> cachedInfo = mSmartDataQueue.getSmartDataList(frame.pts);
            cachedInfo = handleSmartDataList(cachedInfo, frame.pts);
            mVideoView.setBoxInfos(cachedInfo);
            mVideoView.updateFrame(frame);
        }
        if (mSubVideoView != null && mSubVideoView.isSurfaceReady()) {
            mSubVideoView.updateFrame(frame);
        }
    }

    @Override
    public void onGLMessageEnqueue() {
        mCondMutex4Data.condVarSafeSignal();
    }

    /**
     * The vertex-coordinates listener is installed only when the callback asks for it and the main
     * view is a TPTextureGLRenderView.
     */
    @Override
    public void onGLProgramCreate(GLProgram program) {
        if (program instanceof JNIGLProgram) {
            ((JNIGLProgram) program).setOnWinPlaneParamUpdateListener(this);
            if (mCallback != null && mCallback.isNeedToSetVertexCoordinatesUpdateListener(mHandle)) {
                if (mVideoView instanceof TPTextureGLRenderView) {
                    ((JNIGLProgram) program).setVertexCoordinatesUpdateListener((TPTextureGLRenderView) mVideoView);
                }
            }
        }
    }

    @Override
    public void onRenderFrame() {
        // Swap stays off while a frame is being rendered and is turned back on by
        // onRenderFrameFinish.
        mVideoView.setSwap(false);
    }

    @Override
    public void onRenderFrameFinish(int viewMask) {
        mVideoView.setSwap(true);
    }

    @Override
    public boolean onViewAvailable() {
        if (mCallback != null) {
            return !(mCallback.isVideoOutStopped(mHandle));
        }
        return false;
    }

    @Override
    public void onWinPlaneParamsUpdate(float winPlaneSideX, float winPlaneSideY, float maxWinPlaneSideX, float maxWinPlaneSideY) {
        if (mVideoView != null) {
            mVideoView.onGetDisplayParams(winPlaneSideX, winPlaneSideY, maxWinPlaneSideX, maxWinPlaneSideY);
        }
    }

    /**
     * Marks both views stopped before releasing them, so isStopped() is true right away.
     */
    public void release() {
        mIsMainStopped = true;
        mIsSubStopped = true;
        mSyncContext.reportLowFPS();
        mVideoView.release();
        if (mSubVideoView != null) {
            mSubVideoView.release();
        }
    }

    @Override
    public boolean reqGetBitmapOfSnapshot() {
        return mVideoView.reqGetBitmapOfSnapshot();
    }

    /**
     * Clears the in-use flag so execute() can pull from the new queue. Only the main stop flag is
     * reset here.
     */
    public void restart(TPAVFrameQueue frameQueue) {
        mVideoView.setCurFrameInUse(false);
        mFrameQueue = frameQueue;
        if (mCondMutex4Data != null) {
            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
        }
        mIsMainStopped = false;
        mWaitTime = -1;
    }

    public void setDewarpParameterList(JNIDewarpParameter[] dewarpParameterList) {
        mVideoView.setDewarpParameterList(dewarpParameterList);
    }

    public void setDewarping(boolean dewarping) {
        mVideoView.setDewarping(dewarping);
    }


    public void setDisplayInfo(TPByteArrayJNI displayInfo) {
        mVideoView.setDisplayInfo(displayInfo);
    }

    public void setDisplayMode(int mode) {
        setDisplayParams(mode, 0, null);
    }

    public void setDisplayParams(int mode, int paramsLength, TPByteArrayJNI params) {
        TPLog.d(TAG, "setDisplayParams::paramsLength = " + paramsLength);
        mVideoView.updateDisplayParams(mode, paramsLength, params);
    }

    public void setFirstPlayPTS(long firstPTS) {
        mFirstPTS = firstPTS;
    }

    public void setFishEyeCruise(int mCruiseStatus) {
        mVideoView.setFishEyeCruise(mCruiseStatus);
    }

    public void setHazerm(boolean val) {
        mVideoView.setHazerm(val);
    }

    public void setMirroring(MirrorParameter mirror) {
        mVideoView.setMirroring(mirror);
    }

    /**
     * Mode 4 stops the views immediately.
     */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if(mRenderMode == 4){
            stop();
        }
    }

    /**
     * @param pts video frame pts
     */
    public void setVideoPendingPTS(long pts) {
        mVideoPendingPTS = pts;
    }

    public int singleTouch(int x0, int y0, int type, long timeTick) {
        return mVideoView.singleTouchWithTime(x0, y0, type, timeTick);
    }

    /**
     * The main flag is set only when the main view's stop succeeds. The sub flag is set only when
     * the sub view is absent or also stops; otherwise isStopped() stays false until a later stop()
     * succeeds.
     */
    public void stop() {
        mSyncInfo.updateVideoInfo(-1, -1, -1);
        if (mVideoView.stop()) {
            mIsMainStopped = true;
            if (mSubVideoView != null && !mSubVideoView.stop()) {
                return;
            }
            mIsSubStopped = true;
        }
    }

    /**
     * Values are only recorded here; execute() clamps and applies them on its next run.
     */
    public void updateImageCacheConfig(int mode, int showIndex) {
        mNewImageCacheSize = mode;
        mNewCacheShowIndex = showIndex;
        mUpdateCache = true;
    }

    /**
     * The queue is ordered oldest to newest. Example: 5 frames with an index of 2 gives a seek of
     * 3, so the fourth frame (the second-newest) is returned. An index of 1 returns the newest. A
     * seek of 0 or less returns the oldest, or null if the queue is empty.
     */
    private TPAVFrame getCacheImageToShow() {
        if (mImageCacheQueue == null) {
            return null;
        }
        int seek = mImageCacheQueue.size() - mCacheShowIndex;
        if (seek <= 0) {
            return mImageCacheQueue.peek();
        }
        for (TPAVFrame frame : mImageCacheQueue) {
            if (seek-- == 0) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Fills the shared SnapshotInfo with the file name and variant before the view reads it, and
     * returns the view's result.
     */
    private boolean reqGetFileOfSnapshot(String filename, long variant) {
        boolean ret = true;
        mSnapshotInfo.setSnapshotUri(filename);
        mSnapshotInfo.setSnapshotExtraInfo(variant);
        ret = mVideoView.takeSnapshot(mSnapshotInfo);
        return ret;
    }
}
