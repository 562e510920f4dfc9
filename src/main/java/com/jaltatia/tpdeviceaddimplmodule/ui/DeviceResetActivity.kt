/*
 * Shows a device reset screen inside the add-device flow and, once the user confirms, sends them
 * to the next step based on how they entered the reset. onCreate first asks AppRecoveryUtils
 * whether this is a recovered instance; if so it skips all setup, and onDestroy passes the same
 * flag back to restoreActivityState. Otherwise the extras written by start() are read into fields.
 * updateView then looks up the device record by QR code and list type to choose which layout
 * blocks, texts and icon to show. The confirm button branches on resetEnterType: it opens another
 * activity, makes a Wi-Fi Direct info request, or returns a result to the caller.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.adddevice.AddDeviceEntry
import databinding.DeviceResetBinding
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import callbacks.ResponseHandler
import androidx.core.content.ContextCompat
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectSwitchConnectTypeActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import device.add2.DeviceAddUtils

/**
 * 重置设备
 */
class DeviceResetActivity : CommonBaseActivity<DeviceResetBinding>() {

    /**
     * These defaults (-1, -1L, Qrcode, empty) remain only when the matching extra is absent,
     * because readIntentExtras overwrites every field.
     */
    private var listType = -1
    private var deviceId = -1L
    private var resetEnterType = AddDeviceEntry.Qrcode  // 设备重置流程入口
    private var deviceQrCode = ""
    /**
     * Set from tryRecoverActivity. onDestroy hands it to restoreActivityState, and super.onDestroy
     * is skipped when that call returns true.
     */
    private var interrupted = false

    override fun createBinding(): DeviceResetBinding {
        return DeviceResetBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This check runs before super.onCreate, so a recovered instance never inflates the layout
        // or reads its extras.
        interrupted = AppRecoveryUtils.tryRecoverActivity(this)
        if (interrupted) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, interrupted)) return
        super.onDestroy()
    }

    override fun initView() {

    }

    private fun readIntentExtras() {
        listType = intent.getIntExtra("extra_list_type", -1)
        deviceId = intent.getLongExtra("extra_device_id", -1)
        // Because of as?, a missing extra or one of another type falls back to Qrcode.
        resetEnterType =
            intent.getSerializableExtra("extra_reset_enter_type") as? AddDeviceEntry
                ?: AddDeviceEntry.Qrcode
        deviceQrCode = intent.getStringExtra("extra_device_add_dev_qrcode") ?: ""
    }

    private fun initViews() {
        initTitleBar()
        updateView()
        binding.deviceResetConfirmBtn.setOnClickListener { onNextClicked(it) }
    }

    private fun initTitleBar() {
        binding.deviceResetTitleBar.updateDividerVisibility(View.INVISIBLE)
        binding.deviceResetTitleBar.updateLeftImage(DrawableRes.close) {
            onBackClicked(
                it
            )
        }
    }

    private fun updateView() {
        // If no record matches, the let block is skipped and every view stays exactly as it was
        // inflated.
        val deviceAddBean = DeviceAddUtils.findDeviceBean(deviceQrCode, listType)
        deviceAddBean?.let { deviceAdd ->
            if (deviceAdd.isMasterUnit) {
                TPViewUtils.setVisibility(View.VISIBLE, binding.deviceResetEnsureContentLayout.root)
            } else {
                TPViewUtils.setVisibility(View.GONE, binding.deviceResetEnsureContentLayout.root)
            }
            // When isSubFour is true, the single icon is replaced by a two-line info block. In
            // both lines, the listed phrases are painted in the accent colour.
            if (deviceAdd.isSubFour) {
                TPViewUtils.setVisibility(View.GONE, binding.deviceResetIconIv)
                TPViewUtils.setVisibility(View.VISIBLE, binding.deviceResetInfoView.root)
                binding.deviceResetInfoView.tvOne.text = StringUtils.setColorString(
                    StringRes.reset_4sub_wireless_device_by_holding,
                    intArrayOf(StringRes.setup_wizard_connect_devices_reset_hold, StringRes.setup_wizard_connect_devices_reset),
                    this, ColorRes.accentPrimaryBase, null
                )
                binding.deviceResetInfoView.tvTwo.text = StringUtils.setColorString(
                    StringRes.this_method_for_the_ac_screen_in_the_device_list,
                    intArrayOf(StringRes.setup_wizard_connect_devices_reset_hold),
                    this, ColorRes.accentPrimaryBase, null
                )
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, binding.deviceResetIconIv)
                TPViewUtils.setVisibility(View.GONE, binding.deviceResetInfoView.root)
            }
            TPViewUtils.setText(binding.deviceResetDescTv, DeviceAddUtils.buildStatusDescription(this, deviceAdd))
            // The icon is assigned even when the icon view was hidden just above.
            binding.deviceResetIconIv.setImageDrawable(
                ContextCompat.getDrawable(this, DeviceAddUtils.getDeviceIconRes(deviceAdd))
            )
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onNextClicked(v: View) {
        // Example: WifiDirect first requests device info. DeviceOfflineHelp and NVRAddChannel
        // instead return result code 1 to the caller that opened this screen with request code
        // 2906. Any other entry takes the same path as Qrcode.
        when (resetEnterType) {
            AddDeviceEntry.Qrcode -> {
                DeviceAddByQrcodeActivity.startWithFlags(this, listType)
            }
            AddDeviceEntry.WifiDirect -> {
                connectWifiDirect()
            }
            AddDeviceEntry.Local -> {
                DeviceAddEntranceActivity.startClearTopForResult(this, listType)
            }
            //NVR添加子设备、问题诊断 都走主流进入主流程，
            AddDeviceEntry.DeviceOfflineHelp, AddDeviceEntry.NVRAddChannel -> {
                setResult(1, Intent())
                finish()
            }
            else -> {
                DeviceAddByQrcodeActivity.startWithFlags(this, listType)
            }
        }

    }

    private fun connectWifiDirect() {
        // The settings lookup uses deviceId, which stays -1 when the caller's extra was missing,
        // and only its devID is passed on.
        val deviceCoverBean = DeviceAddRepository.getSettings(deviceId ,listType)
        ServiceLocator.getDeviceListService().requestDeviceInfo(
            deviceCoverBean.devID,
            listType,
            object : ResponseHandler<Int> {
                override fun onRequest() {
                    showLoadingText("")
                }

                // Neither code nor response is checked, so the Wi-Fi Direct page opens after any
                // response.
                override fun onResponse(code: Int, response: Int, message: String) {
                    dismissLoading()
                    //引导用户进入wifi direct连接页面
                    WiFiDirectSwitchConnectTypeActivity.start(this@DeviceResetActivity)
                }
            }
        )
    }

    companion object {

        fun start(
            activity: Activity,
            listType: Int,
            resetEnterType: AddDeviceEntry,
            deviceId: Long,
            deviceQrCode: String,
        ) {
            val intent = Intent(activity, DeviceResetActivity::class.java)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_reset_enter_type", resetEnterType)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_device_add_dev_qrcode", deviceQrCode)
            // 2906 is the request code the caller's onActivityResult sees alongside the result
            // code 1 set in onNextClicked.
            activity.startActivityForResult(intent, 2906)
        }
    }
}
