/*
 * Shows settings for one device, found by the device ID, list type and channel ID passed to
 * launch(), using the DeviceForSetting from DeviceSettingManagerImpl. onCreate reads the extras
 * before building the views, because initViews reads deviceSetting. That value decides whether
 * renaming is offered, which serial and alias are shown and whether the upgrade red dot appears.
 * The rename and advanced items open DeviceSettingModifyActivity for a result, and onResume
 * reloads the device so the red dot follows any change. Removal goes through a confirm dialog,
 * then setTalkConfig, and on success the main service is told the device was removed.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import databinding.SecurityTesterDeviceSettingBinding
import callback.LoadingCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.filter.codes.ServiceLocator
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes

class SecurityTesterDeviceSettingActivity : CommonBaseActivity<SecurityTesterDeviceSettingBinding>() {
    /**
     * Each identifier stays at -1 (or -1L) when its extra is absent.
     */
    var deviceId = -1L
    var listType = -1
    var channelId = -1
    var messageDeviceInfo: Int = 0
    var deviceSetting: DeviceForSetting? = null
    /**
     * Set from tryRecoverActivity in onCreate and handed back to restoreActivityState in
     * onDestroy.
     */
    var finishedEarly: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        finishedEarly = AppRecoveryUtils.tryRecoverActivity(this)
        if (finishedEarly) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        // A true return skips super.onDestroy and the job cancellation.
        if (AppRecoveryUtils.restoreActivityState(this, finishedEarly)) return
        super.onDestroy()
        // Cancels requests tagged with the entries in stringList, which initView fills with the
        // firmware check tag.
        DeviceSettingManagerImpl.cancelJobs(stringList)
    }

    override fun onResume() {
        super.onResume()
        refreshDevice()
    }

    override fun initView() {
        stringList.add(devReqCheckFirmwareUpgradeTag)
    }

    override fun createBinding(): SecurityTesterDeviceSettingBinding =
            SecurityTesterDeviceSettingBinding.inflate(layoutInflater)

    fun readIntentExtras() {
        messageDeviceInfo = intent.getIntExtra("message_device_info", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        // Null when no device matches; every later use checks for null.
        deviceSetting = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, listType, channelId)
    }

    fun initViews() {
        binding.securityTesterSettingTitleBar.updateDividerVisibility(View.GONE)
            .updateCenterText(getString(StringRes.security_tester_setting_title))
            .updateLeftImage { handleBackClick(it) }

        // Renaming is offered only for an online device. An offline or missing device gets a
        // non-clickable row with its arrow hidden.
        if (deviceSetting?.isOnline() == true) {
            binding.securityTesterSettingNameLayout.setOnClickListener { handleModifyClick(it) }
        } else {
            binding.securityTesterSettingNameLayout.isClickable = false
            TPViewUtils.setVisibility(View.GONE, binding.securityTesterSettingNameArrow)
        }

        binding.securityTesterSettingRemoveBtn.setOnClickListener { handleRemoveClick(it) }
        binding.securityTesterSettingAdvancedItem.setOnClickListener { handleAdvancedClick(it) }

        // A serial such as ABC is shown as (ABC); an empty serial gives an empty, hidden label.
        binding.securityTesterSettingSerialTv.text = if (deviceSetting?.serialNumber?.isEmpty() == true) {
            ""
        } else {
            "(${deviceSetting?.serialNumber})"
        }
        binding.securityTesterSettingSerialTv.visibility = if (deviceSetting?.serialNumber?.isEmpty() == true) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.securityTesterSettingAliasTv.text = deviceSetting?.getAlias()

        deviceSetting?.let {
            // The red dot shows when needUpgrade() is true, and the advanced item is made visible
            // only when a device was found.
            binding.securityTesterSettingAdvancedItem.updateRightDynamicIvVisibility(it.needUpgrade())
                    .updateRightDynamicIv(ResourceIds.upgrade_red_dot)
                    .visibility = View.VISIBLE
        }
    }

    private fun handleBackClick(v: View) {
        finish()
    }

    private fun handleModifyClick(v: View) {
        openModifyPage()
    }

    fun openModifyPage() {
        // Uses the same device identifiers as openAdvancedPage; only the mode argument differs, 1
        // here and 14 there.
        DeviceSettingModifyActivity.startWithBundleForResult(
            this, deviceId, listType, 1,
            channelId, null
        )
    }

    private fun handleRemoveClick(v: View) {
        showRemoveDialog()
    }

    private fun handleAdvancedClick(v: View) {
        openAdvancedPage()
    }

    fun openAdvancedPage() {
        DeviceSettingModifyActivity.startWithBundleForResult(
            this, deviceId, listType,
            14, channelId, null
        )
    }

    fun unbindDevice(deviceSetting: DeviceForSetting) {
        // onLoading shows the removing message and onFinish hides it. Then error code 0 reports
        // the removal to the main service, and any other code shows TPNetworkContext's message for
        // that code in a toast.
        DeviceSettingManagerImpl.setTalkConfig(deviceSetting.getCloudDeviceID(), 5, object : LoadingCallback {
            override fun onLoading() {
                showLoadingText(getString(StringRes.device_removing))
            }

            override fun onFinish(errorCode: Int) {
                dismissLoading()
                if (errorCode == 0) {
                    ServiceLocator.getMainService().onDeviceRemoved(this@SecurityTesterDeviceSettingActivity)
                } else {
                    showToast2(TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    fun showRemoveDialog() {
        // Button 0 confirms and button 1 cancels; both clicks go to onRemoveConfirmed.
        TipsDialog.newInstance(
            getString(StringRes.device_remove_tips_title),
            getString(StringRes.security_tester_remove_tips),
            false, false
        )
            .addButton(0, getString(StringRes.device_remove_confirm), ColorRes.dialog_confirm_text)
            .addButton(1, getString(StringRes.common_cancel), ColorRes.dialog_cancel_text)
            .setOnClickListener { id, dialog -> onRemoveConfirmed(id, dialog) }
            .show(supportFragmentManager, TAG)
    }

    private fun onRemoveConfirmed(id: Int, dialog: TipsDialog) {
        // Every button dismisses the dialog, even after state is saved. Only button 0 with a
        // loaded device starts the unbind.
        dialog.dismissAllowingStateLoss()
        if (id == 0) {
            deviceSetting?.let { unbindDevice(it) }
        }
    }

    fun refreshDevice() {
        // Only the red dot is refreshed here; the alias, serial and rename row keep what initViews
        // set.
        deviceSetting = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, listType, channelId)
        deviceSetting?.let {
            binding.securityTesterSettingAdvancedItem.updateRightDynamicIvVisibility(it.needUpgrade())
        }
    }

    companion object {
        @JvmField
        val TAG = SecurityTesterDeviceSettingActivity::class.java.simpleName
        @JvmField
        val devReqCheckFirmwareUpgradeTag = TAG + "_devReqCheckFirmwareUpgrade"

        fun launch(context: Activity, deviceId: Long, listType: Int, channelId: Int, messageDeviceInfo: Int) {
            val intent = Intent(context, SecurityTesterDeviceSettingActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
                putExtra("message_device_info", messageDeviceInfo)
            }
            // Request code 402 identifies this page's result to the calling activity.
            context.startActivityForResult(intent, 402)
        }
    }
}
