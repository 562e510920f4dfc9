package com.jaltatia.devmanager.ui.devicelist

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tprobotexportmodule.RobotService
import databinding.DeviceListFragmentBinding
import devicelist.DeviceListHelper
import devicelist.ServiceLocator
import deviceutils.isDefaultListType
import deviceutils.trackDeviceInfoEvent
import app.ids2.LoadingState
import app.utils.CommonHelper
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import app.hostlist.DeviceActionPopup
import app.resources2.ResourceIds
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListView3

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment : BaseCommonMainActivityFragment<DeviceListView3, DeviceListAllViewModel, DeviceListFragmentBinding>(),
    DeviceListView3, BusEvent<LoadingState> {

    /**
     * While true, router card actions show the discovering tip instead of opening a page.
     */
    private var isDiscovering = false
    private var lastLocalListRefreshStartTimestamp = System.currentTimeMillis()

    override fun onOfflineHelpClicked(bean: DeviceForList) {
        // Every click handler returns early while the view model reports groups loaded, so no page
        // opens and nothing is tracked.
        if (viewModel.isGroupsLoaded()) return
        if (bean.isCloudRouter || bean.isSmbRouter) {
            // This check blocks every cloud or SMB router card while discovering, whatever its
            // list type. The router card handlers below block only non-default list types.
            if (isDiscovering) {
                showToast(getString(ResourceIds.deviceDiscoveringTip))
                return
            }
            // The event name is picked in order: discovered, then offline, then online.
            trackDeviceInfoEvent(
                if (bean.isDiscover) "Router.Card.Config.Click" else if (!bean.isOnline) "Router.Card.Help.Click" else "Router.Card.Wireless.Click",
                bean.listType == 0, bean.isOnline, bean.isRemoteInLocal, bean.hardwareVersion,
                bean.firmwareVersion)
            // Mesh-discovered routers get the action popup, and every other router opens the
            // router page.
            if (bean.isMeshDiscover) {
                DeviceActionPopup(requireActivity(), bean, ArrayList<String>(), viewModel.viewModelScope)
                    .showAtLocation(this.view, Gravity.BOTTOM, 0, 0)
            } else {
                val params = DeviceSetupParams().apply {
                    devModel = bean.deviceModel
                }
                // The first argument is true only for list type 0. The entry code comes from the
                // device state. Discovered gives 0, online and factory gives 0, online and
                // configured gives 5, and offline gives 2.
                params.setEnterInfo(
                    bean.listType == 0, bean.mac, when {
                        bean.isDiscover -> 0
                        bean.isOnline -> if (bean.isFactory) 0 else 5
                        else -> 2
                    }
                )
                PluginLauncher.openRouterIndexFragment(this, params)
            }
        } else if (bean.isSleep) {
            // A sleeping device is handled the same way as a tap on its cover.
            this.onCoverClicked(bean)
        } else if (bean.isSmartLock) {
            val params = DeviceSetupParams().apply {
                devModel = bean.deviceModel
                homeId = DeviceListHelper.deviceListManager.currentUserName
                setEnterInfo(
                    bean.listType == 0, bean.mac, 2
                )
            }
            PluginLauncher.openSmartLockFragment(this, params)
        } else if (bean.isChargingStation) {
            val params = DeviceSetupParams().apply {
                homeId = DeviceListHelper.deviceListManager.currentUserName
                setEnterInfo(
                    bean.listType == 0,
                    bean.mac,
                    9
                )
            }
            PluginLauncher.openChargeFragment(this, params)
        } else {
            ServiceLocator.accessStartDeviceAddActivity()
                .openOfflineHelp(this, bean.listType, bean.deviceID)
        }
    }

    override fun onQuickEntryClicked(bean: DeviceForList, channelId: Int) {
        showQuickEntryDialog(bean,channelId)
    }

    override fun onRecordClicked(bean: DeviceForList, channelId: Int) {
        if (viewModel.isGroupsLoaded()) return
        // A battery doorbell that supports shadow gets a cloud storage check first when tapped
        // with channel -1. Any other device, or a specific channel, opens playback directly.
        if(bean.isBatteryDoorbell && bean.isSupportShadow && channelId == -1){
            viewModel.checkCloudStorage(bean)
        }else{
            this.toPlayback(bean, channelId)
        }
    }

    override fun onRefresh() {
        // The refresh start time is reset on every refresh, logged in or not.
        lastLocalListRefreshStartTimestamp = System.currentTimeMillis()
        if (appIsLogin()) {
            viewModel.loadDeviceList(object : ResponseHandler<Int>() {
                override fun onResponse(err: Int, res: Int, msg: String) {
                }

                // The pull-to-refresh spinner stops as soon as the request starts, while loading
                // and selection mode are switched on. The response callback does nothing.
                override fun onRequest() {
                    viewModel.setLoading(true)
                    viewModel.setSelectionMode(true)
                    viewModel.setRefreshing(false)
                }
            })
            // Bluetooth auto-discovery starts only on the logged-in path.
            autoDiscoverBluetoothDevice(false)
        } else {
            viewModel.setRefreshing(false)
            DeviceListHelper.deviceListManager.requestLocalDeviceList(viewModel.viewModelScope, true)
        }
    }

    override fun onReonboardClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded()) return
        // Subtype 26 opens the charge page with entry code 8. Every other device re-onboards
        // through smart config.
        if(bean.subType == 26){
            val params = DeviceSetupParams().apply {
                homeId = DeviceListHelper.deviceListManager.currentUserName
                setEnterInfo(
                    bean.listType == 0, bean.mac, 8
                )
            }
            PluginLauncher.openChargeFragment(this, params)
        }else{
            // With no stored QR code, the code is rebuilt from the device name queried by cloud ID
            // plus the subtype. The first argument is false for a rebuilt code and true for a
            // stored one. On error the loading view is dismissed and the message is shown. On
            // success it is left for the next step.
            if (bean.qrCode.isEmpty()) {
                viewModel.queryDeviceName(bean.cloudDeviceID, object : ResponseHandler<String>() {
                    override fun onResponse(err: Int, res: String, msg: String) {
                        if (err == 0) {
                            val qrcode = CommonHelper.buildMeCode(res, bean.subType)
                            gotoDeviceAddBySmartConfig(false, qrcode, bean)
                        } else {
                            dismissLoading()
                            showToast(msg)
                        }
                    }

                    override fun onRequest() {
                        showLoading(null)
                    }
                })
            } else {
                gotoDeviceAddBySmartConfig(true, bean.qrCode, bean)
            }
        }
    }

    override fun onRequestPermissionTipsRead(permission: String) {
        super.onRequestPermissionTipsRead(permission)
        // The activity may already be gone when this callback arrives, so nothing runs on a
        // detached or destroyed fragment.
        val activity = activity ?: return
        if (activity.isDestroyed) return
        // Reading the scan tip on S and above requests both scan and connect. Reading the location
        // tip requests fine and coarse location. No other tip leads to a further request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TextUtils.equals(permission, "android.permission.BLUETOOTH_SCAN")) {
            requestPermissionTipsRead("permission_tips_known_bluetooth", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT")
        } else if (TextUtils.equals(permission, "android.permission.ACCESS_FINE_LOCATION")) {
            requestPermissionTipsRead("permission_tips_known_device_add_smart_config_location",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        }
    }

    companion object {
        fun getReqAddDeviceToLocal(): String {
            return REQ_ADD_DEVICE_TO_LOCAL
        }

        /**
         * An empty arguments bundle is set so arguments is never null on a fresh instance.
         */
        fun createFragment(): DeviceListAllFragment {
            val args = Bundle()
            val fragment = DeviceListAllFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Mesh-discovered devices open setup pages with type-specific entry codes. A mesh-discovered
     * device of a type not listed here does nothing. All other devices open their settings page,
     * and any unmatched type falls through to record settings.
     */
    override fun onSettingClicked(bean: DeviceForList, channelId: Int) {
        if (viewModel.isGroupsLoaded()) return
        if (bean.isMeshDiscover) {
            if(bean.isIPC){
                meshDiscoverAddDevice(bean)
            } else if (bean.isSmartLock) {
                val params = DeviceSetupParams().apply {
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.devModel = bean.deviceModel
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        8
                    )
                }
                PluginLauncher.openSmartLockFragment(this, params)
            } else if (bean.isSmartCenterControl) {
                val params = DeviceSetupParams().apply {
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.devModel = bean.deviceModel
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        3
                    )
                }
                PluginLauncher.openControlFragment(this, params)
            } else if (bean.isSmartLight) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        5
                    )
                }
                PluginLauncher.openLightFragment(this, params)
            } else if (bean.isPanelSwitch) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        3
                    )
                }
                PluginLauncher.openSwitchFragment(this, params)
            } else if (bean.isGasSensor) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.alias
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        4
                    )
                }
                PluginLauncher.openGasSensorFragment(this, params)
            }
        } else {
            if (bean.isSmartLock) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        5
                    )
                }
                PluginLauncher.openSmartLockFragment(this, params)
            } else if (bean.isSmartLight) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openLightFragment(this, params)
            } else if (bean.isSmartLightGroup) {
                val params = DeviceSetupParams().apply {
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.uuid = bean.deviceUuid
                    // Light groups, relays, panel switches, door, smoke and gas sensors and
                    // charging stations always pass true here, not the list type 0 test used by
                    // locks, lights and control centres.
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        8
                    )
                }
                PluginLauncher.openLightFragment(this, params)
            } else if (bean.isSmartCenterControl) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openControlFragment(this, params)
            } else if (bean.isSmartRelay) {
                // The relay's user icon value picks which switch page opens.
                val type = bean.userIcon
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openSwitchFragmentByType(this, type, params)
            } else if (bean.isPanelSwitch) {
                // When the manager returns no channel list for this uuid, the switch page is
                // opened with one channel.
                val channelIds = DeviceListHelper.deviceListManager.getChannelIds(bean.deviceUuid)
                val channelSize = channelIds?.size ?: 1
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.uuid = bean.deviceUuid
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openSwitchFragmentByIndex(this, channelSize, params)
            } else if (bean.isDoorSensor) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.uuid = bean.deviceUuid
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openDwSensorFragment(this, params)
            } else if (bean.isSmokeSensor) {
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openSmokeSensorFragment(this, params)
            } else if (bean.isGasSensor) {
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openGasSensorFragment(this, params)
            } else if (bean.isChargingStation) {
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = DeviceListHelper.deviceListManager.currentUserName
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openChargeFragment(this, params)
            } else if(bean.isRobot) {
                // The service is found by route path and cast with as. A result of another type,
                // or null, throws here.
                val service =
                    (n1.a_2.c().a("/Robot/RobotService")
                        .navigation()) as RobotService
                service.navigateRobotMap(this, bean.devID, channelId, bean.listType)
            }
            else {
                val service =
                    (n1.a_2.c().a("/DeviceSetting/DeviceSettingService")
                        .navigation()) as DeviceSettingService
                service.openRecordSettings(this, bean.deviceID, bean.listType, channelId)
            }
        }
    }

    override fun onRouterFwUpdateClicked(bean: DeviceForList) {
        // Router card actions are blocked while discovering only when the device is not in the
        // default list type. Default-list routers still go through.
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        // The password-required flag is cleared only when the device needs an upgrade and the
        // password check passes. This runs before the event is tracked and the upgrade page opens.
        // Channel -1 is passed to both calls.
        if (bean.needUpgrade() && ServiceLocator.accessDeviceSettingService().checkPassword(bean.devID, -1, bean.firmwareVersion)) {
            ServiceLocator.accessDeviceSettingService().setPasswordRequired(bean.devID, -1, bean.firmwareVersion, false)
        }
        trackDeviceInfoEvent("Router.Card.Upgrade.Click",
            bean.listType == 0, bean.isOnline, bean.isRemoteInLocal, bean.hardwareVersion, bean.firmwareVersion)
        jumptoRouterFirmwareUpgrade(bean)
    }

    /**
     * Entry code 19 is used here. The first argument comes from isDefaultListType rather than list
     * type 0.
     */
    fun onRouterGameAtmosphereLightClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.GameAtmosphereLight.Click",
            bean.listType == 0, bean.isOnline,
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            setEnterInfo(
                bean.isDefaultListType,
                bean.mac,
                19
            )
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    /**
     * Entry code 18 is used here and the device model is passed. The first argument comes from
     * isDefaultListType.
     */
    fun onRouterApManageClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.ApManage.Click",
            bean.listType == 0, bean.isOnline,
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            devModel = bean.deviceModel
            setEnterInfo(
                bean.isDefaultListType,
                bean.mac,
                18
            )
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    override fun onRouterMoreSettingClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent(
            if (bean.isDiscover) "Router.Card.Config.Click" else "Router.Card.More.Click",
            bean.listType == 0, bean.isOnline, bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion)
        // Mesh-discovered routers show the action popup with an empty list, anchored to the bottom
        // of this fragment's view, instead of opening the router page.
        if (bean.isMeshDiscover) {
            DeviceActionPopup(requireActivity(), bean, ArrayList<String>(), viewModel.viewModelScope)
                .showAtLocation(this.view, Gravity.BOTTOM, 0, 0)
        } else {
            val params = DeviceSetupParams().apply {
                devModel = bean.deviceModel
                setEnterInfo(
                    bean.isDefaultListType,
                    bean.mac,
                    6
                )
            }
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    override fun onRouterTerminalListClick(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.TerminalList.Click",
            bean.listType == 0, bean.isOnline,
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion
            )
        val params = DeviceSetupParams().apply {
            devModel = bean.deviceModel
            setEnterInfo(
                bean.listType == 0,
                bean.mac,
                14
            )
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    override fun onRouterTerminalClick(bean: DeviceForList, mac: String) {
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.TerminalDetail.Click",
            bean.listType == 0, bean.isOnline,
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion)
        val params = DeviceSetupParams().apply {
            devModel = bean.deviceModel
            // The tapped terminal's MAC goes with entry code 15 so the router page opens on that
            // terminal.
            setEnterTerminalMac(mac)
            setEnterInfo(
                bean.listType == 0,
                bean.mac,
                15
            )
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    override fun onRouterMessageClicked(bean: DeviceForList) {
    }

    override fun onRouterQuickEntryClick(bean: DeviceForList) {
        showQuickEntryDialog(bean)
    }

    override fun onPermissionGranted(permissions: MutableList<String>) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        when {
            // Bluetooth checking starts only when the permission for this API level (scan on S and
            // above, fine location below) is in the granted list and is actually held now.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissions.contains("android.permission.BLUETOOTH_SCAN") && hasPermissions(this, "android.permission.BLUETOOTH_SCAN")
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && permissions.contains(
                "android.permission.ACCESS_FINE_LOCATION") && hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) -> {
                checkBluetoothEnabled(true)
            }
        }
    }

    override fun onPermissionDenied(permissions: MutableList<String>, permanently: Boolean) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissions.contains("android.permission.BLUETOOTH_SCAN")
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && permissions.contains("android.permission.ACCESS_FINE_LOCATION")) -> {
                // Denials are counted only while the stored count is below 2, so the value under
                // "denied_bluetooth_permission_to_discover" stops at 2. From 0, the first denial
                // stores 1, the second stores 2, and later denials leave it at 2. The permanently
                // flag does not change this.
                if (getDeniedBluetoothPermissionNum() < 2) {
                    SPUtils.putInt(activity, "denied_bluetooth_permission_to_discover", getDeniedBluetoothPermissionNum() + 1)
                }
            }
        }
    }
}
