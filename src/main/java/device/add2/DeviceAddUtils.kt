/*
 * Provides helpers for a device-add flow. It shows Wi-Fi tip dialogs whose wording changes with
 * the device type, and it picks icons and status text for the current DeviceStatus. It writes scan
 * results into the shared state held by DevAddStateHelper.instance, and it moves a saved-password
 * panel above the soft keyboard. The apply methods call setIndex before they read state, so their
 * writes go to the selected entry, and the readers see whichever entry that index currently
 * selects. adjustLayoutForKeyboard shows the password panel when the keyboard takes enough height,
 * and fillPrevPassword fills both password fields, hides the panel and unregisters the given
 * global-layout listener.
 */
package device.add2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.common.StoragePaths
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResIds
import com.melsaro.ipc.R.string as ResourceIdTable
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.util.TPViewUtils
import devadd.state.DevAddStateHelper
import devadd.state.DevAddStateHelper.DeviceStatus
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.Locale

object DeviceAddUtils {
    @JvmField
    val TAG: String = DeviceAddUtils::class.java.simpleName

    @JvmStatic
    fun showDeviceAddDialog(activity: Activity, tag: String, deviceType: Int) {
        // Type 5 gets its own title resource and sends clicks to onAlertDialogClick, and every
        // other type uses wifiTipTitle and onWifiHintDialogClick; both handlers behave the same
        // way.
        if (deviceType == 5) {
            val dialog = TipsDialog.newInstance(buildDeviceTypeTitle(activity, ResourceIdTable.wifiTipTitleType5, deviceType), buildDeviceTypeTitle(activity, ResourceIdTable.wifiTipContent, deviceType), false, false)
                .addButton(1, activity.getString(ResourceIdTable.wifiTipLeftButton))
                .addButton(2, activity.getString(ResourceIdTable.wifiTipGoToSetting))
                .setOnClickListener(object : TipsDialog.TipsDialogOnClickListener {
                    override fun onButtonClickListener(buttonId: Int, dialog: TipsDialog) {
                        onAlertDialogClick(activity, buttonId, dialog)
                    }
                })
            (if (activity is CommonBaseActivity<*>) activity else null)?.getSupportFragmentManager()?.beginTransaction()?.add(dialog, tag)?.commitAllowingStateLoss()
            return
        }
        val dialog = TipsDialog.newInstance(buildDeviceTypeTitle(activity, ResourceIdTable.wifiTipTitle, deviceType), buildDeviceTypeTitle(activity, ResourceIdTable.wifiTipContent, deviceType), false, false)
            .addButton(1, activity.getString(ResourceIdTable.wifiTipLeftButton))
            .addButton(2, activity.getString(ResourceIdTable.wifiTipGoToSetting))
            .setOnClickListener(object : TipsDialog.TipsDialogOnClickListener {
                override fun onButtonClickListener(buttonId: Int, dialog: TipsDialog) {
                    onWifiHintDialogClick(activity, buttonId, dialog)
                }
            })
        (if (activity is CommonBaseActivity<*>) activity else null)?.getSupportFragmentManager()?.beginTransaction()?.add(dialog, tag)?.commitAllowingStateLoss()
    }

    /**
     * The dialog is dismissed for every button, and only button 2 ("go to setting") opens the
     * system Wi-Fi settings.
     */
    fun onAlertDialogClick(activity: Activity, buttonId: Int, dialog: TipsDialog) {
        dialog.dismiss()
        if (buttonId == 2) {
            TPNetworkUtils.gotoWiFiSetting(activity)
        }
    }

    fun onWifiHintDialogClick(activity: Activity, buttonId: Int, dialog: TipsDialog) {
        dialog.dismiss()
        if (buttonId == 2) {
            TPNetworkUtils.gotoWiFiSetting(activity)
        }
    }

    @JvmStatic
    fun getDeviceIdFromQrCode(qrCode: String): String {
        // A code longer than 19 characters gives the 16 characters at indices 3 to 18, so a
        // 24-character code yields a 16-character id. A code of 19 characters or fewer is returned
        // unchanged.
        return if (qrCode.length > 19) qrCode.substring(3, 19) else qrCode
    }

