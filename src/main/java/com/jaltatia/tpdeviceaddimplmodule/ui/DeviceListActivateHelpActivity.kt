/*
 * Shows a static help page for the device activation list, opened from that list's help view and
 * footer row. onCreate runs the recovery check first. Only when the activity is not blocked does
 * it call the base onCreate, set the binding root as content and wire the title bar, whose left
 * image finishes the page.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.DeviceListActivateHelpBinding
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

class DeviceListActivateHelpActivity : CommonBaseActivity<DeviceListActivateHelpBinding>(){
    override fun initView() {}

    override fun createBinding(): DeviceListActivateHelpBinding {
        return DeviceListActivateHelpBinding.inflate(layoutInflater)
    }

    private var isSecurityBlocked: Boolean = false

    fun initTitleBar() {
        binding.titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage {
                finish()
            }
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, DeviceListActivateHelpActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isSecurityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (isSecurityBlocked) return

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initTitleBar()
    }

    override fun onDestroy() {
        // The blocked flag from onCreate decides whether the recovery helper takes over the
        // destroy and the base teardown is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isSecurityBlocked)) {
            return
        }

        super.onDestroy()
    }
}
