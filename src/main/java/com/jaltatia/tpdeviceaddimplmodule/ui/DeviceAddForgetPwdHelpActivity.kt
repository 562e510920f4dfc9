/*
 * Shows help for a forgotten device password. Extras give the list type, the entry type, a device
 * id and a QR code; when only a device id arrives, the stored settings supply the QR code. The
 * DeviceStatus found from the QR code and list type, together with the entry type, decides which
 * guide texts appear. Two clickable spans lead to the device manager and to DeviceResetActivity.
 * Two launch variants expect a result under 2905, and a result 1 from request 2906 is passed back
 * to the caller.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import app.adddevice.AddDeviceEntry
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPViewUtils
import app.binding.ActivityForgetPwdHelpBinding
import app.deviceadd.DeviceAddRepository
import deviceadd.R
import devadd.state.DevAddStateHelper
import device.add2.DeviceAddUtils
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.launcher.ARouter

class DeviceAddForgetPwdHelpActivity : CommonBaseActivity<ActivityForgetPwdHelpBinding>() {


    companion object {

        /**
         * Starts without expecting a result and sends a device id but no QR code; readIntentExtras
         * fills the QR code in from the stored settings.
         */
        fun launch(activity: Activity, devSep: Int, resetEnterType: AddDeviceEntry,deviceId:Long) {
            activity.startActivity(Intent(activity, DeviceAddForgetPwdHelpActivity::class.java).apply {
                putExtra("extra_list_type", devSep)
                putExtra("extra_reset_enter_type", resetEnterType)
                putExtra("extra_device_id", deviceId)
            })
        }


        @JvmStatic
        fun launchWithQrCode(activity: Activity, devSep: Int, resetEnterType: AddDeviceEntry,qrCode:String) {
            activity.startActivityForResult(
                Intent(activity, DeviceAddForgetPwdHelpActivity::class.java).apply {
                    putExtra("extra_list_type", devSep)
                    putExtra("extra_reset_enter_type", resetEnterType)
                    putExtra("extra_device_add_dev_qrcode", qrCode)
                }, 2905
            )
        }

        @JvmStatic
        fun launchForResult(activity: Activity, devSep: Int, resetEnterType: AddDeviceEntry) {
            activity.startActivityForResult(
                Intent(activity, DeviceAddForgetPwdHelpActivity::class.java).apply {
                    putExtra("extra_list_type", devSep)
                    putExtra("extra_reset_enter_type", resetEnterType)
                }, 2905
            )
        }
    }

    private var deviceId = -1L
    private var listType = -1
    /**
     * Kept when the extra is missing or is not an AddDeviceEntry.
     */
    private var resetEnterType = AddDeviceEntry.Qrcode
    private var qrCode: String? = null
    private var isRecovered = false

    override fun initView() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes result 1 on to this screen's caller, which may have started it under 2905.
        if (requestCode == 2906 && resultCode == 1) {
            setResult(1, Intent())
            finish()
        }
    }
    override fun createBinding(): ActivityForgetPwdHelpBinding = ActivityForgetPwdHelpBinding.inflate(layoutInflater)

    public override fun onCreate(savedInstanceState: Bundle?) {
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        // In recovery, return before super.onCreate without reading extras or building views.
        if (isRecovered) {
            return
        }
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        readIntentExtras()
        setupViews()

    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
    }

    /**
     * No cached value: every call looks the status up again, and setupHelpText calls it several
     * times.
     */
    private fun getResetStateInfo(): DevAddStateHelper.DeviceStatus? {
        return DeviceAddUtils.findDeviceBean(qrCode, listType)
    }

    private fun readIntentExtras() {
        val intent = this.getIntent()
        listType = intent.getIntExtra("extra_list_type", -1)
        deviceId = intent.getLongExtra("extra_device_id", -1)
        resetEnterType = intent.getSerializableExtra("extra_reset_enter_type") as? AddDeviceEntry ?: resetEnterType
        // A missing QR code is stored as "", not null.
        qrCode = intent.getStringExtra("extra_device_add_dev_qrcode") ?: ""
        if (deviceId != -1L) {
            val deviceForCover = DeviceAddRepository.getSettings(deviceId, listType)
            // A QR code from the intent wins, and the stored one is used only when the intent gave
            // none.
            if (TextUtils.isEmpty(qrCode) && !TextUtils.isEmpty(deviceForCover.qrCode)) {
                qrCode = deviceForCover.qrCode
            }
        }
    }

    private fun setupViews() {
        setupTitleBar()
        setupHelpText()
    }

    private fun setupTitleBar() {
        binding.vTitleBar.updateDividerVisibility(View.GONE)
        binding.vTitleBar.updateLeftImage { finish() }
    }

    private fun setupHelpText() {
        // When the reset guide applies, the device-manager link is shown; otherwise the second
        // title is hidden and step one shows the custom text.
        if (isResetGuideRequired()) {
            // The span properties are initialized with the object, before onCreate, so they are
            // already set here.
            val deviceManagerStr = deviceManagerSpan?.let {
                StringUtils.setClickString(
                    it,
                    R.string.device_manage_main_second_tab_title,
                    R.string.add_device_reset_guide,
                    binding.tvResetGuide.context,
                    R.color.common_primary,
                    null
                )
            }
            binding.tvResetGuide.text = deviceManagerStr
            binding.tvResetGuide.movementMethod = LinkMovementMethod.getInstance()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.titleNo2)
            TPViewUtils.setText(binding.tvResetGuideStep0, getString(R.string.tp_add_guide_step_one_custom))
        }

        // Checks run in order, so the first match wins: a standard status beats isSubFour, and
        // isSubMode8 is checked only under isSubFour. When no status is found, every check fails
        // and the no-button text is used.
        val guideTipTelStr = if (getResetStateInfo()?.isStandard == true) {
            R.string.tp_add_reset_guide_tip_tel_standard
        } else if (getResetStateInfo()?.isSubFour == true) {
            if (getResetStateInfo()?.isSubMode8 == true) {
                R.string.tp_add_reset_guide_tip_tel_mode8
            } else {
                R.string.tp_add_reset_guide_tip_tel_sub_four
            }
        } else if (getResetStateInfo()?.deviceType == 13) {
            R.string.tp_add_reset_guide_tip_tel_device_type_13
        } else if (getResetStateInfo()?.isSubType7 == true || getResetStateInfo()?.isSubMode9 == true) {
            R.string.tp_add_reset_guide_tip_tel
        } else {
            R.string.tp_add_reset_guide_tip_tel_no_button
        }
        // The add_device_reset_guide phrase inside the chosen text becomes the link that opens
        // DeviceResetActivity.
        val guideTipTelStrClick = resetGuideSpan?.let {
            StringUtils.setClickString(
                it,
                guideTipTelStr,
                R.string.add_device_reset_guide,
                binding.tvCannotReset.context,
                R.color.common_primary,
                null
            )
        }
        binding.tvCannotReset.text = guideTipTelStrClick
        binding.tvCannotReset.movementMethod = LinkMovementMethod.getInstance()
        binding.viewPhoneContact.setOnClickListener { showHelpDialog() }
    }

    private var deviceManagerSpan: ClickableSpan? = object : ClickableSpan() {
        override fun onClick(widget: View) {
            //跳转到设备管理
            ARouter.getInstance().build("/ModuleMine/MineDeviceManagerActivity").navigation(this@DeviceAddForgetPwdHelpActivity)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Removes the underline from the link text.
            ds.isUnderlineText = false
        }
    }

    private var resetGuideSpan: ClickableSpan? = object : ClickableSpan() {
        override fun onClick(widget: View) {
            //跳转到恢复出厂设置
            DeviceResetActivity.start(this@DeviceAddForgetPwdHelpActivity, listType, resetEnterType, deviceId,qrCode?: "")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * An NVRAddChannel entry always qualifies; otherwise deviceType must be 0, 1 or 4, and a
     * missing status gives false. Example: a QR-code entry with deviceType 13 gives false.
     */
    private fun isResetGuideRequired(): Boolean {
        return resetEnterType == AddDeviceEntry.NVRAddChannel || getResetStateInfo()?.let { deviceStatus ->
            deviceStatus.run {
                deviceType == 0 || deviceType == 4 || deviceType == 1
            }
        } ?: false
    }

    private fun showHelpDialog() {
        val connectServiceDialog = CustomLayoutDialog.init()
        // Same dial-or-cancel bottom dialog pattern as the indoor help screen, built on the
        // feedback-or-callout layout.
        val dialog = connectServiceDialog
            .setLayoutId(R.layout.dialog_feedback_or_callout)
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
