/*
 * An Android settings screen for a device channel. It toggles a super-definition option and a
 * people-detection switch, and lets the user place a selection rectangle over a live preview. The
 * flow runs from start or startFromFragment to initData2, which loads the view model and player,
 * then to initView5, which finds the views for the current orientation, sizes the player box and
 * stacks a video cell and an area overlay inside it. setFullscreen switches between a static cover
 * image and an edit mode with live video and an editable area. The area is kept as fractions of
 * the player's inner size, so it can be rebuilt after rotation. isConfigUpdated and
 * isPeopleDetectionEnabled collect what changed, and onBackPressed returns them to the caller.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.uifoundation.view.RatioRectAreaView
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import databinding.ActivitySettingSuperDefinitionBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.filter.codes.DetectionType
import devicesetting.R
import playersetting.PlayerForSettingViewModel
import app.devicesetting.pwd.DevicePwdDialogHelper
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import app.track.TrackProxy
import devicesetting.viewmodel.SuperDefinitionViewModel

/**
 * Of the VideoCellView callbacks below, only onAuth, onPlayByCellular, onRetryClicked and
 * devReqAuthenticatePwd do work; the rest return fixed values or have empty bodies.
 */
class SettingSuperDefinitionActivity : BaseVMActivity<SuperDefinitionViewModel, ActivitySettingSuperDefinitionBinding>(), SettingItemView.OnItemViewClickListener, VideoCellView.CellCallback, DevicePwdDialogHelper {

