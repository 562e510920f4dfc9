/*
 * Shows a vertical list of synchronized live-player cells, one per cached channel, and tells the
 * adapter which cells to refresh: the visible ones plus one neighbour on each side. The adapter is
 * filled from viewModel.cachedChannels. Its listener turns an adapter position into a channel id
 * through viewModel, then into the device's channel bean, to draw the OSD time, supply cover
 * thumbnails and start playback on click. The refresh range is recomputed after the first global
 * layout, whenever scrolling comes to rest, and on resume. A scrolling flag stops the layout-time
 * refresh while the list is still moving.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist2.PlayerDeviceAdapter
import app.devicelist2.SyncPlayerHolder
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.util.TPTimeUtils
import databinding.NvrSyncPreviewBinding

class NVRSyncPreviewFragment : BaseNVRChannelFragment<NvrSyncPreviewBinding>(), ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Set in initView. Until then it is null, so onPause and updateVisibleRange do nothing.
     */
    private var adapter2: PlayerDeviceAdapter? = null
    /**
     * True while the list is being dragged or is settling, and false once it is idle. Only
     * onGlobalLayout reads it.
     */
    private var scrolling = false
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        viewModel.loadChannelDetails()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.vSyncLivePlayer?.apply {
            // The adapter is seeded with cachedChannels when it is created, and the same instance
            // is kept in adapter2 for later refresh calls.
            adapter = PlayerDeviceAdapter(context, LayoutRes.item_sync_player, object : SyncPlayerHolder.SyncPlayerListener {
                override fun showOsd(position: Int, videoView: VideoCellView?, capturedAt: Long) {
                    val channelId = viewModel.getChannelIdAt(position)?.toInt()
                    if (channelId != null) {
                        // The time text is drawn only for fisheye channels whose capture time is
                        // positive, so a zero or negative capturedAt leaves the cell untouched.
                        device?.getChannelBeanByID(channelId)?.takeIf { it.isSupportFishEye() && capturedAt > 0 }?.let {
                            val time = TPTimeUtils.getTimeStringWithTimeZone(getString(ResourceIds.osd_time_format), capturedAt)
                            // Before the formatted time is shown, every occurrence of the week
                            // string is replaced by its alias string.
                            videoView?.showNoticeTextWithLayout(time.replace(getString(ResourceIds.common_week), getString(ResourceIds.common_week_alias)), true)
                        }
                    }
                }

                override fun getCoverBitmap(position: Int): Bitmap? {
                    val channelId = viewModel.getChannelIdAt(position)?.toInt()
                    if (channelId != null) {
                        // A position with no channel id falls through and returns null, so the
                        // cell gets no cover.
                        return viewModel.getThumbnail(channelId)
                    }
                    return null
                }

                override fun attachPlayer(player: IPCMediaPlayer) {
                    viewModel.addPlayer(player)
                }

                override fun onCellClick(position: Int) {
                    val channelId = viewModel.getChannelIdAt(position)?.toInt()
                    if (channelId != null) {
                        // Nothing is played when the device, the id or the channel bean is
                        // missing.
                        device?.getChannelBeanByID(channelId)?.let { playChannel(it) }
                    }
                }

            }).apply { setData(viewModel.cachedChannels) }.also { adapter2 = it }
            layoutManager = LinearLayoutManager(context)
            // Adds a 16dp inset on the left and right and 8dp above and below every item.
            addItemDecoration(ItemSpacingDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            scrolling = false
                            // The range is refreshed only once motion has stopped, so the adapter
                            // is not asked to refresh while cells are still moving.
                            updateVisibleRange()
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING,
                        RecyclerView.SCROLL_STATE_SETTLING -> scrolling = true
                    }
                }
            })
            // Registered so that the first completed layout, when visible positions are known,
            // triggers one range refresh.
            viewTreeObserver.addOnGlobalLayoutListener(this@NVRSyncPreviewFragment)
        }
    }

    override fun onGlobalLayout() {
        binding?.vSyncLivePlayer?.apply {
            val observer = viewTreeObserver
            if (observer.isAlive) {
                // The listener removes itself, so it runs once per registration. The isAlive check
                // matters because removing from a dead ViewTreeObserver throws
                // IllegalStateException.
                viewTreeObserver.removeOnGlobalLayoutListener(this@NVRSyncPreviewFragment)
                if (!scrolling) {
                    updateVisibleRange()
                }
            }
        }
    }

    override fun onMyResume() {
        super.onMyResume()
        showToast(getString(ResourceIds.sync_preview_tip))
    }

    override fun onPause() {
        super.onPause()
        // The adapter is notified of a state change for every cell when the fragment leaves the
        // foreground.
        adapter2?.notifyAllStateChanged()
    }

    override fun onResume() {
        super.onResume()
        updateVisibleRange()
    }

    /**
     * Widens the range by one row above. For example, a first visible position of 3 gives 2, while
     * 0 and -1 (nothing visible) are returned unchanged. It returns -1 when there is no
     * LinearLayoutManager.
     */
    private fun getFirstVisiblePosition(): Int {
        val layoutManager = binding?.vSyncLivePlayer?.layoutManager as? LinearLayoutManager
        layoutManager?.run {
            val first = findFirstVisibleItemPosition()
            return if (first > 0) first - 1 else first
        }
        return -1
    }

    private fun getLastVisiblePosition(): Int {
        val layoutManager = binding?.vSyncLivePlayer?.layoutManager as? LinearLayoutManager
        layoutManager?.run {
            val last = findLastVisibleItemPosition();
            // Widens the range by one row below, bounded by the size of cachedChannels rather than
            // by the adapter count. With 10 channels, a last visible position of 5 gives 6, and 9
            // stays 9.
            return if (last < viewModel.cachedChannels.size - 1) last + 1 else last
        }
        return -1
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): NvrSyncPreviewBinding =
            NvrSyncPreviewBinding.inflate(inflater, container, false)

    private fun updateVisibleRange() {
        adapter2?.notifyRangeRefreshed(getFirstVisiblePosition(), getLastVisiblePosition())
    }

    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The dp values are converted to pixels again on every call.
            val horizontal = TPScreenUtils.dp2px(16)
            val vertical = TPScreenUtils.dp2px(8)
            outRect.set(horizontal, vertical, horizontal, vertical)
        }
    }

    companion object
}
