/*
 * Drives a doorbell call screen: it starts preview playback for the ringing device, rings locally,
 * times the ring and the answered call, and exposes the results as LiveData. startPlayback looks
 * up the device and rewrites the device and channel lists. updateWindowConfig then lays out one
 * window, or two for multi-sensor devices, whose index fields every later window-based request
 * reads, and starts the local ringtone when ringDelay is positive. The ring, timeout and duration
 * runnables all share one main-looper Handler, and onCleared removes them together with the ring
 * timer and pending downloads. One of two load chains fills ringtones and cloudAudios, which
 * playAudioFromLibrary later reads.
 */
package app.nortatro

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.manager.SoundPlayManager
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayimplement.TPWindowManager
import com.jaltatia.tpplayimplement.ui.PlayTag
import com.jaltatia.tpplayimplement.ui.bean.RespAudioDevPreListBean
import com.jaltatia.util.timer.AbstractCountDownTimer
import app.utils.CommonHelper
import play.R
import app.motor.ServiceLocator
import app.res2.ServiceLocator as PlayServiceLocator
import app.common.DeviceTypeNames
import app.common.HomeTab
import me.DeviceInfo2
import app.device.callback.FinishListener
import net.melsatia.ResultCallback
import app.device.callback.StatusListener
import settingcallback.LoadCallback
import callbacks.ResponseHandler

class DoorbellCallViewModel : PreviewBaseViewModel() {

    companion object {
    }

    /**
     * Only grows: each successful list load appends to it and nothing here clears it, so running a
     * load chain twice lists its entries twice.
     */
    var ringtones = ArrayList<AudioRingtoneAdjustBean>()
    /**
     * Detail records that playAudioFromLibrary looks up by fileId; only fetchCloudAudioDetails
     * fills them, and only after a ringtone list has arrived.
     */
    var cloudAudios = ArrayList<AudioCloudDetailBean>()
        private set
    /**
     * Milliseconds used twice: updateWindowConfig uses it as the local ringtone length, ringing
     * only when it is above 0, and startCountdown uses it as the countdown length.
     */
    var ringDelay: Long = 0
    /**
     * Stays true unless setupPlayer found the player already audible; applyMuteState turns it back
     * into volume 0 or 1.
     */
    private var muted = true
    /**
     * Set to true by the ring timer's onFinish.
     */
    private var ringTimeoutEvent = MutableLiveData<Boolean>()
    /**
     * Sent with every modifyCallStatus request, so it must be set before that call.
     */
    var callId: Long = 0
    /**
     * The ringtone end, timeout and duration tick runnables all run here on the main thread, which
     * is where their setValue calls must run; onCleared drops them all with one
     * removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Receives 0 when a list load starts, 1 when the first list finishes, 2 after the cloud voice
     * list and 3 after a setRingtoneAudio reply.
     */
    private val loadingStatus = MutableLiveData<Int>()
    private val app = BaseApplication.getInstance()

    private val ringtoneFinished = MutableLiveData<Boolean>()
    private val timeoutEvent = MutableLiveData<Boolean>()
    private val answerDuration = MutableLiveData<Long>()
    private val snapshotPathLiveData = MutableLiveData<String>()

    /**
     * Download request IDs above 0, cancelled together in onCleared.
     */
    private val downloadRequestIds = HashSet<Long>()

    private var answered = false
    /**
     * Whole seconds since the epoch, taken in answerCall; durations are counted from it.
     */
    private var answerStartTime = 0L
    /**
     * Self-reposting tick: while this field holds it, it re-posts itself every second.
     */
    private var durationTicker: Runnable? = null

    private var ringTimer: AbstractCountDownTimer? = null
    private var soundPlayRunnable: Runnable? = null
    /**
     * Set true when startRingTimer starts the timer. It then blocks further starts from
     * startCountdown and onPlayerStatusChanged until createRingTimer builds a new timer.
     */
    private var timerCancelled = false
    var snapshotUrl: String = ""
    private var device: DeviceInfo2? = null
    /**
     * Window of the first sensor on multi-sensor devices; it is -1 until updateWindowConfig sets
     * it, and currentWindowIndex returns it for such devices.
     */
    private var firstWindowIndex: Int = -1
    var secondWindowIndex: Int = -1
        private set
    private var timeoutRunnable: Runnable? = null

