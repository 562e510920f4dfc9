/*
 * Records a short voice message and sends it to a list of devices, using a three-state screen that
 * recordState tracks. In state 0 an instruction panel shows, state 1 shows a 15-second countdown
 * while recording, and state 2 shows the play, re-record and send panel. Every click goes through
 * onClick, and recordState decides whether the record icon starts or stops recording. The timer
 * built in initView5 updates the tip text and ends recording on its own when time runs out.
 * Recording, playback, the device list and the upload all go through the view model, and a
 * successful upload result closes the screen.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.timer.AbstractCountDownTimer
import databinding.CenterControlSendMessageBinding
import ui.devicelist.SimpleDeviceListAdapter
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import devicesetting.viewmodel.SettingCenterControlSendViewModel

class CenterControlSendMessageActivity :
    BaseVMActivity<SettingCenterControlSendViewModel, CenterControlSendMessageBinding>() {

    private var originalVolume = 0
    /**
     * Only setRecordState writes this, so the value and the visible panel always change together.
     */
    private var recordState = 0  // 0: 显示说明, 1: 倒计时, 2: 内容显示
    private var countDownTimer: AbstractCountDownTimer? = null
    /**
     * True once the play button has called startPlayback, so the next tap calls stopPlayback
     * instead.
     */
    private var paused = false

    private val audioManager: AudioManager? by lazy {
        getSystemService(AUDIO_SERVICE) as? AudioManager
    }

    private var maxVolume = 100
    /**
     * Holds the AppRecoveryUtils result from onCreate; when true, the base onCreate is skipped and
     * onDestroy hands the flag back to restoreActivityState.
     */
    private var wasHandled = false

    private val adapter: SimpleDeviceListAdapter by lazy {
        SimpleDeviceListAdapter(this, LayoutRes.item_center_control_device)
    }

    private fun showPermissionPrompt() {
        with(binding.recordLayout) {
            root.visibility = View.VISIBLE
            binding.playLayout.root.visibility = View.GONE
            recordIv.setImageResource(ResourceIds.voice_message_record)
            recordTipTv.text = getString(StringRes.voice_message_record_tip)
        }
    }

    private fun showContentView() {
        binding.recordLayout.root.visibility = View.GONE
        binding.playLayout.root.visibility = View.VISIBLE
    }

    private fun showCountdownStart() {
        with(binding.recordLayout) {
            root.visibility = View.VISIBLE
            binding.playLayout.root.visibility = View.GONE
            recordIv.setImageResource(ResourceIds.voice_message_recording)
            updateCountdownText(15)
        }
    }

    /**
     * Fills the countdown format string with the seconds, then colours just the digits; for 15,
     * the substring "15" gets countdown_highlight.
     */
    private fun updateCountdownText(seconds: Int) {
        val text = String.format(getString(StringRes.voice_message_countdown_format), seconds)
        val highlight = seconds.toString()
        val ret = StringUtils.setColorString(
            this,
            text,
            highlight,
            ColorRes.countdown_highlight,
            null
        )
        binding.recordLayout.recordTipTv.text = ret
    }

    /**
     * Three branches: with RECORD_AUDIO granted, recording starts at once. Otherwise, if
     * getPermissionRequested returns true for the tips key, the system request is made. Failing
     * both, the microphone tip is shown through showDevice.
     */
    private fun startRecording() {
        if (hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            // countDownTimer stays null until initView5 assigns it, so the safe calls do nothing
            // before then: 15 000 ms total with a tick every 100 ms.
            countDownTimer?.setTPCountDownTimerParams(
                15 * 1000L,
                100L
            )
            countDownTimer?.start()
            viewModel.startRecording()
            setRecordState(1)
        } else if (getPermissionRequested(
                this,
                "permission_tips_known_alarm_microphone"
            )
        ) {
            requestPermission(this, this, Manifest.permission.RECORD_AUDIO)
        } else {
            showDevice(getString(StringRes.microphone_permission_tips))
        }
    }

    private fun setRecordState(state: Int) {
        recordState = state
        when (state) {
            0 -> showPermissionPrompt()
            1 -> showCountdownStart()
            2 -> showContentView()
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadDeviceList()

        audioManager?.let {
            originalVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
            maxVolume = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.center_control_send_message_title), true, 0, null)
        binding.titleBar.updateLeftImage {
            finish()
        }
        // Set once here from getDeviceCount; later device-list emissions refresh only the adapter,
        // not this text.
        binding.deviceNumTv.text = getString(StringRes.center_control_send_message_device_num, viewModel.getDeviceCount())
        with(binding.deviceListRv) {
            layoutManager = LinearLayoutManager(this@CenterControlSendMessageActivity)
            adapter = this@CenterControlSendMessageActivity.adapter
        }

        countDownTimer = object : AbstractCountDownTimer() {
            override fun onTick(tickValue: Long) {
                // Rounds tickValue, in milliseconds, to the nearest second: 14 600 gives 15 and 14
                // 400 gives 14.
                updateCountdownText(((tickValue + 500) / 1000).toInt())
            }

            // Runs only when the 15 seconds run out; the manual stop in onClick cancels the timer
            // first and stops recording itself.
            override fun onFinish() {
                viewModel.stopRecording()
                setRecordState(2)
            }
        }

        binding.recordLayout.recordIv.setOnClickListener(this)
        binding.playLayout.playBtn.setOnClickListener(this)
        binding.playLayout.rerecordBtn.setOnClickListener(this)
        binding.playLayout.sendBtn.setOnClickListener(this)
        binding.titleBar.leftIv.setOnClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getDeviceListLiveData().observe(this) { devices ->
            adapter.setData(devices)
        }

        viewModel.getUploadResult().observe(this) { success ->
            if (success) {
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.recordLayout.recordIv -> {
                // The record icon shows only in states 0 and 1: in state 0 a tap starts recording,
                // in state 1 it stops early.
                if (recordState == 0) {
                    startRecording()
                } else {
                    // The timer is cancelled before stopping so onFinish does not repeat
                    // stopRecording and the state change.
                    countDownTimer?.cancel()
                    viewModel.stopRecording()
                    setRecordState(2)
                }
            }

            binding.playLayout.playBtn -> {
                if (paused) {
                    viewModel.stopPlayback()
                } else {
                    viewModel.startPlayback()
                }
                paused = !paused
            }

            binding.playLayout.rerecordBtn -> {
                viewModel.stopPlayback()
                // Resetting paused makes the next play tap start playback of the new recording.
                paused = false
                setRecordState(0)
            }

            binding.titleBar.leftIv -> {
                finish()
            }

            binding.playLayout.sendBtn -> {
                viewModel.uploadMessage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        wasHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (wasHandled) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A recording still counting down ends with the screen: its timer and the recorder stop.
        countDownTimer?.cancel()
        if (recordState == 1) viewModel.stopRecording()
        // When restoreActivityState returns true, super.onDestroy is skipped, matching the early
        // return in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, wasHandled)) return
        super.onDestroy()
    }

    override fun onPermissionDialogDismissed() {
        requestPermissions(
            "permission_tips_known_alarm_microphone", Manifest.permission.RECORD_AUDIO
        )
    }

    override fun createViewModel(): SettingCenterControlSendViewModel {
        return SettingCenterControlSendViewModel()
    }

    override fun createBinding(): CenterControlSendMessageBinding {
        return CenterControlSendMessageBinding.inflate(layoutInflater)
    }

    companion object STARTER {
        /**
         * The caller receives the result under request code 605.
         */
        fun start(caller: Activity) {
            caller.startActivityForResult(
                Intent(caller, CenterControlSendMessageActivity::class.java),
                605
            )
        }
    }
}
