/*
 * Runs a robot's live video preview screen: a video pager that is square in portrait and full
 * screen in landscape, a toolbar of quality, snapshot, record, talk and sound buttons, and a
 * control area holding either a remote-control or a map fragment. Robot state arrives through bus
 * listeners that are registered only between onResume and onPause. Each listener reloads state in
 * the view model, then updates the title, joystick and map button. Player and microphone
 * callbacks, plus LiveData observers, drive the toolbar and talk views. updateMapStatus swaps the
 * control fragments and records the current layout in calibrationIndex, which later steps read.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.Manifest
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.dialog.RobotOpenPreviewDialog
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotRealTimeVideoChangeEvent
import com.jaltatia.tprobotexportmodule.ui.RobotMapControlExportFragment
import com.jaltatia.uifoundation.animation.TPAnimationUtils
import com.jaltatia.uifoundation.button.TouchButton
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.layout.InterceptTouchEventFrameLayout
import com.jaltatia.uifoundation.view.JoyStick
import com.jaltatia.uifoundation.view.TPSettingCheckBox
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import com.jaltatia.util.TPViewUtils
import databinding.ActivityPreviewRobotBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.JoyStickListener
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenIds
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.layout as LayoutIds
import app.motor.MotorRecordMode
import com.melsaro.ipc.R.id as ResIds
import app.motor.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import tab.TabHolder
import app.track.TrackProxy
import app.nortatro.RobotControlViewModel

/**
 * The activity is its own joystick direction listener, joystick press listener and touch-button
 * callback, so presses on the JoyStick and the press-to-talk button come straight back into the
 * methods below.
 */
