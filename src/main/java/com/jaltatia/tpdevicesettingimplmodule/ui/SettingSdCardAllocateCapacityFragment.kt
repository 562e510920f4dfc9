/*
 * Screen for splitting SD card space between pictures and video by percentage, then applying the
 * split through DiskQuotaViewModel. Storage info comes from the host activity's intent, the view
 * model loads the current quota, and incoming ratios are copied into the two ratio fields and
 * rows. Editing one ratio in a dialog sets the other to the remainder of 100 and recomputes the
 * displayed sizes. Saving, once confirmed, calls applyQuota. A quota result of 1 starts a disk
 * format, and the view model's running flag, progress and result then drive a progress dialog and
 * a final tips dialog that can set an activity result and finish the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.FragmentSettingSdCardAllocateCapacityBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import devicesetting.viewmodel.DiskQuotaViewModel

/**
 *   desc   : SD card allocate capacity
 */
class SettingSdCardAllocateCapacityFragment : BaseDeviceDetailSettingVMFragment<DiskQuotaViewModel, FragmentSettingSdCardAllocateCapacityBinding>(false), SettingItemView.OnItemViewClickListener {
    /**
     * Assigned when formatting starts so that later progress and result callbacks reach the same
     * dialog; it stays null if no fragment manager was available, and those updates are then
     * dropped.
     */
    private var formatProgressDialog: FormatSDCardProgressDialog? = null
    /**
     * Picture share in percent, starting at 0 until ratioData arrives; the input dialog keeps it
     * and videoRatio summing to 100.
     */
    private var pictureRatio = 0
    private var videoRatio = 0

