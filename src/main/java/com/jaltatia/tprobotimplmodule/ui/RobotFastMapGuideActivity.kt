/*
 * Offers to start a fast mapping run on the robot or to skip straight to the map home screen.
 * Intent extras set the ids on RobotCleaningModeViewModel. Starting is refused while the basic
 * state shows assign-location or remote-control mode. Otherwise a confirmation dialog records a
 * per-device flag and sends cleaning mode 4. cleanResultLiveData decides what follows: success
 * shows a refresh dialog whose callback opens the map home, and failure opens the map home at
 * once. Skipping records the same flag and goes directly to the map home.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import databinding.LoadCallback
import app.robot.manager.RobotDialogs
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.string as StringRes
import app.robot.RobotCleaningModeViewModel

class RobotFastMapGuideActivity :
    RobotBaseVMActivity<RobotCleaningModeViewModel, LoadCallback>(false) {

    private var securityBlocked = false

    override fun createBinding(): LoadCallback = LoadCallback.inflate(layoutInflater)

    override fun createViewModel(): RobotCleaningModeViewModel =
        ViewModelProvider(this).get(RobotCleaningModeViewModel::class.java)

    /**
     * Unlike the other two screens, this one calls super.initData2 first. Missing extras give an
     * empty device id and -1 for channel and list type.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        viewModel.apply {
            devId = intent.getStringExtra("extra_device_id") ?: ""
            channelId = intent.getIntExtra("extra_channel_id", -1)
            mapId = intent.getIntExtra("extra_list_type", -1)
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        binding.buttonStart.setOnClickListener(::onPrimaryClicked)
        binding.buttonPass.setOnClickListener(::onSecondaryClicked)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            // On success the map home starts only from the refresh dialog's callback, so this
            // screen stays open until that callback runs. Both branches start the next screen
            // before finishing.
            cleanResultLiveData.observe(this@RobotFastMapGuideActivity) { success ->
                if (success) {
                    RobotDialogs.showFastMapRefreshDialog(
                        this@RobotFastMapGuideActivity,
                        supportFragmentManager
                    ) {
                        RobotMapHomeActivity.start(
                            activity = this@RobotFastMapGuideActivity,
                            deviceId = viewModel.devId,
                            channelId = viewModel.channelId,
                            listType = viewModel.mapId
                        )
                        finish()
                    }
                } else {
                    RobotMapHomeActivity.start(
                        activity = this@RobotFastMapGuideActivity,
                        deviceId = viewModel.devId,
                        channelId = viewModel.channelId,
                        listType = viewModel.mapId
                    )
                    finish()
                }
            }
        }
    }

    override fun onBasicStateChanged(devID: String) {
        // Events for other devices are ignored. For this device the view model is asked to
        // refresh, and startMapping reads viewModel.basicState.
        if (devID == viewModel.devId) {
            viewModel.refreshBasicState(devID)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Normal creation is skipped when the check intercepts this activity
        securityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (securityBlocked) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, securityBlocked)) {
            return
        }
        super.onDestroy()
    }

    private fun setupTitleBar() = binding.titleBar.apply {
        updateLeftImage(::onBackClicked)
        updateDividerVisibility(View.GONE)
    }

    private fun onBackClicked(view: View) = finish()

    private fun startMapping() {
        // The checks run in this order, so if both states hold, only the point-clean toast
        // appears. Each check returns before the dialog is shown.
        if (viewModel.basicState.isMainStateAssignLocation()) {
            showToast(getString(StringRes.robot_pointClean_toast_tips))
            return
        }

        if (viewModel.basicState.isMainStateRemoteControl()) {
            showToast(getString(StringRes.robot_set_remote_control_toast_tips))
            return
        }

        showStartDialog()
    }

    private fun onPrimaryClicked(view: View) = startMapping()

    private fun showStartDialog() {
        RobotDialogs.showFastMapDialog(
            this@RobotFastMapGuideActivity,
            supportFragmentManager
        ) {
            // The flag is written only after the user confirms, just before the mode is sent. It
            // uses the same key as the skip path, so device "abc" gives
            // "deviceIDabc_robot_fast_map_guide".
            SPUtils.putBoolean(
                BaseApplication.get(),
                "deviceID%s_robot_fast_map_guide".format(viewModel.devId), true
            )
            viewModel.setCleaningMode(
                RobotCleaningModeBean(
                    mode = 4,
                    isVoiceHandle = true
                )
            )
        }
    }

    /**
     * Skipping marks this device's guide as seen in the same way confirming does. The map home is
     * started before this screen finishes.
     */
    private fun onSecondaryClicked(view: View) {
        //go map home page
        SPUtils.putBoolean(
            BaseApplication.get(),
            "deviceID%s_robot_fast_map_guide".format(viewModel.devId), true
        )
        RobotMapHomeActivity.start(
            activity = this@RobotFastMapGuideActivity,
            deviceId = viewModel.devId,
            channelId = viewModel.channelId,
            listType = viewModel.mapId
        )
        finish()
    }

    companion object {
        /**
         * Uses request code 3223. Only an Activity overload exists, so fragments cannot start this
         * screen directly.
         */
        fun start(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotFastMapGuideActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 3223)
        }
    }
}
