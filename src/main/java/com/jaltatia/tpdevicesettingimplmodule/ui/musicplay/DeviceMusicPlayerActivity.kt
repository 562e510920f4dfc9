/*
 * Hosts a device music player screen with two pager tabs, a mini player bar with a local progress
 * countdown, and an SD card format flow. Launch extras supply a device id, channel id and list
 * type, which are copied into the view model and passed to both tab fragments. View-model LiveData
 * drives the UI: player info updates the mini player and the music list, disk info is stored for
 * formatting and forwarded to both fragments, and format progress and response feed the progress
 * dialog and a one-time result dialog. The mini player's play state string is changed by both
 * incoming player info and local clicks.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.musicplay

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider

import databinding.ActivityDeviceMusicPlayerBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.MusicCache
import res.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper

import callbacks.ResponseHandler

import com.google.android.material.tabs.TabLayout
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.bean.SingleMusicInfo
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.timer.AbstractCountDownTimer

import musicplay.viewmodel.MusicPlayDataViewModel

class DeviceMusicPlayerActivity : BaseVMActivity<MusicPlayDataViewModel, ActivityDeviceMusicPlayerBinding>(false) {

    companion object Launcher {
        val TAG = DeviceMusicPlayerActivity::class.java.simpleName
        /**
         * Passed as the request key to reportProductTypes in requestCdCardPurchase.
         */
        val REQ_BUY_CD_CARD_KEY = "${TAG}req_buy_cd_card"
        /**
         * The destination node goes under "extra_channel_id" and the slot id under
         * "extra_list_type"; initData2 reads the same keys back.
         */
        fun start(
            activity: Activity,
            deviceId: Long,
            destinationNode: Int,
            slotId: Int
        ) {
            val intent = Intent(activity, DeviceMusicPlayerActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_channel_id", destinationNode)
                putExtra("extra_list_type", slotId)
            }
            activity.startActivity(intent)
        }


        /**
         * With CLEAR_TOP and SINGLE_TOP, an existing instance at the top of the task receives
         * onNewIntent instead of a new one being created, which here only refreshes the song list.
         */
        fun startClearTop(
            activity: Activity,
            deviceId: Long,
            destinationNode: Int,
            slotId: Int
        ) {
            val intent = Intent(activity, DeviceMusicPlayerActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_channel_id", destinationNode)
                putExtra("extra_list_type", slotId)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            activity.startActivity(intent)
        }

    }

    /**
     * Filled in initData2 and read in initView5 and setupTabs; while null, no pager adapter is set
     * and no custom tab views are made.
     */
    private var tabTitles: Array<String>? = null
    private var musicListFragment: MusicListFragment? = null
    private var songListFragment: SongListFragment? = null
    private var deviceId: Long = 0L
    private var listType: Int = 0
    private var channelId: Int = 0
    private var currentProgress: Int = 0
    /**
     * One timer is reused for every playing track; startCountDown resets its duration, and
     * onDestroy nulls it so later startCountDown calls do nothing.
     */
    private var countDownTimer: AbstractCountDownTimer? = null
    private var formatDialog: FormatSDCardProgressDialog? = null
    private var storageInfo: DeviceStorageInfo? = null
    /**
     * Reset by showFormatDialog and set by showFormatResult, so each format request gets at most
     * one result dialog even if responseLiveData emits more than once.
     */
    private var formatResultShown = false
    /**
     * Shared with TabPagerAdapter, whose count and items come straight from this list.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Holds the last state string, "playing", "paused" or "stoped"; while it is still empty, a
     * click on the play button matches no branch and does nothing.
     */
    private var playState: String = ""
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by scheduleAutoHide five seconds after playback is seen, and asks the view model for
     * a player status refresh with false.
     */
    private val hideRunnable = Runnable {
        viewModel.refreshPlayerStatus(false)
    }
    /**
     * Set in onCreate and checked in onDestroy so both skip their normal work when recovery took
     * over.
     */
    private var recovered = false

    override fun createBinding(): ActivityDeviceMusicPlayerBinding {
        return ActivityDeviceMusicPlayerBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): MusicPlayDataViewModel {
        return ViewModelProvider(this).get(MusicPlayDataViewModel::class.java)
    }

    /**
     * Does nothing until diskInfoLiveData has delivered storage info, because the disk name comes
     * from it.
     */
    fun showFormatDialog() {
        val info = storageInfo ?: return
        val diskName = info.diskName

        // The format request is sent before the progress dialog is shown, so progress updates go
        // to formatDialog only once it is assigned below.
        viewModel.formatDisk(diskName)

        formatDialog = FormatSDCardProgressDialog.newInstance()
        formatDialog?.show(supportFragmentManager, className)
        formatResultShown = false
    }

    /**
     * Missing extras fall back to 0 for the device id and -1 for the list type and channel id.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        deviceId = intent.getLongExtra("extra_device_id", 0L)
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)

        viewModel.deviceId = deviceId
        viewModel.slotId = listType
        viewModel.channelId = channelId

        tabTitles = arrayOf(
            resources.getString(R.string.music_play_list_title),
            resources.getString(R.string.deivce_song_list_title)
        )

        // Shows local playback progress between status refreshes: each tick derives elapsed time
        // as the cached track length minus the time left.
        countDownTimer = object : AbstractCountDownTimer() {
            override fun onTick(millisUntilFinished: Long) {
                val instance = MusicCache.Companion.instance
                val time = instance.currentMusic?.time
                if (time != null) {
                    // For a 200000 ms track with 150000 ms left, the elapsed part is (200000 -
                    // 150000) / 1000 = 50 seconds against a total of 200 seconds, and the elapsed
                    // string is highlighted.
                    binding.progressTv.text = StringUtils.setColorString(
                        this@DeviceMusicPlayerActivity,
                        getString(
                            R.string.music_play_progress_format,
                            TPTimeUtils.getDurationString(((time - millisUntilFinished) / 1000).toInt()),
                            TPTimeUtils.getDurationString(time / 1000)
                        ),
                        TPTimeUtils.getDurationString(((time - millisUntilFinished) / 1000).toInt()),
                        R.color.music_progress_highlight,
                        null
                    )
                    currentProgress = millisUntilFinished.toInt()
                    MusicCache.Companion.instance.currentIndex = currentProgress
                }
            }

            // When the countdown reaches zero, status is refreshed with true so the next
            // playerInfoLiveData value can restart or hide the mini player.
            override fun onFinish() {
                viewModel.refreshPlayerStatus(true)
            }
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(R.string.music_player_title))
            .updateLeftImage { finish() }
            .updateDividerVisibility(View.GONE)

        binding.viewPager.offscreenPageLimit = 2
        // The adapter is set while fragments is still empty; initFragments fills it and notifies,
        // and setupWithViewPager rebuilds the tabs from the new count.
        binding.viewPager.adapter = tabTitles?.let { TabPagerAdapter(supportFragmentManager, it) }
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        initFragments()
        // Must follow initFragments, because getTabAt returns null until the adapter reports two
        // pages.
        setupTabs()

        binding.playIv.setOnClickListener(this)
        binding.miniPlayerLayout.setOnClickListener(this)
        binding.closeIv.setOnClickListener(this)

        // Only loads disk info; player status is requested in onResume.
        refreshPlayState()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Each player info value updates the mini player and is passed on to the music list tab.
        viewModel.playerInfoLiveData.observe(this) { state ->
            updateMiniPlayer(state)
            musicListFragment?.updatePlayingMusic(state)
        }

        // On finish the button shows the pause image and the local countdown stops.
        viewModel.finishLiveData.observe(this) {
            binding.playIv.setImageResource(R.drawable.pause_select)
            countDownTimer?.cancel()
        }

        viewModel.errorLiveData.observe(this) { error ->
            musicListFragment?.showPlayResult(error)
            songListFragment?.updateResultState(error)
        }

        // Stored info is what showFormatDialog later reads the disk name from.
        viewModel.diskInfoLiveData.observe(this) { info ->
            storageInfo = info
            musicListFragment?.handleStorageStatus(info)
            songListFragment?.onStorageInfoChanged(info)
        }

        viewModel.formatProgressLiveData.observe(this) { progress ->
            formatDialog?.updateProgressWithTitle(
                getString(R.string.format_sdcard_progress_title),
                "$progress%",
                progress
            )
        }

        // A negative error is shown as a failed format, and any other value as success.
        viewModel.responseLiveData.observe(this) { response ->
            if (response.error < 0) {
                showFormatResult(false)
            } else {
                showFormatResult(true)
            }
        }
    }

    // Shows the format result only once per format request
    fun showFormatResult(success: Boolean) {
        if (formatResultShown) return
        formatResultShown = true

        val title: String
        val content: String
        if (success) {
            title = getString(R.string.format_sdcard_successfully)
            content = ""
        } else {
            title = getString(R.string.format_sdcard_dialog_title_failed)
            content = getString(R.string.format_sdcard_failed_hint_content)
        }

        // The progress dialog is closed before the result dialog appears.
        formatDialog?.dismiss()

        TipsDialog.newInstance(title, content, false, false)
            .addButton(2, getString(R.string.common_confirm))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
                // Only after a successful format do both tabs reload their lists when the user
                // confirms.
                if (success) {
                    musicListFragment?.loadMusicList()
                    songListFragment?.reloadData()
                }
            }
            .show(supportFragmentManager, className)
    }

    /**
     * Shows the bar only for a track with a positive length, a non-empty name and a state other
     * than "stoped"; any other value hides it and leaves playState unchanged.
     */
    fun updateMiniPlayer(state: SingleMusicInfo) {
        if (state.time > 0 && state.name.isNotEmpty() && state.state != "stoped") {
            // Caches the track so the timer, the stopped-state replay and the detail screen can
            // read it later.
            MusicCache.Companion.instance.currentMusic = state

            binding.miniPlayerLayout.visibility = View.VISIBLE
            TPViewUtils.setElevation(8, binding.miniPlayerLayout)

            binding.musicNameTv.text = state.name
            currentProgress = state.progress
            binding.progressTv.text = StringUtils.setColorString(
                this@DeviceMusicPlayerActivity,
                getString(
                    R.string.music_play_progress_format,
                    TPTimeUtils.getDurationString(state.progress / 1000),
                    TPTimeUtils.getDurationString(state.time / 1000)
                ),
                TPTimeUtils.getDurationString(state.progress / 1000),
                R.color.music_progress_highlight,
                null
            )

            when (state.state) {
                "playing" -> {
                    // Counts down the remaining time in one-second steps; a 180000 ms track at
                    // 60000 ms progress gives a 120000 ms countdown.
                    startCountDown(
                        (state.time - state.progress).toLong(),
                        1000L
                    )
                    scheduleAutoHide()
                    binding.playIv.setImageResource(R.drawable.play_select)
                }
                "paused" -> {
                    binding.playIv.setImageResource(R.drawable.pause_select)
                    countDownTimer?.cancel()
                    handler.removeCallbacks(hideRunnable)
                }
            }
            // Any other state string still updates the bar text and is stored, but leaves the
            // timer and image unchanged.
            playState = state.state
        } else {
            binding.miniPlayerLayout.visibility = View.GONE
        }
    }

    /**
     * Fragment order fixes tab order: the music list is page 0 and the song list page 1, matching
     * tabTitles.
     */
    fun initFragments() {
        musicListFragment = MusicListFragment.newInstance(deviceId, listType, channelId)
        fragments.add(musicListFragment!!)
        songListFragment = SongListFragment.newInstance(deviceId, listType, channelId)
        fragments.add(songListFragment!!)
        binding.viewPager.adapter?.notifyDataSetChanged()
    }

    fun setupTabs() {
        binding.tabLayout.getTabAt(0)?.setCustomView(tabTitles?.let {
            createTabView(it[0])
        })
        // Tab 0 is styled by hand because the listener is added only after select(), so no
        // selection callback styles it.
        binding.tabLayout.getTabAt(0)?.customView?.let { view ->
            view.findViewById<TextView>(R.id.tab_title_tv).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            view.findViewById<TextView>(R.id.tab_title_tv).setTextColor(
                ContextCompat.getColor(this, R.color.tab_text_selected)
            )
        }

        binding.tabLayout.getTabAt(1)?.setCustomView(tabTitles?.let {
            createTabView(it[1])
        })

        binding.tabLayout.getTabAt(0)?.select()
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener())
    }

    /**
     * The view is inflated with the tab layout as parent for layout params but not attached;
     * setCustomView attaches it.
     */
    fun createTabView(mTitle: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.view_tab_title, binding.tabLayout, false)
        val textView = view.findViewById<TextView>(R.id.tab_title_tv)
        textView.text = mTitle
        return view
    }

    /**
     * A loading indicator covers the request; on error code 0 the response body is handed to the
     * shop jump, otherwise an error message for the code is shown as a toast.
     */
    fun requestCdCardPurchase() {
        DeviceSettingManagerImpl.reportProductTypes(
            intArrayOf(0),
            object : ResponseHandler<String> {
                override fun onRequest() {
                    showLoadingText("")
                }

                override fun onResponse(
                    errorCode: Int,
                    res: String,
                    error: String
                ) {
                    dismissLoading()
                    if (errorCode == 0) {
                        CommonHelper.jumpToShopIfDefaultBrand(
                            this@DeviceMusicPlayerActivity,
                            res
                        )
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(errorCode, 4))
                    }
                }
            },
            REQ_BUY_CD_CARD_KEY
        )
    }

    /**
     * Cancels any run in progress before setting the new duration and interval, so two countdowns
     * never overlap; does nothing while the timer is null.
     */
    fun startCountDown(millisInFuture: Long, countDownInterval: Long) {
        countDownTimer?.let {
            it.cancel()
            it.setTPCountDownTimerParams(millisInFuture, countDownInterval)
            it.start()
        }
    }

    /**
     * Removing first keeps at most one pending refresh, pushed back to five seconds after the
     * latest call.
     */
    fun scheduleAutoHide() {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 5000L)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.playIv -> {
                // Pausing stops the countdown and pending refresh locally; resuming only sends the
                // command, and the countdown restarts when the next player info arrives.
                when (playState) {
                    "playing" -> {
                        binding.playIv.setImageResource(R.drawable.pause_select)
                        viewModel.controlPlay(1)
                        countDownTimer?.cancel()
                        handler.removeCallbacks(hideRunnable)
                        playState = "paused"
                    }
                    "paused" -> {
                        binding.playIv.setImageResource(R.drawable.play_select)
                        viewModel.controlPlay(2)
                        playState = "playing"
                    }
                    "stoped" -> {
                        // A stopped track is replayed from the cached sheet and music ids; with no
                        // cached track the click does nothing.
                        val music = MusicCache.Companion.instance.currentMusic
                        if (music != null) {
                            viewModel.startPlay(music.sheetId, music.musicId)
                        }
                    }
                }
            }
            // Hides the bar and stops local timers before sending the close command.
            binding.closeIv -> {
                binding.miniPlayerLayout.visibility = View.GONE
                countDownTimer?.cancel()
                handler.removeCallbacks(hideRunnable)
                viewModel.controlPlay(3)
            }
            // Opens the detail screen for the cached track with "resume"; timers are stopped first
            // and restart from the next status refresh.
            binding.miniPlayerLayout -> {
                countDownTimer?.cancel()
                handler.removeCallbacks(hideRunnable)
                val music = MusicCache.Companion.instance.currentMusic
                if (music != null) {
                    MusicPlayerDetailActivity.startWithSheet(
                        this,
                        deviceId,
                        listType,
                        channelId,
                        music.musicId,
                        music.sheetId,
                        music.name,
                        "resume"
                    )
                }
            }
        }
    }

    /**
     * The new intent's extras are not read here; the stored ids stay as read in initData2.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        refreshSongList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // These request codes are forwarded to both fragments only when the result code is 1;
            // other results are dropped.
            2803, 2805, 2806 -> {
                if (resultCode == 1) {
                    songListFragment?.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                    musicListFragment?.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
            }
            // A result code of 1 here triggers a status refresh with true.
            2804 -> {
                if (resultCode == 1) {
                    viewModel.refreshPlayerStatus(true)
                }
            }
        }
    }

    fun refreshSongList() {
        songListFragment?.refreshSheets()
    }

    fun refreshPlayState() {
        viewModel.loadDiskInfo()
    }

    /**
     * Each return to the foreground fetches player status, which restarts the countdown through
     * updateMiniPlayer if playback continues.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshPlayerStatus(false)
    }

    /**
     * Timers stop only when playing; in other states they are already stopped by the pause, finish
     * or close paths.
     */
    override fun onPause() {
        super.onPause()
        if (playState == "playing") {
            countDownTimer?.cancel()
            handler.removeCallbacks(hideRunnable)
        }
    }

    /**
     * Inner so it can read the activity's fragments list; titles must have at least as many
     * entries as that list.
     */
    inner class TabPagerAdapter(
        fm: FragmentManager,
        private val titles: Array<String>
    ) : FragmentPagerAdapter(fm, 1) {

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }

    /**
     * Not an inner class, so it gets its color from the tab view's own context.
     */
    class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                it.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tab_title_tv).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    view.findViewById<TextView>(R.id.tab_title_tv).setTextColor(
                        ContextCompat.getColor(view.context, R.color.tab_text_selected)
                    )
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let {
                it.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tab_title_tv).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    view.findViewById<TextView>(R.id.tab_title_tv).setTextColor(
                        ContextCompat.getColor(view.context, R.color.tab_text_unselected)
                    )
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }

    /**
     * When restoreActivityState returns true, super.onDestroy and all cleanup below are skipped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) return
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        // Resets the shared cache index so the next screen starts from zero.
        MusicCache.Companion.instance.currentIndex = 0
        handler.removeCallbacks(hideRunnable)
    }

    /**
     * When recovery succeeds, super.onCreate is skipped, so none of the base class setup runs for
     * this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) return
        super.onCreate(savedInstanceState)
    }

}
