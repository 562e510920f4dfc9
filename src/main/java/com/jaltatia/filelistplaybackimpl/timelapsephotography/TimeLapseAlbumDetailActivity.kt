/*
 * Shows one time-lapse mission's video in a full detail screen, with play/pause, seeking, playback
 * speed, full-screen and rotation handling, download and mission deletion. The mission and device
 * identifiers come in through the intent built by start(), and the view model holds the mission,
 * the player and all playback and download state. The view model pushes results back through
 * LiveData observers, and those observers redraw the seek bar, time labels, play icon and download
 * dialog. initData2 must run before initView5, because the views read the mission, the speed
 * adapter and the orientation listener that it creates. A rotation re-runs initView5 and then asks
 * the view model to republish its status so the new views are filled again.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import timelapse.TimeLapseAlbumViewModel
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.PlaybackSpeedAdapter
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.uifoundation.button.ProgressButton
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import app.databinding.TimeLapseAlbumDetailBinding
import app.track.TrackProxy

/**
 * Acts as the host screen and as the callback for the video cell, the seek bar and the speed list.
 * Most VideoCellView callbacks are empty or return fixed values, and only touch, click, retry,
 * cellular and cover callbacks reach the view model.
 */
internal class TimeLapseAlbumDetailActivity : DeviceWakeUpActivity<TimeLapseAlbumViewModel, TimeLapseAlbumDetailBinding>(), VideoCellView.CellCallback, SeekBar.OnSeekBarChangeListener, PlaybackSpeedAdapter.OnSpeedClickListener {
    /**
     * Set when AppRecoveryUtils took over onCreate. onDestroy hands it back so the recovery helper
     * can decide whether super.onDestroy runs.
     */
    private var handledByHelper = false
    private var contentView: View? = null
    private var topBar: View? = null
    private var bottomBar: View? = null

    private var backButton: ImageView? = null
    private var timeText: TextView? = null
    private var downloadButton: ImageView? = null
    private var moreButton: ImageView? = null

    private var dateText: TextView? = null
    private var fullscreenButton: ImageView? = null
    private var albumInfoText: TextView? = null

    private var controlsView: View? = null
    private var playButton: ImageView? = null
    private var currentTimeText: TextView? = null
    private var totalTimeText: TextView? = null
    private var progressSeekBar: SeekBar? = null
    private var speedButton: ImageView? = null

    private var speedPanel: View? = null
    private var speedList: RecyclerView? = null
    private var speedAdapter: PlaybackSpeedAdapter? = null

    private var videoContainer: FrameLayout? = null
    private var videoCell: VideoCellView? = null
    private var renderView: TPTextureGLRenderView? = null

    /**
     * Kept across rotations: initView5 re-applies it through setFullScreen after the views are
     * looked up again.
     */
    private var isFullScreen = false
    /**
     * Last offset written to the time label. It is also the lower bound for seekIfInRange, so
     * progress updates that go backwards are dropped.
     */
    private var currentTime: Long = 0

    /**
     * Becomes true the first time the channel reports status 2. Status 4 counts as playback end
     * only after that, and initVideoCell only starts playback while it is still false.
     */
    private var hasChannelStarted = false
    /**
     * True while a download is in progress. Wake-up and channel-start events then serve the
     * download instead of resuming playback. enableOrientationListener clears it.
     */
    private var isDownloadMode = false
    /**
     * Cleared only once the user accepts the non-WLAN warning, so the warning is not shown again
     * for this activity instance.
     */
    private var showWifiWarning = true

    private var orientationListener: TPScreenUtils.OrientationListener? = null
    private var runningDialog: CustomLayoutDialog? = null
    private var progressButton: ProgressButton? = null
    private var progressLayout: RelativeLayout? = null
    private var retryLayout: RelativeLayout? = null
    private var retryText: TextView? = null
    private var cancelText: TextView? = null
    private var sizeText: TextView? = null
    /**
     * Index of the speed the user chose, or -1 before any choice. getCurrentSpeedBean ignores
     * values below 1.
     */
    private var speedIndex = -1
    private var isFilming = false
    /**
     * No code here reassigns it, so onGetScaleMode reports 1.
     */
    private var scaleMode = 1

    override fun getNavigationBarColor(): Int = R.color.album_detail_navigation_bar

    override fun buySdcard() {
    }

    override fun createBinding(): TimeLapseAlbumDetailBinding {
        return TimeLapseAlbumDetailBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): TimeLapseAlbumViewModel {
        return ViewModelProvider(this).get(TimeLapseAlbumViewModel::class.java)
    }

