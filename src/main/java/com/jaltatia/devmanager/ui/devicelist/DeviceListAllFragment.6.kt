package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.devicegroup.GroupSelectCameraActivity
import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.DeviceListFragmentBinding
import devicelist.ServiceLocator
import devicelist.deviceListManager
import app.devicelist2.DeviceListAllViewModel
import devicelistui.DeviceListView
import devmanager.R
import devutils.DevManagerUtils
import devutils.isDefaultListType
import app.common.HomeTab
import app.utils.AppMarketUtils
import app.utils.MarketScoreScene
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import app.hostlist.DeviceActionPopup
import share.ShareEntryType
import app.ids2.LoadingState

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment : BaseCommonMainActivityFragment<DeviceListView, DeviceListAllViewModel, DeviceListFragmentBinding>(), DeviceListView, BusEvent<LoadingState> {

    /**
     * Held until the result for request 205 arrives.
     */
    private var multiShareInfo: ShareDeviceBeanInfo? = null

    private var isDiscovering: Boolean = false

    companion object {
        fun getReqAddDeviceToLocal(): String = REQ_ADD_DEVICE_TO_LOCAL

        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            // An empty bundle keeps arguments non-null.
            val bundle = Bundle()
            val fragment = DeviceListAllFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        TPLog.d("DeviceList", "$TAG onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // The pending device is cleared for every returning request, before any dispatch on the
        // request code.
        ServiceLocator.accessDeviceListService().setPendingDevice(null)
        when (requestCode) {
            // Only a verify type of 3 acts here. multiShareInfo is cleared whatever the result
            // code, but it is left in place when the extra is missing or different.
            205 -> if (data?.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
                if (resultCode == 1 && multiShareInfo != null) {
                    val bean = multiShareInfo!!
                    val baseActivity = activity

                    // Sharing starts only when the host is a CommonBaseActivity; otherwise the
                    // share info is just cleared.
                    if (baseActivity is CommonBaseActivity) {
                        ServiceLocator.accessShareService().startShareDeviceActivity(baseActivity, this@DeviceListAllFragment, ShareEntryType.SHARE_DEVICE_LIST_SELECT, bean, true, bean.getDeviceID())
                    }
                }
                multiShareInfo = null
            }
            // 80002 triggers a full refresh. Any other result only rebuilds groups and devices.
            402 -> if (resultCode == 80002) {
                onRefresh()
            } else {
                updateAllGroupAndDeviceList()
            }
            516 -> if (resultCode == 1 && (data?.getBooleanExtra("account_login_success", false) == true)) {
                showToast(getString(R.string.add_remote_device_tips_add_success))
            }
            301, 818, 827 -> {
                // The market score dialog needs both result 1 and the extra flag. The list is
                // rebuilt either way.
                if (data != null && resultCode == 1 && data.getBooleanExtra("is_show_app_market_socre_dialog", false)) {
                    activity?.let {
                        val fragmentManager = childFragmentManager
                        AppMarketUtils.showMarketScoreDialog(it, fragmentManager, MarketScoreScene.SHARE_IPC_SUCCESS)
                    }
                }
                updateAllGroupAndDeviceList()
            }
            3601 -> {
                // The title bar is redrawn only when the extra is true.
                data?.getBooleanExtra("change_home_name", false)?.let {
                    if (it) updateTitleBar(appIsLogin())
                }
            }
            // Besides 80002, result 280001 also forces a full refresh.
            302 -> if (resultCode == 80002 || resultCode == 280001) {
                onRefresh()
            } else {
                updateAllGroupAndDeviceList()
            }
            else -> if (resultCode == 60101 || resultCode == 60301) {
                updateAllGroupAndDeviceList()
                if (data != null) {
                    val groupId = data.getStringExtra("devicelist_recent_groupID")
                    if (groupId == null) return
                    viewPagerAdapter.refreshGroupPages()
                    switchGroup(groupId)
                }
            } else {
                updateAllGroupAndDeviceList()
            }
        }
    }

    override fun onAddMeshClicked(bean: DeviceForList) {
        // While discovering, only devices with isDefaultListType can start setup. The rest get a
        // wait toast.
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(R.string.device_list_wait_discover))
        } else {
            val params = DeviceSetupParams()
            params.setEnterInfo(bean.listType == 0, bean.mac, 20)
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    override fun onBindClicked(bean: DeviceForList) {
        // Taps are ignored while isGroupsLoaded is true. The same guard opens the other click
        // handlers.
        if (viewModel.isGroupsLoaded) {
            return
        }
        viewModel.fetchDeviceIdAndInfo(bean)
    }

    override fun onBindRouterClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(R.string.device_list_wait_discover))
        } else if (bean.isSmbRouter && (bean.discoverFeatureType != 6) && bean.isAppCloudIsolate) {
            TipsDialog.newInstance(getString(R.string.common_using_appcloud_extend_router_bind_tips), "", false, false).addButton(1, getString(R.string.device_list_unbind)).addButton(2, getString(R.string.common_cancel)).setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 1) {
                    bindRouter(bean.mac)
                }
            }.show(childFragmentManager, TAG)
        } else {
            bindRouter(bean.mac)
        }
    }

    override fun onAlarmClicked(bean: DeviceForList, channelID: Int) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        viewModel.updateChannelState(bean, channelID)
    }

    override fun onCloudStorageClicked(bean: DeviceForList, channelID: Int) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        val info = ServiceLocator.accessServiceService().findCloudStorageInfo(bean.cloudDeviceID, channelID)
        // With no cloud storage info, or a state other than 1, the service page opens instead of
        // the file list.
        if (info == null || info.state != 1) {
            ServiceLocator.accessServiceService().startCloudStorageService(this.requireActivity(), this, bean.cloudDeviceID, channelID, false)
        } else {
            viewModel.loadFileList(bean, channelID)
        }
        // The click is recorded on both paths. Type 0 is tagged "ipc", and every other type "nvr".
        val map: HashMap<String, String> = HashMap()
        map["dety"] = if (bean.type == 0) "ipc" else "nvr"
        DataRecordUtils.trackFragmentAction(getString(R.string.operands_cloud_status), getString(R.string.operate_action_click), this, map)
    }

    override fun onBeanClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }

        // NVR card clicks are tracked only for subType 1 in list type 0.
        if (bean.subType == 1 && bean.listType == 0) {
            activity?.let {
                DataRecordUtils.trackEntranceClick(getString(R.string.operands_device_list_nvr_card_click), it, hashMapOf())
            }
        }
        // Branch order matters: the first matching flag wins, so a factory NVR never reaches the
        // NVR branch and a device matching several types takes the earliest one.
        if (bean.isNVRFactory) {
            onGotoNVRConfigClicked(bean)
        } else if (bean.isNVR) {
            if (bean.isCameraDisplay && bean.isSingleChannel) {
                // An offline device with no active channel goes to offline help. Otherwise the
                // first channel is opened.
                if (!bean.isOnline && bean.activeChannelNum == 0) {
                    onOfflineHelpClicked(bean)
                } else {
                    // Only index 0 is used, under the isSingleChannel check above.
                    val channel: ChannelForList = bean.getChannelList().get(0) as ChannelForList
                    onChannelClicked(bean, channel)
                }
            } else if (bean.isShareFromOthers && bean.isSingleChannel) {
                val channel: ChannelForList = bean.getChannelList().get(0) as ChannelForList
                onChannelClicked(bean, channel)
            } else {
                onChannelSettingClicked(bean)
            }
        } else if (bean.isBatteryDoorbell) {
            if (bean.isMeshDiscover) {
                meshDiscoverAddDevice(bean)
            } else {
                onGotoBatteryDoorbellHomeClicked(bean)
            }
        } else if (bean.isIPC) {
            if (bean.isMeshDiscover) {
                meshDiscoverAddDevice(bean)
            } else if (bean.isSupportMultiSensor()) {
                if (bean.isOthers && bean.isSingleChannel()) {
                    val channel: ChannelForList = bean.getChannelList().get(0) as ChannelForList
                    onChannelClicked(bean, channel)
                } else if (bean.isShareFromOthers() && !bean.isShareDeviceSupportSyncPreview() || !bean.isOnline()) {
                } else {
                    // Reached only for an online device that is not a share from others lacking
                    // sync-preview support, because && binds tighter than || in the condition
                    // above.
                    onSyncPreviewClicked(bean)
                }
            } else {
                onCoverClicked(bean)
            }
        } else if (bean.isSolarController) {
            onCoverClicked(bean)
        } else if (bean.isSmartLock) {
            // Mesh-discovered locks use entry code 8, and other locks use 0. The same split
            // between a discover code and 0 appears for the other device kinds below.
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setDevModel(bean.deviceModel)
                params.setEnterInfo(true, bean.mac, 8)
                PluginLauncher.openSmartLockFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openSmartLockFragment(this, params)
            }
        } else if (bean.isSmartAdaptor) {
            val params = DeviceSetupParams()
            params.setDevModel(bean.deviceModel)
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openSocketIndexFragment(this, params)
        } else if (bean.isSmartLight) {
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setEnterInfo(bean.listType == 0, bean.mac, 5)
                PluginLauncher.openLightFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setDevModel(bean.deviceModel)
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openLightFragment(this, params)
            }
        } else if (bean.isSmartLightGroup) {
            val params = DeviceSetupParams()
            params.homeId = deviceListManager.getCurrentHomeId()
            params.setUuid(bean.deviceUuid)
            params.setEnterInfo(true, bean.mac, 4)
            PluginLauncher.openLightFragment(this, params)
        } else if (bean.isSmartCenterControl) {
            if (bean.isMeshDiscover()) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setEnterInfo(bean.listType == 0, bean.mac, 3)
                PluginLauncher.openControlFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openControlFragment(this, params)
            }
        } else if (bean.isSmartRelay) {
            val modelIcon: String = bean.getUserIcon()
            val params = DeviceSetupParams()
            params.setUuid(bean.deviceUuid)
            params.homeId = deviceListManager.getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openSwitchFragmentByType(this, modelIcon, params)
        } else if (bean.isPanelSwitch) {
            if (bean.isMeshDiscover()) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setEnterInfo(bean.listType == 0, bean.mac, 3)
                PluginLauncher.openSwitchFragment(this, params)
            } else {
                val buttonDeviceForLists = deviceListManager.getPanelSwitchButtonList(bean.deviceUuid)
                // A null button list counts as one gang, and an empty list gives 0. For example,
                // three buttons give a gangNumber of 3.
                val gangNumber = if ((buttonDeviceForLists != null)) buttonDeviceForLists.size else 1
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.setUuid(bean.deviceUuid)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openSwitchFragmentByIndex(this, gangNumber, params)
            }
        } else if (bean.isDoorSensor) {
            val params = DeviceSetupParams()
            params.setDevModel(bean.deviceModel)
            params.setUuid(bean.deviceUuid)
            params.homeId = deviceListManager.getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openDwSensorFragment(this, params)
        } else if (bean.isSmokeSensor) {
            val params = DeviceSetupParams()
            params.setUuid(bean.deviceUuid)
            params.homeId = deviceListManager.getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openSmokeSensorFragment(this, params)
        } else if (bean.isGasSensor) {
            if (bean.isMeshDiscover()) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.alias)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setEnterInfo(bean.listType == 0, bean.mac, 4)
                PluginLauncher.openGasSensorFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.setUuid(bean.deviceUuid)
                params.homeId = deviceListManager.getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openGasSensorFragment(this, params)
            }
        } else if (bean.isChargingStation) {
            val params = DeviceSetupParams()
            params.setUuid(bean.deviceUuid)
            params.homeId = deviceListManager.getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openChargeFragment(this, params)
        } else if (bean.isCloudRouter || bean.isSmbRouter) {
            // Routers are blocked during discovery whatever their list type, unlike the add-mesh
            // and bind handlers, which let default-list devices through.
            if (isDiscovering) {
                showToast(getString(R.string.device_list_wait_discover))
            } else {
                DevManagerUtils.trackDeviceInfoEvent("Router.Card.CardMain.Click", 0 == bean.listType, bean.isOnline, bean.isRemoteInLocal, bean.hardwareVersion, bean.firmwareVersion)
                if (bean.isMeshDiscover()) {
                    // Mesh-discovered routers get an action popup with an empty item list,
                    // anchored at the bottom of this fragment's view and tied to the view model's
                    // scope.
                    DeviceActionPopup(requireActivity(), bean, ArrayList(), this@DeviceListAllFragment.viewModel.viewModelScope).showAtLocation(this.view, Gravity.BOTTOM, 0, 0)
                } else {
                    val params = DeviceSetupParams()
                    params.setDevModel(bean.deviceModel)
                    params.setEnterInfo(bean.listType == 0, (bean.mac), 0)
                    PluginLauncher.openRouterIndexFragment(this, params)
                }
            }
        }
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    override fun onBeanLongClicked(bean: DeviceForList): Boolean {
        return false
    }

    override fun onChannelClicked(device: DeviceForList, channelBean: ChannelForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }


        // Dual doorbell devices open their own preview and skip the NVR tracking and the channel
        // logic below.
        if (device.isDoorbellDualDevice()) {
            ServiceLocator.accessDeviceSettingService().openDualDevicePreview(this, device.getDeviceID(), device.getChannelID(), device.getListType())
            return
        }

        if (device.subType == 1 && device.listType == 0) {
            activity?.let {
                DataRecordUtils.trackEntranceClick(getString(R.string.operands_device_list_nvr_channel_click), it, hashMapOf())
            }
        }
        if (device.isNVRFactory) {
            onGotoNVRConfigClicked(device)
        } else if (device.isCameraDisplay && device.activeChannelNum == 0) {
            onChannelSettingClicked(device)
        } else {
            val listType = device.listType
            // The entry tab is set before the preview starts.
            deviceListManager.setPlayEntranceTab(listType, HomeTab.Home)
            val bean = VideoConfigureBean()
            bean.setPlayHistory(false)
            bean.setDefaultSingleWindow(true)

            // An inactive channel is previewed in a locked single window, with no window-count
            // switch and no database update.
            if (!channelBean.isActive) {
                bean.setLockInSinglePage(true)
                bean.setSupportSwitchWindowNum(false)
                bean.setUpdateDatabase(false)
            }
            // Sharing from the preview is offered only for list type 0.
            if (listType != 0) {
                bean.setSupportShare(false)
            }

            //远程显示设备 目前只有门锁和电池门铃这两个特别设备 需要特殊处理
            if (channelBean.isSpecialChannelInRemoteCameraDisplay && channelBean.isActive) {
                val realCloudDevice = deviceListManager.getDeviceByID(channelBean.getDeviceIdUnderChannel(), listType, -1)
                // A looked-up ID of -1 falls through to the normal preview below.
                if (realCloudDevice.getDeviceID() != -1L) {
                    if (realCloudDevice.isBatteryDoorbell) {
                        ServiceLocator.accessDeviceSettingService().openBatteryDoorbellHome(this,
                                realCloudDevice.deviceID,
                                -1,
                                listType,
                                device.deviceID,
                                channelBean.channelID,
                                listType
                               ,0
                               )
                    } else if (realCloudDevice.isSmartLock) {
                        val params = DeviceSetupParams()
                        params.setDevModel(realCloudDevice.deviceModel)
                        params.homeId = deviceListManager.getCurrentHomeId()
                        params.setEnterInfo(true, realCloudDevice.mac, 0)
                        params.setChnInfo(device.devID, channelBean.channelID, listType)
                        PluginLauncher.openSmartLockFragment(this, params)
                    }
                    // Returns once the device under the channel is found, even when it is neither
                    // a doorbell nor a lock, so no preview opens for it.
                    return
                }
            }
            DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), requireActivity())

            // The navigation result is cast directly, so anything other than a PlayService throws
            // here.
            val playService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
            playService.startPreview(this,
                    arrayOf(device.mac),
                    intArrayOf(channelBean.channelID),
                    arrayOf(if ((listType == 1)) "" else  viewModel.selectedGroupId),
                    listType,
                    bean)
        }
    }

    override fun onClickedMoveInGroup(groupID: String) {
        GroupSelectCameraActivity.launchFromFragment(this, groupID)
    }

    fun onChannelSettingClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        // Only list type 0 carries the selected group. Others pass an empty ID.
        val groupId = if (bean.listType == 0) viewModel.selectedGroupId else ""
        // Non-NVR beans get no action here.
        if (bean.isNVR) {
            val sdk = ServiceLocator.accessDeviceInfoService()
            val devExtTable = sdk.getCameraDisplayCapability(bean.devID, bean.listType)
            // A camera display whose add method is 2 opens the remote-device add screen. Other
            // NVRs open the overview.
            if ((bean.isCameraDisplay && devExtTable.iSupportAddDeviceMethod == 2)) {
                ARouter.getInstance().build("/DeviceAdd/DisplayAddRemoteDevActivity").withLong("extra_device_id", bean.getDeviceID()).withInt("extra_list_type", bean.listType).navigation(activity)
            } else {
                NVROverviewActivity.startFromFragment(this, groupId, bean.deviceID, bean.listType)
            }
        }
    }
}
