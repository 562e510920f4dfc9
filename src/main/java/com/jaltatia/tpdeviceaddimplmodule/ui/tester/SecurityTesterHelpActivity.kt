/*
 * Shows the guide for adding a security tester, reusing the layout and behaviour of
 * DeviceDiscoverFailHelpActivity. initTitleBar replaces the title and the three step texts, hides
 * the default action view and shows a button that opens SecurityTesterAddActivity. Recovery
 * through AppRecoveryUtils can take over onCreate, and in that case onDestroy skips the normal
 * teardown.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceDiscoverFailHelpActivity
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.binding.ActivityDeviceDiscoverFailHelpBinding

//安全测试仪添加引导页面
class SecurityTesterHelpActivity : DeviceDiscoverFailHelpActivity() {
    companion object {
        /**
         * Uses request code 508 so the fragment can tell this page's result apart from others in
         * onActivityResult.
         */
        fun startForResult(fragment: Fragment) {
            Intent(fragment.activity, SecurityTesterHelpActivity::class.java).also {
                fragment.startActivityForResult(it, 508)
            }
        }
    }

    /**
     * True when AppRecoveryUtils handled onCreate; onDestroy then returns before super.onDestroy.
     */
    private var recovered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered)  return
        super.onCreate(savedInstanceState)
    }

    override fun initTitleBar() {
        // Base setup runs first, so the texts set below replace the base ones. The binding must be
        // an ActivityDeviceDiscoverFailHelpBinding or the casts throw.
        super.initTitleBar()
        (binding as ActivityDeviceDiscoverFailHelpBinding).titleTv.text = getString(StringRes.testerHelpTitle)
        (binding as ActivityDeviceDiscoverFailHelpBinding).firstStepTv.text = getString(StringRes.testerHelpFirstStep)
        (binding as ActivityDeviceDiscoverFailHelpBinding).secondStepTv.text = getString(StringRes.testerHelpSecondStep)
        (binding as ActivityDeviceDiscoverFailHelpBinding).thirdStepTv.text = getString(StringRes.testerHelpThirdStep)
        // Uses INVISIBLE rather than GONE, so the default action view still takes up its space in
        // the layout.
        TPViewUtils.setVisibility(View.INVISIBLE,(binding as ActivityDeviceDiscoverFailHelpBinding).defaultActionView)
        TPViewUtils.setVisibility(View.VISIBLE,(binding as ActivityDeviceDiscoverFailHelpBinding).addTesterBtn)
        (binding as ActivityDeviceDiscoverFailHelpBinding).addTesterBtn.setOnClickListener {
            SecurityTesterAddActivity.startActivity(this)
        }
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }
}
