package com.jaltatia.devmanager.ui.devicelist

import android.Manifest.permission
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.jaltatia.busevent.BusEvent
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.bean.PairDeviceListEvent
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import databinding.DeviceListFragmentBinding
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import deviceevent.DeviceListEvent
import app.ids2.LoadingState
import app.ids2.LocalDeviceState
import app.devicelist2.ChannelAdapter
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListPagerAdapter
import app.devicelist2.DeviceListView3
import deviceutils.isDefaultListType
import devmanager.R
import app.common.HomeTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import startup.AppStartupRecorder
import app.utils.CommonHelper

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment :
    BaseCommonMainActivityFragment<DeviceListView3, DeviceListAllViewModel, DeviceListFragmentBinding>(),
    DeviceListView3, BusEvent<LoadingState> {
    /**
     * Starts at construction time, not zero.
     */
    private var lastLocalListRefreshStartTimestamp: Long = System.currentTimeMillis()

    private var hasReadLastGroupID = false

    private var isAddDeviceGuideVisible = false

    var isDiscovering = false

    var isResumedToDiscover = false

    private var multiShareInfo: ShareDeviceBeanInfo? = null

    var firstBroadcast = true

    /**
     * Bound to the main looper, so posted runnables such as the guide and toast hiders run on the
     * UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val showCloudStorageGuideRunnable = Runnable {
        showCloudStorageGuide(this)
    }

    private val groupNameAdapter = ChannelAdapter(ArrayList())

    /**
     * NONE skips synchronization, so the first access must not race between threads.
     */
    private val viewPagerAdapter: DeviceListPagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DeviceListPagerAdapter(childFragmentManager, this)
    }

    private val mAlarmToastRunnable by lazy(LazyThreadSafetyMode.NONE) {
        Runnable {
            // The exit animation is started before the view is set to GONE.
            TPViewUtils.startAnimation(mTopOutAnimation, binding?.alarmToastLayout)
            TPViewUtils.setVisibility(View.GONE, binding?.alarmToastLayout)
        }
    }

    // Slides the tip down from above its own top edge.
    private val mTopEnterAnimation: Animation by lazy(LazyThreadSafetyMode.NONE) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        )
    }

    // Slides the tip up above its own top edge.
    private val mTopOutAnimation: Animation by lazy(LazyThreadSafetyMode.NONE) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
        )
    }
    private val mDoorBellCallOverReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private val deviceListEventReceiver = object : BusEvent<DeviceListEvent> {
        override fun onReceiveEvent(event: DeviceListEvent) {
            // Type 0 rebuilds the pages and type 1 reloads groups and devices. Any other type is
            // ignored.
            when (event.type) {
                0 -> {
                    viewPagerAdapter.refreshPages()
                    if (isResumed) {
                        updateDeviceListAllGuide()
                    } else {
                        // The guide needs a resumed view, so the update is flagged and deferred
                        // instead of being dropped.
                        viewModel.setNeedUpdateGuide(true)
                    }
                }
                1 -> updateAllGroupAndDeviceList()
            }
        }
    }

    private val deleteDeviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private val localDeviceListStatusReceiver = object : BusEvent<LocalDeviceState> {
        override fun onReceiveEvent(event: LocalDeviceState) {
            TPLog.d("DeviceList", "TPBusManagerHandlerImpl onReceiveEvent $event")
            // Only the finish event marks the local list as loaded, and only when logged out. The
            // multi-screen preview below is updated for every event.
            if (event == LocalDeviceState.LOCAL_DEV_GET_ALL_INFO_FINISH) {
                AppStartupRecorder.recordPhase("loadLocalList")
                if (!appIsLogin()) {
                    viewModel.setLocalListLoaded(true)
                }
                viewPagerAdapter.refreshPages()
            }
            if (isResumed) {
                viewModel.setNeedUpdateMultiScreenPreview(false)
                updateMultiScreenPreviewIcon()
            } else {
                viewModel.setNeedUpdateMultiScreenPreview(true)
            }
        }
    }

    private val mesh3PairDeviceListReceiver = object : BusEvent<PairDeviceListEvent> {
        override fun onReceiveEvent(event: PairDeviceListEvent) {
            TPLog.d("DeviceList", "TPBusManagerHandlerImpl onReceiveEvent " + event.deviceId)
            refreshPairDeviceList(event.deviceId)
        }
    }

    companion object {
        private const val DEFAULT_OFFSCREEN_PAGES = 1
        private const val DEFAULT_PLAYBACK_TIME = -1L
        private const val DENIED_BLUETOOTH_PERMISSION_MAX_NUM = 2
        private const val HOME_TITLE_MARGIN_WIDTH = 72

        /**
         * 局域网设备定时搜索时间
         */
        private const val LOCAL_LIST_MESH_DISCOVER_TIME = (20 * 1000).toLong()
        private const val SMOOTH_SCROLL_INTERVAL = 2

        private val TAG: String = DeviceListAllFragment::class.java.simpleName

        val REQ_ADD_DEVICE_TO_LOCAL = "${TAG}_reqAddDeviceToLocal"

        private val SHOW_SUGGESTION_OPEN_BLUETOOTH_DIALOG = "${TAG}_showSuggestionOpenBluetoothDialog"

        private val SHOW_CONFIRM_NOT_MY_BLUETOOTH_DEVICE_DIALOG =
            "${TAG}_showConfirmNotMyBluetoothDeviceDialog"

        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            // Arguments are set to an empty bundle, so arguments is non-null after newInstance.
            val bundle = Bundle()
            val deviceListFragment = DeviceListAllFragment()
            deviceListFragment.arguments = bundle
            return deviceListFragment
        }
    }

    /**
     * Marks the device bound and moves it to position 0 so it appears first in the list.
     */
    private fun bindDeviceSuccess(deviceForList: DeviceForList) {
        showBindSuccessTipsDialog()
        deviceForList.setIsBind(true)
        getCurrentSingleIView()?.refreshList()
        getDeviceListManager().setDevicePosition(deviceForList.devID, 0)
    }

    private fun actForGroupListLoaded() {
        // The loading layout is hidden and content shown before the list is filled.
        viewModel.setLoading(false)
        binding?.let {
            it.loadingLayout.visibility = View.GONE
            it.contentLayout.visibility = View.VISIBLE
        }
        updateAllGroupAndDeviceList()
    }

    private fun appIsLogin(): Boolean {
        return ServiceLocator.accessAccountService().isLogin()
    }

    private fun addSuccessToPreview() {
        // 添加成功之后直接跳转预览界面
        val videoBean = VideoConfigureBean()
        // 设置锁定分屏模式为1
        videoBean.isLockInSinglePage = true
        videoBean.setSupportSwitchWindowNum(false)
        // 不支持分享
        videoBean.setSupportShare(false)
        videoBean.isUpdateDatabase = false
        getDeviceListManager().subscribeDeviceList(1, HomeTab.BatteryDoorbellHome)
        val self = activity
        self?.let { context ->
            val deviceForList = viewModel.selectedDevice
            // A dual-sensor doorbell opens the synced multi-sensor preview. Every other device
            // opens a single-window preview.
            if (deviceForList != null && deviceForList.isDoorbellDualDevice) {
                videoBean.isSupportMultiSensor = true
                ServiceLocator.accessPlayService().startPreviewSyncActivity(
                    context,
                    deviceForList.mac,
                    "",
                    1,
                    videoBean,
                    HomeTab.BatteryDoorbellHome
                )
            } else {
                ServiceLocator.accessPlayService()
                    .startPreviewActivityClearTop(
                        context,
                        arrayOf(deviceForList?.mac ?: ""),
                        intArrayOf(DEFAULT_PLAYBACK_TIME.toInt()),
                        arrayOf(""),
                        1,
                        videoBean,
                        false,
                        HomeTab.BatteryDoorbellHome
                    )
            }
        }
    }

    fun clearPairDeviceListTimestamp(deviceId: String, pairDeviceId: String) {
        // The call is skipped unless both ids are non-empty.
        if (deviceId.isNotEmpty() && pairDeviceId.isNotEmpty()) {
            getDeviceListManager().clearPairDeviceListTimestamp(deviceId, pairDeviceId) {}
        }
    }

    private fun deleteDevice(deviceForList: DeviceForList) {
        val title: String
        val message: String
        if (deviceForList.isDefaultListType) {
            title = getString(R.string.setting_delete_device)
            message = getString(R.string.router_delete_device_confirm, deviceForList.alias)
        } else {
            title = getString(R.string.router_delete_local_device_confirm)
            message = ""
        }
        // Button 1 cancels and button 2 confirms. The dialog is dismissed after either.
        TipsDialog.newInstance(title, message, false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(
                2,
                getString(R.string.common_confirm),
                R.color.dialog_delete_button,
                Typeface.defaultFromStyle(Typeface.BOLD)
            )
            .setOnClickListener { which, dialog ->
                if (which == 2) {
                    // Deletion runs on the IO dispatcher, so any UI work inside must be posted
                    // back to the main thread.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        // Devices of the default list type are deleted through the cloud and the
                        // list is refreshed afterwards. Other devices are removed locally by MAC.
                        if (deviceForList.isDefaultListType) {
                            ServiceLocator.accessDeviceSettingService().deleteCloudDevice(
                                deviceForList.cloudDeviceID,
                                deviceForList.listType
                            ) {
                                refreshAllDeviceList(false)
                            }
                        } else {
                            if (deviceForList.isSmbRouter || deviceForList.isRouter) {
                                activity?.runOnUiThread {
                                    showToast(
                                        getString(R.string.home_boot_settings_disable_success_toast)
                                    )
                                }
                            }
                            ServiceLocator.accessDeviceListService().deleteLocalDevices(
                                listOf(deviceForList.mac).toCollection(ArrayList()),
                                1
                            )
                        }
                    }
                }
                dialog.dismiss()
            }
            .show(childFragmentManager, getTAG())
    }

    private fun checkBluetoothEnabled(needPrompt: Boolean) {
        // With no adapter, such as on a device without Bluetooth, nothing happens.
        viewModel.bluetoothAdapter?.let {
            if (it.isEnabled) {
                viewModel.startBleScan()
            } else {
                if (needPrompt) {
                    showSuggestionOpenBluetoothDialog()
                }
            }
        }
    }

    private fun autoDiscoverBluetoothDevice(checkPermission: Boolean) {
        // Auto discovery stops once the user has denied Bluetooth permission 2 times.
        if (CommonHelper.isAutoDiscoverBluetoothSupported() && getDeniedBluetoothPermissionNum() < DENIED_BLUETOOTH_PERMISSION_MAX_NUM) {
            val bluetoothManager =
                activity?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            viewModel.bluetoothAdapter = bluetoothManager?.adapter
            // From Android 12, BLE scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Earlier
            // releases need location permission instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (hasPermissions(this, permission.BLUETOOTH_SCAN, permission.BLUETOOTH_CONNECT)) {
                    // Passing false means a disabled adapter is left alone without prompting the
                    // user.
                    checkBluetoothEnabled(false)
                } else {
                    // The system request is made only after the tips have been acknowledged.
                    // Otherwise the tips dialog is shown instead. With checkPermission false,
                    // nothing is requested.
                    if (isRequestPermissionTipsKnown(
                            activity,
                            "permission_tips_known_bluetooth"
                        )
                    ) {
                        if (checkPermission) {
                            requestPermission(
                                this,
                                this,
                                permission.BLUETOOTH_SCAN,
                                permission.BLUETOOTH_CONNECT
                            )
                        }
                    } else {
                        showRequestPermissionTipsDialog(
                            getString(R.string.permission_tips_bluetooth),
                            permission.BLUETOOTH_SCAN
                        )
                    }
                }
            } else {
                if (hasPermissions(
                        this,
                        permission.ACCESS_FINE_LOCATION,
                        permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    checkBluetoothEnabled(false)
                } else {
                    if (isRequestPermissionTipsKnown(
                            activity,
                            "permission_tips_known_device_add_smart_config_location"
                        )
                    ) {
                        if (checkPermission) {
                            requestPermission(
                                this,
                                this,
                                permission.ACCESS_FINE_LOCATION,
                                permission.ACCESS_COARSE_LOCATION
                            )
                        }
                    } else {
                        showRequestPermissionTipsDialog(
                            getString(R.string.permission_tips_location),
                            permission.ACCESS_FINE_LOCATION
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the group whose id equals groupId. Failing that, it returns the index
     * of the last group whose id equals deviceCloudId. It returns -1 when neither exists or the
     * list is empty. For ids [a, cloud, b], groupId "b" gives 2 and groupId "x" gives 1.
     */
    private fun findTargetGroup(list: List<GroupBean>, groupId: String): Int {
        TPLog.d("DeviceList", "findTargetGroup groupID:$groupId")
        var index = 0
        var targetGroup: Int
        var defaultGroup = -1
        val size = list.size
        while (true) {
            // Reset on every pass so that running off the end without a match leaves -1 and the
            // default group is used.
            targetGroup = -1
            if (index < size) {
                if (list[index].id == groupId) {
                    targetGroup = index
                    break
                } else if (list[index].id == getDeviceListManager().deviceCloudId) {
                    defaultGroup = index
                }
                index++
            } else {
                break
            }
        }
        return if (targetGroup != -1) targetGroup else defaultGroup
    }

    private val tokenExpiredEventReceiver = object : BusEvent<TokenExpiredEvent> {
        override fun onReceiveEvent(event: TokenExpiredEvent) {
            AppStartupRecorder.recordAsyncPhase("LoadDeviceList", event.errorCode, null)
            AppStartupRecorder.recordAppStartup(event.errorCode)
            // The list is cleared before the refresh so stale entries from the expired session are
            // not shown.
            getDeviceListManager().resetDeviceList()
            refreshAllDeviceList(false)
        }

    }

    /**
     * Starts a device refresh only when the network is available, no refresh is in flight, and
     * this is not the first broadcast seen while resumed. While paused but not destroyed, it only
     * records that a refresh is owed.
     */
    private val networkChangeEvent = object : BusEvent<NetworkConnectedStatus> {
        override fun onReceiveEvent(event: NetworkConnectedStatus) {
            val isAvailable =
                event == NetworkConnectedStatus.AVAILABLE_NETWORK || event == NetworkConnectedStatus.AVAILABLE_WIFI
            binding?.networkTipsLayout?.root?.visibility = if (isAvailable) View.GONE else View.VISIBLE
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                // isDiscovering stays true until the refresh callback fires, so repeated
                // availability broadcasts cannot queue overlapping refreshes.
                if (isAvailable && !isDiscovering && !firstBroadcast) {
                    isDiscovering = true
                    isResumedToDiscover = false
                    getDeviceListManager().setRefreshCallback {
                        isDiscovering = false
                        refreshAllDeviceList(false)
                    }
                }
                // Cleared only in the resumed state, so the first broadcast received while resumed
                // never starts a refresh, whatever it reports.
                firstBroadcast = false
            } else if (lifecycle.currentState != Lifecycle.State.DESTROYED && isAvailable && !isResumedToDiscover) {
                isResumedToDiscover = true
            }
        }
    }

}
