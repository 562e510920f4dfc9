/*
 * Backs a network speaker screen: it loads speaker info and volumes through the device list
 * manager, sends rename, volume, audition and playback requests, and turns each callback into
 * LiveData values plus loading or toast state. setDevice has to run before the requests and before
 * createIpcPlayer, because they read deviceId, channelId and deviceMac. Two players are kept. The
 * IPC player sends audio to speakers through startSpeakerMic and reports progress to the listener
 * installed by setupPlayerListener, while a lazily created local player records and replays one
 * temporary audio file. One countdown timer is shared by recording and local playback, and
 * onCleared stops and releases both players.
 */
package app.devicelist2

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.common.StoragePaths
import com.melsaro.ipc.R.string as ResourceIds
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.constant.PlayConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.timer.AbstractCountDownTimer
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import java.io.File
import kotlin.math.roundToLong

class NetworkSpeakerViewModel : BaseViewModel2(), TPMediaPlayerV2.OnVideoChangeListener {

    companion object {
        /**
         * Single file reused by every recording; startRecording writes it, stopRecording measures
         * it and the local player reads it back, and only ensureRecordDir creates its parent
         * directory.
         */
        val tempSoundRecordPath: String = StoragePaths.APP_ROOT + File.separator + "audios/tempSoundRecord.alaw"
    }

    @JvmField
    var deviceId: String = ""

    @JvmField
    var channelId = -1

    @JvmField
    var deviceNumericId = 0L

    @JvmField
    var device: DeviceForList? = null

    @JvmField
    var deviceMac: String = ""

    /**
     * Passed to the device lookup in setDevice, so it has to be assigned before setDevice is
     * called.
     */
    @JvmField
    var listMode = -1

    @JvmField
    val speakerInfoList = MutableLiveData<List<NetworkSpeakerInfoBean>>()

    @JvmField
    val speakerVolumeList = MutableLiveData<List<NetworkSpeakerVolumeBean>>()

    @JvmField
    val auditionDuration = MutableLiveData<Int>()

    @JvmField
    var playState = MutableLiveData<Boolean>()

    @JvmField
    var volume = MutableLiveData<Int>()

    @JvmField
    var speakerMicOn = MutableLiveData<Boolean>()

    @JvmField
    var micStopped = MutableLiveData<Boolean>()

    @JvmField
    var recordingState = MutableLiveData<Boolean>()

    @JvmField
    var renameSuccess = MutableLiveData<Boolean>()

    @JvmField
    var auditionFailed = MutableLiveData<Boolean>()

    @JvmField
    var countdownSeconds = MutableLiveData<Int>()

    @JvmField
    var recordingLongEnough = MutableLiveData<Boolean>()

    @JvmField
    val loading = MutableLiveData<Boolean>()

    @JvmField
    val operationResult = MutableLiveData<Boolean>()

    /**
     * Set by stopRecording from the recorded file size; it sizes the playback countdown and the
     * toggleTalk window.
     */
    @JvmField
    var durationSeconds = 0f

    /**
     * Time of the last playback start accepted by toggleTalk.
     */
    @JvmField
    var lastTimestamp = 0L

    @JvmField
    var speakerOn = false

    @JvmField
    var micRunning = false

    /**
     * Set by startSpeakerMic when no file URL is given; the player listener reads it to decide
     * which state to raise when streaming starts.
     */
    @JvmField
    var speakerMicOnly = false

    /**
     * Set by startSpeakerMic when a file URL is given; startSpeakerPlayback clears it together
     * with speakerMicOnly before each new request.
     */
    @JvmField
    var recordingToFile = false

    @JvmField
    var ipcPlayer: IPCMediaPlayer? = null

    @JvmField
    var audioPlayer: TPMediaPlayerV2? = null

