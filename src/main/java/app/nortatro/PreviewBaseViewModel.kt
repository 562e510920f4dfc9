package app.nortatro

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.common.HomeTab
import app.motor.ServiceLocator
import callbacks.ResponseHandler
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayexport.bean.protocolbean.SimConfigBean
import com.jaltatia.tpplayimplement.TPWindowManager
import com.jaltatia.tpplayimplement.WindowController
import com.jaltatia.tpshareexportmodule.ShareService
import me.DeviceInfo2

/**
 * The live preview's view model base: the windows of the devices it plays (one WindowController
 * from TPWindowManager, made in startPlayback), their device beans and the player's status, in
 * the forms that VideoViewModel uses.
 */
open class PreviewBaseViewModel : BaseViewModel2(), WindowController.WindowControllerListener {
    private lateinit var player: WindowController
    private var deviceIds: Array<String> = arrayOf()
    private var channelIds = IntArray(0)
    var groupIds: Array<String> = arrayOf()
        private set
    /** The list the devices come from (0 remote, 1 local, ...), as TPWindowManager reads it. */
    private var listType = 0
    private var timeValue = 0L
    var videoConfig = VideoConfigureBean()
        private set
    var entranceType = HomeTab.Home
        private set
    var isForceStart = false
        private set

    val loadStateLive = MutableLiveData<Int>()
    val emptyLive = MutableLiveData<Boolean>()
    val hasSpeakerLive = MutableLiveData<Boolean>()
    val simConfigLive = MutableLiveData<Triple<Boolean, VideoCellView, Int?>>()
    /** The window's status as the player reports it (window index, status). */
    val playerStatusLive = MutableLiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>>()
    val microphoneStatusLive = MutableLiveData<Pair<Int, IPCAppBaseConstants.PlayerAllStatus>>()
    val cellularRemindLive = MutableLiveData<Int>()
    val renderViewLive = MutableLiveData<Pair<Int, TPTextureGLRenderView?>>()
    var deviceList = ArrayList<String>()
    var simConfigList: List<SimConfigBean> = emptyList()
        private set
    var isSimJpegShown = false
        private set

    fun getPlayer(): WindowController = player

    private val authSuccessEvent = MutableLiveData<Boolean>()
    private val passwordChangedEvent = MutableLiveData<Boolean>()

    /** True once the device accepted the password given in the auth dialog. */
    fun getAuthSuccessEvent(): MutableLiveData<Boolean> = authSuccessEvent

    /** True once the device's password was set or changed from the preview. */
    fun getPasswordChangedEvent(): MutableLiveData<Boolean> = passwordChangedEvent

    /** The control panel holds the fish-eye toggle: shown for fish-eye devices. */
    fun needShowControlPanel(deviceBean: DeviceInfo2): Boolean = deviceBean.isSupportFishEye

    /** The key a cell's cover picture is kept under: the device and channel of its window. */
    fun getCoverKey(cellIndex: Int): String {
        val windowIndex = getWindowIds().getOrElse(cellIndex) { currentWindowIndex() }
        return "${getDeviceId(windowIndex)}_${getChannelId(windowIndex)}"
    }

    fun isPlayerCreated() = this::player.isInitialized

    fun getDeviceIds() = deviceIds

    fun getChannelIds() = channelIds

    /** The list type the windows play from (the third argument of the device requests). */
    fun getPlaybackTimeValue(): Int = listType

    /** The time value the play started with, handed to the player with the windows. */
    fun getPlayerWindowConfig(): Long = timeValue

    fun getChannelCount() = channelIds.size

    fun getDeviceId(windowIndex: Int): String = player.getDeviceID(windowIndex)

    fun getChannelId(windowIndex: Int): Int = player.getChannelId(windowIndex)

    fun getShareService(): ShareService = ServiceLocator.shareService

    fun getDevice(deviceId: String, channelId: Int): DeviceInfo2 =
        ServiceLocator.deviceInfoServiceForPlay.getPtzMoveStatus(deviceId, channelId, listType)

    /** The device of the window acted on. */
    fun getCurrentDeviceBean(): DeviceInfo2 {
        val windowIndex = currentWindowIndex()
        return getDevice(getDeviceId(windowIndex), getChannelId(windowIndex))
    }

    /** The device the play was started for. */
    fun getPlayingDevice(): DeviceInfo2 = getDevice(deviceIds[0], channelIds[0])

    /** The device's capabilities as the device store holds them now. */
    fun getPlayerConfig(deviceBean: DeviceInfo2): DeviceInfo2 =
        ServiceLocator.deviceInfoServiceForPlay.getDeviceInfo(deviceBean.deviceID, deviceBean.channelID, listType)

    open fun startPlayback(
        deviceIDs: Array<String>,
        channelIDs: IntArray,
        groupIDs: Array<String>,
        initWindow: Int,
        videoConfigureBean: VideoConfigureBean,
        forceStart: Boolean,
        timeValue: Long,
        entranceType: HomeTab
    ) {
        deviceIds = deviceIDs
        channelIds = channelIDs
        groupIds = groupIDs
        listType = initWindow
        videoConfig = videoConfigureBean
        isForceStart = forceStart
        this.timeValue = timeValue
        this.entranceType = entranceType
        player = TPWindowManager.instance.createWindowController(listType, entranceType, videoConfig.isUpdateDatabase)
        player.setWindowControllerListener(this)
        updatePreviewType()
    }

