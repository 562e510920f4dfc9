/*
 * Shows locally reachable devices in a two-column grid backed by LocalDeviceListViewModel, and
 * routes taps on device cards to the playback, settings, robot, router-plugin and add-device
 * screens. Data flows from initData2, which starts the load, to the device-list LiveData observer,
 * which redraws the adapter, swaps the empty view and publishes the list to
 * DeviceListManagerProvider. The adapter never holds its own copy: it reads devices and the
 * editing flag through listDataSource, which forwards to the view model on every access. Refreshes
 * are coordinated by isRequesting, pendingRefresh and listVisible, which are shared by the network
 * bus listener, a resume observer and most router actions. The bus listener is registered in
 * initData2 and unregistered in onDestroy, and both are skipped when the recovery helper takes
 * over onCreate.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devmanager.R
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import databinding.ActivityLocalDeviceListBinding
import app.devicelist2.DeviceDragCallback
import app.devicelist2.DeviceItemActionListener
import app.devicelist2.DeviceListMixAdapter
import app.devicelist2.DeviceListView
import app.devicelist2.LocalDeviceListViewModel
import app.devicelist2.RouterDeviceListener
import app.common.HomeTab
import app.devicelist.getLocalInfo
import app.devicelist.showWithFadeAnimation
import deviceutils.trackDeviceInfoEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import service.DeviceListManagerProvider
import devicelist.ServiceLocator
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import utils.dialogClear

/**
 * Registers the activity with ARouter under this path so other modules can open it by path without
 * a class reference. It implements both listener interfaces so that the adapter's card callbacks
 * land directly in the overrides below.
 */
