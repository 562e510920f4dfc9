/*
 * Hosts the device list screen: a strip of group names above a ViewPager with one page per group,
 * both indexed by the same group position. LoadingState events from the app bus arrive in
 * onReceiveEvent, which reveals the content, reloads groups and starts the guides; receivers
 * registered in initData and onCreate are dropped in onDestroyView and onDestroy. Card callbacks
 * from the pages arrive through DeviceListView3 and open playback, settings, plugin and add-device
 * screens. One-time guides run as a chain: add-device, card sorting, multi-screen preview, cloud
 * storage. Sort mode is kept in viewModel.isGroupsLoaded, which most tap handlers check first.
 */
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
import app.ids2.LoadingState
import app.ids2.LocalDeviceState
import app.devicelist2.ChannelAdapter
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListPagerAdapter
import app.devicelist2.DeviceListView3
import app.devicelist.isDefaultListType
import devmanager.R
import app.common.HomeTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import startup.AppStartupRecorder
import app.utils.CommonHelper
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.uifoundation.view.TitleBar
import deviceadd.DeviceAddStatusCallback
import logutil.formatBlock
import devicelist.ui.FeatureFlag
import app.devicelist2.DeviceListView
import app.devicelist2.DeviceListView2
import app.adddevice.DeviceNetworkType
import app.mine.MineUpgradeNavigator
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import com.melsaro.ipc.R.color as ColorRes
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import android.bluetooth.le.ScanResult
import android.widget.TextView
import callbacks.ResponseHandler
import com.jaltatia.devmanager.ui.devicegroup.GroupNameActivity
import com.jaltatia.devmanager.ui.devicegroup.GroupSettingActivity
import com.jaltatia.tplibcomm.ui.dialog.FirmwareUpgradeTipsDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import app.devicelist2.GroupSelectPopupWindow
import com.melsaro.ipc.R.color as ColorIds
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import app.adddevice.AddDeviceMode
import app.devicelist2.ActionPopupWindow
import app.utils.showWakeUpDialog
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import device3.NumericValue
import android.text.TextUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import app.devicelist2.BaseGroupViewModel
import app.ids2.StatusCode
import java.util.HashMap
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devmanager.ui.devicegroup.GroupSelectCameraActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpplayexport.router.PlayService
import app.utils.AppMarketUtils
import app.utils.MarketScoreScene
import app.hostlist.DeviceActionPopup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import device3.DeviceId
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tprobotexportmodule.RobotService
import deviceutils.trackDeviceInfoEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import app.crash.LaunchCrashRecoveryManager
import app.devicelist2.asyncReqGetCloudFwList
import shareentry.ShareEntryType
import app.devicelist.showWithFadeAnimation
import kotlin.math.abs

/**
 * Implements DeviceListView3 so the pager's page fragments can call back into it, and
 * BusEvent<LoadingState> so the device list's loading stages reach onReceiveEvent once initData
 * registers it.
 */
