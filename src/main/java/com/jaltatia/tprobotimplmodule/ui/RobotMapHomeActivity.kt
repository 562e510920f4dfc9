/*
 * Runs the robot map home screen: it shows the live map, the idle and cleaning control bars and
 * the clean-setting popups, and turns taps into cleaning-mode requests on RobotViewModel. Data
 * comes in through two paths: RobotMapChangeListener callbacks, and LiveData observers registered
 * in observeViewModel. Both copy values into cached fields (basicState, currentMap, cleaningMode,
 * globalCleaningConfig) and then call updateMapUi. updateMapUi picks a DeviceViewState, and
 * updateUiState switches the layouts and shows guide popups, dialogs and clean checks that were
 * held back until the map is showing. Work that needs the robot connected is parked in
 * pendingAction and runs when the next preview-state value arrives.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.obvador.BannerAlarmController
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.R
import app.res3.ServiceLocator
import com.jaltatia.tprobotimplmodule.bean.RobotCleaningStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingBaseActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingHomeActivity
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.imagespan.VerticalImageSpan
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow
import com.jaltatia.util.TPViewUtils
import databinding.RobotMapHomeBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.robot.manager.RobotDialogs
import app.robot.manager.RobotMapManager
import app.robot.manager.RobotPushMsgManager
import app.utils.AppRecoveryUtils
import app.state.DeviceViewState
import app.state.InitStage
import app.robot.RobotMapChangeListener
import app.robot.RobotSettingHomeViewModel
import app.robot.RobotViewModel
import app.map.manage.CreatePromptPopupWindow
import app.map.manage.EditOptionPopupWindow
import app.map.manage.ObvaDorAdapter
import app.map.manage.RobotMapCleanPopupWindow

/**
 * Acts as the banner listener for alarm and notify banners (message taps and removals) and as the
 * map change listener of the robot map manager. The base class builds the binding and view model
 * through createBinding and createViewModel.
 */
