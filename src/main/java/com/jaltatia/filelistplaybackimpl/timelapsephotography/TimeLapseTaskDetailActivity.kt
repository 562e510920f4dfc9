/*
 * Shows the detail of one time-lapse shooting task on a device channel and drives it through its
 * phases: not started, shooting, then exporting and uploading the shots. The view model owns all
 * task state; this activity reads the launch extras into it, asks it to refresh battery, storage
 * and mission data, and turns each LiveData value into which layouts, texts and dialogs are
 * visible. Buttons and dialogs call back into the view model (cancel, stop, export), and the new
 * values it posts come back through the observers. On leaving, a result tells the caller whether
 * the task ended.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltatia.filelistplaybackimpl.bean.FilmingMission
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import app.databinding.TimeLapseTaskDetailBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import timelapse.TimeLapseTaskDetailViewModel
import app.utils.AppRecoveryUtils

class TimeLapseTaskDetailActivity : DeviceWakeUpActivity<TimeLapseTaskDetailViewModel, TimeLapseTaskDetailBinding>(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled from the launch extras in initData2 and passed on to every activity started from
     * here; an absent extra gives an empty string.
     */
    private var cloudDeviceId: String = ""
    /**
     * Becomes -1 when the launching intent carries no channel extra; listType below follows the
     * same rule.
     */
    private var channelId: Int = 0
    private var listType: Int = 0
    /**
     * Set in onCreate and handed back to AppRecoveryUtils in onDestroy, so both lifecycle ends
     * agree on whether the normal path ran.
     */
    private var isRecovered = false

    /**
     *  View Model
     */
    override fun createViewModel(): TimeLapseTaskDetailViewModel {
        return ViewModelProvider(this).get(TimeLapseTaskDetailViewModel::class.java)
    }

    /**
     *  View Binding
     */
    override fun createBinding(): TimeLapseTaskDetailBinding {
        return TimeLapseTaskDetailBinding.inflate(layoutInflater)
    }

    /**
     *  ActivityResult Task Handler
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first branch looks only at the current upload phase. It does not check resultCode.
        // If the phase is 2 or 3 when the request returns, this screen also closes with result 1.
        if (requestCode == 3202) {
            if (viewModel.uploadProgress.value?.first == 2 || viewModel.uploadProgress.value?.first == 3) {
                setResult(1)
                finish()
            }
        } else if (requestCode == 3205 && resultCode == 1) {
            // A result of 1 for request 3205 marks the mission as changed and reloads it from the
            // cloud, so the footer shows the edited settings.
            viewModel.missionChanged = true
            refreshData(true)
        }
    }

    /**
     *  Initializers
     */
    override fun initData2(savedInstanceState: Bundle?) {
        cloudDeviceId = intent.getStringExtra("extra_cloud_device_id").orEmpty()
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        // May be null; the album button and the upload-complete branch then do nothing or close
        // the screen instead of opening the album.
        viewModel.timeLapseMission = intent.getParcelableExtra("extra_timelapse_mission_info")
        // Must run after the mission is set, so the view model has the device, channel, list type
        // and mission together before any refresh.
        viewModel.bindDevice(cloudDeviceId, channelId, listType)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupSwipeRefresh()
        loadCoverImage()

        binding.footerLayout.cancelButton.setOnClickListener { showCancelDialog() }
        binding.footerLayout.editButton.setOnClickListener {
            // The final false is passed through unchanged; any result comes back through
            // onActivityResult.
            TimeLapseAddTaskActivity.startForResult(this, cloudDeviceId, channelId, listType, false)
        }
        binding.stateLayout.stopButton.setOnClickListener { showStopConfirmDialog() }
        binding.stateLayout.albumButton.setOnClickListener {
            viewModel.timeLapseMission?.let { mission ->
                TimeLapseAlbumDetailActivity.start(this, cloudDeviceId, channelId, listType, mission)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Status 1 shows the footer with cancel and edit, status 2 shows the live shooting panel,
        // and status 3 switches to the upload view and starts an export. Any other value hides
        // both panels.
        viewModel.missionStatus.observe(this) {
            when (it) {
                1 -> {
                    binding.footerLayout.root.visibility = View.VISIBLE
                    binding.stateLayout.root.visibility = View.GONE
                    binding.hintText.text = getString(StringRes.timelapse_not_start_desc)
                }
                2 -> {
                    binding.footerLayout.root.visibility = View.GONE
                    binding.stateLayout.root.visibility = View.VISIBLE
                    binding.hintText.text = getString(StringRes.timelapse_taking_desc)
                    // The shot count and total are read from the view model at the moment status 2
                    // arrives, not observed separately.
                    updateShotCount(viewModel.currentFilmNum)
                    binding.stateLayout.totalCountText.text =
                        getString(StringRes.timelapse_total_count_state, viewModel.totalFilmNum)
                }
                3 -> {
                    showIdleState()
                }
                else -> {
                    binding.footerLayout.root.visibility = View.GONE
                    binding.stateLayout.root.visibility = View.GONE
                }
            }
        }

        viewModel.filmingMission.observe(this) {
            // A null mission is ignored, so the footer keeps its last text.
            it ?: return@observe
            bindMissionInfo(it)
        }

        viewModel.startCountdown.observe(this) {
            showElapsedTime(it)
        }

        viewModel.endCountdown.observe(this) {
            showRemainingTime(it)
        }

        // Operation state 2 starts the export through showIdleState, 4 shows the finish dialog
        // with the upload-failed message, and 5 shows a toast and leaves. onBackPressed then
        // reports the task as finished.
        viewModel.operationState.observe(this) {
            when (it) {
                2 -> showIdleState()
                4 -> showFinishDialog(true)
                5 -> {
                    showToast(getString(StringRes.timelapse_cancel_toast))
                    onBackPressed()
                }
            }
        }

        viewModel.storageAvailable.observe(this) {
            // While this value is true the footer shows its loading view and the edit button is
            // disabled. False reverses both.
            binding.footerLayout.loadingView.visibility = if (it) View.VISIBLE else View.GONE
            binding.footerLayout.editButton.isEnabled = !it
        }

        // The pair holds a percentage and a flag. When the flag is true, the powered texts replace
        // the percentage and the remaining layout is hidden.
        viewModel.batteryState.observe(this) {
            it ?: return@observe
            if (it.second) {
                binding.stateLayout.remainingLayout.visibility = View.GONE
                binding.stateLayout.progressText.text = getString(StringRes.timelapse_powered_state)
                binding.stateLayout.descriptionText.text = getString(StringRes.timelapse_powered_state_desc)
            } else {
                // The remaining layout appears only at or below the view model's threshold. With
                // lowPercent 20, a level of 15 shows it and a level of 50 hides it.
                val visibility = if (it.first <= viewModel.lowPercent) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                binding.stateLayout.remainingLayout.visibility = visibility
                binding.stateLayout.progressText.text = getString(StringRes.timelapse_remaining_state, it.first)
                binding.stateLayout.descriptionText.text = getString(StringRes.timelapse_battery_state_desc)
            }
        }

        viewModel.uploadProgress.observe(this) {
            // The pair's first value is the upload phase and the second is the progress value.
            // Phase 1 only moves the bar, phase 2 sets the final value and opens the album (or
            // leaves if there is no mission), and phase 3 shows the finish dialog without a
            // message.
            when (it.first) {
                1 -> {
                    binding.progressBar.progress = it.second
                }

                2 -> {
                    binding.progressBar.progress = it.second
                    showToast(getString(StringRes.timelapse_upload_completed_toast))
                    viewModel.timeLapseMission?.let { mission ->
                        TimeLapseAlbumDetailActivity.start(
                            this,
                            cloudDeviceId,
                            channelId,
                            listType,
                            mission
                        )
                    } ?: run {
                        onBackPressed()
                    }

                }

                3 -> showFinishDialog(false)
            }
        }

        viewModel.loading.observe(this) {
            // Only a true value clears the pull-to-refresh spinner; false leaves it as it is.
            if (it) {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     *  Presentation
     */
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.run {
            setColorSchemeResources(ColorRes.theme_highlight)
            setOnRefreshListener(this@TimeLapseTaskDetailActivity)
        }
    }

    private fun setupTitleBar() {
        binding.titleBar.run {
            setBackgroundResource(ColorRes.title_bar_background)
            updateLeftImage { onBackPressed() }
            updateDividerVisibility(View.GONE)
        }
    }

    private fun loadCoverImage() {
        val uri = viewModel.coverUri
        // Nothing is loaded for a null or empty URI, and the memory and disk caches are turned off
        // so each load fetches the image again.
        if (!TextUtils.isEmpty(uri)) {
            TPImageLoaderUtil.getInstance().loadImg(
                this, uri, binding.stateLayout.coverImage,
                TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
            )
        }
    }

    /**
     * The flag goes only to fetchFilmingMission. First creation, a new intent and an edited
     * mission pass true; a pull to refresh and the end of a device wake-up pass false.
     */
    private fun refreshData(requestCloud: Boolean) {
        viewModel.loadBatteryInfo()
        viewModel.queryStorage()
        viewModel.fetchFilmingMission(requestCloud)
    }

    private fun updateShotCount(num: Int) {
        // Zero or a negative count shows the waiting text and hides the stop button, so a task can
        // be stopped only after at least one shot.
        if (num <= 0) {
            binding.stateLayout.shotCountText.text = getString(StringRes.timelapse_wait_for_shoot_state)
            binding.stateLayout.stopButton.visibility = View.GONE
        } else {
            binding.stateLayout.shotCountText.text = getString(StringRes.timelapse_shot_count_state, num)
            binding.stateLayout.stopButton.visibility = View.VISIBLE
        }
    }

    private fun bindMissionInfo(mission: FilmingMission) {
        // Only storage location 1 has a label; any other value leaves that part of the description
        // empty.
        val storageText = when (mission.storageLocation) {
            1 -> getString(StringRes.add_timelapse_photography_storage_location_local)
            else -> ""
        }
        binding.footerLayout.infoText.text = getString(
            StringRes.timelapse_mission_desc,
            mission.startTimeStr,
            mission.endTimeStr,
            mission.intervalStr,
            mission.filmNum ?: 0,
            mission.filmingDurationWithFpsStr,
            storageText
        )
    }

    /**
     * Besides switching the layouts to the upload view and resetting the bar to 0, this calls
     * startExport, so each status 3 or operation state 2 starts an export.
     */
    private fun showIdleState() {
        binding.stateLayout.root.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
        binding.footerLayout.root.visibility = View.GONE
        binding.messageText.visibility = View.GONE
        binding.stateLayout.hintLayout.visibility = View.GONE
        binding.stateLayout.remainingLayout.visibility = View.GONE
        binding.iconImage.setImageResource(DrawableRes.timelapse_uploading_icon)
        binding.hintText.text = getString(StringRes.timelapse_uploading_desc)
        binding.progressBar.progress = 0
        viewModel.startExport()
    }

    private fun showElapsedTime(time: Long) {
        binding.messageText.text =
            getString(StringRes.timelapse_taking_time_state, TPTimeUtils.getCountDownDurationStringWithChineseUnit((time / 1000).toInt()))
    }

    private fun showRemainingTime(time: Long) {
        binding.messageText.text =
            getString(StringRes.timelapse_remaining_time_state, TPTimeUtils.getCountDownDurationStringWithChineseUnit((time / 1000).toInt()))
    }

    private fun showCancelDialog() {
        TipsDialog.newInstance(getString(StringRes.timelapse_cancel_confirm_title), "", false, false)
            .addButton(2, getString(StringRes.timelapse_cancel_confirm_btn_cancel), ColorRes.dialog_warning_text)
            .addButton(1, getString(StringRes.common_cancel))
            .setOnClickListener { tag, dialog ->
                dialog.dismiss()
                // Only the warning button (tag 2) calls startFilming(false); the other button just
                // closes the dialog.
                if (tag == 2) {
                    viewModel.startFilming(false)
                }
            }
            .show(supportFragmentManager, className)
    }

    private fun showFinishDialog(hint: Boolean) {
        // The upload-failed message is shown only when hint is true; otherwise the body is empty.
        TipsDialog.newInstance(getString(StringRes.timelapse_photography_finish_dialog_title), if (hint) getString(StringRes.timelapse_upload_failed_toast) else "", false, false)
            .addButton(2, getString(StringRes.common_ok), ColorRes.theme_highlight)
            .setOnClickListener { tag, dialog ->
                dialog.dismiss()
                // Every button closes the screen through onBackPressed, so the result extra is set
                // the same way as on a normal back press.
                onBackPressed()
            }
            .show(supportFragmentManager, className)
    }

    private fun showStopConfirmDialog() {
        // With a known device type the description is formatted with its integer value. A null
        // type falls back to the default text.
        val desc = viewModel.deviceType?.let {
            getString(StringRes.timelapse_photography_stop_desc, it.toInt())
        } ?: getString(StringRes.timelapse_photography_stop_desc_default)
        TipsDialog.newInstance(getString(StringRes.timelapse_photography_stop_title), desc, false, false)
            .addButton(2, getString(StringRes.timelapse_photography_stop_stop), ColorRes.dialog_warning_text)
            .addButton(1, getString(StringRes.common_cancel))
            .setOnClickListener { tag, dialog ->
                dialog.dismiss()
                if (tag == 2) {
                    // Confirming stop does not end the task directly; it fetches the mission again
                    // with false and true, and the outcome arrives through the observers.
                    viewModel.fetchFilmingMission(false, true)
                }
            }
            .show(supportFragmentManager, className)
    }

    /**
     *  Callbacks & Receivers
     */
    override fun onNewIntent(intent: Intent?) {
        // With launchWithFlags, CLEAR_TOP plus SINGLE_TOP hand the intent to this instance instead
        // of a new one. initData does not run again on its own, so the extras of the new intent
        // are read and bound here.
        super.onNewIntent(intent)
        setIntent(intent)
        initData2(null)
        loadCoverImage()
        refreshData(true)
    }

    override fun onBackPressed() {
        // A result is set only once the view model reports the task as started; otherwise the
        // caller gets no result data.
        if (viewModel.isStarted) {
            val data = Intent().apply {
                putExtra(
                    "extra_is_timelapse_mission_finished", viewModel.missionStatus.value.let {
                        // The task counts as finished when its status is 3 or the last operation
                        // state is 5 or 4.
                        it == 3
                                || viewModel.operationState.value == 5
                                || viewModel.operationState.value == 4
                    }
                )
            }
            setResult(1, data)
        }
        finish()
    }

    override fun onRefresh() {
        refreshData(false)
    }

    override fun onWakeUpFinished() {
        refreshData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles this launch, super.onCreate and the first refresh are both
        // skipped.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) return
        super.onCreate(savedInstanceState)
        // The first load always asks the cloud, so opening the screen fetches mission data fresh.
        refreshData(true)
    }

    override fun onDestroy() {
        // The same isRecovered flag decides whether super.onDestroy runs, mirroring the early
        // return in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) return
        super.onDestroy()
    }

    /**
     *  Constants & Utils & etc.
     */
    companion object {
        private val TAG: String = TimeLapseTaskDetailActivity::class.java.simpleName

        /**
         * Opens the screen with request code 3204. The mission may be null, and the other extras
         * are read back in initData2 with the same keys.
         */
        fun launch(activity: Activity, deviceId: String, channelId: Int, listType: Int, mission: TimeLapseMission?) {
            val intent = Intent(activity, TimeLapseTaskDetailActivity::class.java).apply {
                putExtra("extra_cloud_device_id", deviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_list_type", listType)
                putExtra("extra_timelapse_mission_info", mission)
            }
            activity.startActivityForResult(intent, 3204)
        }

        fun launchWithFlags(activity: Activity, deviceId: String, channelId: Int, listType: Int, mission: TimeLapseMission?, isBack: Boolean = false) {
            val intent = Intent(activity, TimeLapseTaskDetailActivity::class.java).apply {
                putExtra("extra_cloud_device_id", deviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_list_type", listType)
                putExtra("extra_timelapse_mission_info", mission)
                // CLEAR_TOP plus SINGLE_TOP let an existing instance of this screen receive the
                // intent through onNewIntent instead of a second copy opening on top.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            activity.startActivityForResult(intent, 3204)
        }
    }
}
