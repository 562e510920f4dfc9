/*
 * Shows the songs of one music sheet for a device channel, lets the user add, edit or remove
 * songs, and runs a small player bar for whatever the device reports as playing. Intent extras are
 * copied into fields and into the view model in initData2, which also asks for the sheet list and
 * builds the progress countdown timer. The observers set up in observeViewModel redraw the screen
 * from the list, error, finish and player-info LiveData. Player info is stored in the MusicCache
 * singleton and starts the countdown and a delayed status refresh, and both lead back to
 * refreshPlayerStatus, so the bar keeps polling while music plays. Results from the screens this
 * one opens trigger a reload or a refresh, and onCreate and onDestroy both defer to
 * AppRecoveryUtils first.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.musicplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import databinding.MusicSheetDetailBinding
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.timer.AbstractCountDownTimer
import music.list.SheetMusicAdapter
import musicplay.viewmodel.MusicPlayDataViewModel

/**
 * Display the details of a specific music list, including music information
 * and an add button
 */
class MusicSheetDetailActivity : BaseVMActivity<MusicPlayDataViewModel, MusicSheetDetailBinding>(false), View.OnClickListener {

    /**
     * Opens the screen for a result with request code 2805, and the caller gets result code 1 when
     * the user leaves through onBackPressed.
     */
    companion object Launcher {
        fun start(activity: Activity, deviceId: Long, sheetId: Int,sheetName: String, listType: Int, channelId: Int
        ) {
            val intent = Intent(activity, MusicSheetDetailActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_sheet_id", sheetId)
                putExtra("extra_sheet_name", sheetName)
                putExtra("extra_list_type", listType)
                putExtra("extra_channel_id", channelId)
            }
            activity.startActivityForResult(intent, 2805)
        }
    }

    override fun createBinding(): MusicSheetDetailBinding = MusicSheetDetailBinding.inflate(layoutInflater)
    override fun createViewModel(): MusicPlayDataViewModel =
        ViewModelProvider(this)[MusicPlayDataViewModel::class.java]
    private var deviceId :Long =0L//设备id
    private var listType: Int = 0
    private var channelId: Int = 0//通道id
    private var sheetId: Int = 0//列表id
    private var sheetName: String? = null//列表名称
    private var progress: Int = 0//当前音乐播放的进度
    private var countDownTimer : AbstractCountDownTimer? = null//播放倒计时
    private var selectedMusicId: Int = 0//被选中的musicId
    private var isRecovered = false// 标记是否已恢复
    private val sheetMusics = mutableListOf<SheetMusicBean>()//音乐列表
    /**
     * Stays empty until the first usable player update arrives, and togglePlayback ignores clicks
     * while it is empty.
     */
    private var playState = ""//cache播放状态 playing/stoped/paused
    private var adapter: SheetMusicAdapter? = null

    override fun initData2(savedInstanceState: Bundle?) {
        deviceId =intent.getLongExtra("extra_device_id", 0L)
        // A missing extra gives -1 here rather than the field's 0, and the value reaches the view
        // model as slotId.
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)

        sheetId = intent.getIntExtra("extra_sheet_id", 0)
        sheetName = intent.getStringExtra("extra_sheet_name")
        viewModel.deviceId = deviceId
        viewModel.slotId = listType
        viewModel.channelId = channelId

        //显示loading
        showLoading(true)
        //加载当前音乐列表
        viewModel.loadSheetMusic(sheetId)

