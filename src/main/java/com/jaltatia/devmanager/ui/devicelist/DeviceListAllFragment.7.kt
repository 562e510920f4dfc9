package com.jaltatia.devmanager.ui.devicelist

import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import callbacks.ResponseHandler
import com.jaltatia.busevent.BusEvent
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PairDeviceListEvent
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import app.common.HomeTab
import databinding.DeviceListFragmentBinding
import device3.DeviceId
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import app.ids2.LoadingState
import app.ids2.LocalDeviceState
import app.ids2.StatusCode
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListView3
import devicelistutil.isDefaultListType
import devmanager.R
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import startup.AppStartupRecorder
import app.utils.CommonHelper

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment :
    BaseCommonMainActivityFragment<DeviceListView3, DeviceListAllViewModel, DeviceListFragmentBinding>(),
    DeviceListView3, BusEvent<LoadingState> {

    private var isDiscovering = false
    private val handler = Handler(Looper.getMainLooper())
    private val showCloudStorageGuideRunnable: Runnable

    private val mDoorBellCallOverReceiver: BroadcastReceiver
    private val deviceListEventReceiver: BusEvent<StatusCode>
    private val deleteDeviceReceiver: BusEvent<DeviceId>
    private val localDeviceListStatusReceiver: BusEvent<LocalDeviceState>
    private val mesh3PairDeviceListReceiver: BusEvent<PairDeviceListEvent>
    private val tokenExpiredEventReceiver: BusEvent<TokenExpiredEvent>

    /**
     * Starts at construction time, so a resume within the first 20 s after creation does not
     * trigger a local list refresh.
     */
    private var lastLocalListRefreshStartTimestamp = System.currentTimeMillis()

    private var hasReadLastGroupID = false

    companion object {
        val REQ_ADD_DEVICE_TO_LOCAL = "REQ_ADD_DEVICE_TO_LOCAL"

        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            val fragment = DeviceListAllFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TPLog.d(TAG, "onCreate")
        initLifecycleEventObserver()
        BaseApplication.instance.busManager.register(
            NetworkConnectedStatus::class.java,
            networkChangeEvent
        )
    }

    private val networkChangeEvent: BusEvent<NetworkConnectedStatus>

    override fun onCloudStorageInfoRefresh() {
        TPLog.d("DeviceList", "onCloudStorageIvRefresh")
        // The guide is shown only for a resumed, writable list.
        if (!getViewModel().mReadOnlyMode && isResumed) {
            showCloudStorageGuide()
        }
    }

    override fun onCloudStorageStatusClicked(bean: DeviceForList, accountStatus: Int) {
        if (getViewModel().mReadOnlyMode) {
            return
        }
        // Returns without tracking or navigating if the fragment is not attached.
        val activity = getActivity() ?: return
        DataRecordUtils.trackEntranceClick(getString(R.string.cloud_storage_enid_device_list_cover), activity, HashMap())
        ServiceLocator.accessServiceService()
            .startCloudServiceActivity(activity, bean.cloudDeviceID, accountStatus, false)
    }

    override fun onContinueConfigClick(bean: DeviceForList) {
        // While discovery runs, only default-list-type devices can be configured. Other devices
        // just get a toast.
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(R.string.device_list_discovering_tips))
        } else {
            val params = DeviceSetupParams().apply {
                devModel = bean.deviceModel
                setEnterInfo(bean.listType == 0, bean.mac, 0)
            }
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    override fun onCoverClicked(bean: DeviceForList) {
        if (getViewModel().mReadOnlyMode) {
            return
        }
        when {
            // Cover clicks on NVR devices are ignored here.
            bean.isNVR -> Unit
            bean.isSolarController -> jumpToSolarControllerStatistics(bean)
            bean.isRobot -> jumpToRobotMap(bean)
            bean.isBatteryDoorbell -> onGotoBatteryDoorbellHomeClicked(bean)
            else -> {
                val listType = bean.listType
                // The list is subscribed for the Home tab before the preview opens.
                getDeviceListManager().subscribeDeviceList(listType, HomeTab.Home)
                val videoConfigureBean = VideoConfigureBean().apply {
                    setPlayHistory(false)
                    setDefaultSingleWindow(true)
                    // Sharing in the preview is turned off for every list type except 0.
                    if (listType != 0) {
                        setSupportShare(false)
                    }
                }
                DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), requireActivity())

                ServiceLocator.accessPlayService().startPreviewActivity(
                    this,
                    arrayOf(bean.mac),
                    intArrayOf(bean.channelID),
                    arrayOf(if (listType == 1) "" else getViewModel().selectedGroupId),
                    listType, videoConfigureBean
                )
            }
        }
    }

    override fun onCreateLightGroupClicked(bean: DeviceForList) {
        val params = DeviceSetupParams().apply {
            homeId = getDeviceListManager().getCurrentUserName()
            uuid = bean.deviceUuid
            setEnterInfo(bean.listType == 0, bean.mac, 3)
        }
        PluginLauncher.openLightFragment(this, params)
    }

    override fun onDeleteDeviceClick(bean: DeviceForList) {
        // Same discovery gate as configuration: only default-list-type devices can be deleted
        // while discovering.
        if (isDiscovering && !bean.isDefaultListType) {
            showToast(getString(R.string.device_list_discovering_tips))
        } else {
            deleteDevice(bean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TPLog.d("DeviceList", "$TAG onDestroy")
        BaseApplication.instance.busManager.unregister(
            NetworkConnectedStatus::class.java,
            networkChangeEvent
        )
        // If the fragment is already detached, the doorbell receiver is not unregistered here.
        activity?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDoorBellCallOverReceiver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every pending post on the main-looper handler, including the cloud storage guide,
        // so no callback runs against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        val busManager = BaseApplication.instance.busManager
        // These bus receivers are released when the view goes. The network receiver is registered
        // in onCreate and released only in onDestroy, so it outlives the view.
        busManager.unregister(LoadingState::class.java, this)
        busManager.unregister(StatusCode::class.java, deviceListEventReceiver)
        busManager.unregister(DeviceId::class.java, deleteDeviceReceiver)
        busManager.unregister(LocalDeviceState::class.java, localDeviceListStatusReceiver)
        busManager.unregister(TokenExpiredEvent::class.java, tokenExpiredEventReceiver)
        busManager.unregister(PairDeviceListEvent::class.java, mesh3PairDeviceListReceiver)
    }

    override fun onDeviceListScroll() {
        // Scrolling cancels a pending cloud storage guide so it does not appear mid-scroll.
        handler.removeCallbacks(showCloudStorageGuideRunnable)
    }

    override fun onDeviceSwitchClicked(bean: DeviceForList) {
        // The requested state is the inverse of the current one. Lights and light groups read
        // smartLightStatus, other devices read smartRelayStatus.
        val newStatus = if (bean.isSmartLight || bean.isSmartLightGroup) {
            !bean.smartLightStatus
        } else {
            !bean.smartRelayStatus
        }
        getDeviceListManager().setDeviceSharing(bean.deviceUuid, newStatus, object : ResponseHandler<String> {

            override fun onRequest() {
                showLoading(null)
            }

            override fun onResponse(errorCode: Int, response: String, msg: String) {
                this@DeviceListAllFragment.dismissLoading()
                // These two codes show a generic failure. Any other non-zero code shows the server
                // message.
                if (errorCode == -21221 || errorCode == -21211) {

                    showToast(getString(R.string.device_control_failed))
                } else if (errorCode == 0) {
                    // The bean is changed only after errorCode 0, so the list shows the confirmed
                    // state, then all pages are redrawn.
                    if (bean.isSmartRelay) {
                        bean.smartRelayStatus = newStatus
                    } else {
                        bean.smartLightStatus = newStatus
                    }
                    bean.updateDevice(bean)
                    getViewPagerAdapter().refreshAll()
                } else {
                    showToast(msg)
                }
            }
        })
    }

    override fun onGotoBatteryDoorbellConfigClicked(bean: DeviceForList) {
        if (getViewModel().mReadOnlyMode) {
            return
        }
        TipsDialog.newInstance(getString(R.string.battery_doorbell_config_tips), "", false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_go_to_config))
            .setOnClickListener { i, tipsDialog ->
                if (i == 1) {
                    PluginLauncher.openBatteryDoorbellIndexFragment(this, DeviceSetupParams().apply {
                        devModel = bean.deviceModel
                        setEnterInfo(bean.listType == 0, bean.mac, 1)
                    })
                }
                // The dialog is dismissed whichever button is pressed.
                tipsDialog.dismiss()
            }.show(childFragmentManager)

    }

    override fun onGotoNVRConfigClicked(bean: DeviceForList) {
        if (getViewModel().mReadOnlyMode) {
            return
        }
        TipsDialog.newInstance(getString(R.string.nvr_config_tips), "", false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_go_to_config))
            .setOnClickListener { i, tipsDialog ->
                if (i == 1) {
                    PluginLauncher.openNVRIndexFragment(this, DeviceSetupParams().apply {
                        devModel = bean.deviceModel
                        setEnterInfo(bean.listType == 0, bean.mac, 1)
                        // Unlike the battery doorbell path, NVR setup also carries the selected
                        // group id.
                        groupID = getViewModel().selectedGroupId
                    })
                }
                tipsDialog.dismiss()
            }.show(childFragmentManager)
    }

    override fun onGroupSelected(position: Int) {
        TPLog.d("DeviceList", "$TAG onGroupSelected position:$position")
        // binding is null once the view is gone, so the scroll is skipped then.
        binding?.groupRecyclerView?.smoothScrollToPosition(position)
        syncCurrentUIAndData()
        showDefaultLinkageCardPopupWindow()
    }

    override fun onLightSceneClicked(deviceBean: DeviceForList, lightSceneBean: LightSceneBean) {
        // Scene changes are sent only for online devices. Clicks on offline devices do nothing.
        if (deviceBean.isOnline) {
            val srcUUID = CommonHelper.getOrCreateUuid(BaseApplication.instance)
            getDeviceListManager().updateDeviceInfo(
                deviceBean,
                srcUUID,
                lightSceneBean.sceneId,
                object : ResponseHandler<String> {

                    override fun onRequest() {
                        showLoading(null)
                    }

                    override fun onResponse(errorCode: Int, response: String, msg: String) {
                        dismissLoading()
                        if (errorCode == -21221 || errorCode == -21211) {
                            showToast(getString(R.string.device_control_failed))
                        } else if (errorCode == 0) {
                            getViewPagerAdapter().refreshAll()
                        } else {
                            // -21215 reloads the list as well as showing the message.
                            if (errorCode == -21215) {
                                getViewPagerAdapter().refreshAll()
                            }
                            showToast(msg)
                        }
                    }
                })
        }
    }

    override fun onLinkageClick(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        // An unset DEFAULT linkage opens the setting dialog. A scene whose status is "1" is
        // running, so the click only shows a tip.
        if (linkageSceneInHomeBean.identity == "DEFAULT" && !linkageSceneInHomeBean.isSet) {
            showGoLinkageSettingDialog(linkageSceneInHomeBean)
        } else if (linkageSceneInHomeBean.status == "1") {
            showToast(getString(R.string.linkage_executing_tips))
        } else {
            getViewModel().deleteLinkageScene(linkageSceneInHomeBean.id)
        }
    }

    override fun onLinkageEditLinkageClicked(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        val activity = getActivity() ?: return
        ServiceLocator.accessLinkageListService()
            .startLinkageEditActivity(activity, getDeviceListManager().getCurrentUserName(), linkageSceneInHomeBean.id)
    }

    override fun onLinkageListModeChanged(mode: Boolean) {
        // When edit mode is left, the current page's linkage order is saved for its group before
        // the mode flag changes.
        if (!mode) {
            getCurrentSingleIView()?.getViewModel()?.run {
                group?.let { groupBean ->
                    updateLinkageOrder(
                        groupBean.id,
                        fetchLinkageScenes(),
                        linkageSceneListOrEmpty.first
                    )
                }
            }
        }
        binding?.viewPager?.run {
            setIntercept(mode)
        }

        getViewModel().setLinkageListMode(mode)
    }

    override fun onLinkageQuickEntryClicked(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        onLinkageQuickEntryDialogShow(linkageSceneInHomeBean)
    }

    override fun onLocalModeClicked(bean: DeviceForList) {
        getViewModel().setSelectedDevice(bean)
        // With no known IP the device is looked up by MAC first. Otherwise the connection is
        // retried on the stored IP.
        if (TextUtils.isEmpty(bean.getIP())) {
            getViewModel().queryDeviceInfoByMac(bean)
        } else {
            getViewModel().retryConnectDevice(bean, bean.getIp(), 5, true)
        }
    }

    override fun onLoginStatusChanged() {
        TPLog.d("DeviceList", "$TAG onLoginStatusChanged")
        // When paused or logged out, the list is marked busy instead of refreshing guides and
        // Bluetooth discovery.
        if (isResumed()) {
            if (isLogin()) {
                updateDeviceListAllGuide()
                autoDiscoverBluetoothDevice(true)
            } else {
                getViewModel().setBusy(true)
            }
        } else {
            getViewModel().setBusy(true)
        }
        getViewModel().setChecking(false)
        // Cleared so the last group id is read again for the new login state.
        hasReadLastGroupID = false
        getViewPagerAdapter().refreshAll()
        refreshAllDeviceList(true)
    }

    override fun onMyPause() {
        super.onMyPause()

        getViewModel().refreshDeviceList2()

        getDefaultGroupSingleIView()?.getViewModel()?.refreshDevices()

        AppStartupRecorder.clearPhases()
    }

    override fun onMyResume() {
        super.onMyResume()
        if (getViewModel().isRefreshing2) {
            updateMultiScreenPreviewIcon()
        }

        if (getViewModel().isBusy && isLogin()) {
            updateDeviceListAllGuide()
        }

        // The no-network banner is re-evaluated on every resume.
        binding?.noNetworkLayout?.root?.visibility =
            if (!TPNetworkUtils.hasNetworkConnection(context)) View.VISIBLE else View.GONE

        // At most every 20 s, refresh the local list when an online Mesh3 router is present
        val now = System.currentTimeMillis()
        // The timestamp is set before the request, so the window counts from when a refresh
        // starts, not when it ends. Example: last start at 0 ms, a resume at 15 000 ms skips, and
        // a resume at 20 001 ms refreshes.
        if (now - lastLocalListRefreshStartTimestamp > 20_000) {
            lastLocalListRefreshStartTimestamp = now
            // Only list type 1 is scanned for a router that is online and supports Mesh3.
            val hasMesh3Device = ServiceLocator.accessDeviceListService()
                .getDeviceList(1, HomeTab.Home).any { it.isRouter && it.isOnline && it.isSupportMesh3 }
            if (hasMesh3Device) {
                getDeviceListManager().requestLocalDeviceListDefaults(getViewModel().viewModelScope, false)
            }
        }

        // Firmware upgrade tips wait until the local list has loaded.
        if (getDeviceListManager().isLocalListLoaded()) {
            getDeviceListManager().setDeviceListVisible(true)
            showFwUpgradeTipsDialog {
                jumpToBatchFirmwareUpgrade()
            }
        }
    }

}