    @JvmStatic
    fun buildDeviceTypeTitle(context: Context, resId: Int, deviceType: Int): String {
        // The template text names the camera type, and for other types every occurrence of the
        // camera word is replaced with that type's name. Types 7 and 11 share the battery-doorbell
        // word, and any unlisted type, or a template without the camera word, keeps the text as it
        // is.
        var prefix: String = context.getString(resId)
        var deviceName: String = context.getString(ResourceIdTable.deviceTypeCamera)
        return if (deviceType == 1) {
            prefix.replace(deviceName, context.getString(ResourceIdTable.deviceTypeNvr))
        } else if (deviceType == 4) {
            prefix.replace(deviceName, context.getString(ResourceIdTable.deviceTypeDoorbell))
        } else if (deviceType == 3) {
            prefix.replace(deviceName, context.getString(ResourceIdTable.deviceTypeDisplay))
        } else if (deviceType == 7 || deviceType == 11) {
            prefix.replace(deviceName, context.getString(ResourceIdTable.deviceTypeBatteryDoorbell))
        } else if (deviceType == 13) {
            prefix.replace(deviceName, context.getString(ResourceIdTable.deviceAddTypeRobot))
        } else if (deviceType == 10) {
            prefix.replace(deviceName, context.getString(ResourceIdTable.deviceTypeStrongBatteryDoorbell))
        } else prefix
    }

    @JvmStatic
    val isDeviceInfoReady: Boolean
        get() {
            val deviceBean = DevAddStateHelper.instance.state
            // All three must hold: the F-level flag is set, the MAC is non-empty and the device id
            // is not -1.
            return deviceBean.isFLevel && !TextUtils.isEmpty(deviceBean.macAddress) && deviceBean.deviceId != -1L
        }

    /** For BaseDeviceAddActivity: the pair flow has kept the Wi-Fi to join. */
    @JvmStatic
    fun isPairWifiSupported(): Boolean =
        !TextUtils.isEmpty(SPUtils.getString(BaseApplication.getInstance(), "device_add_pair_connect_wifi_ssid", ""))

    @JvmStatic
    fun isSpecialErrorCode(deviceCode: Int): Boolean {
        // Only these two exact codes count as special, and every other value returns false.
        return deviceCode == -51281 || deviceCode == -40401
    }

    @JvmStatic
    fun fillPrevPassword(activity: Activity, maxLength: Int, pwdEt: TPCommonEditTextCombine, affirmPwdEt: TPCommonEditTextCombine, previousPwd: String, peviousPwdLayout: View, victim: ViewTreeObserver.OnGlobalLayoutListener) {
        var previousPwd = previousPwd
        // A password longer than maxLength is cut to its first maxLength - 1 characters, so
        // maxLength 8 and a 10-character password leave 7 characters. A password of exactly
        // maxLength is kept whole.
        if (previousPwd.length > maxLength) {
            previousPwd = previousPwd.substring(0, maxLength - 1)
        }
        // If setting the text or the cursor throws IndexOutOfBoundsException, it is only logged,
        // so the panel is still hidden and the listener still removed.
        try {
            pwdEt.text = previousPwd
            pwdEt.clearEditText.setSelection(previousPwd.length)
            affirmPwdEt.text = previousPwd
            affirmPwdEt.clearEditText.setSelection(previousPwd.length)
        } catch (e: IndexOutOfBoundsException) {
            TPLog.e(TAG, e.toString())
        }
        TPViewUtils.setVisibility(View.GONE, peviousPwdLayout)
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, so the alive check comes first.
        if (activity.getWindow().getDecorView().viewTreeObserver.isAlive) {
            activity.getWindow().getDecorView().viewTreeObserver.removeOnGlobalLayoutListener(victim)
        }
    }

