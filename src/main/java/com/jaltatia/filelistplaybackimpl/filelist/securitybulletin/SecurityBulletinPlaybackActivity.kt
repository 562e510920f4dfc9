/*
 * Runs a playback screen that shows either a file list or a picture time axis, depending on the
 * view model's seek state, and reports cloud download results in a status bar. onCreate registers
 * a bus listener for download results once the recovery check passes. onInitData then sets up the
 * view model according to the intent's single-play flag, and initView5 finds the views and redraws
 * the status bar. observeViewModel sends each LiveData change to a private handler that updates
 * the current fragment. The download fields are written by showDownloadStatus and read back by
 * updateCloudBar and onClick.
 */
package com.jaltatia.filelistplaybackimpl.filelist.securitybulletin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.filelistplaybackimpl.base.BaseFragmentPlaybackActivity
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.filelistplaybackimpl.bean.FramePicture
import com.jaltatia.filelistplaybackimpl.common.PictureTimeAxisFragment
import com.jaltatia.filelistplaybackimpl.filelist.FileListFragment
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

import app.res.BaseThumbDownloadViewModel
import app.res.CloudThumbDownloadViewModel
import common.R

import pridetor.CloudStoragePlaybackViewModel
import pridetor.DownloadTaskHolder

import playback.PlaybackObserver

import sytato.SytaToPresenter

import app.playback.PlaybackSpeedAdapter

import app.databinding.FragmentPlaybackBinding

import app.track.TrackProxy

import app.utils.AppRecoveryUtils

/**
 * Serves as both a PlaybackObserver and a DownloadTaskHolder. For the holder, taskInfo supplies
 * the playback view model and taskRecord supplies the thumbnail download view model.
 */
