/*
 * Shows the base station's clean sink status. The launch extras are copied into a
 * RobotHomeViewModel, and its basic state is refreshed for that device. setupCleanSinkView then
 * draws the reminder, the reset button and the optional light switch from viewModel.basicState.
 * Each onBasicStateChanged call refreshes the state and redraws the same views. onCreate and
 * onDestroy both consult AppRecoveryUtils first and skip the base lifecycle call when it reports
 * an intercepted creation.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.utils.AppRecoveryUtils
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.util.TPViewUtils
import app.binding.device.CleanSinkDetailBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotHomeViewModel

/**
 * 基站清洗槽详情页
 */
class RobotBaseStationCleanSinkDetailActivity :
    RobotBaseVMActivity<RobotHomeViewModel, CleanSinkDetailBinding>() {

    companion object {
        /**
         * Extras go in under the same keys that initData2 reads back. The page is started for a
         * result with request code 3218, so a caller can tell its result apart by that code.
         */
        fun launch(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationCleanSinkDetailActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 3218)
        }
    }

    // Set when the creation of this page was intercepted; onDestroy needs it
    var createIntercepted = false

    override fun createBinding(): CleanSinkDetailBinding {
        return CleanSinkDetailBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotHomeViewModel {
        return ViewModelProvider(this).get(RobotHomeViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras fall back to an empty device ID and -1 for both integers. From here on,
        // statusText serves as the device ID for refreshBasicState and for the guide page opened
        // by onGuideClick.
        viewModel.statusText = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.currentMode = intent.getIntExtra("extra_channel_id", -1)
        viewModel.pendingMode = intent.getIntExtra("extra_list_type", -1)
        viewModel.refreshBasicState(viewModel.statusText)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupCleanSinkView()
    }

    fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage { finish() }
            updateCenterText(
                getString(ResourceIds.base_station_clean_sink_title),
                ContextCompat.getColor(context, ColorRes.title_text)
            )
            updateDividerVisibility(View.GONE)
        }
    }

    fun setupCleanSinkView() {
        with(binding) {
            val basicState = viewModel.basicState
            // Only statuses 1 and 2 show the reminder and the reset button, each with its own tip
            // and button text. Any other value, such as 0, hides both.
            when (basicState.washTankNeedCleanStatus) {
                1 -> {
                    TPViewUtils.setVisibility(View.VISIBLE, layoutRemind, btnReset)
                    TPViewUtils.setText(layoutRemind, getString(ResourceIds.wash_tank_status_one_tip))
                    TPViewUtils.setText(btnReset, getString(ResourceIds.wash_tank_status_one_button))
                }
                2 -> {
                    TPViewUtils.setVisibility(View.VISIBLE, layoutRemind, btnReset)
                    TPViewUtils.setText(layoutRemind, getString(ResourceIds.wash_tank_status_two_tip))
                    TPViewUtils.setText(btnReset, getString(ResourceIds.wash_tank_status_two_button))
                }
                else -> {
                    TPViewUtils.setVisibility(View.GONE, layoutRemind, btnReset)
                }
            }

            // setOnClickListener replaces the previous listener, so redrawing on every state
            // change does not stack duplicate handlers.
            layoutGuide.setOnClickListener { onGuideClick() }
            btnReset.setOnClickListener { viewModel.clearMopState() }

            // Without tank light support, both the light title and the light layout are hidden and
            // no toggle listener is attached.
            if (viewModel.getRobotCapability().isSupportCleanTankLight) {
                TPViewUtils.setVisibility(View.VISIBLE, layoutLightTitle, layoutLight)
                layoutLightTitle.setOnClickListener {
                    // basicState.isLightOn is read when the row is tapped, so the request asks for
                    // the opposite of the latest known state. The icon below only changes when
                    // this method runs again after a state update.
                    viewModel.setDeviceStates(light = !viewModel.basicState.isLightOn)
                }
                TPViewUtils.setImageSource(
                    ivLightSwitch,
                    if (viewModel.basicState.isLightOn) DrawableRes.clean_tank_light_on else DrawableRes.clean_tank_light_off
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, layoutLightTitle, layoutLight)
            }
        }
    }

    fun onGuideClick() {
        RobotBaseStationCleanSinkGuideActivity.launch(
            this,
            viewModel.statusText,
            viewModel.currentMode,
            viewModel.pendingMode
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The result is kept because onDestroy passes it to restoreActivityState. When it is true,
        // super.onCreate is skipped entirely.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun onBasicStateChanged(devID: String) {
        // The state is refreshed for devID before redrawing, so setupCleanSinkView reads the
        // updated values.
        viewModel.refreshBasicState(devID)
        setupCleanSinkView()
    }
}
