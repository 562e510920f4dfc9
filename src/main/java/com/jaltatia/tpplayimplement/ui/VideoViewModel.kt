/*
 * Drives a video playing screen. It keeps the device, channel and group lists for its windows,
 * owns one WindowController from TPWindowManager, and turns that controller's callbacks into
 * LiveData for the UI. initData must run first: it stores the lists and config, creates the
 * controller and starts observing the network type, and onCleared undoes each of these. Player
 * status reports flow through onPlayerStatusChange into handleChannelStatus, which runs the share
 * period check and the user check before a window may play. Those checks block play with
 * setAllowPlay and keep per device-and-channel in-progress flags until a callback or
 * onChannelPlaying resets them. Device beans are cached by device, channel and list type, the
 * selected window's bean is held in mCurrentDevice, and low power devices get a per-window
 * WakeUpTimer whose status overrides the player's while it exists.
 */
package com.jaltatia.tpplayimplement.ui

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.device.callback.ResultListener
import app.device.callback.StatusListener
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.GsonBuilder
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.log.TPLog
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.common.DoubleClickBean
import com.jaltatia.media.common.DoubleTouchBean
import com.jaltatia.media.common.RenderSmartBoxConfig
import com.jaltatia.media.common.SingleTouchBean
import com.jaltatia.media.jni.TPDisplayInfoFishEye
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerWakeUpEntity
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DisplayMode
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpplayimplement.TPWindowManager
import com.jaltatia.tpplayimplement.WindowController
import com.jaltatia.tpplayimplement.ui.bean.CheckSharePeriodReq
import com.jaltatia.tpplayimplement.ui.bean.CheckSharePeriodResponse
import com.jaltatia.tpplayimplement.ui.bean.RecordUploadBean
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForPlay
import com.jaltatia.tpurlmanager.TPUrlManager
import me.DeviceInfo2
import app.common.HomeTab
import feature.JoyStick2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callbacks.RequestExecutor
import network.RequestCallback
import app.motor.ServiceLocator
import app.utils.DisplayModeUtils
import util.ErrorCodeUtils
import app.devicesetting.pwd.DeviceWakeUpViewModel
import app.devicesetting.pwd.WakeUpCallback

/**
 * Subclasses supply getDisplayModeTag and may override the open hooks, such as play interception,
 * preview type, double click and touch callbacks. The class registers itself as the controller's
 * listener in initWindowController and unregisters in releaseWindowController.
 */
