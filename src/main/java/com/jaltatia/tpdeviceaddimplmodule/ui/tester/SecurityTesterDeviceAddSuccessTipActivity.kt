/*
 * Confirms that a security tester was added and leads on to its device list. Either start helper
 * puts the device id and list type in the intent. onCreate reads the device id and a channel id,
 * and the confirm button passes both, with list type 5, to TesterIPCListActivity. Neither helper
 * puts a channel extra, so launches through them leave channelId at -1.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity
import app.utils.AppRecoveryUtils
import app.binding.SecurityTesterAddSuccessTipBinding

class SecurityTesterDeviceAddSuccessTipActivity : BaseDeviceAddActivity<SecurityTesterAddSuccessTipBinding>() {
    /**
     * Set when AppRecoveryUtils handles onCreate, so onDestroy skips the normal teardown too.
     */
    private var recovered = false

    private var channelId = -1

    companion object {
        fun start(activity: Activity, deviceId: Long, listType: Int) {
            Intent(activity, SecurityTesterDeviceAddSuccessTipActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
            }.also {
                activity.startActivity(it)
            }
        }
        /**
         * Starts with request code 501 so the calling fragment can match the result, and turns off
         * the transition animation of its host activity.
         */
        fun startForResult(fragment: Fragment, deviceId: Long, listType: Int) {
            Intent(fragment.activity, SecurityTesterDeviceAddSuccessTipActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
            }.also {
                fragment.startActivityForResult(it, 501)
                fragment.activity?.apply {
                    overridePendingTransition(0, 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initViews()
    }

    private fun readIntentExtras() {
        // deviceId is inherited from BaseDeviceAddActivity; -1 stands for a missing extra.
        deviceId = intent.getLongExtra("extra_device_id", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): SecurityTesterAddSuccessTipBinding {
        return SecurityTesterAddSuccessTipBinding.inflate(layoutInflater)
    }

    private fun initViews() {
        binding.confirmBtn.setOnClickListener {
            openTesterIpcList()
        }
    }

    //跳转到设备列表
    private fun openTesterIpcList() {
        TesterIPCListActivity.launch(
            this,
            deviceId,
            channelId,
            5
        )
    }
}
