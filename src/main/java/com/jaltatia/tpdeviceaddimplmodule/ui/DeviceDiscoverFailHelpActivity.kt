/*
 * Shows help after device discovery fails, with a close icon and an entry to the security tester
 * add screen. onCreate checks the recovery helper first, then runs the base setup, sets the bound
 * layout and wires the title bar. onDestroy repeats the recovery check before the base teardown.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.ActivityDeviceDiscoverFailHelpBinding
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.SecurityTesterAddActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

/**
 * Declared open, like initTitleBar, so a subclass can change how the title bar is set up.
 */
open class DeviceDiscoverFailHelpActivity :
    CommonBaseActivity<ActivityDeviceDiscoverFailHelpBinding>() {

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DeviceDiscoverFailHelpActivity::class.java))
        }
    }

    private var redirected: Boolean = false

    override fun initView() {}

    override fun createBinding(): ActivityDeviceDiscoverFailHelpBinding {
        return ActivityDeviceDiscoverFailHelpBinding.inflate(layoutInflater)
    }

    open fun initTitleBar() {
        binding.titleBar.updateDividerVisibility(View.INVISIBLE)
            .updateLeftImage(R.drawable.title_bar_close) { v ->
                onCloseClick(
                    v
                )
            }
        (binding.titlebarHelpTester.setOnClickListener { v -> onTesterClick(v) })
    }

    /**
     * Closing only finishes this screen.
     */
    fun onCloseClick(v: View?) {
        finish()
    }

    fun onTesterClick(v: View?) {
        SecurityTesterAddActivity.startActivity(this)
    }


    /**
     * A redirect returns before super.onCreate, so no layout or title bar is set; otherwise the
     * bound layout is set before initTitleBar touches its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initTitleBar()

    }

    /**
     * Skips super.onDestroy when restoreActivityState reports that it handled this instance.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }
}