    /**
     * Shared by recording (fixed 60 s limit) and playback (recording length), so starting one
     * re-arms the same timer and cancels the other's countdown.
     */
    private var recordTimer = object : AbstractCountDownTimer(60_000L, 1_000L) {
        override fun onFinish() {
            // The recording branch wins, so a finished countdown during recording stops the
            // recorder; during playback it only clears playState and leaves the player alive.
            if (recordingState.value == true) {
                stopRecording(false)
            } else if (playState.value == true) {
                playState.value = false
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, e.g. 59 400 ms left shows as 59.
            countdownSeconds.value = (millisUntilFinished / 1000L).toInt()
        }
    }

    fun setDevice(deviceId: String, channelId: Int) {
        this.deviceId = deviceId
        this.channelId = channelId
        // A missing device leaves deviceMac empty and deviceNumericId 0 through the null fallbacks
        // below.
        device = getDeviceListManager().getDeviceByChannel(deviceId, listMode, channelId)
        deviceMac = device?.mac ?: ""
        deviceNumericId = device?.deviceID ?: 0L
    }

    fun createIpcPlayer(context: android.content.Context) {
        // Built from deviceMac and channelId, so setDevice must have run first; the listener is
        // attached right after creation.
        ipcPlayer = IPCMediaPlayer(context, deviceMac, -1, false, channelId)
        setupPlayerListener()
    }

    fun loadSpeakerData() {
        // Reads the manager's cached lists synchronously with no network request; a null volume
        // list becomes an empty one.
        speakerInfoList.value = getDeviceListManager().getSpeakerInfoList().toMutableList()
        speakerVolumeList.value = getDeviceListManager().getSpeakerVolumes().orEmpty().toMutableList()
    }

    fun loadVolume() {
        // On success the returned integer is published as the volume; on failure a toast shows and
        // volume keeps its old value.
        getDeviceListManager().setDeviceValue(viewModelScope, deviceId, channelId, object : ResponseHandler<Int> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(error: Int, result: Int, msg: String) {
                updateBaseUIState(dismissLoading = true)
                if (error != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                } else {
                    volume.value = result
                }
            }
        })
    }