    fun getRingtoneFinished(): LiveData<Boolean> = ringtoneFinished

    fun getTimeoutEvent(): LiveData<Boolean> = timeoutEvent

    fun getRingTimeoutEvent(): LiveData<Boolean> {
        return ringTimeoutEvent
    }

    fun getSnapshotPath(): LiveData<String> = snapshotPathLiveData

    fun isAnswered() = answered

    fun getAnswerDuration(): LiveData<Long> = answerDuration

    /**
     * Clears any running ticker first, so a repeat call restarts the count from 0 instead of
     * running two tickers. Posting at once shows 0 immediately. The ringtone is stopped, so its
     * finished event no longer fires.
     */
    fun answerCall() {
        answered = true
        durationTicker?.let { handler.removeCallbacks(it) }
        stopRingtone()
        answerStartTime = System.currentTimeMillis() / 1000
        durationTicker = Runnable { updateAnswerDuration() }.also {
            handler.post(it)
        }
    }

    // 每秒刷新一次接听时长
    private fun updateAnswerDuration() {
        val now = System.currentTimeMillis() / 1000
        // Whole-second difference: answered at 1000 s and now at 1007 s gives 7.
        val duration = now - answerStartTime
        TPLog.d("DoorbellCall", "answer duration: $duration")
        answerDuration.value = duration
        // Re-posting through the field lets cancelDurationTicker end the loop by removing and
        // nulling it.
        durationTicker?.let { handler.postDelayed(it, 1000) }
    }

    private fun notifyRingtoneFinished() {
        ringtoneFinished.value = true
    }

    private fun notifyTimeout() {
        timeoutEvent.value = true
    }

    /**
     * createRingTimer、startRingTimer、cancelRingTimer 控制响铃超时计时器，计时结束后通知 ringTimeoutEvent。
     */
    fun createRingTimer() {
        // Only the first call builds a timer, and it is not started here; calling again while a
        // timer exists keeps that timer and its timerCancelled flag.
        if (ringTimer == null) {
            timerCancelled = false
            ringTimer = object : AbstractCountDownTimer() {
                // No per-tick work; only the end matters.
                override fun onTick(i: Long) {
                }

                override fun onFinish() {
                    ringTimeoutEvent.value = true
                }
            }
        }
    }

    /**
     * Does nothing after cancelRingTimer, since the timer is then null.
     */
    fun startRingTimer(millisInFuture: Long, countDownInterval: Long) {
        ringTimer?.apply {
            // Cancelling first keeps a restart from leaving two countdowns running.
            cancel()
            timerCancelled = true
            setTPCountDownTimerParams(millisInFuture, countDownInterval)
            start()
        }
    }

    fun cancelRingTimer() {
        // Together with nulling the timer, this makes startRingTimer and startCountdown no-ops
        // until createRingTimer runs again.
        ringTimer?.cancel()
        ringTimer = null
    }

    /** Counts the ring time down (devices with a ring timer): its end reports ringTimeoutEvent. */
    fun startCountdown() {
        // Starts at most once per created timer: a start from onPlayerStatusChanged also sets
        // timerCancelled, which blocks this path.
        if (ringTimer != null && !timerCancelled) {
            startRingTimer(ringDelay, 1000L)
        }
    }

    /**
     * playRingtone 播放铃声音乐
     */
    fun playRingtone(delay: Long) {
        // Drops a pending finish from an earlier ring, so only the latest delay reports.
        soundPlayRunnable?.let { handler.removeCallbacks(it) }
        val soundRunnable = Runnable {
            notifyRingtoneFinished()
        }
        // The posted runnable only reports the finish; stopping the sound is left to stopRingtone.
        SoundPlayManager.playSound(app, R.raw.doorbell_ring)
        handler.postDelayed(soundRunnable, delay)
        soundPlayRunnable = soundRunnable
    }

    fun stopRingtone() {
        // With the pending runnable removed, ringtoneFinished is not set for a stopped ring.
        soundPlayRunnable?.let {
            handler.removeCallbacks(it)
            soundPlayRunnable = null
        }
        SoundPlayManager.stopSound()
    }

