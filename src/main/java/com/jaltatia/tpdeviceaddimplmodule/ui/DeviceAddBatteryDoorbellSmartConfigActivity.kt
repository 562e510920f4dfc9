/*
 * Drives the button and title-bar actions of a battery doorbell add page whose behaviour depends
 * on its step value. It routes the user either to a smart-config screen or to onboarding over the
 * doorbell's own Wi-Fi hotspot. Most secondary-button paths go through
 * checkLocationPermissionAndProceed, which gates on location permission before branching on the
 * shared DevAddStateHelper state: mesh nodes go to connectMercuryWifi, and other devices go to
 * startSmartConfig. A Wi-Fi event subscriber, registered in loadIntentData and unregistered in
 * onDestroy, matches connect results against connectReqId. Only the connection this page started
 * therefore leads to onboarding or to the Wi-Fi settings tips, and the permission callbacks reuse
 * the same mesh/smart-config branch.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import deviceadd.ServiceUrls
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.system.TPSystemUtils
import device.add.DoorbellAddNavigator
import devadd.state.DevAddStateHelper
import java.util.Locale

/**
 * 电池门铃智能配网页。
 * 按页面步骤展示不同按钮和文案，统一处理定位权限申请、连接门铃热点以及跳转到
 * AddDeviceBySmartConfigActivity / OnBoardingActivity 等后续流程。
 */
