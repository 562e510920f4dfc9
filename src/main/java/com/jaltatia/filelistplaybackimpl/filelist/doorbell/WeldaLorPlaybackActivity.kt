/*
 * Shows the doorbell log playback list and lets the user filter it by event type, either through a
 * bottom dialog opened from a portrait filter bar or directly through onWeldaLorSelected. In the
 * dialog, row clicks only change selectedEventType and the check marks held in eventIconViews.
 * Confirm is the only action in the dialog that hands the choice to the view model through
 * filterByEventType. When the view model reports a finished load, the screen refreshes the filter
 * label, seeks playback and restores or clears the event highlight. Offsets and toolbar height
 * depend on file list mode and timeline support, and the companion starters build the launch
 * intent.
 */
package com.jaltatia.filelistplaybackimpl.filelist.doorbell

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.doorbell.filelist.WeldaLorViewModel
import app.res.CloudThumbDownloadViewModel
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventType
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.util.TPViewUtils

/**
 * 门铃日志回放页面，可按事件类型筛选日志
 */
class WeldaLorPlaybackActivity : BasePlaybackListActivity<WeldaLorViewModel>(), DialogInterface.OnDismissListener {

    /**
     * One-shot flag. initData2 sets it when no event is selected, and seekPlayback clears it after
     * applying the 56 dp header, so later seeks leave the header alone.
     */
    private var needsListOffset = false
    /**
     * Holds the result of tryRecoverActivity from onCreate. onDestroy passes it back to
     * restoreActivityState, so both ends of the lifecycle see the same decision.
     */
    private var redirected = false

    /**
     * Maps each event type to its check-mark image in the filter dialog. bindEventIcons rebuilds
     * it each time a dialog is bound, so it only holds views of the latest dialog.
     */
    private val eventIconViews = HashMap<WeldaLorEventType, ImageView>()
    /**
     * Stays null in landscape because initView5 assigns it only in portrait, so every use goes
     * through a safe call.
     */
    private var textSpeedValue: TextView? = null
    private var calibrationStatus: ImageView? = null
    /**
     * The pending choice in the dialog. It is reloaded from the view model on each bind, so a
     * cancelled or dismissed choice is dropped.
     */
    private var selectedEventType = WeldaLorEventType.ALL_EVENTS

    /**
     * Returns 56 outside file list mode. That is the same figure that seekPlayback and the
     * empty-state observer convert with dp2px.
     */
    override fun getHeaderOffset(): Int {
        return if (viewModel.isFileListMode()) 0 else 56
    }

    /**
     * The arrow switches to the expanded image before the dialog shows. The collapsed image is set
     * back in onDismiss.
     */
    private fun showFilterDialog() {
        TPViewUtils.setImageSource(calibrationStatus, DrawableRes.filter_arrow_expanded)
        val customLayoutDialog = CustomLayoutDialog.init()
        // The holder callback wires every row. Each row click changes only local state, and
        // nothing reaches the view model until confirm.
        customLayoutDialog.setLayoutId(LayoutRes.dialog_doorbell_log_filter)
            .setConvertViewHolder { holder, _ ->
                bindEventIcons(holder)
                // Check marks and selectedEventType start from the filter applied in the view
                // model.
                selectedEventType = viewModel.getDoorbellEventType()
                updateEventIconVisibility(selectedEventType)
                // Cancel applies nothing. The next time the dialog opens, it starts again from the
                // view model's current type.
                holder.setOnClickListener(IdRes.filter_cancel_btn) {
                    customLayoutDialog.dismiss()
                }
                holder.setOnClickListener(IdRes.filter_confirm_btn) {
                    // For example, tapping the doorbell call row and then confirm dismisses the
                    // dialog and calls filterByEventType(DOORBELL_CALL).
                    customLayoutDialog.dismiss()
                    viewModel.filterByEventType(selectedEventType)
                }
                // Every row handler writes selectedEventType and then redraws the check marks, so
                // only the last row tapped before confirm counts.
                holder.setOnClickListener(IdRes.force_demolition_layout) {
                    selectedEventType = WeldaLorEventType.FORCE_DEMOLITION_ALARM
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.express_layout) {
                    selectedEventType = WeldaLorEventType.EXPRESS_ARRIVAL_AND_TAKE
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.stranger_visit_layout) {
                    selectedEventType = WeldaLorEventType.STRANGER_VISIT
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.acquaintance_visit_layout) {
                    selectedEventType = WeldaLorEventType.ACQUAINTANCE_VISIT
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.doorbell_call_layout) {
                    selectedEventType = WeldaLorEventType.DOORBELL_CALL
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.visitor_show_up_layout) {
                    selectedEventType = WeldaLorEventType.VISITOR_SHOW_UP
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.all_events_layout) {
                    selectedEventType = WeldaLorEventType.ALL_EVENTS
                    updateEventIconVisibility(selectedEventType)
                }
                holder.setOnClickListener(IdRes.doorbell_video_layout) {
                    selectedEventType = WeldaLorEventType.DOORBELL_VIDEO
                    updateEventIconVisibility(selectedEventType)
                }
            }
            .setDimAmount(.3f)
            .setShowBottom(true)
            .show(supportFragmentManager)
    }