abstract class VideoViewModel : DeviceWakeUpViewModel(), WindowController.WindowControllerListener {
    var currentPage = 0
    lateinit var windowController: WindowController
    /**
     * deviceIDs, channelIDs and groupIDs are set together by initData and updateDeviceList. The
     * multi sensor password checks read deviceIDs[0] as the main device, so they expect the array
     * to be non-empty.
     */
    lateinit var deviceIDs: Array<String>
    lateinit var channelIDs: IntArray
    lateinit var groupIDs: Array<String>
    private var listType = 0
    var selectedCache = 0
    var optionMode = 0
    /**
     * notifyOptionMode copies optionMode into lastOptionMode before it posts a new mode;
     * notifyOptionMode does not write optionMode itself.
     */
    var lastOptionMode = 0
        private set
    var isAutoSwitch = false
    var recordMode = 0
    var isWakeUpRequested = false
    /**
     * Only increaseSmartLockRetry raises this count, and needSmartLockRetry stops it at 5.
     * WakeUpTimer starts its wake-up attempt count from this value.
     */
    var smartLockRetryCount = 0
    /**
     * Mirrors sharePeriodCheckTimer: onChannelPlaying sets it when it starts the timer, and it is
     * cleared when the timer finishes or when a connecting or finished channel cancels it.
     */
    var isTimerRunning = false
    /**
     * initDoorbellDualDevice sets it from the first device in deviceIDs, and
     * getDoorbellDisplayDevice shows it in place of the selected device.
     */
    var doorbellDualDevice: DeviceInfo2? = null
        private set
    var frameListener: JoyStick2? = null
    lateinit var videoConfig: VideoConfigureBean
    var playbackTime = 0L
    lateinit var mCurrentDevice: DeviceInfo2
    var isFullScreen = false
    var isResumedInFullScreen = false
    private val devicePwdStatus = MutableLiveData<Int>()
    private val deviceLocked = MutableLiveData<Boolean>()
    private val pwdVerifyFailed = MutableLiveData<Boolean>()
    /**
     * Each of the three services is looked up through ARouter on first use and then reused for the
     * life of the view model.
     */
    val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().navigation(DeviceInfoServiceForPlay::class.java)
    }
    val shareService: ShareService by lazy {
        ARouter.getInstance().navigation(ShareService::class.java)
    }
    val deviceSettingService: DeviceSettingService by lazy {
        ARouter.getInstance().navigation(DeviceSettingService::class.java)
    }

    // Window index that mCurrentDevice was loaded for
    private var currentDeviceIndex = -1
    /**
     * splitX and splitY hold the current grid set by updateSplitMode, and their product is the
     * number of windows per page in getForegroundWindows. lastSplitX and lastSplitY keep the grid
     * that was set before it.
     */
    private var splitX = 1
    private var splitY = 1
    private var lastSplitX = 1
    private var lastSplitY = 1
    /**
     * Passed unchanged as the last argument of updateMultiWindowConfig.
     */
    var multiWindowMode = -1
    /**
     * Both check maps use deviceID followed by channelID as the key, so device abc on channel 1
     * uses abc1. False means a check is in progress. A missing key reads as true, so a device
     * never checked counts as not being checked.
     */
    private val userCheckFinishedMap = HashMap<String, Boolean>()
    private val sharePeriodCheckFinishedMap = HashMap<String, Boolean>()
    /**
     * Lets reqRefreshDevice drop a second request for a device whose refresh is still running.
     */
    private val deviceRefreshingMap = HashMap<String, Boolean>()
    /**
     * Device beans keyed by deviceID, channelID and listType joined with no separator.
     * reloadDeviceBean fills it and refreshCurrentDevice clears all of it.
     */
    private val deviceBeanCache = HashMap<String, DeviceInfo2>()
    var entranceType = HomeTab.Home
        private set
    var lastTouchTime = -1L
    var cachedWindowIndex = -1
    val optionModeLiveData = MutableLiveData<Int>()
    val doubleTouchLiveData = MutableLiveData<Pair<Int, DoubleTouchBean>>()
    private val singleTouchLiveData = MutableLiveData<Pair<Int, SingleTouchBean>>()
    private val doubleClickLiveData = MutableLiveData<Pair<Int, DoubleClickBean>>()
    val splitSelectedWindowLiveData = MutableLiveData<Int>()
    private val wakeUpFinished = MutableLiveData<Boolean>()
    private val wakeUpFailed = MutableLiveData<Boolean>()
    private val pwdVerifySuccess = MutableLiveData<Boolean>()
    val flowCardLiveData = MutableLiveData<Triple<Boolean, VideoCellView?, Int?>>()
    var isSinglePage = true

    // The window controller's callbacks, handed to the forms above.
    override fun onPlayerStatusChanged(windowIndex: Int, hidePlayTipView: Boolean, playerAllStatus: IPCAppBaseConstants.PlayerAllStatus): Int =
        onPlayerStatusChange(windowIndex, hidePlayTipView, playerAllStatus)

    /**
     * The controller reports new main and sub render views here; onRenderViewUpdated applies
     * fisheye settings and posts them.
     */
    override fun onProgramAdd2(windowIndex: Int, mainTextureView: TPTextureGLRenderView?, subTextureView: TPTextureGLRenderView?): Int =
        onRenderViewUpdated(windowIndex, mainTextureView, subTextureView)

    /**
     * Returning true keeps the controller from playing the window. isInterceptPlay is checked
     * first, so when it returns true, interceptPlayForWakeUp does not run and no wake-up timer
     * starts.
     */
    override fun onPlayBefore2(windowIndex: Int): Boolean = isInterceptPlay(windowIndex) || interceptPlayForWakeUp(windowIndex)

    /** The player's extra info: its type, then the data received and the speed. */
    override fun onExtraInfo2(windowIndex: Int, type: Int, dataReceived: Long, speed: Double) = onDataStatistic(type, windowIndex, dataReceived, speed)

    /** The player asks before it plays over mobile data. */
    override fun onConfirmNetwork2(windowIndex: Int, errorCode: Long) {
        // Only the window index is posted; errorCode is not passed on.
        cellularConfirmLiveData.value = windowIndex
    }

    /**
     * These three hooks turn the features off: no sub view is created and no vertex coordinate
     * listener is requested.
     */
    override fun onCreateSubView(windowIndex: Int): Boolean = false

    override fun needVertexCoordinatesUpdateListener(): Boolean = false

    override fun needSubViewVertexCoordinatesUpdateListener(): Boolean = false

    /** The window waiting for the user's go-ahead to play over mobile data. */
    val cellularConfirmLiveData = MutableLiveData<Int>()

    // Rechecks the share period of devices shared from VMS every ten minutes while playing
    private val sharePeriodCheckTimer = object : CountDownTimer(600000L, 600000L) {
        // The interval and the total are both ten minutes, so onTick is empty and onFinish fires
        // once per start. It rechecks the selected window and clears isTimerRunning, so the next
        // onChannelPlaying can start the timer again.
        override fun onFinish() {
            recheckSharePeriod(getSelectedWindow())
            isTimerRunning = false
        }

        override fun onTick(millisUntilFinished: Long) {}
    }
    /**
     * Client record upload state per window index. It is cleared on page pause, page select and
     * onCleared, which also resets the failure count.
     */
    val recordUploadMap = SparseArray<RecordUploadBean>()
    /**
     * Touch mode per window index; isTouchControlMode reads a window with no entry as mode 2.
     */
    private val windowTouchModeMap = SparseArray<Int>()
    /**
     * Maps the app's network type to the pair sent to the controller: 0 gives (0, 0), 6 gives (1,
     * 0), 5 gives (2, 0), 7 gives (3, 0), and any other value falls back to (0, 0). It uses
     * windowController, and initData registers it only after initWindowController has run.
     */
    private val networkTypeObserver = Observer<Int> { networkType ->
        val typePair = when (networkType) {
            0 -> Pair(0, 0)
            6 -> Pair(1, 0)
            5 -> Pair(2, 0)
            7 -> Pair(3, 0)
            else -> Pair(0, 0)
        }
        windowController.setNetworkType(typePair.first, typePair.second)
    }
    /**
     * Both arrays are built once. updateDisplayModes marks them in place, so they reflect the last
     * window passed to it.
     */
    val displayModes: Array<DisplayMode> = DisplayModeUtils.createTopDisplayModes()
    val wallDisplayModes: Array<DisplayMode> = DisplayModeUtils.createWallDisplayModes()
    /**
     * One WakeUpTimer per window index. getWakeUpPlayerStatus reads from it, switchWindow moves
     * entries along with their windows, and onCleared stops every timer.
     */
    val wakeUpTimers = SparseArray<WakeUpTimer>()
    private val wakeUpStatusLiveData = MutableLiveData<Int>()
    private val deviceWokenUp = MutableLiveData<Boolean>()
    private val dataStatisticLiveData = MutableLiveData<Pair<Double, Long>>()
    private val eventNotifyLiveData = MutableLiveData<Int>()
    private val microphoneStatusLiveData = MutableLiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>>()
    private val playerStatusLiveData = MutableLiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>>()
    private val statusChangeLiveData = MutableLiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>>()
    private val extraStatusChangeLiveData = MutableLiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>>()
    private val mainRenderViewLiveData = MutableLiveData<Pair<Int, TPTextureGLRenderView>>()
    private val subRenderViewLiveData = MutableLiveData<Pair<Int, TPTextureGLRenderView>>()

    companion object {
        val TAG: String = VideoViewModel::class.java.simpleName
        // Tag passed along with each requestWakeUp call.
        private val WAKEUP_REQ_TAG = TAG + "_reqWakeup"

        @JvmStatic
        fun playerStatusToString(status: IPCAppBaseConstants.PlayerAllStatus): String {
            return """
                ${status.statusChangeModule}-${status.playerStatus}-${status.channelStatus}-${status.channelFinishReason}-${status.channelFinishCode}-${status.quality}-${status.p2pType}
            """.trimIndent()
        }
    }

    open fun onMicrophoneClosed() {}

    fun getFlowCardResult(): LiveData<Triple<Boolean, VideoCellView?, Int?>> {
        return flowCardLiveData
    }

    open fun onTouchDown(windowIndex: Int) {}

    fun startRecord(windowIndex: Int) {
        windowController.startRecord(intArrayOf(windowIndex))
    }

    /**
     * Acts only on an occupied window. Channel status 6 starts play again, 3 resumes it, and any
     * other status is left alone.
     */
    fun playIfStopped(windowIndex: Int) {
        val playerStatus = windowController.getPlayerStatus(windowIndex, false, false)
        if (isWindowOccupied(windowIndex)) {
            val channelStatus = playerStatus.channelStatus
            if (6 == channelStatus) {
                windowController.play(intArrayOf(windowIndex))
            } else if (3 == channelStatus) {
                windowController.resume(intArrayOf(windowIndex))
            }
        }
    }

    fun pause(indexes: IntArray) {
        windowController.pause(indexes)
    }

    fun stopMicrophone(windowIndex: Int) {
        windowController.stopMicrophone(windowIndex)
    }

    fun closeCellularUsageRemind() {
        windowController.closeCellularUsageRemind()
    }

    /**
     * In switchable single page mode only the selected window is in the foreground. Otherwise the
     * 64 window slots are split into pages of splitX * splitY windows and the current page's slots
     * are returned; with a 2 x 2 grid, page 1 gives windows 4 to 7.
     */
    open fun getForegroundWindows(): IntArray {
        return if (isSinglePage && canSwitchDevice()) {
            intArrayOf(getSelectedWindow())
        } else {
            val foregroundList = ArrayList<Int>()
            for (i in 0 until 64) {
                if (i / (splitX * splitY) == currentPage) {
                    foregroundList.add(i)
                }
            }
            val windows = IntArray(foregroundList.size)
            for (i in foregroundList.indices) {
                windows[i] = foregroundList[i]
            }
            windows
        }
    }

    open fun play(indexes: IntArray) {
        windowController.play(indexes)
    }

    open fun stop(indexes: IntArray) {
        windowController.stop(indexes)
    }

    /**
     * Stops and drops every wake-up timer, removes the network observer added in initData, cancels
     * the share period timer and detaches from the window controller. windowController is
     * lateinit, so this expects initData to have run.
     */
    override fun onCleared() {
        super.onCleared()
        wakeUpTimers.forEach { _, timer -> timer.stop() }
        wakeUpTimers.clear()
        BaseApplication.BASEINSTANCE.getNetworkTypeLiveData().removeObserver(networkTypeObserver)
        sharePeriodCheckTimer.cancel()
        releaseWindowController()
        recordUploadMap.clear()
    }

    /**
     * Undoes initWindowController in reverse order: first the listener is cleared, then the
     * controller is removed from TPWindowManager.
     */
    fun releaseWindowController() {
        windowController.clearWindowControllerListener(this)
        TPWindowManager.instance.removeWindowController(windowController)
    }

    /**
     * Any finish cancels a running share period timer. For shared devices only, a finish reason
     * other than 0, 5, 13, 14 and 30 makes shareService update the share status for that device
     * and channel.
     */
    fun onChannelFinished(windowIndex: Int, finishReason: Int) {
        if (isTimerRunning) {
            sharePeriodCheckTimer.cancel()
            isTimerRunning = false
        }
        val device = getDevice(windowIndex)
        if (!device.isSharedDevice()) {
            return
        }
        if (finishReason != 0 && finishReason != 14 && finishReason != 30 && finishReason != 5 && finishReason != 13) {
            shareService.updateShareStatus(device.cloudDeviceID, device.channelID)
        }
    }

    open fun playSelectedWindow() {
        windowController.play(intArrayOf(getSelectedWindow()))
    }

    fun stop(indexes: IntArray, errorCode: Int) {
        windowController.stop(indexes, errorCode)
    }

    fun deleteMediaPlayer(windowIndex: Int) {
        windowController.deleteMediaPlayer(windowIndex, 0)
    }

    open fun getGroupId(windowIndex: Int): String {
        return windowController.getGroupId(windowIndex)
    }

    /**
     * Runs only for list type 0. For a device shared from VMS, the share period is checked first
     * with play blocked. A passing check moves on to devCheckUserInfo; a failing one stops the
     * window with the returned code and resets the share flag. Other devices go straight to
     * devCheckUserInfo. The callback works on whatever window the render handle maps to now.
     */
    open fun onChannelConnecting(windowIndex: Int) {
        if (getListType(windowIndex) == 0) {
            if (getDevice(windowIndex).isShareFromVMS) {
                checkSharePeriod(windowIndex, true) { errorCode, currentWindowIndex ->
                    if (errorCode == 0) {
                        devCheckUserInfo(currentWindowIndex)
                    } else {
                        val deviceID = getDeviceID(currentWindowIndex)
                        val channelID = getChannelId(currentWindowIndex)
                        windowController.stop(intArrayOf(currentWindowIndex), errorCode)
                        setSharePeriodCheckFinished(deviceID, channelID, true)
                    }
                }
            } else {
                devCheckUserInfo(windowIndex)
            }
        }
        // A new connect cancels the ten minute recheck; onChannelPlaying starts it again.
        if (isTimerRunning) {
            sharePeriodCheckTimer.cancel()
            isTimerRunning = false
        }
    }

    fun canSwitchDevice(): Boolean {
        return !videoConfig.isLockInSinglePage
    }

    fun stopRecord(windowIndex: Int) {
        windowController.stopRecord(intArrayOf(windowIndex))
        // After recording stops, recordMode is refreshed from the window's device bean.
        recordMode = getDevice(windowIndex).getRecordMode()
    }

    /**
     * Returns at once if a check for this device and channel is already in progress, or if
     * shareService has no share token; in both cases no flag or play state changes. afterCheck
     * receives the request's error code when it is nonzero, -82423 when the response status is 0,
     * and 0 otherwise. With it comes the window index looked up again from the render handle.
     * Resetting the in-progress flag is left to afterCheck or onChannelPlaying.
     */
    fun checkSharePeriod(windowIndex: Int, forbidPlay: Boolean, afterCheck: (Int, Int) -> Unit) {
        val deviceID = getDeviceID(windowIndex)
        val channelID = getChannelId(windowIndex)
        if (!isSharePeriodCheckFinished(deviceID, channelID)) {
            return
        }
        val device = getCachedDevice(windowIndex)
        // The render handle is captured so the callback can find the window again after windows
        // have been moved or switched.
        val renderHandle = windowController.getRenderHandle(windowIndex)
        val token = shareService.getShareToken(device.cloudDeviceID, channelID, false) ?: return
        if (forbidPlay) {
            windowController.setAllowPlay(windowIndex, false)
        }
        setSharePeriodCheckFinished(deviceID, channelID, false)
        // A negative channel ID is sent as 0. The request goes to the current relay location URL,
        // or to the default one when no URL info is set.
        val req = CheckSharePeriodReq(device.cloudDeviceID, channelID.coerceAtLeast(0))
        val serviceUrlInfo: ServiceUrlInfo? = TPUrlManager.getCurrentUrlInfo()
        val relayLocationUrl = serviceUrlInfo?.getRelayLocationUrl() ?: TPUrlManager.getDefaultRelayLocationUrl()
        RequestExecutor.submit(
            scope = viewModelScope,
            request = { TPNetworkContext.submitCloudRequest(relayLocationUrl, token, req) },
            callback = { it: Pair<Int, String> ->
                val currentWindowIndex = windowController.getWindowIndex(renderHandle)
                if (it.first != 0) {
                    afterCheck(it.first, currentWindowIndex)
                } else if (GsonBuilder().create().fromJson(it.second, CheckSharePeriodResponse::class.java).status == 0) {
                    afterCheck(-82423, currentWindowIndex)
                } else {
                    afterCheck(0, currentWindowIndex)
                }
            }
        )
    }

    fun getWakeUpFailed(): LiveData<Boolean> {
        return wakeUpFailed
    }

    /**
     * Playing ends both checks for this device and channel. For VMS shares it also starts the ten
     * minute recheck unless it is already running.
     */
    open fun onChannelPlaying(windowIndex: Int) {
        val deviceID = getDeviceID(windowIndex)
        val channelID = getChannelId(windowIndex)
        setSharePeriodCheckFinished(deviceID, channelID, true)
        setUserCheckFinished(deviceID, channelID, true)
        val device = getDevice(windowIndex)
        if (!isTimerRunning && device.isShareFromVMS) {
            sharePeriodCheckTimer.start()
            isTimerRunning = true
        }
    }

    /**
     * Channel status 1 runs the connecting checks, 2 the playing bookkeeping and 5 the finish
     * handling; other statuses are ignored here.
     */
    open fun handleChannelStatus(windowIndex: Int, playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        when (playerAllStatus.channelStatus) {
            1 -> onChannelConnecting(windowIndex)
            2 -> onChannelPlaying(windowIndex)
            5 -> onChannelFinished(windowIndex, playerAllStatus.channelFinishReason)
        }
    }

    open fun updateWindowParam(windowIndex: Int, param: Int) {}

    /**
     * Skips if a user check for this device and channel is already in progress. A device shared
     * from others whose share grants password permission needs no request: its flag is set to in
     * progress and its play state is not touched. Otherwise play is blocked and checkUserInfo
     * runs. On 0, play is allowed again and the password is marked verified; the flag stays in
     * progress until onChannelPlaying sets it back.
     */
    fun devCheckUserInfo(windowIndex: Int) {
        val deviceID = getDeviceID(windowIndex)
        val channelID = getChannelId(windowIndex)
        val listType = getListType(windowIndex)
        if (!isUserCheckFinished(deviceID, channelID)) {
            return
        }
        val device = getDevice(windowIndex)
        val shareInfo: ShareInfoForPlay? = shareService.getShareInfoForPlay(device.cloudDeviceID, channelID, false)
        if (device.isShareFromOthers && shareInfo?.isAuthorizedPasswordPermission == true) {
            setUserCheckFinished(deviceID, channelID, false)
            return
        }
        val renderHandle = windowController.getRenderHandle(windowIndex)
        windowController.setAllowPlay(windowIndex, false)
        setUserCheckFinished(deviceID, channelID, false)
        RequestExecutor.submit(
            scope = viewModelScope,
            request = { deviceInfoService.checkUserInfo(deviceID, listType) },
            callback = { result: Int ->
                var errorCode = result
                val currentWindowIndex = windowController.getWindowIndex(renderHandle)
                TPLog.d(TAG, "renderHandle: $renderHandle, result: $errorCode")
                if (errorCode != 0) {
                    // Error codes are remapped before the window stops. -40415 posts password
                    // status 2 and stops with code 0. -40401 becomes -600812 when the selected
                    // device has no saved password, or -600806 when it has one, and marks the
                    // password unverified. -20506 becomes -27001 for a shared selected device.
                    // Other codes pass through. Both flags are then reset, so the next connect
                    // checks again.
                    val selectedDevice = getSelectedDevice()
                    when (errorCode) {
                        -40415 -> {
                            devicePwdStatus.value = 2
                            errorCode = 0
                        }
                        -40401 -> {
                            errorCode = if (TextUtils.isEmpty(selectedDevice.password)) -600812 else -600806
                            ServiceLocator.deviceSettingService.setPasswordVerified(false, deviceID)
                        }
                        -20506 -> if (selectedDevice.isSharedDevice()) {
                            errorCode = -27001
                        }
                    }
                    windowController.stop(intArrayOf(currentWindowIndex), errorCode)
                    setUserCheckFinished(deviceID, channelID, true)
                    setSharePeriodCheckFinished(deviceID, channelID, true)
                } else {
                    windowController.setAllowPlay(currentWindowIndex, true)
                    ServiceLocator.deviceSettingService.setPasswordVerified(true, deviceID)
                }
            }
        )
    }

    /**
     * Only -82423 stops the window. Other results allow play again. Every result clears the
     * in-progress flag.
     */
    fun recheckSharePeriod(windowIndex: Int) {
        // Only list type 0 devices shared from VMS are rechecked, and play stays blocked while the
        // request runs.
        if (getListType(windowIndex) == 0 && getDevice(windowIndex).isShareFromVMS) {
            checkSharePeriod(windowIndex, true) { errorCode, currentWindowIndex ->
                val deviceID = getDeviceID(currentWindowIndex)
                val channelID = getChannelId(currentWindowIndex)
                if (errorCode == -82423) {
                    windowController.stop(intArrayOf(currentWindowIndex), errorCode)
                } else {
                    windowController.setAllowPlay(currentWindowIndex, true)
                }
                setSharePeriodCheckFinished(deviceID, channelID, true)
            }
        }
    }

    fun notifyOptionMode(mode: Int) {
        lastOptionMode = optionMode
        optionModeLiveData.value = mode
    }

    /**
     * Clears the three result LiveData so each attempt reports fresh values, then logs in to the
     * device with the password. updateLoadingStatus with empty loading text is called right after
     * the request is submitted. On 0 the password is marked verified: with onlyVerify, password
     * status 0 is posted; otherwise success is posted and the selected window plays. -40401 posts
     * password status 1. A locked device posts deviceLocked, and any other error shows its message
     * and posts pwdVerifyFailed.
     */
    fun verifyDevicePassword(windowIndex: Int, password: String, onlyVerify: Boolean) {
        pwdVerifySuccess.value = false
        deviceLocked.value = false
        pwdVerifyFailed.value = false
        val deviceID = getDeviceID(windowIndex)
        val channelID = getChannelId(windowIndex)
        val listType = getListType(windowIndex)
        // The device is read once before the request, so the lock and wake-up checks use the bean
        // that was selected when verification began.
        val device = getSelectedDevice()
        RequestExecutor.submit(
            scope = viewModelScope,
            request = { TPDeviceInfoStorageContext.reqLoginDevice(deviceID, channelID, listType, password) },
            callback = { result: Int ->
                if (result == 0) {
                    updateLoadingStatus(isFinished = true)
                    ServiceLocator.deviceSettingService.setPasswordVerified(true, deviceID)
                    if (onlyVerify) {
                        devicePwdStatus.value = 0
                    } else {
                        pwdVerifySuccess.value = true
                        playSelectedWindow()
                    }
                } else {
                    ServiceLocator.deviceSettingService.setPasswordVerified(false, deviceID)
                    if (result == -40401) {
                        updateLoadingStatus(isFinished = true)
                        devicePwdStatus.value = 1
                    } else if (result == -69601 && device.isDeviceWakeUpEnable) {
                        // Code -69601 on a device that can be woken up wakes it first. Wake-up
                        // result 0 repeats the whole verification; any other result ends loading.
                        wakeUpSelectedDevice(false, false, object : WakeUpCallback {
                            override fun onResult(result: Int) {
                                if (result == 0) {
                                    verifyDevicePassword(windowIndex, password, onlyVerify)
                                } else {
                                    updateLoadingStatus(isFinished = true)
                                }
                            }
                        })
                    } else {
                        updateLoadingStatus(isFinished = true)
                        if (ErrorCodeUtils.isDeviceLocked(result, device.subType)) {
                            deviceLocked.value = true
                        } else {
                            updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(result))
                            pwdVerifyFailed.value = true
                        }
                    }
                }
            }
        )
        updateLoadingStatus(loadingText = "")
    }

    fun getIPCMediaPlayerPointer(windowIndex: Int): Long {
        return windowController.getIPCMediaPlayerPointer(windowIndex)
    }

    /**
     * statusChangeModule is a bit field: bit 0x4 posts to statusChangeLiveData and bit 0x40000 to
     * extraStatusChangeLiveData. A value of 0x40004 posts to both, and 0x10 posts to neither.
     */
    open fun handleStatusModuleChange(windowIndex: Int, videoPlayerStatus: IPCAppBaseConstants.PlayerAllStatus) {
        if ((videoPlayerStatus.statusChangeModule and 4) > 0) {
            statusChangeLiveData.value = Pair(windowIndex, videoPlayerStatus)
        }
        if ((videoPlayerStatus.statusChangeModule and 0x40000) > 0) {
            extraStatusChangeLiveData.value = Pair(windowIndex, videoPlayerStatus)
        }
    }

    /**
     * Runs on status changes with bit 0x10, for list type 0 VMS shares. Play is not blocked, and
     * only the -82423 result acts: it stops the window and resets the flag. Other results leave
     * the flag as checkSharePeriod set it.
     */
    fun checkSharePeriodOnStatusChange(windowIndex: Int) {
        if (getListType(windowIndex) == 0) {
            val device = getDevice(windowIndex)
            if (!device.isShareFromVMS) {
                return
            }
            checkSharePeriod(windowIndex, false) { errorCode, currentWindowIndex ->
                if (errorCode == -82423) {
                    windowController.stop(intArrayOf(currentWindowIndex), errorCode)
                    setSharePeriodCheckFinished(getDeviceID(currentWindowIndex), getChannelId(currentWindowIndex), true)
                }
            }
        }
    }

    /**
     * After the controller swaps the windows, the two wake-up timers swap slots and each gets its
     * new windowIndex, so later status posts name the window it now sits in. If only one side has
     * a timer, that timer simply moves.
     */
    open fun switchWindow(fromIndex: Int, toIndex: Int) {
        windowController.switchWindow(fromIndex, toIndex)
        val fromTimer = wakeUpTimers.get(fromIndex)
        wakeUpTimers.remove(fromIndex)
        val toTimer = wakeUpTimers.get(toIndex)
        wakeUpTimers.remove(toIndex)
        if (fromTimer != null) {
            fromTimer.windowIndex = toIndex
            wakeUpTimers.put(toIndex, fromTimer)
        }
        if (toTimer != null) {
            toTimer.windowIndex = fromIndex
            wakeUpTimers.put(fromIndex, toTimer)
        }
    }

    /**
     * Posts a double click only in single page mode with channel status 2 or 3. One of these must
     * also hold: double click is enabled, the selected device is fisheye or dual stitching,
     * forceZoom is nonzero, or double click is forced. Returns true only when the event was
     * posted.
     */
    fun handleDoubleClick(windowIndex: Int, x: Int, y: Int, forceZoom: Int): Boolean {
        val status = getPlayerStatus(windowIndex, false, false)
        if (isSinglePage) {
            val channelStatus = status.channelStatus
            if ((channelStatus == 2 || channelStatus == 3) &&
                (isDoubleClickEnable() || getSelectedDevice().isSupportFishEye || getSelectedDevice().isDualStitching ||
                    forceZoom != 0 || isForceDoubleClick())
            ) {
                doubleClickLiveData.value = Pair(windowIndex, DoubleClickBean(x, y))
                return true
            }
        }
        return false
    }

    open fun getCurrentListType(): Int {
        return listType
    }

    /**
     * Rebuilds the single window only when needRefresh is set and either the selected window is
     * empty or the selected device is offline with a channel ID of 0 or more. The device list
     * service picks the current channel. Its default quality and feature flag fill a one-window
     * config, with 64 passed as the window flag.
     */
    fun refreshSingleWindowConfig(needRefresh: Boolean) {
        if (needRefresh && (!isWindowOccupied(getSelectedWindow()) ||
                getSelectedDevice().channelID >= 0 && !getSelectedDevice().isOnline)
        ) {
            val (deviceID, channelID, groupID) = ServiceLocator.deviceListService.getCurrentChannelInfo(getCurrentListType())
            val qualities = intArrayOf(getDefaultQuality(deviceID, channelID))
            val flags = booleanArrayOf(getWindowFeatureFlag(deviceID, channelID))
            windowController.updateSingleWindowConfig(
                1, getListType(deviceID), arrayOf(deviceID), intArrayOf(channelID), arrayOf(groupID), qualities,
                flags, playbackTime, 64
            )
        }
    }

    /**
     * Returns if a refresh for this device is already running. For list types 1 and 2, the online
     * status is set first, with -1 as channel and 1 as the last argument. The refresh then runs on
     * the IO dispatcher, and the refreshing flag is cleared on the main thread afterwards.
     */
    fun reqRefreshDevice(windowIndex: Int) {
        val deviceID = getDeviceID(windowIndex)
        val listType = getListType(windowIndex)
        if (isDeviceRefreshing(deviceID)) {
            return
        }
        setDeviceRefreshing(deviceID, true)
        if (listType == 1 || listType == 2) {
            TPDeviceInfoStorageContext.setOnlineStatus(deviceID, -1, listType, 1)
        }
        viewModelScope.launch(Dispatchers.IO) {
            TPDeviceInfoStorageContext.reqRefreshDeviceInfo(deviceID, -1, listType)
            withContext(Dispatchers.Main) {
                setDeviceRefreshing(deviceID, false)
            }
        }
    }

    fun trackPlayerStatus(status: IPCAppBaseConstants.PlayerAllStatus) {
        DataRecordUtils.trackCustomEventWithMap("Debug.VideoVM.PlayStatus", hashMapOf("status" to playerStatusToString(status)))
    }

    /**
     * Posts two-finger touches only in single page mode with channel status 2 or 3, then runs the
     * down or move hook for the action.
     */
    open fun handleDoubleTouch(windowIndex: Int, action: Int, firstX: Int, firstY: Int, secondX: Int, secondY: Int) {
        val playerStatus = windowController.getPlayerStatus(windowIndex, false, false)
        if (isSinglePage) {
            val channelStatus = playerStatus.channelStatus
            if (channelStatus == 2 || channelStatus == 3) {
                doubleTouchLiveData.value = Pair(windowIndex, DoubleTouchBean(action, firstX, firstY, secondX, secondY))
                handleTouchAction(action)
            }
        }
    }

    open fun getListType(windowIndex: Int): Int {
        return listType
    }

    /**
     * The lists and config are stored before initWindowController, which reads listType,
     * entranceType and videoConfig. The network observer is added with observeForever, so it stays
     * registered until onCleared removes it.
     */
    open fun initData(
        deviceIDs: Array<String>,
        channelIDs: IntArray,
        groupIDs: Array<String>,
        listType: Int,
        videoConfigureBean: VideoConfigureBean,
        isSinglePage: Boolean,
        playbackTime: Long,
        entranceType: HomeTab
    ) {
        this.deviceIDs = deviceIDs
        this.channelIDs = channelIDs
        this.groupIDs = groupIDs
        this.listType = listType
        videoConfig = videoConfigureBean
        this.isSinglePage = isSinglePage
        this.playbackTime = playbackTime
        this.entranceType = entranceType
        initWindowController()
        BaseApplication.BASEINSTANCE.getNetworkTypeLiveData().observeForever(networkTypeObserver)
    }

    open fun recordEvent(eventId: String, activity: Activity, map: HashMap<String, String>?) {
        DataRecordUtils.trackEntranceClick(eventId, activity, map ?: HashMap())
    }

    /**
     * Stops and removes the window's wake-up timer, then returns true.
     */
    open fun cancelWakeUp(windowIndex: Int): Boolean {
        stopWakeUpTimer(windowIndex)
        return true
    }

    open fun getListType(deviceID: String): Int {
        return listType
    }

    /**
     * Marks which fisheye top and wall modes the window's device supports, in the shared
     * displayModes and wallDisplayModes arrays. A device with no mode list is passed as an empty
     * list.
     */
    fun updateDisplayModes(windowIndex: Int) {
        DisplayModeUtils.markSupportedTopModes(
            (TPDeviceInfoStorageContext.getFishEyeTopDisplayMode(getDeviceID(windowIndex), getChannelId(windowIndex), getListType(windowIndex)) ?: arrayListOf()).toMutableList<Int?>(),
            displayModes
        )
        DisplayModeUtils.markSupportedWallModes(
            (TPDeviceInfoStorageContext.getFishEyeWallDisplayMode(getDeviceID(windowIndex), getChannelId(windowIndex), getListType(windowIndex)) ?: arrayListOf()).toMutableList<Int?>(),
            wallDisplayModes
        )
    }

    /**
     * Uploads only for list type 0 devices that support client connection info and are not battery
     * doorbells. No upload for this device, channel, IP address and account may have succeeded in
     * the last five minutes. Per window, an upload in flight or done, or five failed tries, blocks
     * further attempts until recordUploadMap is cleared.
     */
    fun uploadClientRecord(windowIndex: Int) {
        val listType = getListType(windowIndex)
        val device = getDevice(getDeviceID(windowIndex), getChannelId(windowIndex), listType)
        if (!(isSupportClientConnectionInfo(windowIndex) && !device.isBatteryDoorbell && listType == 0)) {
            return
        }
        val ip = TPNetworkUtils.getIPAddress(true)
        if (!needUploadClientRecord(device, ip)) {
            return
        }
        val uploadBean = recordUploadMap.get(windowIndex)
        if (uploadBean != null) {
            if (uploadBean.isClientRecordUploaded || uploadBean.clientRecordUploadTimes >= 5) {
                return
            }
        } else {
            recordUploadMap.put(windowIndex, RecordUploadBean())
        }
        // Marked as uploaded before the request, so a second call in the meantime returns early. A
        // failure clears the mark and adds one to the try count; a success stores the upload time
        // under the key that needUploadClientRecord reads.
        recordUploadMap.get(windowIndex)?.isClientRecordUploaded = true
        // Only devices shared from others send a share token, and a negative channel ID is sent as
        // 0.
        val shareToken = if (device.isShareFromOthers) {
            shareService.getShareToken(device.cloudDeviceID, device.channelID.coerceAtLeast(0), false)
        } else {
            null
        }
        val uploadTime = System.currentTimeMillis()
        ServiceLocator.deviceSettingService.uploadClientRecord(
            viewModelScope,
            device.cloudDeviceID,
            uploadTime,
            if (device.isFriendShared()) "friend" else "owner",
            TPSystemUtils.getDeviceBrand(),
            TPSystemUtils.getUUID(BaseApplication.BASEINSTANCE),
            ip,
            shareToken,
            device.deviceModel,
            object : ResultListener<String> {
                override fun onResult(errorCode: Int, result: String?, errorMsg: String?) {
                    if (errorCode != 0) {
                        recordUploadMap.get(windowIndex)?.clientRecordUploadTimes =
                            recordUploadMap.get(windowIndex)?.clientRecordUploadTimes?.plus(1) ?: 0
                        recordUploadMap.get(windowIndex)?.isClientRecordUploaded = false
                    } else {
                        SPUtils.putLong(BaseApplication.BASEINSTANCE, getClientRecordUploadKey(device, ip), uploadTime)
                    }
                }
            }
        )
    }

    open fun updateWindowState(windowIndex: Int, enable: Boolean) {}

    fun getPwdVerifyFailed(): LiveData<Boolean> {
        return pwdVerifyFailed
    }

    /**
     * Reset first, so doorbellDualDevice stays null unless the first device, loaded with channel
     * -1, is a doorbell dual device.
     */
    fun initDoorbellDualDevice() {
        doorbellDualDevice = null
        if (deviceIDs.isNotEmpty()) {
            val device = getDevice(deviceIDs[0], -1)
            if (device.isDoorbellDualDevice) {
                doorbellDualDevice = device
            }
        }
    }

    /**
     * The flow card list is ignored; only success or failure is posted, together with the cell
     * view and position given here.
     */
    open fun reqFlowCardInfo(cloudDeviceID: String, cellView: VideoCellView?, position: Int?) {
        ServiceLocator.serviceService.cloudReqGetFlowCardInfo(viewModelScope, cloudDeviceID) { errorCode: Int, _: ArrayList<FlowCardInfoBean>? ->
            if (errorCode == 0) {
                flowCardLiveData.value = Triple(true, cellView, position)
            } else {
                flowCardLiveData.value = Triple(false, cellView, position)
            }
        }
    }

    open fun updateWindowValue(windowIndex: Int, value: Int) {}

    fun getPwdVerifySuccess(): LiveData<Boolean> {
        return pwdVerifySuccess
    }

    /**
     * Creates the controller from the stored list type, entrance type and isUpdateDatabase flag,
     * then makes this view model its listener.
     */
    open fun initWindowController() {
        windowController = TPWindowManager.instance.createWindowController(listType, entranceType, videoConfig.isUpdateDatabase)
        windowController.setWindowControllerListener(this)
    }

    /**
     * Looks up the setting service by its route path and fetches the selected window's device from
     * it. If that device is not found, the call returns and the callback is never called.
     */
    fun wakeUpSelectedDevice(showDialog: Boolean, isAutoWakeUp: Boolean, callback: WakeUpCallback) {
        val selectedWindow = getSelectedWindow()
        val service = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
        val device = service.getDeviceForSetting(getDeviceID(selectedWindow), getChannelId(selectedWindow), getListType(selectedWindow)) ?: return
        reqWakeUp(device, getListType(selectedWindow), showDialog, isAutoWakeUp, callback)
    }

    /**
     * Clears the whole device cache, so later getDevice calls reload from deviceInfoService. It
     * then loads the selected window's bean and records which window that bean belongs to.
     */
    fun refreshCurrentDevice(): DeviceInfo2 {
        val selectedWindow = getSelectedWindow()
        deviceBeanCache.clear()
        val device = reloadDeviceBean(selectedWindow)
        currentDeviceIndex = selectedWindow
        mCurrentDevice = device
        return device
    }

    /**
     * In switchable single page mode every window index maps to the selected window, so the key is
     * the selected device's; device abc on channel 1 gives abc_1.
     */
    fun getDeviceKey(windowIndex: Int): String {
        val realIndex = getRealWindowIndex(windowIndex)
        return getDeviceID(realIndex) + "_" + getChannelId(realIndex)
    }

    fun getMicrophoneStatus(): LiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>> {
        return microphoneStatusLiveData
    }

    /**
     * Action 0 calls onTouchDown and action 2 calls onTouchMove, both for the selected window
     * rather than the touched one; other actions do nothing.
     */
    fun handleTouchAction(action: Int) {
        if (action == 0) {
            onTouchDown(getSelectedWindow())
        } else if (action == 2) {
            onTouchMove(getSelectedWindow())
        }
    }

    /**
     * Checks the device at its IP address, at most retryTimes times. Result 4 ends loading and
     * plays all foreground windows. Any other result tries again with one fewer retry, and
     * reaching 0 ends loading; with retryTimes 3 and no result 4, three checks run. A failed
     * request ends loading without a retry.
     */
    fun checkDeviceConnection(windowIndex: Int, retryTimes: Int) {
        if (retryTimes <= 0) {
            updateLoadingStatus(isFinished = true)
            return
        }
        val device = getCachedDevice(windowIndex)
        ServiceLocator.localNetworkService.checkDeviceConnection(viewModelScope, device.IP, object : RequestCallback<Int> {
            override fun onSuccess(result: Int) {
                if (result == 4) {
                    updateLoadingStatus(isFinished = true)
                    play(getForegroundWindows())
                } else {
                    // The retry goes through a coroutine that switches back to the main thread, so
                    // it runs after this callback returns rather than inside it.
                    viewModelScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            checkDeviceConnection(windowIndex, retryTimes - 1)
                        }
                    }
                }
            }

            override fun onFailed(errorCode: Int) {
                updateLoadingStatus(isFinished = true)
            }

            override fun onLoading() {
                updateLoadingStatus(loadingText = "")
            }
        })
    }

    fun reloadDeviceBean(windowIndex: Int): DeviceInfo2 {
        return reloadDeviceBean(getDeviceID(windowIndex), getChannelId(windowIndex), getListType(windowIndex))
    }

    fun getDeviceKey(deviceId: String, channelID: Int): String {
        return deviceId + "_" + channelID
    }

    open fun isWindowForbidden(windowIndex: Int): Boolean {
        return false
    }

    /**
     * The timeout is the device's wake-up timeout plus 5 s, in milliseconds. For example, a 20 s
     * timeout gives 25000 ms. A timer that is still running keeps its current remaining time; a
     * stopped one is replaced by a new timer.
     */
    fun startWakeUpTimer(windowIndex: Int) {
        val remainTime = (getCachedDevice(windowIndex).getWakeUpTimeout() + 5) * 1000L
        if (wakeUpTimers.indexOfKey(windowIndex) >= 0) {
            if (!wakeUpTimers.get(windowIndex).isRunning()) {
                wakeUpTimers.put(windowIndex, WakeUpTimer(windowIndex, remainTime))
            }
            wakeUpTimers.get(windowIndex).start()
        } else {
            val timer = WakeUpTimer(windowIndex, remainTime)
            wakeUpTimers.put(windowIndex, timer)
            timer.start()
        }
    }

    /**
     * Always fetches from deviceInfoService and overwrites the cache entry. Device abc, channel 1,
     * list type 0 is stored under abc10.
     */
    fun reloadDeviceBean(deviceID: String, channelID: Int, listType: Int): DeviceInfo2 {
        val device = deviceInfoService.getDeviceBean(deviceID, channelID, listType)
        deviceBeanCache[deviceID + channelID + listType] = device
        return device
    }

    fun getExtraStatusChange(): LiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>> {
        return extraStatusChangeLiveData
    }

    fun isPlayRestricted(deviceBean: DeviceInfo2): Boolean {
        return deviceBean.isRestrictedType() || deviceBean.isRestrictedMode()
    }

    /**
     * Resets both flags, then asks the setting service to wake the selected device. When the
     * request finishes, isWakeUpRequested is set whatever the result; 0 plays the foreground
     * windows and any other code posts wakeUpFailed.
     */
    fun requestWakeUp() {
        wakeUpFinished.value = false
        wakeUpFailed.value = false
        val device = getSelectedDevice()
        ServiceLocator.deviceSettingService.requestWakeUp(
            viewModelScope, device.cloudDeviceID, device.channelID, device.listType,
            object : StatusListener {
                override fun onFinish(errorCode: Int) {
                    isWakeUpRequested = true
                    wakeUpFinished.value = true
                    if (errorCode == 0) {
                        play(getForegroundWindows())
                    } else {
                        wakeUpFailed.value = true
                    }
                }

                override fun onLoading() {}
            },
            WAKEUP_REQ_TAG
        )
    }

    fun setWindowTouchMode(windowIndex: Int, mode: Int) {
        windowTouchModeMap.put(windowIndex, mode)
    }

    fun getSplitSelectedWindow(): LiveData<Int> {
        return splitSelectedWindowLiveData
    }

    fun getWakeUpFinished(): LiveData<Boolean> {
        return wakeUpFinished
    }

    fun isDeviceRefreshing(deviceID: String): Boolean {
        return deviceRefreshingMap[deviceID] ?: false
    }

    fun updateDeviceList(deviceIDs: Array<String>, channelIDs: IntArray, groupIDs: Array<String>) {
        this.deviceIDs = deviceIDs
        this.channelIDs = channelIDs
        this.groupIDs = groupIDs
    }

    fun increaseSmartLockRetry() {
        // The count is raised only while needSmartLockRetry holds, so it stops at 5.
        if (needSmartLockRetry()) {
            smartLockRetryCount++
        }
    }

    /**
     * In switchable single page mode this returns the window's position in the device list;
     * otherwise the window index is the position.
     */
    fun getRealPosition(windowIndex: Int): Int {
        return if (isSinglePage && canSwitchDevice()) getDevicePosition(windowIndex) else windowIndex
    }

    fun getDeviceLocked(): LiveData<Boolean> {
        return deviceLocked
    }

    open fun isSupportPlayback(deviceID: String, channelID: Int): Boolean {
        val device = getDevice(deviceID, channelID, getListType(deviceID))
        return device.isCameraDisplay && device.isSupportRemotePlay && (device.hasLocalStorage() || device.hasRemoteStorage())
    }

    open fun onTouchMove(windowIndex: Int) {}

    /**
     * The triple holds device ID, channel ID and group ID. Preview type 1 uses window flag 0 and
     * false as the last argument; any other preview type uses 64 and true.
     */
    fun updateWindowConfig(index: Pair<Int, Triple<String, Int, String>>) {
        val deviceID = index.second.first
        val channelID = index.second.second
        val qualities = intArrayOf(getDefaultQuality(deviceID, channelID))
        val flags = booleanArrayOf(getWindowFeatureFlag(deviceID, channelID))
        val windowFlag = if (getPreviewType() == 1) 0 else 64
        windowController.updateSingleWindowConfig(
            1, getListType(deviceID), arrayOf(deviceID), intArrayOf(channelID), arrayOf(index.second.third),
            qualities, flags, playbackTime, windowFlag, getPreviewType() != 1
        )
    }

    fun getEventNotify(): LiveData<Int> {
        return eventNotifyLiveData
    }

    /**
     * True only for a doorbell mate whose paired device, looked up with the first entry of
     * channelIDs, is a doorbell. An empty channelIDs, a first channel of -1 or a missing paired ID
     * all give false.
     */
    fun isDoorbellMateOfDoorbell(deviceBean: DeviceInfo2): Boolean {
        var isMateOfDoorbell = false
        if (deviceBean.isDoorbellMate) {
            val firstChannel = channelIDs.firstOrNull()
            if (firstChannel != null && firstChannel != -1) {
                val pairedDeviceID = deviceBean.getPairedDeviceID()
                if (pairedDeviceID != null) {
                    isMateOfDoorbell = getDevice(pairedDeviceID, firstChannel, deviceBean.listType).isDoorbellDevice
                }
            }
        }
        return isMateOfDoorbell
    }

    fun resume(indexes: IntArray) {
        windowController.resume(indexes)
    }

    fun isDoorbellDual(): Boolean {
        return isDoorbellDual(getSelectedDevice())
    }

    open fun playWithTime(windowIndex: Int, time: Long) {
        windowController.play(intArrayOf(windowIndex), time)
    }

    open fun getChannelId(windowIndex: Int): Int {
        return windowController.getChannelId(windowIndex)
    }

    open fun getPreviewType(): Int {
        return 0
    }

    fun isDoorbellDual(deviceBean: DeviceInfo2): Boolean {
        return deviceBean.isDoorbellDualDevice || isDoorbellMateOfDoorbell(deviceBean)
    }

    /**
     * Writes the values initData takes, plus optionMode, under fixed keys. entranceType is stored
     * as Serializable and videoConfig as Parcelable.
     */
    fun saveState(outState: Bundle) {
        outState.putParcelable("extra_video_config", videoConfig)
        outState.putStringArray("extra_device_id", deviceIDs)
        outState.putIntArray("extra_channel_id", channelIDs)
        outState.putStringArray("extra_group_id", groupIDs)
        outState.putBoolean("extra_is_single_page", isSinglePage)
        outState.putInt("extra_list_type", listType)
        outState.putLong("extra_playback_time", playbackTime)
        outState.putInt("extra_option_mode", optionMode)
        outState.putSerializable("extra_play_entrance_type", entranceType)
    }

    /**
     * Returns doorbellDualDevice in place of deviceBean only when the selected device is doorbell
     * dual and initDoorbellDualDevice found one.
     */
    fun getDoorbellDisplayDevice(deviceBean: DeviceInfo2): DeviceInfo2 {
        var device = deviceBean
        if (isDoorbellDual()) {
            val dualDevice = doorbellDualDevice
            if (dualDevice != null) {
                device = dualDevice
            }
        }
        return device
    }

    /**
     * A missing entry defaults to 2, so only windows explicitly set to mode 0 are in touch control
     * mode.
     */
    fun isTouchControlMode(windowIndex: Int): Boolean {
        val mode = windowTouchModeMap.get(windowIndex, 2)
        return mode != null && mode == 0
    }

    open fun getPlayerStatus(windowIndex: Int, isMicrophone: Boolean): IPCAppBaseConstants.PlayerAllStatus {
        return getPlayerStatus(windowIndex, false, isMicrophone)
    }

    open fun getWindowFeatureFlag(deviceID: String, channelID: Int): Boolean {
        return deviceInfoService.getWindowFeatureFlag(deviceID, channelID, getListType(deviceID))
    }

    /**
     * While a wake-up timer exists for the window, the timer's status replaces the controller's
     * video status; microphone status always comes from the controller.
     */
    fun getPlayerStatus(windowIndex: Int, clearCache: Boolean, isMicrophone: Boolean): IPCAppBaseConstants.PlayerAllStatus {
        return getWakeUpPlayerStatus(windowIndex, isMicrophone)
            ?: windowController.getPlayerStatus(windowIndex, clearCache, isMicrophone)
    }

    fun isMicrophoneOn(windowIndex: Int): Boolean {
        val channelStatus = getPlayerStatus(windowIndex, false, true).channelStatus
        // Microphone channel status 1 or 2 counts as on.
        return channelStatus == 1 || channelStatus == 2
    }

    open fun getWakeUpPlayerStatus(windowIndex: Int, isMicrophone: Boolean): IPCAppBaseConstants.PlayerAllStatus? {
        // indexOfKey is checked before get, so only windows that have a timer override the status.
        return if (!isMicrophone && wakeUpTimers.indexOfKey(windowIndex) >= 0) wakeUpTimers.get(windowIndex).getPlayerStatus() else null
    }

    // Client records are uploaded at most once every five minutes per device and address
    fun needUploadClientRecord(device: DeviceInfo2, ip: String): Boolean {
        val lastUploadTime = SPUtils.getLong(BaseApplication.BASEINSTANCE, getClientRecordUploadKey(device, ip), 0L)
        // A stored time of 0 means no upload yet. After an upload at time t, the next is allowed
        // from t + 300000 ms.
        return lastUploadTime == 0L || System.currentTimeMillis() - lastUploadTime >= 300000L
    }

    /**
     * The key joins cloud device ID, channel ID, IP address and account ID with fixed text around
     * each, so a change of address or account starts a new five minute window.
     */
    open fun getClientRecordUploadKey(device: DeviceInfo2, ip: String): String {
        return String.format(
            "/dev%1\$s/channel%2\$d/ip%3\$s/accountId%4\$s/ClientRecordUpload",
            device.cloudDeviceID, device.channelID, ip, ServiceLocator.accountService.getAccountId()
        )
    }

    open fun getPlayerStatusLive(): LiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>> {
        return playerStatusLiveData
    }

    open fun isDoubleClickEnable(): Boolean {
        return false
    }

    /**
     * A running wake-up timer's status replaces the reported video status, and every status is
     * tracked as an event. Video status drives handleChannelStatus, runs the share period check
     * when bit 0x10 is set, and is posted to playerStatusLiveData. Microphone status is only
     * posted to microphoneStatusLiveData. Any nonzero module bits on an occupied window then go to
     * handleStatusModuleChange. Always returns 0.
     */
    open fun onPlayerStatusChange(
        windowIndex: Int,
        isMicrophone: Boolean,
        playerStatus: IPCAppBaseConstants.PlayerAllStatus
    ): Int {
        val status = getWakeUpPlayerStatus(windowIndex, isMicrophone) ?: playerStatus
        trackPlayerStatus(status)
        if (!isMicrophone) {
            handleChannelStatus(windowIndex, status)
            if ((status.statusChangeModule and 0x10) > 0) {
                checkSharePeriodOnStatusChange(windowIndex)
            }
            playerStatusLiveData.value = Pair(windowIndex, status)
        } else {
            microphoneStatusLiveData.value = Pair(windowIndex, status)
        }
        if (isWindowOccupied(windowIndex) && status.statusChangeModule > 0) {
            handleStatusModuleChange(windowIndex, status)
        }
        return 0
    }

    /**
     * True when the grid before the last updateSplitMode was 2 x 2.
     */
    fun isLastSplitFour(): Boolean {
        return lastSplitY == 2 && lastSplitX == 2
    }

    fun saveDisplayMode(windowIndex: Int, displayMode: Int) {
        SPUtils.putInt(BaseApplication.BASEINSTANCE, getDisplayModeKey(windowIndex), displayMode)
    }

    /**
     * Device ID and channel ID followed by CruiseStatus with no separator, so device abc on
     * channel 1 gives abc1CruiseStatus.
     */
    fun getCruiseStatusKey(windowIndex: Int): String {
        return getDeviceID(windowIndex) + getChannelId(windowIndex) + "CruiseStatus"
    }

    // Reads and removes the display mode saved under older keys
    fun getLegacyDisplayMode(windowIndex: Int): Int {
        // Tries three keys in turn: the one with list type and tag, then the one with tag only,
        // then the plain one. Each key is removed once read, even when it held nothing. Only the
        // last lookup has a default, 8, so a window with nothing saved returns 8.
        val listTypeKey = getDisplayModeSpKey(windowIndex, getListType(windowIndex))
        var displayMode = SPUtils.getInt(BaseApplication.BASEINSTANCE, listTypeKey, -1)
        SPUtils.remove(BaseApplication.BASEINSTANCE, listTypeKey)
        if (displayMode == -1) {
            val tagKey = getDisplayModeSpKey(windowIndex)
            displayMode = SPUtils.getInt(BaseApplication.BASEINSTANCE, tagKey, -1)
            SPUtils.remove(BaseApplication.BASEINSTANCE, tagKey)
        }
        if (displayMode == -1) {
            val baseKey = getBaseDisplayModeSpKey(windowIndex)
            displayMode = SPUtils.getInt(BaseApplication.BASEINSTANCE, baseKey, 8)
            SPUtils.remove(BaseApplication.BASEINSTANCE, baseKey)
        }
        return displayMode
    }

    fun isDefaultListType(): Boolean {
        return getCurrentListType() == 0
    }

    open fun onDataStatistic(type: Int, windowIndex: Int, dataReceived: Long, speed: Double) {
        // Only type 1 reports are posted, as a pair of speed and bytes received.
        if (type == 1) {
            dataStatisticLiveData.value = Pair(speed, dataReceived)
        }
    }

    open fun getPlayMode(windowIndex: Int): Int {
        return 1
    }

    fun isRecording(): Boolean {
        return getPlayerStatus(getSelectedWindow(), false, false).recordStatus == 1
    }

    fun getCruiseTypeKey(windowIndex: Int): String {
        return getDeviceID(windowIndex) + getChannelId(windowIndex) + "CruiseType"
    }

    fun getRenderHandle(windowIndex: Int): Long {
        return windowController.getRenderHandle(windowIndex)
    }

    fun setDeviceRefreshing(deviceID: String, isRefreshing: Boolean) {
        deviceRefreshingMap[deviceID] = isRefreshing
    }

    open fun isPlayback(): Boolean {
        return false
    }

    open fun isInterceptDoubleClick(): Boolean {
        return false
    }

    fun getDataStatistic(): LiveData<Pair<Double, Long>> {
        return dataStatisticLiveData
    }

    open fun getSelectedWindow(): Int {
        return windowController.selectedWindow
    }

    fun isSupportClientConnectionInfo(windowIndex: Int): Boolean {
        // Uses channel -1, so the device-level bean decides support.
        return getDevice(getDeviceID(windowIndex), -1, getListType(windowIndex)).isSupportClientConnectionInfo
    }

    fun getDataReceived(): Long {
        return windowController.dataReceived
    }

    fun isTouchControlEnabled(windowIndex: Int): Boolean {
        return isTouchControlMode(windowIndex) && isSinglePage
    }

    fun setUserCheckFinished(deviceID: String, channelID: Int, isFinished: Boolean) {
        userCheckFinishedMap[deviceID + channelID] = isFinished
    }

    fun getDataReceivedSpeed(): Double {
        return windowController.dataReceivedSpeed
    }

    fun isSupportModifyPassword(): Boolean {
        val device = getSelectedDevice()
        // For a multi sensor device, the answer comes from the first device in deviceIDs at
        // channel -1, in the selected device's list type.
        return if (device.isSupportMultiSensor) {
            getDevice(deviceIDs[0], -1, device.listType).isSupportModifyPassword()
        } else {
            device.isSupportModifyPassword()
        }
    }

    fun setSharePeriodCheckFinished(deviceID: String, channelID: Int, isFinished: Boolean) {
        sharePeriodCheckFinishedMap[deviceID + channelID] = isFinished
    }

    open fun getDefaultQuality(deviceID: String, channelID: Int): Int {
        return getDevice(deviceID, channelID, getListType(deviceID)).defaultQuality
    }

    /**
     * Gives the device ID, channel ID and group ID of the previous or next channel. Returns null
     * outside switchable single page mode, or when the device list service has no such channel.
     */
    fun getSwitchDeviceInfo(isPrevious: Boolean): Triple<String, Int, String>? {
        var deviceInfo: Triple<String, Int, String>? = null
        if (isSinglePage && canSwitchDevice()) {
            val deviceID = getDeviceID(getSelectedWindow())
            val channelID = getChannelId(getSelectedWindow())
            val listType = getListType(getSelectedWindow())
            val groupID = getGroupId(getSelectedWindow())
            val pair: Pair<Int, Triple<String, Int, String>>? = if (isPrevious) {
                ServiceLocator.deviceListService.getPreviewChannelInfo(deviceID, listType, groupID, channelID, true, getPreviewType())
            } else {
                ServiceLocator.deviceListService.getPreviewChannelInfo(deviceID, listType, groupID, channelID, false, getPreviewType())
            }
            if (pair != null) {
                deviceInfo = pair.second
            }
        }
        return deviceInfo
    }

    open fun isRenderSmartBoxEnable(): Boolean {
        return false
    }

    fun getSelectedDevice(): DeviceInfo2 {
        // Reloads when no bean is loaded yet or the selection has moved since the last load;
        // reloading clears the whole device cache through refreshCurrentDevice.
        if (!::mCurrentDevice.isInitialized || currentDeviceIndex != getSelectedWindow()) {
            refreshCurrentDevice()
        }
        return mCurrentDevice
    }

    open fun getSwitchDeviceInfo(lastPosition: Int, currentPosition: Int): Pair<Int, Triple<String, Int, String>>? {
        val deviceID = getDeviceID(getSelectedWindow())
        val channelID = getChannelId(getSelectedWindow())
        val listType = getListType(getSelectedWindow())
        val groupID = getGroupId(getSelectedWindow())
        // With auto switch the list wraps. With 5 devices, moving from 4 to 0 counts as next,
        // moving from 0 to 4 as previous, and 3 to 2 as previous. Without auto switch, a lower new
        // position always means previous.
        val isPrevious = if (isAutoSwitch) {
            val deviceListService = ServiceLocator.deviceListService
            (lastPosition != deviceListService.getDeviceCount(getPreviewType()) - 1 || currentPosition != 0) &&
                lastPosition > currentPosition ||
                lastPosition == 0 && currentPosition == deviceListService.getDeviceCount(getPreviewType()) - 1
        } else {
            lastPosition > currentPosition
        }
        return if (isPrevious) {
            ServiceLocator.deviceListService.getPreviewChannelInfo(deviceID, listType, groupID, channelID, true, getPreviewType())
        } else {
            ServiceLocator.deviceListService.getPreviewChannelInfo(deviceID, listType, groupID, channelID, false, getPreviewType())
        }
    }

    /**
     * A multi-channel device is unavailable when it lists no sensor channels, when its sensor
     * index lies strictly between 0 and the channel count, or when it is offline. With 3 channels,
     * index 0 passes and index 1 fails. The device must also support multi sensor and not be
     * shared.
     */
    fun isMultiSensorAvailable(): Boolean {
        val device = getSelectedDevice()
        val isAvailable = if (device.isMultiChannel()) {
            val sensorIndex = device.getSensorIndex()
            val length = device.getSensorChannels()?.size ?: 0
            !(length == 0 || sensorIndex < length && sensorIndex > 0 || !device.isOnline)
        } else {
            true
        }
        return isAvailable && device.isSupportMultiSensor && !device.isSharedDevice()
    }

    /**
     * In switchable single page mode the page number is a position in the device list; otherwise
     * it is used as a window index.
     */
    fun getDeviceOfPage(page: Int): DeviceInfo2 {
        if (isSinglePage && canSwitchDevice()) {
            val pair = ServiceLocator.deviceListService.getDeviceChannelInfo(page, getPreviewType(), getCurrentListType())
            if (pair != null) {
                val second = pair.second
                if (second != null) {
                    return getDevice(second.first, second.second, getCurrentListType())
                }
            }
        }
        return getCachedDevice(getRealWindowIndex(page))
    }

    fun getSingleTouch(): LiveData<Pair<Int, SingleTouchBean>> {
        return singleTouchLiveData
    }

    fun isSupportVerificationChangePwd(): Boolean {
        // Follows the same multi sensor rule as isSupportModifyPassword.
        return if (getSelectedDevice().isSupportMultiSensor) {
            getDevice(deviceIDs[0], -1, getSelectedDevice().listType).isSupportVerificationChangePwd
        } else {
            getSelectedDevice().isSupportVerificationChangePwd
        }
    }

    /**
     * A device that needs waking blocks play and starts the window's wake-up timer, or keeps an
     * existing one going.
     */
    open fun interceptPlayForWakeUp(windowIndex: Int): Boolean {
        if (getDevice(windowIndex).isNeedWakeUp()) {
            TPLog.d(TAG, "before Play need wakeUp")
            startWakeUpTimer(windowIndex)
            return true
        }
        return false
    }

    fun getDevice(deviceID: String, channelID: Int): DeviceInfo2 {
        return getDevice(deviceID, channelID, getListType(deviceID))
    }

    fun getStatusChange(): LiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>> {
        return statusChangeLiveData
    }

    open fun isForceDoubleClick(): Boolean {
        return false
    }

    open fun onEventNotify(type: Int, value: Long) {
        // Only type 1 is posted, and the value is dropped.
        if (type == 1) {
            eventNotifyLiveData.value = type
        }
    }

    fun getCachedDevice(windowIndex: Int): DeviceInfo2 {
        // Returns mCurrentDevice without a lookup when it was loaded for this window. Otherwise
        // the cache is used, with the list type taken from the device ID.
        return if (::mCurrentDevice.isInitialized && windowIndex == currentDeviceIndex) {
            mCurrentDevice
        } else {
            getDevice(getDeviceID(windowIndex), getChannelId(windowIndex))
        }
    }

    fun getSubRenderView(): LiveData<Pair<Int, TPTextureGLRenderView>> {
        return subRenderViewLiveData
    }

    fun isWindowControllerInitialized(): Boolean {
        return ::windowController.isInitialized
    }

    open fun setSelectedWindow(windowIndex: Int) {
        // Moves the controller's selection, then reloads mCurrentDevice for the new window.
        windowController.setSelectedWindow(windowIndex)
        refreshCurrentDevice()
    }

    open fun isInterceptPlay(windowIndex: Int): Boolean {
        return false
    }

    fun getDevice(windowIndex: Int): DeviceInfo2 {
        return getDevice(getDeviceID(windowIndex), getChannelId(windowIndex), getListType(windowIndex))
    }

    open fun isWindowOccupied(windowIndex: Int): Boolean {
        return windowController.isWindowOccupied(windowIndex)
    }

    fun getDevice(deviceID: String, channelID: Int, listType: Int): DeviceInfo2 {
        // Looks in the cache first and loads from deviceInfoService on a miss.
        return deviceBeanCache[deviceID + channelID + listType] ?: reloadDeviceBean(deviceID, channelID, listType)
    }

    fun getDevicePosition(windowIndex: Int): Int {
        val deviceID = getDeviceID(windowIndex)
        val channelID = getChannelId(windowIndex)
        val groupID = getGroupId(windowIndex)
        return ServiceLocator.deviceListService.getPreviewChannelInfo(deviceID, getListType(windowIndex), groupID, channelID, false, getPreviewType()).first
    }

    fun isUserCheckFinished(deviceID: String, channelID: Int): Boolean {
        return userCheckFinishedMap[deviceID + channelID] ?: true
    }

    open fun getDeviceID(windowIndex: Int): String {
        return windowController.getDeviceID(windowIndex)
    }

    fun getDevicePwdStatus(): LiveData<Int> {
        return devicePwdStatus
    }

    open fun isNeedSetForeground(): Boolean {
        return true
    }

    fun needSmartLockRetry(): Boolean {
        // Devices of subtype 11, or smart locks, allow up to 5 retries.
        return (getSelectedDevice().deviceSubType == 11 || getSelectedDevice().isSmartLock) && smartLockRetryCount < 5
    }

    /**
     * Keeps the old grid for isLastSplitFour and stores the new one. For a grid of more than one
     * cell, with a window selected and a non-fisheye device, it posts the selected window. Single
     * page mode is on for a 1 x 1 grid, or whenever the config supports multi sensor.
     */
    fun updateSplitMode(rowCount: Int, columnCount: Int) {
        lastSplitX = splitX
        lastSplitY = splitY
        splitX = rowCount
        splitY = columnCount
        val selectedWindow = getSelectedWindow()
        if (selectedWindow >= 0 && rowCount * columnCount > 1 && !getSelectedDevice().isSupportFishEye) {
            splitSelectedWindowLiveData.value = getSelectedWindow()
        }
        isSinglePage = (rowCount == 1 && columnCount == 1) || videoConfig.isSupportMultiSensor
    }

    open fun onRenderViewUpdated(windowIndex: Int, mainView: TPTextureGLRenderView?, subView: TPTextureGLRenderView?): Int {
        if (mainView != null) {
            val device = getDevice(getDeviceID(windowIndex), getChannelId(windowIndex))
            // For a fisheye device, the main view gets its circle settings; center and radius are
            // converted to Int, dropping any fraction. Each non-null view is then posted.
            if (device.isSupportFishEye) {
                mainView.setDisplayInfo(
                    TPDisplayInfoFishEye(
                        device.isFishEyeCircle, device.isFishEyeCenterCalibration, device.fishEyeInvalidPixelRatio,
                        device.fishEyeCirlceCenterX.toInt(), device.fishEyeCircleCenterY.toInt(), device.fishEyeRadius.toInt()
                    )
                )
            }
            mainRenderViewLiveData.value = Pair(windowIndex, mainView)
        }
        if (subView != null) {
            subRenderViewLiveData.value = Pair(windowIndex, subView)
        }
        return 0
    }

    fun getDeviceIDLong(windowIndex: Int): Long {
        // Uses mCurrentDevice when it was loaded for this window, otherwise the cached bean.
        return (if (::mCurrentDevice.isInitialized && windowIndex == currentDeviceIndex) mCurrentDevice else getDevice(windowIndex)).deviceID
    }

    fun getMainRenderView(): LiveData<Pair<Int, TPTextureGLRenderView>> {
        return mainRenderViewLiveData
    }

    fun isSharePeriodCheckFinished(deviceID: String, channelID: Int): Boolean {
        return sharePeriodCheckFinishedMap[deviceID + channelID] ?: true
    }

    open fun isInterceptSingleClick(): Boolean {
        return false
    }

    /**
     * A value saved under the current key wins; otherwise the legacy keys are read and removed.
     * The result is adjusted by the device's install style and written back under the current key,
     * so later calls no longer read the legacy keys.
     */
    fun getDisplayMode(windowIndex: Int): Int {
        val savedMode = SPUtils.getInt(BaseApplication.BASEINSTANCE, getDisplayModeKey(windowIndex), -1)
        val displayMode = if (savedMode == -1) getLegacyDisplayMode(windowIndex) else savedMode
        val installMode = TPDeviceInfoStorageContext.getInstallStyle(
            BaseApplication.BASEINSTANCE, getDeviceIDLong(windowIndex), getChannelId(windowIndex),
            ServiceLocator.accountService.getAccountId()
        )
        val fixedDisplayMode = IPCPlayerManager.fixDisplayModeByInstallMode(installMode, displayMode)
        saveDisplayMode(windowIndex, fixedDisplayMode)
        return fixedDisplayMode
    }

    fun getWakeUpStatus(): LiveData<Int> {
        return wakeUpStatusLiveData
    }

    /**
     * Does nothing unless isRenderSmartBoxEnable returns true. The view is tagged with device,
     * channel and list type before the async request, and the result is applied only if the tag
     * still matches, so a view reused for another device meanwhile keeps its own setting. Devices
     * without backend frame status get smart boxes turned off.
     */
    fun setRenderSmartBox(tpVideoView: TPTextureGLRenderView, windowIndex: Int) {
        if (!isRenderSmartBoxEnable()) {
            return
        }
        if (getDevice(windowIndex).isSupportGetBackendFrameStatus) {
            val deviceKey = getDeviceID(windowIndex) + "_" + getChannelId(windowIndex) + "_" + getListType(windowIndex)
            tpVideoView.setTag(67108863, deviceKey)
            ServiceLocator.deviceSettingService.getBackendFrameStatus(
                viewModelScope, getDeviceID(windowIndex), getChannelId(windowIndex), getListType(windowIndex)
            ) { isEnable: Boolean ->
                if (tpVideoView.getTag(67108863) == deviceKey) {
                    tpVideoView.setRenderSmartBoxConfig(RenderSmartBoxConfig(isEnable))
                }
            }
        } else {
            tpVideoView.setRenderSmartBoxConfig(RenderSmartBoxConfig(false))
        }
    }

    fun getDisplayModeKey(windowIndex: Int): String {
        val deviceID = getDeviceID(windowIndex)
        val channelID = getChannelId(windowIndex)
        return IPCPlayerManager.getDisplayModeKey(deviceID, channelID, ServiceLocator.accountService.getAccountId())
    }

    fun getDeviceWokenUp(): LiveData<Boolean> {
        return deviceWokenUp
    }

    /**
     * channelIds, listTypes and groupIds are read by the same index as deviceIds, so each needs at
     * least as many entries. Playback time 0 and multiWindowMode are passed along with the
     * per-window qualities and flags.
     */
    fun updateMultiWindowConfig(deviceIds: Array<String>, channelIds: IntArray, listTypes: IntArray, groupIds: Array<String>) {
        for (i in deviceIds.indices) {
            TPLog.d(TAG, "$i: deviceId = ${deviceIds[i]}, channelId = ${channelIds[i]}")
        }
        val qualities = IntArray(deviceIds.size)
        val flags = BooleanArray(deviceIds.size)
        for (i in deviceIds.indices) {
            qualities[i] = getDefaultQuality(deviceIds[i], channelIds[i])
            flags[i] = getWindowFeatureFlag(deviceIds[i], channelIds[i])
        }
        windowController.updateMultiWindowConfig(deviceIds.size, listTypes, deviceIds, channelIds, groupIds, qualities, flags, 0L, multiWindowMode)
    }

    open fun setVolume(windowIndex: Int, value: Float) {
        windowController.setVolume(windowIndex, value)
    }

    /**
     * The three legacy key forms are ID, channel, list type, tag and DisplayMode; the same without
     * list type; and without tag as well. Device abc, channel 1, list type 0 and tag T give
     * abc10TDisplayMode, abc1TDisplayMode and abc1DisplayMode.
     */
    fun getDisplayModeSpKey(windowIndex: Int, listType: Int): String {
        return getDeviceID(windowIndex) + getChannelId(windowIndex) + listType + getDisplayModeTag() + "DisplayMode"
    }

    fun setVolumeCoefficient(windowIndex: Int, value: Float) {
        windowController.setVolumeCoefficient(windowIndex, value)
    }

    fun getDisplayModeSpKey(windowIndex: Int): String {
        return getDeviceID(windowIndex) + getChannelId(windowIndex) + getDisplayModeTag() + "DisplayMode"
    }

    open fun closeMicrophone(windowIndex: Int) {
        windowController.stopMicrophone(windowIndex)
    }

    fun getBaseDisplayModeSpKey(windowIndex: Int): String {
        return getDeviceID(windowIndex) + getChannelId(windowIndex) + "DisplayMode"
    }

    open fun onPagePause() {
        // The option mode is reset to 0 unless it is 9, or it is 2 in full screen. When foreground
        // setting is needed, an empty foreground set with time -1 is sent, and the upload state is
        // cleared.
        if ((!isFullScreen || optionMode != 2) && optionMode != 9) {
            optionModeLiveData.value = 0
        }
        if (isNeedSetForeground()) {
            windowController.setForeground(IntArray(0), -1L)
        }
        recordUploadMap.clear()
    }

    fun handleSingleTouch(windowIndex: Int, action: Int, x: Int, y: Int, forceZoom: Int) {
        val playerStatus = windowController.getPlayerStatus(windowIndex, false, false)
        // In touch control mode, a window with channel status 2 sends the touch to frameListener
        // and nothing else happens. Otherwise, in single page mode with channel status 2 or 3, a
        // fisheye or dual stitching device or a nonzero forceZoom posts the touch and runs the
        // down or move hook.
        if (playerStatus.channelStatus == 2 && isTouchControlEnabled(windowIndex)) {
            frameListener?.handleTouch(windowIndex, action, x, y)
            return
        }
        if (isSinglePage) {
            val channelStatus = playerStatus.channelStatus
            if ((channelStatus == 2 || channelStatus == 3) &&
                (getCachedDevice(windowIndex).isSupportFishEye || getCachedDevice(windowIndex).isDualStitching || forceZoom != 0)
            ) {
                singleTouchLiveData.value = Pair(windowIndex, SingleTouchBean(action, x, y))
                handleTouchAction(action)
            }
        }
    }

    open fun forcePlay(windowIndex: Int) {
        // Only windows in the current foreground set are force played.
        if (getForegroundWindows().contains(windowIndex)) {
            windowController.forcePlay(intArrayOf(windowIndex))
        }
    }

    fun getDoubleClick(): LiveData<Pair<Int, DoubleClickBean>> {
        return doubleClickLiveData
    }

    fun handleCellularRemind(windowIndex: Int) {
        val playerStatus = windowController.getPlayerStatus(windowIndex, false, false)
        // Acts only on a finished channel: finish reason 17 allows cellular use and 18 closes the
        // reminder.
        if (playerStatus.channelStatus == 5) {
            when (playerStatus.channelFinishReason) {
                17 -> windowController.allowCellular()
                18 -> windowController.closeCellularUsageRemind()
            }
        }
    }

    fun snapshot(windowIndex: Int) {
        snapshot(windowIndex, 0)
    }

    fun stopWakeUpTimer(windowIndex: Int) {
        wakeUpTimers.get(windowIndex)?.stop()
        wakeUpTimers.remove(windowIndex)
    }

    fun getDoubleTouch(): LiveData<Pair<Int, DoubleTouchBean>> {
        return doubleTouchLiveData
    }

    fun getRealWindowIndex(windowIndex: Int): Int {
        // Matches getForegroundWindows, which in switchable single page mode holds only the
        // selected window.
        return if (isSinglePage && canSwitchDevice()) getSelectedWindow() else windowIndex
    }

    open fun onPageResume() {
        if (isNeedSetForeground()) {
            // Sets the foreground windows with the playback time when foreground setting is
            // needed, and records a resume that happens in full screen.
            windowController.setForeground(getForegroundWindows(), playbackTime)
        }
        if (isFullScreen) {
            isResumedInFullScreen = true
        }
    }

    fun snapshot(windowIndex: Int, type: Int) {
        // Type 0 takes a normal snapshot, and 3, 5 and 6 take the preset, heat map and setting
        // snapshots; any other type does nothing.
        when (type) {
            0 -> windowController.snapshotNormal(intArrayOf(windowIndex))
            3 -> windowController.snapshotPreset(windowIndex)
            5 -> windowController.snapshotHeatMap(windowIndex)
            6 -> windowController.snapshotSetting(windowIndex)
        }
    }

    fun stopMicrophoneIfOn(windowIndex: Int) {
        if (isMicrophoneOn(windowIndex)) {
            stopMicrophone(windowIndex)
        }
    }

    fun getWindowIndex(renderHandle: Long): Int {
        return windowController.getWindowIndex(renderHandle)
    }

    /**
     * currentPage is updated before the foreground set is worked out. A real page change stops the
     * microphone when option mode is 1 and resets the option mode. In switchable single page mode,
     * a change reconfigures the window for the previous or next device, sets the foreground only
     * for preview type 0 and returns true. Otherwise the foreground is set when the view is
     * multi-page or isNeedSetForeground allows it, and false is returned.
     */
    fun onPageSelected(position: Int): Boolean {
        val lastPosition = currentPage
        currentPage = position
        val foregroundWindows = getForegroundWindows()
        recordUploadMap.clear()
        if (lastPosition != position) {
            if (1 == optionMode) {
                windowController.stopMicrophone(getSelectedWindow())
                onMicrophoneClosed()
            }
            optionModeLiveData.value = 0
        }
        if (isSinglePage && lastPosition != position && canSwitchDevice()) {
            TPLog.d(TAG, "### onPageSelected: lastPasition = $lastPosition, currentPosition = $position")
            val switchDevice = getSwitchDeviceInfo(lastPosition, position)
            if (switchDevice != null) {
                updateWindowConfig(switchDevice)
            }
            if (getPreviewType() == 0) {
                windowController.setForeground(getForegroundWindows(), playbackTime)
            }
            return true
        }
        if (!isSinglePage && canSwitchDevice()) {
            windowController.setForeground(foregroundWindows, playbackTime)
        } else if (isNeedSetForeground()) {
            windowController.setForeground(foregroundWindows, playbackTime)
        }
        return false
    }

    fun startMicrophone(windowIndex: Int, talkMode: Int, audioType: Int, extraFlag: Int) {
        windowController.startMicrophone(windowIndex, talkMode, audioType, extraFlag)
    }

    /**
     * Tag mixed into the older display mode keys.
     */
    abstract fun getDisplayModeTag(): String

    // Polls the wake-up state of a low power device every 500 ms until it is awake or the time runs out
    inner class WakeUpTimer(var windowIndex: Int, private var remainTime: Long) {
        /**
         * Non-null only between start and stop. isRunning reads it, and the runnable reposts
         * itself only while it is set.
         */
        private var timerRunnable: Runnable? = null
        /**
         * Turns true once the device reports waking or wake-up requests have been sent. Only then
         * does remainTime count down and the remaining seconds get posted.
         */
        private var isWakingUp = false
        private val handler = Handler(Looper.getMainLooper())
        /**
         * getWakeUpPlayerStatus hands this out in place of the controller's status while the timer
         * exists. Channel status stays 0, and the runnable updates the wake-up fields.
         */
        private val wakeUpPlayerStatus = IPCAppBaseConstants.PlayerAllStatus().apply { channelStatus = 0 }
        /**
         * A child of the view model's job with supervisor semantics, so it is cancelled with the
         * view model and one failing poll does not cancel the others; stop cancels it as well.
         */
        private val timerScope: CoroutineScope = CoroutineScope(SupervisorJob(viewModelScope.coroutineContext[Job]))
        /**
         * Device, channel and list type are read once from the window index at construction;
         * switchWindow does not change them when it moves the timer.
         */
        private val deviceID = getDeviceID(windowIndex)
        private val channelID = getChannelId(windowIndex)
        private val deviceListType = getListType(windowIndex)

        fun getPlayerStatus(): IPCAppBaseConstants.PlayerAllStatus {
            return wakeUpPlayerStatus
        }

        fun isRunning(): Boolean {
            return timerRunnable != null
        }

        fun resetRemainTime(time: Long) {
            remainTime = time
        }

        /**
         * Does nothing if already running. Otherwise it resets isWakingUp and posts the runnable
         * at once, after which it runs every 500 ms on the main looper. While waking, a 25000 ms
         * timer posts 25, 24, 24, 23 and so on, and ends after 50 ticks.
         */
        fun start() {
            if (isRunning()) {
                return
            }
            // Set while a status request is pending, so ticks do not stack requests. It is cleared
            // when the device reports waking, after wake-up requests are sent, and after each
            // later response once waking.
            var isWaitingStatusResponse = false
            val runnable = Runnable {
                val currentRemainTime = remainTime
                // On timeout the timer stops, wake-up status goes to 0 and the window index is
                // posted to wakeUpStatusLiveData.
                if (currentRemainTime <= 0L) {
                    stop()
                    wakeUpPlayerStatus.wakeUpStatus = 0
                    wakeUpStatusLiveData.value = windowIndex
                    return@Runnable
                }
                if (isWakingUp) {
                    wakeUpPlayerStatus.wakeUpStatus = 1
                    // Shown in whole seconds, so 24500 ms shows 24.
                    wakeUpPlayerStatus.wakeUpRemainTime = (currentRemainTime / 1000).toInt()
                    wakeUpStatusLiveData.value = windowIndex
                }
                if (!isWaitingStatusResponse) {
                    timerScope.launch(Dispatchers.IO) {
                        isWaitingStatusResponse = true
                        val entity: LowPowerWakeUpEntity =
                            TPDeviceInfoStorageContext.getLowPowerWakeUpStatus(deviceID, channelID, deviceListType)
                        if (isWakingUp) {
                            isWaitingStatusResponse = false
                        }
                        if (entity.errorCode == 0) {
                            // Status 2 ends the wait: the timer stops and deviceWokenUp is posted
                            // on the main thread. Status 1 only marks the device as waking.
                            if (entity.lowPower.wakeupStatus.getStatusInt() == 2) {
                                withContext(Dispatchers.Main) {
                                    stop()
                                    wakeUpPlayerStatus.wakeUpStatus = 0
                                    deviceWokenUp.value = true
                                }
                            } else if (entity.lowPower.wakeupStatus.getStatusInt() == 1) {
                                isWakingUp = true
                                isWaitingStatusResponse = false
                            } else if (!isWakingUp) {
                                // Any other status before waking sends wake-up requests, after
                                // which the device counts as waking and the countdown starts.
                                var result: Int
                                // Repeats until the wake-up request returns 0 or -69603, or until
                                // the attempts, counted on from smartLockRetryCount, reach 3. This
                                // loop never changes smartLockRetryCount; only
                                // increaseSmartLockRetry raises it.
                                var attempts = smartLockRetryCount
                                do {
                                    result = TPDeviceInfoStorageContext.wakeupLowPower(deviceID, channelID, deviceListType)
                                    attempts++
                                } while (result != 0 && result != -69603 && attempts < 3)
                                isWakingUp = true
                                isWaitingStatusResponse = false
                                // If smartLockRetryCount is already 3, the timer stops right after
                                // the requests and the window index is posted.
                                if (smartLockRetryCount == 3) {
                                    withContext(Dispatchers.Main) {
                                        stop()
                                        wakeUpPlayerStatus.wakeUpStatus = 0
                                        wakeUpStatusLiveData.value = windowIndex
                                    }
                                }
                            }
                        } else if (!isWakingUp) {
                            // A failed status request before waking ends the timer the same way a
                            // timeout does. Once waking, failed polls are ignored and the next
                            // tick polls again.
                            withContext(Dispatchers.Main) {
                                stop()
                                wakeUpPlayerStatus.wakeUpStatus = 0
                                wakeUpStatusLiveData.value = windowIndex
                            }
                        }
                    }
                }
                if (isWakingUp) {
                    remainTime -= 500L
                }
                // Reposts only while timerRunnable is set, so a stop during this tick ends the
                // loop.
                timerRunnable?.let { handler.postDelayed(it, 500L) }
            }
            isWakingUp = false
            handler.post(runnable)
            timerRunnable = runnable
        }

        /**
         * Removes pending ticks, clears timerRunnable so isRunning turns false, and cancels poll
         * coroutines still in flight.
         */
        fun stop() {
            timerRunnable?.let { handler.removeCallbacks(it) }
            timerRunnable = null
            timerScope.cancel()
        }
    }
}