class DeviceAddBatteryDoorbellSmartConfigActivity :
    DeviceAddBatteryDoorbellActivity() {
    /**
     * Set once the location request is refused; after that, checkLocationPermissionAndProceed
     * continues the flow without the permission instead of asking again.
     */
    private var locationPermissionDenied: Boolean = false
    private var wifiEventSubscriber: TPWifiManager.WifiEventSubscriber? = null
    /**
     * Hotspot entry built in connectMercuryWifi; the subscriber reads its SSID when a connect
     * result arrives, so it must be set before connect is called.
     */
    private var targetWifi: TPWifiScanResult? = null
    /**
     * Result of tryRecoverActivity in onCreate, handed back to restoreActivityState in onDestroy,
     * which can then return before the base teardown and the unsubscribe run.
     */
    private var isRecovering: Boolean = false

    /**
     * Request id returned by TPWifiManager.connect; any connect-result event whose reqID differs
     * from this value is ignored by the subscriber.
     */
    private var connectReqId = -1

    override fun loadIntentData() {
        super.loadIntentData()
        // Subscribing while intent data loads means the subscriber is in place before any connect
        // request can be issued from a button.
        registerWifiSubscriber()
    }

    override fun setupPrimaryButton() {
        super.setupPrimaryButton()
        if (resource.primaryButtonTextRes != noneValue) {
            binding.deviceAddBatteryDoorbellPrimaryBtn.visibility = View.VISIBLE
            binding.deviceAddBatteryDoorbellPrimaryBtn.setText(resource.primaryButtonTextRes)
            binding.deviceAddBatteryDoorbellPrimaryBtn.setOnClickListener {
                // Step 1 just closes the page; any other step opens smart config page 2, and
                // passes the device id and key only when startSmartConfig earlier set
                // smartConfigFlag.
                if (step == 1) {
                    finish()
                } else {
                    if (DevAddStateHelper.getInstance().state.smartConfigFlag) {
                        DoorbellAddNavigator.openSmartConfigForDevice(this, 2, getAddDeviceId(), deviceKey)
                    } else {
                        DoorbellAddNavigator.openSmartConfig(this, 2)
                    }
                }
            }
        }
    }

    override fun setupSecondaryButton() {
        super.setupSecondaryButton()
        if (resource.secondaryButtonTextRes != noneValue) {
            binding.deviceAddBatteryDoorbellSecondaryBtn.visibility = View.VISIBLE
            binding.deviceAddBatteryDoorbellSecondaryBtn.setText(resource.secondaryButtonTextRes)
            binding.deviceAddBatteryDoorbellSecondaryBtn.setOnClickListener {
                // Step 0 sends mesh nodes to smart config page 8 and everything else to the
                // permission check; steps 2 and 6 act only for deviceType 10 and 11 respectively;
                // step 8 always checks permission; any other step does nothing.
                if (step == 0) {
                    if (DevAddStateHelper.getInstance().state.isMeshNode) {
                        DoorbellAddNavigator.openSmartConfig(
                            this,
                            8
                        )
                    } else {
                        checkLocationPermissionAndProceed()
                    }
                } else if (step == 2) {
                    if (DevAddStateHelper.getInstance().state.deviceType == 10) {
                        checkLocationPermissionAndProceed()
                    }
                } else if (step == 6) {
                    if (DevAddStateHelper.getInstance().state.deviceType == 11) {
                        // Probe status is marked as succeeded and smartConfigFlag cleared before
                        // the check, and needsSmartConfigFlow returns false for this case, so the
                        // flag stays false.
                        DevAddStateHelper.getInstance().state.probeStatus = ServiceUrls.getProbe_succ()
                        DevAddStateHelper.getInstance().state.smartConfigFlag = false
                        checkLocationPermissionAndProceed()
                    }
                } else if (step == 8) {
                    checkLocationPermissionAndProceed()
                }
            }
        }
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        binding.deviceAddBatteryDoorbellTitleBar.updateDividerVisibility(View.GONE)
        if (step == 0) {
            //第一页显示返回按钮和右侧文字按钮
            binding.deviceAddBatteryDoorbellTitleBar.updateLeftImage(DrawableRes.titleBarBack) { finish() }
            binding.deviceAddBatteryDoorbellTitleBar.updateRightText(getString(StringRes.doorbellTitleRight)) {
                // When the shared state exists and isSubFour holds, install suggestions are shown
                // instead of smart config page 1.
                val timeState = DevAddStateHelper.getInstance().state
                if(timeState != null && timeState.isSubFour()) {
                    DeviceAddInstallSuggestionActivity.start(this)
                } else {
                    DoorbellAddNavigator.openSmartConfig(this, 1)
                }
            }
        } else if (step == 1
            || step == 2
            || step == 6
            || step == 7
            || step == 8) {
            // Steps 1, 2, 6, 7 and 8 get only a back arrow; any other step keeps whatever the base
            // title bar set.
            binding.deviceAddBatteryDoorbellTitleBar.updateLeftImage(DrawableRes.titleBarBack) { finish() }
        }
    }

    /**
     * 启动智能配网 Activity（AddDeviceBySmartConfigActivity）。
     */
    private fun startSmartConfig() {
        // The true branch sets smartConfigFlag so the primary button later reopens smart config
        // for the same device; the false branch forces probe success and uses the list-type entry.
        // Example: deviceType 10 on step 2 takes the false branch even when a device id exists.
        if (needsSmartConfigFlow()) {
            DevAddStateHelper.getInstance().state.smartConfigFlag = true
            AddDeviceBySmartConfigActivity.startForResult(this, channelIndex, getAddDeviceId(), deviceKey)
        } else {
            DevAddStateHelper.getInstance().state.probeStatus = ServiceUrls.getProbe_succ()
            DevAddStateHelper.getInstance().state.smartConfigFlag = false
            AddDeviceBySmartConfigActivity.startWithListType(this, channelIndex)
        }
    }

    private fun registerWifiSubscriber() {
        wifiEventSubscriber = TPWifiManager.WifiEventSubscriber { event ->
                if (event.msgID != 1) return@WifiEventSubscriber
                if (event.reqID != connectReqId) {
                    return@WifiEventSubscriber
                }
                if (event.param1 == 0) { // 连接wifi成功
                    // After 500 ms on the main thread the phone is checked again for the target
                    // SSID; only if it is really connected does onboarding start, otherwise the
                    // Wi-Fi settings tips are shown.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismissLoadingDialog()
                        if ((TPWifiManager.getInstance(applicationContext).isConnectedWifi(targetWifi?.getSsid()))) {
                            targetWifi?.let { OnBoardingActivity.startWithWifi(this, channelIndex, it) }
                        } else {
                            CommonHelper.showWifiSettingTips(this, TAG, targetWifi?.getSsid())
                        }
                    }, 500)
                } else {
                    dismissLoadingDialog()
                    CommonHelper.showWifiSettingTips(this, TAG, targetWifi?.getSsid()) //连接wifi失败
                }
            }

        TPWifiManager.getInstance(applicationContext).registerSubscriber(wifiEventSubscriber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, super.onCreate is not called at all.
        isRecovering = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovering)
            return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovering))
            return
        super.onDestroy()
        // Removing the subscriber stops connect results from reaching this page after it is
        // destroyed.
        wifiEventSubscriber?.let { TPWifiManager.getInstance(applicationContext).unRegisterSubscriber(it) }
    }

    override fun onPermissionDenied(permissions: List<String>, neverAskAgain: Boolean) {
        // The dialog text depends on whether system location service is on; openAppSettings makes
        // the same distinction when choosing which settings page to open.
        locationPermissionDenied = true
        if (TPSystemUtils.isLocationServiceEnabled(this))
            showPermissionDialog(getString(StringRes.locationPermissionDeniedTips))
        else
            showPermissionDialog(getString(StringRes.locationServiceDisabledTips))
    }

    override fun onPermissionGranted(permissions: List<String>) {
        // Same mesh/smart-config branch as the granted path in checkLocationPermissionAndProceed.
        if (DevAddStateHelper.getInstance().state.isMeshNode) {
            connectMercuryWifi()
        } else {
            startSmartConfig()
        }
    }

    /**
     * 判断是否带上已有设备信息启动 AddDeviceBySmartConfigActivity。
     * 返回 true 表示带设备信息启动；返回 false 表示按列表类型直接启动。
     */
    private fun needsSmartConfigFlow(): Boolean {
        // deviceType 11 的 step 6：直接跳过，无论是否已有 deviceId
        if (DevAddStateHelper.getInstance().state.deviceType == 11 && step == 6) {
            return false
        }
        // deviceType 10 的 step 2：同上
        if (DevAddStateHelper.getInstance().state.deviceType == 10 && step == 2) {
            return false
        }
        // 其他设备按 deviceId 判断
        return getAddDeviceId() != -1L
    }

    private fun connectMercuryWifi() {
        // Without a partial MAC no hotspot name can be built, so onboarding starts from the list
        // type. Example: a partialMac of "a1b2" gives the SSID MERCURY_DB_A1B2, upper-cased in the
        // default locale.
        if (DevAddStateHelper.getInstance().state.partialMac.isNotEmpty()) {
            val partialMac = DevAddStateHelper.getInstance().state.partialMac
            targetWifi = TPWifiScanResult("MERCURY_DB_${partialMac.uppercase(Locale.getDefault())}", getString(StringRes.doorbellWifiDesc), 0,0,0)
            targetWifi?.setPassword("")

            // If already on the hotspot, the BSSID and auth of the current connection are filled
            // in and onboarding starts at once; otherwise an asynchronous connect starts, its id
            // is kept for the subscriber, and loading shows until the subscriber dismisses it.
            if ((TPWifiManager.getInstance(applicationContext).isConnectedWifi(targetWifi?.getSsid()))) {
                targetWifi?.setBssid(TPNetworkUtils.getBSSID(this))
                targetWifi?.setAuth(TPWifiManager.getInstance(application).auth)
                targetWifi?.let { OnBoardingActivity.startWithWifi(this, channelIndex, it) }
            } else {
                connectReqId = TPWifiManager.getInstance(applicationContext).connect(targetWifi, true)
                showLoadingText("")
            }
        } else {
            OnBoardingActivity.startWithListType(this, channelIndex)
        }
    }

    private fun checkLocationPermissionAndProceed() {
        // Decision order: permission held means proceed; tips never acknowledged means show the
        // explanation via showDevice; tips known and refused before means proceed without
        // permission; otherwise request the permission directly.
        if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (DevAddStateHelper.getInstance().state.isMeshNode) {
                connectMercuryWifi()
            } else {
                startSmartConfig()
            }
        } else {
            if (!getPermissionRequested(this, "permission_tips_known_device_add_smart_config_location")) {
                showDevice(getString(StringRes.locationPermissionTips))
            } else {
                if (locationPermissionDenied) {
                    if (DevAddStateHelper.getInstance().state.isMeshNode) {
                        connectMercuryWifi()
                    } else {
                        startSmartConfig()
                    }
                } else {
                    requestPermission(this, this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }
        }
    }


    override fun openAppSettings() {
        // A disabled location service is fixed on the system location page, not in the app
        // settings.
        if (TPSystemUtils.isLocationServiceEnabled(this)) {
            super.openAppSettings()
        } else {
            TPSystemUtils.goToLocationServiceSettingPage(this)
        }
    }

    override fun onPermissionDialogDismissed() {
        // Uses the same tips key that getPermissionRequested checks in
        // checkLocationPermissionAndProceed.
        requestPermissions("permission_tips_known_device_add_smart_config_location",
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    companion object {
        private val TAG = DeviceAddBatteryDoorbellSmartConfigActivity::class.java.simpleName
    }
}
