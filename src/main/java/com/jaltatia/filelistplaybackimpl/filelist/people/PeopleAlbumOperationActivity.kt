/*
 * Runs the people album file-list screen and chooses one of two view models. launchPeopleAlbum
 * stores two flags in companion fields, then starts the screen for a result with the settings in
 * intent extras. createViewModel reads those fields to pick PeopleCaptureViewModel, with play
 * enabled from the header flag, or PeopleAlbumViewModel. downloadItems stores the items and starts
 * the download. When play is enabled, it either shows a failure dialog or finishes with a result.
 * The playbackSearchLive observer builds playback items from the stored list and always opens
 * playback type 3.
 */
package com.jaltatia.filelistplaybackimpl.filelist.people

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.filter.people.PeopleCaptureViewModel
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.string as StringRes
import app.res.ThumbDownloadDelegate
import app.utils.AppRecoveryUtils
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.filelistplaybackimpl.filelist.AbstractFileListOperationActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import pridetor.CloudStoragePlaybackViewModel

class PeopleAlbumOperationActivity : AbstractFileListOperationActivity() {
    /**
     * Records whether onCreate stopped early for recovery. onDestroy passes it to
     * restoreActivityState.
     */
    private var isRedirected = false

    companion object {
        // Set before launching and read when the view model is created
        private var isPeopleCaptureOperation = false
        /**
         * Both companion flags are process-wide. They keep their values until the next
         * launchPeopleAlbum call overwrites them.
         */
        private var isPeopleCapturePlayingHeader = false

        @JvmStatic
        fun launchPeopleAlbum(
            activity: Activity, cloudStorageListType: Int, deviceId: String?, addDeviceId: Long,
            channelId: Int, instant: Long, downloadSegmentStartTime: Long,
            listType: Int, isPeopleCaptureOperation: Boolean,
            isPeopleCapturePlayingHeader: Boolean, peopleCaptureInfo: PeopleCaptureBean?, isShowPeopleCaptureHeader: Boolean
        ) {
            // These must be set before startActivityForResult, since createViewModel reads them
            // and not the intent.
            this.isPeopleCaptureOperation = isPeopleCaptureOperation
            this.isPeopleCapturePlayingHeader = isPeopleCapturePlayingHeader
            val intent = Intent(activity, PeopleAlbumOperationActivity::class.java)
            intent.apply {
                putExtra("cloud_storage_list_type", cloudStorageListType)
                putExtra("extra_device_id", deviceId)
                putExtra("device_add_device_id", addDeviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_current_time", instant)
                putExtra("extra_playing_time", downloadSegmentStartTime)
                putExtra("extra_list_type", listType)
                putExtra("extra_people_capture_operation", isPeopleCaptureOperation)
                putExtra("extra_people_album_people_capture_info", peopleCaptureInfo)
                // This extra carries isShowPeopleCaptureHeader. The stored
                // isPeopleCapturePlayingHeader separately feeds setPlayEnabled.
                putExtra("extra_people_album_people_capture_playing_header", isShowPeopleCaptureHeader)
            }
            // Request code 1601 lets the caller match the 70301 result set in downloadItems.
            activity.startActivityForResult(intent, 1601)
            activity.overridePendingTransition(AnimRes.activity_enter, 0)
        }
    }

    override fun createViewModel(): CloudStoragePlaybackViewModel {
        thumbViewModel = ThumbDownloadDelegate(this)
        // For example, capture operation true with header flag false gives a
        // PeopleCaptureViewModel with play disabled.
        return if (isPeopleCaptureOperation) {
            ViewModelProvider(this)[PeopleCaptureViewModel::class.java].also {
                it.setPlayEnabled(isPeopleCapturePlayingHeader)
            }
        } else {
            // A non-capture launch uses PeopleAlbumViewModel, and setPlayEnabled is not called.
            ViewModelProvider(this)[PeopleAlbumViewModel::class.java]
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.playbackSearchLive.observe(this) { pair ->
            if (pair.first < 0) {
                // A negative pair.first is an error code shown as a toast.
                showToast2(TPNetworkContext.getErrorMessage(pair.first))
            } else {
                // Builds items from cloudItems as last stored by downloadItems.
                val downloadItemList = viewModel.buildDownloadItems(cloudItems, pair.second, 39)
                if (downloadItemList != null) {
                    // Playback type is always 3 on this screen, whichever view model is in use.
                    openPlayback(downloadItemList, 3)
                } else {
                    // A null list falls back to the generic error code -1.
                    showToast2(TPNetworkContext.getErrorMessage(-1))
                }
            }
        }
    }

    override fun downloadItems(items: ArrayList<CloudStorageDownloadItem>) {
        cloudItems = items
        // Unlike the face album screen, the call goes through the base view model type, with no
        // cast and no early return.
        val startMin = viewModel.downloadCloudEvents(items, TPTimeUtils.ignoreTimeInADay(currentTime).timeInMillis)

        // When play is disabled, this method only stores the items and starts the download.
        if (viewModel.isPlayEnabled()){
            // A negative startMin means the download failed and shows a dialog with a single OK
            // button.
            if (startMin < 0) {
                TipsDialog.newInstance(getString(StringRes.download_fail_title), getString(StringRes.download_fail_content), false, false)
                    .addButton(2, getString(StringRes.dialog_ok))
                    .setOnClickListener{ _, dialog ->
                        dialog.dismiss()
                    }
                    .show(supportFragmentManager, className)
            } else {
                // Mirrors the face album result. It hides loading, then returns code 70301 with an
                // empty intent.
                dismissLoading()
                val intent = Intent()
                setResult(70301, intent)
                finish()
            }

        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Stop here when the activity is being recovered elsewhere
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        // On redirect, base onCreate is skipped, and isRedirected is kept for onDestroy.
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
}