        // Each tick gets the elapsed time as the track length minus the remaining time. For
        // example, a 180000 ms track with 120000 ms left shows 60 s of 180 s, with the elapsed
        // part drawn in the highlight color. Nothing is drawn if no current music is cached.
        countDownTimer = object : AbstractCountDownTimer(){
            override fun onTick(millisUntilFinished: Long) {
                val musicCache = (MusicCache.getInstance() as MusicCache)
                val duration = musicCache.currentMusic?.time
                duration?.let{
                    binding.progressTv.text = StringUtils.setColorString(this@MusicSheetDetailActivity,getString(StringRes.music_play_progress,TPTimeUtils.getDurationString(((duration-millisUntilFinished)/1000).toInt()),TPTimeUtils.getDurationString(duration/1000)),
                        TPTimeUtils.getDurationString(((duration- millisUntilFinished)/1000).toInt()),ColorRes.music_progress_highlight,null)
                    // The remaining milliseconds, not the elapsed ones, go into progress and into
                    // the cache's currentIndex.
                    progress = millisUntilFinished.toInt()
                    musicCache.currentIndex = progress
                }
            }

            // When the countdown runs out, the device status is requested again, and the
            // player-info observer then decides what the bar shows next.
            override fun onFinish() {
                viewModel.refreshPlayerStatus(true)

            }
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(sheetName)
            .updateLeftImage(View.OnClickListener { onBackPressed() })
        // The adapter starts with the shared sheetMusics list and a selection of 0, and the
        // player-info observer later moves the selection through updateSelection.
        adapter = SheetMusicAdapter(sheetMusics, selectedMusicId, sheetId, listener)
        binding.musicRecyclerView.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(this)
        }
        binding.editSheetBtn.setOnClickListener(this)
        binding.addMusicBtn.setOnClickListener(this)
        binding.reloadImage.setOnClickListener(this)
        binding.reloadText.setOnClickListener(this)
        binding.emptyAddMusicBtn.setOnClickListener(this)
        binding.playPauseIv.setOnClickListener(this)
        binding.playerBarLayout.setOnClickListener(this)
        binding.closePlayerBtn.setOnClickListener(this)
        TPViewUtils.setElevation(8,binding.playerBarLayout)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The loading view is hidden on every delivery. A null or empty list swaps the header and
        // list for the empty layout, and a non-empty list is handed to the adapter and its size is
        // written into the count text.
        viewModel.sheetMusicListLiveData.observe(this) { list ->
            showLoading(false)
            if (!list.isNullOrEmpty()) {
                binding.sheetHeaderLayout.setVisibility(View.VISIBLE)
                binding.musicRecyclerView.setVisibility(View.VISIBLE)
                binding.emptyLayout.setVisibility(View.GONE)
                adapter?.setData(list)
                val txt= getString(StringRes.music_sheet_count,list.size)
                binding.musicCountTv.text = txt
            } else {
                binding.sheetHeaderLayout.setVisibility(View.GONE)
                binding.musicRecyclerView.setVisibility(View.GONE)
                binding.emptyLayout.setVisibility(View.VISIBLE)
            }
        }
        observeMusicInfo()
        // When the pair's first value is true, the existing list stays visible and the reload
        // controls are hidden. When it is false, the list is hidden, reload is offered and the
        // second value is shown as a toast.
        viewModel.errorLiveData.observe(this){
            showLoading(false)
            if (it.first) {
                binding.sheetHeaderLayout.visibility = View.VISIBLE
                binding.musicRecyclerView.visibility = View.VISIBLE
                binding.reloadImage.visibility = View.GONE
                binding.reloadText.visibility = View.GONE
            } else {
                binding.sheetHeaderLayout.visibility = View.GONE
                binding.musicRecyclerView.visibility = View.GONE
                binding.reloadImage.visibility = View.VISIBLE
                binding.reloadText.visibility = View.VISIBLE
                showToast2(it.second)
            }
        }
        // A false value means playback ended, so the icon goes back to play and the progress
        // countdown stops.
        viewModel.finishLiveData.observe(this){
            if(!it)
            {
                binding.playPauseIv.setImageResource(ResourceIds.play_icon)
                countDownTimer?.cancel()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // An edit result (code 1) with either of the two edit types this screen sends
            // republishes the cached sheet music, which feeds the list observer again. Other edit
            // types are ignored.
            2803-> {
                // Get the operation result from the returned data
                if (resultCode == 1) {
                    val type = data?.getStringExtra("extra_edit_type")
                    if (type == "type_music_sheet_detail" || type == "type_add_music_to_sheet") {
                        viewModel.publishSheetMusicCache(sheetId)
                    }
                }
            }
            // A result of 1 from request 2804 asks for a fresh player status so the bar matches
            // what happened on the other screen.
            2804 ->{
                if (resultCode == 1) {
                    // Refresh the player status
                    viewModel.refreshPlayerStatus(true)
                }
            }
        }
    }

