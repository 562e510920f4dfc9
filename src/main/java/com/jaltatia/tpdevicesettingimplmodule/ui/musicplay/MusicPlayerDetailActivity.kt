/*
 * A playback detail screen for a song on a device: the launching intent supplies device, list,
 * channel, sheet and music identifiers, which are handed to the view model before it either starts
 * a song or asks for the player status. Status updates from the view model set the name, time
 * labels, play/pause icon, cycle-mode icon and progress bar. While a song plays, a local countdown
 * timer advances the progress between updates and requests fresh status when it runs out. Button
 * clicks send play/pause, cycle, previous/next and volume requests and update icons at once rather
 * than waiting for a reply. A main-thread handler posts a delayed status request five seconds
 * after each playing update; pausing, leaving the screen and destruction cancel it along with the
 * timer.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.musicplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import binding.TextColors
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.drawable as ResourceIds
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.timer.AbstractCountDownTimer
import musicplay.viewmodel.MusicPlayerDetailViewModel

class MusicPlayerDetailActivity : BaseVMActivity<MusicPlayerDetailViewModel, TextColors>(false) {

    private var musicName = ""
    private var deviceId = 0L
    private var listType = 0
    private var channelId = 0
    private var musicId = 0
    private var sheetId = 0
    private var isPlaying = false
    private var countDownTimer: AbstractCountDownTimer? = null
    /**
     * Song length in milliseconds from the last status update; onTick and seeking both divide by
     * or multiply with it, so both skip or misbehave at zero.
     */
    private var totalTime = 0
    private var remainingTime: Long = 0
    private var cycleMode: String = ""
    /**
     * Last progress-bar position reported while dragging, as a percentage that seeking turns back
     * into milliseconds.
     */
    private var seekProgress: Int = 0
    private var detailFrom = ""
    private var isVolumeVisible = false
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set when AppRecoveryUtils takes over creation, so onDestroy can pass the same flag back.
     */
    private var skipCreate = false
    /**
     * Despite the name, it only requests player status with false; scheduleHideControls posts it
     * and every pause path removes it.
     */
    private val hideRunnable: Runnable = Runnable {
        viewModel.reqMusicPlayerStatus(false)
    }

    override fun createViewModel(): MusicPlayerDetailViewModel =
        ViewModelProvider(this).get(MusicPlayerDetailViewModel::class.java)

    override fun observeViewModel(){
        super.observeViewModel()
        viewModel.singleMusicInfoLiveData.observe(this){
            if (it == null) return@observe
            totalTime = it.time
            cycleMode = it.cycleMode
            updateCycleModeIcon(it.cycleMode)
            binding.musicNameTv.text = it.name
            // Progress and time arrive in milliseconds and are shown in whole seconds, so 45500
            // shows as 45 seconds.
            binding.currentTimeTv.text = TPTimeUtils.getDurationString(it.progress / 1000)
            binding.totalTimeTv.text = TPTimeUtils.getDurationString(it.time / 1000)
            if (it.state == "playing") {
                isPlaying = true
                binding.playPauseButton.setImageResource(ResourceIds.musicPlayingIcon)
                // The timer runs only for the part still left, e.g. 180000 - 45000 = 135000 ms
                // ticking each second.
                startCountDown((it.time - it.progress).toLong(), 1000)
                scheduleHideControls()
            } else if (it.state == "paused" || it.state == "stoped") {
                isPlaying = false
                binding.playPauseButton.setImageResource(ResourceIds.musicPausedIcon)
                countDownTimer?.cancel()
                handler.removeCallbacks(hideRunnable)
            }
            // Refreshed for every state, not only playing.
            remainingTime = (it.time - it.progress).toLong()
            // Guards the division by the song length; the update is posted so it runs after the
            // seek bar is laid out. A ratio of 45000 / 180000 = 0.25 becomes position 25.
            if (it.time > 0) {
                binding.progressSeekBar.post {
                    binding.progressSeekBar.setProgress(
                        TPTransformUtils.doubleDiv(
                            it.progress.toDouble(), it.time.toDouble(), 2
                        ).times(100).toInt()
                    )
                }
            }
        }
        viewModel.capabilityLiveData.observe(this){
            if (it.volume <= 0) {
                binding.volumeButton.setImageResource(ResourceIds.volumeMutedIcon)
            } else {
                binding.volumeButton.setImageResource(ResourceIds.volumeIcon)
            }
            // The volume panel opens only after a volume-button click set this flag, so a
            // capability update alone never shows it.
            if (isVolumeVisible) {
                binding.volumeLayout.visibility = View.VISIBLE
                showVolume(it.volume)
            }
        }
        observePlayState()
    }

    private fun observePlayState() {
        viewModel.refreshingLiveData.observe(this) {
            // A false value switches to the paused icon and stops local progress.
            if (!it) {
                binding.playPauseButton.setImageResource(ResourceIds.musicPausedIcon)
                countDownTimer?.cancel()
            }
        }
    }

    private fun showVolume(progress: Int) {
        binding.volumeSeekBar.post {
            binding.volumeSeekBar.setProgress(progress)
        }
    }

    private fun updateCycleModeIcon(cycleMode: String?) {
        cycleMode?.let {
            when (it) {
                "random" -> {
                    binding.cycleModeButton.setImageResource(ResourceIds.cycleRandomIcon)
                }

                "order" -> {
                    binding.cycleModeButton.setImageResource(ResourceIds.cycleOrderIcon)
                }

                "single" -> {
                    binding.cycleModeButton.setImageResource(ResourceIds.cycleSingleIcon)
                }
            }
        }
    }

    /**
     * The back button also lands here, so the caller always gets RESULT_FIRST_USER for request
     * 2804.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_FIRST_USER)
        finish()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.backButton) {
            onBackPressed()
        } else if (v == binding.playPauseButton) {
            // Icon, timer and flag change before any reply: code 1 is sent while playing, code 2
            // otherwise; the timer restarts only when the next playing status arrives.
            if (isPlaying) {
                binding.playPauseButton.setImageResource(ResourceIds.musicPausedIcon)
                viewModel.reqMusicPlayerOperation(1)
                countDownTimer?.cancel()
                handler.removeCallbacks(hideRunnable)
            } else {
                binding.playPauseButton.setImageResource(ResourceIds.musicPlayingIcon)
                viewModel.reqMusicPlayerOperation(2)
            }
            isPlaying = !isPlaying
        } else if (v == binding.cycleModeButton) {
            // Cycles order → single → random → order; an empty or unknown mode from a status
            // update makes the button do nothing.
            when (cycleMode) {
                "order" -> {
                    viewModel.reqMusicCycleMode("single")
                    binding.cycleModeButton.setImageResource(ResourceIds.cycleSingleIcon)
                    cycleMode = "single"
                }

                "single" -> {
                    viewModel.reqMusicCycleMode("random")
                    binding.cycleModeButton.setImageResource(ResourceIds.cycleRandomIcon)
                    cycleMode = "random"
                }

                "random" -> {
                    viewModel.reqMusicCycleMode("order")
                    binding.cycleModeButton.setImageResource(ResourceIds.cycleOrderIcon)
                    cycleMode = "order"
                }
            }
        } else if (v == binding.previousButton) {
            viewModel.reqMusicPlayerSwitch(-1)
        } else if (v == binding.nextButton) {
            viewModel.reqMusicPlayerSwitch(1)
        } else if (v == binding.volumeButton) {
            // Set before the request so the capability observer opens the panel when the volume
            // reply arrives.
            isVolumeVisible = true
            viewModel.reqGetMusicVolume()
        } else if (v == binding.volumeCloseButton) {
            isVolumeVisible = false
            binding.volumeLayout.visibility = View.GONE
        }
    }

    /**
     * Does nothing until initData2 has created the timer; otherwise any running countdown is
     * replaced, not stacked.
     */
    private fun startCountDown(time: Long, interval: Long) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer?.setTPCountDownTimerParams(time, interval)
            countDownTimer?.start()
        }
    }

    /**
     * Removing first keeps only one pending request, so repeated playing updates push the
     * five-second delay forward.
     */
    private fun scheduleHideControls() {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 5000)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras fall back to 0 for device and sheet and -1 for list, channel and music;
        // start() sends no sheet id, so it becomes 0.
        deviceId = intent.getLongExtra("extra_device_id", 0)
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        musicId = intent.getIntExtra("extra_music_id", -1)
        sheetId = intent.getIntExtra("extra_sheet_id", 0)
        musicName = intent.getStringExtra("extra_music_name") ?: ""
        detailFrom = intent.getStringExtra("extra_detail_from") ?: ""

        viewModel.childId = deviceId
        viewModel.listIndex = listType
        viewModel.channelIndex = channelId
        // Only "play" starts a song from the given sheet and music id; any other origin, including
        // none, just queries the status.
        if (detailFrom == "play") {
            viewModel.reqMusicPlayerStartPlay(sheetId, musicId)
        } else {
            viewModel.reqMusicPlayerStatus(true)
        }

        countDownTimer = object : AbstractCountDownTimer() {
            override fun onFinish() {
                // Reaching zero means the song should have changed or ended, so the real position
                // is fetched again.
                viewModel.reqMusicPlayerStatus(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                if (totalTime > 0) {
                    // Elapsed time is length minus what is left: with 180000 total and 135000
                    // left, the label shows 45 seconds and the bar 25.
                    binding.currentTimeTv.text = TPTimeUtils.getDurationString(((totalTime - millisUntilFinished) / 1000).toInt())
                    remainingTime = millisUntilFinished
                    binding.progressSeekBar.setProgress(
                        (
                            TPTransformUtils.doubleDiv(
                                (totalTime - millisUntilFinished).toDouble(),
                                totalTime.toDouble(),
                                2
                            )
                            ).times(100).toInt()
                    )
                }
            }
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.musicNameTv.text = musicName
        binding.backButton.setOnClickListener(this)
        binding.playPauseButton.setOnClickListener(this)
        binding.cycleModeButton.setOnClickListener(this)
        binding.previousButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.volumeButton.setOnClickListener(this)
        binding.volumeCloseButton.setOnClickListener(this)

        val musicInfo = MusicCache.getInstance().currentMusic
        updateCycleModeIcon(musicInfo?.cycleMode)

        with(binding.coverLayout){
            // The cover is square, with both sides taken from index 1 of the screen size; 2000
            // gives 764.
            layoutParams.height = (TPScreenUtils.getScreenSize(this@MusicPlayerDetailActivity)[1] * 0.382).toInt()
            layoutParams.width = (TPScreenUtils.getScreenSize(this@MusicPlayerDetailActivity)[1] * 0.382).toInt()
            requestLayout()
        }
        // Top margin is a third of the height left over by the two blocks
        binding.musicInfoLayout.post(
            Runnable {
                val layoutParams = binding.musicInfoLayout.layoutParams
                val ll: ConstraintLayout.LayoutParams? =
                    if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
                ll?.run {
                    topMargin =
                        (binding.contentLayout.height - binding.musicInfoLayout.height - binding.controlLayout.height) / 3
                }
                binding.musicInfoLayout.requestLayout()
            }
        )

        // Posted so all three heights are measured; with a 1200 content, 300 info and 400 control
        // height, each block gets a 166 top margin.
        binding.controlLayout.post(
            Runnable {
                val layoutParams = binding.controlLayout.layoutParams
                val ll: ConstraintLayout.LayoutParams? =
                    if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
                ll?.run {
                    topMargin =
                        (binding.contentLayout.height - binding.musicInfoLayout.height - binding.controlLayout.height) / 3
                }
                binding.controlLayout.requestLayout()
            }
        )

        // Only the release sends the new volume; dragging sends nothing.
        binding.volumeSeekBar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            override fun onTouchFinish(progress: Int) {
                // 调节音量
                viewModel.reqSetSpeakerVolume(progress)
            }

            override fun onTouchResponse(progress: Int) {
            }
        })

        binding.progressSeekBar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            override fun onTouchFinish(progress: Int) {
                // Local progress stops until the seek produces a new status; seekProgress 40 of a
                // 200000 ms song seeks to 80000.
                countDownTimer?.cancel()
                viewModel.reqMusicPlayerSeek((seekProgress.toDouble() / 100 * totalTime).toInt())
            }

            override fun onTouchResponse(progress: Int) {
                seekProgress = progress
                // Touching the bar cancels the pending delayed status request.
                handler.removeCallbacks(hideRunnable)
            }
        })
    }

    override fun createBinding(): TextColors {
        return TextColors.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If recovery handles this launch, super.onCreate is skipped, and nothing else in this
        // class runs.
        skipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipCreate) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When recovery handles teardown, the timer and handler are left alone.
        if (AppRecoveryUtils.restoreActivityState(this, skipCreate)) {
            return
        }
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        handler.removeCallbacks(hideRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stops local progress while hidden; onResume then asks for fresh status, which restarts
        // the timer if still playing.
        if (isPlaying) {
            handler.removeCallbacks(hideRunnable)
            countDownTimer?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.reqMusicPlayerStatus(true)
    }

    companion object {

        /**
         * Same launch as startWithSheet without a sheet id; both use request code 2804, which
         * onBackPressed answers.
         */
        fun start(
            activity: Activity,
            deviceId: Long, listType: Int,
            channelId: Int, musicId: Int,
            musicName: String, mFrom: String
        ) {
            val intent = Intent(activity, MusicPlayerDetailActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_music_id", musicId)
            intent.putExtra("extra_music_name", musicName)
            intent.putExtra("extra_detail_from", mFrom)
            activity.startActivityForResult(intent, 2804)
        }

        fun startWithSheet(
            activity: Activity,
            deviceId: Long, listType: Int,
            channelId: Int, musicId: Int, sheetId: Int,
            musicName: String, mFrom: String
        ) {
            val intent = Intent(activity, MusicPlayerDetailActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_music_id", musicId)
            intent.putExtra("extra_music_name", musicName)
            intent.putExtra("extra_sheet_id", sheetId)
            intent.putExtra("extra_detail_from", mFrom)
            activity.startActivityForResult(intent, 2804)
        }
    }
}
