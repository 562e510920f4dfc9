/*
 * Shows the help screen for setting up an indoor doorbell unit. The next button opens a bottom
 * dialog that dials the support number or just closes. When a child screen returns request code
 * 2906 with result 1, this screen passes result 1 on to its own caller and closes. Creation and
 * destruction go through AppRecoveryUtils, like the other device-add screens.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import app.binding.ActivityDoorbellIndoorHelpBinding
import deviceadd.R
import app.utils.AppRecoveryUtils

class DeviceAddDoorbellSetIndoorHelpActivity : CommonBaseActivity<ActivityDoorbellIndoorHelpBinding>() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DeviceAddDoorbellSetIndoorHelpActivity::class.java))
        }
    }

    private var isRecovered = false

    override fun initView() {
    }

    override fun createBinding(): ActivityDoorbellIndoorHelpBinding = ActivityDoorbellIndoorHelpBinding.inflate(layoutInflater)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves this screen open.
        if (requestCode == 2906 && resultCode == 1) {
            setResult(1, Intent())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // In recovery, return before super.onCreate and skip the layout setup.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) {
            return
        }
        super.onCreate(savedInstanceState)

        // Content is set here explicitly from the binding root.
        setContentView(binding.root)
        setupTitleBar()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
    }

    private fun setupTitleBar() {
        binding.vTitleBar.updateDividerVisibility(View.GONE)
        binding.vTitleBar.updateLeftImage { finish() }
        binding.tvNext.setOnClickListener { showHelpDialog() }
    }

    private fun showHelpDialog() {
        // The reference is kept so that both button handlers can dismiss the dialog they belong
        // to.
        val connectServiceDialog = CustomLayoutDialog.init()
        val dialog = connectServiceDialog
            .setLayoutId(R.layout.doorbell_set_indoor_help_dialog)
            .setConvertViewHolder { dialogViewHolder, _ ->
                dialogViewHolder.setOnClickListener(R.id.btn_dial_util_contact_to_support) {
                    connectServiceDialog.dismiss()
                    onDialRequested(getString(R.string.tp_add_fail_feedback_dialog_phone_number))
                }
                dialogViewHolder.setOnClickListener(R.id.btn_dial_util_contact_to_support_cancel) {
                    connectServiceDialog.dismiss()
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
        dialog.show(supportFragmentManager)
    }
}
