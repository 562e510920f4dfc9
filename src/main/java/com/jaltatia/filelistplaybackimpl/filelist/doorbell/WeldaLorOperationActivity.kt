/*
 * Doorbell variant of the file list operation screen. It is started for a result with request code
 * 1601, sends download requests through WeldaLorViewModel and returns result code 70301 once one
 * is accepted. Unlike CloudStorageOperationActivity, it passes no tab index or detection filters
 * and has no timeline override or selection cap. Its failure dialog offers only an OK button.
 */
package com.jaltatia.filelistplaybackimpl.filelist.doorbell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.doorbell.filelist.WeldaLorViewModel
import com.melsaro.ipc.R.anim as AnimRes
import app.res.CloudThumbDownloadViewModel
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.filelist.AbstractFileListOperationActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import pridetor.CloudStoragePlaybackViewModel

class WeldaLorOperationActivity : AbstractFileListOperationActivity() {
    /**
     * True when AppRecoveryUtils took over in onCreate. onDestroy hands it back to the same
     * helper.
     */
    private var isIntercepted = false

    companion object {
        fun start(
            activity: Activity, cloudStorageListType: Int,
            deviceId: String?, deviceAddDeviceId: Long, channelId: Int,
            currentTime: Long,
            playingTime: Long, listType: Int
        ) {
            val intent = Intent(activity, WeldaLorOperationActivity::class.java)
            intent.putExtra("cloud_storage_list_type", cloudStorageListType)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("device_add_device_id", deviceAddDeviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_current_time", currentTime)
            intent.putExtra("extra_playing_time", playingTime)
            intent.putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 1601)
            activity.overridePendingTransition(AnimRes.activity_enter, 0)
        }
    }

    override fun downloadItems(items: ArrayList<CloudStorageDownloadItem>) {
        // Stored before the request, so cloudItems is set whether the download is refused or
        // accepted.
        this.cloudItems = items
        // A negative return shows the failure dialog. Zero or more finishes with a result.
        if ((viewModel as CloudStoragePlaybackViewModel).downloadCloudEvents(items, 0L) < 0) {
            TipsDialog.newInstance(
                getString(StringRes.download_fail_title),
                getString(StringRes.download_fail_content),
                false, false
            )
                .addButton(2, getString(StringRes.dialog_ok))
                .setOnClickListener { btnId, dialog -> dialog.dismiss() }
                .show(supportFragmentManager, TAG)
        } else {
            finishWithResult()
        }
    }

    override fun finishWithResult() {
        dismissLoading()
        val intent = Intent()
        // Same result code as CloudStorageOperationActivity, so one caller can handle both screens
        // alike.
        this.setResult(70301, intent)
        this.finish()
    }

    override fun createViewModel(): CloudStoragePlaybackViewModel {
        // Sets thumbViewModel before the doorbell model is returned to the base.
        thumbViewModel = ViewModelProvider(this).get(CloudThumbDownloadViewModel::class.java)
        return ViewModelProvider(this).get(
            WeldaLorViewModel::class.java
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery claims the launch, super.onCreate never runs for this instance.
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result skips the base teardown for an instance whose onCreate was intercepted.
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) {
            return
        }
        super.onDestroy()
    }
}
