/*
 * Shared base for screens that edit detection areas or crossing lines over a live video preview.
 * Region data lives in the RegionDetectViewModel as lists of RegionInfo or
 * LineCrossingDetectRegionInfo, and observers rebuild one flexible overlay view per entry. Add and
 * remove actions keep views and view-model entries aligned by list index. A
 * PlayerForSettingViewModel drives the preview: its video view reports the visible picture area,
 * which becomes displayMatrix, so overlays map 0~10000 region coordinates onto screen pixels, and
 * its status toggles isStreaming, which gates overlay visibility and the edit buttons.
 * observeViewModel registers player observers only if initData2 has already created playerVm;
 * subclasses supply the container, buttons and default regions.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import androidx.viewbinding.ViewBinding
import app.devicesetting.pwd.DevicePwdDialogHelper
import app.utils.CommonHelper
import kotlinx.coroutines.launch
import playersetting.PlayerForSettingViewModel
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import androidx.lifecycle.lifecycleScope
import devicesetting.viewmodel.RegionDetectViewModel
import androidx.core.content.ContextCompat

/**
 * 侦测区域设置页面的公共逻辑
 */
abstract class BaseSettingDetectionRegionActivity<VM : RegionDetectViewModel, VB : ViewBinding> : 
    DeviceWakeUpActivity<VM, VB>(),
    FlexibleBaseView.AreaListener, DetectionFlexibleLineView.LineShortestListener, VideoCellView.CellCallback, DevicePwdDialogHelper {

    companion object {
        /**
         * Computed once from the application context. Half of it is both the margin around the
         * video cell and the offset that displayMatrix adds, so overlays line up with the inset
         * video.
         */
        val edgeMargin = TPScreenUtils.dp2px(32, BaseApplication.getAppContext())
        private val TAG: String = this::class.java.simpleName
        private val emptyAreaTipsDialogTag = TAG + "_emptyAreaTipsDialog"
    }

    /**
     * A new instance is built on every initView5 call, including after a configuration change, so
     * callers always null-check it.
     */
    protected var videoCellView: VideoCellView? = null
        private set
    /**
     * Last video view delivered by the player, kept so onConfigurationChanged can attach it to the
     * newly created cell.
     */
    private var renderView: TPTextureGLRenderView? = null
    protected var playerVm: PlayerForSettingViewModel? = null
        private set

    /**
     * The area view currently in edit state. selectAreaView clears the previous one first, so at
     * most one area is edited at a time.
     */
    protected var selectedAreaView: DetectionFlexibleAreaView? = null
    protected var selectedLineView: DetectionFlexibleLineView? = null

    protected var container: FrameLayout? = null

    /**
     * These button views are assigned by subclasses and may stay null; setButtonEnabled skips null
     * views.
     */
    protected var addIcon: ImageView? = null
    protected var addText: TextView? = null
    protected var undoIcon: ImageView? = null
    protected var undoText: TextView? = null
    protected var thirdIcon: ImageView? = null
    protected var thirdText: TextView? = null

    /**
     * Channel from the last onAuth call, reused when the password is rejected so the error dialog
     * refers to the same channel.
     */
    private var authChannel: Int = 0
    /**
     * True only while the player status reports channelStatus 2. Edit buttons and overlays are
     * enabled only then.
     */
    protected var isStreaming = false
        private set

    protected var unitWidth: Int = 0
    protected var unitHeight: Int = 0

    /**
     * Taken from intent extras and copied into every region and line created on this screen.
     */
    protected var peopleEnhanceEnabled: Boolean = false
    protected var vehicleEnhanceEnabled: Boolean = false
    protected var nonVehicleEnhanceEnabled: Boolean = false

    /**
     * Set only after displayMatrix has been built from a non-empty display area, and cleared
     * whenever the video cell is re-attached. Overlays stay invisible while it is false, because
     * the matrix may not yet match the picture.
     */
    private var regionShown = false
    protected var orientationListener: TPScreenUtils.OrientationListener? = null
        private set

    /**
     * Set by onConfigurationChanged just before it reruns initView5, so that call posts regions
     * with false and then clears the flag.
     */
    private var configChanging: Boolean = false
    /**
     * Kept in the same order as viewModel.areaInfos and getLineList(). Removal uses the view's
     * index in these lists to remove the matching info.
     */
    protected val areaViews: ArrayList<DetectionFlexibleAreaView> = arrayListOf()
    protected val lineViews: ArrayList<DetectionFlexibleLineView> = arrayListOf()

    /**
     * Maps region coordinates to container pixels. The same instance is passed to every overlay
     * view and is rebuilt in place with reset when the display area changes.
     */
    protected val displayMatrix = Matrix()

    /**
     * Runs first in initView5, before attachVideoCell adds the video cell to container.
     */
    protected abstract fun initPlayerView()
    /**
     * Called after the empty-area dialog is confirmed, once the view model holds a single
     * full-frame region.
     */
    protected abstract fun addDefaultRegion()

    /**
     * Runs at the start of attachVideoCell, before the cell is moved into container.
     */
    protected open fun beforeAttachVideo() {
    }

    /**
     * Called at the end of setAreaList with the same list, after the views have been rebuilt.
     */
    protected open fun onRegionListChanged(areaInfoList: List<RegionInfo>) {
    }

    protected open fun onLineListChanged(lineInfoList: List<LineCrossingDetectRegionInfo>) {
    }

    /**
     * The new line gets a free id. Both endpoints take their y from getLineBaseValue, so the line
     * starts horizontal, staggered by the current line count, with arrows in both directions.
     */
    protected open fun createLineInfo(): LineCrossingDetectRegionInfo {
        return LineCrossingDetectRegionInfo(
            viewModel.findFreeLineId().toString(),
            1666,
            getLineBaseValue(),
            8333,
            getLineBaseValue(),
            50,
            DetectionFlexibleLineView.ArrowDirection.DIRECTION_BOTH.ordinal,
            "",
            "",
            "",
            peopleEnhanceEnabled,
            vehicleEnhanceEnabled,
            nonVehicleEnhanceEnabled
        )
    }

    /**
     * A full-screen area spans 0..10000 on both axes; otherwise the area has zero size at the
     * origin. Each area gets the next free id and the default sensitivity for the detect type.
     */
    protected fun createRegionInfo(isFullScreen: Boolean): RegionInfo {
        val areaInfo = if (isFullScreen) {
            RegionInfo.AreaInfo(0f, 0f, 10000f, 10000f, viewModel.isSupportedType())
        } else {
            RegionInfo.AreaInfo(0f, 0f, 0f, 0f, viewModel.isSupportedType())
        }
        return RegionInfo(
            viewModel.findFreeAreaId(),
            areaInfo,
            "",
            "",
            "",
            peopleEnhanceEnabled,
            vehicleEnhanceEnabled,
            nonVehicleEnhanceEnabled,
            SettingUtil.getDefaultSensitivity(viewModel.detectType)
        )
    }

    /**
     * Result code 1 with setting_need_refresh set to true. This is also called when the loading
     * live data turns true.
     */
    protected open fun finishWithResult() {
        setResult(1, Intent().apply {
            putExtra("setting_need_refresh", true)
        })
        finish()
    }

    /**
     * Only line views are selected here; area targets are ignored.
     */
    override fun onAreaDown(target: FlexibleBaseView) {
        if (target is DetectionFlexibleLineView) {
            selectLineView(target)
        }
    }

    /**
     * Only detaches the views from container. The list itself is left for the caller to clear, as
     * setAreaList does.
     */
    protected fun removeAreaViews() {
        areaViews.forEach { view ->
            container?.removeView(view)
        }
    }

    protected fun removeLineViews() {
        lineViews.forEach { view ->
            container?.removeView(view)
        }
    }

    /**
     * The info goes into the view model and the view into areaViews in the same step, keeping
     * their indices aligned for later removal. When areaInfos already holds getMaxRegionCount
     * entries, for example 4 of 4, the method returns without change.
     */
    protected open fun addAreaView() {
        if (viewModel.areaInfos.size >= viewModel.getMaxRegionCount()) {
            return
        }
        val info = createRegionInfo(false)
        val areaView = DetectionFlexibleAreaView(this, displayMatrix, info)
        areaView.setCanEdit(true)
        areaView.setAreaListener(this)
        viewModel.addAreaInfo(info)
        areaViews.add(areaView)
        container?.addView(areaView)
        selectAreaView(areaView)
        refreshEditButtons()
    }

    /**
     * Works like addAreaView but for lines. The info is built before the view is added, so
     * getLineBaseValue still sees the count without the new line.
     */
    protected open fun addLineView() {
        if (viewModel.lineInfos.size >= viewModel.getMaxRegionCount()) {
            return
        }
        val info = createLineInfo()
        val lineView = DetectionFlexibleLineView(this, displayMatrix, info)
        lineView.setCanEdit(true)
        lineView.setAreaListener(this)
        viewModel.addLineInfo(info)
        lineViews.add(lineView)
        container?.addView(lineView)
        selectLineView(lineView)
        refreshEditButtons()
    }

    /**
     * For an area view target, the view and its info are removed. The index is read before
     * areaViews.remove, since afterwards indexOf would return -1 and removeRegionAt would ignore
     * it. The last remaining view is then selected.
     */
    override fun onAreaUp(target: FlexibleBaseView) {
        if (target is DetectionFlexibleAreaView) {
            container?.removeView(target)
            removeRegionAt(areaViews.indexOf(target))
            areaViews.remove(target)
            if (areaViews.isEmpty()) {
                selectedAreaView = null
            } else {
                selectAreaView(areaViews.last())
            }
            refreshEditButtons()
        }
    }

    /**
     * Counts lines when detectType is 4 and areas otherwise, against the same maximum.
     */
    protected open fun canAddRegion(): Boolean {
        return if (viewModel.detectType == 4) {
            viewModel.lineInfos.size < viewModel.getMaxRegionCount()
        } else {
            viewModel.areaInfos.size < viewModel.getMaxRegionCount()
        }
    }

    /**
     * Returns a copy of the original info with the view's current area. Pan, tilt and zoom each
     * fall back separately to the original value when ptzStatusInfo or that field is null.
     */
    protected open fun buildRegionInfo(areaView: DetectionFlexibleAreaView, originRegionInfo: RegionInfo): RegionInfo {
        val areaInfo = areaView.getCurAreaInfo()
        val positionPan = SettingManagerContext.ptzStatusInfo?.positionPan ?: originRegionInfo.positionPan
        val positionTilt = SettingManagerContext.ptzStatusInfo?.positionTilt ?: originRegionInfo.positionTilt
        val positionZoom = SettingManagerContext.ptzStatusInfo?.positionZoom ?: originRegionInfo.positionZoom
        return originRegionInfo.copy(areaInfo = areaInfo, positionPan = positionPan, positionTilt = positionTilt, positionZoom = positionZoom)
    }

    /**
     * Writes the view's two endpoints and its arrow direction into lineInfo in place. Other fields
     * are left unchanged.
     */
    protected open fun fillLineInfo(line: DetectionFlexibleLineView, lineInfo: LineCrossingDetectRegionInfo) {
        val lineInfoOnArea = line.getLinePointsPair()
        lineInfo.setPt1X(lineInfoOnArea.first.x)
        lineInfo.setPt1Y(lineInfoOnArea.first.y)
        lineInfo.setPt2X(lineInfoOnArea.second.x)
        lineInfo.setPt2Y(lineInfoOnArea.second.y)
        lineInfo.setDirection(line.getArrowDirection().ordinal)
    }

    /**
     * Out-of-range indices, such as -1 from indexOf, leave the list unchanged.
     */
    protected open fun removeRegionAt(index: Int) {
        val regions = viewModel.areaInfos
        if (index in regions.indices) {
            regions.removeAt(index)
        }
    }

    /**
     * Removes the selected line and its info by index, then selects the last remaining line. Does
     * nothing when no line is selected or the list is empty.
     */
    protected open fun deleteSelectedLine() {
        if (lineViews.isNotEmpty()) {
            selectedLineView?.let { view ->
                container?.removeView(view)
                removeLineAt(lineViews.indexOf(selectedLineView))
                lineViews.remove(selectedLineView)
                if (lineViews.isEmpty()) {
                    selectedLineView = null
                } else {
                    selectLineView(lineViews.last())
                }
                refreshEditButtons()
            }
        }
    }

    protected open fun removeLineAt(index: Int) {
        val lines = viewModel.lineInfos
        if (index in lines.indices) {
            lines.removeAt(index)
        }
    }

    /**
     * Confirm (button 2) replaces all areas with one full-frame region and lets the subclass add
     * its view. Either button dismisses the dialog and restores immersive mode for the current
     * orientation.
     */
    protected fun showEmptyAreaTips() {
        TipsDialog.newInstance(getString(StringRes.detection_region_empty_tips), "", false, false)
            .addButton(1, getString(StringRes.common_cancel), ColorRes.text_normal)
            .addButton(2, getString(StringRes.common_confirm), ColorRes.button_highlight)
            .setOnClickListener { which, dialog ->
                if (which == 2) {
                    val regions = arrayListOf<RegionInfo>()
                    regions.add(createRegionInfo(true))
                    viewModel.setAreaInfoList(regions)
                    addDefaultRegion()
                }
                dialog.dismiss()
                setImmersive(isLandscape())
            }
            .show(supportFragmentManager, emptyAreaTipsDialogTag)
    }

    /**
     * The previous view loses edit state before the new one gains it, so selecting the same view
     * twice leaves it in edit state.
     */
    protected fun selectAreaView(areaView: DetectionFlexibleAreaView) {
        selectedAreaView?.setEditStatus(false)
        areaView.setEditStatus(true)
        selectedAreaView = areaView
    }

    protected fun selectLineView(lineView: DetectionFlexibleLineView) {
        selectedLineView?.setEditStatus(false)
        lineView.setEditStatus(true)
        selectedLineView = lineView
    }

    /**
     * In landscape only the icon changes; the text view keeps its current state and colour.
     */
    private fun setButtonEnabled(tvIcon: ImageView?, tvText: TextView?, enabled: Boolean) {
        tvIcon?.isEnabled = enabled
        if (!isLandscape()) {
            tvText?.isEnabled = enabled
            tvText?.setTextColor(ContextCompat.getColor(this, if (enabled) ColorRes.text_normal else ColorRes.text_disabled))
        }
    }

    /**
     * Add requires canAddRegion; undo, and the third button when detectType is 4, require at least
     * one region. All of them also require streaming and no forceHide. For example, streaming with
     * zero regions enables only add.
     */
    protected fun refreshEditButtons(forceHide: Boolean = false) {
        val enabled = !forceHide && isStreaming
        setButtonEnabled(addIcon, addText, canAddRegion() && enabled)
        val canUndo = hasAnyRegion() && enabled
        setButtonEnabled(undoIcon, undoText, canUndo)
        if (viewModel.detectType == 4) {
            setButtonEnabled(thirdIcon, thirdText, canUndo)
        }
    }

    /**
     * Uses the same detectType split as canAddRegion.
     */
    protected open fun hasAnyRegion(): Boolean {
        return if (viewModel.detectType == 4) {
            viewModel.lineInfos.isNotEmpty()
        } else {
            viewModel.areaInfos.isNotEmpty()
        }
    }

    /**
     * Only the edit state is cleared; selectedLineView keeps its reference.
     */
    protected fun finishLineEdit() {
        selectedLineView?.setEditStatus(false)
    }

    /**
     * Overlays are shown only when the caller asks and the matrix is ready. For example, show true
     * before the first display-area callback still hides them. Only the list for the current mode
     * is touched, and the buttons are force-disabled while overlays are hidden.
     */
    protected fun updateVisibility(show: Boolean) {
        val visible = show && regionShown
        val views = if (viewModel.isLineMode()) lineViews else areaViews
        views.forEach { view ->
            TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE, view)
        }
        refreshEditButtons(!visible)
    }

    override fun isLineShortest(lineShortest: Boolean) {
        if (lineShortest) {
            showToast2(getString(StringRes.detection_line_too_short))
        }
    }

    /**
     * The password from the dialog goes to the player, and the outcome arrives on
     * authResultLiveData.
     */
    override fun devReqAuthenticatePwd(password: String) {
        playerVm?.verifyPassword(password)
    }

    /**
     * The following cell callbacks return neutral values or do nothing on this screen.
     */
    override fun getCustomProgressText(i: Int): String? = null

    override fun getInfoPosition(): Int = 0

    override fun gotoBuyFlow() {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun gotoFlowCardRecharge(channelID: String?) {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun gotoSetPassword() {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun goSdcardStatus() {
    }

    override fun buySdcard() {
    }

    override fun onDeviceOffline(view: VideoCellView?, errorCode: Int) {
    }

    override fun onSingleTouch(view: VideoCellView?, surfaceWidth: Int, surfaceHeight: Int,
                               action: Int) {
    }

    override fun onDoubleTouch(view: VideoCellView?, action: Int, x1: Int, y1: Int, x2: Int, y2: Int) {
    }

    override fun onClickPlay(view: VideoCellView?) {
    }

    override fun onClickAddVideo(view: VideoCellView?) {
    }

    override fun onClick(view: VideoCellView?, event: MotionEvent) {
    }

    override fun onLongClick(view: VideoCellView?) {
    }

    override fun onLongClickUp(view: VideoCellView?) {
    }

    /**
     * Only for fisheye devices: shows the player's playTime as OSD text, with weekday names
     * replaced by their short forms. Skipped when there is no status or playTime is 0.
     */
    override fun onShowOsd(view: VideoCellView?) {
        if (viewModel.getDevice().isSupportFishEye()) {
            val status = playerVm?.statusLiveData?.value
            if (status != null && status.playTime > 0L) {
                val playedTime = TPTimeUtils.getTimeStringWithTimeZone(
                    getString(StringRes.osd_time_format),
                    status.playTime)
                if (view != null) {
                    val weekdaysNames = resources.getString(StringRes.common_week)
                    val weekdaysShortNames = resources.getString(StringRes.common_week_alias)
                    val osd = playedTime.replace(weekdaysNames, weekdaysShortNames)
                    view.showNoticeText(osd)
                }
            }
        }
    }

    override fun onShowWakeUpHelp() {
    }

    /**
     * Stores the channel so a later failed authentication can reopen the error dialog for it.
     */
    override fun onAuth(view: VideoCellView?, channelID: Int) {
        authChannel = channelID
        showInputPwdDialog(this, viewModel.getDevice(), viewModel.channelIndex, channelID)
    }

    override fun onPlayByCellular(view: VideoCellView?) {
        playerVm?.enableCellularPlay()
    }

    override fun onRetryClicked(view: VideoCellView?) {
        playerVm?.startPreview()
    }

    override fun onLocatorTouchDown(cellView: VideoCellView?, locatorView: DragableLocator?,
                                    x: Float, y: Float) {
    }

    override fun onLocatorTouchUp(cellView: VideoCellView?, locatorView: DragableLocator?,
                                  x: Float, y: Float) {
    }

    override fun onShowNoSdcardLayout(view: VideoCellView?) {
    }

    override fun onGetNoStreamResource(view: VideoCellView?): Int = 0

    override fun onGetCoverMarginTop(view: VideoCellView?): Int = 0

    override fun onAttachCoverBitmap(view: VideoCellView?): Bitmap? = null

    override fun onGetCoverRatio(view: VideoCellView?): String? = null

    override fun onShowLocator(view: VideoCellView?, x: Float, y: Float, minX: Float, minY: Float) {
    }

    override fun onGetPreviewMainRatio(view: VideoCellView?): Float {
        return viewModel.getDevice().getPlayerHeightWidthRatio()
    }

    override fun onGetVideoVerticalOffset(view: VideoCellView?): Int = 0

    override fun onFocusChange(view: VideoCellView?, hasFocus: Boolean) {
    }

    override fun onDrag(view: VideoCellView?, event: DragEvent?): Boolean = false

    override fun onDoubleClick(view: VideoCellView?, x: Int, y: Int) {
    }

    override fun onDown(view: VideoCellView?) {
    }

    override fun shouldShowMute(): Boolean = false

    override fun onGetIfAlwaysSendActionDown(view: VideoCellView?): Boolean = false

    override fun shouldShowRecordTime(view: VideoCellView?): Boolean = false

    /**
     * Corridor devices get a fixed ratio, portrait non-fisheye devices get the device ratio, and
     * landscape or fisheye returns 0.
     */
    override fun onGetVideoDisplayRatio(view: VideoCellView?): Float {
        val cover: DeviceForCover = viewModel.getDevice()
        return if (cover.isSupportCorridor()) {
            0.5625f
        } else if (!isLandscape() && !cover.isSupportFishEye()) {
            cover.getPlayerHeightWidthRatio()
        } else {
            0f
        }
    }

    /**
     * Returns 0 or 1. Corridor devices return 0 only when the mapped flip/rotate code is neither 0
     * nor 1 and the screen is landscape or fisheye; for example, code 2 in landscape gives 0 and
     * code 0 gives 1. Other devices return 0 in landscape, for fisheye or when isGunBallDevice is
     * set, and 1 otherwise.
     */
    override fun onGetScaleMode(view: VideoCellView?): Int {
        val device: DeviceForSetting = viewModel.getDevice()
        val isCorridor = device.isSupportCorridor()
        if (isCorridor) {
            val mappedValue = CommonHelper.mapCodeValue(device.imageSwitchFlipType, device.imageSwitchRotateType)
            if (mappedValue != 0 && mappedValue != 1 && (isLandscape() || device.isSupportFishEye())) {
                return 0
            }
        } else if (isLandscape() || device.isSupportFishEye() || device.isGunBallDevice) {
            return 0
        }
        return 1
    }

    override fun onWakeUpClick(view: VideoCellView?) {
    }

    override fun onWakeUpFail() {
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean = false

    override fun onGetIsForeground(view: VideoCellView?): Boolean = true

    override fun onShowBlueTooth(view: VideoCellView?) {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    /**
     * Missing index extras default to -1, and a missing detection type defaults to 0. isStreaming
     * is reset before the player is created, so buttons start disabled until the first streaming
     * status arrives.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.deviceIndex = intent.getIntExtra("extra_channel_id", -1)
        viewModel.channelIndex = intent.getIntExtra("extra_list_type", -1)
        viewModel.cloudDeviceId = viewModel.getDevice().deviceID
        viewModel.detectType = intent.getIntExtra("setting_detection_type", 0)
        peopleEnhanceEnabled = intent.getBooleanExtra("setting_detection_people_enhance_enabled", false)
        vehicleEnhanceEnabled = intent.getBooleanExtra("setting_detection_vehicle_enhance_enabled", false)
        nonVehicleEnhanceEnabled = intent.getBooleanExtra("setting_detection_nonvehicle_enhance_enabled", false)

        isStreaming = false
        playerVm = ViewModelProvider(this)[PlayerForSettingViewModel::class.java]
        playerVm?.initPlayer(this, viewModel.getDevice(), viewModel.deviceIndex, viewModel.channelIndex, true)

        viewModel.refreshLists()

        orientationListener = TPScreenUtils.OrientationListener(this).apply { enable() }

        viewModel.onWakeUpChanged(true)
    }

    /**
     * Also rerun from onConfigurationChanged. Each call builds a new VideoCellView and inserts it
     * at index 0 of container, below the overlay views.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initPlayerView()
        videoCellView = VideoCellView(this, true, 0, this@BaseSettingDetectionRegionActivity)
        videoCellView?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        attachVideoCell()

        // Posting regions makes the observers rebuild the overlays. The argument is false only on
        // a configuration-change rerun.
        viewModel.postRegions(!configChanging)
        configChanging = false

        // Line detection shows the undo and third buttons and relabels the add text.
        if (viewModel.detectType == 4) {
            TPViewUtils.setVisibility(View.VISIBLE, undoIcon, undoText, thirdIcon, thirdText)
            TPViewUtils.setText(addText, getString(StringRes.detection_add_line))
        }
        refreshEditButtons()
    }

    override fun shouldFitsSystemWindows(): Boolean = true

    override fun isStatusBarDarkIcon(): Boolean = !isLandscape()

    override fun getStatusBarColor(): Int {
        return if (!isLandscape()) ColorRes.status_bar_portrait else super.getStatusBarColor()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        playerVm?.let { vm ->
            vm.videoViewLiveData.observe(this) { videoView ->
                videoCellView?.let {
                    renderView = videoView
                    it.setIsCellViewHasMargin(false)
                    it.setVideoView(videoView)
                    // The callback gives the picture's visible area. A zero width or height leaves
                    // the matrix and regionShown untouched.
                    videoView.setDisplayAreaChangeListener { left, right, top, bottom ->
                        val w = right - left
                        val h = bottom - top
                        if (w == 0f || h == 0f) {
                            return@setDisplayAreaChangeListener
                        }
                        // lifecycleScope runs on the main thread and is cancelled when the
                        // activity is destroyed.
                        lifecycleScope.launch {
                            videoCellView?.let { cellView ->
                                // 区域坐标(0~10000)映射到视频画面所在的显示坐标
                                displayMatrix.reset()
                                // Worked example with left 0.1, right 0.9 and a cell width of 800:
                                // x 5000 becomes 0.5, then 0.4, then 0.4 × 800/0.8 = 400 px, and
                                // finally 400 plus edgeMargin/2.
                                displayMatrix.postScale(0.0001f, 0.0001f)
                                displayMatrix.postTranslate(-left, -top)
                                displayMatrix.postScale(cellView.width / w, cellView.height / h)
                                displayMatrix.postTranslate(edgeMargin / 2f, edgeMargin / 2f)
                                regionShown = true
                                // Corners of both lists are recomputed so overlays follow the new
                                // matrix before visibility is refreshed.
                                areaViews.plus(lineViews).forEach { view ->
                                    view.refreshCorners()
                                }
                                updateVisibility(isStreaming)
                            }
                        }
                    }
                }
            }

            vm.statusLiveData.observe(this) { status ->
                videoCellView?.updateStatusView(false, true, status)
                // isStreaming changes only on a transition, so updateVisibility runs once per
                // change rather than on every status update.
                if (status.channelStatus == 2) {
                    if (!isStreaming) {
                        isStreaming = true
                        updateVisibility(true)
                    }
                } else if (isStreaming) {
                    updateVisibility(false)
                    isStreaming = false
                }
            }

            // Success restarts the preview; failure reopens the password error dialog for
            // authChannel.
            vm.authResultLiveData.observe(this) { isAuthSucceed ->
                if (isAuthSucceed) {
                    vm.restartPreviewIfStopped()
                } else {
                    showPasswordErrorDialog(this, viewModel.getDevice(), viewModel.channelIndex, authChannel)
                }
            }
        }

        // Each emission rebuilds the views from scratch, so the last entry ends up selected.
        viewModel.getRegionsLiveData().observe(this) { areaInfoList ->
            setAreaList(areaInfoList)
            updateVisibility(isStreaming)
        }

        viewModel.getLinesLiveData().observe(this) { lineInfoList ->
            setLineList(lineInfoList)
            updateVisibility(isStreaming)
        }

        // A true loading value ends the screen with a refresh result.
        viewModel.getLoadingLiveData().observe(this) { isLoading ->
            if (isLoading) {
                finishWithResult()
            }
        }
    }

    /**
     * The same margin is applied on all four sides. With edgeMargin/2 it matches the offset added
     * by displayMatrix.
     */
    protected fun createContainerParams(margin: Int): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        params.setMargins(margin, margin, margin, margin)
        return params
    }

    // 新增划线的纵坐标随已有划线数量错开
    protected fun getLineBaseValue(): Int {
        // For 0, 1, 2 or more existing lines the result is 5000, 6666, 3333 or 8333; toInt
        // truncates 6666.67 to 6666.
        val base = 10000.0
        val lineCount = lineViews.size
        val lineBase = when (lineCount) {
            0 -> base / 2
            1 -> base * 2 / 3
            2 -> base / 3
            else -> base * 5 / 6
        }
        return lineBase.toInt()
    }

    /**
     * A circular fisheye forces a ratio of 1; otherwise the device ratio is used.
     */
    protected fun getPlayerRatio(): Float {
        val device = viewModel.getDevice()
        return if (device.isSupportFishEye() && device.isFishEyeCircle) {
            1.0f
        } else {
            device.getPlayerHeightWidthRatio()
        }
    }

    /**
     * Each view is built from the list entry with the shared matrix, and the last one is selected.
     */
    private fun setAreaList(areaInfoList: List<RegionInfo>) {
        removeAreaViews()
        areaViews.clear()
        areaInfoList.forEachIndexed { index, area ->
            val areaView = DetectionFlexibleAreaView(this, displayMatrix, area)
            areaView.setCanEdit(true)
            areaView.setAreaListener(this)
            areaViews.add(areaView)
            container?.addView(areaView)
            if (index == areaInfoList.size - 1) {
                selectAreaView(areaView)
            }
        }
        onRegionListChanged(areaInfoList)
    }

    /**
     * The line counterpart of setAreaList, also called by subclasses; it ends with
     * onLineListChanged.
     */
    protected fun setLineList(lineInfoList: List<LineCrossingDetectRegionInfo>) {
        removeLineViews()
        lineViews.clear()
        lineInfoList.forEachIndexed { index, lineInfo ->
            val lineView = DetectionFlexibleLineView(this, displayMatrix, lineInfo)
            lineView.setCanEdit(true)
            lineView.setAreaListener(this)
            lineViews.add(lineView)
            container?.addView(lineView)
            if (index == lineInfoList.size - 1) {
                selectLineView(lineView)
            }
        }
        onLineListChanged(lineInfoList)
    }

    protected fun attachVideoCell() {
        beforeAttachVideo()
        videoCellView?.let {
            // Overlays are hidden until the new video view reports its display area. The cell is
            // first removed from any old parent, because a view can have only one parent.
            regionShown = false
            (it.parent as? ViewGroup)?.removeView(it)
            container?.addView(it, 0, createContainerParams(edgeMargin / 2))
        }
    }

    override fun updateLensMaskInfo(view: VideoCellView?) {
    }

    /**
     * Restarts the preview once the device is awake.
     */
    override fun onWakeUpFinished() {
        playerVm?.restartPreviewIfStopped()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request and result code pair dismisses the dialog tagged media_encrypt_dialog;
        // all other results go to super.
        if (requestCode == 407 && resultCode == 1) {
            val dialog = supportFragmentManager.findFragmentByTag("media_encrypt_dialog") as? CommonWithPicEditTextDialog
            dialog?.dismiss()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving the screen.
        if (isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // The exit animation is applied after finish.
        overridePendingTransition(AnimResources.finish_enter, AnimResources.finish_exit)
    }

    /**
     * Stops a running preview and marks the player as in background; onResume reverses both.
     */
    override fun onPause() {
        super.onPause()
        playerVm?.let {
            if (!it.isPlayerStopped) {
                it.stopPreview()
            }
            it.setInBackground(true)
        }
    }

    override fun onResume() {
        super.onResume()
        playerVm?.let {
            it.restartPreviewIfStopped()
            it.setInBackground(false)
        }
    }

    /**
     * Releases the player and disables the orientation listener after super.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerVm?.releasePlayer()
        orientationListener?.disable()
    }

    /**
     * Rotation is handled in place: initView5 rebuilds the layout with configChanging set. The
     * kept render view and the last status are then replayed to the new cell, because the
     * registered observers would deliver them only on the next emission.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configChanging = true
        videoCellView?.releaseVideo()
        initView5(null)
        videoCellView?.let {
            it.setIsCellViewHasMargin(false)
            renderView?.let { view ->
                it.setVideoView(view)
            }
            playerVm?.statusLiveData?.value?.let { status ->
                it.updateStatusView(false, true, status)
            }
        }
        setImmersive(isLandscape())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive mode is set to match the starting orientation.
        setImmersive(isLandscape())
    }
}