@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment :
    BaseCommonMainActivityFragment<DeviceListView3, DeviceListAllViewModel, DeviceListFragmentBinding>(),
    DeviceListView3, BusEvent<LoadingState> {
    /**
     * Start time of the last local list refresh, in milliseconds. initData (when logged out) and
     * onRefresh set it, and onMyResume acts only when more than 20 000 ms have passed. Example: a
     * refresh at 0 s followed by a resume at 15 s does nothing; a resume at 25 s stores 25 s and
     * reloads the local list only if an online Mesh3 router is present.
     */
    private var lastLocalListRefreshStartTimestamp: Long = System.currentTimeMillis()

    /**
     * Makes updateLoginMode read the saved group id from SharedPreferences only once; initData
     * sets it after its own read, and onLoginStatusChanged clears it so the next group list change
     * reads the id saved for the new account.
     */
    private var hasReadLastGroupID = false

    /**
     * True while the add-device drop-down guide is on screen; the
     * LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH branch skips the multi-screen guide then, because
     * that guide's dismiss callback continues the chain through showDragCardSortGuide.
     */
    private var isAddDeviceGuideVisible = false

    /**
     * True while a network-triggered or resume-triggered discovery runs. Router and local-device
     * handlers check it and show a wait toast instead of opening a screen, mostly only for devices
     * outside the default list type. It is cleared by the refresh callback installed in
     * networkChangeEvent or by setDiscovering(false) when the resume-time load reports discovery
     * finished.
     */
    private var isDiscovering = false

    /**
     * Set when the network becomes available while the fragment is not resumed; the ON_RESUME
     * observer from initLifecycleEventObserver then starts a local list load and clears it, so a
     * change seen in the background is acted on once, at the next resume.
     */
    private var isResumedToDiscover = false

    private var multiShareInfo: ShareDeviceBeanInfo? = null

    /**
     * The first network status delivered while resumed only clears this flag and starts no
     * discovery; later AVAILABLE events while resumed can start one.
     */
    private var firstBroadcast = true

    /**
     * Main-thread handler for the cloud storage guide; onDestroyView drops all its callbacks and
     * messages so nothing runs against a destroyed view.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Kept as a single instance so showCloudStorageGuide and onDeviceListScroll can cancel a
     * pending post of it by identity.
     */
    private val showCloudStorageGuideRunnable = Runnable {
        showCloudStoragePopupWindow()
    }

    /**
     * Group chips share positions with the pager pages: syncCurrentUIAndData selects chip i for
     * page i, and onItemMoved keeps the chip order in step while groups are dragged in the popup.
     */
    private val groupNameAdapter = ChannelAdapter(ArrayList())

    /**
     * Created on first use without locking, which LazyThreadSafetyMode.NONE allows for
     * main-thread-only access; it builds pages with childFragmentManager, and initViewPager also
     * registers it as the pager's page-change listener.
     */
    private val viewPagerAdapter: DeviceListPagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DeviceListPagerAdapter(childFragmentManager, this)
    }

    /**
     * Hides the alarm toast layout with the slide-out animation. onGroupAlarmConfigChanged removes
     * any pending copy before posting it 2000 ms after a new toast, so only the latest toast
     * decides when the hide happens.
     */
    private val mAlarmToastRunnable by lazy(LazyThreadSafetyMode.NONE) {
        Runnable {
            TPViewUtils.startAnimation(mTopOutAnimation, binding?.alarmToastLayout)
            TPViewUtils.setVisibility(View.GONE, binding?.alarmToastLayout)
        }
    }

    // Slides the tip down from above its own top edge.
    private val mTopEnterAnimation: Animation by lazy(LazyThreadSafetyMode.NONE) {
        // Y runs from -1 (one view height above) to 0 (the resting place) while X stays 0, so the
        // motion is purely vertical.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        )
    }

    // Slides the tip up above its own top edge.
    private val mTopOutAnimation: Animation by lazy(LazyThreadSafetyMode.NONE) {
        // The reverse of the enter animation, Y going from 0 to -1 view height;
        // mAlarmToastRunnable starts it right before setting the layout to GONE.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
        )
    }

    /**
     * Ignores every broadcast; onDestroy passes it to LocalBroadcastManager.unregisterReceiver.
     */
    private val mDoorBellCallOverReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * Reacts to StatusCode events on the bus. Code 0 resyncs the pages and starts the guide chain
     * at once when resumed, otherwise asks the view model to show it later; code 1 reloads groups
     * and reselects the current one; any other code is ignored.
     */
    private val deviceListEventReceiver = object : BusEvent<StatusCode> {
        override fun onReceiveEvent(event: StatusCode) {
            when (event.code) {
                0 -> {
                    // The resync runs whether or not the fragment is resumed; only the guide
                    // waits.
                    viewPagerAdapter.syncData()
                    if (isResumed) {
                        updateDeviceListAllGuide()
                    } else {
                        viewModel.setNeedUpdateGuide(true)
                    }
                }
                1 -> updateAllGroupAndDeviceList()
            }
        }
    }

    /**
     * Ignores DeviceId events; it is registered in initData and unregistered in onDestroyView
     * together with the other receivers.
     */
    private val deleteDeviceReceiver = object : BusEvent<DeviceId> {
        override fun onReceiveEvent(event: DeviceId) {
        }
    }

    /**
     * Handles local-device discovery states. Only LOCAL_DEV_GET_ALL_INFO_FINISH records the
     * startup event and resyncs pages; every state updates the multi-screen preview icon, right
     * away when resumed or by setting a flag in the view model for later.
     */
    private val localDeviceListStatusReceiver = object : BusEvent<LocalDeviceState> {
        override fun onReceiveEvent(event: LocalDeviceState) {
            TPLog.d("DeviceList", "TPBusManagerHandlerImpl onReceiveEvent $event")
            if (event == LocalDeviceState.LOCAL_DEV_GET_ALL_INFO_FINISH) {
                AppStartupRecorder.recordEvent("loadLocalList")
                // The local list is marked loaded in the view model only for a logged-out user;
                // initData also starts the local list load only in that case.
                if (!appIsLogin()) {
                    viewModel.setLocalListLoaded(true)
                }
                viewPagerAdapter.syncData()
            }
            if (isResumed) {
                viewModel.setNeedUpdateMultiScreenPreview(false)
                updateMultiScreenPreviewIcon()
            } else {
                viewModel.setNeedUpdateMultiScreenPreview(true)
            }
        }
    }

    /**
     * Each PairDeviceListEvent refetches the details for the event's deviceId through
     * refreshPairDeviceList.
     */
    private val mesh3PairDeviceListReceiver = object : BusEvent<PairDeviceListEvent> {
        override fun onReceiveEvent(event: PairDeviceListEvent) {
            TPLog.d("DeviceList", "TPBusManagerHandlerImpl onReceiveEvent " + event.deviceId)
            refreshPairDeviceList(event.deviceId)
        }
    }

    companion object {
        private const val DEFAULT_OFFSCREEN_PAGES = 1

        /**
         * Playback time passed by addSuccessToPreview; toInt() turns -1L into -1 for the IntArray.
         */
        private const val DEFAULT_PLAYBACK_TIME = -1L

        /**
         * Cap on recorded permission denials. onPermissionDenied counts up to 2 in
         * SharedPreferences, and autoDiscoverBluetoothDevice does nothing once the count reaches
         * 2: after one denial 1 < 2 still allows discovery, after a second 2 < 2 stops it.
         */
        private const val DENIED_BLUETOOTH_PERMISSION_MAX_NUM = 2

        private const val HOME_TITLE_MARGIN_WIDTH = 72

        /**
         * 局域网设备定时搜索时间
         */
        private const val LOCAL_LIST_MESH_DISCOVER_TIME = (20 * 1000).toLong()

        private const val SMOOTH_SCROLL_INTERVAL = 2

        /**
         * Simple class name, used as a log prefix and as the base of the dialog tags and the
         * add-device request key below.
         */
        private val TAG: String = DeviceListAllFragment::class.java.simpleName

        /**
         * Public key built from TAG, giving "DeviceListAllFragment_reqAddDeviceToLocal";
         * getReqAddDeviceToLocal returns the same value.
         */
        val REQ_ADD_DEVICE_TO_LOCAL = "${TAG}_reqAddDeviceToLocal"

        /**
         * Tags under which the Bluetooth suggestion and "not my device" confirmation dialogs are
         * shown in childFragmentManager.
         */
        private val SHOW_SUGGESTION_OPEN_BLUETOOTH_DIALOG = "${TAG}_showSuggestionOpenBluetoothDialog"

        private val SHOW_CONFIRM_NOT_MY_BLUETOOTH_DEVICE_DIALOG =
            "${TAG}_showConfirmNotMyBluetoothDeviceDialog"

        /**
         * newInstance and createFragment build the same thing: a new fragment with an empty
         * argument Bundle.
         */
        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            val bundle = Bundle()
            val deviceListFragment = DeviceListAllFragment()
            deviceListFragment.arguments = bundle
            return deviceListFragment
        }

        fun getReqAddDeviceToLocal() = REQ_ADD_DEVICE_TO_LOCAL

        fun createFragment(): DeviceListAllFragment {
            val args = Bundle()
            val fragment = DeviceListAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs when observeDeviceResult reports code 0: shows the success tip, marks the bean bound,
     * resyncs the current page and asks the manager to put the device at position 0.
     */
    private fun bindDeviceSuccess(deviceForList: DeviceForList) {
        showBindSuccessTipsDialog()
        deviceForList.setIsBind(true)
        getCurrentSingleIView()?.syncCurrentList()
        getDeviceListManager().setDevicePosition(deviceForList.getDevID(), 0)
    }

    /**
     * Called once groups are available: from initView when loading already passed
     * LOADING_CACHE_READ, or from the LOADING_CACHE_READ and LOADING_GROUP_LIST_FINISH events. It
     * clears the loading flag, swaps the loading layout for the content layout, then reloads
     * groups and reselects the saved group.
     */
    private fun actForGroupListLoaded() {
        viewModel.isLoading = false
        binding?.let {
            it.loadingLayout.visibility = View.GONE
            it.contentLayout.visibility = View.VISIBLE
        }
        updateAllGroupAndDeviceList()
    }

    private fun appIsLogin(): Boolean {
        return ServiceLocator.accessAccountService().isLoggedIn()
    }

    /**
     * Opens preview after a quick add (quickAddDeviceEvent 1). The config locks a single window
     * and turns off window switching, sharing and database updates. A dual-sensor doorbell gets
     * the multi-sensor sync preview; any other device opens a clear-top preview of one mac with
     * playback time -1. selectedDevice comes from onLocalModeClicked and is null after any
     * activity result, in which case the mac passed is "".
     */
    private fun addSuccessToPreview() {
        // 添加成功之后直接跳转预览界面
        val videoBean = VideoConfigureBean()
        // 设置锁定分屏模式为1
        videoBean.isLockInSinglePage = true
        videoBean.setSupportSwitchWindowNum(false)
        // 不支持分享
        videoBean.setSupportShare(false)
        videoBean.isUpdateDatabase = false
        // List type 1 is subscribed on the BatteryDoorbellHome tab before either preview starts;
        // both preview calls receive the same tab.
        getDeviceListManager().subscribeDeviceList(1, HomeTab.BatteryDoorbellHome)
        val self = activity
        self?.let { context ->
            val deviceForList = viewModel.selectedDevice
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

    /**
     * Does nothing unless both ids are non-empty; the manager call receives a
     * ClearPairTimestampCallback.
     */
    fun clearPairDeviceListTimestamp(deviceId: String, pairDeviceId: String) {
        if (deviceId.isNotEmpty() && pairDeviceId.isNotEmpty()) {
            getDeviceListManager().setDeviceLocation(deviceId, pairDeviceId, ClearPairTimestampCallback())
        }
    }

    /**
     * Confirms deletion in a dialog whose button 2 is confirm; any button dismisses it.
     * Default-list devices get a title plus a message naming the alias and are removed by cloud id
     * with type 0, after which the list refreshes without reusing the group id. Other devices get
     * a title only and are removed by mac with type 1, and no refresh follows here.
     */
    private fun deleteDevice(deviceForList: DeviceForList) {
        val title: String
        val message: String
        if (deviceForList.isDefaultListType()) {
            title = getString(R.string.setting_delete_device)
            message = getString(R.string.router_delete_device_confirm, deviceForList.getAlias())
        } else {
            title = getString(R.string.router_delete_local_device_confirm)
            message = ""
        }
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
                    // The manager calls run on Dispatchers.IO in the view model's scope; UI work
                    // returns through activity.runOnUiThread and is skipped when the fragment has
                    // no activity.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        if (deviceForList.isDefaultListType()) {
                            getDeviceListManager().setDeviceOrderIds(mutableListOf(deviceForList.getCloudDeviceID()), 0)
                            activity?.runOnUiThread { refreshAllDeviceList(false) }
                        } else {
                            // Routers and SMB routers get the disable-success toast on the UI
                            // thread before their local entry is removed.
                            if (deviceForList.isSmbRouter() || deviceForList.isRouter()) {
                                activity?.runOnUiThread {
                                    showToast(
                                        getString(R.string.home_boot_settings_disable_success_toast)
                                    )
                                }
                            }
                            getDeviceListManager().setDeviceOrderIds(mutableListOf(deviceForList.mac), 1)
                        }
                    }
                }
                dialog.dismiss()
            }
            .show(childFragmentManager, TAG)
    }

    /**
     * Without an adapter nothing happens. An enabled adapter starts the BLE scan at once; a
     * disabled one shows the open-Bluetooth suggestion only when needPrompt is true, which only
     * onPermissionGranted passes.
     */
    private fun checkBluetoothEnabled(needPrompt: Boolean) {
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

    /**
     * Runs only on devices with Bluetooth LE and while fewer than 2 denials are recorded. From
     * Android 12 (API 31) it needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT, below that the two
     * location permissions. Held permissions go straight to checkBluetoothEnabled without a
     * prompt. Missing ones are requested only if the tips flag was acknowledged and
     * checkPermission is true; otherwise the tips dialog is shown and onRequestPermissionTipsRead
     * continues. Results arrive in onPermissionGranted and onPermissionDenied.
     */
    private fun autoDiscoverBluetoothDevice(checkPermission: Boolean) {
        if (requireContext().packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE) && getDeniedBluetoothPermissionNum() < DENIED_BLUETOOTH_PERMISSION_MAX_NUM) {
            val bluetoothManager =
                activity?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            // The adapter is stored in the view model, where checkBluetoothEnabled and the
            // suggestion dialog read it later.
            viewModel.bluetoothAdapter = bluetoothManager?.adapter
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (hasPermissions(this, permission.BLUETOOTH_SCAN, permission.BLUETOOTH_CONNECT)) {
                    checkBluetoothEnabled(false)
                } else {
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
     * Linear scan returning the index of the first group whose id equals groupId; failing that,
     * the index of the last group seen whose id equals the manager's cloud id; -1 if neither
     * exists or the list is empty. Example: ids ["A","B","C"] with cloud id "B": groupId "C" gives
     * 2 and groupId "X" gives 1. switchGroup logs and ignores -1.
     */
    private fun findTargetGroup(list: List<GroupBean>, groupId: String): Int {
        TPLog.d("DeviceList", "findTargetGroup groupID:$groupId")
        var index = 0
        var targetGroup: Int
        var defaultGroup = -1
        val size = list.size
        while (true) {
            // Reset on every pass, so targetGroup stays -1 unless the loop leaves through the
            // break on a match.
            targetGroup = -1
            if (index < size) {
                if (list[index].id == groupId) {
                    targetGroup = index
                    break
                } else if (list[index].id == getDeviceListManager().getDeviceCloudId()) {
                    defaultGroup = index
                }
                index++
            } else {
                break
            }
        }
        return if (targetGroup != -1) targetGroup else defaultGroup
    }

    /**
     * On token expiry records the error code in the startup recorder, clears the manager's device
     * list and refreshes without reusing the group id, so selection falls back to the group
     * matching the cloud id.
     */
    private val tokenExpiredEventReceiver = object : BusEvent<TokenExpiredEvent> {
        override fun onReceiveEvent(event: TokenExpiredEvent) {
            AppStartupRecorder.recordAsyncPhase("LoadDeviceList", event.errorCode, null)
            AppStartupRecorder.recordAppStartup(event.errorCode)
            getDeviceListManager().resetDeviceList()
            refreshAllDeviceList(false)
        }

    }

    /**
     * Registered in onCreate and removed in onDestroy, so it also runs while the view is gone; the
     * binding access is skipped then. Anything but AVAILABLE_NETWORK and AVAILABLE_WIFI shows the
     * no-network layout. While resumed, an available network after the first broadcast with no
     * discovery running marks discovery running and installs a manager refresh callback that
     * clears it and refreshes the list. In any other state except DESTROYED it only sets
     * isResumedToDiscover for the next resume.
     */
    private val networkChangeEvent = object : BusEvent<NetworkConnectedStatus> {
        override fun onReceiveEvent(event: NetworkConnectedStatus) {
            val isAvailable =
                event == NetworkConnectedStatus.AVAILABLE_NETWORK || event == NetworkConnectedStatus.AVAILABLE_WIFI
            binding?.fragmentDeviceListNoNetworkLayout?.root?.visibility = if (isAvailable) View.GONE else View.VISIBLE
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (isAvailable && !isDiscovering && !firstBroadcast) {
                    isDiscovering = true
                    isResumedToDiscover = false
                    getDeviceListManager().setRefreshCallback {
                        isDiscovering = false
                        refreshAllDeviceList(false)
                    }
                }
                firstBroadcast = false
            } else if (lifecycle.currentState != Lifecycle.State.DESTROYED && isAvailable && !isResumedToDiscover) {
                isResumedToDiscover = true
            }
        }
    }

    /**
     * Reshapes the title bar's right image to wrap content at end|center_vertical with a 16 dp
     * right margin, FIT_XY scaling and no padding. The cast requires a FrameLayout parent; any
     * other parent throws ClassCastException.
     */
    private fun fitUpdateIcon(titleBar: TitleBar) {
        val margin = TPScreenUtils.dp2px(16, titleBar.context)
        val updateIcon = titleBar.rightImage
        if (updateIcon is ImageView) {
            (updateIcon.layoutParams as FrameLayout.LayoutParams).apply {
                width = FrameLayout.LayoutParams.WRAP_CONTENT
                height = FrameLayout.LayoutParams.WRAP_CONTENT
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                rightMargin = margin
                updateIcon.layoutParams = this
                updateIcon.scaleType = ImageView.ScaleType.FIT_XY
                updateIcon.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Returns the page fragment at the pager's current index (0 when the view is gone), or null
     * when the adapter has no pages.
     */
    private fun getCurrentSingleIView(): DeviceListView2? {
        if (viewPagerAdapter.count <= 0) return null
        val currentItem: Int = binding?.viewPager?.currentItem ?: 0
        return viewPagerAdapter.getDeviceListFragment(currentItem)
    }

    /**
     * Returns the default group's page only when it lies within the pager's offscreen limit of the
     * current tab, since the pager keeps only those pages alive. Example: default at 0, current
     * tab 3, limit 1: |0 - 3| = 3 > 1, so null.
     */
    private fun getDefaultGroupSingleIView(): DeviceListView2? {
        // Index of the default group (id "0"), or -1 when there is none
        val defaultGroupNo = viewModel.groups.indexOfFirst { groupBean -> groupBean.id == "0" }
        var currentTab = 0
        binding?.viewPager?.let { currentTab = it.currentItem }
        return if (defaultGroupNo == currentTab || Math.abs(defaultGroupNo - currentTab) <= pagerOffScreenLimit) viewPagerAdapter.getDeviceListFragment(
            defaultGroupNo
        ) else null
    }

    /**
     * Number of recorded Bluetooth-related permission denials, 0 if never written.
     */
    private fun getDeniedBluetoothPermissionNum(): Int {
        return SPUtils.getInt(
            activity,
            "denied_bluetooth_permission_to_discover",
            0
        )
    }

    /**
     * The key is the account name plus a fixed suffix, so each account keeps its own last group
     * id.
     */
    private fun getSharedPrefKeyForGroupID(): String {
        return "${ServiceLocator.accessAccountService().getAccountName()}_account_current_group_subfix"
    }

    /**
     * Sets the QR code on the add service, queries the add status with a loading listener, and in
     * the callback dismisses the loading and picks the add flow by subtype: 13 opens the
     * SmartConfig route with the partial MAC; 7 or soft-AP offline reonboarding opens the titled
     * add flow; 10 and 11 open the labelled flow with 0 and 6; anything else opens the SmartConfig
     * route without a partial MAC. Activity-based flows are skipped when detached.
     */
    private fun gotoDeviceAddBySmartConfig(
        hasPermission: Boolean,
        partialMac: String,
        deviceForList: DeviceForList
    ) {
        ServiceLocator.accessDeviceAddService()
            .setQRCode(partialMac)
        ServiceLocator.accessDeviceAddService().queryDeviceAddStatus(
            deviceForList.listType,
            LoadingStateListener(hasPermission, this@DeviceListAllFragment),
            object : DeviceAddStatusCallback {
                override fun callback(errorCode: Int, deviceAddStatus: DeviceAddStatus) {
                    dismissLoading()
                    if (deviceForList.getSubType() == 13) {
                        ARouter.getInstance().build("/DeviceAdd/AddDeviceBySmartConfigActivity")
                            .withInt("list_type", deviceForList.listType)
                            .withLong("device_add_device_id", deviceForList.deviceID)
                            .withString("extra_dev_model", deviceAddStatus.deviceModel)
                            .withString(
                                "extra_dev_partial_mac",
                                deviceAddStatus.partialMac
                            )
                            .navigation(activity)
                    } else if (deviceForList.getSubType() == 7 || deviceForList.isSupportSoftApOfflineReonboarding) {
                        activity?.let {
                            ServiceLocator.accessStartDeviceAddActivity()
                                .startDeviceAddWithTitle(
                                    it,
                                    true,
                                    deviceForList.listType,
                                    deviceForList.deviceID,
                                    deviceAddStatus.deviceModel
                                )
                        }
                    } else if (deviceForList.getSubType() == 10) {
                        activity?.let {
                            ServiceLocator.accessStartDeviceAddActivity()
                                .startDeviceAddWithLabel(
                                    it,
                                    0,
                                    deviceForList.deviceID,
                                    deviceAddStatus.deviceModel
                                )
                        }
                    } else if (deviceForList.getSubType() == 11) {
                        activity?.let {
                            ServiceLocator.accessStartDeviceAddActivity()
                                .startDeviceAddWithLabel(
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

    /**
     * Returns early without a binding. Chip taps pass their two values to switchGroup(groupIndex,
     * previousIndex), so the pager slides only between neighbouring pages.
     */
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
            // Shows the expanded arrow while the popup is open; the popup's onResult sets the down
            // chevron back.
            binding.groupMoreIcon.setImageResource(DrawableIds.groupMoreIconExpanded)
            showGroupMorePopupWindow()
        }
    }

    /**
     * On each ON_RESUME, if the network became available while away and a connection exists now,
     * marks discovery running and starts a forced local list load; its callback clears
     * isDiscovering when it reports LOCAL_DEV_DISCOVER_FINISH by ordinal.
     */
    private fun initLifecycleEventObserver() {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (isResumedToDiscover && TPNetworkUtils.hasNetworkConnection(context)) {
                    isDiscovering = true
                    isResumedToDiscover = false
                    getDeviceListManager().devReqLoadLocalList(viewModel.viewModelScope, true) {
                        if (it == LocalDeviceState.LOCAL_DEV_DISCOVER_FINISH.ordinal) {
                            setDiscovering(false)
                        }
                    }
                }
            }
        })
    }

    /**
     * The adapter is also added as page-change listener, so it learns of page switches as well as
     * supplying the pages.
     */
    private fun initViewPager() {
        binding?.viewPager?.let { viewPager ->
            viewPager.adapter = viewPagerAdapter
            viewPager.addOnPageChangeListener(viewPagerAdapter)
        }
    }

    /**
     * True when the device's mac is among the macs of list type 1.
     */
    private fun isUnbindLocalDevice(deviceForList: DeviceForList): Boolean {
        var localDeviceList = ServiceLocator.accessDeviceListService().getDeviceList(1).map { it.mac }
        return localDeviceList.contains(deviceForList.mac)
    }

    private fun jumpToBatchFirmwareUpgrade() {
        val ctx = activity ?: return
        MineUpgradeNavigator.openBatchUpgrade(ctx)
    }

    /**
     * Picks the upgrade entry by device kind; subtype 13 is checked first, then smart lock and
     * charging station, which open plugin pages with entry 11. Every other device opens the cross
     * settings. Returns at once without an activity.
     */
    internal fun jumpToFirmwareUpgrade(deviceForList: DeviceForList) {
        val ctx = activity ?: return
        when {
            deviceForList.getSubType() == 13 -> {
                ServiceLocator.accessRobotService().startSettingBaseFromFragment(ctx,this, 13,
                    deviceForList.getDevID(), deviceForList.getChannelID(), deviceForList.listType
                )
            }
            deviceForList.isSmartLock() -> {
                val params = DeviceSetupParams().apply {
                    setEnterInfo(
                        deviceForList.isDefaultListType(),
                        deviceForList.mac,
                        11
                    )
                }
                PluginLauncher.openSmartLockFragment(this, params)
            }
            deviceForList.isChargingStation() -> {
                val params = DeviceSetupParams().apply {
                    setEnterInfo(
                        deviceForList.isDefaultListType(),
                        deviceForList.mac,
                        11
                    )
                }
                PluginLauncher.openChargeFragment(this, params)
            }
            else -> {
                // Subtype 7 gets request code 1402 and every other device 14; both results land in
                // onActivityResult's fallback branch.
                val requestCode = if (deviceForList.getSubType() == 7) 1402 else 14
                ServiceLocator.accessDeviceSettingService()
                    .openCrossSettings(
                        ctx,
                        this,
                        deviceForList.deviceID,
                        deviceForList.getChannelID(),
                        deviceForList.listType,
                        requestCode,
                        null
                    )
            }
        }
    }

    /**
     * For list type 1 it first calls renameRobot under a loading dialog: 0 opens the map, -600806
     * opens the re-auth dialog, -40404 shows the map load failure text, other codes show the
     * network error message. Other list types open the map directly.
     */
    private fun jumpToRobotMap(deviceForList: DeviceForList) {
        if (deviceForList.listType == 1) {
            ServiceLocator.accessRobotService().renameRobot(
                viewModel.viewModelScope,
                deviceForList.getDevID(),
                deviceForList.listType,
                object : RobotControlCallback {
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

    /**
     * Opens the battery statistics page with request code 0 and the last flag true; nothing
     * happens without an activity.
     */
    private fun jumpToSolarControllerStatistics(deviceForList: DeviceForList) {
        val ctx = activity ?: return

        val requestCode = 0
        ServiceLocator.accessDeviceSettingService()
            .startBatteryStatisticsDetailsFromFragment(
                ctx,
                this,
                requestCode,
                deviceForList.deviceID,
                deviceForList.getChannelID(),
                deviceForList.listType,
                true
            )
    }

    /**
     * Opens the router plugin at entry 9 with the device model and mac.
     */
    internal fun jumptoRouterFirmwareUpgrade(deviceForList: DeviceForList) {
        val params = DeviceSetupParams().apply {
            setDevModel(deviceForList.deviceModel)
            setEnterInfo(deviceForList.isDefaultListType(), deviceForList.mac, 9)
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    /**
     * Joins each value's formatBlock text with single spaces, then logs the line, formatted again,
     * only when FeatureFlag.isNewFeatureEnabled() is true; the string is built either way.
     * Example: ("A", 2) gives formatBlock("A") + " " + formatBlock("2").
     */
    private fun logValues(vararg values: Any) {

        val sb = StringBuilder()
        for (i in values.indices) {
            if (i != 0) {
                sb.append(" ")
            }
            sb.append(formatBlock(values[i].toString()))
        }
        if (FeatureFlag.isNewFeatureEnabled()) {
            TPLog.d("DeviceList", formatBlock(sb.toString()))
        }
    }

    /**
     * Starts the credential-based add flow for a mesh-discovered device; notLogin is 1 for a
     * logged-out user and 0 otherwise, and the network type is the MESH flag.
     */
    private fun meshDiscoverAddDevice(deviceForList: DeviceForList) {
        val ctx = activity ?: return
        val notLogin = if (!appIsLogin()) 1 else 0
        ServiceLocator.accessStartDeviceAddActivity()
            .startDeviceAddWithCredentials(
                ctx,
                notLogin,
                DeviceNetworkType.MESH.flag,
                deviceForList.mac,
                deviceForList.getSubType(),
                deviceForList.deviceModel,
                2
            )
    }

    /**
     * Shows the bind-failure tip with a single acknowledge button, id 2.
     */
    private fun onBindFailTips() {
        val dialog = TipsDialog.newInstance(
            getString(ResourceIds.bindFailTitle),
            getString(ResourceIds.bindFailContent),
            true, true
        ).addButton(2, getString(ResourceIds.commonKnown))
        dialog.show(childFragmentManager)
    }

    /**
     * Opens the sync preview screen from the title bar's multi-screen icon; needs an attached
     * activity.
     */
    private fun onClickTitleBarAdditionalRightImage() {
        val ctx = activity ?: return
        DeviceSyncPreviewActivity.start(ctx)
    }

    /**
     * Returns in sort mode, since isGroupsLoaded holds that flag. A device the manager reports as
     * supported gets the configuration prompt; any other opens the battery doorbell home page.
     */
    private fun onGotoBatteryDoorbellHomeClicked(deviceForList: DeviceForList) {
        if (viewModel.isGroupsLoaded) return
        if (getDeviceListManager().isDeviceSupported(deviceForList)) {
            onGotoBatteryDoorbellConfigClicked(deviceForList)
        } else {
            ServiceLocator.accessDeviceSettingService().startBatteryDoorbellHomeFromFragment(
                this,
                deviceForList.deviceID, deviceForList.getChannelID(), deviceForList.listType
            )
        }
    }

    /**
     * viewModel.ready is a one-shot gate: reqAlarmModeChange sets it true and the first mode
     * change consumes it, so only a change observed while this fragment's request is in flight
     * shows the toast. Types 1 and 2 choose colour and text; other values keep the previous ones.
     * A pending hide is removed before the toast slides in, and a new hide is posted 2000 ms
     * later. The current page resyncs whenever the gate was open.
     */
    private fun onGroupAlarmConfigChanged(alarmType: Int) {
        if (!viewModel.ready) {
            return
        }
        viewModel.ready = false
        binding?.let { binding ->
            binding.alarmToast?.let { alarmToast ->
                alarmToast.removeCallbacks(mAlarmToastRunnable)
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
                alarmToast.postDelayed(mAlarmToastRunnable, 2000)
            }
        }

        getCurrentSingleIView()?.let {
            it.syncCurrentList()
        }
    }

    /**
     * Shows the quick-entry dialog on the parent fragment manager, offered as addable when the
     * scene is not a favourite. Scene details are loaded into the open dialog only when the
     * current home token equals the cloud id; otherwise it stays as created.
     */
    private fun onLinkageQuickEntryDialogShow(sceneBean: LinkageSceneInHomeBean) {
        val fragmentManager = fragmentManager ?: return
        val isDefaultLocation = getDeviceListManager().getDeviceCloudId() == getDeviceListManager().getCurrentHomeToken()
        val dialog = LinkageListQuickEntryDialog(
            sceneBean.isBelongToFavorite.not()
        ).apply {
            setShowBottom(true)
            setDimAmount(0.3f)
            setListener(LinkageSceneQuickEntryCallback(sceneBean, this@DeviceListAllFragment))
        }
        dialog.show(fragmentManager)

        if (isDefaultLocation) {
            getMainScope().launch { linkageSceneQuickEntryCoroutine(sceneBean, dialog) }
        }
    }

    /**
     * Fetches device details for groupId; RefreshPairDeviceListCallback receives the id and this
     * fragment.
     */
    private fun refreshPairDeviceList(groupId: String) {
        getDeviceListManager().fetchDeviceDetail(groupId, RefreshPairDeviceListCallback(groupId, this))
    }

    /**
     * Opens the gate read by onGroupAlarmConfigChanged, then asks the view model to set the group
     * members to the new mode. On success the current page's device list goes to
     * updateGroupDevices, whose response clears the loading and the gate; on error the loading and
     * gate are cleared and the error text shown.
     */
    private fun reqAlarmModeChange(deviceId: String, mode: Int) {
        showLoading("")
        viewModel.ready = true
        viewModel.updateGroupMembers(arrayListOf(deviceId), mode, object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, response: String, errorMsg: String) {
                if (errorCode == 0) {
                    getCurrentSingleIView()?.viewModel?.fetchDeviceList()?.let {
                        viewModel.updateGroupDevices(it, deviceId, mode, object : ResponseHandler<String> {
                            override fun onResponse(code: Int, response: String, message: String) {
                            dismissLoading()
                            viewModel.ready = false
                        } })
                    }
                } else {
                    dismissLoading()
                    viewModel.ready = false
                    showToast(TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    private fun showBindSuccessTipsDialog() {
        val dialog = TipsDialog.newInstance(getString(StringIds.bind_success_tips_title), getString(StringIds.bind_success_tips_content), true, true)
            .addButton(2, getString(StringIds.common_known))
        dialog.show(childFragmentManager)
    }

    /**
     * Removing before posting leaves at most one pending guide post; onDeviceListScroll removes it
     * too, so scrolling before the post runs cancels the guide.
     */
    private fun showCloudStorageGuide() {
        handler.removeCallbacks(showCloudStorageGuideRunnable)
        handler.post(showCloudStorageGuideRunnable)
    }

    /**
     * Shown at most once: needs the SharedPreferences flag unset, viewModel.checking true (set
     * when module specs finish, cleared on login change) and at least one device supporting cloud
     * storage. The current page's positionRange gives the anchor, and the flag is stored only when
     * that position exists. The popup opens on the right side when the x value is at least half
     * the screen width, e.g. 700 on a 1080 px screen.
     */
    private fun showCloudStoragePopupWindow() {
        val showGuide = !SPUtils.getBoolean(
            activity,
            "spk_devicelist_show_cloud_storage_guide", false
        )
        if (showGuide && viewModel.checking && getDeviceListManager().getDeviceList().any { it.isSupportCloudStorage() }) {
            TPLog.d("DeviceList", "cloud storage icon location: ${getCurrentSingleIView()?.positionRange}")
            getCurrentSingleIView()?.positionRange?.let {
                val screenWidth = TPScreenUtils.getScreenSize(requireContext())[0]
                val isRightSide = it.first >= screenWidth / 2
                SPUtils.putBoolean(activity, "spk_devicelist_show_cloud_storage_guide", true)
                CommonHelper.showDirectionalPopup(activity, view, isRightSide, it.first, it.second, null)
            }
        }
    }

    /**
     * Shown once, only for a group the view model lets the user edit; the flag is saved before the
     * popup opens.
     */
    private fun showDefaultLinkageCardPopupWindow() {
        if (!SPUtils.getBoolean(activity, "default_linkage_card_guide", false) && viewModel.canEditGroup(viewModel.selectedGroupId)) {
            SPUtils.putBoolean(activity, "default_linkage_card_guide", true)
            CommonHelper.showSizedPopup(activity, view, 0, 0, null)
        }
    }

    /**
     * Shows one discovered BLE device at a time from viewModel.scanResults; cancel and a confirmed
     * "not mine" remove the entry and open the next one. The MAC is shown with dashes, e.g.
     * "AA:BB:CC:DD:EE:FF" becomes "AA-BB-CC-DD-EE-FF". Cancel moves the result to
     * filteredScanResults; "not mine" records its MAC as unsupported; OK opens device add. Nothing
     * is shown while this fragment is hidden.
     */
    private fun showDiscoverBluetoothDeviceDialog(scanResult: ScanResult) {
        CustomLayoutDialog.init()
            .setLayoutId(LayoutIds.dialog_discover_bluetooth_device)
            .setConvertViewHolder { holder, dialog ->
                (holder.getView(ViewIds.discover_bluetooth_device_mac_tv) as TextView).text = scanResult.device?.address?.replace(":", "-") ?: ""
                var deviceName = scanResult.device?.name ?: ""
                // The part of the Bluetooth name before '#' is the device model
                if (deviceName.contains("#")) deviceName = deviceName.substring(0, deviceName.lastIndexOf("#"))
                (holder.getView(ViewIds.discover_bluetooth_device_model_tv) as TextView).text = deviceName
                val image: ImageView = holder.getView(ViewIds.discover_bluetooth_device_iv)
                // Image loading needs a '#' in a non-empty name; the model is the text before the
                // last '#', so "ABC#12" loads the image for "ABC".
                scanResult.device?.name?.let {
                    if (it.isNotEmpty()){
                        val index = it.lastIndexOf("#")
                        if (index != -1) {
                            val deviceModel = it.substring(0, index)
                            ServiceLocator.accessDeviceAddService().loadDeviceImg(
                                getMainScope(),
                                deviceModel,
                                image,
                                DrawableIds.device_image_placeholder
                            )
                        }
                    }
                }
                holder.setOnClickListener(ViewIds.discover_bluetooth_device_cancel_btn) {
                    dialog.dismiss()
                    viewModel.scanResults.remove(scanResult)
                    viewModel.filteredScanResults.add(scanResult)
                    val nextScanResult = viewModel.scanResults.firstOrNull()
                    nextScanResult?.let { showDiscoverBluetoothDeviceDialog(it) }
                }
                holder.setOnClickListener(ViewIds.discover_bluetooth_device_ok_btn) {
                    dialog.dismiss()
                    ServiceLocator.accessStartDeviceAddActivity().startDeviceAddFragment(this@DeviceListAllFragment, 0)
                }
                holder.setOnClickListener(ViewIds.discover_bluetooth_device_not_mine_btn) {
                    TipsDialog.newInstance(getString(StringIds.not_my_bluetooth_device_tips), "", false, false)
                        .addButton(1, getString(StringIds.common_cancel))
                        .addButton(2, getString(StringIds.common_confirm))
                        .setOnClickListener { which, tipsDialog ->
                            tipsDialog.dismiss()
                            if (which == 2) {
                                viewModel.scanResults.remove(scanResult)
                                viewModel.addUnsupportedBluetoothMac(scanResult.device.address)
                                val nextScanResult = viewModel.scanResults.firstOrNull()
                                nextScanResult?.let { showDiscoverBluetoothDeviceDialog(it) }
                                dialog.dismiss()
                            }
                        }
                        .show(childFragmentManager, SHOW_CONFIRM_NOT_MY_BLUETOOTH_DEVICE_DIALOG)
                }
            }.setDimAmount(0.3f)
            .setShowBottom(true)
            .apply {
                if (!this@DeviceListAllFragment.isHidden) {
                    show(this@DeviceListAllFragment.childFragmentManager)
                }
            }
    }

    /**
     * Shows the card-sorting guide once, only when the selected group can be deleted, and moves on
     * to the multi-screen preview guide when it closes; otherwise goes to that guide directly, so
     * either path reaches the next step.
     */
    private fun showDragCardSortGuide(): Unit {
        val showDialog = !SPUtils.getBoolean(
            activity,
            "spk_devicelist_show_card_sort_guide",
            false
        )
        if (showDialog && viewModel.canDeleteGroup(viewModel.selectedGroupId) ) {
            SPUtils.putBoolean(activity, "spk_devicelist_show_card_sort_guide", true)
            CommonHelper.showCenteredBackgroundPopup(
                activity,
                view,
                0,
                0
            ) { showMultiScreenPreviewGuide() }
        } else {
            showMultiScreenPreviewGuide()
        }
    }

    /**
     * Shows the firmware upgrade tip with gravity value 1; FirmwareUpgradeTipsCallback receives
     * the callback to run.
     */
    private fun showFwUpgradeTipsDialog(callback: () -> Unit) {
        val dialog = FirmwareUpgradeTipsDialog.newInstanceWithGravity(
            getString(StringIds.fw_upgrade_tips_title),
            getString(StringIds.fw_upgrade_tips_content),
            getString(StringIds.fw_upgrade_tips_upgrade),
            getString(StringIds.fw_upgrade_tips_cancel),
            1
        ).setListener(FirmwareUpgradeTipsCallback(callback))
        dialog.show(childFragmentManager, TAG)
    }

    /**
     * Uses the parent fragment manager and shows nothing when it is null; button 2 opens the
     * linkage editor for this scene, and any button dismisses the dialog.
     */
    private fun showGoLinkageSettingDialog(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        fragmentManager?.let {
            TipsDialog.newInstance(getString(StringIds.linkage_list_guide_not_set), null, true, true).addButton(
                1,
                getString(StringIds.common_cancel)
            )
                .addButton(
                    2,
                    getString(StringIds.linkage_list_guide_go_set),
                    ColorIds.tips_dialog_highlight
                )
                .setOnClickListener { which, dialog ->
                    if (which == 2) {
                        onLinkageEditLinkageClicked(linkageSceneInHomeBean)
                    }
                    dialog.dismiss()
                }?.show(it)
        }
    }

    /**
     * The popup gets the screen height, the group list and the selected id. Selecting switches by
     * id, editing opens group settings with the group count, and onCancel opens group creation.
     * The result listener restores the down chevron and, when the list was changed, sends the
     * original and edited lists to the view model.
     */
    private fun showGroupMorePopupWindow() {
        // Index 1 of the real screen size is the height; 0 is passed when detached.
        val screenHeight = activity?.let { TPScreenUtils.getRealScreenSize(it)[1] } ?: 0
        val groupSelectPopupWindow = GroupSelectPopupWindow(context, viewModel.groups, viewModel.selectedGroupId, screenHeight)
        groupSelectPopupWindow.setSelectListener(object : GroupSelectPopupWindow.SelectListener {
            override fun onGroupSelected(groupBean: GroupBean?) {
                groupBean?.let { switchGroup(it.id) }
            }

            override fun onGroupEdit(groupBean: GroupBean?) {
                groupBean?.let { GroupSettingActivity.launch(this@DeviceListAllFragment, groupBean, viewModel.groups.size) }
            }

            override fun onCancel() {
                GroupNameActivity.startCreateGroup(this@DeviceListAllFragment)
            }
        })
        groupSelectPopupWindow.setResultListener(object : GroupSelectPopupWindow.ResultListener {
            override fun onResult(result: Boolean, originalGroupBeanArrayList: List<GroupBean>, currentGroupBeanArrayList: List<GroupBean>) {
                binding?.groupMoreIcon?.setImageResource(DrawableIds.icon_chevron_down)
                if (result) {
                    viewModel.updateGroupList(originalGroupBeanArrayList, currentGroupBeanArrayList, object : ResponseHandler<String> {
                        override fun onResponse(code: Int, response: String, message: String) {
                        // Reloads groups only after the server answers, whatever the code.
                        updateAllGroupAndDeviceList()
                    } })
                    // Runs right away, before the answer: republishes the view model's groups
                    // without calling loadGroupList, then reselects the current group.
                    updateAllGroupAndDeviceList(refreshGroups = false)
                }
            }

            override fun onItemMoved(from: Int, to: Int) {
                // Drops that end where they began are skipped; other moves are mirrored in the
                // chip strip.
                if (from != to) {
                    groupNameAdapter.onItemMoved(from, to)
                }
            }
        })
        binding?.groupNameList?.let { groupSelectPopupWindow.showAtBottom(it) }
    }

    /**
     * Button 2 reopens the password dialog for the same mac; any button dismisses first.
     */
    private fun showInvalidPasswordTipsDialog(mac: String) {
        TipsDialog.newInstance(getString(StringIds.invalid_password_tips), "", false, false)
            .addButton(
                1,
                getString(StringIds.common_cancel)
            )
            .addButton(
                2,
                getString(StringIds.invalid_password_retry)
            )
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) showRouterBindVerifyPwdDialog(
                    mac
                )
            }
            .show(childFragmentManager)
    }

    /**
     * Observers are tied to the fragment's own lifecycle. A new group list refreshes chips and
     * pages, applies login mode (which may restore the saved group id) and reselects the chip at
     * the pager's index.
     */
    override fun startObserve() {
        super.startObserve()

        viewModel.groupsLiveData.observe(this) {
            TPLog.d("DeviceList", "$TAG mViewModel.groupList.observe onChanged")
            groupNameAdapter.setData(it)
            viewPagerAdapter.syncData()
            updateLoginMode()

            // The range check keeps a stale pager index from selecting a missing chip, e.g. index
            // 4 with 3 groups is skipped.
            pagerCurrentItem.apply {
                if (this >= 0 && this < it.size) {
                    groupNameAdapter.setSelectedPosition(this)
                }
            }
        }
        viewModel.groupAlarmMode.observe(this) {
            TPLog.d("DeviceList", "$TAG mViewModel.groupAlarmMode.observe onChanged")
            onGroupAlarmConfigChanged(it)
        }
        viewModel.viewPagerRefresh.observe(this) {
            viewPagerAdapter.syncData()
        }
        // Bind results arrive as (code, device): 0 runs bindDeviceSuccess, -20506 shows the
        // bind-failure tip, and every other code shows its network error text.
        viewModel.observeDeviceResult(this) {
            when (it.first) {
                0 -> {
                    bindDeviceSuccess(it.second)
                }
                -20506 -> {
                    onBindFailTips()
                }
                else -> {
                    showToast(TPNetworkContext.getErrorMessage(it.first))
                }
            }
        }
        // Quick-add events: 0 opens the add-device home, 1 goes to preview, 2 and 3 start add
        // flows from viewModel.deviceInfo (2 with RemoteOfflineConnectToLocal) and are skipped
        // when that info is null; null and other values do nothing.
        viewModel.quickAddDeviceEvent.observe(this) {
            if (it == null) return@observe
            when (it) {
                0 -> {
                    activity?.let {
                        ServiceLocator.accessStartDeviceAddActivity().openDeviceAddHome(it)
                    }
                }
                1 -> {
                    addSuccessToPreview()
                }
                2 -> {
                    activity?.let { activity ->
                        val deviceInfo = viewModel.deviceInfo ?: return@let
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceAddWithInfoAndExtra(
                            activity,
                            deviceInfo,
                            1,
                            AddDeviceMode.RemoteOfflineConnectToLocal
                        )
                    }
                }
                3 -> {
                    activity?.let { activity ->
                        val deviceInfo = viewModel.deviceInfo ?: return@let
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceAddWithInfo(
                            activity,
                            deviceInfo,
                            1
                        )
                    }
                }
            }
        }

        // Status 1 opens whole-device playback (channel -1). Status 0 on a battery doorbell with
        // shadow support offers a wake-up dialog whose first action wakes the device at its IP and
        // whose last action opens device add for it.
        viewModel.observeDeviceStatus(this) {
            if (it.first == 1) {
                toPlayback(it.second, -1)
            } else if (it.first == 0 && it.second.isSupportShadow && it.second.isBatteryDoorbell()) {
                showWakeUpDialog(
                    this@DeviceListAllFragment.childFragmentManager,
                    this@DeviceListAllFragment.TAG,
                    it.second,
                    {
                        viewModel.wakeUpDevice(it.second, it.second.ip)
                    },
                    null,
                    {
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceAddForFragment(this@DeviceListAllFragment, it.second.listType, it.second.deviceID)
                    }
                )
            }
        }

        // Carries (device, channel, end time): battery doorbells open the file list page, other
        // devices open cloud storage playback with their list type.
        viewModel.getDeviceLongLiveData().observe(this) {

            val deviceCloudID = it.first.getCloudDeviceID()
            val channelID = it.second
            val endTime = it.third
            if (it.first.isBatteryDoorbell()) {
                ServiceLocator.accessFileListService().startSytaToFromFragment(requireActivity(), this@DeviceListAllFragment,
                    deviceCloudID, channelID, endTime)
            } else {
                ServiceLocator.accessFileListService().startCloudStoragePlayBackActivity(requireActivity(), this@DeviceListAllFragment,
                    deviceCloudID, channelID, it.first.listType, endTime = endTime)
            }
        }

        // Router bind results as (code, mac): -51230 shows the bind-failure tip, -51210 and -20601
        // offer a password retry for that mac, 0 shows the success tip, anything else shows the
        // cloud connect error text.
        viewModel.getStringResultLiveData().observe(this) {
            when (it.first) {
                -51230 -> {
                    onBindFailTips()
                }
                -51210, -20601 -> {
                    showInvalidPasswordTipsDialog(it.second)
                }

                0 -> {
                    showBindSuccessTipsDialog()
                }
                else -> {
                    showToast(getString(R.string.common_cloud_storage_connect_error))
                }
            }
        }
        viewModel.getSuccessLiveData().observe(this) {
            if (it == true) {
                onRefresh()
            }
        }
        // With unread messages it opens the message page for the device's message group, built
        // from the group's latest message and the device's flags, and stops if no group exists.
        // With none unread it posts NumericValue(1) on the app bus.
        viewModel.getDeviceTripleLiveData().observe(this) {
            val device = it.first
            val channelID = it.second
            val unreadCount = it.third
            if (unreadCount > 0) {
                val group = ServiceLocator.accessMessageService().getDeviceMessageGroup(device.getCloudDeviceID(), channelID) ?: return@observe
                val messageSelectedDeviceBean = DeviceBeanForMessageSelect(
                    group.deviceID,
                    device.mac,
                    group.channelID,
                    device.getAlias(),
                    group.unreadCount,
                    group.latestMessage.cloudTimeInMilliSeconds,
                    group.latestMessage,
                    device.type,
                    device.getSubType(),
                    device.deviceID,
                    device.isOnline(),
                    device.isSupportFishEye(),
                    device.isSupportDualStitch(),
                    device.getPlayerHeightWidthRatio(),
                    device.isSupportCorridor(),
                    device.isSupportAppMall,
                    device.deviceUuid
                )
                activity?.let {
                    ServiceLocator.accessMessageService().openMessageFragment(it, this, messageSelectedDeviceBean)
                }
            } else {
                BaseApplication.instance().getBusManager()
                    .postEvent(NumericValue(1))
            }

        }
        // Opens the dialog for the first queued scan result; its buttons show the rest one by one.
        viewModel.getLoadingStatus().observe(this) {
            if (it == true && viewModel.scanResults.isNotEmpty()) {
                val scanResult = viewModel.scanResults[0]
                showDiscoverBluetoothDeviceDialog(scanResult)
            }
        }
    }

    /**
     * The display type is stored per account and group, e.g. account "42" and group "7" give
     * "accountID42_device_list_groupID7_display_type", defaulting to 0. The listener is wired as
     * follows: onClose opens family management, onSettings toggles the display type, onRetry
     * requests the target alarm mode for the selected group, and onRefresh opens device search.
     */
    private fun showMoreToolPopupWindow(popupType: Int) {
        val displayTypeKey = String.format(
            "accountID%s_device_list_groupID%s_display_type",
            ServiceLocator.accessAccountService().getAccountId(), viewModel.selectedGroupId
        )
        val familyName = getDeviceListManager().getCurrentHomeId()
        val displayType = SPUtils.getInt(context, displayTypeKey, 0)
        val popupWindow = ActionPopupWindow(binding?.fragmentDeviceListTitlebar?.context, popupType, displayType, familyName)
        popupWindow.setListener(object : ActionPopupWindow.ActionListener {
            override fun onClose() {
                FamilyManageActivity.start(this@DeviceListAllFragment)
            }

            override fun onSettings() {
                // Toggle between the two display types of the current group
                val newDisplayType = if (displayType == 0) 1 else 0
                // The value is persisted under the same key it was read from after the list refreshes.
                getCurrentSingleIView()?.syncCurrentList()
                SPUtils.putInt(context, displayTypeKey, newDisplayType)
            }

            override fun onRetry() {
                logValues(TAG, "onProtectModeClicked", viewModel.getCurrentAlarmMode())
                reqAlarmModeChange(viewModel.selectedGroupId, viewModel.getTargetAlarmMode())
            }

            override fun onRefresh() {
                DeviceListSearchActivity.launch(activity, 0)
            }
        })
        popupWindow.showAt(binding?.fragmentDeviceListTitlebar?.leftIv)
    }

    /**
     * Shown once, only when a previewable device exists, anchored to the title bar's second right
     * image; its dismissal moves on to the cloud storage guide. The flag is saved before the
     * anchor is checked, so without that image neither guide shows on this call.
     */
    private fun showMultiScreenPreviewGuide() {
        if (!SPUtils.getBoolean(activity, "spk_devicelist_multi_screen_preview_guide", false)
            && viewModel.hasPreviewableDevice()
        ) {
            SPUtils.putBoolean(activity, "spk_devicelist_multi_screen_preview_guide", true)
            binding?.fragmentDeviceListTitlebar?.secondRightImage?.let {
                CommonHelper.showDropDownAtAnchor(activity, it) {
                    showCloudStorageGuide()
                }
            }
        } else {
            showCloudStorageGuide()
        }
    }

    /**
     * For an NVR with a specific channel the bean's channel list is replaced by that one channel;
     * a missing channel ends the method without a dialog. The dialog is offered as addable when
     * the selected group is not a favourite, and QuickEntryDialogCallback receives the one-device
     * list.
     */
    private fun showQuickEntryDialog(device: DeviceForList, channelID: Int = -1) {
        val deviceList = ArrayList<DeviceForList>()
        // Example: an NVR tapped on channel 3 passes a bean whose channel list holds only channel
        // 3; channel -1 keeps every channel.
        if (device.isNVR() && channelID != -1) {
            val channelList = arrayListOf(device.getChannelBeanByID(channelID) ?: return)
            device.setChannelList(channelList)
        }
        deviceList.add(device)
        val isFavorite = viewModel.isFavoriteGroup(viewModel.selectedGroupId)
        // The pad option is only requested for a device with a non-empty UUID.
        val needLoadLinkage = device.deviceUuid != ""
        fragmentManager?.let { fragmentManager ->
            val dialog = LinkageListQuickEntryDialog(!isFavorite)
            dialog.setShowBottom(true)
            dialog.setDimAmount(0.3f)
            dialog.setListener(QuickEntryDialogCallback(isFavorite, this, deviceList))
            // The dialog is shown first and the pad option is filled in later from the
            // coroutine, so it can appear with the default option.
            dialog.show(fragmentManager)
            if (needLoadLinkage) {
                getMainScope().launch { quickEntryPadCoroutine(device, dialog) }
            }
        }
    }

    /**
     * Collects a password and logs into the robot with it; success triggers onRefresh, failure
     * shows the error text. Needs an attached activity.
     */
    internal fun showReAuthRobotDialog(device: DeviceForList) {
        val activity = activity ?: return
        val robotService = ServiceLocator.accessRobotService()
        robotService.showReAuthDialog(activity, childFragmentManager) { password ->
            ServiceLocator.accessRobotService().loginDevice(
                viewModel.viewModelScope,
                device.getDevID(),
                device.getChannelID(),
                device.listType,
                password,
                true, object : RobotControlCallback { override fun onRequest() {}
                override fun onFinish(errorCode: Int) {
                if (errorCode == 0) {
                    onRefresh()
                } else {
                    showToast(TPNetworkContext.getErrorMessage(errorCode))
                }
            } })
        }
    }

    /**
     * On confirm sends the mac and typed text to addDeivcePreest; the outcome comes back through
     * getStringResultLiveData.
     */
    private fun showRouterBindVerifyPwdDialog(mac: String) {
        val dialog = CommonWithPicEditTextDialog.newWithTip(
            getString(R.string.router_bind_verify_pwd_title),
            getString(R.string.router_bind_verify_pwd_hint),
            true,
            false,
            14
        ).setOnConfirmClickListener { view ->
            view.dismiss()
            viewModel.addDeivcePreest(mac, view.editText.text)
        }
        dialog.show(childFragmentManager)
    }

    /**
     * Any button dismisses; the scan starts only if the adapter is enabled at that moment, and
     * nothing here turns Bluetooth on.
     */
    private fun showSuggestionOpenBluetoothDialog() {
        TipsDialog.newInstance(getString(R.string.suggestion_to_open_location), getString(R.string.common_cancel), false, false)
            .addButton(2, getString(R.string.common_open))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
                val bluetoothAdapter = viewModel.bluetoothAdapter
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                    viewModel.startBleScan()
                }
            }.show(childFragmentManager, SHOW_SUGGESTION_OPEN_BLUETOOTH_DIALOG)
    }

    /**
     * For a pager index inside the group list, selects the chip, applies the group's active mode
     * and, when the view model allows selection, makes the group current. An index outside the
     * list changes nothing.
     */
    private fun syncCurrentUIAndData() {
        pagerCurrentItem.let {
            logValues(TAG, "syncCurrentUIAndData", it)
            if (it >= 0 && it < viewModel.groups.size) {
                groupNameAdapter.setSelectedPosition(it)
                viewModel.updateActiveMode(viewModel.groups[it].activeMode)
                if (viewModel.isGroupSelectable()) {
                    viewModel.selectedGroupId = viewModel.groups[it].id
                    // Saved only for logged-in users, under the key built from the account name.
                    if (appIsLogin()) {
                        SPUtils.putString(requireContext(), getSharedPrefKeyForGroupID(), viewModel.selectedGroupId)
                    }
                }
            }
        }
    }

    /**
     * Builds a live config (no history, speed per device, single page unless strict NVR) and a
     * playback config, locking the playback config for an inactive channel. Sensor ids are read
     * for a doorbell-mate channel, or for a multi-sensor device opened as a whole, where channelID
     * is -1. Two or more sensors open the multi-sensor detail playback; otherwise multi-window
     * playback opens for this one device and the selected group.
     */
    private fun toPlayback(bean: DeviceForList, channelID: Int) {
        activity?.let {
            getDeviceListManager().subscribeDeviceList(bean.listType, HomeTab.Home)
            getDeviceListManager().setDeviceRetryCount(bean.deviceID, bean.getChannelID(), bean.listType)
            val videoConfigureBean = VideoConfigureBean()
            videoConfigureBean.isPlayHistory = false
            videoConfigureBean.isSupportSpeed = bean.isSupportPlaybackScale()
            videoConfigureBean.isSupportSwitchWindowNum = false
            videoConfigureBean.isSupportShare = false
            videoConfigureBean.isSupportSetting = false
            videoConfigureBean.isLockInSinglePage = !bean.isStrictNVRDevice
            videoConfigureBean.isUpdateDatabase = false

            val playbackConfigurationBean = VideoConfigureBean().apply {
                isPlayHistory = false
                isDefaultSingleWindow = true
            }
            // 当前通道未激活时屏蔽相关功能
            if (channelID >= 0) {
                bean.getChannelBeanByID(channelID)?.let { channelBean ->
                    if (!channelBean.isActive()) {
                        playbackConfigurationBean.apply {
                            isLockInSinglePage = true
                            isSupportSwitchWindowNum = false
                            isUpdateDatabase = false
                        }
                    }
                }
            }
            DataRecordUtils
                .saveEntranceEvent(getString(ResourceIds.playback_enid_device_list), it)

            val isDoorbellMate = bean.isDoorbellMate
            // True for a tap on a specific channel; -1 stands for the whole device.
            val isChannelList = (channelID != -1)
            val isDBMchannel = isDoorbellMate && isChannelList
            val isNvrDBM = bean.isSupportMultiSensor() && !isChannelList
            val sensorIdList: IntArray? = when {
                    isDBMchannel -> {
                        bean.getChannelSensorIDList(channelID)
                    }
                    isNvrDBM -> {
                        bean.getChannelSensorIDList(channelID)
                    }
                    else -> {
                        null
                    }
                }
            // Example: sensor ids [0, 1] have size 2 and take this path; one id or null falls
            // through to the multi-window playback below.
            if(sensorIdList!=null && sensorIdList.size>=2) {
                videoConfigureBean.isSupportMultiSensor = true
                ServiceLocator.accessPlayService().startPlaybackDetailActivity(
                    requireActivity(),
                    bean.getDevID(),
                    sensorIdList,
                    "0",
                    -1,
                    bean.listType,
                    videoConfigureBean,
                    playbackConfigurationBean,
                    false,
                    bean.isSupportFishEye(),
                    HomeTab.Home,
                    bean.deviceID,
                    channelID,
                    bean.listType
                )
                return
            }
            ServiceLocator.accessPlayService().startMultiPlaybackFragment(
                it, this, arrayOf(bean.getDevID()), intArrayOf(channelID),
                arrayOf((viewModel as DeviceListAllViewModel).selectedGroupId),
                -1L, bean.listType, true, videoConfigureBean, playbackConfigurationBean, false,
                bean.isSupportFishEye(), HomeTab.Home,bean.deviceID, channelID, bean.listType)
        }
    }

    /**
     * Opens the robot's map home or capture guide with its cloud id, device id, channel, list type
     * and online state.
     */
    fun toRobotMapActivity(bean: DeviceForList) {
        ServiceLocator.accessRobotService().startMapHomeOrCaptureGuideFromFragment(this,
            bean.getCloudDeviceID(),
            bean.getDevID(),
            bean.getChannelID(),
            bean.listType,
            null,
            bean.isOnline()
        )
    }

    /**
     * Acts only for error -40401 on a device that is remote-in-local or of list type 1, opening
     * the router plugin at entry 6.
     */
    private fun toRouterSettingActivityWhenUnauth(
        reponseResultErrorCode: Int,
        bean: DeviceForList,
    ) {
        if ((reponseResultErrorCode == -40401)
            && (bean.isRemoteInLocal || bean.listType == 1)
        ) {
            val params = DeviceSetupParams()
            params.setDevModel(bean.deviceModel)
            params.setEnterInfo(
                bean.isDefaultListType(),
                bean.mac,
                6
            )
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    /**
     * With refreshGroups the view model reloads groups; without it the view model is disabled and
     * its current groups republished. The group to show is then found by the selected id, or by
     * the cloud id when reuseGroupId is false; for a found group switchGroup sets enabled true
     * again.
     */
    private fun updateAllGroupAndDeviceList(
        reuseGroupId: Boolean = true,
        refreshGroups: Boolean = true
    ) {
        TPLog.d(
            "DeviceList",
            "$TAG updateAllGroupAndDeviceList reuseGroupID:$reuseGroupId"
        )
        val vm = viewModel as DeviceListAllViewModel
        if (refreshGroups)
            vm.loadGroupList()
        else {
            vm.enabled = false
            vm.publishGroupList()
        }
        switchGroup(findTargetGroup(vm.groups,
            if (reuseGroupId) vm.selectedGroupId else getDeviceListManager().getDeviceCloudId().orEmpty()))
    }

    /**
     * Clears the busy flag that onLoginStatusChanged sets to defer this call. The add-device guide
     * shows once, for a logged-in user whose device list is synced, anchored to the title bar's
     * right image; closing it continues to the card-sorting guide. Otherwise the chain starts at
     * the card-sorting guide.
     */
    private fun updateDeviceListAllGuide() {
        (viewModel as DeviceListAllViewModel).busy = false
        if (!SPUtils.getBoolean(
                activity,
                "spk_devicelist_device_add_guide", false
            ) && appIsLogin() && getDeviceListManager().isDeviceListSynced()
        ) {
            isAddDeviceGuideVisible = true
            SPUtils.putBoolean(activity, "spk_devicelist_device_add_guide", true)
            binding?.fragmentDeviceListTitlebar?.rightImage?.let { targetView ->
                CommonHelper.showDropDownAtAnchor(activity, targetView) {
                    isAddDeviceGuideVisible =
                        false
                    showDragCardSortGuide()
                }
            }
        } else {
            showDragCardSortGuide()
        }
    }

    /**
     * Saves the new device order and refreshes the page's scenes; devices are refreshed too only
     * when the group id equals the manager's current user name.
     */
    private fun updateDeviceOrder(
        groupId: String,
        oldList: List<DeviceForList>,
        newList: List<DeviceForList>
    ) {
        (viewModel as DeviceListAllViewModel).updateDeviceOrder(groupId, oldList, newList, null)
        getCurrentSingleIView()?.viewModel?.refreshScenes()
        if (groupId == getDeviceListManager().getCurrentUserName())
            getCurrentSingleIView()?.viewModel?.refreshDevices()
    }

    /**
     * Saves the scene order for the group and refreshes the current page's scenes.
     */
    private fun updateLinkageOrder(
        groupId: String,
        oldList: List<LinkageSceneInHomeBean>,
        newList: List<LinkageSceneInHomeBean>
    ) {
        (viewModel as DeviceListAllViewModel).updateSceneOrder(groupId, oldList, newList, null)
        getCurrentSingleIView()?.viewModel?.refreshScenes()
    }

    /**
     * Logged in, the saved group id is restored once ("0" when none was saved) and the login image
     * shown; logged out, the image is made invisible but keeps its space.
     */
    private fun updateLoginMode() {
        TPLog.d("DeviceList", "$TAG updateLoginMode")
        val isLogin = appIsLogin()

        updateTitleBar(isLogin)

        if (isLogin) {
            binding?.fragmentDeviceListLoginIv?.visibility = View.VISIBLE
            if (!hasReadLastGroupID) {
                (viewModel as DeviceListAllViewModel).selectedGroupId = SPUtils.getString(
                    requireContext(),
                    getSharedPrefKeyForGroupID(), "0"
                )
                hasReadLastGroupID = true
            }
            TPLog.d(
                "DeviceList",
                "$TAG updateLoginMode currentGroupID:${(viewModel as DeviceListAllViewModel).selectedGroupId}"
            )
        } else {
            binding?.fragmentDeviceListLoginIv?.visibility = View.INVISIBLE
        }
    }

    private fun updateMultiScreenPreviewIcon() {
        binding?.apply {
            if ((viewModel as DeviceListAllViewModel).hasPreviewableDevice()) {
                fragmentDeviceListTitlebar.updateAdditionalRightImage(DrawableIds.multi_screen_preview) {
                    onClickTitleBarAdditionalRightImage()
                }
            } else {
                fragmentDeviceListTitlebar.updateAdditionalRightImage(0, null)
            }
        }
    }

    /**
     * Refreshes the preview icon, hides the left image, text and divider, then for a logged-in
     * user sets the more-tools image and a single-line, end-ellipsized left text. The add image
     * opens device add when logged in and a login prompt otherwise.
     */
    private fun updateTitleBar(isLogin: Boolean) {
        updateMultiScreenPreviewIcon()
        binding?.fragmentDeviceListTitlebar?.apply {
            leftIv.visibility = View.GONE
            leftTv.visibility = View.GONE
            updateDividerVisibility(View.GONE)

            if (isLogin) {
                updateLeftImage(DrawableIds.more_tools) {
                    // 更多工具弹出窗
                    showMoreToolPopupWindow((viewModel as DeviceListAllViewModel).getProgress())
                }

                // 限制左侧文字的最大宽度，过长时省略
                val textView = leftTv
                // Example: a 1080 px screen, leftIv.right at 120 and 72 dp at density 3 (216 px)
                // give 1080 - 120 - 216 = 744 px.
                val maxWidth =
                    TPScreenUtils.getScreenSize(textView.context)[0] - leftIv.right - TPScreenUtils.dp2px(
                        72
                    )
                textView.maxWidth = maxWidth
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.isSingleLine = true

                // With two or more homes the current device id is the left text; with one home
                // null is passed.
                updateLeftText(if (getDeviceListManager().getHomeBeans().size > 1) {
                    getDeviceListManager().getCurrentDeviceId()
                } else {
                    null
                })
            }
            updateRightImage(DrawableIds.add_device) {
                if (isLogin) {
                    ServiceLocator.accessStartDeviceAddActivity()
                        .startDeviceAddFragment(this@DeviceListAllFragment, 0)
                } else {
                    TipsDialog.newInstance(getString(ResourceIds.add_device_login_tips), "", true, true)
                        .addButton(1, getString(ResourceIds.common_cancel))
                        .addButton(2, getString(ResourceIds.common_login))
                        .setOnClickListener { id, dialog ->
                            dialog.dismiss()

                            if(id==2){
                                activity?.let {
                                    // Opens login with request code 101.
                                    ServiceLocator.accessAccountService().openLoginEntrance(
                                        it,
                                        101,
                                    )
                                }
                            }
                        }
                        .show(childFragmentManager)
                }
            }
        }
    }

    /**
     * 0 when the view is gone.
     */
    override val pagerCurrentItem: Int
        get() = binding?.viewPager?.currentItem ?: 0

    /**
     * Falls back to 1 when the view is gone; getDefaultGroupSingleIView uses it as the page
     * distance limit.
     */
    override val pagerOffScreenLimit: Int
        get() = binding?.viewPager?.offscreenPageLimit ?: 1

    override fun checkIViewInstance(): DeviceListView3 {
        return this
    }

    /**
     * Logged in: restores the saved group id ("0" if none) and dispatches linkage event 0. Logged
     * out: stamps the refresh time and starts a forced local list load. Then it registers this
     * fragment and five receivers on the app bus; onDestroyView unregisters the same six.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (appIsLogin()) {
            (viewModel as DeviceListAllViewModel).selectedGroupId = SPUtils.getString(
                requireContext()
                , getSharedPrefKeyForGroupID()
                , "0")
            hasReadLastGroupID = true
            // The home's scenes (type 0) are read with its devices; each page shows its room's.
            ServiceLocator.accessLinkageListService().dispatchEvent(0)
        } else {
            lastLocalListRefreshStartTimestamp = System.currentTimeMillis()
            getDeviceListManager().devReqLoadLocalList(
                (viewModel as DeviceListAllViewModel).viewModelScope,
                true
            )
        }
        BaseApplication.getInstance().busManager.let {
            it.register(LoadingState::class.java, this)
            it.register(StatusCode::class.java, deviceListEventReceiver)
            it.register(DeviceId::class.java, deleteDeviceReceiver)
            it.register(LocalDeviceState::class.java, localDeviceListStatusReceiver)
            it.register(TokenExpiredEvent::class.java, tokenExpiredEventReceiver)
            it.register(PairDeviceListEvent::class.java, mesh3PairDeviceListReceiver)
        }
    }

    /**
     * Sets the no-network layout from the current status, fits the title bar, and builds the chips
     * and pager. isRefreshing is set when loading finished or getDeviceCount is non-zero.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val networkStatus = BaseApplication.getInstance().networkStatus
        val hasNetwork = (networkStatus == NetworkConnectedStatus.AVAILABLE_NETWORK)
                || (networkStatus == NetworkConnectedStatus.AVAILABLE_WIFI)
        binding?.apply {
            fragmentDeviceListNoNetworkLayout.root.visibility = if (hasNetwork) View.GONE else View.VISIBLE
            fitUpdateIcon(fragmentDeviceListTitlebar)
        }

        updateTitleBar(appIsLogin())
        initGroupNameLine()
        initViewPager()
        // The ordinal comparison relies on LoadingState's declared order; any state at or after
        // LOADING_CACHE_READ shows the content here, and startup is recorded only when offline.
        if ((viewModel as DeviceListAllViewModel).getDeviceManager().ordinal >= LoadingState.LOADING_CACHE_READ.ordinal) {
            actForGroupListLoaded()
            AppStartupRecorder.run {
                if (!isNetworkConnected) {
                    recordAsyncPhase("LoadDeviceList", 0, null) // 设备列表加载
                    recordAppStartup(0)
                }
            }
        }
        (viewModel as DeviceListAllViewModel).run {
            if (getDeviceManager() == LoadingState.LOADING_ALL_FINISH || getDeviceCount() != 0)
                isRefreshing = true
        }
    }

    /**
     * Blocked in sort mode. Opens the service page for the device's cloud id and channel, then
     * tracks the click with "dety" set to "ipc" for type 0 and "nvr" for any other type.
     */
    fun onAIAssistantClicked(bean: DeviceForList, channelId: Int) {
        if ((viewModel as DeviceListAllViewModel).isGroupsLoaded) {
            return
        }
        ServiceLocator.accessServiceService().startPelreRexServiceActivity(
            requireActivity(), this, bean.getCloudDeviceID(), channelId, false
        )
        HashMap<String, String>().let {
            if (bean.type != 0) {
                it["dety"] = "nvr"
            } else {
                it["dety"] = "ipc"
            }
            DataRecordUtils.trackFragmentAction(
                getString(ResourceIds.operands_ai_assistant),
                getString(ResourceIds.operate_action_click), this, it
            )
        }
    }

    /**
     * Add method 2 opens the remote-device display add page; any other value, including a missing
     * capability, opens channel settings.
     */
    override fun onAccessDeviceClicked(bean: DeviceForList) {
        when (ServiceLocator.accessDeviceAddService().getCameraCapability(bean.getDevID(), bean.listType)?.iSupportAddDeviceMethod) {
            2  -> {
                ARouter.getInstance().build("/DeviceAdd/DisplayAddRemoteDevActivity").withLong(
                    "extra_device_id", bean.deviceID).withInt("extra_list_type", bean.listType).navigation(activity)
            }
            else                         -> {
                onChannelSettingClicked(bean)
            }
        }
    }

    /**
     * Logged-in users enter the router password first; logged-out users bind by mac straight away.
     */
    fun bindRouter(mac: String) {
        if (ServiceLocator.accessAccountService().isLoggedIn()) {
            showRouterBindVerifyPwdDialog(mac)
        } else {
            val vm = viewModel as DeviceListAllViewModel
            vm.addDeivcePreest(mac)
        }
    }

    fun dismissMoreMenu() {
        getCurrentSingleIView()?.dismissMoreMenu()
    }

    /**
     * Clears selectedDevice for every result. Request 205 resumes a pending multi-sensor share
     * only for verify type 3 and result 1, and drops the pending info either way. 402 and 302
     * refresh fully for their listed result codes and otherwise reload groups. 516 shows the
     * add-success toast after a successful login, 3601 redraws the title on a home rename,
     * 301/818/827 may offer the rating dialog. Other requests with 60101 or 60301 reload and
     * switch to the returned group.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        TPLog.d("DeviceList", "$TAG onActivityResult requestCode:$requestCode resultCode:$resultCode")
        viewModel.selectedDevice = null
        when (requestCode) {
            205 -> if (data?.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
                if (resultCode == 1 && multiShareInfo != null) {
                    val bean = multiShareInfo!!
                    val baseActivity = activity

                    // Share settings need a CommonBaseActivity host; any other host skips them,
                    // and multiShareInfo is still cleared below.
                    if (baseActivity is CommonBaseActivity<*>) {
                        ServiceLocator.accessShareService().showShareSetting(getMainScope(), baseActivity, this@DeviceListAllFragment, ShareEntryType.SHARE_DEVICE_LIST_SELECT, bean, true, bean.deviceID)
                    }
                }
                multiShareInfo = null
            }
            402 -> if (resultCode == 80002) {
                onRefresh()
            } else {
                updateAllGroupAndDeviceList()
            }
            516 -> if (resultCode == 1 && (data?.getBooleanExtra("account_login_success", false) == true)) {
                showToast(getString(R.string.add_remote_device_tips_add_success))
            }
            301, 818, 827 -> {
                // The rating dialog needs result 1 and the market-score flag in the data; the
                // group reload below runs for every result of these requests.
                if (data != null && resultCode == 1 && data.getBooleanExtra("is_show_app_market_socre_dialog", false)) {
                    activity?.let {
                        val fragmentManager = childFragmentManager
                        AppMarketUtils.showMarketScoreDialog(it, fragmentManager, MarketScoreScene.SHARE_IPC_SUCCESS)
                    }
                }
                updateAllGroupAndDeviceList()
            }
            3601 -> {
                data?.getBooleanExtra("change_home_name", false)?.let {
                    if (it) updateTitleBar(appIsLogin())
                }
            }
            302 -> if (resultCode == 80002 || resultCode == 280001) {
                onRefresh()
            } else {
                updateAllGroupAndDeviceList()
            }
            else -> if (resultCode == 60101 || resultCode == 60301) {
                updateAllGroupAndDeviceList()
                if (data != null) {
                    val groupId = data.getStringExtra("devicelist_recent_groupID")
                    // Without a group id in the result nothing more happens; the reload above has
                    // already run.
                    if (groupId == null) return
                    viewPagerAdapter.syncData()
                    switchGroup(groupId)
                }
            } else {
                updateAllGroupAndDeviceList()
            }
        }
    }

    /**
     * Non-default devices wait while discovery runs; otherwise the router plugin opens at entry
     * 20.
     */
    override fun onAddMeshClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(R.string.device_list_wait_discover))
        } else {
            val params = DeviceSetupParams()
            params.setEnterInfo(bean.listType == 0, bean.mac, 20)
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    override fun onBindClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        viewModel.fetchDeviceIdAndInfo(bean)
    }

    /**
     * Waits while discovering for non-default devices. An app-cloud isolated SMB router whose
     * discover feature type is not 6 shows a tip first, and its button 1 goes on to bindRouter;
     * other devices bind directly.
     */
    override fun onBindRouterClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(R.string.device_list_wait_discover))
        } else if (bean.isSmbRouter() && (bean.discoverFeatureType != 6) && bean.isAppCloudIsolate) {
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

    /**
     * Blocked in sort mode; otherwise the view model updates the channel state.
     */
    override fun onAlarmClicked(bean: DeviceForList, channelID: Int) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        viewModel.updateChannelState(bean, channelID)
    }

    /**
     * Without cloud storage info, or with a state other than 1, it opens the cloud service page;
     * state 1 loads the file list, whose result arrives in getDeviceLongLiveData. The click is
     * tracked with "dety" as in onAIAssistantClicked.
     */
    override fun onCloudStorageClicked(bean: DeviceForList, channelID: Int) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        val info = ServiceLocator.accessServiceService().findCloudStorageInfo(bean.getCloudDeviceID(), channelID)
        if (info == null || info.state != 1) {
            ServiceLocator.accessServiceService().startCloudServiceActivity(this.requireActivity(), this, bean.getCloudDeviceID(), channelID, false)
        } else {
            viewModel.loadFileList(bean, channelID)
        }
        val map: HashMap<String, String> = HashMap()
        map["dety"] = if (bean.type == 0) "ipc" else "nvr"
        DataRecordUtils.trackFragmentAction(getString(R.string.operands_cloud_status), getString(R.string.operate_action_click), this, map)
    }

    /**
     * Routes a card tap by device kind; branches are tested in order and the first match wins.
     * Smart home devices mostly open their plugin pages with entry 0 and the current home id, or
     * with a type-specific entry when mesh-discovered. Routers wait while discovering and, when
     * mesh-discovered, open the action popup at the bottom instead of the router plugin.
     */
    override fun onBeanClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }

        if (bean.getSubType() == 1 && bean.listType == 0) {
            activity?.let {
                DataRecordUtils.trackEntranceClick(getString(R.string.operands_device_list_nvr_card_click), it, hashMapOf())
            }
        }
        if (bean.isNVRFactory) {
            onGotoNVRConfigClicked(bean)
        } else if (bean.isNVR()) {
            // A single-channel camera-display NVR opens its only channel, unless it is offline
            // with no active channel, which opens offline help.
            if (bean.isCameraDisplay && bean.isSingleChannel) {
                if (!bean.isOnline() && bean.activeChannelNum == 0) {
                    onOfflineHelpClicked(bean)
                } else {
                    val channel: ChannelForList = bean.getChannelList().get(0) as ChannelForList
                    onChannelClicked(bean, channel)
                }
            } else if (bean.isShareFromOthers && bean.isSingleChannel) {
                val channel: ChannelForList = bean.getChannelList().get(0) as ChannelForList
                onChannelClicked(bean, channel)
            } else {
                onChannelSettingClicked(bean)
            }
        } else if (bean.isBatteryDoorbell()) {
            if (bean.isMeshDiscover) {
                meshDiscoverAddDevice(bean)
            } else {
                onGotoBatteryDoorbellHomeClicked(bean)
            }
        } else if (bean.isIPC) {
            if (bean.isMeshDiscover) {
                meshDiscoverAddDevice(bean)
            } else if (bean.isSupportMultiSensor()) {
                if (bean.isOthers() && bean.isSingleChannel) {
                    val channel: ChannelForList = bean.getChannelList().get(0) as ChannelForList
                    onChannelClicked(bean, channel)
                } else if (bean.isShareFromOthers && !bean.isShareDeviceSupportSyncPreview || !bean.isOnline()) {
                } else {
                    onSyncPreviewClicked(bean)
                }
            } else {
                onCoverClicked(bean)
            }
        } else if (bean.isSolarController()) {
            onCoverClicked(bean)
        } else if (bean.isSmartLock()) {
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setDevModel(bean.deviceModel)
                params.setEnterInfo(true, bean.mac, 8)
                PluginLauncher.openSmartLockFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openSmartLockFragment(this, params)
            }
        } else if (bean.isSmartAdaptor) {
            val params = DeviceSetupParams()
            params.setDevModel(bean.deviceModel)
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openSocketIndexFragment(this, params)
        } else if (bean.isSmartLight()) {
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setEnterInfo(bean.listType == 0, bean.mac, 5)
                PluginLauncher.openLightFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setDevModel(bean.deviceModel)
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openLightFragment(this, params)
            }
        } else if (bean.isSmartLightGroup()) {
            val params = DeviceSetupParams()
            params.homeId = getDeviceListManager().getCurrentHomeId()
            params.setUuid(bean.deviceUuid)
            params.setEnterInfo(true, bean.mac, 4)
            PluginLauncher.openLightFragment(this, params)
        } else if (bean.isSmartCenterControl()) {
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setEnterInfo(bean.listType == 0, bean.mac, 3)
                PluginLauncher.openControlFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openControlFragment(this, params)
            }
        } else if (bean.isSmartRelay()) {
            val modelIcon: String = bean.userIcon
            val params = DeviceSetupParams()
            params.setUuid(bean.deviceUuid)
            params.homeId = getDeviceListManager().getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openSwitchFragmentByType(this, modelIcon, params)
        } else if (bean.isPanelSwitch()) {
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setEnterInfo(bean.listType == 0, bean.mac, 3)
                PluginLauncher.openSwitchFragment(this, params)
            } else {
                val gangNumber = bean.getPanelSwitchNum()
                val params = DeviceSetupParams()
                params.setDevModel(bean.deviceModel)
                params.setUuid(bean.deviceUuid)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openSwitchFragmentByIndex(this, gangNumber, params)
            }
        } else if (bean.isDoorSensor()) {
            val params = DeviceSetupParams()
            params.setDevModel(bean.deviceModel)
            params.setUuid(bean.deviceUuid)
            params.homeId = getDeviceListManager().getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openDwSensorFragment(this, params)
        } else if (bean.isSmokeSensor()) {
            val params = DeviceSetupParams()
            params.setUuid(bean.deviceUuid)
            params.homeId = getDeviceListManager().getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openSmokeSensorFragment(this, params)
        } else if (bean.isGasSensor()) {
            if (bean.isMeshDiscover) {
                val params = DeviceSetupParams()
                params.setDevModel(bean.getAlias())
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setUuid(bean.deviceUuid)
                params.setEnterInfo(bean.listType == 0, bean.mac, 4)
                PluginLauncher.openGasSensorFragment(this, params)
            } else {
                val params = DeviceSetupParams()
                params.setUuid(bean.deviceUuid)
                params.homeId = getDeviceListManager().getCurrentHomeId()
                params.setEnterInfo(true, bean.mac, 0)
                PluginLauncher.openGasSensorFragment(this, params)
            }
        } else if (bean.isChargingStation()) {
            val params = DeviceSetupParams()
            params.setUuid(bean.deviceUuid)
            params.homeId = getDeviceListManager().getCurrentHomeId()
            params.setEnterInfo(true, bean.mac, 0)
            PluginLauncher.openChargeFragment(this, params)
        } else if (bean.isCloudRouter() || bean.isSmbRouter()) {
            if (isDiscovering) {
                showToast(getString(R.string.device_list_wait_discover))
            } else {
                // Tracks the card click with the list-type flag, online and remote-in-local states
                // and both versions before choosing popup or plugin.
                trackDeviceInfoEvent("Router.Card.CardMain.Click", 0 == bean.listType, bean.isOnline(), bean.isRemoteInLocal, bean.hardwareVersion, bean.firmwareVersion)
                if (bean.isMeshDiscover) {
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
     * Returning false leaves the long click unconsumed.
     */
    override fun onBeanLongClicked(bean: DeviceForList): Boolean {
        return false
    }

    /**
     * Blocked in sort mode; dual-sensor doorbells go to their home page. NVR factory devices open
     * config, and a camera display with no active channel opens settings. Otherwise preview opens:
     * an inactive channel locks a single window, and sharing is off outside list type 0.
     */
    override fun onChannelClicked(device: DeviceForList, channelBean: ChannelForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }


        if (device.isDoorbellDualDevice) {
            ServiceLocator.accessDeviceSettingService().startBatteryDoorbellHomeFromFragment(this, device.deviceID, device.getChannelID(), device.listType)
            return
        }

        if (device.getSubType() == 1 && device.listType == 0) {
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
            getDeviceListManager().subscribeDeviceList(listType, HomeTab.Home)
            val bean = VideoConfigureBean()
            bean.setPlayHistory(false)
            bean.setDefaultSingleWindow(true)

            if (!channelBean.isActive()) {
                bean.setLockInSinglePage(true)
                bean.setSupportSwitchWindowNum(false)
                bean.setUpdateDatabase(false)
            }
            if (listType != 0) {
                bean.setSupportShare(false)
            }

            //远程显示设备 目前只有门锁和电池门铃这两个特别设备 需要特殊处理
            if (channelBean.isSpecialChannelInRemoteCameraDisplay() && channelBean.isActive()) {
                // An active special channel in a remote camera display resolves its real device;
                // battery doorbells then open device settings and smart locks their plugin with
                // the channel info, and the method returns without preview for any found device.
                val realCloudDevice = getDeviceListManager().getDeviceByIdAndChannel(channelBean.getDeviceIdUnderChannel(), listType, -1)
                // A returned id of -1 skips this block and the normal preview below runs.
                if (realCloudDevice.deviceID != -1L) {
                    if (realCloudDevice.isBatteryDoorbell()) {
                        ServiceLocator.accessDeviceSettingService().startDeviceSettingForResult(this,
                                realCloudDevice.deviceID,
                                -1,
                                listType,
                                device.deviceID,
                                channelBean.getChannelID(),
                                listType
                               ,0
                               )
                    } else if (realCloudDevice.isSmartLock()) {
                        val params = DeviceSetupParams()
                        params.setDevModel(realCloudDevice.deviceModel)
                        params.homeId = getDeviceListManager().getCurrentHomeId()
                        params.setEnterInfo(true, realCloudDevice.mac, 0)
                        params.setChnInfo(device.getDevID(), channelBean.getChannelID(), listType)
                        PluginLauncher.openSmartLockFragment(this, params)
                    }
                    return
                }
            }
            DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), requireActivity())

            // PlayService is looked up through ARouter's "/Play/ServicePath"; the group id goes
            // only for a list type other than 1.
            val playService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
            playService.startPreviewActivityWithSelection(requireActivity(),
                    arrayOf(device.mac),
                    intArrayOf(channelBean.getChannelID()),
                    arrayOf(if ((listType == 1)) "" else  viewModel.selectedGroupId),
                    listType,
                    null, bean, false, null, HomeTab.Home)
        }
    }

    /**
     * Opens camera selection for moving devices into this group.
     */
    override fun onClickedMoveInGroup(groupID: String) {
        GroupSelectCameraActivity.launchFromFragment(this, groupID)
    }

    /**
     * Blocked in sort mode; only NVRs do anything. Camera-display NVRs with add method 2 open the
     * remote-device add page; others open the NVR overview.
     */
    fun onChannelSettingClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        // Only list type 0 passes the selected group; other list types pass "".
        val groupId = if (bean.listType == 0) viewModel.selectedGroupId else ""
        if (bean.isNVR()) {
            val devExtTable = ServiceLocator.accessDeviceAddService().getCameraCapability(bean.getDevID(), bean.listType)
            if ((bean.isCameraDisplay && devExtTable?.iSupportAddDeviceMethod == 2)) {
                ARouter.getInstance().build("/DeviceAdd/DisplayAddRemoteDevActivity").withLong("extra_device_id", bean.deviceID).withInt("extra_list_type", bean.listType).navigation(activity)
            } else {
                NVROverviewActivity.startFromFragment(this, groupId, bean.deviceID, bean.listType)
            }
        }
    }

    /**
     * Registered here and removed in onDestroy, so network changes reach the fragment across view
     * recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TPLog.d(TAG, "onCreate")
        initLifecycleEventObserver()
        BaseApplication.instance.busManager.register(
            NetworkConnectedStatus::class.java,
            networkChangeEvent
        )
    }

    /**
     * Shows the cloud storage guide only outside read-only mode and while resumed.
     */
    override fun onCloudStorageInfoRefresh() {
        TPLog.d("DeviceList", "onCloudStorageIvRefresh")
        if (!viewModel.mReadOnlyMode && isResumed) {
            showCloudStorageGuide()
        }
    }

    /**
     * Opens the cloud service page with the account status after tracking the entrance; read-only
     * mode and a detached fragment do nothing.
     */
    override fun onCloudStorageStatusClicked(bean: DeviceForList, accountStatus: Int) {
        if (viewModel.mReadOnlyMode) {
            return
        }
        val activity = getActivity() ?: return
        DataRecordUtils.trackEntranceClick(getString(R.string.cloud_storage_enid_device_list_cover), activity, HashMap())
        ServiceLocator.accessServiceService()
            .startCloudServiceActivity(activity, this, bean.getCloudDeviceID(), accountStatus, false)
    }

    /**
     * Waits while discovering for non-default devices; otherwise opens the router plugin at entry
     * 0 with the device model.
     */
    override fun onContinueConfigClick(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(R.string.device_list_discovering_tips))
        } else {
            val params = DeviceSetupParams().apply {
                devModel = bean.deviceModel
                setEnterInfo(bean.listType == 0, bean.mac, 0)
            }
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    /**
     * Blocked in read-only mode; NVRs do nothing here. Solar controllers, robots and battery
     * doorbells go to their own pages; any other device opens preview of its own channel after
     * subscribing its list type, with sharing off outside list type 0 and the group id only when
     * the list type is not 1.
     */
    override fun onCoverClicked(bean: DeviceForList) {
        if (viewModel.mReadOnlyMode) {
            return
        }
        when {
            bean.isNVR() -> Unit
            bean.isSolarController() -> jumpToSolarControllerStatistics(bean)
            bean.isRobot() -> jumpToRobotMap(bean)
            bean.isBatteryDoorbell() -> onGotoBatteryDoorbellHomeClicked(bean)
            else -> {
                val listType = bean.listType
                getDeviceListManager().subscribeDeviceList(listType, HomeTab.Home)
                val videoConfigureBean = VideoConfigureBean().apply {
                    setPlayHistory(false)
                    setDefaultSingleWindow(true)
                    if (listType != 0) {
                        setSupportShare(false)
                    }
                }
                DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), requireActivity())

                ServiceLocator.accessPlayService().startPreviewActivity(
                    this,
                    arrayOf(bean.mac),
                    intArrayOf(bean.getChannelID()),
                    arrayOf(if (listType == 1) "" else viewModel.selectedGroupId),
                    listType, videoConfigureBean
                )
            }
        }
    }

    /**
     * Opens the light plugin at entry 3 for this light, with the manager's current user name as
     * home id.
     */
    override fun onCreateLightGroupClicked(bean: DeviceForList) {
        val params = DeviceSetupParams().apply {
            homeId = getDeviceListManager().getCurrentUserName()
            uuid = bean.deviceUuid
            setEnterInfo(bean.listType == 0, bean.mac, 3)
        }
        PluginLauncher.openLightFragment(this, params)
    }

    /**
     * Waits while discovering for non-default devices; otherwise asks for confirmation in
     * deleteDevice.
     */
    override fun onDeleteDeviceClick(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(R.string.device_list_discovering_tips))
        } else {
            deleteDevice(bean)
        }
    }

    /**
     * Also drops the network receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        TPLog.d("DeviceList", "$TAG onDestroy")
        BaseApplication.instance.busManager.unregister(
            NetworkConnectedStatus::class.java,
            networkChangeEvent
        )
        activity?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDoorBellCallOverReceiver)
        }
    }

    /**
     * Drops pending guide posts and unregisters the six bus receivers that initData registered, so
     * no event reaches a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        val busManager = BaseApplication.instance.busManager
        busManager.unregister(LoadingState::class.java, this)
        busManager.unregister(StatusCode::class.java, deviceListEventReceiver)
        busManager.unregister(DeviceId::class.java, deleteDeviceReceiver)
        busManager.unregister(LocalDeviceState::class.java, localDeviceListStatusReceiver)
        busManager.unregister(TokenExpiredEvent::class.java, tokenExpiredEventReceiver)
        busManager.unregister(PairDeviceListEvent::class.java, mesh3PairDeviceListReceiver)
    }

    /**
     * Scrolling cancels a cloud storage guide that was posted but has not run yet.
     */
    override fun onDeviceListScroll() {
        handler.removeCallbacks(showCloudStorageGuideRunnable)
    }

    /**
     * Flips the light status for lights and light groups and the relay status for other devices.
     * The new value is written back only on success, followed by bean.updateDevice and a refresh
     * of loaded pages; -21221 and -21211 show the control failure text, other errors the server
     * message.
     */
    override fun onDeviceSwitchClicked(bean: DeviceForList) {
        val newStatus = if (bean.isSmartLight() || bean.isSmartLightGroup()) {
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
                if (errorCode == -21221 || errorCode == -21211) {

                    showToast(getString(R.string.device_control_failed))
                } else if (errorCode == 0) {
                    if (bean.isSmartRelay()) {
                        bean.smartRelayStatus = newStatus
                    } else {
                        bean.smartLightStatus = newStatus
                    }
                    bean.updateDevice(bean)
                    viewPagerAdapter.notifyLoadedFragments()
                } else {
                    showToast(msg)
                }
            }
        })
    }

    /**
     * Blocked in read-only mode; button 2 opens the advanced settings plugin at entry 1, and any
     * button dismisses.
     */
    override fun onGotoBatteryDoorbellConfigClicked(bean: DeviceForList) {
        if (viewModel.mReadOnlyMode) {
            return
        }
        TipsDialog.newInstance(getString(R.string.battery_doorbell_config_tips), "", false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_go_to_config))
            .setOnClickListener { i, tipsDialog ->
                if (i == 2) {
                    PluginLauncher.openAdvancedSettingFragment(this, DeviceSetupParams().apply {
                        devModel = bean.deviceModel
                        setEnterInfo(bean.listType == 0, bean.mac, 1)
                    })
                }
                tipsDialog.dismiss()
            }.show(childFragmentManager)

    }

    /**
     * Same as the doorbell config prompt, except that the plugin also receives the selected group
     * id as home id.
     */
    override fun onGotoNVRConfigClicked(bean: DeviceForList) {
        if (viewModel.mReadOnlyMode) {
            return
        }
        TipsDialog.newInstance(getString(R.string.nvr_config_tips), "", false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_go_to_config))
            .setOnClickListener { i, tipsDialog ->
                if (i == 2) {
                    PluginLauncher.openAdvancedSettingFragment(this, DeviceSetupParams().apply {
                        devModel = bean.deviceModel
                        setEnterInfo(bean.listType == 0, bean.mac, 1)
                        homeId = viewModel.selectedGroupId
                    })
                }
                tipsDialog.dismiss()
            }.show(childFragmentManager)
    }

    /**
     * Keeps the chip strip and selection in step with the pager, then offers the default linkage
     * card guide.
     */
    override fun onGroupSelected(position: Int) {
        TPLog.d("DeviceList", "$TAG onGroupSelected position:$position")
        binding?.groupNameList?.smoothScrollToPosition(position)
        syncCurrentUIAndData()
        showDefaultLinkageCardPopupWindow()
    }

    /**
     * Offline devices are ignored. The scene is applied with a UUID from
     * CommonHelper.getOrCreateUuid; success refreshes loaded pages, -21221 and -21211 show the
     * control failure text, and -21215 refreshes pages and still shows the message.
     */
    override fun onLightSceneClicked(deviceBean: DeviceForList, lightSceneBean: LightSceneBean) {
        if (deviceBean.isOnline()) {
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
                            viewPagerAdapter.notifyLoadedFragments()
                        } else {
                            if (errorCode == -21215) {
                                viewPagerAdapter.notifyLoadedFragments()
                            }
                            showToast(msg)
                        }
                    }
                })
        }
    }

    /**
     * An unset DEFAULT scene offers to go set it; a scene whose status is "1" shows the executing
     * text; any other scene is passed by id to viewModel.deleteLinkageScene.
     */
    override fun onLinkageClick(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        if (linkageSceneInHomeBean.identity == "DEFAULT" && !linkageSceneInHomeBean.isSet) {
            showGoLinkageSettingDialog(linkageSceneInHomeBean)
        } else if (linkageSceneInHomeBean.status == "1") {
            showToast(getString(R.string.linkage_executing_tips))
        } else {
            viewModel.deleteLinkageScene(linkageSceneInHomeBean.id)
        }
    }

    override fun onLinkageEditLinkageClicked(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        val activity = getActivity() ?: return
        ServiceLocator.accessLinkageListService()
            .openLinkageEditor(activity, getDeviceListManager().getCurrentUserName(), linkageSceneInHomeBean.id)
    }

    /**
     * Leaving linkage mode saves the scene order, fetched list against current list, for the
     * page's group. The pager's intercept flag mirrors the mode, as in onSortModeChanged.
     */
    override fun onLinkageListModeChanged(mode: Boolean) {
        if (!mode) {
            getCurrentSingleIView()?.viewModel?.run {
                group?.let { groupBean ->
                    updateLinkageOrder(
                        groupBean.id,
                        fetchLinkageScenes(),
                        getLinkageSceneListOrEmpty().first
                    )
                }
            }
        }
        binding?.viewPager?.run {
            intercept = mode
        }

        viewModel.setLinkageListMode(mode)
    }

    override fun onLinkageQuickEntryClicked(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        onLinkageQuickEntryDialogShow(linkageSceneInHomeBean)
    }

    /**
     * Stores the device as selectedDevice for addSuccessToPreview. An empty IP queries device info
     * by mac; otherwise the view model retries the connection at that IP with the values 5 and
     * true.
     */
    override fun onLocalModeClicked(bean: DeviceForList) {
        viewModel.selectedDevice = bean
        if (TextUtils.isEmpty(bean.IP)) {
            viewModel.queryDeviceInfoByMac(bean)
        } else {
            viewModel.retryConnectDevice(bean, bean.ip, 5, true)
        }
    }

    /**
     * When resumed and logged in, starts the guide chain and Bluetooth discovery with permission
     * requests; otherwise sets busy so onMyResume shows the guide later. Then it clears checking
     * and hasReadLastGroupID, refreshes loaded pages and refreshes the list reusing the group id.
     */
    override fun onLoginStatusChanged() {
        TPLog.d("DeviceList", "$TAG onLoginStatusChanged")
        if (isResumed()) {
            if (isLogin()) {
                updateDeviceListAllGuide()
                autoDiscoverBluetoothDevice(true)
            } else {
                viewModel.busy = true
            }
        } else {
            viewModel.busy = true
        }
        viewModel.checking = false
        hasReadLastGroupID = false
        viewPagerAdapter.notifyLoadedFragments()
        refreshAllDeviceList(true)
    }

    /**
     * Refreshes the device list, then the default group's page if it is alive, then clears the
     * startup phases.
     */
    override fun onMyPause() {
        super.onMyPause()

        viewModel.refreshDeviceList()

        getDefaultGroupSingleIView()?.viewModel?.refreshDevices()

        AppStartupRecorder.clearPhases()
    }

    /**
     * Runs deferred work: the preview icon when refreshing2 is set and the guide chain held back
     * by busy. Then it resets the no-network layout and throttles the local list reload.
     */
    override fun onMyResume() {
        super.onMyResume()
        if (viewModel.refreshing2) {
            updateMultiScreenPreviewIcon()
        }

        if (viewModel.busy && isLogin()) {
            updateDeviceListAllGuide()
        }

        binding?.fragmentDeviceListNoNetworkLayout?.root?.visibility =
            if (!TPNetworkUtils.hasNetworkConnection(context)) View.VISIBLE else View.GONE

        // At most every 20 s, refresh the local list when an online Mesh3 router is present
        val now = System.currentTimeMillis()
        // The stamp moves forward even when no Mesh3 router is found, so the next check waits
        // another 20 s.
        if (now - lastLocalListRefreshStartTimestamp > 20_000) {
            lastLocalListRefreshStartTimestamp = now
            val hasMesh3Device = ServiceLocator.accessDeviceListService()
                .getDeviceListByTab(1, HomeTab.Home).any { it.isRouter() && it.isOnline() && it.isSupportMesh3 }
            if (hasMesh3Device) {
                getDeviceListManager().devReqLoadLocalList(viewModel.viewModelScope, false)
            }
        }

        // Only once the local list has loaded is the list marked visible to the manager and the
        // firmware tip offered; LOADING_CLOUD_FIRMWARE_LIST_FINISH does the same when visible.
        if (getDeviceListManager().isLocalListLoaded()) {
            getDeviceListManager().setDeviceListVisible(true)
            showFwUpgradeTipsDialog {
                jumpToBatchFirmwareUpgrade()
            }
        }
    }

    /**
     * Blocked in sort mode. Routers wait while discovering, are tracked by click kind, and open
     * the action popup when mesh-discovered. Sleeping devices are handled as a cover click; smart
     * locks and charging stations open plugins at entries 2 and 9; anything else opens offline
     * help.
     */
    override fun onOfflineHelpClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) return
        if (bean.isCloudRouter() || bean.isSmbRouter()) {
            if (isDiscovering) {
                showToast(getString(ResourceIds.deviceDiscoveringTip))
                return
            }
            trackDeviceInfoEvent(
                if (bean.isDiscover) "Router.Card.Config.Click" else if (!bean.isOnline()) "Router.Card.Help.Click" else "Router.Card.Wireless.Click",
                bean.listType == 0, bean.isOnline(), bean.isRemoteInLocal, bean.hardwareVersion,
                bean.firmwareVersion)
            if (bean.isMeshDiscover) {
                DeviceActionPopup(requireActivity(), bean, ArrayList<String>(), viewModel.viewModelScope)
                    .showAtLocation(this.view, Gravity.BOTTOM, 0, 0)
            } else {
                val params = DeviceSetupParams().apply {
                    devModel = bean.deviceModel
                }
                params.setEnterInfo(
                    bean.listType == 0, bean.mac, when {
                        bean.isDiscover -> 0
                        // Example: an online router with isFactory false opens at 5, one with
                        // isFactory true at 0, an offline one at 2; isDiscover gives 0 before
                        // either check.
                        bean.isOnline() -> if (bean.isFactory) 0 else 5
                        else -> 2
                    }
                )
                PluginLauncher.openRouterIndexFragment(this, params)
            }
        } else if (bean.isSleep()) {
            this.onCoverClicked(bean)
        } else if (bean.isSmartLock()) {
            val params = DeviceSetupParams().apply {
                devModel = bean.deviceModel
                homeId = getDeviceListManager().getCurrentUserName()
                setEnterInfo(
                    bean.listType == 0, bean.mac, 2
                )
            }
            PluginLauncher.openSmartLockFragment(this, params)
        } else if (bean.isChargingStation()) {
            val params = DeviceSetupParams().apply {
                homeId = getDeviceListManager().getCurrentUserName()
                setEnterInfo(
                    bean.listType == 0,
                    bean.mac,
                    9
                )
            }
            PluginLauncher.openChargeFragment(this, params)
        } else {
            ServiceLocator.accessStartDeviceAddActivity()
                .startDeviceAddOfflineHelpActivity(requireActivity(), bean.listType, bean.deviceID)
        }
    }

    override fun onQuickEntryClicked(bean: DeviceForList, channelId: Int) {
        showQuickEntryDialog(bean,channelId)
    }

    /**
     * Blocked in sort mode. A shadow-capable battery doorbell tapped as a whole goes through
     * viewModel.checkCloudStorage; everything else opens playback for the channel.
     */
    override fun onRecordClicked(bean: DeviceForList, channelId: Int) {
        if (viewModel.isGroupsLoaded) return
        if(bean.isBatteryDoorbell() && bean.isSupportShadow && channelId == -1){
            viewModel.checkCloudStorage(bean)
        }else{
            this.toPlayback(bean, channelId)
        }
    }

    /**
     * Stamps the refresh time. Logged in: reloads the list, whose onRequest raises loading and
     * selection mode and clears isRefreshing, and starts Bluetooth discovery without requesting
     * permissions. Logged out: clears isRefreshing and forces a local list reload.
     */
    override fun onRefresh() {
        lastLocalListRefreshStartTimestamp = System.currentTimeMillis()
        if (appIsLogin()) {
            viewModel.loadDeviceList(object : ResponseHandler<Int> {
                override fun onResponse(err: Int, res: Int, msg: String) {
                }

                override fun onRequest() {
                    viewModel.isLoading = true
                    viewModel.isSelectionMode = true
                    viewModel.isRefreshing = false
                }
            })
            autoDiscoverBluetoothDevice(false)
        } else {
            viewModel.isRefreshing = false
            getDeviceListManager().devReqLoadLocalList(viewModel.viewModelScope, true)
        }
    }

    /**
     * Blocked in sort mode; subtype 26 opens the charge plugin at entry 8. Other devices need a QR
     * code: an empty one is rebuilt from the device name and passed on with hasPermission false, a
     * stored one is passed with hasPermission true.
     */
    override fun onReonboardClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) return
        if(bean.getSubType() == 26){
            val params = DeviceSetupParams().apply {
                homeId = getDeviceListManager().getCurrentUserName()
                setEnterInfo(
                    bean.listType == 0, bean.mac, 8
                )
            }
            PluginLauncher.openChargeFragment(this, params)
        }else{
            if (bean.QRCode.isEmpty()) {
                viewModel.queryDeviceName(bean.getCloudDeviceID(), object : ResponseHandler<String> {
                    override fun onResponse(err: Int, res: String, msg: String) {
                        if (err == 0) {
                            // buildMeCode combines the returned name with the subtype; the loading
                            // shown in onRequest is dismissed by the add-status callback, or right
                            // here on failure.
                            val qrcode = CommonHelper.buildMeCode(res, bean.getSubType())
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
                gotoDeviceAddBySmartConfig(true, bean.QRCode, bean)
            }
        }
    }

    /**
     * Continues from the tips dialog that autoDiscoverBluetoothDevice shows: BLUETOOTH_SCAN
     * (Android 12+) requests the scan and connect pair, ACCESS_FINE_LOCATION the location pair,
     * each with the tips key that autoDiscoverBluetoothDevice checks.
     */
    override fun onRequestPermissionTipsRead(permission: String) {
        super.onRequestPermissionTipsRead(permission)
        val activity = activity ?: return
        if (activity.isDestroyed) return
        // The Bluetooth tips apply only from Android 12; below it BLE scanning is gated by the
        // location permissions instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TextUtils.equals(permission, "android.permission.BLUETOOTH_SCAN")) {
            requestPermissionTipsRead("permission_tips_known_bluetooth", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT")
        } else if (TextUtils.equals(permission, "android.permission.ACCESS_FINE_LOCATION")) {
            requestPermissionTipsRead("permission_tips_known_device_add_smart_config_location",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        }
    }

    /**
     * Blocked in sort mode. Mesh-discovered devices open their plugin at a type-specific entry,
     * IPCs start the mesh add flow, and unmatched types do nothing. Other devices open their
     * settings, mostly at entry 2, smart locks at 5 and light groups at 8; robots and everything
     * else use a settings service looked up through ARouter.
     */
    override fun onSettingClicked(bean: DeviceForList, channelId: Int) {
        if (viewModel.isGroupsLoaded) return
        if (bean.isMeshDiscover) {
            if(bean.isIPC){
                meshDiscoverAddDevice(bean)
            } else if (bean.isSmartLock()) {
                val params = DeviceSetupParams().apply {
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.devModel = bean.deviceModel
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        8
                    )
                }
                PluginLauncher.openSmartLockFragment(this, params)
            } else if (bean.isSmartCenterControl()) {
                val params = DeviceSetupParams().apply {
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.devModel = bean.deviceModel
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        3
                    )
                }
                PluginLauncher.openControlFragment(this, params)
            } else if (bean.isSmartLight()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        5
                    )
                }
                PluginLauncher.openLightFragment(this, params)
            } else if (bean.isPanelSwitch()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        3
                    )
                }
                PluginLauncher.openSwitchFragment(this, params)
            } else if (bean.isGasSensor()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.getAlias()
                    this.homeId = getDeviceListManager().getCurrentUserName()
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
            if (bean.isSmartLock()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        5
                    )
                }
                PluginLauncher.openSmartLockFragment(this, params)
            } else if (bean.isSmartLight()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openLightFragment(this, params)
            } else if (bean.isSmartLightGroup()) {
                val params = DeviceSetupParams().apply {
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.uuid = bean.deviceUuid
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        8
                    )
                }
                PluginLauncher.openLightFragment(this, params)
            } else if (bean.isSmartCenterControl()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        bean.listType == 0,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openControlFragment(this, params)
            } else if (bean.isSmartRelay()) {
                val type = bean.userIcon
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openSwitchFragmentByType(this, type, params)
            } else if (bean.isPanelSwitch()) {
                val channelIds = getDeviceListManager().getChannelIds(bean.deviceUuid)
                // The gang count for the switch page is the number of channel ids, or 1 when the
                // manager returns none for this UUID.
                val channelSize = channelIds?.size ?: 1
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.uuid = bean.deviceUuid
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openSwitchFragmentByIndex(this, channelSize, params)
            } else if (bean.isDoorSensor()) {
                val params = DeviceSetupParams().apply {
                    this.devModel = bean.deviceModel
                    this.uuid = bean.deviceUuid
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openDwSensorFragment(this, params)
            } else if (bean.isSmokeSensor()) {
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openSmokeSensorFragment(this, params)
            } else if (bean.isGasSensor()) {
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openGasSensorFragment(this, params)
            } else if (bean.isChargingStation()) {
                val params = DeviceSetupParams().apply {
                    this.uuid = bean.deviceUuid
                    this.homeId = getDeviceListManager().getCurrentUserName()
                    this.setEnterInfo(
                        true,
                        bean.mac,
                        2
                    )
                }
                PluginLauncher.openChargeFragment(this, params)
            } else if(bean.isRobot()) {
                val service =
                    (ARouter.getInstance().build("/Robot/RobotService")
                        .navigation()) as RobotService
                service.startSettingHomeFromFragment(this, bean.getDevID(), channelId, bean.listType)
            }
            else {
                val service =
                    (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService")
                        .navigation()) as DeviceSettingService
                service.startDeviceSettingFromFragment(this, bean.deviceID, bean.listType, channelId)
            }
        }
    }

    override fun onRouterFwUpdateClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        // The firmware's ignored flag is cleared only when the device needs an upgrade and that
        // version was ignored. This runs before the event is tracked and the upgrade page opens.
        // Channel -1 is passed to both calls.
        if (bean.needUpgrade() && ServiceLocator.accessDeviceSettingService().isFirmwareIgnored(bean.getDevID(), -1, bean.firmwareVersion)) {
            ServiceLocator.accessDeviceSettingService().setFirmwareIgnored(bean.getDevID(), -1, bean.firmwareVersion, false)
        }
        trackDeviceInfoEvent("Router.Card.Upgrade.Click",
            bean.listType == 0, bean.isOnline(), bean.isRemoteInLocal, bean.hardwareVersion, bean.firmwareVersion)
        jumptoRouterFirmwareUpgrade(bean)
    }

    /**
     * Waits while discovering for non-default devices, tracks the click and opens the router
     * plugin at entry 19.
     */
    fun onRouterGameAtmosphereLightClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.GameAtmosphereLight.Click",
            bean.listType == 0, bean.isOnline(),
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            setEnterInfo(
                bean.isDefaultListType(),
                bean.mac,
                19
            )
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    /**
     * Waits while discovering for non-default devices, tracks the click and opens the router
     * plugin at entry 18 with the device model.
     */
    fun onRouterApManageClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.ApManage.Click",
            bean.listType == 0, bean.isOnline(),
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            devModel = bean.deviceModel
            setEnterInfo(
                bean.isDefaultListType(),
                bean.mac,
                18
            )
        }
        PluginLauncher.openRouterIndexFragment(this, params)
    }

    /**
     * Tracks a config click for discovered routers and a more click otherwise; mesh-discovered
     * routers get the action popup, others the router plugin at entry 6.
     */
    override fun onRouterMoreSettingClicked(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent(
            if (bean.isDiscover) "Router.Card.Config.Click" else "Router.Card.More.Click",
            bean.listType == 0, bean.isOnline(), bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion)
        if (bean.isMeshDiscover) {
            DeviceActionPopup(requireActivity(), bean, ArrayList<String>(), viewModel.viewModelScope)
                .showAtLocation(this.view, Gravity.BOTTOM, 0, 0)
        } else {
            val params = DeviceSetupParams().apply {
                devModel = bean.deviceModel
                setEnterInfo(
                    bean.isDefaultListType(),
                    bean.mac,
                    6
                )
            }
            PluginLauncher.openRouterIndexFragment(this, params)
        }
    }

    /**
     * Waits while discovering for non-default devices, tracks the click and opens the router
     * plugin at entry 14.
     */
    override fun onRouterTerminalListClick(bean: DeviceForList) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.TerminalList.Click",
            bean.listType == 0, bean.isOnline(),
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

    /**
     * Like the terminal list, but opens entry 15 with the tapped terminal's mac set as the target.
     */
    override fun onRouterTerminalClick(bean: DeviceForList, mac: String) {
        if (isDiscovering && !bean.isDefaultListType()) {
            showToast(getString(ResourceIds.deviceDiscoveringTip))
            return
        }
        trackDeviceInfoEvent("Router.Card.TerminalDetail.Click",
            bean.listType == 0, bean.isOnline(),
            bean.isRemoteInLocal, bean.hardwareVersion,
            bean.firmwareVersion)
        val params = DeviceSetupParams().apply {
            devModel = bean.deviceModel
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

    /**
     * Opens the quick-entry dialog for the whole router, channel -1.
     */
    override fun onRouterQuickEntryClick(bean: DeviceForList) {
        showQuickEntryDialog(bean)
    }

    /**
     * Ignored when the activity is gone or destroyed. Only when the key permission for this API
     * level (BLUETOOTH_SCAN from Android 12, ACCESS_FINE_LOCATION before) is in the result and
     * actually held does it check Bluetooth, with needPrompt true.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissions.contains("android.permission.BLUETOOTH_SCAN") && hasPermissions(this, "android.permission.BLUETOOTH_SCAN")
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && permissions.contains(
                "android.permission.ACCESS_FINE_LOCATION") && hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) -> {
                checkBluetoothEnabled(true)
            }
        }
    }

    /**
     * Counts a denial of the key permission for this API level, capped at 2: 0 becomes 1, 1
     * becomes 2, and 2 stays 2. autoDiscoverBluetoothDevice stops at 2.
     */
    override fun onPermissionDenied(permissions: List<String>, permanently: Boolean) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissions.contains("android.permission.BLUETOOTH_SCAN")
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && permissions.contains("android.permission.ACCESS_FINE_LOCATION")) -> {
                if (getDeniedBluetoothPermissionNum() < 2) {
                    SPUtils.putInt(activity, "denied_bluetooth_permission_to_discover", getDeniedBluetoothPermissionNum() + 1)
                }
            }
        }
    }

    /**
     * Blocked in sort mode. Whole-device shares take the device's fields; channel shares take the
     * channel's alias with its related device's fields, and a missing channel stops the method.
     * Everything except the case below opens the share dialog.
     */
    override fun onShareClicked(bean: DeviceForList, shareType: Int, channelID: Int) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        val li = if (channelID == -1) {
            ShareDeviceBeanInfo(
                bean.getCloudDeviceID(), bean.deviceID, -1, bean.getAlias(), bean.deviceShare,
                bean.isSupportFishEye(), bean.isSupportMultiSensor(), bean.isDoorbellDualDevice, bean.isSupportLTE, bean.getSubType()
            )
        } else {
            val channeRef = bean.getChannelBeanByID(channelID) ?: return
            ShareDeviceBeanInfo(
                channeRef.getRelatedDevice().getCloudDeviceID(), channeRef.getRelatedDevice().deviceID, channelID, channeRef.getAlias(),
                channeRef.getRelatedDevice().deviceShare, channeRef.getRelatedDevice().isSupportFishEye(), channeRef.getRelatedDevice().isSupportMultiSensor(),
                channeRef.getRelatedDevice().isDoorbellDualDevice, channeRef.getRelatedDevice().isSupportLTE, channeRef.getRelatedDevice().getSubType()
            )
        }
        // A strict multi-sensor IPC shared as a whole keeps its info in multiShareInfo for request
        // 205 in onActivityResult and opens share settings; channel shares of it use the dialog.
        if (bean.isMultiSensorStrictIPC && channelID == -1) {
            multiShareInfo = li
            (activity as? CommonBaseActivity<*>)?.let {
                ServiceLocator.accessShareService().showShareSetting(
                    getMainScope(), it, this,
                    ShareEntryType.SHARE_DEVICE_LIST_SELECT, li, true, bean.deviceID
                )
            }
        } else {
            ServiceLocator.accessShareService().openShareDialog(requireActivity(), this, li, shareType, ShareEntryType.SHARE_DEVICE_LIST_SELECT)
        }
    }

    /**
     * Starts a cloud firmware list request for list type 0 devices, ignoring its result, and shows
     * the firmware tip that leads to this device's upgrade.
     */
    override fun onShowFirmwareUpgradeClicked(bean: DeviceForList) {
        val deviceForRequests = ServiceLocator.accessDeviceListService().getDeviceList(0)
        asyncReqGetCloudFwList(getMainScope(), deviceForRequests) { }
        showFwUpgradeTipsDialog { jumpToFirmwareUpgrade(bean) }
    }

    /**
     * 退出排序模式时保存当前分组的设备排序
     */
    override fun onSortModeChanged(isSortMode: Boolean) {
        if (!isSortMode) {
            val currentFragment = getCurrentSingleIView()
            // Saves the current page's order, fetched list as old and deviceListOrEmpty.first as
            // new; nothing is saved when the page, its group or the fetched list is missing.
            currentFragment?.viewModel?.let { vm ->
                vm.group?.let { group ->
                    vm.fetchDeviceList()?.let { currentList ->
                        updateDeviceOrder(group.id, currentList, vm.deviceListOrEmpty.first)
                    }
                }
            }
        }
        // The pager's intercept flag and viewModel.isGroupsLoaded both carry sort mode; the latter
        // makes the tap handlers return early while sorting.
        binding?.viewPager?.intercept = isSortMode
        viewModel.isGroupsLoaded = isSortMode
    }

    /**
     * Blocked in sort mode; opens cross settings with usage 9 for strict NVRs and 7 otherwise.
     */
    override fun onStorageClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        val appUsage = if (bean.isStrictNVRDevice) 9 else 7
        ServiceLocator.accessDeviceSettingService()
            .openCrossSettings(requireActivity(), this, bean.deviceID, bean.getChannelID(), bean.listType, appUsage, null)
    }

    /**
     * Blocked in sort mode and for devices that are not multi-sensor or have at most one channel.
     * Opens the locked single-window multi-sensor sync preview, with the group id only when the
     * list type is not 1.
     */
    override fun onSyncPreviewClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        if (!bean.isSupportMultiSensor() || bean.getChannelList().size <= 1) {
            return
        }
        val listType = bean.listType
        val videoConfigureBean = VideoConfigureBean().apply {
            setSupportSwitchWindowNum(false)
            setLockInSinglePage(true)
            setDefaultSingleWindow(true)
            setSupportMultiSensor(true)
        }
        DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), requireActivity())
        var previewService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
        previewService.startPreviewSyncActivity(
            this, bean.mac, if (listType == 1) "" else viewModel.selectedGroupId, listType, videoConfigureBean
        )
    }

    /**
     * Refreshes, reusing the current group id.
     */
    override fun onTriggerRefresh() {
        TPLog.d("DeviceList", TAG + " onTriggerRefresh")
        refreshAllDeviceList(true)
    }

    /**
     * Blocked in sort mode.
     */
    override fun onUpgradeClicked(bean: DeviceForList) {
        if (viewModel.isGroupsLoaded) {
            return
        }
        jumpToFirmwareUpgrade(bean)
    }

    /**
     * While a logged-in user's list is not loaded and loading has not reached LOADING_CACHE_READ,
     * hides the content and fades in the loading image; LoadingState events reveal the content
     * later. Otherwise groups are reloaded and selected, by the saved id or by the cloud id.
     */
    fun refreshAllDeviceList(reuseGroupID: Boolean) {
        TPLog.d("DeviceList", TAG + " refreshAllDeviceList reuseGroupID:" + reuseGroupID)
        // The ordinal comparison relies on LoadingState's declared order, as in initView.
        if (appIsLogin() && !getDeviceListManager().isDeviceListLoaded() &&
            viewModel.getDeviceManager().ordinal < LoadingState.LOADING_CACHE_READ.ordinal
        ) {
            viewModel.isLoading = true
            binding?.let { binding ->
                binding.contentLayout.visibility = View.INVISIBLE
                binding.loadingIv.let {
                    it.showWithFadeAnimation(it.context)
                }
            }
        } else {
            updateAllGroupAndDeviceList(reuseGroupID)
        }
    }

    /**
     * setDiscovering(false) is what the resume-time local load calls when discovery finishes; the
     * three setters let other code change the discovery flags.
     */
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
     * Looks up the group by id, falling back to the default group; an unknown id with no default
     * gives -1, which the other overload logs and ignores.
     */
    fun switchGroup(groupID: String) {
        val groupIndex = findTargetGroup(viewModel.groups, groupID)
        switchGroup(groupIndex)
    }

    /**
     * The pager animates only when the previous index is known and within 1 of the target: 2 to 3
     * slides, 2 to 5 or an unknown previous index jumps. enabled is set true again after
     * updateAllGroupAndDeviceList may have cleared it.
     */
    private fun switchGroup(groupIndex: Int, previousIndex: Int = -1) {
        TPLog.d("DeviceList", TAG + " switchGroup groupIndex:" + groupIndex)
        if (groupIndex == -1) {
            TPLog.e("DeviceList", "switchGroup invalid index -1")
            return
        }
        binding?.groupNameList?.smoothScrollToPosition(groupIndex)
        // The second argument is smoothScroll.
        binding?.viewPager?.setCurrentItem(
            groupIndex,
            previousIndex != -1 && abs((groupIndex - previousIndex)) < 2
        )
        viewModel.enabled = true
        // When the pager reports the target index after the move, chip, mode and saved id are
        // synced here without waiting for onGroupSelected.
        if (pagerCurrentItem == groupIndex) {
            syncCurrentUIAndData()
        }
    }

    /**
     * Inflated with attachToParent false, as a fragment's view must not be attached to its
     * container during inflation.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceListFragmentBinding {
        return DeviceListFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it survives configuration
     * changes with it.
     */
    override fun initVM(): DeviceListAllViewModel {
        return ViewModelProvider(this).get(DeviceListAllViewModel::class.java)
    }

    /**
     * Every event first checks viewModel.getDeviceCount(); then the stage decides the rest: cached
     * data reveals the content, module specs reload groups and start the guides, firmware and
     * service stages refresh loaded pages and may show tips, and LOADING_ALL_FINISH ends loading.
     */
    override fun onReceiveEvent(event: LoadingState) {
        TPLog.d("DeviceList", "TPBusManagerHandlerImpl onReceiveEvent " + event)
        val errorCode = viewModel.getDeviceCount()
        // The value is used as an error code: 0 means no error, anything else shows its network
        // error text, is recorded for startup and ends loading and selection mode.
        if (errorCode != 0) {
            val msg: String = TPNetworkContext.getErrorMessage(errorCode)
            showToast(msg)
            val recorder = AppStartupRecorder
            recorder.recordAsyncPhase("LoadDeviceList", errorCode, null)
            recorder.recordAppStartup(errorCode)
            viewModel.isRefreshing = true
            viewModel.isLoading = false
            viewModel.isSelectionMode = false
        }
        when (event) {
            LoadingState.LOADING_BEGIN -> {}

            // First cached data: shows the content, records a successful startup when offline, and
            // ends crash recovery.
            LoadingState.LOADING_CACHE_READ -> {
                actForGroupListLoaded()
                val recorder = AppStartupRecorder
                // With a network connection this stage records nothing; the module-spec stage
                // records startup instead.
                if (!recorder.isNetworkConnected) {
                    recorder.recordAsyncPhase("LoadDeviceList", 0, null)
                    recorder.recordAppStartup(0)
                }
                LaunchCrashRecoveryManager.finishRecovery()
            }

            // Groups are ready; the content shows only if the device list is loaded too, otherwise
            // only the loading image is hidden.
            LoadingState.LOADING_GROUP_LIST_FINISH -> {
                if (getDeviceListManager().isDeviceListLoaded()) {
                    actForGroupListLoaded()
                } else {
                    binding?.loadingIv?.visibility = View.GONE
                }
            }

            // Binds the hosting activity to the application once home page initialisation is done,
            // if it is a CommonBaseActivity.
            LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH ,LoadingState.NO_LOADING-> {
                if (getDeviceListManager().isHomePageInitModelFinish()) {
                    (requireActivity() as? CommonBaseActivity<*>)?.let {
                        BaseApplication.getInstance().bindActivity(it)
                    }
                }
            }

            // Reloads groups, records a successful startup, updates the preview icon and sets
            // checking, which the cloud storage guide requires.
            LoadingState.LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH -> {
                updateAllGroupAndDeviceList()

                val recorder = AppStartupRecorder
                recorder.recordAsyncPhase("LoadDeviceList", 0, null)
                recorder.recordAppStartup(0)

                updateMultiScreenPreviewIcon()
                viewModel.checking = true
                // Skipped while the add-device guide is showing, since its dismissal already runs
                // the chain; isVisible() keeps it off a hidden fragment.
                if (!isAddDeviceGuideVisible) {
                    if (isVisible()) showMultiScreenPreviewGuide()
                }
            }

            LoadingState.LOADING_DEV_CONNECT_GET_ALL_INFO_FINISH -> {
                viewPagerAdapter.notifyLoadedFragments(LoadingState.LOADING_DEV_CONNECT_GET_ALL_INFO_FINISH)
            }

            LoadingState.LOADING_DEV_CONNECT_CHECK_FIRMWARE_UPGRADE -> {
                viewPagerAdapter.notifyLoadedFragments(LoadingState.LOADING_DEV_CONNECT_CHECK_FIRMWARE_UPGRADE)
            }

            LoadingState.LOADING_CLOUD_FIRMWARE_LIST_FINISH -> {
                // The firmware tip needs both a loaded local list and a visible fragment;
                // otherwise this stage does nothing.
                if (!(getDeviceListManager().isLocalListLoaded() && isVisible())) {
                } else {
                    getDeviceListManager().setDeviceListVisible(true)
                    showFwUpgradeTipsDialog ({ jumpToBatchFirmwareUpgrade() })
                }
            }

            // Refreshes loaded pages and queues the cloud storage guide.
            LoadingState.LOADING_CLOUD_SERVICE_INFO_FINISH -> {
                viewPagerAdapter.notifyLoadedFragments(LoadingState.LOADING_CLOUD_SERVICE_INFO_FINISH)
                showCloudStorageGuide()
            }

            // Ends loading: isRefreshing true, isLoading and isSelectionMode false.
            LoadingState.LOADING_ALL_FINISH -> {
                viewPagerAdapter.notifyLoadedFragments(LoadingState.LOADING_ALL_FINISH)
                viewModel.isRefreshing = true
                viewModel.isLoading = false
                viewModel.isSelectionMode = false
            }

            else -> {
                viewPagerAdapter.notifyLoadedFragments()
            }
        }
    }

}