    @SuppressLint("NewApi")
    fun loadSpeakerList() {
        getDeviceListManager().requestSpeakerInfo(viewModelScope, deviceId, channelId, object : ResponseHandler<List<NetworkSpeakerInfoBean>> {
            override fun onRequest() {
                loading.value = true
            }

            override fun onResponse(error: Int, result: List<NetworkSpeakerInfoBean>, msg: String) {
                loading.value = false
                if (error == 0) {
                    // After the info list arrives, a second request fetches volumes for exactly
                    // the channel ids it contains.
                    speakerInfoList.value = result.toMutableList()
                    fetchSpeakerVolumes(result.map { it.getChnId() })
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    /**
     * Replaces speakerVolumeList only on success, so a failed fetch keeps the previous volumes on
     * screen.
     */
    fun fetchSpeakerVolumes(speakIdList: List<String>) {
        getDeviceListManager().requestNetworkSpeakerVolume(viewModelScope, deviceId, channelId, speakIdList, object : ResponseHandler<List<NetworkSpeakerVolumeBean>> {
            override fun onResponse(error: Int, result: List<NetworkSpeakerVolumeBean>, msg: String) {
                if (error == 0) {
                    speakerVolumeList.value = result.toMutableList()
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun renameSpeaker(speakerId: String, name: String) {
        // Passes the new name with the speaker id; renameSuccess receives true or false on every
        // finish, so observers see both outcomes.
        getDeviceListManager().queryDeviceDetail(viewModelScope, deviceId, speakerId, channelId, name, object : LoadingCallback {
            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(error: Int) {
                updateBaseUIState(dismissLoading = true)
                if (error == 0) {
                    renameSuccess.value = true
                } else {
                    renameSuccess.value = false
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun adjustVolume(speakIdList: List<String>, volume: Int, showSuccess: Boolean) {
        getDeviceListManager().requestChannelSettings(viewModelScope, deviceId, channelId, volume, speakIdList, object : ResponseHandler<Int> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(error: Int, failedCount: Int, msg: String) {
                updateBaseUIState(dismissLoading = true)
                if (error == 0) {
                    // On success the list is reloaded from the manager's cache rather than from
                    // the response, which carries only a count of failed speakers.
                    speakerVolumeList.value = getDeviceListManager().getSpeakerVolumes().orEmpty().toMutableList()
                }
                val failMessage = getFailMessage(speakIdList.size, failedCount, 2, error)
                // A full success toasts only when showSuccess is set; any error or partial failure
                // always toasts the text from getFailMessage using action 2.
                when {
                    error == 0 && failedCount == 0 -> if (showSuccess) {
                        updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.adjustVolumeSuccessTips))
                    }
                    else -> updateBaseUIState(showToastMsg = failMessage)
                }
            }
        })
    }

    fun setVolume(volume: Int) {
        // Unlike adjustVolume this targets no speaker list and posts no LiveData; only failures
        // are surfaced.
        getDeviceListManager().setDeviceVolume(viewModelScope, deviceId, channelId, volume, object : LoadingCallback {
            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(error: Int) {
                updateBaseUIState(dismissLoading = true)
                if (error != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun setSpeakerEnabled(speakerId: String, showLoading: Boolean = true) {
        // The showLoading flag controls both showing and dismissing the spinner, so the two stay
        // paired; the boolean result is posted to operationResult.
        getDeviceListManager().requestDeviceBindState(viewModelScope, deviceId, speakerId, channelId, object : ResponseHandler<Boolean> {
            override fun onRequest() {
                if (showLoading) {
                    updateBaseUIState(showLoadingMsg = "")
                }
            }

            override fun onResponse(error: Int, result: Boolean, msg: String) {
                if (showLoading) {
                    updateBaseUIState(dismissLoading = true)
                }
                if (error == 0) {
                    operationResult.value = result
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    fun startAudition(speakIdList: List<String>, showSuccess: Boolean = false) {
        getDeviceListManager().requestSpeakerAudition(viewModelScope, deviceId, channelId, speakIdList, object : ResponseHandler<StartNetworkSpeakerAuditionResponse> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(error: Int, result: StartNetworkSpeakerAuditionResponse, msg: String) {
                if (error == 0) {
                    auditionDuration.value = result.duration
                }
                // On success with showSuccess the loading dialog stays up with the audition text
                // instead of being dismissed; every other outcome dismisses it.
                if (error == 0 && showSuccess) {
                    updateBaseUIState(showLoadingMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.auditionPlayingTips))
                } else {
                    updateBaseUIState(dismissLoading = true)
                }
                val failMessage = getFailMessage(speakIdList.size, result.failDeviceNum, 3, error)
                // A toast appears unless the request succeeded with no failed speakers; action 3
                // selects the audition strings.
                if (!(error == 0 && result.failDeviceNum == 0)) {
                    updateBaseUIState(showToastMsg = failMessage)
                }
            }
        })
    }

    fun startSpeakerPlayback(speakIdList: List<String>, channelId: Int, fileUrl: String?) {
        // Both mode flags are cleared before the request so that startSpeakerMic alone decides the
        // mode for this session.
        recordingToFile = false
        speakerMicOnly = false
        // The request uses the view model's own channel, while the channelId parameter is
        // forwarded to startSpeakerMic.
        getDeviceListManager().requestDeviceStatusFlow(viewModelScope, deviceMac, this.channelId, speakIdList, object : ResponseHandler<List<String>> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(error: Int, result: List<String>, msg: String) {
                updateBaseUIState(dismissLoading = true)
                // Speakers missing from the returned list count as failed, e.g. 5 requested and 3
                // returned gives 2 failed and a partial-failure toast.
                val failedCount = speakIdList.size - result.size
                val failMessage = getFailMessage(speakIdList.size, failedCount, 1, error)
                if (!(error == 0 && failedCount == 0)) {
                    updateBaseUIState(showToastMsg = failMessage)
                }
                // The microphone starts only for the speakers that were accepted; if none came
                // back, nothing starts.
                if (error == 0 && failedCount != speakIdList.size) {
                    startSpeakerMic(channelId, fileUrl ?: "", result)
                }
            }
        })
    }

    fun startSpeakerMic(channelId: Int, fileUrl: String, speakerIdList: List<String>) {
        // Any local playback is stopped first so the shared timer and player are free.
        if (playState.value == true) {
            stopPlayback()
        }
        // With a file URL the local player is prepared and the session counts as file playback;
        // without one it counts as microphone-only.
        if (!TextUtils.isEmpty(fileUrl)) {
            initMediaPlayer(BaseApplication.BASEINSTANCE.baseContext)
            recordingToFile = true
        } else {
            speakerMicOnly = true
        }
        // Speaker ids arrive as strings and are converted with toIntSafe before being passed to
        // the IPC player.
        val speakerIds = speakerIdList.map { it.toIntSafe() }.toIntArray()
        ipcPlayer?.startSpeakerMicroPhone(channelId, TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), fileUrl, speakerIds)
    }

    fun stopSpeakerMic() {
        // Clears speakerOn directly and raises micStopped, matching what the listener does when
        // the channel stops.
        ipcPlayer?.stopSpeakerMicrophone()
        speakerOn = false
        micStopped.value = true
        speakerMicOn.value = false
    }

    fun startRecording() {
        // Creates the local player if needed; it is bound to the same temp path that the recording
        // writes.
        initMediaPlayer(BaseApplication.BASEINSTANCE.baseContext)
        audioPlayer?.soundRecordStart("file://$tempSoundRecordPath", 210, 8000, 16, 1)
        recordingState.value = true
        // Recording is capped at 60 s; when the countdown ends, onFinish calls
        // stopRecording(false).
        recordTimer.setTPCountDownTimerParams(60_000L, 1_000L)
        recordTimer.start()
    }

    fun stopRecording(keepRecordingState: Boolean) {
        // The player is released and nulled here, so the next record or playback builds a fresh
        // one through initMediaPlayer.
        audioPlayer?.soundRecordStop()
        audioPlayer?.release()
        audioPlayer = null
        recordTimer.cancel()
        // Passing true leaves recordingState as it is, for callers that manage that flag
        // themselves.
        if (!keepRecordingState) {
            recordingState.value = false
        }
        val recordFile = File(tempSoundRecordPath)
        if (recordFile.exists()) {
            // At 8000 bytes per second, e.g. 12 000 bytes gives 1.5 s and counts as long enough,
            // while 6000 bytes gives 0.75 s and does not.
            durationSeconds = calcDuration(8000, recordFile.length())
        }
        recordingLongEnough.value = durationSeconds >= 1.0f
    }

    fun ensureRecordDir() {
        val recordFile = File(tempSoundRecordPath)
        // Creates the directories only; the file itself is written later by soundRecordStart.
        if (!recordFile.exists()) {
            recordFile.parentFile.mkdirs()
        }
    }

    fun initMediaPlayer(context: android.content.Context) {
        // Lazy creation: stopPlayback and stopRecording null the player so a new one is built on
        // the next use, and this view model is the listener that receives onVideoFinished.
        if (audioPlayer == null) {
            audioPlayer = TPMediaPlayerV2(this, context, true)
            audioPlayer?.setDataSourceUri(tempSoundRecordPath, 4, true, -1)
            audioPlayer?.setRenderHandle(-1, intArrayOf(-1), longArrayOf(TPRenderManager.createRenderHandle()))
        }
    }

    fun startPlayback() {
        initMediaPlayer(BaseApplication.BASEINSTANCE.baseContext)
        audioPlayer?.play(false)
        // Adding 0.5 before rounding pushes the countdown up to the next whole second, e.g. 3.2 s
        // becomes round(3.7) = 4 s, so 4000 ms.
        recordTimer.setTPCountDownTimerParams((durationSeconds + 0.5).roundToLong() * 1000L, 1_000L)
        recordTimer.start()
        playState.value = true
    }

    fun stopPlayback() {
        recordTimer.cancel()
        audioPlayer?.stop()
        audioPlayer?.release()
        audioPlayer = null
        playState.value = false
    }

    fun toggleTalk(timestamp: Long) {
        // Starts playback when the last start is older than the recording or nothing is playing,
        // e.g. duration 3.2 s, last start 10 000, tap at 12 000 while playing gives 2000 < 3200
        // and stops instead.
        if (timestamp - lastTimestamp > durationSeconds * 1_000f || playState.value == false) {
            startPlayback()
            lastTimestamp = timestamp
        } else {
            stopPlayback()
        }
    }

    // Length of the recording in seconds: file size divided by bytes per second.
    fun calcDuration(bitRate: Int, fileSize: Long): Float {
        // Worked case: 16 000 bytes at a rate of 8000 gives 2.0; a rate or size of zero or less
        // returns 0 instead of dividing.
        return if (bitRate > 0 && fileSize > 0) {
            (fileSize * 1.0 / (bitRate * 1.0)).toFloat()
        } else {
            0f
        }
    }

    fun setupPlayerListener() {
        ipcPlayer?.videoViewChangeListener = (object : IPCMediaPlayer.OnVideoChangeListener {
            override fun updateStatus(status: IPCAppBaseConstants.PlayerAllStatus) {
                // Status value 1 on both channel and player shows the spinner; value 2 on either
                // one means the stream is up.
                if (status.channelStatus == 1 && status.playerStatus == 1) {
                    updateBaseUIState(showLoadingMsg = "")
                } else if (status.channelStatus == 2 || status.playerStatus == 2) {
                    // The mode flags from startSpeakerMic decide whether speakerOn or micRunning
                    // is raised, and a file session also clears auditionFailed.
                    if (speakerMicOnly) {
                        speakerMicOn.value = true
                        setSpeakerOn(true)
                        micStopped.value = false
                    } else if (recordingToFile) {
                        setMicRunning(true)
                        auditionFailed.value = false
                    }
                    updateBaseUIState(dismissLoading = true)
                } else if (status.channelStatus == 5) {
                    updateBaseUIState(dismissLoading = true, showToastMsg = getFinishReasonText(status.channelFinishReason, status.channelFinishCode))
                    if (speakerOn) {
                        setSpeakerOn(false)
                        micStopped.value = true
                    } else if (micRunning) {
                        setMicRunning(false)
                    }
                } else if (status.channelStatus == 6) {
                    if (speakerOn) {
                        setSpeakerOn(false)
                        micStopped.value = true
                    } else if (micRunning) {
                        setMicRunning(false)
                        auditionFailed.value = true
                        updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.speakerPlayInterruptedTips))
                    }
                } else {
                    // Any other status dismisses loading and clears both running flags.
                    updateBaseUIState(dismissLoading = true)
                    setSpeakerOn(false)
                    setMicRunning(false)
                }
            }

            override fun onVideoViewAdd(view: TPTextureGLRenderView?, media: IPCMediaPlayer) {
            }

            override fun onMapViewAdd(mapView: RobotMapView, media: IPCMediaPlayer) {
            }

            override fun onVideoViewRemove() {
            }

            override fun onVolumeChange(status: IPCAppBaseConstants.PlayerAllStatus) {
            }

            override fun onRecording(status: IPCAppBaseConstants.PlayerAllStatus) {
            }

            override fun onDataReceived() {
            }

            override fun onVideoProgressUpdate(pts: Long) {
            }

            override fun onRestartPlay() {
            }
        })
    }

    fun isSpeakerOn(): Boolean = speakerOn

    fun isMicRunning(): Boolean = micRunning

    fun setSpeakerOn(on: Boolean) {
        speakerOn = on
    }

    fun setMicRunning(running: Boolean) {
        micRunning = running
    }

    fun getDeviceId(): String = deviceId

    fun getChannelId(): Int = channelId

    fun getDeviceNumericId(): Long = deviceNumericId

    fun getPlayState(): MutableLiveData<Boolean> = playState

    fun getVolume(): MutableLiveData<Int> = volume

    fun getRecordingState(): MutableLiveData<Boolean> = recordingState

    fun getAuditionDuration(): MutableLiveData<Int> = auditionDuration

    fun getCountdownSeconds(): MutableLiveData<Int> = countdownSeconds

    fun getLoadingLive(): LiveData<Boolean> = loading

    fun getOperationResultData(): LiveData<Boolean> = operationResult

    fun isSpeakerMicOnly(): Boolean = speakerMicOnly

    fun isRecordingToFile(): Boolean = recordingToFile

    fun getRenameSuccess() = renameSuccess

    fun getAuditionFailed() = auditionFailed

    fun getSpeakerInfoLive(): LiveData<List<NetworkSpeakerInfoBean>> = speakerInfoList

    fun getSpeakerVolumeLive(): LiveData<List<NetworkSpeakerVolumeBean>> = speakerVolumeList

    fun getMicOn(): MutableLiveData<Boolean> = speakerMicOn

    fun getMicStopped(): MutableLiveData<Boolean> = micStopped

    fun getRecordingLongEnough(): MutableLiveData<Boolean> = recordingLongEnough

    override fun onVideoFinished(status: Int) {
        // Called by the local player at end of media, which releases it the same way a manual stop
        // does.
        stopPlayback()
    }

    override fun onVideoProgressUpdate(timestamp: Long, position: Long) {
    }

    override fun onVideoUTCTimeUpdate(time: Long) {
    }

    override fun onVideoViewAdd(view: TPTextureGLRenderView, player: TPMediaPlayerV2, mediaType: Int) {
    }

    override fun onVideoViewRemove() {
    }

    override fun onCleared() {
        super.onCleared()
        // The microphone is stopped before the IPC player is released below, and an active
        // recording is closed first so the file is finalised and the shared timer cancelled.
        if (speakerOn) {
            stopSpeakerMic()
        }
        if (recordingState.value == true) {
            stopRecording(false)
        }
        ipcPlayer?.release()
        audioPlayer?.release()
        ipcPlayer = null
        audioPlayer = null
        recordTimer.cancel()
    }

    @SuppressLint("NewApi")
    fun findSpeakerInfo(speakerId: String): NetworkSpeakerInfoBean {
        // Returns the first cached entry whose id matches, or a new default bean when none does,
        // so callers never get null.
        getDeviceListManager().getSpeakerInfoList().forEach {
            if (it.id == speakerId) {
                return it
            }
        }
        return NetworkSpeakerInfoBean()
    }

    @SuppressLint("NewApi")
    fun getSpeakerVolume(speakerId: String): Int {
        // Matches on chn and parses the volume string; an unknown speaker gives 0.
        getDeviceListManager().getSpeakerVolumes().orEmpty().forEach {
            if (it.chn == speakerId) {
                return it.volume.toIntSafe()
            }
        }
        return 0
    }

    @SuppressLint("NewApi")
    fun getSpeakerNames(speakIdList: ArrayList<String>): ArrayList<String> {
        val names = ArrayList<String>()
        // Reads the LiveData's current value rather than the manager cache; names come out in that
        // list's order, and the result is empty if the value was never set.
        getSpeakerInfoLive().value?.forEach {
            if (speakIdList.contains(it.getChnId())) {
                names.add(it.getDecodeName())
            }
        }
        return names
    }

    fun getFinishReasonText(reason: Int, code: Int): String {
        // Reasons 5 and 67 share one message; any other reason falls back to the PlayConstants
        // lookup, and an unknown one gives an empty string.
        return when (reason) {
            5 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.speakerFailTips)
            58 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.channelBusy)
            67 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.speakerFailTips)
            else -> PlayConstants.getFinishReason(reason, code)?.reason.orEmpty()
        }
    }

    fun getFailMessage(totalSize: Int, failCount: Int, action: Int, error: Int): String {
        // A request error takes priority over per-speaker failures; full success yields an empty
        // string.
        return when {
            error != 0 -> getErrorText(error)
            failCount != 0 -> getSpeechFailText(totalSize, failCount, action)
            else -> ""
        }
    }

    fun getErrorText(error: Int): String {
        // Three error codes have their own strings; all others use the network error message.
        return when (error) {
            -75846 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.speakerFailTips)
            -71559 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.deviceDeleted)
            -71558 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.deviceOffline)
            else -> TPNetworkContext.getErrorMessage(error)
        }
    }

    fun getSpeechFailText(totalSize: Int, failCount: Int, action: Int): String {
        // Action 1 picks the speech strings, 2 the volume strings and 3 the audition strings; any
        // other action gives empty text.
        val result = when (action) {
            1 -> Pair(
                BaseApplication.BASEINSTANCE.getString(ResourceIds.speechFailTips),
                BaseApplication.BASEINSTANCE.getString(ResourceIds.speechPartFailTips)
            )
            2 -> Pair(
                BaseApplication.BASEINSTANCE.getString(ResourceIds.adjustVolumeFailTips),
                BaseApplication.BASEINSTANCE.getString(ResourceIds.adjustVolumePartFailTips)
            )
            3 -> Pair(
                BaseApplication.BASEINSTANCE.getString(ResourceIds.auditionFailTips),
                BaseApplication.BASEINSTANCE.getString(ResourceIds.auditionPartFailTips)
            )
            else -> Pair("", "")
        }
        val title = result.first
        val fail = result.second
        // A partial failure formats the count into the second string, e.g. 1 failed of 4; when
        // every speaker failed, the first string is used unchanged.
        val message = if (failCount != totalSize) {
            String.format(fail, failCount)
        } else {
            title
        }
        return message
    }
}