    override fun gotoBuyFlow() {
    }

    /**
     * When the recovery helper handles the activity, super.onCreate is skipped entirely, so none
     * of the init hooks run for that instance.
     */
    public override fun onCreate(bundle: Bundle?) {
        if (AppRecoveryUtils.tryRecoverActivity(this@TimeLapseAlbumDetailActivity)) {
            handledByHelper = true
        } else {
            super.onCreate(bundle)
        }
    }

    /**
     * Returns before reading the rest of the intent when the mission has no video. deviceId, the
     * orientation listener and the speed adapter then stay unset, and later code reaches them only
     * through safe calls.
     */
    override fun initData2(bundle: Bundle?) {
        viewModel.mission = intent.getParcelableExtra("time_lapse_mission")
        if (!viewModel.hasVideo()) {
            return
        }
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?:  ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamType = intent.getIntExtra("extra_list_type", -1)
        orientationListener = TPScreenUtils.OrientationListener(this)
        orientationListener?.enable()
        // The adapter is built from the view model's scale list. setupSpeedList later binds it to
        // the RecyclerView, so it must exist before initView5.
        speedAdapter = PlaybackSpeedAdapter(this, viewModel.playbackScales).apply {
            setCompactMode(0)
            setSpeedClickListener(this@TimeLapseAlbumDetailActivity)
        }
        isFilming = intent.getBooleanExtra("time_lapse_mission_is_filming", false)
        viewModel.initPlayer(this)
        viewModel.loadSelectedMissionCover()
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun gotoFlowCardRecharge(supplierType: String) {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoSetPassword() {
    }

    override fun goSdcardStatus() {
    }

    /**
     * Also called from onConfigurationChanged with a null bundle, after the new layout for the
     * current orientation is in place. This is why every view reference is looked up again here.
     */
    override fun initView5(bundle: Bundle?) {
        contentView = findViewById(R.id.root_layout)
        topBar = findViewById(R.id.top_bar)
        bottomBar = findViewById(R.id.bottom_bar)

        backButton = findViewById(R.id.top_bar_back)
        timeText = findViewById(R.id.top_bar_time)
        downloadButton = findViewById(R.id.top_bar_download)
        moreButton = findViewById(R.id.top_bar_more)


        // The date label, full-screen button and album-info entry are looked up only in portrait.
        // In landscape the date is merged into the top-bar time text instead.
        if (!isLandscape()) {
            dateText = findViewById(R.id.top_bar_date)
            fullscreenButton = findViewById(R.id.bottom_fullscreen)
            albumInfoText = findViewById(R.id.bottom_album_info)
        }


        progressSeekBar = findViewById(R.id.bottom_bar_progress_seekbar)
        playButton = findViewById(R.id.top_bar_play)
        currentTimeText = findViewById(R.id.bottom_bar_current_time)
        totalTimeText = findViewById(R.id.bottom_bar_total_time)
        speedButton = findViewById(R.id.controls_speed)
        speedPanel = findViewById(R.id.scale_panel_layout)
        speedList = findViewById(R.id.scale_panel_speed_list)
        controlsView = findViewById(R.id.controls)

        progressSeekBar?.setOnSeekBarChangeListener(this@TimeLapseAlbumDetailActivity)
        // A max of 100 lets progress be treated as a percentage. updateProgressBar,
        // onProgressChanged and onStopTrackingTouch all assume this scale.
        progressSeekBar?.max = 100
        TPViewUtils.setOnClickListenerTo(this, backButton, downloadButton, moreButton, playButton, fullscreenButton, speedButton, speedPanel, albumInfoText)
        // Re-applies the saved full-screen state to the freshly found bars and window flags.
        setFullScreen(isFullScreen)
        updateDateTime()
        showControls()
        setupSpeedList()
        initVideoCell()
        setImmersive(isLandscape())
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Status 0 shows a loading indicator and 1 hides it and closes the screen. Status 2 only
        // hides it, and other values or null do nothing.
        viewModel.deleteStatusLiveData.observe(this) { status: Int? ->
            if (status != null && status == 0) {
                showLoadingText("")
            } else if (status != null && status == 1) {
                dismissLoading()
                closeAfterError()
            } else if (status != null && status == 2) {
                dismissLoading()
            }

        }
        viewModel.downloadStatus.observe(this) { status: Int ->
            handleStatus(status)
        }
        viewModel.percentLive.observe(this) { percent: Int ->
            progressButton?.setProgress(percent.toFloat(), false)
        }
        // The remaining-time text is written only when the total byte count is known and positive.
        // Before that the dialog's size text keeps whatever it showed before.
        viewModel.remainingPercentLive.observe(this) { leftTime: Int ->
            val size = viewModel.totalBytesLive.value
            if (size != null && size > 0) {
                val sizeString = TPTransformUtils.getSizeStringFromBytes(size.toDouble())
                val remainString = TPTimeUtils.getDurationStringWithChineseUnit(leftTime)
                TPViewUtils.setText(sizeText, getString(R.string.remote_download_text, sizeString, remainString))
            }
        }
        // Only a true value reacts. A false value leaves the UI alone.
        viewModel.playingLiveData.observe(this) { stop ->
            if (stop) {
                onPlaybackFinished()
            }
        }
        // A non-null render view is kept in renderView so it can be re-attached to the rebuilt
        // cell after a rotation. A null one detaches video from the cell.
        viewModel.videoViewLiveData.observe(this) { tpRenderView ->
            videoCell?.apply {
                if (tpRenderView != null) {
                    setIsCellViewHasMargin(false)
                    renderView = tpRenderView
                    setVideoView(tpRenderView)
                } else {
                    releaseVideo()
                }
            }
        }
        // The emitted value is only null-checked. The offset actually shown is read from
        // playbackOffset, scaled down by 1000.
        viewModel.progressLiveData.observe(this) { offset ->
            if (offset != null) {
                val offsetMs = viewModel.playbackOffset / 1000
                seekIfInRange(offsetMs)
            }
        }
        viewModel.statusLiveData.observe(this) { channelStatus ->
            if (channelStatus == null) {
                return@observe
            }
            // When the channel starts during a download, playback is paused at once so the
            // download does not run alongside it.
            if (channelStatus.channelStatus == 2) {
                hasChannelStarted = true
                if (isDownloadMode) {
                    setPlaying(false)
                }
            }
            // Status 4 is treated as the end only after the channel has started. The progress is
            // moved to the mission end, and the status is rewritten to 6 before the cell sees it.
            // The cell therefore draws the finished state and the check below runs
            // onPlaybackFinished.
            if (channelStatus.channelStatus == 4 && hasChannelStarted) {
                seekIfInRange(viewModel.missionDuration)
                channelStatus.channelStatus = 6
            }
            videoCell?.updateStatusView(false, true, channelStatus)
            if (channelStatus.channelStatus == 6) {
                onPlaybackFinished()
            }
        }
    }

    /**
     * Builds a new VideoCellView that fills the container, inserted at index 0 so it sits under
     * any overlays already in the layout. Playback starts automatically only while the channel has
     * not started yet.
     */
    private fun initVideoCell() {
        videoContainer = findViewById(R.id.playback_container)
        videoCell = VideoCellView(this, true, 0, true, this)
        videoContainer?.addView(videoCell, 0, FrameLayout.LayoutParams(-1, -1))
        setBackgroundForState(isFullScreen)
        if (!hasChannelStarted) {
            setPlaying(true)
        }
    }

    /**
     * Uses the dark background when full screen or in landscape. It then passes the state to
     * setFullScreen, so single and double taps toggle or force the bars through this method.
     */
    private fun setBackgroundForState(fullScreen: Boolean) {
        videoCell?.apply {
            val bgColor = if (fullScreen || TPScreenUtils.isLandscape(this@TimeLapseAlbumDetailActivity)) R.color.album_detail_fullscreen_bg else R.color.album_detail_normal_bg
            setVideoViewBackgroundColor(bgColor)
        }
        setFullScreen(fullScreen)
    }

    /**
     * Feeds the play icon after a rotation, where the icon's animate flag is the negation of this
     * value.
     */
    private val isBusy: Boolean
        get() = viewModel.isStopped() || viewModel.isPlaying()

    override fun updateLensMaskInfo(view: VideoCellView?) {
    }

    /**
     * After the device wakes, a pending download asks the view model for the mission video again.
     * Otherwise playback restarts from the stored progress.
     */
    override fun onWakeUpFinished() {
        if (isDownloadMode) {
            viewModel.mission?.let {
                viewModel.requestMissionVideo(it)
            }
        } else {
            setPlaying(true)
        }
    }

    override fun onWakeUpFail() {
    }

    override fun onWakeUpClick(videoCellView: VideoCellView?) {
    }

    override fun onPlayByCellular(videoCellView: VideoCellView) {
        viewModel.allowCellularPlay()
    }

    override fun onRetryClicked(videoCellView: VideoCellView?) {
        setPlaying(true)
    }

    override fun shouldShowMute(): Boolean {
        return false
    }

    override fun getCustomProgressText(progress: Int): String? {
        return null
    }

    override fun onClickPlay(videoCellView: VideoCellView?) {
        togglePlayback()
    }

    override fun shouldShowRecordTime(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onAttachCoverBitmap(videoCellView: VideoCellView?): Bitmap? {
        return viewModel.coverBitmap
    }

    override fun onClickAddVideo(videoCellView: VideoCellView?) {
    }

    override fun onSingleTouch(videoCellView: VideoCellView?, x: Int, y: Int, state: Int) {
        viewModel.singleTouch(x, y, state)
    }

    /**
     * A single tap on the video flips full screen, hiding or showing both bars.
     */
    override fun onClick(videoCellView: VideoCellView?, motionEvent: MotionEvent) {
        setBackgroundForState(!isFullScreen)
    }

    override fun onGetNoStreamResource(videoCellView: VideoCellView?): Int {
        return R.string.common_text_no_video
    }

    override fun onAuth(videoCellView: VideoCellView?, finishReason: Int) {
    }

    /**
     * Forces full screen before forwarding the tap point, so a double tap never brings the bars
     * back.
     */
    override fun onDoubleClick(videoCellView: VideoCellView?, x: Int, y: Int) {
        setBackgroundForState(true)
        viewModel.doubleClick(x, y)
    }

    override fun onLongClick(videoCellView: VideoCellView?) {
    }

    override fun onGetCoverMarginTop(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetCoverRatio(videoCellView: VideoCellView?): String {
        // Matches the 0.5625 display ratio below, which is 9 divided by 16.
        return "16:9"
    }

    override fun onDown(videoCellView: VideoCellView?) {
    }

    override fun onDoubleTouch(videoCellView: VideoCellView?, px1: Int, py1: Int, px2: Int, py2: Int, state: Int) {
        viewModel.doubleTouch(px1, py1, px2, py2, state)
    }

    override fun getInfoPosition(): Int {
        return 0
    }

    /**
     * In landscape, back only rotates to portrait. The screen is left only from portrait, with
     * result 1.
     */
    override fun onBackPressed() {
        if (isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        overridePendingTransition(R.anim.album_detail_enter, R.anim.album_detail_exit)
        finishWithResult()
    }

    public override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        super.onClick(view)
        when (view.id)  {
            R.id.top_bar_back -> if (isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                finishWithResult()
            }
            R.id.top_bar_download -> onDownloadClicked()
            R.id.top_bar_more -> showStopDialog()
            R.id.top_bar_play -> togglePlayback()
            R.id.bottom_fullscreen -> {
                // The flag is set before the rotation request so that initView5, run again by
                // onConfigurationChanged, restores the full-screen state.
                isFullScreen = true
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            R.id.controls_speed, R.id.scale_panel_layout -> toggleSpeedPanel()
            // Does nothing when the view model has no mission.
            R.id.bottom_album_info -> getMission()?.let {
                TimeLapseAlbumInfoActivity.start(this, it)
            }
        }
    }

    override fun onLocatorTouchDown(videoCellView: VideoCellView?, view: DragableLocator?, x: Float, y: Float) {
    }

    override fun onShowOsd(videoCellView: VideoCellView?) {
    }

    override fun onShowNoSdcardLayout(videoCellView: VideoCellView?) {
    }

    override fun onShowWakeUpHelp() {
    }

    override fun onFocusChange(videoCellView: VideoCellView?, hasFocus: Boolean) {
    }

    override fun onGetScaleMode(videoCellView: VideoCellView?): Int {
        return scaleMode
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun onGetVideoDisplayRatio(videoCellView: VideoCellView?): Float {
        return 0.5625f
    }

    override fun onShowBlueTooth(videoCellView: VideoCellView?) {
    }

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onDeviceOffline(videoCellView: VideoCellView?, finishCode: Int) {
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
    }

    override fun onDrag(videoCellView: VideoCellView?, motionEvent: DragEvent?): Boolean {
        return false
    }

    override fun onShowLocator(videoCellView: VideoCellView?, videoLeft: Float, videoTop: Float, videoWidth: Float, videoHeight: Float) {
    }

    override fun onGetIfAlwaysSendActionDown(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onLocatorTouchUp(videoCellView: VideoCellView?, view: DragableLocator?, x: Float, y: Float) {
    }

    override fun onGetIsForeground(videoCellView: VideoCellView?): Boolean {
        return true
    }

    /**
     * The render view is detached from the old cell before initView5 rebuilds the views and a new
     * cell. It is then attached to the new cell, so the same renderer keeps drawing.
     * republishStatus makes the observers redraw the new views, and the progress is restored from
     * currentTime.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        if (renderView != null) {
            videoCell?.releaseVideo()
        }
        initView5(null)
        renderView?.let { videoCell?.setVideoView(it) }
        viewModel.republishStatus()
        updatePlayIcon(ButtonState(true, !isBusy))
        updateProgress(currentTime)
    }

    /**
     * A true animate flag selects the stop-shaped drawable and false the play-shaped one.
     * Landscape uses the dark variants of the same drawables.
     */
    private fun updatePlayIcon(state: ButtonState) {
        if (isLandscape()) {
            CommonHelper.updateViewStates(state.show, state.animate,
                intArrayOf(if (state.animate) R.drawable.theme_shape_drawable_oval_stop_dark  else R.drawable.theme_shape_drawable_oval_play_dark), intArrayOf(R.drawable.bg_live_play_position_dark_selector), intArrayOf(R.drawable.bg_live_stop_position_dark_selector), playButton)
        } else {
            CommonHelper.updateViewStates(state.show, state.animate,
                intArrayOf(if (state.animate) R.drawable.bg_live_stop_state_selector  else R.drawable.bg_live_play_state_selector), intArrayOf(R.drawable.bg_live_play_position_selector), intArrayOf(R.drawable.bg_live_stop_position_selector), playButton)
        }
    }

    /**
     * The one-argument ButtonState leaves animate false, so this always shows the play icon.
     */
    private fun updatePlayButton() {
        updatePlayIcon(ButtonState(true))
    }

    // Only moves forward, never past the end of the mission
    private fun seekIfInRange(offsetMs: Long) {
        // For example, with currentTime 30 and a mission duration of 120, an offset of 20 or 150
        // is ignored, while 60 moves the bar and label.
        if (offsetMs in currentTime..viewModel.missionDuration)  {
            updateProgress(offsetMs)
        }
    }

    private fun updateProgress(offsetMs: Long) {
        updateProgressBar(offsetMs)
        updateTimeText(offsetMs)
    }

    /**
     * The progress is a 0–100 percentage of the mission duration. With duration 200 and offset 50,
     * the ratio is 0.25 and the bar is set to 25. With a duration of 0 or less, the bar is left
     * unchanged to avoid dividing by zero.
     */
    private fun updateProgressBar(offsetMs: Long) {
        val durationMs = viewModel.missionDuration
        if (durationMs > 0) {
            val progress = offsetMs.toFloat() / durationMs
            progressSeekBar?.setProgress((progress * 100).toInt())
        }
    }

    /**
     * This is the only place that updates currentTime. Both durations are narrowed to Int for
     * formatting.
     */
    private fun updateTimeText(offsetMs: Long) {
        currentTime = offsetMs
        TPViewUtils.setText(currentTimeText, TPTimeUtils.getDurationString(currentTime.toInt()))
        TPViewUtils.setText(totalTimeText, TPTimeUtils.getDurationString(viewModel.missionDuration.toInt()))
    }

    /**
     * Returns quietly when there is no mission. The start time is multiplied by 1000 before
     * formatting, and the date and clock strings are formatted separately.
     */
    private fun updateDateTime() {
        val mission = viewModel.mission ?: return
        mission.videoStartTime.let {
            val dateTime = it.toLong()
            val date = TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy.MM.dd"),   dateTime * 1000)
            val time = TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm"),  dateTime * 1000)
            // The first two characters of the 24-hour "HH:mm" string decide the label. For
            // example, "14:05" gives 14, so the PM string is prefixed, giving PM text followed by
            // "14:05".
            val hour = time.substring(0, 2)
            val timeString = getString(if (hour.toIntSafe() < 12) R.string.common_am else R.string.common_pm)
            if (isLandscape()) {
                TPViewUtils.setText(timeText, "$date $timeString$time")
            } else {
                TPViewUtils.setText(dateText, date)
                TPViewUtils.setText(timeText, "$timeString$time")
            }
        }
    }

    /**
     * While the mission is still filming, the generation status view is removed with visibility 8,
     * which is View.GONE.
     */
    private fun showControls() {
        if (isFilming) {
            TPViewUtils.setVisibility(8, findViewById<View>(R.id.generate_status))
        }
        TPViewUtils.setVisibility(View.VISIBLE, controlsView, speedButton)
    }

    private fun setupSpeedList() {
        val layoutManager = LinearLayoutManager(this)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so speeds run in a row in portrait. In
        // landscape they keep the default vertical list.
        if (!isLandscape()) {
            layoutManager.setOrientation(0)
        }
        speedList?.also {
            it.setLayoutManager(layoutManager)
            it.setAdapter(speedAdapter)
        }
        speedAdapter?.apply {
            // Sets the speed button icon from the adapter's current selection. If initData2
            // returned early the adapter is null and the icon is left unchanged.
            TPViewUtils.setImageSource(speedButton, getSelectedIconId(true, isLandscape()))
        }
    }

    private fun finishWithResult() {
        setResult(1)
        finish()
    }

    private fun onDownloadClicked() {
        checkWifiAndStart()
    }

    /**
     * Called on every path that ends or leaves a download (backgrounding, viewing the album,
     * cancelling, retrying). It re-enables rotation and leaves download mode.
     */
    private fun enableOrientationListener() {
        orientationListener?.enable()
        isDownloadMode = false
    }

    /**
     * Starts the mission download rather than playback. It forces portrait, locks rotation and
     * enters download mode. If playback is neither stopped nor playing it is paused first, and
     * then the view model starts the download.
     */
    private fun startFullScreenPlayback() {
        if (isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        orientationListener?.disable()
        isDownloadMode = true
        if (!viewModel.isStopped() && !viewModel.isPlaying()) {
            setPlaying(false)
        }
        viewModel.startDownload(true)
    }

    /**
     * Without a mission nothing happens. Off Wi-Fi, a warning dialog appears until the user
     * confirms once, and only button 2 continues, while button 1 just closes the dialog.
     */
    private fun checkWifiAndStart() {
        if (viewModel.mission == null) {
            return
        }
        if (!TPNetworkUtils.hasWiFiConnection(this) && showWifiWarning) {
            TipsDialog.newInstance(getString(R.string.download_dialog_title_without_download_in_wlan), getString(R.string.download_dialog_content_without_download_in_wlan), false, false)
                .addButton(2, getString(R.string.download_dialog_btn_100m_right))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener { which: Int, dialog1: TipsDialog ->
                    dialog1.dismiss()
                    if (which == 2) {
                        showWifiWarning = false
                        startFullScreenPlayback()
                    }
                }
                .show(supportFragmentManager)
        } else {
            startFullScreenPlayback()
        }
    }

    /**
     * When starting, the user's chosen speed is applied first so playback begins at that scale.
     * The view model is restarted from currentProgress, and the UI is drawn from playbackOffset
     * scaled down by 1000. Pausing only resets the icon to play.
     */
    private fun setPlaying(playing: Boolean) {
        if (playing) {
            getCurrentSpeedBean()?.let { applySpeed(it) }
            viewModel.startPlaybackAt(viewModel.currentProgress)
            startPlaybackAt(viewModel.playbackOffset / 1000)
        } else {
            viewModel.pausePlayback()
            updatePlayButton()
        }
    }

    /**
     * togglePlayPause reports whether playback is now running. A true result redraws progress and
     * the stop icon, and a false result shows the play icon.
     */
    private fun togglePlayback() {
        if (viewModel.togglePlayPause()) {
            startPlaybackAt(viewModel.playbackOffset / 1000)
        } else {
            updatePlayButton()
        }
    }

    /**
     * In landscape the bars are hidden while the panel is open and shown again when it closes.
     * Portrait leaves the bars as they are.
     */
    private fun toggleSpeedPanel() {
        if (speedPanel?.visibility == View.VISIBLE) {
            TPViewUtils.setVisibility(View.GONE, speedPanel)
            if (isLandscape()) {
                setFullScreen(false)
            }
        } else {
            if (isLandscape()) {
                setFullScreen(true)
            }
            TPViewUtils.setVisibility(View.VISIBLE, speedPanel)
        }
    }

    /**
     * Only user drags update the label, and the playback position is not changed until the drag
     * ends. For example, progress 40 of max 100 with duration 200 gives 0.4 × 200 = 80.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && seekBar != null) {
            val position = progress.toFloat() / seekBar.max * viewModel.missionDuration
            updateTimeText(position.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null) {
            // Multiplication comes before the integer division so small values are not cut to
            // zero. With duration 200 and progress 40, the result is 200 × 1000 × 40 / 100 =
            // 80000, which is passed to seekBy. The icon is then set to the playing state.
            val seekTime = viewModel.missionDuration * 1000L * seekBar.progress / 100
            seekToPosition(seekTime)
            updatePlayIcon(ButtonState(true, true))
        }
    }

    private fun getMission(): TimeLapseMission?  {
        return viewModel.mission
    }

    /**
     * The index is stored so that a later setPlaying(true) re-applies the same speed. Choosing a
     * speed also closes the panel and applies the speed at once.
     */
    override fun onSpeedClick(position: Int) {
        speedAdapter?.let {
            speedIndex = position
            it.setSelectedIndex(position)
            TPViewUtils.setImageSource(speedButton, it.getSelectedIconId(true, isLandscape()))
            toggleSpeedPanel()
            applySpeed(it.getSpeedItem(position))
        }
    }

    /**
     * Index 0 and the initial -1 both return null, so playback starts without an explicit scale
     * unless the user picked an entry above the first.
     */
    private fun getCurrentSpeedBean(): PlaybackScaleBean? {
        if (speedIndex > 0) {
            speedAdapter?.let {
                return it.getSpeedItem(speedIndex)
            }
        }
        return null
    }

    private fun applySpeed(bean: PlaybackScaleBean) {
        viewModel.updatePlaybackScale(bean)
    }

    private fun seekToPosition(positionMs: Long) {
        viewModel.seekBy(positionMs)
    }

    /**
     * The background colour follows the same full-screen-or-landscape rule as the video cell. The
     * window's FLAG_FULLSCREEN is toggled only in portrait, and the immersion bar is updated in
     * both orientations.
     */
    private fun setFullScreen(fullScreen: Boolean) {
        isFullScreen = fullScreen
        val bgColor = ContextCompat.getColor(this, if (fullScreen || isLandscape()) R.color.album_detail_fullscreen_bg else R.color.album_detail_normal_bg)
        TPViewUtils.setBackgroundColor(contentView, bgColor)
        TPViewUtils.setVisibility(if (fullScreen) View.GONE else View.VISIBLE, topBar, bottomBar)
        if (!isLandscape()) {
            if (fullScreen) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        immersionBar.fullScreen(fullScreen).init()
    }

    /**
     * Codes 3 and 4 both open the failure dialog. Code 5 marks the progress button complete and
     * swaps the progress row and cancel text for the retry row and background text. Other codes
     * are ignored.
     */
    private fun handleStatus(status: Int)  {
        when (status) {
            0 -> showLoadingText("")
            1 -> dismissLoading()
            2 -> showRunningDialog()
            3 -> showDownloadFailedDialog()
            5->  {
                progressButton?.progressComplete()
                showToast(getString(R.string.tp_download_succ_tip))
                TPViewUtils.setVisibility(View.INVISIBLE, progressLayout, cancelText)
                TPViewUtils.setVisibility(View.VISIBLE, retryLayout, retryText)
            }
            4-> showDownloadFailedDialog()
        }
    }

    /**
     * The views found in the holder are stored in fields so the download observers can update the
     * dialog. Until this dialog has been built, those updates do nothing. Tapping outside does not
     * close it.
     */
    private fun showRunningDialog() {
        val dialog = CustomLayoutDialog.init()
        dialog.setLayoutId(R.layout.download_dialog_layout)
            .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, _: BaseCustomLayoutDialog ->
                holder.setOnClickListener(
                    R.id.download_dialog_cancel
                ) { _: View? -> showCancelDownloadDialog() }
                // Moving the download to the background only closes the dialog and restores
                // rotation. The download itself is not stopped here.
                holder.setOnClickListener(
                    R.id.download_dialog_background
                ) { _: View? ->
                    dialog.dismiss()
                    enableOrientationListener()
                }
                holder.setOnClickListener(
                    R.id.download_dialog_view_in_album
                ) { _: View? ->
                    dialog.dismiss()
                    enableOrientationListener()
                    viewModel.albumService.startAlbumActivity(this@TimeLapseAlbumDetailActivity, 0)
                    finishWithResult()
                }
                progressButton = holder.getView(R.id.download_dialog_custom_progress_button)
                progressLayout = holder.getView(R.id.download_dialog_layout_progress)
                retryLayout = holder.getView(R.id.download_dialog_retry)
                retryText = holder.getView(R.id.download_dialog_background)
                cancelText = holder.getView(R.id.download_dialog_cancel)
                sizeText = holder.getView(R.id.download_dialog_custom_progress_text)
                TPViewUtils.setVisibility(View.GONE, retryLayout, retryText)
                TPViewUtils.setVisibility(View.VISIBLE, progressLayout)
            }.setDimAmount(0.3f)
            .setOutCancel(false)
            .setShowBottom(false)
            .show(supportFragmentManager, "download_dialog_running")
        runningDialog = dialog
    }

    /**
     * Button 2 stops the download and closes both this dialog and the running dialog. Button 1
     * closes only this confirmation, so the download keeps going.
     */
    private fun showCancelDownloadDialog() {
        TipsDialog.newInstance(getString(R.string.download_dialog_msg_cancel), "", false, false)
            .addButton(1, getString(R.string.download_dialog_continue_download), R.color.common_text_a)
            .addButton(2, getString(R.string.download_dialog_cancel_download), R.color.common_red)
            .setOnClickListener { buttonIndex: Int, tipsDialog: TipsDialog ->
                if (buttonIndex == 2) {
                    viewModel.stopVideoDownload()
                    runningDialog?.dismiss()
                    tipsDialog.dismiss()
                    enableOrientationListener()
                } else {
                    tipsDialog.dismiss()
                }
            }.show(supportFragmentManager, "download_dialog_cancel")
    }

    /**
     * Retry closes both dialogs and leaves download mode, then runs the Wi-Fi check again. The
     * check starts over from there.
     */
    private fun showDownloadFailedDialog() {
        TipsDialog.newInstance(getString(R.string.tp_share_main_download_file_failed_title_text), getString(R.string.tp_share_main_download_file_failed_content_text), false, false)
            .addButton(2, getString(R.string.common_retry), R.color.common_text_a)
            .setOnClickListener { _: Int, tipsDialog: TipsDialog ->
                tipsDialog.dismiss()
                runningDialog?.dismiss()
                enableOrientationListener()
                checkWifiAndStart()
            }.show(supportFragmentManager, "download_dialog_failed")
    }

    /**
     * Only button 2 acts: rotation is locked and the view model deletes the mission. The result
     * comes back through deleteStatusLiveData, which closes the screen on status 1.
     */
    fun showStopDialog() {
        TipsDialog.newInstance(getString(R.string.remote_caremanaintanceplan_deleteplan_notice), "", false, false)
            .addButton(2, getString(R.string.common_stop), R.color.common_red)
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { which: Int, dialog: TipsDialog ->
                dialog.dismiss()
                if (which == 2) {
                    orientationListener?.disable()
                    viewModel.deleteMission()
                }
            }
            .show(supportFragmentManager)
    }

    private fun closeAfterError() {
        finishWithResult()
    }

    /**
     * The one-argument constructor leaves animate false, which updatePlayIcon draws as the play
     * icon.
     */
    private class ButtonState {
        var show: Boolean
            private set
        var animate: Boolean = false
            private set

        constructor(show: Boolean, animate: Boolean) {
            this.show = show
            this.animate = animate
        }

        constructor(show: Boolean) {
            this.show = show
        }
    }

    /**
     * The orientation listener is disabled before the recovery check, so it is turned off even
     * when super.onDestroy is skipped.
     */
    override fun onDestroy() {
        orientationListener?.disable()
        if (AppRecoveryUtils.restoreActivityState(this@TimeLapseAlbumDetailActivity, handledByHelper)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Pins the bar at 100 and the label at the full duration, and closes an open speed panel. It
     * then detaches the video and shows the cover bitmap supplied by onAttachCoverBitmap.
     */
    fun onPlaybackFinished() {
        updatePlayButton()
        progressSeekBar?.progress = 100
        updateTimeText(viewModel.missionDuration)
        if (speedPanel?.visibility == View.VISIBLE) {
            toggleSpeedPanel()
        }
        videoCell?.releaseVideo()
        videoCell?.setCoverVisible(true)
    }

    /**
     * Besides the time and bar, this sets currentTime, so later progress updates below this offset
     * are dropped by seekIfInRange.
     */
    private fun startPlaybackAt(offsetMs: Long) {
        updateProgress(offsetMs)
        updatePlayIcon(ButtonState(true, true))
    }

    companion object {
        /**
         * Opened for result with request code 3202. The screen reports result 1 through
         * finishWithResult when it closes normally.
         */
        fun start(activity: Activity, deviceID: String, channelId: Int, listType: Int, timeLapseMission: TimeLapseMission, isFilming: Boolean = false) {
            val intent = Intent(activity, TimeLapseAlbumDetailActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_list_type", listType)
                putExtra("time_lapse_mission", timeLapseMission)
                putExtra("time_lapse_mission_is_filming", isFilming)
            }
            activity.startActivityForResult(intent, 3202)
        }
    }
}
