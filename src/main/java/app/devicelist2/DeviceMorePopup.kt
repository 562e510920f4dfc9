/*
 * Builds the "more actions" popup for one device, or for one channel of it, in a device list.
 * Construction runs initView, which goes through the inflated layout one action row at a time:
 * alarm, cloud storage, playback, share, upgrade, settings, local mode, re-onboarding, bind,
 * shortcut, light group and access. For each row it uses the device flags, the channel bean and
 * service lookups to decide whether the row is shown, and most shown rows add one to columnCount.
 * Clicking a row passes the device and channel to the listener and then dismisses the popup.
 * showAsDropDown later uses columnCount and the channel's password-error state to choose the
 * popup's position and animation.
 */
package app.devicelist2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.devicelist.isMessagePushAvailable
import app.devicelist.isUpgradeRequired
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.style as StyleRes
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.popupwindow.BaseMorePopupWindow
import com.jaltatia.util.TPViewUtils
import devicelist.ServiceLocator
import kotlin.math.max

/**
 * Popup for a single list entry; channelIndex -1 (the default) means the whole device, while a
 * value of 0 or more selects a channel of an NVR or multi-sensor device.
 */
class DeviceMorePopup(mContext: Context, mDeviceBean: DeviceForList, listener: DeviceItemActionListener?, channelIndex: Int = -1) : BaseMorePopupWindow(mContext) {

    private val device = mDeviceBean

    private val listener = listener

    private val channelIndex: Int = channelIndex

    /**
     * True only when a channel is selected on an NVR or multi-sensor device. For example, an NVR
     * with channelIndex 2 gives true, and the same NVR with -1 gives false, so it is then handled
     * by the single-device branches below.
     */
    private val multiChannel =
        (device.isNVR() || device.isSupportMultiSensor()) && channelIndex >= 0

    /**
     * This init block sits after the property declarations, so device, listener and multiChannel
     * are already assigned when initView reads them. Moving it above them would make initView see
     * unset values.
     */
    init {
        initView()
    }

