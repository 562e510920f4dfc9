/*
 * Drives a vertically scrolling video list in which one item at a time plays inline. Several
 * events lead to playCurrentItem: a settled scroll, the first bind of position 0, resume and a
 * load that returns data. That method reads selectedPosition and currentHolder, checks the stored
 * autoplay policy against Wi-Fi state, then passes the clip to VideoPlayerViewModel and the
 * holder. The view model's LiveData streams send list contents, render view, player state,
 * progress, taps and mute back to the current holder. stopPlayback sets isPaused, and the FINISHED
 * handler uses isPaused and shouldRefresh to choose between looping the clip and starting a newly
 * selected one.
 */
package com.jaltatia.tpdiscover.ui.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdiscover.bean.saveFavoriteVideo
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverFragment
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import databinding.VideoListBinding
import ui.decoration.FooterSpaceDecoration
import com.melsaro.ipc.R.string as StringRes
import app.favorite.FavoriteShareManager
import network.NetworkMonitor
import app.util.hideView
import app.util.setSafeClickListener
import app.util.showView
import app.videolist.MobileDataPolicy
import app.videolist.VideoListAdapter
import app.videolist.VideoPlayerViewModel
import app.videolist.fromOrdinal
import app.dialog2.ResultViewModel

class VideoListFragment: BaseDiscoverFragment<VideoListBinding>() {

    /**
     * Assigned only in the scroll listener once scrolling goes idle, so it stays null until the
     * first settled scroll.
     */
    var recyclerView: RecyclerView? = null
    private var adapter: VideoListAdapter? = null
    /**
     * Adapter index of the item that should play; starts at 0 to match the first-bind autostart.
     */
    var selectedPosition: Int = 0
    /**
     * Receives the render view, player state, progress and mute; while null, playCurrentItem does
     * nothing and the first-bind listener may still claim position 0.
     */
    var currentHolder: VideoListAdapter.ViewHolder? = null
    /**
     * Set when a detail screen is opened and cleared in onMyResume; nothing else in this class
     * reads it.
     */
    var isPlayPending: Boolean = false
    /**
     * Reloaded from preferences on every resume. BOTH plays on any network and ONLY_WIFI plays
     * only with Wi-Fi connected; any other value makes every play path skip playback.
     */
    var autoPlayMode = MobileDataPolicy.BOTH
        private set
    /**
     * True after stopPlayback and false once playCurrentItem starts a clip; lets the FINISHED
     * handler tell a stopped player from a clip that ran to its end.
     */
    private var isPaused: Boolean = false
    /**
     * Set when the selection changed while the player was not yet stopped, so the next FINISHED
     * state starts the new item instead of looping.
     */
    private var shouldRefresh: Boolean = false
    private var playerViewModel: VideoPlayerViewModel? = null
    /**
     * Position whose thumb-up was last toggled; the thumb-up stream carries no position, so this
     * tells onPlayStateChanged which row to rebind.
     */
    private var changedPosition: Int = 0

    companion object Factory {
        fun newInstance() = VideoListFragment()
    }