class RobotMapHomeActivity : RobotBaseVMActivity<RobotViewModel, RobotMapHomeBinding>(),
    ObvaDorAdapter.BannerItemListener, RobotMapChangeListener {

    companion object {
        val TAG = RobotMapHomeActivity::class.simpleName

        /**
         * The extras are read back by readIntentExtras: channelId becomes floorIndex and listType
         * becomes mapIndex. CLEAR_TOP with SINGLE_TOP makes an existing instance at the top
         * receive onNewIntent instead of a second copy being stacked. A null previewFinishReason
         * reads back as the default 0.
         */
        fun start(activity: Activity, deviceId: String, channelId: Int, listType: Int, previewFinishReason: Int? = null) {
            val intent = Intent(activity, RobotMapHomeActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_preview_finish_reason", previewFinishReason)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivityForResult(intent, 3201)
        }

        /**
         * Same extras and flags as start, but the result for request 3201 is delivered to the
         * given fragment instead of an activity.
         */
        fun startFromFragment(fragment: Fragment, deviceId: String, channelId: Int, listType: Int, previewFinishReason: Int? = null) {
            val intent = Intent(fragment.activity, RobotMapHomeActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_preview_finish_reason", previewFinishReason)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            fragment.startActivityForResult(intent, 3201)
        }
    }

    /**
     * Kept so that only one switch dialog exists at a time; it is cleared when the map count drops
     * back to the limit, when cleaning is cancelled, or when the switch option is chosen.
     */
    private var mapSwitchDialog: TipsDialog? = null
    /**
     * Single instance of the over-limit dialog; showMaxMapDialog does nothing while it is set.
     */
    private var maxMapDialog: TipsDialog? = null
    /**
     * The clean-setting popup last built by showCleanPopup; config, warning text and tab updates
     * go to it even after it is dismissed.
     */
    private var cleanPopup: RobotMapCleanPopupWindow? = null
    private var mapFragment: RobotMapFragment? = null
    /**
     * Read from the launch intent and handled once by handlePendingResult on resume, which then
     * sets it back to 0.
     */
    private var previewFinishReason = 0
    /**
     * Together with hasWallAreas, decides whether the custom clean tab may be chosen and which
     * text the popup shows for it.
     */
    private var hasForbidAreas = false
    private var hasWallAreas = false
    /**
     * Set when checkCleanStatus ran before the preview state was known; onMultiFloorsChanged runs
     * the check again after it loads the preview state.
     */
    private var isWaitingPreviewState = false
    /**
     * Marks a clean-status check that had to wait for the robot to finish, stop moving, power on
     * or for the map to show; refreshBasicState and updateUiState(SHOW) retry it.
     */
    private var pendingCleanCheck = false
    private var isShared = false
    /**
     * Makes sure the map bitmap is cleared only once per cleaning run on map id -2; it is reset
     * when basicState reports cleaning finished.
     */
    private var isCleaningMapRequested = false
    /**
     * Set by onCurrentMapChanged and consumed by updateUiState(EMPTY), which then opens the fast
     * map guide instead of the empty layout.
     */
    private var needFastMapGuide = false
    /**
     * While true, it stops the fast map guide from being requested. It is set when a map-creating
     * clean starts and cleared once the current map id rises above -2.
     */
    private var isCreateMapFlowActive = false
    /**
     * Set from the 3212 activity result and turned into isCreateMapFlowActive by the next
     * onCurrentMapChanged.
     */
    private var isAboutToCreateMap = false
    private var isPreviewPopupShowing = false
    /**
     * Deferred one-time guide: set by checkForbidPopup and shown when the UI reaches SHOW.
     */
    private var shouldShowForbidPopup = false
    private var shouldShowBreakpointDialog = false
    /**
     * Set by the 3206 and 3207 results so that the next onMapEditModeChanged shows a toast saying
     * whether custom clean settings exist.
     */
    private var pendingResultToast = false
    /**
     * Timer that hides the robot loading dialog after 60 seconds; each new sub-state 2 cancels the
     * previous timer.
     */
    private var robotLoadingJob: Job? = null
    /**
     * Result of the recovery attempt in onCreate; onDestroy hands it back to AppRecoveryUtils.
     */
    private var isRecovering = false
    /**
     * Message ids whose alarm dialog is open now, so that a repeated push with the same id does
     * not stack a second dialog.
     */
    private val shownMsgIds = ArrayList<Int>()
    /**
     * Layout state now applied; it is changed only through updateUiState, and updateMapUi compares
     * requests against it.
     */
    private var uiState = DeviceViewState.LOADING
    private var globalCleaningConfig = RobotGlobalCleaningConfigBean()
    /**
     * Previous basic state, kept so refreshBasicState can detect the step from finished to not
     * finished.
     */
    private var lastBasicState = RobotBasicStateBean()
    private var basicState = RobotBasicStateBean()
    private var currentMap = RobotCurrentMapBean()
    private var cleaningMode = RobotCleaningModeBean()
    private val bannerAlarmController = BannerAlarmController(this)
    /**
     * One-shot work waiting for the robot connection; onPreviewStateChanged takes it, clears it
     * and runs it only when preview is enabled and the robot is controllable.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun createBinding(): RobotMapHomeBinding = RobotMapHomeBinding.inflate(layoutInflater)
    override fun createViewModel(): RobotViewModel = ViewModelProvider(this).get(RobotViewModel::class.java)
    override fun getNavigationBarColor(): Int = R.color.robot_map_home_bg

    /**
     * Asks the view model to fetch the current map again; the new map comes back through
     * onCurrentMapChanged.
     */
    override fun onMapUpdated() {
        viewModel.reqGetCurrentMap(null)
    }

    override fun onMapCleared() {
        viewModel.resetCleaningState()
    }

    /**
     * Only area mode (1) has a room selection to recount; in other modes a refresh is ignored.
     */
    override fun onRefresh() {
        if (cleaningMode.mode == 1) {
            updateSelectionCount()
            mapFragment?.applyCleaningMode(cleaningMode)
        }
    }

    override fun onCurrentMapChanged(preCurrentMap: RobotCurrentMapBean, curCurrentMap: RobotCurrentMapBean) {
        // The previous map is captured before the field is overwritten so that the change check
        // further down can compare the old map with the new one.
        val lastMap = currentMap
        currentMap = curCurrentMap
        viewModel.loadCurrentMap()
        // The guide flag is stored per device in shared preferences, under a key built from the
        // device id.
        val fastMapGuideShown = SPUtils.getBoolean(BaseApplication.getInstance(), String.format("deviceID%s_robot_fast_map_guide", viewModel.deviceId), false)
        // Any map id above -2 ends a create-map flow. This reset runs before the
        // isAboutToCreateMap step, so a flow requested by the 3212 result survives even when the
        // new id is above -2.
        if (curCurrentMap.mapID > -2) {
            isCreateMapFlowActive = false
        }
        if (isAboutToCreateMap) {
            isAboutToCreateMap = false
            isCreateMapFlowActive = true
        }
        // A finished clean on map -2 with no guide shown yet and no create flow running makes the
        // next EMPTY state open the fast map guide.
        if (isDefaultMapFinished() && !fastMapGuideShown && !isCreateMapFlowActive) {
            needFastMapGuide = true
        }
        if (preCurrentMap.mapID != curCurrentMap.mapID) {
            viewModel.relocateMap()
        }
        // With preview enabled the capability limit is used, otherwise the limit is 1. For
        // example, preview false and mapNum 2 gives overLimit true, so the dialogs stay and a
        // check is run.
        val maxMapNum = if (viewModel.previewEnabled == true) viewModel.getControlCapability().maxMapNum else 1
        val overLimit = curCurrentMap.mapNum > maxMapNum
        // Once the count is within the limit, neither the switch dialog nor the over-limit dialog
        // applies any longer.
        if (!overLimit) {
            mapSwitchDialog?.dismiss()
            mapSwitchDialog = null
            maxMapDialog?.dismiss()
            maxMapDialog = null
        }
        // A check is needed when the preview state is still unknown (checkCleanStatus then waits
        // for it) or when the map count is over the limit.
        val needCheck = viewModel.previewEnabled == null || overLimit
        // While cleaning on map -2, the old bitmap is dropped once: either on the step from map -3
        // or, the first time, before isCleaningMapRequested is set.
        if (curCurrentMap.mapID == -2 && basicState.isMainStateCleaning() && (preCurrentMap.mapID == -3 || !isCleaningMapRequested)) {
            isCleaningMapRequested = true
            mapFragment?.clearMapBitmap()
        }
        if (lastMap != curCurrentMap) {
            updateMapUi()
        }
        // The first saved map has just been created
        if (preCurrentMap.mapID == -1 && curCurrentMap.mapID > 0 && preCurrentMap.mapNum == 0 && curCurrentMap.mapNum == 1) {
            checkForbidPopup()
        } else if (needCheck) {
            checkCleanStatus()
        }
    }

    /**
     * CONFIG_READY passes no explicit state, so updateMapUi decides from the robot state. Other
     * stages leave the UI unchanged.
     */
    override fun onMapObjectSelected(targetState: InitStage) {
        when (targetState) {
            InitStage.LOADING -> updateMapUi(DeviceViewState.LOADING)
            InitStage.CONFIG_READY -> updateMapUi()
            InitStage.READY -> updateMapUi(DeviceViewState.SHOW)
            else -> {}
        }
    }

    /**
     * Callbacks for other devices are ignored; the state is loaded into the view model first, then
     * copied into basicState by refreshBasicState.
     */
    override fun onBasicStateChanged(devId: String) {
        if (devId == viewModel.deviceId) {
            viewModel.loadBasicStateById(devId)
            refreshBasicState()
        }
    }

    override fun onCleanParamChanged(devId: String) {
        viewModel.loadCleanLogId()
        refreshCleanParams()
    }

    override fun onCleaningModeChanged(devId: String) {
        viewModel.loadCleaningMode()
        cleaningMode = viewModel.cleaningMode
        applyCleaningMode(cleaningMode)
    }

    /**
     * Loading the preview state first lets a check that was waiting for it run now with a known
     * previewEnabled value.
     */
    override fun onMultiFloorsChanged(devId: String) {
        viewModel.loadPreviewState()
        if (isWaitingPreviewState) {
            checkCleanStatus()
            isWaitingPreviewState = false
        }
    }

    /**
     * cleanAvailableDebounce lets only the first callback after it is set publish the floor count;
     * the flag is cleared right after.
     */
    override fun onRealTimeVideoChanged(devId: String) {
        viewModel.loadFloorCount()
        if (viewModel.cleanAvailableDebounce) {
            viewModel.publishFloorCount()
            viewModel.cleanAvailableDebounce = false
        }
    }

    override fun onMsgClicked(msgID: Int) {
        RobotPushMsgManager.jumpToMsgTarget(msgID, this, viewModel.deviceId, viewModel.mapIndex, viewModel.floorIndex, currentMap.mapID)
    }

    override fun onMsgRemoved(msgID: Int) {
        viewModel.sendAlarmAck(msgID)
    }

    /**
     * readIntentExtras stores the device id and indices on the view model first, so the calls that
     * follow run with them.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        readIntentExtras()
        viewModel.startCleaning()
        if (viewModel.isControllable()) {
            viewModel.loadRefreshData(false)
        }
    }

    /** Per-screen setup step: layout/data wiring during first bind. */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        // Runs after the title bar so the fragment gets the device id, floor and map indices read
        // in initData2.
        initMapFragment()
        bindClickListeners()
        TPViewUtils.setElevation(30, binding.robotMapIdleBar.root, binding.robotMapCleaningBar.root)
        // Called directly rather than through updateMapUi, because uiState already starts as
        // LOADING and updateMapUi would return early. This call shows the loading layout and
        // starts the spinner.
        updateUiState(DeviceViewState.LOADING)
        // Sharing from others turns the share button into a settings shortcut in onMapFabClicked
        // and changes its icon in updateShareIcon.
        isShared = viewModel.getDevice()?.isShareFromOthers() ?: false
    }

    /** Per-screen setup step: observe ViewModel live data. */
    override fun observeViewModel() {
        // The base observers are registered first; each handler below only forwards the value to a
        // private method.
        super.observeViewModel()
        viewModel.progressStep.observe(this) { onMapStepChanged(it) }
        viewModel.globalConfig.observe(this) { onGlobalConfigChanged(it) }
        viewModel.cleaningState.observe(this) { onCleaningStateChanged(it) }
        viewModel.cleanAvailable.observe(this) { onCleanAvailableChanged(it) }
        viewModel.breakPointState.observe(this) { onBreakPointStateChanged(it) }
        viewModel.floorCountLive.observe(this) { onFloorCountChanged(it) }
        viewModel.operationResult.observe(this) { onOperationResultChanged(it) }
        viewModel.activeState.observe(this) { onActiveStateChanged(it) }
        viewModel.previewState.observe(this) { onPreviewStateChanged(it) }
        viewModel.alarmMsgList.observe(this) { onAlarmListChanged(it) }
        viewModel.newAlarm.observe(this) { onNewAlarmChanged(it) }
        viewModel.latestMsg.observe(this) { onLatestMsgChanged(it) }
        viewModel.mapInfoReady.observe(this) { onMapInfoReadyChanged(it) }
    }

    // ---- LiveData event handlers ----

    private fun onMapStepChanged(step: Int?) {
        if (step == 1) updateMapUi(DeviceViewState.LOAD_FAIL)
    }

    /**
     * Apart from its initial value, this is the only place globalCleaningConfig is assigned, so
     * popup edits sent through updateGlobalConfig show up here once the view model publishes them.
     */
    private fun onGlobalConfigChanged(config: RobotGlobalCleaningConfigBean) {
        globalCleaningConfig = config
        updateCleanMethodUi(viewModel.cleanType)
        cleanPopup?.setGlobalCleaningConfig(globalCleaningConfig)
        updateWarningText(0)
    }

    /**
     * Both numbers are capped at 999 before formatting; a cleaning area of 1234 shows as 999.
     */
    private fun onCleaningStateChanged(state: RobotCleaningStateBean) {
        with(binding.robotMapCleaningBar) {
            cleaningAreaTv.text = getString(
                R.string.robot_cleaning_area_format,
                minOf(state.cleaningArea, 999)
            )
            cleaningTimeTv.text = getString(
                R.string.robot_cleaning_time_format,
                minOf(state.cleaningTime, 999)
            )
        }
    }

    /**
     * Uses push message 14 as a template; if the view model has no such message, nothing is shown
     * or stored. The shown log's start time is saved per device in shared preferences.
     */
    private fun onCleanAvailableChanged(available: Boolean) {
        if (available) {
            val msg = viewModel.getPushMsgById(14) ?: return
            val log = viewModel.cleanLogDetail
            msg.msgTitle = getString(
                R.string.robot_previous_clean_log_title,
                log.getCleanStartTimeForBanner()
            )
            msg.msgContent = getString(
                R.string.robot_previous_clean_log_content,
                log.cleanArea,
                log.cleanTime
            )
            viewModel.showPushMsg(msg)
            SPUtils.putLong(
                BaseApplication.getInstance(),
                String.format("deviceID%s_previous_clean_log_banner", viewModel.deviceId),
                viewModel.cleanLogDetail.startTime
            )
        }
    }

    /**
     * A battery request fills message 6 with the battery goal and shows it as a notify banner.
     * Otherwise, when breakpoint clean is off, the dialog that offers it is requested.
     */
    private fun onBreakPointStateChanged(reqForBattery: Boolean) {
        val bean = viewModel.getBreakPointBean()
        if (reqForBattery) {
            val msg = viewModel.getPushMsgById(6) ?: return
            msg.msgContent = getString(R.string.robot_breakpoint_clean_battery_content, bean.batteryGoal)
            bannerAlarmController.onNotifyReceived(scope, binding.robotMapBottomBannerLayout.robotNotifyBannerLayout, msg)
        } else if (!bean.isEnabled) {
            showBreakpointCleanDialogLater()
        }
    }

    /**
     * Floor counts 0 and 1 open settings, 2 asks for the device state, and null or any other value
     * does nothing.
     */
    private fun onFloorCountChanged(floorCount: Int?) {
        if (floorCount == 0 || floorCount == 1) openSettings()
        else if (floorCount == 2) viewModel.fetchDeviceState()
    }

    /**
     * Action 0 opens the live video, 1 opens password validation with mode 1, and 2 shows the
     * preview-locked dialog; other values do nothing.
     */
    private fun onOperationResultChanged(forwardAction: Int?) {
        when (forwardAction) {
            0 -> openRobotVideo()
            1 -> RobotPasswordValidateActivity.start(
                this, viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex, 1
            )
            2 -> showPreviewLocked()
        }
    }

    /**
     * Becoming active reloads the map. Becoming inactive shows OFFLINE only while the device
     * itself still reports online, which matches the virtualOffline case in updateMapUi.
     */
    private fun onActiveStateChanged(active: Boolean) {
        TPLog.d(className, "robotConnectState $active")
        if (active) {
            mapFragment?.loadMapData()
        } else if (viewModel.isRobotOnline()) {
            updateMapUi(DeviceViewState.OFFLINE)
        }
    }

    private fun onPreviewStateChanged(enabled: Boolean) {
        // The action is taken and cleared before anything else, so it runs at most once. It is
        // also dropped when preview is disabled or the robot is not controllable.
        val action = pendingAction
        pendingAction = null
        if (enabled) {
            if (viewModel.isControllable()) action?.invoke() else updateMapUi(DeviceViewState.OFFLINE)
        } else {
            updateMapUi(DeviceViewState.LOAD_FAIL)
        }
    }

    private fun onAlarmListChanged(alarms: ArrayList<RobotPushMsgBean>) {
        bannerAlarmController.onAlarmReceived(scope, binding.robotMapBottomBannerLayout.robotAlarmBannerLayout, alarms, this, supportFragmentManager)
    }

    private fun onNewAlarmChanged(msg: RobotPushMsgBean) {
        bannerAlarmController.onNotifyReceived(scope, binding.robotMapBottomBannerLayout.robotNotifyBannerLayout, msg)
    }

    /**
     * Alarms from latestMsg go to a blocking dialog; list alarms and new notifications go to the
     * banners above.
     */
    private fun onLatestMsgChanged(alarm: RobotPushMsgBean) = showAlarmDialog(alarm)

    private fun onMapInfoReadyChanged(ready: Boolean) {
        if (ready) {
            showDamageMapDialog()
        }
    }

    /**
     * Both state fields are set to the view model's state, so the first refreshBasicState after
     * resuming does not treat the pause as a state change.
     */
    override fun onResume() {
        // Push messages reach this screen's observers while it is visible. The listener is
        // registered before super.onResume and unregistered again in onPause.
        viewModel.registerPushListener()
        super.onResume()
        lastBasicState = viewModel.basicState
        basicState = viewModel.basicState
        // A robot that is online but has no map manager yet needs a full reconnect; otherwise only
        // the parts that are missing or stale are reloaded.
        if (viewModel.isRobotOnline() && !viewModel.isMapManagerInitialized()) {
            reconnectRobot()
        } else {
            if (!viewModel.isMapManagerInitialized()) viewModel.startCleaning()
            // refreshBasicState runs here only when updateBasicState returns false.
            if (!viewModel.updateBasicState()) refreshBasicState()
            if (viewModel.isControllable()) viewModel.loadAllData()
        }
        // Runs on every resume, but previewFinishReason is set back to 0 after the first run, so
        // its dialog shows once per launch intent.
        handlePendingResult()
    }

    /**
     * The push listener is removed so pushes stop while the screen is hidden, and both states are
     * reset to fresh beans until onResume copies them from the view model again.
     */
    override fun onPause() {
        super.onPause()
        viewModel.unregisterPushListener()
        lastBasicState = RobotBasicStateBean()
        basicState = RobotBasicStateBean()
    }

    /**
     * isRecovering from onCreate is handed back to AppRecoveryUtils; when it returns true, the
     * rest of teardown is skipped. Otherwise banner animations and the loading spinner are
     * stopped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovering)) return
        super.onDestroy()
        bannerAlarmController.cancelAnimations()
        animateIcon(binding.robotMapLoadingIv, false)
    }

    /**
     * The recovery attempt runs before super.onCreate; when it succeeds, this method returns
     * before the base class sets up the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isRecovering = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovering) return
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // getIntent keeps returning the first intent unless it is replaced, so setIntent must come
        // before readIntentExtras reads the new device and indices.
        setIntent(intent)
        readIntentExtras()
        // Same reload sequence as the end of onActivityResult: each load call fills the view
        // model, then the matching refresh copies the result into this screen.
        viewModel.loadCurrentMap()
        viewModel.loadBasicStateById(viewModel.deviceId)
        refreshBasicState()
        viewModel.loadCleaningMode()
        cleaningMode = viewModel.cleaningMode
        applyCleaningMode(cleaningMode)
        viewModel.loadCleanLogId()
        refreshCleanParams()
        viewModel.loadFloorCount()
        viewModel.loadPreviewState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only for result code 1; every other code skips straight to the
        // reload below.
        if (resultCode == 1) {
            when (requestCode) {
                // The flag is only stored here; onCurrentMapChanged turns it into an active
                // create-map flow.
                3212 -> isAboutToCreateMap =
                    data?.getBooleanExtra("extra_robot_map_manage_about_to_create_map", false) == true
                // After a delete or reboot in settings, this screen passes a refresh request to
                // its own caller and finishes, so the reload below is skipped.
                3203 -> {
                    if (data?.getBooleanExtra("setting_delete_success", false) == true
                        || data?.getBooleanExtra("setting_reboot_success", false) == true) {
                        setResult(1, Intent().apply {
                            putExtra("setting_need_refresh", true)
                        })
                        finish()
                        return
                    }
                }
                3205 -> {
                    if (data?.getBooleanExtra("extra_robot_map_cover_success", false) == true) {
                        maxMapDialog?.dismiss()
                        maxMapDialog = null
                    }
                }
                // 3206 is the request code RobotMapCustomCleanPreferenceActivity is started with
                // from the clean popup. The toast comes later, in onMapEditModeChanged.
                3206 -> {
                    pendingResultToast = true
                    hasForbidAreas = true
                    mapFragment?.updateTagLayoutView()
                }
                // 3207 comes from RobotMapCustomCleanOrderActivity started from the clean popup;
                // whether wall areas exist is read from the multi-floor id list.
                3207 -> {
                    pendingResultToast = true
                    hasWallAreas = viewModel.getMultiFloorIds().isNotEmpty()
                    mapFragment?.updateTagLayoutView()
                }
            }
        }
        viewModel.loadCurrentMap()
        viewModel.loadBasicStateById(viewModel.deviceId)
        refreshBasicState()
        viewModel.loadCleaningMode()
        cleaningMode = viewModel.cleaningMode
        applyCleaningMode(cleaningMode)
        viewModel.loadCleanLogId()
        refreshCleanParams()
        viewModel.loadFloorCount()
        viewModel.loadPreviewState()
        // Every result except request 601 sends an empty push message to the view model.
        if (requestCode != 601) {
            viewModel.showPushMsg(RobotPushMsgBean())
        }
        viewModel.syncDevice()
        viewModel.getDevice()?.getDeviceName()?.let { binding.titleBar.updateCenterText(it) }
    }

    /**
     * currentMapId is captured when the popup is built, so the popup's callbacks act on that id
     * even if the current map changes while it is open.
     */
    private fun showCleanPopup() {
        val currentMapId = currentMap.mapID
        val controlCapability = viewModel.getControlCapability()
        val popup = RobotMapCleanPopupWindow(this, object : RobotMapCleanPopupWindow.CleanConfigListener {
            override fun onSuctionChanged(suction: Int) {
                // Each setting change sends a copy of the current config with one field replaced;
                // the field itself changes only when onGlobalConfigChanged receives the new
                // config.
                viewModel.updateGlobalConfig(globalCleaningConfig.copy(suction = suction))
            }
            override fun onWaterYieldChanged(waterYield: Int) {
                viewModel.updateGlobalConfig(globalCleaningConfig.copy(waterYield = waterYield))
            }
            override fun onCleanMethodChanged(cleanMethod: Int) {
                // Clean method 1 must be confirmed in a dialog first; every other method is sent
                // at once.
                if (cleanMethod == 1) showCleanConfigDialog() else viewModel.updateGlobalConfig(
                    globalCleaningConfig.copy(cleanMethod = cleanMethod)
                )
            }
            override fun onMoppingModeChanged(moppingMode: Int) {
                viewModel.updateGlobalConfig(globalCleaningConfig.copy(moppingMode = moppingMode))
            }
            override fun onCleanTimesChanged(cleanTimes: Int) {
                viewModel.updateGlobalConfig(globalCleaningConfig.copy(cleanTimes = cleanTimes))
            }
        }, object : RobotMapCleanPopupWindow.BottomActionListener {
            // Custom clean pages open only while the robot reports cleaning finished; their
            // results (3206, 3207) come back to onActivityResult.
            override fun onConfirmClick() {
                if (basicState.isCleanFinish) {
                    RobotMapCustomCleanPreferenceActivity.start(this@RobotMapHomeActivity, 3206, currentMapId)
                    cleanPopup?.dismiss()
                } else showToast(getString(R.string.robot_unavailable_when_cleaning))
            }
            override fun onCancelClick() {
                if (basicState.isCleanFinish) {
                    RobotMapCustomCleanOrderActivity.start(this@RobotMapHomeActivity, 3207, currentMapId)
                    cleanPopup?.dismiss()
                } else showToast(getString(R.string.robot_unavailable_when_cleaning))
            }
        }, globalCleaningConfig, controlCapability, false)
        // Stored so that config, warning and tab updates from other handlers reach this popup.
        cleanPopup = popup
        popup.setCustomOrNormalListener(object : RobotMapCleanPopupWindow.CleanModeTabListener {
            override fun onCloseClick() {
                // Closing while on the custom tab with no forbid or wall areas set resets the tab
                // to normal and tells the user nothing is set.
                if (popup.cleanModeTab == 1 && !hasWallAreas && !hasForbidAreas) {
                    showToast(getString(R.string.robot_custom_clean_not_set))
                    popup.updateCleanTimesState(0)
                }
            }
            // The custom tab can be chosen only after cleaning finishes. Map -2 shows the
            // not-saved warning and map -1 the incomplete-map tip, both reverting to the normal
            // tab; a map id of 0 or more switches cleanType to 1 only when some areas exist.
            override fun onCustomTabClick() {
                if (!basicState.isCleanFinish) {
                    popup.updateCleanTimesState(0)
                    showToast(getString(R.string.robot_unavailable_when_cleaning))
                    return
                }
                updateWarningText(1)
                when (currentMapId) {
                    -2 -> {
                        popup.updateCleanTimesState(0)
                        showWarningDialog()
                    }
                    -1 -> {
                        popup.updateCleanTimesState(0)
                        showTipDialog(getString(R.string.robot_map_incomplete_custom_clean_title))
                    }
                    else -> {
                        if (currentMapId >= 0 && (hasForbidAreas || hasWallAreas)) {
                            viewModel.cleanType = 1
                        }
                    }
                }
            }
            // The normal tab also needs cleaning finished; if it is not, the popup is set back to
            // tab 1 (custom).
            override fun onNormalTabClick() {
                if (!basicState.isCleanFinish) {
                    popup.updateCleanTimesState(1)
                    showToast(getString(R.string.robot_unavailable_when_cleaning))
                    return
                }
                updateWarningText(0)
                viewModel.cleanType = 0
            }
        })
        popup.setCleanTimeMode(cleaningMode.mode)
        popup.updateStateTexts(hasForbidAreas, hasWallAreas)
        // Forced because the popup is not showing yet, and updateWarningText otherwise skips
        // popups that are not showing.
        updateWarningText(viewModel.cleanType, true)
        popup.updateCleanTimesState(viewModel.cleanType)
        popup.showAtLocation(binding.robotMapIdleBar.cleanSettingLayout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Cancel puts the stored config back into the popup, which undoes the method picked there.
     * Confirm sends clean method 1.
     */
    private fun showCleanConfigDialog() {
        val dialog = TipsDialog.newInstance(getString(R.string.robot_clean_method_confirm_title), null as String?, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_confirm))
            .setOnClickListener { forwardAction, dialog2 ->
                dialog2.dismiss()
                if (forwardAction == 1) {
                    cleanPopup?.setGlobalCleaningConfig(globalCleaningConfig)
                } else if (forwardAction == 2) {
                    viewModel.updateGlobalConfig(globalCleaningConfig.copy(cleanMethod = 1))
                }
            }
        dialog.show(supportFragmentManager, className)
    }

    /**
     * Confirming needs the checkbox ticked; without it the dialog stays open and a toast asks for
     * it.
     */
    private fun showCancelCleaningDialog() {
        val dialog = TipsDialog.newInstance(getString(R.string.robot_cancel_clean_title), null, getString(R.string.robot_cancel_clean_checkbox), false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.robot_cancel_clean_confirm))
        dialog.setCheckBoxResId(R.drawable.robot_checkbox_selector)
        dialog.setOnClickListener { forwardAction, dialog2 ->
            if (forwardAction == 2) {
                if (dialog.getCheckBoxStatus()) {
                    dialog2.dismiss()
                    mapSwitchDialog?.dismiss()
                    mapSwitchDialog = null
                    // Cancelling cleaning only happens through runIfMapEmpty; otherwise that
                    // helper shows its toast instead.
                    runIfMapEmpty({
                        viewModel.cancelCleaning()
                    })
                } else {
                    showToast(getString(R.string.robot_cancel_clean_check_tip))
                }
            } else {
                dialog2.dismiss()
            }
        }.setUpdateCheckBoxStatusListener {
            dialog.updateCheckBoxStatus()
        }

        dialog.show(supportFragmentManager, className)
    }

    /**
     * After the activity is recreated the FragmentManager has already restored the fragment under
     * its tag; reusing it avoids adding a second map fragment.
     */
    private fun initMapFragment() {
        val existing = supportFragmentManager.findFragmentByTag(RobotMapFragment.getTag())
        if (existing is RobotMapFragment) {
            mapFragment = existing
            return
        }
        // The last argument is true unless RobotMapManager reports that its view model is a
        // RobotSettingHomeViewModel.
        val mapFragment = RobotMapFragment.newInstance(viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex, !RobotMapManager.isViewModelInstanceOf(RobotSettingHomeViewModel::class.java))
        this.mapFragment = mapFragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.robot_map_fragment_container, mapFragment, RobotMapFragment.getTag())
        transaction.commit()
    }

    /**
     * Checks run in order: EMPTY opens the home-clean dialog; map -1 blocks area and marquee modes
     * with a tip; locating and remote control block with a toast. Only then is the request built.
     */
    private fun onStartCleanClicked() {
        if (uiState == DeviceViewState.EMPTY) {
            onEmptyMapClicked()
            return
        }
        if (currentMap.mapID == -1) {
            if (cleaningMode.mode == 1) {
                showTipDialog(getString(R.string.robot_map_incomplete_mode_area_title))
                return
            }
            if (cleaningMode.mode == 2) {
                showTipDialog(getString(R.string.robot_map_incomplete_mode_marquee_title))
                return
            }
        }
        if (basicState.isMainStateAssignLocation()) {
            showToast(getString(R.string.robot_start_clean_unavailable_locating))
            return
        }
        if (basicState.isMainStateRemoteControl()) {
            showToast(getString(R.string.robot_start_clean_unavailable_remote))
            return
        }
        // Area mode needs a non-empty clean order. Marquee mode needs exactly two point lists of
        // two values each, such as [[a, b], [c, d]], and returns silently when there is no map
        // fragment. Any other mode sends a plain mode 0.
        val newMode = when (cleaningMode.mode) {
            1 -> {
                val order = mapFragment?.getCleanOrder()
                if (order.isNullOrEmpty()) {
                    showToast(getString(R.string.robot_area_clean_none_selected))
                    return
                }
                RobotCleaningModeBean(1, areaIDList = order)
            }
            2 -> {
                val points = mapFragment?.getMarqueePointList() ?: return
                if (!(points.size == 2 && points[0].size == 2 && points[1].size == 2)) {
                    showTipDialog(getString(R.string.robot_map_incomplete_mode_marquee_title))
                    return
                }
                RobotCleaningModeBean(2, points[0], points[1])
            }
            else -> RobotCleaningModeBean(0)
        }
        // The local mode is set before the request is sent, so later taps and the pause or resume
        // bar use the new mode.
        cleaningMode = newMode
        viewModel.updateCleaningMode(cleaningMode)
    }

    private fun initTitleBar() {
        val titleBar = binding.titleBar
        // The left image finishes the screen; the right image opens settings home for this device
        // with its map and floor indices.
        titleBar.updateLeftImage { finish() }
        titleBar.updateCenterText(viewModel.getDevice()?.getDeviceName(), ContextCompat.getColor(titleBar.context, R.color.robot_title_text))
        titleBar.updateRightImage(R.drawable.robot_ic_more) {
            RobotSettingHomeActivity.start(this, viewModel.deviceId, viewModel.mapIndex, viewModel.floorIndex)
        }
        titleBar.updateBackground(ContextCompat.getColor(titleBar.context, R.color.robot_map_home_bg))
        titleBar.updateDividerVisibility(View.GONE)
    }

    /**
     * Locating and remote control block fast mapping with their own toasts; otherwise the fast map
     * dialog is shown.
     */
    private fun onFastMapClicked() {
        if (basicState.isMainStateAssignLocation()) {
            showToast(getString(R.string.robot_fast_map_unavailable_locating))
            return
        }
        if (basicState.isMainStateRemoteControl()) {
            showToast(getString(R.string.robot_fast_map_unavailable_remote))
            return
        }
        showFastMapFlow()
    }

    /**
     * Sends mode 5 only when mainState is 0; in any other state the tap does nothing.
     */
    private fun startSpotClean() {
        if (basicState.mainState == 0) viewModel.updateCleaningMode(RobotCleaningModeBean(5))
    }

    /**
     * A dust collection or mop wash in progress blocks the tap. Shared devices go to settings,
     * owned ones publish the floor count.
     */
    private fun onMapFabClicked() {
        if (checkMapBusy()) return
        if (isShared) openSettings() else viewModel.publishFloorCount()
    }

    /**
     * Checks go from first to last: locating, remote control, already recharging (index 1),
     * leaving the station, and otherwise index 0.
     */
    private fun onRechargeClicked() {
        when {
            basicState.isMainStateAssignLocation() -> showToast(getString(R.string.robot_recharge_unavailable_locating))
            basicState.isMainStateRemoteControl() -> showToast(getString(R.string.robot_recharge_unavailable_remote))
            basicState.isMainStateRecharge() -> viewModel.setCleanModeIndex(1)
            basicState.isMainStateExitStation() -> showToast(getString(R.string.robot_recharge_unavailable_exit_station))
            else -> viewModel.setCleanModeIndex(0)
        }
    }

    /**
     * The reload work is parked in pendingAction and runs from onPreviewStateChanged once preview
     * is reported enabled and the robot is controllable; until then the UI shows LOADING.
     */
    private fun reconnectRobot() {
        TPLog.d(className, "robot reconnect.")
        updateMapUi(DeviceViewState.LOADING)
        pendingAction = {
            mapFragment?.reloadMap()
            reloadAll()
            viewModel.loadRefreshData(true)
            isShared = viewModel.getDevice()?.isShareFromOthers() ?: false
            updateShareIcon()
        }
        viewModel.startRealtimeSync()
    }

    /**
     * Restarts the view model's cleaning session, registers the push listener again and reloads
     * the map data.
     */
    private fun reloadAll() {
        viewModel.startCleaning()
        viewModel.registerPushListener()
        mapFragment?.loadMapData()
    }

    /**
     * Like onRefreshClicked, this goes through runAfterConnect, so with mapIndex 1 it waits for
     * the preview state before reloading.
     */
    private fun onRefreshMapClicked() = runAfterConnect {
        viewModel.reqGetCurrentMap(null)
        mapFragment?.reloadMap()
    }

    private fun onRefreshClicked() = runAfterConnect {
        mapFragment?.reloadMap()
        viewModel.loadInitialData()
    }

    /**
     * switchTab false leaves the idle bar icon and the cleaning-bar label unchanged; the mode
     * popup's dismiss listener sets the icon instead.
     */
    private fun applyCleanMode(mode: Int, popup: PopupWindow) {
        cleaningMode = RobotCleaningModeBean(mode)
        popup.dismiss()
        applyCleaningMode(cleaningMode, switchTab = false)
    }

    /**
     * Shows the breakpoint guide image as a drop-down below guideAnchorView; a tap on it or
     * outside it closes it.
     */
    private fun showMapMoreMenu() {
        val popup = PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_robot_guide, null), -2, -2, true)
        popup.contentView.findViewById<ImageView>(R.id.robot_guide_iv).setBackgroundResource(R.drawable.robot_guide_breakpoint)
        popup.contentView.setOnClickListener { popup.dismiss() }
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        popup.showAsDropDown(binding.guideAnchorView)
    }

    /**
     * Shown at most once per device, never for shared devices. The flag is written before showing,
     * so the guide does not appear again even if it is never seen. isPreviewPopupShowing blocks
     * the forbid guide in checkForbidPopup while this one is open.
     */
    private fun showPreviewEntrancePopup() {
        val spKey = String.format("deviceID%s_robot_preview_entrance_popup_window", viewModel.deviceId)
        if (SPUtils.getBoolean(BaseApplication.getInstance(), spKey, false) || isShared) return
        SPUtils.putBoolean(BaseApplication.getInstance(), String.format("deviceID%s_robot_preview_entrance_popup_window", viewModel.deviceId), true)
        isPreviewPopupShowing = true
        val popup = PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_robot_guide, null), -2, -2, true)
        popup.contentView.findViewById<ImageView>(R.id.robot_guide_iv).setBackgroundResource(R.drawable.robot_guide_preview_entrance)
        popup.contentView.setOnClickListener { popup.dismiss() }
        popup.setOnDismissListener { isPreviewPopupShowing = false }
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        // Posted so the drop-down is placed after the anchor view has been laid out.
        binding.robotPreviewEntranceView.post { popup.showAsDropDown(binding.robotPreviewEntranceView) }
    }

    private fun showWarningDialog() {
        val dialog = TipsDialog.newInstance(getString(R.string.robot_map_not_saved_tip), null, true, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(2, getString(R.string.common_confirm))
            .setOnClickListener { _, dialog2 -> dialog2.dismiss() }

        dialog.show(supportFragmentManager, className)
    }

    /**
     * During fast mapping the user first chooses between going on with mapping and ending it;
     * otherwise mode 6 is sent at once.
     */
    private fun onAddMapClicked() {
        if (basicState.isFastMap) showCleanModeDialog()
        else viewModel.updateCleaningMode(RobotCleaningModeBean(6))
    }

    private fun openBaseStation() = RobotBaseStationActivity.startFromActivity(this, viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex)

    /**
     * With map id -2 or lower and no saved maps, only a create-map prompt is offered, and only
     * while cleaning is finished. Otherwise the edit sheet opens; its second argument is false for
     * map -2.
     */
    private fun showMapActionMenu() {
        val mapId = currentMap.mapID
        val mapNum = currentMap.mapNum
        if (mapId <= -2 && mapNum == 0) {
            if (basicState.isCleanFinish) {
                CreatePromptPopupWindow(this, null, object : CreatePromptPopupWindow.CreatePromptActionListener {
                    override fun onCreateClicked() {
                        onFastMapClicked()
                    }
                }).showAtLocation(binding.robotMapEditLayout, Gravity.BOTTOM, 0, 0)
            } else {
                showToast(getString(R.string.robot_create_map_unavailable_cleaning))
            }
            return
        }
        val popup: BaseActionSheetPopupWindow = EditOptionPopupWindow(
            this, mapId != -2, true, null,
            object : EditOptionPopupWindow.EditOptionActionListener {
                override fun onOptionSetClicked() {
                    // Editing rooms needs cleaning finished (the toast differs during fast
                    // mapping) and a map id other than -1.
                    when {
                        !basicState.isCleanFinish -> showToast(
                            if (basicState.isFastMap) getString(R.string.robot_unavailable_when_fast_mapping)
                            else getString(R.string.robot_unavailable_when_cleaning)
                        )
                        mapId == -1 -> showTipDialog(getString(R.string.robot_map_incomplete_edit_map_title))
                        else -> RobotMapEditSetAreaActivity.start(
                            this@RobotMapHomeActivity, viewModel.deviceId, mapId
                        )
                    }
                }
                override fun onForbidAndWallClicked() {
                    // mainState 0 first sends the mode-5 request unless mode 3 is active, state 2
                    // sends clean-mode index 1, and states 6 and 8 block. Other states open the
                    // editor directly.
                    when (basicState.mainState) {
                        0 -> {
                            if (viewModel.cleaningMode.mode == 3) {
                                showToast(getString(R.string.robot_unavailable_when_moving))
                                return
                            }
                            startSpotClean()
                        }
                        2 -> viewModel.setCleanModeIndex(1)
                        6, 8 -> {
                            showToast(getString(R.string.robot_unavailable_when_moving))
                            return
                        }
                    }
                    RobotMapEditSetForbidAndWallActivity.start(
                        this@RobotMapHomeActivity, viewModel.deviceId, mapId
                    )
                }
                override fun onOptionManageClicked() {
                    RobotMapManageActivity.startActivity(this@RobotMapHomeActivity, viewModel.deviceId)
                }
            })
        popup.showAtLocation(binding.robotMapEditLayout, Gravity.BOTTOM, 0, 0)
    }

    private fun openMoreFunction() = RobotMapMoreFunctionActivity.start(this, viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex)

    /**
     * Returns true and shows a toast while a dust collection or mop wash is running; dust is
     * checked first, so only its toast shows when both are running.
     */
    private fun checkMapBusy(): Boolean {
        when {
            basicState.collectDustState != 0 -> showToast(getString(R.string.robot_collecting_dust_tip))
            basicState.washMopState != 0 -> showToast(getString(R.string.robot_washing_mop_tip))
            else -> return false
        }
        return true
    }

    /**
     * Sends mode 4 with a new map only if cleaning is finished at confirm time, and marks the
     * create flow so the fast map guide is not requested for it.
     */
    private fun showFastMapFlow() = RobotDialogs.showFastMapDialog(this, supportFragmentManager) {
        if (basicState.isCleanFinish) {
            cleaningMode = RobotCleaningModeBean(4, newMap = true)
            viewModel.updateCleaningMode(cleaningMode)
            isCreateMapFlowActive = true
        }
    }

    private fun openDevice() {
        viewModel.getDevice()?.let {
            ServiceLocator.deviceAddService.openDeviceAddPage(this, it.getDeviceID(), viewModel.mapIndex)
        }
    }

    /** Runs [onEmpty] when the current map id is 0, otherwise shows a tip and runs [onNotEmpty]. */
    private fun runIfMapEmpty(onEmpty: () -> Unit, onNotEmpty: (() -> Unit)? = null) {
        if (currentMap.mapID == 0) {
            onEmpty()
        } else {
            showToast(getString(R.string.robot_map_switch_unavailable))
            onNotEmpty?.invoke()
        }
    }

    /**
     * The guide replaces this screen, so finishing here keeps the user from coming back to an
     * empty map.
     */
    private fun openFastMapGuide() {
        RobotFastMapGuideActivity.start(this, viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex)
        finish()
    }

    private fun openRobotVideo() {
        val device = viewModel.getDevice() ?: return
        startRobotVideo(this, device)
    }

    /**
     * Button 1 sends mode 4 to go on mapping; button 2 sends mode 6.
     */
    private fun showCleanModeDialog() {
        val dialog = TipsDialog.newInstance(getString(R.string.robot_fast_map_end_title), null as String?, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(1, getString(R.string.robot_continue_mapping), R.color.theme_color)
            .addButton(2, getString(R.string.robot_fast_map_end), R.color.text_red)
            .setOnClickListener { forwardAction, dialog2 ->
                dialog2.dismiss()
                if (forwardAction == 1) {
                    cleaningMode = RobotCleaningModeBean(4)
                    viewModel.updateCleaningMode(cleaningMode)
                } else if (forwardAction == 2) {
                    viewModel.updateCleaningMode(RobotCleaningModeBean(6))
                }
            }

        dialog.show(supportFragmentManager, className)
    }

    private fun openSettings() = RobotSettingBaseActivity.startFromActivity(this, viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex, 8, null)

    /**
     * The decision is made now, but the popup shows only in SHOW. Otherwise the flag waits for
     * updateUiState(SHOW).
     */
    private fun checkForbidPopup() {
        val spKey = String.format("deviceID%s_robot_set_forbid_area_popup_window", viewModel.deviceId)
        shouldShowForbidPopup = !SPUtils.getBoolean(BaseApplication.getInstance(), spKey, false) &&
                currentMap.mapID > 0 && !isPreviewPopupShowing
        if (shouldShowForbidPopup && uiState == DeviceViewState.SHOW) {
            showForbidAreaPopup()
        }
    }

    /**
     * An explicit request is ignored when it equals the current state, and while OFFLINE every
     * request except LOADING is ignored. For example, LOAD_FAIL while OFFLINE returns here and the
     * screen stays offline.
     */
    private fun updateMapUi(state: DeviceViewState? = null) {
        TPLog.d(className, "tryUpdateMapUI $state cur $uiState")
        if (state != null && ((uiState == DeviceViewState.OFFLINE && state != DeviceViewState.LOADING) || state == uiState)) return

        // virtualOffline covers a lost connection while the device reports online; realOffline
        // covers a device that reports offline with no clean in progress.
        val virtualOffline = viewModel.activeState.value == false && viewModel.isRobotOnline()
        val realOffline = viewModel.getDevice()?.isOnline() != true && !viewModel.isCleanInProgress()

        // The robot state is checked from first to last: offline, a load failure already shown,
        // upgrade, mechanical switch off, a finished default map, then map readiness. A null
        // result means the robot state does not decide.
        val curMapUIStateByRobotState = when {
            virtualOffline || realOffline -> DeviceViewState.OFFLINE
            uiState == DeviceViewState.LOAD_FAIL -> DeviceViewState.LOAD_FAIL
            basicState.isChargeBaseUpgrade -> DeviceViewState.UPGRADE
            !basicState.isMechanicalSwitchOn -> DeviceViewState.SHUTDOWN
            isDefaultMapFinished() -> DeviceViewState.EMPTY
            mapFragment?.getMapStatus() == InitStage.READY -> DeviceViewState.SHOW
            mapFragment?.getMapStatus() == InitStage.CONFIG_READY -> {
                // At CONFIG_READY the map shows early only for map -2 while cleaning is running.
                // For example, with map 5 at CONFIG_READY the result is null and a null request
                // changes nothing.
                if (currentMap.mapID == -2 && !basicState.isCleanFinish) DeviceViewState.SHOW else null
            }
            else -> null
        }
        TPLog.d(className, "curMapUIStateByRobotState $curMapUIStateByRobotState virtualOffline $virtualOffline realOffline $realOffline")
        // Explicit LOADING/OFFLINE requests win; LOAD_FAIL yields only to OFFLINE; otherwise the robot state decides
        val nextMapUIState = when (state) {
            DeviceViewState.LOADING, DeviceViewState.OFFLINE -> state
            DeviceViewState.LOAD_FAIL -> {
                if (curMapUIStateByRobotState == DeviceViewState.OFFLINE) curMapUIStateByRobotState else state
            }
            else -> curMapUIStateByRobotState ?: state
        }
        TPLog.d(className, "nextMapUIState $nextMapUIState")
        if (nextMapUIState != null && nextMapUIState != uiState) {
            updateUiState(nextMapUIState)
        }
        TPLog.d(className, "tryUpdateMapUI end")
    }

    /**
     * The preference flag means the dialog has already been shown for this device; if the map is
     * not showing yet, updateUiState(SHOW) shows it later.
     */
    private fun showBreakpointCleanDialogLater() {
        val spKey = String.format("deviceID%s_robot_breakpoint_clean_dialog", viewModel.deviceId)
        shouldShowBreakpointDialog = !SPUtils.getBoolean(BaseApplication.getInstance(), spKey, false)
        if (shouldShowBreakpointDialog && uiState == DeviceViewState.SHOW) {
            showBreakpointDialog()
        }
    }

    /**
     * The flag is cleared and the preference written before showing, so the forbid-area guide
     * appears at most once per device.
     */
    private fun showForbidAreaPopup() {
        shouldShowForbidPopup = false
        SPUtils.putBoolean(BaseApplication.getInstance(), String.format("deviceID%s_robot_set_forbid_area_popup_window", viewModel.deviceId), true)
        val popup = PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_robot_guide, null), -2, -2, true)
        popup.contentView.findViewById<ImageView>(R.id.robot_guide_iv).setBackgroundResource(R.drawable.robot_guide_forbid_area)
        popup.contentView.setOnClickListener { popup.dismiss() }
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        popup.showAsDropDown(binding.robotMapEditAnchorView)
    }

    /**
     * Forbid mode reloads whether forbid areas exist from the map area list; the other mode
     * reloads wall areas from the multi-floor ids. The popup texts and any pending result toast
     * follow.
     */
    override fun onMapEditModeChanged(isForbidMode: Boolean) {
        if (isForbidMode) {
            hasForbidAreas = viewModel.getMapAreaList().isNotEmpty()
            updateWarningText(1)
        } else {
            hasWallAreas = viewModel.getMultiFloorIds().isNotEmpty()
        }
        cleanPopup?.updateStateTexts(hasForbidAreas, hasWallAreas)
        if (pendingResultToast) {
            pendingResultToast = false
            showToast(getString(if (!hasForbidAreas && !hasWallAreas) R.string.robot_custom_clean_not_set else R.string.robot_custom_clean_updated))
        }
    }

    /**
     * isChanged controls only the mode icon and label; the select listener and the count are
     * updated on every call.
     */
    private fun updateCleanModeUi(mode: RobotCleaningModeBean, isChanged: Boolean) = with(binding.robotMapIdleBar) {
        when (mode.mode) {
            1 -> {
                if (isChanged) {
                    cleanModeIv.setImageResource(R.drawable.robot_ic_clean_mode_area)
                    cleanModeTv.setText(R.string.robot_clean_mode_area)
                }
                val fragment = mapFragment
                if (fragment != null) {
                    // In area mode every selection runs the given callback with Int.MAX_VALUE and
                    // then recounts the selected rooms.
                    fragment.setSelectListener(object : RobotMapManageView.SelectListener {
                        override fun onSelect(select: (Int) -> Unit) {
                            select(Int.MAX_VALUE)
                            updateSelectionCount()
                        }
                    })
                } else {
                    selectedCountTv.visibility = View.GONE
                }
                updateSelectionCount()
            }
            2 -> {
                if (isChanged) {
                    cleanModeIv.setImageResource(R.drawable.robot_ic_clean_mode_marquee)
                    cleanModeTv.setText(R.string.robot_clean_mode_marquee)
                }
                mapFragment?.setSelectListener(null)
                selectedCountTv.visibility = View.GONE
            }
            else -> {
                if (isChanged) {
                    cleanModeIv.setImageResource(R.drawable.robot_ic_clean_mode_whole)
                    cleanModeTv.setText(R.string.robot_clean_mode_whole)
                }
                mapFragment?.setSelectListener(null)
                selectedCountTv.visibility = View.GONE
            }
        }
    }

    /** Shows how many rooms are chosen for an area clean; none hides the count. */
    private fun updateSelectionCount() {
        val count = mapFragment?.getSelectMapAreaIDs()?.size ?: 0
        binding.robotMapIdleBar.selectedCountTv.text = count.toString()
        binding.robotMapIdleBar.selectedCountTv.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun onEmptyMapClicked() = showHomeCleanDialog()

    /**
     * On confirm, mode 0 with a new map is sent only if cleaning is finished, and the create flow
     * is marked active.
     */
    private fun showHomeCleanDialog() {
        RobotDialogs.showHomeCleanDialog(this, supportFragmentManager) {
            if (basicState.isCleanFinish) {
                viewModel.updateCleaningMode(RobotCleaningModeBean(0, newMap = true))
                isCreateMapFlowActive = true
            }
        }
    }

    /**
     * Outside SHOW and EMPTY the idle bar is INVISIBLE, so it keeps its space, and the cleaning
     * bar is GONE. In SHOW or EMPTY the bar follows whether cleaning has finished.
     */
    private fun updateBasicStateViews(state: RobotBasicStateBean) = with(binding) {
        if (uiState != DeviceViewState.SHOW && uiState != DeviceViewState.EMPTY) {
            TPViewUtils.setVisibility(View.INVISIBLE, robotMapIdleBar.root)
            TPViewUtils.setVisibility(View.GONE, robotMapCleaningBar.root)
        } else if (state.isCleanFinish) {
            TPViewUtils.setVisibility(View.VISIBLE, robotMapIdleBar.root)
            TPViewUtils.setVisibility(View.GONE, robotMapCleaningBar.root, robotMapCleanSettingLayout)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, robotMapCleaningBar.root)
            TPViewUtils.setVisibility(View.GONE, robotMapIdleBar.root)
            val bar = robotMapCleaningBar
            // Pause shows while the main state is cleaning; resume shows otherwise.
            if (state.isMainStateCleaning()) {
                TPViewUtils.setVisibility(View.VISIBLE, bar.pauseLayout)
                TPViewUtils.setVisibility(View.GONE, bar.resumeLayout)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, bar.resumeLayout)
                TPViewUtils.setVisibility(View.GONE, bar.pauseLayout)
            }
            // Fast mapping shows the mapping labels and hides finish and clean settings. Mode 3
            // shows finish in place of stop, pause and resume. Other modes show the cleaning
            // labels.
            if (state.isFastMap) {
                TPViewUtils.setVisibility(View.VISIBLE, bar.stopLayout)
                TPViewUtils.setVisibility(View.GONE, bar.finishLayout, robotMapCleanSettingLayout, bar.dividerView)
                bar.stopTv.text = getString(R.string.robot_end_mapping)
                bar.pauseTv.text = getString(R.string.robot_pause_mapping)
                bar.resumeTv.text = getString(R.string.robot_continue_mapping)
            } else if (cleaningMode.mode == 3) {
                TPViewUtils.setVisibility(View.VISIBLE, bar.finishLayout, robotMapCleanSettingLayout, bar.dividerView)
                TPViewUtils.setVisibility(View.GONE, bar.stopLayout, bar.pauseLayout, bar.resumeLayout)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, bar.stopLayout, robotMapCleanSettingLayout, bar.dividerView)
                TPViewUtils.setVisibility(View.GONE, bar.finishLayout)
                bar.stopTv.text = getString(R.string.robot_end_cleaning)
                bar.pauseTv.text = getString(R.string.robot_pause_cleaning)
                bar.resumeTv.text = getString(R.string.robot_continue_cleaning)
            }
        }
    }

    /**
     * Maps a level to the nearest lower icon step; for example 63 gives the 60 icon. Levels
     * outside 0 to 100 give 0, which updateBatteryText treats as no icon.
     */
    private fun getBatteryIconRes(onCharge: Boolean, level: Int) = when (level) {
        100 -> if (onCharge) R.drawable.robot_battery_charging_100 else R.drawable.robot_battery_100
        in 76..99 -> if (onCharge) R.drawable.robot_battery_charging_80 else R.drawable.robot_battery_80
        in 51..75 -> if (onCharge) R.drawable.robot_battery_charging_60 else R.drawable.robot_battery_60
        in 21..50 -> if (onCharge) R.drawable.robot_battery_charging_40 else R.drawable.robot_battery_40
        in 11..20 -> if (onCharge) R.drawable.robot_battery_charging_20 else R.drawable.robot_battery_20
        in 1..10 -> if (onCharge) R.drawable.robot_battery_charging_10 else R.drawable.robot_battery_10
        0 -> if (onCharge) R.drawable.robot_battery_charging_0 else R.drawable.robot_battery_0
        else -> 0
    }

    /**
     * The id stays in the list while its dialog is open and is removed on OK, so the same id can
     * show again later.
     */
    private fun showAlarmDialog(alarm: RobotPushMsgBean) {
        if (alarm.msgID !in shownMsgIds) {
            shownMsgIds.add(alarm.msgID)
            val dialog = TipsDialog.newInstance(alarm.msgTitle, alarm.msgContent, true, false)
            dialog.setTitleTextStyle(Typeface.DEFAULT)
            dialog.addButton(2, getString(R.string.common_ok))
                .setOnClickListener { _, dialog2 ->
                    dialog2.dismiss()
                    shownMsgIds.remove(alarm.msgID)
                }.show(supportFragmentManager, className)
        }
    }

    /**
     * The button is changed only in SHOW or EMPTY; in other states it keeps its last look. It
     * shows while the robot is neither charging nor cleaning, and mainState 2 switches it to stop
     * recharge.
     */
    private fun updateChargeButton(state: RobotBasicStateBean) {
        if (uiState == DeviceViewState.SHOW || uiState == DeviceViewState.EMPTY) {
            if (!state.isOnCharge && !state.isMainStateCleaning()) {
                binding.robotRechargeLayout.visibility = View.VISIBLE
                if (state.mainState == 2) {
                    binding.robotRechargeTv.text = getString(R.string.robot_stop_recharge)
                    binding.robotRechargeIv.setImageResource(R.drawable.robot_ic_stop_recharge)
                } else {
                    binding.robotRechargeTv.text = getString(R.string.robot_recharge)
                    binding.robotRechargeIv.setImageResource(R.drawable.robot_ic_recharge)
                }
            } else {
                binding.robotRechargeLayout.visibility = View.GONE
            }
        }
    }

    /**
     * True only for map id -2 with cleaning finished; updateMapUi shows EMPTY for it and
     * onCurrentMapChanged uses it for the fast map guide.
     */
    private fun isDefaultMapFinished(): Boolean = currentMap.mapID == -2 && basicState.isCleanFinish

    /**
     * Custom clean type (1) overrides the method. Otherwise methods 0, 1 and 3 have their own
     * icons and any other value, 2 included, gets sweep and mop. The idle bar and the separate
     * method views are updated together.
     */
    private fun updateCleanMethodUi(cleanTimeMode: Int) {
        val drawableId = if (cleanTimeMode == 1) {
            R.drawable.robot_ic_clean_type_custom to R.string.robot_clean_type_custom
        } else {
            when (globalCleaningConfig.cleanMethod) {
                0 -> R.drawable.robot_ic_clean_method_sweep to R.string.robot_clean_method_sweep
                1 -> R.drawable.robot_ic_clean_method_mop to R.string.robot_clean_method_mop
                3 -> R.drawable.robot_ic_clean_method_sweep_then_mop to R.string.robot_clean_method_sweep_then_mop
                else -> R.drawable.robot_ic_clean_method_sweep_and_mop to R.string.robot_clean_method_sweep_and_mop
            }
        }
        with(binding) {
            robotMapIdleBar.cleanMethodIv.setImageResource(drawableId.first)
            robotMapIdleBar.cleanMethodTv.text = getString(drawableId.second)
            robotMapCleanMethodIv.setImageResource(drawableId.first)
            robotMapCleanMethodTv.text = getString(drawableId.second)
        }
    }

    private fun refreshBasicState() {
        // The old state is kept before the new one is copied in, so the step from finished to not
        // finished can be detected below.
        lastBasicState = basicState
        basicState = viewModel.basicState
        updateWarningText(viewModel.cleanType)
        updateBatteryText(basicState)
        updateTempHumidity(basicState)
        if (currentMap.mapID == -2 && !basicState.isCleanFinish && basicState.isMainStateCleaning() && !isCleaningMapRequested) {
            isCleaningMapRequested = true
            mapFragment?.clearMapBitmap()
        }
        updateMapUi()
        // A clean that starts after a finished state resets the cleaning state, unless the
        // previous mainState was -1.
        if (lastBasicState.mainState != -1 && lastBasicState.isCleanFinish && !basicState.isCleanFinish) {
            viewModel.resetCleaningState()
        }
        // A finished clean allows the map bitmap to be cleared again next run, and retries a clean
        // check that was waiting for it.
        if (basicState.isCleanFinish) {
            isCleaningMapRequested = false
            if (pendingCleanCheck) checkCleanStatus()
        }
        if (basicState.isBreakpointCleanTrigger) {
            viewModel.startBreakPointClean(false)
        }
        // updateMapUi may already have refreshed these views through updateUiState; calling them
        // again covers the case where the UI state did not change.
        updateBasicStateViews(basicState)
        updateChargeButton(basicState)
        updateRobotLoading(basicState)
    }

    /**
     * Uses the first map name found. A count of 1 gives the single-map text, more than 1 the
     * multi-map text, and a missing name or count 0 or below shows nothing. Closing the dialog
     * clears the map cache.
     */
    private fun showDamageMapDialog() {
        val bean = viewModel.getDamageMap()
        val mapName = bean.allMapName.values.firstOrNull() ?: return
        val info = when {
            bean.mapNum == 1 -> getString(R.string.robot_map_damage_single_content, mapName)
            bean.mapNum > 1 -> getString(R.string.robot_map_damage_multi_content, mapName, bean.mapNum)
            else -> return
        }
        RobotDialogs.showKnownDialog(
            getString(R.string.robot_map_damage_dialog_title),
            info,
            0,
            this,
            supportFragmentManager
        ) { viewModel.clearMapCache() }
    }

    /**
     * Skipped when no popup exists, and skipped while it is hidden unless forced. Mode 0 warns for
     * the global method, mode 1 for the combined method of all areas, and any other mode clears
     * the text.
     */
    private fun updateWarningText(cleanTimeMode: Int, force: Boolean = false) {
        val popup = cleanPopup ?: return
        if (popup.isShowing || force) {
            val warningTxt = when (cleanTimeMode) {
                0 -> basicState.getCleanParametersWarningTxt(globalCleaningConfig.cleanMethod)
                1 -> {
                    // Mixed or combined area methods are reported as method 2
                    var cleanMethod = Int.MIN_VALUE
                    for (area in viewModel.getMapAreaList()) {
                        // Each area's method replaces the running value, except that method 2, a
                        // running 2, or a 0 next to a 1 in either order, yields 2. For example [0, 1] gives 2
                        // and [1, 1] gives 1. An empty list leaves Int.MIN_VALUE, and that value
                        // is passed on as is.
                        cleanMethod = if (cleanMethod == 2 || area.cleanMethod == 2 || (area.cleanMethod == 0 && cleanMethod == 1) || (area.cleanMethod == 1 && cleanMethod == 0)) 2 else area.cleanMethod
                    }
                    basicState.getCleanParametersWarningTxt(cleanMethod)
                }
                else -> ""
            }
            popup.setWarningText(cleanTimeMode, warningTxt)
        }
    }

    private fun refreshCleanParams() {
        updateCleanMethodUi(viewModel.cleanType)
        cleanPopup?.updateCleanTimesState(viewModel.cleanType)
        updateWarningText(viewModel.cleanType)
    }

    /**
     * Button 1 opens map help with 0 after the dialog is dismissed; button 2 only dismisses it.
     */
    private fun showTipDialog(tip: String) {
        val dialog = TipsDialog.newInstance(tip, null as String?, true, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(1, getString(R.string.robot_map_view_help), R.color.theme_color)
            .addButton(2, getString(R.string.common_known), R.color.theme_color)
            .setOnClickListener { forwardAction, dialog2 ->
                dialog2.dismiss()
                if (forwardAction == 1) {
                    RobotMapHelpActivity.start(this, 0)
                }
            }

        dialog.show(supportFragmentManager, className)
    }

    /**
     * With switchTab true, the idle bar icon and the cleaning-bar label follow the mode; mode 3
     * has its own label and unknown modes show whole-house cleaning.
     */
    private fun applyCleaningMode(mode: RobotCleaningModeBean, switchTab: Boolean = true) {
        mapFragment?.applyCleaningMode(mode)
        updateCleanModeUi(mode, switchTab)
        if (switchTab) {
            binding.robotMapCleaningBar.cleaningModeTv.text = when (mode.mode) {
                1 -> getString(R.string.robot_clean_mode_area)
                2 -> getString(R.string.robot_clean_mode_marquee)
                3 -> getString(R.string.robot_clean_mode_spot)
                else -> getString(R.string.robot_clean_mode_whole)
            }
        }
        cleanPopup?.setCleanTimeMode(mode.mode)
    }

    /**
     * A null icon is ignored; stopping cancels and removes only an animation that is set.
     */
    private fun animateIcon(icon: ImageView?, isStart: Boolean) {
        icon ?: return
        if (isStart) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.robot_loading_rotate)
            icon.animation = animation
            animation.start()
        } else {
            icon.animation?.let {
                it.cancel()
                icon.animation = null
            }
        }
    }

    /**
     * The flag is cleared and the preference written first, so the dialog is offered once per
     * device. Its positive action opens settings page 3 and its other action shows the breakpoint
     * guide.
     */
    private fun showBreakpointDialog() {
        shouldShowBreakpointDialog = false
        SPUtils.putBoolean(BaseApplication.getInstance(), String.format("deviceID%s_robot_breakpoint_clean_dialog", viewModel.deviceId), true)
        RobotDialogs.showBreakpointCleanDialog(this, supportFragmentManager, {
            RobotSettingBaseActivity.startFromActivity(this, viewModel.deviceId, viewModel.floorIndex, viewModel.mapIndex, 3, null)
        }, { showMapMoreMenu() })
    }

    private fun updateUiState(state: DeviceViewState) {
        // uiState is set before the layouts change so that handlers called from here, such as
        // checkCleanStatus, see the new state.
        uiState = state
        with(binding) {
            when (uiState) {
                DeviceViewState.LOADING -> {
                    robotMapStateLayout.visibility = View.VISIBLE
                    robotMapLoadingLayout.visibility = View.VISIBLE
                    robotMapLoadFailLayout.visibility = View.GONE
                    robotMapOfflineLayout.visibility = View.GONE
                    robotMapUpgradeLayout.visibility = View.GONE
                    robotMapShutdownLayout.visibility = View.GONE
                    animateIcon(robotMapLoadingIv, true)
                }
                DeviceViewState.OFFLINE -> {
                    robotMapStateLayout.visibility = View.VISIBLE
                    robotMapLoadingLayout.visibility = View.GONE
                    robotMapLoadFailLayout.visibility = View.GONE
                    robotMapOfflineLayout.visibility = View.VISIBLE
                    robotMapUpgradeLayout.visibility = View.GONE
                    robotMapShutdownLayout.visibility = View.GONE
                    animateIcon(robotMapLoadingIv, false)
                }
                DeviceViewState.LOAD_FAIL -> {
                    robotMapStateLayout.visibility = View.VISIBLE
                    robotMapLoadingLayout.visibility = View.GONE
                    robotMapLoadFailLayout.visibility = View.VISIBLE
                    robotMapOfflineLayout.visibility = View.GONE
                    robotMapUpgradeLayout.visibility = View.GONE
                    robotMapShutdownLayout.visibility = View.GONE
                    animateIcon(robotMapLoadingIv, false)
                }
                DeviceViewState.EMPTY -> {
                    // With a fast map guide pending, the screen opens the guide and finishes
                    // instead of showing the empty layout. The return also skips the bar updates
                    // at the end.
                    if (needFastMapGuide) {
                        needFastMapGuide = false
                        openFastMapGuide()
                        return
                    }
                    robotMapEmptyLayout.visibility = View.VISIBLE
                    robotMapContentLayout.visibility = View.INVISIBLE
                    updateShareIcon()
                    robotMapStateLayout.visibility = View.GONE
                    animateIcon(robotMapLoadingIv, false)
                    showPreviewEntrancePopup()
                }
                // Showing the map flushes every deferred guide, dialog and clean check that waited
                // for SHOW.
                DeviceViewState.SHOW -> {
                    robotMapEmptyLayout.visibility = View.GONE
                    robotMapContentLayout.visibility = View.VISIBLE
                    updateShareIcon()
                    robotMapStateLayout.visibility = View.GONE
                    animateIcon(robotMapLoadingIv, false)
                    showPreviewEntrancePopup()
                    if (shouldShowForbidPopup) showForbidAreaPopup()
                    if (shouldShowBreakpointDialog) showBreakpointDialog()
                    if (pendingCleanCheck) checkCleanStatus()
                }
                DeviceViewState.UPGRADE -> {
                    robotMapStateLayout.visibility = View.VISIBLE
                    robotMapLoadingLayout.visibility = View.GONE
                    robotMapLoadFailLayout.visibility = View.GONE
                    robotMapOfflineLayout.visibility = View.GONE
                    robotMapUpgradeLayout.visibility = View.VISIBLE
                    robotMapShutdownLayout.visibility = View.GONE
                    animateIcon(robotMapLoadingIv, false)
                }
                DeviceViewState.SHUTDOWN -> {
                    robotMapStateLayout.visibility = View.VISIBLE
                    robotMapLoadingLayout.visibility = View.GONE
                    robotMapLoadFailLayout.visibility = View.GONE
                    robotMapOfflineLayout.visibility = View.GONE
                    robotMapUpgradeLayout.visibility = View.GONE
                    robotMapShutdownLayout.visibility = View.VISIBLE
                    animateIcon(robotMapLoadingIv, false)
                }
                else -> {}
            }
        }
        updateBasicStateViews(basicState)
        updateChargeButton(basicState)
    }

    /**
     * Index extras default to -1 and the finish reason to 0 when they are absent; the extra names
     * are the ones used by start and startFromFragment.
     */
    private fun readIntentExtras() = with(viewModel) {
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        floorIndex = intent.getIntExtra("extra_channel_id", -1)
        mapIndex = intent.getIntExtra("extra_list_type", -1)
        previewFinishReason = intent.getIntExtra("extra_preview_finish_reason", 0)
    }

    private fun showPreviewLocked() = RobotDialogs.showPreviewLockedDialog(this, supportFragmentManager)

    private fun updateShareIcon() = with(binding) {
        if (isShared) {
            robotShareIv.setImageResource(R.drawable.robot_ic_share_from_others)
            robotShareTv.text = getString(R.string.robot_share_from_others)
        } else {
            robotShareIv.setImageResource(R.drawable.robot_ic_share)
            robotShareTv.text = getString(R.string.robot_share_device)
        }
    }

    /**
     * Each unmet condition leaves pendingCleanCheck set for a later retry. An unknown preview
     * state waits for onMultiFloorsChanged instead, and any map id other than 0 cancels the check.
     */
    private fun checkCleanStatus() {
        val previewEnabled = viewModel.previewEnabled ?: run {
            isWaitingPreviewState = true
            return
        }
        if (currentMap.mapID != 0) {
            pendingCleanCheck = false
            return
        }
        if (!basicState.isCleanFinish) {
            pendingCleanCheck = true
            return
        }
        if (basicState.isMoveState) {
            pendingCleanCheck = true
            return
        }
        if (!basicState.isMechanicalSwitchOn) {
            pendingCleanCheck = true
            return
        }
        if (uiState != DeviceViewState.SHOW) {
            pendingCleanCheck = true
            return
        }
        pendingCleanCheck = false
        val maxMapNum = viewModel.getControlCapability().maxMapNum
        // With preview on, a limit above 0 is compared with the map count; for example a limit of
        // 3 with 4 maps shows the over-limit dialog. With preview off, more than one map offers to
        // switch to the first id above 0.
        if (previewEnabled && currentMap.mapNum > maxMapNum && maxMapNum > 0) {
            showMaxMapDialog()
        } else if (!previewEnabled && currentMap.mapNum > 1) {
            val existingMapId = currentMap.allMapID.firstOrNull { it > 0 } ?: return
            // A missing name is logged, and the dialog then shows a blank name.
            val mapName = currentMap.allMapName[existingMapId] ?: run {
                TPLog.d(className, "missing map $existingMapId name in curCurrentMap.allMapName")
                ""
            }
            showMapSwitchDialog(existingMapId, mapName)
        }
    }

    /**
     * Reasons 64, 65 and 66 each show their own dialog; the value is reset afterwards so a later
     * resume does not show it again.
     */
    private fun handlePendingResult() {
        when (previewFinishReason) {
            64 -> showWashDialog()
            65 -> showCleanRestrictDialog()
            66 -> showPreviewLocked()
            else -> {}
        }
        previewFinishReason = 0
    }

    private fun showWashDialog() {
        val dialog = TipsDialog.newInstance(getString(R.string.robot_preview_finish_wash_tip), null as String?, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(2, getString(R.string.common_ok))
            .setOnClickListener { _, dialog2 -> dialog2.dismiss() }
        dialog.show(supportFragmentManager, className)
    }

    private fun showCleanRestrictDialog() {
        val dialog = TipsDialog.newInstance(getString(R.string.robot_preview_finish_restrict_tip), null as String?, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(2, getString(R.string.common_ok))
            .setOnClickListener { _, dialog2 -> dialog2.dismiss() }
        dialog.show(supportFragmentManager, className)
    }

    /**
     * Sub-state 2 shows the loading dialog and hides it after 60 seconds unless a later state does
     * it sooner; sub-state 0 hides it at once. Other values leave the dialog as it is.
     */
    private fun updateRobotLoading(basicStateBean: RobotBasicStateBean) {
        when (basicStateBean.subState) {
            2 -> {
                robotLoadingJob?.cancel()
                showLoading(getString(R.string.robot_loading_tip), tag = "robot_loading")
                robotLoadingJob = scope.launch {
                    delay(60000L)
                    dismissLoadingDialog("robot_loading")
                }
            }
            0 -> {
                robotLoadingJob?.cancel()
                robotLoadingJob = null
                dismissLoadingDialog("robot_loading")
            }
        }
    }

    /**
     * An empty state text clears the subtitle. Otherwise the text gets a 24 dp battery icon in
     * place of its placeholder, and falls back to plain text when there is no icon or no span.
     */
    private fun updateBatteryText(bean: RobotBasicStateBean) {
        val basicStateText = bean.getBasicStateText()
        if (basicStateText.isEmpty()) {
            binding.titleBar.updateCenterSubText("")
            return
        }
        val text = getString(R.string.robot_state_with_battery, basicStateText, bean.batteryLevel)
        var subText: CharSequence = text
        val iconRes = getBatteryIconRes(bean.isOnCharge, bean.batteryLevel)
        val drawable = if (iconRes != 0) ContextCompat.getDrawable(this, iconRes) else null
        var imageText: SpannableString? = null
        if (drawable != null) {
            val size = TPScreenUtils.dp2px(24)
            drawable.setBounds(Rect(0, 0, size, size))
            imageText = StringUtils.setImageString(this, VerticalImageSpan(drawable), text, R.string.robot_battery_icon_placeholder, null)
        }
        if (imageText != null) {
            subText = imageText
        }
        binding.titleBar.updateCenterSubText(subText)
    }

    /**
     * Readings are cut to whole numbers, so 25.7 shows as 25. A temperature of 127 or below -40,
     * or a humidity of 127 or below 0, shows the invalid-value string.
     */
    private fun updateTempHumidity(bean: RobotBasicStateBean) {
        val temperature = bean.temperature.toInt()
        val humidity = bean.humidity.toInt()
        val temperatureText = if (temperature != 127 && temperature >= -40) {
            temperature.toString()
        } else {
            getString(R.string.robot_value_invalid)
        }
        val humidityText = if (humidity != 127 && humidity >= 0) {
            humidity.toString()
        } else {
            getString(R.string.robot_value_invalid)
        }
        binding.robotTempHumidityTv.text = getString(R.string.robot_temp_humidity_format, temperatureText, humidityText)
    }

    /**
     * With mapIndex 1 the action waits in pendingAction and the UI shows LOADING until
     * onPreviewStateChanged runs it; otherwise it runs at once.
     */
    private fun runAfterConnect(action: () -> Unit) {
        if (viewModel.mapIndex == 1) {
            pendingAction = action
            updateMapUi(DeviceViewState.LOADING)
            viewModel.startRealtimeSync()
        } else {
            action()
        }
    }

    private fun bindClickListeners() = with(binding) {
        robotMapLoadFailLayout.setOnClickListener { onRefreshClicked() }
        robotMapOfflineHelpTv.setOnClickListener { openDevice() }
        robotMapReconnectBtn.setOnClickListener { reconnectRobot() }
        robotMapRefreshLayout.setOnClickListener { onRefreshMapClicked() }
        robotShareLayout.setOnClickListener { onMapFabClicked() }
        robotMapEditLayout.setOnClickListener { showMapActionMenu() }
        robotBaseStationLayout.setOnClickListener { openBaseStation() }
        robotMoreFunctionLayout.setOnClickListener { openMoreFunction() }
        robotRechargeLayout.setOnClickListener { onRechargeClicked() }
        robotMapCleanSettingLayout.setOnClickListener { showCleanPopup() }
        robotMapCreateBtn.setOnClickListener { onFastMapClicked() }
        // The cleaning bar buttons are wired here; finish and stop share the same handler.
        robotMapCleaningBar.apply {
            finishLayout.setOnClickListener { onAddMapClicked() }
            stopLayout.setOnClickListener { onAddMapClicked() }
            pauseLayout.setOnClickListener { startSpotClean() }
            resumeLayout.setOnClickListener { onCancelClicked() }
        }
        robotMapIdleBar.apply {
            cleanModeLayout.setOnClickListener { showWashPopup() }
            cleanSettingLayout.setOnClickListener { showCleanPopup() }
            startCleanLayout.setOnClickListener { onStartCleanClicked() }
        }
    }

    /**
     * Sends the cached cleaning mode to the view model again.
     */
    private fun onCancelClicked() = viewModel.updateCleaningMode(cleaningMode)

    /**
     * Marks the current mode as selected and shows the whole-house icon while the popup is open;
     * dismissing it puts back the area or marquee icon for modes 1 and 2.
     */
    private fun showWashPopup() {
        val popup = PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_robot_clean_mode, null), -2, -2, true)
        popup.animationStyle = 0
        val idleBar = binding.robotMapIdleBar
        val contentView = popup.contentView
        val wholeLayout = contentView.findViewById<ConstraintLayout>(R.id.clean_mode_whole_layout)
        val areaLayout = contentView.findViewById<ConstraintLayout>(R.id.clean_mode_area_layout)
        val marqueeLayout = contentView.findViewById<ConstraintLayout>(R.id.clean_mode_marquee_layout)
        when (cleaningMode.mode) {
            0 -> {
                wholeLayout.isSelected = true
                areaLayout.isSelected = false
                marqueeLayout.isSelected = false
            }
            1 -> {
                wholeLayout.isSelected = false
                areaLayout.isSelected = true
                marqueeLayout.isSelected = false
            }
            2 -> {
                wholeLayout.isSelected = false
                areaLayout.isSelected = false
                marqueeLayout.isSelected = true
            }
        }
        idleBar.cleanModeIv.setImageResource(R.drawable.robot_ic_clean_mode_whole)
        idleBar.cleanModeTv.setText(R.string.robot_clean_mode_whole)
        wholeLayout.setOnClickListener {
            applyCleanMode(0, popup)
        }
        areaLayout.setOnClickListener {
            // Map -1 shows the incomplete-map tip instead of the mode. A map id of 0 or more also
            // shows a selection hint. Other ids apply area mode without the hint.
            if (currentMap.mapID == -1) {
                popup.dismiss()
                showTipDialog(getString(R.string.robot_map_incomplete_mode_area_title))
            } else if (currentMap.mapID >= 0) {
                applyCleanMode(1, popup)
                showToast(getString(R.string.robot_area_clean_select_tip))
            } else applyCleanMode(1, popup)
        }
        marqueeLayout.setOnClickListener {
            if (currentMap.mapID == -1) {
                popup.dismiss()
                showTipDialog(getString(R.string.robot_map_incomplete_mode_marquee_title))
            } else applyCleanMode(2, popup)
        }
        val anchor = idleBar.cleanModeLayout
        // The negative y offset lifts the popup above the anchor; a width of 100 with paddingStart
        // 10 gives -(300 - 40) = -260 px.
        popup.showAsDropDown(anchor, 0, -(anchor.width * 3 - anchor.paddingStart * 2 * 2), Gravity.BOTTOM)
        popup.setOnDismissListener {
            when (cleaningMode.mode) {
                1 -> {
                    idleBar.cleanModeIv.setImageResource(R.drawable.robot_ic_clean_mode_area)
                    idleBar.cleanModeTv.setText(R.string.robot_clean_mode_area)
                }
                2 -> {
                    idleBar.cleanModeIv.setImageResource(R.drawable.robot_ic_clean_mode_marquee)
                    idleBar.cleanModeTv.setText(R.string.robot_clean_mode_marquee)
                }
            }
        }
    }

    /**
     * Only one instance is shown. Button 2 opens the cover page and leaves the dialog open; a 3205
     * result with cover success dismisses it in onActivityResult.
     */
    private fun showMaxMapDialog() {
        if (maxMapDialog == null) {
            val dialog = TipsDialog.newInstance(
                getString(R.string.robot_map_over_limit_title),
                getString(R.string.robot_map_over_limit_content),
                false, false
            )
            maxMapDialog = dialog
            dialog?.setTitleTextStyle(Typeface.DEFAULT)
                ?.addButton(1, getString(R.string.robot_map_later), R.color.text_gray)
                ?.addButton(2, getString(R.string.robot_map_go_cover), R.color.theme_color)
                ?.setOnClickListener { forwardAction, tipsDialog ->
                    when (forwardAction) {
                        1 -> tipsDialog.dismiss()
                        2 -> RobotMapCoverActivity.start(this, viewModel.deviceId)
                    }
                }
                ?.show(supportFragmentManager, className)
        }
    }

    /**
     * Only one instance is shown. Button 0 switches maps only when cleaning is finished, the robot
     * is not moving and runIfMapEmpty allows it. Button 2 goes to the cancel-cleaning dialog
     * through the same check, and when that check fails the dialog is dismissed.
     */
    private fun showMapSwitchDialog(existingMapId: Int, mapName: String) {
        if (mapSwitchDialog == null) {
            val dialog = TipsDialog.newInstance(getString(R.string.robot_map_switch_title), null as String?, false, false)
            mapSwitchDialog = dialog
            dialog?.setTitleTextStyle(Typeface.DEFAULT)
                ?.setButtonStyle(1)
                ?.addButton(2, getString(R.string.robot_map_switch_new), R.color.theme_color)
                ?.addButton(0, getString(R.string.robot_map_switch_to, mapName), R.color.theme_color, Typeface.DEFAULT_BOLD, TextUtils.TruncateAt.END)
                ?.addButton(1, getString(R.string.robot_map_later), R.color.text_gray)
                ?.setOnClickListener { forwardAction, tipsDialog ->
                    when (forwardAction) {
                        0 -> {
                            when {
                                !basicState.isCleanFinish -> showToast(
                                    if (basicState.isFastMap) getString(R.string.robot_unavailable_when_fast_mapping)
                                    else getString(R.string.robot_unavailable_when_cleaning)
                                )
                                basicState.isMoveState -> showToast(getString(R.string.robot_unavailable_when_moving))
                                else -> runIfMapEmpty({
                                    viewModel.switchMap(existingMapId)
                                })
                            }
                            tipsDialog.dismiss()
                            mapSwitchDialog = null
                        }
                        1 -> tipsDialog.dismiss()
                        2 -> runIfMapEmpty(
                            { showCancelCleaningDialog() },
                            { tipsDialog.dismiss() }
                        )
                    }
                }
                ?.show(supportFragmentManager, className)
        }
    }
}
