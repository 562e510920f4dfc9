/*
 * Wraps a native media player held by a long handle, forwarding each playback command to native
 * code through doOperation. The constructor creates the native player, registers it for callbacks,
 * wraps its four message queues in a RenderComponent and starts that component's thread. Native
 * code calls onMediaPlayerCallback, which reads the player status and posts listener notifications
 * onto the main looper. Touches on each added video view pass through a TPGLTouchHandler, and
 * single touches reach native code when enabled. release stops playback if needed, releases the
 * render component and deinitializes the native player; finalize later frees it.
 */
package com.jaltatia.ipc.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.rendercomponent.RenderComponent;

public class IPCMediaPlayer implements RenderComponent.OnProgramChangeListener {
    public static final String TAG = IPCMediaPlayer.class.getSimpleName();

    /**
     * Handle returned by constructMediaPalyerNative and passed as the first argument of every
     * native call, even though those parameters are named DeviceID; it is zeroed only in finalize.
     */
    private long mNativePointer;
    private Context mContext;
    /**
     * Listener notifications from onMediaPlayerCallback and onProgramAdd are posted through the
     * main looper, so they run on the main thread whatever thread native code calls back on.
     */
    private Handler mMainHandler;
    private RenderComponent mRenderComponent;
    private OnVideoChangeListener mVideoViewChangeListener;
    private OnUploadStatusChangeListener mUploadStatusListener;

    /**
     * Read by GLTouchListener on each touch; single touches are forwarded by default, double
     * touches are off by default.
     */
    private boolean mIfHandleSingleTouchEvent = true;
    private boolean mIfHandleDoubleTouchEvent = false;

    /**
     * Channel of the latest doOperation call; release and onMediaPlayerCallback use it to stop
     * playback and to query status.
     */
    private int mChannelId;
    /**
     * Zero turns off auto-stop; when positive, the callback stops playback once play time reaches
     * it, e.g. duration 60000 with play time 60000 calls playStop.
     */
    private long mPlaybackDuration;
    private IPCAppBaseConstants.PlayerAllStatus playerAllStatus;
    /**
     * Passed as bUpDate when the callback queries player status.
     */
    private boolean mCachePlayerStatusData;
    /**
     * Sentinel value sent for info arguments that an operation does not use.
     */
    public final static int DO_OPERATION_PARAMETER_DEFAULT_VALUE = -1;

