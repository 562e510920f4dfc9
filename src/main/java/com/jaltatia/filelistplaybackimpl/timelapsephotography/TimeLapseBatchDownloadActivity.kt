/*
 * Downloads a batch of time-lapse mission videos one at a time, showing progress, speed, remaining
 * time and the final outcome. initData2 loads the device, channel, list type and mission indices
 * from the intent into TimeLapseDownloadViewModel. After wake-up, onWakeUpFinished asks the view
 * model for the download items. A completion signal of 1 starts the item at currentDownloadPos.
 * Each downloadStatus of 5 or 3 is counted as success or failure, and advanceToNextDownload either
 * starts the next item or, once selectedCount results are in, moves updateResultView to its final
 * state. Error codes are kept per position so the reason link can open
 * TimeLapseBatchDownloadErrActivity.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.databinding.TimeLapseBatchDownloadBinding
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import timelapse.TimeLapseDownloadViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils

class TimeLapseBatchDownloadActivity : DeviceWakeUpActivity<TimeLapseDownloadViewModel, TimeLapseBatchDownloadBinding>() {

    private var exitButton: TextView? = null
    private var progressBar: ProgressBar? = null
    private var statusImage: ImageView? = null
    private var statusText: TextView? = null
    private var remainTimeText: TextView? = null
    private var errorReasonText: TextView? = null
    private var actionButton: TextView? = null
    private var secondaryButton: TextView? = null

    /**
     * Maps a download position to the last error code reported while it was current. It is created
     * in initData2, so it is null before then.
     */
    private var errorCodes: SparseIntArray? = null
    /**
     * Kept so updateResultView can dismiss a pending cancel prompt once the batch leaves the
     * downloading state.
     */
    private var exitDialog: TipsDialog? = null

    /**
     * Bytes of items not yet started. It is set to totalSize when downloads begin and reduced by
     * each item's size as that item is requested.
     */
    private var remainingSize = 0L
    /**
     * Index into both downloadVideoList and missionIndexList, and the key used for errorCodes.
     */
    private var currentDownloadPos = 0
    private var successCount = 0
    private var failureCount = 0
    /**
     * The last state given to updateResultView; showExitDialog asks for confirmation only while it
     * is 0.
     */
    private var resultState = 0
    private var isRecovered = false

    override fun createBinding(): TimeLapseBatchDownloadBinding = TimeLapseBatchDownloadBinding.inflate(layoutInflater)

    override fun createViewModel(): TimeLapseDownloadViewModel = ViewModelProvider(this).get(TimeLapseDownloadViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) { return }
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit animation applies, with no enter animation.
        overridePendingTransition(0, AnimRes.exit_transition)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) { return }
        // Any running download is stopped on destroy, but only when the recovery path has not
        // returned early.
        viewModel.stopVideoDownload()
        super.onDestroy()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        exitButton = findViewById(IdRes.download_exit_tv)
        progressBar = findViewById(IdRes.download_progress_bar)
        statusImage = findViewById(IdRes.download_status_iv)
        statusText = findViewById(IdRes.download_status_tv)
        remainTimeText = findViewById(IdRes.download_remind_tv)
        errorReasonText = findViewById(IdRes.download_look_for_reason_tv)
        actionButton = findViewById(IdRes.download_action_tv)
        secondaryButton = findViewById(IdRes.download_success_action_tv)

        // All four views share this activity's onClick, which dispatches by view id.
        TPViewUtils.setOnClickListenerTo(this, exitButton, errorReasonText, actionButton, secondaryButton)

        val underlineSpan = SpannableString(getString(StringRes.LAN_video_look_for_reason))
        underlineSpan.setSpan(UnderlineSpan(), 0, underlineSpan.length, 0)
        TPViewUtils.setText(errorReasonText, underlineSpan)

        // 下载中状态
        updateResultView(0)
        // Replaces the success and failure count text that updateResultView(0) has just put in
        // this view.
        TPViewUtils.setText(remainTimeText, getString(StringRes.download_remind_default))
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.run {
            // A missing device id becomes an empty string, and a missing channel or list type
            // becomes -1.
            deviceId = intent.getStringExtra("extra_device_id") ?: ""
            channelId = intent.getIntExtra("extra_channel_id", -1)
            streamType = intent.getIntExtra("extra_list_type", -1)
            updateOperateNumMax()
            missionIndexList = intent.getIntegerArrayListExtra("time_lapse_photo_download_mission_list") ?: ArrayList()
            // updateRemainingTime shows estimates only while this count equals selectedCount.
            expectedCount = missionIndexList.size
        }
        errorCodes = SparseIntArray()
        viewModel.setWakeUpEnabled(true)
    }

    override fun onWakeUpFinished() {
        // Fetches only while still at the first position and only if at least one mission was
        // requested.
        if (currentDownloadPos == 0 && viewModel.expectedCount > 0) {
            viewModel.fetchVideoDownloadItems()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.run {
            getCompletionSignal().observe(this@TimeLapseBatchDownloadActivity) {
                onDownloadStarted(it)
            }
            downloadStatus.observe(this@TimeLapseBatchDownloadActivity) {
                onDownloadResult(it)
            }
            percentLive.observe(this@TimeLapseBatchDownloadActivity) {
                onProgressChanged(it)
            }
            errorCodeLive.observe(this@TimeLapseBatchDownloadActivity) {
                onErrorCodeReceived(it)
            }
            totalBytesLive.observe(this@TimeLapseBatchDownloadActivity) {
                onTimeLeftChanged(it)
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when(v.id) {
            IdRes.download_exit_tv -> finishWithResult()
            // For each recorded error, the code finds the mission whose videoStartTime equals the
            // start time of the video at that position. The error code is added even when no
            // mission matches, so the two lists line up only if every lookup succeeds.
            IdRes.download_look_for_reason_tv -> errorCodes?.also {
                val selectedMissionIndices = ArrayList<Int>()
                val errors = ArrayList<Int>()
                var i = 0
                while (i < it.size()) {
                    val mission = viewModel.missions.find { item ->
                        item.videoStartTime == viewModel.downloadVideoList[it.keyAt(i)].getStartTime()
                    }
                    mission?.also { found -> selectedMissionIndices.add(viewModel.missions.indexOf(found)) }
                    errors.add(it.valueAt(i))
                    i ++
                }
                TimeLapseBatchDownloadErrActivity.start(
                    this,
                    viewModel.deviceId,
                    viewModel.channelId,
                    viewModel.streamType,
                    selectedMissionIndices,
                    errors
                )
            }
            // While downloading, this button asks for confirmation; in a final state,
            // showExitDialog simply finishes.
            IdRes.download_action_tv -> showExitDialog()
            IdRes.download_success_action_tv -> {
                // Opens the album, then closes this screen with result 1.
                viewModel.albumService.startAlbumActivity(this, 0)
                finishWithResult()
            }
        }
    }


    /**
     * Back goes through the same confirmation as the cancel button.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun finishWithResult() {
        // Result 1 is set only on this path; a plain finish() leaves the result unset.
        setResult(1)
        finish()
    }

    private fun showExitDialog() {
        // Button tag 1 continues the download and tag 2 confirms the exit.
        if (resultState == 0) {
            val dialog = TipsDialog.newInstance(getString(StringRes.download_exit_dialog_title), "", false, false)
                .addButton(1, getString(StringRes.download_exit_dialog_continue))
                .addButton(2, getString(StringRes.download_exit_dialog_confirm))
                .setOnClickListener { tag, clickedDialog -> onExitDialogClick(tag, clickedDialog) }
            dialog.show(supportFragmentManager)
            exitDialog = dialog
        } else finish()
    }

    private fun onExitDialogClick(tag: Int, dialog: TipsDialog) {
        // The dialog closes for either button. Only tag 2 stops the download and finishes; tag 1
        // leaves the download running.
        dialog.dismissAllowingStateLoss()
        if (tag == 2) {
            viewModel.stopVideoDownload()
            finishWithResult()
        }
    }

    /**
     * 根据错误码展示对应UI
     * 0 - 下载中
     * 1 - 下载完成
     * -1 - 下载失败
     * -2 - 部分下载失败
     */
    private fun updateResultView(errorCode: Int) {
        resultState = errorCode
        // The exit button and the progress bar swap: the exit button is hidden while downloading
        // and the bar is shown only then.
        var visibility = if (errorCode == 0) View.GONE else View.VISIBLE
        TPViewUtils.setVisibility(visibility, exitButton)

        visibility = if (errorCode == 0) View.VISIBLE else View.GONE
        TPViewUtils.setVisibility(visibility, progressBar)

        visibility = if (errorCode == 1) View.VISIBLE else View.GONE
        TPViewUtils.setVisibility(visibility, secondaryButton)

        TPViewUtils.setImageSource(
            statusImage, when (errorCode) {
                1 -> DrawableRes.download_success_icon
                -1 -> DrawableRes.download_fail_icon
                -2 -> DrawableRes.download_some_fail_icon
                else -> 0
            }
        )
        visibility = if (errorCode == 0) View.GONE else View.VISIBLE
        TPViewUtils.setVisibility(visibility, statusImage)

        // Any unrecognised state falls back to the partial-success text.
        TPViewUtils.setText(statusText, when (errorCode) {
            0 -> String.format(getString(StringRes.LAN_video_download_progress), currentDownloadPos + 1, viewModel.selectedCount)
            1 -> getString(StringRes.LAN_video_download_success)
            -1 -> getString(StringRes.LAN_video_download_fail)
            -2 -> getString(StringRes.LAN_video_download_some_success)
            else -> getString(StringRes.LAN_video_download_some_success)
        })

        // Every state except 1 shows the success and failure counts, for example 2 and 1 after
        // three items.
        TPViewUtils.setText(remainTimeText, when (errorCode) {
            1 -> getString(StringRes.download_success_remind)
            else -> String.format(
                getString(StringRes.LAN_video_download_some_failed),
                successCount,
                failureCount
            )
        })

        // The reason link shows only for states -1 and -2, and only when at least one error code
        // was recorded.
        visibility = if (errorCodes == null || errorCodes!!.size() == 0 || (errorCode != -1 && errorCode != -2)) View.GONE else View.VISIBLE
        TPViewUtils.setVisibility(visibility, errorReasonText)

        TPViewUtils.setText(actionButton, if (errorCode == 0) StringRes.download_cancel else StringRes.download_finish)
        TPViewUtils.setTextColor(
            actionButton, if (errorCode == 0) {
                ContextCompat.getColor(this, ColorRes.download_cancel_text)
            } else ContextCompat.getColor(this, ColorRes.download_finish_text)
        )

        // Closes a cancel prompt left open when the batch finished.
        if (errorCode != 0) exitDialog?.dismiss()
    }

    // 状态监听
    private fun onDownloadStarted(downloadState: Int?) {
        // Other signal values do nothing. remainingSize is reset here before the current item
        // starts.
        if (downloadState == 1) {
            remainingSize = viewModel.totalSize
            downloadItemAt(currentDownloadPos)
        }
    }

    private fun downloadItemAt(pos: Int) {
        // Returns without requesting anything when the position is outside either list or the
        // mission index is outside missions.
        if (pos !in viewModel.downloadVideoList.indices || pos !in viewModel.missionIndexList.indices) {
            return
        }
        val missionIndex = viewModel.missionIndexList[pos]
        if (missionIndex !in viewModel.missions.indices) {
            return
        }
        val videoItem = viewModel.downloadVideoList[pos]
        // The download is requested by mission; videoItem is used only for its size.
        viewModel.requestMissionVideo(viewModel.missions[missionIndex])
        TPViewUtils.setText(
            statusText,
            String.format(getString(StringRes.LAN_video_download_progress),
                currentDownloadPos + 1, viewModel.selectedCount)
        )
        // Subtracted after the request, so remainingSize excludes the current item;
        // updateRemainingTime adds back the unfinished part of that item.
        remainingSize -= videoItem.getSize()
    }

    private fun onDownloadResult(resultCode: Int?) {
        when(resultCode) {
            // 5 counts as success and 3 as failure; other codes are ignored.
            5 -> {
                successCount ++
                advanceToNextDownload()
            }
            3 -> {
                failureCount ++
                advanceToNextDownload()
            }
        }
    }

    private fun advanceToNextDownload() {
        // Until every selected item is counted, the position moves on; with selectedCount 3, after
        // the second result it goes from 1 to 2.
        if (successCount + failureCount != viewModel.selectedCount) {
            if (currentDownloadPos < viewModel.selectedCount - 1) {
                currentDownloadPos ++
                if (currentDownloadPos in viewModel.downloadVideoList.indices) {
                    downloadItemAt(currentDownloadPos)
                }
                updateProgressBar()
            }
        } else if (successCount == viewModel.selectedCount) {
            showToast(getString(StringRes.download_all_success_toast))
            updateResultView(1)
        } else if (failureCount == viewModel.selectedCount) {
            updateResultView(-1)
        } else if (failureCount > 0) {
            updateResultView(-2)
        }
    }

    private fun onProgressChanged(percent: Int) {
        progressBar?.run {
            // Finished items plus a share of the current one, in integer maths. With selectedCount
            // 4, one item done and percent 50: 100/4 + 50/4 = 25 + 12 = 37.
            progress = (failureCount + successCount) * 100 / viewModel.selectedCount + percent / viewModel.selectedCount
        }
    }

    private fun updateProgressBar() {
        progressBar?.run {
            // Called at item boundaries, where the current item's partial percent is left out.
            progress = (failureCount + successCount) * 100 / viewModel.selectedCount
        }
    }

    private fun onErrorCodeReceived(errorCode: Int) {
        // A later code for the same position overwrites the earlier one.
        errorCodes?.put(currentDownloadPos, errorCode)
    }

    private fun onTimeLeftChanged(speed: Long) {
        val speedInt = speed.toInt()
        val percent = viewModel.percentLive.value ?: 0
        updateRemainingTime(speedInt, percent)
    }

    private fun updateRemainingTime(speed: Int, percent: Int) {
        // The estimate needs a positive speed and every requested mission to be selected;
        // otherwise the text is left unchanged.
        if (speed > 0 && viewModel.expectedCount == viewModel.selectedCount) {
            val count = viewModel.downloadVideoList.size
            if (currentDownloadPos >= 0 && currentDownloadPos < count) {
                val total = viewModel.downloadVideoList[currentDownloadPos].getSize()
                // Size is divided by 100 before scaling. With remainingSize 200000, an item of
                // 1000 bytes and percent 40: 200000 + 10*60 = 200600. At speed 1000 that gives 200
                // s.
                val leftTotal = remainingSize + total / 100 * (100 - percent)
                TPViewUtils.setText(
                    remainTimeText,
                    String.format(
                        getString(StringRes.download_leave_remind_with_time),
                        TPTransformUtils.getSizeStringFromBytes(speed.toDouble()),
                        formatLeftTime((leftTotal / speed).toInt())
                    )
                )
            }
        }
    }

    /**
     * A time of 0 or less shows as 1 second, under 60 in seconds, under 3600 in whole minutes (200
     * gives 3), and under 86400 in hours and minutes (3725 gives 1 and 2). Anything longer gives
     * an empty string.
     */
    private fun formatLeftTime(leftTime: Int): String {
        return when {
            leftTime <= 0 -> {
                getString(StringRes.download_leave_second, 1)
            }
            leftTime < 60 -> {
                getString(StringRes.download_leave_second, leftTime)
            }
            leftTime < 3600 -> {
                getString(StringRes.download_leave_minute, leftTime / 60)
            }
            leftTime < 86400 -> {
                getString(StringRes.download_leave_hour_minute, leftTime / 3600, (leftTime % 3600) / 60)
            }
            else -> ""
        }
    }



    companion object {

        /**
         * The caller receives result 1 from finishWithResult under request code 3206.
         */
        fun start(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            listType: Int,
            missionIndexList: ArrayList<Int>,
        ) {
            val intent = Intent(activity, TimeLapseBatchDownloadActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_list_type", listType)
                putExtra("time_lapse_photo_download_mission_list", missionIndexList)
            }
            activity.startActivityForResult(intent, 3206)
        }
    }



}
