/*
 * Runs the cloud-space collection screen, which shows three tabs as fragments in one container: a
 * device list (tab 0) and two grid tabs (1 and 2) that share DalraNiaGridListFragment. initData2
 * copies the launch extras into DalraNiaViewModel and the fields, and initView5 then picks the
 * first tab and builds the date picker and the horizontal tag bar, so initData2 must run first.
 * Device and channel ids, the single-day start, the selected tag id in recordTimestamp and the
 * type filter in selectedTypes all live in the view model, and both the fragments and re-launched
 * copies of this activity read them. Each fragment is found again through
 * getTabTagName(currentTab), so currentTab must always match the fragment in R.id.recycle_list.
 * Picking a day outside single-day mode starts a new copy of this activity with request 2401, and
 * that copy hands the tag and filters back through onBackPressed and onActivityResult.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalrania.DalraNiaViewModel
import dalrania.TagListAdapter
import app.playback.CloudTagAdapter
import com.jaltatia.datepicker.AbstractDayMessageHandler
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaTypeBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import com.jaltatia.uifoundation.animation.TPAnimationUtils
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.obrazo.DalraNiaManager
import app.databinding.GalleryBinding
import app.playback.callback.FragmentCallback
import app.playback.callback.PlaybackListener
import app.utils.AppRecoveryUtils
import res.R
import app.track.TrackProxy
import java.util.Calendar

class DalraNiaCollectionActivity : BaseVMActivity<DalraNiaViewModel, GalleryBinding>(),
    PlaybackListener, TPDatePickerDialog.OnDateSetListener,
    TPDatePickerDialog.OnMonthRecycleViewScrollListener {

    /**
     * Points passed to showSelectTagDialog; they are kept here so the confirm button of the tag
     * dialog can send them to viewModel.updateTags.
     */
    private var selectedPoints = ArrayList<Point>()
    /**
     * True when AppRecoveryUtils took over creation; onDestroy passes it back to
     * restoreActivityState.
     */
    var isHandledByPlugin = false
    /**
     * Written by both setSelectMode and setEditMode; decides whether back and the tab buttons
     * first leave select mode.
     */
    var isInSelectMode = false
    /**
     * Picks the left title-bar label in edit mode: cancel_select_all when true, select_all when
     * false.
     */
    var isSelectAllEnabled = false
    /**
     * Tracks whether the date-picker panel is visible; setBottomPanelVisible is the only writer.
     */
    private var isBottomPanelShown = false
    private var deviceName = ""
    private var deviceSubName = ""
    /**
     * Stays -1 until initData2 reads extra_tab_index (default 0); showTab writes it before each
     * fragment transaction.
     */
    private var currentTab = -1
    private var isJumpFromCloudStorage = false
    /**
     * Created again each time the tag dialog's view is set up, so it stays null until that dialog
     * has been shown once.
     */
    private var tagAdapter: CloudTagAdapter? = null
    /**
     * Filled by onFilesSelected and returned as the extra_list_deleted_in_cloud_space result when
     * the screen was opened from cloud storage.
     */
    private var deletedTags = ArrayList<String>()
    /**
     * Kept after the first showSelectTagDialog call so later calls reuse the same dialog instead
     * of building a new one.
     */
    private var tagSelectDialog: CustomLayoutDialog? = null
    /**
     * Built once in initView5 and then added to R.id.bottom_list as a fragment each time the
     * bottom panel opens.
     */
    private var datePickerDialog: TPDatePickerDialog? = null
    private val tagListAdapter = TagListAdapter(this, R.layout.item_cloud_space_tag)
    /**
     * Set and cleared by the fragments through register/unregisterFragmentCallback; every call on
     * it is null-safe, so nothing happens while no fragment is registered.
     */
    private var fragmentHelper: FragmentCallback? = null


    /**
     * Tells the date picker how to mark each day: read days get colour 0, unread days use
     * R.color.day_message_unread, and the state of each day comes from getDayMessageState.
     */
    private val dayMessageHandler = object : AbstractDayMessageHandler() {
        override fun msgDefineColorWithReadMessage(): Int = 0

        override fun msgDefineColorWithUnreadMessage(): Int =
            ContextCompat.getColor(this@DalraNiaCollectionActivity, R.color.day_message_unread)

        override fun msgGetMessageDateState(year: Int, month: Int, day: Int): Int =
            getDayMessageState(year, month, day)
    }

    /**
     * Returns state 2 when the view model has records on that day and 1 when it has none; the date
     * picker consumes these codes.
     */
    private fun getDayMessageState(year: Int, month: Int, day: Int): Int {
        return if (viewModel.hasRecordOnDate(year, month, day)) {
            2
        } else 1
    }

    /**
     * Earliest day the picker allows; Calendar months are zero-based, so month 0 is January of
     * 2000, and fields other than year, month and day keep the calendar's current values.
     */
    private fun getMinDate(): Calendar = TPTimeUtils.getCalendarInGMTByTimeZone().apply {
        set(2000, 0, 1)
    }

    /**
     * Maps a tab index to its fragment tag; any other index gives null, which makes showTab reject
     * the tab.
     */
    fun getTabTagName(tabIndex: Int): String? {
        return when (tabIndex) {
            0 -> "collection_by_device_list"
            1 -> "collection_by_device_detail"
            2 -> "collection_by_time"
            else -> null
        }
    }

    /**
     * Tabs 1 and 2 build the same grid class; they differ only by fragment tag and by the device
     * arguments showTab adds for tab 1.
     */
    fun createFragment(tab: Int): Fragment? {
        return when (tab) {
            0 -> DalraNiaCollectionDeviceListFragment()
            1 -> DalraNiaGridListFragment()
            2 -> DalraNiaGridListFragment()
            else -> null
        }
    }

    override fun createBinding() = GalleryBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this)[DalraNiaViewModel::class.java]

    /**
     * Chooses the first tab from three launch paths: cloud storage opens device detail directly,
     * single-day mode on tab 1 reopens detail with the names passed in, and all other cases show
     * currentTab without a device.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateDividerVisibility(View.GONE)
        // initData2 sets channelId to -1 rather than null whenever a device id is present, so the
        // let block runs in this path as long as a device id came with the intent.
        if (isJumpFromCloudStorage) {
            val deviceId = viewModel.deviceId
            if (deviceId != null) {
                viewModel.channelId?.let { openDeviceRecord(deviceId, it) }
            }
        } else if (viewModel.hasDayStart() && currentTab == 1) {
            // 以单日定时跳转时，件设备详情：将deviceName和deviceSubName传给showTab
            showTab(1, viewModel.deviceId, viewModel.channelId, deviceName, deviceSubName)
        } else {
            // currentTab is 0 here unless a tab index was passed, because initData2 reads the
            // extra with default 0.
            showTab(currentTab, null, null, null, null)
        }

        // Must come after showTab: setEditMode reads currentTab to decide whether headerContent
        // stays visible.
        setEditMode(false)
        datePickerDialog = TPDatePickerDialog.DatePickerAttrsBuilder()
            .setOnDateSetListener(this).setMonthRecycleViewScrollListener(this)
            .setDayMessageHandler(dayMessageHandler).build()
        // Limits the picker to 2000-01-01 through the current moment, and starts it on the view
        // model's calendar time.
        datePickerDialog?.apply {
            setMinDate(getMinDate())
            setMaxDate(TPTimeUtils.getCalendarInGMTByTimeZone())
            setTimeInMillis(viewModel.getCalendarTimeMillis())
        }
        binding.uiTagList.apply {
            layoutManager = LinearLayoutManager(this@DalraNiaCollectionActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration())
            adapter = tagListAdapter
        }
        // A tag chosen in the bar only filters grid tabs: the grid drops any selection, filters by
        // the tag id, and the id is saved in recordTimestamp so tab changes and results keep it.
        tagListAdapter.setOnTagSelectedListener(object : TagListAdapter.OnTagSelectedListener {
            override fun onTagSelected(tagInfo: DalraNiaTagInfo) {
                supportFragmentManager.findFragmentByTag(getTabTagName(currentTab))?.let { fragment ->
                    if (fragment is DalraNiaGridListFragment) {
                        fragment.clearSelectionIfAny()
                        fragment.onTagCollected(tagInfo.tagId)
                        viewModel.recordTimestamp = tagInfo.tagId
                    }
                }
            }
        })
        // All listed views send their clicks to onClick.
        TPViewUtils.setOnClickListenerTo(
            this, binding.tabDeviceList, binding.tabTime, binding.uiBack,
            binding.btnSelectAll, binding.uiDelete, binding.btnSelectAll, binding.shadeView, binding.ivDate
        )
    }

    companion object {
        /**
         * Fragment tag for the date picker inside R.id.bottom_list; setBottomPanelVisible uses it
         * to tell whether the picker was added already.
         */
        private val datePickerTag = TPDatePickerDialog::class.java.simpleName

        fun start(activity: Activity, tabIndex: Int) {
            val intent = Intent(activity, DalraNiaCollectionActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            intent.flags = 603979776
            // Request code 2401 makes onActivityResult reload data and apply any tag and type
            // filter the started screen returns.
            intent.putExtra("extra_tab_index", tabIndex)
            activity.startActivityForResult(intent, 2401)
        }

        /**
         * Starts a single-day copy of this screen, and onDateSet also uses it to re-launch itself;
         * null device, channel or tag ids are left out so the copy's initData2 falls back to its
         * defaults.
         */
        fun openWithTimestamp(
            activity: Activity, tabIndex: Int, timestamp: Long, deviceId: String?, channelId: Int?,
            tagId: Long?, selectTypeSet: Set<DalraNiaTypeBean>, deviceName: String, deviceSubName: String
        ) {
            val intent = Intent(activity, DalraNiaCollectionActivity::class.java)
            intent.putExtra("extra_tab_index", tabIndex)
            intent.putExtra("extra_cloud_space_single_day_timestamp", timestamp)
            if (deviceId != null) {
                intent.putExtra("extra_device_id", deviceId)
            }
            if (channelId != null) {
                intent.putExtra("extra_channel_id", channelId)
            }
            if (tagId != null) {
                intent.putExtra("extra_cloud_space_tag_id", tagId)
            }
            intent.putParcelableArrayListExtra("extra_cloud_space_select_type_list", ArrayList(selectTypeSet))
            intent.putExtra("extra_cloud_space_device_name", deviceName)
            intent.putExtra("extra_cloud_space_device_sub_name", deviceSubName)
            activity.startActivityForResult(intent, 2401)
        }

        /**
         * Sets extra_is_from_cloud_storage, so the started screen opens device detail at once and
         * returns deleted items on back under request 1612.
         */
        fun startFromCloudStorage(activity: Activity, deviceId: String, channelId: Int, tabIndex: Int) {
            val intent = Intent(activity, DalraNiaCollectionActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_tab_index", tabIndex)
            intent.putExtra("extra_is_from_cloud_storage", true)
            activity.startActivityForResult(intent, 1612)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery helper may take over creation, in which case the normal setup is skipped
        isHandledByPlugin = AppRecoveryUtils.tryRecoverActivity(this)
        if (isHandledByPlugin) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * When restoreActivityState reports it handled the state, super.onDestroy is skipped, in the
     * same way onCreate skips super when recovery took over.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isHandledByPlugin)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Connects the view model's live data to the handlers below; each observer is bound to this
     * activity's lifecycle.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.inquireStatusLive.observe(this, { onDataRequestDone(it) })
        viewModel.getTagListLiveData().observe(this, { onTagListChanged(it) })
        viewModel.getEditStatus().observe(this, { onFragmentEditModeChanged(it) })
        viewModel.lastSyncTime.observe(this, { this.updateStorageSize(it) })
    }

    // observeViewModel 回调方法
    private fun onDataRequestDone(status: Int?) {
        // Only a status of exactly 0 is forwarded, which tells the picker that its day-state
        // request has finished.
        if (status != null && status == 0) {
            datePickerDialog?.onDataMessageReqComplete()
        }
    }

    /**
     * Builds the bar list by putting an "all" entry (tag id null, order 0) in front of the loaded
     * tags and then sorting them by order.
     */
    private fun onTagListChanged(tagList: ArrayList<DalraNiaTagInfo>) {
        val combined = arrayListOf(DalraNiaTagInfo(getString(R.string.cloud_space_tag_all), null, 0, null))
        combined.addAll(tagList)
        combined.sortWith(compareBy { it.order })
        tagListAdapter.setData(combined)
        // Keeps the current tag only if it is still in the list; for example, if recordTimestamp
        // is 42 and no tag has id 42, "all" is selected, setSelectedTag writes null back to
        // recordTimestamp, and the grid drops its tag filter.
        val timestamp = viewModel.recordTimestamp
        val tagId = tagList.firstOrNull { it.tagId == timestamp }?.tagId
        setSelectedTag(tagId)
        if (timestamp != null && tagId == null) {
            (supportFragmentManager.findFragmentByTag(getTabTagName(currentTab)) as? DalraNiaGridListFragment)
                ?.onTagCollected(null)
        }
        // The dialog adapter gets the raw list without "all"; a pending tag id from the view model
        // is marked once and then cleared, so it is not applied again on the next change.
        tagAdapter?.setData(tagList)
        viewModel.getSelectedTagId()?.let { tagAdapter?.addSelectedTag(it) }
        viewModel.setSelectedTagId(null)
    }

    /**
     * Any edit-status change clears the grid's selection; the value itself is not read.
     */
    private fun onFragmentEditModeChanged(v: Boolean?) {
        (supportFragmentManager.findFragmentByTag(getTabTagName(currentTab)) as? DalraNiaGridListFragment)
            ?.clearSelection()
    }

    /**
     * Reads the launch extras; -1 is the "absent" value for channel, day start and tag id, and the
     * channel is read only when a device id exists.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id")
        if (viewModel.deviceId != null) {
            viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        } else viewModel.channelId = null
        viewModel.dayStart = intent.getLongExtra("extra_cloud_space_single_day_timestamp", -1L)
        // Run right after dayStart is set, so the view model's calendar matches the new day before
        // the picker reads it in initView5.
        viewModel.syncCalendar()
        val tagId = intent.getLongExtra("extra_cloud_space_tag_id", -1L)
        if (tagId != -1L) {
            viewModel.recordTimestamp = tagId
        }
        val selectedList =
            intent.getParcelableArrayListExtra<DalraNiaTypeBean>("extra_cloud_space_select_type_list")
                ?: ArrayList()

        // Converting to a set drops duplicate type entries from the extra.
        viewModel.selectedTypes = selectedList.toSet().toMutableSet()
        val deviceNameExtra = intent.getStringExtra("extra_cloud_space_device_name")
        deviceName = deviceNameExtra ?: ""
        val deviceSubNameExtra = intent.getStringExtra("extra_cloud_space_device_sub_name")
        deviceSubName = deviceSubNameExtra ?: ""
        isJumpFromCloudStorage = intent.getBooleanExtra("extra_is_from_cloud_storage", false)
        currentTab = intent.getIntExtra("extra_tab_index", 0)
        // The tag list, the day states and the grid data all start loading here, before initView5
        // builds the views.
        viewModel.refreshAll()
    }

    /**
     * Checks cases in order: leave select mode, return deleted items when opened from cloud
     * storage, step back from device detail to the device list, and otherwise finish, returning
     * tag and filters when in single-day mode.
     */
    override fun onBackPressed() {
        if (isInSelectMode) {
            supportFragmentManager.findFragmentByTag(getTabTagName(currentTab))?.let { fragment ->
                setSelectMode(false, false)
                fragmentHelper?.onFragmentSelected(false, fragment)
            }
        } else if (isJumpFromCloudStorage) {
            if (deletedTags.isNotEmpty()) {
                val resultData = Intent().apply {
                    putStringArrayListExtra(
                        "extra_list_deleted_in_cloud_space", ArrayList(deletedTags)
                    )
                }
                // The result with code 70403 is set only when something was deleted; otherwise the
                // screen finishes without setting a result.
                setResult(70403, resultData)
                deletedTags.clear()
            }
            finish()
        } else if (currentTab == 1 && !viewModel.hasDayStart()) {
            showTab(0, null, null, null, null)
        } else {
            if (viewModel.hasDayStart()) {
                val resultData = Intent().apply {
                    viewModel.recordTimestamp
                        ?.let { putExtra("extra_cloud_space_tag_id", it) }
                    putParcelableArrayListExtra(
                        "extra_cloud_space_select_type_list",
                        ArrayList(viewModel.selectedTypes)
                    )
                }
                // Result code 1 carries the tag id and filters back to the screen that opened this
                // copy with request 2401.
                setResult(1, resultData)
            }
            super.onBackPressed()
        }
    }

    override fun registerFragmentCallback(fragmentCallback: FragmentCallback) {
        fragmentHelper = fragmentCallback
    }

    override fun unregisterFragmentCallback(fragmentCallback: FragmentCallback) {
        fragmentHelper = null
    }

    /**
     * Replaces the stored list with the one passed in rather than appending to it.
     */
    override fun onFilesSelected(deletedResults: ArrayList<String>) {
        deletedTags = deletedResults
    }

    /**
     * A day can be chosen only if it is not after the current time and has records; set keeps the
     * current time of day, so today's value is taken just before latestTime and passes the first
     * check.
     */
    override fun isAllowDateSet(year: Int, month: Int, day: Int): Boolean {
        val selectedTime = TPTimeUtils.getCalendarInGMTByTimeZone().apply {
            set(year, month, day)
        }.timeInMillis
        val latestTime = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        return selectedTime <= latestTime && viewModel.hasRecordOnDate(year, month, day)
    }

    /**
     * Loads that month's records once scrolling stops, so the picker can mark days that have data.
     */
    override fun onScrollStop(year: Int, month: Int) {
        viewModel.loadMonthRecords(year, month)
    }

    override fun onScrolling(year: Int, month: Int) {}

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.tab_device_list -> {
                if (currentTab != 0) {
                    if (isInSelectMode) {
                        setSelectMode(false, false)
                    }
                    showTab(0, null, null, null, null)
                }
            }

            R.id.tab_time -> {
                if (currentTab != 2) {
                    showTab(2, null, null, null, null)
                }
            }
            R.id.ui_back -> {
                onBackPressed()
            }
            // Flips the select-all flag, tells the fragment, then redraws the title bar in the
            // same mode so the left label switches between select_all and cancel_select_all.
            R.id.btn_select_all -> {
                isSelectAllEnabled = !isSelectAllEnabled
                setFragmentEditMode(isSelectAllEnabled)
                setEditMode(isInSelectMode)
            }
            // Toggles select mode only when the current tab's fragment exists, then reports the
            // new mode to the registered fragment callback.
            R.id.ui_edit, R.id.ui_right -> {
                supportFragmentManager.findFragmentByTag(getTabTagName(currentTab))?.let { fragment ->
                    setSelectMode(!isInSelectMode, false)
                    fragmentHelper?.onFragmentSelected(isInSelectMode, fragment)
                }
            }
            // Opens the grid's type-filter dialog; tab 0 has no grid, so nothing happens there.
            R.id.next -> {
                refreshCurrentGrid()
            }
            R.id.ui_menu, R.id.iv_date -> {
                toggleBottomPanel()
            }
            // Opens tag management; a request code of 2403 coming back to onActivityResult only
            // reloads the data.
            R.id.ui_delete -> {
                DalraNiaTagManageActivity.start(this)
            }
        }
    }

    override fun onPlaybackMuted(isMuted: Boolean) {}
    override fun onPlaybackLooped(isLooped: Boolean) {}
    override fun onPlaybackPaused(isPaused: Boolean) {
        isSelectAllEnabled = isPaused
    }

    override fun onDownloadStarted() {}

    /**
     * Sets both flags before setEditMode so the title bar draws the right select-all label.
     */
    fun setSelectMode(isSelectMode: Boolean, allSelected: Boolean) {
        isInSelectMode = isSelectMode
        isSelectAllEnabled = allSelected
        setEditMode(isSelectMode)
    }

    fun setFragmentEditMode(isSelectAll: Boolean) {
        supportFragmentManager.findFragmentByTag(getTabTagName(currentTab))?.let { fragment ->
            fragmentHelper?.onFragmentVisibilityChanged(isSelectAll, fragment)
        }
    }

    /**
     * In edit mode the title bar shows a select label, a cancel button and the select_items title,
     * and the header is hidden; otherwise the back icon returns, the texts are cleared and the
     * header shows only on tabs 1 and 2.
     */
    fun setEditMode(isInEditMode: Boolean) {
        isInSelectMode = isInEditMode
        if (isInEditMode) {
            binding.titleBar.apply {
                updateLeftImage(-1, null)
                updateLeftText(
                    getString(if (isSelectAllEnabled) R.string.cancel_select_all else R.string.select_all),
                    ContextCompat.getColor(this@DalraNiaCollectionActivity, R.color.title_bar_text),
                    this@DalraNiaCollectionActivity
                )
                updateRightText(
                    getString(R.string.cancel),
                    ContextCompat.getColor(this@DalraNiaCollectionActivity, R.color.title_bar_text),
                    this@DalraNiaCollectionActivity
                )
                updateCenterText(getString(R.string.select_items))
            }
            TPViewUtils.setVisibility(View.GONE, binding.headerContent)
        } else {
            binding.titleBar.apply {
                updateLeftImage(this@DalraNiaCollectionActivity)
                updateLeftText("")
                updateCenterText("")
                updateRightText("")
            }
            TPViewUtils.setVisibility(
                if (currentTab == 1 || currentTab == 2) View.VISIBLE else View.GONE,
                binding.headerContent
            )
        }
    }

    fun setBottomBarVisibility(visibility: Int) {
        TPViewUtils.setVisibility(visibility, binding.fragmentTabHost)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A tag id of -1 leaves the current tag unchanged, while the filter is always
            // replaced, becoming empty when the extra is missing, and the filter icon follows it.
            2401 -> {
                if (data != null) {
                    val timestamp = data.getLongExtra("extra_cloud_space_tag_id", -1L)
                    if (timestamp != -1L) {
                        viewModel.recordTimestamp = timestamp
                    }
                    val list = data.getParcelableArrayListExtra<DalraNiaTypeBean>("extra_cloud_space_select_type_list")
                        ?: arrayListOf()
                    viewModel.selectedTypes = list.toSet().toMutableSet()
                    updateSelectAllIcon(list.isNotEmpty())
                }
                viewModel.refreshAll()
                // Device detail gets a separate refresh flag in addition to refreshAll.
                if (currentTab == 1) {
                    viewModel.setDeviceDetailRefresh(true)
                }
                // The safe cast to the grid type means tab 0, or a missing fragment, skips the
                // update.
                supportFragmentManager.findFragmentByTag(getTabTagName(currentTab)).let {
                    val fragment = if (it is DalraNiaGridListFragment) it else null
                    fragment?.let {
                        it.updateSelectTypes(viewModel.selectedTypes)
                        it.onTagCollected(viewModel.recordTimestamp)
                    }
                }
            }
            2403 -> {
                viewModel.refreshAll()
            }
        }
    }

    /**
     * Hides the picker first; in single-day mode the day changes in place and the grid follows,
     * otherwise a new single-day copy of this screen opens for the chosen day.
     */
    override fun onDateSet(
        view: TPDatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int
    ) {
        setBottomPanelVisible(false)
        if (viewModel.hasDayStart()) {
            viewModel.setDate(year, monthOfYear, dayOfMonth)
            supportFragmentManager.findFragmentByTag(getTabTagName(currentTab))
                ?.let {
                    val fragment = if (it is DalraNiaGridListFragment) it else null
                    fragment?.let {
                        it.updateDayStart(viewModel.dayStart)
                        it.onTagCollected(viewModel.recordTimestamp)
                    }
                }
        } else {
            // Clears the time of day so the timestamp is the start of that day, at 00:00:00.000 in
            // the calendar's time zone.
            val date =
                TPTimeUtils.getCalendarInGMTByTimeZone()
                    .run {
                        set(year, monthOfYear, dayOfMonth, 0, 0, 0)
                        set(Calendar.MILLISECOND, 0)
                        this
                    }
            // The header texts are passed as device name and sub-name so the new copy shows the
            // same header as this screen.
            openWithTimestamp(
                this, currentTab, date.timeInMillis,
                viewModel.deviceId, viewModel.channelId,
                viewModel.recordTimestamp, viewModel.selectedTypes,
                binding.uiMenu.text.toString(), binding.uiTitle.text.toString()
            )
        }
    }

    /**
     * Clears the type filter and resets the calendar, then moves the picker back to match it.
     */
    fun clearSelection() {
        viewModel.selectedTypes.clear()
        viewModel.resetCalendar()
        datePickerDialog?.setTimeInMillis(viewModel.getCalendarTimeMillis())
    }

    /**
     * NVRs and multi-sensor devices that are not doorbell-dual show the channel's name with the
     * alias beneath it; all other devices show only the alias, with an empty sub-name.
     */
    fun openDeviceRecord(deviceId: String, channelId: Int) {
        val deviceInfo = viewModel.getDeviceInfoService().getCloudStorageChannel(deviceId, channelId, 0)!!
        val deviceName: String
        val deviceSubName: String

        if (deviceInfo.isNVR()) {
            deviceName = deviceInfo.getStringForType(channelId)
            deviceSubName = deviceInfo.getAlias()
        } else if (deviceInfo.isSupportMultiSensor() && !deviceInfo.isDoorbellDualDevice()) {
            deviceName = deviceInfo.getStringForType(channelId)
            deviceSubName = deviceInfo.getAlias()
        } else {
            deviceName = deviceInfo.getAlias()
            deviceSubName = ""
        }
        showTab(1, viewModel.deviceId, viewModel.channelId, deviceName, deviceSubName)
    }

    fun setSelectedTypes(selectTypes: Set<DalraNiaTypeBean>) {
        viewModel.selectedTypes = selectTypes.toMutableSet()
    }

    fun reloadData() {
        viewModel.refreshAll()
    }

    fun refreshCurrentGrid() {
        supportFragmentManager.findFragmentByTag(getTabTagName(currentTab))
            ?.let {
                val fragment = if (it is DalraNiaGridListFragment) it else null
                fragment?.showTypeFilterDialog()
            }
    }

    /**
     * Day states are requested only when the panel is opening, not when it closes.
     */
    fun toggleBottomPanel() {
        if (!isBottomPanelShown) {
            viewModel.requestCalendarRecords()
        }
        setBottomPanelVisible(!isBottomPanelShown)
    }

    /**
     * Rejects unknown tabs, updates the header, writes the device and channel into the view model
     * (null on tabs 0 and 2), and resets filter and tag unless in single-day mode, all before the
     * fragment transaction.
     */
    fun showTab(
        tab: Int, deviceId: String? = null, channelId: Int? = null, deviceName: String? = null,
        deviceSubName: String? = null, usedSize: String? = null
    ) {
        val tabTag = getTabTagName(tab)
        if (tab < 0 || tabTag.isNullOrEmpty()) {
            TPLog.e(
                className, "Invalid set active tab $tab , current mode is $currentTab"
            )
            return
        }
        updateTabVisibility(tab)
        updateHeaderText(tab, deviceName, deviceSubName, usedSize)
        viewModel.deviceId = deviceId
        viewModel.channelId = channelId
        if (viewModel.hasDayStart()) {
            val hasSelected = !viewModel.selectedTypes.isEmpty()
            updateSelectAllIcon(hasSelected)
        } else {
            clearSelection()
            updateSelectAllIcon(false)
            setSelectedTag()
        }
        // Updated before the transaction so that later fragment lookups by
        // getTabTagName(currentTab) find the new tab.
        currentTab = tab
        supportFragmentManager.beginTransaction().also {
            val fragment = supportFragmentManager.findFragmentByTag(tabTag)
            // An existing fragment with this tag is attached again; a new fragment is created only
            // when no fragment with that tag exists.
            if (fragment == null || it.attach(fragment) == null) {
                val dalraNiaFragment = createFragment(currentTab)
                // Device arguments go only to tab 1, and the tag and filter only in single-day
                // mode, while the day start is always passed.
                val args = Bundle().apply {
                    if (currentTab == 1) {
                        putString("device_id", deviceId)
                        putInt("channel_id", channelId ?: -1)
                        putBoolean("is_jump_from_cloud_storage", isJumpFromCloudStorage)
                    }
                    if (viewModel.hasDayStart()) {
                        viewModel.recordTimestamp?.let { putLong("tag_id", it) }
                        putParcelableArrayList("select_type_list", ArrayList(viewModel.selectedTypes))
                    }
                    putLong("single_day_timestamp", viewModel.dayStart)
                }
                dalraNiaFragment?.arguments = args
                dalraNiaFragment?.let { frag ->
                    it.replace(R.id.recycle_list, frag, tabTag)
                }
            }
            it.commit()
        }
    }

    /**
     * Tab 1 shows device name, sub-name and the used-size hint, hiding the subtitle when the
     * sub-name is empty; other tabs show the collection title, and the header menu is hidden in
     * single-day mode.
     */
    private fun updateHeaderText(
        tabIndex: Int, deviceName: String?, deviceSubName: String?, usedSize: String?
    ) {
        if (tabIndex == 1) {
            TPViewUtils.setText(binding.uiTitle, deviceSubName)
            TPViewUtils.setText(binding.uiMenu, deviceName)
            // None of the showTab calls in this class pass usedSize; updateStorageSize writes the
            // size into this hint later.
            TPViewUtils.setText(
                binding.uiMenuHint, getString(R.string.cloud_space_used_size, usedSize)
            )
            TPViewUtils.setVisibility(View.VISIBLE, binding.uiMenuHint)
            TPViewUtils.setVisibility(View.GONE, binding.headerMenu)
            TPViewUtils.setVisibility(
                if (!deviceSubName.isNullOrEmpty()) View.VISIBLE else View.GONE,
                binding.uiTitle
            )
        } else {
            TPViewUtils.setText(binding.uiMenu, getString(R.string.cloud_space_collection_title))
            TPViewUtils.setVisibility(View.GONE, binding.uiMenuHint, binding.uiTitle)
            TPViewUtils.setVisibility(
                if (viewModel.hasDayStart()) View.GONE else View.VISIBLE,
                binding.headerMenu
            )
        }
    }

    /**
     * Shows the active filter icon whenever a type filter is set.
     */
    fun updateSelectAllIcon(isAllSelected: Boolean) {
        TPViewUtils.setImageSource(
            binding.btnSelectAll,
            if (isAllSelected) R.drawable.filter_active else R.drawable.filter_normal
        )
    }

    /**
     * Receives the new tab before currentTab is updated; tab 0 hides the header and
     * fragmentTabHost, tab 1 hides only the menu, and tab 2 highlights the time tab.
     */
    private fun updateTabVisibility(currentTab: Int) {
        TPViewUtils.setVisibility(
            if (viewModel.hasDayStart()) View.GONE else View.VISIBLE,
            binding.headerMenu
        )
        TPViewUtils.setVisibility(View.VISIBLE, binding.headerContent)
        when (currentTab) {
            1 -> {
                TPViewUtils.setVisibility(View.GONE, binding.headerMenu)
            }
            2 -> {
                TPViewUtils.setSelected(false, binding.tabDeviceList)
                TPViewUtils.setSelected(true, binding.tabTime)
            }
            else -> {
                TPViewUtils.setVisibility(View.GONE, binding.headerContent, binding.fragmentTabHost)
                TPViewUtils.setSelected(true, binding.tabDeviceList)
                TPViewUtils.setSelected(false, binding.tabTime)
            }
        }
    }

    /**
     * Only device detail shows the value; it is formatted as a byte count into the used-size hint.
     */
    fun updateStorageSize(updateTime: Long) {
        if (currentTab == 1) {
            val storageSize = TPTransformUtils.getSizeStringFromBytes(updateTime.toDouble())
            TPViewUtils.setText(binding.uiMenuHint, getString(R.string.cloud_space_used_size, storageSize))
        }
    }

    /**
     * On show, the picker fragment is added if none has its tag and replaced if one does, and the
     * commit allows state loss; on hide the bar slides out while the fragment stays in place.
     */
    private fun setBottomPanelVisible(isShow: Boolean) {
        if (isShow) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            datePickerDialog?.let {
                if (supportFragmentManager.findFragmentByTag(datePickerTag) == null || fragmentTransaction.replace(
                        R.id.bottom_list, it, datePickerTag
                    ) == null
                ) {
                    fragmentTransaction.add(R.id.bottom_list, it, datePickerTag)
                }
            }
            fragmentTransaction.commitAllowingStateLoss()
            binding.bottomBar.startAnimation(
                TPAnimationUtils.getInFromBottomAnimation(this@DalraNiaCollectionActivity)
            )
            // The picker is moved to the view model's calendar each time the panel opens, so a day
            // changed elsewhere shows up in it.
            datePickerDialog?.setTimeInMillis(viewModel.getCalendarTimeMillis()); TPViewUtils.setVisibility(
                View.VISIBLE, binding.shadeView, binding.bottomBar
            )
        } else {
            binding.bottomBar.startAnimation(
                TPAnimationUtils.getOutFromBottomAnimation(this@DalraNiaCollectionActivity)
            )
            TPViewUtils.setVisibility(View.GONE, binding.shadeView, binding.bottomBar)
        }
        isBottomPanelShown = isShow
    }

    /**
     * The default null selects the "all" entry; the bar scrolls to the selected item and
     * recordTimestamp is written to match.
     */
    private fun setSelectedTag(tagId: Long? = null) {
        tagListAdapter.selectTag(tagId)
        binding.uiTagList.run {
            scrollToPosition(tagListAdapter.getSelectedPosition())
        }.also { viewModel.recordTimestamp = tagId }
    }

    /**
     * Does nothing for an empty point list; a cached dialog is shown again with its tag selection
     * cleared, otherwise a new dialog is built whose view setup runs setupTagDialog.
     */
    fun showSelectTagDialog(points: ArrayList<Point>) {
        if (points.isEmpty()) return

        this.selectedPoints = points

        val existingDialog = tagSelectDialog
        if (existingDialog != null) {
            tagAdapter?.setSelectedTagIds(ArrayList())
            existingDialog.apply { setDimAmount(0.3f) }; existingDialog.apply { setShowBottom(true) }; existingDialog.showByManager(
                this, supportFragmentManager, "select_cloud_space_tag_dialog_tag", false
            )
        } else {
            val newDialog = CustomLayoutDialog.init().apply {
                setLayoutId(R.layout.dialog_cloud_space_select_tag)
                setConvertViewHolder { holder, _ -> setupTagDialog(this, holder) }

                setDimAmount(0.3f)
                setShowBottom(true)
            }
            newDialog.showByManager(
                this, supportFragmentManager, "select_cloud_space_tag_dialog_tag", false
            ); tagSelectDialog = newDialog
        }
    }

    /**
     * Builds a new tag adapter each time the dialog view is set up; confirm sends the selected tag
     * ids together with the saved points to updateTags.
     */
    private fun setupTagDialog(dialog: CustomLayoutDialog, holder: CustomLayoutDialogViewHolder) {
        holder.setOnClickListener(R.id.select_tag_cancel) { dialog.dismiss() }
        holder.setOnClickListener(R.id.select_tag_confirm) {
            dialog.dismiss()
            tagAdapter?.getSelectedTagIds()?.let { viewModel.updateTags(selectedPoints, it) }
        }
        holder.setOnClickListener(R.id.select_tag_add) { showAddTagDialog() }
        tagAdapter = CloudTagAdapter(this, R.layout.item_cloud_space_select_tag)
        val hostActivity = dialog.activity as? DalraNiaCollectionActivity
        // The list and its callbacks are wired only when the dialog's host is this activity.
        if (hostActivity != null) {
            tagAdapter?.let { adapter ->
                adapter.setCallback(object : CloudTagAdapter.SelectionListener {
                    // Confirm is enabled only while at least one tag is selected.
                    override fun onSelectionChanged() {
                        val selectedTagIds = tagAdapter?.getSelectedTagIds()
                        TPViewUtils.setEnabled(
                            selectedTagIds != null && selectedTagIds.isNotEmpty(),
                            holder.getView<View>(R.id.select_tag_confirm)
                        )
                    }

                    override fun onDataChanged() {
                        // The add row is 80dp tall while the list is empty and 36dp otherwise; the
                        // add button hides once itemCount + 2 reaches the maximum, so with a
                        // maximum of 10 it disappears at 8 tags.
                        holder.getView<ConstraintLayout>(R.id.collection_add_tag_layout).updateLayoutParams {
                            height = TPScreenUtils.dp2px(if (adapter.itemCount == 0) 80 else 36)
                        }
                        // Hide the add button once the tag limit is reached
                        TPViewUtils.setVisibility(
                            if (adapter.itemCount + 2 >= DalraNiaManager.getMaxTagCount()) View.GONE else View.VISIBLE,
                            holder.getView<View>(R.id.select_tag_add)
                        )
                    }
                })
                // Uses the current value of the tag live data, which may still be null if no list
                // has loaded yet.
                adapter.setData(viewModel.getTagListLiveData().value)
                adapter.setSelectedTagIds(ArrayList())
            }
            holder.getView<RecyclerView>(R.id.select_tag_list).apply {
                layoutManager = LinearLayoutManager(hostActivity)
                adapter = tagAdapter
            }
        }
    }

    fun showAddTagDialog() {
        val existingTagNames = ArrayList<String>()

        // 获取现有标签列表
        viewModel.getTagListLiveData().value?.forEach { tagInfo ->
            tagInfo.tagName?.let { tagName -> existingTagNames.add(tagName) }
        }

        // 创建添加标签对话框
        val dialog = CommonWithPicEditTextDialog.newWithTagList(
            getString(R.string.cloud_space_add_tag),
            false,
            false,
            18,
            null,
            "",
            existingTagNames
        ).setOnConfirmClickListener { view: PicEditTextDialog ->
            view.dismiss()
            // The text typed into the dialog becomes the name of the new tag.
            viewModel.createTag(view.editText.text.toString())
        }
        
        // 显示对话框
        dialog.showByManager(
            this,
            supportFragmentManager,
            "add_tag_dialog_tag",
            false
        )
    }

    /**
     * Gives the first tag in the bar a 16dp left gap and every later tag 8dp.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = TPScreenUtils.dp2px(if (parent.getChildAdapterPosition(view) == 0) 16 else 8, parent.context)
        }
    }
}
