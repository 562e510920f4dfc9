/*
 * Lets the user pick whether a device runs in low-power mode during device adding, saves that
 * choice and decides which screen comes next. A single click listener handles the title-bar back
 * icon, the switch, the intro text and the confirm button. Confirm writes the mode on the IO
 * dispatcher. Back on the main thread it either routes through routeByDeviceType, shows an error
 * toast or moves on to checkSimCardBeforeAdd. onCreate must run before any click, because it reads
 * the list type and device ID from the intent, and the lazy device lookup and every routing call
 * depend on them.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import binding.ChannelTabs
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import device4.Device
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import app.deviceadd.ServiceLocator
import app.deviceadd.DeviceAddRepository
import channel.adapter.DeviceCoverAdapter
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.melsaro.ipc.R.string as StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.utils.AppRecoveryUtils

class DeviceAddPowerSaveActivity : BaseDeviceAddActivity<ChannelTabs>() {

    // 省电开关状态，提交时 true 对应模式 2，false 对应模式 1
    private var powerSaveEnabled: Boolean = true
    private var introVisible: Boolean = false
    /**
     * Set in onCreate from the recovery helper and handed back to it in onDestroy, so both ends of
     * the lifecycle see the same result.
     */
    private var redirectHandled = false

    /** 从 Intent 取设备 ID，用于返回时查找对应设备 */
    private var deviceId8 = -1L
    /**
     * Built on first use, which happens only in the confirm branch, so onCreate has already read
     * channelIndex from the intent. Unlike the back routes, it looks up settings by channelIndex
     * instead of mode.
     */
    private val deviceInfo: Device by lazy {
        DeviceCoverAdapter(DeviceAddRepository.getSettings(intent.getLongExtra("extra_device_id", -1L), channelIndex), channelIndex)
    }
    /**
     * One listener serves all four views; a view that matches no branch does nothing.
     */
    private val clickListener: (View) -> Unit = { v ->
        when (v) {
            binding.deviceAddPowerSaveTitleBar.getLeftIv() -> {
                routeByDeviceType(DeviceCoverAdapter(DeviceAddRepository.getSettings(deviceId8, mode), mode))
            }

            binding.deviceAddPowerSaveSwitch -> {
                // Only flips local state; nothing is saved until confirm is tapped.
                powerSaveEnabled = !powerSaveEnabled
                binding.deviceAddPowerSaveSwitch.startSwitchAnimation(powerSaveEnabled)
                if (powerSaveEnabled) {
                    binding.deviceAddPowerSaveStatusTv.setText(StringRes.powerSaveOn)
                    binding.deviceAddPowerSaveStatusTv.setTextColor(ContextCompat.getColor(this, ColorRes.switchOnText))
                } else {
                    binding.deviceAddPowerSaveStatusTv.setText(StringRes.powerSaveOff)
                    binding.deviceAddPowerSaveStatusTv.setTextColor(ContextCompat.getColor(this, ColorRes.switchOffText))
                }
            }

            binding.deviceAddPowerSaveIntroTv -> {
                // Shows or hides the intro panel and swaps the trailing arrow icon to match.
                introVisible = !introVisible
                if (introVisible) {
                    binding.deviceAddPowerSaveIntroLayout.getRoot().visibility = View.VISIBLE
                    binding.deviceAddPowerSaveIntroTv.setCompoundDrawables(
                        null, null, ContextCompat.getDrawable(this, DrawableRes.introExpanded)?.apply {
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // the drawable's minimum size is applied first.
                            setBounds(0, 0, minimumWidth, minimumHeight)
                        }, null
                    )
                } else {
                    binding.deviceAddPowerSaveIntroLayout.getRoot().visibility = View.GONE
                    binding.deviceAddPowerSaveIntroTv.setCompoundDrawables(
                        null, null, ContextCompat.getDrawable(this, DrawableRes.introCollapsed)?.apply {
                            setBounds(0, 0, minimumWidth, minimumHeight)
                        }, null
                    )
                }
            }

            binding.deviceAddPowerSaveConfirmBtn -> {
                // The loading indicator stays up until the main-thread block below dismisses it,
                // on success and on error alike.
                showLoadingText("")
                scope.launch(Dispatchers.IO) {
                    val isPowerSave = if (powerSaveEnabled) 2 else 1
                    val errorCode = TPDeviceInfoStorageContext.setLowPowerMode(
                        isPowerSave,
                        deviceInfo.getDevID(),
                        deviceInfo.getChannelID(),
                        channelIndex
                    )
                    // UI updates and routing must run on the main thread, so the result is handled
                    // after switching back from IO.
                    withContext(Dispatchers.Main) {
                        dismissLoading()
                        if (errorCode == 0) {
                            // Any one of these conditions ends the flow here. For example, with
                            // the default list type of 1 from the intent, channelIndex is not 0,
                            // so the user is routed back without a flow-card lookup.
                            if (!deviceInfo.isSupportLowPower() || !deviceInfo.isSupportLTE || isLteSupportedFlagSet || channelIndex != 0) {
                                routeByDeviceType(DeviceCoverAdapter(DeviceAddRepository.getSettings(deviceId8, mode), mode))
                                return@withContext
                            }
                            // A null lookup is replaced by a new bean, so the checks below need no
                            // null handling.
                            val cloudStatus = ServiceLocator.getServiceService()
                                .findFlowCardByDevId(deviceInfo.getCloudDeviceID()) ?: FlowCardInfoBean()
                            // Only a TP card with empty package and bag lists goes on to the SIM
                            // check; every other card (or none) returns to settings.
                            if (!cloudStatus.isTPCard || cloudStatus.packageList.isNotEmpty() || cloudStatus.bagList
                                    .isNotEmpty()
                            ) {
                                routeByDeviceType(DeviceCoverAdapter(DeviceAddRepository.getSettings(deviceId8, mode), mode))
                                return@withContext
                            }
                            // Reached only when the save succeeded, every device condition above
                            // passed and the card is a TP card with no packages or bags.
                            checkSimCardBeforeAdd(deviceInfo)
                        } else {
                            // A non-zero code becomes a toast message; the user stays on this
                            // screen and can tap confirm again.
                            showToast2(TPNetworkContext.getErrorMessage(errorCode))
                        }
                    }
                }
            }
        }
    }

    override fun createBinding(): ChannelTabs {
        return ChannelTabs.inflate(layoutInflater)
    }

    override fun shouldFitsSystemWindows() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code leads back through routeByDeviceType; other results are ignored
        // here.
        if (requestCode == 1609) {
            routeByDeviceType(DeviceCoverAdapter(DeviceAddRepository.getSettings(deviceId8, mode), mode))
        }
    }

    override fun onBackPressed() {
        // Back does not simply finish the screen; it goes through the same routing as the
        // title-bar icon.
        routeByDeviceType(DeviceCoverAdapter(DeviceAddRepository.getSettings(deviceId8, mode), mode))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked before super.onCreate; when it reports a redirect, all remaining setup,
        // including listener binding, is skipped.
        redirectHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirectHandled) {
            return
        }
        super.onCreate(savedInstanceState)
        // This flag belongs to the base class and is set before the intent extras are read.
        isBatteryPowerModeFlagSet = true
        // Falls back to 1 when the extra is missing.
        channelIndex = intent.getIntExtra("extra_list_type", 1)
        deviceId8 = intent.getLongExtra("extra_device_id", -1L)
        binding.deviceAddPowerSaveTitleBar.getLeftIv().setOnClickListener(clickListener)
        binding.deviceAddPowerSaveConfirmBtn.setOnClickListener(clickListener)
        binding.deviceAddPowerSaveSwitch.setOnClickListener(clickListener)
        // Starts the switch in the same on state as powerSaveEnabled, so the first tap turns it
        // off.
        binding.deviceAddPowerSaveSwitch.initAnimationSwitch(powerSaveEnabled)
        binding.deviceAddPowerSaveIntroTv.setOnClickListener(clickListener)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirectHandled)) {
            return
        }
        super.onDestroy()
    }
}
