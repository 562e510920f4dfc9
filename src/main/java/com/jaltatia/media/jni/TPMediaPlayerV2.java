/*
 * Wraps a native media player held as a long pointer, and forwards data-source setup, playback
 * control, recording, talk and audio-processing calls to native methods with that pointer. Status
 * changes arrive through onMediaPlayerCallback, which posts listener work to the main looper. When
 * the player reports stopped, that callback stops and joins the native thread, unregisters the
 * render handle and, unless the player is recyclable, destroys the engine. As a render-manager
 * program listener, it puts a touch listener on each added texture view, turning gestures into
 * zoom calls on the view and into tap or scroll-seek callbacks. Callers set a data source and
 * render handles before playing; release() notifies the view listener, stops, unregisters every
 * handle and deinitializes.
 */
package com.jaltatia.media.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.RenderViewApi;
import com.jaltatia.media.TPAudioRecorderV2;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.rendercomponent.TPRenderManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 该类可进行 音视频之播放播放\播放控制等操作
 */
public class TPMediaPlayerV2 implements TPRenderManager.OnProgramChangeListener {

    public static final String TAG = TPMediaPlayerV2.class.getSimpleName();

    static {
        // Runs once at class initialization, before any native method below can be used. A library
        // that fails to load throws UnsatisfiedLinkError, and the class then fails to initialize.
        System.loadLibrary("c++_shared");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("TPMediaKit");
    }

    /** 状态类型 */
    public static class StatusType {
        /** 播放器状态 */
        public static final int TPPLAYER_ST_PLAYER = 1;
        /** 程序状态 */
        public static final int TPPLAYER_ST_PROGRAM = 2;
        /** 录像 */
        public static final int TPPLAYER_ST_RECORD = 3;
        /** 抓拍 */
        public static final int TPPLAYER_ST_SNAPSHOT = 4;
        /** 播放时间 */
        public static final int TPPLAYER_ST_PLAY_TIME = 5;
        /** 录像时间 */
        public static final int TPPLAYER_ST_RECORD_TIME = 6;
        /** 音量 */
        public static final int TPPLAYER_ST_VOLUME = 7;
        /** 影像捕获*/
        public static final int TPPLAYER_ST_CAPTURE_IMAGE = 8;
        /** 缩放 */
        public static final int TPPLAYER_ST_ZOOM = 9;
        /** 加载进度 */
        public static final int TPPLAYER_ST_LOADING_PROGRESS = 10;
        /** 媒体总时长 */
        public static final int TPPLAYER_ST_DURATION = 11;
        /** 媒体流和数据区信息 */
        public static final int TPPLAYER_ST_DATA_INFO = 12;
        /** 分段录像 */
        public static final int TPPLAYER_ST_RECORD_SPLIT = 13;
    }

    /** 播放状态 */
    public static class Status {
        /** 播放器已停止 */
        public static final int TPPLAYER_STATUS_PLAYER_STOPPED = 0;
        /** 播放器正在加载 */
        public static final int TPPLAYER_STATUS_PLAYER_LOADING = 1;
        /** 播放器正在播放 */
        public static final int TPPLAYER_STATUS_PLAYER_PLAYING = 2;
        /** 播放器已暂停 */
        public static final int TPPLAYER_STATUS_PLAYER_PAUSED = 3;
        /** 播放器加载结束\无码流 */
        public static final int TPPLAYER_STATUS_PLAYER_LOADING_COMPLETE = 4;
        /**
         * Shares the value 4 with LOADING_COMPLETE, so a status of 4 reads as either name.
         * onMediaPlayerCallback compares only against LOADING_COMPLETE.
         */
        public static final int TPPLAYER_STATUS_PLAYER_NO_STREAM = TPPLAYER_STATUS_PLAYER_LOADING_COMPLETE;

        /**
         * 未开始录像
         */
        public static final int TPPLAYER_STATUS_RECORD_IDLE = 0;

        /**
         * 正在录像
         */
        public static final int TPPLAYER_STATUS_RECORDING = 1;

        /**
         * 未开始抓拍
         */
        public static final int TPPLAYER_STATUS_SNAPSHOT_IDLE = 0;

        /**
         * 正在抓拍
         */
        public static final int TPPLAYER_STATUS_SNAPSHOTING = 1;
    }

    /** 播放就绪模式 */
    public static class PlayReadyMode {

        /** 音频或视频 */
        public static final int AUDIO_OR_VIDEO = 0;
        /** 视频 */
        public static final int VIDEO = 1;
    }

    /** 数据Id常量定义 */
    public static class DataId {
        /**
         * Passed as the data id by play, pause, resume, seek, stop, getRelativeTime and
         * getPlayTime; mDataID also starts at this value.
         */
        public static final int TPPLAYER_DATA_ID_DEFAULT = -1;
        public static final int TPPLAYER_DATA_ID_ALL = -2;
    }

