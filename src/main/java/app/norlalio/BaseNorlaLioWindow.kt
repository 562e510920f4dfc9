/*
 * Abstract floating preview window that plays one device channel inside a VideoCellView. A
 * subclass fills config in prepareConfig, and applyConfig then copies the device and channel
 * fields from it, picks the video height-to-width ratio, creates the window and builds an
 * IPCMediaPlayer. The player reports back through VideoChangeListener: new render views are bound
 * into the cell, and status updates drive the cell's status text. The window also answers the
 * cell's callbacks, most with fixed defaults, keeps the relay countdown in SPUtils per device and
 * channel, and tells an optional Listener when it is shown or closed.
 */
package app.norlalio

import android.graphics.Bitmap
import android.os.Bundle
import android.view.DragEvent
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import me.DeviceInfo2
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import app.utils.CommonHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.PlayerAllStatus
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.uifoundation.floatwindow.BaseFloatWindow
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

abstract class BaseNorlaLioWindow : BaseFloatWindow(BaseApplication.BASEINSTANCE.baseContext),
    VideoCellView.CellCallback, VideoCellView.RelayListener {
    var deviceInfo: DeviceInfo2? = null

    private var listener: Listener? = null
    var extraBundle: Bundle? = null
    var config: FloatWindowController? = null

    var cellView: VideoCellView? = null
    var player: IPCMediaPlayer? = null
    var started: Boolean = false

    /**
     * Height divided by width. applyConfig overwrites it, and updateAspectRatio turns it into a
     * layout ratio but leaves the layout untouched at this default.
     */
    var videoRatio: Float = 0.5625f // 9 / 16

    /**
     * Stays -1 until a fisheye config sets it from config.channelIndex; bindVideoView pushes it to
     * the render view.
     */
    var displayMode = -1
    private val videoChangeListener = VideoChangeListener()

    /**
     * Together with channelId, it names the player's target and forms the relay countdown key;
     * both are filled from deviceInfo in applyConfig.
     */
    var deviceId: String = ""
    var channelId: Int = -1

    var streamType: Int = -1

    var channelType: String = "0"

    private val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Starts live preview from offset 0 and marks the window started; with a null player the call
     * is skipped, but started still becomes true.
     */
    open fun startPreview() {
        player?.startPreview(TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), 0)
        started = true
    }

    /**
     * Must set config, because applyConfig reads it right after this call.
     */
    abstract fun prepareConfig()

    open fun onReady() {

    }

    /**
     * prepareConfig runs first so config is ready before any field is copied from it. If config or
     * its channelInfo is null nothing else happens, so no window or player is created. Config
     * values that are null keep the current field values.
     */
    fun applyConfig() {
        prepareConfig()
        deviceInfo = config?.channelInfo
        deviceInfo?.let {
            deviceId = it.devID
            channelId = it.channelID
            streamType = config?.windowMode ?: streamType
            channelType = config?.deviceId ?: channelType
            extraBundle = config?.extras
            // Fisheye uses displayMode: 4 gives 9/16 = 0.5625, 9 gives 16/9, and any other value
            // gives 1. Corridor uses the code from CommonHelper.mapCodeValue: 0 or 1 gives 16/9,
            // anything else 9/16. Otherwise the ratio is 3/4 when only 4:3 is supported, else the
            // device's own height-width ratio.
            videoRatio = if (it.isSupportFishEye) {
                displayMode = config?.channelIndex ?: displayMode
                when (displayMode) {
                    4 -> {
                        9f / 16f
                    }
                    9 -> {
                        16f / 9f
                    }
                    else -> {
                        1f
                    }
                }
            } else {
                if (it.isSupportCorridor) {
                    val transform =
                        CommonHelper.mapCodeValue(it.imageSwitchFlipType, it.imageSwitchRotateType)
                    when (transform) {
                        0, 1 -> 16f / 9f
                        else -> 9f / 16f
                    }
                } else {
                    if (it.isOnlySupport4To3Ratio) {
                        3f / 4f
                    } else {
                        it.playerHeightWidthRatio
                    }
                }
            }
            // The window is created before the player; createPlayer ends with onShow, which
            // notifies the listener.
            createWindow()
            createPlayer()
        }
    }

    /**
     * Builds the cell in picture-in-picture mode, routes its relay countdown events to this
     * window, lets windowTouchListener handle touches on it, and applies the current ratio right
     * away.
     */
    override fun initView() {
        cellView = VideoCellView(context, true, 0, this)
        cellView?.run {
            setIsCellViewHasMargin(false)
            setOnRelayCountDownListener(this@BaseNorlaLioWindow)
            setStatusTextColor(ColorRes.float_window_status_text)
            setPIPMode(true)
        }
        TPViewUtils.setOnTouchListener(windowTouchListener, cellView)
        updateAspectRatio()
    }

    override fun onShowLocator(
        view: VideoCellView?,
        x: Float,
        y: Float,
        xRate: Float,
        yRate: Float
    ) {

    }

    override fun onLocatorTouchDown(
        view: VideoCellView?,
        locator: DragableLocator?,
        x: Float,
        y: Float
    ) {

    }

    override fun onLocatorTouchUp(
        view: VideoCellView?,
        locator: DragableLocator?,
        x: Float,
        y: Float
    ) {

    }
    override fun onGetScaleMode(view: VideoCellView?): Int {
        return 0
    }

    override fun onGetCoverRatio(view: VideoCellView?): String? {
        return null
    }

    override fun onGetCoverMarginTop(view: VideoCellView?): Int {
        return 0
    }

    override fun onAttachCoverBitmap(view: VideoCellView?): Bitmap? {
        return null
    }

    override fun onGetNoStreamResource(view: VideoCellView?): Int {
        return 0
    }

    /**
     * The cell always refreshes its status view first. The extra placeholder logic runs only when
     * wakeUpStatus is -1, the window is showing and channelStatus is 0, 4 or 5. Then finish reason
     * 0 shows connecting text, 5 a retry placeholder and 31 a waiting status; any other reason
     * leaves the refreshed view as it is.
     */
    open fun onPlayerStatusUpdate(playerAllStatus: PlayerAllStatus) {
        cellView?.updateStatusView(false, true, playerAllStatus)
        if (playerAllStatus.wakeUpStatus == -1) {
            if (isShowing()) {
                if (playerAllStatus.channelStatus == 5 || playerAllStatus.channelStatus == 4 || playerAllStatus.channelStatus == 0) {
                    if (playerAllStatus.channelFinishReason == 0) {
                        cellView?.showConnectingText()
                    } else if (playerAllStatus.channelFinishReason == 5) {
                        cellView?.showRetryPlaceholder()
                    } else if (playerAllStatus.channelFinishReason == 31) {
                        cellView?.showWaitingStatus()
                    }
                }
            }
        }
    }
    /**
     * Bridges player callbacks to this window; only view add, status updates and restart do
     * anything.
     */
    inner class VideoChangeListener : IPCMediaPlayer.OnVideoChangeListener {
        override fun onVideoViewAdd(v: TPTextureGLRenderView?, player : IPCMediaPlayer) {
            // Binding runs on the main dispatcher, and a null view is ignored.
            CoroutineScope(Dispatchers.Main).launch {
                v?.let { bindVideoView(it) }
            }
        }

        override fun onVideoViewRemove() {

        }

        override fun onRecording(playerAllStatus: PlayerAllStatus) {

        }

        override fun onMapViewAdd(mapView: RobotMapView, player : IPCMediaPlayer) {

        }

        override fun onDataReceived() {

        }

        override fun onVolumeChange(playerAllStatus: PlayerAllStatus) {

        }

        override fun updateStatus(playerAllStatus: PlayerAllStatus) {
            this@BaseNorlaLioWindow.onPlayerStatusUpdate(playerAllStatus)
        }

        override fun onRestartPlay() {
            // A restart request reruns startPreview on the current player.
            startPreview()
        }

        override fun onVideoProgressUpdate(date: Long) {

        }
    }

    /**
     * The window's displayMode is applied, and the surface made non-opaque, only when the render
     * view already reports a mode other than -1. The view is always handed to the cell.
     */
    fun bindVideoView(renderView: TPTextureGLRenderView) {
        renderView.run {
            if (getDisplayMode() != -1) {
                setDisplayMode(this@BaseNorlaLioWindow.displayMode)
                setOpaque(false)
            }
            cellView?.setVideoView(this)

        }
    }

    /**
     * Releases any earlier player first so only the new one stays attached, then creates one for
     * deviceId, channelId and streamType starting at config.startTime. After the listener and end
     * time are wired, a preset render view from config is bound. A stopped player starts preview,
     * one with channelStatus 3 is resumed, and other states are left alone; in every case started
     * is set and onShow fires.
     */
    open fun createPlayer() {
        player?.release()
        player = IPCMediaPlayer(
            context,
            deviceId,
            channelId,
            false,
            streamType,
            config?.startTime
        )
        player?.let {
            it.isFloatWindow = true
            it.videoViewChangeListener = videoChangeListener
            it.registerListener(config?.endTime)
            config?.renderView?.let { renderView ->
                bindVideoView(renderView)
            }
            if (it.isInStopStatus()) {
                startPreview()
            } else if (it.getPlayerStatus().channelStatus == 3) {
                resumePlay()
            }
            started = true
            onShow()
        }
    }

    open fun pausePlay() {
        player?.playPause()
    }

    open fun resumePlay() {
        player?.playResume()
    }

    override fun getRelayTime(view: VideoCellView?): Long {
        if (view != null) {
            // Stored under count_down_ plus deviceId and channelId, so device "cam" on channel 1
            // gives count_down_cam1. Returns -1 when nothing is saved or the view is null.
            return SPUtils.getLong(context, "count_down_$deviceId$channelId", -1)
        }
        return -1
    }

    override fun onRelayTimeUpdated(view: VideoCellView?, remainTime: Long) {
        if (view != null) {
            // Saves each countdown tick under the key getRelayTime reads, so a later read for the
            // same device and channel picks it up.
            SPUtils.putLong(context, "count_down_$deviceId$channelId", remainTime)
        }
    }

    override fun onRelayTimeout(view: VideoCellView?) {
        // When the countdown runs out, playback stops.
        player?.playStop()
    }
    override fun isRelayEnabled(): Boolean {
        return true
    }

    /**
     * Only fisheye devices with playTime above 0 get an OSD. The time is formatted by
     * getTimeStringWithTimeZone with osd_time_format, and the common_week text is replaced by
     * common_week_alias.
     */
    override fun onShowOsd(view: VideoCellView?) {
        deviceInfo?.run {
            if (isSupportFishEye) {
                player?.run {
                    getPlayerStatus().run {
                        if (playTime > 0) {
                            val timeString = TPTimeUtils.getTimeStringWithTimeZone(
                                context.getString(StringRes.osd_time_format),
                                playTime
                            )
                            cellView?.showNoticeTextWithLayout(
                                timeString.replace(
                                    context.getString(StringRes.common_week),
                                    context.getString(StringRes.common_week_alias)
                                ),
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    override fun updateLensMaskInfo(view: VideoCellView?) {

    }


    /**
     * Optional observer set through setListener and notified from onShow and onClose.
     */
    interface Listener {
        fun onWindowShown()
        fun onWindowClosed()
    }

    override fun shouldShowMute(): Boolean {
        return false
    }

    override fun shouldShowRecordTime(view: VideoCellView?): Boolean {
        return false
    }

    override fun onDeviceOffline(view: VideoCellView?, type: Int) {
        // The status shown depends on whether streamType is 1 and whether the device is an NVR,
        // which counts as false when unknown.
        view?.showStatusInternal(streamType == 1, deviceInfo?.isNVR ?: false)
    }

    override fun onShowWakeUpHelp() {

    }

    override fun onShowBlueTooth(view: VideoCellView?) {

    }

    /**
     * The base close runs first, then the listener is told, then config is reset.
     */
    override fun onClose() {
        super.onClose()
        listener?.onWindowClosed()
        config?.reset()
    }

    override fun onShow() {
        super.onShow()
        listener?.onWindowShown()
    }

    override fun getInfoPosition(): Int {
        return 0
    }

    override fun getCustomProgressText(progress: Int): String {
        return context.getString(StringRes.float_window_progress_text)
    }

    override fun onFocusChange(view: VideoCellView?, hasFocus: Boolean) {
        
    }

    override fun onGetPreviewMainRatio(view: VideoCellView?): Float {
        // Returns 0 when no device info is loaded.
        return deviceInfo?.playerHeightWidthRatio ?: 0f
    }

    override fun onDoubleTouch(
        view: VideoCellView?,
        start1x: Int,
        start1y: Int,
        start2x: Int,
        start2y: Int,
        retry: Int
    ) {
    }

    override fun onShowNoSdcardLayout(view: VideoCellView?) {
    }

    override fun onGetIfAlwaysSendActionDown(view: VideoCellView?): Boolean {
        return false
    }

    override fun onClick(view: VideoCellView?, event: MotionEvent) {

    }

    override fun onPlayByCellular(view: VideoCellView?) {
        player?.allowCellularPlay()
    }

    override fun onAuth(view: VideoCellView?, reason: Int) {
    }

    override fun onLongClick(view: VideoCellView?) {

    }

    override fun onLongClickUp(view: VideoCellView?) {
    }

    override fun onGetVideoDisplayRatio(view: VideoCellView?): Float {
        // Feeds the cell the same ratio that updateAspectRatio uses for the layout.
        return videoRatio
    }

    override fun onWakeUpFail() {
    }

    override fun onGetVideoVerticalOffset(view: VideoCellView?): Int {
        return 0
    }

    override fun onSingleTouch(view: VideoCellView?, xRatio: Int, yRatio: Int, action: Int) {
    }

    override fun onDrag(view: VideoCellView?, dragEvent: DragEvent?): Boolean {
        return false
    }

    /**
     * A stopped player restarts preview, otherwise playback resumes; nothing happens without a
     * player.
     */
    override fun onClickPlay(view: VideoCellView?) {
        player?.run {
            if (isInStopStatus()) {
                this@BaseNorlaLioWindow.startPreview()
            } else {
                resumePlay()
            }
        }
    }

    override fun buySdcard() {
    }

    override fun goSdcardStatus() {
    }

    override fun onDoubleClick(view: VideoCellView?, xRatio: Int, yRatio: Int) {
    }

    override fun onRetryClicked(view: VideoCellView?) {
        // Retry reruns startPreview on the current player rather than creating a new one.
        startPreview()
    }

    override fun onClickAddVideo(view: VideoCellView?) {
    }

    override fun gotoFlowCardRecharge(supplierType: String) {
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun onDown(view: VideoCellView?) {
    }

    override fun gotoBuyFlow() {
    }

    override fun gotoSetPassword() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun onGetIsForeground(view: VideoCellView?): Boolean {
        return true
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    /**
     * Returns early at the 9:16 default (0.5625) or when there is no content view, and only
     * adjusts a ConstraintLayout root. The video cell ratio is written as width:height from
     * videoRatio: 1 gives 1:1, 0.75 gives 4:3, 1.3333334 gives 3:4 and 0.28125 gives 32:9. Any
     * other value becomes 1:value, so 0.5 gives 1:0.50.
     */
    fun updateAspectRatio() {
        if (TPTransformUtils.equalsFloat(videoRatio, 0.5625f)) {
            return
        }
        val rootView = contentView
        if (rootView == null) {
            return
        }
        // 更新视图布局的宽高比
        if (rootView is ConstraintLayout) {
            rootView.apply {
                val cs = ConstraintSet()
                // Cloning the current constraints means only the dimension ratio changes when they
                // are applied back.
                cs.clone(rootView)
                cs.setDimensionRatio(
                    ViewIds.float_window_video_cell,
                    when {
                        TPTransformUtils.equalsFloat(videoRatio, 1.0f) -> "1:1"
                        TPTransformUtils.equalsFloat(videoRatio, 0.75f) -> "4:3"
                        TPTransformUtils.equalsFloat(videoRatio, 1.3333334f) -> "3:4"
                        TPTransformUtils.equalsFloat(videoRatio, 0.28125f) -> "32:9"
                        !TPTransformUtils.equalsFloat(
                            videoRatio,
                            0.5625f
                        ) -> "1:${String.format(Locale.US, "%.2f", videoRatio)}"
                        else -> "9:16"
                    }
                )
                cs.applyTo(rootView)
            }
        }
    }

    /**
     * True only when channelStatus is 2, and false when there is no player.
     */
    fun isPlayingStatus(): Boolean {
        return player?.getPlayerStatus()?.channelStatus == 2
    }
}