    public IPCMediaPlayer(Context context, long DeviceID, int nType, IPCAppContext nativeAppContext) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());

        mPlaybackDuration = 0;
        // The native player must exist first, because every later step passes its handle.
        mNativePointer = constructMediaPalyerNative(DeviceID, nType, nativeAppContext.getNativeContextPointer());

        // From here native code can call onMediaPlayerCallback; listeners may still be null, which
        // each posted runnable checks before use.
        setCallbackArgumentAndPlayerCallbackNative(mNativePointer);

        // Queue pointers are wrapped in the order RenderComponent takes them: to RE, from RE, to
        // PE, from PE.
        long msgQueueToRC4REPointer = getMsgQueueToRC4RENative(mNativePointer);
        long msgQueueFromRC4REPointer = getMsgQueueFromRC4RENative(mNativePointer);
        long msgQueueToRC4PEPointer = getMsgQueueToRC4PENative(mNativePointer);
        long msgQueueFromRC4PEPointer = getMsgQueueFromRC4PENative(mNativePointer);

        mRenderComponent = new RenderComponent(new TPMessageQueueJNI(msgQueueToRC4REPointer),
                new TPMessageQueueJNI(msgQueueFromRC4REPointer),
                new TPMessageQueueJNI(msgQueueToRC4PEPointer),
                new TPMessageQueueJNI(msgQueueFromRC4PEPointer), this, context);
        // The native side receives the render adapter before the render thread starts.
        setRenderAdapterNative(mNativePointer, mRenderComponent.getRenderAdapter());
        mRenderComponent.startThread();

        // By default status is fetched with bUpDate false.
        mCachePlayerStatusData = false;
    }

    public void setPlayType(int PlayType) {
        setPlayTypeNative(mNativePointer, PlayType);
    }

    public void setCachePlayerStatusData(boolean cache) {
        mCachePlayerStatusData = cache;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        // Only the first listener is kept: a later call is ignored while one is set, and passing
        // null leaves the field empty so a later call can still set one.
        if (mVideoViewChangeListener == null)
            mVideoViewChangeListener = listener;
    }

    public void setOnUploadStatusChangeListener(OnUploadStatusChangeListener listener) {
        // Same keep-first rule as setOnVideoChangeListener.
        if (mUploadStatusListener == null)
            mUploadStatusListener = listener;
    }

    public void setPlayTimeMode(int PlayTimeMode) {
        setPlayTimeModeNative(mNativePointer, PlayTimeMode);
    }

    public void setDate4SearchVideo(long date) {
        SetDate4SearchVideoNative(mNativePointer, date);
    }

    public void setSearchVideoMode(int mode) {
        setSearchVideoModeNative(mNativePointer, mode);
    }

    public double getDataReceivedSpeed() {
        return getDataReceivedSpeedNative(mNativePointer);
    }

    /**
     * The DeviceID argument is ignored; the query always uses mNativePointer.
     */
    private long getRelativePlayTime(long DeviceID) {
        return getRelativePlayTimeNative(mNativePointer);
    }

    private long getPlayTime(long DeviceID) {
        return getPlayTimeNative(mNativePointer);
    }

    public void setPlaybackDuration(long duration) {
        mPlaybackDuration = duration;
    }

    /**
     * Shorthand that sends -1 for all three info values and no buffer.
     */
    public void doOperation(int channelId, int DoOperationType) {
        doOperation(channelId, DoOperationType, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE,
                DO_OPERATION_PARAMETER_DEFAULT_VALUE, null);
    }

    /**
     * The play time travels in info3, with info1 and info2 left at -1.
     */
    public void doPlayBackOperation(int channelId, int DoOperationType, long playTime) {
        doOperation(channelId, DoOperationType, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE,
                playTime, null);
    }

    public void doOperation(int channelId, int DoOperationType,
                            int info1, int info2,
                            long info3, TPByteArrayJNI byteArrayToTDM) {
        // Recorded before the native call, so a callback during the call already sees this
        // channel.
        mChannelId = channelId;
        // A null buffer is sent as pointer 0.
        if (byteArrayToTDM != null)
            doOperationNative(mNativePointer, channelId, DoOperationType, info1, info2, info3, byteArrayToTDM.getBufferPointer());
        else
            doOperationNative(mNativePointer, channelId, DoOperationType, info1, info2, info3, 0);
    }

    public void playStop(int channelId) {
        // operation 3: stop
        doOperation(channelId, 3);
        // Issued only after the stop operation has been sent.
        joinThreadNative(mNativePointer);
    }

    public IPCAppBaseConstants.PlayerAllStatus getPlayerStatus(int channelId, boolean bUpDate) {
        return getPlayerStatusNative(mNativePointer, channelId, bUpDate);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The native object is freed here, then the handle is zeroed.
        finalizeNative(mNativePointer);
        mNativePointer = 0;
    }

    public void release() {
        // Called directly on the caller's thread, not posted, before playback is stopped.
        if (mVideoViewChangeListener != null) {
            mVideoViewChangeListener.onVideoViewRemove();
        }

        // Stops only if native code reports the player is not stopped, using the last channel
        // given to doOperation.
        if (!isInStoppedStatusNative(mNativePointer)) {
            Logger.info(TAG, "stop player");
            playStop(mChannelId);
        }
        // Nulling the field makes a repeated release skip the render component.
        if (mRenderComponent != null) {
            mRenderComponent.release();
            mRenderComponent = null;
        }
        // Runs even when the render component was already released; the handle is kept for
        // finalizeNative.
        deinitNative(mNativePointer);
    }

    public void setIfHandleSingleTouchEvent(boolean value) {
        mIfHandleSingleTouchEvent = value;
    }

    public void setIfHandleDoubleTouchEvent(boolean value) {
        mIfHandleDoubleTouchEvent = value;
    }

    private native long constructMediaPalyerNative(long DeviceID, int nType, long nativeContextPointer);

    private native long getMsgQueueToRC4PENative(long DeviceID);

    private native long getMsgQueueFromRC4PENative(long DeviceID);

    private native long getMsgQueueToRC4RENative(long DeviceID);

    private native long getMsgQueueFromRC4RENative(long DeviceID);

    private native int setDecoderModeNative(long DeviceID, int nDecoderMode);

    private native void doOperationNative(long DeviceID, int channelId, int DoOperationType, int info1, int info2, long info3, long byteArrayToTDM);

    private native void SetDate4SearchVideoNative(long DeviceID, long date);

    private native void setSearchVideoModeNative(long DeviceID, int mode);

    private native void setCallbackArgumentAndPlayerCallbackNative(long DeviceID);

    private native void joinThreadNative(long DeviceID);

    private native void setRenderAdapterNative(long DeviceID, long renderAdapterPointer);

    private native double getDataReceivedSpeedNative(long DeviceID);

    private native long getRelativePlayTimeNative(long DeviceID);

    private native long getPlayTimeNative(long DeviceID);

    private native void setPlayTimeModeNative(long DeviceID, int PlayTimeMode);

    private native boolean isInStoppedStatusNative(long DeviceID);

    private native IPCAppBaseConstants.PlayerAllStatus getPlayerStatusNative(long DeviceID, int channelId, boolean bUpDate);

    private native void finalizeNative(long DeviceID);

    private native void deinitNative(long DeviceID);

    private native void setPlayTypeNative(long DeviceID, int PlayType);

    private native void singleTouchNative(long DeviceID, int x, int y, int type);

    public void doPlay(int channelId) {
        // operation 0: start
        doOperation(channelId, 0);
    }

    /**
     * Sends operation 46 with info1 = 1 and the buffer's pointer, then starts playback, so two
     * operations reach native code.
     */
    public void doPanorama(int channelId, TPByteArrayJNI byteArrayToFC) {
        // operation 46: panorama
        doOperation(channelId, 46, 1, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE, byteArrayToFC);
        doPlay(channelId);
    }

    public int setDecoderMode(int type) {
        return setDecoderModeNative(mNativePointer, type);
    }

    /**
     * Private and never called from Java in this class, so it is reached only through JNI. It
     * reads status for mChannelId, the channel of the last doOperation, not nChannelid. Every
     * posted runnable reads the status captured by this callback, not the playerAllStatus field,
     * so a later callback cannot change what it reports.
     */
    private int onMediaPlayerCallback(int nChannelid) {
        Logger.debug(TAG, "ChannelId = " + nChannelid);
        // Status is fetched once per callback, and the stopped and running branches below both
        // read this copy.
        playerAllStatus = getPlayerStatus(mChannelId, mCachePlayerStatusData);
        final IPCAppBaseConstants.PlayerAllStatus status = playerAllStatus;
        Logger.debug(TAG, playerAllStatus.toString());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoViewChangeListener != null) {
                    mVideoViewChangeListener.updateStatus(status);
                }
            }
        });
        // Stopped players report greeter file, upload and finish state; running players report
        // only progress.
        if (isInStoppedStatusNative(mNativePointer)) {
            Logger.info(TAG, "player is stopped");
            // The greeter file id is posted only when bit 0x1000000 of statusChangeModule is set
            // and the id is positive.
            if ((playerAllStatus.statusChangeModule & 0x1000000) > 0) {
                if (playerAllStatus.greeterFileID > 0) {
                    Logger.info(TAG, "greeterFileID = " + String.valueOf(playerAllStatus.greeterFileID));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUploadStatusListener != null) {
                                mUploadStatusListener.onGreeterFileIDCallBack(status.greeterFileID);
                            }
                        }
                    });
                }
            }
            // channelStatus 7 gives onUploadStatusChange(true, reason); any other value gives
            // false, with the same finish reason.
            if (playerAllStatus.channelStatus == 7) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUploadStatusListener != null) {
                            mUploadStatusListener.onUploadStatusChange(true, status.channelFinishReason);
                        }
                    }
                });
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUploadStatusListener != null) {
                            mUploadStatusListener.onUploadStatusChange(false, status.channelFinishReason);
                        }
                    }
                });
            }
            // onVideoFinished(true) is posted only for channelStatus 6; every other stopped status
            // posts false.
            if (playerAllStatus.channelStatus != 6) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoViewChangeListener != null) {
                            mVideoViewChangeListener.onVideoFinished(false);
                        }
                    }
                });
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoViewChangeListener != null) {
                            mVideoViewChangeListener.onVideoFinished(true);
                        }
                    }
                });
            }
        } else {
            // Progress is reported only when bit 0x20 of statusChangeModule is set, and the
            // reported value is the status play time.
            if ((playerAllStatus.statusChangeModule & 0x20) > 0) {
                final long progress = playerAllStatus.playTime;
                // The result is discarded.
                getRelativePlayTime(mNativePointer);
                // This native play time, not the status play time, is compared with
                // mPlaybackDuration.
                final long tmpPlayTime = getPlayTime(mNativePointer);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoViewChangeListener != null) {
                            mVideoViewChangeListener.onVideoProgressUpdate(progress);
                        }
                    }
                });
                // With a duration of 0 this never triggers; otherwise playStop runs on the
                // callback's thread.
                if (mPlaybackDuration > 0 && tmpPlayTime >= mPlaybackDuration)
                    playStop(mChannelId);
            }
        }
        // Returns 0 on every path.
        return 0;
    }

    @Override
    public void onProgramAdd(final TPVideoView view, int Type, RenderComponent renderComponent) {
        Logger.info(TAG, "onProgramAdd, view = " + view + ", programId = " + Type);
        // The touch listener is set on the calling thread; only the listener notification is
        // posted.
        view.setOnTouchListener(new OnTouchListener(mContext));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mVideoViewChangeListener != null)
                    mVideoViewChangeListener.onVideoViewAdd(view, IPCMediaPlayer.this);
            }
        });
    }

    /**
     * Bridges gesture callbacks from TPGLTouchHandler to native code, checking the flags at each
     * touch so changes take effect at once.
     */
    private class GLTouchListener implements TPGLTouchHandler.OnTouchListener {
        @Override
        public void onSingleTouch(int x, int y, int type) {
            // Coordinates and type are passed unchanged to native code.
            if (mIfHandleSingleTouchEvent)
                singleTouchNative(mNativePointer, x, y, type);
        }

        @Override
        public void onDoubleTouch(int x1, int y1, int x2, int y2, int type) {
            if (mIfHandleDoubleTouchEvent) {

            }
        }
    }

    /**
     * Each added view gets its own TPGLTouchHandler built from the player's context.
     */
    private class OnTouchListener implements View.OnTouchListener{

        private TPGLTouchHandler mTouchHandler;

        public OnTouchListener(Context context) {
            mTouchHandler = new TPGLTouchHandler(context, new GLTouchListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mTouchHandler.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the view's other touch handling
            // still receives it.
            return false;
        }
    }

    /**
     * Both methods are called only from runnables posted to the main looper by
     * onMediaPlayerCallback.
     */
    public interface OnUploadStatusChangeListener {
        void onUploadStatusChange(boolean isUpLoading, int reason);

        void onGreeterFileIDCallBack(int greeterFileID);
    }

    /**
     * onVideoViewRemove runs on the thread that calls release; the other methods are posted to the
     * main looper.
     */
    public interface OnVideoChangeListener {
        void onVideoViewAdd(TPVideoView view, IPCMediaPlayer player);

        void onVideoViewRemove();

        void onVideoProgressUpdate(long progress);

        void updateStatus(IPCAppBaseConstants.PlayerAllStatus allStatus);

        void onVideoFinished(boolean completed);
    }
}
