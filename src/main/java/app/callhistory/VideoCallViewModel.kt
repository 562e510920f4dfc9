/*
 * Drives one cloud video call for a device channel. It registers the call to get a call id, sends
 * invite, answer and hang-up requests through VideoCallManagerImpl, and exposes progress as
 * LiveData for the screen. initPlayer must run first, once deviceId and channelId are set, because
 * it looks up the device record, fills cloudDeviceId and builds the IPCMediaPlayer that later
 * calls use. Push messages and player status callbacks feed back into the same callStatus value,
 * which then decides what hang-up, camera toggling and suspension report. Pushed video changes
 * switch a pull stream keyed by a MAC looked up from the pushed uuid.
 */
package app.callhistory

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.motor.CloudVideoCallApi
import app.motor.CloudVideoCallApi.CallState
import app.motor.VideoCallManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.bean.MediaInfoBean
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.PlayerAllStatus
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpplayimplement.ui.bean.CloudReqReportVideoCallRespBean
import com.jaltatia.tpplayimplement.ui.bean.VideoCallTpdsData
import kotlinx.coroutines.launch
import me.DeviceInfo2

class VideoCallViewModel : BaseViewModel2(), IPCMediaPlayer.OnVideoChangeListener {
    /**
     * Created on first access by DeviceInfoServiceFactory, so the router lookup waits until
     * initPlayer or startPullStream needs it.
     */
    val deviceInfoService: DeviceInfoServiceForPlay by lazy(DeviceInfoServiceFactory)

    /**
     * Built by initPlayer and stays null when no device record is found; every player call here
     * uses a safe call, so those calls are then skipped.
     */
    private var mediaPlayer: IPCMediaPlayer? = null
    private val _videoViewData: MutableLiveData<TPTextureGLRenderView> = MutableLiveData()
    val videoViewData: LiveData<TPTextureGLRenderView>
        get() = _videoViewData
    private val _playerStatus: MutableLiveData<PlayerAllStatus> = MutableLiveData()
    val playerStatus: LiveData<PlayerAllStatus>
        get() = _playerStatus
    var deviceInfo: DeviceInfo2? = null
    /**
     * Epoch millis set by markCallStartTime; zero means not marked, and sendCallStatus then omits
     * the duration.
     */
    private var callStartTime: Long = 0L
    /**
     * The camera state the user asked for; it can differ from videoEnabledConfirmed until the
     * server accepts updateCameraStatus.
     */
    var videoEnabled = false
        private set
    /**
     * The last camera state the server acknowledged; it is compared with videoEnabled to decide
     * whether a new request is needed.
     */
    private var videoEnabledConfirmed = false
    /**
     * True between startPushVideo and the matching stopPushVideo, so each is issued once per
     * change.
     */
    private var pushVideoStarted = false
    /**
     * Set the first time the player reports channel status 2 and never reset; push video and
     * suspension reporting wait for it.
     */
    private var channelReady = false
    var channelId = -1
    var deviceId = ""
    var callId = ""
    /**
     * Filled from the device record in initPlayer and empty until then; cloud reports and player
     * calls use it.
     */
    private var cloudDeviceId = ""
    private var channelIndex = -1
    private val callRepository: VideoCallManagerImpl = VideoCallManagerImpl
    /**
     * Media parameters passed unchanged to startVideoCall when the call is answered.
     */
    var mediaInfo = MediaInfoBean(
        210,
        8000,
        16,
        1,
        64000,
        100,
        1920,
        1080,
        false,
        25,
        2097152
    )
    /**
     * Uuid from the latest CHANGE_VIDEO push; an empty value or the literal "None" means there is
     * no stream to pull.
     */
    private var videoUuid = ""
    /**
     * MAC of the stream being pulled; an empty value means no pull is active, and stopPullStream
     * relies on that.
     */
    private var pullMac = ""
    private val _callStatus = MutableLiveData<CallState>()
    val callStatus: LiveData<CallState>
        get() = _callStatus
    private val _inviteRejected = MutableLiveData<Boolean>()
    val inviteRejected: LiveData<Boolean>
        get() = _inviteRejected
    private val _pullVideoActive = MutableLiveData<Boolean>()
    val pullVideoActive: LiveData<Boolean>
        get() = _pullVideoActive
    override fun onCleared() {
        super.onCleared()
        // Stops and frees the player when the ViewModel is cleared.
        releasePlayer()
    }