    override fun initVM(): ResultViewModel {
        // Scoped to this fragment and cached so other methods use the concrete type instead of the
        // base ResultViewModel.
        val vm = ViewModelProvider(this).get(VideoPlayerViewModel::class.java)
        playerViewModel = vm
        return vm
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = VideoListBinding.inflate(inflater, container, false)

    override fun initView(bundle: Bundle?) {
        binding?.let { vb ->
            val context = vb.root.context
            adapter = VideoListAdapter(context).also {
                vb.videoListRecyclerView.adapter = it
            }
            vb.videoListRecyclerView.addItemDecoration(FooterSpaceDecoration())
            vb.videoListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling settles, switch playback to the newly selected item
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        this@VideoListFragment.recyclerView = recyclerView
                        // Requires a LinearLayoutManager; any other layout manager makes this cast
                        // throw.
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // An item counts as selected while any part of it is visible at the top,
                        // e.g. a sliver of item 3 above item 4 keeps 3 selected.
                        val newPosition = layoutManager.findFirstVisibleItemPosition()
                        if (selectedPosition != newPosition && newPosition != RecyclerView.NO_POSITION) {
                            // Stops before currentHolder is replaced so that showVideo reaches the
                            // outgoing holder, not the new one.
                            stopPlayback()
                            // Null when the view is not laid out, in which case playCurrentItem
                            // returns without playing.
                            currentHolder = layoutManager.findViewByPosition(newPosition)?.let {
                                recyclerView.getChildViewHolder(it) as? VideoListAdapter.ViewHolder
                            }
                            selectedPosition = newPosition
                            // Starts at once if the player is already stopped; otherwise playback
                            // waits for a FINISHED state with shouldRefresh set.
                            if (playerViewModel?.isStopped == true) {
                                playCurrentItem()
                            } else {
                                shouldRefresh = true
                            }
                        }
                    }
                }
            })
            vb.videoListRefreshLayout.setOnRefreshListener {
                onRefresh(vb)
            }
            vb.videoListErrFl.setSafeClickListener {
                refreshData(true)
            }
            // Autostarts position 0 the first time it binds; once currentHolder is set, later
            // binds of position 0 are ignored.
            adapter?.holderBindListener = { vh, position ->
                if (position == 0 && currentHolder == null) {
                    selectedPosition = 0
                    currentHolder = vh
                    playCurrentItem()
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        playerViewModel?.setFullScreen(true)
    }

    override fun startObserve() {
        super.startObserve()
        playerViewModel?.let { vm ->
            vm.videoListData.observe(viewLifecycleOwner) {
                onListChanged(it)
            }
            vm.thumbUpStateData.observe(viewLifecycleOwner) {
                onPlayStateChanged(it)
            }
            vm.renderViewData.observe(viewLifecycleOwner) {
                onRenderViewReady(it)
            }
            vm.playStateData.observe(viewLifecycleOwner) {
                onPlayerStateChanged(vm, it)
            }
            vm.progressData.observe(viewLifecycleOwner) {
                onProgressChanged(it)
            }
            vm.singleTapData.observe(viewLifecycleOwner) {
                onPlayTriggered(it)
            }
            vm.muteData.observe(viewLifecycleOwner) {
                onMuteChanged(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshData()
        bindAdapterCallbacks()
    }

    private fun refreshData(refresh: Boolean = false, forceLoad: Boolean = false) {
        stopPlayback()
        playerViewModel?.let {
            // An empty or missing list, or forceLoad, asks for the latest items; pull-to-refresh
            // passes forceLoad, so it reloads even when a list is cached.
            if (it.videoListData.value.isNullOrEmpty() || forceLoad) {
                it.requestVideoList(refresh, loadLatest = true)
            } else {
                it.requestVideoList()
            }
        }
    }

    private fun bindAdapterCallbacks() {
        adapter?.favorListener = { videoItem ->
            showToast(if (videoItem.isFavor) {
                getString(StringRes.favorAddedToast)
            } else {
                getString(StringRes.favorRemovedToast)
            })
            context?.let {
                saveFavoriteVideo(it, videoItem, videoItem.isFavor)
            }
        }
        // Player info is handed over only when the autoplay policy allows playback on the current
        // network; otherwise the detail screen gets null.
        adapter?.itemClickListener = { videoItem, playerInfo ->
            activity?.let {
                if (autoPlayMode == MobileDataPolicy.BOTH ||
                    (autoPlayMode == MobileDataPolicy.ONLY_WIFI && NetworkMonitor.INSTANCE.isWifiConnected(context))) {
                    VideoDetailActivity.startForResult(it, this@VideoListFragment, videoItem, playerInfo)
                } else {
                    VideoDetailActivity.startForResult(it, this@VideoListFragment, videoItem, null)
                }
                isPlayPending = true
            }
        }
        adapter?.playerAction = {
            playerViewModel?.toggleMute()
        }
        adapter?.thumbUpListener = { videoListItem, position ->
            changedPosition = position
            val action = if (videoListItem.isThumbUp) "THUMBUP" else "CANCELTHUMBUP"
            context?.let {
                playerViewModel?.sendVideoAction(it, videoListItem, action, videoListItem.id)
            }
        }
        // Same network gating as itemClickListener, but opens the comment entry of the detail
        // screen.
        adapter?.playClickListener = { videoItem, playerInfo ->
            activity?.let {
                if (autoPlayMode == MobileDataPolicy.BOTH ||
                    (autoPlayMode == MobileDataPolicy.ONLY_WIFI && NetworkMonitor.INSTANCE.isWifiConnected(context))) {
                    VideoDetailActivity.startForComment(it, this@VideoListFragment, videoItem, playerInfo)
                } else {
                    VideoDetailActivity.startForComment(it, this@VideoListFragment, videoItem, null)
                }
                isPlayPending = true
            }
        }
        adapter?.detachAction = {
            showToast(resources.getString(StringRes.detachToast))
        }
        adapter?.retryAction = {
            showToast(resources.getString(StringRes.retryToast))
        }
    }

    private fun playCurrentItem() {
        currentHolder ?: return
        if (autoPlayMode == MobileDataPolicy.BOTH ||
            (autoPlayMode == MobileDataPolicy.ONLY_WIFI && NetworkMonitor.INSTANCE.isWifiConnected(context))) {
            // A null item for selectedPosition skips playback and leaves isPaused and
            // shouldRefresh unchanged.
            playerViewModel?.getVideoItem(selectedPosition)?.let {
                playerViewModel?.setDataSource(it.videoUrl, it.videoTimeStamp)
                // Applies the current mute setting before playing so the new clip matches the
                // previous one; a missing value means unmuted.
                setMute(playerViewModel?.muteData?.value ?: false)
                currentHolder?.bindVideo(it)
                // Resumes from the position stored in the holder's player info, which may be null.
                playerViewModel?.play(currentHolder?.playerInfo2?.currentPosition)
                isPaused = false
                shouldRefresh = false
            }
        }
    }

    private fun stopPlayback() {
        // Set before stopping so that any FINISHED state arriving afterwards is not treated as a
        // natural end and looped.
        isPaused = true
        playerViewModel?.stopPlayback()
        currentHolder?.showVideo()
    }

    override fun onMyResume() {
        super.onMyResume()
        adapter?.apply {
            // The payload makes every visible row do a partial rebind instead of a full one.
            notifyItemRangeChanged(0, itemCount, "item_payloads")
        }
        // Stored as an ordinal, defaulting to 0, and mapped back with fromOrdinal.
        autoPlayMode = SPUtils.getInt(context, "sp_auto_play_mode", 0).fromOrdinal()
        // Resume autoplay only when the play mode allows it on the current network
        if (FavoriteShareManager.favoriteRefreshNeeded) {
            currentHolder?.hideCover()
            isPlayPending = false
        } else {
            if (autoPlayMode == MobileDataPolicy.BOTH ||
                (autoPlayMode == MobileDataPolicy.ONLY_WIFI && NetworkMonitor.INSTANCE.isWifiConnected(context))) {
                playCurrentItem()
                isPlayPending = false
            } else {
                currentHolder?.hideCover()
                isPlayPending = false
            }
        }
    }

    override fun onMyPause() {
        super.onMyPause()
        // Reports stayTimeInterval to the favorite callback before playback stops.
        FavoriteShareManager.favoriteCallback?.onItemAdded(stayTimeInterval)
        stopPlayback()
    }

    override fun showLoading(isLoading: Boolean) {
        binding?.let { vb ->
            if (isLoading) {
                vb.videoListPlaceHolderCv.hideView()
                vb.videoListRefreshLayout.hideView()
                vb.videoListErrFl.hideView()
                vb.videoListLoadingRefreshIv.show()
            } else {
                vb.videoListPlaceHolderCv.showView()
                vb.videoListRefreshLayout.hideView()
                vb.videoListErrFl.hideView()
                vb.videoListLoadingRefreshIv.hide()
            }
        }
    }

    override fun dismissLoading(hasData: Boolean, refresh: Boolean) {
        binding?.let { vb ->
            if (hasData) {
                vb.videoListPlaceHolderCv.hideView()
                vb.videoListRefreshLayout.showView()
                vb.videoListErrFl.hideView()
                vb.videoListLoadingRefreshIv.hide()
                // A successful load starts the selected item; with no holder bound yet this does
                // nothing and the first-bind listener starts it instead.
                playCurrentItem()
            } else {
                vb.videoListPlaceHolderCv.hideView()
                vb.videoListRefreshLayout.hideView()
                vb.videoListErrFl.showView()
                vb.videoListLoadingRefreshIv.hide()
                // With no data there is nothing to play, so any running clip is stopped.
                stopPlayback()
            }
        }
    }

    private fun onRefresh(vb: VideoListBinding) {
        // finishRefresh is called at once and does not wait for the request to finish.
        refreshData(true, true)
        vb.videoListRefreshLayout.finishRefresh(true)
    }

    private fun onListChanged(list: List<VideoListItem>) {
        adapter?.updateVideoList(list)
    }

    private fun onPlayStateChanged(isPlaying: Boolean) {
        adapter?.notifyItemChanged(changedPosition, "item_payloads")
    }

    private fun onRenderViewReady(view: TPTextureGLRenderView) {
        currentHolder?.setRenderView(view)
    }

    private fun onPlayerStateChanged(
        vm: VideoPlayerViewModel,
        state: TPMediaVideoView.PlayerState
    ) {
        when (state) {
            TPMediaVideoView.PlayerState.FINISHED -> {
                // Not paused means the clip ended by itself, so it reloads to loop and reapplies
                // mute; paused with shouldRefresh set starts the new selection deferred by the
                // scroll listener.
                if (!isPaused) {
                    playerViewModel?.reload()
                    setMute(vm.muteData.value == true)
                } else {
                    if (shouldRefresh) {
                        playCurrentItem()
                    }
                }
            }
            else -> {
                // Every state other than FINISHED goes straight to the holder's controls.
                currentHolder?.setPlayState(state)
            }
        }
    }

    private fun onProgressChanged(position: Long) {
        currentHolder?.seekTo(position)
    }

    private fun onPlayTriggered(triggered: Boolean) {
        if (triggered) {
            // A single tap from the player acts like tapping the item, which opens the detail
            // screen.
            currentHolder?.performItemClick()
        }
    }

    private fun onMuteChanged(muted: Boolean) {
        setMute(muted)
    }

    private fun setMute(isMute: Boolean) {
        currentHolder?.setMuted(isMute)
    }
}
