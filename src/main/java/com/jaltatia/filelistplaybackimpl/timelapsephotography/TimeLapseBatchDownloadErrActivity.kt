/*
 * Shows the missions whose batch download failed. The launcher packs the device, channel, list
 * type and the two error lists into the intent. initData2 copies them into the view model, and
 * initView5 then builds the title from the mission count and hands the view model to the list
 * adapter. onCreate and onDestroy each ask the recovery helper first and may skip the base
 * lifecycle call.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import databinding.TimeLapseBatchDownloadErrBinding
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.string as StringRes
import timelapse.TimeLapseDownloadViewModel
import timelapse.TimeLapseMissionAdapter2
import app.utils.AppRecoveryUtils

class TimeLapseBatchDownloadErrActivity :
    BaseVMActivity<TimeLapseDownloadViewModel, TimeLapseBatchDownloadErrBinding>() {
    companion object Launcher {
        /**
         * The keys written here must match the ones read back in initData2. The two lists go as
         * separate integer-list extras.
         */
        fun start(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            listType: Int,
            errMissionList: ArrayList<Int>,
            errCodeList: ArrayList<Int>
        ) {
            val intent = Intent(activity, TimeLapseBatchDownloadErrActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putIntegerArrayListExtra(
                "time_lapse_photo_download_error_mission_list",
                errMissionList
            )
            intent.putIntegerArrayListExtra(
                "time_lapse_photo_download_error_code_list",
                errCodeList
            )
            activity.startActivity(intent)
        }
    }

    /**
     * Records whether onCreate returned early, so onDestroy can pass it to the recovery helper.
     */
    private var createIntercepted = false

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        // A missing channel or list type becomes -1, and a missing device id becomes an empty
        // string.
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamType = intent.getIntExtra("extra_list_type", -1)
        viewModel.errMissionIndexList =
            intent.getIntegerArrayListExtra(
                "time_lapse_photo_download_error_mission_list"
            ) ?: ArrayList()
        // The title count in initView reads only the mission list.
        viewModel.errCodeList =
            intent.getIntegerArrayListExtra(
                "time_lapse_photo_download_error_code_list"
            ) ?: ArrayList()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        //初始化标题栏
        binding.titleBar
            .updateCenterText(getString(StringRes.batch_download_error_title, viewModel.errMissionIndexList.size))
            //TopBar左边显示
            .updateLeftImage {
                finish()
            }
            .updateDividerVisibility(View.GONE)

        //初始化Rv
        binding.rv.layoutManager = LinearLayoutManager(this)

        // The adapter gets the view model itself rather than a list.
        val photoBatchAdapter = TimeLapseMissionAdapter2(viewModel)

        binding.rv.adapter = photoBatchAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the helper reports true, super.onCreate is skipped, so the base class setup does not
        // run for this instance.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When the helper returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun createViewModel(): TimeLapseDownloadViewModel {
        return ViewModelProvider(this)[TimeLapseDownloadViewModel::class.java]
    }

    override fun createBinding(): TimeLapseBatchDownloadErrBinding {
        return TimeLapseBatchDownloadErrBinding.inflate(layoutInflater)
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so that the exit animation replaces the default close
        // transition.
        overridePendingTransition(0, AnimRes.exit_anim)
    }
}