    /**
     * Posts the state locally and reports it to the cloud for the current call, doing nothing
     * without a callId. ACCEPTED is shown locally as ON_CALL but sent to the cloud as ACCEPTED.
     */
    private fun sendCallStatus(state: CallState) {
        if (TextUtils.isEmpty(callId)) {
            return
        }
        val mappedState = if (state == CallState.ACCEPTED) CallState.ON_CALL else state
        _callStatus.postValue(mappedState)
        // Whole seconds are sent only for ANSWERED or SUSPENDED after markCallStartTime; for
        // example, a start 95,400 ms ago gives 95. In every other case null is passed.
        val duration = if ((state == CallState.ANSWERED || state == CallState.SUSPENDED) && callStartTime > 0) {
            (System.currentTimeMillis() - callStartTime) / 1000
        } else {
            null
        }
        callRepository.cloudReqModifyVideoCallStatus(
            viewModelScope,
            cloudDeviceId,
            channelIndex,
            callId,
            state.value,
            duration?.toString()
        )
    }

    /**
     * Asks the device through the center-control API to ring. It needs callId, which
     * reportVideoCall fills before calling this.
     */
    fun sendInvite() {
        if (TextUtils.isEmpty(callId)) {
            return
        }
        callRepository.reqVideoCallWithCenterControl(
            viewModelScope,
            deviceId,
            CloudVideoCallApi.CallAction.INVITE,
            object : ResponseHandler<String> {
                override fun onResponse(responseCode: Int, responseData: String, responseMsg: String) {
                    if (responseCode != 0) {
                        // -92501 is surfaced as an invite rejection instead of a failure toast.
                        // Any other non-zero code shows the message and fails the call. Code 0
                        // keeps the state posted in onRequest.
                        when (responseCode) {
                            -92501 -> _inviteRejected.postValue(true)
                            else -> {
                                updateBaseUIState(showToastMsg = responseMsg)
                                _callStatus.postValue(CallState.FAILED)
                            }
                        }
                    }
                }

                override fun onRequest() {
                    // NOT_ANSWERED is posted as the request goes out, so hangUpCall treats a
                    // ringing call as one to cancel.
                    _callStatus.postValue(CallState.NOT_ANSWERED)
                }
            },
            callId
        )
    }

    /**
     * startPullStream uses this to skip pulling when the last push carried no usable uuid.
     */
    fun hasValidVideoUuid(): Boolean {
        return !videoUuid.isEmpty() && videoUuid != "None"
    }

    fun markCallStartTime() {
        // The screen calls this when the call connects; sendCallStatus derives the reported
        // duration from it.
        callStartTime = System.currentTimeMillis()
    }

