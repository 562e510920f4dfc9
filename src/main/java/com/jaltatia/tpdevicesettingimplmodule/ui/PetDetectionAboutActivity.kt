/*
 * Shows a static about page inflated from RobotSteerViewModel. Its title bar back image simply
 * finishes the activity, and launch() starts it without asking for a result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import databinding.RobotSteerViewModel
import com.melsaro.ipc.R.drawable as ResourceIds
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

class PetDetectionAboutActivity : CommonBaseActivity<RobotSteerViewModel>() {
    var shouldFinish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        shouldFinish = AppRecoveryUtils.tryRecoverActivity(this)
        // If recovery reports true, the activity returns before super.onCreate, and the flag goes
        // to restoreActivityState in onDestroy.
        if (shouldFinish) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, shouldFinish)) return
        super.onDestroy()
    }

    fun initView4() {

    }

    override fun initView() {
        binding.petDetectionAboutTitleBar.updateLeftImage(ResourceIds.title_back_icon) { handleBackClick(it) }
        // Keeps the soft keyboard hidden when the page opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun createBinding(): RobotSteerViewModel {
        return RobotSteerViewModel.inflate(layoutInflater)
    }

    private fun handleBackClick(v: android.view.View) {
        finish()
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, PetDetectionAboutActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