    companion object {}

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingSdCardAllocateCapacityBinding {
        return FragmentSettingSdCardAllocateCapacityBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DiskQuotaViewModel = ViewModelProvider(this).get(DiskQuotaViewModel::class.java)

    override fun initData() {
        // If the bundle or the parcelable is missing, storageInfo becomes null and
        // updateStorageInfo leaves the rows at their layout defaults.
        val bundle = settingActivity.intent.getBundleExtra("setting_device_bundle")
        viewModel.storageInfo = bundle?.getParcelable<DeviceStorageInfo>("setting_sdcard_info_bean")
    }

    override fun initView() {
        initTitleBar()
        updateStorageInfo()
        // Saving always goes through the confirmation dialog first.
        binding?.saveTv?.setOnClickListener { onSaveClicked(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loaded ratios come back through ratioData, which startObserve subscribes to.
        viewModel.loadQuotaInfo()
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are bound to the view lifecycle, so callbacks stop once the view is destroyed.
        viewModel.ratioData.observe(getViewLifecycleOwner(), ::onCapacityChanged)
        viewModel.quotaResult.observe(getViewLifecycleOwner(), ::onFormatStateChanged)
        viewModel.operationRunning.observe(getViewLifecycleOwner(), ::onFormattingChanged)
        viewModel.formatProgress.observe(getViewLifecycleOwner(), ::onFormatProgressChanged)
        viewModel.formatResult.observe(getViewLifecycleOwner(), ::onFormatResult)
    }

    /** 初始化 title bar */
    private fun initTitleBar() {
        titleBar.updateLeftText(getString(StringRes.common_cancel)) { onBackClicked(it) }
        titleBar.updateCenterText(getString(StringRes.setting_sdcard_allocate_capacity_title))
    }

    /** 更新录像和图片占比, 总容量 */
    private fun updateStorageInfo() {
        val storage = viewModel.storageInfo?: return
        val pictureStr = SettingUtil.getStorageSizeString(storage.pictureTotalSpace)
        val videoStr = SettingUtil.getStorageSizeString(storage.videoTotalSpace)
        binding?.pictureRatioItem?.apply {
            // Both ratio rows show 0% until onCapacityChanged fills in the real values.
            setSingleLineWithRightTextStyle(getString(StringRes.setting_sdcard_allocate_percent_format, 0))
            setOnItemViewClickListener(this@SettingSdCardAllocateCapacityFragment)
        }
        binding?.videoRatioItem?.apply {
            setSingleLineWithRightTextStyle(getString(StringRes.setting_sdcard_allocate_percent_format, 0))
            setOnItemViewClickListener(this@SettingSdCardAllocateCapacityFragment)
        }
        binding?.videoSpaceItem?.apply {
            setSingleLineWithRightTextStyle(videoStr)
            setNextIvVisibility(false)
        }
        binding?.pictureSpaceItem?.apply {
            setSingleLineWithRightTextStyle(pictureStr)
            setNextIvVisibility(false)
        }
        // The total shown under the rows comes from the view model's effective quota, not from the
        // picture and video totals above.
        val effectiveQuotaStr = SettingUtil.getStorageSizeString(viewModel.getEffectiveQuotaSpace())
        binding?.availableSpaceTv?.text = getString(StringRes.setting_sdcard_allocate_quota_space_format, effectiveQuotaStr)
    }

    override fun onItemViewClicked(view: SettingItemView) {
        // Type 0 edits the picture ratio and type 1 edits the video ratio; showInputDialog uses
        // the same codes.
        if (view == binding?.pictureRatioItem) {
            showInputDialog(0)
        } else if (view == binding?.videoRatioItem) {
            showInputDialog(1)
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {

    }

    private fun showInputDialog(type: Int) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val title = if (type == 0) {
            getString(StringRes.setting_sdcard_allocate_picture_ratio_title)
        } else {
            getString(StringRes.setting_sdcard_allocate_video_ratio_title)
        }
        val currentRatio = if (type == 0) {
            pictureRatio
        } else {
            videoRatio
        }
        // The edit field is prefilled with the current ratio for the chosen type.
        CommonWithPicEditTextDialog.newWithEditContent(title, true, false, 9, currentRatio.toString())
            .setOnConfirmClickListener { dialog ->
                val percent = dialog.editText.clearEditText.text.toString().toIntSafe().coerceIn(0, 100)
                // The entry has already been parsed with toIntSafe and clamped to 0..100 (150
                // becomes 100). An unchanged value only closes the dialog and leaves the rows as
                // they are.
                if (percent == (if (type == 0) pictureRatio else videoRatio)) {
                    dialog.dismiss()
                    return@setOnConfirmClickListener
                }
                // The other share is the complement: picture 30 gives video 70, so the two always
                // total 100.
                if (type == 0) {
                    pictureRatio = percent
                    videoRatio = 100 - pictureRatio
                } else {
                    videoRatio = percent
                    pictureRatio = 100 - videoRatio
                }
                binding?.pictureRatioItem?.setSingleLineWithRightTextStyle(getString(StringRes.setting_sdcard_allocate_percent_format, pictureRatio))
                binding?.videoRatioItem?.setSingleLineWithRightTextStyle(getString(StringRes.setting_sdcard_allocate_percent_format, videoRatio))
                viewModel.storageInfo?.let { storage ->
                    val pictureStr: String
                    val videoStr: String
                    // When the view model reports unit space, it formats the texts; otherwise both
                    // sizes are split from the available total.
                    if (viewModel.hasUnitSpace()) {
                        pictureStr = viewModel.getUnitCapacityText(pictureRatio, false)
                        videoStr = viewModel.getUnitCapacityText(videoRatio, true)
                    } else {
                        val availableSpace = storage.avaliableTotalSpace
                        // With an available total of 1000 and a ratio of 30, picture gets 300 and
                        // video gets the remaining 700. Any integer rounding goes to video, so the
                        // two sizes always add up to the available total.
                        val pictureSize = availableSpace * pictureRatio / 100
                        val videoSize = availableSpace - pictureSize
                        videoStr = SettingUtil.getStorageSizeString(videoSize)
                        pictureStr = SettingUtil.getStorageSizeString(pictureSize)
                    }
                    binding?.videoSpaceItem?.apply {
                        setSingleLineWithRightTextStyle(videoStr)
                        setNextIvVisibility(false)
                    }
                    binding?.pictureSpaceItem?.apply {
                        setSingleLineWithRightTextStyle(pictureStr)
                        setNextIvVisibility(false)
                    }
                }
                dialog.dismiss()
            }
            .show(fragmentManager, tag)
    }
    /**
     * Single-button tip dialog. The callback runs only for button id 2, after the dialog is
     * dismissed.
     */
    private fun showTipsDialog(
        title: String,
        content: String,
        doOnConfirm: () -> Unit = {}
    ) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        TipsDialog.newInstance(title, content, false, false)
            .addButton(2, getString(StringRes.common_ok))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    doOnConfirm()
                }
            }.show(fragmentManager, tag)
    }

    /**
     * Button 1 cancels and button 2 confirms; only confirming triggers saveCapacity.
     */
    private fun showSaveConfirmDialog() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        TipsDialog.newInstance(
            getString(StringRes.setting_sdcard_allocate_save_tips), "", false,
            false
        ).addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.setting_sdcard_allocate_save_confirm), ColorRes.confirm_button_text)
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    saveCapacity()
                }
            }.show(fragmentManager, tag)
    }

    private fun saveCapacity() {
        // Only the picture ratio is passed; the video share is not sent separately.
        viewModel.applyQuota(pictureRatio)
    }

    /**
     * Cancel in the title bar finishes the activity without applying anything.
     */
    private fun onBackClicked(view: View) {
        settingActivity?.finish()
    }

    private fun onSaveClicked(view: View) {
        showSaveConfirmDialog()
    }

    /**
     * Updates the rows and the stored ratios from loaded data, and enables the save button.
     */
    private fun onCapacityChanged(it: Pair<Int, Int>) {
        binding?.pictureRatioItem?.setSingleLineWithRightTextStyle(getString(StringRes.setting_sdcard_allocate_percent_format, it.first))
        binding?.videoRatioItem?.setSingleLineWithRightTextStyle(getString(StringRes.setting_sdcard_allocate_percent_format, it.second))
        pictureRatio = it.first
        videoRatio = it.second
        binding?.saveTv?.isEnabled = true
    }
    /**
     * A result of 1 formats the disk named in storageInfo, skipped if storageInfo is null. A
     * result of 2 shows the failure tip. Any other value is ignored.
     */
    private fun onFormatStateChanged(it: Int?) {
        if (it == 1) {
            viewModel.storageInfo?.apply {
                viewModel.formatDisk(diskName)
            }
        } else if (it == 2) {
            val title = getString(StringRes.setting_sdcard_format_failed_title)
            val content = getString(StringRes.sdcard_format_fail_tips)
            showTipsDialog(title, content)
        }
    }
    /**
     * False does nothing here; the progress dialog is closed only in onFormatResult. Each true
     * opens a new dialog and replaces the stored reference.
     */
    private fun onFormattingChanged(it: Boolean) {
        if (it) {
            activity?.supportFragmentManager?.let { fragmentManager ->
                val progressDialog = FormatSDCardProgressDialog.newInstance()
                progressDialog.show(fragmentManager, tag)
                formatProgressDialog = progressDialog
            }
        }
    }

    private fun onFormatProgressChanged(it: Int) {
        // A progress of 45 is shown as "45%" and also passed as the numeric progress.
        formatProgressDialog?.updateProgressWithTitle(getString(StringRes.setting_sdcard_formatting_title), "$it%", it)
    }

    private fun onFormatResult(it: Int?) {
        // Only 1 (success), 2 (failure) and 3 (exit) are handled; other values leave the progress
        // dialog open.
        if (it == 1 || it == 2 || it == 3) {
            formatProgressDialog?.dismiss()
            if (it == 1) {
                // The success result is set before the tip appears, so it is already in place when
                // the user presses OK.
                settingActivity?.setResult(1)
            }
            val title = when {
                it == 1 -> getString(StringRes.setting_sdcard_format_success_title)
                it == 3 -> getString(StringRes.setting_sdcard_format_exit_title)
                else -> getString(StringRes.setting_sdcard_format_failed_title)
            }
            val content: String = if (it == 2) {
                getString(StringRes.sdcard_format_fail_tips)
            } else {
                ""
            }
            showTipsDialog(title, content) {
                // On OK, success finishes the activity, exit sets result 40201 and finishes, and
                // failure keeps the screen open.
                if (it != null && it == 1) {
                    settingActivity?.finish()
                } else if (it == 3) {
                    settingActivity?.setResult(40201)
                    settingActivity?.finish()
                }
            }
        }
    }

}
