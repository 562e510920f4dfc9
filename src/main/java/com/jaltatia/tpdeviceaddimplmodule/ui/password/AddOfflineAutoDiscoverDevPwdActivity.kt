/*
 * Asks for the password of an offline device found by auto-discovery, reusing the auto-discover
 * password page but changing the login-success, forget-password and result handling. After login
 * it looks up the device by the ONVIF mac and channel. If there is no match it shows a login
 * error. Otherwise it makes the device current, closes the add flow, refreshes the doorbell tab
 * list and opens a locked single-page preview.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.password

import app.adddevice.AddDeviceEntry
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayexport.router.PlayService
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.id as IdRes
import app.deviceadd.ServiceLocator
import app.common.HomeTab
import app.utils.AppRecoveryUtils
import app.track.TrackProxy

/**
 * 添加离线的全局发现的设备--密码输入
 *
 */
class AddOfflineAutoDiscoverDevPwdActivity : AddAutoDiscoverDevPwdActivity() {

    /**
     * Same recovery flag as in the NVR success page: onDestroy returns it so teardown is skipped
     * when creation was.
     */
    private var handled = false
    override fun onCreate(savedInstanceState: Bundle?) {
        handled = AppRecoveryUtils.tryRecoverActivity(this)
        if (handled) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, handled)) {
            return
        }
        super.onDestroy()
    }

    /**
     * errorCode is not used; the outcome depends only on whether the lookup finds the device.
     */
    override fun onLoginSuccess(errorCode: Int) {
        val targetDevice = DeviceAddRepository.getDeviceByIdAndChannel(
            onvifDevice.mac, channelIndex, -1
        )
        // A deviceID of -1L means no device matched the mac and channel.
        if (targetDevice.deviceID == -1L) {
            showLoginError(null, -1)
        } else {
            ServiceLocator.getDeviceListService().setCurrentDevice(targetDevice.devID, channelIndex)

            DeviceAddRepository.updateStatus(true, targetDevice.devID)
            // The PlayService is fetched by router path before the add-flow activities are
            // finished.
            val service =
                ARouter.getInstance().build("/Play/ServicePath").navigation()
                    as PlayService
            // Every add-flow activity and this one are finished before the device list refresh and
            // the preview start.
            BaseDeviceAddActivity.finishAllActivities()
            finish()
            ServiceLocator.getDeviceListService().refreshDeviceListByTab(
                1,
                HomeTab.BatteryDoorbellHome
            )
            // The preview is locked to a single page, with no window-count switching, no sharing
            // and no database update. Multi-sensor support is turned on only for dual doorbell
            // devices.
            val configureBean = VideoConfigureBean()
            configureBean.setLockInSinglePage(true)
            configureBean.setSupportSwitchWindowNum(false)
            configureBean.setSupportShare(false)
            configureBean.isUpdateDatabase = false
            if (targetDevice.isDoorbellDualDevice) {
                configureBean.setSupportMultiSensor(true)
                // Dual doorbells get the sync preview with the device mac, an empty string and 1.
                service.startPreviewSyncActivity(
                    this@AddOfflineAutoDiscoverDevPwdActivity, targetDevice.mac,
                    "", 1, configureBean, HomeTab.BatteryDoorbellHome
                )
            } else {
                // Other devices get a clear-top preview with one-element arrays: the mac, -1 and
                // an empty string.
                service.startPreviewActivityClearTop(
                    this@AddOfflineAutoDiscoverDevPwdActivity,
                    arrayOf(targetDevice.mac), intArrayOf(-1), arrayOf(""),
                    1, configureBean, false, HomeTab.BatteryDoorbellHome
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 2905 coming back with result 1 passes result 1 upward and closes this page;
        // any other result leaves it open.
        if (requestCode == 2905 && resultCode == 1) {
            setResult(1, Intent())
            finish()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.password_confirm -> {
                submitPassword()
            }

            IdRes.title_bar_left_tv -> {
                onBackPressed()
            }

            IdRes.forget_password -> {
                // This lookup always uses list type 0, not the page's list type.
                val deviceBean = DeviceAddRepository.getDeviceByIdAndChannel(
                    onvifDevice.mac, 0, -1
                )
                // Opens offline help with the QR code of the device found under list type 0.
                DeviceAddForgetPwdHelpActivity.launchWithQrCode(
                    this,
                    channelIndex, AddDeviceEntry.DeviceOfflineHelp, deviceBean.qrCode
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, device: DeviceBeanFromOnvif, listType: Int) {
            val intent = Intent(activity, AddOfflineAutoDiscoverDevPwdActivity::class.java)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("bundle_onvif_device_bean", device)
            activity.startActivity(intent)
        }
    }
}
