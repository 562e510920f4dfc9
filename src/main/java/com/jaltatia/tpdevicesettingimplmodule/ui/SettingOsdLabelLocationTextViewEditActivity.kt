/*
 * Lets the user drag on-screen display labels (date and time, battery, license plate, custom text)
 * over a live preview of one device channel, then saves their positions back to the device.
 * initData reads the intent extras, finds the device, starts the player through
 * PlayerForSettingViewModel and turns the repository's OSD info into labelInfoList. setupVideoView
 * then builds the video container, a VideoCellView and a label FrameLayout, and creates one
 * TextView per entry. labelInfoList and osdLabelViewList are kept index-parallel, and label
 * coordinates are stored in ten-thousandths of the label container's size. Saving turns view
 * positions back into those units and sends them for the single channel or, in batch mode, for
 * every selected channel.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import binding.OsdLabelLocationBinding
import androidx.core.content.ContextCompat
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.DeviceSettingManagerImpl
import app.audio.OsdLabelViewInfo
import app.devicesetting.pwd.DevicePwdDialogHelper
import playersetting.PlayerForSettingViewModel
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.showConfirmDialog
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.media.common.TPTextureVideoView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.textclock.LabelTextClock
import com.jaltatia.uifoundation.textview.LabelTextView
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Edits label positions on a live preview and receives callbacks from the label views (focus
 * changes), the video cell (auth, retry, scale and ratio queries) and the password dialog; most
 * cell callbacks are left empty.
 */
