/*
 * Connects a native video frame queue to an OpenGL ES 2.0 surface and draws the latest ready frame
 * through a GLProgram. A message thread calls execute(), which handles the control message and
 * then, in render mode 1 or 3, takes the last ready frame from the queue. In mode 1 it copies that
 * frame into mCurFrame, sets mCurFrameInUse and asks the view to render. The GL thread's
 * onDrawFrame builds or rebuilds the program and shaders, uploads textures, clears the flag and
 * signals the display condition mutex. All state the two threads share is guarded by mGLLock, and
 * snapshots are queued as events that run on the GL thread.
 */
package com.jaltatia.media.rendercomponent.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;

import com.jaltatia.applibs.util.TPBasicUtil;
import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.media.common.MirrorParameter;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPAVFrameQueue;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.JNIDewarpParameter;
import com.jaltatia.media.jni.JNIGLProgram;
import com.jaltatia.media.jni.JNIShaderBuildOption;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.RenderComponent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the GLSurfaceView renderer and as the view's snapshot listener and surface callback,
 * so the TPVideoView created in the constructor calls back into this object on both its UI and GL
 * threads.
 */
public class VideoOut implements GLSurfaceView.Renderer, TPVideoView.GetSnapshotListener, TPVideoView.SurfaceHolderCallback{
    /**
     * Used only to tag log lines, together with mProgramId.
     */
    private int mSeqNumOfRC;
    /**
     * Tags log lines and is written first into the display-parameter reply built by execute().
     */
    private int mProgramId;

    private GLProgram mGLProgram;
    private TPMessage mMessageForResponse;

    /**
     * Handshake between execute() and onDrawFrame: true means mCurFrame holds a frame that is not
     * yet uploaded, and execute() takes no new frame from the queue until it goes back to false.
     */
    private boolean mCurFrameInUse;

    /**
     * Signalled by onDrawFrame once the pending frame has been uploaded or dropped.
     */
    private TPCondMutexJNI mCondMutex4Display;  // used in display thread
    /**
     * Its native pointer is handed to every frame queue this object uses, including queues swapped
     * in later.
     */
    private TPCondMutexJNI mCondMutex4Data;

    /**
     * Guards the GL program, mCurFrame and the shader/config flags between the message thread and
     * the GL thread.
     */
    private final Object mGLLock;
    /**
     * Set only in onSurfaceChanged and zero until then; the touch coordinate conversions and
     * snapshot sizes divide by or read these.
     */
    private int mCurScreenWidth;
    private int mCurScreenHeight;


    private boolean mEnableCruise;
    private TPAVFrameQueue mFrameQueue;
    private TPVideoView mVideoView;
    /**
     * 1 and 3 pull frames from the queue (only 1 draws them), 2 only logs, and 4 or 5 stop
     * playback; any other value leaves the queue untouched.
     */
    private int mRenderMode;
    /**
     * Reused frame holder; it keeps the last uploaded frame so onSurfaceCreated can rebuild
     * textures after the GL context is recreated.
     */
    private TPAVFrame mCurFrame;

    /********************* video parameters from DS ********************/
    private int mCurColorFormat;
    /**
     * Width, height and format of the frame the current GLProgram was built for; checkFormat
     * compares each new frame against them.
     */
    private int mCurVideoWidth;
    private int mCurVideoHeight;
    /*******************************************************************/

    // whether the surface has been destroyed.
    private boolean mSurfaceDestroyed;

    public boolean isStopped() {
        return mIsStopped;
    }

    // whether video play has been stopped.
    private boolean mIsStopped;
    /**
     * Video timing shared with callers via getSyncInfo; execute() stamps it with each pulled
     * frame, and stop or message 17 resets it to -1.
     */
    private SyncInfo mSyncInfo;
    /******************* param for display config *******************/
    // for render
    private boolean mEnableDewarping;
    private boolean mEnableHazerm;
    private MirrorParameter mMirrorParameter;
    /**
     * Saved display parameters, consumed and cleared by the next buildShaderProgram so they apply
     * to exactly one build.
     */
    private TPByteArrayJNI mByteArray4DisplayParams;
    private int mDisplayMode;
    // for render create & buildTextures
    private JNIDewarpParameter[] mDewarpParameterList;
    /**
     * Applied only when a new GLProgram is created, so changing it later has no effect on the
     * existing program.
     */
    private TPByteArrayJNI mByteArray4DisplayInfo;
    /**************** end param for display config ******************/
    private boolean mNeedUpdateShaderProgram;

    // for snapshot
    private SnapshotInfo mSnapshotInfo;

