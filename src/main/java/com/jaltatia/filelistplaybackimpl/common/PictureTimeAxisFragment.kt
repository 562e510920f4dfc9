/*
 * Shows one picture per second of the current cloud-storage event in a list and keeps that list
 * and the player in step. initData takes the player from the hosting activity's task holder and,
 * when a start timestamp is set, asks the view model to load highlight timestamps. startObserve
 * reacts to the view model's LiveData by building the list, selecting items and pausing or
 * resuming the player. A tap pauses, scrolls the item to the top and seeks to its timestamp, while
 * a drag that settles seeks by the first visible position in seconds. The selectedItemMoved flag
 * lets the scroll listener tell these two cases apart.
 */
package com.jaltatia.filelistplaybackimpl.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.FramePicture
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.util.TPViewUtils
import databinding.ActivityOrderBatchInvoiceBinding
import pridetor.CloudStoragePlaybackViewModel
import pridetor.DownloadTaskHolder
import playback.PlaybackObserver
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.playback.timeline.FramePictureAdapter
import app.playback.timeline.PictureTimeAxisViewModel

internal class PictureTimeAxisFragment(
    private val isPortraitMode: Boolean,
    private var startTimestampMs: Long
) : BaseVMFragment<PictureTimeAxisViewModel, ActivityOrderBatchInvoiceBinding>(),
    FramePictureAdapter.OnFrameSelectedListener, FramePictureAdapter.OnJumpToCloudListener {

    /**
     * Created anew by initRecyclerView on each timestamps-loaded event and null until then, so
     * calls through it do nothing before the first load.
     */
    private var adapter: FramePictureAdapter? = null
    /**
     * The activity's task info, set in initData; every seek, pause, resume and fetch returns early
     * while it is null.
     */
    private var player: CloudStoragePlaybackViewModel? = null

    // Set while the list scrolls to a tapped item, so the following idle state does not seek
    var selectedItemMoved = false
    private var listener: PlaybackObserver? = null

    /**
     * Reloads with the current startTimestampMs, so call updateStartTimestamp first to load for a
     * new start time.
     */
    fun refreshPictures() {
        fetchFramePictures()
    }

    fun updateStartTimestamp(timestamp: Long) {
        startTimestampMs = timestamp
    }

    /**
     * Marks and refreshes the item without seeking the player and records its timestamp as the
     * current one; it returns before touching the adapter when the view binding is gone.
     */
    fun selectPosition(index: Int) {
        val recyclerView = binding?.fileRecyclerView ?: return

        adapter?.setSelectedIndex(index)
        // An index with no loaded picture is still marked selected, but startTimeMillis keeps its
        // old value.
        viewModel.framePictures.get(index)?.let { frame ->
            adapter?.updatePicture(index, frame)
            viewModel.startTimeMillis = frame.timeStamp
        }

        recyclerView.scrollToPosition(index)
    }

    /**
     * Seeks to the current event's start plus offset seconds: offset 3 with an event starting at
     * 10_000 ms seeks to 13_000 ms. The multiplication is done on a Long.
     */
    private fun seekByOffset(offset: Int) {
        val currentPlayer = player ?: return
        currentPlayer.seekToTime(currentPlayer.getCurrentEventStartTime() + offset.toLong() * 1_000)
    }

    /**
     * onJumpToCloud uses this to choose between opening cloud playback and showing a toast.
     */
    fun hasCurrentFrame(): Boolean {
        return viewModel.findEventAt(viewModel.startTimeMillis) != null
    }

    private fun pausePlayback() {
        player?.pausePlay()
    }

    /**
     * The count shown is the per-event frame count that startObserve stores in selectedIndex.
     */
    private fun updateHeaderText() {
        binding?.itemBatchReturnOrder?.text = viewModel.selectedDate
        binding?.orderNotReviewedProductName?.text = getString(
            StringRes.totalCountFormat,
            viewModel.selectedIndex
        )
    }

    fun addFramePicture(framePicture: FramePicture) {
        viewModel.updateFramePicture(framePicture)
    }

    /**
     * With useCache the list is filled from the view model's saved pictures in index order;
     * otherwise it gets playbackType empty placeholders, for example 60 for an event lasting 59
     * seconds. recordTimestamp is set to the event start, or 0 without a player, before
     * loadSavedPictures receives the list.
     */
    private fun initRecyclerView(useCache: Boolean) {
        val viewContext: Context = activity ?: return
        val frameList = ArrayList<FramePicture>()
        if (useCache) {
            for (i in 0 until viewModel.framePictures.size()) {
                frameList.add(viewModel.framePictures.valueAt(i))
            }
        } else {
            // Placeholders until the pictures are loaded
            for (i in 0 until viewModel.playbackType) {
                frameList.add(FramePicture())
            }
        }
        viewModel.recordTimestamp = player?.getCurrentEventStartTime() ?: 0L
        viewModel.loadSavedPictures(frameList)

        // The fragment handles both item taps and the cloud jump, and the new adapter replaces any
        // earlier one.
        adapter = FramePictureAdapter(viewContext, frameList).apply {
            setFrameSelectedListener(this@PictureTimeAxisFragment)
            setJumpToCloudListener(this@PictureTimeAxisFragment)
        }

        binding?.fileRecyclerView?.apply {
            adapter = this@PictureTimeAxisFragment.adapter
            layoutManager = SafeLinearLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging pauses playback; when the scroll stops, the first visible position
                    // is used as a seconds offset from the event start, so item 5 seeks 5 s in.
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> pausePlayback()
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // A stop caused by playFromPosition's smooth scroll only clears the
                            // flag, because that method has already sought.
                            if (selectedItemMoved) {
                                selectedItemMoved = false
                                return
                            }

                            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                            layoutManager?.findFirstVisibleItemPosition()?.let { newPosition ->
                                seekByOffset(newPosition)
                            }
                        }
                    }
                }
            })
        }
    }

    // Ignores IndexOutOfBoundsException thrown while laying out the children
    private class SafeLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The channel is clamped to at least 0, so a negative channel id is sent as 0.
     */
    private fun fetchFramePictures() {
        val currentPlayer = player ?: return
        viewModel.loadHighlightTimestamps(
            currentPlayer.deviceId,
            currentPlayer.channelId.coerceAtLeast(0),
            startTimestampMs
        )
    }

    /**
     * The flag is set before the smooth scroll starts so that the idle state it ends in does not
     * seek a second time by offset. The seek happens only when a picture exists at index.
     */
    private fun playFromPosition(index: Int) {
        val recyclerView = binding?.fileRecyclerView ?: return
        selectedItemMoved = true
        adapter?.setSelectedIndex(index)

        val smoothScroller = StartSnapScroller(recyclerView.context).apply {
            targetPosition = index
        }
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)

        adapter?.updatePicture(index, null)
        viewModel.framePictures.get(index)?.let { frame ->
            viewModel.startTimeMillis = frame.timeStamp
            player?.seekToTime(frame.timeStamp)
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ActivityOrderBatchInvoiceBinding {
        return ActivityOrderBatchInvoiceBinding.inflate(inflater, container, false)
    }

    override fun initVM(): PictureTimeAxisViewModel {
        return ViewModelProvider(this).get(PictureTimeAxisViewModel::class.java)
    }

    /**
     * startObserve attaches its player observer only when player is already non-null at that
     * point. When the date key is missing, the empty-string default is stored as the date.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val task = (requireActivity() as? DownloadTaskHolder)?.taskInfo
        task?.let { viewModel.setDevice(it.deviceId, it.channelId) }
        player = task
        listener = activity as? PlaybackObserver
        arguments?.getString("security_bulletin_current_date", "")?.let { date ->
            viewModel.selectedDate = date
        }
        // A start of 0 means none was given, so loading waits for updateStartTimestamp and
        // refreshPictures.
        if (startTimestampMs != 0L) {
            fetchFramePictures()
        }
    }

    /**
     * Landscape keeps the inflated layout. Portrait removes the header padding, sets a 52 dp
     * toolbar, hides the count text, centres the date vertically in its parent and recolours the
     * texts and toolbar.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (!isPortraitMode) {
            return
        }

        binding?.headerView?.setPadding(0, 0, 0, 0)
        binding?.toolbarView?.layoutParams?.height = TPScreenUtils.dp2px(52)
        TPViewUtils.setVisibility(8, binding?.orderNotReviewedProductName)

        (binding?.itemBatchReturnOrder?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topToTop = 0
            bottomToBottom = 0
        }

        context?.let {
            binding?.itemBatchReturnOrder?.setTextColor(ContextCompat.getColor(it, ColorRes.colorTextPrimary))
            binding?.textMenuReturnOrder?.setTextColor(ContextCompat.getColor(it, ColorRes.colorTextPrimary))
            binding?.toolbarView?.setBackgroundColor(ContextCompat.getColor(it, ColorRes.colorDivider))
        }
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.getPictureIndexChanges().observe(viewLifecycleOwner) { index ->
            selectPosition(index)
        }

        viewModel.getTimestampsLoading().observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                startPlayback()
            } else {
                pausePlayback()
            }
        }

        // Each loaded event rebuilds the list and the adapter; the Boolean picks cached pictures
        // over placeholders.
        viewModel.getTimestampsLoaded().observe(viewLifecycleOwner) { useCache ->
            initRecyclerView(useCache)
        }

        player?.let { currentPlayer ->
            currentPlayer.getPlaybackPositionLive().observe(viewLifecycleOwner) {
                // One entry per whole second of the event plus one: an event from 10_000 to 69_000
                // ms gives 59 + 1 = 60. The header is rebuilt only when this count differs from
                // the one last stored in frameCount.
                val currentPosition = (currentPlayer.getCurrentEventEndTime() - currentPlayer.getCurrentEventStartTime()).toInt() / 1_000 + 1
                viewModel.selectedIndex = currentPosition * 1
                viewModel.playbackType = currentPosition
                if (viewModel.playbackType != viewModel.frameCount) {
                    updateHeaderText()
                    viewModel.frameCount = viewModel.playbackType
                }
            }
        }
    }

    /**
     * Pauses first, then opens the cloud storage window through the router at the selected frame's
     * time; if the routed object is not a FileListService, the cast yields null and nothing opens.
     */
    override fun onJumpToCloud() {
        pausePlayback()
        if (hasCurrentFrame()) {
            player?.let {
                (ARouter.getInstance()
                    .build("/CloudStorage/ServicePath")
                    .navigation() as? FileListService)?.openSytaToWindow(
                    requireActivity(),
                    it.deviceId,
                    it.channelId,
                    it.getStreamType(),
                    viewModel.startTimeMillis
                )
            }
        } else {
            showToast(getString(StringRes.cloudUnavailableTip))
        }
    }

    override fun onItemSelected(index: Int) {
        pausePlayback()
        playFromPosition(index)
    }

    /**
     * Calls togglePlayback only when the player's status value equals 2 and leaves any other
     * status alone.
     */
    private fun startPlayback() {
        player?.let { if (it.getPlaybackStatusLive().value == 2) it.togglePlayback() }
    }

    private inner class StartSnapScroller(context: Context) : LinearSmoothScroller(context) {
        // -1 snaps the target item to the start of the list
        override fun getVerticalSnapPreference(): Int = -1
    }

    companion object
}
