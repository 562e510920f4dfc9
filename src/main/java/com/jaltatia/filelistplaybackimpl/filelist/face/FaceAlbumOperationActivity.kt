/*
 * Runs the face album file-list screen: it takes its settings from intent extras, starts cloud
 * event downloads and opens playback. launchFaceAlbum packs the extras and starts the screen for a
 * result. initData2 reads the album type and single flag back, then hands them to the thumbnail
 * delegate and to FaceAlbumViewModel. downloadItems stores the chosen items and starts the
 * download. The playbackSearchLive observer later turns those stored items into a playback list.
 * For album types other than 1, a download either shows a failure dialog or closes the screen with
 * a result.
 */
package com.jaltatia.filelistplaybackimpl.filelist.face

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.download.FaceAlbumViewModel
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.res.ThumbDownloadDelegate
import app.utils.AppRecoveryUtils
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.filelist.AbstractFileListOperationActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import pridetor.CloudStoragePlaybackViewModel

class FaceAlbumOperationActivity : AbstractFileListOperationActivity() {
    /**
     * Read from "extra_face_album_type" with a default of 1. Any other value marks the thumbnail
     * delegate as a face device and turns on the finish-or-fail branch in downloadItems. Value 0
     * on a battery doorbell also switches the delete dialog.
     */
    private var faceAlbumType: Int = 1
    private var isAlbumTypeSingle = false

    /**
     * Set in onCreate and passed to restoreActivityState in onDestroy, so teardown follows how
     * creation ended.
     */
    private var isRedirected = false

    override fun createViewModel(): CloudStoragePlaybackViewModel {
        // initData2 later writes isFaceDev on this delegate, so it must be assigned by then.
        thumbViewModel = ThumbDownloadDelegate(this)
        return ViewModelProvider(this)[FaceAlbumViewModel::class.java]
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // A negative pair.first is an error code shown as a toast. Otherwise pair.second is
        // combined with the stored cloudItems.
        viewModel.playbackSearchLive.observe(this) { pair ->
            if (pair.first < 0) {
                showToast2(TPNetworkContext.getErrorMessage(pair.first))
            } else {
                // cloudItems holds the list last stored by downloadItems.
                val downloadItemList = viewModel.buildDownloadItems(cloudItems, pair.second, 39)
                if (downloadItemList != null) {
                    // For example, a launch with isAlbumTypeSingle true opens playback with type
                    // 2.
                    val type = if (isAlbumTypeSingle) 2 else 1
                    openPlayback(downloadItemList, type)
                } else {
                    // A null list is reported with the generic error code -1.
                    showToast2(TPNetworkContext.getErrorMessage(-1))
                }
            }
        }
    }

    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)
        faceAlbumType = intent.getIntExtra("extra_face_album_type", 1)
        isAlbumTypeSingle = intent.getBooleanExtra("extra_album_type_single", false)
        // For example, type 0 or 2 gives true, and the default 1 gives false.
        thumbViewModel.isFaceDev = faceAlbumType != 1
        (viewModel as? FaceAlbumViewModel)?.setMode(faceAlbumType, isAlbumTypeSingle)
    }

    override fun showDeleteConfirm() {
        // Only type 0 on a battery doorbell gets this dialog. Every other case uses the base
        // confirmation.
        if (faceAlbumType == 0 && viewModel.deviceInfo.isBatteryDoorbell()) {
            TipsDialog.newInstance(getString(StringRes.face_album_delete_title), "", false, false)
                .addButton(2, getString(StringRes.delete), ColorRes.color_delete)
                .addButton(1, getString(StringRes.common_cancel), ColorRes.people_list_text)
                .setOnClickListener { buttonIndex, tipsDialog ->
                    if (buttonIndex == 2){
                        // Only the button with id 2 calls selectStartTimestamps. Both buttons then
                        // dismiss the dialog.
                        fileListFragment.selectStartTimestamps()
                    }
                    tipsDialog.dismiss()
                }
                .show(supportFragmentManager, className)
        } else {
            super.showDeleteConfirm()
        }
    }

    override fun downloadItems(items: ArrayList<CloudStorageDownloadItem>) {
        cloudItems = items
        // If the view model is not a FaceAlbumViewModel, the elvis operator returns early. By then
        // only cloudItems has been stored.
        val startMin = (viewModel as? FaceAlbumViewModel)?.downloadCloudEvents(
            items,
            TPTimeUtils.ignoreTimeInADay(currentTime).timeInMillis) ?: return
        // With type 1, nothing more happens here after the download call.
        if (faceAlbumType != 1) {
            if (startMin < 0) {
                TipsDialog.newInstance(getString(StringRes.download_fail_title), getString(StringRes.download_fail_content), false, false)
                    .addButton(2, getString(StringRes.dialog_ok)).setOnClickListener { _, tipsDialog ->
                        tipsDialog.dismiss() }.show(supportFragmentManager, className)
            } else {
                // A non-negative startMin, such as 0, closes the screen with the result.
                finishWithResult4()
            }
        }
    }

    /**
     * Hides the loading indicator first. It then returns code 70301 with an empty intent to the
     * caller that used request 1611.
     */
    fun finishWithResult4() {
        dismissLoading()
        val intent = Intent()
        setResult(70301, intent)
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        // Stop here when the activity is being recovered elsewhere
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        // On redirect, base onCreate is skipped, so none of the base setup runs.
        if (isRedirected) {
            return
        }
        super.onCreate(bundle)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, base onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun launchFaceAlbum(
            activity: Activity, cloudStorageListType: Int, deviceId: String?, addDeviceId: Long,
            channelId: Int, instant: Long, downloadSegmentStartTime: Long,
            listType: Int, faceAlbumType: Int, isAlbumTypeSingle: Boolean
        ) {
            val intent = Intent(activity, FaceAlbumOperationActivity::class.java)
            intent.apply {
                putExtra("cloud_storage_list_type", cloudStorageListType)
                putExtra("extra_device_id", deviceId)
                putExtra("device_add_device_id", addDeviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_current_time", instant)
                putExtra("extra_playing_time", downloadSegmentStartTime)
                putExtra("extra_list_type", listType)
                putExtra("extra_face_album_type", faceAlbumType)
                putExtra("extra_album_type_single", isAlbumTypeSingle)
            }
            // Request code 1611 lets the caller match the 70301 result.
            activity.startActivityForResult(intent, 1611)
            // Sets an enter animation and passes 0 for the exit animation.
            activity.overridePendingTransition(AnimRes.activity_enter, 0)
        }
    }
}
