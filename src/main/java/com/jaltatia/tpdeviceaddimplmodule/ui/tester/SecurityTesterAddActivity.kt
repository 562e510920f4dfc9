/*
 * Screen for adding a security tester, hosting the auto-discovery fragment and a header that opens
 * the Wi-Fi direct add flow. The companion builds two request tags from the class name;
 * initRequestTags adds them to stringList, and onDestroy cancels the jobs under those tags in both
 * DevAddContext and DeviceAddRepository. Creation and destruction are gated by AppRecoveryUtils in
 * the same way as the other tester screens.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity
import databinding.ActivitySecurityTesterAddBinding
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.id as IdRes
import app.utils.AppRecoveryUtils

class SecurityTesterAddActivity : BaseDeviceAddActivity<ActivitySecurityTesterAddBinding>() {
    companion object {
        private val TAG = SecurityTesterAddActivity::class.java.simpleName
        /**
         * Tags take the form "SecurityTesterAddActivity_reqDiscoverDevice", so they stay unique to
         * this screen.
         */
        private val REQ_DISCOVER_DEVICE = TAG + "_reqDiscoverDevice"
        private val REQ_ADD_DEVICE_TO_LOCAL = TAG + "_reqAddDeviceToLocal"
        val reqAddDeviceToLocal: String
            get() = REQ_ADD_DEVICE_TO_LOCAL

        val reqDiscoverDevice: String
            get() = REQ_DISCOVER_DEVICE

        fun startActivity(activity: Activity) {
            val intent = Intent(activity, SecurityTesterAddActivity::class.java)
            // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is reused and the
            // activities above it are closed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }

    private var isRedirected = false
    override fun createBinding(): ActivitySecurityTesterAddBinding {
        return ActivitySecurityTesterAddBinding.inflate(layoutInflater)
    }

    private fun initViews() {
        binding.includeTitle.updateDividerVisibility(View.INVISIBLE).updateLeftImage(
            View.OnClickListener { view ->
                finish()
            })
        binding.headerCommonDeviceAdd.setOnClickListener { view ->
            SecurityTesterAddByWiFiDirectActivity.start(this)
        }

        // The discovery fragment replaces whatever fragment the container held before.
        supportFragmentManager.beginTransaction().apply {
            replace(IdRes.fragmentContainer, SecurityTesterAddByAutoDiscoverFragment())
            commit()
        }
    }

    override fun initRequestTags() {
        stringList.add(reqDiscoverDevice)
        stringList.add(reqAddDeviceToLocal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
        // Views are built only after super.onCreate has set up the binding, and never when
        // recovery redirected.
        initViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
        // Cancels the requests tagged for this screen in both places, so no discovery or add job
        // outlives it.
        DevAddContext.cancelJobs(stringList)
        DeviceAddRepository.cancelJobs(stringList)
    }
}
