/*
 * Shows the cloud-video file list with a timeline and lets the user pick events to download.
 * launch starts it for a result, passing device, channel, time, list type, four detection filters
 * and a tab index as intent extras. createViewModel supplies the playback view model that
 * downloadItems and initData2 cast and call. A download that is accepted ends the screen with
 * result code 70301, and a refused one shows a dialog instead. onCreate and onDestroy let
 * AppRecoveryUtils cut the normal lifecycle short.
 */
package com.jaltatia.filelistplaybackimpl.filelist.cloudstorage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.melsaro.ipc.R.anim as AnimRes
import app.res.CloudThumbDownloadViewModel
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import cloudstorage.viewmodel2.CloudStorageViewModel
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.filelist.AbstractFileListOperationActivity
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.uifoundation.dialog.TipsDialog
import pridetor.CloudStoragePlaybackViewModel

@PageRecord(name = "CloudVideo")
class CloudStorageOperationActivity : AbstractFileListOperationActivity() {
    /**
     * Set in onCreate when AppRecoveryUtils takes over the launch, and passed back in onDestroy so
     * the same helper can decide whether the base teardown runs.
     */
    private var isIntercepted = false

    companion object {
        @JvmStatic
        fun launch(
            activity: Activity, cloudStorageListType: Int,
            deviceId: String?, deviceAddDeviceId: Long, channelId: Int,
            currentTime: Long,
            playingTime: Long, listType: Int,
            humanFilter: Boolean, carFilter: Boolean, petFilter: Boolean, motionFilter: Boolean,
            tabIndex: Int
        ) {
            // The extra key strings are the contract with whatever reads this intent, so renaming
            // one here silently drops that value.
            val intent = Intent(activity, CloudStorageOperationActivity::class.java)
            intent.putExtra("cloud_storage_list_type", cloudStorageListType)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("device_add_device_id", deviceAddDeviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_current_time", currentTime)
            intent.putExtra("extra_playing_time", playingTime)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_human_filter", humanFilter)
            intent.putExtra("extra_car_filter", carFilter)
            intent.putExtra("extra_pet_filter", petFilter)
            intent.putExtra("extra_motion_filter", motionFilter)
            intent.putExtra("extra_tab_index", tabIndex)
            // The caller gets 70301 from finishWithResult back in onActivityResult under request
            // code 1601.
            activity.startActivityForResult(intent, 1601)
            activity.overridePendingTransition(AnimRes.activity_enter, 0)
        }
    }

    override fun shouldShowTimeline(): Boolean {
        return true
    }

    /**
     * Stores the list in cloudItems first, so it is already set even when the download call fails
     * and the dialog appears.
     */
    override fun downloadItems(items: ArrayList<CloudStorageDownloadItem>) {
        this.cloudItems = items
        // A negative return means the request was refused. Zero or more closes the screen with a
        // result.
        if ((viewModel as CloudStoragePlaybackViewModel).downloadCloudEvents(items, 0L) < 0) {
            TipsDialog.newInstance(
                getString(StringRes.download_fail_title),
                getString(StringRes.download_fail_content),
                false, false
            )
                .addButton(2, getString(StringRes.download_fail_action))
                .addButton(1, getString(StringRes.dialog_ok))
                .setOnClickListener { btnId, dialog ->
                    dialog.dismiss()
                    // Button 2 is the download-fail action and opens the album activity, passing
                    // 0. Button 1 only closes the dialog.
                    if (btnId == 2) {
                        viewModel.albumService.startAlbumActivity(this@CloudStorageOperationActivity, 0)
                    }
                }
                .show(supportFragmentManager, TAG)
        } else {
            finishWithResult()
        }
    }

    override fun finishWithResult() {
        dismissLoading()
        val intent = Intent()
        this.setResult(70301, intent)
        this.finish()
    }

    override fun createViewModel(): CloudStoragePlaybackViewModel {
        // Sets thumbViewModel as a side effect, so it is ready before the base receives the main
        // model.
        thumbViewModel = ViewModelProvider(this).get(CloudThumbDownloadViewModel::class.java)
        // The declared return type requires CloudStorageViewModel to be a
        // CloudStoragePlaybackViewModel, which is what lets the casts in downloadItems and
        // initData2 succeed.
        return ViewModelProvider(this).get(
            CloudStorageViewModel::class.java
        )
    }

    override fun getClickParams(clickId: Int): HashMap<String, String>? {
        // Only clicks on device_record_view get the device id attached. Every other id falls
        // through to the base class.
        return if (clickId == IdRes.device_record_view) {
            val params = HashMap<String, String>(1)
            params["devId"] = deviceId
            params
        } else super.getClickParams(clickId)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        // The cap on selected downloads applies only to the download list (type 1).
        if (cloudListType == 1) {
            (viewModel as CloudStoragePlaybackViewModel).setSelectInterceptor { isSelect ->
                if (isSelect && viewModel.getSelectedEvents().size >= 50) {
                    // 禁止添加到列表中
                    showToast(
                        getString(StringRes.download_limit_tip, 50)
                    )
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery claims this launch, super.onCreate is skipped, so none of the base list
        // setup runs for this instance.
        if (isIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, the base teardown is skipped. The flag tells it
        // whether onCreate was cut short.
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) {
            return
        }
        super.onDestroy()
    }
}
