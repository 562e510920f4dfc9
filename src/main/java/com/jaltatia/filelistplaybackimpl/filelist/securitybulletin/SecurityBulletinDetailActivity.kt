/*
 * Plays back one security bulletin event, launched for a result with a device, channel and start
 * timestamp. It extends the bulletin playback base: initData2 reads the timestamp and loads
 * highlights in single-play mode, and initView5 wires the frame-step and cloud-play buttons into a
 * control bar. observeViewModel then keeps those buttons enabled or disabled from the view model's
 * live data, and onClick routes taps to frame stepping, the operation page or cloud storage
 * playback. When playback reaches the end, the last rendered frame is kept as the video cover. A
 * result from the operation page closes the screen if its own event was deleted.
 */
package com.jaltatia.filelistplaybackimpl.filelist.securitybulletin

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.databinding.SecurityBulletinDetailBinding
import app.display.ScaleModeProvider
import app.res.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayexport.bean.FeatureSpec
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

class SecurityBulletinDetailActivity : SecurityBulletinPlaybackActivity() {

    companion object {
        /**
         * Clamps a negative channel id to 0 and marks the launch as single play from another page.
         * Request code 4002 lets the caller recognise the result.
         */
        fun start(
            activity: Activity,
            cloudDeviceID: String,
            channelId: Int,
            startTimestamp: Long
        ) {
            val intent = Intent(activity, SecurityBulletinDetailActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceID)
            intent.putExtra("extra_channel_id", channelId.coerceAtLeast(0))
            intent.putExtra("security_bulletin_is_single_play_from_other_page", true)
            intent.putExtra("security_bulletin_selected_timestamps", startTimestamp)
            activity.startActivityForResult(intent, 4002)
        }
    }

    private var playbackControlLayout: View? = null
    private var previousFrameView: TextView? = null
    private var nextFrameView: TextView? = null
    private var cloudPlayView: TextView? = null

    /**
     * Event start time from the launch intent, or 0 if the extra is absent. It is used for the
     * title's date subtitle and, compared as its decimal string, to detect deletion of this event
     * in onActivityResult.
     */
    private var selectedTimestamp = 0L
    /**
     * Last rendered frame, captured in handlePlayerStatus when playback ends. onAttachCoverBitmap
     * returns it only while viewModel.isAtEnd() holds.
     */
    private var snapshotBitmap: Bitmap? = null