    /** NativePlayer指针 */
    protected long mNativePointer;

    /** RenderManager, 做渲染显示的管理 */
    protected TPRenderManager mRenderManager;

    /**
     * Returned from onGetContext and handed to each new touch listener; it stays null when the
     * one-argument constructor is used.
     */
    private Context mContext;

    /**
     * Receives progress, UTC time, finish and view add/remove events. The calls from
     * onMediaPlayerCallback and onProgramAdd reach it on the main thread.
     */
    protected OnVideoChangeListener mVideoViewChangeListener;
    private OnSingleTapListener mOnSingleTabListener;
    private OnDoubleTapListener mOnDoubleTabListener;
    private OnScrollSeekListener mOnScrollSeekListener;
    private OnlineVideoStatusListener mOnlineVideoStatusListener;

    /**
     * Main-looper handler that every posted callback in onMediaPlayerCallback goes through; only
     * the three-argument constructor creates it.
     */
    private Handler mMainHandler;

    /**
     * Last normalized source URI. setDataSourceUri and setAudioDataSource keep the previous value
     * when given a null url and send that value to native.
     */
    private String mUri = null;
    protected int mFormat;
    /**
     * Data id from the latest data-source call; it starts at DEFAULT (-1).
     */
    private int mDataID = DataId.TPPLAYER_DATA_ID_DEFAULT;
    private long mDataSourcePointer = -1;
    /**
     * Bumped when updateDataSourceUri stops and joins the player itself, so stop cleanup posted
     * for that earlier stop is skipped.
     */
    private volatile int mStopGeneration = 0;

    //用于表明是否需要处理Touch事件
    private boolean mIfHandleTouchEvent = true;
    //用于设置是否一直发送Down事件
    private boolean mAlwaysSendActionDown = false;
    /**
     * Set by onScroll when a scroll-seek listener exists, and cleared on the next ACTION_UP or
     * ACTION_CANCEL, so onScrollEnd fires once per scroll.
     */
    private boolean mIsScrollSeeking = false;
    /** 手动改变是否运行缩放操作 */
    private boolean mIsZoomEnable = true;
    /** 是否可以复用初始化的播放器*/
    private boolean mIsRecyclable = false;
    /** 双击放大的类型*/
    private int mZoomFinalTypeByDoubleClick = 0;
    /** 当前缩放状态 */
    private int mZoomStatus = 0;

    /**
     * Handles this player registered as a program listener for. The stop callback removes them one
     * at a time and release() removes them all. Because this is a set, registering the same handle
     * twice keeps one entry.
     */
    protected final Set<Long> mRenderHandles = new HashSet<>();

    /**
     * 构造函数
     *
     * @param isSync 是doSync还是doAsync
     */
    public TPMediaPlayerV2(boolean isSync) {
        // Creates the native player only: no handler, context, render manager or initNative call.
        // This instance therefore has none of the main-thread callback or view wiring the other
        // constructor sets up.
        mNativePointer = constructNative(isSync);
    }