    /**
     * Worked values: file list mode gives 44, or 112 with timeline support. Other modes give 100,
     * or 168 with timeline support.
     */
    override fun getToolbarHeight(): Int {
        var height = if (viewModel.isFileListMode()) 44 else 100
        if (viewModel.isTimelineSupported()) {
            height += 68
        }
        return height
    }

    override fun getTitleResId(): Int {
        return if (viewModel.isFileListMode()) StringRes.doorbell_log_title_file_list else StringRes.doorbell_log_title
    }

    /**
     * Both view models come from this activity's ViewModelProvider, so they live as long as the
     * activity and survive configuration changes. playbackPresenter is assigned as a side step
     * before the main view model is returned.
     */
    override fun createViewModel(): WeldaLorViewModel {
        playbackPresenter = ViewModelProvider(this).get(CloudThumbDownloadViewModel::class.java)
        return ViewModelProvider(this).get(WeldaLorViewModel::class.java)
    }

    /**
     * Passes the mode through unchanged together with the device, last play time, channel, the
     * view model's current time, currentTime and listType.
     */
    override fun switchPlaybackMode(mode: Int) {
        WeldaLorOperationActivity.start(
            this, mode, viewModel.deviceId, lastPlayTime, channelId,
            viewModel.getCurrentTimeMillis(), currentTime, listType
        )
    }

    override fun seekPlayback(time: Long) {
        super.seekPlayback(time)
        // The header change runs only in portrait outside file list mode. If the fragment is null,
        // the flag stays set and a later seek tries again.
        if (needsListOffset && !isLandscape() && !viewModel.isFileListMode()) {
            getFileListFragment()?.let {
                // 56 dp matches the header offset returned by getHeaderOffset outside file list
                // mode.
                it.updateHeaderHeight(TPScreenUtils.dp2px(56))
                needsListOffset = false
            }
        }
    }

    override fun onWeldaLorSelected(eventType: WeldaLorEventType) {
        // Applies the type at once, without the dialog or its pending selectedEventType.
        viewModel.filterByEventType(eventType)
    }

    private fun hasEventFilter(): Boolean {
        // True for every type except ALL_EVENTS.
        return viewModel.getDoorbellEventType() != WeldaLorEventType.ALL_EVENTS
    }

    private fun updateEventIconVisibility(type: WeldaLorEventType) {
        for ((eventType, view) in eventIconViews) {
            // Exactly one registered mark becomes VISIBLE. The rest turn INVISIBLE, which keeps
            // their space, so the rows do not shift. A type with no entry leaves every mark
            // hidden.
            TPViewUtils.setVisibility(if (eventType == type) View.VISIBLE else View.INVISIBLE, view)
        }
    }