    /**
     * Built on first access and cached for the activity's life. Its first read is in initData2,
     * right after viewModel.load, so it is built from the view model's device, channel and stream
     * at that moment. Later changes to those IDs are not picked up.
     */
    private val deviceForSetting: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceForSetting(
            viewModel.getDevID(), viewModel.channelIndex, viewModel.streamIndex
        )
    }

    /**
     * Obtained through ViewModelProvider with this activity as owner, so it lives apart from the
     * main SuperDefinitionViewModel and follows the activity's ViewModel scope.
     */
    private val playerViewModel: PlayerForSettingViewModel by lazy {
        ViewModelProvider(this)[PlayerForSettingViewModel::class.java]
    }

    companion object {

        /**
         * Puts the three extras under the keys initData2 reads and starts for result with request
         * code 419. The caller receives the result that onBackPressed sets.
         */
        fun start(activity: Activity, deviceID: String, channelID: Int, listType: Int) {
            val intent = Intent(activity, SettingSuperDefinitionActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelID)
            intent.putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 419)
        }

        /**
         * Same extras and request code as start, but launched through the fragment, so the result
         * is delivered to that fragment's onActivityResult.
         */
        @JvmStatic
        fun startFromFragment(fragment: Fragment, deviceID: String, channelID: Int, listType: Int) {
            val intent = Intent(fragment.activity, SettingSuperDefinitionActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelID)
            intent.putExtra("extra_list_type", listType)
            fragment.startActivityForResult(intent, 419)
        }
    }


    //播放器相关
    private var cellView: VideoCellView? = null
    /**
     * Selection rectangle added to playerLayout after the video cell, so it is drawn on top of it;
     * updateAreaLayout sets its real position and size.
     */
    private var areaView: RatioRectAreaView? = null
    /**
     * True while the area is being edited with live video; false while the static preview image
     * and setting items are shown.
     */
    private var isFullscreen = false


    //Activity相关
    private var isConfigUpdated: Boolean = false
    /**
     * Set to true whenever the people-detection live data emits, whatever value it carries, so it
     * records that the state was changed on this screen.
     */
    private var isPeopleDetectionEnabled: Boolean = false
    private var titleBar: TitleBar? = null
    private var playerLayout: FrameLayout? = null
    private var back4LandTv: TextView? = null
    private var operator4LandTv: TextView? = null
    private var resetAreaBtn: View? = null
    private var fullScreenBtn: View? = null
    private var previewImage: ImageView? = null
    private var superDefinitionsettingItem: SettingItemView? = null
    private var areaConfigItem: SettingItemView? = null
    private var peopleDetectionItem: SettingItemView? = null
    private var tipTv: TextView? = null
    private var descriptionLayout: TextView? = null
    /**
     * Created disabled in initData2 and enabled only while isFullscreen is true; onDestroy
     * disables it again.
     */
    private var mOrientationListener: TPScreenUtils.OrientationListener? = null

    /**
     * Result of the recovery attempt in onCreate; onDestroy passes it to restoreActivityState.
     */
    private var isRecovered = false

    /**
     * Inset that the video cell keeps from playerLayout on every side; the same value is
     * subtracted in every size calculation here.
     */
    private fun playerRecyclerPadding(): Int {
        return TPScreenUtils.dp2px(16)
    }

    /** The people detection's entry (detection type 3) in the stored detection settings. */
    private fun peopleDetectionKey(): String =
        app.devicesetting.DeviceSettingHelper.getDetectionKey(deviceForSetting.getDevID(), viewModel.channelIndex, viewModel.streamIndex, 3)

    /**
     * Padding on both sides of one axis, subtracted from playerLayout's size to get the video's
     * inner size.
     */
    private fun doublePlayerRecyclerPadding(): Int {
        return playerRecyclerPadding() * 2
    }

    /**
     * Inner video width: the layout width minus padding on both sides, floored at 0 when the
     * layout is missing or not yet measured. For example, if dp2px(16) is 48, a 1080 px layout
     * gives 1080 - 96 = 984.
     */
    private fun playerWidth(): Int {
        return ((playerLayout?.width ?: 0) - doublePlayerRecyclerPadding()).coerceAtLeast(0)
    }

    /**
     * Inner video height, worked out the same way as playerWidth, and 0 under the same conditions.
     */
    private fun playerHeight(): Int {
        return ((playerLayout?.height ?: 0) - doublePlayerRecyclerPadding()).coerceAtLeast(0)
    }

    /**
     * Sizes playerLayout so that its inner area, once the padding is removed, matches the device's
     * height-to-width video ratio.
     */
    private fun initPlayerLayout() {
        val screenWidth = TPScreenUtils.getRealScreenSize(this)[0]
        val screenHeight = TPScreenUtils.getRealScreenSize(this)[1]

        playerLayout = findViewById(R.id.player_recycler_layout)
        playerLayout?.let { layout ->
            val lp = layout.layoutParams as RelativeLayout.LayoutParams

            // Used as height divided by width: inner height = inner width * videoRatio.
            val videoRatio = deviceForSetting.getPlayerHeightWidthRatio()
            var playerWidth: Int
            var playerHeight: Int

            // In landscape the height fills the screen first, and the width is derived from it.
            if (isLandscape()) {

                // 横屏：优先以高度铺满，更好填满宽屏
                playerHeight = screenHeight
                // Example: screen height 1080, padding total 96, ratio 0.5625 gives (1080 - 96) /
                // 0.5625 + 96 ≈ 1845. A ratio of 0 or less falls back to the full screen width.
                playerWidth = if (videoRatio > 0f) {
                    ((playerHeight - doublePlayerRecyclerPadding()) / videoRatio + doublePlayerRecyclerPadding()).toInt()
                } else {
                    screenWidth
                }

                // 如果宽度超出屏幕，则改为以宽度铺满，并高度自适应
                if (playerWidth > screenWidth - TPScreenUtils.dp2px(64) - TPScreenUtils.getStatusBarHeight(this)) {
                    val widthByScreen = screenWidth - TPScreenUtils.dp2px(64) - TPScreenUtils.getStatusBarHeight(this)
                    playerWidth = widthByScreen
                    playerHeight = ((playerWidth - doublePlayerRecyclerPadding()) * videoRatio + doublePlayerRecyclerPadding()).toInt()
                    lp.rightMargin = 0
                    lp.topMargin = (screenHeight - playerHeight) / 2
                } else {
                    // Otherwise the box is centred horizontally in the space left of the 64 dp
                    // strip, through rightMargin.
                    lp.rightMargin = (screenWidth - TPScreenUtils.dp2px(64) - playerWidth) / 2
                    lp.topMargin = 0
                }
                // Added in both landscape cases; the portrait branch sets no rule or margins.
                lp.addRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                // Portrait uses the full screen width. Example: 1080 wide with 96 padding and
                // ratio 0.5625 gives 984 * 0.5625 + 96 = 649.5, stored as 649.
                playerWidth = screenWidth
                playerHeight = ((playerWidth - doublePlayerRecyclerPadding()) * videoRatio + doublePlayerRecyclerPadding()).toInt()
            }

            lp.width = playerWidth
            lp.height = playerHeight
            layout.layoutParams = lp
        }
    }

    /**
     * The cover and progress-text callbacks give the cell no value; the presentation callbacks
     * that follow return fixed zeros or false.
     */
    override fun onAttachCoverBitmap(videoCellView: VideoCellView?) = null

    override fun getCustomProgressText(progress: Int) = null

    override fun onGetCoverRatio(videoCellView: VideoCellView?) = null

    override fun onGetCoverMarginTop(videoCellView: VideoCellView?) = 0

    override fun onGetScaleMode(videoCellView: VideoCellView?) = 0

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?) = 0

    override fun shouldShowRecordTime(videoCellView: VideoCellView?) = false

    override fun shouldShowMute(): Boolean {
        return false
    }

    /**
     * The wake-up callbacks are intentionally empty; this screen takes no action for them.
     */
    override fun onShowWakeUpHelp() {

    }

    override fun onWakeUpClick(videoCellView: VideoCellView?) {

    }

    override fun onWakeUpFail() {
    }

    override fun onGetNoStreamResource(videoCellView: VideoCellView?) = 0

    override fun onGetIfAlwaysSendActionDown(videoCellView: VideoCellView?) = false

    override fun onClickPlay(videoCellView: VideoCellView?) {
    }

    override fun onDeviceOffline(videoCellView: VideoCellView?, i: Int) {
    }

    /**
     * Both ratio callbacks return the same device ratio used by initPlayerLayout and the area
     * view, so the video, the box and the selection share one aspect.
     */
    override fun onGetPreviewMainRatio(videoCellView: VideoCellView?) = deviceForSetting.getPlayerHeightWidthRatio()

    override fun onGetVideoDisplayRatio(videoCellView: VideoCellView?) = deviceForSetting.getPlayerHeightWidthRatio()

    override fun getInfoPosition(): Int {
        return 0
    }

    override fun updateLensMaskInfo(videoCellView: VideoCellView?) {
    }

    /**
     * The navigation callbacks for schedules, purchases, storage and help have empty bodies, so
     * those actions do nothing on this screen.
     */
    override fun gotoLensMaskSchedule() {
    }

    override fun gotoFlowCardRecharge(flowCardUrl: String?) {
    }

    override fun buySdcard() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun goSdcardStatus() {
    }

    override fun gotoBuyFlow() {
    }

    override fun onShowNoSdcardLayout(videoCellView: VideoCellView?) {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun onShowBlueTooth(videoCellView: VideoCellView?) {
    }

    override fun onShowOsd(videoCellView: VideoCellView?) {
    }

    /**
     * Stores the channel first, so that a failed verification in observeViewModel reopens the
     * password error dialog for the same channel. It then shows the password input dialog from
     * DevicePwdDialogHelper.
     */
    override fun onAuth(videoCellView: VideoCellView?, channelID: Int) {
        currentChannelID = channelID
        showInputPwdDialog(this, deviceForSetting, viewModel.streamIndex, channelID)
    }

    /**
     * Passes the user's consent to play over a cellular connection to the player view model.
     */
    override fun onPlayByCellular(videoCellView: VideoCellView?) {
        playerViewModel.enableCellularPlay()
    }

    /**
     * A retry only restarts the preview if the player view model reports it as stopped.
     */
    override fun onRetryClicked(videoCellView: VideoCellView?) {
        playerViewModel.restartPreviewIfStopped()
    }

    override fun gotoSetPassword() {
    }

    /**
     * The password typed in the dialog goes to the player view model; the outcome comes back on
     * authResultLiveData.
     */
    override fun devReqAuthenticatePwd(password: String) {
        playerViewModel.verifyPassword(password)
    }

    /**
     * Stays 0 until onAuth records a channel.
     */
    private var currentChannelID = 0
    /**
     * The gesture, touch and locator callbacks from the cell are ignored; area editing goes
     * through areaView instead.
     */
    override fun onLongClick(videoCellView: VideoCellView?) {
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
    }

    override fun onClick(videoCellView: VideoCellView?, motionEvent: MotionEvent) {
    }

    override fun onDoubleClick(videoCellView: VideoCellView?, x: Int, y: Int) {
    }

    override fun onSingleTouch(videoCellView: VideoCellView?, x: Int, y: Int, state: Int) {
    }

    override fun onDoubleTouch(videoCellView: VideoCellView?, px1: Int, py1: Int, px2: Int, py2: Int, state: Int) {
    }

    override fun onDown(videoCellView: VideoCellView?) {
    }

    override fun onShowLocator(videoCellView: VideoCellView?, videoLeft: Float, videoTop: Float, videoWidth: Float, videoHeight: Float) {}

    override fun onLocatorTouchDown(videoCellView: VideoCellView?, locater: DragableLocator?, x: Float, y: Float) {
    }

    override fun onLocatorTouchUp(videoCellView: VideoCellView?, locater: DragableLocator?, x: Float, y: Float) {
    }

    override fun onFocusChange(videoCellView: VideoCellView?, hasFocus: Boolean) {}

    /**
     * Always reports the cell as in the foreground.
     */
    override fun onGetIsForeground(videoCellView: VideoCellView?): Boolean {
        return true
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun onClickAddVideo(videoCellView: VideoCellView?) {
    }

    /**
     * Returns false, so no drag events are consumed.
     */
    override fun onDrag(videoCellView: VideoCellView?, dragEvent: DragEvent?): Boolean {
        return false
    }

    /**
     * Inflates the view binding using this activity's layoutInflater.
     */
    override fun createBinding(): ActivitySettingSuperDefinitionBinding {
        return ActivitySettingSuperDefinitionBinding.inflate(layoutInflater)
    }

    /**
     * The main view model, scoped to this activity through ViewModelProvider.
     */
    override fun createViewModel(): SuperDefinitionViewModel {
        return ViewModelProvider(this)[SuperDefinitionViewModel::class.java]
    }

    /**
     * A missing device ID becomes an empty string, and missing ints become -1. A channel of -1
     * later selects the device-level cover in initView5.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val deviceID = intent.getStringExtra("extra_device_id") ?: ""
        val channelID = intent.getIntExtra("extra_channel_id", -1)
        val streamType = intent.getIntExtra("extra_list_type", -1)

        // load must run before deviceForSetting is first read on the next line, because that lazy
        // value is built from the view model's IDs.
        viewModel.load(deviceID, channelID, streamType)
        playerViewModel.initPlayer(this, deviceForSetting, streamType, channelID)

        // Created disabled, so orientation changes are only watched once setFullscreen turns edit
        // mode on.
        mOrientationListener = TPScreenUtils.OrientationListener(this).also { it.disable() }
    }

    /**
     * Runs at creation and again from onConfigurationChanged, so every lookup repeats against the
     * layout for the new orientation. Landscape finds only the finish and left text views;
     * portrait also sets up the title bar and the three setting items.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setImmersive(isLandscape())
        if (isLandscape()) {
            operator4LandTv = findViewById(R.id.setting_super_definition_finish_tv)
            back4LandTv = findViewById(R.id.setting_super_definition_fullscreen_left_tv)
        } else {
            titleBar = findViewById(R.id.setting_super_definition_title)
            titleBar?.let {
                it.updateDividerVisibility(View.GONE)
                it.updateLeftImage(R.drawable.common_title_back) { v: View? -> onBackPressed() }
                // In portrait, the title bar's right and left texts take the place of the
                // landscape finish and back views, so both orientations share one click path
                // through onClick.
                operator4LandTv = it.rightText as? TextView
                back4LandTv = it.leftTv
            }
            superDefinitionsettingItem =
                findViewById(R.id.setting_super_definition_setting_item)
            superDefinitionsettingItem?.let {
                it.setSingleLineWithSwitchStyle()
                it.updateBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.color.setting_super_definition_item_bg
                    )
                )
                // The switch starts from the saved config; onItemSwitchClicked keeps it in sync
                // after each toggle.
                it.initSwitchStatus(
                    viewModel.getConfig().enabled
                )

                val titelView: TextView = it.getTitleTv()
                titelView.textSize = 32f
                titelView.typeface = Typeface.DEFAULT_BOLD
                TPViewUtils.setTextColor(
                    titelView,
                    ContextCompat.getColor(this, R.color.setting_super_definition_title_text)
                )

                it.setOnItemViewClickListener(this)

                // Removes the top and bottom padding of the item's right-side container.
                val view: View? = it.findViewById(R.id.right_views_container_layout)
                if (view != null) {
                    view.setPadding(
                        view.paddingLeft,
                        0,
                        view.paddingRight,
                        0
                    )
                }
            }

            // Tapping this row enters edit mode through onItemViewClicked.
            areaConfigItem = findViewById(R.id.setting_super_definition_area_item)
            areaConfigItem?.let {
                it.updateRightTv(this.getString(R.string.setting_super_definition_area_edit))
                it.updateBackground(
                    ContextCompat.getDrawable(
                        this, R.drawable.setting_item_bg
                    )
                )
                it.setOnItemViewClickListener(this)
            }

            peopleDetectionItem = findViewById(R.id.setting_super_definition_people_detection_item)
            peopleDetectionItem?.let {
                // 设置SettingItemView为单行带开关样式
                it.setSingleLineWithSwitchStyle()
                // The starting state is read from the stored detection entry for this device,
                // channel and stream; a missing map or entry counts as off.
                val enabled = SettingManagerContext.getSmartDetectionMap()
                        ?.get(peopleDetectionKey())?.enabled ?: false
                // 根据保存的状态设置开关
                it.initSwitchStatus(enabled)
                // 设置背景并监听点击
                it.updateBackground(ContextCompat.getDrawable(this, R.drawable.setting_item_bg))
                it.setOnItemViewClickListener(this)
            }

            tipTv = findViewById(R.id.setting_super_definition_decs_1)
            descriptionLayout = findViewById(R.id.setting_super_definition_tv)
        }
        // Must run after the lookups above, because it assigns playerLayout, which the later
        // addView calls depend on.
        initPlayerLayout()
        previewImage = findViewById(R.id.setting_super_definition_iv)

        //设置播放view
        val videoCellView = VideoCellView(this, true, 0, true, this)
        videoCellView.setIsCellViewHasMargin(false)
        val lp: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.setMargins(
            playerRecyclerPadding(),
            playerRecyclerPadding(),
            playerRecyclerPadding(),
            playerRecyclerPadding()
        )
        playerLayout?.addView(videoCellView, 0, lp)
        cellView = videoCellView

        var currentURI: String? = null

        //设置预览图
        if (viewModel.channelIndex == -1) {
            currentURI = deviceForSetting.coverUri
        } else {
            val currentChannel: ChannelForCover? =
                deviceForSetting.getChannelBeanByID(viewModel.channelIndex)
            if (currentChannel != null) {
                currentURI = currentChannel.getCoverUri()
            }
        }
        // A null or empty URI shows a plain background colour instead of an image.
        if(!TextUtils.isEmpty(currentURI)) {
            TPViewUtils.setImageURI(
                previewImage, Uri.parse(currentURI)
            )
        } else {
            TPViewUtils.setBackgroundColor(
                previewImage,
                ContextCompat.getColor(
                    this,
                    R.color.setting_super_definition_preview_bg
                )
            )
        }

        //设置选框
        areaView = RatioRectAreaView(this, deviceForSetting.getPlayerHeightWidthRatio())
        playerLayout?.addView(areaView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        resetAreaBtn = findViewById(R.id.setting_super_definition_reset_btn)
        fullScreenBtn = findViewById(R.id.setting_super_definition_fullscreen)
        // These four views all route to onClick, which tells them apart by view ID.
        TPViewUtils.setOnClickListenerTo(this, operator4LandTv, back4LandTv, resetAreaBtn, fullScreenBtn)

        // Reapplies the current mode, so a rebuild after rotation keeps edit mode on or off as it
        // was.
        setFullscreen(isFullscreen)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each new render view from the player is attached to the current cell.
        playerViewModel.videoViewLiveData.observe(this) { tpTextureGLRenderView ->
            cellView?.setVideoView(
                tpTextureGLRenderView
            )
        }
        // Status is applied only in edit mode. Only a channelStatus of 2 enables the reset button
        // and shows the area; any other value disables reset and hides it.
        playerViewModel.statusLiveData.observe(this) { allStatus ->
            if (isFullscreen) {
                cellView?.updateStatusView(
                    false, true, allStatus
                )
                val channelValid = allStatus.channelStatus == 2
                TPViewUtils.setEnabled(channelValid, resetAreaBtn)
                TPViewUtils.setVisibility(if (channelValid) View.VISIBLE else View.GONE, areaView)
            }
        }
        // On success the preview is restarted; on failure the error dialog reopens for the channel
        // that onAuth recorded.
        playerViewModel.authResultLiveData.observe(this) { isAuthPassed ->
            if (isAuthPassed) {
                playerViewModel.restartPreviewIfStopped()
            } else {
                showPasswordErrorDialog(
                    this, deviceForSetting, viewModel.streamIndex, currentChannelID
                )
            }
        }
        // Writes the new value into the shared detection map, so the next toggle in
        // onItemSwitchClicked starts from it. It then updates the switch and marks the state as
        // changed.
        viewModel.getEnabledLiveData2().observe(this) { enabled ->
            val map =
                SettingManagerContext.getSmartDetectionMap()
            map?.get(peopleDetectionKey())?.enabled = enabled
            peopleDetectionItem?.updateSwitchStatus(enabled)
            isPeopleDetectionEnabled = true
        }
    }

    /**
     * Acts only on request code 407 with result code 1. It dismisses the dialog tagged
     * media_encrypt_dialog if that dialog is a CommonWithPicEditTextDialog, then restarts the
     * preview.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && requestCode == 407) {
            val fragment = supportFragmentManager.findFragmentByTag("media_encrypt_dialog")
            val dialog: SafeStateDialogFragment? = fragment as? CommonWithPicEditTextDialog
            dialog?.dismiss()
            playerViewModel.restartPreviewIfStopped()
        }
    }

    /**
     * Saves the visible area as fractions before the views are rebuilt for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (areaView != null && areaView!!.visibility == View.VISIBLE) {
            // 重新初始化之前先保存当前选区的比例和位置
            if (playerWidth() != 0 && playerHeight() != 0) {
                // Uses the same formula as saveAreaSelection. Example: area width 500 with 96
                // padding and an inner width of 984 gives 404 / 984 ≈ 0.41.
                viewModel.setPendingRatio((areaView!!.width - doublePlayerRecyclerPadding()).toFloat() / playerWidth())
                viewModel.setPendingLocation(
                    Pair(
                        areaView!!.left.toFloat() / playerWidth(),
                        (areaView!!.top.toFloat() / playerHeight())
                    )
                )
            }
        }
        super.onConfigurationChanged(newConfig)
        if (cellView != null) {
            // The old cell's video is released before initView5 builds and adds a new cell.
            cellView!!.releaseVideo()
        }
        initView5(null)
        // In edit mode, the render view already held in the live data is attached to the new cell
        // straight away, without waiting for another emission.
        if (isFullscreen) {
            val textureGLRenderView: TPTextureGLRenderView? =
                playerViewModel.videoViewLiveData.value
            if (textureGLRenderView != null && cellView != null) {
                cellView!!.setVideoView(textureGLRenderView)
            }
        }
    }

    // Fullscreen
    fun setFullscreen(fullscreen: Boolean = !isFullscreen) {
        isFullscreen = fullscreen
        updateAreaView()
        TPViewUtils.setVisibility(
            if (isFullscreen) View.GONE else View.VISIBLE,
            areaConfigItem,
            previewImage,
            superDefinitionsettingItem,
        )
        TPViewUtils.setVisibility(
            if (isFullscreen) View.VISIBLE else View.GONE,
            resetAreaBtn,
            cellView,
            fullScreenBtn,
            tipTv
        )
        // The player is marked as in the background whenever edit mode is off.
        playerViewModel.setInBackground(!isFullscreen)

        // Title
        if (isFullscreen) {
            // Entering edit mode restarts the preview and swaps the title's back arrow for cancel
            // and finish texts; finish calls back into this activity's click listener.
            playerViewModel.restartPreviewIfStopped()
            titleBar?.let {
                it.updateLeftImage(0, null)
                it.updateLeftText(getString(R.string.common_cancel)) { onLeftTextClick() }
                it.updateRightText(
                    getString(R.string.common_finish), ContextCompat.getColor(this, R.color.title_bar_right_text), this)
            }
            TPViewUtils.setText(descriptionLayout, getString(R.string.setting_super_definition_area_desc_edit))
        } else {
            // Leaving edit mode stops the preview, restores the back arrow and forces portrait if
            // needed. Clearing the pending values means fractions saved during a rotation do not
            // carry over into the next edit session.
            playerViewModel.stopPreview()
            titleBar?.let {
                it.updateLeftText(null).updateRightText(null)
                it.updateLeftImage(R.drawable.common_title_back) { onBackImageClick() }
            }
            TPViewUtils.setText(descriptionLayout, getString(R.string.setting_super_definition_area_desc))
            if (isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            viewModel.clearPending()
        }

        // Orientation listener
        if (isFullscreen) mOrientationListener?.enable() else mOrientationListener?.disable()
    }

    /**
     * Title bar cancel handler; it toggles edit mode without saving the area.
     */
    private fun onLeftTextClick() {
        setFullscreen(!isFullscreen)
    }

    private fun onBackImageClick() {
        this.onBackPressed()
    }

    /**
     * The view model picks the ratio and location for the given mode. The area is shown outside
     * edit mode; in edit mode it stays hidden until the status observer sees a valid channel. Only
     * in edit mode is it editable and focusable, with a minimum size multiple of 0.2.
     */
    private fun updateAreaView() {
        val ratio: Float = viewModel.resolveAreaRatio(isFullscreen)
        val pair: Pair<Float, Float> = viewModel.resolveAreaLocation(isFullscreen)
        val left: Float = pair.first
        val top: Float = pair.second
        areaView?.let {
            TPViewUtils.setVisibility(if (isFullscreen) View.GONE else View.VISIBLE, it)

            it.setCanBeEdit(isFullscreen)
            it.setMinMultiple(0.2f)
            it.updateFocusableStatus(isFullscreen)
            // 延迟更新区域，等待子View初始化完毕
            playerLayout?.post { updateAreaLayout(it, this, left, top, ratio) }
        }
    }

    /**
     * 更新截图位置区域
     *
     * @param vm    当前页面
     * @param ratio 比例系数，宽为基准，长为宽的一定比例
     */
    private fun updateAreaLayout(
        AreaView: RatioRectAreaView,
        vm: SettingSuperDefinitionActivity,
        left: Float,
        top: Float,
        ratio: Float
    ) {
        // Turns fractions into pixels using the inner size. In edit mode the margin is 0 and the
        // size gains double padding; otherwise the margin gains the padding. Example in edit mode
        // with inner 984x553, left 0.1, top 0.2, ratio 0.5 and padding 48: margins 98 and 110,
        // size 588x372. One ratio is used for both sides, so the area keeps the player's aspect.
        val rectLayoutParams = AreaView.layoutParams as FrameLayout.LayoutParams

        val marginVal: Int = if (vm.isFullscreen) 0 else vm.playerRecyclerPadding()
        rectLayoutParams.leftMargin = (vm.playerWidth() * left).toInt() + marginVal
        rectLayoutParams.topMargin = (vm.playerHeight() * top).toInt() + marginVal
        val sizeVal: Int = if (vm.isFullscreen) vm.doublePlayerRecyclerPadding() else 0
        rectLayoutParams.width = (vm.playerWidth() * ratio).toInt() + sizeVal
        rectLayoutParams.height = (vm.playerHeight() * ratio).toInt() + sizeVal

        AreaView.layoutParams = rectLayoutParams
    }

    /**
     * 处理保存逻辑
     */
    fun saveAreaSelection() {
        // Nothing is saved while the box is unmeasured; this also avoids dividing by zero.
        if (playerWidth() <= 0 || playerHeight() <= 0) {
            return
        }
        areaView?.let {
            // 计算选区大小，宽为基准
            val ratio =
                (it.width - doublePlayerRecyclerPadding()).toFloat() / playerWidth()

            val location = Pair(
                it.left.toFloat() / playerWidth(),
                it.top.toFloat() / playerHeight()
            )

            // Marks the config as changed, so onBackPressed reports it to the caller.
            viewModel.updateSelectedArea(ratio, location)
            isConfigUpdated = true
        }
    }

    override fun onItemViewClicked(settingItemView: SettingItemView) {
        val id = settingItemView.id
        // Only the area row responds to taps here; the two switch rows are handled in
        // onItemSwitchClicked.
        if (id == R.id.setting_super_definition_area_item) {
            // 点击"画面区域配置"时，切换到全屏模式
            setFullscreen(!isFullscreen)
        }
    }

    override fun onItemSwitchClicked(settingItemView: SettingItemView) {
        val id = settingItemView.id
        // The super-definition switch is toggled in the view model, and the switch is redrawn from
        // the stored config.
        if (id == R.id.setting_super_definition_setting_item) {
            // 更新开关状态（切换当前状态）
            viewModel.toggleEnabled()

            // 更新UI显示
            superDefinitionsettingItem?.updateSwitchStatus(viewModel.getConfig().enabled)
            isConfigUpdated = true
        } else if (id == R.id.setting_super_definition_people_detection_item) {
            // The requested value is the opposite of the stored one. The map and the switch change
            // only when the view model's live data emits in observeViewModel.
            val enabled = !(SettingManagerContext.getSmartDetectionMap()
                ?.get(peopleDetectionKey())?.enabled ?: false)
            viewModel.updateEnabled(enabled)
        }
    }

    override fun onClick(v: View) {
        // Tracked before the base class handles the click and before any branch below runs.
        TrackProxy.trackClick(v)
        super.onClick(v)
        val id = v.id
        if (id == R.id.setting_super_definition_reset_btn) {
            // Resets the stored area, drops pending rotation values and redraws the area from the
            // resolved defaults.
            viewModel.getConfig().resetSelectedArea()
            viewModel.clearPending()
            updateAreaView()
        } else if (id == R.id.setting_super_definition_fullscreen) {
            // Flips the requested orientation between portrait and landscape.
            requestedOrientation = if (isLandscape()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (id == R.id.setting_super_definition_fullscreen_point_btn || id == R.id.setting_super_definition_finish_tv) {
            // Finish saves the area first, then toggles edit mode.
            saveAreaSelection()
            setFullscreen(!isFullscreen)
        } else if (id == R.id.setting_super_definition_cancel_tv || id == R.id.setting_super_definition_fullscreen_left_tv) {
            // Cancel always leaves edit mode without saving.
            setFullscreen(false)
        }
    }

    /**
     * Back works in stages: landscape first returns to portrait, then edit mode is closed, and
     * only then is the result set and the activity finished. Both results use RESULT_FIRST_USER;
     * the extras are included only when something changed.
     */
    override fun onBackPressed() {
        if (isLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (isFullscreen) {
            setFullscreen(!isFullscreen)
        } else {
            if (isConfigUpdated || isPeopleDetectionEnabled) {
                // 配置已更新或者人形设置开启或者关闭，返回结果通知父Activity刷新
                val intent = Intent().apply {
                    putExtra("update_super_definition_config", isConfigUpdated)
                    putExtra("update_people_detection_status", isPeopleDetectionEnabled)
                }
                setResult(RESULT_FIRST_USER, intent)
            } else {
                // 其他情况（完全没有改变）
                setResult(RESULT_FIRST_USER)
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper takes over, super.onCreate is skipped entirely.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The listener is disabled before the recovery check, so it is turned off even when
        // super.onDestroy is skipped.
        mOrientationListener?.disable()
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) return
        super.onDestroy()
    }
}
