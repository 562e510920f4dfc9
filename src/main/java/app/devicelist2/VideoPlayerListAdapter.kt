/*
 * Adapts the player device list so that a single row at a time has volume controls enabled.
 * Setting playingPosition hides the controls on the old row and shows them on the new one through
 * payload updates. The public helpers request partial rebinds by sending marker payloads. The
 * payload convert override maps each marker to one call on the SyncPlayerCell. Recycling the
 * playing row, or calling resetPlayingPosition, clears the playing index.
 */
package app.devicelist2

import android.content.Context
import android.view.View
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class VideoPlayerListAdapter(
    context: Context,
    layoutId: Int,
    playerListener: SyncPlayerHolder.SyncPlayerListener,
    private val devicePlayerListener: SyncPlayerCell.Listener
) : PlayerDeviceAdapter(context, layoutId, playerListener) {

    companion object {
        /**
         * Each marker is a distinct object, so the when in convert matches each payload to exactly
         * one branch.
         */
        @JvmField
        val payloadStatus = Any()
        @JvmField
        val payloadShowControls = Any()
        @JvmField
        val payloadHideControls = Any()
        @JvmField
        val payloadRestartPlay = Any()
        @JvmField
        val payloadRelease = Any()
    }

    var autoPlay: Boolean = false

    /**
     * Minus one means no row is playing.
     */
    private var playingPositionValue = -1

    var playingPosition: Int
        get() {
            return playingPositionValue
        }
        set(pos) {
            if (pos == playingPositionValue) {
                // Re-setting the same row sends no notifications.
                return
            }
            // Enable or Disable VolumeBar
            if (playingPositionValue >= 0) {
                notifyItemChanged(playingPositionValue, payloadHideControls)
            }
            playingPositionValue = pos
            if (pos >= 0) {
                notifyItemChanged(pos, payloadShowControls)
            }
        }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        super.convert(holder, position)
        // A full bind also re-enables the volume for the playing row.
        if (position == playingPosition) {
            (holder as? SyncPlayerCell)?.setVolumeEnabled(true)
        }
    }

    override fun createPlayerHolder(itemView: View): SyncPlayerHolder {
        return SyncPlayerCell(itemView)
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
        super.onViewRecycled(holder)
        if (holder.adapterPosition == playingPositionValue) {
            // Clears the index without notifying, so a later playingPosition change sends no hide
            // payload to a row that has since been recycled.
            playingPositionValue = -1
        }
    }

    override fun bindPlayerListener(holder: SyncPlayerHolder) {
        super.bindPlayerListener(holder)
        (holder as? SyncPlayerCell)?.setListener2(devicePlayerListener)
    }

    fun restartItem(position: Int) {
        notifyItemChanged(position, payloadRestartPlay)
    }

    fun refreshRange(start: Int, end: Int) {
        // The end is inclusive: start 2 and end 5 give a count of 4.
        notifyItemRangeChanged(start, end - start + 1, payloadRestartPlay)
    }

    fun releaseItem(position: Int) {
        notifyItemChanged(position, payloadRelease)
    }

    fun resetPlayingPosition() {
        playingPositionValue = -1
        // With the index cleared, the full rebind enables the volume on no row.
        notifyDataSetChanged()
    }

    fun updateItemStatus(position: Int) {
        notifyItemChanged(position, payloadStatus)
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, or a holder that is not a SyncPlayerCell, does nothing in this
        // override.
        if (payloads.size > 0 && holder is SyncPlayerCell) {
            for (p in payloads) {
                when (p) {
                    // The refresh payload starts playback only when autoPlay is set.
                    PlayerDeviceAdapter.getRefreshPayload() -> {
                        // auto play
                        if (autoPlay) {
                            holder.startPlay()
                        }
                    }
                    PlayerDeviceAdapter.getStateUpdatePayload() -> {
                        holder.stopPreview()
                    }
                    payloadStatus -> {
                        holder.refreshStatus()
                    }
                    payloadShowControls -> {
                        holder.setVolumeEnabled(true)
                    }
                    payloadHideControls -> {
                        holder.setVolumeEnabled(false)
                    }
                    payloadRestartPlay -> {
                        holder.onRestartPlay()
                    }
                    payloadRelease -> {
                        holder.showRemindTip()
                    }
                }
            }
        }
    }
}
