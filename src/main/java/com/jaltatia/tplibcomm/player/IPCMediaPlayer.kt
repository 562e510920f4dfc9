/*
 * Wraps one native media player, held by nativePointer, for a single device channel. Most Kotlin
 * methods forward to an external JNI function together with the current deviceID, channelID,
 * listType and renderHandle. Start methods ask TPRenderManager for a fresh render handle, and only
 * when the native start returns 0 do they move this object's program-change listener from the old
 * handle to the new one. Native status callbacks enter through onMediaPlayerCallback, which reads
 * a PlayerAllStatus snapshot and hops to the main thread, where handleMediaPlayerCallback fans it
 * out to the listeners and keeps the cellular traffic accounting. A network observer registered at
 * construction feeds network changes into IPCPlayerManager, and release() unregisters it and tears
 * the native player down.
 */
package com.jaltatia.tplibcomm.player

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.jaltatia.log.TPLog
import com.jaltatia.media.RenderViewApi
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPAudioRecorderV2
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.TPVideoRecorder
import com.jaltatia.media.common.TPGLTouchHandler
import com.jaltatia.media.jni.TPAVFrame
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tplibcomm.R
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.MediaInfoBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.PlayerAllStatus
import com.jaltatia.uifoundation.dialog.TipsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When initNativePointer is non-null it is adopted as the native player, and showLog is then
 * ignored; otherwise a new native player is constructed with showLog.
 * isNeedToSetVertexCoordinatesUpdateListener is handed back unchanged to the render manager for
 * every handle.
 */