    /**
     * Creates the view and wires its callbacks and renderer; GL objects are not made here but
     * lazily in onDrawFrame when the first frame arrives.
     */
    public VideoOut(Context context, TPAVFrameQueue framequeue, int seqNumOfRC, int programId, int renderMode,
                    int displayMode, TPByteArrayJNI displayParams, TPCondMutexJNI cond4Data, TPCondMutexJNI cond4Display){

        mSeqNumOfRC = seqNumOfRC;
        mProgramId = programId;
        mFrameQueue = framequeue;
        mRenderMode = renderMode;
        mMessageForResponse = new TPMessageJNI();
        mCurFrameInUse = false;
        mGLProgram = null;
        mGLLock = new Object();
        mCurFrame = null;
        mSyncInfo = new SyncInfo(-1L, -1, -1L, -1);
        mCurScreenWidth = 0;
        mCurScreenHeight = 0;
        mMirrorParameter = new MirrorParameter();
        mDewarpParameterList = null;
        mNeedUpdateShaderProgram = false;
        mEnableDewarping = false;
        mEnableHazerm = false;
        mEnableCruise = false;
        mDisplayMode = displayMode;
        mByteArray4DisplayParams = displayParams;

        mSurfaceDestroyed = false;

        mIsStopped = false;
        mVideoView = new TPVideoView(context);
        mVideoView.setSurfaceHolderCallback(this);
        mVideoView.setGetSnapshotListener(this);
        mVideoView.setEGLContextClientVersion(2); // set the version of OpenGL
        mVideoView.setRenderer(this); // binding this class the render of GLSurfaceView
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "GLSurfaceView set renderer.");
        mVideoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); // set the GLSurfaceView Mode
        mSnapshotInfo = new SnapshotInfo();

        mCondMutex4Display = cond4Display;
        mCondMutex4Data = cond4Data;

        // Without a data mutex the queue keeps whatever condition mutex it already had.
        if (null != mCondMutex4Data) {
            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
        }
    }

    /**
     * restart play with a new frame queue.
     *
     * @param framequeue
     */
    public void restart(TPAVFrameQueue framequeue, int renderMode, int displayMode, TPByteArrayJNI displayParams) {
        // Reuses the existing view and GL program; only the queue, modes and saved parameters are
        // replaced before playback resumes.
        mDisplayMode = displayMode;
        mByteArray4DisplayParams = displayParams;
        mFrameQueue = framequeue;
        if (null != mCondMutex4Data) {
            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
        }
        mRenderMode = renderMode;

        // ignore the pending frame, and set mCurFrameInUse = false.
        mCurFrameInUse = false;
        mIsStopped = false;
    }

    public SnapshotInfo getSnapshotInfo(){
        return mSnapshotInfo;
    }

    public void setDisplayInfo(TPByteArrayJNI displayInfo) {
        mByteArray4DisplayInfo = displayInfo;
    }

    /**
     * True when nothing can be pulled: the mode does not pull frames, there is no queue, or the
     * queue has no ready frame.
     */
    public boolean isQueueIdle() {
        return !(mRenderMode == 1 || mRenderMode == 3)
                || mFrameQueue == null || mFrameQueue.lastReadyFrame() == null ? true : false;
    }

    public boolean isBusy(){
        return mCurFrameInUse;
    }

    /**
     * Same as isQueueIdle but also reports idle while a frame is waiting to be drawn, because
     * execute() will not pull another then.
     */
    public boolean isIdle() {
        return !(mRenderMode == 1 || mRenderMode == 3)
                || mFrameQueue == null || mCurFrameInUse || mFrameQueue.lastReadyFrame() == null ? true : false;
    }



    public TPVideoView getView() {
        return mVideoView;
    }

    /**
     * The reply defaults to a copy of the request with param0 set to 0, and the frame-pulling step
     * below runs even when msg is null, so execute(null) just advances playback and returns null.
     */
    public TPMessage execute(TPMessage msg) {
        if (msg != null) {
            mMessageForResponse.copyFrom(msg);
            mMessageForResponse.setParam0(0);

            TPByteArray array = msg.array();

            // jump reserved bytes(4 bytes)
            array.seek(4);

            // Reads from the payload after the four reserved bytes skipped above; each case reads
            // its fields in a fixed order, so the sender must write them the same way.
            switch (msg.getID()) {
                case 1:
                    String uri = array.getString();
                    int snapshotType = array.getInt();
                    // Only type 1, a file snapshot, is served here; the JPEG is written later on
                    // the GL thread and its outcome is published through mSnapshotInfo.
                    if (snapshotType == 1) {
                        reqGetFileOfSnapshot(uri, msg.getParamL());
                    } else {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "ERROR! need to do snapshot in RE!");
                    }
                    break;
                case 15: {
                    // Same queue switch as message 31 but only when param0 is 2: a zero pointer
                    // stops playback, a new pointer wraps a new queue, and the pointer already in
                    // use is ignored.
                    if (msg.getParam0() == 2) {
                        long queue = array.getLong();
                        if (queue != 0 && (mFrameQueue == null || queue != mFrameQueue.getNativePointer())) {
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "videoFrameQueue is changed");

                            mFrameQueue = new JNITPAVFrameQueue(queue);
                            if (null != mCondMutex4Data) {
                                mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
                            }
                        } else if (queue == 0) {
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "stop video out, because videoFrameQueue is changed to null");
                            stop();
                        }
                    }
                }
                break;
                case 27:
                    // The new mode takes effect in the frame-pulling step at the end of this same
                    // call.
                    mRenderMode = array.getInt();
                    if (mRenderMode == 2) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "setRenderMode pause start");
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "setRenderMode pause end");
                    } else if (mRenderMode == 4 || mRenderMode == 5) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "*** Video: setRenderMode stop start");
                        stop();
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "*** Video: setRenderMode stop end");
                    }
                    break;
                case 31:
                    long queue = array.getLong();

                    if (queue != 0 && (mFrameQueue == null || queue != mFrameQueue.getNativePointer())) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "videoFrameQueue is changed");

                        mFrameQueue = new JNITPAVFrameQueue(queue);
                        if (null != mCondMutex4Data) {
                            mFrameQueue.setCondMutex(mCondMutex4Data.getPointer());
                        }
                    } else if (queue == 0) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "stop video out, because videoFrameQueue is changed to null");
                        stop();
                    }

                    break;
                case 17:
                    // Clears the video sync info without touching the frame queue.
                    mSyncInfo.updateVideoInfo(-1L, -1L, -1);
                    break;
                case 34: {
                    int ret = 0;
                    // param0 picks the gesture: 6 two-finger with two points, 5 single touch with
                    // a point and a long, 7 double click, 2 cancel zoom; any other value logs and
                    // answers 0.
                    if (msg.getParam0() == 6) {
                        int action = array.getInt();
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Zoom Action: " + action);
                        int zoomParam0 = array.getInt();
                        int zoomParam1 = array.getInt();
                        int zoomParam2 = array.getInt();
                        int zoomParam3 = array.getInt();
                        ret = doubleTouch(action, zoomParam0, zoomParam1, zoomParam2, zoomParam3);
                    } else if (msg.getParam0() == 5) {
                        int action = array.getInt();
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Shift Action: " + action);
                        int param0 = array.getInt();
                        int param1 = array.getInt();
                        long param2 = array.getLong();
                        ret = singleTouch(action, param0, param1, param2);
                    } else if (msg.getParam0() == 7) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Double Click");
                        int param0 = array.getInt();
                        int param1 = array.getInt();
                        ret = doubleClick(param0, param1);
                    } else if (msg.getParam0() == 2) {
                        cancelZoom();
                        ret = 0;
                    } else {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "unknow param0 of config display: " + msg.getParam0());
                    }
                    // The gesture's result becomes the reply's param0; it is 0 when no GLProgram
                    // exists yet.
                    mMessageForResponse.setParam0(ret);
                }
                break;

            case 68026438:
                        // Every subcase reads this int first; param0 says how to interpret it.
                        int value = array.getInt();
                        switch (msg.getParam0()){
                            case 0:
                                // Bit 0 is vertical and bit 1 horizontal, e.g. value 2 gives
                                // vertical false and horizontal true, value 3 both true; with a
                                // negative value the remainders are -1, so both read false.
                                boolean vertical = (value >> 0)%2 == 1;
                                boolean horizontal = (value >> 1)%2 == 1;
                                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "set mirror, vertical = " + vertical + ", horizontal = " + horizontal);
                                setMirroring(new MirrorParameter(vertical, horizontal));
                                break;

                            case 1:
                                boolean enableDewarping = value != 0;
                                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "set dewarp: " + enableDewarping);
                                setDewarping(enableDewarping);
                                break;

                            case 2:
                                setHazerm(value != 0);
                                break;

                            case 13:
                                // Subcase 13 treats value as the display mode and reads a byte
                                // length next; setDisplayParams copies the bytes, so the wrapper
                                // made here is not kept.
                                int size = array.getInt();
                                TPByteArrayJNI params = new TPByteArrayJNI(array.curBufferPos(), size);
                                setDisplayParams(value, size, params);
                                break;

                            case 7:
                                setDisplayMode(value);
                                break;

                            case 11:
                                setFishEyeCruise(value);
                                break;

                            case 5:
                                RenderComponent.LogD(mSeqNumOfRC, mProgramId, "saveDewarpParameterList, size = " + value);
                                // value is the number of parameter sets, each copied from the
                                // payload into a native object of nativeObjectSize bytes.
                                JNIDewarpParameter[] dewarpParameterList = new JNIDewarpParameter[value];
                                for (int i = 0; i < value; i ++){
                                    dewarpParameterList[i] = new JNIDewarpParameter();
                                    ((TPByteArrayJNI)array).getObject(dewarpParameterList[i].getNativePointer(), JNIDewarpParameter.nativeObjectSize());
                                }
                                // Replaces the whole list but does not request a shader rebuild,
                                // so it is used the next time a program is built.
                                mDewarpParameterList = dewarpParameterList;
                                break;

                            default:
                            break;
                        }
                    break;
                case 68026444:  {
                    TPByteArrayJNI byteArray = getDisplayParams();
                    if (null != byteArray){
                        // Replaces the reply object rather than filling the copy; later calls copy
                        // into this new object. Without a GLProgram the default reply with param0
                        // 0 is returned.
                        mMessageForResponse = new TPMessageJNI();
                        mMessageForResponse.setID(16);
                        mMessageForResponse.setParam0(19);
                        // Payload is program id, byte count, then the bytes, e.g. 40 bytes of
                        // parameters give a data length of 48.
                        mMessageForResponse.setDataLength(8 + byteArray.size());
                        TPByteArrayJNI tmpArray = (TPByteArrayJNI) mMessageForResponse.array();
                        tmpArray.putInt(mProgramId);
                        tmpArray.putInt(byteArray.size());
                        tmpArray.putObject(byteArray.getBufferPointer(), byteArray.size());
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Modes 1 and 3 both consume frames and update sync info, but only mode 1 hands the frame
        // to the renderer; mode 3 drops it after stamping the timing.
        switch (mRenderMode) {
            case 1:
            case 3:
                // A frame still waiting for onDrawFrame blocks pulling; the queue keeps its ready
                // frame until the next call.
                if (!mCurFrameInUse && (null != mFrameQueue)) {
                    TPAVFrame frame = mFrameQueue.lastReadyFrame();

                    if (null != frame) {
                        long ts = -1L;
                        long ut = -1L;

                        /** NOTE: 需要和底层实时同步，保证底层当前播放时间时正确的 **/
                        long avStartTimeVideo = mSyncInfo.getAVStartTime(0);

                        // Slot 0 of the sync info gets the current time as its start the first
                        // time a frame arrives after it reads zero.
                        if (avStartTimeVideo == 0L) {
                            avStartTimeVideo = TPBasicUtil.tpgettime();
                            mSyncInfo.setAVStartTime(avStartTimeVideo, 0);
                        }

                        ts = frame.pts;
                        ut = frame.utc;

                        mSyncInfo.updateVideoInfo(ts, ut, 0);

                        // Also skipped when the surface is destroyed, so frames keep being
                        // consumed and timed while nothing can be drawn.
                        synchronized (mGLLock) {
                            if (mRenderMode == 1 && !mSurfaceDestroyed) {
                                if(mCurFrame == null) {
                                    mCurFrame = new TPAVFrame();
                                }
                                // RefFrom fills the reused holder from the queue frame, so the
                                // queue can move on right after.
                                mCurFrame.RefFrom(frame);
                                mCurFrameInUse = true;
                                mVideoView.requestRender();
                            }

                        }

                        // Done whether or not the frame was drawn, so the queue never stalls on
                        // pause-like mode 3 or a missing surface.
                        mFrameQueue.advanceAfter(frame);
                    }
                }
                break;
            default:
                break;
        }

        // Callers get the possibly replaced reply object for a request and null for a pure pump
        // call.
        return msg != null ? mMessageForResponse : null;
    }

    public SyncInfo getSyncInfo() {
        return mSyncInfo;

    }

    /**
     * wait for display the last frame data got from DS queue.
     */
    private void waitForCurFrameUsed(){
        // Polls every millisecond until onDrawFrame, surfaceDestroyed or restart clears the flag;
        // on interrupt it restores the thread's interrupt status and gives up.
        while (mCurFrameInUse){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                RenderComponent.LogD(mSeqNumOfRC, mProgramId,
                        "Wait for frame being used, While sleep is interrupted." + e);
                // will stop if set the state of the thread "Interrupted" when sleep.
                Thread.currentThread().interrupt();
                break;
            }

        }
    }

    /**
     * play has been stopped, reset some info.
     */
    private void stop(){
        // With the queue gone, execute() stops pulling and isIdle/isQueueIdle report idle until
        // restart or a new queue pointer arrives.
        synchronized (mGLLock){
            mIsStopped = true;
            mFrameQueue = null;
            mSyncInfo.updateVideoInfo(-1L, -1L, -1);

        }
    }

    /**
     * Converts both touch points from screen pixels to vertex space before passing them on;
     * returns 0 and skips the render when no program exists.
     */
    private int doubleTouch(int action, int x0, int y0, int x1, int y1) {
        int ret = 0;
        synchronized (mGLLock){
            if(mGLProgram != null){
                ret = mGLProgram.doubleTouch(action, changeXCoordinate2Vertices(x0), changeYCoordinate2Vertices(y0),
                                                changeXCoordinate2Vertices(x1), changeYCoordinate2Vertices(y1));
                mVideoView.requestRender();
            }
        }
        return ret;
    }

    private int doubleClick(final int param0, final int param1) {
        int ret = 0;
        synchronized (mGLLock){
            if(mGLProgram != null){
                ret = mGLProgram.doubleClick(changeXCoordinate2Vertices(param0), changeYCoordinate2Vertices(param1));
                mVideoView.requestRender();
            }
        }
        return ret;
    }

    private int singleTouch(int action, final int param0, final int param1, long param2){
        int ret = 0;
        synchronized (mGLLock){
            if (mGLProgram != null){
                ret = mGLProgram.singleTouch(action, changeXCoordinate2Vertices(param0), changeYCoordinate2Vertices(param1), param2);
                mVideoView.requestRender();
            }
        }
        return ret;
    }

    private void cancelZoom() {
        synchronized (mGLLock) {
            if (mGLProgram != null) {
                mGLProgram.cancelZoom();
                mVideoView.requestRender();
            }
        }
    }

    /** for render config **/
    private void setMirroring(MirrorParameter mirroring){
        // updateParameter reports whether anything changed, so sending the same mirroring again
        // causes no shader rebuild.
        synchronized (mGLLock) {
            boolean changed = mMirrorParameter.updateParameter(mirroring);

            if (changed) {
                mNeedUpdateShaderProgram = true;
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Dewarping and hazerm only flag a rebuild when the value actually flips; the rebuild itself
     * happens on the GL thread in onDrawFrame.
     */
    private void setDewarping(boolean enable){
        synchronized (mGLLock){
            if (mEnableDewarping != enable) {
                mEnableDewarping = enable;
                mNeedUpdateShaderProgram = true;
                mVideoView.requestRender();
            }
        }
    }

    private void setHazerm(boolean enable){
        synchronized (mGLLock){
            if (mEnableHazerm != enable){
                mEnableHazerm = enable;
                mNeedUpdateShaderProgram = true;
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Copies the program's current parameters into a freshly sized native array; returns null
     * before the first program exists.
     */
    public TPByteArrayJNI getDisplayParams(){
        TPByteArrayJNI byteArray = null;

        synchronized (mGLLock){
            if (null != mGLProgram){
                byteArray = new TPByteArrayJNI(mGLProgram.getDisplayParamsLength());
                mGLProgram.getDisplayParams(byteArray);
            }
        }

        return byteArray;
    }

    /**
     * Always flags a rebuild, even if nothing changed.
     */
    private void setDisplayParams(int fisheyeMode, int size, TPByteArrayJNI params) {
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "setDisplayParams::paramsLength = " + size);
        synchronized(mGLLock) {
            mDisplayMode = fisheyeMode;
            // A size of 0 keeps whatever saved parameters were already pending, so setDisplayMode
            // changes only the mode.
            if (0 < size){
                mByteArray4DisplayParams = new TPByteArrayJNI(size);
                mByteArray4DisplayParams.putObject(params.getBufferPointer(), size);
            }
            mNeedUpdateShaderProgram = true;
            mVideoView.requestRender();
        }

    }

    private void setDisplayMode(int mode){
        setDisplayParams(mode, 0, null);
    }

    /**
     * Applied straight to the program; without a program the request is dropped rather than
     * stored, and checkFormat restores the stored flag after it recreates a program.
     */
    private void setFishEyeCruise(int param) {
        synchronized (mGLLock) {
            if (mVideoView == null || mGLProgram == null){
                return;
            }

            boolean enableCruise = param != 0;
            if (mEnableCruise != enableCruise) {
                mEnableCruise =  enableCruise;
                mGLProgram.setCruise(param);
                mVideoView.requestRender();
            }
        }
    }

    /**
     * Called on the GL thread for each new frame; a size change only updates the stored size,
     * while a missing program or a format change creates a program.
     */
    private void checkFormat(int format, int width, int height) {
        if(mGLProgram == null || format != mCurColorFormat || width != mCurVideoWidth || height != mCurVideoHeight){
            mCurVideoWidth = width;
            mCurVideoHeight = height;

            // First frame: the program is built with whatever saved parameters and config are
            // pending.
            if (mGLProgram == null){
                mCurColorFormat = format;
                mGLProgram = createGLProgram();
            } else if (format != mCurColorFormat){
                mCurColorFormat = format;

                /** NOTE: 保存当前画面处理过程中的参数 **/
                mByteArray4DisplayParams = new TPByteArrayJNI(mGLProgram.getDisplayParamsLength());
                // The current program's parameters are saved so the createGLProgram call below
                // passes them to the new program's buildShaderProgram.
                mGLProgram.getDisplayParams(mByteArray4DisplayParams);

                // The transition state has to be read before the old program is replaced, because
                // the new one starts fresh.
                boolean inTransition = mGLProgram.isInTransition();

                /** NOTE: 创建新的GLProgram **/
                mGLProgram = createGLProgram();

                /** NOTE: 此时新创建的GLProgram，需要重新设置生效，以便正确显示 **/
                if (null != mGLProgram){
                    // Cruise and the transition state do not survive the switch on their own, so
                    // they are set again on the new program.
                    mGLProgram.setCruise( mEnableCruise ? 1 : 0);
                    if (!inTransition){
                        mGLProgram.cancelTransition();
                    }
                }
            }
        }
    }

    /**
     * Format 10 and any unknown format use program type 0, format 11 uses type 1; a constructor
     * exception is logged and null is returned, so onDrawFrame then drops frames until a later
     * call succeeds.
     */
    private GLProgram createGLProgram(){
        GLProgram program = null;

        switch (mCurColorFormat){
            case 10: {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "do create a GLProgramI420.");
                    try {
                        program = new JNIGLProgram(0);
                    } catch (Exception e) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "create GLprogram failed." + e);
                    }
                }
                break;
            case 11:{
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "do create a GLProgramNV12.");
                    try {
                        program = new JNIGLProgram(1);
                    } catch (Exception e) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "create GLProgram failed." + e);
                    }
                }
                break;
            default: {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "VideoGLPlayer unknown color format: " + mCurColorFormat + ", create GLProgramI420 as also.");
                try {
                    program = new JNIGLProgram(0);
                } catch (Exception e) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "create GLprogram failed." + e);
                }
            }
                break;
        }

        // Display info, shaders, background, scale mode and screen ratio are applied only to a
        // successfully created program.
        if (null != program){
            if (null != mByteArray4DisplayInfo) {
                program.setDisplayInfo(mByteArray4DisplayInfo);
            }

            buildShaderProgram(program);
            program.setBackgroundColor(mVideoView.getVideoBackgroundColor());
            // The vertical offset is scaled by screen height, e.g. 96 pixels on a 1920-pixel-high
            // screen gives 0.05.
            program.setScaleMode(mVideoView.getScaleMode(), mVideoView.getDisplayRatio(), (float)mVideoView.getVerticalOffset()/mCurScreenHeight);
            // Height over width, e.g. 1080x1920 portrait gives about 1.78.
            program.setScreenRatio((float)mCurScreenHeight / (float)mCurScreenWidth);
        }

        return program;
    }

    /**
     * Rebuilds with the program's own current settings.
     */
    private void rebuildShaderProgram() {
        mGLProgram.buildProgram();
    }

    /**
     * build an unique shaderprogram for render.
     * the shader is built by DewarpParameter, mirror, hazerm, dewarp, mode and the saved display params.
     * @param program
     */
    private void buildShaderProgram(GLProgram program){
        // Stays 0 when dewarping is off or no parameter set matches. Otherwise it points at the
        // parameter set that matches the video's aspect.
        long dewarpParameterPointer = 0;

        // Dewarp parameters are looked up by the current video size only when dewarping is on and
        // a list has been received.
        if (mEnableDewarping){
            JNIDewarpParameter dewarpParameter = mDewarpParameterList == null ? null : getDewarpParameter(mCurVideoWidth, mCurVideoHeight);
            if (null != dewarpParameter) {
                dewarpParameterPointer = dewarpParameter.getNativePointer();
            }
        }
        JNIShaderBuildOption option = new JNIShaderBuildOption(mMirrorParameter.verticalValue,
                mMirrorParameter.horizontalValue,
                mEnableHazerm,
                mEnableDewarping,
                dewarpParameterPointer,
                mDisplayMode );

        // Saved parameters, whether restored by checkFormat or sent by setDisplayParams, are used
        // once and then dropped, so later rebuilds use only the program's state.
        if (null == mByteArray4DisplayParams){
            program.buildProgram(option);
        } else {
            /** NOTE: 使用之前保存的显示参数构建，之后清空 **/
            program.buildProgram(option,mByteArray4DisplayParams);
            mByteArray4DisplayParams = null;
        }
        // Clearing here means onDrawFrame rebuilds at most once per config change.
        mNeedUpdateShaderProgram = false;
    }

    /**
     * Maps a pixel x to OpenGL's -1..1 range, e.g. on a 1080-wide screen 0 gives -1, 540 gives 0
     * and 1080 gives 1.
     */
    private float changeXCoordinate2Vertices(int param){
        return (2.0f*param - mCurScreenWidth) / (float)mCurScreenWidth;
    }

    /**
     * Maps a pixel y to 1..-1 because screen y grows downward, e.g. on a 1920-high screen 0 gives
     * 1 and 1920 gives -1.
     */
    private float changeYCoordinate2Vertices(int param){
        return (mCurScreenHeight - 2.0f*param) / mCurScreenHeight;
    }

    /** for render config end **/

    private JNIDewarpParameter getDewarpParameter(int videoWidth, int videoHeight){
        // Returns the first set whose integer ratios match, e.g. 1920x1080 against a 16x9 set
        // gives 120 and 120; the divisions truncate, so near ratios can also match.
        for (int i = 0; i < mDewarpParameterList.length; i++){
            if (videoWidth/mDewarpParameterList[i].getWidthPre() == videoHeight/ mDewarpParameterList[i].getHeightPre()){
                return mDewarpParameterList[i];
            }
        }
        return null;
    }

    /*********************************** interface from GLSurfaceview.Renderer ************************************/

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Sets the GL clear colour from the view's background colour before the lock is taken.
        JNIGLProgram.clearColor(mVideoView.getVideoBackgroundColor());

        synchronized (mGLLock) {
            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Renderer: onSurfaceCreated");

            // A new GL context has no shaders or textures, so an existing program rebuilds its
            // shaders and re-uploads the last frame to show the same image again.
            if (null != mGLProgram){
                rebuildShaderProgram();

                if ( mCurFrame != null){
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "buildTexture by latestConsumedFrame");
                    mGLProgram.buildTextures(mCurFrame);
                }
            }
        }
    }

    /**
     * Stores the new surface size, resets the viewport and refreshes the program's scale mode and
     * screen ratio.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (mGLLock) {
            mCurScreenWidth = width;
            mCurScreenHeight = height;
            JNIGLProgram.setViewPort(0, 0, width, height);
            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "Renderer: onSurfaceChanged, the new width = " + width + ", height = " + height);

            if (null != mGLProgram) {
                mGLProgram.setScaleMode(mVideoView.getScaleMode(), mVideoView.getDisplayRatio(), (float) mVideoView.getVerticalOffset() / mCurScreenHeight);
                mGLProgram.setScreenRatio((float) mCurScreenHeight / (float) mCurScreenWidth);
            }
        }
    }

    /**
     * Runs on the GL thread after requestRender.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (mGLLock) {
            // With no pending frame, any pending config change is still applied and the existing
            // texture redrawn, so settings changes show while paused.
            if (mCurFrame == null || !mCurFrameInUse){
                /** 没有新帧时重绘已有纹理 **/
                if (null != mGLProgram){
                    if (mNeedUpdateShaderProgram) {
                        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "update shader program with no new frame, fishEyeMode = " + mDisplayMode);
                        buildShaderProgram(mGLProgram);
                    }
                    if (mGLProgram.hasTextureBuilt()){
                        int ret = mGLProgram.drawFrame();
                        // Return values 1, 2 and 3 from drawFrame request another render, so
                        // drawing continues until it returns something else.
                        if (ret == 2 || ret == 1 || ret == 3) {
                            mVideoView.requestRender();
                        }
                    }
                }

                return;
            }

            // May create or replace the program before the upload below.
            checkFormat(mCurFrame.format, mCurFrame.width, mCurFrame.height);

            if (null != mGLProgram) {
                if (mNeedUpdateShaderProgram) {
                    RenderComponent.LogD(mSeqNumOfRC, mProgramId, "update shader program, fishEyeMode = " + mDisplayMode);
                    buildShaderProgram(mGLProgram);
                }
                mGLProgram.buildTextures(mCurFrame);
                // Cleared before signalling so a woken producer sees the slot free; mCurFrame
                // itself is kept for context rebuilds.
                mCurFrameInUse = false;

                if (null != mCondMutex4Display) {
                    mCondMutex4Display.condVarSafeSignal();
                }

                int ret = mGLProgram.drawFrame();
                if (ret == 2 || ret == 1 || ret == 3) {
                    mVideoView.requestRender();
                }
                // Called after every new frame is drawn, not just the first.
                mVideoView.startDisplay();
            } else { // program create fails
                // Without a program the frame is still marked consumed and the signal sent, so the
                // producer is not left waiting.
                mCurFrameInUse = false;

                if (null != mCondMutex4Display) {
                    mCondMutex4Display.condVarSafeSignal();
                }
            }
        }
    }

    /*********************************** end interface from GLSurfaceview.Renderer********************************/

    /*********************************** interface from TPVideoView.SurfaceHolderCallback********************************/

    @Override
    public void surfaceCreated() {
        // Clearing the flag lets execute() hand frames to the renderer again.
        synchronized (mGLLock){
            mSurfaceDestroyed = false;
        }

        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "SurfaceHolderCallback: surfaceCreated");
    }

    @Override
    public void surfaceChanged() {
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "SurfaceHolderCallback: surfaceChanged");
    }

    @Override
    public void surfaceDestroyed() {
        // Clearing the in-use flag lets execute() keep draining the queue while no surface exists;
        // the waiting frame is kept but not drawn.
        synchronized (mGLLock){
            mSurfaceDestroyed = true;

            if (mCurFrameInUse){
                mCurFrameInUse = false;
            }
        }
        RenderComponent.LogD(mSeqNumOfRC, mProgramId, "SurfaceHolderCallback: surfaceDestroyed");
    }

    /*********************************** end interface from TPVideoView.SurfaceHolderCallback********************************/


    /*********************************** interface from TPVideoView.GetSnapshotListener ********************************/
    @Override
    public boolean reqGetBitmapOfSnapshot() {
        // Returns true once the read is queued; the bitmap arrives later through
        // onGetBitmapOfSnapshot, and false means no program exists yet.
        synchronized (mGLLock) {
            if (null != mGLProgram){
                // Pixels are read in the queued event because GL calls must run on the view's GL
                // thread.
                mVideoView.queueEvent(new Runnable(){
                    @Override
                    public void run() {

                        // 注意，请勿直接对mCurScreenWidth和mCurScreenHeight赋值
                        Bitmap bitmap = Bitmap.createBitmap( mCurScreenWidth,
                                mCurScreenHeight,
                                Bitmap.Config.ARGB_8888);

                        Bitmap bmp = null;
                        /** build & draw snapshot by JNIGLProgram**/
                        if (mGLProgram.readPixelsRGBA8888(0, 0, mCurScreenWidth, mCurScreenHeight, bitmap)) {
                            RenderComponent.LogD(mSeqNumOfRC, mProgramId, "readPixelsRGBA8888 success");
                            // Mirroring horizontally then rotating 180 degrees nets a vertical
                            // flip, turning GL's bottom-up rows into bitmap row order.
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1f, 1f);
                            matrix.postRotate(180f);
                            bmp = Bitmap.createBitmap(bitmap,
                                    0,
                                    0,
                                    mCurScreenWidth,
                                    mCurScreenHeight,
                                    matrix,
                                    true );
                        }

                        // The full-size read buffer is freed; if the read failed, bmp stays null
                        // and null is delivered.
                        bitmap.recycle();

                        mVideoView.onGetBitmapOfSnapshot(bmp);
                    }
                });

                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * Stores the URI and extra info before queuing so callers polling getSnapshotInfo can match
     * the result to the request.
     */
    private boolean reqGetFileOfSnapshot(String uri, long extraInfo){
        synchronized (mGLLock) {
            if (null != mGLProgram){
                mSnapshotInfo.setSnapshotUri(uri);
                mSnapshotInfo.setSnapshotExtraInfo(extraInfo);

                // 注意，请勿直接对mCurScreenWidth和mCurScreenHeight赋值
                mVideoView.queueEvent(new Runnable(){
                    @Override
                    public void run() {
                        // Result is 0 when the JPEG was written and -1 otherwise; the finish flag
                        // is set only after it.
                        mSnapshotInfo.setSnapshotResult(mGLProgram.readPixels2JpgFile( 0,
                                0,
                                mCurScreenWidth,
                                mCurScreenHeight,
                                mSnapshotInfo.getSnapshotUri(),
                                true)
                                        ? 0 : -1);
                        // update the finish flag after the snapshot file is written.
                        mSnapshotInfo.setSnapshotFinish(true);
                    }
                });
                // True means only that the write was queued; completion is reported through
                // mSnapshotInfo.
                return true;
            } else {
                return false;
            }

        }
    }
    /*********************************** end interface from TPVideoView.GetSnapshotListener ********************************/
}