@Route(path = "/DeviceListManager/LocalDeviceListActivity")
class LocalDeviceListActivity :
    BaseVMActivity<LocalDeviceListViewModel, ActivityLocalDeviceListBinding>(),
    DeviceItemActionListener,
    RouterDeviceListener {
    /**
     * Adapter-facing view of this screen. Every getter reads live state on each call, so the
     * adapter always sees the view model's current list and editing flag rather than a snapshot.
     */
    private val listDataSource: DeviceListView = object : DeviceListView {
        // Selection list owned by this object; selectedDevices returns this same instance, so
        // adapter changes to it persist between reads.
        private val mSelectList = ArrayList<DeviceForList>()

        // The same list that createSpanSizeLookup and the empty-view check in updateDeviceList
        // read, so grid spans, adapter positions and the empty state stay in step.
        override val devices: MutableList<DeviceForList>
            get() = viewModel.currentDevices

        override val selectedDevices: MutableList<DeviceForList>
            get() = mSelectList

        override val title: String
            get() = ""

        override val isSelectionMode: Boolean
            get() = viewModel.isEditing

        // toMutableList builds a new list on every read, so changes made through onlineDevices
        // never reach the view model's doorbell-filtered source.
        override val onlineDevices: MutableList<DeviceForList>
            get() = viewModel.getNonDoorbellDevices().toMutableList()

        override val activity: Activity
            get() = this@LocalDeviceListActivity

        // Coroutine scope handed to the adapter; it is the activity's scope, not viewModelScope.
        override val presenter: CoroutineScope
            get() = this@LocalDeviceListActivity.scope

        override fun setLoading(boolean: Boolean) {
        }

        override fun updateProgress(progress: Int, total: Int) {
            deviceAdapter.notifyItemRangeChanged(progress, total)
        }

        override fun onItemChanged(position: Int, payload: Int) {
            deviceAdapter.notifyItemMoved(position, payload)
        }
    }

    /**
     * Built during property initialisation, which runs top to bottom, so listDataSource above is
     * already assigned here. The data source refers to deviceAdapter only inside method bodies, so
     * that forward reference is resolved at call time, not at construction.
     */
    private val deviceAdapter: DeviceListMixAdapter = DeviceListMixAdapter(listDataSource,false,scope)
    /**
     * Set by loadDeviceList and cleared only in the device-list observer once the view model
     * reports that loading has finished. Router, delete and mesh actions check it and show a
     * loading toast instead of acting.
     */
    private var isRequesting = false
    /**
     * Records that the network came back while the page was not resumed; the resume observer
     * consumes it and loadDeviceList resets it.
     */
    private var pendingRefresh = false
    /**
     * Starts true and is set false by the first network event received while resumed. So the first
     * such event loads quietly (autoRefresh = !true = false) and later ones show the animated
     * header.
     */
    private var listVisible = true
    /**
     * Remembers whether AppRecoveryUtils took over onCreate, so onDestroy can pass the same answer
     * back to it.
     */
    private var isCreateIntercepted = false

    /**
     * Created on first use, which is initRecyclerView or updateDeviceList on the main thread, so
     * no locking is requested. It shares listDataSource with the adapter, so drags work on the
     * same device list.
     */
    private val dragCallback: DeviceDragCallback by lazy(LazyThreadSafetyMode.NONE) {
        DeviceDragCallback(listDataSource)
    }

    /**
     * Three observers tied to this activity's lifecycle. Each result arrives as a pair whose first
     * value is a code, and each observer picks its handling from that code.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getDeviceList().observe(this
        ) { deviceList: List<DeviceForList> ->
            if (!viewModel.devListLoading) {
                // Both steps run only when the view model says loading is done, so emissions that
                // arrive mid-load keep the refresh header spinning and keep isRequesting set,
                // which blocks the router actions.
                binding.refreshLayout.finishRefresh()
                isRequesting = false
            }
            updateDeviceList(deviceList)
            // Uses viewModel.currentDevices rather than the emitted list, the same source the span
            // lookup and empty view use.
            showGuidesIfNeeded(viewModel.currentDevices.isEmpty())
        }
        // Result of connectDevice from onBindClicked. Code 0 carries the bound device in second;
        // one specific code shows a fixed tips dialog; any other code is turned into a message by
        // TPNetworkContext.
        viewModel.getDeviceActionState().observe(this) { result ->
            when (result.first) {
                0 -> onDeviceBound(result.second)
                -20506 -> showKnownErrorDialog()
                else -> showToast2(TPNetworkContext.getErrorMessage(result.first))
            }
        }
        // Result of loginDevice from onBindRouterClicked. Code 0 shows the permission dialog; two
        // codes open the auth prompt with the pair's string; another clears dialogs tagged with
        // this class name; anything else shows a generic failure toast.
        viewModel.getLoginResult().observe(this) { result ->
            when (result.first) {
                0 -> showPermissionDialog()
                -20601, -51210 -> showAuthDialog(result.second)
                -51230 -> supportFragmentManager.dialogClear(className)
                else -> showToast2(getString(R.string.common_failed))
            }
        }
    }

    /**
     * One-button tips dialog, shown only for the single action-state code mapped to it above.
     */
    private fun showKnownErrorDialog() {
        val dialog =
            TipsDialog.newInstance(
                getString(R.string.device_list_manager_device_cant_access_network),
                getString(R.string.device_list_manager_add_device_after_bind),
                true,
                true
            ).addButton(2, getString(R.string.common_known))
        dialog.show(supportFragmentManager)
    }

    /**
     * Reached both from a login result of 0 and from onDeviceBound after a successful bind.
     */
    private fun showPermissionDialog() {
        val dialog = TipsDialog.newInstance(
            getString(R.string.device_list_manager_permission_denied),
            getString(R.string.device_list_manager_permission_denied_describe),
            true,
            true
        ).addButton(2, getString(R.string.common_known))
        dialog.show(supportFragmentManager)
    }

    /**
     * The listener dismisses the dialog for either button; only button 2 goes on to the alias
     * dialog, with the string received from the login result.
     */
    private fun showAuthDialog(it: String) {
        val dialog = TipsDialog.newInstance(
            getString(R.string.common_based_device_local_mode),
            "",
            false,
            false
        ).addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_io_auth))
            .setOnClickListener { which, tipsDialog ->
                tipsDialog.dismiss()
                if (which == 2) showAliasDialog(it)
            }
        dialog.show(supportFragmentManager)
    }

    /**
     * Builds the title bar, refresh layout and grid in that order; the grid's adapter and
     * listeners are in place before any list data is observed.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRefreshLayout()
        initRecyclerView()
    }

    /**
     * The right button has two roles. In edit mode it clears the flag, calls initTitleBar again so
     * the bar's images and click handlers are set up afresh, and redraws every item so cards drop
     * their edit state. Outside edit mode it starts the add-device prompt.
     */
    private fun initTitleBar() {
        binding.titleBar.updateCenterText(getString(R.string.device_list_manager_device_list_local))
        binding.titleBar.updateLeftImage {
            onBackPressed()
        }
        binding.titleBar.updateRightImage(R.drawable.selector_icon_white_add_gray) {
            if (viewModel.isEditing) {
                viewModel.isEditing = false
                initTitleBar()
                deviceAdapter.notifyDataSetChanged()
            }else{
                ServiceLocator.getDeviceListAddService().startDeviceAddPrompt(this, 1, 17)
            }
        }
        binding.titleBar.updateAdditionalRightImage(R.drawable.selector_icon_white_search_gray) {
            DeviceListSearchActivity.launch(this, 1)
        }
    }

    /**
     * The list stays INVISIBLE, so it keeps its layout space, while a fading loading view shows;
     * updateDeviceList reveals it when the first list arrives. Pulling down asks the view model
     * for a fresh load.
     */
    private fun initRefreshLayout() {
        binding.refreshLayout.setRefreshHeader(DeviceListRefreshHeader(binding.refreshLayout.context))
        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadDeviceList()
        }
        binding.refreshLayout.visibility = View.INVISIBLE
        binding.localDeviceListLoading.showWithFadeAnimation(this)
    }

    /**
     * Two-column vertical grid. The drag callback's state listener only turns edit mode on when a
     * drag starts; leaving edit mode happens through the title-bar button.
     */
    private fun initRecyclerView() {
        findViewById<TextView>(R.id.btn_add_device).setText(R.string.common_add_device)
        binding.rvList.apply {
            layoutManager = GridLayoutManager(rootView.context, 2, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = createSpanSizeLookup()
            }
            // A status of false is ignored, so ending a drag leaves the screen in edit mode.
            dragCallback.setSwipeListener(object : DeviceDragCallback.StateListener {
                override fun onStateChanged(status: Boolean) {
                    if (status) {
                        viewModel.isEditing = true
                    }
                }
            })
            ItemTouchHelper(dragCallback).attachToRecyclerView(this)
            // Card taps and router-card taps come back to this activity's overrides. Header and
            // footer producers are set before the adapter is attached, so the first layout already
            // includes both spacers.
            deviceAdapter.mListListener = this@LocalDeviceListActivity
            deviceAdapter.setRouterListener(this@LocalDeviceListActivity)
            deviceAdapter.setHeaderViewProducer(HeaderViewProducer())
            deviceAdapter.setFooterViewProducer(FooterViewProducer())
            adapter = deviceAdapter
            itemAnimator = DefaultItemAnimator()
        }
    }


    /**
     * The adapter places the header at position 0 and the footer after the last device, so
     * position - 1 is the index into currentDevices. Anything outside that range takes both
     * columns. A device whose local display type is 1 takes one column, and any other device takes
     * a full row. Example with 3 devices: position 0 maps to -1 and gets 2; positions 1 to 3 map
     * to indexes 0 to 2 and get 1 or 2 by type; position 4 maps to index 3, which equals size, so
     * it gets 2.
     */
    private fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The first position is taken by the header view
                position.minus(1).let {
                    return if (it < 0 || it >= viewModel.currentDevices.size){
                        2
                    }else {
                        if (viewModel.currentDevices[it].getLocalInfo().displayType == 1) {
                            1
                        } else {
                            2
                        }
                    }
                }
            }
        }
    }

    override fun createBinding(): ActivityLocalDeviceListBinding {
        return ActivityLocalDeviceListBinding.inflate(layoutInflater)
    }

    /**
     * ViewModelProvider scoped to the activity keeps the same view model, and with it
     * currentDevices and isEditing, across configuration changes.
     */
    override fun createViewModel(): LocalDeviceListViewModel {
        return ViewModelProvider(this).get(LocalDeviceListViewModel::class.java)
    }

    override fun onAlarmClicked(bean: DeviceForList, channelId: Int) {

    }

    /**
     * Ignored in edit mode so taps there do not leave the list. It builds two configurations: one
     * for the multi-window playback screen and one for single-window playback. Multi-sensor
     * devices opened from the card itself (channelId -1) try the sensor detail screen first and
     * fall back to the generic playback screen when no sensor ID list is returned.
     */
    override fun onRecordClicked(bean: DeviceForList, channelId: Int) {
        if (viewModel.isEditing) return
        DeviceListManagerProvider.get().setEntranceTab(1, HomeTab.Mine)
        DeviceListManagerProvider.get().setPlaybackParams(bean.deviceID, bean.getChannelID(), 1)
        val playbackConfString = VideoConfigureBean().apply {
            setPlayHistory(false)
            isSupportSpeed = bean.isSupportPlaybackScale()
            isSupportSwitchWindowNum = false
            isSupportShare = false
            isSupportSetting = false
            setLockInSinglePage(!bean.isStrictNVRDevice)
            setUpdateDatabase(false)
        }
        val playbackConfSingleWindow = VideoConfigureBean().apply {
            setPlayHistory(false)
            isDefaultSingleWindow = true
            // The channel is looked up only for non-negative IDs. With channelId -1 it stays null
            // and the single-window configuration keeps its defaults.
            var channelBean: ChannelForCover? = null
            if (channelId >= 0) {
                channelBean = bean.getChannelBeanByID(channelId)
            }
            if (channelBean != null) {
                // An inactive channel forces single-page playback, hides the window-count switch
                // and turns off database updates.
                if (!channelBean.isActive()) {
                    setLockInSinglePage(true)
                    isSupportSwitchWindowNum = false
                    setUpdateDatabase(false)
                }
            }
        }
        DataRecordUtils.saveEntranceEvent(getString(R.string.playback_enid_device_list), this)
        if (bean.isSupportMultiSensor() && channelId == -1) {
            // The device is fetched again from the device info service with list type 1, and its
            // sensor ID list is read for the given channel ID.
            val resourceId =
                ServiceLocator.getDeviceInfoService()
                    .getDeviceById(bean.deviceID, channelId, 1).getChannelSensorIDList(channelId)
            if (resourceId != null) {
                ServiceLocator.getPlayService().startPlaybackDetailActivity(
                    this,
                    bean.getDevID(),
                    resourceId,
                    "0",
                    -1L,
                    1,
                    playbackConfString,
                    playbackConfSingleWindow,
                    false,
                    bean.isSupportFishEye(),
                    HomeTab.Mine,
                    bean.deviceID,
                    channelId,
                    1,
                )
                // Returning here skips the generic playback launch below, so only one screen
                // opens.
                return
            }
        }
        // Fallback for every other case: one device, the tapped channel ID (possibly -1), and the
        // same two configurations.
        ServiceLocator.getPlayService().startPlaybackActivity(
            this,
            arrayOf(bean.getDevID()),
            intArrayOf(channelId),
            arrayOf(""),
            -1L,
            1,
            true,
            playbackConfString,
            playbackConfSingleWindow,
            false,
            bean.isSupportFishEye(),
            HomeTab.Mine
        )
    }

    override fun onQuickEntryClicked(bean: DeviceForList, channelId: Int) {
    }

    override fun onCloudStorageClicked(bean: DeviceForList, channelId: Int) {
    }

    override fun onCloudStorageStatusClicked(bean: DeviceForList, channelId: Int) {
    }

    override fun onLightSceneClicked(deviceBean: DeviceForList, lightSceneBean: LightSceneBean) {
    }

    override fun onLocalModeClicked(bean: DeviceForList) {
    }

    override fun onCreateLightGroupClicked(bean: DeviceForList) {
    }

    /**
     * Ignored in edit mode. Opens the settings modify screen for this device with its list type, a
     * fixed page value of 14 and its channel.
     */
    override fun onUpgradeClicked(bean: DeviceForList) {
        if (viewModel.isEditing) return
        ServiceLocator.getDeviceSettingService().startDeviceSettingModify(
            this,
            bean.deviceID,
            bean.listType,
            14,
            bean.getChannelID(),
            null
        )
    }

    override fun onDeviceSwitchClicked(bean: DeviceForList) {
    }

    /**
     * Robots open the robot settings home with their device ID and list type; every other device
     * opens the generic settings screen with the tapped channel.
     */
    override fun onSettingClicked(bean: DeviceForList, channelId: Int) {
        if (bean.isRobot()) {
            ServiceLocator.getRobotService()
                .startSettingHome(this, bean.getDevID(), channelId, bean.listType)
        } else {
            ServiceLocator.getDeviceSettingService().startDeviceSetting(this, bean.deviceID, 1, channelId)
        }
    }

    /**
     * Opens the settings modify screen with a fixed page value of 7 for this device's channel.
     */
    override fun onStorageClicked(bean: DeviceForList) {
        ServiceLocator.getDeviceSettingService().startDeviceSettingModifyByType(
            this,
            bean.deviceID,
            bean.listType,
            7,
            bean.getChannelID()
        )
    }

    /**
     * Devices that support soft-AP re-onboarding, robots excepted, reuse the titled add flow. All
     * others open the smart-config add screen through ARouter with request code 509; its result
     * lands in onActivityResult, which refreshes the list.
     */
    override fun onReonboardClicked(bean: DeviceForList) {
        if (bean.isSupportSoftApOfflineReonboarding && !bean.isRobot()) {
            ServiceLocator.getDeviceListAddService().startDeviceAddWithTitle(
                this,
                true,
                bean.listType,
                bean.deviceID,
                bean.deviceModel
            )
        } else {
            ARouter.getInstance().build("/DeviceAdd/AddDeviceBySmartConfigActivity")
                .withInt("list_type", 1)
                .withLong("device_add_device_id", bean.deviceID)
                .navigation(this, 509)
        }
    }

    /**
     * Branches are checked in order: solar controllers open battery statistics, robots go through
     * an asynchronous robot call, and every other device opens live preview. The early returns
     * keep any device from reaching more than one branch.
     */
    override fun onCoverClicked(bean: DeviceForList) {
        if (bean.isSolarController()) {
            ServiceLocator.getDeviceSettingService().startBatteryStatisticsDetails(this, 0, bean.deviceID, bean.getChannelID(), 1, true)
            return
        }
        if (bean.isRobot()) {
            // The callback shows loading on request and dismisses it on finish. Code 0 opens the
            // robot, one code shows a device-not-found toast, another asks for the robot password,
            // and any other code shows the network error text.
            ServiceLocator.getRobotService().renameRobot(viewModel.viewModelScope, bean.getDevID(), bean.listType, object : RobotControlCallback {
                override fun onRequest() {
                    showLoadingText("")
                }

                override fun onFinish(errorCode: Int) {
                    dismissLoading()
                    when (errorCode) {
                        0 -> openRobotDevice(bean)
                        -40404 -> showToast2(
                            getString(R.string.device_not_exist_tips)
                        )

                        -600806 -> showRobotPasswordInput(bean)
                        else -> showToast2(TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
            return
        }
        // Records the entrance event and entrance tab before starting preview, so the preview
        // screen and statistics see where it was opened from.
        DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), this)
        DeviceListManagerProvider.get().setEntranceTab(1, HomeTab.Mine)
        val playBeanGeneral = VideoConfigureBean().apply {
            setPlayHistory(false)
            isDefaultSingleWindow = true
            isSupportShare = false
        }
        // Preview is addressed by the device MAC and its own channel ID, in a single default
        // window with sharing disabled.
        ServiceLocator.getPlayService().startPreviewActivity(
            this,
            arrayOf(bean.mac),
            intArrayOf(bean.getChannelID()),
            arrayOf(""),
            1,
            playBeanGeneral,
            HomeTab.Mine,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery helper may take over creation; nothing else runs then
        isCreateIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        // Returning before super.onCreate means the base class's creation steps are not run in
        // this case; the saved flag tells onDestroy which path was taken.
        if (isCreateIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When the recovery helper handles destruction, super.onDestroy and the bus unregistration
        // are both skipped, which matches the intercepted onCreate that never registered anything.
        if (AppRecoveryUtils.restoreActivityState(this, isCreateIntercepted)) {
            return
        }
        super.onDestroy()
        // Paired with the registration in initData2; without it the bus would keep calling into a
        // destroyed activity.
        BaseApplication.getInstance().busManager.unregister(
            NetworkConnectedStatus::class.java, networkStatusEvent,
        )
    }

    /**
     * Publishes the current non-doorbell devices when the page loses focus, so other screens read
     * the latest list after navigation.
     */
    override fun onPause() {
        super.onPause()
        DeviceListManagerProvider.get().setLocalDeviceList(viewModel.getNonDoorbellDevices())
    }

    /**
     * With a cloud account the view model refresh is started first, then the local load. The
     * resume observer and network listener are added after the first load is requested, so they do
     * not trigger a duplicate load during startup.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        if (viewModel.hasCloudAccount()) viewModel.refreshDeviceList()
        viewModel.loadDeviceList()
        registerLifecycleObserver()
        BaseApplication.getInstance().busManager.register(
            NetworkConnectedStatus::class.java, networkStatusEvent,
        )
    }

    /**
     * Runs on every resume, but loads only when a network return was recorded while away and a
     * connection exists now. It uses the animated refresh so the user sees the update.
     */
    private fun registerLifecycleObserver() {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && pendingRefresh && TPNetworkUtils.hasNetworkConnection(this)) {
                loadDeviceList(true)
            }
        })
    }

    /**
     * Reacts to network availability changes from the app bus.
     */
    private val networkStatusEvent: BusEvent<NetworkConnectedStatus> =
        object : BusEvent<NetworkConnectedStatus> {
            override fun onReceiveEvent(event: NetworkConnectedStatus) {
                val networkConnected = event == NetworkConnectedStatus.AVAILABLE_NETWORK
                when {
                    // While resumed, it loads at once if the network is available, no request is
                    // running and a cloud account exists. The first such event loads without
                    // animation, because listVisible is still true; listVisible is then cleared
                    // for every later event.
                    lifecycle.currentState == Lifecycle.State.RESUMED -> {
                        if (networkConnected && !isRequesting && viewModel.hasCloudAccount()) {
                            loadDeviceList(!listVisible)
                        }
                        listVisible = false
                        return
                    }
                    // A destroyed page ignores the event entirely.
                    lifecycle.currentState == Lifecycle.State.DESTROYED -> {
                        return
                    }
                }
                // Not in the foreground: refresh once the page resumes
                if (networkConnected && !pendingRefresh) {
                    pendingRefresh = true
                }
            }
        }

    /**
     * Marks a request in flight before starting it and clears any pending resume refresh, so the
     * resume observer does not load the list a second time.
     */
    private fun loadDeviceList(autoRefresh: Boolean) {
        isRequesting = true
        pendingRefresh = false
        // With autoRefresh the header animation is shown and the view model is told data is
        // loaded; otherwise viewModel.loadDeviceList() runs with no animation.
        if (autoRefresh) {
            viewModel.dataLoaded = true
            binding.refreshLayout.autoRefresh()
        } else {
            viewModel.loadDeviceList()
        }
    }

    /**
     * Shows the permission dialog, marks the bean as bound locally so the card updates at once,
     * refreshes from the view model, then reports the device ID with 0 to the provider.
     */
    private fun onDeviceBound(device: DeviceForList) {
        showPermissionDialog()
        device.setIsBind(true)
        viewModel.refreshDeviceList()
        DeviceListManagerProvider.get().markDeviceBound(device.getDevID(), 0)
    }

    /**
     * Runs for every emission. It publishes the list, shows the list area and hides the startup
     * loading view, clears any drag in progress so the callback does not act on stale positions,
     * redraws all items, and notifies listeners. The empty view follows currentDevices, not the
     * emitted list.
     */
    private fun updateDeviceList(deviceList: List<DeviceForList>) {
        DeviceListManagerProvider.get().setLocalDeviceList(deviceList)
        binding.refreshLayout.visibility = View.VISIBLE
        binding.localDeviceListLoading.visibility = View.GONE
        dragCallback.setDragStarted(false)
        deviceAdapter.notifyDataSetChanged()
        DeviceListManagerProvider.get().notifyDeviceListUpdated(deviceList)
        if (viewModel.currentDevices.isEmpty()) {
            binding.rvList.visibility = View.GONE
            binding.emptyView.root.visibility = View.VISIBLE
        } else {
            binding.rvList.visibility = View.VISIBLE
            binding.emptyView.root.visibility = View.GONE
        }
    }

    /**
     * Each guide appears at most once, tracked by a SharedPreferences boolean. The flag is written
     * before showing, so a missing anchor still counts as shown. An empty list points at the add
     * button; a non-empty list shows the card guide. At most one of the two can run per call.
     */
    private fun showGuidesIfNeeded(listEmpty: Boolean) {
        if (listEmpty && !SPUtils.getBoolean(this, "spk_local_device_show_guide", false)) {
            SPUtils.putBoolean(this, "spk_local_device_show_guide", true)
            val rightImage = binding.titleBar.rightImage
            if (rightImage != null) {
                CommonHelper.showDropDownAtAnchor(this, rightImage, null)
            }
        }

        if (!listEmpty && !SPUtils.getBoolean(this, LOCAL_DEVICE_LIST_ITEM_CLICK_GUIDE, false)) {
            SPUtils.putBoolean(this, LOCAL_DEVICE_LIST_ITEM_CLICK_GUIDE, true)
            showListItemGuide()
        }
    }

    /**
     * A focusable popup that closes on a tap on its content or outside it. showAtLocation is
     * posted to rvList so it runs after the list is attached and laid out, because a popup needs
     * an attached window token. It is placed top-centre, offset by 48dp.
     */
    private fun showListItemGuide() {
        val guideContent = LayoutInflater.from(this).inflate(R.layout.guide_local_device_list, null)
        val popupGuide = PopupWindow(
            guideContent,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        guideContent.findViewById<ImageView>(R.id.local_device_list_guide_arrow)
            .setBackgroundResource(R.drawable.bg_guide_down_arrow)
        guideContent.setOnClickListener { popupGuide.dismiss() }
        popupGuide.contentView.setBackgroundResource(0)
        popupGuide.isTouchable = true
        popupGuide.isOutsideTouchable = true
        binding.rvList.post {
            popupGuide.showAtLocation(
                binding.rvList,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                0,
                resources.getDimensionPixelSize(R.dimen.view_margin_48dp)
            )
        }
    }

    /**
     * Blocked while a list request runs. Otherwise it opens the router plugin with a flag for list
     * type 0, the device MAC and an entry value of 20.
     */
    override fun onAddMeshClicked(bean: DeviceForList) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
            return
        }
        val params = DeviceSetupParams().apply {
            setEnterInfo(bean.listType == 0, bean.mac, 20
            )
        }
        PluginLauncher.openRouterIndex(this, params)
    }

    /**
     * Cloud and SMB routers go to the router plugin; any other device opens offline help through
     * the add service.
     */
    override fun onOfflineHelpClicked(bean: DeviceForList) {
        when {
            bean.isCloudRouter() || bean.isSmbRouter() -> {
                if (isRequesting) {
                    showToast2(getString(R.string.common_loading))
                    return
                }
                // The event name and the entry value below are picked by the same ordered checks:
                // discovered first, then offline, then online. A router that is both discovered
                // and offline takes the discovered branch, giving "Router.Card.Config.Click" and
                // entry 0.
                trackDeviceInfoEvent(when {bean.isDiscover
                    -> "Router.Card.Config.Click"
                    !bean.isOnline() -> "Router.Card.Help.Click"
                    else -> "Router.Card.Wireless.Click"},
                    false,
                    bean.isOnline(),
                    bean.isRemoteInLocal, bean.hardwareVersion, bean.firmwareVersion
                )
                val params = DeviceSetupParams().apply {
                    setDevModel(bean.deviceModel)
                    setEnterInfo(false, bean.mac, when {
                            bean.isDiscover -> 0
                            !bean.isOnline() -> 2
                            else -> 5
                        }
                    )
                }
                PluginLauncher.openRouterIndex(this, params)
            }

            else -> {
                ServiceLocator.getDeviceListAddService().startDeviceAddOfflineHelpActivity(this,
                    1,
                    bean.deviceID
                )
            }
        }
    }

    /**
     * Button 2 starts the password step of the add flow for this device; the dialog is dismissed
     * after either button.
     */
    override fun onGotoNVRConfigClicked(bean: DeviceForList) {
        val dialog = TipsDialog.newInstance(
            getString(R.string.device_manager_device_list_to_nvr_config_tips),
            "",
            false,
            false
        ).addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.device_manager_device_list_to_nvr_config_btn))
            .setOnClickListener { which: Int, tipsDialog: TipsDialog ->
                if (which == 2) {
                    ServiceLocator.getDeviceListAddService().startDeviceAddPwd(
                        this,
                        2,
                        bean.deviceID,
                        1,
                        false
                    )
                }
                tipsDialog.dismiss()
            }
        dialog.show(this.supportFragmentManager, this.className)
    }

    override fun onGotoBatteryDoorbellConfigClicked(bean: DeviceForList) {
    }

    override fun onShowFirmwareUpgradeClicked(bean: DeviceForList) {
    }

    /**
     * Acts only for multi-sensor devices with more than one channel; any other tap does nothing.
     * PlayService is resolved through ARouter's service path and cast, then opened by MAC in a
     * single locked window with multi-sensor enabled.
     */
    override fun onSyncPreviewClicked(bean: DeviceForList) {
        if (bean.isSupportMultiSensor() && bean.getChannelList().size > 1) {
            DeviceListManagerProvider.get().setEntranceTab(1, HomeTab.Mine)
            val playConf = VideoConfigureBean().apply {
                isSupportSwitchWindowNum = false
                setLockInSinglePage(true)
                isDefaultSingleWindow = true
                setSupportMultiSensor(true)
            }
            DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), this)
            val playService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
            playService.startPreviewSyncActivity(
                this,
                bean.mac,
                "",
                1,
                playConf,
                HomeTab.Mine,
            )
        }
    }

    /**
     * Runs for every request code and result. It clears the current device for list type 1 and
     * reloads through the view model, so any screen that returns here leaves the list fresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ServiceLocator.getDeviceListService().setCurrentDevice("", 1)
        viewModel.refreshDeviceList()
    }

    /**
     * Blocked while a request is running, so a delete cannot overlap a list refresh.
     */
    override fun onDeleteDeviceClick(bean: DeviceForList) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
            return
        }
        showDeleteDeviceDialog(bean)
    }

    /**
     * Opens a confirmation whose delete button is bold and uses the CTA colour; cancel simply
     * dismisses.
     */
    private fun showDeleteDeviceDialog(device: DeviceForList) {
        TipsDialog.newInstance(getString(R.string.device_manager_device_list_local_delete_tip), "", true, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_delete), R.color.cl_text_cta_btn_color_selector, Typeface.defaultFromStyle(Typeface.BOLD))
            .setOnClickListener { which: Int, dialog: TipsDialog ->
                if (which == 2) {
                    // Runs on the IO dispatcher, so the toast must go through runOnUiThread.
                    // removeDevicesByMac gets a one-item list holding the device MAC.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        // Routers are checked only after the user confirms; they are not removed,
                        // and an error toast is shown instead.
                        if (device.isSmbRouter() || device.isRouter()) {
                            runOnUiThread { showToast2(this@LocalDeviceListActivity.getString(R.string.device_setting_setting_unknow_error)) }
                            return@launch
                        }
                        // After removal the view model refreshes, and the new list reaches the
                        // screen through the device-list observer.
                        ServiceLocator.getDeviceListService().removeDevicesByMac(listOf(device.mac).toCollection(ArrayList()), 1)
                        viewModel.refreshDeviceList()
                    }
                }
                dialog.dismiss()
            }
            .show(this.supportFragmentManager, this.className)
    }

    /**
     * The outcome arrives through the getDeviceActionState observer, not as a return value.
     */
    override fun onBindClicked(bean: DeviceForList) {
        viewModel.connectDevice(bean)
    }

    /**
     * Dispatch order matters: factory NVRs are checked before isNVR, so they get the config dialog
     * rather than the overview. Multi-sensor IPCs do nothing when offline; "others" open their
     * first channel if one exists, and the rest go to sync preview. Other IPCs and solar
     * controllers go to onCoverClicked, and routers open the plugin card page. Any other device
     * kind does nothing.
     */
    override fun onBeanClicked(bean: DeviceForList) {
        if (bean.isNVRFactory) {
            onGotoNVRConfigClicked(bean)
        }else if (bean.isNVR()) {
            openNvrOverview(bean)
        } else if (bean.isIPC) {
            if (bean.isSupportMultiSensor()) {
                if (!bean.isOnline()) return
                if (bean.isOthers()) {
                    if (bean.getChannelList().isNotEmpty()) {
                        onChannelClicked(
                            bean,
                            bean.getChannelList()[0]
                        )
                    }
                } else {
                    onSyncPreviewClicked(bean)
                }
            } else {
                onCoverClicked(bean)
            }
        }else if (bean.isSolarController()) {
            onCoverClicked(bean)
        }else if (bean.isCloudRouter() || bean.isSmbRouter()) {
            if (isRequesting) {
                showToast2(getString(R.string.common_loading))
                return
            }
            trackDeviceInfoEvent("Router.Card.CardMain.Click",
                false,
                bean.isOnline(), bean.isRemoteInLocal,
                bean.hardwareVersion, bean.firmwareVersion
            )
            val params = DeviceSetupParams().apply {
                setDevModel(bean.deviceModel)
                setEnterInfo(false, bean.mac, 0
                )
            }
            PluginLauncher.openRouterIndex(this, params)
        }
    }

    /**
     * Re-checks isNVR, so a direct call with any other device kind does nothing.
     */
    private fun openNvrOverview(bean: DeviceForList) {
        if (bean.isNVR()) {
            NVROverviewActivity.startWithPlayEntrance(
                this,
                bean.deviceID,
                1,
                HomeTab.Mine
            )
        }
    }

    override fun onBeanLongClicked(bean: DeviceForList): Boolean {
        return false
    }

    /**
     * Only camera-display devices open the NVR overview, without a play entrance tab.
     */
    override fun onAccessDeviceClicked(bean: DeviceForList) {
        if (bean.isCameraDisplay) {
            NVROverviewActivity.start(
                this,
                bean.deviceID,
                1
            )
        }
    }

    /**
     * Checked in order: a running request only shows a toast. SMB routers with a discover feature
     * type other than 6 and the cloud-isolate flag first ask for confirmation. After that, and for
     * every other router, a bound account goes straight to the alias dialog and an unbound one
     * logs in through the view model, whose result arrives in the getLoginResult observer.
     */
    override fun onBindRouterClicked(bean: DeviceForList) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
        } else if (bean.isSmbRouter() && bean.discoverFeatureType != 6 && bean.isAppCloudIsolate
        ) {
            TipsDialog.newInstance(getString(R.string.device_cloud_isolate_not_support), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_continue))
                .setOnClickListener { which: Int, dialog: TipsDialog ->
                    if (which == 2) {
                        if (ServiceLocator.getAccountService().isAccountBound()) {
                            showAliasDialog(bean.mac)
                        } else {
                            viewModel.loginDevice(bean.mac)
                        }
                    }
                    dialog.dismiss()
                }
                .show(this.supportFragmentManager, this.className)
        } else if (ServiceLocator.getAccountService().isAccountBound()) {
            showAliasDialog(bean.mac)
        } else {
            viewModel.loginDevice(bean.mac)
        }
    }

    /**
     * Dual doorbells open the battery doorbell home using the device's own channel, not the tapped
     * one, and factory NVRs get the config dialog. All others preview the tapped channel; if that
     * channel is inactive, the view is locked to a single page without database updates.
     */
    override fun onChannelClicked(device: DeviceForList, channelBean: ChannelForList) {
        if (device.isDoorbellDualDevice) {
            ServiceLocator.getDeviceSettingService().startBatteryDoorbellHome(
                this,
                device.deviceID,
                device.getChannelID(),
                device.listType
            )
        }else if (device.isNVRFactory) {
            onGotoNVRConfigClicked(device)
        }else {
            DeviceListManagerProvider.get().setEntranceTab(1, HomeTab.Mine)
            DataRecordUtils.saveEntranceEvent(getString(R.string.preview_enid_device_list), this)
            val playConf = VideoConfigureBean().apply {
                setPlayHistory(false)
                isDefaultSingleWindow = true
                isSupportShare = false
                if (!channelBean.isActive()) {
                    setLockInSinglePage(true)
                    isSupportSwitchWindowNum = false
                    setUpdateDatabase(false)
                }
            }
            val playService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
            playService.startPreviewActivity(
                this,
                arrayOf(device.mac),
                intArrayOf(channelBean.getChannelID()),
                arrayOf(""),
                1,
                playConf,
                HomeTab.Mine
            )
        }
    }

    /**
     * Blocked while a request is running; otherwise it opens the plugin with entry value 0, the
     * same value used by a main card tap.
     */
    override fun onContinueConfigClick(bean: DeviceForList) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
            return
        }
        val params = DeviceSetupParams().apply {
            setDevModel(bean.deviceModel)
            setEnterInfo(false, bean.mac, 0)
        }
        PluginLauncher.openRouterIndex(this, params)
    }

    override fun onRouterFwUpdateClicked(bean: DeviceForList) {
    }

    override fun onRouterMessageClicked(bean: DeviceForList) {
    }

    /**
     * Same pattern as the other router actions: blocked during a request, tracked with the card
     * state, then the plugin opens with entry value 6.
     */
    override fun onRouterMoreSettingClicked(bean: DeviceForList) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
            return
        }
        trackDeviceInfoEvent("Router.Card.More.Click",
            false,
            bean.isOnline(), bean.isRemoteInLocal,
            bean.hardwareVersion, bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            setDevModel(bean.deviceModel)
            setEnterInfo(false, bean.mac, 6)
        }
        PluginLauncher.openRouterIndex(this, params)
    }

    override fun onRouterQuickEntryClick(bean: DeviceForList) {
    }

    /**
     * Besides the router's MAC and entry value 15, the plugin also receives the tapped terminal's
     * MAC.
     */
    override fun onRouterTerminalClick(bean: DeviceForList, mac: String) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
            return
        }
        trackDeviceInfoEvent("Router.Card.TerminalDetail.Click",
            false,
            bean.isOnline(), bean.isRemoteInLocal,
            bean.hardwareVersion, bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            setDevModel(bean.deviceModel)
            setEnterTerminalMac(mac)
            setEnterInfo(false, bean.mac, 15)
        }
        PluginLauncher.openRouterIndex(this, params)
    }

    /**
     * Opens the plugin's terminal list with entry value 14 after the same request guard and
     * tracking.
     */
    override fun onRouterTerminalListClick(bean: DeviceForList) {
        if (isRequesting) {
            showToast2(getString(R.string.common_loading))
            return
        }
        trackDeviceInfoEvent("Router.Card.TerminalList.Click",
            false,
            bean.isOnline(), bean.isRemoteInLocal,
            bean.hardwareVersion, bean.firmwareVersion
        )
        val params = DeviceSetupParams().apply {
            setDevModel(bean.deviceModel)
            setEnterInfo(false, bean.mac, 14)
        }
        PluginLauncher.openRouterIndex(this, params)
    }

    override fun onShareClicked(bean: DeviceForList, channelId: Int, shareType: Int) {
    }

    /**
     * The dialog is dismissed before the alias is sent, and the alias is sent with the MAC it was
     * opened for. The result of setDeviceAlias is not observed here.
     */
    private fun showAliasDialog(mac: String) {
        val dialog = CommonWithPicEditTextDialog.newWithTip(
            this.getString(R.string.common_alias),
            this.getString(R.string.device_list_manager_alias_tip),
            true,
            false,
            14
        )
            .setOnConfirmClickListener { dialog: PicEditTextDialog ->
                dialog.dismiss()
                viewModel.setDeviceAlias(
                    mac,
                    dialog.editText.text
                )
            }
        dialog.show(this.supportFragmentManager)
    }

    /**
     * Asks the robot service for a password, then logs in with it. Code 0 opens the robot. One
     * code shows a robot dialog whose callback reopens this prompt, so the user can retry until
     * login succeeds or they cancel. Any other code shows the network error text.
     */
    private fun showRobotPasswordInput(device: DeviceForList) {
        ServiceLocator.getRobotService().showReAuthDialog(
            this,
            supportFragmentManager,
            object : (String) -> Unit {
                override fun invoke(password: String) {
                    ServiceLocator.getRobotService().loginDevice(
                        viewModel.viewModelScope,
                        device.getDevID(),
                        device.getChannelID(),
                        device.listType,
                        password,
                        true,
                        object : RobotControlCallback {
                            override fun onRequest() {
                                showLoadingText("")
                            }

                            override fun onFinish(errorCode: Int) {
                                dismissLoading()
                                when (errorCode) {
                                    0 -> openRobotDevice(device)
                                    -40401 -> {
                                        ServiceLocator.getRobotService().showRobotDialog(
                                            this@LocalDeviceListActivity,
                                            supportFragmentManager,
                                            object : () -> Unit {
                                                override fun invoke() {
                                                    showRobotPasswordInput(device)
                                                }
                                            })
                                    }
                                    else -> showToast2(TPNetworkContext.getErrorMessage(errorCode))
                                }
                            }
                        })
                }
            })
    }

    /**
     * Opens the robot's map home or capture guide, passing whether the device is currently online.
     */
    private fun openRobotDevice(device: DeviceForList) {
        ServiceLocator.getRobotService().startMapHomeOrCaptureGuide(
            this,
            "",
            device.getDevID(),
            device.getChannelID(),
            device.listType,
            null,
            device.isOnline()
        )
    }

    /**
     * Header spacer at adapter position 0: an invisible 56dp view that keeps its space, so the
     * first row of cards starts below it. The span lookup gives it the full width.
     */
    private class HeaderViewProducer : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ViewProducer.DefaultHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_empty_layout, parent, false)
            )
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            val view = holder.itemView
            view.visibility = View.INVISIBLE
            val dimens =
                holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.view_margin_56dp)
            view.layoutParams.height = dimens
        }
    }

    /**
     * Footer spacer after the last device: the same invisible layout, but 32dp tall, also full
     * width in the span lookup.
     */
    private class FooterViewProducer : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ViewProducer.DefaultHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_empty_layout, parent, false)
            )
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            val view = holder.itemView
            view.visibility = View.INVISIBLE
            val dimens =
                holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.view_margin_32dp)
            view.layoutParams.height = dimens
        }
    }

    companion object {
        /**
         * Preference key for the one-time card guide; the empty-list guide uses its own inline
         * key.
         */
        private const val LOCAL_DEVICE_LIST_ITEM_CLICK_GUIDE = "spk_local_device_list_item_click_guide"
    }
}
