/*
 * Shows a help page reached after a failed Wi-Fi connection, with a title bar whose left button
 * closes it. AppRecoveryUtils can redirect in onCreate before any setup, and that same decision
 * controls whether onDestroy runs normally.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.utils.AppRecoveryUtils
import app.binding.DeviceAddBDConnectWifiFailHelpBinding

class DeviceAddBDConnectWifiFailHelpActivity: BaseDeviceAddActivity<DeviceAddBDConnectWifiFailHelpBinding>() {

    private var isRedirecting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirecting = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirecting) return
        super.onCreate(savedInstanceState)
        // The title bar is set up after super.onCreate, since binding is used here.
        setupTitleBar()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirecting)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): DeviceAddBDConnectWifiFailHelpBinding {
        return DeviceAddBDConnectWifiFailHelpBinding.inflate(layoutInflater)
    }

    override fun shouldFitsSystemWindows() = true

    private fun setupTitleBar() = with(binding.addBatteryTopTitle) {
        updateDividerVisibility(View.GONE)
        updateLeftImage { finish() }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DeviceAddBDConnectWifiFailHelpActivity::class.java))
        }
    }
}