    fun scheduleTimeout(delayMillis: Long) {
        // Rescheduling replaces the previous timeout, so only the last delay counts.
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            notifyTimeout()
        }
        handler.postDelayed(runnable, delayMillis)
        timeoutRunnable = runnable
    }

    fun cancelTimeout() {
        timeoutRunnable?.let {
            handler.removeCallbacks(it)
            timeoutRunnable = null
        }
    }

    fun cancelDurationTicker() {
        durationTicker?.let {
            handler.removeCallbacks(it)
            durationTicker = null
        }
    }

    fun downloadSnapshot(snapshotUrl: String) {
        // When downloadPhoto returns null, the method returns and nothing is recorded.
        val responseBean = TPDownloadManager.downloadPhoto(
            snapshotUrl,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    reqID: Int,
                    downloadID: Int,
                    total: Long,
                    currentPath: String,
                    cur: Long
                ) {
                    // Only callbacks with reqID 5 publish a path. postValue, unlike setValue, may
                    // be called from any thread.
                    if (reqID == 5) {
                        snapshotPathLiveData.postValue(currentPath)
                    }
                }
            }
        ) ?: return
        // Only positive request IDs are kept for cancellation in onCleared.
        if (responseBean.reqId > 0) {
            downloadRequestIds.add(responseBean.reqId.toLong())
        }
    }

    /**
     * 加载设备的铃音
     */
    fun loadRingtones() {
        // Devices with the remote-system flag use loadRemoteRingtones, and all others use the
        // audio library; both chains may end in loadDeviceRingtones.
        if (getCurrentDeviceBean().isSupportQuickAudioPlayRemoteSystem) {
            loadRemoteRingtones()
        } else {
            loadAudioLibList()
        }
    }

    fun loadAudioSettings() {
        // On multi-sensor devices this is the first sensor's window.
        val windowIndex = currentWindowIndex()
        ServiceLocator.deviceSettingService.devReqGetAudioSettings(
            viewModelScope,
            getDeviceId(windowIndex),
            getChannelId(windowIndex),
            getPlaybackTimeValue(),
            StopAudioCallback()
        )
    }

    /**
     * Loading and finish are both ignored, so the reply to the request is not acted on.
     */
    class StopAudioCallback : StatusListener {
        override fun onLoading() {
        }

        override fun onFinish(err: Int) {
        }
    }

    fun getLoadingStatus(): LiveData<Int> = loadingStatus

    override fun onPlayerStatusChanged(
        windowIndex: Int,
        playerAllStatus: IPCAppBaseConstants.PlayerAllStatus
    ) {
        super.onPlayerStatusChanged(windowIndex, playerAllStatus)
        // Nothing happens until startPlayback has found a device.
        device?.let {
            val isOnline = playerAllStatus.channelStatus == 2
            // Example: for a cheap battery doorbell with channelStatus 2 and no earlier start, the
            // timer starts for 60 000 ms. On a multi-sensor device only the event for
            // firstWindowIndex may start it.
            val needStartTimer = isOnline && it.isCheapBatteryDoorbell && !timerCancelled
            val shouldStart = if (it.isSupportMultiSensor) {
                // 即时消息设备只在第一个窗口启动定时器
                if (windowIndex == firstWindowIndex) needStartTimer else false
            } else {
                needStartTimer
            }
            if (shouldStart) {
                // startRingTimer sets timerCancelled, so later status events skip this. It also
                // needs createRingTimer to have run, which startPlayback does for these devices.
                startRingTimer(60_000L, 60_000L)
            }
        }
    }

    @SuppressLint("NewApi")
    fun playAudioFromLibrary(audioBean: AudioRingtoneAdjustBean) {
        val selectedWindow = currentWindowIndex()
        val channelId = getChannelId(selectedWindow)
        val audioId = audioBean.audioID

        val modifyMethod = if (audioBean.audioType == 4) 2 else 1
        // 取最后一个匹配且有语音地址的云端音频
        val audioCloudDetail = cloudAudios.lastOrNull { it.fileId == audioBean.audioID && it.voiceUrl != null }

        ServiceLocator.deviceSettingService.setRingtoneAudio(
            getDeviceId(selectedWindow),
            channelId,
            getPlaybackTimeValue(),
            audioId,
            modifyMethod,
            audioCloudDetail,
            object : LoadCallback {
                override fun onLoading() {
                    updateBaseUIState("")
                }

                override fun onRequest(err: Int) {
                    // Loading is dismissed first, then a success or error toast follows, and state
                    // 3 is set whatever err is.
                    updateBaseUIState(dismissLoading = true)
                    if (err == 0) {
                        updateBaseUIState(showToastMsg = app.getString(R.string.play_audio_success))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                    }
                    setLoadingState(3)
                }

            },
            "DoorbellCallViewModel_devReqPlayAudioOfAudioLib"
        )
    }

    fun setDeviceVolume(volume: Int) {
        val windowIndex = currentWindowIndex()
        ServiceLocator.deviceSettingService.devReqSetVolume(
            viewModelScope,
            getDeviceId(windowIndex),
            getChannelId(windowIndex),
            getPlaybackTimeValue(),
            volume,
            ModifyAudioStatusCallback()
        )
    }

    class ModifyAudioStatusCallback : StatusListener {
        override fun onLoading() {
        }

        override fun onFinish(err: Int) {
        }
    }

    // getLibAudioList
    @SuppressLint("NewApi")
    fun loadAudioLibList() {
        val selectedWin = currentWindowIndex()
        ServiceLocator.deviceSettingService.devReqGetAudioLibList(
            getDeviceId(selectedWin),
            getChannelId(selectedWin),
            getPlaybackTimeValue(),
            false,
            object : FinishListener {
                override fun onLoading() {
                    setLoadingState(0)
                }

                override fun onFinish(err: Int, response: String) {
                    if (err == 0) {
                        // A null parse result becomes an empty list, so a bad body adds nothing
                        // but still reaches setLoadingState(1).
                        val respBean =
                            TPGson.fromJson(
                                response,
                                RespAudioDevPreListBean::class.java
                            )
                        val tempList =
                            respBean?.transTo() ?: ArrayList<AudioRingtoneAdjustBean>()
                        val autoAudios = ArrayList<AudioRingtoneAdjustBean>()
                        // 只保留 ID 不小于 13056 的音频
                        for (i in tempList) {
                            // audioID is a string parsed with toInt, so each ID must be numeric or
                            // this line throws.
                            if (i.audioID.toInt() >= 13056) {
                                autoAudios.add(i)
                            }
                        }
                        ringtones.addAll(autoAudios.toList())
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                err
                            )
                        )
                    }
                    // Reached on both success and error, so the loading state always advances and
                    // the cloud voice list is still requested when supported.
                    setLoadingState(1)
                    // This checks the player config's user-define flag, while loadRingtones checks
                    // the device bean's remote-system flag.
                    if (isRemoteQuickAudioSupported(getCurrentDeviceBean())) {
                        loadDeviceRingtones()
                    }
                }

            },
            "DoorbellCallViewModel_devReqGetAudioLibList"
        )
    }

    /**
     * Appends the cloud voice list and asks for its details. Each reply, success or error, ends
     * with state 2.
     */
    fun loadDeviceRingtones() {
        ServiceLocator.deviceSettingService.fetchCloudVoiceList(
            false,
            callback = object : ResultCallback<List<AudioRingtoneAdjustBean>> {
                override fun onRequest() {
                }

                override fun onResult(
                    err: Int,
                    res: List<AudioRingtoneAdjustBean>?,
                    errMsg: String?
                ) {
                    if (err == 0) {
                        ringtones.addAll(res.orEmpty())
                        // Details are requested only for the IDs in this reply, and they reach
                        // cloudAudios later, in their own callback.
                        fetchCloudAudioDetails(res.orEmpty().map { it.audioID })
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                err
                            )
                        )
                    }
                    setLoadingState(2)
                }

            }
        )
    }

    /**
     * Same shape as loadAudioLibList but without the ID filter: every returned ringtone is kept
     * and its details are fetched.
     */
    fun loadRemoteRingtones() {
        ServiceLocator.deviceSettingService.loadRingtoneAdjustList(
            true,
            "1",
            object : ResultCallback<List<AudioRingtoneAdjustBean>> {
                override fun onRequest() {
                    setLoadingState(0)
                }

                override fun onResult(
                    err: Int,
                    res: List<AudioRingtoneAdjustBean>?,
                    errMsg: String?
                ) {
                    if (err == 0) {
                        ringtones.addAll(res.orEmpty())
                        fetchCloudAudioDetails(res.orEmpty().map { it.audioID })
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                err
                            )
                        )
                    }
                    setLoadingState(1)
                    if (isRemoteQuickAudioSupported(getCurrentDeviceBean())) {
                        loadDeviceRingtones()
                    }
                }

            }
        )
    }

    /**
     * Failed replies add nothing, so cloudAudios lacks those entries and playAudioFromLibrary
     * sends no detail for them.
     */
    fun fetchCloudAudioDetails(fileIdList: List<String>) {
        ServiceLocator.deviceSettingService.loadCloudAudioDetails(
            viewModelScope, fileIdList, object : ResultCallback<List<AudioCloudDetailBean>> {
                override fun onRequest() {
                }

                override fun onResult(err: Int, res: List<AudioCloudDetailBean>?, errMsg: String?) {
                    if (err == 0) {
                        cloudAudios.addAll(res.orEmpty())
                    }
                }
            }
        )
    }

    class HangUpCallback : StatusListener {
        override fun onLoading() {

        }

        override fun onFinish(err: Int) {

        }
    }

    /**
     * Uses the current window's device and channel; HangUpCallback ignores the reply.
     */
    fun hangUpDoorbellRing() {
        val deviceIndex = currentWindowIndex()
        ServiceLocator.deviceSettingService.devReqHangUpDoorbellRing(
            getDeviceId(deviceIndex),
            getChannelId(deviceIndex),
            getPlaybackTimeValue(),
            HangUpCallback(),
            "DoorbellCallViewModel_devReqHangUpDoorbellRing"
        )
    }

    /**
     * The response is ignored, so modifyCallStatus gives no feedback.
     */
    class ModifyCallStatusCallback : ResponseHandler<String> {
        override fun onRequest() {
        }

        override fun onResponse(err: Int, res: String, errMsg: String) {
        }
    }

    fun modifyCallStatus(action: Int) {
        val dev = getCurrentDeviceBean()
        // Negative channel IDs are clamped: -1 becomes 0, and that value is used both for the
        // share link and for the request.
        val current = Math.max(dev.channelID, 0)
        val shareID = getShareService().getShareLink(dev.cloudDeviceID, current, false)
        val f = dev.subType
        // Sends callId and action together, with the device type name derived from subType.
        ServiceLocator.visitorManageService.requestVisitorPhotoDetail(
            dev.cloudDeviceID,
            current,
            callId,
            action,
            shareID,
            DeviceTypeNames.getDeviceTypeName(f),
            "DoorbellCallViewModel_cloudReqModifyCallStatus",
            ModifyCallStatusCallback()
        )
    }

    /**
     * This call screen always reports speech as disabled.
     */
    override fun isSpeechEnabled(): Boolean {
        return false
    }

    override fun startPlayback(
        deviceIDs: Array<String>,
        channelIDs: IntArray,
        groupIDs: Array<String>,
        initWindow: Int,
        videoConfigureBean: VideoConfigureBean,
        forceStart: Boolean,
        timeValue: Long,
        entranceType: HomeTab
    ) {
        val deviceService = ServiceLocator.deviceInfoServiceForPlay
        // Both arrays must be non-empty, or indexing [0] throws.
        device = deviceService.getPtzMoveStatus(deviceIDs[0], channelIDs[0], initWindow)
        // The tab passed to super comes from the device: BatteryDoorbellHome for battery doorbells
        // and Home otherwise.
        val tabSourceVal =
            if (device != null && device!!.isBatteryDoorbell) HomeTab.BatteryDoorbellHome else HomeTab.Home
        PlayServiceLocator.playService.updateEntranceType(initWindow, tabSourceVal)
        // Every window gets the first device's ID, or its given ID when no device was found (the
        // lookup then answers an empty bean, whose ID is ""). Only deviceIDs[0] and channelIDs[0]
        // are used for the lookup.
        val ids = Array(deviceIDs.size) { device?.devID?.takeIf { it.isNotEmpty() } ?: deviceIDs[it] }
        // The ring timer exists only for cheap battery doorbells; for other devices startCountdown
        // and onPlayerStatusChanged do nothing.
        if (device?.isCheapBatteryDoorbell == true) {
            createRingTimer()
        }
        var channelIdList = channelIDs
        // Multi-sensor devices play their two sensor channels; without channel data both become
        // -1.
        if (device?.isSupportMultiSensor == true) {
            channelIdList = device?.doubleSensorChannelID ?: intArrayOf(-1, -1)
        }

        super.startPlayback(ids, channelIdList, groupIDs, initWindow, videoConfigureBean, forceStart, timeValue, tabSourceVal)
        onPlayStarted()
    }

    override fun updatePreviewType() {
        super.updatePreviewType()
        if (device != null && device!!.isSupportMultiSensor) {
            getPlayer().setPreviewType(2, true)
        } else {
            getPlayer().setPreviewType(0, false)
        }
    }

    override fun currentWindowIndex(): Int {
        // On multi-sensor devices the player's selected window is ignored, and all talk, volume
        // and setting requests go to the first sensor's window.
        return if (device != null && device!!.isSupportMultiSensor) {
            firstWindowIndex
        } else {
            getPlayer().getSelectedWindow()
        }
    }

    override fun getWindowIndex(deviceID: String, channelID: Int): Int {
        val windowIndex =
            TPWindowManager.instance.findWindowIndex(
                deviceID,
                channelID,
                getPlaybackTimeValue(),
                getChannelCount()
            )
        // A result of -1 from the window manager means not found, and the base lookup decides
        // instead.
        if (windowIndex != -1) {
            return windowIndex
        }
        return super.getWindowIndex(deviceID, channelID)
    }

    override fun getWindowIds(): IntArray {
        // This checks getPlayingDevice, not the device field that currentWindowIndex reads.
        return if (getPlayingDevice().isSupportMultiSensor) {
            intArrayOf(firstWindowIndex, secondWindowIndex)
        } else {
            super.getWindowIds()
        }
    }

    override fun startPlay() {
        if (getPlayingDevice().isSupportMultiSensor) {
            // Both sensor windows play together, so updateWindowConfig must already have set their
            // indexes.
            getPlayer().play(intArrayOf(firstWindowIndex, secondWindowIndex))
        } else {
            super.startPlay()
        }
    }

    fun setupPlayer() {
        // Runs even when snapshotUrl is empty; needRequestSnapshot reports that case.
        downloadSnapshot(snapshotUrl)
        getPlayer().setForeground(getWindowIds(), getPlayerWindowConfig())
        // Example: a player volume of 5 is silenced now and muted becomes false, so applyMuteState
        // later restores volume 1; a volume of 0 leaves muted true.
        if (getPlayer().getPlayerStatus(currentWindowIndex(), false, false).playVolume != 0) {
            getPlayer().setVolume(currentWindowIndex(), 0f)
            muted = false
        }
    }

    fun applyMuteState() {
        if (muted) {
            getPlayer().setVolume(currentWindowIndex(), 0f)
        } else {
            getPlayer().setVolume(currentWindowIndex(), 1f)
        }
        // Called with an empty window list and -1, unlike setupPlayer, which passes the window IDs
        // and config.
        getPlayer().setForeground(IntArray(0), -1L)
    }

    fun toggleMicrophone() {
        val win = currentWindowIndex()
        // getPresetCount is read as the talk mode, and only a value of 1 skips reconfiguring the
        // device.
        val talkMode = getCurrentDeviceBean().getPresetCount()
        when (talkMode) {
            1 -> {
                getPlayer().startMicrophone(win, talkMode, 0, -1)
                getPlayer().startSpeech(win)
            }
            else -> {
                // For any other mode the microphone is stopped, the device is set to talk mode 1
                // and the ring timer is dropped before restarting, so both branches end up talking
                // in mode 1.
                getPlayer().stopMicrophone(win)
                ServiceLocator.deviceSettingService.setTalkMode(
                    getDeviceId(win),
                    getChannelId(win), 1
                )
                cancelRingTimer()
                getPlayer().startMicrophone(win, 1, 0, -1)
                getPlayer().startSpeech(win)
            }
        }
    }

    override fun stopSpeech2() {
        val win = currentWindowIndex()
        getPlayer().stopSpeech(win)
        // Restores the coefficient that handleMicrophoneStart lowered to 0.5.
        getPlayer().setVolumeCoefficient(win, 1f)
        getPlayer().stopMicrophone(win)
    }

    fun handleMicrophoneStart(win: Int, success: Boolean) {
        // A recorder creation failure takes precedence over success: it shows a message and does
        // not start speech.
        if (getPlayer().isMicrophoneRecorderCreateFailure()) {
            updateBaseUIState(app.getString(R.string.microphone_create_failed))
        } else if (success) {
            TPLog.d(PlayTag.getTag(), "microphone start speech auto in vad mode")
            getPlayer().setVolume(win, 1f)
            getPlayer().startSpeech(win)
            // The window runs at full volume with the coefficient halved, 1 × 0.5; stopSpeech2
            // sets it back to 1.
            getPlayer().setVolumeCoefficient(win, 0.5f)
        }
    }

    fun updateWindowConfig() {
        // Two arrays aligned with getDeviceIds: each entry holds that device's window index and
        // whether its window is occupied.
        val windowIndexes = IntArray(getDeviceIds().size)
        val occupied = BooleanArray(getDeviceIds().size)
        val count = getDeviceIds().size
        for (i in 0 until count) {
            windowIndexes[i] = getWindowIndex(getDeviceIds()[i], getChannelIds()[i])
            occupied[i] = isWindowOccupied(getDeviceIds()[i], getChannelIds()[i])
        }
        if (device != null && device!!.isSupportMultiSensor) {
            // Multi-sensor devices get one window per sensor: channel 0 goes into firstWindowIndex
            // and channel 1 into secondWindowIndex. getChannelIds needs two entries here, or index
            // 1 throws.
            firstWindowIndex = getPlayer().updateSingleWindowConfig(1, getPlaybackTimeValue(), getDeviceIds(), intArrayOf(getChannelIds()[0]), groupIds, windowIndexes, occupied, getPlayerWindowConfig(), 64)
            secondWindowIndex = getPlayer().updateSingleWindowConfig(1, getPlaybackTimeValue(), getDeviceIds(), intArrayOf(getChannelIds()[1]), groupIds, windowIndexes, occupied, getPlayerWindowConfig(), 64)

        } else {
            getPlayer().updateSingleWindowConfig(1, getPlaybackTimeValue(), getDeviceIds(), getChannelIds(), groupIds, windowIndexes, occupied, getPlayerWindowConfig(), 64)
        }
        // Ringing starts only after layout and only with a positive ringDelay; playRingtone
        // reports the end after that many milliseconds.
        if (ringDelay > 0L) {
            playRingtone(ringDelay)
        }
    }

    fun setLoadingState(state: Int) {
        // Uses setValue, so callers must be on the main thread.
        loadingStatus.value = state
    }

    override fun onCleared() {
        super.onCleared()
        // Pending downloads are cancelled before their IDs are cleared.
        TPDownloadManager.cancelHttpAndPlaybackThumbs(this.downloadRequestIds)
        this.downloadRequestIds.clear()
        // Removes every runnable pending on this handler: ringtone end, timeout and duration
        // ticks.
        handler.removeCallbacksAndMessages(null)
        cancelRingTimer()
    }

    /** The call screen's selected tab (0: none, 6: fish-eye). */
    var currentTab = 0

    /** The second sensor's channel of an instant-info device, drawn in the second cell; -1 when none. */
    fun getSubChannelID(): Int = getChannelIds().getOrElse(1) { -1 }

    /**
     * True once a snapshot URL has been set.
     */
    fun needRequestSnapshot() = snapshotUrl.isNotEmpty()

    /** Turns the voice changer of the talking window on or off, in the given mode (-1, 0, 1). */
    fun enableRingtoneOption(enable: Boolean, mode: Int) {
        getPlayer().setVoiceChangeEnable(currentWindowIndex(), enable, mode)
    }

    fun selectRingtoneOption(mode: Int) {
        // Changes the voice mode of the current window without switching the voice changer on or
        // off.
        getPlayer().changeVoiceMode(currentWindowIndex(), mode)
    }

    /**
     * Each capability check answers false until startPlayback has set device.
     */
    fun isCallHangUpSupported() = device?.isRemoteAccessible ?: false
    fun isDoorbellSupported() = device?.isSupportDoorbellCapability ?: false
    fun isSpecialSubType() = device?.let { CommonHelper.isSpecialSubType(it.subType) } ?: false
    fun isMeshCallSupported() = device?.isSupportMeshCall ?: false
    /**
     * These two read the player config of the given bean, not the device field.
     */
    fun isQuickAudioPlaySupported(deviceBean: DeviceInfo2) = getPlayerConfig(deviceBean).isSupportQuickAudioPlay
    fun isRemoteQuickAudioSupported(deviceBean: DeviceInfo2) = getPlayerConfig(deviceBean).isSupportQuickAudioPlayRemoteUserDefine
}
