/*
 * Lets the user select items from a device's music library, its music sheets or a sheet's songs,
 * then delete them, add them to a sheet, or upload local songs to the device. The edit-type string
 * from the intent picks what to load, which buttons show and what each button does. The view model
 * holds the selection, and its LiveData calls back into refreshUi to keep the select-all box and
 * buttons in sync. Uploads run through the shared UploadMusicManager, which reports to
 * onUploadProgress, while the progress, cancel and stop dialogs share completedCount, totalCount,
 * isUploadCancelled and finishWhenDone. Every exit goes through onBackPressed, which returns
 * RESULT_FIRST_USER with the edit type.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.musicplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.binding5.MusicPlayerEditBinding
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.ProgressDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import music.list.MusicSelectAdapter
import musicplay.viewmodel.MusicPlayerEditViewModel
import musicplay.viewmodel.UploadMusicManager
import androidx.core.content.ContextCompat

/**
 * Implements UploadProgressListener so that startUpload can register this screen with the upload
 * manager as the receiver of progress reports.
 */
class MusicPlayerEditActivity : BaseVMActivity<MusicPlayerEditViewModel, MusicPlayerEditBinding>(false), UploadMusicManager.UploadProgressListener {

    companion object {
        val TAG: String = MusicPlayerEditActivity::class.java.simpleName

        /**
         * Sends the ids and edit type as extras and starts with request code 2803, so the caller
         * gets the result that onBackPressed sets; listType later feeds the view model's channel
         * index and channelId feeds its slot index.
         */
        fun start(
            activity: Activity,
            deviceId: Long,
            editType: String,
            listType: Int,
            channelId: Int
        ) {
            val intent = Intent(activity, MusicPlayerEditActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_edit_type", editType)
            activity.startActivityForResult(intent, 2803)
        }

        /**
         * Same as start but also passes the sheet id and name, which initData2 reads only for the
         * add-to-sheet and sheet-detail edit types.
         */
        fun startForSheet(
            activity: Activity,
            deviceId: Long,
            editType: String,
            sheetId: Int,
            sheetName: String,
            listType: Int,
            channelId: Int
        ) {
            val intent = Intent(activity, MusicPlayerEditActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_edit_type", editType)
            intent.putExtra("extra_sheet_id", sheetId)
            intent.putExtra("extra_sheet_name", sheetName)
            activity.startActivityForResult(intent, 2803)
        }
    }

    private var deviceId = 0L
    private var adapter: MusicSelectAdapter? = null
    /**
     * Stays empty until initData2 runs, and an empty value matches none of the edit-type branches,
     * so nothing loads and no type-specific buttons are set up.
     */
    private var editType = ""
    private var listType = 0
    private var channelId = 0
    /**
     * Stays 0 unless the edit type is add-to-sheet or sheet detail; an extra missing from the
     * intent becomes -1.
     */
    private var sheetId = 0
    private var sheetName = ""
    /**
     * Set to null whenever the dialog is closed by cancel or stop, so later progress reports
     * through ?. skip updating it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Last completed and total counts from onUploadProgress, kept so the progress dialog can be
     * reopened at the same percent after the user chooses to continue.
     */
    private var completedCount = 0
    private var totalCount = 0
    /**
     * Set when the user confirms cancelling, so a later completion report neither shows the result
     * toast nor closes the screen.
     */
    private var isUploadCancelled = false
    private var isRedirected = false
    /**
     * Cleared when the user taps cancel on the progress dialog, so an upload that finishes while
     * the cancel prompt is open does not close the screen.
     */
    private var finishWhenDone = true

    override fun createViewModel(): MusicPlayerEditViewModel =
        ViewModelProvider(this)[MusicPlayerEditViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate; when it redirects, super.onCreate is
        // skipped and onDestroy uses the same flag to decide whether to skip its own teardown.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(): MusicPlayerEditBinding =
        MusicPlayerEditBinding.inflate(layoutInflater)

    override fun initData2(savedInstanceState: Bundle?) {
        deviceId = intent.getLongExtra("extra_device_id", 0L)
        editType = intent.getStringExtra("extra_edit_type") ?: ""
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        if (editType == "type_add_music_to_sheet" || editType == "type_music_sheet_detail") {
            sheetId = intent.getIntExtra("extra_sheet_id", -1)
            sheetName = intent.getStringExtra("extra_sheet_name") ?: ""
        }
        // The device and channel values go to the view model before the load call below, so the
        // load can use them.
        viewModel.setDeviceIndex(deviceId)
        viewModel.setChannelIndex(listType)
        viewModel.setSlotIndex(channelId)
        when (editType) {
            "type_music_library" -> {
                binding.titleBar.updateCenterText(getString(StringRes.music_play_edit))
                viewModel.loadMusicAndSheets()
            }
            "type_music_sheet" -> {
                binding.titleBar.updateCenterText(getString(StringRes.music_play_edit))
                viewModel.loadMusicSheets()
            }
            "type_music_sheet_detail" -> {
                binding.titleBar.updateCenterText(sheetName)
                viewModel.loadSheetMusic(sheetId)
            }
            "type_add_music_to_sheet" -> {
                binding.titleBar.updateCenterText(getString(StringRes.music_play_edit))
                viewModel.loadAddSheetMusicList(sheetId)
            }
            "type_add_local_music" -> {
                binding.titleBar.updateCenterText(getString(StringRes.music_play_add_local_music))
                viewModel.loadAddLocalMusicList(this)
            }
        }
        // Both item changes and selected-count changes run refreshUi, so the list and buttons
        // redraw after any change to the selection.
        viewModel.getItemChangedLive().observe(this) { refreshUi() }
        // Every emission resets the buttons, syncs the select-all box and then calls
        // onBackPressed, which ends the screen with a result.
        viewModel.getLoadingLive().observe(this) {
            adapter?.notifyDataSetChanged()
            binding.selectAllCb.isChecked = viewModel.canConfirm(editType)
            binding.deleteTv.isEnabled = false
            binding.addTv.isEnabled = false
            onBackPressed()
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateLeftText(getString(StringRes.common_cancel)) {
            onBackPressed()
        }
        // The arrow icon is hidden so the cancel text, which also goes through onBackPressed, is
        // the only back control in the title bar.
        binding.titleBar.getLeftIv().visibility = View.GONE
        // The adapter takes the view model and edit type; refreshUi and the loading observer reach
        // it through ?., so they only touch the list once it exists.
        adapter = MusicSelectAdapter(viewModel, editType)
        binding.musicListRv.adapter = adapter
        binding.musicListRv.layoutManager = LinearLayoutManager(this)
        // All four controls use this activity as their listener, and onClick tells them apart by
        // comparing the view identity.
        binding.deleteTv.setOnClickListener(this)
        binding.addTv.setOnClickListener(this)
        binding.selectAllCb.setOnClickListener(this)
        binding.selectAllTv.setOnClickListener(this)
        // Library mode shows both buttons, add-to-sheet and local-music modes turn addTv into a
        // confirm or upload button in the theme colour, and sheet modes keep only a red delete
        // button.
        when (editType) {
            "type_music_library" -> {
                binding.deleteTv.visibility = View.VISIBLE
                binding.addTv.visibility = View.VISIBLE
            }
            "type_add_music_to_sheet" -> {
                binding.deleteTv.visibility = View.GONE
                binding.addTv.visibility = View.VISIBLE
                binding.addTv.text = getString(StringRes.music_play_confirm)
                binding.addTv.setTextColor(
                    ContextCompat.getColor(
                        this,
                        ColorRes.theme_color
                    )
                )
            }
            "type_music_sheet" -> {
                binding.addTv.visibility = View.GONE
                binding.deleteTv.visibility = View.VISIBLE
                binding.deleteTv.text = getString(StringRes.common_delete)
                binding.deleteTv.setTextColor(
                    ContextCompat.getColor(
                        this,
                        ColorRes.delete_red
                    )
                )
            }
            "type_music_sheet_detail" -> {
                binding.addTv.visibility = View.GONE
                binding.deleteTv.visibility = View.VISIBLE
                binding.deleteTv.text = getString(StringRes.common_delete)
                binding.deleteTv.setTextColor(
                    ContextCompat.getColor(
                        this,
                        ColorRes.delete_red
                    )
                )
            }
            "type_add_local_music" -> {
                binding.deleteTv.visibility = View.GONE
                binding.addTv.visibility = View.VISIBLE
                binding.addTv.text = getString(StringRes.music_play_add_file)
                binding.addTv.setTextColor(
                    ContextCompat.getColor(
                        this,
                        ColorRes.theme_color
                    )
                )
                val uploadManager = UploadMusicManager.getInstance()
                val localSongs = uploadManager.localSongs
                // When the manager holds no song list, currentIndex becomes the total, so the
                // check below is false and no dialog is shown.
                val totalSongs = localSongs?.size ?: uploadManager.currentIndex

                // An upload is still running: show its progress again
                if (uploadManager.currentIndex < totalSongs && uploadManager.uploading) {
                    // Reopening during an upload shows a new progress dialog at the current
                    // percent; for example, index 3 of 10 songs gives (3 / 10) * 100 = 30.
                    showUploadProgressDialog()
                    progressDialog?.let {
                        val progress = ((uploadManager.currentIndex.toDouble() / totalSongs) * 100).toInt()
                        it.updateProgressBar(progress)
                    }
                }
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getSelectedCountLive().observe(this) { refreshUi() }
    }

    /**
     * The select-all box is ticked only when canConfirm says every item is selected, and both
     * buttons are enabled when any item is selected.
     */
    private fun refreshUi() {
        adapter?.notifyDataSetChanged()
        if (viewModel.canConfirm(editType)) {
            binding.selectAllCb.isChecked = true
            binding.deleteTv.isEnabled = true
            binding.addTv.isEnabled = true
        } else {
            binding.selectAllCb.isChecked = false
            if (viewModel.hasSelection()) {
                binding.deleteTv.isEnabled = true
                binding.addTv.isEnabled = true
            } else {
                binding.deleteTv.isEnabled = false
                binding.addTv.isEnabled = false
            }
        }
        if (editType == "type_add_local_music") {
            // In local-music mode the upload button shows the selected count, and goes back to the
            // plain label when nothing is selected.
            if (viewModel.getSelectedLocalSongs().size > 0) {
                binding.addTv.text = getString(StringRes.music_play_add_selected_file, viewModel.getSelectedLocalSongs().size)
            } else {
                binding.addTv.text = getString(StringRes.music_play_add_file)
            }
        }
    }

    /**
     * Whether the user cancelled, a load ended or an upload finished, the result code is always
     * RESULT_FIRST_USER with the edit type, so the caller decides what to refresh from the type
     * alone.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("extra_edit_type", editType)
        setResult(Activity.RESULT_FIRST_USER, intent)
        finish()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when {
            v === binding.selectAllCb || v === binding.selectAllTv -> {
                // Passing the negation of canConfirm makes this a toggle: when all items are
                // selected it clears them, and otherwise it selects all.
                viewModel.selectAll(!viewModel.canConfirm(editType), editType)
            }
            v === binding.deleteTv -> {
                showDeleteDialog()
            }
            v === binding.addTv -> {
                when (editType) {
                    "type_music_library" -> {
                        // Songs can only be added to an existing sheet, so with no sheets the user
                        // is asked to name a new one instead of being sent to the sheet picker.
                        if (viewModel.getMusicSheetCount() > 0) {
                            SelectSheetActivity.start(
                                this,
                                deviceId,
                                listType,
                                channelId,
                                viewModel.getSelectedMusicIds())
                        } else {
                            showCreateSheetDialog()
                        }
                    }
                    "type_add_music_to_sheet" -> {
                        viewModel.addMusicToSheet(sheetId, editType )
                    }
                    "type_add_local_music" -> {
                        // At most 20 songs can be uploaded at a time: 21 selected shows the limit
                        // toast, while 20 goes on to the network check.
                        if (viewModel.getSelectedCount() > 20) {
                            showToast2(getString(StringRes.upload_limit_one_to_twenty, 20))
                        } else {
                            checkWifiThenUpload()
                        }
                    }
                    "type_music_sheet", "type_music_sheet_detail" -> showDeleteDialog()
                }
            }
        }
    }

    /**
     * Copies the device, list and channel values onto the shared manager, using the names streamId
     * and channelId there, and resets the flags from any earlier run. It then hands over the
     * selected songs, starts the uploads, registers this screen for progress reports and shows the
     * progress dialog.
     */
    private fun startUpload() {
        val uploadManager = UploadMusicManager.getInstance()
        uploadManager.deviceId = deviceId
        uploadManager.channelId = listType
        uploadManager.streamId = channelId
        isUploadCancelled = false
        finishWhenDone = true
        completedCount = 0
        uploadManager.setUploadData(viewModel.getSelectedLocalSongs())
        uploadManager.startUploads()
        uploadManager.setUploadCallback(this)
        showUploadProgressDialog()
    }

    override fun onDestroy() {
        // When the activity was redirected in onCreate, the recovery utility handles teardown and
        // super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
        progressDialog = null
    }

    /**
     * Library and sheet-detail modes delete songs while sheet mode deletes whole sheets; any other
     * mode returns before a dialog is shown.
     */
    private fun showDeleteDialog() {
        var title: String
        var msg: String
        when (editType) {
            "type_music_library",
            "type_music_sheet_detail" -> {
                title = getString(StringRes.music_play_delete_music_tips)
                msg = getString(StringRes.music_play_delete_music_msg)
            }
            "type_music_sheet" -> {
                title = getString(StringRes.music_play_delete_sheet_tips)
                msg = getString(StringRes.music_play_delete_sheets_msg)
            }
            else -> return
        }
        TipsDialog.newInstance(title,
            msg,
            false,
            false)
            .addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_delete), ColorRes.button_delete)
            .setOnClickListener { buttonId, tipsDialog ->
                tipsDialog.dismiss()
                // Only button 2 deletes, and the edit type picks whether library songs, sheets or
                // songs in sheet sheetId are removed.
                if (buttonId == 2) {
                    when (editType) {
                        "type_music_library" -> viewModel.delLibraryMusic()
                        "type_music_sheet" -> viewModel.delMusicSheet()
                        "type_music_sheet_detail" -> viewModel.delMusicFromSheet(sheetId)
                    }
                }
            }.show(supportFragmentManager, className)
    }

    private fun showCreateSheetDialog() {
        val dialog = CommonWithPicEditTextDialog.newTitleOnly(
            getString(StringRes.music_play_tap_to_name),
            true,
            false,
            5
        )
            .setOnConfirmClickListener {
                val name = it.editText.clearEditText.text.toString()
                // An empty name keeps the dialog open and shows an error under the field; a name
                // of only spaces is not empty and is accepted.
                if (name != "") {
                    it.dismiss()
                    viewModel.addNewMusicSheet(name, editType)
                } else {
                    it.editText.setErrorView(
                        getString(StringRes.music_play_enter_sheet_name),
                        ColorRes.error_red
                    )
                }
            }
        dialog.show(supportFragmentManager, className)
    }

    override fun onUploadProgress(
        completed: Int,
        uploadErrorCount: Int,
        isAllDone: Boolean,
        errorCode: Int,
        totalSongs: Int
    ) {
        // Reports that arrive after the activity is destroyed are dropped, and the rest are posted
        // onto a view so the UI changes run on the main thread.
        if (isDestroyed) {
            return
        }
        binding.addTv.post {
            if (totalSongs > 0) {
                progressDialog?.let {
                    // The percent is truncated toward zero; for example, 3 of 8 songs gives 37.5,
                    // shown as 37. A total of 0 shows a full bar.
                    val progress = ((completed.toDouble() / totalSongs) * 100).toInt()
                    it.updateProgressBar(progress)
                }
            } else {
                progressDialog?.updateProgressBar(100)
            }
            completedCount = completed
            totalCount = totalSongs

            // The first song was rejected: stop the whole upload
            if (!isAllDone && completed == 1) {
                when (errorCode) {
                    -52436 -> {
                        showStopUploadDialog()
                        return@post
                    }
                    -52435 -> {
                        showStopUploadDialog()
                        return@post
                    }
                }
            }

            // Completion is judged against the view model's selection size, not the reported
            // total, and is skipped after the user cancelled.
            if (completed == viewModel.getSelectedLocalSongs().size && !isUploadCancelled) {
                progressDialog?.dismissAllowingStateLoss()

                // This branch can only be reached on the final report, because the not-done case
                // with these codes already returned above.
                if (completed == 1 && (errorCode == -52435 || errorCode == -52436)) {
                    // Do nothing
                } else {
                    if (uploadErrorCount == 0) {
                        showToast2(getString(StringRes.upload_finish))
                    } else {
                        // For example, 5 completed with 2 errors gives succeeded = 3, and the
                        // partial toast gets the error count first and the success count second.
                        val succeeded = completed - uploadErrorCount
                        if (succeeded > 0) {
                            showToast2(getString(StringRes.upload_partial_success,
                                uploadErrorCount,
                                succeeded))
                        } else {
                            showToast2(getString(StringRes.upload_all_failed,
                                uploadErrorCount))
                        }
                    }
                }
                // The manager is cancelled and its shared instance cleared after the last report,
                // so the next upload starts from a fresh manager.
                UploadMusicManager.getInstance().cancelUploads()
                UploadMusicManager.clearInstance()
                // Stays false while the user has opened the cancel prompt, so the screen remains
                // open until the prompt is answered.
                if (finishWhenDone) {
                    onBackPressed()
                }
            }
        }
    }

    private fun checkWifiThenUpload() {
        // With no network the upload is refused; on a non-Wi-Fi connection it needs the "upload
        // anyway" button (id 2); on Wi-Fi it starts at once.
        if (!TPNetworkUtils.hasNetworkConnection(this)) {
            showToast2(getString(StringRes.common_network_error))
            return
        }
        if (!TPNetworkUtils.hasWiFiConnection(this)) {
            TipsDialog.newInstance(
                getString(StringRes.upload_no_wifi_title),
                getString(StringRes.upload_no_wifi_content),
                false,
                false
            )
                .addButton(1, getString(StringRes.common_cancel), ColorRes.button_cancel)
                .addButton(2, getString(StringRes.upload_anyway), ColorRes.button_confirm)
                .setOnClickListener { buttonId, tipsDialog ->
                    tipsDialog.dismiss()
                    if (buttonId == 2) {
                        startUpload()
                    }
                }
                .show(supportFragmentManager, className)
        } else {
            startUpload()
        }
    }

    /**
     * Each call makes a new dialog and replaces the field, so callers restore the percent on the
     * new instance after showing it.
     */
    private fun showUploadProgressDialog() {
        val msg = getString(StringRes.upload_now)
        progressDialog = ProgressDialog(
            msg,
            object : ProgressDialog.OnCancelClickListener {
                // Cancelling only hides the progress and asks for confirmation; the upload itself
                // keeps running until the user confirms in showCancelUploadDialog.
                override fun onCancelClick() {
                    progressDialog?.dismiss()
                    progressDialog = null
                    finishWhenDone = false
                    showCancelUploadDialog()
                }
            })
        progressDialog?.show(supportFragmentManager, className)
    }

    private fun showCancelUploadDialog() {
        val title = getString(StringRes.upload_cancel)
        val msg = getString(StringRes.upload_cancel_message)

        TipsDialog.newInstance(title, msg, false, false)
            .addButton(1, getString(StringRes.upload_continue), ColorRes.button_cancel)
            .addButton(2, title, ColorRes.button_confirm)
            .setOnClickListener { buttonId, tipsDialog ->
                tipsDialog.dismiss()
                // Confirming stops and clears the manager and sets the flag so any late report is
                // ignored.
                if (buttonId == 2) {
                    isUploadCancelled = true
                    UploadMusicManager.getInstance().cancelUploads()
                    UploadMusicManager.clearInstance()
                } else {
                    // Continuing restores both flags and, unless all selected songs are already
                    // done, reopens the progress dialog at the last known percent; for example, 4
                    // of 10 gives 40.
                    isUploadCancelled = false
                    finishWhenDone = true
                    if (completedCount != viewModel.getSelectedLocalSongs().size) {
                        showUploadProgressDialog()
                        progressDialog?.let {
                            val percent = (completedCount.toDouble() / totalCount) * 100
                            it.updateProgressBar(percent.toInt())
                        }
                    }
                }
            }
            .show(supportFragmentManager, className)
    }

    /**
     * Closes the progress dialog and shows a single-button notice, and pressing it cancels and
     * clears the manager. finishWhenDone is left unchanged, but the screen stays open because the
     * completion step was skipped.
     */
    private fun showStopUploadDialog() {
        progressDialog?.dismiss()
        progressDialog = null

        val title = getString(StringRes.upload_alarm)
        val msg = getString(StringRes.upload_stop_uploading)
        TipsDialog.newInstance(title, msg, false, false)
            .addButton(2, getString(StringRes.common_describe), ColorRes.theme_color)
            .setOnClickListener { _, tipsDialog ->
                tipsDialog.dismiss()
                UploadMusicManager.getInstance().cancelUploads()
                UploadMusicManager.clearInstance()
            }
            .show(supportFragmentManager, className)
    }
}
