/*
 * Shows a live preview of one device channel above a fragment that lists and edits that channel's
 * on-screen display settings. Intent extras give the device, list type and channel. In
 * export-from-edit mode a tester bundle can override the starting channel. The view model owns the
 * player: it publishes a video view, play status and password results, and this activity feeds
 * them into a VideoCellView. Lifecycle callbacks stop the preview on pause and restart it on
 * resume. Picking a channel rebuilds the device setting and player, then swaps the fragment under
 * the one tag that osdFragment looks up.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.SparseArray
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import binding.ActivitySettingOsdInfoBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.pwd.DevicePwdDialogHelper
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.jaltatia.media.common.TPTextureVideoView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPTimeUtils
import playersetting.PlayerForSettingViewModel

internal class SettingOsdInfoActivity :
    DeviceWakeUpActivity<PlayerForSettingViewModel, ActivitySettingOsdInfoBinding>(),
    VideoCellView.CellCallback,
    DevicePwdDialogHelper,
    SettingChannelTabSelectView.OnChannelSelectListener {

    // Lifecycle fields
    private var isRedirected = false
    /**
     * Holds the same instance createViewModel returns, so the observers and player calls can reach
     * it through a nullable field.
     */
    private var viewModel2: PlayerForSettingViewModel? = null
    private var orientationListener: TPScreenUtils.OrientationListener? = null

    // Screen size and layout fields
    private var contentWidth = 0
    /**
     * Pixel size of the preview box, written only by updateVideoLayout.
     */
    private var contentHeight = 0
    private var videoContainer: FrameLayout? = null

    // Video and device fields
    private var textureView: TPTextureVideoView? = null
    private var cellView: VideoCellView? = null
    private var deviceSetting: DeviceForSetting? = null
    /**
     * Set when a channel switch begins and cleared when the next video view arrives, so status
     * updates from the old stream can be held back meanwhile.
     */
    private var isSwitchingChannel = false

    // ID/tracking fields
    var channelId: Int = -1
        private set

    // Intent extras fields
    var deviceId: Long = -1L
        private set
    var listType: Int = -1
        private set

    // Export from OSD edit fields
    var isExportFromEdit = false
        private set
    var testerIpcList: ArrayList<Int>? = null
        private set
    private val selectedChannels = ArrayList<ChannelForSetting>()

    /**
     * Remembers which channel the password prompt in onAuth was for, so a failed check reopens the
     * error dialog for that same channel.
     */
    private var authChannelId: Int = 0

    // Cache fragments per channel to avoid recreating
    private val fragmentsByChannel = SparseArray<SettingOsdInfoFragment>()

    override fun createBinding(): ActivitySettingOsdInfoBinding =
        ActivitySettingOsdInfoBinding.inflate(layoutInflater)

    override fun createViewModel(): PlayerForSettingViewModel =
        ViewModelProvider(this).get(PlayerForSettingViewModel::class.java).also { viewModel2 = it }


    /**
     * Get the aspect ratio for video view based on device configuration.
     */
    private val videoRatio: Double
        get() = when {
            // Fisheye gives a square box; the order of checks means a fisheye device that also
            // stitches still gets 1.0.
            deviceSetting?.isSupportFishEye() == true -> 1.0
            // Height over width, 9/32, which is half the plain 9/16 ratio.
            deviceSetting?.isSupportDualStitch() == true -> 0.28125
            else -> 0.5625
        }

    /**
     * Every fragment transaction here uses this class's simple name as the tag, so this finds
     * whichever fragment is currently showing.
     */
    val osdFragment: SettingOsdInfoFragment?
        get() = supportFragmentManager.findFragmentByTag(javaClass.simpleName) as? SettingOsdInfoFragment

    override fun isStatusBarDarkIcon(): Boolean = true

    override fun getStatusBarColor(): Int = ColorRes.status_bar_background

    /**
     * Calculate and update video layout dimensions based on screen size and video ratio.
     */
    fun updateVideoLayout() {
        // Looked up again on each call; initView5 calls this before adding cellView to the
        // container, so the field must be set by then.
        videoContainer = findViewById<FrameLayout>(IdRes.setting_osd_video_container)
        val layoutParams = videoContainer?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.let {
            // Worked example: a 1080 px screen with 48 px side padding gives a width of 984 px; at
            // the 0.5625 ratio the height is 553.5, which toInt truncates to 553.
            val screenWidth = TPScreenUtils.getRealScreenSize(this)[0]
            contentWidth = screenWidth - sidePaddingPx * 2
            contentHeight = (contentWidth * videoRatio).toInt()
            it.width = contentWidth
            it.height = contentHeight
            videoContainer?.layoutParams = it
        }
    }

    fun openOsdEdit() {
        val bundle = Bundle()
        // Export keys go to the editor only in export mode, so it gets the same tester list this
        // screen was opened with.
        if (isExportFromEdit) {
            bundle.putIntegerArrayList("extra_tester_ipc_list", testerIpcList)
            bundle.putBoolean("extra_export_from_edit", true)
        }
        SettingOsdLabelLocationTextViewEditActivity.start(
            this@SettingOsdInfoActivity,
            deviceId,
            listType,
            channelId,
            bundle
        )
    }

    fun setRefreshing(refreshing: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = refreshing
    }

    fun setEditEnabled(enabled: Boolean) {
        binding.editItemView.setEnable(enabled)
        binding.editButton.isEnabled = enabled
    }

    /**
     * Collect the active channels marked with 1 in the tester IPC list.
     */
    private fun collectSelectedChannels() {
        // Cleared first so a repeat call does not add the same channel twice.
        selectedChannels.clear()
        DeviceSettingManagerImpl.getDeviceById(deviceId, listType).channelList
            .filter { it.isActive() }
            .forEachIndexed { index, channel ->
                if ((testerIpcList?.get(index) ?: 0) == 1) {
                    selectedChannels.add(channel)
                }
            }
    }

    // ============================================================
    // Lifecycle Methods
    // ============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery sends the user elsewhere, this returns before super.onCreate, so none of
        // the base setup or init hooks run.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Reads the extras, then fetches the device setting and creates the player for the chosen
     * channel; initView5 needs deviceSetting already set here.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        // Extract intent extras
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)

        // Check if from OSD edit export mode
        val settingDeviceBundle = intent.getBundleExtra("setting_device_bundle")
        // Defaults to false when the bundle is missing, which is how launchFromFragment opens the
        // screen.
        isExportFromEdit = settingDeviceBundle?.getBoolean("extra_export_from_edit", false) ?: false

        // Get device setting and selected channels from edit flow
        if (isExportFromEdit) {
            testerIpcList = settingDeviceBundle?.getIntegerArrayList("extra_tester_ipc_list")
            collectSelectedChannels()
            // Use the first selected channel as default
            if (selectedChannels.isNotEmpty()) {
                // In export mode the first tester-selected channel replaces the channel from the
                // intent, and the device setting below is loaded for it.
                channelId = selectedChannels[0].getChannelID()
            }
        }

        deviceSetting = DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelId)
        isPlaying = false
        orientationListener = TPScreenUtils.OrientationListener(this@SettingOsdInfoActivity).also {
            it.enable()
        }
        // No player is created when the device lookup returns null; the preview then stays empty.
        deviceSetting?.let { viewModel2?.initPlayer(this@SettingOsdInfoActivity, it, channelId, listType) }
        orientationListener?.disable()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // The channel tab strip is bound only for multi-sensor devices; the title divider below is
        // hidden whenever that strip is visible.
        if (deviceSetting?.isMultiSensorStrictIPC == true) {
            deviceSetting?.let {
                binding.settingOsdSelectChannelView.bindData(
                    it,
                    channelId,
                    ArrayList(deviceSetting?.channelIdList ?: emptyList())
                )
            }
            binding.settingOsdSelectChannelView.setListener(this)
        }

        binding.titleBar.updateLeftImage { finish() }
            .updateCenterText(getString(StringRes.setting_osd_title))
            .updateDividerVisibility(if (binding.settingOsdSelectChannelView.visibility == View.VISIBLE) View.GONE else View.VISIBLE)
        // Hands this activity in as the cell callback, so all the CellCallback overrides below
        // answer for this one cell.
        cellView = VideoCellView(this, true, 0, this)
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        cellView?.layoutParams = layoutParams
        updateVideoLayout()
        // Index 0 puts the video under any views already in the container.
        cellView?.let { videoContainer?.addView(it, 0, FrameLayout.LayoutParams(-1, -1)) }
        binding.editButton.setOnClickListener { openOsdEdit() }

        val fragment = SettingOsdInfoFragment()
        supportFragmentManager.beginTransaction()
            .replace(IdRes.setting_osd_fragment_container, fragment, javaClass.simpleName)
            .commit()
        // Only the first channel's fragment is stored here.
        fragmentsByChannel.put(channelId, fragment)

        with(binding.swipeRefreshLayout) {
            setColorSchemeResources(ColorRes.swipe_refresh_color)
            setOnRefreshListener {
                // Pull-to-refresh only tells the current fragment to leave edit mode.
                osdFragment?.exitEditMode()
            }
        }

    }

    override fun shouldFitsSystemWindows(): Boolean = true

    override fun observeViewModel() {
        super.observeViewModel()
        // A new video view means the switched channel's player is ready, so the switch flag is
        // cleared here.
        viewModel2?.videoViewLiveData?.observe(this@SettingOsdInfoActivity) {
            textureView = it
            cellView?.setVideoView(it)
            isSwitchingChannel = false
        }

        viewModel2?.statusLiveData?.observe(this@SettingOsdInfoActivity) {
            // During a switch, status 6 from a player that is still running is dropped, so the
            // cell does not show it; only the playing flag is cleared.
            if (isSwitchingChannel && it.channelStatus == 6 && viewModel2?.isPlayerStopped == false) {
                if (isPlaying) {
                    isPlaying = false
                }
                return@observe
            }

            cellView?.updateStatusView(false, true, it)
            // Only status 2 counts as playing; every other value clears the flag.
            if (it.channelStatus == 2) {
                if (!isPlaying) {
                    isPlaying = true
                }
            } else if (isPlaying) {
                isPlaying = false
            }
        }

        viewModel2?.authResultLiveData?.observe(this@SettingOsdInfoActivity) {
            // On success the preview is restarted; on failure the error dialog uses authChannelId,
            // the channel from the last onAuth call.
            if (it) {
                viewModel2?.restartPreviewIfStopped()
            } else {
                deviceSetting?.let { deviceSetting ->
                    showPasswordErrorDialog(
                        this@SettingOsdInfoActivity,
                        deviceSetting,
                        listType,
                        authChannelId
                    )
                }
            }

        }
    }

    /**
     * After the device wakes, the preview restarts and the fragment enters edit mode.
     */
    override fun onWakeUpFinished() {
        viewModel2?.restartPreviewIfStopped()
        osdFragment?.enterEditMode()
    }

    override fun onResume() {
        super.onResume()
        viewModel2?.restartPreviewIfStopped()
        viewModel2?.setInBackground(false)
    }

    /**
     * Stops the preview only if it is still running, then marks the player as in the background;
     * onResume undoes both in the opposite order.
     */
    override fun onPause() {
        super.onPause()
        viewModel2?.let { viewModel ->
            if (!viewModel.isPlayerStopped) {
                viewModel.stopPreview()
            }
        }
        viewModel2?.setInBackground(true)
    }

    override fun onDestroy() {
        // Mirrors onCreate: when restoreActivityState returns true, super.onDestroy and the player
        // release below are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
        orientationListener?.disable()
        viewModel2?.releasePlayer()
    }

    // ============================================================
    // ActivityResult Handling
    // ============================================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass through to fragment
        val fragment = osdFragment
        // Forwards results by hand to whichever fragment the tag lookup returns, or to none if
        // that is null.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    // ============================================================
    // Navigation/Action Methods
    // ============================================================

    override fun goSdcardStatus() {
    }

    override fun buySdcard() {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun gotoBuyFlow() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun gotoFlowCardRecharge(supplierType: String) {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoSetPassword() {
    }

    override fun onShowWakeUpHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun onFocusChange(view: VideoCellView?, isFocused: Boolean) {
    }

    override fun updateLensMaskInfo(view: VideoCellView?) {
    }

    override fun onWakeUpFail() {
    }

    // ============================================================
    // Channel Selection
    // ============================================================

    override fun onChannelSelected(newChannelId: Int) {
        // Order matters: the old preview stops and the player is rebuilt for the new setting
        // before the flag is set, so status from the old stream during the switch is dropped by
        // the observer.
        channelId = newChannelId
        deviceSetting = DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelId)
        
        viewModel2?.let {
            if (!it.isPlayerStopped) {
                it.stopPreview()
            }
        }
        viewModel2?.setInBackground(true)
        deviceSetting?.let { setting ->
            viewModel2?.initPlayer(this, setting, channelId, listType)
        }
        isSwitchingChannel = true

        // Use cached fragment if available, otherwise create new one
        val fragment = fragmentsByChannel.get(newChannelId) ?: SettingOsdInfoFragment()
        
        supportFragmentManager.beginTransaction()
            .replace(IdRes.setting_osd_fragment_container, fragment, javaClass.simpleName)
            .commit()

        // Run again because videoRatio depends on the device setting just loaded for this channel.
        updateVideoLayout()
        viewModel2?.restartPreviewIfStopped()
        viewModel2?.setInBackground(false)
    }

    // ============================================================
    // VideoCellView.CellCallback Implementation
    // ============================================================

    override fun onAuth(view: VideoCellView?, channelId: Int) {
        // With no device setting, no dialog opens and authChannelId keeps its old value.
        deviceSetting?.let { deviceSetting ->
            authChannelId = channelId
            showInputPwdDialog(this, deviceSetting, listType, channelId)
        }
    }

    override fun onRetryClicked(view: VideoCellView?) {
        viewModel2?.startPreview()
    }

    override fun onPlayByCellular(view: VideoCellView?) {
        viewModel2?.enableCellularPlay()
    }

    override fun onClick(view: VideoCellView?, e: MotionEvent) {
        // Taps on the video open the editor only while the edit button is enabled, matching
        // setEditEnabled.
        if (binding.editButton.isEnabled) {
            openOsdEdit()
        }
    }

    override fun devReqAuthenticatePwd(password: String) {
        viewModel2?.verifyPassword(password)
    }

    override fun getInfoPosition(): Int = 0

    override fun onShowOsd(cellView: VideoCellView?) {
        // Only fisheye devices with a play time above zero get a time label; in every other case
        // the notice text is left as it was.
        val isFishEye = deviceSetting?.isSupportFishEye() == true

        var displayTime: String? = null
        if (isFishEye) {
            val playerStatus: IPCAppBaseConstants.PlayerAllStatus? = viewModel2?.playerStatus
            if (playerStatus != null) {
                if (playerStatus.playTime > 0) {
                    displayTime = TPTimeUtils.getTimeStringWithTimeZone(
                        getString(StringRes.osd_time_format),
                        playerStatus.playTime
                    )
                }
            }
        }

        if (displayTime != null) {
            val week = resources.getString(StringRes.common_week)
            val weekAbbr = resources.getString(StringRes.common_week_alias)
            // The full week word in the formatted time is swapped for its short form.
            cellView?.mNoticeText?.text = displayTime.replace(
                week,
                weekAbbr
            )
        }
    }

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?): Int = 0

    override fun onSingleTouch(view: VideoCellView?, pointerCount: Int, triggerId: Int, type: Int) {
    }

    override fun onDoubleTouch(
        view: VideoCellView?,
        pointerCount: Int,
        triggerId: Int,
        type: Int,
        optionParam1: Int,
        optionParam2: Int
    ) {
    }

    override fun onGetVideoDisplayRatio(cellView: VideoCellView?): Float {
        // Checked in order: corridor is always 0.5625; portrait non-fisheye gives 0.28125 for dual
        // stitch or 0.5625 otherwise; landscape, fisheye or a null setting fall to 0. A null
        // setting fails the fisheye == false test.
        return when {
            deviceSetting?.isSupportCorridor() == true -> 0.5625f // 16:9 ratio
            !isLandscape() && deviceSetting?.isSupportFishEye() == false ->
                if (deviceSetting?.isSupportDualStitch() == true) 0.28125f else 0.5625f
            else -> 0f
        }
    }

    override fun onShowLocator(
        view: VideoCellView?,
        xAxis: Float,
        yAxis: Float,
        xOffset: Float,
        yOffset: Float
    ) {
        // No locator in this view
    }

    override fun onLocatorTouchDown(
        view: VideoCellView?,
        locator: DragableLocator?,
        getIntoFullScreen: Float,
        xAxis: Float
    ) {
        // No locator in this view
    }

    override fun onLocatorTouchUp(
        view: VideoCellView?,
        locator: DragableLocator?,
        getIntoFullScreen: Float,
        xAxis: Float
    ) {
        // No locator in this view
    }

    override fun onDoubleClick(view: VideoCellView?, pointerCount: Int, triggerId: Int) {
        // Double click not used in this view
    }

    override fun onLongClick(view: VideoCellView?) {
        // Long click not used in this view
    }

    override fun onLongClickUp(view: VideoCellView?) {
        // Long click up not used in this view
    }

    override fun shouldShowMute(): Boolean = false

    override fun onDown(view: VideoCellView?) {
        // Down event not used in this view
    }

    override fun onDrag(view: VideoCellView?, event: DragEvent?): Boolean = false

    override fun onWakeUpClick(view: VideoCellView?) {
        // No wake up in this view
    }

    override fun onDeviceOffline(view: VideoCellView?, offlineReason: Int) {
        // Device offline not handled in this view
    }

    override fun onGetCoverMarginTop(view: VideoCellView?): Int = 0

    override fun onGetCoverRatio(view: VideoCellView?): String? = null

    override fun onAttachCoverBitmap(view: VideoCellView?): Bitmap? = null

    override fun onGetIfAlwaysSendActionDown(view: VideoCellView?): Boolean = false

    override fun onGetIfShowAddWhenNotOccupy(): Boolean = false

    override fun onClickPlay(view: VideoCellView?) {
        // No play in this view
    }

    override fun onClickAddVideo(view: VideoCellView?) {
        // No add video in this view
    }

    override fun onGetNoStreamResource(view: VideoCellView?): Int = 0

    override fun getCustomProgressText(position: Int): String? = null

    override fun onGetIsForeground(view: VideoCellView?): Boolean = true

    override fun onGetScaleMode(view: VideoCellView?): Int {
        return when {
            // For corridor devices a mapped flip/rotate code of 0 or 1 gives mode 1. Any other
            // code, or a null setting, falls back to the portrait non-fisheye check. Example: code
            // 2 in portrait on a non-fisheye device gives 1, and in landscape gives 0.
            deviceSetting?.isSupportCorridor() == true -> {
                val type = deviceSetting?.let { setting ->
                    CommonHelper.mapCodeValue(setting.imageSwitchFlipType,
                        setting.imageSwitchRotateType)
                }
                if (type == 1 || type == 0) 1 else {
                    if (!isLandscape() && deviceSetting?.isSupportFishEye() == false) {
                        1
                    } else {
                        0
                    }
                }
            }
            !isLandscape() && deviceSetting?.isSupportFishEye() == false -> 1
            else -> 0
        }
    }

    /**
     * Returns 0 when no device setting is loaded.
     */
    override fun onGetPreviewMainRatio(view: VideoCellView?): Float =
        deviceSetting?.getPlayerHeightWidthRatio() ?: 0f

    override fun onShowBlueTooth(view: VideoCellView?) {
        // No bluetooth in this view
    }

    override fun shouldShowRecordTime(cellView: VideoCellView?): Boolean = false

    override fun onShowNoSdcardLayout(view: VideoCellView?) {
        // No SD card layout in this view
    }

    /**
     * Set from play status in observeViewModel and reset to false in initData2.
     */
    private var isPlaying = false

    companion object Companion {
        private val TAG: String = SettingOsdInfoActivity::class.java.simpleName
        /**
         * Computed once when the companion first loads, using the application context.
         */
        private val sidePaddingPx = TPScreenUtils.dp2px(16, BaseApplication.getInstance())

        /**
         * Launch this activity
         */
        fun launch(
            activity: Activity,
            deviceId: Long,
            listType: Int,
            channelId: Int,
            exportSettings: Bundle? = null
        ) {
            val intent = Intent(activity, SettingOsdInfoActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
                putExtra("setting_device_bundle", exportSettings)
            }
            // The request code comes back through the caller's onActivityResult; a null
            // exportSettings gives a null bundle extra, which initData2 reads as not export mode.
            activity.startActivityForResult(intent, 411)
        }

        /**
         * Launch this activity from a Fragment
         */
        @JvmStatic
        fun launchFromFragment(
            fragment: Fragment,
            activity: Activity,
            deviceId: Long,
            listType: Int,
            channelId: Int
        ) {
            // Sends no settings bundle, so the screen always opens outside export mode, and the
            // result goes to the fragment rather than the activity.
            val intent = Intent(activity, SettingOsdInfoActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
            }
            fragment.startActivityForResult(intent, 411)
        }

    }

}
