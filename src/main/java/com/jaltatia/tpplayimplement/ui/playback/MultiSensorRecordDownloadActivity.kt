/*
 * Shows recorded video from several sensor channels stacked vertically, with one time axis that
 * merges every channel's event lists. createViewModel builds the multi-sensor view model and sets
 * its data source. initView5 sizes the video area and builds the portrait cell adapter before the
 * base view setup runs. The view model's LiveData drive the rest: a finished signal rebuilds a
 * vertical container inside playerContainer and restarts the players, then a render-view list
 * fills that container in channel order. The per-channel player states are collapsed into one
 * status, and a one-shot layout listener passes the measured video heights to the adapter.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.ui.common.RecordDelayTimeAxisLayout
import com.jaltatia.util.TPViewUtils
import app.common.HomeTab
import app.multisensor.MultiSensorPortraitAdapter
import app.multisensor.VideoCellGridConfig
import com.jaltatia.tpplayexport.bean.FeatureSpec
import com.melsaro.ipc.R
import com.melsaro.ipc.R.color as ColorRes
import app.motor.ServiceLocator

class MultiSensorRecordDownloadActivity : RecordDownloadActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Half of the video area height; set by adjustVideoHeight, or from the laid-out view in
     * onGlobalLayout if still 0, then passed to the adapter as the lower bound of its cell range.
     */
    private var halfHeight = 0
    private var sensorContainer: LinearLayout? = null
    /**
     * Result of the recovery check in onCreate; onDestroy hands it back to restoreActivityState.
     */
    private var intercepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery intercepts, super.onCreate and all later setup are skipped.
        if (intercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // Runs before the base setup so the resized video area and cellManager are already in
        // place when the base setup runs.
        setupSensorAdapter()
        super.initView5(savedInstanceState)
    }

    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()
        presenter?.setPlayersPlaying(true)
    }

    @Suppress("DEPRECATION")
    override fun onStop() {
        super.onStop()
        presenter?.setPlayersPlaying(false)
    }

    @Suppress("DEPRECATION")
    override fun onPlayerStatusChanged(
        channelIndex: Int,
        playing: Boolean,
        status: IPCAppBaseConstants.PlayerAllStatus?,
    ) {
        // The base handler runs only without the multi-sensor view model; otherwise the reporting
        // channel's own state is ignored and one overall state is recomputed across all channels.
        if (presenter == null) {
            super.onPlayerStatusChanged(channelIndex, playing, status)
        }
        presenter?.let { vm ->
            val isMute = vm.getCurrentPlayVolume()
            // Overall status 1 maps to playing, 2 to loading and 3 to error; any other value is
            // shown as stopped.
            when (vm.computeOverallStatus()) {
                1 -> showPlayingStatus(isMute)
                2 -> showLoadingStatus(0, isMute)
                3 -> showErrorStatus(isMute)
                else -> showStoppedStatus(isMute)
            }
        }
    }

    fun getTopMargin(): Int {
        // 24dp above the video for the four-way split, 2dp otherwise; also passed to the adapter
        // and added to the video area height.
        return if (viewModel.isLastSplitFour()) {
            TPScreenUtils.dp2px(24, this)
        } else {
            TPScreenUtils.dp2px(2, this)
        }
    }

    private fun getItemTopMargin(): Int {
        return if (viewModel.isLastSplitFour()) {
            TPScreenUtils.dp2px(7, this)
        } else {
            TPScreenUtils.dp2px(1, this)
        }
    }

    private fun adjustVideoHeight() {
        // The area is resized only when the view model asks for it, and only if the screen size
        // has both entries; index 0 is used as the width.
        if (presenter?.shouldResizeVideoArea() != true) return
        val wh: IntArray = TPScreenUtils.getScreenSize(this)
        if (wh.size != 2) return
        // Two stacked 16:9 videos plus the top margin
        val itemHeight = (2 * wh[0] * (9f / 16f)).toInt() + getTopMargin()
        // Example: width 1080 px gives 2 × 1080 × 0.5625 = 1215, plus a 2dp margin of 6 px at
        // density 3 gives 1221, so halfHeight is 610.
        halfHeight = itemHeight / 2
        findViewById<View>(R.id.video_area)!!.let { view ->
            val p: ConstraintLayout.LayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            p.height = itemHeight
            // Clearing the ratio keeps a ConstraintLayout ratio constraint from overriding the
            // explicit height.
            p.dimensionRatio = null
            view.layoutParams = p
            // The listener removes itself in onGlobalLayout, so the range is set from the first
            // layout only.
            view.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    private val presenter: MultiSensorRecordDownloadViewModel?
        get() = viewModel as? MultiSensorRecordDownloadViewModel

    private fun setupSensorAdapter() {
        adjustVideoHeight()
        presenter?.let { vm ->
            vm.getChannelIndexes()?.let { model ->
                val visibleChannelSize = model.first.size
                val onlineChannelSize = model.second.size
                // The visible config gets 0 as its second argument and the online config gets the
                // visible count; e.g. 2 visible and 3 online give (2,0,2,0,false) and
                // (3,2,3,0,false).
                val visibleChannel = VideoCellGridConfig(visibleChannelSize, 0, visibleChannelSize, 0, false)
                val onlineChannel =
                    VideoCellGridConfig(onlineChannelSize, visibleChannelSize, onlineChannelSize, 0, false)
                val gridConfig: Pair<VideoCellGridConfig, VideoCellGridConfig> = Pair(visibleChannel, onlineChannel)
                cellManager =
                    MultiSensorPortraitAdapter(this, this, gridConfig, this, false, getTopMargin(), null)
            }
        }
    }

    override fun createViewModel(): MultiSensorRecordDownloadViewModel {
        val vm = ViewModelProvider(this)[MultiSensorRecordDownloadViewModel::class.java]
        val uuid = CommonHelper.getOrCreateUuid(application)
        // The data source is keyed by the app's stored UUID, created on first use.
        vm.setDataSource(uuid)
        return vm
    }

    @Suppress("DEPRECATION")
    override fun observeViewModel() {
        super.observeViewModel()
        // Each finished signal rebuilds the container and restarts players; the render-view list
        // then adds the new views.
        presenter?.getFinishedLiveData()?.observe(this) { refreshSensorContainer(this, it) }
        presenter?.getRenderViewsLiveData()?.observe(this) { onVideoViewsChanged(this, it) }
    }

    override fun shouldFitsSystemWindows(): Boolean {
        return true
    }

    override fun onClickPlay(cell: VideoCellView) {
        // The cell is ignored and position 0 is used; onPlayClick ignores the position too and
        // resumes from the view model's current status.
        onPlayClick(0)
    }

    override fun onGetCoverMarginTop(cell: VideoCellView?): Int {
        return 0
    }

    override fun onGetVideoVerticalOffset(cell: VideoCellView?): Int {
        return 0
    }

    @Suppress("DEPRECATION")
    fun onPlayerStateUpdated(index: Int, state: IPCAppBaseConstants.PlayerAllStatus) {
        val vm = presenter
        // Only the first online channel's state reaches the base handler, always reported as
        // playing.
        if (vm != null && index == vm.getFirstOnlineChannelIndex()) {
            super.onPlayerStatusChanged(index, true, state)
        }
    }

    override fun goToPlayback() {
        // Returning to playback just finishes this screen.
        finish()
    }

    fun onPlayClick(position: Int) {
        presenter?.resumeByStatus()
    }

    override fun openFile(filePath: String?) {
        // The file path is ignored; a media scan is requested for the view model's album path, and
        // nothing happens if that path is null or empty.
        val albumPath = presenter?.albumPath
        if (albumPath.isNullOrEmpty()) return
        ServiceLocator.albumService.notifyMediaScan(albumPath, 1)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        presenter?.let {
            // The main channel's window is selected first: the selection is refreshed from its
            // device.
            val newPos: Int = it.getCurrentChannelIndexInSelection()
            // Window, selection and channel are set in this order, all to the same index.
            it.setSelectedWindow2(newPos)
            it.refreshSelection()
            it.selectChannel(newPos)
        }
    }

    override fun initTimeAxis() {
        super.initTimeAxis()
        // Without the view model or a selection, the base axis set up above stays as is.
        val channelSize: Int = presenter?.getSelectedIndexes()?.size ?: return
        timeAxisLayout.setupMultiAxis(channelSize, 2)
    }

    override fun updateRecordTimes(list: MutableList<PlaybackSearchVideoItemInfo>?, showDefaultProgress: Boolean) {
        // Any missing layer of cached, analyzed events returns before the axis is touched.
        val vm: PlaybackBaseViewModel = presenter ?: return
        val cache: PlaybackBaseViewModel.EventsCacheInfo = vm.eventsCache ?: return
        val result: PlaybackBaseViewModel.AnalyzedEventsResult = cache.eventInfo ?: return
        val motionTimes = result.motionLists
        val recordTimes = result.allRecordLists
        val humanTimes = result.humanLists
        val carTimes = result.carLists
        val aovTimes = result.aovLists
        val lowFpsTimes = result.lowFPSLists
        // The axis is put in the data state and cleared before the loaded check, so an unloaded
        // result leaves an empty axis with no highlight.
        timeAxisLayout.setState(RecordDelayTimeAxisLayout.LayoutState.DATA)
        timeAxisLayout.clearTimeLines()
        if (result.loaded) {
            timeAxisLayout.setMultiMotionDetectTimes(motionTimes)
            timeAxisLayout.setMultiRecordTimes(recordTimes)
            timeAxisLayout.setMultiHumanDetectTimes(humanTimes)
            timeAxisLayout.setMultiCarDetectTimes(carTimes)
            timeAxisLayout.setMultiAOVDetectTimes(aovTimes)
            timeAxisLayout.setMultiLowFPSDetectTimes(lowFpsTimes)
            val isLandscape: Boolean = isLandscape()
            timeAxisLayout.updateHighlightState(isLandscape, presenter?.getChannelTabNames())
        } else {
            timeAxisLayout.updateHighlightState(false, null)
        }
        presenter?.let { current ->
            val mainChannelId = current.getMainChannelId()
            // mainChannelId is used as a position in videoList, not a key, hence the bounds check.
            if (mainChannelId >= 0 && mainChannelId < viewModel.videoList.size()) {
                recordRanges.clear()
                val videos = viewModel.videoList.valueAt(mainChannelId)
                // Clamp each record to the seconds of the searched day
                for (info in videos) {
                    // Example: dayStartSeconds 1000 and a record from 900 to 1100 give the range
                    // [0, 100]; a record running past the day gets an end of 86400.
                    val start = (info.startTime - dayStartSeconds).toInt().coerceAtLeast(0)
                    val end = (info.endTime - dayStartSeconds).toInt().coerceAtMost(86400)
                    recordRanges.add(intArrayOf(start, end))
                }
            }
        }
        updateTimeAxisPosition()
        if (showDefaultProgress) {
            // Starts at Int.MAX_VALUE and keeps the smallest duration over every channel and event
            // type; with an empty videoList, Int.MAX_VALUE is set as the current time.
            var currentTime = Int.MAX_VALUE
            for (i in 0 until viewModel.videoList.size()) {
                val motionTime = viewModel.getRecordDuration(motionTimes, i)
                val recordTime = viewModel.getRecordDuration(recordTimes, i)
                val humanTime = viewModel.getRecordDuration(humanTimes, i)
                val carTime = viewModel.getRecordDuration(carTimes, i)
                val aovTime = viewModel.getRecordDuration(aovTimes, i)
                val lowFpsTime = viewModel.getRecordDuration(lowFpsTimes, i)
                currentTime = currentTime.coerceAtMost(
                    motionTime.coerceAtMost(recordTime)
                        .coerceAtMost(humanTime)
                        .coerceAtMost(carTime)
                        .coerceAtMost(aovTime)
                        .coerceAtMost(lowFpsTime)
                )
            }
            timeAxisLayout.setCurrentTime(currentTime)
        }
    }

    private fun showPlayingStatus(volume: Int) {
        // The volume argument is unused in all four status methods; only the playing state passes
        // a second true flag.
        applyFeatureSpec(FeatureSpec(true, true))
    }

    private fun showLoadingStatus(progress: Int, volume: Int) {
        // Loading is the only state that passes false.
        applyFeatureSpec(FeatureSpec(false))
    }

    private fun showErrorStatus(volume: Int) {
        applyFeatureSpec(FeatureSpec(true))
    }

    private fun showStoppedStatus(volume: Int) {
        applyFeatureSpec(FeatureSpec(true))
    }

    override fun onGlobalLayout() {
        val view = findViewById<View>(R.id.video_area)!!
        // Removed on the first call, so a later relayout never changes the range.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (halfHeight == 0) {
            // Fallback for when adjustVideoHeight returned early and never set halfHeight.
            halfHeight = view.height / 2
        }
        // Only the portrait adapter gets the range; any other cellManager is left alone.
        if (cellManager is MultiSensorPortraitAdapter) {
            val adapter: MultiSensorPortraitAdapter = cellManager as MultiSensorPortraitAdapter
            adapter.setCellRange(halfHeight, view.height)
        }
    }

    companion object {
        @JvmStatic
        fun launch(
            activity: Activity,
            deviceIDs: Array<String>,
            channelIDs: IntArray,
            groupIDs: Array<String>,
            listType: Int,
            currentFrameTime: Long,
            videoConfigBean: VideoConfigureBean,
            previewBean: VideoConfigureBean,
            playbackEventTypeTiming: Boolean,
            playbackEventTypeMotion: Boolean,
            playbackEventTypeHuman: Boolean,
            playbackEventTypeCar: Boolean,
            playbackEventTypeAOV: Boolean,
            playbackEventTypeLowFPS: Boolean,
            entranceType: HomeTab,
        ) {
            // Extra keys must match the ones the base activity reads; the result comes back to the
            // caller under request code 2801.
            val intent = Intent(activity, MultiSensorRecordDownloadActivity::class.java)
            intent.putExtra("extra_device_id", deviceIDs)
            intent.putExtra("extra_channel_id", channelIDs)
            intent.putExtra("extra_group_id", groupIDs)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_current_frame_time", currentFrameTime)
            intent.putExtra("extra_video_config", videoConfigBean)
            intent.putExtra("extra_preview_config", previewBean)
            intent.putExtra("extra_playbck_event_type_timing", playbackEventTypeTiming)
            intent.putExtra("extra_playbck_event_type_motion", playbackEventTypeMotion)
            intent.putExtra("extra_playbck_event_type_human", playbackEventTypeHuman)
            intent.putExtra("extra_playbck_event_type_car", playbackEventTypeCar)
            intent.putExtra("extra_playbck_event_type_aov", playbackEventTypeAOV)
            intent.putExtra("extra_playbck_event_type_low_fps", playbackEventTypeLowFPS)
            intent.putExtra("extra_play_entrance_type", entranceType)
            activity.startActivityForResult(intent, 2801)
        }

        private fun refreshSensorContainer(activity: MultiSensorRecordDownloadActivity, data: Boolean) {
            // The container is created once and added to playerContainer; later signals reuse it
            // and the Boolean payload is ignored.
            if (activity.sensorContainer == null) {
                val container = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    TPViewUtils.setBackgroundResource(this, ColorRes.video_background)
                }
                activity.playerContainer.addView(container)
                activity.sensorContainer = container
            }
            // Old render views are removed before the players are initialized again, so views from
            // an earlier round are not kept.
            activity.sensorContainer?.removeAllViews()
            activity.presenter?.initPlayers(activity)
        }

        private fun onVideoViewsChanged(
            activity: MultiSensorRecordDownloadActivity,
            list: List<Pair<Int, TPTextureGLRenderView>>,
        ) {
            // Sorting by channel index keeps insertion positions ascending; a 0.5625 ratio is
            // 9:16, matching the 16:9 area sizing.
            for ((first, view) in list.sortedBy { it.first }) {
                view.setScaleMode(1, 0.5625f, 0)
                // Zero height with weight 1 makes every channel take an equal share of the
                // container height.
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
                )
                // Only channels after index 0 get the gap above them.
                if (first > 0) {
                    lp.topMargin = activity.getItemTopMargin()
                }
                // Views arriving before the container exists are skipped, not queued.
                val container = activity.sensorContainer ?: continue
                // The position is clamped to the child count; e.g. channels 0 and 2 in an empty
                // container go to positions 0 and 1.
                container.addView(view, first.coerceAtMost(container.childCount), lp)
            }
        }
    }
}
