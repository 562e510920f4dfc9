/*
 * Screen for editing detection regions or crossing lines on a pan-tilt camera, with preset
 * selection, a joystick and zoom controls around the live video. Portrait and landscape load
 * different view sets in initPlayerView. In portrait, a routed motor fragment receives this
 * activity as its callbacks. Touch input goes to PtzRegionViewModel as motor and zoom requests,
 * and LiveData results come back to redraw direction hints, reselect presets or save regions. The
 * camera is locked in initData2 and unlocked on cancel, portrait back and finishWithResult. Adding
 * a preset turns the orientation listener off, and its result turns it back on 200 ms later.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import app.audio.SingleSelectAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.melsaro.ipc.R
import app.filter.codes.ServiceLocator
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.dialog.PresetAddDialog
import com.jaltatia.tplibcomm.ui.view.PreviewFocusingBarView
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.button.TouchButton
import com.jaltatia.uifoundation.view.JoyStick
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import databinding.PtzRegionBinding
import me.DeviceInfo2
import me.JoyStickListener
import me.PlayerCallback
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import devicesetting.viewmodel.PtzRegionViewModel

class SettingDetectionPTZRegionActivity
    : BaseSettingDetectionRegionActivity<PtzRegionViewModel, PtzRegionBinding>(),
    SingleSelectAdapter.OnItemSelectListener,
    JoyStickListener, PlayerCallback, JoyStick.DirectionEventListener, TouchButton.OnUpdateButtonStatus {

    // Runs the delayed re-enable of the orientation listener after a preset add; onDestroy clears
    // its pending callbacks.
    private val mainHandler = Handler(Looper.getMainLooper())

    private var titleBar: TitleBar? = null

    private var focusingBarView: PreviewFocusingBarView? = null
    private var zoomInButton: TouchButton? = null//拉近
    private var zoomOutButton: TouchButton? = null//拉远
    private var isButtonPressed = false//缩放按钮松开后为true，按下时为false

    // Written through setVolume and read back through position, so the PlayerCallback interface
    // carries this value to the motor fragment.
    private var selectedIndex = -1
    private var joyStick: JoyStick? = null//摇杆按钮
    private var orientationButton: ImageView? = null//横竖屏切换按钮
    private var recyclerView: RecyclerView? = null

    private var presetAdapter: SingleSelectAdapter? = null
    private var motorFragment: Fragment? = null
    private var motorContainer: View? = null
    // Set by onSeek and reported as progress.
    private var focusBarVisibility = View.VISIBLE
    private var createIntercepted = false

    // Found by tag on every access instead of being held, so the dialog is found again after the
    // fragment manager restores it.
    private val presetAddDialog: PresetAddDialog?
        get() = supportFragmentManager.findFragmentByTag(PresetAddDialog.TAG) as? PresetAddDialog

    override fun createBinding(): PtzRegionBinding = PtzRegionBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // If recovery intercepts creation, super.onCreate is skipped. The flag is kept so that
        // onDestroy can pass it to restoreActivityState.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When recovery takes over destruction, both super.onDestroy and the handler cleanup are
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        super.initView5(savedInstanceState)
        // Only portrait sets recyclerView, and the adapter is attached only if presetAdapter
        // already exists at this point.
        recyclerView?.also {
            presetAdapter?.let { adapter -> it.adapter = adapter }
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.addItemDecoration(SpaceItemDecoration())
        }
        // The zoom bar appears only on devices that support zoom.
        TPViewUtils.setVisibility(
            if (viewModel.deviceForSetting.isSupportZoom) View.VISIBLE else View.GONE,
            focusingBarView
        )
    }

    override fun createViewModel(): PtzRegionViewModel =
        ViewModelProvider(this)[PtzRegionViewModel::class.java]

    override fun observeViewModel() {
        super.observeViewModel()
        // The pair is (moved, id). A failed move does nothing. Id -1 saves the current regions.
        // Any other id makes that preset current: the selected view is cleared, the adapter and
        // view model switch to the id, and the regions are posted again.
        viewModel.getMotorMoveResultLiveData().observe(this) { pair ->
            if (pair.first) {
                // Writes the selected view's geometry into the data first, so the save or switch
                // below does not lose on-screen edits.
                refreshSelectedRegion()
                if (pair.second == -1) {
                    if (viewModel.isLineMode()) {
                        viewModel.saveLineRegions()
                    } else {
                        viewModel.saveRegions()
                    }
                } else {
                    if (viewModel.isLineMode()) {
                        selectedLineView = null
                    } else {
                        selectedAreaView = null
                    }

                    presetAdapter?.setSelectedId(pair.second)

                    viewModel.setSelectedRegionId(pair.second)
                    viewModel.postRegions(true)
                }
            }
        }
        // Acts only when a video cell and a direction exist. A result of -64304 shows the
        // direction hint and its background, 0 hides both, and any other code shows its error
        // message.
        viewModel.getMotorResultLiveData().observe(this) { pair ->
            videoCellView?.also { view ->
                pair.second?.direction?.also {
                    when (pair.first) {
                        -64304 -> {
                            view.showMotorDirection(it, true)
                            setDirectionBgVisible(true)
                        }
                        0 -> {
                            view.showMotorDirection(it, false)
                            setDirectionBgVisible(false)
                        }
                        else -> showToast2(TPNetworkContext.getErrorMessage(pair.first))
                    }
                }
            }
        }
        viewModel.getMotorZoomResultLiveData().observe(this) { pair -> handlePtzResult(pair.first, pair.second) }
        // The 200 ms delay re-enables the orientation listener that savePreset disabled, whatever
        // the result code; only 0 refreshes the motor fragment.
        viewModel.getPresetAddResultLiveData().observe(this) {
            if (it == 0) {
                ServiceLocator.getPlayService().refreshFragment(motorFragment)
            }
            mainHandler.postDelayed({ orientationListener?.enable() }, 200)
        }

        viewModel.getPresetListResultLiveData().observe(this) {
            if (it == 0) {
                ServiceLocator.getPlayService().refreshFragment(motorFragment)
            }
        }

        playerVm?.statusLiveData?.observe(this) {
            //预置位截图完成后更新到弹窗中
            if ((it.statusChangeModule and 4) > 0 && it.snapshotExtraInfo == 3L) {
                presetAddDialog?.setSnapshotUri(it.snapshotUrl)
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            R.id.add_tv, R.id.add_iv, R.id.add_iv_landscape -> if (viewModel.isLineMode()) addLineView() else addAreaView()
            // In area mode, undo acts only when an area is selected, and then goes through
            // onAreaUp.
            R.id.undo_tv, R.id.undo_iv, R.id.undo_iv_landscape -> if (viewModel.isLineMode()) deleteSelectedLine() else selectedAreaView?.also { onAreaUp(it) }
            R.id.third_tv, R.id.third_iv, R.id.third_iv_landscape -> finishLineEdit()
            R.id.to_portrait_iv -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//切换到竖屏
            R.id.to_landscape_iv -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//切换到横屏
            // The title bar's right button, labelled save in updateTitleBar, starts the preset
            // flow instead of saving directly.
            R.id.title_bar_right_tv -> onPresetButtonClick()//预置位
            R.id.title_bar_left_tv -> {//返回
                viewModel.requestPtzUnlock()
                finish()
            }
        }
    }

    override fun onTouchButton(v: View) {
        when (v.id) {
            R.id.focusing_bar_zoom_in -> {
                // The flag is inverted: false means held. It stays false until onReleaseButton, so
                // handlePtzResult keeps re-sending this zoom step.
                isButtonPressed = false
                viewModel.sendMotorZoom(1)
            }

            R.id.focusing_bar_zoom_out -> {
                isButtonPressed = false
                viewModel.sendMotorZoom(-1)
            }
        }
    }

    override fun onReleaseButton(v: View) {
        if (v.id == R.id.focusing_bar_zoom_in || v.id == R.id.focusing_bar_zoom_out) {
            // Marking the release lets handlePtzResult cancel the zoom on the next result instead
            // of sending another step.
            isButtonPressed = true
            zoomInButton?.setImageResource(R.drawable.selector_preview_focusing_add_dark)
            zoomOutButton?.setImageResource(R.drawable.selector_preview_focusing_subtract_dark)
        }
    }

    // Each joystick gesture maps to a separate view-model call: long press starts the motor, its
    // release resets it, a short press stops it, and a short release schedules a stop.
    override fun onLongPress(direction: JoyStick.Direction) {
        viewModel.startMotor(direction)
    }

    override fun onLongPressUp(direction: JoyStick.Direction) {
        viewModel.resetMotor(direction)
    }

    override fun onShortPress(direction: JoyStick.Direction) {
        viewModel.stopMotor(direction)
    }

    override fun onShortPressUp(direction: JoyStick.Direction) {
        viewModel.scheduleStopMotor(direction)
    }

    // The landscape stick reports through JoyStick.DirectionEventListener: a press and its repeats
    // are the short and long presses above, as the preview's cloud page forwards them.
    override fun onDirectionStart(direction: JoyStick.Direction) = onShortPress(direction)

    override fun onDirectionRepeat(direction: JoyStick.Direction) = onLongPress(direction)

    override fun onDirectionHoldEnd(direction: JoyStick.Direction) = onLongPressUp(direction)

    override fun onDirectionTapEnd(direction: JoyStick.Direction) = onShortPressUp(direction)

    /**横屏时设置摇杆方向背景的可见性，竖屏时交给云台控制fragment处理**/
    private fun setDirectionBgVisible(visible: Boolean) {
        if (isLandscape()) {
            joyStick?.apply { showDirectionViewBg(visible) }
        } else {
            ServiceLocator.getPlayService().notifyFragmentVisibility(motorFragment, visible)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs before super so the selected view's current geometry is stored before the new
        // configuration is handled.
        refreshSelectedRegion()
        super.onConfigurationChanged(newConfig)
    }

    /**把选中区域当前的坐标和大小更新到数据中**/
    private fun refreshSelectedRegion() {
        // Line ids are strings and are compared with the selected id's text; area ids are compared
        // directly. When no entry matches, the data stays unchanged.
        if (viewModel.isLineMode()) {
            selectedLineView?.apply {
                viewModel.lineInfos.firstOrNull { it.id == viewModel.getSelectedRegionId().toString() }?.also {
                    fillLineInfo(this, it)//把坐标和大小填充到数据中
                }
            }
        } else {
            selectedAreaView?.apply {
                val index = viewModel.areaInfos.indexOfFirst { it.id == viewModel.getSelectedRegionId() }
                // Guards the -1 that indexOfFirst returns when no area matches.
                if (index in viewModel.areaInfos.indices) {
                    viewModel.areaInfos[index] = buildRegionInfo(this, viewModel.areaInfos[index])
                }
            }
        }
    }

    // Apart from position, progress and deviceInfo, the PlayerCallback properties return fixed
    // values.
    override val isLooping: Boolean
        get() = true
    override val isPaused: Boolean
        get() = false
    override val isPlaying: Boolean
        get() = false
    override val isReady: Boolean
        get() = false
    override val deviceInfo: DeviceInfo2
        get() = ServiceLocator.getDevicePlayInfoService().getDeviceInfo(viewModel.cloudDeviceId, viewModel.deviceIndex, viewModel.channelIndex)

    override val isBuffering: Boolean
        get() = true

    override val isMuted: Boolean
        get() = false
    override val position: Int
        get() = selectedIndex
    override val progress: Int
        get() = focusBarVisibility

    override fun setVolume(volume: Int) {
        selectedIndex = volume
    }

    override val isFullscreen: Boolean
        get() = true
    override val duration: Int
        get() = 0
    override fun isJoyStickEnabled(): Boolean = false
    override val isRecording: Boolean
        get() = false

    // Only 0, which is View.VISIBLE, shows the zoom bar; any other value hides it.
    override fun onSeek(visibility: Int) {
        focusBarVisibility = visibility
        TPViewUtils.setVisibility(if (visibility == 0) View.VISIBLE else View.GONE, focusingBarView)
    }

    // Allows a new region only while the current mode has no region view, so at most one line or
    // area exists at a time.
    override fun canAddRegion(): Boolean = if (viewModel.isLineMode()) lineViews.isEmpty() else areaViews.isEmpty()

    /**点击添加预置位**/
    private fun onPresetButtonClick() {
        // In area mode an empty area list shows a tip instead of starting the preset flow; line
        // mode always proceeds.
        if (!viewModel.isLineMode() && viewModel.areaInfos.isEmpty()) {
            showEmptyAreaTips()
        } else {
            viewModel.setRegionLockState()
        }
    }

    override fun onPrepare() {
        val selectTitle = resources.getString(R.string.dialog_preset_name)
        // The confirm handler saves only when a snapshot URI has arrived; without one it shows a
        // toast and leaves the dialog open.
        PresetAddDialog.newInstance(
            getString(R.string.media_tips_please_input_preset_name),
            viewModel.cloudDeviceId,
            0,
            viewModel.channelIndex,
            viewModel.deviceIndex,
            selectTitle,
            viewModel.deviceForSetting.isSupportFishEye(),
            viewModel.deviceForSetting.isSupportCorridor()
        ).setOnConfirmClickListener { dialog ->
            if (dialog is PresetAddDialog) {
                dialog.snapshotUri?.let {
                    savePreset(dialog.inputText, it)
                } ?: showToast2(getString(R.string.setting_ptz_preset_no_image_tip))
            }
        }.show(supportFragmentManager, PresetAddDialog.TAG)
        //截图
        playerVm?.snapShot()
    }

    /**保存预置位**/
    private fun savePreset(name: String, imageName: String) {
        // The listener stays disabled until the preset-add result schedules its re-enable, so the
        // screen does not rotate while the preset is saved.
        orientationListener?.disable()
        presetAddDialog?.also {
            // A dialog that is not visible is left as it is, but the preset is still added.
            if (it.isVisible) {
                it.setImageChanged(true)
                it.dismiss()
            }
        }
        viewModel.addPreset(name, imageName)
    }

    override fun onItemSelected(position: Int) {
        viewModel.setRegionLockState(position)
    }

    override fun hasAnyRegion(): Boolean = !canAddRegion()

    override fun onBackPressed() {
        // Only portrait unlocks here; in landscape the lock is kept.
        if (!isLandscape()) viewModel.requestPtzUnlock()
        super.onBackPressed()
    }

    override fun finishWithResult() {
        viewModel.requestPtzUnlock()
        super.finishWithResult()
    }

    /**区域列表变化时更新增强开关**/
    override fun onRegionListChanged(areaInfoList: List<RegionInfo>) {
        // The enhancement switches follow the first region; an empty list turns all three off.
        // onLineListChanged does the same for lines.
        if (areaInfoList.isEmpty()) {
            peopleEnhanceEnabled = false
            vehicleEnhanceEnabled = false
            nonVehicleEnhanceEnabled = false
        } else {
            val item = areaInfoList.first()
            peopleEnhanceEnabled = item.peopleEnhanceEnabled
            vehicleEnhanceEnabled = item.vehicleEnhanceEnabled
            nonVehicleEnhanceEnabled = item.nonVehicleEnhanceEnabled
        }
    }

    override fun onLineListChanged(lineInfoList: List<LineCrossingDetectRegionInfo>) {
        if (lineInfoList.isEmpty()) {
            peopleEnhanceEnabled = false
            vehicleEnhanceEnabled = false
            nonVehicleEnhanceEnabled = false
        } else {
            val item = lineInfoList.first()
            peopleEnhanceEnabled = item.isPeopleEnhanceEnabled
            vehicleEnhanceEnabled = item.isVehicleEnhanceEnabled
            nonVehicleEnhanceEnabled = item.isNonVehicleEnhanceEnabled
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        //预置位
        presetAdapter = SingleSelectAdapter(this, R.layout.adapter_preset_select, viewModel.isLineMode()).also {
            it.listener = this
            it.setData(viewModel.buildRegionStatusList())
        }

        viewModel.requestRegionsFromDevice()
        // Locks the camera for this editing session; the cancel button, portrait back and
        // finishWithResult each request an unlock.
        viewModel.requestPtzLock()//锁定云台
    }

    override fun fillLineInfo(line: DetectionFlexibleLineView, lineInfo: LineCrossingDetectRegionInfo) {
        super.fillLineInfo(line, lineInfo)
        // Stores the camera's current pan, tilt and zoom with the line; each value stays unchanged
        // when no status is available.
        lineInfo.positionPan = SettingManagerContext.ptzStatusInfo?.positionPan ?: lineInfo.positionPan
        lineInfo.positionTilt = SettingManagerContext.ptzStatusInfo?.positionTilt ?: lineInfo.positionTilt
        lineInfo.positionZoom = SettingManagerContext.ptzStatusInfo?.positionZoom ?: lineInfo.positionZoom
    }

    /**新增区域后勾选当前预置位**/
    override fun addAreaView() {
        super.addAreaView()
        // Marks the current preset as having a region; onAreaUp and deleteSelectedLine clear the
        // mark.
        presetAdapter?.setSelectedItemChecked(true)
    }

    override fun addLineView() {
        super.addLineView()
        presetAdapter?.setSelectedItemChecked(true)
    }

    override fun onAreaUp(view: FlexibleBaseView) {
        super.onAreaUp(view)
        presetAdapter?.setSelectedItemChecked(false)
    }

    override fun beforeAttachVideo() {
        container?.run {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            // Worked example with edgeMargin 20: landscape with height 1080 and ratio 1.5 gives
            // unitHeight (1060 / 1.5) + 20 = 726. Portrait with width 1080 and ratio 0.5625 gives
            // unitWidth 1060 * 0.5625 + 20 = 616.
            val width = TPScreenUtils.getRealScreenSize(this@SettingDetectionPTZRegionActivity)[0]
            val height = TPScreenUtils.getRealScreenSize(this@SettingDetectionPTZRegionActivity)[1]
            if (isLandscape()) {
                unitWidth = height
                unitHeight = ((unitWidth - edgeMargin) / getPlayerRatio() + edgeMargin).toInt()
                val rightMargin = if (viewModel.deviceForSetting.isSupportZoom) ZOOM_BAR_WIDTH else MARGIN_SMALL
                // Centres the video in the space left of the PTZ panel and the zoom bar (or small
                // margin). With width 2400, a 528 px panel, a 252 px bar and unitHeight 726, this
                // gives (2400 - 528 - 252 - 726) / 2 = 447.
                layoutParams.rightMargin = (width - PTZ_PANEL_WIDTH - rightMargin - unitHeight) / 2
                layoutParams.topMargin = 0
                //长边不够，按短边调整
                if (unitHeight > width - PTZ_PANEL_WIDTH - rightMargin) {
                    // When the computed size overflows the free width, the width sets the size
                    // instead, the other side is derived through the ratio, and the centring
                    // margin is dropped.
                    unitHeight = width - PTZ_PANEL_WIDTH - rightMargin
                    unitWidth = ((unitHeight - edgeMargin) * getPlayerRatio() + edgeMargin).toInt()
                    layoutParams.rightMargin = 0
                }
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                unitHeight = width
                unitWidth = ((unitHeight - edgeMargin) * getPlayerRatio() + edgeMargin).toInt()
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topMargin = TOP_MARGIN
            }

            // The view's width gets unitHeight and its height gets unitWidth, matching how the two
            // values were computed above.
            layoutParams.width = unitHeight
            layoutParams.height = unitWidth
            this.layoutParams = layoutParams
        }
        //重新调整recyclerView下方控件的位置
        if (!isLandscape()) {
            binding.previewMotorLayout?.apply {
                val params = this.layoutParams as ConstraintLayout.LayoutParams
                recyclerView?.let {
                    params.topToBottom = it.id
                    // Places the motor controls below the preset list, offset by the video's
                    // height plus a gap.
                    params.topMargin = unitWidth + RECYCLER_GAP
                }
                this.layoutParams = params
            }
        }
    }

    override fun addDefaultRegion() {
        // Adding a default region takes the same path as the title bar's preset button.
        onPresetButtonClick()
    }

    override fun removeRegionAt(index: Int) {
        // Removes by the selected region id, not by the given position; all matching entries go.
        viewModel.areaInfos.removeAll { it.id == viewModel.getSelectedRegionId() }
    }

    override fun deleteSelectedLine() {
        super.deleteSelectedLine()
        presetAdapter?.setSelectedItemChecked(false)
    }

    override fun removeLineAt(index: Int) {
        // Line ids are strings, so the selected id is converted before matching.
        viewModel.lineInfos.removeAll { it.id == viewModel.getSelectedRegionId().toString() }
    }

    override fun initPlayerView() {

        if (isLandscape()) {
            joyStick = findViewById(R.id.joystick_landscape)//摇杆
            focusingBarView = findViewById(R.id.focusing_bar_landscape)//拉近，拉远的view
            container = findViewById(R.id.video_container_landscape)//视频播放区

            addIcon = findViewById(R.id.add_iv_landscape)
            undoIcon = findViewById(R.id.undo_iv_landscape)
            thirdIcon = findViewById(R.id.third_iv_landscape)
            orientationButton = findViewById(R.id.to_portrait_iv)
            TPViewUtils.setOnClickListenerTo(this, addIcon, undoIcon, thirdIcon, orientationButton)

            //设置控制模式：1仅水平，2仅垂直，0全方向
            joyStick?.also {
                when {
                    // A single-pan device gets horizontal-only control and a single-tilt device
                    // gets vertical-only; pan is checked first.
                    viewModel.deviceForSetting.isDeviceSinglePanRangeDirect -> it.setJoyStickOptMode(1)
                    viewModel.deviceForSetting.isDeviceSingleTiltRangDirect -> it.setJoyStickOptMode(2)
                    else -> it.setJoyStickOptMode(0)
                }
                it.setIDirectionEventListener(this)
            }

            // In area mode the landscape add icon and orientation button get larger bottom
            // margins.
            if (!viewModel.isLineMode()) {
                addIcon?.apply {
                    val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                    layoutParams.bottomMargin = BOTTOM_MARGIN_LARGE
                    this.layoutParams = layoutParams
                }
                orientationButton?.apply {
                    val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                    layoutParams.bottomMargin = BOTTOM_MARGIN_SMALL
                    this.layoutParams = layoutParams
                }
            }


        } else {
            titleBar = findViewById(R.id.title_bar)
            recyclerView = findViewById(R.id.preset_recycler_view)
            container = findViewById(R.id.video_container)

            addIcon = findViewById(R.id.add_iv)
            addText = findViewById(R.id.add_tv)
            undoIcon = findViewById(R.id.undo_iv)
            undoText = findViewById(R.id.undo_tv)
            thirdIcon = findViewById(R.id.third_iv)
            thirdText = findViewById(R.id.third_tv)

            TPViewUtils.setOnClickListenerTo(this, addIcon, addText, undoIcon, undoText, thirdIcon, thirdText, findViewById<View>(R.id.to_landscape_iv))
            focusingBarView = findViewById(R.id.focusing_bar)
            motorContainer = findViewById(R.id.preview_motor_layout)

            (com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/Play/PreviewMotorFragment").navigation() as? Fragment)?.also {
                motorFragment = it
                supportFragmentManager.beginTransaction().replace(R.id.preview_motor_layout, it, "previewMotorFragmentTag").commitAllowingStateLoss()
                // Passes this activity as both callbacks, so the fragment reads the PlayerCallback
                // values and sends joystick events here.
                ServiceLocator.getPlayService().openPlaybackFragment(motorFragment, null, this, this)
            }

            updateTitleBar()
        }

        // Both orientations take their zoom buttons from whichever focusing bar was found, and
        // this activity receives press and release events.
        zoomInButton = focusingBarView?.findViewById(R.id.focusing_bar_zoom_in)
        zoomOutButton = focusingBarView?.findViewById(R.id.focusing_bar_zoom_out)
        zoomInButton?.setCallback(this)
        zoomOutButton?.setCallback(this)
    }

    private fun updateTitleBar() {
        titleBar?.apply {
            updateCenterText(getString(if (viewModel.isLineMode()) R.string.setting_detection_line_reset_title else R.string.setting_detection_region_title))
            // The subtitle is formatted with the view model's maximum region count.
            updateCenterSubText(getString(if (viewModel.isLineMode()) R.string.setting_detection_line_reset_detail else R.string.setting_detection_region_detail, viewModel.getMaxRegionCount()))
            updateLeftText(getString(R.string.common_cancel), androidx.core.content.ContextCompat.getColor(this@SettingDetectionPTZRegionActivity, R.color.cancel_text), this@SettingDetectionPTZRegionActivity)
            updateLeftImage(0, null)
            updateRightText(getString(R.string.save), androidx.core.content.ContextCompat.getColor(this@SettingDetectionPTZRegionActivity, R.color.theme_color), this@SettingDetectionPTZRegionActivity)
            updateDividerVisibility(View.GONE)
        }
    }

    // Drives the hold-to-zoom loop. On -64304 the max or min toast is shown, and the icon changes
    // only while the button is still held. On -64303 an error message is shown. Any other result
    // sends another step while held, or cancels the zoom once released.
    private fun handlePtzResult(result: Int, add: Boolean) {
        if (result == -64304) {
            showToast2(getString(if (add) R.string.preview_feature_focusing_zoom_max else R.string.preview_feature_focusing_zoom_min))
            if (isButtonPressed) {
                return
            }
            if (add) zoomInButton?.setImageResource(R.drawable.ic_zoom_in) else zoomOutButton?.setImageResource(R.drawable.ic_zoom_out)
        } else if (result == -64303) {
            showToast2(TPNetworkContext.getErrorMessage(result))
        } else {
            if (isButtonPressed) {
                viewModel.cancelMotorZoomRequest()
            } else {
                viewModel.sendMotorZoom(if (add) 1 else -1)
            }
        }
    }

    companion object {
        fun start(fragment: Fragment, devID: String, channelIndex: Int, listType: Int, detectionType: Int) {
            val intent = Intent(fragment.activity, SettingDetectionPTZRegionActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelIndex)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("setting_detection_type", detectionType)
            // The request code depends only on whether detectionType is 4, choosing between 420
            // and 421.
            fragment.startActivityForResult(intent, if (detectionType == 4) 420 else 421)
        }

        /**
         * Converted from dp to pixels once, when the class is loaded, using the application
         * context.
         */
        private val PTZ_PANEL_WIDTH = TPScreenUtils.dp2px(176, BaseApplication.getInstance())
        private val ZOOM_BAR_WIDTH = TPScreenUtils.dp2px(84, BaseApplication.getInstance())
        private val MARGIN_SMALL = TPScreenUtils.dp2px(16, BaseApplication.getInstance())
        private val BOTTOM_MARGIN_LARGE = TPScreenUtils.dp2px(32, BaseApplication.getInstance())
        private val BOTTOM_MARGIN_SMALL = TPScreenUtils.dp2px(24, BaseApplication.getInstance())
        private val TOP_MARGIN = TPScreenUtils.dp2px(32, BaseApplication.getInstance())
        private val RECYCLER_GAP = TPScreenUtils.dp2px(24, BaseApplication.getInstance())
    }
}
