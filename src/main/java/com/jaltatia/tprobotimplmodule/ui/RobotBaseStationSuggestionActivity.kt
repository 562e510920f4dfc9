/*
 * Shows the base station suggestion page. The launch extras are copied into a RobotHomeViewModel,
 * and tapping confirm calls queryDeviceSetting with 2. When requestResultLiveData emits true,
 * CommonHelper.jumpToShopIfDefaultBrand is called with the view model's resultText; a false
 * emission does nothing. Unlike the other base station pages, it is started without a result and
 * does not refresh the basic state. The same AppRecoveryUtils skip rule guards onCreate and
 * onDestroy.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import app.binding.device.SuggestionBinding
import app.robot.RobotHomeViewModel

/**
 * 基站建议页
 */
class RobotBaseStationSuggestionActivity :
    RobotBaseVMActivity<RobotHomeViewModel, SuggestionBinding>(false) {

    companion object {
        fun launch(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationSuggestionActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            // Plain startActivity is used, so no result or request code reaches the caller.
            activity.startActivity(intent)
        }
    }

    // Set when the creation of this page was intercepted; onDestroy needs it
    var createIntercepted = false

    override fun createBinding(): SuggestionBinding {
        return SuggestionBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotHomeViewModel {
        return ViewModelProvider(this).get(RobotHomeViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras fall back to an empty device ID and -1. No refreshBasicState call is made
        // here.
        viewModel.statusText = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.currentMode = intent.getIntExtra("extra_channel_id", -1)
        viewModel.pendingMode = intent.getIntExtra("extra_list_type", -1)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        binding.confirm.setOnClickListener { requestDeviceSetting() }
    }

    fun setupTitleBar() {
        // Only the back action and the hidden divider are set; the title text is left as the
        // layout defines it.
        binding.titleBar.apply {
            updateLeftImage { finish() }
            updateDividerVisibility(View.GONE)
        }
    }

    override fun observeViewModel() {
        // Calling super first keeps whatever observers the base implementation registers before
        // this page adds its own.
        super.observeViewModel()
        viewModel.requestResultLiveData.observe(this) {
            if (it) {
                CommonHelper.jumpToShopIfDefaultBrand(this, viewModel.resultText)
            }
        }
    }

    fun requestDeviceSetting() {
        viewModel.queryDeviceSetting(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A true result skips super.onCreate and is remembered for the restoreActivityState call
        // in onDestroy.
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
}
