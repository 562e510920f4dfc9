package app.devicelist2

import android.view.View
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.ui.view.VideoCellView

/**
 * A row of the all-devices sync preview (VideoPlayerListAdapter, DeviceSyncPreviewActivity): a
 * SyncPlayerHolder whose cell events go to the screen's Listener with the row's position. A started
 * preview is handed to the screen (onIdleStatus), which lets it play once the device is authorized;
 * only the selected row plays with sound and shows the mute button.
 */
class SyncPlayerCell(itemView: View) : SyncPlayerHolder(itemView) {

    interface Listener {
        fun onCellularLimit()
        fun onOfflineHelp(position: Int)
        fun onIdleStatus(position: Int, player: IPCMediaPlayer)
        fun getPlayerStatus(position: Int): IPCAppBaseConstants.PlayerAllStatus?
        fun getRemindInfo(position: Int): Pair<Int, String>
        fun onPlayClicked(position: Int)
        fun onAuthRequested(position: Int, type: Int)
        fun onPlayerDetached(player: IPCMediaPlayer)
        fun onRefreshFlowCard(position: Int)
        fun onWakeUpRequested(position: Int)
        fun onCellSelected(position: Int)
        fun onShowWakeUpHelp(count: Int)
        fun onBuyFlow(position: Int)
        fun onFlowCardRecharge(position: Int)
    }

    private var listener2: Listener? = null
    private var volumeEnabled = false

    fun setListener2(listener: Listener) {
        listener2 = listener
    }

    fun setVolumeEnabled(enabled: Boolean) {
        volumeEnabled = enabled
        player?.setVolume(if (enabled) 1f else 0f)
    }

    override fun shouldShowMute(): Boolean = volumeEnabled

    override fun startPlay(rePlay: Boolean) {
        super.startPlay(rePlay)
        val player = player ?: return
        if (adapterPosition >= 0) {
            listener2?.onIdleStatus(adapterPosition, player)
        }
    }

    /**
     * Shows the player state the screen keeps for the row.
     */
    fun refreshStatus() {
        if (adapterPosition < 0) return
        val status = listener2?.getPlayerStatus(adapterPosition) ?: return
        cellView?.updateNoticeVisibility(true, status)
        listener2?.onRefreshFlowCard(adapterPosition)
    }

    /**
     * The row's remind (a flow card running out, cellular data): a code other than 0 stops the
     * preview and shows its text over the cell.
     */
    fun showRemindTip() {
        if (adapterPosition < 0) return
        val (code, text) = listener2?.getRemindInfo(adapterPosition) ?: return
        if (code != 0) {
            stopPreview()
            player?.let { listener2?.onPlayerDetached(it) }
            cellView?.showNoticeText(text)
        }
    }

    override fun onClickPlay(videoCellView: VideoCellView?) {
        if (adapterPosition >= 0) listener2?.onPlayClicked(adapterPosition)
    }

    override fun onPlayByCellular(videoCellView: VideoCellView?) {
        super.onPlayByCellular(videoCellView)
        listener2?.onCellularLimit()
    }

    override fun onAuth(videoCellView: VideoCellView?, authType: Int) {
        if (adapterPosition >= 0) listener2?.onAuthRequested(adapterPosition, authType)
    }

    override fun gotoOfflineHelp() {
        if (adapterPosition >= 0) listener2?.onOfflineHelp(adapterPosition)
    }

    override fun gotoBuyFlow() {
        if (adapterPosition >= 0) listener2?.onBuyFlow(adapterPosition)
    }

    override fun gotoFlowCardRecharge(websiteUrl: String?) {
        if (adapterPosition >= 0) listener2?.onFlowCardRecharge(adapterPosition)
    }

    override fun onWakeUpClick(videoCellView: VideoCellView?) {
        if (adapterPosition >= 0) listener2?.onWakeUpRequested(adapterPosition)
    }

    /**
     * The help tells how many seconds the device takes to wake (the screen's wake-up countdown:
     * encoderType + 5).
     */
    override fun onShowWakeUpHelp() {
        listener2?.onShowWakeUpHelp((device?.encoderType ?: 0) + 5)
    }

    override fun onFocusChange(videoCellView: VideoCellView?, hasFocus: Boolean) {
        if (hasFocus && adapterPosition >= 0) listener2?.onCellSelected(adapterPosition)
    }
}