    @JvmStatic
    fun adjustLayoutForKeyboard(activity: Activity, peviousPwdLayout: View) {
        val r = Rect()
        // The height hidden below the visible frame is taken as the keyboard height. With a root
        // height of 2000, a frame bottom of 1200 and no navigation bar, keypadHeight is 800.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r)
        val screenHeight = activity.getWindow().getDecorView().getRootView().height
        var keypadHeight = screenHeight - r.bottom
        // The navigation bar height is subtracted so that the bar alone is not counted as a
        // keyboard.
        if (TPScreenUtils.isNavigationBarExist(activity)) {
            keypadHeight -= TPScreenUtils.getNavigationBarHeight(activity)
        }
        // The keyboard counts as open only above 20% of the root height. For a root of 2000 the
        // limit is 400, so 800 passes and 300 hides the panel.
        if (keypadHeight > screenHeight * 0.2f) {
            val layoutParams = peviousPwdLayout.layoutParams
            // Only RelativeLayout params get the margin, and they are reassigned only when the
            // margin changes, which avoids a fresh layout on every callback. With other params
            // types the panel is still made visible, but it is not moved.
            if (layoutParams is RelativeLayout.LayoutParams && keypadHeight != layoutParams.bottomMargin) {
                layoutParams.bottomMargin = keypadHeight
                peviousPwdLayout.layoutParams = layoutParams
            }
            TPViewUtils.setVisibility(View.VISIBLE, peviousPwdLayout)
        } else {
            TPViewUtils.setVisibility(View.GONE, peviousPwdLayout)
        }
    }

    fun isNormalDeviceType(deviceType: Int): Boolean {
        // Returns false only for types 1, 6 and 7.
        return deviceType != 1 && deviceType != 6 && deviceType != 7
    }

    fun buildStatusText(context: Context, statusType: Int): CharSequence {
        // Type 1 uses its own text and every other value uses the default text. The highlight part
        // is coloured with highlightOnBrightBg.
        var statusText: CharSequence = StringUtils.setColorString(if (statusType == 1) ResourceIdTable.statusTextType1 else ResourceIdTable.statusTextDefault, ResourceIdTable.statusTextHighlight, context, ColorRes.highlightOnBrightBg, null)
        return statusText
    }

    /**
     * A null name returns the current state, and a name equal to the current key also returns the
     * current state. Any other name asks createState for a state, and if createState returns null
     * the current state is used instead.
     */
    fun findDeviceBean(stateName: String?, deviceType: Int): DeviceStatus {
        var deviceBean = DevAddStateHelper.instance.state
        if (stateName != null) {
            val state: DeviceStatus?
            state = if (TextUtils.equals(DevAddStateHelper.instance.state.key, stateName)) {
                deviceBean
            } else {
                DevAddStateHelper.instance.createState(stateName, false, deviceType)
            }
            deviceBean = state ?: deviceBean
        }
        return deviceBean
    }

    /**
     * Types 0, 1 and 5 and any unlisted type get the default icon, while 4 and 13 each map to a
     * fixed icon. Types 3, 10 and 11 check further fields of the bean.
     */
    fun getDeviceIconRes(deviceBeanForAdd: DeviceStatus): Int {
        val deviceType = deviceBeanForAdd.deviceType
        if (deviceType == 1 || deviceType == 0) {
            return ResIds.defaultDeviceIcon
        }
        if (deviceType != 3) {
            if (deviceType == 4) {
                return ResIds.doorbellIcon
            }
            if (deviceType != 13) {
                if (deviceType == 5) {
                    return ResIds.defaultDeviceIcon
                }
                if (deviceType != 10) {
                    if (deviceType == 11) {
                        // The flags are tested in order and the first true one wins. A bean with
                        // both isSubMode1 and isOutdoor gets the sub-mode-1 icon, and a bean with
                        // none of these flags falls back to the default battery-doorbell icon.
                        if (deviceBeanForAdd.isSubMode1) {
                            return ResIds.batteryDoorbellSubMode1Icon
                        }
                        if (deviceBeanForAdd.isSubMode2) {
                            return ResIds.batteryDoorbellSubMode2Icon
                        }
                        if (deviceBeanForAdd.isSubFour) {
                            return ResIds.batteryDoorbellSubFourIcon
                        }
                        if (deviceBeanForAdd.isOutdoor) {
                            return ResIds.batteryDoorbellOutdoorIcon
                        }
                        return if (deviceBeanForAdd.isSubMode9) ResIds.batteryDoorbellSubMode9Icon else ResIds.batteryDoorbellDefaultIcon
                    } else if (deviceType == 7) {
                        return ResIds.batteryDoorbellIcon
                    } else {
                        return ResIds.defaultDeviceIcon
                    }
                } else {
                    // The match is a substring test, so any model that contains "TL-DB53E"
                    // anywhere gets the DB53E icon.
                    return if (deviceBeanForAdd.model.contains(
                            "TL-DB53E",
                        )
                    ) ResIds.doorbellDb53eIcon else ResIds.batteryDoorbellIcon
                }
            } else {
                return ResIds.robotIcon
            }
        } else {
            // isSubEnum1 is checked before isStandard, and a display with neither flag gets the
            // default icon.
            if (deviceBeanForAdd.isSubEnum1) {
                return ResIds.displaySubEnum1Icon
            }
            return if (deviceBeanForAdd.isStandard) ResIds.displayStandardIcon else ResIds.defaultDeviceIcon
        }
    }