class PreviewRobotActivity :
    BasePreviewActivity<RobotControlViewModel, ActivityPreviewRobotBinding>(),
    JoyStick.DirectionEventListener,
    JoyStickListener,
    TouchButton.OnUpdateButtonStatus {

    /**
     * True when the view model's cleaning mode is 3 and the robot counts as cleaning. It selects
     * the map action button's text and background, the message and outcome of the stop-task
     * dialog, and whether onClick calls cancelExport or startExport. initData and both bus
     * listeners recompute it.
     */
    private var isCleaningInProgress = false
    /**
     * The five toolbar buttons, bound in initView to quality_cb, snapshot_cb, record_cb, talk_cb
     * and sound_cb in declaration order. updateCheckBoxes sets their enabled state and icons from
     * its five CheckState arguments in that same order.
     */
    private var checkBoxAutoPlay: TPSettingCheckBox? = null
    private var checkBoxPreviewSound: TPSettingCheckBox? = null
    private var checkBoxPreviewRecord: TPSettingCheckBox? = null
    private var checkBoxPreviewFish: TPSettingCheckBox? = null
    private var checkBoxPreviewPlay: TPSettingCheckBox? = null
    /**
     * Bound to talk_layout, the portrait talk panel. updateSpeakModeViews slides it in and out,
     * and onClick reads its visibility to decide whether the talk button stops a talk or starts
     * one.
     */
    private var fileRecyclerView: ViewGroup? = null
    private var imageVolumeIcon: ImageView? = null
    private var touchRecordButton: TouchButton? = null
    private var imageFullScreenIcon: ImageView? = null
    private var imageZoomIcon: ImageView? = null
    /**
     * Bound to adjust_volume_layout, the volume panel. The show and hide animations fade it, and
     * updateAdjustVolumeLayout shrinks its height when only one volume row applies.
     */
    private var cloudStorageMaskLayout: LinearLayout? = null
    private var textSpeedValue: TextView? = null
    private var textVolumeValue: TextView? = null
    /**
     * Only initVolumeSeekBars binds these, and it runs in portrait only, so in a landscape-first
     * start they stay null and volume updates skip the bars.
     */
    private var seekBarMicrophone: VolumeSeekBar? = null
    private var seekBarSpeaker: VolumeSeekBar? = null
    private var textMicrophoneValue: TextView? = null
    private var textSpeakerValue: TextView? = null
    private var imageTipIcon: ImageView? = null
    private var imageTipIconRight: ImageView? = null
    private var scaleLayout: ViewGroup? = null
    private var checkBoxTagToggle: TPSettingCheckBox? = null
    private var guidelineScale: Guideline? = null
    private var textTabRemote: TextView? = null
    private var textTabMap: TextView? = null
    /**
     * Landscape-only views. In portrait they are null, so every ?. call on them does nothing
     * there.
     */
    private var interceptLayout: InterceptTouchEventFrameLayout? = null
    private var textMapPanel: TextView? = null
    private var viewMapPanel: View? = null
    private var viewRemotePanel: View? = null
    private var joyStick: JoyStick? = null
    private var textRemoteHint: TextView? = null

    /**
     * Holds the result of AppRecoveryUtils.tryRecoverActivity in onCreate and is handed back to
     * restoreActivityState in onDestroy.
     */
    private var isFirstResume = false
    /**
     * Selected tab index, 0 for remote control and 1 for map, as passed to updateMapStatus. It
     * indexes the two-element tabHolders array, so it has to stay 0 or 1. Its initial 0 makes the
     * first screen the remote-control tab.
     */
    private var previousOrientation = 0
    private var tabHolders: Array<TabHolder>? = null
    /**
     * Two-element region passed from one map fragment to the next. updateMapStatus copies
     * getExportRegion into it before removing the old fragment, and createMapControlFragment gives
     * it to the new one through setExportRegion. A missing region is stored as 0f, 0f.
     */
    private val speedFloat = floatArrayOf(0f, 0f)

    companion object {
        val TAG: String = PreviewRobotActivity::class.java.simpleName
    }

    /**
     * Fragment type last applied by updateMapStatus, in getFragmentType's codes (-1 to 2), and -1
     * before the first call. refreshAutoHideViews, onVideoPagerScrolled and the landscape exit
     * path of updateSpeakModeViews branch on it.
     */
    private var calibrationIndex = -1

    /**
     * Kept in a field so that onPause unregisters the exact instance onResume registered; the two
     * other listeners follow the same pattern.
     */
    private val basicStateListener =
        object : BusEvent<RobotBasicStateChangeEvent> {
            override fun onReceiveEvent(robotBasicStateChangeEvent: RobotBasicStateChangeEvent) {
                // Events whose devID differs from the device in the current window are dropped
                // before anything is reloaded, so another robot's state never changes this screen.
                if (robotBasicStateChangeEvent.devID != viewModel.getDeviceId(
                        currentWindowIndex
                    )
                ) {
                    return
                }
                viewModel.loadBasicState(robotBasicStateChangeEvent.devID)
                updateTitleText(viewModel.basicState.getBasicStateText())
                val bean = viewModel.basicState
                isCleaningInProgress =
                    viewModel.cleaningMode.mode == 3 && bean.isMainStateCleaning()
                updateMapActionButton(isCleaningInProgress)
                // In remote control the stick is live only once the sub state is ready. In standby
                // it keeps its current enabled state, so a stick disabled by checkRemoteControl
                // stays disabled. Any other state enables it. Example: remote control with the sub
                // state not ready gives false, so alpha becomes 0.5 and updateRemoteHint shows the
                // hint.
                val isDirectionsEnable: Boolean = when {
                    bean.isMainStateRemoteControl() ->
                        bean.isSubStateAlready()
                    bean.isMainStateStandBy() ->
                        joyStick?.isEnabled == true
                    else ->
                        true
                }
                joyStick?.setEnable(isDirectionsEnable)
                updateRemoteHint()
                joyStick?.alpha = if (isDirectionsEnable) 1f else 0.5f
                // A queued request runs at most once. The field is cleared before invoke, so a
                // nested event raised during the callback cannot run it again. It fires only when
                // the robot reports paused with a ready sub state.
                if (bean.isMainStatePaused() && bean.isSubStateAlready()) {
                    viewModel.pendingRequest?.apply {
                        viewModel.pendingRequest = null
                        invoke()
                    }
                }
                // Same clear-then-invoke pattern for the queued task, which waits for standby or
                // charging with a ready sub state.
                if ((bean.isMainStateStandBy() || bean.isMainStateCharging()) && bean.isSubStateAlready()) {
                    viewModel.pendingTask?.apply {
                        viewModel.pendingTask = null
                        invoke()
                    }
                }
                // Runs last, after the state reload, so the talk interruption check sees the new
                // move and station states.
                checkTalkInterrupt(bean)
            }
        }

    private val cleaningModeListener =
        object : BusEvent<RobotCleaningModeChangeEvent> {
            override fun onReceiveEvent(robotCleaningModeChangeEvent: RobotCleaningModeChangeEvent) {
                if (robotCleaningModeChangeEvent.devID != viewModel.getDeviceId(
                        currentWindowIndex
                    )
                ) {
                    return
                }
                // This listener computes the flag from mainState == 0 and mode 3, and refreshes
                // only the map action button; the title and joystick are left to the basic-state
                // listener.
                viewModel.loadCleaningMode()
                isCleaningInProgress = viewModel.basicState.mainState == 0 &&
                        viewModel.cleaningMode.mode == 3
                updateMapActionButton(isCleaningInProgress)
            }
        }

    private val realTimeVideoListener = object : BusEvent<RobotRealTimeVideoChangeEvent> {
        override fun onReceiveEvent(realTimeVideoChange: RobotRealTimeVideoChangeEvent) {
            if (realTimeVideoChange.devID != viewModel.getDeviceId(currentWindowIndex)) {
                return
            }
            viewModel.refreshRealTimeVideo()
            // After the refresh, a video that is now off clears both the opened and the started
            // flags in the view model.
            if (viewModel.isRealTimeVideoOff()) {
                viewModel.setRealTimeVideoOpened(false)
                viewModel.setPreviewStarted(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, onCreate returns here before super.onCreate; onDestroy passes
        // the same flag to restoreActivityState.
        isFirstResume = AppRecoveryUtils.tryRecoverActivity(this)
        if (isFirstResume) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState reports that it handled the teardown, super.onDestroy is
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isFirstResume)) {
            return
        }
        super.onDestroy()
    }

    override fun createViewModel(): RobotControlViewModel {
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance is
        // returned after a configuration change.
        return ViewModelProvider(this).get(RobotControlViewModel::class.java)
    }

    override fun createBinding(): ActivityPreviewRobotBinding {
        return ActivityPreviewRobotBinding.inflate(layoutInflater)
    }

    override fun isFullScreenTalking(): Boolean {
        // Talking counts as full screen only in landscape with a nonzero speak mode. Portrait
        // talking uses the slide-up talk panel instead.
        return isLandscape() && viewModel.getSpeakMode() != 0
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // initRobotInfo runs on every creation. With a non-null savedInstanceState the basic state
        // and cleaning mode are not reloaded here, and isCleaningInProgress stays false until a
        // bus event sets it.
        viewModel.initRobotInfo()
        if (savedInstanceState != null) {
            return
        }

        viewModel.loadBasicState(viewModel.getDeviceId(currentWindowIndex))
        viewModel.loadCleaningMode()
        isCleaningInProgress = viewModel.cleaningMode.mode == 3 &&
                viewModel.basicState.mainState == 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The landscape layout is inflated into the stub before any lookup, so the landscape view
        // ids below resolve; in portrait those ids return null.
        if (isLandscape()) {
            findViewById<ViewStub>(ResIds.landscape_view_stub).apply {
                layoutResource = LayoutIds.layout_preview_robot_landscape
                inflate()
            }
        }
        val titleBarComp = findViewById<TitleBar>(ResIds.title_bar)
        titleBar = titleBarComp
        titleBarComp.updateBackgroundResource(DrawableIds.title_bar_bg)
        titleBarComp.updateDividerVisibility(View.GONE)
        // The back arrow goes through onBackPressed, so it follows the same state-dependent exit
        // rules as the system back key.
        titleBarComp.updateLeftImage(DrawableIds.title_back_icon) {
            onBackPressed()
        }
        // The more icon opens the robot settings home for the device, channel and playback time of
        // the current window.
        titleBarComp.updateRightImage(DrawableIds.title_more_icon) {
            ServiceLocator.robotService.startSettingHome(
                this@PreviewRobotActivity,
                viewModel.getDeviceId(currentWindowIndex),
                viewModel.getChannelId(currentWindowIndex),
                viewModel.getPlaybackTimeValue()
            )
        }
        updateTitleText(viewModel.basicState.getBasicStateText())
        serviceEntryImage = findViewById(ResIds.service_entry_iv)
        viewOverlayMask = findViewById(ResIds.overlay_mask_view)
        // Gives the label a 2-pixel blur shadow whose offsets and colour come from resources,
        // keeping it readable over the video.
        shadowLabel = findViewById<TextView>(ResIds.shadow_label_tv).also { textView ->
            textView.setShadowLayer(
                2.0f,
                resources.getDimension(DimenIds.shadow_dx),
                resources.getDimension(DimenIds.shadow_dy),
                ContextCompat.getColor(this, ColorRes.text_shadow)
            )
        }
        checkBoxAutoPlay = findViewById(ResIds.quality_cb)
        checkBoxPreviewSound = findViewById(ResIds.snapshot_cb)
        checkBoxPreviewRecord = findViewById(ResIds.record_cb)
        checkBoxPreviewFish = findViewById(ResIds.talk_cb)
        checkBoxPreviewPlay = findViewById(ResIds.sound_cb)
        checkBoxTagToggle = findViewById(ResIds.fullscreen_cb)

        // All of these share this activity's onClick, which dispatches on the view id.
        TPViewUtils.setOnClickListenerTo(this, checkBoxAutoPlay,
            checkBoxPreviewSound, checkBoxPreviewRecord,
            checkBoxPreviewFish, checkBoxPreviewPlay, checkBoxTagToggle, serviceEntryImage)
        fileRecyclerView = findViewById(ResIds.talk_layout)
        imageVolumeIcon = findViewById(ResIds.talk_mode_iv)
        // Setting the callback routes the button's press and release to onTouchButton and
        // onReleaseButton, which start and release press-to-talk.
        touchRecordButton = findViewById<TouchButton?>(ResIds.press_talk_btn)?.also {
            it.setCallback(this)
        }
        imageFullScreenIcon = findViewById(ResIds.voice_call_iv)
        textDeviceLabel = findViewById(ResIds.talk_status_tv)
        imageZoomIcon = findViewById(ResIds.adjust_volume_iv)

        cloudStorageMaskLayout = findViewById(ResIds.adjust_volume_layout)

        textSpeedValue = findViewById(ResIds.hint_title_tv)
        textVolumeValue = findViewById(ResIds.hint_content_tv)

        imageTipIcon = findViewById(ResIds.hang_up_iv)
        imageTipIconRight = findViewById(ResIds.exit_fullscreen_iv)
        if (!isLandscape()) {
            initVolumeSeekBars()
        }
        TPViewUtils.setOnClickListenerTo(this, imageVolumeIcon, imageFullScreenIcon,
            imageZoomIcon, imageTipIcon, imageTipIconRight)
        // The hint title and content text are set on every initView, including the call made after
        // a rotation.
        textSpeedValue?.setText(getString(StringRes.hint_title))
        textVolumeValue?.setText(getString(StringRes.hint_content))

        textTabRemote = findViewById(ResIds.tab_remote_control_tv)
        textTabMap = findViewById(ResIds.tab_map_control_tv)
        // Builds one holder per tab: index 0 pairs the remote-control text and icon, index 1 the
        // map text and icon. updateMapStatus indexes this array by tab.
        tabHolders = Array(2) { index ->
            when (index) {
                0 -> TabHolder(textTabRemote, findViewById<ImageView>(ResIds.tab_remote_control_iv))
                1 -> TabHolder(textTabMap, findViewById<ImageView>(ResIds.tab_map_control_iv))
                else -> TabHolder(textTabRemote, findViewById<ImageView>(ResIds.tab_remote_control_iv))
            }
        }

        // Landscape binds the overlay controls and shows the joystick with this activity as its
        // direction listener. Portrait instead shows the tab strip and makes both tabs clickable.
        if (isLandscape()) {
            interceptLayout = findViewById(ResIds.landscape_remote_layout)
            textMapPanel = findViewById(ResIds.landscape_map_action_tv)
            viewMapPanel = findViewById(ResIds.landscape_map_preview_layout)
            viewRemotePanel = findViewById(ResIds.landscape_map_container)
            joyStick = findViewById(ResIds.joystick_view)
            textRemoteHint = findViewById(ResIds.remote_hint_tv)

            joyStick?.setIDirectionEventListener(this)
            joyStick?.setJoyStickOptMode(0)
            TPViewUtils.setVisibility(View.VISIBLE, joyStick)

            TPViewUtils.setOnClickListenerTo(this, interceptLayout, textMapPanel, viewMapPanel)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, findViewById<View>(ResIds.portrait_tab_layout))
            val remoteView = findViewById<View>(ResIds.preview_robot_tab_remote_control_layout)
            val tabMap = findViewById<View>(ResIds.preview_robot_tab_map_control_layout)
            TPViewUtils.setOnClickListenerTo(this, remoteView, tabMap)
        }
        // Passing false skips the same-type guard, so the control fragment is always rebuilt here,
        // even after a rotation with the same tab selected. On first launch previousOrientation is
        // 0, which gives type -1 in portrait and type 1 in landscape.
        updateMapStatus(previousOrientation, false)

        videoPager = findViewById(ResIds.video_pager)
        initVideoPager(viewModel.videoConfig, 1, 1)
        videoPager.setMeasureType(1)
        // In portrait the pager is made square. On a 1080-pixel-wide screen it becomes 1080 by
        // 1080.
        if (!isLandscape()) {
            val layoutParams = videoPager.layoutParams
            layoutParams.width = TPScreenUtils.getScreenSize(this)[0]
            layoutParams.height = layoutParams.width
            videoPager.setLayoutParams(layoutParams)

            val group = findViewById<ViewGroup>(ResIds.video_bottom_layout)
            scaleLayout = group
            // post runs after the layout pass, so measuredHeight is the real height of the group.
            group?.post {
                // Place the layout right below the square video area
                val params = group.layoutParams as? ViewGroup.MarginLayoutParams
                // Example: screen width 1080 and measured height 200 give a top margin of 880, so
                // the group's bottom edge sits at 1080, level with the bottom of the square video.
                params?.topMargin = TPScreenUtils.getScreenSize(this)[0] - group.measuredHeight
                group.layoutParams = params
            }
            // The guideline starts at the screen width, which is the bottom edge of the square
            // video, for views constrained to it.
            guidelineScale = findViewById<Guideline?>(ResIds.video_guideline).also {
                val param = it?.layoutParams as? ConstraintLayout.LayoutParams
                param?.guideBegin = TPScreenUtils.getScreenSize(this@PreviewRobotActivity)[0]
                it?.layoutParams = param
            }
            // Auto-hide is set up only in portrait.
            initAutoHide()
        }
        CommonHelper.updateShadowLabel(shadowLabel, this, viewModel.getLabelText(), viewModel.getLabelIcon())
        // These final calls apply the state loaded in initData and reapply the current speak mode,
        // so an active talk keeps its views after initView runs again on a rotation.
        updateMapActionButton(isCleaningInProgress)
        refreshAutoHideViews()
        switchSpeakMode(viewModel.getSpeakMode())
    }

    override fun initObservers() {
        super.initObservers()
        observeRobot()
        observeTalk()
        observeVolume()
    }

    override fun onResume() {
        super.onResume()
        // Registration pairs with the unregistration in onPause, so robot events that arrive while
        // the activity is paused are not handled.
        val busManager = BaseApplication.INSTANCE.getBusManager()
        busManager.register(RobotBasicStateChangeEvent::class.java, basicStateListener)
        busManager.register(
            RobotCleaningModeChangeEvent::class.java,
            cleaningModeListener
        )
        busManager.register(
            RobotRealTimeVideoChangeEvent::class.java,
            realTimeVideoListener
        )
    }

    override fun onPause() {
        super.onPause()
        val busManager = BaseApplication.INSTANCE.getBusManager()
        busManager.unregister(RobotBasicStateChangeEvent::class.java, basicStateListener)
        busManager.unregister(
            RobotCleaningModeChangeEvent::class.java,
            cleaningModeListener
        )
        busManager.unregister(
            RobotRealTimeVideoChangeEvent::class.java,
            realTimeVideoListener
        )
    }

    fun observeRobot() {
        // Only the value 2 sends the user back to the robot page; other values are ignored.
        viewModel.getPageExitEvent().observe(this) {
            if (it == 2) {
                backToRobotPage()
            }
        }
        // Value 0 asks to open the real-time video, 1 shows the tips dialog with stop, settings
        // and cancel, and 2 is passed to the view model's denied handler.
        viewModel.getPreviewStatus().observe(this) {
            when (it) {
                0 -> showOpenPreviewDialog()
                1 -> showPreviewTipsDialog()
                2 -> viewModel.handlePreviewDenied()
            }
        }
        // Value 0 reconnects only the current window. Value 1 opens password validation for the
        // current device and channel.
        viewModel.getReconnectStatus().observe(this) {
            when (it) {
                0 -> viewModel.reconnectWindows(intArrayOf(currentWindowIndex))
                1 -> ServiceLocator.robotService.startPasswordValidateActivity(
                    this,
                    viewModel.getDeviceId(currentWindowIndex),
                    viewModel.getChannelId(currentWindowIndex),
                    viewModel.getPlaybackTimeValue(),
                    1
                )
            }
        }
    }

    fun observeTalk() {
        viewModel.getTalkModeLiveData()
            .observe(this) { updateTalkModeViews(it) }
        viewModel.getTalkStatusLiveData()
            .observe(this) { updateTalkStatus(it) }
    }

    fun observeVolume() {
        // On 0 the view model values are refreshed first, then the icon, the panel and both
        // sliders are updated from playerStatusValue. Any other value leaves adjusting mode and
        // resets the icon.
        viewModel.getVolumeRequestStatus()
            .observe(this) {
                if (it == 0) {
                    viewModel.refreshVolume()
                    updateAdjustVolumeIcon(true, true)
                    updateAdjustVolumeLayout()
                    updateMicrophoneVolume(playerStatusValue.microphoneVolume)
                    updateSpeakerVolume(playerStatusValue.speakerVolume)
                } else {
                    viewModel.setAdjustingVolume(false)
                    updateAdjustVolumeIcon(false, true)
                }
            }
        // Live volume changes keep each slider and its percentage text in step.
        viewModel.getMicrophoneVolumeLiveData()
            .observe(this) {
                updateMicrophoneVolume(it)
            }
        viewModel.getSpeakerVolumeLiveData()
            .observe(this) {
                updateSpeakerVolume(it)
            }
    }

    override fun onPlayerStatusChange(
        windowIndex: Int,
        success: Boolean,
        playerAllStatus: IPCAppBaseConstants.PlayerAllStatus
    ) {
        super.onPlayerStatusChange(windowIndex, success, playerAllStatus)
        // The base class runs first, then updates for windows other than the current one are
        // ignored here.
        if (currentWindowIndex != windowIndex) {
            return
        }
        if (!success) {
            // A failed update disables all five toolbar buttons and leaves them unchecked.
            updateCheckBoxes(CheckState(), CheckState(), CheckState(), CheckState(), CheckState())
            return
        }
        val quality = playerAllStatus.quality
        val recordStatus = playerAllStatus.recordStatus
        val playVolume = playerAllStatus.playVolume
        when (playerAllStatus.channelStatus) {
            1 -> {
                // Automatic talk starts only in portrait, and only when the view model enables it.
                if (viewModel.isAutoTalkEnabled() && !isLandscape()) {
                    handleAutoTalk(windowIndex)
                }
                updateCheckBoxes(CheckState(true, quality == 1), CheckState(), CheckState(), CheckState(), CheckState())
            }
            // Example: quality 1, recordStatus 0, playVolume 0 gives quality on and checked,
            // snapshot enabled, record enabled and unchecked, talk enabled, and sound enabled and
            // checked, which shows the mute icon.
            2 -> {
                updateCheckBoxes(
                    CheckState(true, quality == 1),
                    CheckState(true),
                    CheckState(true, recordStatus == 1),
                    CheckState(true, false),
                    CheckState(true, playVolume == 0)
                )
            }
            // For these statuses, finish reasons 64, 65 and 66 also return to the robot page with
            // the reason passed on. The toolbar is still updated afterwards.
            0, 3, 4, 5 -> {
                when (playerAllStatus.channelFinishReason) {
                    64, 65, 66 -> backToRobotPage(playerAllStatus.channelFinishReason)
                }
                updateCheckBoxes(CheckState(true, quality == 1), CheckState(), CheckState(), CheckState(), CheckState())
            }
        }
    }

    override fun updateSpeakModeViews(windowMode: Int) {
        // Only windowMode 1 changes views on entry. Other nonzero values fall through to the final
        // store, and 0 does its exit work only when the current speak mode is 1.
        if (windowMode != 0) {
            if (windowMode == 1) {
                if (isLandscape()) {
                    val bottomBar = findViewById<View?>(ResIds.landscape_bottom_bar)
                    if (bottomBar != null && bottomBar.visibility == View.VISIBLE) {
                        viewModel.setSpeakMode(1)
                    }
                    // Landscape talking hides the title, mask, bottom bar, map and joystick views,
                    // leaving only the exit-fullscreen icon and the status label.
                    TPViewUtils.setVisibility(View.GONE,
                        findViewById<View>(ResIds.title_bar), findViewById<View>(ResIds.overlay_mask_view),
                        findViewById<View>(ResIds.landscape_bottom_bar), findViewById<View>(ResIds.landscape_map_action_tv),
                        findViewById<View>(ResIds.landscape_remote_layout), findViewById<View>(ResIds.joystick_view),
                        findViewById<View>(ResIds.landscape_map_container), findViewById<View>(ResIds.landscape_map_preview_layout))
                    TPViewUtils.setVisibility(View.VISIBLE, imageTipIconRight, textDeviceLabel)
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE, fileRecyclerView)
                    TPViewUtils.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this), fileRecyclerView)
                    initTalkLayout()
                }
                viewModel.setSpeakMode(windowMode)
                // Publishing the preset count to the talk-mode LiveData lets updateTalkModeViews
                // choose between voice-call and press-to-talk controls, now that speak mode is 1.
                viewModel.getTalkModeLiveData().value = playerStatusValue.getPresetCount()
            }
        } else if (viewModel.getSpeakMode() == 1) {
            if (isLandscape()) {
                viewModel.setSpeakMode(0)
                TPViewUtils.setVisibility(View.GONE, imageTipIconRight,
                    imageFullScreenIcon, textDeviceLabel, touchRecordButton, imageTipIcon)
                TPViewUtils.setVisibility(View.VISIBLE,
                    findViewById<View>(ResIds.title_bar), findViewById<View>(ResIds.overlay_mask_view),
                    findViewById<View>(ResIds.landscape_bottom_bar))
                // Leaving landscape talk restores the controls of the current layout: type 1 gets
                // the map action, the remote layout and the joystick back, and any other type gets
                // the map container and the map preview.
                if (calibrationIndex == 1) {
                    TPViewUtils.setVisibility(View.VISIBLE,
                        findViewById<View>(ResIds.landscape_map_action_tv), findViewById<View>(ResIds.landscape_remote_layout),
                        findViewById<View>(ResIds.joystick_view))
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE,
                        findViewById<View>(ResIds.landscape_map_container), findViewById<View>(ResIds.landscape_map_preview_layout))
                }
            } else {
                // In portrait the panel slides out and is hidden, and any running animation on the
                // volume panel is cleared first.
                cloudStorageMaskLayout?.clearAnimation()
                TPViewUtils.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this), fileRecyclerView)
                TPViewUtils.setVisibility(View.GONE, fileRecyclerView)
            }
        }
        // Every path ends here, so after the call the stored speak mode always equals windowMode.
        viewModel.setSpeakMode(windowMode)
    }

    /**
     * On confirm, the current job is stopped or paused with startTalking as the completion
     * callback, so the talk begins only once the view model has finished that request.
     */
    fun showStopTaskDialog(basicStateBean: RobotBasicStateBean) {
        // Cleaning without the special-mode flag is handled as fast mapping or normal cleaning,
        // and isFastMap chooses the message.
        val stateFastMapping = basicStateBean.isMainStateCleaning() &&
                !isCleaningInProgress
        val mainStateRecharge = basicStateBean.isMainStateRecharge()
        val mainStateRemoteControl = basicStateBean.isMainStateRemoteControl() ||
                basicStateBean.isMainStateAssignLocation()
        val msg: String
        // The message follows this precedence: special mode first, then cleaning, then remote
        // control or assign location, then recharge.
        msg = when {
            isCleaningInProgress -> getString(StringRes.robot_stop_special_mode_tips)
            stateFastMapping -> if (basicStateBean.isFastMap) {
                getString(StringRes.robot_stop_fast_map_tips)
            } else {
                getString(StringRes.robot_stop_clean_tips)
            }
            mainStateRemoteControl || mainStateRecharge -> getString(StringRes.robot_stop_remote_tips)
            else -> ""
        }
        TipsDialog.newInstance(msg, "", false, false)
            .apply {
                setTitleTextStyle(Typeface.DEFAULT)
                addButton(1, getString(StringRes.common_cancel))
                    .addButton(
                        2,
                        getString(StringRes.robot_stop_confirm),
                        ColorRes.button_highlight,
                        Typeface.DEFAULT_BOLD
                    )
                    .setOnClickListener { id: Int, tipsDialog: TipsDialog ->
                        tipsDialog.dismiss()
                        // Cancel (id 1) only dismisses. On confirm, recharge calls stopTask if
                        // isCleanFinish is set and pauseRecharge if it is not. Special mode or
                        // remote control and assign location call stopTask. A state matching none
                        // of these does nothing.
                        if (id == 2) {
                            if (stateFastMapping) {
                                viewModel.pauseCleaning { startTalking() }
                            } else if (!isCleaningInProgress && !mainStateRemoteControl) {
                                if (mainStateRecharge) {
                                    if (basicStateBean.isCleanFinish) {
                                        viewModel.stopTask { startTalking() }
                                    } else {
                                        viewModel.pauseRecharge { startTalking() }
                                    }
                                }
                            } else {
                                viewModel.stopTask { startTalking() }
                            }
                        }
                    }
            }
            .show(supportFragmentManager, className)
    }

    fun updateTalkModeViews(mode: Int) {
        // Only acts while speak mode is 1. Updates that arrive earlier are republished by
        // updateSpeakModeViews when talk starts.
        if (viewModel.getSpeakMode() != 1) {
            return
        }
        // Mode 1 shows the voice-call controls and makes the press button INVISIBLE, which keeps
        // its space. Any other mode does the reverse and shows press-to-talk.
        if (mode == 1) {
            if (isLandscape()) {
                TPViewUtils.setVisibility(View.GONE, imageTipIcon)
                TPViewUtils.setImageSource(checkBoxPreviewFish, DrawableIds.talk_voice_call_light)
            } else {
                TPViewUtils.setImageSource(imageVolumeIcon, DrawableIds.talk_mode_voice_call)
            }
            TPViewUtils.setVisibility(View.VISIBLE, imageFullScreenIcon)
            TPViewUtils.setVisibility(View.INVISIBLE, touchRecordButton)
        } else {
            if (isLandscape()) {
                TPViewUtils.setVisibility(View.VISIBLE, imageTipIcon)
                TPViewUtils.setImageSource(checkBoxPreviewFish, DrawableIds.talk_press_light)
            } else {
                TPViewUtils.setImageSource(imageVolumeIcon, DrawableIds.talk_mode_press)
            }
            TPViewUtils.setVisibility(View.INVISIBLE, imageFullScreenIcon)
            TPViewUtils.setVisibility(View.VISIBLE, touchRecordButton)
        }
    }

    fun updateTalkStatus(status: Int) {
        // The volume icon is refreshed on every status. Status 1 enables the voice-call icon. Any
        // other status re-enables the press button, and its label depends on whether the button is
        // held down at that moment.
        updateAdjustVolumeIcon(viewModel.isAdjustingVolume(), true)
        if (status == 1) {
            TPViewUtils.setText(textDeviceLabel, getString(StringRes.voice_call_talking))
            TPViewUtils.setEnabled(true, imageFullScreenIcon)
            TPViewUtils.setImageSource(imageFullScreenIcon, DrawableIds.voice_call_normal)
        } else {
            TPViewUtils.setText(
                textDeviceLabel,
                if (touchRecordButton?.isPressed == true) getString(StringRes.press_talk_talking)
                else getString(StringRes.press_talk_hint)
            )
            TPViewUtils.setEnabled(true, touchRecordButton)
            TPViewUtils.setImageSource(touchRecordButton, DrawableIds.press_talk_normal)
        }
    }

    fun hideAdjustVolumeLayout() {
        TPViewUtils.setVisibility(View.GONE, cloudStorageMaskLayout)
    }

    fun hideAdjustVolumeLayoutAnimation() {
        // Fades the panel out over 200 ms. After the same 200 ms delay, a ChangeBounds transition
        // on the talk panel moves the volume icon back to a 16 dp left margin, the panel is hidden
        // and the video is laid out again. The delay lets the fade finish before the bounds move.
        cloudStorageMaskLayout?.let { layout ->
            TPViewUtils.setVisibility(View.VISIBLE, layout)
            val anim = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f)
            anim.setDuration(200)
            anim.start()
            scope.launch {
                delay(200)
                fileRecyclerView?.let {
                    val transition: Transition = ChangeBounds()
                    transition.setDuration(200)
                    TransitionManager.beginDelayedTransition(it, transition)
                    val param = imageVolumeIcon?.layoutParams as? ConstraintLayout.LayoutParams
                    param?.leftMargin = TPScreenUtils.dp2px(16, this@PreviewRobotActivity)
                    imageVolumeIcon?.layoutParams = param
                    TPViewUtils.setVisibility(View.GONE, layout)
                    requestVideoLayout()
                }
            }
        }
    }

    fun showAdjustVolumeLayoutAnimation() {
        // The volume panel exists only in the portrait talk layout.
        if (isLandscape()) {
            return
        }
        // This reverses the hide. The icon moves to 0 dp while the panel is INVISIBLE, so the
        // panel already takes its space during the ChangeBounds transition. After 200 ms the panel
        // fades in.
        fileRecyclerView?.let { group ->
            requestVideoLayout()
            val transition: Transition = ChangeBounds()
            transition.setDuration(200)
            TransitionManager.beginDelayedTransition(group, transition)
            val param = imageVolumeIcon?.layoutParams as? ConstraintLayout.LayoutParams
            param?.leftMargin = TPScreenUtils.dp2px(0, this@PreviewRobotActivity)
            imageVolumeIcon?.layoutParams = param
            TPViewUtils.setVisibility(View.INVISIBLE, cloudStorageMaskLayout)
            scope.launch {
                delay(200)
                cloudStorageMaskLayout?.let { layout ->
                    TPViewUtils.setVisibility(View.VISIBLE, layout)
                    val anim = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f)
                    anim.setDuration(200)
                    anim.start()
                }
            }
        }
    }

    fun initTalkLayout() {
        // The adjust icon is shown when either volume is supported. Each time the talk layout
        // opens, the panel is hidden and adjusting mode is reset.
        val visibility = if (playerStatusValue.isSupportSpeakerVolume || playerStatusValue.isSupportMicrophoneVolume) {
            View.VISIBLE
        } else {
            View.GONE
        }
        TPViewUtils.setVisibility(visibility, findViewById<View>(ResIds.adjust_volume_iv))
        updateAdjustVolumeIcon(false, true)
        TPViewUtils.setOnClickListenerTo(this, findViewById<View>(ResIds.adjust_volume_iv))
        hideAdjustVolumeLayout()
        viewModel.setAdjustingVolume(false)
    }

    fun createMapControlFragment(selectedTabIndex: Int): RobotMapControlExportFragment<*, *> {
        // Both control fragments receive the same device, channel and playback-time arguments
        // under these extra_ keys.
        val mBundle = Bundle().apply {
            putString("extra_device_id", viewModel.getDeviceId(currentWindowIndex))
            putInt("extra_channel_id", viewModel.getChannelId(currentWindowIndex))
            putInt("extra_list_type", viewModel.getPlaybackTimeValue())
        }
        // ARouter resolves the route to a fragment instance. If navigation returns null or another
        // type, the cast below throws.
        val any = ARouter.getInstance()
            .build("/Robot/RobotMapControlFragment")
            .navigation()
        return (any as RobotMapControlExportFragment<*, *>).apply {
            arguments = mBundle
            setExportRegion(speedFloat)
            setExportFormat(selectedTabIndex)
            // When the fragment reports completion the screen is forced back to portrait. Its
            // result callback re-enables the joystick, and the flag chooses whether that is
            // deferred.
            setOnCompleteCallback {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            setOnResultCallback { isDelay ->
                enableJoyStick(isDelay)
            }
        }
    }

    fun createRemoteControlFragment(): Fragment {
        val mBundle = Bundle().apply {
            putString("extra_device_id", viewModel.getDeviceId(currentWindowIndex))
            putInt("extra_channel_id", viewModel.getChannelId(currentWindowIndex))
            putInt("extra_list_type", viewModel.getPlaybackTimeValue())
        }

        val any = ARouter.getInstance()
            .build("/Robot/RobotMapSteerFragment")
            .navigation()
        return (any as Fragment).apply {
            arguments = mBundle
        }
    }

    override fun onPlayWindowChanged() {}

    override fun onDoubleClick(view: VideoCellView, x: Int, y: Int) {}

    /**
     * The tags match those used when updateMapStatus adds the fragments.
     */
    fun getRemoteControlFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag("remoteControl")
    }

    fun getMapControlFragment(): RobotMapControlExportFragment<*, *>? {
        return supportFragmentManager.findFragmentByTag("mapControl") as? RobotMapControlExportFragment<*, *>
    }

    private fun enableJoyStick(isOnCharge: Boolean) {
        // This only acts on a disabled stick. With the flag set, the update runs in a coroutine on
        // scope instead of inline.
        if (joyStick?.isEnabled == false) {
            val updateStatus = {
                joyStick?.apply {
                    setEnable(true)
                    alpha = 1f
                }
                updateRemoteHint()
            }
            if (isOnCharge) {
                scope.launch {
                    delay(0)
                    updateStatus()
                }
            } else {
                updateStatus()
            }
        }
    }

    /**
     * Joystick events map onto the press callbacks: start to short press, repeat to long press,
     * hold end to long-press release and tap end to short-press release. Each one passes through
     * checkRemoteControl.
     */
    override fun onDirectionStart(direction: JoyStick.Direction) = onShortPress(direction)

    override fun onDirectionRepeat(direction: JoyStick.Direction) = onLongPress(direction)

    override fun onDirectionHoldEnd(direction: JoyStick.Direction) = onLongPressUp(direction)

    override fun onDirectionTapEnd(direction: JoyStick.Direction) = onShortPressUp(direction)

    override fun onShortPressUp(direction: JoyStick.Direction) {
        checkRemoteControl {
            viewModel.onJoyStickShortPressUp(currentWindowIndex, direction, MotorRecordMode.MOTOR_PREVIEW_MODE)
        }
    }

    override fun onLongPressUp(direction: JoyStick.Direction) {
        checkRemoteControl {
            viewModel.onJoyStickLongPressUp(currentWindowIndex, direction, MotorRecordMode.MOTOR_PREVIEW_MODE)
        }
    }

    override fun onShortPress(direction: JoyStick.Direction) {
        checkRemoteControl {
            viewModel.onJoyStickShortPress(currentWindowIndex, direction, MotorRecordMode.MOTOR_PREVIEW_MODE)
        }
    }

    override fun onLongPress(direction: JoyStick.Direction) {
        checkRemoteControl {
            viewModel.onJoyStickLongPress(currentWindowIndex, direction, MotorRecordMode.MOTOR_PREVIEW_MODE)
        }
    }

    /**
     * The action runs only when the robot is already under remote control. Otherwise the press is
     * spent on getting there: the stick is disabled and remote control is requested, either
     * directly or after a confirmation. The basic-state listener enables the stick again once the
     * state reports remote control with a ready sub state.
     */
    fun checkRemoteControl(action: () -> Unit) {
        val stick = joyStick ?: return
        if (!stick.isEnabled) {
            return
        }
        val state = viewModel.basicState
        when {
            state.isMainStateRemoteControl() -> action()
            // Assign location is stopped with argument "2", and remote control is requested once
            // that completes.
            state.isMainStateAssignLocation() -> {
                stick.setEnable(false)
                viewModel.stopAssignLocation("2") {
                    viewModel.setRemoteControl(true)
                }
            }
            state.isMainStateExitStation() -> {
                showToast(getString(StringRes.robot_exit_station_remote_tips))
            }
            // Standby with the sub state not ready returns and keeps the stick enabled. Any other
            // non-recharge state with isCleanFinish set switches to remote control without a
            // dialog.
            !state.isMainStateRecharge() && state.isCleanFinish -> {
                if (state.isMainStateStandBy()) {
                    if (!state.isSubStateAlready()) {
                        return
                    }
                    stick.setEnable(false)
                    viewModel.setRemoteControl(true)
                } else {
                    stick.setEnable(false)
                    viewModel.setRemoteControl(true)
                }
            }
            else -> {
                // Every remaining state, recharge included, asks for confirmation before the
                // switch.
                showExitRemoteControlDialog {
                    stick.setEnable(false)
                    viewModel.setRemoteControl(true)
                }
            }
        }
    }

    override fun onVideoPagerScrolled(isScrolling: Boolean) {
        // With fragment type 1 the joystick recomputes its handle centre after each pager scroll.
        if (calibrationIndex == 1) {
            joyStick?.initHandleBgCenterXY()
        }
    }

    fun requestTalk() {
        // The recording permission follows three steps: if granted, talk starts; if the tips were
        // never acknowledged, the tips are shown; otherwise the permission is requested.
        if (hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startTalkIfIdle()
        } else if (!getPermissionRequested(this, "permission_tips_known_audio_talk_microphone")) {
            showPermissionTips(getString(StringRes.permission_microphone_tips))
        } else {
            requestPermission(this, this, Manifest.permission.RECORD_AUDIO)
        }
    }

    fun startTalkIfIdle() {
        // The first matching busy state wins. A moving robot gets the dialog offering to stop its
        // job, each station activity gets its own toast, and only an idle robot starts talking.
        when {
            viewModel.basicState.isMoveState -> {
                showStopTaskDialog(viewModel.basicState)
            }
            viewModel.basicState.collectDustState != 0 -> {
                showToast(getString(StringRes.robot_collect_dust_talk_unavailable))
            }
            viewModel.basicState.washMopState != 0 -> {
                showToast(getString(StringRes.robot_wash_mop_talk_unavailable))
            }
            viewModel.basicState.cleanSinkState != 0 -> {
                showToast(getString(StringRes.robot_clean_sink_talk_unavailable))
            }
            viewModel.basicState.pumpWaterState != 0 -> {
                showToast(getString(StringRes.robot_pump_water_talk_unavailable))
            }
            else -> {
                startTalking()
            }
        }
    }

    fun toggleQuality(currentWindowIndex: Int) {
        // Quality is read from the player. A value of 1 switches to 0 at once with a 2-second
        // toast. A value of 0 switches to 1, after a confirmation dialog when isSupportLTE is set.
        // Any other value does nothing.
        val quality = viewModel.getPlayer().getPlayerStatus(currentWindowIndex, false, false).quality
        if (quality == 1) {
            showTimedToast(getString(StringRes.quality_switch_sd_tips), 2000)
            viewModel.getPlayer().changeQuality(intArrayOf(currentWindowIndex), 0)
        } else if (quality == 0) {
            if (playerStatusValue.isSupportLTE) {
                TipsDialog.newInstance(
                    getString(StringRes.lte_quality_title),
                    getString(StringRes.lte_quality_content), false, false
                ).addButton(
                    1,
                    getString(StringRes.common_cancel),
                    ColorRes.button_normal
                ).addButton(
                    2,
                    getString(StringRes.lte_quality_confirm),
                    ColorRes.button_confirm
                ).setOnClickListener { id: Int, tipsDialog: TipsDialog ->
                    tipsDialog.dismiss()
                    if (id == 2) {
                        showTimedToast(getString(StringRes.quality_switch_hd_tips), 2000)
                        viewModel.getPlayer().changeQuality(intArrayOf(currentWindowIndex), 1)
                    }
                }.show(
                    supportFragmentManager,
                    TAG
                )
            } else {
                showTimedToast(getString(StringRes.quality_switch_hd_tips), 2000)
                viewModel.getPlayer().changeQuality(intArrayOf(currentWindowIndex), 1)
            }
        }
    }

    private fun checkTalkInterrupt(bean: RobotBasicStateBean) {
        // Mirrors the checks in startTalkIfIdle, but it stops an active talk. It acts only in
        // speak mode 1, and only the first matching condition applies.
        if (viewModel.getSpeakMode() == 1) {
            when {
                bean.isMoveState -> {
                    stopTalking()
                    showToast(getString(StringRes.robot_moving_talk_stopped))
                }
                bean.collectDustState != 0 -> {
                    stopTalking()
                    showToast(getString(StringRes.robot_collect_dust_talk_stopped))
                }
                bean.washMopState != 0 -> {
                    stopTalking()
                    showToast(getString(StringRes.robot_wash_mop_talk_stopped))
                }
                bean.cleanSinkState != 0 -> {
                    stopTalking()
                    showToast(getString(StringRes.robot_clean_sink_talk_stopped))
                }
                bean.pumpWaterState != 0 -> {
                    stopTalking()
                    showToast(getString(StringRes.robot_pump_water_talk_stopped))
                }
            }
        }
    }

    fun updateAdjustVolumeLayout() {
        // xor is true when exactly one volume is supported. Example: microphone only gives true,
        // so the panel height becomes 72 dp. With both or neither supported the height is left
        // unchanged.
        if (playerStatusValue.isSupportMicrophoneVolume xor playerStatusValue.isSupportSpeakerVolume)
            cloudStorageMaskLayout?.layoutParams?.height = TPScreenUtils.dp2px(72, this)

        TPViewUtils.setVisibility(if (playerStatusValue.isSupportMicrophoneVolume) View.VISIBLE else View.GONE, findViewById<View>(ResIds.microphone_volume_layout))
        TPViewUtils.setVisibility(if (playerStatusValue.isSupportSpeakerVolume) View.VISIBLE else View.GONE, findViewById<View>(ResIds.speaker_volume_layout))
        // The adjusting flag chooses which animation runs, so this method serves both opening and
        // closing the panel.
        if (viewModel.isAdjustingVolume())
            showAdjustVolumeLayoutAnimation()
        else
            hideAdjustVolumeLayoutAnimation()
    }

    fun refreshAutoHideViews() {
        // The old set is cleared and the timer reset before new views are registered. Type 2
        // registers nothing, so nothing auto-hides in the landscape map layout.
        clearAutoHideViews()
        resetAutoHideTimer()

        when (calibrationIndex) {
            -1, 0 -> {
                // In portrait, nothing is registered if the title bar has no right image.
                titleBar.getRightImage()?.let {
                    addAutoHideViews(false,
                        findViewById<View>(ResIds.overlay_mask_view), findViewById<View>(ResIds.video_bottom_layout), it
                    )
                }
            }
            1 -> {
                addAutoHideViews(false,
                    findViewById<View>(ResIds.title_bar), findViewById<View>(ResIds.overlay_mask_view),
                    findViewById<View>(ResIds.landscape_bottom_bar), findViewById<View>(ResIds.landscape_map_action_tv),
                    findViewById<View>(ResIds.landscape_remote_layout), findViewById<View>(ResIds.joystick_view)
                )
            }
        }
    }

    override fun showDevicePasswordDialog(type: Int, isDoorBell: Boolean) {
        val device = viewModel.getCurrentDeviceBean()
        val tipString: String
        // Devices that support media encryption get the encrypt text unless type is 1. All other
        // devices get the old-device text.
        tipString = if (device.isDeviceSupportMediaEncrypt) {
            if (type == 1) getString(StringRes.device_password_old_device_text)
            else getString(StringRes.device_password_encrypt_text)
        } else {
            getString(StringRes.device_password_old_device_text)
        }
        // The help link shows only for a logged-in owner whose device supports changing the
        // password by verification and whose listType is 0.
        val showCustomContent = device.isSupportVerificationChangePwd && !device.isOthers &&
                ServiceLocator.accountService.isLoggedIn() && device.listType == 0
        val dialog = CommonWithPicEditTextDialog.newWithHelpText(
            getString(StringRes.device_password_title),
            true,
            false,
            4,
            getString(StringRes.device_password_title),
            tipString,
            showCustomContent
        )
        // The password is read from the edit text before the dialog is dismissed, then verified
        // for the current window.
        dialog.setOnConfirmClickListener { confirmDialog ->
            val password = dialog.editText.text
            confirmDialog.dismiss()
            viewModel.verifyDevicePassword(currentWindowIndex, password, isDoorBell)
        }
            .setOnJumpClickListener { jumpDialog ->
                jumpDialog.dismiss()
                ServiceLocator.deviceSettingService.startModifyDevPwdByVerifyCode(
                    this@PreviewRobotActivity,
                    viewModel.getDeviceId(currentWindowIndex),
                    viewModel.getChannelId(currentWindowIndex),
                    0
                )
                // The dismissed dialog is kept in passwordDialog after the modify-password screen
                // is opened.
                passwordDialog = jumpDialog
            }.show(supportFragmentManager, className)
    }

    private fun updateTitleText(title: String) {
        // The title sits on the left in landscape and centred in portrait.
        if (isLandscape()) {
            titleBar.updateLeftText(title)
        } else {
            titleBar.updateCenterText(title, ContextCompat.getColor(this, ColorRes.title_text))
        }
    }

    fun updateMicrophoneVolume(progress: Int) {
        updateSeekBarProgress(seekBarMicrophone, progress)
        textMicrophoneValue?.text = getString(StringRes.volume_percent_format, progress)
    }

    fun updateSeekBarProgress(bar: VolumeSeekBar?, progress: Int) {
        // post defers setProgress to the bar's message queue, so progress set before the bar is
        // laid out is still applied.
        bar?.post {
            bar.setProgress(progress)
        }
    }

    fun updateSpeakerVolume(progress: Int) {
        updateSeekBarProgress(seekBarSpeaker, progress)
        textSpeakerValue?.text = getString(StringRes.volume_percent_format, progress)
    }

    fun initVolumeSeekBars() {
        seekBarMicrophone = findViewById(ResIds.microphone_volume_seekbar)
        textMicrophoneValue = findViewById(ResIds.microphone_volume_tv)
        // While the user drags, only the percentage text changes. The value goes to the view model
        // only when the touch finishes, and the LiveData observers then set the final progress.
        seekBarMicrophone?.setResponseOnTouch(object :
            VolumeSeekBar.ResponseOnTouch {
            override fun onTouchResponse(progress: Int) {
                textMicrophoneValue?.text =
                    getString(StringRes.volume_percent_format, progress)
            }

            override fun onTouchFinish(progress: Int) {
                viewModel.setMicrophoneVolume(
                    currentWindowIndex,
                    progress
                )
            }
        })

        seekBarSpeaker = findViewById(ResIds.speaker_volume_seekbar)
        textSpeakerValue = findViewById(ResIds.speaker_volume_tv)
        seekBarSpeaker?.setResponseOnTouch(object :
            VolumeSeekBar.ResponseOnTouch {
            override fun onTouchResponse(progress: Int) {
                textSpeakerValue?.text =
                    getString(StringRes.volume_percent_format, progress)
            }

            override fun onTouchFinish(progress: Int) {
                viewModel.setSpeakerVolume(currentWindowIndex, progress)
            }
        })
    }

    fun showBackDialog() {
        // backToRobotPage runs after any button, including cancel. Only confirm (id 2) first tries
        // sendBackCommand(0), and a toast replaces that command while the robot is assigning a
        // location, under remote control or leaving the station.
        TipsDialog.newInstance(getString(StringRes.robot_back_dialog_title), "", false, false)
                .apply {
                    setTitleTextStyle(Typeface.DEFAULT)
                    addButton(1, getString(StringRes.robot_back_dialog_cancel))
                            .addButton(2, getString(StringRes.robot_back_dialog_confirm))
                            .setOnClickListener { id: Int, tipsDialog: TipsDialog ->
                                tipsDialog.dismiss()
                                if (id == 2) {
                                    val bean = viewModel.basicState
                                    if (bean.isMainStateAssignLocation()) {
                                        showToast(getString(StringRes.robot_assign_location_tips))
                                    } else if (bean.isMainStateRemoteControl()) {
                                        showToast(getString(StringRes.robot_remote_control_tips))
                                    } else if (bean.isMainStateExitStation()) {
                                        showToast(getString(StringRes.robot_exit_station_tips))
                                    } else {
                                        viewModel.sendBackCommand(0)
                                    }
                                }
                                backToRobotPage()
                            }
                }.show(supportFragmentManager, className)
    }

    override fun onBackPressed() {
        // In landscape, back only rotates to portrait. super.onBackPressed is never called here;
        // leaving always goes through backToRobotPage.
        if (isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            // For main state 3 or 4, the dialog appears only when the robot is not charging. State
            // 6 first releases remote control. State 8 asks before stopping the task. Every other
            // state leaves at once.
            when (viewModel.basicState.mainState) {
                3, 4 -> {
                    if (!viewModel.basicState.isOnCharge) {
                        showBackDialog()
                        return
                    }
                    backToRobotPage()
                }
                6 -> {
                    viewModel.setRemoteControl(false)
                    backToRobotPage()
                }
                8 -> {
                    showExitTaskDialog()
                }
                else -> backToRobotPage()
            }
        }
    }

    fun showExitTaskDialog() {
        TipsDialog.newInstance(getString(StringRes.robot_exit_task_tips), "", false, false)
                .apply {
                    setTitleTextStyle(Typeface.DEFAULT)
                    addButton(1, getString(StringRes.common_cancel))
                            .addButton(2, getString(StringRes.common_confirm))
                            .setOnClickListener { id: Int, tipsDialog: TipsDialog ->
                                tipsDialog.dismiss()
                                if (id == 2) {
                                    // The task is stopped before leaving, and only on confirm.
                                    viewModel.stopCurrentTask()
                                    backToRobotPage()
                                }
                            }
                }.show(supportFragmentManager, className)
    }

    fun showOpenPreviewDialog() {
        // Confirm opens the real-time video. Cancel leaves for the map home screen without a
        // reason.
        val previewDialog = RobotOpenPreviewDialog(object : RobotOpenPreviewDialog.PreviewListener {
            override fun onConfirm() {
                viewModel.openRealTimeVideo()
            }

            override fun onCancelClick() {
                ServiceLocator.robotService.startMapHomeActivity(
                    this@PreviewRobotActivity,
                    viewModel.getDeviceId(currentWindowIndex),
                    viewModel.getChannelId(currentWindowIndex),
                    viewModel.getPlaybackTimeValue(), null
                )
            }
        })
        previewDialog.show(supportFragmentManager, className)
    }

    fun showPreviewTipsDialog() {
        TipsDialog.newInstance(
            getString(StringRes.robot_preview_dialog_title),
            getString(StringRes.robot_preview_dialog_content), false, false
        )
            .apply {
                setTitleTextStyle(Typeface.DEFAULT)
                // Button ids are dispatched below: 0 opens settings, 1 returns to map home and 2
                // sends stop command 2.
                setButtonStyle(1)
                    .addButton(
                        2,
                        getString(StringRes.robot_preview_dialog_stop),
                        ColorRes.button_warning
                    )
                    .addButton(
                        0,
                        getString(StringRes.robot_preview_dialog_setting),
                        ColorRes.button_normal
                    )
                    .addButton(1, getString(StringRes.common_cancel), ColorRes.button_normal)
                    .setOnClickListener { id: Int, tipsDialog: TipsDialog ->
                        tipsDialog.dismiss()
                        when (id) {
                            0 -> ServiceLocator.robotService.startSettingHome(
                                this@PreviewRobotActivity,
                                viewModel.getDeviceId(currentWindowIndex),
                                viewModel.getChannelId(currentWindowIndex),
                                viewModel.getPlaybackTimeValue()
                            )
                            1 -> ServiceLocator.robotService.startMapHomeActivity(
                                this@PreviewRobotActivity,
                                viewModel.getDeviceId(currentWindowIndex),
                                viewModel.getChannelId(currentWindowIndex),
                                viewModel.getPlaybackTimeValue(), null
                            )
                            2 -> viewModel.sendStopCommand(2)
                        }
                    }.show(supportFragmentManager, className)
            }
    }

    override fun onMicrophoneStatusChange(
        currentWindowIndex: Int,
        success: Boolean,
        microphonePlayerStatus: IPCAppBaseConstants.PlayerAllStatus,
        chooseOtherChannel: Boolean
    ) {
        // Example: statusChangeModule 3 gives 3 and 2 = 2, so the update is handled; 1 gives 0 and
        // it is skipped. A channel switch is always handled.
        if (!success) return
        var handle = microphonePlayerStatus.statusChangeModule > 0 &&
                (microphonePlayerStatus.statusChangeModule and 2) > 0
        if (chooseOtherChannel) {
            handle = true
        }
        if (handle) {
            // A preset count of 1 means the voice-call controls, as in updateTalkModeViews; this
            // also republishes the count.
            val isVoiceCall = playerStatusValue.getPresetCount() == 1
            viewModel.getTalkModeLiveData().value = playerStatusValue.getPresetCount()

            // Status 1 shows the connected label and disables whichever control is active until
            // the talk starts. Status 2 tells the view model the talk started. Status 5 exits talk
            // and toasts the reason. Status 6 is ignored. Any other status exits talk.
            when (microphonePlayerStatus.channelStatus) {
                1 -> {
                    TPViewUtils.setText(textDeviceLabel, getString(StringRes.talk_connected_format, playerStatusValue.deviceAlias))
                    updateAdjustVolumeIcon(viewModel.isAdjustingVolume(), false)
                    if (isVoiceCall) {
                        TPViewUtils.setEnabled(false, imageFullScreenIcon)
                        TPViewUtils.setImageSource(imageFullScreenIcon, DrawableIds.voice_call_disabled)
                    } else {
                        TPViewUtils.setEnabled(false, touchRecordButton)
                        TPViewUtils.setImageSource(touchRecordButton, DrawableIds.press_talk_disabled)
                    }
                }
                2 -> {
                    viewModel.onTalkStarted(currentWindowIndex, isVoiceCall)
                }
                5 -> {
                    if (viewModel.getSpeakMode() == 1) {
                        switchSpeakMode(0)
                    }
                    // On a channel switch the toast is skipped, and so are the label and layout
                    // updates below.
                    if (chooseOtherChannel) {
                        return
                    }
                    when (microphonePlayerStatus.channelFinishReason) {
                        // Reason 3 shows the invalid text, 5 and 58 the busy text, and any other
                        // reason the default text.
                        3 -> showToast(getString(StringRes.talk_finish_invalid))
                        5, 58 -> showToast(getString(StringRes.talk_finish_busy))
                        else -> showToast(getString(StringRes.talk_finish_default))
                    }
                }
                6 -> {}
                else -> {
                    if (viewModel.getSpeakMode() == 1) {
                        switchSpeakMode(0)
                    }
                }
            }
            // The label length feeds the landscape label layout, and the video is laid out again
            // to fit the talk views.
            updateTalkStatusLayout(textDeviceLabel?.length() ?: 0)
            requestVideoLayout()
        }
    }

    fun updateTalkStatusLayout(timeTextLen: Int) {
        if (!isLandscape()) return
        (textDeviceLabel?.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
            if (timeTextLen > 4) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.rightMargin = resources.getDimension(DimenIds.talk_status_margin_end).toInt()
            } else {
                layoutParams.width = resources.getDimension(DimenIds.talk_status_width).toInt()
                layoutParams.rightMargin = TPScreenUtils.dp2px(4, this)
            }
            textDeviceLabel?.requestLayout()
        }
    }

    fun stopTalking() {
        // The views leave talk mode before the view model stops the talk.
        switchSpeakMode(0)
        viewModel.stopTalk(currentWindowIndex)
    }

    fun showExitRemoteControlDialog(action: () -> Unit) {
        ServiceLocator.robotService.showNeedStopCleaningDialog(
            this@PreviewRobotActivity,
            supportFragmentManager,
            StringRes.robot_exit_remote_control_title,
            StringRes.common_confirm,
            action
        )
    }

    private fun startTalking() {
        switchSpeakMode(1)
        // Speak mode is set to 1 before the talk request, so the talk views and talk-mode updates
        // are in place when microphone callbacks arrive.
        viewModel.startTalk(currentWindowIndex, playerStatusValue.getPresetCount(), 2, -1)
    }

    /**
     * reason is null on ordinary exits. onPlayerStatusChange passes the channel finish reason.
     */
    fun backToRobotPage(reason: Int? = null) {
        ServiceLocator.robotService.startMapHomeActivity(
            this@PreviewRobotActivity,
            viewModel.getDeviceId(currentWindowIndex),
            viewModel.getChannelId(currentWindowIndex),
            viewModel.getPlaybackTimeValue(),
            reason
        )
    }

    /**
     * targetOrientation is the tab, 0 for remote control and 1 for map, and must be 0 or 1 because
     * it indexes tabHolders. The fragment type comes from that tab and the current orientation.
     */
    fun updateMapStatus(targetOrientation: Int, isTabChanged: Boolean = true) {
        val targetIndex = getFragmentType(targetOrientation)
        // Selecting the tab already shown does nothing. initView passes false to skip this check.
        if (isTabChanged && targetIndex == calibrationIndex) {
            return
        }
        tabHolders?.let {
            if (previousOrientation != targetOrientation) {
                it[previousOrientation].updateSelected(false, this)
            }
            it[targetOrientation].updateSelected(true, this)
        }
        previousOrientation = targetOrientation
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Both possible fragments are removed in the same transaction that adds the new one, so
        // the control area never holds two of them.
        getRemoteControlFragment().let {
            if (it != null) transaction.remove(it)
        }
        getMapControlFragment().let {
            if (it != null) {
                // The region is saved from every map fragment except one of type 1, then restored
                // into the next map fragment.
                if (calibrationIndex != 1) {
                    val region = it.getExportRegion()
                    speedFloat[0] = if (region != null) region[0] else 0f
                    speedFloat[1] = if (region != null) region[1] else 0f
                }
                transaction.remove(it)
            }
        }
        // Portrait types use the portrait container. Type 1 puts the map fragment in the landscape
        // remote layout and shows the joystick. Type 2 uses the landscape map container and hides
        // the joystick.
        when (targetIndex) {
            -1 -> {
                transaction.add(ResIds.portrait_control_container, createRemoteControlFragment(), "remoteControl")
                textTabRemote?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textTabMap?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            0 -> {
                transaction.add(ResIds.portrait_control_container, createMapControlFragment(targetIndex), "mapControl")
                textTabRemote?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textTabMap?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            1 -> {
                transaction.add(ResIds.landscape_remote_layout, createMapControlFragment(targetIndex), "mapControl")
                viewMapPanel?.startAnimation(TPAnimationUtils.getViewOutAnimation(this, true))
                TPViewUtils.setVisibility(View.GONE, viewMapPanel)
                TPViewUtils.setVisibility(View.VISIBLE, interceptLayout, textMapPanel, joyStick)
                if (joyStick?.visibility == View.VISIBLE) {
                    joyStick?.initHandleBgCenterXY()
                }
            }
            2 -> {
                transaction.add(ResIds.landscape_map_container, createMapControlFragment(targetIndex), "mapControl")
                viewMapPanel?.startAnimation(TPAnimationUtils.getViewInAnimation(this, false))
                TPViewUtils.setVisibility(View.VISIBLE, viewMapPanel, viewRemotePanel)
                TPViewUtils.setVisibility(View.GONE, interceptLayout, textMapPanel, joyStick)
            }
        }
        transaction.commit()
        // executePendingTransactions applies the commit at once, so lookups by tag right after
        // this call see the new fragment.
        manager.executePendingTransactions()
        // Only the pairs -1 and 0 sum to -1. Switching between the portrait tabs therefore keeps
        // the auto-hide set, and every other change rebuilds it. Example: -1 to 0 gives -1, no
        // refresh; 1 to 2 gives 3, refresh; the first call with -1 and -1 gives -2, refresh.
        val orientationChanged = (calibrationIndex + targetIndex) != -1
        calibrationIndex = targetIndex
        if (orientationChanged) {
            refreshAutoHideViews()
        }
    }

    // -1: portrait remote control, 0: portrait map, 1: landscape remote control, 2: landscape map
    fun getFragmentType(jumpWindowMode: Int): Int {
        // Example: portrait with tab 1 gives 0, landscape with tab 0 gives 1, landscape with tab 1
        // gives 2, and any other input gives -1.
        val isLandscape = isLandscape()
        if (isLandscape && jumpWindowMode == 0) {
            return 1
        }
        return if (isLandscape && jumpWindowMode == 1) {
            2
        } else if (!isLandscape && jumpWindowMode == 1) {
            0
        } else -1
    }

    private fun updateRemoteHint() {
        // The hint shows only when the stick is disabled and the robot is under remote control.
        // Without a joystick, enabled counts as false, and the hint view is null in portrait
        // anyway.
        val enabled = joyStick?.isEnabled ?: false
        val mainStateRemoteControl = viewModel.basicState.isMainStateRemoteControl()
        textRemoteHint?.visibility = if (!enabled && mainStateRemoteControl) View.VISIBLE else View.GONE
    }

    private fun updateMapActionButton(inProgress: Boolean) {
        // The button offers stop while a special-mode job runs and start otherwise; onClick uses
        // the same flag to pick the action.
        textMapPanel?.run {
            if (inProgress) {
                text = getString(StringRes.map_action_stop)
                setBackgroundResource(DrawableIds.map_action_stop_bg)
            } else {
                text = getString(StringRes.map_action_start)
                setBackgroundResource(DrawableIds.map_action_start_bg)
            }
        }
    }

    override fun onClick(v: View) {
        // The click is tracked and passed to the base class before this screen dispatches it.
        TrackProxy.trackClick(v)
        super.onClick(v)
        val windowIndex = currentWindowIndex
        val id = v.id
        // The portrait remote tab and the landscape map preview both select tab 0. The portrait
        // map tab and the landscape remote layout select tab 1.
        if (id == ResIds.landscape_map_preview_layout || id == ResIds.preview_robot_tab_remote_control_layout) {
            updateMapStatus(0)
        } else if (id == ResIds.preview_robot_tab_map_control_layout || id == ResIds.landscape_remote_layout) {
            updateMapStatus(1)
        } else if (id == ResIds.landscape_map_action_tv) {
            val fragment = getMapControlFragment()
            if (isCleaningInProgress) {
                fragment?.cancelExport()
            } else {
                fragment?.startExport()
            }
        } else if (id != ResIds.landscape_map_container) {
            if (id == ResIds.service_entry_iv) {
                ServiceLocator.serviceService.gotoCloudPlanDetail(this, 0)
            } else if (id == ResIds.quality_cb) {
                toggleQuality(windowIndex)
            } else if (id == ResIds.snapshot_cb) {
                playSnapshotEffect()
                viewModel.getPlayer().snapshotNormal(intArrayOf(windowIndex))
            } else if (id == ResIds.record_cb) {
                // Recording toggles from the player's live recordStatus, not from the checkbox
                // state.
                if (viewModel.getPlayer().getPlayerStatus(windowIndex, false, false).recordStatus == 1) {
                    viewModel.getPlayer().stopRecord(intArrayOf(windowIndex))
                } else {
                    viewModel.getPlayer().startRecord(intArrayOf(windowIndex))
                }
            } else if (id == ResIds.talk_cb) {
                // In portrait, a visible talk panel means a talk is running, so the button stops
                // it.
                if (!isLandscape() && fileRecyclerView?.visibility == View.VISIBLE) {
                    stopTalking()
                    return
                }
                requestTalk()
            } else if (id == ResIds.sound_cb) {
                switchAudio(viewModel.getPlayer().getPlayerStatus(windowIndex, false, false).playVolume, windowIndex)
            } else if (id == ResIds.fullscreen_cb) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else if (id == ResIds.talk_mode_iv) {
                viewModel.changeTalkMode(windowIndex, 2, -1)
            } else if (id == ResIds.voice_call_iv) {
                viewModel.switchVoiceCall(currentWindowIndex)
            } else if (id == ResIds.adjust_volume_iv) {
                // Turning adjusting on asks the view model for the volume, and the panel opens
                // when the volume request observer gets 0. Turning it off hides the panel at once.
                viewModel.setAdjustingVolume(!viewModel.isAdjustingVolume())
                if (viewModel.isAdjustingVolume())
                    viewModel.requestVolume(currentWindowIndex)
                else {
                    updateAdjustVolumeIcon(false, true)
                    updateAdjustVolumeLayout()
                }
            } else if (id == ResIds.hang_up_iv) {
                stopTalking()
            } else if (id == ResIds.exit_fullscreen_iv) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The views are bound again for the new orientation, and the current player status is
        // replayed so the toolbar matches the player.
        initView(null)
        refreshVideoWindow()
        val available = viewModel.getPlayer().isWindowOccupied(currentWindowIndex)
        val status = viewModel.getPlayer().getPlayerStatus(currentWindowIndex, false, false)
        onPlayerStatusChange(currentWindowIndex, available, status)
    }

    override fun onReleaseButton(v: View) {
        if (v.id == ResIds.press_talk_btn) {
            // Releasing the button releases talk and restores the hint. Pressing it starts talk
            // and shows the talking text.
            viewModel.releaseTalk(currentWindowIndex)
            TPViewUtils.setText(textDeviceLabel, getString(StringRes.press_talk_hint))
        }
    }

    override fun onTouchButton(v: View) {
        if (v.id == ResIds.press_talk_btn) {
            viewModel.pressTalk(currentWindowIndex)
            TPViewUtils.setText(textDeviceLabel, getString(StringRes.press_talk_talking))
        }
    }

    fun updateCheckBoxes(
        sound: CheckState,
        record: CheckState,
        fish: CheckState,
        play: CheckState,
        tagEdit: CheckState,
    ) {
        // The quality-switch restriction affects only the quality button; the other four follow
        // their own CheckState.
        val buttonsEnableState = !isQualitySwitchDisabled(
            viewModel.getDeviceId(currentWindowIndex),
            viewModel.getChannelId(currentWindowIndex)
        )
        val isVoiceCall = playerStatusValue.getPresetCount() == 1
        CommonHelper.updateViewStates(
            buttonsEnableState && sound.isEnabled(),
            sound.isChecked(),
            intArrayOf(DrawableIds.quality_disabled),
            intArrayOf(DrawableIds.quality_light),
            intArrayOf(if (sound.isChecked()) DrawableIds.quality_hd else DrawableIds.quality_sd),
            checkBoxAutoPlay
        )
        CommonHelper.updateImageViews(
            record.isEnabled(),
            intArrayOf(DrawableIds.snapshot),
            intArrayOf(DrawableIds.snapshot_disabled),
            checkBoxPreviewSound
        )
        CommonHelper.updateViewStates(
            fish.isEnabled(),
            fish.isChecked(),
            intArrayOf(DrawableIds.record_disabled),
            intArrayOf(DrawableIds.record_light),
            intArrayOf(DrawableIds.record),
            checkBoxPreviewRecord
        )
        // The talk button takes its checked state from isVoiceCall, so the checked flag of this
        // CheckState is not read.
        CommonHelper.updateViewStates(
            play.isEnabled(),
            isVoiceCall,
            intArrayOf(DrawableIds.talk_voice_call_light),
            intArrayOf(DrawableIds.talk_press_light),
            if (isVoiceCall) intArrayOf(DrawableIds.talk_voice_call) else intArrayOf(DrawableIds.talk_press),
            checkBoxPreviewFish
        )
        CommonHelper.updateViewStates(
            tagEdit.isEnabled(),
            tagEdit.isChecked(),
            intArrayOf(DrawableIds.sound_disabled),
            intArrayOf(DrawableIds.sound_light),
            intArrayOf(if (tagEdit.isChecked()) DrawableIds.sound_mute else DrawableIds.sound_on),
            checkBoxPreviewPlay
        )
    }

    /**
     * Enabled and checked pair per toolbar button. Both default to false, so CheckState() means
     * disabled and unchecked.
     */
    class CheckState {
        var enabled: Boolean = false
        var checked: Boolean = false

        constructor()

        constructor(enabled: Boolean) {
            this.enabled = enabled
        }

        constructor(enabled: Boolean, checked: Boolean) {
            this.enabled = enabled
            this.checked = checked
        }

        fun isChecked(): Boolean {
            return checked
        }

        fun isEnabled(): Boolean {
            return enabled
        }
    }
}
