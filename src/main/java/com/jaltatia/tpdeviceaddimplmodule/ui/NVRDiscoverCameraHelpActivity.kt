/*
 * Shows a help screen whose title bar has its divider hidden and whose left image closes the
 * screen. onCreate first asks AppRecoveryUtils to recover the activity. Only when that returns
 * false does it call super.onCreate, set the inflated binding as content and wire the title bar.
 * The same flag later decides whether onDestroy reaches super.onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.NvrDiscoverHelpBinding
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.view.TitleBar

class NVRDiscoverCameraHelpActivity : CommonBaseActivity<NvrDiscoverHelpBinding>() {
    private var delegateHandled: Boolean = false

    public override fun createBinding(): NvrDiscoverHelpBinding {
        return NvrDiscoverHelpBinding.inflate(layoutInflater)
    }

    // This help page sets its title bar after its layout (initView4).
    override fun initView() {}

    fun initView4() {
        var titleBar: TitleBar = binding.titleBar
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftImage(object : View.OnClickListener {
            override fun onClick(v: View) {
                finishOnClick(v)
            }
        })
    }

    /**
     * The recovery result is stored before the early return, so onDestroy hands the same value to
     * restoreActivityState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val recoveredActivityState = AppRecoveryUtils.tryRecoverActivity(this)
        delegateHandled = recoveredActivityState
        if (recoveredActivityState) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        initView4()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, this.delegateHandled)) {
            return
        }
        super.onDestroy()
    }

    private fun finishOnClick(v: View) {
        finish()
    }

    companion object {
        /**
         * Opens the screen with a bare Intent that carries no extras.
         */
        public fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NVRDiscoverCameraHelpActivity::class.java))
        }
    }
}