    fun buildStatusDescription(context: Context, deviceBeanForAdd: DeviceStatus): CharSequence {
        var statusText: CharSequence
        val deviceType = deviceBeanForAdd.deviceType
        // Types 3, 13, 7, 10 and 11 get dedicated text. Every other type goes through
        // buildStatusText, which gives type 1 its own text and all others the default.
        if (deviceType == 3) {
            if (deviceBeanForAdd.isSubEnum1) {
                statusText = StringUtils.setColorString(ResourceIdTable.statusDisplaySubEnum1, ResourceIdTable.statusDisplaySubEnum1Highlight, context, ColorRes.highlightOnBrightBg, null)
            } else if (deviceBeanForAdd.isStandard) {
                statusText = StringUtils.setColorString(ResourceIdTable.statusDisplayStandard, ResourceIdTable.statusDisplayStandardHighlight, context, ColorRes.highlightOnBrightBg, null)
            } else {
                statusText = buildStatusText(context, deviceBeanForAdd.deviceType)
            }
        } else if (deviceType == 13) {
            statusText = StringUtils.setColorString(ResourceIdTable.statusRobot, intArrayOf(ResourceIdTable.statusTextHighlight), context, ColorRes.highlightOnBrightBg, null)
        } else if (deviceType == 7 || deviceType == 10) {
            statusText = context.getString(ResourceIdTable.statusDoorbellContent)
        } else if (deviceType == 11) {
            // The checks run in order and the first match wins, so a sub-four device that is also
            // a mesh node shows the sub-four text. isSubMode9 shares the sub-type-7 text.
            if (deviceBeanForAdd.isSubFour) {
                statusText = context.getString(ResourceIdTable.statusBatteryDoorbellSubFour)
            } else if (deviceBeanForAdd.isMeshNode) {
                statusText = context.getString(ResourceIdTable.statusBatteryDoorbellMeshNode)
            } else if (deviceBeanForAdd.isSubType5) {
                statusText = StringUtils.setColorString(ResourceIdTable.statusBatteryDoorbellSubType5, intArrayOf(ResourceIdTable.statusBatteryDoorbellHighlight, ResourceIdTable.statusBatteryDoorbellSubType5Highlight), context, ColorRes.highlightOnBrightBg, null)
            } else if (deviceBeanForAdd.isSubType7 || deviceBeanForAdd.isSubMode9) {
                statusText = StringUtils.setColorString(ResourceIdTable.statusBatteryDoorbellSubType7, intArrayOf(ResourceIdTable.statusBatteryDoorbellHighlight, ResourceIdTable.statusBatteryDoorbellSubType7Highlight), context, ColorRes.highlightOnBrightBg, null)
            } else {
                statusText = StringUtils.setColorString(ResourceIdTable.statusBatteryDoorbellDefault, intArrayOf(ResourceIdTable.statusBatteryDoorbellDefaultHighlight1, ResourceIdTable.statusBatteryDoorbellDefaultHighlight2), context, ColorRes.highlightOnBrightBg, null)
            }
        } else {
            statusText = buildStatusText(context, deviceBeanForAdd.deviceType)
        }
        return statusText
    }

