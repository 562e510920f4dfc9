/*
 * Shows a live, muted preview of one device inside a list row and acts as callback for both the
 * video cell and the media player. bind stores the device and context and inserts a new
 * VideoCellView. The player is created lazily by startPlay through createPlayer and handed to the
 * listener. When the player adds its render view, the holder attaches it to the cell on the main
 * dispatcher and applies fisheye settings. Rebinding a holder that already has a player stops that
 * player and points it at the new device. An isRebinding flag makes the next startPlay restart the
 * stream instead of resuming it.
 */
package app.devicelist2

import android.content.Context
import android.graphics.Bitmap
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPDisplayInfoFishEye
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPViewUtils

import me.DeviceInfo2

import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as ResourceIds

import devicelist.ServiceLocator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class SyncPlayerHolder(itemView: View) : BaseRecyclerViewHolder(itemView), VideoCellView.CellCallback,
    IPCMediaPlayer.OnVideoChangeListener {

    interface SyncPlayerListener {
        fun showOsd(pos: Int, view: VideoCellView?, time: Long)
        fun getCoverBitmap(pos: Int): Bitmap?
        fun attachPlayer(player: IPCMediaPlayer)
        fun onCellClick(pos: Int)
    }

    private val syncPlayerLayout = itemView.findViewById<FrameLayout>(IdRes.sync_player_layout)

    private val deviceNameView = itemView.findViewById<TextView>(IdRes.device_name_tv)

    /**
     * Replaced with a new VideoCellView on every bind.
     */
    var cellView: VideoCellView? = null
        private set

    var listener: SyncPlayerListener? = null
        private set
    var device: DeviceInfo2? = null
        private set
    var context: Context? = null
        private set
    var player: IPCMediaPlayer? = null
        private set
    /**
     * Set in bind when listType is 1, and passed to showStatusInternal when the device goes
     * offline.
     */
    private var isNvrList: Boolean = false

    /**
     * True between a bind that reuses an existing player and the next startPlay that reaches
     * startPreview; while set, canResume returns false.
     */
    private var isRebinding: Boolean = false

    open fun bind(context: Context, device: DeviceInfo2) {
        this.context = context
        this.device = device
        val listType = device.listType
        this.isNvrList = listType == 1

        TPViewUtils.setText(deviceNameView, device.deviceName)

        val cellView = VideoCellView(context, true, 0, true, this)
        cellView.setIsCellViewHasMargin(false)
        cellView.setCoverMargin(0)
        cellView.setVideoViewBackgroundColor(ColorRes.backgroundColorPrimary)

        this.cellView = cellView
        // LayoutParams(-1, -1) is MATCH_PARENT in both directions. Index 0 places the cell beneath
        // any other children of the layout.
        syncPlayerLayout.addView(cellView, 0, FrameLayout.LayoutParams(-1, -1))

        player?.apply {
            isRebinding = true

            // Inside apply the receiver is the player, so the qualifier routes the call to the
            // holder's stopPreview, which stops only a player that is not already stopped.
            this@SyncPlayerHolder.stopPreview()

            updateDeviceInfo(device.devID, device.channelID, listType)
        }
    }

    /**
     * Does nothing unless both device and context have been set by bind. The change listener and
     * the listener's attachPlayer are set up before the field is assigned.
     */
    open fun createPlayer() {
        if (player != null) {
            return
        }

        device?.run {
            context?.let { ctx ->
                val player = IPCMediaPlayer(ctx, devID, channelID, false, listType)
                player.videoViewChangeListener = this@SyncPlayerHolder
                listener?.attachPlayer(player)
                this@SyncPlayerHolder.player = player
            }
        }
    }

    fun registerListener(listener: SyncPlayerListener) {
        this.listener = listener
    }

    /** A row scrolled into the visible range starts (or keeps) its preview. */
    fun refresh() {
        startPlay()
    }

    fun stopPreview() {
        if (isStopped().not()) {
            player?.playStop()
        }
    }

    /**
     * A missing player counts as stopped, so stopPreview does nothing before a player exists.
     */
    private fun isStopped(): Boolean {
        return player?.isInStopStatus() ?: true
    }

    /**
     * With no player it creates one and starts it. With a player it returns early while the
     * channel is playing (status 1) or loading (2 or 3), and also when the stream is resumable
     * unless rePlay is true. For example, status 4 with rePlay false returns, while the retry
     * button's rePlay true starts a new preview. rePlay never overrides the playing or loading
     * checks.
     */
    open fun startPlay(rePlay: Boolean = false) {
        if (player == null) {
            createPlayer()
        } else {
            if (isChannelPlaying() || isChannelLoading() || (canResume() && !rePlay)) {
                return
            }
        }

        player?.let {
            // Stream 2 when the device supports a third stream, otherwise stream 1
            it.startPreview(
                TPDeviceInfoStorageContext.getIPCBizMediaDelegate(),
                if (device?.isSupportThirdStream == true) 2 else 1
            )
            // Previews in the list are always muted.
            it.setVolume(0f)
        }

        if (isRebinding) {
            isRebinding = false
        }
    }

    /**
     * Channel status 4 or 5 counts as resumable only outside a rebind; a missing player or status
     * gives false.
     */
    fun canResume(): Boolean {
        player?.getPlayerStatus()?.channelStatus?.let {
            return !isRebinding && (it == 4 || it == 5)
        }
        return false
    }

    private fun isChannelPlaying(): Boolean {
        player?.getPlayerStatus()?.channelStatus?.let {
            return it == 1
        }
        return false
    }

    private fun isChannelLoading(): Boolean {
        player?.getPlayerStatus()?.channelStatus?.let {
            return it == 2 || it == 3
        }
        return false
    }

    /**
     * With no device the key is empty, so the stored display mode lookup falls back to its default
     * of 0.
     */
    private fun getDisplayModeKey(): String {
        device?.apply {
            return IPCPlayerManager.getDisplayModeKey(
                devID,
                channelID,
                ServiceLocator.accessAccountService().getAccountId()
            )
        }
        return ""
    }

    fun updateFishEyeDisplay(renderView: TPTextureGLRenderView) {
        device?.run {
            if (!isSupportFishEye) {
                return
            }
            val installMode = TPDeviceInfoStorageContext.getInstallStyle(
                BaseApplication.getInstance(),
                deviceID,
                channelID,
                ServiceLocator.accessAccountService().getAccountId()
            )
            // The saved display mode is corrected against the install style before it reaches the
            // renderer. The circle center and radius are truncated to whole pixels by toInt.
            var displayMode = SPUtils.getInt(BaseApplication.getInstance(), getDisplayModeKey(), 0)
            displayMode = IPCPlayerManager.fixDisplayModeByInstallMode(installMode, displayMode)
            renderView.displayMode = displayMode
            val displayInfo = TPDisplayInfoFishEye(
                isFishEyeCircle,
                isFishEyeCenterCalibration,
                fishEyeInvalidPixelRatio,
                fishEyeCirlceCenterX.toInt(),
                fishEyeCircleCenterY.toInt(),
                fishEyeRadius.toInt()
            )
            renderView.setDisplayInfo(displayInfo)
        }
    }

    override fun onVideoViewAdd(view: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        view ?: return
        // The view work moves to the main dispatcher because it changes the cell's views; a null
        // render view is ignored.
        CoroutineScope(Dispatchers.Main).launch {
            cellView?.setVideoView(view)
            updateFishEyeDisplay(view)
        }
    }

    override fun onVideoViewRemove() {
    }

    /**
     * Open hook: subclasses returning false skip the automatic quality drop in updateStatus.
     */
    open fun isQualityAdjustable(): Boolean {
        return true
    }

    override fun getInfoPosition(): Int {
        return 0
    }

    override fun onVolumeChange(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
    }

    override fun onRestartPlay() {
        startPlay(true)
    }

    override fun onRecording(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
    }

    override fun buySdcard() {
    }

    override fun goSdcardStatus() {
    }

    override fun getCustomProgressText(progress: Int): String? {
        // Progress below 96 gets the low text and 96 or more the high text, for example 95 gives
        // low and 96 gives high. The result is null if bind has not run.
        return context?.getString(if (progress < 96) ResourceIds.customProgressTextLow else ResourceIds.customProgressTextHigh)
    }

    override fun gotoSetPassword() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun gotoBuyFlow() {
    }

    override fun gotoFlowCardRecharge(websiteUrl: String?) {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun updateLensMaskInfo(videoCellView: VideoCellView?) {
    }

    override fun onAttachCoverBitmap(videoCellView: VideoCellView?): Bitmap? {
        // The cover comes from the listener, keyed by the row's current adapter position.
        return listener?.getCoverBitmap(adapterPosition)
    }

    override fun onVideoProgressUpdate(progress: Long) {
    }

    override fun onDataReceived() {
    }

    override fun onAuth(videoCellView: VideoCellView?, authType: Int) {
    }

    override fun onPlayByCellular(videoCellView: VideoCellView?) {
        player?.allowCellularPlay()
    }

    override fun shouldShowMute(): Boolean {
        return false
    }

    override fun onClickPlay(videoCellView: VideoCellView?) {
        startPlay()
    }

    override fun onShowOsd(videoCellView: VideoCellView?) {
        // Passes the current play time, or 0 when there is no player or status.
        listener?.showOsd(adapterPosition, videoCellView, player?.getPlayerStatus()?.playTime ?: 0L)
    }

    override fun shouldShowRecordTime(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onGetPreviewMainRatio(vcv: VideoCellView): Float {
        return device?.playerHeightWidthRatio ?: 0f
    }

    override fun onRetryClicked(videoCellView: VideoCellView?) {
        startPlay(true)
    }

    override fun onWakeUpClick(videoCellView: VideoCellView?) {
    }

    override fun onWakeUpFail() {
    }

    override fun onShowWakeUpHelp() {
    }

    override fun onDown(videoCellView: VideoCellView?) {
    }

    override fun onDeviceOffline(videoCellView: VideoCellView?, reason: Int) {
        // A device that is missing from the holder counts as not an NVR.
        cellView?.showStatusInternal(isNvrList, device?.isNVR ?: false)
    }

    override fun onGetCoverMarginTop(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetScaleMode(videoCellView: VideoCellView?): Int {
        return 1
    }

    override fun onMapViewAdd(view: RobotMapView, player: IPCMediaPlayer) {
    }

    override fun onDrag(videoCellView: VideoCellView?, dragEvent: DragEvent?): Boolean {
        return false
    }

    override fun onClickAddVideo(videoCellView: VideoCellView?) {
    }

    override fun onFocusChange(videoCellView: VideoCellView?, hasFocus: Boolean) {
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun onClick(videoCellView: VideoCellView?, e: MotionEvent) {
        // The preview is stopped before the listener handles the tap.
        stopPreview()
        listener?.onCellClick(adapterPosition)
    }

    override fun onDoubleClick(videoCellView: VideoCellView?, x: Int, y: Int) {
    }

    override fun onLongClick(videoCellView: VideoCellView?) {
    }

    /**
     * Corridor devices get 16/9 (about 1.78) when vertical and 9/16 (0.5625) when horizontal;
     * other devices use playerHeightWidthRatio, and with no device the value is 0.5625. For a
     * vertical corridor this gives 16/9, while onGetCoverRatio gives "9:16", so the two are
     * written in opposite orders.
     */
    override fun onGetVideoDisplayRatio(videoCellView: VideoCellView?): Float {
        return device?.run {
            return@run if (isSupportCorridor) {
                if (isCorridorVertical) {
                    16f / 9f
                } else {
                    9f / 16f
                }
            } else {
                playerHeightWidthRatio
            }
        } ?: 0.5625f
    }

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
    }

    override fun onSingleTouch(videoCellView: VideoCellView?, actionMasked: Int, x: Int, y: Int) {
    }

    override fun onShowNoSdcardLayout(videoCellView: VideoCellView?) {
    }

    override fun onDoubleTouch(
        videoCellView: VideoCellView?,
        x1: Int,
        y1: Int,
        x2: Int,
        y2: Int,
        actionMasked: Int
    ) {
    }

    override fun onShowBlueTooth(videoCellView: VideoCellView?) {
    }

    override fun onGetNoStreamResource(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetIfAlwaysSendActionDown(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onGetIsForeground(videoCellView: VideoCellView?): Boolean {
        return true
    }

    override fun onShowLocator(videoCellView: VideoCellView?, xReal: Float, yReal: Float, xTar: Float, yTar: Float) {
    }

    override fun onLocatorTouchDown(videoCellView: VideoCellView?, locator: DragableLocator?, xRel: Float, yRel: Float) {
    }

    override fun onLocatorTouchUp(videoCellView: VideoCellView?, locator: DragableLocator?, xRel: Float, yRel: Float) {
    }

    override fun onGetCoverRatio(videoCellView: VideoCellView?): String {
        // Corridor devices use fixed ratio strings; other devices use their own
        // screenDisplayRatioStr, and with no device the ratio is "16:9".
        return device?.run {
            return@run if (isSupportCorridor) {
                if (isCorridorVertical) {
                    "9:16"
                } else {
                    "16:9"
                }
            } else {
                screenDisplayRatioStr
            }
        } ?: "16:9"
    }

    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        // The cell view is refreshed first; the quality check below runs only when
        // isQualityAdjustable allows it and a player exists.
        cellView?.updateStatusView(false, true, playerAllStatus)

        if (isQualityAdjustable()) {
            player?.run {
                // Drops back to quality 0 when the 0x80000 status change flag is set
                if (playerAllStatus.quality != 0 &&
                    playerAllStatus.statusChangeModule and 0x80000 > 0) {
                    changeQuality(0)
                }
            }
        }
    }

    /**
     * Stops the stream, releases the cell's video, and removes every child of the layout, the cell
     * included. The player reference is kept, so a later bind treats it as a rebind.
     */
    open fun release() {
        stopPreview()
        cellView?.releaseVideo()
        syncPlayerLayout.removeAllViews()
    }

    companion object
}
