/*
 * Base for a cloud playback screen backed by a view model. initData2 passes the intent's device
 * id, channel and list type to the view model. initView5 then places a VideoCellView in the player
 * frame, wires the operation buttons, applies feature specs and shows the content fragment that
 * the subclass builds. observeViewModel feeds the view model's render view, player status and
 * current event back into the cell and the subclass hooks. Player-cell callbacks, seek bar touches
 * and speed clicks go back to the view model as retry, toggle, seeking and restart calls, and many
 * of the open hooks do nothing here.
 */
package com.jaltatia.filelistplaybackimpl.base

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.databinding.FragmentPlaybackBinding
import app.playback.PlaybackSpeedAdapter
import app.track.TrackProxy
import com.jaltatia.filelistplaybackimpl.filelist.FragmentLandscapeDialog
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayexport.bean.FeatureSpec
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R
import pridetor.CloudStoragePlaybackViewModel

/**
 * A cloud playback screen whose lower part is a fragment: the event list, or the picture timeline
 * of an event while seeking (createContentFragment, getFragmentTag). The player cell of the
 * device's channel sits under the title bar; the list's operations, the download status bar and a
 * bottom bar sit below the fragment. In landscape the content shows in a FragmentLandscapeDialog.
 */
abstract class BaseFragmentPlaybackActivity<T : CloudStoragePlaybackViewModel> : BaseVMActivity<T, ViewBinding>(),
    VideoCellView.CellCallback, SeekBar.OnSeekBarChangeListener, PlaybackSpeedAdapter.OnSpeedClickListener {

    /**
     * Created in initView5 and added at index 0 of the player frame, so it sits below the frame's
     * other children; it is null before then.
     */
    var videoCell: VideoCellView? = null
    private var speedAdapter: PlaybackSpeedAdapter? = null
    /**
     * Views that onControlBarClick shows or hides as one group; this class only reads the list,
     * and it is filled through getAutoHideViews.
     */
    private val autoHideViews = ArrayList<View>()
    /**
     * Main-looper handler for the deferred onListChanged call in showContent; onDestroy drops its
     * pending posts so none runs after the screen is gone.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by initControlLayout; until then controlLayout?.findViewById gives null, so the speed
     * button lookups in refreshControlViews and updateFeatureSpecs find no view.
     */
    private var controlLayout: View? = null

    fun getViewModel4(): T = viewModel

    fun getSytaToViewModel(): T = viewModel

    fun getBinding2(): ViewBinding = binding

    /**
     * A missing extra gives an empty id here and channel 0 below; these three extras are what
     * initData2 passes to the view model.
     */
    fun getCloudDeviceId(): String = intent.getStringExtra("extra_cloud_device_id") ?: ""

    fun getChannelId(): Int = intent.getIntExtra("extra_channel_id", 0)

    fun getListType(): Int = intent.getIntExtra("extra_list_type", 0)

    fun getMainHandler(): Handler? = mainHandler

    fun getTitleBar(): TitleBar? = findViewById(R.id.fragment_playback_title_bar)

    /**
     * Looks the dialog up by tag on each call instead of keeping a reference, so the result
     * follows whatever the fragment manager holds at that moment.
     */
    fun getLandscapeDialog(): FragmentLandscapeDialog? =
        supportFragmentManager.findFragmentByTag(FragmentLandscapeDialog.TAG) as? FragmentLandscapeDialog

    fun getLeftOperationView(): ImageView? = findViewById(R.id.fragment_playback_left_operation)

    fun getRightOperationView(): ImageView? = findViewById(R.id.fragment_playback_right_operation)

    fun getPortraitOperationView(): View? = findViewById(R.id.fragment_playback_portrait_operation)

    fun getSharedOperationView(): View? = findViewById(R.id.fragment_playback_shared_operation)

    fun getLandscapeOperationView(): View? = findViewById(R.id.fragment_playback_operation_bar)

    fun getLandscapeLeftView(): View? = getLeftOperationView()

    fun getLandscapeRightView(): View? = getRightOperationView()

    fun getProgressButton(): ProgressBar? = findViewById(R.id.fragment_playback_progress)

    /** The bottom bar's settings entry, which only the device's owner may use. */
    fun getOwnerEntryView(): View? = findViewById(R.id.security_bulletin_setting_button)

    /** The delete operation, which only the device's owner may use. */
    fun getOwnerActionView(): View? = getRightOperationView()

    fun getDetailActionView(): View? = getPortraitOperationView()

    fun getAutoHideViews(): MutableList<View> = autoHideViews

    fun getPlaybackSpeedAdapter(): PlaybackSpeedAdapter? = speedAdapter

    /** The list type the operation page opens with. */
    fun getOperationMode(): Int = getListType()

    /** The start of the playing event, which the operation page marks. */
    fun getOperationExtras(): Long = viewModel.getCurrentEventStartTime()

    // ----- what a screen supplies

    abstract fun createContentFragment(flag: Boolean): Fragment

    /**
     * showContent skips the replace when a fragment with this tag is already attached, so list and
     * timeline must use different tags for a switch between them to take effect.
     */
    abstract fun getFragmentTag(): String

    abstract fun getListTitle(): String

    open fun isSecurityBulletin(): Boolean = false

    open fun supportSpeedSwitch(): Boolean = true

    open fun supportMultiSelect(): Boolean = true

    open fun onInitData(savedInstanceState: Bundle?) {}

    open fun onDateOperationClicked() {}

    open fun onSpeedOperationClicked() {}

    /**
     * The cell's retry button reaches this through onRetryClicked(VideoCellView), so an override
     * changes both paths.
     */
    open fun onRetryClicked() {
        viewModel.replayFromLast()
    }

    open fun onDataRefresh() {}

    open fun onTitleBackClicked() {
        finish()
    }

    open fun onExitTimeAxis() {}

    open fun onListCleared() {}

    open fun onListChanged() {}

    open fun onRelease() {}

    open fun onCloudStorageEvent(event: CloudStorageEvent, isImeiSupported: Boolean) {}

    open fun onEditModeChanged(editing: Boolean) {}

    open fun updateTitleCenter(editing: Boolean) {}

    open fun updateTitleText(show: Boolean) {
        updateTitleCenter(false)
    }

    /**
     * The back image comes first, then the title text, which by default resets the centre to
     * non-editing, then the edit-mode hook with false, so by default the bar ends in its
     * non-editing form.
     */
    open fun updateTitleBar(show: Boolean) {
        getTitleBar()?.updateLeftImage(this)
        updateTitleText(show)
        onEditModeChanged(false)
    }

    open fun initExtraViews() {}

    open fun updateExtraStatus() {}

    open fun createExtraFragment(isLandscape: Boolean): Fragment? = null

    /**
     * Download and share fall back to the date and speed operations unless a screen overrides
     * them.
     */
    open fun onDownloadClick() {
        onDateOperationClicked()
    }

    open fun onShareClick() {
        onSpeedOperationClicked()
    }

    open fun isFullScreenMode(): Boolean = isLandscape()

    open fun isSupportFullScreen(): Boolean = true

    open fun addAutoHideView() {}

    open fun removeAutoHideView() {}

    // ----- the screen

    override fun createBinding(): ViewBinding = FragmentPlaybackBinding.inflate(layoutInflater)

    /**
     * The device info reaches the view model before onInitData runs, so a subclass can rely on it
     * there.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.setDeviceInfo(getCloudDeviceId(), getChannelId(), getListType())
        onInitData(savedInstanceState)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        val container = findViewById<FrameLayout>(R.id.fragment_playback_player)
        // Layout params of -1 (MATCH_PARENT) make the cell fill the player frame; if the frame is
        // absent, the cell is created but not attached.
        videoCell = VideoCellView(this, true, 0, this).also {
            container?.addView(it, 0, FrameLayout.LayoutParams(-1, -1))
        }
        TPViewUtils.setText(findViewById(R.id.fragment_playback_list_title), getListTitle())
        TPViewUtils.setOnClickListenerTo(this, getLeftOperationView(), getRightOperationView(),
            findViewById(R.id.fragment_playback_left_operation_text), findViewById(R.id.fragment_playback_right_operation_text))
        // commitAllowingStateLoss lets the extra fragment replace the old one even after state has
        // been saved.
        updateTitleBar(true)
        initExtraViews()
        createExtraFragment(isLandscape())?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_playback_extra, it).commitAllowingStateLoss()
        }
        // Eight specs in the parameter order of updateFeatureSpecs: speed follows
        // supportSpeedSwitch, fish and split screen are off, and the rest are on. Before
        // initControlLayout runs, the speed button is not found.
        updateFeatureSpecs(FeatureSpec(true), FeatureSpec(true), FeatureSpec(true), FeatureSpec(true),
            FeatureSpec(false), FeatureSpec(supportSpeedSwitch()), FeatureSpec(true), FeatureSpec(false))
        // After recreation the fragment manager may already hold the content fragment, so a new
        // one is built only when the container is empty.
        currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_playback_content)
        if (currentFragment == null) {
            showFileListPage()
        }
        // In landscape the content also goes into the dialog, which showLandscapeDialog adds only
        // if none is present.
        if (isLandscape()) {
            showLandscapeDialog()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getMainRenderLive().observe(this) { renderView ->
            videoCell?.setVideoView(renderView)
        }
        // Null statuses are ignored; otherwise the cell updates first and the subclass's extra
        // status after it.
        viewModel.getPlayerStatusLive().observe(this) { status ->
            if (status != null) {
                handlePlayerStatus(status)
                updateExtraStatus()
            }
        }
        // Passes false as isImeiSupported for every event coming from the view model.
        viewModel.getCurrentEventLiveData().observe(this) { event ->
            if (event != null) onCloudStorageEvent(event, false)
        }
    }

    /**
     * The icon and text label on each side share one action: the left goes to the date operation
     * and the right to the speed operation.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.fragment_playback_left_operation, R.id.fragment_playback_left_operation_text -> onDateOperationClicked()
            R.id.fragment_playback_right_operation, R.id.fragment_playback_right_operation_text -> onSpeedOperationClicked()
            R.id.playback_detail_control_layout_left_speed -> switchPlaybackSpeed()
            R.id.title_bar_left_back_iv -> onTitleBackClicked()
        }
    }

    /**
     * The subclass releases first, then pending handler posts are dropped, then the player and
     * cache are freed. The catch lets onDestroy reach super.onDestroy when the view model property
     * was never initialised.
     */
    override fun onDestroy() {
        onRelease()
        mainHandler.removeCallbacksAndMessages(null)
        try {
            viewModel.releasePlayerAndCache()
        } catch (e: UninitializedPropertyAccessException) {
        }
        super.onDestroy()
    }

    /** Logs how long the page was shown, in portrait or in landscape. */
    fun updateStayDurationEvent(eventId: String, portrait: Boolean) {
        // The map is sized for its single orientation entry, and the action label comes from the
        // action_click string.
        val extras = HashMap<String, String>(1)
        extras["orientation"] = if (portrait) "portrait" else "landscape"
        DataRecordUtils.trackActivityAction(eventId, getString(R.string.action_click), this, extras)
    }

    // ----- the content fragment

    fun showFileListPage() {
        showContent()
    }

    fun showTimeAxisPage() {
        showContent()
    }

    /** Puts the fragment for the current state in place, unless the one shown already is it. */
    private fun showContent() {
        // The check is by tag, not by identity, so calling showFileListPage or showTimeAxisPage
        // twice while the tag is unchanged does nothing the second time.
        val tag = getFragmentTag()
        if (supportFragmentManager.findFragmentByTag(tag) != null) return
        // The flag is true in portrait, the same rule createTimeAxisFragment applies.
        val fragment = createContentFragment(!isLandscape())
        // Committing now attaches the fragment before currentFragment is set, so a later
        // findFragmentByTag sees it. Allowing state loss lets this run even after state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_playback_content, fragment, tag)
            .commitNowAllowingStateLoss()
        currentFragment = fragment
        // The list's views exist once the fragment has started, after this pass of the main looper.
        mainHandler.post { if (!isDestroyed) onListChanged() }
    }

    /**
     * Builds a fragment without adding it to this activity's content container.
     */
    fun createTimeAxisFragment(landscape: Boolean): Fragment? = createContentFragment(!landscape)

    fun getTimeAxisFragmentTag(): String = getFragmentTag()

    private fun showLandscapeDialog() {
        if (getLandscapeDialog() == null) {
            FragmentLandscapeDialog.getInstance(isSecurityBulletin()).show(supportFragmentManager, FragmentLandscapeDialog.TAG)
        }
    }

    fun onLandscapeTimeAxisShown() {
        TPViewUtils.setVisibility(View.GONE, getLandscapeOperationView())
    }

    fun refreshLandscapeDateButtons() {
        // The first button is always enabled; the second is enabled only while the current time is
        // before the start of today. For example, viewing yesterday enables it and viewing today
        // disables it.
        getLandscapeDialog()?.setButtonsEnabled(true, viewModel.getCurrentTimeMillis() < viewModel.getTodayStartTime())
    }

    fun showDatePicker() {
        onDateOperationClicked()
    }

    fun onBackClicked() {
        onTitleBackClicked()
    }

    fun onBuyCloudStorageClicked() {
        viewModel.getServiceRouter().startCloudServicePage(this, getCloudDeviceId(), getChannelId())
    }

    fun onSelectedDateChanged() {
        onExitTimeAxis()
    }

    fun reloadPlaybackData() {
        onDataRefresh()
    }

    /**
     * Attaching hides the landscape operation bar, and handleDetach shows it again.
     */
    fun handleAttach() {
        TPViewUtils.setVisibility(View.GONE, getLandscapeOperationView())
    }

    fun handleDetach() {
        TPViewUtils.setVisibility(View.VISIBLE, getLandscapeOperationView())
    }

    // ----- player controls

    /** The control bar of the player: its speed button switches speeds, its resolution is unused. */
    fun initControlLayout(landscape: Boolean, layout: View?, bottomSheet: View?) {
        controlLayout = layout
        TPViewUtils.setOnClickListenerTo(this, layout?.findViewById(R.id.playback_detail_control_layout_left_speed))
        TPViewUtils.setVisibility(if (landscape) View.VISIBLE else View.GONE, bottomSheet)
        // Uses the activity's orientation, not the landscape argument, to choose between adding
        // and removing the auto-hide views.
        if (isLandscape()) addAutoHideView() else removeAutoHideView()
    }

    fun refreshControlViews() {
        TPViewUtils.setVisibility(if (supportSpeedSwitch()) View.VISIBLE else View.GONE,
            controlLayout?.findViewById(R.id.playback_detail_control_layout_left_speed))
    }

    fun onControlBarClick() {
        // The first view stands for the whole group: if it is not visible, every view is shown,
        // otherwise every view is hidden; an empty list passes no views.
        val hidden = autoHideViews.firstOrNull()?.visibility != View.VISIBLE
        TPViewUtils.setVisibility(if (hidden) View.VISIBLE else View.GONE, *autoHideViews.toTypedArray())
    }

    open fun switchPlaybackSpeed() {
        val adapter = speedAdapter ?: return
        // Steps to the next speed and wraps, so with 4 speeds and index 3 selected, (3 + 1) % 4
        // picks 0. With no adapter or no speeds, nothing changes.
        if (adapter.speedCount > 0) selectPlaybackSpeed((adapter.selectedIndex + 1) % adapter.speedCount)
    }

    fun setSpeedAdapter(adapter: PlaybackSpeedAdapter) {
        speedAdapter = adapter
    }

    /**
     * Without an adapter set through setSpeedAdapter, nothing happens; otherwise the selection is
     * updated before playback restarts with that item.
     */
    fun selectPlaybackSpeed(index: Int) {
        val adapter = speedAdapter ?: return
        adapter.setSelectedIndex(index)
        viewModel.restartPlayback(adapter.getSpeedItem(index))
    }

    override fun onSpeedClick(index: Int) {
        selectPlaybackSpeed(index)
    }

    /** 0 stopped, 1 playing, 2 paused: the player cell follows a stop. */
    fun updatePlayState(mode: Int) {
        // Only a stop (0) releases the cell's video; play and pause leave it in place.
        if (mode == 0) videoCell?.releaseVideo()
    }

    fun resetPlayer() {
        viewModel.stopCurrentPlayback(true)
    }

    fun syncPlayPosition() {
        // Does nothing until the position live data holds a value.
        viewModel.getPlaybackPositionLive().value?.let { viewModel.setSeekTime(it) }
    }

    open fun handlePlayerStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        videoCell?.updateStatusView(false, true, playerAllStatus)
    }

    /** Enables the player's controls: cloud play follows play, speed follows speed. */
    open fun updateFeatureSpecs(
        playSpec: FeatureSpec, snapshotSpec: FeatureSpec, recordSpec: FeatureSpec, voiceSpec: FeatureSpec,
        fishSpec: FeatureSpec, speedSpec: FeatureSpec, favorSpec: FeatureSpec, splitScreenSpec: FeatureSpec
    ) {
        // The left operation is enabled only when both favor and play are enabled.
        TPViewUtils.setEnabled(speedSpec.enable, controlLayout?.findViewById(R.id.playback_detail_control_layout_left_speed))
        TPViewUtils.setEnabled(favorSpec.enable && playSpec.enable, getLeftOperationView())
    }

    // ----- the player cell

    override fun onGetScaleMode(vcv: VideoCellView): Int = 0

    override fun onAttachCoverBitmap(vcv: VideoCellView): Bitmap? = null

    override fun onLongClick(vcv: VideoCellView) {}

    override fun onLongClickUp(videoCellView: VideoCellView?) {}

    override fun onRetryClicked(view: VideoCellView?) {
        onRetryClicked()
    }

    override fun onClick(view: VideoCellView?, tv: MotionEvent?) {
        onControlBarClick()
    }

    override fun onDoubleClick(view: VideoCellView?, x: Int, y: Int) {}
    override fun onDoubleTouch(view: VideoCellView?, px1: Int, py1: Int, px2: Int, py2: Int, state: Int) {}
    override fun onSingleTouch(view: VideoCellView?, x: Int, y: Int, state: Int) {}
    override fun shouldShowMute(): Boolean = false
    override fun shouldShowRecordTime(view: VideoCellView?): Boolean = false
    /**
     * The cell treats the screen as foreground while the activity is started.
     */
    override fun onGetIsForeground(view: VideoCellView?): Boolean = isStarted
    override fun onGetIfAlwaysSendActionDown(view: VideoCellView?): Boolean = false
    override fun onDrag(view: VideoCellView?, dragEvent: DragEvent?): Boolean = false
    /**
     * 9/16 (0.5625) pairs with the 16:9 cover ratio below.
     */
    override fun onGetVideoDisplayRatio(view: VideoCellView?): Float = 9f / 16f
    override fun onGetVideoVerticalOffset(view: VideoCellView?): Int = 0
    override fun onDown(view: VideoCellView?) {}
    override fun onGetCoverRatio(view: VideoCellView?): String = "16:9"
    override fun onGetCoverMarginTop(view: VideoCellView?): Int = 0
    override fun onAuth(view: VideoCellView?, finishreason: Int) {}
    override fun onShowOsd(view: VideoCellView?) {}
    override fun onShowBlueTooth(view: VideoCellView?) {}
    override fun onShowLocator(view: VideoCellView?, videoLeft: Float, videoTop: Float, videoWidth: Float, videoHeight: Float) {}
    override fun onLocatorTouchDown(view: VideoCellView?, locator: DragableLocator?, x: Float, y: Float) {}
    override fun onLocatorTouchUp(view: VideoCellView?, locator: DragableLocator?, x: Float, y: Float) {}
    override fun onGetNoStreamResource(view: VideoCellView?): Int = 0
    override fun onShowNoSdcardLayout(view: VideoCellView?) {}
    override fun goSdcardStatus() {}
    override fun buySdcard() {}
    /**
     * The cell's enable-cloud-storage prompt opens the purchase page through the service router
     * for this device and channel.
     */
    override fun gotoEnableCloudStorage() {
        onBuyCloudStorageClicked()
    }
    override fun onPlayByCellular(view: VideoCellView?) {
        viewModel.replayFromLast()
    }
    override fun onDeviceOffline(view: VideoCellView?, finishcode: Int) {}
    override fun gotoOfflineHelp() {}
    override fun gotoDoorbellHostOfflineHelp() {}
    override fun gotoSetPassword() {}
    override fun gotoFlowCardRecharge(flowCardUrl: String?) {}
    override fun gotoBuyFlow() {}
    override fun onFocusChange(cell: VideoCellView?, hasFocus: Boolean) {}
    /**
     * Play taps toggle playback in the view model rather than in the cell.
     */
    override fun onClickPlay(view: VideoCellView?) {
        viewModel.togglePlayback()
    }
    override fun onClickAddVideo(view: VideoCellView?) {}
    override fun onGetIfShowAddWhenNotOccupy(): Boolean = false
    override fun updateLensMaskInfo(view: VideoCellView?) {}
    override fun gotoLensMaskSchedule() {}
    override fun getCustomProgressText(progress: Int): String? = null
    override fun getInfoPosition(): Int = 0
    override fun onWakeUpClick(view: VideoCellView?) {}
    override fun onWakeUpFail() {}
    override fun onShowWakeUpHelp() {}

    // ----- seeking

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    /**
     * The start and end of a drag set the view model's seeking flag to true and then false;
     * progress changes during the drag are not handled here.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        viewModel.setSeeking(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        viewModel.setSeeking(false)
    }
}