    /**
     * Starts an outgoing call: it registers the call with the cloud, takes the returned timestamp
     * as callId and then invites the device. It does nothing until initPlayer has found a device
     * record.
     */
    fun reportVideoCall() {
        val info = deviceInfo
        if (info != null) {
            callRepository.reportVideoCall(
                viewModelScope,
                cloudDeviceId,
                channelIndex,
                info.deviceAlias,
                object : ResponseHandler<String> {
                    override fun onResponse(responseCode: Int, responseData: String, responseMsg: String) {
                        if (responseCode == 0) {
                            // A missing or unparsable timestamp is handled like error code -1 and
                            // ends the call as FAILED.
                            val parsed = TPGson.fromJson(responseData, CloudReqReportVideoCallRespBean::class.java)
                            val callTimestamp = parsed?.timestamp
                            if (callTimestamp != null) {
                                callId = callTimestamp
                                sendInvite()
                            } else {
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-1))
                                _callStatus.postValue(CallState.FAILED)
                            }
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(responseCode))
                            _callStatus.postValue(CallState.FAILED)
                        }
                    }
                }
            )
        }
    }

    /**
     * Opens the two-way session on the player with mediaInfo and the device id and channel from
     * initPlayer; it does nothing if no player was built.
     */
    private fun startPlayerVideoCall() {
        mediaPlayer?.startVideoCall(
            cloudDeviceId,
            channelIndex,
            0,
            TPDeviceInfoStorageContext.getIPCBizMediaDelegate(),
            mediaInfo
        )
    }

    fun releasePlayer() {
        // The call stops before the player is released, and the reference is then dropped so later
        // player calls become no-ops.
        mediaPlayer?.stopVideoCall()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Records the wish first and acts only during ON_CALL; a wish made earlier is replayed by
     * updateStatus once the channel is ready.
     */
    fun updateVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        if (_callStatus.value != CallState.ON_CALL) {
            return
        }
        // Push video starts or stops only on a real change, tracked by pushVideoStarted; for
        // example, enabling twice calls startPushVideo once.
        if (channelReady) {
            mediaPlayer?.let { player ->
                if (videoEnabled && !pushVideoStarted) {
                    pushVideoStarted = true
                    player.startPushVideo()
                } else if (!videoEnabled && pushVideoStarted) {
                    pushVideoStarted = false
                    player.stopPushVideo()
                }
            }
        }
        // The server is told only when the wish differs from the last acknowledged state. The
        // captured value makes each response confirm the state it was sent for, not a later
        // toggle.
        if (videoEnabledConfirmed != videoEnabled) {
            val requested = videoEnabled
            callRepository.updateCameraStatus(
                viewModelScope,
                deviceId,
                requested,
                object : ResponseHandler<String> {
                    override fun onResponse(responseCode: Int, responseData: String, responseMsg: String) {
                        if (responseCode == 0) {
                            videoEnabledConfirmed = requested
                        } else {
                            // On failure the confirmed state stays as it was, so the next toggle
                            // retries.
                            updateBaseUIState(showToastMsg = responseMsg)
                        }
                    }
                }
            )
        }
    }

    /**
     * shouldSend is true when the local user answers, and ACCEPTED is then reported to the cloud.
     * It is false when a pushed OK triggered the answer, and only ON_CALL is posted locally.
     */
    fun answerCall(shouldSend: Boolean) {
        callRepository.reqVideoCallWithCenterControl(
            viewModelScope,
            deviceId,
            CloudVideoCallApi.CallAction.ANSWER,
            object : ResponseHandler<String> {
                override fun onResponse(responseCode: Int, responseData: String, responseMsg: String) {
                    if (responseCode != 0) {
                        updateBaseUIState(showToastMsg = responseMsg)
                        sendCallStatus(CallState.FAILED)
                        return
                    }
                    // The player starts only after the device accepted the answer.
                    startPlayerVideoCall()
                    if (shouldSend) {
                        sendCallStatus(CallState.ACCEPTED)
                    } else {
                        _callStatus.postValue(CallState.ON_CALL)
                    }
                }
            }
        )
    }

    /**
     * Ends the call and reports an outcome chosen from the current state: a ringing call reports
     * CANCELLED, an active call ANSWERED, and no state yet REFUSED. Any other state reports
     * nothing.
     */
    fun hangUpCall() {
        callRepository.reqVideoCallWithCenterControl(
            viewModelScope,
            deviceId,
            CloudVideoCallApi.CallAction.HANGUP,
            object : ResponseHandler<String> {
                override fun onResponse(responseCode: Int, responseData: String, responseMsg: String) {
                    // Loading is dismissed before branching, so both outcomes clear it.
                    updateBaseUIState(dismissLoading = true)
                    if (responseCode == 0) {
                        when (_callStatus.value) {
                            CallState.NOT_ANSWERED -> sendCallStatus(CallState.CANCELLED)
                            CallState.ON_CALL -> sendCallStatus(CallState.ANSWERED)
                            null -> sendCallStatus(CallState.REFUSED)
                            else -> {
                            }
                        }
                    } else {
                        updateBaseUIState(showToastMsg = responseMsg)
                        _callStatus.postValue(CallState.FAILED)
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * Asks for the device's current call, and only once callId exists.
     */
    fun checkCallCancelled() {
        if (!TextUtils.isEmpty(callId)) {
            callRepository.getCallInfo(viewModelScope, deviceId, object : ResponseHandler<String> {
                override fun onResponse(responseCode: Int, responseData: String, responseMsg: String) {
                    // Only a successful request is considered. Any data other than the current
                    // callId marks the call cancelled.
                    if (responseCode == 0 && !TextUtils.equals(responseData, callId)) {
                        _callStatus.postValue(CallState.CANCELLED)
                    }
                }
            })
        }
    }

    /**
     * Any previous pull is stopped first, so at most one stream is pulled. The MAC comes from
     * looking up the pushed uuid in the device-info service.
     */
    fun startPullStream() {
        stopPullStream()
        if (hasValidVideoUuid()) {
            _pullVideoActive.postValue(true)
            pullMac = deviceInfoService.getMotorStatusInfo(videoUuid, channelIndex, channelId).mac
            mediaPlayer?.startPullVideo(pullMac, channelIndex, channelId)
        }
    }

    fun stopPullStream() {
        // Because the check uses pullMac, repeated calls do nothing after the first.
        if (!TextUtils.isEmpty(pullMac)) {
            _pullVideoActive.postValue(false)
            mediaPlayer?.stopPullVideo(pullMac, channelIndex, channelId)
            pullMac = ""
        }
    }

    /**
     * Maps push signal text to actions; null or unknown text yields INVALID, which
     * handlePushMessage ignores.
     */
    fun parseSignalType(signal: String?): CloudVideoCallApi.CallAction {
        return when {
            TextUtils.equals(signal, "OK") -> CloudVideoCallApi.CallAction.ANSWER
            TextUtils.equals(signal, "BYE") -> CloudVideoCallApi.CallAction.HANGUP
            TextUtils.equals(signal, "VIDEO_STATUS") -> CloudVideoCallApi.CallAction.CHANGE_VIDEO
            else -> CloudVideoCallApi.CallAction.INVALID
        }
    }

    override fun onDataReceived() {
    }

    override fun onMapViewAdd(mapView: RobotMapView, mediaPlayer: IPCMediaPlayer) {
    }

    override fun onRecording(status: PlayerAllStatus) {
    }

    override fun onRestartPlay() {
    }

    override fun onVideoProgressUpdate(totalTime: Long) {
    }

    override fun onVideoViewAdd(textureView: TPTextureGLRenderView?, mediaPlayer: IPCMediaPlayer) {
        // Posted from a coroutine in viewModelScope; observers receive the view the player
        // created, which may be null.
        viewModelScope.launch {
            _videoViewData.postValue(textureView)
        }
    }

    override fun onVideoViewRemove() {
    }

    override fun onVolumeChange(status: PlayerAllStatus) {
    }

    /**
     * Handles a pushed call signal, dropping any payload that does not parse.
     */
    fun handlePushMessage(pushInfoBean: PushMsgBean) {
        val pushInfo = TPGson.fromJson(pushInfoBean.mTpdsData.dataStr, VideoCallTpdsData::class.java) ?: return
        when (parseSignalType(pushInfo.type)) {
            CloudVideoCallApi.CallAction.ANSWER -> answerCall(false)
            // A remote BYE is mapped by local state: with no state yet it becomes CANCELLED, while
            // ringing REFUSED, during a call ANSWERED, and otherwise CANCELLED. Only the local
            // state changes here; nothing is reported to the cloud.
            CloudVideoCallApi.CallAction.HANGUP -> when (_callStatus.value) {
                null -> _callStatus.postValue(CallState.CANCELLED)
                CallState.NOT_ANSWERED -> _callStatus.postValue(CallState.REFUSED)
                CallState.ON_CALL -> _callStatus.postValue(CallState.ANSWERED)
                else -> _callStatus.postValue(CallState.CANCELLED)
            }
            CloudVideoCallApi.CallAction.CHANGE_VIDEO -> {
                // A missing uuid becomes empty, so startPullStream then only stops the current
                // pull.
                videoUuid = pushInfo.videoInfo?.uuid ?: ""
                startPullStream()
            }
            else -> {
            }
        }
    }

    /**
     * Must run before any call that needs cloudDeviceId or the player; if no device record is
     * found, nothing is set.
     */
    fun initPlayer(context: Context) {
        deviceInfo = deviceInfoService.getMotorStatusInfo(deviceId, channelIndex, channelId)
        deviceInfo?.let { info ->
            cloudDeviceId = info.cloudDeviceID
            mediaPlayer = IPCMediaPlayer(context, cloudDeviceId, channelIndex, false, channelId).apply {
                // Registers this ViewModel for player callbacks such as onVideoViewAdd and
                // updateStatus.
                videoViewChangeListener = this@VideoCallViewModel
            }
        }
    }

    override fun updateStatus(status: PlayerAllStatus) {
        _playerStatus.postValue(status)
        // The first channel status 2 marks the channel ready, and a camera wish made before then
        // is applied at that point.
        if (!channelReady && status.channelStatus == 2) {
            channelReady = true
            if (videoEnabled) {
                updateVideoEnabled(true)
            }
        }
        when (status.channelStatus) {
            // Statuses 4, 5 and 6 during an active call on a ready channel report SUSPENDED; for
            // example, status 5 while ON_CALL sends SUSPENDED with the elapsed seconds.
            4,
            5,
            6 -> {
                if (channelReady && _callStatus.value == CallState.ON_CALL) {
                    sendCallStatus(CallState.SUSPENDED)
                }
            }

            else -> {
            }
        }
    }
}