    /**
     * Sets the visibility, styling and click handler of every action row. The visibility
     * conditions of the rows are independent of each other. Connectivity is sampled once here, so
     * the popup does not change if the network comes or goes while it is open.
     */
    override fun initView() {
        //多通道时获取通道信息
        var channelBean: ChannelForList? = null
        if (multiChannel) {
            // For a channel view, a failed lookup leaves channelBean null, and the
            // channel-dependent rows (alarm, cloud, verify badge) then stay hidden.
            channelBean = device.getChannelBeanByID(channelIndex)
        }
        //判断当前网络是否连接
        //Net connection disable style
        val netConnected = TPNetworkUtils.hasNetworkConnection(getContentView().context)
        val popupLayout = contentView

        isTouchable = true
        // Touches outside the popup are allowed, which lets the window be closed by tapping
        // elsewhere.
        setOutsideTouchable(true)
        setBackgroundDrawable(null)

        /* 个人设备列表 Start */
        val personalDeviceListVisible = device.listType == 0
        //独立设备或双摄门铃
        val singleSensorDevice = !device.isNVR() && !device.isSupportMultiSensor() || device.isDoorbellDualDevice
        /* 个人设备列表 End */

        /* 设置告警 Start */
        //个人设备列表
        var alarmVisible = personalDeviceListVisible
                //具有消息权限
                && device.isDeviceHasMsgPermission(channelIndex)
                //不为他人托管设备
                && !device.isDepositFromOthers
        // In the single-device branch the row shows for smart locks, robots, strict IPC
        // multi-sensor devices that have any channel with push available, or non-NVR devices that
        // support message push. Example: an NVR opened with channelIndex -1 is neither lock nor
        // robot and fails the last clause on isNVR, so the alarm row stays hidden.
        alarmVisible = alarmVisible && if (multiChannel) {
            //多通道设备
            channelBean != null && channelBean.isMessagePushAvailable()
        } else {
            //单设备、门铃等
            device.isSmartLock()
                    || device.isRobot()
                    || (device.isStrictIPCDevice && device.isSupportMultiSensor() && device.getChannelList().any { it.isMessagePushAvailable() })
                    || (device.isSupportMessagePush && !device.isNVR())
        }
        val alarmLayout = popupLayout.findViewById<View>(IdRes.device_more_alarm_layout)
        if (alarmVisible) {
            val alarmTitle = alarmLayout.findViewById<TextView>(IdRes.device_more_alarm_title)
            // columnCount estimates the popup's height in showAsDropDown, so every row that
            // becomes visible has to bump it.
            columnCount++
            alarmLayout.visibility = View.VISIBLE
            // When offline the row stays visible at 0.3 alpha but has no click listener, so
            // tapping it does nothing.
            if (netConnected) {
                alarmLayout.setOnClickListener { view ->
                    listener?.onAlarmClicked(device, channelIndex)
                    dismiss()
                }
            }
            alarmTitle.setAlpha(if (netConnected) 1.0f else 0.3f)
        } else {
            alarmLayout.visibility = View.GONE
        }
        /* 设置告警 End */

        /* 云存储套餐 Start */
        //摄像机、NVR设备、智能门锁云存储
        val cloudLayout = popupLayout.findViewById<View>(IdRes.device_more_cloud_layout)
        // When bound is true, cloud storage is disabled for this cloud device ID and the cloud row
        // is suppressed whatever the other flags say.
        val bound = ServiceLocator.accessServiceService().isCloudStorageDisabled(device.getCloudDeviceID())
        val cloudServiceSupportVisible =
            //机器人不展示云存储
            !device.isRobot()
                    //个人设备列表
                    && personalDeviceListVisible
                    //他人分享设备不展示云存储
                    && !device.isShareFromOthers
                    && !bound
        //设备具有云存储服务
        val supportCloudStorageVisible = if (cloudServiceSupportVisible) {
            // A channel needs a non-null bean that is the user's own, supports cloud storage and
            // is active. A deposited device also needs its cloud info state to equal 1 and channel
            // playback support. A null cloud info makes the let return null, and "== true" turns
            // that into false.
            if (multiChannel) {
                channelBean != null
                        && !channelBean.isOthers()
                        && channelBean.isSupportCloudStorage()
                        && channelBean.isActive()
                        && if (device.isDepositFromOthers) {
                    //托管设备通道支持云存储回放
                    val cloudInfo =
                        ServiceLocator.accessServiceService().getCloudStorageInfo(device.getCloudDeviceID(), channelIndex)
                    cloudInfo?.let { it.getState() == 1 && device.isSupportPlayback(
                        channelIndex
                    ) } == true
                } else {
                    true
                }
            } else {
                // For the whole-device view the device must support cloud storage and have a
                // single sensor, or be a dual doorbell. An NVR or multi-sensor device viewed with
                // index -1 is therefore hidden here.
                device.isSupportCloudStorage() && singleSensorDevice
            }
        } else {
            false
        }
        cloudLayout.visibility = if (supportCloudStorageVisible) View.VISIBLE else View.GONE
        if (supportCloudStorageVisible) {
            columnCount++
            val cloudTitle: TextView = popupLayout.findViewById(IdRes.device_more_cloud_title)
            // Unlike alarm and playback, which use alpha, this row signals offline state by
            // switching to the disabled text colour and the disabled icon.
            cloudTitle.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.instance, if (netConnected) ColorRes.popup_item_text else ColorRes.popup_item_text_disabled
                )
            )
            val cloudImg = if (netConnected) DrawableIds.cloud_storage_icon else DrawableIds.cloud_storage_icon_disabled
            cloudTitle.setCompoundDrawablesWithIntrinsicBounds(cloudImg, 0, 0, 0)
            if (netConnected) {
                cloudLayout.setOnClickListener { view ->
                    listener?.onCloudStorageClicked(device, channelIndex)
                    dismiss()
                }
            }
        }
        /* 云存储套餐 End */

        /* 录像回放 Start */
        val videoPlaybackSupportVisible =
            //机器人不展示回放
            !device.isRobot()
                    //非他人分享设备
                    && !device.isShareFromOthers
                    //设备具有回放权限
                    && (if (device.isSupportMultiSensor() && channelIndex == -1) {
                //多传感器设备全部通道
                (device.isSupportPlayback(channelIndex) || device.getChannelList()
                    .filter { it.isActive() }.any {
                        // For a whole multi-sensor device (index -1) playback counts if the device
                        // itself supports it, or if any active channel's per-channel record from
                        // the list service supports it for that channel ID. The linkage-playback
                        // exclusion still has to be false.
                        ServiceLocator.accessDevInfoServiceForList().getDeviceById(
                            device.deviceID,
                            it.getChannelID(),
                            device.listType
                        ).isSupportPlayback(it.getChannelID())
                    }) && !device.isUnsupportLinkagePlayback
            } else {
                // Otherwise the device is checked for this index. For multi-sensor devices the
                // per-channel record is also checked. Because && binds tighter than ||, that
                // lookup is only reached for multi-sensor devices.
                device.isSupportPlayback(channelIndex) || device.isSupportMultiSensor() && ServiceLocator.accessDevInfoServiceForList()
                    .getDeviceById(device.deviceID, channelIndex, device.listType).isSupportPlayback(
                        channelIndex
                    )
            })
                    //本地回放异常
                    && !device.isLocalStorageAbnormal
                    //在线设备
                    && device.isOnline()
                    //通道已开启 或 非NVR设备
                    && (if (multiChannel && channelBean != null) channelBean.isActive() else !device.isNVR())
        // The final flags also require no abnormal local storage and an online device. A channel
        // must be active, and when no channel bean is in use the device must not be an NVR.
        val recordLayout: View = popupLayout.findViewById(IdRes.device_more_record_layout)
        recordLayout.visibility = if (videoPlaybackSupportVisible) View.VISIBLE else View.GONE
        // The playback row does not increment columnCount, so showAsDropDown's height estimate
        // leaves it out.
        if (videoPlaybackSupportVisible) {
            val recordTitle = popupLayout.findViewById<TextView>(IdRes.device_more_record_title)
            // The channel title and channel icon are used only when a channel is selected and the
            // subtype equals 1. All other cases use the generic record text and icon.
            recordTitle.text =
                if (channelIndex >= 0 && device.getSubType() == 1) {
                    recordTitle.context.getString(ResourceIds.record_title_channel)
                } else {
                    recordTitle.context.getString(ResourceIds.record_title)
                }
            recordTitle.setCompoundDrawablesWithIntrinsicBounds(
                if (channelIndex >= 0 && device.getSubType() == 1) DrawableIds.record_channel_icon else DrawableIds.record_icon,
                0,
                0,
                0
            )
            // Offline handling matches the alarm row: dimmed to 0.3 alpha and no click listener.
            recordTitle.setAlpha(if (netConnected) 1.0f else 0.3f)
            if (netConnected) {
                recordLayout.setOnClickListener { view ->
                    listener?.onRecordClicked(device, channelIndex)
                    dismiss()
                }
            }
        }
        /* 录像回放 End */

        /* 分享设备 Start */
        val shareVisible = //个人设备列表
            (personalDeviceListVisible
                    //非他人分享设备
                    && !device.isOthers()
                    //支持分享
                    && device.isDeviceSupportShare(channelIndex)
                    //NVR需指定通道
                    && (!device.isNVR() || channelIndex != -1))
        // shareVisible excludes a whole NVR (index -1), so sharing an NVR always targets a
        // specific channel.
        val shareLayout: View = popupLayout.findViewById(IdRes.device_more_share_layout)
        val shareTitle = shareLayout.findViewById<TextView>(IdRes.device_more_share_title)
        if (shareVisible) {
            columnCount++
            val cloudInfo = if (ServiceLocator.accessServiceService()
                    .isCloudStorageOpened(device.getCloudDeviceID(), channelIndex)
            ) {
                ServiceLocator.accessServiceService().getCloudStorageServiceInfo()
            } else {
                ServiceLocator.accessServiceService()
                    .getCloudStorageInfo(device.getCloudDeviceID(), max(0, channelIndex))
            }
            shareTitle.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.instance, if (netConnected) ColorRes.popup_item_text else ColorRes.popup_item_text_disabled
                )
            )
            val shareImg = if (netConnected) DrawableIds.share_icon else DrawableIds.share_icon_disabled
            shareTitle.setCompoundDrawablesWithIntrinsicBounds(shareImg, 0, 0, 0)
            if (netConnected) {
                shareLayout.setOnClickListener { view ->
                    listener?.onShareClicked(
                        if (device.isSupportMultiSensor() || device.isNVR()) {
                            // For NVR or multi-sensor devices the listener gets the per-channel
                            // device record for this channel rather than the parent device object.
                            ServiceLocator.accessDevInfoServiceForList()
                                .getDeviceByChannel(device.getCloudDeviceID(), channelIndex, 0)
                        } else device,
                        cloudInfo?.getServiceType() ?: 1,
                        channelIndex
                    )
                    dismiss()
                }
            }
        } else {
            shareLayout.visibility = View.GONE
        }
        /* 分享设备 End */

        /* 升级 Start */
        var latestFirmwareVersion = device.newFirmwareVersion
        // Upgrade is offered only in the whole-device or single view, and only for owned, online,
        // bound devices that are neither smart locks nor charging stations.
        val needUpgrade = !multiChannel
                //设备需要升级
                && (device.needUpgrade() || device.batteryDoorbellWeakRepeaterNeedUpgrade())
                //非他人分享设备
                && !device.isShareFromOthers
                //在线设备
                && device.isOnline()
                //已绑定
                && device.isBind
                //非智能门锁
                && !device.isSmartLock()
                //非充电桩
                && !device.isChargingStation()
        val upgradeLayout: View = popupLayout.findViewById(IdRes.device_more_upgrade_layout)
        if (needUpgrade) {
            columnCount++
            val upgradeTitle = upgradeLayout.findViewById<TextView>(IdRes.device_more_upgrade_red)
            val popupTitle: TextView = popupLayout.findViewById(IdRes.device_more_upgrade_title)
            popupTitle.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.instance, if (netConnected) ColorRes.popup_item_text else ColorRes.popup_item_text_disabled
                )
            )
            // Devices for which isUpgradeRequired holds get the "required" icon variant; each
            // variant also has its own disabled form for offline.
            val upgradeImg = if (isUpgradeRequired(device)) {
                if (netConnected) DrawableIds.upgrade_required_icon else DrawableIds.upgrade_required_icon_disabled
            } else {
                if (netConnected) DrawableIds.upgrade_icon else DrawableIds.upgrade_icon_disabled
            }
            popupTitle.setCompoundDrawablesWithIntrinsicBounds(upgradeImg, 0, 0, 0)
            // For subtypes 7 and 10 the version badge is hidden and only the title with its icon
            // remains.
            if (device.getSubType() == 7 || device.getSubType() == 10) {
                upgradeTitle.visibility = View.GONE
            } else {
                //固件版本收缩
                val endIndex = latestFirmwareVersion.indexOf("B")
                // The version is cut at the first "B", spaces are removed and a "V" is prefixed.
                // Example: "1.2.0 Build 7" has "B" at index 6, the substring is "1.2.0 ", and the
                // result is "V1.2.0". If there is no "B", indexOf returns -1 and the string is
                // kept unchanged.
                if (endIndex >= 0 && endIndex <= latestFirmwareVersion.length) {
                    latestFirmwareVersion = "V" + latestFirmwareVersion.substring(0, endIndex)
                        .replace(" ", "")
                }
                upgradeTitle.setTextColor(
                    ContextCompat.getColor(
                        popupTitle.context,
                        ColorRes.badge_text
                    )
                )
                upgradeTitle.setBackground(
                    TPViewUtils.getRectangularShape(
                        TPScreenUtils.dp2px(
                            12,
                            BaseApplication.instance
                        ),
                        ContextCompat.getColor(BaseApplication.instance, ColorRes.badge_background)
                    )
                )
                upgradeTitle.setText(latestFirmwareVersion)
            }
            if (netConnected) {
                upgradeLayout.setOnClickListener { view ->
                    listener?.onUpgradeClicked(device)
                    dismiss()
                }
            }
        } else {
            upgradeLayout.visibility = View.GONE
        }
        /* 升级 End */

        /* 设置 Start */
        val settingLayout = popupLayout.findViewById<View>(IdRes.device_more_setting_layout)
        val settingTitle = popupLayout.findViewById<TextView>(IdRes.device_more_setting_title)
        val verifyAlert = settingLayout.findViewById<TextView>(IdRes.device_more_verify_alert)
        // Settings is always shown and counted, and unlike the network-dependent rows its click
        // handler is attached even when offline.
        settingLayout.visibility = View.VISIBLE
        columnCount++
        //Mesh发现设备标题
        if (device.isMeshDiscover) {
            // Mesh-discovered devices get a type-specific title. The first matching check wins, so
            // the order matters: a device that is both a robot and an IPC gets the robot title.
            settingTitle.setText(
                popupLayout.context.getString(
                    if (device.isRobot()) {
                        ResourceIds.setting_title_robot
                    } else if (device.isBatteryDoorbell()) {
                        ResourceIds.setting_title_battery_doorbell
                    } else if (device.isIPC) {
                        ResourceIds.setting_title_ipc
                    } else if (device.isSmartLock()) {
                        ResourceIds.setting_title_smart_lock
                    } else if (device.isSmartCenterControl()) {
                        ResourceIds.setting_title_smart_center_control
                    } else if (device.isSmartLight()) {
                        ResourceIds.setting_title_smart_light
                    } else if (device.isPanelSwitch()) {
                        ResourceIds.setting_title_panel_switch
                    } else if (device.isGasSensor()) {
                        ResourceIds.setting_title_gas_sensor
                    } else {
                        ResourceIds.setting_title_default
                    }
                )
            )
        }
        verifyAlert.setTextColor(
            ContextCompat.getColor(
                BaseApplication.instance,
                ColorRes.badge_text
            )
        )
        verifyAlert.background = TPViewUtils.getRectangularShape(
            TPScreenUtils.dp2px(12, BaseApplication.instance),
            ContextCompat.getColor(BaseApplication.instance, ColorRes.badge_background)
        )
        // The verify badge shows for a channel whose password is wrong, unless the device is a
        // doorbell mate. showAsDropDown uses the same condition to pick the wider popup width, so
        // the two must stay in sync.
        verifyAlert.visibility =
            if (channelBean != null && channelBean.isChannelPwdError() && !device.isDoorbellMate) View.VISIBLE else View.GONE
        settingLayout.setOnClickListener { view ->
            listener?.onSettingClicked(device, channelIndex)
            dismiss()
        }
        /* 设置 End */

        /* 开启本地状态 Start */
        val forceOnVisible = device.getSubType() == 11
                && !device.isOnline()
                && !device.lowPowerCapability.unSupportLanWakeup
        val forceOnLayout: View =
            popupLayout.findViewById(IdRes.device_more_force_on_layout)
        // The row is hidden first and then shown only for subtype 11 devices that are offline and
        // whose low-power capability does not rule out LAN wakeup.
        TPViewUtils.setVisibility(View.GONE, forceOnLayout)
        if (forceOnVisible) {
            columnCount++
            TPViewUtils.setVisibility(View.VISIBLE, forceOnLayout)
            forceOnLayout.setOnClickListener { v ->
                listener?.onLocalModeClicked(device)
                dismiss()
            }
        }
        /* 开启本地状态 End */

        /* 设备重新接入 Start */
        val reAccessVisible = !multiChannel
                //支持设备重新接入/可以进行离线设备接入
                && (device.isSupportReonboarding || device.isSupportOfflineReonboarding)
                //设备不在线
                && !device.isOnline()
                //非分享设备
                && !device.isOthers()
                //非智能门锁
                && !device.isSmartLock()
        val reAccessLayout: View =
            popupLayout.findViewById(IdRes.device_more_re_access_layout)
        // The re-onboarding row starts hidden. It becomes visible only for an owned, offline
        // device, viewed as a whole, that is not a smart lock and supports online or offline
        // re-onboarding.
        reAccessLayout.visibility = View.GONE
        if (reAccessVisible) {
            columnCount++
            reAccessLayout.visibility = View.VISIBLE
            reAccessLayout.setOnClickListener { v ->
                listener?.onReonboardClicked(device)
                dismiss()
            }
        }
        /* 设备重新接入 End */

        /* 添加绑定 Start */
        val addBindLayout: View =
            popupLayout.findViewById(IdRes.device_more_add_bind_layout)
        // Binding is offered only when the account is bound, the device is not, the whole device
        // is shown (index -1), it is online and it is not mesh-discovered.
        if (ServiceLocator.accessAccountService()
                .isAccountBound() && !device.isBind && channelIndex == -1 && device.isOnline() && !device.isMeshDiscover
        ) {
            addBindLayout.visibility = View.VISIBLE
            columnCount++
            addBindLayout.setOnClickListener { view ->
                listener?.onBindClicked(device)
                dismiss()
            }
        } else {
            addBindLayout.visibility = View.GONE
        }
        /* 添加绑定 End */

        /* 快捷方式 Start */
        val shortcutLayout: View =
            popupLayout.findViewById(IdRes.device_more_shortcut_layout)
        // The shortcut row follows the personal-list flag only and does not add to columnCount.
        // Its listener is set whether the row is shown or not.
        shortcutLayout.visibility = if (personalDeviceListVisible) View.VISIBLE else View.GONE
        shortcutLayout.setOnClickListener { v ->
            listener?.onQuickEntryClicked(device, channelIndex)
            dismiss()
        }
        /* 快捷方式 End */

        /* 创建灯组 Start */
        val createLightGroupVisible =
            //支持创建灯组
            (device.isSmartLight() || device.isSmartRelay() && device.customType == "IOT.SMARTLIGHT")
                    //不是灯组本身 (a light group can't start another group)
                    && !device.isSmartLightGroup()
                    //在线设备
                    && device.isOnline()
        // Because && binds tighter than ||, this matches any smart light, or a smart relay whose
        // customType is "IOT.SMARTLIGHT", but never a light group and never an offline device.
        val createLightGroupLayout: View = popupLayout.findViewById(IdRes.device_more_create_light_group_layout)
        createLightGroupLayout.setVisibility(if (createLightGroupVisible) View.VISIBLE else View.GONE)
        // The click listener below is attached even when the row is hidden; only visibility gates
        // it.
        if (createLightGroupVisible) columnCount++
        createLightGroupLayout.setOnClickListener { v ->
            listener?.onCreateLightGroupClicked(device)
            dismiss()
        }
        /* 创建灯组 End */

        /* 设备接入 Start */
        //在线摄像显示设备且无已开启通道
        val accessVisible: Boolean = device.isOnline() && device.isCameraDisplay && device.activeChannelNum == 0
        // The access row is for an online camera-display device that has no active channels yet
        // (activeChannelNum == 0).
        val accessLayout: View = popupLayout.findViewById(IdRes.device_more_access_layout)
        accessLayout.setVisibility(View.GONE)
        if (accessVisible) {
            columnCount++
            accessLayout.setVisibility(View.VISIBLE)
            accessLayout.setOnClickListener { v ->
                listener?.onAccessDeviceClicked(device)
                dismiss()
            }
        }
        /* 设备接入 End */
    }

    /**
     * The base popup inflates this layout, and initView looks up every row id inside it.
     */
    override fun setLayoutId(): Int {
        return LayoutRes.devicelist_device_more_layout
    }

    /**
     * Places the popup in screen coordinates next to the anchor. It flips left when the popup
     * would overflow the right edge and flips upward when the rows would run below the navigation
     * bar. initView must have run first, because the vertical estimate depends on columnCount.
     */
    override fun showAsDropDown(anchor: View) {
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val x: Int = anchorLocation[0]
        val y: Int = anchorLocation[1]
        val screenWidthAndHeight: IntArray = TPScreenUtils.getScreenSize(anchor.context)
        val screenWidth: Int = screenWidthAndHeight[0]
        val screenHeight: Int = screenWidthAndHeight[1]
        // Vertical extent estimate, worked example: with 4 counted rows and a dimension of 48px,
        // itemSpace is 192px.
        val itemSpace: Int = columnCount * anchor.resources.getDimensionPixelOffset(DimenRes.common_divide_line_height)
        // When the verify badge is visible on a channel view, the wider width dimension is used;
        // otherwise the normal width is used.
        val pX = if (multiChannel) {
            val channel: ChannelForList? = device.getChannelBeanByID(channelIndex)
            if (channel?.isChannelPwdError() == true && !device.isDoorbellMate)
                anchor.resources.getDimensionPixelOffset(DimenRes.multi_sensor_more_popup_with_err_verify)
            else
                anchor.resources.getDimensionPixelOffset(DimenRes.multi_sensor_more_popup_with)
        } else {
            anchor.resources.getDimensionPixelOffset(DimenRes.multi_sensor_more_popup_with)
        }

        val popupMarginLeft: Int =
            anchor.resources.getDimensionPixelOffset(DimenRes.multi_sensor_more_popup_margin_left)
        val popupBottomSpace: Int =
            anchor.resources.getDimensionPixelOffset(DimenRes.multi_sensor_more_popup_bottom_space)
        // Room left under the anchor after subtracting the navigation bar, the anchor's own height
        // and the estimated rows; a negative value means the rows do not fit below.
        val bottom = screenHeight - TPScreenUtils.getNavigationBarHeight(anchor.context) - y - anchor.height - itemSpace
        // Worked example: screenWidth 1080, x 900 and pX 300 give 1080 - 900 - 300 = -120, so the
        // popup is placed at 900 - 300 = 600, plus the left margin.
        val xConflict = screenWidth - x - pX < 0
        val yConflict = bottom < 0
        val popupX = if (xConflict) {
            x - pX
        } else {
            x
        } + popupMarginLeft
        // On a vertical conflict the popup is lifted above the anchor by the row estimate plus the
        // bottom spacing; otherwise it starts at the anchor's vertical middle.
        val popupY = if (yConflict) {
            y - itemSpace - popupBottomSpace
        } else {
            y + anchor.height / 2
        }
        // The animation matches the chosen placement: up or down follows yConflict, and left or
        // right follows xConflict.
        setAnimationStyle(
            when {
                !xConflict && yConflict -> StyleRes.popup_anim_up_right
                !xConflict && !yConflict -> StyleRes.popup_anim_down_right
                xConflict && !yConflict -> StyleRes.popup_anim_down_left
                else -> StyleRes.popup_anim_up_left
            }
        )
        // START|TOP gravity makes popupX and popupY offsets from the top-left corner, matching the
        // on-screen coordinates read from the anchor.
        showAtLocation(
            anchor,
            Gravity.START or Gravity.TOP,
            popupX,
            popupY
        )
    }

}