class SettingOsdLabelLocationTextViewEditActivity : CommonBaseActivity<OsdLabelLocationBinding>(), LabelTextView.LabelTextViewEditListener, LabelTextClock.LabelTextClockEditListener, VideoCellView.CellCallback, DevicePwdDialogHelper {
    companion object {
        /**
         * Also used as the fragment tag for the confirm dialog shown after a failed save.
         */
        val TAG: String = SettingOsdLabelLocationTextViewEditActivity::class.java.simpleName

        /**
         * Converted from dp once through the application context. The 6 dp value is the vertical
         * inset of the video inside its container, so it is subtracted from heights and widths in
         * the label size and position maths.
         */
        private val USUAL_MARGIN_6 = TPScreenUtils.dp2px(6, BaseApplication.instance)
        private val USUAL_MARGIN_64 = TPScreenUtils.dp2px(64, BaseApplication.instance)
        private val USUAL_MARGIN_16 = TPScreenUtils.dp2px(16, BaseApplication.instance)
        private val USUAL_MARGIN_44 = TPScreenUtils.dp2px(44, BaseApplication.instance)
        /**
         * Opens the editor with request code 412, so the caller gets the result in
         * onActivityResult; the extra keys must match the ones initData reads.
         */
        fun start(activity: Activity, deviceId: Long, listType: Int, channelID: Int, bundle: Bundle?) {
            val intent = Intent(activity, SettingOsdLabelLocationTextViewEditActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelID)
                putExtra("setting_device_bundle", bundle)
            }
            activity.startActivityForResult(intent, 412)
            // Must come right after startActivityForResult so the open animations apply to this
            // transition.
            activity.overridePendingTransition(AnimResources.open_enter, AnimResources.osd_label_open_exit)
        }
    }

    /**
     * Font height in device pixels, filled by fetchFontConfig and scaled to screen pixels when
     * label text sizes are set.
     */
    private var fontSize = 0
    /**
     * Target size of the video container from updateVideoContainer; also the fallback size while
     * the label container has not been measured yet.
     */
    private var mediumContainerWidth = 0
    private var mediumContainerHeight = 0
    /**
     * Tracks whether the stream is in the state that shows labels, so label views created later
     * start with the same visibility.
     */
    private var labelsVisible = false
    private var videoContainer: FrameLayout? = null
    private var labelContainer: FrameLayout? = null
    /**
     * The label shown with focus styling; after applyLabelTextViewArray or
     * moveTextViewToForegroundPosition it is the last view and so is drawn on top.
     */
    private var focusedLabel: TextView? = null
    private var selectedDevice: DeviceForSetting? = null
    private var listType = 0
    /**
     * Kept from onAuth so a failed password check can reopen the error dialog for the same
     * channel.
     */
    private var authDestChannelID = 0
    private var orientationLis: TPScreenUtils.OrientationListener? = null
    private var playerForSetVM: PlayerForSettingViewModel? = null
    private var videoView: TPTextureVideoView? = null
    private var videoCellView: VideoCellView? = null
    private var titlePorTitleLand: TitleBar? = null
    /**
     * Set only in the export-from-edit flow; it makes the OSD data come from osdInfoList[0] and
     * makes saving go through setOsdLabels for selectedChannelList.
     */
    private var isBatchMode: Boolean = false
    private var isExportFromEdit: Boolean = false
    /**
     * One flag per active channel, read by filterActiveChannels; a 1 at index i selects the i-th
     * active channel.
     */
    private var testerIpcList: ArrayList<Int>? = null
    /**
     * True when AppRecoveryUtils takes over onCreate; onDestroy passes it back so the skipped
     * setup is not torn down.
     */
    private var shouldSkipCreate = false
    /**
     * Same order and length as labelInfoList: view i shows entry i, and the list order is also the
     * drawing order in labelContainer.
     */
    private val osdLabelViewList: MutableList<TextView> = ArrayList()
    private val labelInfoList: MutableList<OsdLabelViewInfo> = ArrayList()
    /**
     * Held apart from osdInfo because it is read and saved by its own request.
     */
    private var licensePlateLabelInfo = VideoOSDLabelInfo()
    /**
     * Parallel to customLabelStrList; both hold at most maxCustomLabelNum entries copied by
     * requestAndPrepareOsdConfig.
     */
    private val customLabelInfoList: MutableList<VideoOSDLabelInfo> = ArrayList()
    private val customLabelStrList: MutableList<String> = ArrayList()
    private var devID: Long = -1
    private var parentChannel: Int = -1
    /**
     * Taken from the first number of the device resolution string, 480 when that is missing; it
     * divides the font size when text is scaled to the screen.
     */
    private var resolutionHeightPixel = 480
    private var maxCustomLabelNum = 1
    private val deviceSettingRepository: DeviceSettingManagerImpl by lazy { DeviceSettingManagerImpl }
    private var selectedChannelList = ArrayList<ChannelForSetting>()
    /**
     * Extra factor on label text size; it is changed only for vertical-corridor devices when the
     * display area changes.
     */
    private var displayRatioYAdapter = 1.0f

    override fun createBinding(): OsdLabelLocationBinding = OsdLabelLocationBinding.inflate(layoutInflater)

    override fun initView() {
    }

    fun isImmersiveEnabled(): Boolean = true

    /**
     * In landscape the base class color is kept; portrait uses its own navigation bar color.
     */
    override fun getNavigationBarColor(): Int = if (isLandscape()) super.getNavigationBarColor() else ColorRes.navigation_bar_portrait

    private fun initData() {
        // Each extra falls back to -1 when absent, and parentChannel may be replaced below in
        // batch mode.
        devID = intent.getLongExtra("extra_device_id", -1)
        parentChannel = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        val bundle = intent.getBundleExtra("setting_device_bundle")
        isExportFromEdit = bundle?.getBoolean("extra_export_from_edit", false) ?: false
        if (isExportFromEdit) {
            testerIpcList = bundle?.getIntegerArrayList("extra_tester_ipc_list")
            // Must run after testerIpcList is read, because it indexes that list.
            filterActiveChannels()
            if (selectedChannelList.isNotEmpty()) {
                // In batch mode the first selected channel becomes the one whose device entry and
                // preview are shown.
                parentChannel = selectedChannelList[0].getChannelID()
            }
            isBatchMode = true
        }
        // Looked up only after parentChannel is final, since the lookup depends on it.
        selectedDevice = deviceSettingRepository.getDeviceForSettingById(devID, listType, parentChannel)
        labelsVisible = false
        // Enabled here and disabled in onDestroy.
        orientationLis = TPScreenUtils.OrientationListener(this).apply { enable() }
        playerForSetVM = ViewModelProvider(this).get(PlayerForSettingViewModel::class.java)
        selectedDevice?.let {
            // Without a device the player is never started, so no video view arrives and the
            // labels stay hidden.
            playerForSetVM?.initPlayer(this, it, parentChannel, listType, true)
        }
        playerForSetVM?.videoViewLiveData?.observe(this) { videoView ->
            /**
             * videoView为宿主实际播放窗口
             */
            videoView.setDisplayAreaChangeListener { left, right, top, bottom ->
                val zoomX = right - left
                val zoomY = bottom - top
                // A zero width or height is skipped, which keeps the divisions by zoomX and zoomY
                // below from dividing by zero.
                if (zoomX != 0f && zoomY != 0f) {
                    scope.launch {
                        val cellView = videoCellView ?: return@launch
                        val viewWidth = cellView.width
                        val viewHeight = cellView.height
                        if (selectedDevice?.isCorridorVertical == true && viewHeight > 0) {
                            // Example: a 900 x 1600 cell at zoomX 1 gives 900 / 1600 / 1 = 0.5625,
                            // so every label's text is drawn at 0.5625 of its normal size.
                            displayRatioYAdapter = viewWidth.toFloat() / viewHeight / zoomX
                            updateLabelTextSize()
                        }
                        if (labelContainer?.layoutParams is ViewGroup.MarginLayoutParams) {
                            // keep the labels inside the part of the video that stays visible after zooming
                            val widthExtra = (viewWidth * (zoomX - 1) / zoomX / 2).toInt()
                            val heightExtra = (viewHeight * (zoomY - 1) / zoomY / 2).toInt()
                            labelContainer?.let { container ->
                                val params = container.layoutParams as ViewGroup.MarginLayoutParams
                                params.leftMargin = widthExtra
                                params.rightMargin = widthExtra
                                params.topMargin = heightExtra
                                params.bottomMargin = heightExtra
                                container.layoutParams = params
                            }
                        }
                        // Posted so the new margins are laid out before the labels are re-added;
                        // applyLabelPosition reads the container's measured size.
                        labelContainer?.post {
                            clearLabelTextView()
                            applyLabelTextViewArray()
                        }
                    }
                }
            }
            // Kept so onConfigurationChanged can attach the same video view to the new cell view.
            this.videoView = videoView
            videoCellView?.setVideoView(videoView)
        }
        playerForSetVM?.statusLiveData?.observe(this@SettingOsdLabelLocationTextViewEditActivity) {
            videoCellView?.updateStatusView(false, true, it)
            // Labels are shown only while channelStatus is 2 and hidden for any other value; the
            // flag keeps repeated status updates from toggling visibility again.
            if (it.channelStatus == 2) {
                if (!labelsVisible) {
                    setLabelsVisible(true)
                    labelsVisible = true
                }
            } else {
                if (labelsVisible) {
                    setLabelsVisible(false)
                    labelsVisible = false
                }
            }
        }

        playerForSetVM?.authResultLiveData?.observe(this@SettingOsdLabelLocationTextViewEditActivity) {
            // On success the preview restarts; on failure the error dialog targets the channel
            // saved in onAuth.
            if (it)
                playerForSetVM?.restartPreviewIfStopped()
            else
                selectedDevice?.let { device ->
                    showPasswordErrorDialog(this, device, listType, authDestChannelID)
                }
        }
        // Set here and overwritten again by requestAndPrepareOsdConfig inside prepareLabelInfo,
        // which in batch mode takes osdInfoList[0] instead.
        osdInfo = deviceSettingRepository.osdInfo
        licensePlateLabelInfo = SettingManagerContext.licensePlateOsdLabelInfo
        // fontSize and labelInfoList must be ready before onCreate calls setupVideoView, which
        // sizes and places the label views from them.
        fetchFontConfig()
        prepareLabelInfo()
        // Both calls are asynchronous; their responses later refresh the font and, when the data
        // changed, rebuild the labels.
        reqTypeMainChannelNeedAudio()
        refreshDevForTypeMainChannel()
    }

    /**
     * Chooses fontSize: a cloud pixel value for the capability list's "auto" entry when one
     * exists, otherwise a size derived from resolutionHeightPixel, or 16 px per step of an
     * explicit font size.
     */
    private fun fetchFontConfig() {
        val currentOsdInfo = deviceSettingRepository.osdInfo
        val info = deviceSettingRepository.getDeviceVideoInfoById(0)?.resolutionStr ?: ""
        val currentFontSize = currentOsdInfo.fontSize
        // Example: "1920*1080" gives 1920; an empty first part or a value of 0 or less gives 480.
        // A non-numeric first part makes parseInt throw.
        resolutionHeightPixel = info.split("*")[0].let { if (it.isNotEmpty()) Integer.parseInt(it) else 480 }.takeIf { it > 0 } ?: 480
        // A font size of 0 is the automatic setting.
        if (currentFontSize == 0) { //auto
            val osdCapability = deviceSettingRepository.osdCapability
            if (osdCapability.supportFontPixel && osdCapability.fontSizeList.isNotEmpty()) {
                SettingManagerContext.getOsdFontBean()?.let { osdCloudConfig ->
                    osdCloudConfig.mainFontPixelList?.let {
                        // The position of "auto" in the capability list picks the matching cloud
                        // pixel value; the early return skips the resolution-based fallback.
                        val autoFontIndex = osdCapability.fontSizeList.indexOf("auto")
                        if (autoFontIndex in it.indices) {
                            fontSize = it[autoFontIndex]
                            return
                        }
                    }
                }
            }
            // scale the font with the resolution height, aligned down to a multiple of 4
            fontSize = resolutionHeightPixel * 3 * 16 / 1280 / 4 * 4
            fontSize = when {
                fontSize >= 56 -> 64
                fontSize >= 40 -> 48
                fontSize >= 24 -> 32
                else -> 16
            }
        } else {
            // Example: a font size of 2 gives 32.
            fontSize = 16 * currentFontSize  // 1个相当于16像素
        }
    }

    /**
     * Turns stored coordinates into margins: x is in ten-thousandths of the container width, y of
     * its height less the two 6 dp insets. Example: x 5000 in a 1000 px wide container gives a 500
     * px left margin.
     */
    private fun applyLabelPosition(labelView: TextView, labelInfo: OsdLabelViewInfo) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = (labelInfo.xCoordinate * 1.0 / 10000 * labelContainerWidth()).toInt()
        layoutParams.topMargin = (labelInfo.yCoordinate * 1.0 / 10000 * (labelContainerHeight() - USUAL_MARGIN_6 * 2)).toInt()
        labelView.setLayoutParams(layoutParams)
    }

    /**
     * Clears the focus style on the old label before styling the new one; choosing the label that
     * already has focus does nothing.
     */
    private fun setFocusedLabel(label: TextView) {
        if (label == focusedLabel) {
            return
        }

        setFocusState(false)
        focusedLabel = label
        setFocusState(true)
    }

    /**
     * Only the two label view types have a focus style; a null or plain TextView is ignored.
     */
    private fun setFocusState(isFocused: Boolean) {
        when (focusedLabel) {
            is LabelTextClock -> {
                (focusedLabel as LabelTextClock).updateFocusableStatus(isFocused)
            }

            is LabelTextView -> {
                (focusedLabel as LabelTextView).updateFocusableStatus(isFocused)
            }
        }
    }

    /**
     * Rebuilds labelInfoList as type-tagged entries in a fixed order: date, battery, license
     * plate, then custom labels. Week has no entry of its own; when enabled it is folded into the
     * date format as the day name.
     */
    private fun prepareLabelInfo() {
        requestAndPrepareOsdConfig()
        val dateLabelInfo = osdInfo.dateLabelInfo
        val weekLabelInfo = osdInfo.weekLabelInfo
        val batteryLabelInfo = osdInfo.batteryLabelInfo
        labelInfoList.clear()
        if (dateLabelInfo.enabled) {
            var format = "yyyy-MM-dd HH:mm:ss"
            if (weekLabelInfo.enabled) {
                format = "yyyy-MM-dd EEEE HH:mm:ss"
            }
            // Appends a literal GMT followed by the zone name to the clock format.
            if (osdInfo.timeZoneEnabled) {
                format += " 'GMT'z"
            }
            // type 0: date and time
            labelInfoList.add(
                OsdLabelViewInfo(0, format, dateLabelInfo.xCoordinate, dateLabelInfo.yCoordinate)
            )
        }
        if (batteryLabelInfo.enabled) {
            val batteryPercentArray: FloatArray? = SettingManagerContext.batteryInfo?.percent
            // The first percent value is shown; no battery data gives the unknown-capacity text.
            val percent = batteryPercentArray?.getOrNull(0)?.toInt()
            var percentString = if (percent != null) {
                getString(StringRes.battery_suffix, percent)
            } else {
                getString(StringRes.battery_capacity_unknown)
            }
            // type 2: battery
            labelInfoList.add(
                OsdLabelViewInfo(2, percentString, batteryLabelInfo.xCoordinate, batteryLabelInfo.yCoordinate)
            )
        }
        if (licensePlateLabelInfo.enabled) {
            val licenseStr = getString(StringRes.video_osd_vd_license_plate)
            // type 3: license plate
            labelInfoList.add(OsdLabelViewInfo(3, licenseStr, licensePlateLabelInfo.xCoordinate, licensePlateLabelInfo.yCoordinate))
        }
        if (customLabelInfoList.isNotEmpty() && customLabelStrList.isNotEmpty()) {
            // type 4: custom label
            if (isExportFromEdit) {
                val customLabelStr = getString(StringRes.video_osd_channel_name_in_batch)
                labelInfoList.add(OsdLabelViewInfo(4, customLabelStr, customLabelInfoList[0].xCoordinate, customLabelInfoList[0].yCoordinate))
            } else {
                for (i in 0 until customLabelStrList.size) {
                    // Disabled labels are skipped, but index i is stored with each entry so saving
                    // writes back to the right slot.
                    if (!customLabelInfoList[i].enabled) {
                        continue
                    }
                    labelInfoList.add(
                        OsdLabelViewInfo(4, customLabelStrList[i], customLabelInfoList[i].xCoordinate, customLabelInfoList[i].yCoordinate, i)
                    )
                }
            }
        }
    }

    /**
     * Rescales every existing label with the same formula createLabelTextView uses. Example:
     * fontSize 48, a 1000 px usable width, ratio 1 and a resolution value of 1920 give 48 * 1000 /
     * 1920 = 25 px.
     */
    private fun updateLabelTextSize() {
        osdLabelViewList.forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * (mediumContainerWidth - USUAL_MARGIN_6 * 2) * displayRatioYAdapter / resolutionHeightPixel)
        }
    }

    /**
     * Portrait only: the left text cancels and the right text saves, and both clicks reach onClick
     * through the title bar ids.
     */
    private fun setupTitleBar() {
        titlePorTitleLand = findViewById(IdRes.osd_label_title_bar)
        titlePorTitleLand?.updateDividerVisibility(View.GONE)
            ?.updateLeftImage(-1, null)
            ?.updateLeftText(getString(StringRes.common_cancel), ContextCompat.getColor(this, ColorRes.title_left_text), this)
            ?.updateRightText(getString(StringRes.common_save), ContextCompat.getColor(this, ColorRes.title_right_text_enabled), this)
    }

    /**
     * Runs in onCreate and after every configuration change, building the video area for the
     * current orientation. Children go in at fixed indices: the video cell at 0, a background view
     * at 1 and the label container at 2.
     */
    private fun setupVideoView() {
        if (isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.osd_label_landscape_save), findViewById(IdRes.osd_label_landscape_exit_full_screen), findViewById(IdRes.osd_label_landscape_cancel))
        } else {
            setupTitleBar()
            TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.osd_label_full_screen_button))
        }
        // This activity is passed as the cell's callback, which is why it implements
        // VideoCellView.CellCallback.
        videoCellView = VideoCellView(this, true, 0, this)
        val matchParentParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoCellView?.setLayoutParams(matchParentParams)
        videoContainer = if (isLandscape()) {
            findViewById(IdRes.osd_label_landscape_video_container)
        } else {
            findViewById(IdRes.osd_label_portrait_video_container)
        }
        // Must run before the labels are created, because their text size and fallback positions
        // come from mediumContainerWidth and mediumContainerHeight.
        updateVideoContainer()
        videoContainer?.addView(videoCellView, 0, createContainerLayoutParams(USUAL_MARGIN_6))

        videoContainer?.addView(TextView(this).apply {
            setBackgroundColor(ContextCompat.getColor(this@SettingOsdLabelLocationTextViewEditActivity, ColorRes.video_background))
        }, 1, createContainerLayoutParams(USUAL_MARGIN_6))

        labelContainer = FrameLayout(this)
        videoContainer?.addView(labelContainer, 2, matchParentParams)
        createLabelTextView()
        // Removes any views still listed before they are added again; addView on a view that
        // already has a parent would throw.
        clearLabelTextView()
        applyLabelTextViewArray()
    }

    /**
     * Called by a clock label when it is touched; it is brought to the front before it receives
     * focus.
     */
    override fun setFocusedTextClock(osdLabelTextClock: LabelTextClock) {
        if (focusedLabel != osdLabelTextClock) {
            moveTextViewToForegroundPosition(osdLabelTextClock)
        }
        setFocusedLabel(osdLabelTextClock)
    }

    override fun setFocusedTextView(osdLabelTextView: LabelTextView) {
        if (focusedLabel != osdLabelTextView) {
            moveTextViewToForegroundPosition(osdLabelTextView)
        }
        setFocusedLabel(osdLabelTextView)
    }

    /**
     * Moves the touched label to the end of both lists and of the container so it draws on top,
     * keeping the lists parallel. Example: touching the first of three labels makes it index 2.
     */
    private fun moveTextViewToForegroundPosition(focusedTextView: TextView) {
        if (labelInfoList.isEmpty() || osdLabelViewList.isEmpty()) {
            return
        }

        val idx = osdLabelViewList.indexOf(focusedTextView)
        // Guards against views not in the list or a label list that has become shorter than the
        // view list.
        if (idx < 0 || idx >= labelInfoList.size) {
            return
        }

        // Position is read from the view before it is removed, while left and top still hold the
        // dragged location.
        val labelInfo = toLabelInfo(labelInfoList[idx], focusedTextView)
        labelInfoList.removeAt(idx)
        labelInfoList.add(labelInfo)
        osdLabelViewList.remove(focusedTextView)
        osdLabelViewList.add(focusedTextView)
        labelContainer?.removeView(focusedTextView)
        // Margins are set again from the captured position so re-adding the view does not move it
        // back to its old margins.
        applyLabelPosition(focusedTextView, labelInfo)
        labelContainer?.addView(focusedTextView, osdLabelViewList.size - 1)
    }

    /**
     * Sizes the video container for the current orientation and video ratio; nothing happens
     * unless the parent layout uses RelativeLayout params.
     */
    private fun updateVideoContainer() {
        val containerLayout = videoContainer?.layoutParams as? RelativeLayout.LayoutParams ?: return
        val screenW = TPScreenUtils.getRealScreenSize(this)[0]
        val screenH = TPScreenUtils.getRealScreenSize(this)[1]
        if (isLandscape()) {
            mediumContainerHeight = screenH
            // Landscape first fills the screen height. Example: screenH 1080, 6 dp = 18 px and
            // ratio 0.5625 give (1080 - 36) / 0.5625 = 1856 px wide, centred in the space left of
            // a 64 dp strip.
            mediumContainerWidth = ((screenH - USUAL_MARGIN_6 * 2) / videoViewHeightRatio).toInt()
            containerLayout.rightMargin = (screenW - USUAL_MARGIN_64 - mediumContainerWidth) / 2
            containerLayout.topMargin = 0

            // If that width overflows the space beside the 64 dp strip, the width is capped and
            // the height is recomputed from it, with the container centred vertically.
            if (mediumContainerWidth > screenW - USUAL_MARGIN_64) {
                mediumContainerWidth = screenW - USUAL_MARGIN_64
                mediumContainerHeight = (mediumContainerWidth * videoViewHeightRatio + USUAL_MARGIN_6 * 2).toInt()
                containerLayout.rightMargin = 0
                containerLayout.topMargin = (screenH - mediumContainerHeight) / 2
            }
            containerLayout.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            // Portrait uses the screen width minus 16 dp per side and puts the container's centre
            // at 0.382 of the height below the status bar and the 44 dp title bar.
            mediumContainerWidth = screenW - 2 * USUAL_MARGIN_16
            mediumContainerHeight = (mediumContainerWidth * videoViewHeightRatio + USUAL_MARGIN_6 * 2).toInt()
            containerLayout.topMargin =
                ((screenH - TPScreenUtils.getStatusBarHeight(this) - USUAL_MARGIN_44) * 0.382 - mediumContainerHeight / 2).toInt()
        }
        containerLayout.width = mediumContainerWidth
        containerLayout.height = mediumContainerHeight
        videoContainer?.layoutParams = containerLayout
    }

    /**
     * Detaches the views but keeps osdLabelViewList, so the same views can be re-added or rebuilt.
     */
    private fun clearLabelTextView() {
        osdLabelViewList.forEach {
            labelContainer?.removeView(it)
        }
    }

    /**
     * Falls back to the computed container size when the container is missing or not yet measured.
     */
    private fun labelContainerHeight(): Int {
        val height = labelContainer?.height ?: return mediumContainerHeight
        return if (height > 0) height else mediumContainerHeight
    }

    private fun labelContainerWidth(): Int {
        val width = labelContainer?.width ?: return mediumContainerWidth
        return if (width > 0) width else mediumContainerWidth
    }

    /**
     * Reverse of applyLabelPosition. Example: left 500 in a 1000 px wide container gives 5000; the
     * type, text and custom index are copied unchanged.
     */
    private fun toLabelInfo(labelInfo: OsdLabelViewInfo, osdLabelTextView: TextView): OsdLabelViewInfo {
        return OsdLabelViewInfo(
            labelInfo.labelType,
            labelInfo.labelStr,
            if (labelContainerWidth() > 0) (osdLabelTextView.left * 10000 * 1.0 / labelContainerWidth()).toInt() else 0,
            (osdLabelTextView.top * 10000 * 1.0 / (labelContainerHeight() - USUAL_MARGIN_6 * 2)).toInt(),
            labelInfo.customLabelIndex
        )
    }

    private fun createContainerLayoutParams(margin: Int): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.setMargins(0, margin, 0, margin)
        return params
    }

    /**
     * INVISIBLE keeps each label's layout, so positions read while hidden stay correct.
     */
    private fun setLabelsVisible(visible: Boolean) {
        osdLabelViewList.forEach {
            TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE, it)
        }
    }

    /**
     * Video height divided by width: 1.0 for fisheye, 0.28125 (9/32) for dual stitch, 9/16
     * otherwise.
     */
    private val videoViewHeightRatio: Double
        get() = if (selectedDevice != null && selectedDevice!!.isSupportFishEye()) {
            1.0
        } else if (selectedDevice != null && selectedDevice!!.isSupportDualStitch()) {
            0.28125
        } else {
            0.5625
        }

    /**
     * Creates one view per labelInfoList entry in the same order. Custom labels become plain
     * LabelTextView text; every other type becomes a LabelTextClock whose stored string is used as
     * both the 12-hour and the 24-hour format.
     */
    private fun createLabelTextView() {
        osdLabelViewList.clear()
        labelInfoList.forEach {
            val isCustomLabel = it.labelType == 4
            val textView = if (!isCustomLabel) {
                LabelTextClock(this).apply {
                    // A fixed default zone is set first and replaced by the device zone when one
                    // is present.
                    setTimeZone("GMT+08:00")
                    val deviceTimeZone = selectedDevice?.timeZone
                    if (deviceTimeZone != null && deviceTimeZone.isNotEmpty()) {
                        setTimeZone(deviceTimeZone)
                    }
                    format12Hour = it.labelStr
                    format24Hour = it.labelStr
                }
            } else {
                LabelTextView(this).apply {
                    text = it.labelStr
                }
            }
            textView.typeface = BaseApplication.typeface
            // Label text follows the ratio between the on-screen video width and the resolution
            // value; see updateLabelTextSize for a worked example.
            val custom = fontSize * (mediumContainerWidth - USUAL_MARGIN_6 * 2) * displayRatioYAdapter / resolutionHeightPixel
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, custom)
            textView.setPadding(0, USUAL_MARGIN_6, 0, USUAL_MARGIN_6)
            textView.includeFontPadding = false
            osdLabelViewList.add(textView)
        }
    }

    /**
     * Attaches edit listeners, places and adds each view at its list index, and gives the last one
     * focus. The lists must be the same length because entry i is read for view i.
     */
    private fun applyLabelTextViewArray() {
        val limit = osdLabelViewList.size
        for (i in 0..<limit) {
            if (osdLabelViewList[i] is LabelTextClock) {
                (osdLabelViewList[i] as LabelTextClock).setLabelEditListener(this)
            }
            if (osdLabelViewList[i] is LabelTextView) {
                (osdLabelViewList[i] as LabelTextView).setLabelEditListener(this)
            }
            applyLabelPosition(osdLabelViewList[i], labelInfoList[i])
            labelContainer?.addView(osdLabelViewList[i], i)
            if (i == osdLabelViewList.size - 1) {
                focusedLabel = osdLabelViewList[i]
                setFocusState(true)
            }
        }
        // New views start with the visibility that matches the current stream status.
        setLabelsVisible(labelsVisible)
    }

    /**
     * Current OSD settings; the defaults of submitOSDInfo and the change check in
     * handleOsdInfoChanged compare against it.
     */
    private var osdInfo = DeviceVideoOSDInfo()

    /**
     * Loads osdInfo (the first list entry in batch mode, or a blank one if the list is empty) and
     * copies up to maxCustomLabelNum custom labels with their strings.
     */
    private fun requestAndPrepareOsdConfig() {
        if (isBatchMode) {
            val osdInfoList = deviceSettingRepository.osdInfoList
            osdInfo = if (osdInfoList.isNotEmpty()) {
                osdInfoList[0]
            } else {
                DeviceVideoOSDInfo()
            }
        } else {
            osdInfo = deviceSettingRepository.osdInfo
            licensePlateLabelInfo = SettingManagerContext.licensePlateOsdLabelInfo
        }
        val osdCapability = deviceSettingRepository.osdCapability
        // The device capability sets the custom label count only for OSD-capable devices outside
        // batch mode; otherwise one label is used.
        maxCustomLabelNum = if (selectedDevice?.isSupportOSD == true && !isBatchMode) {
            osdCapability.customLabelMaxNum
        } else {
            1
        }
        customLabelInfoList.clear()
        customLabelStrList.clear()
        for (i in 0 until maxCustomLabelNum) {
            // Copying stops at the shorter of the two source lists, so the copied label list and
            // string list always stay the same length.
            if (i >= osdInfo.customLabelInfoList.size || i >= osdInfo.labelStrList.size) {
                return
            }
            customLabelInfoList.add(osdInfo.customLabelInfoList[i])
            customLabelStrList.add(osdInfo.labelStrList[i])
        }
    }

    /**
     * Keeps the active channels whose tester flag is 1. Example: active channels A, B and C with
     * flags 1, 0, 1 give A and C; a null flag list selects none.
     */
    private fun filterActiveChannels() {
        selectedChannelList.clear()
        val channelList = deviceSettingRepository.getDeviceById(devID, listType).channelList
        val activeChannels = ArrayList<ChannelForSetting>()
        channelList.forEach {
            if (it.isActive()) {
                activeChannels.add(it)
            }
        }
        activeChannels.forEachIndexed { index, _ ->
            if ((testerIpcList?.get(index) ?: 0) == 1) {
                selectedChannelList.add(activeChannels[index])
            }
        }
    }

    /**
     * Sends the setAudioCodec request for the parent channel; a success response reloads the font
     * settings and rescales the existing labels, while an error shows the network message.
     */
    private fun reqTypeMainChannelNeedAudio() {
        selectedDevice?.getCloudDeviceID()?.let { devID ->
            deviceSettingRepository.setAudioCodec(scope, devID, listType,
                intArrayOf(parentChannel), object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        if (response.error == 0) {
                            dismissLoading()
                            fetchFontConfig()
                            updateLabelTextSize()
                        } else {
                            showToast2(TPNetworkContext.getErrorMessage(response.error))
                            dismissLoading()
                        }
                    }

                    override fun onLoading() {
                        showLoadingText("")
                    }
                })
        }
    }

    /**
     * Requests fresh OSD data: for every selected channel in batch mode, or for the parent channel
     * otherwise, plus a license plate query when the device supports it. Each response goes to
     * handleOsdInfoChanged.
     */
    private fun refreshDevForTypeMainChannel() {
        val devSetCallback = object : DevCallback {
            override fun onResponse(response: DevResponse) {
                handleOsdInfoChanged(response.error)
            }

            override fun onLoading() {
            }
        }
        val device = selectedDevice ?: return
        val cloudDeviceID = device.getCloudDeviceID()
        if (isBatchMode) {
            deviceSettingRepository.setVideoOsdInfoForMultiLens(scope, cloudDeviceID, listType,
                selectedChannelList.map { channel -> channel.getChannelID() }.toIntArray(), devSetCallback)
        } else {
            deviceSettingRepository.setVideoOsdInfoForSingleLens(scope, cloudDeviceID, listType, parentChannel, devSetCallback)
            if (device.isSupportVDLicensePlateOSD) {
                DeviceSettingHelper.queryLicensePlateOsd(scope, cloudDeviceID, parentChannel, listType) { error ->
                    handleOsdInfoChanged(error)
                }
            }
        }
    }

    /**
     * Rebuilds the labels only when a request succeeded and either the OSD info or the license
     * plate info differs, by equals, from what is shown.
     */
    private fun handleOsdInfoChanged(error: Int) {
        val newInfo = deviceSettingRepository.osdInfo
        val newLabel = SettingManagerContext.licensePlateOsdLabelInfo
        if (error == 0 && (newInfo != osdInfo || newLabel != licensePlateLabelInfo)) {
            osdInfo = newInfo
            licensePlateLabelInfo = newLabel
            fetchFontConfig()
            prepareLabelInfo()
            // The old views must be removed first, because createLabelTextView empties
            // osdLabelViewList and they could no longer be found.
            clearLabelTextView()
            createLabelTextView()
            applyLabelTextViewArray()
        }
    }

    /**
     * Sends a full OSD record built from the arguments, each defaulting to the current osdInfo and
     * keeping its time zone flag, plus the license plate label when the device supports it. The
     * outcome is judged only after both requests return.
     */
    private fun submitOSDInfo(
        displayMode: Int = osdInfo.displayMode,
        dateLabelInfo: VideoOSDLabelInfo = osdInfo.dateLabelInfo,
        weekLabelInfo: VideoOSDLabelInfo = osdInfo.weekLabelInfo,
        batteryLabelInfo: VideoOSDLabelInfo = osdInfo.batteryLabelInfo,
        labelStrList: ArrayList<String> = osdInfo.labelStrList,
        customLabelInfoList: ArrayList<VideoOSDLabelInfo> = osdInfo.customLabelInfoList,
        fontSize: Int = osdInfo.fontSize
    ) {
        val device = selectedDevice ?: return
        val newOsdInfo = DeviceVideoOSDInfo(
            displayMode = displayMode,
            dateLabelInfo = dateLabelInfo,
            weekLabelInfo = weekLabelInfo,
            batteryLabelInfo = batteryLabelInfo,
            labelStrList = labelStrList,
            customLabelInfoList = customLabelInfoList,
            fontSize = fontSize,
            timeZoneEnabled = osdInfo.timeZoneEnabled,
        )
        var errorCode = 0
        showLoadingText("")
        scope.launch {
            // supervisorScope returns only after coroutines started in it finish, and a failing
            // child does not cancel the other.
            supervisorScope {
                val cloudDeviceID = device.getCloudDeviceID()
                deviceSettingRepository.setVideoOsdInfo(this, cloudDeviceID, parentChannel, listType, newOsdInfo) {
                    if (it == 0) {
                        SettingManagerContext.setVideoIpcNameList(newOsdInfo)
                    } else {
                        errorCode = it
                    }
                }
                if (device.isSupportVDLicensePlateOSD) {
                    DeviceSettingHelper.devReqSetOsdLabel(this, cloudDeviceID, parentChannel, listType, licensePlateLabelInfo) {
                        if (it == 0) {
                            SettingManagerContext.updateLicensePlateOsdLabelInfo(licensePlateLabelInfo)
                        } else if (errorCode != -40106) {
                            errorCode = it
                        }
                    }
                }
            }
            dismissLoading()
            // Success closes the editor; -40106 on a multi-sensor device with a channel above 0
            // shows a confirm dialog; any other code shows its network error text.
            if (errorCode == 0) {
                finish()
            } else if (errorCode == -40106 && device.isSupportMultiSensor() && parentChannel > 0) {
                showConfirmDialog(supportFragmentManager, TAG)
            } else {
                showToast2(TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Batch save: sends the date label and one custom label to every selected channel and closes
     * on success.
     */
    private fun saveLabelPositions(dateLabelInfo: VideoOSDLabelInfo, customLabelInfo: VideoOSDLabelInfo) {
        selectedDevice?.getCloudDeviceID()?.let { cloudDeviceID ->
                deviceSettingRepository.setOsdLabels(scope, cloudDeviceID, selectedChannelList.map { channel ->
                    channel.getChannelID()
                }.toIntArray(), listType, dateLabelInfo, customLabelInfo, object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        dismissLoading()
                        if (response.error == 0) {
                            finish()
                        } else {
                            showToast2(TPNetworkContext.getErrorMessage(response.error))
                        }
                    }

                    override fun onLoading() {
                        showLoadingText("")
                    }
                })
        }
    }

    /**
     * Passes the password from the dialog to the view model; the result returns through
     * authResultLiveData.
     */
    override fun devReqAuthenticatePwd(password: String) {
        playerForSetVM?.verifyPassword(password)
    }

    /**
     * Reads the dragged positions back into labelInfoList and builds new OSD records from them.
     * Labels absent from the list keep their current settings, and every written label is marked
     * enabled.
     */
    private fun saveLabelLayout() {
        if (osdLabelViewList.isEmpty()) {
            return
        }

        // Must come first: labelInfoList still holds the positions from when the labels were
        // created, not where they were dragged.
        syncLabelArray()
        var newDateLabelInfo: VideoOSDLabelInfo = osdInfo.dateLabelInfo
        var newWeekLabelInfo: VideoOSDLabelInfo = osdInfo.weekLabelInfo
        var newBatteryLabelInfo: VideoOSDLabelInfo = osdInfo.batteryLabelInfo
        val newCustomLabelInfoList = ArrayList(customLabelInfoList)
        labelInfoList.forEach {
            when (it.labelType) {
                // date and time
                0 -> {
                    newDateLabelInfo = VideoOSDLabelInfo(it.xCoordinate, it.yCoordinate, true)
                }

                // week
                1 -> {
                    newWeekLabelInfo = VideoOSDLabelInfo(it.xCoordinate, it.yCoordinate, true)
                }

                // battery
                2 -> {
                    newBatteryLabelInfo = VideoOSDLabelInfo(it.xCoordinate, it.yCoordinate, true)
                }

                // license plate
                3 -> {
                    licensePlateLabelInfo = VideoOSDLabelInfo(it.xCoordinate, it.yCoordinate, true)
                }

                else -> {
                    // The stored index is used first; failing that, the label's text is searched
                    // in customLabelStrList, and a missing match writes slot 0. Example: an entry
                    // with index 2 replaces newCustomLabelInfoList[2].
                    val customIndex = it.customLabelIndex ?: customLabelStrList.indexOf(it.labelStr)
                    newCustomLabelInfoList[if (customIndex >= 0) customIndex else 0] =
                        VideoOSDLabelInfo(it.xCoordinate, it.yCoordinate, true)
                }
            }
        }

        if (isBatchMode) {
            // Batch saving sends only the date label and the first custom label, or an empty
            // record when the list is empty.
            saveLabelPositions(newDateLabelInfo, newCustomLabelInfoList.getOrElse(0) { VideoOSDLabelInfo() })
        } else {
            submitOSDInfo(dateLabelInfo = newDateLabelInfo, weekLabelInfo = newWeekLabelInfo,
                batteryLabelInfo = newBatteryLabelInfo, customLabelInfoList = newCustomLabelInfoList)
        }
    }

    /**
     * Replaces each entry with one built from its view's current position; it relies on view i
     * matching entry i.
     */
    private fun syncLabelArray() {
        val syncedList = ArrayList<OsdLabelViewInfo>()
        osdLabelViewList.forEach {
            syncedList.add(toLabelInfo(labelInfoList[osdLabelViewList.indexOf(it)], it))
        }
        labelInfoList.clear()
        labelInfoList.addAll(syncedList)
    }

    // Overrided Methods
    override fun buySdcard() {
    }

    /**
     * Adds the close animation to every way of leaving, including the cancel and save paths.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(AnimResources.close_enter_anim, AnimResources.close_exit_anim)
    }

    /**
     * The screen is rebuilt in place: positions are synced before the old views are dropped, then
     * a new cell gets the existing video view and the last player status.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        syncLabelArray()
        setContentView(binding.root)
        videoCellView?.releaseVideo()
        setupVideoView()
        playerForSetVM?.let { viewModel ->
            videoView?.let {
                videoCellView?.setVideoView(it)
            }
            viewModel.playerStatus?.let {
                videoCellView?.updateStatusView(false, true, it)
            }
        }
        setImmersive(isLandscape())
    }

    /**
     * AppRecoveryUtils may take over before super.onCreate; then no setup runs and onDestroy is
     * told to skip teardown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        shouldSkipCreate = AppRecoveryUtils.tryRecoverActivity(this@SettingOsdLabelLocationTextViewEditActivity)
        if (shouldSkipCreate)
            return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setImmersive(isLandscape())
        initData()
        setupVideoView()
    }

    override fun onDestroy() {
        // Returns early when recovery handled the activity, leaving the player and listener alone.
        if (AppRecoveryUtils.restoreActivityState(this@SettingOsdLabelLocationTextViewEditActivity, shouldSkipCreate)) return
        super.onDestroy()
        orientationLis?.disable()
        playerForSetVM?.releasePlayer()
    }

    override fun goSdcardStatus() {
    }

    override fun gotoFlowCardRecharge(supplierType: String) {
    }

    override fun gotoSetPassword() {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun gotoBuyFlow() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    /**
     * Records the channel being authenticated and asks for its password.
     */
    override fun onAuth(videoCellView: VideoCellView?, authDestChannelID: Int) {
        this.authDestChannelID = authDestChannelID
        selectedDevice?.let {
            showInputPwdDialog(this, it, listType, authDestChannelID)
        }
    }

    override fun updateLensMaskInfo(videoCellView: VideoCellView?) {
    }

    override fun onClickPlay(videoCellView: VideoCellView?) {
    }

    /**
     * Lets the preview play over cellular data when the cell requests it.
     */
    override fun onPlayByCellular(videoCellView: VideoCellView?) {
        playerForSetVM?.enableCellularPlay()
    }

    override fun onShowBlueTooth(videoCellView: VideoCellView?) {
    }

    override fun onClick(videoCellView: VideoCellView?, e: MotionEvent) {
    }

    override fun onDoubleClick(videoCellView: VideoCellView?, leftForNVR4F: Int, rightForNVR4F: Int) {
    }

    override fun onDoubleTouch(videoCellView: VideoCellView?, channelId: Int, dpadRotate: Int, dpadUpdown: Int, touchX: Int, touchY: Int) {
    }

    override fun onSingleTouch(videoCellView: VideoCellView?, channelId: Int, touchX: Int, touchY: Int) {
    }

    override fun onFocusChange(videoCellView: VideoCellView?, hasFocus: Boolean) {
    }

    override fun onShowWakeUpHelp() {
    }

    override fun onWakeUpClick(videoCellView: VideoCellView?) {
    }

    /**
     * Starts the preview again after the cell's retry button.
     */
    override fun onRetryClicked(videoCellView: VideoCellView?) {
        playerForSetVM?.startPreview()
    }

    override fun onDeviceOffline(videoCellView: VideoCellView?, destChannelId: Int) {
    }

    override fun onAttachCoverBitmap(videoCellView: VideoCellView?): Bitmap? {
        return null
    }

    override fun onGetCoverRatio(videoCellView: VideoCellView?): String? {
        return null
    }

    override fun onGetCoverMarginTop(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onLocatorTouchDown(videoCellView: VideoCellView?, locator: DragableLocator?, contentX: Float, contentY: Float) {
    }

    override fun onLocatorTouchUp(videoCellView: VideoCellView?, locator: DragableLocator?, contentX: Float, contentY: Float) {
    }

    override fun onDrag(videoCellView: VideoCellView?, event: DragEvent?): Boolean {
        return false
    }

    /**
     * Returns 1 for corridor devices whose flip and rotate codes map to 0 or 1, and otherwise 1
     * only in portrait for a known non-fisheye device; any other case returns 0.
     */
    override fun onGetScaleMode(videoCellView: VideoCellView?): Int {
        return if (selectedDevice?.isSupportCorridor() == true) {
            val type = selectedDevice?.let {
                CommonHelper.mapCodeValue(it.imageSwitchFlipType, it.imageSwitchRotateType)
            }
            if (type == 1 || type == 0) {
                1
            } else {
                if (!isLandscape() && selectedDevice?.isSupportFishEye() == false) 1 else 0
            }
        } else {
            if (!isLandscape() && selectedDevice?.isSupportFishEye() == false) 1 else 0
        }
    }

    /**
     * Corridor devices always get 9/16; in portrait a non-fisheye device gets 0.28125 for dual
     * stitch or 9/16 otherwise; every other case returns 0.
     */
    override fun onGetVideoDisplayRatio(videoCellView: VideoCellView?): Float {
        return if (selectedDevice?.isSupportCorridor() == true) {
            9.0f / 16
        } else {
            if (!isLandscape() && selectedDevice?.isSupportFishEye() == false) {
                if (selectedDevice?.isSupportDualStitch() == true) {
                    0.28125f
                } else {
                    9.0f / 16
                }
            } else {
                0.0f
            }
        }
    }

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetPreviewMainRatio(videoCellView: VideoCellView?): Float {
        return selectedDevice?.getPlayerHeightWidthRatio() ?: 0f
    }

    override fun onGetNoStreamResource(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetIsForeground(videoCellView: VideoCellView?): Boolean {
        return true
    }

    override fun getCustomProgressText(pprogress: Int): String? {
        return null
    }

    /**
     * For fisheye devices it writes the current play time into the cell's notice text, replacing
     * the week word with its alias; a play time of 0 or less leaves the text as it is.
     */
    override fun onShowOsd(videoCellView: VideoCellView?) {
        if (selectedDevice?.isSupportFishEye() == true) {
            playerForSetVM?.playerStatus?.let { status ->
                if (status.playTime > 0L) {
                    val timeString = TPTimeUtils.getTimeStringWithTimeZone(getString(StringRes.osd_time_format), status.playTime)
                    videoCellView?.mNoticeText?.text =
                        timeString.replace(resources.getString(StringRes.common_week),
                            resources.getString(StringRes.common_week_alias))
                }
            }
        }
    }

    override fun onShowNoSdcardLayout(videoCellView: VideoCellView?) {
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun onClickAddVideo(videoCellView: VideoCellView?) {
    }

    override fun getInfoPosition(): Int {
        return 0
    }

    override fun shouldShowMute(): Boolean {
        return false
    }

    override fun isStatusBarDarkIcon(): Boolean {
        return !isLandscape()
    }

    /**
     * In landscape, back rotates to portrait instead of leaving the editor.
     */
    override fun onBackPressed() {
        if (isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun shouldShowRecordTime(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onShowLocator(videoCellView: VideoCellView?, left: Float, top: Float, right: Float, bottom: Float) {
    }

    override fun onGetIfAlwaysSendActionDown(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onWakeUpFail() {
    }

    override fun onLongClick(videoCellView: VideoCellView?) {
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
    }

    override fun onDown(videoCellView: VideoCellView?) {
    }

    /**
     * Routes clicks from both layouts: full-screen and exit buttons rotate the screen, the save
     * buttons call saveLabelLayout, and the cancel buttons finish.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == IdRes.osd_label_full_screen_button) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (v.id == IdRes.osd_label_landscape_exit_full_screen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (v.id == IdRes.osd_label_landscape_save || v.id == IdRes.title_bar_right_tv) {
            saveLabelLayout()
        } else if (v.id == IdRes.osd_label_landscape_cancel || v.id == IdRes.title_bar_left_tv) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        playerForSetVM?.apply {
            // Preview stops only if it is running; restartPreviewIfStopped in onResume brings it
            // back.
            if (!isPlayerStopped) {
                stopPreview()
            }
            setInBackground(true)
        }
    }

    override fun onResume() {
        super.onResume()
        playerForSetVM?.apply {
            restartPreviewIfStopped()
            setInBackground(false)
        }
    }

}