    private fun bindEventIcons(holder: CustomLayoutDialogViewHolder) {
        val deviceBean = viewModel.getDevice()
        // Devices without people-visit-follow support relabel the acquaintance row with the
        // generic visit text.
        if (!deviceBean.isSupportPeopleVisitFollow()) {
            (holder.getView(IdRes.acquaintance_visit_tv) as TextView).text = getText(StringRes.doorbell_log_visit_event)
        }
        // Drops the views of any earlier dialog before this one's views are registered.
        eventIconViews.clear()
        // The express row is registered only for the doorbell log's playback type (5), as the
        // landscape list shows it, so the check-mark toggling never touches the hidden row.
        if (viewModel.isPlaybackTypeFive()) {
            TPViewUtils.setVisibility(View.VISIBLE, holder.getView(IdRes.express_layout))
            (holder.getView(IdRes.express_check_iv) as ImageView?)?.let {
                eventIconViews[WeldaLorEventType.EXPRESS_ARRIVAL_AND_TAKE] = it
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.getView(IdRes.express_layout))
        }
        (holder.getView(IdRes.all_events_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.ALL_EVENTS] = it }
        (holder.getView(IdRes.visitor_show_up_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.VISITOR_SHOW_UP] = it }
        (holder.getView(IdRes.doorbell_call_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.DOORBELL_CALL] = it }
        (holder.getView(IdRes.acquaintance_visit_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.ACQUAINTANCE_VISIT] = it }
        (holder.getView(IdRes.stranger_visit_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.STRANGER_VISIT] = it }
        (holder.getView(IdRes.force_demolition_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.FORCE_DEMOLITION_ALARM] = it }
        (holder.getView(IdRes.doorbell_video_check_iv) as ImageView?)?.let { eventIconViews[WeldaLorEventType.DOORBELL_VIDEO] = it }
    }

    private fun updateListVisibility() {
        // File list mode always hides the bar. An active filter keeps it shown even when the
        // filtered list is empty, so the filter stays reachable. With no filter, the bar shows
        // only when weldaLorList has items.
        if (viewModel.isFileListMode()) {
            setFilterBarVisible(false)
        } else if (hasEventFilter()) {
            setFilterBarVisible(true)
        } else {
            setFilterBarVisible(viewModel.weldaLorList.isNotEmpty())
        }
    }

