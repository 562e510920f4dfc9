/*
 * Runs a screen for sending audio to a set of network speakers, either by talking live (mode 0) or
 * by recording a clip, previewing it and then sending it (mode 1). The starting intent supplies a
 * device id, a list type and speaker ids, which initData2 hands to the view model; the view model
 * does the actual playback and recording. The activity observes the view model's LiveData and
 * keeps three flags, isAuditioning, isRecording and hasAudioRecorded. These flags decide whether a
 * tab switch is allowed, what the action button does and whether leaving needs confirmation. The
 * mic button always passes through the RECORD_AUDIO permission check before handleMicAction runs.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import com.jaltatia.util.TPViewUtils
import databinding.NVRNetworkSpeakerAudioBinding
import resources.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.devicelist2.NetworkSpeakerViewModel

class NVRNetworkSpeakerAudioActivity : BaseVMActivity<NetworkSpeakerViewModel, NVRNetworkSpeakerAudioBinding>(), VolumeSeekBar.ResponseOnTouch {

    /**
     * Replaced in initData2 by the intent's list, or by an empty list if the extra is missing; its
     * size is shown in the header, and it is passed to every startSpeakerPlayback call.
     */
    private var speakerIdList = arrayListOf<String>()

    /**
     * Built once from speakerIdList in initData2 and never refreshed, so the adapter shows only
     * the names resolved at that point.
     */
    private var speakerNameList = arrayListOf<String>()

    /**
     * True only after getMicOn emits true and false again after micStopped emits true; while set,
     * the record tab is blocked and going back asks for confirmation.
     */
    private var isAuditioning = false
    private var isRecording = false
    /**
     * Set when a recording ends; cleared by cancel, by switching to the talk tab, by an audition
     * failure or by a too-short recording.
     */
    private var hasAudioRecorded = false

    // 0: live talk, 1: recorded audio
    private var selectedMode = 0
    /**
     * Result of tryRecoverActivity in onCreate, handed back to restoreActivityState in onDestroy
     * so both lifecycle ends agree on whether this instance was recovered.
     */
    private var recovered = false

    override fun createBinding(): NVRNetworkSpeakerAudioBinding {
        return NVRNetworkSpeakerAudioBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NetworkSpeakerViewModel {
        return ViewModelProvider(this).get(NetworkSpeakerViewModel::class.java)
    }

    /**
     * A missing device id becomes an empty string and a missing list type becomes 0, so the view
     * model always receives non-null values.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val deviceId = intent.getStringExtra("extra_device_id")
        viewModel.setDevice(deviceId ?: "", intent.getIntExtra("extra_list_type", 0))
        speakerIdList = intent.getStringArrayListExtra("EXTRA_SPEAKER_LIST") ?: arrayListOf()
        viewModel.loadSpeakerData()
        speakerNameList = viewModel.getSpeakerNames(speakerIdList)
        viewModel.createIpcPlayer(this)
        viewModel.ensureRecordDir()
        viewModel.loadVolume()
    }

    /**
     * The initial talk-tab selection and bold type match the default selectedMode of 0; for three
     * speaker ids the header format string receives 3.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        val adapter = SpeakerNameAdapter()
        binding.speakerListRv.run {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context)
        }
        binding.speakerSelectNumTv.text = String.format(getString(R.string.network_speaker_select_num), speakerIdList.size)
        binding.volumeSeekBar.setResponseOnTouch(this)
        binding.talkTabTv.isSelected = true
        binding.talkTabTv.typeface = Typeface.DEFAULT_BOLD
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.talkTabTv,
            binding.recordTabTv,
            binding.actionIv,
            binding.cancelBtn,
            binding.sendBtn
        )
    }

    /**
     * Several handlers ignore a false value, so only the edge that matters (started, stopped,
     * failed, too short) changes the UI.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getMicOn().observe(this) { onAuditionPlaying(it) }
        viewModel.micStopped.observe(this) { onAuditionStopped(it) }
        viewModel.recordingState.observe(this) { onRecordingStateChanged(it) }
        viewModel.auditionFailed.observe(this) { onAuditionFailed(it) }
        viewModel.countdownSeconds.observe(this) { onCountdownChanged(it) }
        viewModel.recordingLongEnough.observe(this) { onRecordingTooShort(it) }
        viewModel.playState.observe(this) { onPlayStateChanged(it) }
        viewModel.volume.observe(this) { onVolumeChanged(it) }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // The talk tab is refused while recording or while a clip exists, and the record tab is
        // refused during live talk, so no session in progress is abandoned by a tab switch.
        when {
            v.id == R.id.action_iv -> checkMicPermission()
            v.id == R.id.talk_tab_tv -> {
                if (isRecording) {
                    showToast2(getString(R.string.nvr_network_speaker_recording_cannot_switch))
                } else if (hasAudioRecorded) {
                    showToast2(getString(R.string.nvr_network_speaker_recorded_cannot_switch))
                } else {
                    selectMode(0)
                }
            }
            v.id == R.id.record_tab_tv -> {
                if (isAuditioning) {
                    showToast2(getString(R.string.nvr_network_speaker_talking_cannot_switch))
                } else {
                    selectMode(1)
                }
            }
            v.id == R.id.cancel_btn -> stopRecordingAndReset()
            v.id == R.id.send_btn -> {
                // Send always passes the view model's temp recording path along with the current
                // mode; in mode 0 the path goes unused only if the view model ignores it, which is
                // not shown here.
                viewModel.startSpeakerPlayback(speakerIdList, selectedMode, NetworkSpeakerViewModel.tempSoundRecordPath)
            }
        }
    }

    /**
     * While dragging, only the label changes, for example "40%"; the volume reaches the view model
     * only in onTouchFinish.
     */
    override fun onTouchResponse(i: Int) {
        findViewById<TextView>(R.id.volume_tv).text = "$i%"
    }

    override fun onTouchFinish(i: Int) {
        viewModel.setVolume(i)
    }

    /**
     * With a clip recorded, cancel discards it by stopping playback and hiding send; otherwise it
     * aborts a recording in progress with stopRecording(true). Both paths return the button to the
     * record state.
     */
    private fun stopRecordingAndReset() {
        if (hasAudioRecorded) {
            hasAudioRecorded = false
            viewModel.stopPlayback()
            binding.sendBtn.visibility = View.GONE
        } else {
            isRecording = false
            viewModel.stopRecording(true)
        }
        binding.cancelBtn.visibility = View.GONE
        binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_record)
        binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_record)
    }

    /**
     * Only the visuals switch to the record tab; selectedMode is left untouched, so callers must
     * keep it consistent themselves.
     */
    private fun resetTabs() {
        binding.talkTabTv.isSelected = false
        binding.talkTabTv.typeface = Typeface.DEFAULT
        binding.recordTabTv.isSelected = true
        binding.recordTabTv.typeface = Typeface.DEFAULT_BOLD
        binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_record)
        binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_record)
    }

    /**
     * Re-selecting the current mode does nothing. Entering talk mode hides cancel and send and
     * drops any recorded clip flag.
     */
    private fun selectMode(mode: Int) {
        if (selectedMode == mode) return
        selectedMode = mode
        if (mode == 0) {
            binding.talkTabTv.isSelected = true
            binding.talkTabTv.typeface = Typeface.DEFAULT_BOLD
            binding.recordTabTv.isSelected = false
            binding.recordTabTv.typeface = Typeface.DEFAULT
            binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_talk)
            binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_talk)
            binding.cancelBtn.visibility = View.GONE
            binding.sendBtn.visibility = View.GONE
            hasAudioRecorded = false
        } else {
            resetTabs()
        }
    }

    /**
     * The message depends on whether a clip exists. Both buttons added with id 2 end the activity
     * through onQuitDialogButton, while id 1 only dismisses the dialog.
     */
    private fun confirmExit() {
        val message = if (hasAudioRecorded) {
            getString(R.string.nvr_network_speaker_recorded_quit_tips)
        } else {
            getString(R.string.nvr_network_speaker_speech_quit_tips)
        }
        TipsDialog.newInstance(message, "", false, false)
            .addButton(2, getString(R.string.common_confirm))
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.nvr_network_speaker_quit), R.color.dialog_warning_button)
            .setOnClickListener { which, dialog -> onQuitDialogButton(which, dialog) }
            .show(supportFragmentManager, className)
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage(R.drawable.title_back) { onTitleBackClick(it) }
            updateCenterText(getString(R.string.nvr_network_speaker_title))
            updateDividerVisibility(View.GONE)
        }
    }

    /**
     * With the permission granted, the action runs at once. If the microphone tips have not been
     * acknowledged, they are shown first, and their confirmation requests the permission.
     * Otherwise the permission is requested directly.
     */
    private fun checkMicPermission() {
        when {
            hasPermissions(this, Manifest.permission.RECORD_AUDIO) -> handleMicAction()
            !getPermissionRequested(this, "permission_tips_known_audio_talk_microphone") -> {
                showPermissionTips(getString(R.string.microphone_permission_tips))
            }
            else -> requestPermission(this, this, Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun onAuditionPlaying(playing: Boolean) {
        if (!playing) return
        binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_stop)
        binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_talking)
        isAuditioning = true
    }

    private fun onAuditionStopped(stopped: Boolean) {
        if (!stopped) return
        binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_talk)
        binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_talk)
        isAuditioning = false
    }

    /**
     * A false value means the recording has finished, so the clip is treated as present and
     * offered for playback and sending. A later false from recordingLongEnough undoes this.
     */
    private fun onRecordingStateChanged(recording: Boolean) {
        if (recording) {
            isRecording = true
            binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_stop)
            binding.cancelBtn.visibility = View.VISIBLE
            binding.sendBtn.visibility = View.GONE
        } else {
            isRecording = false
            hasAudioRecorded = true
            binding.sendBtn.visibility = View.VISIBLE
            binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_play)
            binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_play)
        }
    }

    /**
     * A failure brings the screen back to the initial record state and discards the clip flag.
     * isAuditioning is not changed here.
     */
    private fun onAuditionFailed(failed: Boolean) {
        if (!failed) return
        binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_record)
        binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_record)
        TPViewUtils.setVisibility(View.GONE, binding.cancelBtn, binding.sendBtn)
        hasAudioRecorded = false
    }

    private fun onCountdownChanged(seconds: Int) {
        binding.statusTipsTv.text = String.format(getString(R.string.nvr_network_speaker_record_time), seconds)
    }

    /**
     * The observed value is true when the recording is long enough, so only false acts. In that
     * case the screen goes back to the record tab with no clip.
     */
    private fun onRecordingTooShort(valid: Boolean) {
        if (valid) return
        showToast2(getString(R.string.nvr_network_speaker_record_too_short))
        resetTabs()
        TPViewUtils.setVisibility(View.GONE, binding.cancelBtn, binding.sendBtn)
        hasAudioRecorded = false
    }

    /**
     * When playback stops, the button returns to play if a clip still exists, or to record after a
     * cancel has cleared it.
     */
    private fun onPlayStateChanged(playing: Boolean) {
        if (playing) {
            binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_stop)
        } else if (hasAudioRecorded) {
            binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_play)
            binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_play)
        } else {
            binding.actionIv.setImageResource(R.drawable.nvr_network_speaker_record)
            binding.statusTipsTv.text = getString(R.string.nvr_network_speaker_tap_to_record)
        }
    }

    private fun onVolumeChanged(volume: Int) {
        // The seek bar update is posted to the view's queue, while the text label updates at once.
        binding.volumeSeekBar.post { binding.volumeSeekBar.setProgress(volume) }
        binding.volumeTv.text = "$volume%"
    }

    /**
     * Any live talk, recording or kept clip makes leaving go through the confirmation dialog
     * instead of going straight back.
     */
    private fun onTitleBackClick(view: View) {
        if (isAuditioning || isRecording || hasAudioRecorded) {
            confirmExit()
        } else {
            onBackPressed()
        }
    }

    private fun onQuitDialogButton(which: Int, dialog: TipsDialog) {
        dialog.dismissAllowingStateLoss()
        if (which == 2) {
            finish()
        }
    }

    /**
     * Only a denied microphone permission gets the screen's own explanation; any other denial goes
     * to the base class handling.
     */
    override fun onPermissionDenied(permissions: List<String>, allShouldRequest: Boolean) {
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            showPermissionDialog(getString(R.string.microphone_permission_denied_tips))
        } else {
            super.onPermissionDenied(permissions, allShouldRequest)
        }
    }

    /**
     * A grant that arrives after a request continues the mic tap that triggered it, so the user
     * does not have to tap again.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            handleMicAction()
        } else {
            super.onPermissionGranted(permissions)
        }
    }

    override fun onPermissionTipsConfirmed() {
        // The tips key is the same one checkMicPermission reads, so the tips are not shown before
        // later requests once acknowledged.
        requestPermissions("permission_tips_known_audio_talk_microphone", Manifest.permission.RECORD_AUDIO)
    }

    /**
     * In mode 0 the tap toggles live talk; no file path is passed, only an empty string. In mode 1
     * it stops an ongoing recording, or otherwise plays an existing clip (toggleTalk with the
     * current time) or starts a new recording.
     */
    private fun handleMicAction() {
        if (selectedMode == 0) {
            if (!isAuditioning) {
                viewModel.startSpeakerPlayback(speakerIdList, selectedMode, "")
            } else {
                viewModel.stopSpeakerMic()
            }
        } else if (!isRecording) {
            if (hasAudioRecorded) {
                viewModel.toggleTalk(System.currentTimeMillis())
            } else {
                viewModel.startRecording()
            }
        } else {
            viewModel.stopRecording(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles this instance, super.onCreate is skipped completely, so no binding
        // or view model setup runs.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The same recovered flag decides whether super.onDestroy runs, matching the choice made
        // in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) return
        super.onDestroy()
    }

    /**
     * The adapter reads the outer speakerNameList directly; the bounds check returns without
     * binding for positions outside that list.
     */
    inner class SpeakerNameAdapter : RecyclerView.Adapter<SpeakerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder {
            return SpeakerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_network_speaker_name, parent, false)
            )
        }

        override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int) {
            if (position < 0 || position >= speakerNameList.size) return
            holder.nameView.text = speakerNameList[position]
        }

        override fun getItemCount(): Int = speakerNameList.size
    }

    class SpeakerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.network_speaker_name_tv)
    }

    companion object {
        /**
         * The extra keys must match those read in initData2; the activity is started for a result
         * with request code 1.
         */
        fun start(activity: Activity, deviceId: String, listType: Int, speakerList: ArrayList<String>) {
            val intent = Intent(activity, NVRNetworkSpeakerAudioActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("EXTRA_SPEAKER_LIST", speakerList)
            activity.startActivityForResult(intent, 1)
        }
    }
}