    /**
     * 播放时必须的接口
     */
    public TPMediaPlayerV2(OnVideoChangeListener listener, Context context, boolean isSync) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mVideoViewChangeListener = listener;
        mContext = context;
        mNativePointer = constructNative(isSync);
        mRenderManager = TPRenderManager.getInstance();
        // initNative runs last, after mNativePointer holds the new native player and the fields
        // onMediaPlayerCallback uses are set.
        initNative(mNativePointer);
    }

    /**
     * Dispatches a status notification by type. Player stop triggers teardown, play time drives
     * progress updates, and loading and duration go to the online-status listener; any other type
     * only logs. The method returns 0 in every case.
     */
    private int onMediaPlayerCallback(int statusType, int dataId, int des, final long renderHandle) {
        TPLog.d(TAG, "statusType = " + statusType + ", dataId = " + dataId);
        switch (statusType) {
            case StatusType.TPPLAYER_ST_PLAYER:
                // Only a callback that finds the native player stopped schedules teardown; any
                // other player-status change is ignored.
                if (isInStoppedStatusNative(mNativePointer)) {
                    TPLog.d(TAG, "player is stopped");
                    // Example: a stop callback captures generation 0. If updateDataSourceUri then
                    // stops the player itself and bumps the counter to 1 before this runnable
                    // runs, the runnable sees 0 != 1 and returns. That leaves the newly set source
                    // and its render handle untouched.
                    final int stopGeneration = mStopGeneration;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopGeneration != mStopGeneration) {
                                return;
                            }
                            // Stop comes before join, so the native worker thread has exited
                            // before the render handle is dropped and the engine may be destroyed
                            // below.
                            stopThreadNative(mNativePointer);
                            joinThreadNative(mNativePointer);
                            if (mRenderManager != null) {
                                mRenderHandles.remove(renderHandle);
                                mRenderManager.removeProgramChangeListener(renderHandle, TPMediaPlayerV2.this);
                            }
                            // A recyclable player keeps its engine here; release() destroys it
                            // instead, before calling stop().
                            if (!mIsRecyclable) {
                                destroyPlayerEngine(mNativePointer);
                            }
                            if (mVideoViewChangeListener != null) {
                                // The finish code is read for this callback's dataId after
                                // teardown, on the main thread.
                                mVideoViewChangeListener.onVideoFinished(getFinishCodeNative(mNativePointer, dataId));
                            }
                        }
                    });
                }
                break;
            case StatusType.TPPLAYER_ST_PLAY_TIME:
                final long playTime = getPlayTime();
                final long progressTime = getRelativeTime();
                // A negative relative time skips the update entirely, so nothing is posted for
                // that tick.
                if (progressTime < 0) {
                    break;
                }
                TPLog.v(TAG, " playTime = " + playTime + ", progressTime = " + progressTime);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoViewChangeListener.onVideoProgressUpdate(progressTime, playTime);
                        // An absolute time of -1 falls back to the relative time for the UTC
                        // update. For example, playTime -1 and progressTime 5000 give
                        // onVideoProgressUpdate(5000, -1), then onVideoUTCTimeUpdate(5000);
                        // playTime 9000 would be sent as is.
                        if (playTime == -1) {
                            mVideoViewChangeListener.onVideoUTCTimeUpdate(progressTime);
                        } else {
                            mVideoViewChangeListener.onVideoUTCTimeUpdate(playTime);
                        }
                    }
                });
                break;
            case StatusType.TPPLAYER_ST_LOADING_PROGRESS:
                if (mOnlineVideoStatusListener != null) {
                    int status = getLoadingStatusNative(mNativePointer, dataId);
                    // The native status is read on the callback's thread and reduced to a boolean:
                    // any value other than 4 (LOADING_COMPLETE) reports still loading.
                    final boolean loadingComplete = (status == Status.TPPLAYER_STATUS_PLAYER_LOADING_COMPLETE);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnlineVideoStatusListener.onLoadingStatusChange(loadingComplete);
                        }
                    });
                }
                break;
            case StatusType.TPPLAYER_ST_DURATION:
                if (mOnlineVideoStatusListener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The duration is fetched inside the runnable, so it reflects the
                            // native state when the main thread runs it, not when the callback
                            // arrived.
                            mOnlineVideoStatusListener.onGetDuration(getDurationNative(mNativePointer, dataId));
                        }
                    });
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Without this listener, loading-progress and duration callbacks are dropped before any native
     * query is made.
     */
    public void setOnlineVideoStatusListener(OnlineVideoStatusListener listener) {
        mOnlineVideoStatusListener = listener;
    }

    /**
     * Like the other listener answers below, this returns a fixed value whatever renderHandle is
     * passed.
     */
    @Override
    public boolean createSubVideoView(long renderHandle) {
        return false;
    }

    @Override
    public Context onGetContext(long renderHandle) {
        return mContext;
    }

    @Override
    public int getVideoFrameType(long renderHandle) {
        return 0;
    }

    @Override
    public void onProgramAdd(RenderViewApi glRenderView, long renderHandle, TPRenderManager renderManager) {
        // View setup and the listener call are posted to the main looper, so they run on the main
        // thread whichever thread calls onProgramAdd.
        TPLog.d(TAG, "onProgramAdd, view = " + glRenderView + ", renderHandle = " + renderHandle);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the render manager to pass a TPTextureGLRenderView; any other
                // RenderViewApi type throws ClassCastException on the main thread. The view gets
                // a fresh touch listener before the listener is told about it, with program id -1.
                TPTextureGLRenderView view = (TPTextureGLRenderView) glRenderView;
                setOnTouchListener(view);
                mVideoViewChangeListener.onVideoViewAdd(view, TPMediaPlayerV2.this, -1);
            }
        });
    }

    @Override
    public boolean isNeedToSetVertexCoordinatesUpdateListener(long renderHandle) {
        return false;
    }

    @Override
    public boolean isNeedToSetSubViewVertexCoordinatesUpdateListener(long renderHandle) {
        return false;
    }

    @Override
    public void onFrameCached(long renderHandle, TPAVFrame frame) {
        // nothing to do
    }

    /**
     * View 回调接口
     */
    public interface OnVideoChangeListener {
        /**
         * onVideoProgressUpdate
         *
         * @param relativeTime  相对时间
         * @param absoluteTime  绝对时间
         */
        void onVideoProgressUpdate(long relativeTime, long absoluteTime);

        /**
         * onVideoUTCTimeUpdate
         * @param UTCTime   UTC时间
         */
        void onVideoUTCTimeUpdate(long UTCTime);

        /**
         * des is the finish code the stop callback reads with getFinishCodeNative.
         */
        void onVideoFinished(int des);

        /**
         * programId is -1 when called from onProgramAdd.
         */
        void onVideoViewAdd(TPTextureGLRenderView view, TPMediaPlayerV2 tpMediaPlayer, int programId);

        /**
         * Called first in release(), while the native player is still running.
         */
        void onVideoViewRemove();
    }

    /**
     * 单次点击回调接口
     */
    public interface OnSingleTapListener {
        void onSingleTapEvent();
    }
    /**
     * 双击回调接口
     */
    public interface OnDoubleTapListener {
        void onDoubleTapEvent();

        /**
         * Called after each two-finger zoom, and only when mIsZoomEnable allows it.
         */
        void onDoubleTouchZoom();

        /**
         * Gate for double taps: returning false skips both the zoom and onDoubleTapEvent.
         */
        boolean needHandleDoubleTap(float x, float y);
    }

    public void setOnSingleTabListener(OnSingleTapListener onSingleTabListener) {
        mOnSingleTabListener = onSingleTabListener;
    }

    public void setOnDoubleTabListener(OnDoubleTapListener onDoubleTabListener) {
        mOnDoubleTabListener = onDoubleTabListener;
    }

    /**
     * 滑动回调接口
     */
    public interface OnScrollSeekListener {
        /**
         * Receives GestureDetector's distance since the previous scroll event, not a running
         * total.
         */
        void onScrollSeek(float XDelta, float YDelta);

        /**
         * Called once, when an ACTION_UP or ACTION_CANCEL ends a scroll seek.
         */
        void onScrollEnd();
    }

    public void setOnScrollSeekListener(OnScrollSeekListener onScrollSeekListener) {
        mOnScrollSeekListener = onScrollSeekListener;
    }

    /**
     * 直播流状态监听接口,用于通知直播流当前状态,是否在加载|已加载完毕等
     */
    public interface OnlineVideoStatusListener {
        /**
         * @param loadingCompleted true:加载结束 false:加载中
         */
        void onLoadingStatusChange(boolean loadingCompleted);

        /**
         * Receives the native duration for the data id carried by the duration callback.
         */
        void onGetDuration(long duration);
    }

    /**
     * Bound to one view; the outer setOnTouchListener creates a new instance on each call. Every
     * event goes to both a GestureDetector (taps, double taps, scrolls) and a TPGLTouchHandler
     * (single and two-finger moves). The zoom results are written into the outer mZoomStatus.
     */
    public class OnTouchListener implements View.OnTouchListener {
        private final TPTextureGLRenderView mGLRenderView;
        private final TPGLTouchHandler mTouchHandler;
        private final GestureDetector mGestureDetector;

        public OnTouchListener(Context context, TPTextureGLRenderView glRenderView) {
            mGLRenderView = glRenderView;
            // A new listener resets the shared zoom status, so getZoomStatus reports 0 until the
            // new view returns a zoom result.
            mZoomStatus = 0;
            mTouchHandler = new TPGLTouchHandler(context, new OnGLTouchHandler());
            // mAlwaysSendActionDown is read only here, so setAlwaysSendActionDown affects only
            // listeners created afterwards.
            mTouchHandler.setAlwaysSendActionDown(mAlwaysSendActionDown);
            mGestureDetector = new GestureDetector(context, new OnGestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When touch handling is off, returning false lets the view's other handlers receive
            // the event.
            if (mIfHandleTouchEvent) {
                mGestureDetector.onTouchEvent(event);
                mTouchHandler.onTouchEvent(event);

                boolean isSeekGesture = event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL;
                // Example: during a scroll, onScroll sets mIsScrollSeeking. The next ACTION_UP
                // passes this check, clears the flag and calls onScrollEnd once; a later ACTION_UP
                // with no scroll in between returns early.
                if (!isSeekGesture || mOnScrollSeekListener == null || !mIsScrollSeeking) {
                    return true;
                }

                mIsScrollSeeking = false;
                mOnScrollSeekListener.onScrollEnd();
                return true;
            } else {
                return false;
            }
        }

        public class OnGLTouchHandler implements TPGLTouchHandler.OnTouchListener {

            private OnGLTouchHandler() {
            }

            @Override
            public void onSingleTouch(int x, int y, int num) {
                // The view's return value becomes the zoom status that getZoomStatus reports.
                mZoomStatus = mGLRenderView.singleTouch(x, y, num);
            }

            @Override
            public void onDoubleTouch(int x1, int y1, int x2, int y2, int preMoveEvent) {
                // With zoom disabled, two-finger moves neither zoom nor notify the double-tap
                // listener.
                if (!mIsZoomEnable) {
                    return;
                }
                mZoomStatus = mGLRenderView.doubleTouch(x1, y1, x2, y2, preMoveEvent);
                if (mOnDoubleTabListener != null) {
                    mOnDoubleTabListener.onDoubleTouchZoom();
                }
            }
        }

        public class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

            private OnGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDoubleTabListener != null) {
                    // The listener decides per tap position. The zoom happens only if it accepts
                    // and zoom is enabled, but onDoubleTapEvent fires whenever it accepts.
                    if (mOnDoubleTabListener.needHandleDoubleTap(e.getX(), e.getY())) {
                        if (mIsZoomEnable) {
                            mZoomStatus = mGLRenderView.doubleClick((int) e.getX(), (int) e.getY(), mZoomFinalTypeByDoubleClick);
                        }
                        mOnDoubleTabListener.onDoubleTapEvent();
                    }
                } else {
                    // With no listener, the double-click zoom runs without checking mIsZoomEnable,
                    // using mZoomFinalTypeByDoubleClick as the final zoom type.
                    mZoomStatus = mGLRenderView.doubleClick((int) e.getX(), (int) e.getY(), mZoomFinalTypeByDoubleClick);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mOnScrollSeekListener != null) {
                    mIsScrollSeeking = true;
                    mOnScrollSeekListener.onScrollSeek(distanceX, distanceY);
                }
                // Returns the superclass result, which is false for SimpleOnGestureListener.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector confirms a single tap only after ruling out a double tap, so a
                // double tap does not also report a single tap.
                if (mOnSingleTabListener != null) {
                    mOnSingleTabListener.onSingleTapEvent();
                }
                return true;
            }
        }
    }

    /**
     * 停止播放并释放所有资源
     */
    public void release() {
        // The view listener is told first, while the native player is still alive.
        if (mVideoViewChangeListener != null) {
            mVideoViewChangeListener.onVideoViewRemove();
        }

        // The stop callback skips destroyPlayerEngine for recyclable players, so release destroys
        // the engine here; for non-recyclable players that callback does it.
        if (mIsRecyclable) {
            destroyPlayerEngine(mNativePointer);
        }
        stop();

        if (mRenderManager != null) {
            // Unregisters every handle added through setRenderHandle, then empties the set, so a
            // second release finds none to remove.
            for (Long renderHandle : mRenderHandles) {
                mRenderManager.removeProgramChangeListener(renderHandle, this);
            }
        }
        mRenderHandles.clear();

        // deinitNative runs last. mNativePointer keeps its value until finalize clears it.
        deinitNative(mNativePointer);
    }

    /**
     * 设置音频数据源
     */
    public void setAudioDataSource(String url, int dataType, TPAudioInfo audioInfo, boolean isSync, int dataId) {
        this.mFormat = dataType;
        mDataID = dataId;
        if (url != null) {
            if (url.contains("rtsp://") || url.contains("http://") || url.contains("file://")
                    || url.contains("https://")) {
                mUri = url;
            } else {
                TPLog.d(TAG, "uri = " + url);
                mUri = "file://" + url;
                File file = new File(url);
                TPLog.d(TAG, "fileUri = " + mUri + "; isExist: " + file.exists());
            }
        }

        // audioInfo must be non-null, because its native pointer is read unconditionally.
        setAudioDataSourceNative(mNativePointer, mUri, dataType, audioInfo.getNativePointer(), isSync, mDataID);
    }

    /**
     * 设置视频源
     *
     * @param url       视频源的路径
     * @param dataType  视频源的类型
     * @param isSync    是否同步播放
     * @param dataId    编号
     */
    public void setDataSourceUri(String url, int dataType, boolean isSync, int dataId) {
        mFormat = dataType;
        mDataID = dataId;
        if (url != null) {
            if (url.contains("rtsp://") || url.contains("http://") || url.contains("file://")
                    || url.contains("https://")) {
                mUri = url;
            } else {
                TPLog.d(TAG, "uri = " + url);
                mUri = "file://" + url;
                File file = new File(url);
                TPLog.d(TAG, "fileUri = " + mUri + "; isExist: " + file.exists());
            }
        }
        // A null url sends the previously stored mUri, which is null if no earlier call set one.
        setUriNative(mNativePointer, mUri, dataType, isSync, mDataID);
    }

    /**
     * 设置自定义数据源
     *
     * @param isSync    是否同步播放
     * @param dataType  视频源的类型
     * @param dataId    编号
     */
    public void setCustomDataSource(boolean isSync, int dataType, int dataId) {
        mFormat = dataType;
        mDataID = dataId;
        // No URI or pointer is passed; only the format, sync flag and data id reach native.
        setCustomDataSourceNative(mNativePointer, dataType, isSync, dataId);
    }

    /**
     * 设置数据源
     *
     * @param dataSourcePointer    数据源指针
     * @param dataType  视频源的类型
     * @param isSync    是否同步播放
     * @param dataId    编号
     */
    public void setDataSource(long dataSourcePointer, int dataType, boolean isSync, int dataId) {
        // The pointer is stored here and passed straight to native with preLoad set to false.
        mDataSourcePointer = dataSourcePointer;
        mFormat = dataType;
        mDataID = dataId;
        setDataSourceNative(mNativePointer, dataSourcePointer, isSync, dataId, false);
    }

    /**
     * 设置播放实例编号和视图的绑定关系
     *
     * @param dataId            数据源ID
     * @param programIds        ProgramID
     * @param renderHandles     窗口Handle
     */
    public void setRenderHandle(int dataId, int[] programIds, long[] renderHandles) {
        // Each handle is recorded and registered as a program listener before the native binding
        // is set. This needs the three-argument constructor, because mRenderManager is otherwise
        // null.
        for (long handle: renderHandles) {
            mRenderHandles.add(handle);
            mRenderManager.registerProgramChangeListener(handle, this);
        }
        setRenderHandleNative(mNativePointer, dataId, programIds, renderHandles);
    }

    /**
     * 播放时更新Uri
     */
    public void updateDataSourceUri(String url, int dataType, boolean isSync, final long renderHandle, int dataId, int programId) {
        // Stops and joins only a player that is not already stopped. It then rebinds the single
        // render handle, sets the new source and restarts the player thread, in that order.
        if (!isInStoppedStatusNative(mNativePointer)) {
            stop();
            stopThreadNative(mNativePointer);
            joinThreadNative(mNativePointer);
            mStopGeneration++;
        }
        setRenderHandle(dataId, new int[]{programId}, new long[]{renderHandle});
        setDataSourceUri(url, dataType, isSync, dataId);
        // startThreadNative comes after setDataSourceUri, so the restarted thread begins with the
        // new source and binding already in place.
        startThreadNative(mNativePointer);
    }

    /**
     * Play this media.
     */
    public void play(long renderHandle) {
        // Passes false for isSync and showCover, with the default data id.
        playNative(mNativePointer, false, renderHandle, false, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * Play this media.
     */
    public void play(boolean isSync) {
        playNative(mNativePointer, isSync, -1, false, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * Play this media.
     */
    public void playWithCover(long renderHandle, boolean showCover) {
        playNative(mNativePointer, false, renderHandle, showCover, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * Play this media.
     */
    public void playWithCover(boolean isSync, boolean showCover) {
        playNative(mNativePointer, isSync, -1, showCover, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    public void startThread() {
        startThreadNative(mNativePointer);
    }

    public void stopThread() {
        stopThreadNative(mNativePointer);
    }

    @Override
    public void finalize() throws Throwable {
        // Frees the native player and zeroes the pointer, so any later call on this object passes
        // 0 to native.
        finalizeNative(mNativePointer);

        mNativePointer = 0;

        super.finalize();
    }

    /**
     * Pauses playback. Call resume() to resume.
     */
    public void pause() {
        pauseNative(mNativePointer, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * Resume paused playback.
     */
    public void resume() {
        resumeNative(mNativePointer, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * Seek on the media.
     */
    public void seek(long bytesToSeek) {
        seekNative(mNativePointer, bytesToSeek, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * stop playback.
     */
    public void stop() {
        stopNative(mNativePointer, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    public boolean isInStopStatus() {
        return isInStoppedStatusNative(mNativePointer);
    }

    /**
     * join playback.
     */
    public void joinThread() {
        joinThreadNative(mNativePointer);
    }


    /**
     * 获取相对播放时间
     */
    public long getRelativeTime() {
        return getRelativeTimeNative(mNativePointer, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * 设置播放模式
     */
    public void setPlayMode(int playMode) {
        setPlayModeNative(mNativePointer, playMode);
    }

    /**
     * 设置音视频同步方式, 0时不设置
     */
    public void setAVSyncMode(int tpPlayAVSyncModeType) {
        // A mode of 0 leaves the native sync mode unchanged; no native call is made.
        if (tpPlayAVSyncModeType != 0) {
            setAVSyncModeNative(mNativePointer, tpPlayAVSyncModeType);
        }
    }

    public void setPlayReadyMode(int tpPlayReadyModeType, int mineFileSecondLength) {
        setPlayReadyModeNative(mNativePointer, tpPlayReadyModeType, mineFileSecondLength);
    }

    /**
     * 获取播放时间
     */
    public long getPlayTime() {
        return getPlayTimeNative(mNativePointer, DataId.TPPLAYER_DATA_ID_DEFAULT);
    }

    /**
     * 开始导出
     *
     * @param URI    存放的路径和名称
     * @param option 选项
     */
    public void exportStart(String URI, int option) {
        exportStartNative(mNativePointer, URI, option);
    }

    /**
     * 开始录像
     *
     * @param channel 通道
     * @param render  渲染窗口Handle
     * @param URI     存放的路径和名称
     * @param option  选项
     */
    public void recordStart(int channel, long render, String URI, int option) {
        recordStartNative(mNativePointer, channel, render, URI, option);
    }

    /**
     * 停止录像
     *
     * @param channel 通道
     * @param render  渲染窗口Handle
     */
    public void recordStop(int channel, long render) {
        recordStopNative(mNativePointer, channel, render);
    }

    /**
     * 设置AGC
     */
    public void procSetAGC(int flag, long avFrameProgramId, int enableAGC, boolean commit) {
        procSetAGCNative(mNativePointer, flag, avFrameProgramId, enableAGC, commit);
    }

    public void procSetHowlingSuppressing(int flag, long avFrameProgramId, int enableHowlingSuppressing, boolean commit) {
        procSetHowlingSuppressingNative(mNativePointer, flag, avFrameProgramId, enableHowlingSuppressing, commit);
    }

    public void procSetNS(int flag, long avFrameProgramId, int enableNS, boolean commit) {
        procSetNSNative(mNativePointer, flag, avFrameProgramId, enableNS, commit);
    }

    public void procSetEqualizer(int flag, long avFrameProgramId, int enableEqualizer, boolean commit) {
        procSetEqualizerNative(mNativePointer, flag, avFrameProgramId, enableEqualizer, commit);
    }

    /**
     * 开始编码麦克风的音频数据
     *
     * @param sampleRate    采样率
     * @param channel       声道个数
     */
    public void soundRecordStart(String url, int sampleRate, int channel, int bytesPersample, int option) {
        // TPAudioRecorderV2.setRefToNative runs before the native start, as it does in talkStart.
        TPAudioRecorderV2.setRefToNative();
        soundRecordStartNative(mNativePointer, url, sampleRate, channel, bytesPersample, option);
    }

    /**
     * 开始对讲
     *
     * @param sampleRate    采样率
     * @param channel       声道个数
     */
    public void talkStart(int sampleRate, int channel, int bytesPersample, int option) {
        TPAudioRecorderV2.setRefToNative();
        talkStartNative(mNativePointer, sampleRate, channel, bytesPersample, option);
    }

    /**
     * 关闭录音编码
     */
    public void soundRecordStop() {
        soundRecordStopNative(mNativePointer);
    }

    /**
     * 关闭对讲
     */
    public void talkStop() {
        talkStopNative(mNativePointer);
    }

    /**
     * 设置初始显示状态
     *
     * @param type         显示类型
     * @param qualityParam 特定算法参数, 可为null
     */
    public void setInitialDisplayMode(int type, TPByteArrayJNI qualityParam) {
        if (qualityParam != null) {
            // The buffer's native address and size are passed; a null param sends address 0 and
            // length 0.
            setInitialDisplayModeNative(mNativePointer, type, qualityParam.getBufferPointer(), qualityParam.size());
        } else {
            setInitialDisplayModeNative(mNativePointer, type, 0, 0);
        }
    }

    /**
     * 设置编码参数
     *
     * @param audioInfo 音频编码参数, 可为null
     * @param videoInfo 视频编码参数, 可为null
     */
    public void encodeSetMediaInfo(TPAudioInfo audioInfo, TPVideoInfo videoInfo) {
        // A null info object becomes native pointer 0.
        encodeSetMediaInfoNative(mNativePointer, audioInfo == null ? 0 : audioInfo.getNativePointer(),
                videoInfo == null ? 0 : videoInfo.getNativePointer());
    }

    public void setDisplayInfo(AbstractDisplayInfo displayInfo) {
        // displayInfo must be non-null, because both its pointer and its length are read.
        setDisplayInfoNative(mNativePointer, displayInfo.getNativePointer(), displayInfo.getNativeLength());
    }

    public void encoderConfigSpeech(int Leftvolume, int Rightvolume) {
        encoderConfigSpeechNative(mNativePointer, Leftvolume, Rightvolume);
    }

    public void setVolume(int option, long render, float volume) {
        setVolumeNative(mNativePointer, option, render, volume);
    }

    public int setDecodeMode(int mode) {
        return setDecodeModeNative(mNativePointer, mode);
    }

    /**
     * 设置循环播放模式
     */
    public void setRepeatMode(boolean isLoop, int repeatTimes) {
        setRepeatModeNative(mNativePointer, isLoop, repeatTimes);
    }

    public void setIfHandleTouchEvent(boolean ifHandleTouchEvent) {
        // Read on every touch event, so the change takes effect immediately for listeners that
        // already exist.
        mIfHandleTouchEvent = ifHandleTouchEvent;
    }

    public void setAlwaysSendActionDown(boolean alwaysSendActionDown) {
        // Only touch listeners created after this call use the new value.
        mAlwaysSendActionDown = alwaysSendActionDown;
    }

    public int getZoomStatus() {
        return mZoomStatus;
    }

    public void setOnTouchListener(TPTextureGLRenderView view) {
        if (view != null) {
            // Replaces any earlier touch listener on the view with a new one, which also resets
            // the zoom status.
            view.setOnTouchListener(new OnTouchListener(mContext, view));
        }
    }

    public void setZoomEnable(boolean isZoomEnable) {
        mIsZoomEnable = isZoomEnable;
    }

    public void setZoomFinalTypeByDoubleClick(int zoomType) {
        // Passed to doubleClick on every double-tap zoom.
        mZoomFinalTypeByDoubleClick = zoomType;
    }

    public void setRecyclable(boolean recyclable) {
        // Decides whether the stop callback destroys the engine (false) or release() does (true).
        mIsRecyclable = recyclable;
    }

    /**
     * 以下是JNI中提供的方法
     */
    private native long constructNative(boolean isSync);

    private native void finalizeNative(long pointer);

    private native void startThreadNative(long pointer);

    private native void stopThreadNative(long pointer);

    private native int getPlayStatusNative(long pointer, int channel);

    private native int getLoadingStatusNative(long pointer, int channel);

    private native long getDurationNative(long pointer, int channel);

    private native int getFinishCodeNative(long pointer, int channel);

    private native int setPlayReadyModeNative(long pointer, int playReadyMode, int fileSecondLength);

    private native void setAVSyncModeNative(long pointer, int avSyncMode);

    private native void initNative(long pointer);

    private native void deinitNative(long pointer);

    /**
     * Called from the stop callback for non-recyclable players and from release() for recyclable
     * ones.
     */
    private native void destroyPlayerEngine(long pointer);

    /**
     * Checked by the player-status callback, by updateDataSourceUri and by isInStopStatus.
     */
    private native boolean isInStoppedStatusNative(long pointer);

    public native void setDataSourceNative(long pointer, long dataSourcePointer, boolean isSync, int channel, boolean preLoad);

    private native void setUriNative(long pointer, String uri, int dataType, boolean isSync, int dataId);

    private native void setAudioDataSourceNative(long pointer, String url, int format, long avaudiocontext, boolean isSync, int channel);

    private native void setCustomDataSourceNative(long pointer, int format, boolean isSync, int channel);

    private native void setRenderHandleNative(long pointer, int dataId, int[] programId, long[] renderHandle);

    public native void setSyncRenderHandleNative(long pointer, int[] dataId, int[] syncProgramId, long[] syncRenderHandle);

    public native void playNative(long pointer, boolean isSync, long renderHandle, boolean showCover, int dataId);

    public native void pauseNative(long pointer, int dataId);

    public native void resumeNative(long pointer, int dataId);

    private native void recordStartNative(long pointer, int channel, long renderHandle, String URI, int option);

    private native void recordStopNative(long pointer, int channel, long renderHandle);

    public native void seekNative(long pointer, long bytesToSeek, int dataId);

    public native void stopNative(long pointer, int dataId);

    private native void joinThreadNative(long pointer);

    public native long getRelativeTimeNative(long pointer, int channel);

    private native void setPlayModeNative(long pointer, int playMode);

    public native long getPlayTimeNative(long pointer, int channel);

    private native void setInitialDisplayModeNative(long pointer, int type, long qualityParam, int paramLen);

    private native void exportStartNative(long pointer, String URI, int option);

    private native void soundRecordStartNative(long pointer, String URI, int sampleRate, int channel, int BytesPerSample, int option);

    private native void talkStartNative(long pointer, int sampleRate, int channel, int BytesPerSample, int option);

    private native void soundRecordStopNative(long pointer);

    private native void talkStopNative(long pointer);

    private native void procSetAGCNative(long pointer, int flag, long avFrameProgramId, int enableAGC, boolean commit);

    private native void procSetHowlingSuppressingNative(long pointer, int flag, long avFrameProgramId, int enableHowlingSuppressing, boolean commit);

    private native void procSetNSNative(long pointer, int flag, long avFrameProgramId, int enableNS, boolean commit);

    private native void procSetEqualizerNative(long pointer, int flag, long avFrameProgramId, int enableEqualizer, boolean commit);

    private native void encodeSetMediaInfoNative(long pointer, long audioInfo, long videoInfo);

    private native void setDisplayInfoNative(long pointer, long addr, int len);

    private native void encoderConfigSpeechNative(long pointer, int Leftvolume, int Rightvolume);

    private native void setVolumeNative(long pointer, int option, long render, float volume);

    private native int setDecodeModeNative(long pointer, int option);

    /**
     * @param isLoop      true循环播放
     * @param repeatTimes 循环播放次数
     */
    private native void setRepeatModeNative(long pointer, boolean isLoop, int repeatTimes);

    /**
     * 初始化时钟同步
     */
    public native void initPlaySynchronizerNative(long pointer);
}