    private fun setFilterBarVisible(visible: Boolean) {
        // In landscape, the bar is the landscape dialog's bottom bar. In portrait, it is
        // calendarLayout, toggled between VISIBLE and GONE.
        if (isLandscape()) {
            findLandscapeDialog()?.setBottomBarVisible(visible)
        } else {
            TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, calendarLayout)
        }
    }

    override fun refreshListState() {
        super.refreshListState()
        // Runs after the base refresh, so it sees the updated weldaLorList.
        updateListVisibility()
    }

    override fun onPageForward() {
        super.onPageForward()
        // Hides the bar whatever the list holds. The next refreshListState or configuration change
        // works it out again.
        setFilterBarVisible(false)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        // Multi-channel is the inverse of isDepositFromOthers.
        isMultiChannel = !viewModel.getDevice().isDepositFromOthers()
        // Missing extras fall back to 0 for the play time and false for both flags.
        lastPlayTime = intent.getLongExtra("extra_playback_time", 0L)
        viewModel.setSkipAutoPlay(intent.getBooleanExtra("extra_is_from_msg", false))
        viewModel.showResultToast = intent.getBooleanExtra("extra_is_doorbell_call", false)
        // The header offset in seekPlayback is applied only when no event is chosen yet.
        needsListOffset = !viewModel.hasSelectedEvent()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        super.initView5(savedInstanceState)
        // Portrait only: the base class field calendarLayout is reused for the filter bar;
        // textSpeedValue and calibrationStatus are its label and its arrow.
        if (!isLandscape()) {
            calendarLayout = findViewById(IdRes.filter_layout)
            textSpeedValue = findViewById(IdRes.filter_text)
            textSpeedValue?.text = viewModel.getEventTypeName()
            calibrationStatus = findViewById(IdRes.filter_arrow_iv)
            updateListVisibility()
            // This activity is the click listener, and onClick routes calendarLayout to
            // showFilterDialog.
            TPViewUtils.setOnClickListenerTo(this, calendarLayout)
        }
        // The chosen day's logs load as the screen opens.
        viewModel.refreshEvents()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getLoadFinishedLiveData().observe(this) {
            // Only true emissions are handled, and false is ignored.
            if (it) {
                if (isLandscape()) {
                    findLandscapeDialog()?.let { dialog ->
                        dialog.updateDescription()
                        dialog.refreshEventTextColors()
                    }
                } else {
                    textSpeedValue?.text = viewModel.getEventTypeName()
                }
                // Seeking also gives seekPlayback its chance to apply the one-shot header offset.
                seekPlayback(viewModel.getCurrentTimeMillis())
                // A chosen event stays highlighted after a load; otherwise the list's highlight is
                // cleared.
                if (viewModel.hasSelectedEvent()) {
                    refreshEventSelection()
                } else {
                    updateSelectedEvent(null, false)
                }
            }
        }
        viewModel.getEmptyStateLiveData().observe(this) {
            if (it) {
                // Unlike seekPlayback, this applies the 56 dp header on every empty emission, not
                // just once.
                getFileListFragment()?.updateHeaderHeight(TPScreenUtils.dp2px(56))
            }
        }
        viewModel.getEventUpdate().observe(this) { pair ->
            val deviceBean = viewModel.devInfoService.queryMessagesByDevice(viewModel.deviceId, channelId, listType)
            val select = DeviceBeanForMessageSelect(deviceBean, channelId)
            viewModel.msgRepository.openMessageDetail(this, select, pair.second, pair.first, true)
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        // Returns the filter arrow to its collapsed image.
        TPViewUtils.setImageSource(calibrationStatus, DrawableRes.filter_arrow_collapsed)
    }

    override fun onClick(v: View) {
        // The click is tracked before the base class handles it. Only calendarLayout gets extra
        // handling here.
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            calendarLayout -> showFilterDialog()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation changes which bar setFilterBarVisible targets, so visibility is worked out
        // again.
        updateListVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery redirects, super.onCreate is skipped, so none of the base setup runs.
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

    override fun onGetMaskingOffsetRect(): Rect? {
        val rect = super.onGetMaskingOffsetRect()
        rect?.let {
            val toolbarHeight = when {
                isLandscape() -> findLandscapeDialog()?.getBottomBarHeight() ?: 0
                calendarLayout.visibility == View.VISIBLE -> calendarLayout.height
                else -> 0
            }
            // Raises the top edge by the visible bar's height, floored at 0. For example, a top of
            // 120 with a 48 px bar gives 72, and a top of 30 gives 0. A null rect is returned
            // unchanged.
            it.top = (it.top - toolbarHeight).coerceAtLeast(0)
        }
        return rect
    }

    companion object {

        /**
         * The result goes back to the fragment, because the fragment starts the activity. autoPlay
         * and lastTouchTime come from the caller.
         */
        fun startFromFragment(
            activity: Activity, fragment: Fragment,
            deviceId: String?, channelId: Int, lastTouchTime: Long,
            currentTime: Long, listType: Int, autoPlay: Boolean
        ) {
            val intent = Intent(activity, WeldaLorPlaybackActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_latest_time", lastTouchTime)
            intent.putExtra("extra_current_time", currentTime)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_auto_play", autoPlay)
            fragment.startActivityForResult(intent, 3101)
        }

        /**
         * Always auto-plays. The doorbell call flag is copied into showResultToast by initData2.
         */
        fun startForDoorbellCall(
            activity: Activity, deviceId: String?, channelId: Int,
            listType: Int, currentTime: Long
        ) {
            val intent = Intent(activity, WeldaLorPlaybackActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_current_time", currentTime)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_auto_play", true)
            intent.putExtra("extra_is_doorbell_call", true)
            activity.startActivityForResult(intent, 3101)
        }

        /**
         * The from-message flag makes initData2 call setSkipAutoPlay(true), even though the
         * auto-play extra is true.
         */
        fun startFromMessage(
            activity: Activity, deviceId: String?, channelId: Int,
            listType: Int, currentTime: Long
        ) {
            val intent = Intent(activity, WeldaLorPlaybackActivity::class.java)
            intent.putExtra("extra_cloud_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_current_time", currentTime)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_auto_play", true)
            intent.putExtra("extra_is_from_msg", true)
            activity.startActivityForResult(intent, 3101)
        }
    }

    override fun getLoadingResId(): Int {
        return DrawableRes.doorbell_log_loading
    }

    override fun getEmptyResId(): Int {
        // Like the title, the empty text follows file list mode.
        return if (viewModel.isFileListMode()) StringRes.doorbell_log_empty_file_list else StringRes.doorbell_log_empty
    }
}