open class SecurityBulletinPlaybackActivity : BaseFragmentPlaybackActivity<SytaToPresenter>(), PlaybackObserver,
    DownloadTaskHolder {

    /**
     * Holds the success count from the last download event; updateCloudBar shows it only when it
     * is above zero and no download is in progress.
     */
    private var downloadedCount: Int = 0
    /**
     * Set true by showDownloadStatus and false by hideCloudBar, so updateCloudBar can restore the
     * bar after views are rebuilt in initView5.
     */
    private var cloudBarShown: Boolean = false
    /**
     * Result of the recovery check in onCreate; onDestroy hands it back so teardown matches what
     * onCreate actually did.
     */
    private var shouldSkipCreate: Boolean = false
    /**
     * Read once from the intent in onInitData; in portrait seek state it makes back navigation
     * finish the activity instead of leaving the seek state.
     */
    private var isSinglePlay: Boolean = false
    private var actionButton: Button? = null
    /**
     * Assigned as a side effect of createViewModel; taskRecord falls back to the provider when it
     * is still null.
     */
    private var presenter: BaseThumbDownloadViewModel? = null
    /**
     * Resolved through ARouter when the activity is constructed; onResume asks it whether cloud
     * storage is enabled for this device and channel.
     */
    private val fileListService =
        ARouter.getInstance().build("/CloudStorage/ServicePath").navigation() as FileListService
    /**
     * Looked up in initView5 and stays null before that; hideCloudBar checks for null before
     * touching it.
     */
    private var cloudBar: View? = null
    /**
     * True when the last event carried zero successes and zero failures, which this class treats
     * as downloads still running.
     */
    private var isDownloading = false
    /**
     * True only when successCount > 0 and failCount == 0; onClick uses it to choose between the
     * download list and the album.
     */
    private var isDownloadDone = false
    /**
     * Formatted in onDateChanged and passed to PictureTimeAxisFragment as an argument when
     * createContentFragment builds the time axis.
     */
    private var currentDate: String = ""

    // Hides the download status bar a while after all downloads finished
    private val hideBarTask = Runnable {
        hideCloudBar()
    }

    /**
     * Switches to the UI thread before touching views and drops the event if the activity is
     * already destroyed. An event with both counts at zero is shown as the downloading state.
     */
    private val downloadResultListener: BusEvent<DownloadResultBean> = object : BusEvent<DownloadResultBean> {
        override fun onReceiveEvent(event: DownloadResultBean) {
            runOnUiThread {
                if (!isDestroyed) {
                    showDownloadStatus(
                            event.successCount == 0 && event.failCount == 0,
                            event.successCount,
                            event.failCount
                    )
                }
            }
        }
    }

    /**
     * Acts only while the activity is started and the bar is visible. In portrait it shrinks the
     * file list footer back to 136 - 48 = 88 dp. It also clears isDownloadDone, so the status
     * button opens the download list again.
     */
    private fun hideCloudBar() {
        if (isStarted) {
            if (cloudBar != null && cloudBar?.visibility == View.VISIBLE) {
                TPViewUtils.setVisibility(View.GONE, cloudBar)
                cloudBarShown = false
                if (currentFragment != null && !isLandscape()) {
                    (currentFragment as? FileListFragment)?.setFooterHeight(TPScreenUtils.dp2px(136 - 48, this))
                }
                isDownloadDone = false
            }
        }
    }

    /**
     * In landscape the frame goes to the landscape dialog; in portrait it goes to the time axis
     * fragment, and nothing happens if the file list is showing.
     */
    private fun onFramePictureChanged(picture: FramePicture) {
        if (isLandscape()) {
            getLandscapeDialog()?.showFramePicture(picture)
        } else {
            (currentFragment as? PictureTimeAxisFragment)?.addFramePicture(picture)
        }
    }

    /**
     * Handles the load states emitted by loadStateLive. State 0 marks the list as loading and
     * disables the download buttons. State 1 refreshes the list. State 2 resets it and scrolls to
     * the last record if sub records exist. Null and any other value are ignored.
     */
    private fun onPlaybackStateChanged(state: Int?) {
        when (state) {
            0 -> {
                setSelectedTimestamp(getViewModel4().getCurrentTimeMillis())
                updateFileListSelection()
                setDownloadButtonsEnabled(false)
            }

            1 -> {
                refreshFileListView()
                updateListState()
            }

            2 -> {
                resetFileListFragment()
                updateListState()
                if (getViewModel4().getSubRecordList().isNotEmpty()) {
                    (currentFragment as? FileListFragment)?.scrollToLast()
                }
            }
        }
    }

    /**
     * The pair's first value is the seek state and the second is a timestamp. Because keepFlag
     * here returns its argument, a true flag returns early and only the file list branch runs; a
     * subclass overriding keepFlag can let true through, which shows the time axis and hides the
     * bottom bar.
     */
    private fun onDateChanged(dateInfo: Pair<Boolean, Long>) {
        if (keepFlag(dateInfo.first)) {
            return
        }
        currentDate = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                BaseApplication.baseApplication.getString(R.string.date_format_pattern)
        ).format(dateInfo.second)
        if (dateInfo.first) {
            showTimeAxisPage()
            setBottomBarVisible(false)
        } else {
            showFileListPage()
        }
    }

    /**
     * Rebuilds the speed adapter on every emission, passing compact mode as 1 or 0 from the view
     * model.
     */
    private fun onRecordListChanged(records: ArrayList<PlaybackScaleBean>) {
        val adapter = PlaybackSpeedAdapter(this, records)
        adapter.setCompactMode(if (getViewModel4().isCompactMode()) 1 else 0)
        adapter.setSpeedClickListener(this)
        adapter.setDigitalEnabled(true)
        setSpeedAdapter(adapter)
    }

    private fun onModeChanged(mode: Int) {
        updatePlayState(mode)
    }

    private fun onProgressChanged2(progress: Int) {
        getProgressButton()?.setProgress(progress, false)
    }

    /**
     * Every time value emitted by playTimeLive2 opens the detail page for that timestamp on the
     * current device and channel.
     */
    private fun onDetailRequested(timestamp: Long) {
        SecurityBulletinDetailActivity.start(this, getCloudDeviceId(), getChannelId(), timestamp)
    }

    private fun onRightIconClicked(rightIcon: View) {
        openDeviceSetting()
    }

    override fun onAttach2() {
        handleAttach()
    }

    override fun isSecurityBulletin(): Boolean {
        return true
    }

    /**
     * Rebuilds the recycler view and shows the empty state; it does nothing when the file list is
     * not the current fragment.
     */
    private fun resetFileListFragment() {
        (currentFragment as? FileListFragment)?.run { setupRecyclerView(); showNoRecordState() }
    }

    override fun supportSpeedSwitch(): Boolean {
        return false
    }

    /**
     * Syncs the list with the sub record list. The download buttons are enabled and an 88 dp
     * footer is kept only when records exist; an empty list sets the footer to 0.
     */
    private fun updateListState() {
        val fileList = getViewModel4().getSubRecordList()
        setSelectedTimestamp(getViewModel4().getCurrentTimeMillis())
        setDownloadButtonsEnabled(fileList.isNotEmpty())
        (currentFragment as? FileListFragment)?.let {
            if (fileList.isNotEmpty()) {
                it.setFooterHeight(TPScreenUtils.dp2px(136 - 48, this))
            } else {
                it.setFooterHeight(0)
            }
        }
    }

    private fun setDownloadButtonsEnabled(isEnabled: Boolean) {
        TPViewUtils.setEnabled(isEnabled, getLeftOperationView(), getRightOperationView())
    }

    override fun supportMultiSelect(): Boolean {
        return false
    }

    /**
     * Counts download tasks whose status is not 0. For example, statuses [0, 2, 1] give 2.
     */
    private fun countDownloadingItems(): Int {
        var count = 0
        for (item in getViewModel4().getDownloadTasks()) {
            if (item.status != 0) {
                count++
            }
        }
        return count
    }

    /**
     * Landscape always rotates to portrait first, whatever the seek state. In portrait seek state,
     * single play finishes the activity and otherwise the seek state is cleared, so the file list
     * returns. Outside seek state, portrait finishes the activity.
     */
    private fun handleBackNavigation() {
        if (getViewModel4().getSeekState().first) {
            if (isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (isSinglePlay) {
                finish()
            } else {
                getViewModel4().updateSeekState(false)
            }
        } else {
            if (isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                finish()
            }
        }
    }

    override fun onDateOperationClicked() {
        openOperationPage(1)
    }

    /**
     * Open hook used by onDateChanged; a true result stops the date handling before anything
     * changes.
     */
    open fun keepFlag(flag: Boolean): Boolean {
        return flag
    }

    override val taskInfo: CloudStoragePlaybackViewModel
        get() = getSytaToViewModel()

    override fun onSpeedOperationClicked() {
        openOperationPage(2)
    }

    /**
     * Re-derives the bar from the stored fields. While downloading with no counted tasks, or when
     * finished with downloadedCount at 0, the bar is hidden even though cloudBarShown stays true.
     * In landscape the whole bar gets the click listener; in portrait the button gets a 14 dp
     * rounded selector with a 1 dp stroke and the listener.
     */
    private fun updateCloudBar() {
        TPViewUtils.setVisibility(if (cloudBarShown) View.VISIBLE else View.GONE, cloudBar)
        if (cloudBarShown) {
            val icon = findViewById<ImageView>(R.id.download_status_icon)
            val reason = findViewById<TextView>(R.id.download_status_text)
            if (isDownloading) {
                if (countDownloadingItems() > 0) {
                    icon?.setImageDrawable(
                            ContextCompat.getDrawable(this, R.drawable.ic_downloading)
                    )
                    // The count is computed again here rather than reused from the check above.
                    reason?.text = String.format(getString(R.string.cloud_status_bar_downloading_format), countDownloadingItems())
                } else {
                    TPViewUtils.setVisibility(View.GONE, cloudBar)
                }
            } else {
                if (downloadedCount > 0) {
                    icon?.setImageDrawable(
                            ContextCompat.getDrawable(this, R.drawable.ic_download_success)
                    )
                    reason?.text = String.format(getString(R.string.cloud_status_bar_downloaded_format), downloadedCount)
                } else {
                    TPViewUtils.setVisibility(View.GONE, cloudBar)
                }
            }
        }
        if (isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, findViewById<View>(R.id.download_status_bar))
        } else {
            val cornerRadius = TPScreenUtils.dp2px(14, this)
            val strokeSize = TPScreenUtils.dp2px(1, this)
            val rectangularShape_pure = TPViewUtils.getRectangularShape(
                    cornerRadius, strokeSize, ContextCompat.getColor(this, R.color.theme_color)
            )
            findViewById<View>(R.id.download_status_button)?.background = TPViewUtils.getRectangularSelector(
                    rectangularShape_pure, null, null, null
            )
            TPViewUtils.setOnClickListenerTo(this, findViewById<View>(R.id.download_status_button))
        }
    }

    /**
     * Both view models come from ViewModelProvider(this), so they survive configuration changes.
     * If presenter is not set here, the as? cast in onInitData yields null and initLoader is
     * skipped.
     */
    override fun createViewModel(): SytaToPresenter {
        presenter = ViewModelProvider(this).get(CloudThumbDownloadViewModel::class.java)
        return ViewModelProvider(this).get(SytaToPresenter::class.java)
    }

    /**
     * Builds a bundle with the detection type 35 and passes the device ID and fixed arguments 0,
     * 15 and -1 to the device setting service found through ARouter.
     */
    private fun openDeviceSetting() {
        val param1: Int = 35
        val param2 = Bundle()
        param2.putInt("setting_detection_type", param1)
        val deviceSettingService =
            ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
        deviceSettingService.startDeviceSettingModify(
                this,
                getViewModel4().getDevice().getDeviceID(),
                0,
                15,
                -1,
                param2
        )
    }

    /**
     * Resets the player first, reloads all months with a loading indicator only when needReload is
     * true, and then always replays from the last position.
     */
    override fun onRetryClicked() {
        resetPlayer()
        getViewModel4().run {
            if (needReload()) {
                showLoading(true)
                reloadAllMonths(false)
            }
            replayFromLast()
        }
    }

    private fun setSelectedTimestamp(timestamp: Long) {
        (currentFragment as? FileListFragment)?.updatePlayingTime(timestamp)
    }

    /**
     * Shows or hides the four landscape and shared operation views together; initView5 calls it
     * only in landscape, with true.
     */
    private fun setNavigationVisible(visible: Boolean) {
        TPViewUtils.setVisibility(
                if (visible) View.VISIBLE else View.GONE,
                getLandscapeOperationView(),
                getSharedOperationView(),
                getLandscapeLeftView(),
                getLandscapeRightView()
        )
    }

    override fun onDataRefresh() {
        getViewModel4().reloadAllMonths(false)
    }

    private fun refreshFileListView() {
        (currentFragment as? FileListFragment)?.run { refreshAll(); showNoRecordState() }
    }

    private fun updateFileListSelection() {
        (currentFragment as? FileListFragment)?.showLoadingState()
    }

    override fun onTitleBackClicked() {
        handleBackNavigation()
    }

    /**
     * Returns the same choice as createContentFragment, so each fragment type gets its own tag.
     */
    override fun getFragmentTag(): String {
        return if (getViewModel4().getSeekState().first) {
            "security_bulletin_tag"
        } else {
            "file_list_tag"
        }
    }

    /**
     * Clears the seek state only when it is set, which avoids a redundant update of seekStateLive.
     */
    override fun onExitTimeAxis() {
        if (getViewModel4().getSeekState().first) {
            getViewModel4().updateSeekState(false)
        }
    }

    override fun onListCleared() {
    }
    override fun onListChanged() {
        updateListState()
    }

    /**
     * Type 1 comes from the date operation and type 2 from the speed operation; the current play
     * time is passed so the operation page opens at that position.
     */
    protected fun openOperationPage(type: Int) {
        SecurityBulletinOperationActivity.start(
                this,
                type,
                getCloudDeviceId(),
                0,
                getChannelId(),
                getOperationMode(),
                getViewModel4().getCurrentTimeMillis(),
                getOperationExtras()
        )
    }

    override fun onRelease() {
    }

    override fun getListTitle(): String {
        return getString(R.string.security_bulletin_human_list)
    }

    /**
     * Picks one of three displays. Zero successes and zero failures show the downloading text when
     * tasks are counted, and hide the bar otherwise. Any failure shows the fail text with the
     * failure count and stays up. Successes with no failures show the success text and schedule
     * the hide. For example, 3 and 0 sets isDownloadDone and hides after 5000 ms, while 2 and 1
     * shows "1" failed and never auto-hides.
     */
    private fun showDownloadStatus(downloading: Boolean, successCount: Int, failCount: Int) {
        isDownloading = downloading
        isDownloadDone = successCount > 0 && failCount == 0
        // This is the success count from the event. updateCloudBar later shows this value after a
        // rebuild.
        downloadedCount = successCount
        val downloadingCount = countDownloadingItems()
        // The fields above are already stored when this returns without a handler, so a later
        // updateCloudBar can still show them.
        val handler = getMainHandler() ?: return
        // Cancels any pending hide, so a new event restarts the 5000 ms timer instead of stacking
        // a second one.
        handler.removeCallbacks(hideBarTask)
        cloudBarShown = true
        val icon = findViewById<ImageView>(R.id.download_status_icon)
        val reason = findViewById<TextView>(R.id.download_status_text)
        if (successCount == 0 && failCount == 0) {
            if (downloadingCount > 0) {
                TPViewUtils.setVisibility(View.VISIBLE, cloudBar)
                icon?.setImageDrawable(
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_downloading, null)
                )
                reason?.text = String.format(getString(R.string.cloud_status_bar_downloading_format), downloadingCount)
            } else {
                TPViewUtils.setVisibility(View.GONE, cloudBar)
            }
        } else {
            if (failCount != 0) {
                TPViewUtils.setVisibility(View.VISIBLE, cloudBar)
                icon?.setImageDrawable(
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_download_fail, null)
                )
                reason?.text = String.format(getString(R.string.cloud_status_bar_download_fail_format), failCount)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, cloudBar)
                icon?.setImageDrawable(
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_download_success, null)
                )
                reason?.text = String.format(getString(R.string.cloud_status_bar_downloaded_format), successCount)
                getMainHandler()?.postDelayed(hideBarTask, 5000)
            }
        }
        // In portrait the footer grows to 132 dp so the list is not covered by the bar.
        if (currentFragment != null && !isLandscape()) {
            (currentFragment as? FileListFragment)?.setFooterHeight(TPScreenUtils.dp2px(132, this))
        }
    }

    /**
     * In seek state it builds a time axis starting at the seek state's timestamp and carrying
     * currentDate; otherwise it builds a file list positioned at the current play time.
     */
    override fun createContentFragment(flag: Boolean): Fragment {
        return if (getViewModel4().getSeekState().first) {
            PictureTimeAxisFragment(
                    flag,
                    getViewModel4().getSeekState().second
            ).apply {
                arguments = Bundle().apply {
                    putString("security_bulletin_current_date", currentDate)
                }
            }
        } else {
            FileListFragment.newInstance(false, 0, getViewModel4().getCurrentTimeMillis())
        }
    }

    /**
     * Toggles the toggle item root only when the binding is a FragmentPlaybackBinding, and
     * re-attaches the click listener to actionButton on every call.
     */
    private fun setBottomBarVisible(isVisible: Boolean) {
        TPViewUtils.setVisibility(
                if (isVisible) View.VISIBLE else View.GONE,
                getBinding2().let{
                    (it as? FragmentPlaybackBinding)?.toggleItem?.root
                }
        )
        TPViewUtils.setOnClickListenerTo(this, actionButton)
    }

    /**
     * Sets playbackType to 6 before branching. Single play starts in seek state at the intent
     * timestamp (default 0) and loads highlights for it. Otherwise it leaves seek state and
     * reloads all months. Playback and calendar are initialised in both cases, followed by the
     * thumbnail loader.
     */
    override fun onInitData(savedInstanceState: Bundle?) {
        super.onInitData(savedInstanceState)
        isSinglePlay = intent.getBooleanExtra("security_bulletin_is_single_play_from_other_page", false)
        var timestamps = intent.getLongExtra("security_bulletin_selected_timestamps", 0)
        getViewModel4().playbackType = 6
        if (isSinglePlay) {
            getViewModel4().run {
                initSeekState(true, timestamps)
                setLastTimestamp(timestamps)
                loadHighlightTimestamps(deviceId, channelIdClamped, timestamps)
            }
        } else {
            getViewModel4().run {
                updateSeekState(false)
                setSinglePlayMode(false)
                reloadAllMonths(false)
            }
        }
        getViewModel4().run {
            initPlayback()
            initCalendar()
        }

        (presenter as? CloudThumbDownloadViewModel)?.initLoader(false)
    }

    /**
     * Portrait installs the left and right operation icons and tags and hides the portrait and
     * shared views; landscape shows the navigation views. The bar is then looked up and redrawn
     * from the stored download fields.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        super.initView5(savedInstanceState)
        actionButton = findViewById(R.id.security_bulletin_setting_button)

        if (!isLandscape()) {
            TPViewUtils.setImageDrawable(
                    getLeftOperationView(), ContextCompat.getDrawable(
                    this, R.drawable.ic_left_operation
            )
            )
            TPViewUtils.setImageDrawable(
                    getRightOperationView(), ContextCompat.getDrawable(
                    this, R.drawable.ic_right_operation
            )
            )
            TPViewUtils.setVisibility(View.GONE, getPortraitOperationView(), getSharedOperationView())
            TPViewUtils.setTag(getString(R.string.left_operation_tag), getLeftOperationView())
            TPViewUtils.setTag(getString(R.string.right_operation_tag), getRightOperationView())
        } else {
            setNavigationVisible(true)
        }

        cloudBar = findViewById(R.id.download_status_bar)
        updateCloudBar()
    }

    /**
     * Uses the provider as a fallback when presenter is null, which returns the same
     * CloudThumbDownloadViewModel instance scoped to this activity.
     */
    override val taskRecord: BaseThumbDownloadViewModel
        get() = presenter ?: ViewModelProvider(this).get(CloudThumbDownloadViewModel::class.java)

    /**
     * Every observer is bound to this activity's lifecycle, so handlers run only while it is at
     * least started.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        getViewModel4().run {
            getFramePicture().observe(this@SecurityBulletinPlaybackActivity, Observer {
                onFramePictureChanged(it)
            })
            loadStateLive.observe(this@SecurityBulletinPlaybackActivity, Observer {
                onPlaybackStateChanged(it)
            })
            seekStateLive.observe(this@SecurityBulletinPlaybackActivity, Observer {
                onDateChanged(it)
            })
            scaleLive.observe(this@SecurityBulletinPlaybackActivity, Observer {
                onRecordListChanged(it)
            })
            getPlaybackStatusLive().observe(this@SecurityBulletinPlaybackActivity, Observer {
                onModeChanged(it)
            })
            downloadProgressLive.observe(this@SecurityBulletinPlaybackActivity, Observer {
                onProgressChanged2(it)
            })
            playTimeLive2.observe(this@SecurityBulletinPlaybackActivity, Observer {
                onDetailRequested(it)
            })
            getCloudStorageAvailable().observe(this@SecurityBulletinPlaybackActivity, Observer {
                onBottomBarVisibleChanged(it)
            })
        }
    }

    /**
     * Inverts the value: when cloud storage is available the bottom bar is hidden, matching what
     * onResume does with fileListService.
     */
    private fun onBottomBarVisibleChanged(visible: Boolean) {
        setBottomBarVisible(!visible)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this exact request and result code pair shows the downloading state, passed as zero
        // successes and zero failures.
        if (requestCode == 1601 && resultCode == 70301) {
            showDownloadStatus(true, 0, 0)
        }
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    /**
     * Tracks the click and runs the base handling first. The settings button opens device
     * settings. The status button opens the album when the last result was a clean success, and
     * the download list otherwise.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        if (v.id == R.id.security_bulletin_setting_button) {
            openDeviceSetting()
        } else if(v.id == R.id.download_status_button) {
            if (!isDownloadDone) {
                getViewModel4().albumService.openDownloadListPage(this)
            } else {
                getViewModel4().albumService.startAlbumActivity(this, 0)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reports the stay duration event with a flag that is true in portrait, each time the
        // configuration changes.
        updateStayDurationEvent(getString(R.string.event_page_stay_duration_event_id), !isLandscape())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate; when it returns true, creation stops and
        // the bus listener is never registered.
        shouldSkipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (shouldSkipCreate) {
            return
        }
        super.onCreate(savedInstanceState)
        BaseApplication.baseApplication.getBusManager().register(DownloadResultBean::class.java, downloadResultListener)
    }

    override fun onDestroy() {
        // Mirrors onCreate: when the restore call returns true, super.onDestroy and the listener
        // unregistration are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, shouldSkipCreate)) {
            return
        }
        super.onDestroy()
        BaseApplication.baseApplication.getBusManager().unregister(DownloadResultBean::class.java, downloadResultListener)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks cloud storage on every resume and hides the bottom bar when it is enabled for
        // this device and channel.
        setBottomBarVisible(!this.fileListService.isCloudStorageEnabled(this.getCloudDeviceId(), this.getChannelId()))
    }

    override fun onDetach2() {
        handleDetach()
    }

    override fun onCloudStorageEvent(event: CloudStorageEvent, isImeiSupported: Boolean) {
    }

    /**
     * Shows the settings icon, wired to onRightIconClicked, only outside edit mode; editing
     * removes the icon and its handler.
     */
    override fun onEditModeChanged(editing: Boolean) {
        super.onEditModeChanged(editing)
        getTitleBar()?.let { titleBar ->
            if (!editing) {
                titleBar.updateRightImage(R.drawable.ic_setting, ::onRightIconClicked)
            } else {
                titleBar.updateRightImage(0, null)
            }
        }
    }

    /**
     * Landscape clears the centre title. Portrait shows the title in the theme colour while
     * editing and in the default text colour otherwise.
     */
    override fun updateTitleCenter(editing: Boolean) {
        getTitleBar()?.let { titleBar ->
            if (isLandscape()) {
                titleBar.updateCenterText(null)
            } else {
                titleBar.updateCenterText(
                        this.getString(R.string.security_bulletin_title),
                        ContextCompat.getColor(
                                this,
                                if (editing) R.color.theme_color else R.color.default_text_color
                        )
                )
            }
        }
    }

    companion object {
        /**
         * Clamps a negative channel ID to 0 before putting it in the intent, and starts the
         * activity for a result with request code 4001.
         */
        fun launch(activity: Activity, cloudDeviceID: String, channelId: Int) {
            val intent = Intent(activity, SecurityBulletinPlaybackActivity::class.java).apply {
                putExtra("extra_cloud_device_id", cloudDeviceID)
                putExtra("extra_channel_id", channelId.coerceAtLeast(0))
            }
            activity.startActivityForResult(intent, 4001)
        }
    }
}