    fun onPlayStarted() {
        player.setSelectedWindow(0)
    }

    open fun updatePreviewType() {
    }

    open fun currentWindowIndex(): Int = player.getSelectedWindow()

    open fun getWindowIds(): IntArray = intArrayOf(player.getSelectedWindow())

    open fun startPlay() {
        if (isForceStart) {
            player.forcePlay(getWindowIds())
        } else {
            player.play(getWindowIds())
        }
    }

    open fun getWindowIndex(deviceID: String, channelID: Int): Int {
        for (windowIndex in 0 until getChannelCount()) {
            if (player.getDeviceID(windowIndex) == deviceID && player.getChannelId(windowIndex) == channelID) {
                return windowIndex
            }
        }
        return -1
    }

    fun isWindowOccupied(deviceID: String, channelID: Int): Boolean {
        val windowIndex = getWindowIndex(deviceID, channelID)
        return windowIndex != -1 && player.isWindowOccupied(windowIndex)
    }

    open fun isSpeechEnabled(): Boolean = true

    open fun stopSpeech2() {
        player.stopSpeech(currentWindowIndex())
    }

    open fun onPlayerStatusChanged(windowIndex: Int, playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        playerStatusLive.value = Pair(windowIndex, playerAllStatus)
    }

    fun applySimConfigState(errorCode: Int, simConfig: List<SimConfigBean>, showJpeg: Boolean) {
        if (errorCode == 0) {
            simConfigList = simConfig
            isSimJpegShown = showJpeg
        }
    }

    /** Asks the device of the current window for its SIM configuration (smart network switch). */
    fun fetchSmartSwitchConfig() {
        val windowIndex = currentWindowIndex()
        ServiceLocator.deviceSettingService.reqSimConfig(viewModelScope, getDeviceId(windowIndex), getChannelId(windowIndex), listType) { errorCode, simConfig, showJpeg ->
            applySimConfigState(errorCode, simConfig, showJpeg)
        }
    }

    /** The speaker list is in deviceList: the load is over. */
    fun requestSpeakerList() {
        loadStateLive.value = 1
    }

    override fun onPlayerStatusChanged(windowIndex: Int, hidePlayTipView: Boolean, playerAllStatus: IPCAppBaseConstants.PlayerAllStatus): Int {
        if (hidePlayTipView) {
            microphoneStatusLive.value = Pair(windowIndex, playerAllStatus)
        } else {
            onPlayerStatusChanged(windowIndex, playerAllStatus)
        }
        return 0
    }

    /** The player waits for the user's leave to play over cellular data: the screen asks. */
    override fun onConfirmNetwork2(windowIndex: Int, s: Long) {
        cellularRemindLive.value = windowIndex
    }

    override fun onProgramAdd2(windowIndex: Int, mainTextureView: TPTextureGLRenderView?, subTextureView: TPTextureGLRenderView?): Int {
        renderViewLive.value = Pair(windowIndex, mainTextureView)
        return 0
    }

    override fun onExtraInfo2(windowIndex: Int, arg1: Int, arg2: Long, arg3: Double) {
    }

    override fun onCreateSubView(windowIndex: Int): Boolean = false

    override fun onPlayBefore2(windowIndex: Int): Boolean = false

    override fun needVertexCoordinatesUpdateListener(): Boolean = false

    override fun needSubViewVertexCoordinatesUpdateListener(): Boolean = false

    override fun onCleared() {
        super.onCleared()
        if (isPlayerCreated()) {
            player.clearWindowControllerListener(this)
            TPWindowManager.instance.removeWindowController(player)
        }
    }

    /**
     * Handles the device list request; showLoading decides whether load and empty states are
     * posted and which follow-up request runs.
     */
    class ListRequestCallback(
        private val showLoading: Boolean,
        private val viewModel: PreviewBaseViewModel
    ) : ResponseHandler<List<String>> {
        override fun onRequest() {
            if (showLoading) {
                viewModel.loadStateLive.value = 0
            }
        }

        override fun onResponse(errorCode: Int, res: List<String>, error: String) {
            // The list is replaced even when errorCode is nonzero, so a failed request leaves
            // deviceList holding whatever res contains.
            viewModel.deviceList = ArrayList(res)
            if (errorCode == 0) {
                if (res.isNotEmpty()) {
                    viewModel.hasSpeakerLive.value = true
                    if (showLoading) {
                        viewModel.requestSpeakerList()
                        viewModel.emptyLive.value = false
                    } else {
                        viewModel.fetchSmartSwitchConfig()
                    }
                } else {
                    viewModel.hasSpeakerLive.value = false
                    if (showLoading) {
                        viewModel.emptyLive.value = true
                        viewModel.loadStateLive.value = 2
                    }
                }
            } else {
                viewModel.hasSpeakerLive.value = false
                // On error the failure state is posted even when showLoading is false.
                viewModel.loadStateLive.value = 2
                viewModel.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }

    }

    class SimConfigCallback(
        private val viewModel: PreviewBaseViewModel,
        private val view: VideoCellView,
        private val index: Int?
    ) : (Int, List<SimConfigBean>, Boolean) -> Unit {
        override fun invoke(errorCode: Int, simConfig: List<SimConfigBean>, showJpeg: Boolean) {
            // State is applied before simConfigLive fires so observers read the updated config;
            // index may be null.
            viewModel.applySimConfigState(errorCode, simConfig, showJpeg)
            viewModel.simConfigLive.value = Triple(true, view, index)
        }
    }
}
