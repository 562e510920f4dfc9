package com.jaltatia.devmanager.ui.devicelist

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import com.jaltatia.log.TPLog
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import deviceadd.DeviceAddStatusCallback
import deviceutil.isDefaultListType
import logutil.formatBlock
import devicelist.ui.FeatureFlag
import app.devicelist2.ChannelAdapter
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListPagerAdapter
import devicelistui.DeviceListView
import app.devicelist2.DeviceListView2
import app.ids2.LocalDeviceState
import app.ids2.LoadingState
import app.adddevice.DeviceNetworkType
import app.mine.MineUpgradeNavigator
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import com.melsaro.ipc.R.color as ColorRes
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import kotlinx.coroutines.launch
import databinding.DeviceListFragmentBinding

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment : BaseCommonMainActivityFragment<DeviceListView, DeviceListAllViewModel, DeviceListFragmentBinding>(), DeviceListView, BusEvent<LoadingState> {
    private var isDiscovering: Boolean = false
    private var isResumedToDiscover: Boolean = false
    private val groupNameAdapter: ChannelAdapter = ChannelAdapter()
    /**
     * Lazy so the adapter reads viewModel.groups only on first use, after the view model exists.
     */
    private val viewPagerAdapter: DeviceListPagerAdapter by lazy {
        DeviceListPagerAdapter(
            childFragmentManager,
            viewModel.groups
        )
    }

    private val mAlarmToastRunnable: Runnable by lazy {
        Runnable {
            // The hide runs 2000 ms after posting and may fire after the view is gone; a null
            // binding makes it do nothing.
            val binding = binding ?: return@Runnable
            TPViewUtils.startAnimation(mTopOutAnimation, binding.alarmToast)
            TPViewUtils.setVisibility(View.GONE, binding.alarmToast)
        }
    }

    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val mTopEnterAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(
            requireContext(),
            android.R.anim.fade_in
        )
    }

    private val mTopOutAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(
            requireContext(),
            android.R.anim.fade_out
        )
    }

    private fun fitUpdateIcon(titleBar: TitleBar) {
        val margin = TPScreenUtils.dp2px(16, titleBar.context)
        val updateIcon = titleBar.rightImage
        if (updateIcon is ImageView) {
            (updateIcon.layoutParams as FrameLayout.LayoutParams).apply {
                width = FrameLayout.LayoutParams.WRAP_CONTENT
                height = FrameLayout.LayoutParams.WRAP_CONTENT
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                rightMargin = margin
                // Parameters are reassigned so the size, gravity and 16 dp end margin take effect.
                updateIcon.layoutParams = this
                updateIcon.scaleType = ImageView.ScaleType.FIT_XY
                updateIcon.setPadding(0, 0, 0, 0)
            }
        }
    }

    companion object {
        val REQ_ADD_DEVICE_TO_LOCAL = "req_add_device_2_local"

        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            // An empty bundle is set so arguments is never null.
            val bundle = Bundle()
            return DeviceListAllFragment().apply {
                arguments = bundle
            }
        }
    }

    private fun getCurrentSingleIView(): DeviceListView2? {
        // An empty adapter yields null before the pager is read; without a binding the current
        // item falls back to 0.
        if (viewPagerAdapter.count <= 0) return null
        val currentItem: Int = binding?.viewPager?.currentItem ?: 0
        return viewPagerAdapter.getDeviceListFragment(currentItem)
    }

    private fun getDefaultGroupSingleIView(): DeviceListView2? {
        // Index of the default group (id "0"), or -1 when there is none
        val defaultGroupNo = viewModel.groups.indexOfFirst { groupBean -> groupBean.id == "0" }
        var currentTab = 0
        binding?.viewPager?.let { currentTab = it.currentItem }
        // Returns a page only when the default group is the current tab or within
        // pagerOffScreenLimit of it, so only pages the pager is expected to keep alive are asked
        // for. Example: current tab 3, limit 1: a default group at 2, 3 or 4 is returned; at 0 the
        // result is null.
        return if (defaultGroupNo == currentTab || Math.abs(defaultGroupNo - currentTab) <= pagerOffScreenLimit) viewPagerAdapter.getDeviceListFragment(
            defaultGroupNo
        ) else null
    }

    private fun getDeniedBluetoothPermissionNum(): Int {
        // Returns 0 when the count has never been stored.
        return SPUtils.getInt(
            activity,
            "denied_bluetooth_permission_to_discover",
            0
        )
    }

    private fun getSharedPrefKeyForGroupID(): String {
        // The key includes the account service value, so each account keeps its own current group.
        return "${ServiceLocator.accessAccountService().getAccountService()}_account_current_group_subfix"
    }

    private fun gotoDeviceAddBySmartConfig(
        hasPermission: Boolean,
        partialMac: String,
        deviceForList: DeviceForList
    ) {
        // The partial MAC is set before the status request so the add flow started from the
        // callback can use it.
        ServiceLocator.accessDeviceAddService()
            .setPartialMac(partialMac)
        ServiceLocator.accessDeviceAddService().requestDeviceAddStatus(
            deviceForList.listType,
            LoadingStateListener(hasPermission, this@DeviceListAllFragment),
            object : DeviceAddStatusCallback() {
                override fun callback(errorCode: Int, deviceAddStatus: DeviceAddStatus) {
                    // The loading shown by the listener is dismissed before any navigation,
                    // whatever errorCode is.
                    dismissLoading()
                    // subType 13 also passes the partial MAC from the status. subType 7 or soft-AP
                    // offline re-onboarding uses the soft-AP flow. subType 10 and 11 start the
                    // typed flow with 0 and 6. Anything else uses smart config without the MAC.
                    if (deviceForList.subType == 13) {
                        ARouter.getInstance().build("/DeviceAdd/AddDeviceBySmartConfigActivity")
                            .withInt("list_type", deviceForList.listType)
                            .withLong("device_add_device_id", deviceForList.deviceID)
                            .withString("extra_dev_model", deviceAddStatus.deviceModel)
                            .withString(
                                "extra_dev_partial_mac",
                                deviceAddStatus.partialMac
                            )
                            .navigation(activity)
                    } else if (deviceForList.subType == 7 || deviceForList.isSupportSoftApOfflineReonboarding) {
                        activity?.let {
                            ServiceLocator.accessStartDeviceAddActivity()
                                .startDeviceAddBySoftAp(
                                    it,
                                    true,
                                    deviceForList.listType,
                                    deviceForList.deviceID,
                                    deviceAddStatus.deviceModel
                                )
                        }
                    } else if (deviceForList.subType == 10) {
                        activity?.let {
                            ServiceLocator.accessStartDeviceAddActivity()
                                .startDeviceAddByType(
                                    it,
                                    0,
                                    deviceForList.deviceID,
                                    deviceAddStatus.deviceModel
                                )
                        }
                    } else if (deviceForList.subType == 11) {
                        activity?.let {
                            ServiceLocator.accessStartDeviceAddActivity()
                                .startDeviceAddByType(
                                    it,
                                    6,
                                    deviceForList.deviceID,
                                    deviceAddStatus.deviceModel
                                )
                        }
                    } else {
                        ARouter.getInstance().build("/DeviceAdd/AddDeviceBySmartConfigActivity")
                            .withInt("list_type", deviceForList.listType)
                            .withLong("device_add_device_id", deviceForList.deviceID)
                            .withString("extra_dev_model", deviceAddStatus.deviceModel)
                            .navigation(activity)
                    }

                }
            })
    }

    private fun initGroupNameLine() {
        val binding = binding ?: return
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.groupNameList.layoutManager = layoutManager
        binding.groupNameList.adapter = groupNameAdapter
        groupNameAdapter.setChannelListener { index, groupId ->
            switchGroup(index, groupId)
        }
        binding.groupMoreIcon.setOnClickListener {
            // The icon switches to its expanded state before the popup opens.
            binding.groupMoreIcon.setImageResource(DrawableIds.groupMoreIconExpanded)
            showGroupMorePopupWindow()
        }
    }

    private fun initLifecycleEventObserver() {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Discovery starts on resume only when it was requested and a network is up. The
                // request flag is cleared so one request starts one discovery.
                if (isResumedToDiscover && TPNetworkUtils.hasNetworkConnection(context)) {
                    isDiscovering = true
                    isResumedToDiscover = false
                    getDeviceListManager().startLocalDeviceDiscover {
                        // Only the finish state clears the discovering flag; every other reported
                        // state leaves it set.
                        if (it == LocalDeviceState.LOCAL_DEV_DISCOVER_FINISH.ordinal) {
                            setDiscovering(false)
                        }
                    }
                }
            }
        })
    }

    private fun initViewPager() {
        binding?.viewPager?.let { viewPager ->
            viewPager.adapter = viewPagerAdapter
            // The adapter is also the page change listener, so it sees every page switch.
            viewPager.addOnPageChangeListener(viewPagerAdapter)
        }
    }

    private fun isUnbindLocalDevice(deviceForList: DeviceForList): Boolean {
        // A device counts as local when its MAC matches any device in the local list.
        var localDeviceList = getDeviceListManager().getLocalDeviceList().map { it.mac }
        return localDeviceList.contains(deviceForList.mac)
    }

    private fun jumpToBatchFirmwareUpgrade() {
        val ctx = activity ?: return
        MineUpgradeNavigator.openBatchUpgrade(ctx)
    }

    internal fun jumpToFirmwareUpgrade(deviceForList: DeviceForList) {
        val ctx = activity ?: return
        when {
            // Robots (subType 13), smart locks and charging stations each open their own screen.
            // Only the remaining devices use the generic firmware upgrade.
            deviceForList.subType == 13 -> {
                ServiceLocator.accessRobotService().startRobotActivityFromFragment(ctx,this, 13,
                    deviceForList.devID, deviceForList.channelID, deviceForList.listType
                )
            }
            deviceForList.isSmartLock -> {
                val params = DeviceSetupParams().apply {
                    setEnterInfo(
                        isDefaultListType(deviceForList),
                        deviceForList.mac,
                        11
                    )
                }
                PluginLauncher.openSmartLockFragment(this, params)
            }
            deviceForList.isChargingStation -> {
                val params = DeviceSetupParams().apply {
                    setEnterInfo(
                        isDefaultListType(deviceForList),
                        deviceForList.mac,
                        11
                    )
                }
                PluginLauncher.openChargeFragment(this, params)
            }
            else -> {
                // subType 7 starts the upgrade with request code 1402 and everything else with 14,
                // so the two results can be told apart.
                val requestCode = if (deviceForList.subType == 7) 1402 else 14
                ServiceLocator.accessDeviceSettingService()
                    .startFirmwareUpgrade(
                        ctx,
                        this,
                        deviceForList.deviceID,
                        deviceForList.channelID,
                        deviceForList.listType,
                        requestCode,
                        null
                    )
            }
        }
    }

    private fun jumpToRobotMap(deviceForList: DeviceForList) {
        // listType 1 goes through renameRobot first, and the map opens only when it reports 0.
        // Other list types open the map directly.
        if (deviceForList.listType == 1) {
            ServiceLocator.accessRobotService().renameRobot(
                viewModel.viewModelScope,
                deviceForList.devID,
                deviceForList.listType,
                object : RobotControlCallback() {
                    override fun onRequest() {
                        showLoading("")
                    }

                    override fun onFinish(errorCode: Int) {
                        dismissLoading()
                        when (errorCode) {
                            0 -> {
                                toRobotMapActivity(deviceForList)
                            }
                            -600806 -> {
                                showReAuthRobotDialog(deviceForList)
                            }
                            -40404 -> {
                                showToast(getString(ResourceIds.robotMapLoadFailedTips))
                            }
                            else -> {
                                showToast(TPNetworkContext.getErrorMessage(errorCode))
                            }
                        }
                    }
                }
            )
        } else {
            toRobotMapActivity(deviceForList)
        }
    }

    private fun jumpToSolarControllerStatistics(deviceForList: DeviceForList) {
        val ctx = activity ?: return

        val requestCode = 0
        ServiceLocator.accessDeviceSettingService()
            .startSolarControllerStatistics(
                ctx,
                this,
                requestCode,
                deviceForList.deviceID,
                deviceForList.channelID,
                deviceForList.listType,
                true
            )
    }

    internal fun jumptoRouterFirmwareUpgrade(deviceForList: DeviceForList) {
        val params = DeviceSetupParams().apply {
            setDevModel(deviceForList.deviceModel)
            setEnterInfo(isDefaultListType(deviceForList), deviceForList.mac, 9)
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    private fun logValues(vararg values: Any) {

        val sb = StringBuilder()
        for (i in values.indices) {
            if (i != 0) {
                sb.append(" ")
            }
            sb.append(formatBlock(values[i].toString()))
        }
        // The line is built on every call but written only when the flag is enabled. Each value is
        // wrapped by formatBlock, and then the joined line is wrapped again.
        if (FeatureFlag.isEnabled()) {
            TPLog.d("DeviceList", formatBlock(sb.toString()))
        }
    }

    private fun meshDiscoverAddDevice(deviceForList: DeviceForList) {
        val ctx = activity ?: return
        // 1 means the app is not logged in, 0 that it is.
        val notLogin = if (!appIsLogin()) 1 else 0
        ServiceLocator.accessStartDeviceAddActivity()
            .startMeshDeviceAdd(
                ctx,
                notLogin,
                DeviceNetworkType.MESH.getFlag(),
                deviceForList.mac,
                deviceForList.subType,
                deviceForList.deviceModel,
                2
            )
    }

    private fun onBindFailTips() {
        val dialog = TipsDialog.newInstance(
            getString(ResourceIds.bindFailTitle),
            getString(ResourceIds.bindFailContent),
            true, true
        ).addButton(2, getString(ResourceIds.commonKnown))
        dialog.show(childFragmentManager)
    }

    private fun onClickTitleBarAdditionalRightImage() {
        val ctx = activity ?: return
        DeviceSyncPreviewActivity.start(ctx)
    }

    private fun onGotoBatteryDoorbellHomeClicked(deviceForList: DeviceForList) {
        if (viewModel.isGroupsLoaded) return
        if (getDeviceListManager().isBatteryDoorbellNeedConfig(deviceForList)) {
            onGotoBatteryDoorbellConfigClicked(deviceForList)
        } else {
            ServiceLocator.accessDeviceSettingService().startBatteryDoorbellHome(
                this,
                deviceForList.deviceID, deviceForList.channelID, deviceForList.listType
            )
        }
    }

    private fun onGroupAlarmConfigChanged(alarmType: Int) {
        // Only one alarm change is handled while ready; clearing the flag makes further calls
        // return early until ready is set again.
        if (!viewModel.isReady) {
            return
        }
        viewModel.setReady(false)
        binding?.let { binding ->
            binding.alarmToast?.let { alarmToast ->
                alarmToast.removeCallbacks(mAlarmToastRunnable)
                // Any alarmType other than 1 or 2 keeps the previous background and text and still
                // shows the toast.
                when (alarmType) {
                    1 -> {
                        alarmToast.setBackgroundResource(ColorRes.groupAlarmAllBg)
                        alarmToast.setText(ResourceIds.groupAlarmAllTips)
                    }
                    2 -> {
                        alarmToast.setBackgroundResource(ColorRes.groupAlarmMessageBg)
                        alarmToast.setText(ResourceIds.groupAlarmMessageTips)
                    }
                }
                TPViewUtils.startAnimation(mTopEnterAnimation, alarmToast)
                TPViewUtils.setVisibility(View.VISIBLE, alarmToast)
                // Hides the toast 2000 ms after it appears.
                alarmToast.postDelayed(mAlarmToastRunnable, 2000)
            }
        }

        // Only the page on screen is refreshed; other pages keep their current data.
        getCurrentSingleIView()?.let {
            it.refresh()
        }
    }

    private fun onLinkageQuickEntryDialogShow(sceneBean: LinkageSceneInHomeBean) {
        val fragmentManager = fragmentManager ?: return
        val isDefaultLocation = getDeviceListManager().isDefaultLocation()
        val dialog = LinkageListQuickEntryDialog(
            sceneBean.isBelongToFavorite().not()
        ).apply {
            setShowBottom(true)
            setDimAmount(0.3f)
            setQuickEntryListener(LinkageSceneQuickEntryCallback(sceneBean, this@DeviceListAllFragment))
        }
        dialog.show(fragmentManager)

        // The coroutine is started only for the default location; elsewhere the dialog is shown
        // alone.
        if (isDefaultLocation) {
            mainScope.launch(block = LinkageSceneQuickEntryCoroutine(sceneBean, dialog))
        }
    }

    private fun refreshPairDeviceList(groupId: String) {
        getDeviceListManager().reqPairDeviceList(groupId, RefreshPairDeviceListCallback(groupId, this))
    }
}
