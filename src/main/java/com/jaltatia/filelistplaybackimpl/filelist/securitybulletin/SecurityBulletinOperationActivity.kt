/*
 * Lets the user act on security bulletin file-list items, opened for a result with request code
 * 1601. createViewModel supplies a SytaToPresenter and, alongside it, a thumbnail download model,
 * both scoped to this activity; initData2 then sets playback type 6. downloadItems passes the
 * chosen items to the view model as a CloudStoragePlaybackViewModel. A negative start result shows
 * a failure dialog; otherwise the screen finishes with result 70301.
 */
package com.jaltatia.filelistplaybackimpl.filelist.securitybulletin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.res.CloudThumbDownloadViewModel
import app.res.R
import app.utils.AppRecoveryUtils
import sytato.SytaToPresenter
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.filelist.AbstractFileListOperationActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import pridetor.CloudStoragePlaybackViewModel

class SecurityBulletinOperationActivity : AbstractFileListOperationActivity() {

    companion object {
        /**
         * The enter animation is applied right after the launch, with 0 meaning no exit animation
         * for the caller.
         */
        fun start(activity: Activity,
                  cloudStorageListType: Int,
                  deviceId: String?,
                  deviceAddDeviceId: Long,
                  channelId: Int,
                  fileListType: Int,
                  currentTime: Long,
                  startTimestamp: Long) {
            val intent = Intent(activity, SecurityBulletinOperationActivity::class.java)
            intent.putExtra("cloud_storage_list_type", cloudStorageListType)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("device_add_device_id", deviceAddDeviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", fileListType)
            intent.putExtra("extra_current_time", currentTime)
            intent.putExtra("extra_playing_time", startTimestamp)
            activity.startActivityForResult(intent, 1601)
            activity.overridePendingTransition(R.anim.cloud_storage_cloud_enter_anim, 0)
        }
    }

    override fun finishWithResult() {
        setResult(70301)
        finish()
    }

    /**
     * cloudItems is stored before the download starts. In the failure dialog, button 1 opens the
     * download list page and button 2 only dismisses.
     */
    override fun downloadItems(items: java.util.ArrayList<CloudStorageDownloadItem>) {
        cloudItems = items
        val startResult = (viewModel as CloudStoragePlaybackViewModel).downloadCloudEvents(items, 0L)
        if (startResult < 0) {
            TipsDialog.newInstance(getString(R.string.common_warning), getString(R.string.local_or_cloud_file_item_to_operation_fail), false, false)
                    .addButton(2, getString(R.string.common_cancel))
                    .addButton(1, getString(R.string.local_or_cloud_file_item_to_operation_fail_detail))
                    .setOnClickListener { id, tipsDialog ->
                        tipsDialog.dismiss()
                        if (id == 1) {
                            viewModel.albumService.openDownloadListPage(this@SecurityBulletinOperationActivity)
                        }
                    }
                    .show(supportFragmentManager, TAG)
        } else {
            finishWithResult()
        }
    }

    /**
     * Besides returning the presenter, this assigns thumbViewModel as a side effect.
     */
    override fun createViewModel(): SytaToPresenter {
        thumbViewModel = ViewModelProvider(this).get(CloudThumbDownloadViewModel::class.java)
        return ViewModelProvider(this).get(SytaToPresenter::class.java)
    }

    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)

        // Set after the base init so it is not overwritten there.
        viewModel.playbackType = 6
    }

    private var recovered: Boolean = false

    /**
     * Same recovery pattern as the detail page: if AppRecoveryUtils handles the activity, setup is
     * skipped, and onDestroy checks recovered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }
}