    /**
     * Set in onCreate when AppRecoveryUtils takes over the activity, and handed back in onDestroy
     * so teardown matches the skipped setup.
     */
    private var recovered: Boolean = false

    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)

        // Read before the highlight load so the request is anchored at the launch timestamp.
        selectedTimestamp = intent.getLongExtra("security_bulletin_selected_timestamps", 0L)

        viewModel.loadHighlightTimestamps(getCloudDeviceId(), getChannelId(), selectedTimestamp)

        viewModel.setSinglePlayMode(true)
    }

    /**
     * Ignores flag and always answers true.
     */
    override fun keepFlag(flag: Boolean): Boolean {
        return true
    }

    override fun initView5(bundle: Bundle?) {
        super.initView5(bundle)

        val dialogView = videoCell
        dialogView?.setIsCellViewHasMargin(false)

        // In landscape the control bar is inflated and added full width at the bottom of the
        // container, 64dp up, and the right control block gets a 24dp end margin. In portrait the
        // bar already exists in the layout.
        if (isLandscape()) {
            playbackControlLayout = LayoutInflater.from(this).inflate(R.layout.playback_detail_cloud_storage_playback_control_bar, null)
            val controlBarContainer = findViewById<ConstraintLayout>(R.id.playback_detail_control_bar_layout)
            controlBarContainer?.let {
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomMargin = TPScreenUtils.dp2px(64)
                controlBarContainer.addView(playbackControlLayout, layoutParams)
            }

            val rightControlLayout = findViewById<View>(R.id.playback_detail_control_layout_landscape_right_part)
            if (rightControlLayout != null) {
                var ll = rightControlLayout.layoutParams as ConstraintLayout.LayoutParams
                ll.setMarginEnd(TPScreenUtils.dp2px(24))
                rightControlLayout.layoutParams = ll
            }
        } else {
            playbackControlLayout = findViewById(R.id.security_cloud_storage_playback_frame_control_layout)
            // 添加控制栏区域的点击事件
            TPViewUtils.setOnClickListenerTo({
                onControlBarClick()
            }, findViewById<View>(R.id.playback_detail_control_bar_layout))
        }

        // The three buttons are looked up inside whichever bar was chosen, so the same ids serve
        // both orientations. Cloud play starts enabled only if hasHighlightLive2 already holds
        // true (null counts as false); the observer updates it later.
        playbackControlLayout?.let {
            previousFrameView = it.findViewById(R.id.tv_playback_control_left_top_control)
            nextFrameView = it.findViewById(R.id.tv_playback_control_right_top_control)
            cloudPlayView = it.findViewById(R.id.tv_playback_control_bottom_top_control)

            TPViewUtils.setOnClickListenerTo(
                this,
                previousFrameView,
                nextFrameView,
                cloudPlayView
            )

            TPViewUtils.setEnabled(viewModel.hasHighlightLive2.value == true, cloudPlayView)
        }

        initControlLayout(false, playbackControlLayout, findViewById<View>(R.id.tp_common_bottom_sheet_standard))

        // Landscape restyling: white text, item backgrounds, and frame arrows placed on the outer
        // side of each step button. The speed and resolution entries are hidden.
        if (isLandscape()) {
            TPViewUtils.setBackground(previousFrameView, ContextCompat.getDrawable(this, R.drawable.playback_detail_control_bar_item_background))
            TPViewUtils.setBackground(nextFrameView, ContextCompat.getDrawable(this, R.drawable.playback_detail_control_bar_item_background))
            TPViewUtils.setBackground(cloudPlayView, ContextCompat.getDrawable(this, R.drawable.playback_detail_control_bar_item_background))
            val iconColor = ContextCompat.getColor(this, R.color.white_100_percent)
            TPViewUtils.setTextColor(previousFrameView, iconColor)
            TPViewUtils.setTextColor(nextFrameView, iconColor)
            TPViewUtils.setTextColor(cloudPlayView, iconColor)

            previousFrameView?.let {
                it.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.p_playback_cloud_storage_frame_left), null, null, null)
            }

            nextFrameView?.let {
                it.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.p_playback_cloud_storage_frame_right), null)
            }

            TPViewUtils.setVisibility(View.GONE,
                findViewById<View>(R.id.playback_detail_control_layout_left_speed),
                findViewById<View>(R.id.playback_detail_control_layout_left_resolution)
            )
        }

        updateTitleBar(true)

        //其他类型用户：隐藏并禁用部分入口
        if (viewModel.getDevice().isOthers()) {
            TPViewUtils.setVisibility(View.GONE, getOwnerEntryView())
            TPViewUtils.setEnabled(false, getOwnerActionView(), getTitleBar()?.rightImage)
        }
        // Hidden in both orientations; download and share are reached through the title bar icons
        // and onClick instead.
        TPViewUtils.setVisibility(View.GONE, getDetailActionView(), findViewById(R.id.tv_detail_player_page_share))
        refreshControlViews()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        val viewModel = viewModel
        viewModel.hasHighlightLive2.observe(this) {
            //更新云播按钮可点击状态
            TPViewUtils.setEnabled(it, cloudPlayView)
        }
        // A step button is enabled only if stepping is allowed and at least one frame interval
        // remains inside the current event in that direction. Example: event 1000–5000, interval
        // 500, position 1300: back is disabled (1300−1000=300<500) and forward is enabled
        // (5000−1300=3700).
        viewModel.getPlaybackPositionLive().observe(this) {
            //更新步进按钮可点击状态
            val imageInterval = viewModel.frameInterval
            TPViewUtils.setEnabled(viewModel.canStepForward() && it - viewModel.getCurrentEventStartTime() >= imageInterval, previousFrameView)
            TPViewUtils.setEnabled(viewModel.canStepForward() && viewModel.getCurrentEventEndTime() - it >= imageInterval, nextFrameView)
        }
        // Local groups are refreshed each time the load state becomes 2.
        viewModel.loadStateLive.observe(this, {
            if (it == 2) {
                viewModel.refreshLocalGroups()
            }
        })
    }

    override fun initExtraViews() {}

    override fun updateExtraStatus() {}

    /**
     * Cycles to the next speed and wraps to the first. Example: with 4 speeds and index 3
     * selected, 4 ≥ 4 gives index 0. Does nothing when there is no adapter or it holds no speeds.
     */
    override fun switchPlaybackSpeed() {
        val playbackSpeedAdapter = getPlaybackSpeedAdapter()
        if (playbackSpeedAdapter != null && playbackSpeedAdapter.getSpeedCount() > 0) {
            var index = playbackSpeedAdapter.getSelectedIndex() + 1
            if (index >= playbackSpeedAdapter.getSpeedCount()) {
                index = 0
            }
            selectPlaybackSpeed(index)
        }
    }

    /**
     * Same operation-page codes as the title bar icons in onClick: 2 for download, 1 for share.
     */
    override fun onDownloadClick() {
        openOperationPage(2)
    }

    override fun onShareClick() {
        openOperationPage(1)
    }

    override fun createExtraFragment(isLandscape: Boolean): Fragment? {
        return null
    }

    override fun updateFeatureSpecs(
        playSpec: FeatureSpec,
        snapshotSpec: FeatureSpec,
        recordSpec: FeatureSpec,
        voiceSpec: FeatureSpec,
        fishSpec: FeatureSpec,
        speedSpec: FeatureSpec,
        favorSpec: FeatureSpec,
        splitScreenSpec: FeatureSpec
    ) {
        // Set before delegating, so the base sees the adjusted favourite spec.
        favorSpec.enable = playSpec.enable // 收藏权限根据云播权限判断
        super.updateFeatureSpecs(
            playSpec,
            snapshotSpec,
            recordSpec,
            voiceSpec,
            fishSpec,
            speedSpec,
            favorSpec,
            splitScreenSpec
        )
    }

    /**
     * Portrait uses this page's own binding and landscape the base binding. This is why lookups in
     * initView5 tolerate views missing from one layout.
     */
    override fun createBinding(): ViewBinding {
        return if (isLandscape()) {
            super.createBinding()
        } else {
            SecurityBulletinDetailBinding.inflate(layoutInflater)
        }
    }

    /**
     * Landscape clears the centre text. Portrait shows a fixed title plus selectedTimestamp
     * formatted with the year-month-day pattern.
     */
    override fun updateTitleText(show: Boolean) {
        getTitleBar()?.apply {
            if (isLandscape()) {
                updateCenterText(null)
            } else {
                updateCenterText(getString(R.string.security_bulletin_cloud_storage_playback_title_text), ContextCompat.getColor(this@SecurityBulletinDetailActivity, R.color.color_FF222222))
                updateCenterSubText(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.common_radar_date_format_year_month_day)).format(selectedTimestamp))
            }
        }
    }

    /**
     * This activity is passed as the click listener for the portrait calendar and more icons.
     * Portrait also refreshes the title text here.
     */
    override fun updateTitleBar(show: Boolean) {
        getTitleBar()?.updateLeftImage(this)
        if (isLandscape()) {
            getTitleBar()?.updateBackgroundResource(R.drawable.cloud_storage_play_list_title_bar_background)
        } else {
            getTitleBar()?.let {
                it.updateRightImage(R.drawable.p_message_list_calendar, this)
                it.updateAdditionalRightImage(R.drawable.login_share_item_more_selector, this)
            }
            updateTitleText(true)
        }
    }

    /**
     * Replaces the base handling without calling super. Only status 4 is acted on: it is rewritten
     * to 6 in the passed object, and at the end of playback the main render's bitmap is saved and
     * the play position synced.
     */
    override fun handlePlayerStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        playerAllStatus.run {
            if (channelStatus == 4) {
                channelStatus = 6
                if (viewModel.isAtEnd()) {
                    snapshotBitmap = viewModel.getMainRenderLive().value?.bitmap
                    syncPlayPosition()
                }
            }
        }
    }

    /**
     * Landscape non-fisheye devices use the stored per-device scale mode, with a default of -1;
     * every other case defers to the base.
     */
    override fun onGetScaleMode(vcv: VideoCellView): Int {
        if (isLandscape() && !viewModel.getDevice().isSupportFishEye()) {
            return ScaleModeProvider.scaleModeStore.getScaleMode(viewModel.getDevice().getDevID(), -1)
        }

        return super.onGetScaleMode(vcv)
    }

    /**
     * After a configuration change the cover is shown again; onAttachCoverBitmap supplies
     * snapshotBitmap for it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 封面仍在展示时，重新设置封面可见
        if (viewModel.isAtEnd()) {
            val dialogView = videoCell
            dialogView?.setCoverVisible(true)
        }
    }

    /**
     * Only the landscape bar takes part in auto-hide. The contains checks here and in
     * addAutoHideView keep the list free of duplicates and skip removing an absent view.
     */
    override fun removeAutoHideView() {
        if (isLandscape()) {
            playbackControlLayout?.let {
                if (getAutoHideViews().contains(it)) {
                    getAutoHideViews().remove(it)
                }
            }
        }
    }

    override fun addAutoHideView() {
        if (isLandscape()) {
            playbackControlLayout?.let {
                if (!getAutoHideViews().contains(it)) {
                    getAutoHideViews().add(it)
                }
            }
        }
    }

    /**
     * Full-screen state simply follows orientation, while isSupportFullScreen returning false
     * disables switching.
     */
    override fun isFullScreenMode(): Boolean {
        return isLandscape()
    }

    override fun isSupportFullScreen(): Boolean {
        return false
    }

    override fun onAttachCoverBitmap(vcv: VideoCellView): Bitmap? {
        return if (viewModel.isAtEnd()) {
            snapshotBitmap
        } else null
    }

    /**
     * The swap listener is cleared as soon as the user starts dragging the seek bar.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        super.onStartTrackingTouch(seekBar)

        viewModel.clearSwapListener()
    }

    /**
     * Handles request 1601, the code SecurityBulletinOperationActivity.start uses. If the deleted
     * list contains this event's timestamp string (e.g. 12345 matches "12345"), the screen closes;
     * otherwise the deleted entries are removed locally.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1601
            && resultCode == 1
            && data != null) {
            val deletedInCloudList = data.getStringArrayListExtra("extra_list_deleted_in_cloud_storage")
            deletedInCloudList?.let {
                if (it.contains(selectedTimestamp.toString())) {
                    finish()
                    return
                }

                viewModel.removeDeletedFromLocal(it)
            }
        }
    }

    /**
     * When recovery handles the activity, super.onCreate is skipped, so none of the init methods
     * run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Skips super.onDestroy when the recovery helper reports it restored the state.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }

    override fun onLongClick(vcv: VideoCellView) {
        // 屏蔽长按
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
        // 屏蔽长按
    }

    /**
     * The click is tracked before super handles shared ids; the when block then handles this
     * page's own ids.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)

        super.onClick(v)
        when (v.id) {
            R.id.title_bar_right_iv -> {
                openOperationPage(2)
            }
            R.id.title_bar_second_right_iv -> {
                openOperationPage(1)
            }
            R.id.tv_playback_control_left_top_control -> {
                // 步退
                viewModel.stepFrame(false)
            }
            R.id.tv_playback_control_right_top_control -> {
                // 步进
                viewModel.stepFrame(true)
            }
            R.id.tv_playback_control_bottom_top_control -> {
                // 云播回放
                jumpToSytaTo()
            }
        }
    }

    /**
     * Pauses first, then opens cloud storage playback only if there is a current frame timestamp
     * that maps to a locally known event. Otherwise it shows the vacancy toast and playback stays
     * paused.
     */
    private fun jumpToSytaTo() {
        viewModel.pausePlay()
        val currentFrameTimestamp = viewModel.currentFrameTimestamp
        if (currentFrameTimestamp != null && viewModel.findLocalEvent(currentFrameTimestamp) != null) {
            CloudStoragePlaybackActivity.startFromBulletin(
                this,
                getCloudDeviceId(),
                getChannelId(),
                getListType(),
                currentFrameTimestamp,
                true
            )
        } else {
            showToast2(getString(R.string.security_bulletin_status_vacancy))
        }
    }
}