@Suppress("unused")
open class IPCMediaPlayer(
    val context: Context,
    var deviceID: String,
    var channelID: Int,
    showLog: Boolean = true,
    var listType: Int = 0,
    initNativePointer: Long? = null,
    val isNeedToSetVertexCoordinatesUpdateListener: Boolean = false
) :
    TPRenderManager.OnProgramChangeListener {

    /**
     * Delegates with a null initNativePointer, so this path always constructs a new native player
     * and leaves isNeedToSetVertexCoordinatesUpdateListener false.
     */
    constructor(
        mContext: Context,
        deviceID: String,
        channelID: Int,
        showLog: Boolean = true,
        listType: Int = 0
    ) : this(mContext, deviceID, channelID, showLog, listType, null)

    companion object {
        val TAG : String = IPCMediaPlayer::class.java.simpleName

        const val RENDER_HANDLE_DEFAULT = 0L
        // startSpeakerMicroPhone sets isUsingMicrophone only when its mode equals this value.
        const val SPEAKER_SPEECH_MODE_REALTIME_CALL = 0
        // Fragment tag used to find a remind dialog that is already showing, so repeated callbacks
        // reuse it instead of adding a second one.
        const val FLOW_REMIND_DIALOG_TAG = "flow_remind_dialog"
        const val DATA_ID_DEFAULT = -1
        const val DATA_ID_ALL = -2
        const val MS_ONE_SECOND = 1000
        // Each play-type value is a separate bit, 0x01 through 0x40.
        const val IPC_PLAYER_PLAYTYPE_PREIVEW = 0x01
        const val IPC_PLAYER_PLAYTYPE_PLAYBACK = 0x02
        const val IPC_PLAYER_PLAYTYPE_AUDIO_STREAM = 0x04
        const val IPC_PLAYER_PLAYTYPE_PANORAMA = 0x08
        const val IPC_PLAYER_PLAYTYPE_UPLOAD = 0x10
        const val IPC_PLAYER_PLAYTYPE_CLOUD_STORAGE = 0x20
        const val IPC_PLAYER_PLAYTYPE_VIP_WINDOW = 0x40

        // Runs once when the companion is first initialised and before any external call can run;
        // c++_shared is loaded first so the shared C++ runtime is present when the player library
        // loads.
        init {
            System.loadLibrary("c++_shared")
            System.loadLibrary("IPCMediaPlayer")
        }
    }

    /**
     * onUploadStatusChange is fired from handleMediaPlayerCallback when a status change arrives
     * with recordStatus 0 and playerStatus 6; it carries the channel finish reason.
     */
    interface OnUploadStatusChangeListener {
        fun onUploadStatusChange(isSuccess: Boolean, finishReason: Int)
        fun onDisplaySaverPicIDCallBack(transId: Int)
        fun onGreeterFileIDCallBack(transId: Int)
    }

    /**
     * Receives frames from onFrameCached, but only while cacheFrameConfig asks for caching.
     */
    interface OnFrameCachedChangeListener {
        fun onFrameCached(frame: TPAVFrame)
    }

    /**
     * 视频播放Listener，当有VideoView需要响应视频开始，结束等状态时使用
     */
    interface OnVideoChangeListener {
        /**
         * updateStatus is called both from native callbacks and directly after a start, a blocked
         * start or stopPreview, so it must accept a status that did not come from a change event.
         */
        fun updateStatus(status: PlayerAllStatus)
        fun onVideoProgressUpdate(relativePlayTime: Long)
        fun onDataReceived()
        fun onVideoViewAdd(renderView: TPTextureGLRenderView?, player: IPCMediaPlayer)
        fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer)
        fun onVideoViewRemove()
        fun onRestartPlay()
        fun onVolumeChange(status: PlayerAllStatus)
        fun onRecording(status: PlayerAllStatus)
    }

    /**
     * Set to true in init; it gates both singleTouch and the GL touch path.
     */
    private val mIfHandleSingleTouchEvent: Boolean
    private var mIfHandleDoubleTouchEvent = false
    /**
     * 0 makes onProgramAdd treat the view as a TPTextureGLRenderView; any other value makes it
     * treat the view as a RobotMapView. The same value is reported for every handle through
     * getVideoFrameType.
     */
    private var mVideoFrameType = 0
    /**
     * The default false is overwritten with true in init, so the flow remind dialog is enabled
     * until setEnableCellularRemind turns it off.
     */
    private var mEnableCellularRemind = false

    fun setEnableCellularRemind(mEnableCellularRemind: Boolean) {
        this.mEnableCellularRemind = mEnableCellularRemind
    }

    // 视频帧类型: 相机、地图
    fun setVideoFrameType(videoFrameType: Int) {
        mVideoFrameType = videoFrameType
    }

    // 是否浮窗播放该设备
    var isFloatWindow: Boolean = false

    // 当前是否是在将应用切换到后台的状态
    var isInBackground: Boolean = false

    /**
     * A separate handle for video calls only; onProgramAdd returns early for it, so no view or
     * touch handling is attached.
     */
    var audioRenderHandle = 0L
        private set
    /**
     * The handle that most native calls target and that callbacks are filtered against. It changes
     * only after a start succeeds or through registerListener, so a failed start keeps the
     * previous handle.
     */
    var renderHandle = 0L
    /**
     * Reset to 0 by release(); handleMediaPlayerCallback drops every callback once it is 0.
     */
    var nativePointer: Long = 0

    /**
     * Set when a microphone mode starts and cleared only in handleMediaPlayerCallback on channel
     * status 5 or 6; the stop methods leave it untouched.
     */
    var isUsingMicrophone = false

    var uploadStatusListener: OnUploadStatusChangeListener? = null
    var frameCachedChangeListener: OnFrameCachedChangeListener? = null
    var videoViewChangeListener: OnVideoChangeListener? = null
    var robotChangeListener: OnRobotChangeListener? = null
    /**
     * Any config whose needCacheFrame is not true is stored as null, so a non-null value always
     * means caching is requested.
     */
    var cacheFrameConfig: CacheFrameConfig? = null
        set(value) {
            field = if (value?.needCacheFrame == true) value else null
        }

    /**
     * Passed as isClearCache to the status read on the callback path; nothing in this class
     * assigns it after initialisation.
     */
    private var clearCachePlayerStatusData = false

    /**
     * Maps the application network value to a (networkType, remindType) pair: 0 gives (0,0), 6
     * gives (1,0), 5 gives (2,0) and 7 gives (3,0). Null or any other value keeps (0,0), and
     * remindType is always 0.
     */
    private val networkStatusObserver = Observer<Int> {
        var state = Pair(0, 0)
        it?.let { type ->
            when (type) {
                0 -> {
                    state = Pair(0, 0)
                }
                6 -> {
                    state = Pair(1, 0)
                }
                5 -> {
                    state = Pair(2, 0)
                }
                7 -> {
                    state = Pair(3, 0)
                }
                else -> {}
            }
        }
        val (networkType, remindType) = state
        IPCPlayerManager.setNetworkType(networkType, remindType)
        // Type 2 always allows a resume. Type 3 allows one unless the remind state is 2 or 4, in
        // which case playback is stopped if it is running. For example, a value of 7 gives type 3;
        // with remind state 4 the player stops and no restart is requested.
        val resume = when (networkType) {
            2 -> true
            3 -> {
                val remindState = IPCPlayerManager.getRemindState()
                if (remindState == 2 || remindState == 4) {
                    if (!isInStopStatus()) playStop()
                    false
                } else {
                    true
                }
            }
            else -> false
        }
        // The player never restarts itself here; the listener is asked to restart, and only if the
        // player is really stopped and the app is in the foreground.
        if (resume && isInStopStatus() && !isInBackground) {
            videoViewChangeListener?.onRestartPlay()
        }
    }

    /**
     * nativePointer must be set before setDecodeMode and every later call, because they all pass
     * it to native code. observeForever has to run on the main thread, and LiveData delivers its
     * current value at once, so the observer may already run inside this block.
     */
    init {
        if (initNativePointer != null) {
            this.nativePointer = initNativePointer
        } else {
            nativePointer = constructMediaPlayerNative(showLog)
        }
        constructPlayerAllStatusClassNative()
        setDecodeMode(IPCPlayerManager.decodeMode)

        BaseApplication.getInstance().network.observeForever(networkStatusObserver)

        // These assignments come after observer registration, so an observer run during
        // construction still sees mEnableCellularRemind as false.
        mIfHandleSingleTouchEvent = true
        mEnableCellularRemind = true
    }

    // JNI内部方法
    private external fun startPreview(pointer: Long, deviceId: String, channelID: Int, listType: Int, i_RenderHandle: Long, streamID: Int, newForce: Long): Int

    private external fun startSpeakerMicrophoneNative(pointer: Long, deviceId: String, channelID: Int, listType: Int, mode: Int, fileUrl: String, fileList: IntArray, i_RenderHandle: Long, newForce: Long)
    private external fun stopSpeakerMicrophone(pointer: Long)
    private external fun constructMediaPlayerNative(showLog: Boolean): Long
    private external fun constructPlayerAllStatusClassNative()

    /**
     * A null handle does nothing. Otherwise the listener is moved to the given handle and the
     * status is pushed, without checking any native result, and then the native callbacks are
     * registered. startPullVideo relies on this ordering.
     */
    fun registerListener(i_RenderHandle: Long?) {
        i_RenderHandle?.let {
            TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
            renderHandle = it
            TPRenderManager.getInstance().registerProgramChangeListener(renderHandle, this)
            videoViewChangeListener?.updateStatus(getPlayerStatus())
            registerCallbackNative(nativePointer)
        }
    }

    private external fun registerCallbackNative(pointer: Long)

    private external fun deInitNative(pointer: Long)

    private external fun changeQualityNative(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long,
        quality: Int
    )

    private external fun setDecodeModeNative(pointer: Long, mode: Int): Int

    // Wrappers

    // 由native层回调，切换到主线程处理
    private fun onMediaPlayerCallback(dataID: Int, i_RenderHandle: Long) {
        TPLog.v(TAG, "dataId = $dataID, renderHandle = $i_RenderHandle")
        // The status is read on the calling native thread, before the hop to the main thread, so
        // the snapshot reflects the moment of the callback and the current microphone flag.
        val status = getPlayerStatusNative(nativePointer, deviceID, channelID, i_RenderHandle, clearCachePlayerStatusData, isUsingMicrophone)
        TPLog.v(TAG, status.toString())
        // Each callback launches on its own CoroutineScope, which is not tied to any lifecycle, so
        // a posted callback can still run after release(); the nativePointer check in the handler
        // is what drops it.
        CoroutineScope(Dispatchers.Main).launch {
            handleMediaPlayerCallback(dataID, i_RenderHandle, status)
        }
    }

    /**
     * Open so subclasses can replace the dispatch; dataID is only logged by the base path.
     */
    open fun handleMediaPlayerCallback(dataID: Int, i_RenderHandle: Long, playerAllStatus: PlayerAllStatus) {
        // Accepts callbacks that carry handle 0 or the current renderHandle; callbacks for handles
        // replaced by a later start are ignored.
        if ((i_RenderHandle == 0L || i_RenderHandle == renderHandle) && nativePointer != 0L) {

            if (isFloatWindow) {
                updateCellularFlowStatus(playerAllStatus, i_RenderHandle)
                videoViewChangeListener?.updateStatus(playerAllStatus)
                return
            }

            // statusChangeModule is a bit set. Bit 0x20 triggers a progress update with playTime,
            // bit 0x80 a volume update and bit 0x02 the status update below, while bit 0x400 is
            // checked inside updateCellularFlowStatus.
            if (playerAllStatus.statusChangeModule and 0x20 > 0) {
                val relativePlayTime = playerAllStatus.playTime.also {
                    TPLog.d(TAG, "PlayTime: $it")
                }
                videoViewChangeListener?.onVideoProgressUpdate(relativePlayTime)
            }

            if (playerAllStatus.statusChangeModule and 0x80 > 0) {
                videoViewChangeListener?.onVolumeChange(playerAllStatus)
            }

            // Recording notices go out only for handle-bound callbacks and do not depend on any
            // change bit.
            if (i_RenderHandle != 0L && playerAllStatus.recordStatus == 1) {
                videoViewChangeListener?.onRecording(playerAllStatus)
            }

            // Traffic accounting runs before the status block, so a playStop it triggers happens
            // before the listener sees this status.
            updateCellularFlowStatus(playerAllStatus, i_RenderHandle)

            // The remind dialog opens only when all three conditions hold. For example,
            // channelStatus 5 with finish reason 18 and mEnableCellularRemind true shows it, and
            // updateStatus still follows in every case.
            if (playerAllStatus.statusChangeModule and 2 > 0) {
                if (playerAllStatus.channelStatus == 5
                    && playerAllStatus.channelFinishReason == 18
                    && mEnableCellularRemind
                ) {
                    showFlowRemindDialog()
                }
                videoViewChangeListener?.updateStatus(playerAllStatus)

                // The upload result counts as success only when channelStatus is 6; any other
                // channel status is reported as a failure with the same finish reason.
                if (playerAllStatus.recordStatus == 0 && playerAllStatus.playerStatus == 6) {

                    if (playerAllStatus.channelStatus == 6) {
                        uploadStatusListener?.onUploadStatusChange(
                            true,
                            playerAllStatus.channelFinishReason
                        )
                    } else {
                        uploadStatusListener?.onUploadStatusChange(
                            false,
                            playerAllStatus.channelFinishReason
                        )
                    }
                }
            }

            // Checked on every accepted callback, whatever the change bits are.
            if (playerAllStatus.channelStatus == 6
                || playerAllStatus.channelStatus == 5
            ) {
                if (isUsingMicrophone) {
                    isUsingMicrophone = false
                }
            }
        }
    }

    /**
     * Logs and dispatches on the main thread. eventType 0 goes to onConfigChange with config and
     * mapId, eventType 1 goes to onAlarmNotify with alarmID, and other types are dropped.
     * renderHandle is only logged.
     */
    private fun onMediaRobotCallback(renderHandle: Long, eventType: Int, config: Int, alarmID: Int, mapId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            Log.d(TAG, "onMediaRobotCallback renderHandle: " + renderHandle + ", eventType: " + eventType + ", config: " + config + ", alarmID: " + alarmID + "， mapId: " + mapId)
            if (eventType == 0) { // config
                robotChangeListener?.onConfigChange(config, mapId)
            } else if (eventType == 1) {
                robotChangeListener?.onAlarmNotify(alarmID)
            }
        }
    }

    interface IPCCloudStorageEventDelegate {
        fun getEvent(handle: Long): CloudStorageEvent?
        fun getEventNext(renderHandle: Int, handle: Long): CloudStorageEvent?
        fun getEventByTimeStamp(timeStamp: Long, asc: Boolean): CloudStorageEvent?
    }

    interface OnRobotChangeListener {
        fun onConfigChange(taskState: Int, mapId: Int)
        fun onAlarmNotify(videoId: Int)
    }


    /**
     * A pending cellular remind blocks the start and only pushes the current status, so the UI can
     * reflect the blocked state. A non-zero native result discards the new handle and leaves
     * listener, renderHandle and status unchanged.
     */
    fun startPreview(newForce: Long, streamID: Int) {

        if (checkCellularRemind()) {
            val status = getPlayerStatus()
            videoViewChangeListener?.updateStatus(status)
            return
        }

        val handle = TPRenderManager.createRenderHandle()
        if (startPreview(nativePointer, deviceID, channelID, listType, handle, streamID, newForce) == 0) {
            TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
            renderHandle = handle
            TPRenderManager.getInstance().registerProgramChangeListener(renderHandle, this)
            videoViewChangeListener?.updateStatus(getPlayerStatus())
        }
    }

    /**
     * The handle switch and callback registration happen before the native call and without any
     * success check, because the native start returns nothing.
     */
    fun startPullVideo(videoDevID: String, channelID: Int, streamID: Int) {
        this.registerListener(TPRenderManager.createRenderHandle())
        startPullVideoNative(nativePointer, videoDevID, channelID, streamID, renderHandle)
    }

    private external fun startPullVideoNative(
        pointer: Long,
        videoDeviceID: String,
        channel: Int,
        streamID: Int,
        i_RenderHandle: Long
    )

    /**
     * Unhooks the listener first so no program events arrive during the stop; renderHandle keeps
     * its value.
     */
    fun stopPullVideo(videoDevID: String, channelID: Int, streamID: Int) {
        TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
        stopPullVideoNative(nativePointer, videoDevID, channelID, streamID, renderHandle)
    }

    private external fun stopPullVideoNative(
        pointer: Long,
        videoDeviceID: String,
        channel: Int,
        streamID: Int,
        i_RenderHandle: Long
    )

    fun startPushVideo() {
        startPushVideoNative(nativePointer)
    }

    private external fun startPushVideoNative(
        pointer: Long
    )

    fun stopPushVideo() {
        stopPushVideoNative(nativePointer)
    }

    private external fun stopPushVideoNative(
        pointer: Long
    )

    /**
     * The native recorder references are set before the native call starts capturing. Only
     * audioRenderHandle is replaced, and renderHandle stays as it was.
     */
    fun startVideoCall(
        centerDevID: String,
        channelID: Int,
        streamID: Int,
        newForce: Long,
        mediaInfo: MediaInfoBean
    ) {
        TPVideoRecorder.setRefToNative()

        TPAudioRecorderV2.setRefToNative()
        TPRenderManager.getInstance().removeProgramChangeListener(audioRenderHandle, this)
        audioRenderHandle = TPRenderManager.createRenderHandle()
        TPRenderManager.getInstance().registerProgramChangeListener(audioRenderHandle, this)

        startVideoCallNative(
            nativePointer,
            centerDevID,
            channelID,
            audioRenderHandle,
            listType,
            streamID,
            newForce,
            mediaInfo
        )
    }

    private external fun startVideoCallNative(
        pointer: Long,
        videoDeviceID: String,
        channelID: Int,
        audioRenderHandle: Long,
        listType: Int,
        streamID: Int,
        newForce: Long,
        mediaInfo: MediaInfoBean
    )

    /**
     * Unhooks both the call handle and the current render handle before the native stop.
     */
    fun stopVideoCall() {
        TPRenderManager.getInstance().removeProgramChangeListener(audioRenderHandle, this)
        TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
        stopVideoCallNative(nativePointer)
    }

    private external fun stopVideoCallNative(
        pointer: Long
    )

    fun startSpeak() {
        startSpeakNative(nativePointer, deviceID, channelID, listType, renderHandle)
    }

    private external fun startSpeakNative(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        listType: Int,
        i_RenderHandle: Long
    )

    fun stopSpeak() {
        stopSpeakNative(nativePointer, deviceID, channelID, listType, renderHandle)
    }

    private external fun stopSpeakNative(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        listType: Int,
        i_RenderHandle: Long
    )

    /**
     * isUsingMicrophone becomes true only for mode SPEAKER_SPEECH_MODE_REALTIME_CALL and false for
     * any other mode. speakerChnArray is passed as the native fileList.
     */
    fun startSpeakerMicroPhone(
        mode: Int,
        newForce1: Long,
        fileUrl: String = "",
        speakerChnArray: IntArray
    ) {
        TPAudioRecorderV2.setRefToNative()
        isUsingMicrophone = (mode == SPEAKER_SPEECH_MODE_REALTIME_CALL)

        startSpeakerMicrophoneNative(
            nativePointer, deviceID, channelID, listType, mode,
            fileUrl, speakerChnArray, renderHandle, newForce1
        )
    }

    /**
     * Does not clear isUsingMicrophone; that happens only when a later callback reports channel
     * status 5 or 6.
     */
    fun stopSpeakerMicrophone() {
        stopSpeakerMicrophone(nativePointer)
    }

    /**
     * The channel argument is sent separately from the channelID field. The microphone flag is set
     * to true unconditionally before the native start.
     */
    fun startMicrophone(channel: Int, goalSpeaker1: Int, newForce1: Long) {
        TPAudioRecorderV2.setRefToNative()
        isUsingMicrophone = true
        startMicrophoneNative(
            nativePointer,
            deviceID,
            channelID,
            listType,
            channel,
            goalSpeaker1,
            renderHandle,
            newForce1
        )
    }

    private external fun startMicrophoneNative(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        listType: Int,
        channel: Int,
        goalSpeaker: Int,
        i_RenderHandle: Long,
        outTime: Long
    )

    fun stopMicrophone() {
        stopMicrophoneNative(nativePointer)
    }

    private external fun stopMicrophoneNative(pointer: Long)

    /**
     * startRecord and stopRecord share recordNative and differ only in the final flag; the native
     * result is returned unchanged.
     */
    open fun startRecord(newForce: Long): Int {
        return recordNative(nativePointer, deviceID, channelID, renderHandle, newForce, true)
    }

    open fun stopRecord(newForce: Long): Int {
        return recordNative(nativePointer, deviceID, channelID, renderHandle, newForce, false)
    }

    /**
     * The arguments are reordered for the native call, with isThumbnail placed before newForce.
     */
    open fun snapShot(newForce: Long, isThumbnail: Int): Int {
        return snapShotNative(
            nativePointer, deviceID, channelID, renderHandle,
            isThumbnail, newForce
        )
    }

    external fun snapShotNative(
        pointer: Long, deviceId: String, channelID: Int,
        i_RenderHandle: Long, isThumbnail: Int, recordPath: Long
    ): Int

    /**
     * Follows the same create, start and swap-on-0 pattern as startPreview, but with no cellular
     * remind check. The field listType and finalListType are both passed.
     */
    fun startGetMap(newForce: Long, finalListType: Int) {
        val handle = TPRenderManager.createRenderHandle()
        TPLog.d(TAG, "startGetMap deviceID: " + deviceID + ". channelID: " + channelID + ", renderHandle: " + handle)
        if (startGetMap(nativePointer, deviceID, channelID, listType, handle, newForce, finalListType) == 0) {
            TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
            renderHandle = handle
            TPRenderManager.getInstance().registerProgramChangeListener(renderHandle, this)
            videoViewChangeListener?.updateStatus(getPlayerStatus())
        }
    }

    private external fun startGetMap(pointer: Long, deviceId: String, channelID: Int,
                                     listType: Int, i_RenderHandle: Long, goalSpeaker: Long, goalSpeaker1: Int): Int

    external fun recordNative(
        pointer: Long, deviceId: String, channelID: Int,
        i_RenderHandle: Long, recordPath: Long, isStartRecord: Boolean
    ): Int

    /**
     * Unhooks the listener before the native stop, as stopPullVideo does.
     */
    fun stopGetMap() {
        TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
        stopGetMap(nativePointer, deviceID, channelID, listType, renderHandle)
    }

    private external fun stopGetMap(pointer: Long, deviceId: String, channelID: Int, listType: Int, i_RenderHandle: Long): Int

    /** 全景相关 */

    fun startGeneratePanorama(newForce: Long, mode: Int, https: Double, beanId: Double, dataRateDrop: Double, uri: String) {
        // Swaps the handle on success like the other starts, but pushes no status afterwards.
        val handle = TPRenderManager.createRenderHandle()
        if (startGeneratePanorama(nativePointer, deviceID, channelID, listType, handle,
                newForce, mode, https, beanId, dataRateDrop, uri) == 0) {
            TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
            renderHandle = handle
            TPRenderManager.getInstance().registerProgramChangeListener(renderHandle, this)
        }
    }

    private external fun startGeneratePanorama(pointer: Long, deviceId: String,
                                               channelID: Int, listType: Int, i_RenderHandle: Long, goalSpeaker: Long, goalSpeaker1: Int,
                                               httpProxyHost: Double, beanId: Double, dataRateDrop: Double, httpProxyHost1: String): Int

    /**
     * 开启回放
     */
    fun startPlayback(newForce: Long, outTime: Long, goalSpeaker: Long = 0L) {
        // As in startPreview, a pending cellular remind blocks the start and only refreshes the
        // listener.
        if (checkCellularRemind()) {
            val status = getPlayerStatus()
            videoViewChangeListener?.updateStatus(status)

            return
        }

        // The native call receives goalSpeaker before outTime, the reverse of this method's
        // parameter order.
        val handle = TPRenderManager.createRenderHandle()
        if (startPlayback(
                nativePointer, deviceID, channelID, listType, handle,
                newForce, goalSpeaker, outTime
            ) == 0
        ) {
            TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
            renderHandle = handle
            TPRenderManager.getInstance().registerProgramChangeListener(renderHandle, this)
            videoViewChangeListener?.updateStatus(getPlayerStatus())
        }
    }


    open fun playPause() {
        playPause(nativePointer, deviceID, channelID, renderHandle)
    }

    open fun playResume() {
        playResume(nativePointer, deviceID, channelID, renderHandle)
    }

    /**
     * Acts on the current renderHandle only. The network observer and the traffic accounting call
     * this open method, so an override changes how they stop playback.
     */
    open fun playStop() {
        playStop(nativePointer, deviceID, channelID, renderHandle)
    }

    /**
     * Stops the preview (the sync preview and the settings player call it); a code other than 0 is
     * why it stopped (a refused password, a device no longer shared, ...), handed to the listener
     * as the channel's failure so the cell shows it.
     */
    fun stopPreview(errorCode: Int = 0) {
        playStop()
        if (errorCode != 0) {
            // The edited snapshot is a local object that only goes to the listener; the native
            // state is not changed by these assignments.
            val status = getPlayerStatus()
            status.channelStatus = 5
            status.channelFinishCode = errorCode
            videoViewChangeListener?.updateStatus(status)
        }
    }

    /**
     * Applies to the current renderHandle only.
     */
    fun changeQuality(quality: Int) {
        changeQualityNative(nativePointer, deviceID, channelID, renderHandle, quality)
    }

    /**
     * 不区分listType
     */
    open fun setVolume(volume: Float) {
        setVolumeNative(nativePointer, deviceID, channelID, renderHandle, volume)
    }

    external fun setVolumeNative(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long,
        volume: Float
    )


    /**
     * Passes the field listType with the current handle.
     */
    fun setAllowPlay(allowPlay: Boolean) {
        setAllowPlayNative(nativePointer, deviceID, channelID, listType, renderHandle, allowPlay)
    }

    fun setDataSource(dataId: Long, dataType: Boolean) {
        setDataSourceNative(nativePointer, dataId, dataType)
    }

    private external fun setDataSourceNative(pointer: Long, dataId: Long, dataType: Boolean)

    private external fun setAllowPlayNative(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        listType: Int,
        i_RenderHandle: Long,
        allowPlay: Boolean
    )

    /**
     * Unlike stopCloudStoragePlay, this leaves the program listener registered, and the native
     * result is discarded.
     */
    fun stopPlayback() {
        stopPlayback(nativePointer, deviceID, channelID, listType, renderHandle)
    }

    private external fun stopPlayback(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        listType: Int,
        i_RenderHandle: Long
    ): Int


    private external fun startPlayback(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        listType: Int,
        i_RenderHandle: Long,
        newForce: Long,
        goalSpeaker: Long,
        outTime: Long
    ): Int

    external fun playPause(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long
    )


    external fun playResume(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long
    )


    external fun playStop(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long)

    external fun playStopByDataId(pointer: Long, dataId: Int, i_RenderHandle: Long)

    /**
     * Reads with isClearCache and isUsingMicrophone both false, unlike the callback path, which
     * passes the current field values.
     */
    fun getPlayerStatus(): PlayerAllStatus {
        val status = getPlayerStatusNative(nativePointer, deviceID, channelID, renderHandle, false, false)
        return status
    }

    /**
     * The speed is computed by native code for the current handle.
     */
    fun getDataReceivedSpeed(): Double {
        val speed = getDataReceivedSpeedNative(nativePointer, deviceID, channelID, renderHandle)
        return speed
    }

    private external fun getDataReceivedSpeedNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long): Double

    /**
     * 拖动进度条
     */
    fun playSeek(seekTime: Long) {
        playSeekNative(nativePointer, seekTime)
    }

    private external fun playSeekNative(pointer: Long, seekTime: Long)

    /**
     * Goes to the render manager, not to the native player.
     */
    fun setRenderMode(renderMode: Int) {
        TPRenderManager.getInstance().setRenderMode(renderHandle, renderMode)
    }

    /**
     * 处于蜂窝网络且需要流量提醒时返回true
     */
    fun checkCellularRemind(): Boolean {
        // True only for network type 3 with remind state 2 or 3. For example, type 3 with state 3
        // gives true and blocks starts, type 3 with state 4 gives false, and type 2 always gives
        // false.
        val remind = IPCPlayerManager.getNetworkType() == 3 && (IPCPlayerManager.getRemindState() == 2 || IPCPlayerManager.getRemindState() == 3)
        return remind
    }

    /**
     * The user chose to play over cellular: the remind is closed for the player manager and the
     * listener is asked to restart playback, as the remind dialog's play button does.
     */
    fun allowCellularPlay() {
        IPCPlayerManager.closeCellularRemind()
        videoViewChangeListener?.onRestartPlay()
    }

    /**
     * Used by the network observer and by release() to decide whether a stop is needed.
     */
    fun isInStopStatus(): Boolean {
        val stop = isInStoppedStatusNative(nativePointer)
        return stop
    }

    private external fun isInStoppedStatusNative(pointer: Long): Boolean

    /**
     * The observer is removed first so no network change can stop or restart the player while it
     * is being torn down. The listener is then removed from all handles and the view listener
     * notified. After deInitNative, nativePointer is zeroed so queued callbacks are ignored, and
     * later wrapper calls pass 0 to native code.
     */
    fun release() {
        BaseApplication.getInstance().network.removeObserver(networkStatusObserver)
        TPRenderManager.getInstance().removeProgramChangeListener(this)
        videoViewChangeListener?.onVideoViewRemove()
        if (!isInStopStatus()) {
            TPLog.d(TAG, "stop player")
            // The stop and the join run only when the player is not already stopped, and both come
            // before deInitNative.
            playStop(nativePointer, deviceID, channelID, renderHandle)
            joinThreadNative(nativePointer)
        }
        deInitNative(nativePointer)

        nativePointer = 0
    }

    /**
     * Forwards to the same native join that release() uses.
     */
    fun joinThread() {
        joinThreadNative(nativePointer)
    }

    private external fun getRelativePlayTimeNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long): Long

    private external fun getPlayTimeNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long): Long

    fun setPlaybackTime(startTime: Long, endTime: Long) {
        setPlaybackTimeNative(nativePointer, startTime, endTime)
    }

    private external fun setPlaybackTimeNative(pointer: Long, startTime: Long, endTime: Long)

    /**
     * Applies the time mode to the current renderHandle.
     */
    fun setPlayTimeMode(timeMode: Int) {
        setPlayTimeModeNative(nativePointer, timeMode, deviceID, channelID, renderHandle)
    }

    private external fun setPlayTimeModeNative(
        pointer: Long,
        timeMode: Int,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long
    )

    /**
     * Does nothing unless the context is an AppCompatActivity. Button 1 only dismisses, while
     * button 2 closes the remind in IPCPlayerManager, dismisses and asks the listener to restart.
     */
    private fun showFlowRemindDialog() {
        if (context is AppCompatActivity) {
            val flowRemindDialog = (context as AppCompatActivity).supportFragmentManager.findFragmentByTag(
                FLOW_REMIND_DIALOG_TAG
            ) as? TipsDialog
                ?: TipsDialog.newInstance(
                    context.getString(R.string.streaming_remind),
                    context.getString(R.string.main_use_billing_network_remind_play),
                    false,
                    false
                )
                    .addButton(1, context.getString(R.string.confirm))
                    .addButton(2, context.getString(R.string.ipc_configure_tv_restore_no))

            // The click listener is set and the fragment added only when the dialog is not already
            // attached. executePendingTransactions makes the add take effect at once, so the next
            // callback's findFragmentByTag and isAdded see it, and commitAllowingStateLoss lets
            // the add go through after state has been saved.
            if (!flowRemindDialog.isAdded) {
                flowRemindDialog.setOnClickListener { which, tipsDialog ->
                    when (which) {
                        1 -> {
                            tipsDialog.dismiss()
                        }
                        2 -> {
                            IPCPlayerManager.closeCellularRemind()
                            tipsDialog.dismiss()
                            videoViewChangeListener?.onRestartPlay()
                        }

                        else -> {
                        }
                    }
                }
                (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                    .add(flowRemindDialog, FLOW_REMIND_DIALOG_TAG)
                    .commitAllowingStateLoss()
                (context as AppCompatActivity).supportFragmentManager
                    .executePendingTransactions()
            }
        }
    }

    // Setters

    fun updateDeviceInfo(deviceID: String, channelID: Int, listType: Int) {
        // Changes only the fields that later calls pass to native code; nothing is stopped or
        // restarted, and renderHandle is kept.
        this.deviceID = deviceID
        this.channelID = channelID
        this.listType = listType
    }

    fun setPlayType(playType: Int) {
        setPlayTypeNative(nativePointer, playType)
    }

    fun resetPlayType() {
        resetPlayTypeNative(nativePointer)
    }

    /**
     * Also called from init with IPCPlayerManager.decodeMode; the native result is discarded.
     */
    fun setDecodeMode(decodeMode: Int) {
        setDecodeModeNative(nativePointer, decodeMode)
    }

    fun updatePlaybackTime(startTime: Long, endTime: Long) {
        updatePlaybackTimeNative(nativePointer, startTime, endTime)
    }

    external fun getPlayerStatusNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long, isClearCache: Boolean, isUsingMicrophone: Boolean): PlayerAllStatus
    private external fun joinThreadNative(pointer: Long)
    private external fun setPlayTypeNative(pointer: Long, playType: Int)
    private external fun resetPlayTypeNative(pointer: Long)
    private external fun updatePlaybackTimeNative(pointer: Long, startTime: Long, endTime: Long)

    // implement ProgramChangeListener interface
    override fun getVideoFrameType(i_RenderHandle: Long): Int {
        // Returns the same frame type for any handle.
        return mVideoFrameType
    }

    /**
     * Only the current handle gets a context; the audio handle and stale handles get null.
     */
    override fun onGetContext(i_RenderHandle: Long): Context? {
        return if (i_RenderHandle == renderHandle) context else null
    }

    override fun isNeedToSetSubViewVertexCoordinatesUpdateListener(i_RenderHandle: Long): Boolean {
        return false
    }

    override fun isNeedToSetVertexCoordinatesUpdateListener(i_RenderHandle: Long): Boolean = isNeedToSetVertexCoordinatesUpdateListener
    override fun createSubVideoView(i_RenderHandle: Long): Boolean = false

    /**
     * The audio handle is skipped. The touch listener and the cache config are applied whatever
     * handle is added, but the listener is told about the view only for the current renderHandle.
     * A view of the wrong type casts to null, and nothing happens.
     */
    override fun onProgramAdd(renderView: RenderViewApi?, i_RenderHandle: Long, renderManager: TPRenderManager) {
        TPLog.d(TAG, "onProgramAdd!! render($i_RenderHandle)")
        if (i_RenderHandle == audioRenderHandle) return
        if (mVideoFrameType == 0) {
            val renderView = renderView as? TPTextureGLRenderView?
            renderView?.let {
                it.setOnTouchListener(OnTouchListener(context))
                // The cache config is applied to renderHandle rather than i_RenderHandle; missing
                // sizes fall back to 0.
                if (cacheFrameConfig?.needCacheFrame == true) {
                    TPRenderManager.getInstance().updateImageCacheConfig(
                        renderHandle,
                        cacheFrameConfig?.cacheSize ?: 0,
                        cacheFrameConfig?.showCacheIndex ?: 0
                    )
                }
                if (i_RenderHandle == renderHandle) videoViewChangeListener?.onVideoViewAdd(it, this)
            }
            return
        }
        val mapView = renderView as? RobotMapView?
        mapView?.let {
            it.setOnTouchListener(OnTouchListener(context))
            if (i_RenderHandle == renderHandle) videoViewChangeListener?.onMapViewAdd(it, this)
        }
    }

    /**
     * Null frames are dropped. i_RenderHandle is only logged, so frames from any handle are
     * forwarded while caching is enabled.
     */
    override fun onFrameCached(i_RenderHandle: Long, avFrame: TPAVFrame?) {
        if (avFrame == null) return
        if (cacheFrameConfig?.needCacheFrame == true) {
            TPLog.v(
                TAG,
                "onFrameCached!! render($i_RenderHandle) frame width(${avFrame.width}) height(${avFrame.height}) pts(${avFrame.pts})"
            )
            frameCachedChangeListener?.onFrameCached(avFrame)
        }
    }


    /**
     * Uses its own listType parameter, not the field, and a per-call decodeMode. The cellular
     * check and the swap-on-0 handle handling match startPreview.
     */
    fun startCloudStoragePlay(
        beginTimestamp: Long,
        endTimestamp: Long,
        listType: Int,
        eventType: Int,
        enableNoceRecoding: Boolean,
        decodeMode: Int,
        allowFast: Boolean = true,
        allowBidirection: Boolean,
        downSample: Int = 1
    ) {

        if (checkCellularRemind()) {
            val status = getPlayerStatus()
            videoViewChangeListener?.updateStatus(status)
            return
        }

        val handle = TPRenderManager.createRenderHandle()
        if (startCloudStoragePlay(
                nativePointer,
                beginTimestamp,
                deviceID,
                channelID,
                handle,
                endTimestamp,
                listType,
                eventType,
                enableNoceRecoding,
                decodeMode,
                allowFast,
                allowBidirection,
                downSample
            ) == 0
        ) {
            TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
            renderHandle = handle
            TPRenderManager.getInstance().registerProgramChangeListener(renderHandle, this)
            videoViewChangeListener?.updateStatus(getPlayerStatus())
        }
    }

    private external fun startCloudStoragePlay(
        pointer: Long,
        beginTimestamp: Long,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long,
        endTimestamp: Long,
        listType: Int,
        eventType: Int,
        enableNoceRecoding: Boolean,
        decodeMode: Int,
        allowFast: Boolean,
        allowBidirection: Boolean,
        downSample: Int
    ): Int

    /**
     * Unhooks the listener before the native stop.
     */
    fun stopCloudStoragePlay() {
        TPRenderManager.getInstance().removeProgramChangeListener(renderHandle, this)
        stopCloudStoragePlay(nativePointer, deviceID, channelID, renderHandle)
    }

    private external fun stopCloudStoragePlay(
        pointer: Long,
        deviceId: String,
        channelID: Int,
        i_RenderHandle: Long
    ): Int

    /**
     * There is no Kotlin wrapper for this; the caller supplies the pointer, the device and channel
     * lists and the render handles.
     */
    external fun startCloudStorageSyncPlay(
        pointer: Long,
        beginTimestamp: Long,
        deviceIdList: LongArray,
        deviceInfo: String,
        channelID: Int,
        channelList: IntArray,
        i_RenderHandle: Long,
        renderHandleList: LongArray,
        endTimestamp: Long,
        listType: Int,
        eventType: Int,
        enableNoceRecoding: Boolean,
        decodeMode: Int,
        allowFast: Boolean,
        allowBidirection: Boolean,
        downSample: Int
    ): Int

    external fun stopCloudStorageSyncPlay(pointer: Long, pauseDownloader: Boolean): Int

    private external fun getIntervalDataReceivedNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long): Long

    /**
     * Runs only when status bit 0x400 is set. The traffic since the last read for the given handle
     * is added to IPCPlayerManager and the listener notified. On network type 3 with remind state
     * 3, the state becomes 4 and playback stops. For example, 2048 received on type 3 with state 3
     * adds 2048 to usage, sets state 4 and calls playStop.
     */
    private fun updateCellularFlowStatus(playerStatus: PlayerAllStatus, renderHandle: Long) {
        if (playerStatus.statusChangeModule and 0x400 > 0) {
            val dataReceived = getIntervalDataReceivedNative(nativePointer, deviceID, channelID, renderHandle)
            if (dataReceived > 0) {
                IPCPlayerManager.increaseDataTrafficUsage(dataReceived)
                videoViewChangeListener?.onDataReceived()
                val networkType = IPCPlayerManager.getNetworkType()
                val remindState = IPCPlayerManager.getRemindState()
                if (networkType == 3 && remindState == 3) {
                    // With state 4, a later type-3 network change makes the observer keep the
                    // player stopped instead of restarting it.
                    IPCPlayerManager.setRemindState(4)
                    playStop()
                }
            }

        }
    }

    private external fun getDataID(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long): Int
    private external fun setTimestamp4OperationNative(pointer: Long, timestamp: Long)
    private external fun setSpeedNative(pointer: Long, deviceId: String, speed: Int, listType: Int)
    private external fun setPlaybackParamsNative(pointer: Long, accountId: String, beanId: Int,
                                                 thumbUrl: String, index: IntArray, dataRateDrop: Boolean,
                                                 dataRateDrop1: Int, dataRateDrop2: Int)
    private external fun doubleClickNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long,
                                           dataRateDrop: Int, beanId: Int, position: Int)
    private external fun singleTouchNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long,
                                           dataRateDrop: Int, beanId: Int, position: Int)
    private external fun doubleTouchNative(pointer: Long, deviceId: String, channelID: Int, i_RenderHandle: Long,
                                           newForce: Int, targetSpeed: Int, j: Int, i: Int, position: Int)

    /**
     * Sends its deviceID argument as the native accountId and ignores the deviceID field.
     */
    fun setPlaybackParams(
        deviceID: String,
        beanId: Int,
        playbackClientID: String,
        eventTypes: IntArray,
        dataRateDrop: Boolean,
        dataRateDrop1: Int,
        dataRateDrop2: Int
    ) {
        setPlaybackParamsNative(
            nativePointer, deviceID, beanId,
            playbackClientID, eventTypes, dataRateDrop,
            dataRateDrop1, dataRateDrop2
        )
    }

    /**
     * Sends the field deviceID; newForce goes as the native speed and targetSpeed as its listType.
     */
    fun setSpeed(newForce: Int, targetSpeed: Int) {
        setSpeedNative(nativePointer, deviceID, newForce, targetSpeed)
    }

    fun setTimestamp4Operation(newForce: Long) {
        setTimestamp4OperationNative(nativePointer, newForce)
    }

    /**
     * Gated by mIfHandleSingleTouchEvent, while doubleClick and doubleTouch are always forwarded.
     */
    fun singleTouch(newForce: Int, targetSpeed: Int, position: Int) {
        if (mIfHandleSingleTouchEvent) {
            singleTouchNative(
                nativePointer, deviceID, channelID,
                renderHandle, newForce, targetSpeed, position
            )
        }

    }

    fun doubleClick(newForce: Int, targetSpeed: Int, position: Int) {
        doubleClickNative(
            nativePointer, deviceID, channelID,
            renderHandle, newForce, targetSpeed, position
        )
    }

    fun doubleTouch(newForce: Int, targetSpeed: Int, j: Int, i: Int, position: Int) {
        doubleTouchNative(
            nativePointer,
            deviceID,
            channelID,
            renderHandle,
            newForce,
            targetSpeed,
            j,
            i,
            position
        )
    }

    /**
     * A new instance, with its own TPGLTouchHandler, is created for each view added in
     * onProgramAdd. onTouch returns false, so the event is not consumed and the view's own
     * handling still runs.
     */
    inner class OnTouchListener(context: Context) : View.OnTouchListener {
        private val mTouchHandler: TPGLTouchHandler = TPGLTouchHandler(context, GLTouchListener())

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            mTouchHandler.onTouchEvent(event)
            return false
        }
    }

    inner class GLTouchListener : TPGLTouchHandler.OnTouchListener {
        /**
         * Reads renderHandle and deviceID at touch time, so touches follow whatever handle is
         * current after later starts; x and y go as the first two native int arguments.
         */
        override fun onSingleTouch(x: Int, y: Int, position: Int) {
            if (mIfHandleSingleTouchEvent) {
                singleTouchNative(
                    nativePointer,
                    deviceID,
                    channelID,
                    renderHandle,
                    x,
                    y,
                    position
                )
            }
        }

        // 双指触摸不做处理
        override fun onDoubleTouch(scaleX1: Int, scaleY1: Int, scaleX2: Int, scaleY2: Int, newForce: Int) {}
    }

}
