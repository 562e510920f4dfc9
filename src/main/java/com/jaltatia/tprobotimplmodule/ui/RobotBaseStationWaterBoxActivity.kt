/*
 * Shows the base station water box. The launch extras go into a RobotHomeViewModel, and its basic
 * state is refreshed for the device ID. updateWaterBoxView picks an image, tip text and scale
 * visibility from that state. onBasicStateChanged redraws only when the reported device ID equals
 * viewModel.statusText, so updates for other devices leave the page as is. Lifecycle entry and
 * exit go through AppRecoveryUtils, which can skip the base onCreate or onDestroy.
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
import app.binding.device.WaterBoxBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotHomeViewModel

/**
 * 基站水箱详情页
 */
class RobotBaseStationWaterBoxActivity : RobotBaseVMActivity<RobotHomeViewModel, WaterBoxBinding>() {

    companion object {
        fun launch(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationWaterBoxActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            // The page is started for a result with request code 3221.
            activity.startActivityForResult(intent, 3221)
        }
    }

    // Set when the creation of this page was intercepted; onDestroy needs it
    var createIntercepted = false

    override fun createBinding(): WaterBoxBinding {
        return WaterBoxBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotHomeViewModel {
        return ViewModelProvider(this).get(RobotHomeViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // statusText holds the device ID that onBasicStateChanged later compares against. Absent
        // integer extras become -1.
        viewModel.statusText = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.currentMode = intent.getIntExtra("extra_channel_id", -1)
        viewModel.pendingMode = intent.getIntExtra("extra_list_type", -1)
        viewModel.refreshBasicState(viewModel.statusText)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        updateWaterBoxView()
    }

    fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage { finish() }
            updateCenterText(
                getString(ResourceIds.base_station_water_box_title),
                ContextCompat.getColor(context, ColorRes.title_text)
            )
            updateDividerVisibility(View.GONE)
        }
    }

    fun updateWaterBoxView() {
        // The state is read once, before the branch, so the image, scale and tip all come from the
        // same snapshot.
        val basicState = viewModel.basicState
        with(binding) {
            // Branch order matters because the not-installed check comes first. A box with
            // isWaterBoxInstalled false and waterBoxState 0 therefore shows the not-installed
            // image with the scale visible, not the state-zero look. An installed box whose
            // waterBoxState is not 0, 1 or 2 matches no branch, and the views keep whatever they
            // showed before.
            when {
                !basicState.isWaterBoxInstalled -> {
                    ivWaterState.setImageResource(DrawableRes.water_box_not_installed)
                    textWaterScale.visibility = View.VISIBLE
                    textWaterState.text = getString(ResourceIds.water_box_not_installed_tip)
                }

                basicState.waterBoxState == 2 -> {
                    ivWaterState.setImageResource(DrawableRes.water_box_state_two)
                    textWaterScale.visibility = View.VISIBLE
                    textWaterState.text = getString(ResourceIds.water_box_state_two_tip)
                }

                basicState.waterBoxState == 1 -> {
                    ivWaterState.setImageResource(DrawableRes.water_box_state_one)
                    textWaterScale.visibility = View.VISIBLE
                    textWaterState.text = getString(ResourceIds.water_box_state_one_tip)
                }

                basicState.waterBoxState == 0 -> {
                    ivWaterState.setImageResource(DrawableRes.water_box_state_zero)
                    // State 0 is the only branch that hides the scale text. Every other branch
                    // makes it visible again, which matters because the same views are reused
                    // across redraws.
                    textWaterScale.visibility = View.GONE
                    textWaterState.text = getString(ResourceIds.water_box_state_zero_tip)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is stored because onDestroy hands it to restoreActivityState. When it is true,
        // super.onCreate is skipped.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun onBasicStateChanged(devID: String) {
        // Events for another device ID are ignored. For a match, the state is refreshed before
        // redrawing so updateWaterBoxView reads the new values.
        if (devID == viewModel.statusText) {
            viewModel.refreshBasicState(devID)
            updateWaterBoxView()
        }
    }
}