    fun applyAddStatus(deviceAddStatus: DeviceAddStatus) {
        // A device counts as a network device only when both its type and its sub type are 1. It
        // then uses index 1, deviceType 1 and mode 6, and everything else uses index 0, deviceType
        // 0 and mode 2.
        val isNetworkDev: Boolean = (deviceAddStatus.deviceType == 1 && deviceAddStatus.deviceSubType == 1)
        val helper = DevAddStateHelper.instance
        // setIndex has to run before state is read, otherwise the fields below would be written
        // into the previously selected entry.
        helper.setIndex(if (isNetworkDev) 1 else 0)
        val bean = helper.state
        bean.isOnline = deviceAddStatus.online
        // The device reached the cloud (1) or not (0): the add flow connects an online one at once.
        bean.connectStatus = if (deviceAddStatus.online) 1 else 0
        bean.bindStatus = deviceAddStatus.bindStatus
        bean.deviceType = if (isNetworkDev) 1 else 0
        // configured is set only here, not in applySubTypeStatus.
        bean.configured = true
        bean.model = deviceAddStatus.deviceModel
        bean.mode = if (isNetworkDev) 6 else 2
    }

    fun applySubTypeStatus(deviceAddStatus: DeviceAddStatus) {
        val subType = deviceAddStatus.deviceSubType
        val helper = DevAddStateHelper.instance
        // The sub type serves both as the index passed to setIndex and as the stored deviceType,
        // so sub type 11 selects index 11 and stores type 11.
        helper.setIndex(subType)
        val bean = helper.state
        bean.isOnline = deviceAddStatus.online
        // The device reached the cloud (1) or not (0): the add flow connects an online one at once.
        bean.connectStatus = if (deviceAddStatus.online) 1 else 0
        bean.bindStatus = deviceAddStatus.bindStatus
        bean.deviceType = subType
        bean.model = deviceAddStatus.deviceModel
        // partialMac is copied only on this path.
        bean.partialMac = deviceAddStatus.partialMac
    }

    object RotateAnimHelper {
        @JvmStatic
        fun startRotateAnimation(view: View) {
            // Spins the view from 0 to 360 degrees once per second at constant speed, with no end.
            // The animator is neither returned nor stored.
            val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
            animator.repeatCount = ValueAnimator.INFINITE
            animator.duration = 1000
            animator.interpolator = LinearInterpolator()
            animator.start()
        }
    }

    // 比较MAC与SSID末尾两组字符是否一致
    fun isMacSsidMatch(mac: String, ssid: String): Boolean {
        // Both strings are upper-cased, then the last two MAC characters are compared with the
        // last two SSID characters, and MAC indices len-5 to len-4 with SSID indices len-4 to
        // len-3, which skips one MAC separator. For "AA:BB:CC:DD:EE:FF" and "Cam_EEFF", "FF"
        // matches "FF" and "EE" matches "EE", so the result is true. The length checks keep every
        // substring index non-negative.
        return (mac.length >= 5 && ssid.length >= 4 && (mac.uppercase(Locale.getDefault()).substring(mac.length - 2, mac.length) ==
            ssid.uppercase(Locale.getDefault()).substring(ssid.length - 2, ssid.length)) && ((mac.uppercase(Locale.getDefault()).substring(mac.length - 5, mac.length - 3) ==
            ssid.uppercase(Locale.getDefault()).substring(ssid.length - 4, ssid.length - 2))))
    }

    val isPendingAddState: Boolean
        get() {
            val deviceBean = DevAddStateHelper.instance.state
            // True only when addState is 0 and the pending flag is set.
            return deviceBean != null && deviceBean.addState == 0 && deviceBean.isPending
        }
}

