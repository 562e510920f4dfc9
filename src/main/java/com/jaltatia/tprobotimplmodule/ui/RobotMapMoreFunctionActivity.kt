/*
 * Shows a robot's extra functions: a Wi-Fi heat map entry, a map action, settings and a steering
 * gear indicator. initData2 reads the device id, list type and channel id from the intent and
 * loads the basic state. A heat map tap with no current map goes to routeMapAction, which picks a
 * dialog or toast from the basic state. Otherwise the tap requests Wi-Fi map info, and the
 * wifiMapInfoLive observer either opens the heat map screen or falls back to routeMapAction.
 * Basic-state events for this device reload the state and redraw the steering gear row.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.binding.device.RobotMapMoreFunctionBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.WifiMapViewModel
import app.robot.manager.RobotDialogs
import app.utils.AppRecoveryUtils
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingHomeActivity
import androidx.core.content.ContextCompat

class RobotMapMoreFunctionActivity : RobotBaseVMActivity<WifiMapViewModel, RobotMapMoreFunctionBinding>() {

    private var onCreateIntercepted = false
    /**
     * A missing extra leaves "" here and -1 in the two fields below. All three are forwarded to
     * the settings and heat map screens.
     */
    private var deviceId: String = ""
    private var listType: Int = -1
    private var channelId: Int = -1

    private fun bindClickListeners() {
        binding.wifiHeatMapLayout.setOnClickListener {
            // A negative mapID is taken to mean there is no current map.
            if (viewModel.currentMap.mapID < 0) {
                routeMapAction()
            } else {
                viewModel.requestWifiMapInfo()
            }
        }

        binding.mapActionLayout.setOnClickListener { viewModel.requestWifiMap() }

        binding.settingLayout.setOnClickListener {
            RobotSettingHomeActivity.start(this, deviceId, listType, channelId)
        }

        // Draws the steering gear row once from the state loaded so far. After that, only
        // onBasicStateChanged redraws it.
        updateSteeringGearState()
    }

    private fun initTitleBar() {
        val titleBar = binding.titleBar
        val context = titleBar.context

        titleBar.updateLeftImage { finish() }
        titleBar.updateCenterText(
            getString(ResourceIds.moreFunctionTitle),
            ContextCompat.getColor(context, ColorRes.moreFunctionTitleColor)
        )
        titleBar.updateBackground(ContextCompat.getColor(context, ColorRes.moreFunctionBackground))
        titleBar.updateDividerVisibility(View.GONE)
    }

    private fun routeMapAction() {
        val state = viewModel.basicState
        // The first true condition wins: a clean task shows a dialog, a pending wait shows a
        // toast, and main-state permission asks to stop cleaning. If none is true, nothing
        // happens.
        when {
            state.hasCleanTask -> showCleanTaskDialog()
            state.shouldWaitTask -> showToast2(getString(ResourceIds.waitTaskTip))
            state.isMainStatePermission -> showExitConfirmDialog()
        }
    }

    private fun showCleanTaskDialog() {
        RobotDialogs.showWifiHeatMapEmptyDialog(this, supportFragmentManager)
    }

    private fun showExitConfirmDialog() {
        // After the user confirms, the cleaning mode is reset and the screen closes.
        RobotDialogs.showNeedStopCleaningDialog(this, supportFragmentManager) {
            viewModel.resetCleaningMode()
            finish()
        }
    }

    private fun updateSteeringGearState() {
        val isRisen = viewModel.basicState.isSteeringGearRisen
        binding.apply {
            if (isRisen) {
                steeringGearIv.setImageResource(DrawableRes.steering_gear_risen_icon)
                steeringGearTv.text = getString(ResourceIds.steeringGearRisenText)
            } else {
                steeringGearIv.setImageResource(DrawableRes.steering_gear_lowered_icon)
                steeringGearTv.text = getString(ResourceIds.steeringGearLoweredText)
            }
        }
    }

    override fun createBinding(): RobotMapMoreFunctionBinding =
        RobotMapMoreFunctionBinding.inflate(layoutInflater)

    override fun createViewModel(): WifiMapViewModel =
        ViewModelProvider(this).get(WifiMapViewModel::class.java)

    /**
     * Returns the color resource id itself, not a resolved color value.
     */
    override fun getNavigationBarColor(): Int = ColorRes.moreFunctionBackground

    override fun initData2(bundle: Bundle?) {
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.loadBasicState(deviceId)
    }

    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        bindClickListeners()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.wifiMapInfoLive.observe(this, Observer { pair ->
            val (mapId, info) = pair

            // Replies for any map other than the current one are ignored.
            if (mapId == viewModel.currentMap.mapID) {
                // Status 2 opens the heat map screen. Any other status falls back to
                // routeMapAction. Note that channelId is passed before listType here.
                if (info.status == 2) {
                    RobotMapWifiHeatMapActivity.start(
                        this,
                        deviceId,
                        channelId,
                        listType,
                        mapId,
                        info
                    )
                } else {
                    routeMapAction()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (onCreateIntercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, onCreateIntercepted)) return
        super.onDestroy()
    }

    override fun onBasicStateChanged(deviceId: String) {
        // Events for other devices are ignored.
        if (deviceId == this.deviceId) {
            viewModel.loadBasicState(deviceId)
            updateSteeringGearState()
        }
    }

    companion object {

        val TAG = RobotMapMoreFunctionActivity::class.simpleName

        /**
         * Takes channelId before listType, stores both as extras and starts with request code
         * 3222.
         */
        fun start(
            activity: Activity,
            devID: String,
            channelId: Int,
            listType: Int
        ) {
            Intent(activity, RobotMapMoreFunctionActivity::class.java).apply {
                putExtra("extra_device_id", devID)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
                activity.startActivityForResult(this, 3222)
            }
        }
    }
}