    /**
     * Always reports result code 1 to the screen that started this one for request 2805.
     */
    override fun onBackPressed() {
        setResult(1)
        finish()
    }
    /**
     * The click is tracked first, and then the clicked view is compared against each bound button
     * in turn.
     */
    override  fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.addMusicBtn || v == binding.emptyAddMusicBtn){
            // Without a sheet name nothing is launched, because the editor needs the name.
            sheetName?.let{
                MusicPlayerEditActivity.startForSheet(
                    this,
                    deviceId,
                    "type_add_music_to_sheet",
                    sheetId,
                    it,
                    listType,
                    channelId
                )
            }
        }else if (v == binding.editSheetBtn){
            sheetName?.let{
                MusicPlayerEditActivity.startForSheet(
                    this,
                    deviceId,
                    "type_music_sheet_detail",
                    sheetId,
                    it,
                    listType,
                    channelId
                )
            }
        }else if (v == binding.reloadText || v == binding.reloadImage){
            // Shows the spinner again and repeats the load from initData2, and its answer arrives
            // through the list or error observer.
            showLoading(true)
            viewModel.loadSheetMusic(sheetId)
        }else if (v == binding.playPauseIv){
            // Click the play button
            togglePlayback()
        }else if (v == binding.closePlayerBtn){
            // Closing the bar stops both the countdown and the pending refresh before sending
            // controlPlay with 3. The pause path uses 1 and the resume path uses 2.
            binding.playerBarLayout.visibility = View.GONE
            countDownTimer?.cancel()
            handler.removeCallbacks(hideRunnable)
            viewModel.controlPlay(3)
        }else if (v == binding.playerBarLayout){
            // Local progress updates stop here, and the detail screen opens on the cached current
            // music with the "resume" mode. Nothing opens if no music is cached.
            countDownTimer?.cancel()
            handler.removeCallbacks(hideRunnable)
            val current = MusicCache.getInstance().currentMusic
            current?.let {
                MusicPlayerDetailActivity.startWithSheet(
                    activity = this,
                    deviceId = deviceId,
                    listType = listType,
                    channelId = channelId,
                    musicId = it.musicId,
                    sheetId = it.sheetId,
                    musicName = it.name,
                    mFrom = "resume"
                )
            }
        }
    }
    /**
     * When recovery takes over, super.onCreate is skipped, so none of the base class setup runs.
     * isRecovered is kept so that onDestroy can pass it to restoreActivityState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 检查是否需要恢复（使用通用工具类）
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        
        if (isRecovered) {
            // 如果恢复了，不执行正常的初始化流程
            return
        }
        
        super.onCreate(savedInstanceState)
    }

    /**
     * If restoreActivityState returns true, the normal teardown, including stopping the timer and
     * the handler, is skipped.
     */
    override fun onDestroy() {
        // 恢复Activity状态（使用通用工具类）
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return  // 状态已恢复，不执行正常的关闭流程
        }
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        handler.removeCallbacks(hideRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Only the playing state has a running countdown and a pending refresh. The paused path
        // already cancels both.
        if (playState == "playing") {
            countDownTimer?.cancel()
            handler.removeCallbacks(hideRunnable)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen polls the device. If it is still playing, the observer
        // restarts the countdown from the reported position.
        viewModel.refreshPlayerStatus(false)
    }


            /**
             * A row tap opens the player detail with the "play" mode, and the row's button opens
             * the item menu for that song.
             */
            private val listener = object : SheetMusicAdapter.SheetMusicListener {
        override fun onItemClick(sheetMusicbean: SheetMusicBean, viewClicked: View, itemPosition: Int) {
            MusicPlayerDetailActivity.startWithSheet(
                activity = this@MusicSheetDetailActivity,
                deviceId = deviceId,
                listType = listType,
                channelId = channelId,
                musicId = sheetMusicbean.musicId,
                sheetId = sheetMusicbean.sheetId,
                musicName = sheetMusicbean.name,
                mFrom = "play"
            )
        }
        override fun onItemButtonClick(sheetMusicbean: SheetMusicBean, viewClicked: View, itemPosition: Int) {
            showItemMenu(sheetMusicbean.sheetId,sheetMusicbean.musicId)
        }
    }
    /**
     * Both buttons dismiss the dialog. Only button 2 deletes, and it passes the song as a
     * one-element list.
     */
    private fun showRemoveDialog(sheetId:Int,musicId:Int) {
        TipsDialog.newInstance(
            getString(StringRes.music_remove_title),
            getString(StringRes.music_remove_content),
            false,
            false
        ).addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_remove), ColorRes.text_warning).setOnClickListener { buttonId, dialog ->
                dialog.dismiss()
                if(buttonId == 2){
                    //从列表中删除音乐
                    viewModel.deleteMusicFromSheet(sheetId, arrayListOf(musicId))
                }
            }.show(supportFragmentManager,className)
    }
    /**
     * A bottom sheet 72 dp tall in which the extra option is hidden, so remove is the only choice.
     * Choosing it opens the confirmation and closes the menu.
     */
    private fun showItemMenu(sheetId: Int, musicId: Int) {
        val itemMenu = CustomLayoutDialog.init()
        itemMenu.setLayoutId(LayoutRes.dialog_music_item_menu)
        itemMenu.setConvertViewHolder { vh, dialog ->
                val addBtn1 = vh.getView<TextView>(IdRes.menu_extra_option)
                addBtn1.visibility = View.GONE
                val addBtn = vh.getView<TextView>(IdRes.menu_remove_option)
                addBtn.setOnClickListener {
                    showRemoveDialog(sheetId,musicId)
                    dialog.dismiss()
                }
            }
        itemMenu.setDimAmount(0.4f)
        itemMenu.setShowBottom(true)
        itemMenu.setHeightInDp(72)
        itemMenu.show(supportFragmentManager,className)
    }
    /**
     * Cancelling before setting new parameters keeps an earlier countdown from running alongside
     * the new one. When the timer is null, as after onDestroy, nothing happens.
     */
    private fun startCountdown(milliseconds:Long,unit:Long) {
        countDownTimer?.apply {
            cancel()
            setTPCountDownTimerParams(milliseconds,unit)
            start()
        }
    }
    /**
     * Runs on the main looper so the posted refresh can touch LiveData-driven UI.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Despite its name, it only asks for a fresh player status.
     */
    private val hideRunnable = Runnable { viewModel.refreshPlayerStatus(false) }
    /**
     * Removing first leaves only one refresh pending, 5 s after the latest playing update. Each
     * such update posts again, so the status is polled about every 5 s while the device reports
     * playing.
     */
    private fun scheduleHideControls() {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 5000L)
    }
    private fun observeMusicInfo() {
        // An update counts only with a positive length, a non-empty name and a state other than
        // "stoped". Anything else hides the bar and clears the list selection with 0,0.
        viewModel.playerInfoLiveData.observe(this) {  info ->
            if(info.time > 0&& info.name.isNotEmpty()&&info.state!="stoped"){
                (MusicCache.getInstance() as MusicCache).currentMusic =info
                binding.playerBarLayout.visibility = View.VISIBLE
                binding.musicNameTv.text = info.name
                progress = info.progress
                binding.progressTv.text = StringUtils.setColorString(this,getString(StringRes.music_play_progress,TPTimeUtils.getDurationString(info.progress/1000),TPTimeUtils.getDurationString(info.time/1000)),
                    TPTimeUtils.getDurationString(info.progress/1000),ColorRes.music_progress_highlight,null)
                if (info.state == "playing") {
                    // The countdown covers the rest of the track. For example, a length of 200000
                    // ms with progress at 50000 ms counts down 150000 ms in 1000 ms steps.
                    startCountdown((info.time - info.progress).toLong(), 1000)
                    scheduleHideControls()
                    binding.playPauseIv.setImageResource(ResourceIds.pause_icon)
                }else if(info.state == "paused"){
                    binding.playPauseIv.setImageResource(ResourceIds.play_icon)
                    countDownTimer?.cancel()
                    handler.removeCallbacks(hideRunnable)
                }
                // Saved after the branches, so a state other than playing or paused is stored
                // while the icon and timer are left unchanged.
                playState = info.state
                adapter?.updateSelection(info.musicId,info.sheetId)
            } else {
                binding.playerBarLayout.visibility = View.GONE
                adapter?.updateSelection(0,0)
            }
        }

    }
    /**
     * The icon and playState change before the device confirms the action. Resuming does not
     * restart the countdown here, and it starts again only when a later player update reports
     * playing.
     */
    private fun togglePlayback() {
        when (playState) {
            "playing" -> {
                binding.playPauseIv.setImageResource(ResourceIds.play_icon)
                viewModel.controlPlay(1)
                countDownTimer?.cancel()
                handler.removeCallbacks(hideRunnable)
                playState = "paused"
            }
            "stoped" ->{
                val current = MusicCache.getInstance().currentMusic
                current?.let {
                    viewModel.startPlay(it.sheetId,it.musicId)
                }
            }
            "paused" -> {
                binding.playPauseIv.setImageResource(ResourceIds.pause_icon)
                viewModel.controlPlay(2)
                playState = "playing"
            }
        }
    }
    /**
     * Showing the spinner also hides the reload controls and starts the rotate animation. Hiding
     * it cancels and clears any running animation before hiding the view.
     */
    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            binding.loadingView.visibility = View.VISIBLE
            binding.reloadImage.setVisibility(View.GONE)
            binding.reloadText.setVisibility(View.GONE)
            val rotate = AnimationUtils.loadAnimation(this, AnimResources.loading_rotate)
            binding.loadingView.setAnimation(rotate)
            rotate.start()
        } else {
            if(binding.loadingView!=null){
                val animation = binding.loadingView.getAnimation()
                if (animation != null) {
                    animation.cancel()
                    binding.loadingView.setAnimation(null)
                }
                binding.loadingView.visibility = View.GONE
            }
        }
    }
}
