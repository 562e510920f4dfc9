/*
 * Shows the time-lapse missions of one device channel as a two-column grid under a full-width
 * header that shows the current mission. The launch extras are copied into the view model and a
 * mission load is requested. LiveData observers on storage state, list state and mission status
 * then switch between the hint, loading, error and list views and drive the header. The header
 * holder is captured when the adapter creates it, so every header call is null-safe until the
 * first layout. A shared count-down timer field decides whether returning results and onResume
 * reload the list.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.TimeLapseHomeBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.timer.AbstractCountDownTimer
import timelapse.DownloadBean
import timelapse.TimeLapseMissionAdapter
import timelapse.TimeLapseMissionViewModel
import kotlin.math.abs

/**
 * The activity is the click listener for the title buttons, the retry layout and five header
 * views, and all of them are routed through onClick.
 */
class TimeLapseHomeActivity : DeviceWakeUpActivity<TimeLapseMissionViewModel, TimeLapseHomeBinding>(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initRecyclerView; it stays null until initView5 has run, so every use goes
     * through the safe-call operator.
     */
    private var adapter: TimeLapseMissionAdapter? = null

    private var layoutManager: GridLayoutManager? = null

    private var progressBar: RoundProgressBar? = null

    private var retryLayout: LinearLayout? = null

    /**
     * Assigned only inside headerProducer when the adapter inflates the header, so it is null
     * until the first layout pass.
     */
    private var headerHolder: MissionViewHolder? = null

    /**
     * Set by startCountDown and cancelled in onPause without being cleared, so a non-null value
     * means a count-down was started. onResume reloads the list while it is non-null. The
     * request-code 3202, 3204 and 3205 results skip their reload while it is non-null.
     * applyMissionStatus clears it for statuses other than 1 and 2.
     */
    private var countDownTimer: AbstractCountDownTimer? = null

    /**
     * Set to true only by showRecording. It makes the header's detail, cover and waiting views
     * open the album detail instead of the task detail.
     */
    private var pendingDetail: Boolean = false

    /**
     * Set by showWaiting; the next showRecording call reloads the list and clears it instead of
     * drawing the recording state.
     */
    private var waitingMission: Boolean = false

    /**
     * Result of tryRecoverActivity in onCreate; onDestroy passes it back to restoreActivityState.
     */
    private var securityBlocked: Boolean = false

    /**
     * Creates the header holder and stores it in headerHolder. Binding the holder registers the
     * activity as click listener on the question icon, detail button, cover, album select button
     * and waiting layout.
     */
    private val headerProducer: ViewProducer = object : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(LayoutRes.time_lapse_mission_header, parent, false)
            val missionViewHolder = MissionViewHolder(inflate)
            headerHolder = missionViewHolder
            return missionViewHolder
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            if (holder is MissionViewHolder) {
                TPViewUtils.setOnClickListenerTo(
                    this@TimeLapseHomeActivity,
                    holder.getQuestionIcon(),
                    holder.getDetailButton(),
                    holder.getCoverImage(),
                    holder.getAlbumSelectButton(),
                    holder.getWaitingLayout()
                )
            }
        }

    }

    override fun createBinding(): TimeLapseHomeBinding {
        return TimeLapseHomeBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): TimeLapseMissionViewModel {
        return ViewModelProvider(this).get(TimeLapseMissionViewModel::class.java)
    }

    /**
     * A missing device id becomes an empty string, and missing channel or list type become -1.
     * updateOperateNumMax runs before the first refreshMissions call.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamType = intent.getIntExtra("extra_list_type", -1)
        viewModel.updateOperateNumMax()
        viewModel.refreshMissions()
    }

    /**
     * The left title image closes the activity. bindHeaderViews runs after initRecyclerView and
     * leaves the loading layout hidden until a list state arrives.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateLeftImage {
            finish()
        }
            .updateDividerVisibility(View.GONE)

        TPViewUtils.setOnClickListenerTo(this, binding.addTaskButton, binding.titleSelectButton)

        initRecyclerView()

        bindHeaderViews()

        binding.swipeRefreshLayout.run {
            setColorSchemeResources(ColorRes.refresh_scheme_color)
            setOnRefreshListener(this@TimeLapseHomeActivity)
        }
    }

    /**
     * The retry layout is matched by reference in onClick, not by id, so it must be the same view
     * instance cached here.
     */
    private fun bindHeaderViews() {
        progressBar = binding.loadingLayout.progressBar
        retryLayout = binding.loadingLayout.retryLayout
        hideRefreshing()
        TPViewUtils.setOnClickListenerTo(this, retryLayout)
    }

    /**
     * Stops the swipe spinner and hides the whole loading layout. It is used both at start-up and
     * when a list loads.
     */
    private fun hideRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = false
        TPViewUtils.setVisibility(View.GONE, binding.loadingLayout.root)
    }

    /**
     * Wires the title fade, the adapter with its thumbnail and selection callbacks, the grid with
     * a full-width header, and the item spacing.
     */
    private fun initRecyclerView() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the header is the first visible item, the title background alpha is the
                // scrolled distance divided by the name layout height. For example, a top of -50
                // with a 200 px name layout gives alpha 0.25. The album title bar appears once the
                // scroll passes the name plus current-mission heights. With 200 and 300 px, a top
                // of -520 shows it and -400 keeps it hidden.
                layoutManager?.also { lm ->
                    if (lm.findFirstVisibleItemPosition() == 0 && headerHolder != null) {
                        headerHolder?.also { holder ->
                            val firstDy = binding.recyclerView.getChildAt(0).top
                            if (firstDy >= 0) {
                                TPViewUtils.setAlpha(0f, binding.titleBackground)
                            } else {
                                val headHeightDy = abs(firstDy)
                                TPViewUtils.setAlpha(
                                    headHeightDy * 1f / holder.getNameLayout().measuredHeight,
                                    binding.titleBackground
                                )
                                TPViewUtils.setVisibility(
                                    if (headHeightDy < holder.getNameLayout()
                                            .measuredHeight + holder.getCurrentMissionLayout().measuredHeight
                                    ) View.GONE
                                    else View.VISIBLE, binding.albumTitleBar
                                )
                            }
                        }
                    } else {
                        // Once the header has scrolled out, the title background is forced opaque
                        // and the album title bar stays visible.
                        if (binding.titleBackground.alpha < 1) {
                            TPViewUtils.setAlpha(1f, binding.titleBackground)
                        }
                        TPViewUtils.setVisibility(View.VISIBLE, binding.albumTitleBar)
                    }
                }
            }
        })

        // Thumbnail requests go to downloadCover. A selection opens the album detail for that
        // mission, and positions outside the mission list are ignored.
        adapter = TimeLapseMissionAdapter(false, viewModel, object : TimeLapseMissionAdapter.MissionItemListener {

            override fun requestThumbnail(holder: RecyclerView.ViewHolder, position: Int) {
                downloadCover(holder, position)
            }

            override fun onSelectionChanged(position: Int) {
                if (position in viewModel.missions.indices) {
                    TimeLapseAlbumDetailActivity.start(
                        this@TimeLapseHomeActivity,
                        viewModel.deviceId,
                        viewModel.channelId,
                        viewModel.streamType,
                        viewModel.missions[position]
                    )
                }
            }

        }).apply {
            setHeaderViewProducer(this@TimeLapseHomeActivity.headerProducer)
        }

        layoutManager = GridLayoutManager(this@TimeLapseHomeActivity, 2).apply {
            // The span lookup reads the adapter's header count, so the header is full width from
            // the first layout.
            spanSizeLookup = HeaderSpanSizeLookup(this)
        }

        binding.recyclerView.run {
            layoutManager = this@TimeLapseHomeActivity.layoutManager
            adapter = this@TimeLapseHomeActivity.adapter
            //调整网格间距
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelOffset(DimenRes.time_lapse_item_spacing)))
            // no item change animations
            itemAnimator = null
        }
    }

    /**
     * Drops a result when the holder has been rebound to a different data position since the
     * download started, so a recycled cell never gets another mission's cover. Statuses other than
     * 5 and 6 are ignored.
     */
    private fun handleDownloadResult(holder: RecyclerView.ViewHolder, downloadBean: DownloadBean) {
        if (adapter == null || downloadBean.position != adapter?.getDataPosition(holder.adapterPosition)) {
            return
        }
        // 5: download succeeded, 6: download failed
        when (downloadBean.status) {
            5 -> {
                adapter?.loadPhoto(holder, downloadBean.path)
            }
            6 -> {
                adapter?.requestThumbnailWithRetry(holder)
            }
        }
    }

    /**
     * The position is captured in the callback so that handleDownloadResult can compare it with
     * the holder's current data position.
     */
    private fun downloadCover(holder: RecyclerView.ViewHolder, position: Int) {
        if (position !in viewModel.missions.indices) return

        val callback = object : DownloadCallbackWithID {
            override fun onCallback(
                status: Int,
                SessionID: Int,
                totalSize: Long,
                currentPath: String,
                currentSize: Long
            ) {
                handleDownloadResult(holder, DownloadBean(position, status, currentPath))
            }
        }
        val timeLapseMission = viewModel.missions[position]
        viewModel.downloadPicture(timeLapseMission.coverId, timeLapseMission.videoStartTime, callback)
    }

    /**
     * Shows the retry layout without the progress bar and collapses the header to its name row.
     */
    private fun showError() {
        binding.swipeRefreshLayout.isRefreshing = false
        headerHolder?.showLoading()
        TPViewUtils.setVisibility(View.VISIBLE, binding.loadingLayout.root, retryLayout)
        TPViewUtils.setVisibility(View.GONE, progressBar)
    }

    /**
     * Shows the progress bar in place of the retry layout, and hides the album title bar and the
     * hint layout.
     */
    private fun showNetworkError() {
        headerHolder?.showLoading()
        TPViewUtils.setVisibility(
            View.VISIBLE,
            binding.loadingLayout.root,
            progressBar
        )
        TPViewUtils.setVisibility(View.GONE, retryLayout, binding.albumTitleBar, binding.hintLayout.root)
    }

    /**
     * Shows only the empty view of the hint layout, with the header collapsed to its name row.
     */
    private fun showEmptyState() {
        headerHolder?.showLoading()
        TPViewUtils.setVisibility(View.VISIBLE, binding.hintLayout.root, binding.hintLayout.emptyView)
        TPViewUtils.setVisibility(View.GONE, binding.albumTitleBar, binding.hintLayout.messageLayout)
    }

    /**
     * When showButton is false, only the no-storage hint is shown. Otherwise the hint text depends
     * on sdNormal, and the button opens device settings with the time-lapse storage flag set in
     * the bundle. The click listener is replaced on every call.
     */
    private fun showMessageState(showButton: Boolean, sdNormal: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = false
        TPViewUtils.setVisibility(View.VISIBLE, binding.hintLayout.root, binding.hintLayout.messageLayout)
        TPViewUtils.setVisibility(View.GONE, binding.hintLayout.emptyView, binding.loadingLayout.root)
        TPViewUtils.setVisibility(if (showButton) View.VISIBLE else View.GONE, binding.hintLayout.checkSdcardButton)

        if (!showButton) {
            TPViewUtils.setText(binding.hintLayout.hintText, getString(StringRes.time_lapse_no_storage_hint))
        } else {
            TPViewUtils.setText(
                binding.hintLayout.hintText,
                getString(
                    if (sdNormal)
                        StringRes.album_empty_mission
                    else StringRes.all_resource_allocate_sdcard
                )
            )
            TPViewUtils.setText(binding.hintLayout.checkSdcardButton, getString(StringRes.recording_check_sdcard))
            TPViewUtils.setOnClickListenerTo({
                val bundle = Bundle()
                bundle.putBoolean("setting_is_show_time_lapse_sd_info", true)
                viewModel.deviceSettingService.startDeviceSettingModify(this@TimeLapseHomeActivity,
                    viewModel.playbackConfig.getDeviceID(), viewModel.streamType, 7,
                    viewModel.channelId,
                    bundle
                )
            }, binding.hintLayout.checkSdcardButton)
        }
    }

    /**
     * Storage state 0 hides the hint, and 1, 2 and 3 map to the three flag combinations of
     * showMessageState. Any other value leaves the views unchanged.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getStorageState().observe(this) {
            when (it) {
                0 -> {
                    TPViewUtils.setVisibility(View.GONE, binding.hintLayout.root, binding.hintLayout.messageLayout)
                }
                1 -> {
                    showMessageState(showButton = true, sdNormal = false)
                }
                2 -> {
                    showMessageState(showButton = true, sdNormal = true)
                }
                3 -> {
                    showMessageState(showButton = false, sdNormal = false)
                }
            }
        }

        // List state 1 is a finished load. An empty list shows the empty state, while a non-empty
        // one hides the hint, shows the album title and rebinds the grid. In both cases
        // applyMissionStatus runs last, so it sees the refreshed mission list.
        viewModel.getListState().observe(this) {
            when (it) {
                0 -> showNetworkError()
                1 -> {
                    hideRefreshing()
                    if (viewModel.missions.isEmpty()) {
                        showEmptyState()
                    } else {
                        TPViewUtils.setVisibility(View.GONE, binding.hintLayout.root)
                        headerHolder?.showAlbumTitle()
                        adapter?.notifyDataSetChanged()
                    }
                    headerHolder?.applyMissionStatus()
                }
                2 -> showError()
            }
        }

        // Only a status of exactly 1 starts the header count-down; null and other values are
        // ignored.
        viewModel.getMissionStatus().observe(this) {
            if (it != null && it == 1) {
                headerHolder?.startCountDown()
            }
        }
    }

    /**
     * Also reached from the swipe gesture through onRefresh, so both paths request the same
     * reload.
     */
    override fun onWakeUpFinished() {
        viewModel.refreshMissions()
    }

    override fun onRefresh() {
        binding.swipeRefreshLayout.isRefreshing = true
        onWakeUpFinished()
    }

    /**
     * The retry layout is checked by identity before the id switch and returns early.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == retryLayout) {
            viewModel.restartListLoad()
            return
        }
        when (v.id) {
            IdRes.task_album_create -> {
                TimeLapseAddTaskActivity.start(
                    this, viewModel.deviceId, viewModel.channelId, viewModel.streamType,
                    true
                )
            }

            IdRes.time_lapse_question_iv -> TimeLapsePhotoIntroActivity.start(
                this,
                viewModel.deviceId,
                viewModel.channelId,
                viewModel.streamType
            )

            // When pendingDetail is set and a mission exists, the first tap clears the flag, saves
            // the last-check timestamp and opens the album detail. applyMissionStatus compares
            // that timestamp against videoStartTime, so the same mission is not promoted again.
            // Otherwise the task detail opens with the possibly null current mission.
            IdRes.mission_detail_btn, IdRes.current_mission_cover_iv, IdRes.mission_waiting_layout -> {
                if (pendingDetail) {
                    viewModel.mission?.also { mission ->
                        pendingDetail = false
                        viewModel.saveLastCheckTimestamp()
                        TimeLapseAlbumDetailActivity.start(
                            this,
                            viewModel.deviceId,
                            viewModel.channelId,
                            viewModel.streamType,
                            mission,
                            false
                        )
                    }
                } else {
                    TimeLapseTaskDetailActivity.launch(
                        this,
                        viewModel.deviceId,
                        viewModel.channelId,
                        viewModel.streamType,
                        viewModel.mission
                    )
                }
            }
            IdRes.mission_album_select_btn, IdRes.all_resource_select_empty -> {
                TimeLapseMissionOperationActivity.start(
                    this,
                    viewModel.deviceId,
                    viewModel.channelId,
                    viewModel.streamType
                )
            }

            IdRes.title_big_right -> {
                viewModel.restartListLoad()
            }
        }
    }

    /**
     * Request code 7 always refreshes. A 3203 result of 1 rebinds the grid and re-evaluates the
     * header's empty state. Results for 3202, 3204 and 3205 reload only when no count-down has
     * been started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            7 -> {
                viewModel.refreshMissions()
            }
            3203 -> {
                if (resultCode == 1) {
                    adapter?.notifyDataSetChanged()
                    headerHolder?.updateEmptyState()
                }
            }
            3202 -> {
                if (resultCode == 1 && countDownTimer == null) {
                    viewModel.restartListLoad()
                }
            }
            3204,
            3205 -> {
                if (resultCode == 1 && countDownTimer == null) {
                    viewModel.restartListLoad()
                }
            }
        }
    }

    /**
     * The timer is cancelled but its reference is kept, so onResume can tell that a count-down was
     * running.
     */
    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
    }

    /**
     * Reloading re-runs applyMissionStatus and the mission status observer, which can start a
     * fresh count-down from the current clock.
     */
    override fun onResume() {
        super.onResume()
        if (countDownTimer != null) {
            viewModel.restartListLoad()
        }
    }

    /**
     * When recovery takes over, super.onCreate is skipped entirely and no view or view model is
     * set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        securityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (securityBlocked) {
            return
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * The same recovery check can skip super.onDestroy; otherwise the timer reference is dropped
     * after it.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, securityBlocked)) {
            return
        }
        super.onDestroy()
        countDownTimer = null
    }

    /**
     * Header view holder showing the current mission.
     */
    inner class MissionViewHolder(view: View) : ViewProducer.DefaultEmptyViewHolder(view) {

        /**
         * Each view is looked up once at construction into a non-null property, so the header
         * layout must contain every id or construction throws.
         */
        private val nameLayout: LinearLayout = view.findViewById(IdRes.time_lapse_name_layout)

        private val questionIcon: ImageView = view.findViewById(IdRes.time_lapse_question_iv)

        private val currentMissionLayout: ConstraintLayout = view.findViewById(IdRes.header_current_mission_layout)

        private val succeedIcon: ImageView = view.findViewById(IdRes.mission_succeed_iv)

        private val statusText: TextView = view.findViewById(IdRes.mission_status_tv)

        private val subHintText: TextView = view.findViewById(IdRes.mission_sub_hint_tv)

        private val detailButton: TextView = view.findViewById(IdRes.mission_detail_btn)

        private val coverImage: ImageView = view.findViewById(IdRes.current_mission_cover_iv)

        private val durationText: TextView = view.findViewById(IdRes.current_mission_filming_duration_tv)

        private val playIcon: ImageView = view.findViewById(IdRes.current_mission_play_iv)

        private val generatingText: TextView = view.findViewById(IdRes.mission_generating_video_tv)

        private val restTimeLayout: LinearLayout = view.findViewById(IdRes.current_mission_rest_time_layout)

        private val restTimeText: TextView = view.findViewById(IdRes.current_mission_rest_time_tv)

        private val dividerView: View = view.findViewById(IdRes.header_divider)

        private val albumTitleLayout: ConstraintLayout = view.findViewById(IdRes.header_album_title_layout)

        private val albumSelectButton: TextView = view.findViewById(IdRes.mission_album_select_btn)

        private val missionWithStatusLayout: View = view.findViewById(IdRes.mission_with_status_layout)

        private val waitingLayout: View = view.findViewById(IdRes.mission_waiting_layout)

        private val waitingTimeText: TextView = view.findViewById(IdRes.mission_waiting_left_time_tv)

        /**
         * These getters expose header views to the activity's click registration, the scroll
         * listener and the count-down timer.
         */
        fun getWaitingLayout(): View {
            return waitingLayout
        }

        fun getNameLayout(): LinearLayout {
            return nameLayout
        }

        fun getDetailButton(): TextView {
            return detailButton
        }

        fun getAlbumSelectButton(): TextView {
            return albumSelectButton
        }

        fun getCurrentMissionLayout(): ConstraintLayout {
            return currentMissionLayout
        }

        fun getCoverImage(): ImageView {
            return coverImage
        }

        fun getQuestionIcon(): ImageView {
            return questionIcon
        }

        fun getRestTimeText(): TextView {
            return restTimeText
        }

        fun getWaitingTimeText(): TextView {
            return waitingTimeText
        }

        /**
         * Clearing pendingDetail makes header taps open the task detail. The add-task button is
         * hidden while preparing.
         */
        fun showPreparing() {
            pendingDetail = false
            updateCurrentMission(View.VISIBLE)
            TPViewUtils.setVisibility(
                View.VISIBLE,
                statusText,
                subHintText
            )
            TPViewUtils.setVisibility(
                View.GONE,
                binding.addTaskButton,
                generatingText, succeedIcon, playIcon, durationText, restTimeLayout
            )
            TPViewUtils.setText(statusText, getString(StringRes.state_init))
        }

        /**
         * The add-task button and the generating text become visible. The flag makes the next
         * showRecording reload instead of render.
         */
        fun showWaiting() {
            TPViewUtils.setVisibility(View.GONE, detailButton, restTimeLayout, subHintText, succeedIcon, playIcon, statusText)
            TPViewUtils.setVisibility(View.VISIBLE, binding.addTaskButton, generatingText)
            waitingMission = true
        }

        /**
         * Mission times are in seconds and are multiplied by 1000 to compare with the current
         * millisecond clock. Before the start time the timer counts to the start on
         * waitingTimeText; afterwards it counts to the end on the rest-time layout. For example,
         * startTime 1000 s with the clock at 900000 ms counts down 100000 ms in 1000 ms ticks.
         * Nothing happens if either time is null, and any earlier timer is cancelled first.
         */
        fun startCountDown() {
            TPViewUtils.setText(subHintText, viewModel.getDateRangeText())
            viewModel.getMissionBean()?.filmingMission?.startTime?.let { startTime ->
                viewModel.getMissionBean()?.filmingMission?.endTime?.let { endTime ->
                    val isWaiting = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis < startTime * 1000
                    TPViewUtils.setVisibility(View.VISIBLE, if (isWaiting) waitingTimeText else restTimeLayout)
                    countDownTimer?.cancel()
                    val timer = MissionCountDownTimer(isWaiting, this, this@TimeLapseHomeActivity)
                    timer.setTPCountDownTimerParams(
                        if (isWaiting) startTime * 1000 - TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                        else endTime * 1000 - TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis, 1000)
                    timer.start()
                    countDownTimer = timer
                }
            }
        }

        /**
         * Besides the first-call reload guard, this makes header taps open the album detail and
         * shows the mission duration, hiding it when there is no mission. The cover is downloaded
         * only when the mission has a coverId.
         */
        fun showRecording() {
            if (waitingMission) {
                viewModel.restartListLoad()
                waitingMission = false
                return
            }
            pendingDetail = true
            TPViewUtils.setVisibility(
                View.VISIBLE,
                succeedIcon,
                subHintText,
                playIcon,
                statusText,
                durationText
            )
            TPViewUtils.setVisibility(View.GONE, generatingText, restTimeLayout, detailButton)
            TPViewUtils.setText(statusText, getString(StringRes.state_recording))
            TPViewUtils.setText(subHintText, getString(StringRes.take_photo))
            viewModel.mission?.also {
                TPViewUtils.setText(durationText, TPTimeUtils.getDurationString(it.videoDuration.toInt()))
            } ?: run { TPViewUtils.setVisibility(View.GONE, durationText) }

            viewModel.mission?.also { info ->
                val callback = object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        SessionID: Int,
                        totalSize: Long,
                        currentPath: String,
                        currentSize: Long
                    ) {
                        // 5: download succeeded
                        if (status == 5) {
                            // The cover loads through the application instance rather than the
                            // activity.
                            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, currentPath, getCoverImage(), TPImageLoaderOptions())
                        }
                    }
                }
                info.coverId?.also {
                    viewModel.downloadPicture(it, viewModel.mission?.videoStartTime ?:0, callback)
                }
            }
        }

        /**
         * Collapses the header to the name row, and is used by the error, loading and empty
         * states.
         */
        fun showLoading() {
            TPViewUtils.setVisibility(View.GONE, currentMissionLayout, dividerView, albumTitleLayout)
            TPViewUtils.setVisibility(View.VISIBLE, nameLayout)
        }

        fun showAlbumTitle() {
            TPViewUtils.setVisibility(View.VISIBLE, albumTitleLayout)
        }

        /**
         * With no missions, a visible current-mission card only loses the album title and divider.
         * With no card either, the whole empty state is shown.
         */
        fun updateEmptyState() {
            if (viewModel.missions.isEmpty()) {
                //若当前任务未显示，则之间显示空列表状态
                if (currentMissionLayout.visibility == View.VISIBLE) {
                    TPViewUtils.setVisibility(View.GONE, albumTitleLayout, dividerView)
                } else {
                    showEmptyState()
                }
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, albumTitleLayout, dividerView)
            }
        }

        /**
         * Status 0 promotes the newest mission when its videoStartTime is after the last check.
         * For example, with a header and missions [A, B, C], A becomes the current mission, the
         * list becomes [B, C], item 1 is removed and items 1 to 2 are rebound. That path returns
         * before the timer reset below.
         */
        fun applyMissionStatus() {
            viewModel.getMissionBean()?.filmingMissionStatus?.also {
                it.currentStatus?.toInt()?.also { iStatus ->
                    when (iStatus) {
                        0 -> {
                            TPViewUtils.setVisibility(View.VISIBLE, binding.addTaskButton)
                            if (viewModel.missions.isNotEmpty() && viewModel.missions.first().videoStartTime > viewModel.getLastCheckTimestamp()) {
                                viewModel.mission = viewModel.missions.first()
                                viewModel.missions.removeAt(0)
                                adapter?.also { a ->
                                    val headerExtra = if (a.getHeaderCount() > 0) 1 else 0
                                    a.notifyItemRemoved(headerExtra)
                                    a.notifyItemRangeChanged(headerExtra, viewModel.missions.size)
                                }
                                updateCurrentMission(View.VISIBLE)
                                showRecording()
                                updateEmptyState()
                                return
                            } else {
                                updateCurrentMission(View.GONE)
                            }
                        }
                        1 -> {
                            pendingDetail = false
                            updateCurrentMission(View.VISIBLE, true)
                            TPViewUtils.setVisibility(View.GONE, durationText, restTimeLayout, waitingTimeText, binding.addTaskButton)
                        }

                        2 -> { //延时照相任务准备中
                            showPreparing()
                        }

                        3 -> showWaiting()

                        else -> {
                            updateCurrentMission(View.GONE)
                            TPViewUtils.setVisibility(View.VISIBLE, binding.addTaskButton)
                        }
                    }
                    // Only the reference is cleared; the timer itself is not cancelled here.
                    if (iStatus != 1 && iStatus != 2) {
                        countDownTimer = null
                    }
                }
            }
        }

        /**
         * Visibility and the divider change only when the card state actually changes, and the
         * divider is hidden while the list is empty. In the filming case the waiting layout
         * replaces the status layout and no cover is loaded. Otherwise a non-empty cover URI is
         * loaded with memory and disk cache turned off.
         */
        fun updateCurrentMission(state: Int, isFilming: Boolean = false) {
            if (currentMissionLayout.visibility != state) {
                TPViewUtils.setVisibility(state, currentMissionLayout)
                TPViewUtils.setVisibility(if (viewModel.missions.isEmpty()) View.GONE else View.VISIBLE, dividerView)
            }
            if (state == View.VISIBLE) {
                TPViewUtils.setVisibility(if (isFilming) View.VISIBLE else View.GONE, waitingLayout)
                TPViewUtils.setVisibility(if (isFilming) View.GONE else View.VISIBLE, missionWithStatusLayout)
                if (viewModel.missions.isEmpty() && binding.hintLayout.root.visibility == View.VISIBLE) {
                    TPViewUtils.setVisibility(View.GONE, binding.hintLayout.root)
                }
                if (!isFilming) {
                    val coverUri = viewModel.getCoverUri()
                    if (!TextUtils.isEmpty(coverUri)) {
                        TPImageLoaderUtil.getInstance().loadImg(this@TimeLapseHomeActivity, coverUri, coverImage, TPImageLoaderOptions().setMemoryCache(false)
                            .setDiskCache(false))
                    }
                }
            }
        }

        /**
         * CountDownTimer for the missions.
         */
        inner class MissionCountDownTimer(
            private val isWaiting: Boolean,
            private val holder: MissionViewHolder,
            private val activity: TimeLapseHomeActivity
        ) : AbstractCountDownTimer() {
            /**
             * Remaining milliseconds are truncated to whole seconds, so 65999 ms is shown as 65
             * seconds.
             */
            override fun onTick(millisUntilFinished: Long) {
                val time = TPTimeUtils.getCountDownDurationStringWithChineseUnit((millisUntilFinished / 1000).toInt())
                if (isWaiting) {
                    TPViewUtils.setText(holder.getWaitingTimeText(), activity.getString(StringRes.time_lapse_mission_time_waiting, time))
                } else {
                    TPViewUtils.setText(holder.getRestTimeText(), activity.getString(StringRes.rest_duration_hint, time))
                }
            }

            /**
             * When the wait ends, the header shows preparing and restarts the count-down. Because
             * the clock is now past the start time, the new timer counts to the end. When that
             * count-down ends, the header switches to waiting.
             */
            override fun onFinish() {
                if (isWaiting) {
                    holder.showPreparing()
                    holder.startCountDown()
                } else {
                    holder.showWaiting()
                }
            }
        }
    }

    /**
     * Position 0 spans all columns, 2 in this grid, only while the adapter reports a header. Every
     * other cell takes one column.
     */
    private inner class HeaderSpanSizeLookup(val layoutManager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position == 0 && (adapter?.getHeaderCount() ?: 0) > 0) {
                layoutManager.spanCount
            } else {
                1
            }
        }
    }

    /**
     * Every item gets the space on its left, right and bottom and none on top, so adjacent columns
     * end up two spaces apart.
     */
    class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(space, 0, space, space)
        }
    }

    /**
     * Starts the activity for result with request code 3201. The extra keys are the ones initData2
     * reads back.
     */
    companion object Launcher {

        fun start(activity: Activity, deviceID: String, channelId: Int, listType: Int) {
            activity.startActivityForResult(Intent(activity, TimeLapseHomeActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_list_type", listType)
            }, 3201)
        }
    }
}
