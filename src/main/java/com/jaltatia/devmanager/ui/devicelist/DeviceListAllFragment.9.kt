package com.jaltatia.devmanager.ui.devicelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import app.crash.LaunchCrashRecoveryManager
import databinding.DeviceListFragmentBinding
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListView3
import devicelistui.asyncReqGetCloudFwList
import devmanager.R
import app.ids2.LoadingState
import shareentry.ShareEntryType
import startup.AppStartupRecorder
import viewext.showWithFadeAnimation
import kotlin.math.abs

/**
 * Shows every device group as a page in a view pager with a tab row, and reacts to each
 * LoadingState stage of the device list load.
 */
@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment : BaseCommonMainActivityFragment<DeviceListView3, DeviceListAllViewModel, DeviceListFragmentBinding>(),
    DeviceListView3, BusEvent<LoadingState> {
    private var firstBroadcast = true
    private var isResumedToDiscover = false
    private var isDiscovering = false
    private var isAddDeviceGuideVisible = false
    private var multiShareInfo: ShareDeviceBeanInfo? = null

    override fun onShareClicked(bean: DeviceForList, shareType: Int, channelID: Int) {
        if (getViewModel().isGroupsLoaded()) {
            return
        }
        // A channelID of -1 shares the whole device. Otherwise the channel must exist on the
        // device, or the click is dropped.
        val li = if (channelID == -1) {
            ShareDeviceBeanInfo(
                bean.getCloudDeviceID(), bean.getDeviceID(), -1, bean.getAlias(), bean.getDeviceShare(),
                bean.isSupportFishEye, bean.isSupportMultiSensor, bean.isDoorbellDualDevice, bean.isSupportLTE, bean.subType
            )
        } else {
            val channeRef = bean.getChannelBeanByID(channelID) ?: return
            ShareDeviceBeanInfo(
                channeRef.relatedDevice.cloudDeviceID, channeRef.relatedDevice.deviceID, channelID, channeRef.alias,
                channeRef.relatedDevice.deviceShare, channeRef.relatedDevice.isSupportFishEye, channeRef.relatedDevice.isSupportMultiSensor,
                channeRef.relatedDevice.isDoorbellDualDevice, channeRef.relatedDevice.isSupportLTE, channeRef.relatedDevice.subType
            )
        }
        // A strict multi-sensor device shared as a whole goes through the share settings flow, and
        // its info is kept in multiShareInfo. If the host is not a CommonBaseActivity, nothing
        // opens.
        if (bean.isMultiSensorStrictIPC && channelID == -1) {
            multiShareInfo = li
            (activity as? CommonBaseActivity)?.let {
                ServiceLocator.accessShareService().showShareSetting(
                    getMainScope(), it, this,
                    ShareEntryType.SHARE_DEVICE_LIST_SELECT, li, true, bean.getDeviceID()
                )
            }
        } else {
            ServiceLocator.accessShareService().openShareDialog(requireActivity(), this, li, shareType, ShareEntryType.SHARE_DEVICE_LIST_SELECT)
        }
    }

    override fun onShowFirmwareUpgradeClicked(bean: DeviceForList) {
        val deviceForRequests = getDeviceListManager().getDeviceList(0)
        // The firmware list request is started with an empty callback, and the tips dialog opens
        // without waiting for it.
        asyncReqGetCloudFwList(getMainScope(), deviceForRequests) { }
        showFwUpgradeTipsDialog { jumpToFirmwareUpgrade(bean) }
    }

    /**
     * 退出排序模式时保存当前分组的设备排序
     */
    override fun onSortModeChanged(isSortMode: Boolean) {
        // The order is saved only when leaving sort mode. If the current page, its group or its
        // fetched list is null, nothing is saved and no error is reported.
        if (!isSortMode) {
            val currentFragment = getCurrentSingleIView()
            currentFragment?.getViewModel()?.let { vm ->
                vm.getGroup()?.let { group ->
                    vm.fetchDeviceList()?.let { currentList ->
                        updateDeviceOrder(group.id, currentList, vm.getDeviceListOrEmpty().first as List<DeviceForList>)
                    }
                }
            }
        }
        getBinding()?.viewPager?.setIntercept(isSortMode)
        // isGroupsLoaded() reads this flag, so the share, storage, sync preview and upgrade
        // handlers do nothing while sort mode is on.
        getViewModel().setGroupsLoaded(isSortMode)
    }

    override fun onStorageClicked(bean: DeviceForList) {
        if (getViewModel().isGroupsLoaded()) {
            return
        }
        val appUsage = if (bean.isStrictNVRDevice) 9 else 7
        ServiceLocator.accessDeviceSettingService()
            .openCrossSettings(requireActivity(), this, bean.getDeviceID(), bean.getChannelID(), bean.getListType(), appUsage, null)
    }

    override fun onSyncPreviewClicked(bean: DeviceForList) {
        if (getViewModel().isGroupsLoaded()) {
            return
        }
        // Sync preview needs a multi-sensor device with at least two channels.
        if (!bean.isSupportMultiSensor || bean.channelList.size <= 1) {
            return
        }
        val listType = bean.getListType()
        val videoConfigureBean = VideoConfigureBean().apply {
            setSupportSwitchWindowNum(false)
            setLockInSinglePage(true)
            setDefaultSingleWindow(true)
            setSupportMultiSensor(true)
        }
        DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), requireActivity())
        var previewService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
        previewService.startPreviewSyncActivity(
            this, bean.mac, if (listType == 1) "" else getViewModel().getSelectedGroupId(), listType, videoConfigureBean
        )
    }

    override fun onTriggerRefresh() {
        TPLog.d("DeviceList", TAG + " onTriggerRefresh")
        refreshAllDeviceList(true)
    }

    override fun onUpgradeClicked(bean: DeviceForList) {
        if (getViewModel().isGroupsLoaded()) {
            return
        }
        jumpToFirmwareUpgrade(bean)
    }

    fun refreshAllDeviceList(reuseGroupID: Boolean) {
        TPLog.d("DeviceList", TAG + " refreshAllDeviceList reuseGroupID:" + reuseGroupID)
        // The state check compares enum ordinals, so it depends on the declaration order of
        // LoadingState. The placeholder shows only when logged in, the list is not loaded yet and
        // the cache has not been read. Otherwise the lists are rebuilt at once.
        if (appIsLogin() && !getDeviceListManager().isDeviceListLoaded() &&
            getViewModel().getDeviceManager().ordinal < LoadingState.LOADING_CACHE_READ.ordinal
        ) {
            getViewModel().setLoading(true)
            getBinding()?.let { binding ->
                binding.contentLayout.visibility = View.INVISIBLE
                binding.loadingIv.let {
                    it.showWithFadeAnimation(it.context)
                }
            }
        } else {
            updateAllGroupAndDeviceList(reuseGroupID)
        }
    }

    fun setDiscovering(isDiscovering: Boolean) {
        this.isDiscovering = isDiscovering
    }

    fun setFirstBroadcast(firstBroadcast: Boolean) {
        this.firstBroadcast = firstBroadcast
    }

    fun setResumedToDiscover(isResumedToDiscover: Boolean) {
        this.isResumedToDiscover = isResumedToDiscover
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
     * rather than the fragment.
     */
    override fun startObserve() {
        super.startObserve()
        getViewModel().observeGroupList(viewLifecycleOwner) { startObserveLambda15(this, it) }
        getViewModel().observeProgress(viewLifecycleOwner) { startObserveLambda16(this, it) }
        getViewModel().observeSuccess(viewLifecycleOwner) { startObserveLambda17(this, it) }
        getViewModel().observeDeviceResult(viewLifecycleOwner) { startObserveLambda18(this, it) }
        getViewModel().getErrorCodeLiveData().observe(viewLifecycleOwner) { startObserveLambda24(this, it) }
        getViewModel().observeDeviceStatus(viewLifecycleOwner) { startObserveLambda25(this, it) }
        getViewModel().getDeviceLongLiveData().observe(viewLifecycleOwner) { startObserveLambda26(this, it) }
        getViewModel().getStringResultLiveData().observe(viewLifecycleOwner) { startObserveLambda27(this, it) }
        getViewModel().getSuccessLiveData().observe(viewLifecycleOwner) { startObserveLambda28(this, it) }
        getViewModel().getDeviceTripleLiveData().observe(viewLifecycleOwner) { startObserveLambda31(this, it) }
        getViewModel().getLoadingStatus().observe(viewLifecycleOwner) { startObserveLambda32(this, it) }
    }

    fun switchGroup(groupID: String) {
        val groupIndex = findTargetGroup(getViewModel().getGroups(), groupID)
        switchGroup(groupIndex)
    }

    private fun switchGroup(groupIndex: Int, previousIndex: Int = -1) {
        TPLog.d("DeviceList", TAG + " switchGroup groupIndex:" + groupIndex)
        // findTargetGroup yields -1 when no group matches the id.
        if (groupIndex == -1) {
            TPLog.e("DeviceList", "switchGroup invalid index -1")
            return
        }
        getBinding()?.groupTabRv?.smoothScrollToPosition(groupIndex)
        // The pager animates only to a neighbouring page from a known previous index. For example,
        // 2→3 animates, while 2→5 or a previous index of -1 jumps directly.
        getBinding()?.viewPager?.setCurrentItem(
            groupIndex,
            previousIndex != -1 && abs((groupIndex - previousIndex)) < 2
        )
        getViewModel().setEnabled(true)
        // UI and data are synced only if the pager actually moved to the requested page.
        if (getPagerCurrentItem() == groupIndex) {
            syncCurrentUIAndData()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceListFragmentBinding {
        return DeviceListFragmentBinding.inflate(inflater, container, false)
    }

    override fun initVM(): DeviceListAllViewModel {
        return ViewModelProvider(this).get(DeviceListAllViewModel::class.java)
    }

    override fun onReceiveEvent(event: LoadingState) {
        TPLog.d("DeviceList", "TPBusManagerHandlerImpl onReceiveEvent " + event)
        // A non-zero value here is treated as an error code. It is shown as a toast, recorded as
        // the startup result, and the loading flags are reset as in LOADING_ALL_FINISH. The when
        // below still runs for the same event.
        val errorCode = getViewModel().getDeviceCount()
        if (errorCode != 0) {
            val msg: String = TPNetworkContext.getErrorMessage(errorCode)
            showToast(msg)
            val recorder = AppStartupRecorder
            recorder.recordAsyncPhase("LoadDeviceList", errorCode, null)
            recorder.recordAppStartup(errorCode)
            getViewModel().setRefreshing(true)
            getViewModel().setLoading(false)
            getViewModel().setSelectionMode(false)
        }
        when (event) {
            LoadingState.LOADING_BEGIN -> {}

            LoadingState.LOADING_CACHE_READ -> {
                actForGroupListLoaded()
                val recorder = AppStartupRecorder
                // With a network connection, success is recorded later at
                // LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH. Recording it here only offline keeps
                // startup from being recorded twice.
                if (!recorder.isNetworkConnected()) {
                    recorder.recordAsyncPhase("LoadDeviceList", 0, null)
                    recorder.recordAppStartup(0)
                }
                LaunchCrashRecoveryManager.finishRecovery()
            }

            LoadingState.LOADING_GROUP_LIST_FINISH -> {
                // If the group list finishes before the device list, only the loading image is
                // hidden.
                if (getDeviceListManager().isDeviceListLoaded()) {
                    actForGroupListLoaded()
                } else {
                    getBinding()?.loadingIv?.visibility = View.GONE
                }
            }

            LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH ,LoadingState.NO_LOADING-> {
                if (getDeviceListManager().shouldBindActivity()) {
                    (requireActivity() as? CommonBaseActivity)?.let {
                        BaseApplication.getInstance().bindActivity(it)
                    }
                }
            }

            LoadingState.LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH -> {
                updateAllGroupAndDeviceList()

                val recorder = AppStartupRecorder
                recorder.recordAsyncPhase("LoadDeviceList", 0, null)
                recorder.recordAppStartup(0)

                updateMultiScreenPreviewIcon()
                getViewModel().setChecking(true)
                // The multi-screen preview guide is held back while the add-device guide is
                // showing or the fragment is not visible.
                if (!isAddDeviceGuideVisible) {
                    if (isVisible()) showMultiScreenPreviewGuide()
                }
            }

            LoadingState.LOADING_DEV_CONNECT_GET_ALL_INFO_FINISH -> {
                getViewPagerAdapter().notifyLoadedFragments(IPCAppBaseConstants.LOAD_STAGE_ALL_INFO)
            }

            LoadingState.LOADING_DEV_CONNECT_CHECK_FIRMWARE_UPGRADE -> {
                getViewPagerAdapter().notifyLoadedFragments(IPCAppBaseConstants.LOAD_STAGE_FIRMWARE_UPGRADE)
            }

            LoadingState.LOADING_CLOUD_FIRMWARE_LIST_FINISH -> {
                if (!(getDeviceListManager().needShowFwUpgradeTips() && isVisible())) {
                } else {
                    // The flag is set before the dialog opens, so the batch upgrade tip appears
                    // only once.
                    getDeviceListManager().setFwUpgradeTipsShown(true)
                    showFwUpgradeTipsDialog ({ jumpToBatchFirmwareUpgrade() })
                }
            }

            LoadingState.LOADING_CLOUD_SERVICE_INFO_FINISH -> {
                getViewPagerAdapter().notifyLoadedFragments(IPCAppBaseConstants.LOAD_STAGE_CLOUD_SERVICE_INFO)
                showCloudStorageGuide()
            }

            LoadingState.LOADING_ALL_FINISH -> {
                getViewPagerAdapter().notifyLoadedFragments(IPCAppBaseConstants.LOAD_STAGE_ALL_FINISH)
                getViewModel().setRefreshing(true)
                getViewModel().setLoading(false)
                getViewModel().setSelectionMode(false)
            }

            else -> {
                // Any other stage refreshes the loaded pages without a stage constant.
                getViewPagerAdapter().notifyLoadedFragments()
            }
        }
    }

    companion object {
        val REQ_ADD_DEVICE_TO_LOCAL: String = ""

        /**
         * The fragment is created with an empty argument bundle.
         */
        fun createFragment(): DeviceListAllFragment {
            val args: Bundle = Bundle()
            val fragment: DeviceListAllFragment = DeviceListAllFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
