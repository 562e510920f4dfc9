/*
 * Shows one network speaker's name and online status, an audition button and a volume slider, and
 * opens a settings page from the title bar. initData2 reads the intent extras, points the shared
 * view model at the device and list type, and fetches the speaker bean and its stored volume.
 * initView5 renders from those fields, so it depends on them being filled first. An offline
 * speaker gets no listeners and its controls are hidden. Audition runs through the
 * auditionDuration LiveData, which drives a timed busy state. Slider moves update only a local
 * volume, which is sent to the view model when the touch ends.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import databinding.NVRNetworkSpeakerDetailBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as ResourceIds
import app.devicelist2.NetworkSpeakerViewModel
import app.track.TrackProxy

class NVRNetworkSpeakerDetailActivity :
    BaseVMActivity<NetworkSpeakerViewModel, NVRNetworkSpeakerDetailBinding>(),
    VolumeSeekBar.ResponseOnTouch {

    /**
     * Null when the view model finds no bean for speakerId; every use is null-safe, so the page
     * then shows an empty name, the offline state and no controls.
     */
    private var speakerInfo: NetworkSpeakerInfoBean? = null
    private var speakerId: String = ""
    /**
     * Seeded from the view model at load and overwritten on every slider move; it reaches the view
     * model only in onTouchFinish.
     */
    private var volume: Int = 0
    /**
     * True when tryRecoverActivity handled this launch; onDestroy hands it back so that
     * restoreActivityState can decide whether super.onDestroy is skipped.
     */
    private var finishedOnCreate: Boolean = false

    override fun createBinding(): NVRNetworkSpeakerDetailBinding {
        return NVRNetworkSpeakerDetailBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NetworkSpeakerViewModel {
        return ViewModelProvider(this)[NetworkSpeakerViewModel::class.java]
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // These keys must match the ones written by launch in the companion object.
        speakerId = intent.getStringExtra("EXTRA_SPEAKER_ID") ?: ""
        viewModel.setDevice(
            intent.getStringExtra("extra_device_id") ?: "",
            intent.getIntExtra("extra_list_type", 0)
        )
        speakerInfo = viewModel.findSpeakerInfo(speakerId)
        // Volume is looked up by the speaker's channel id, not by speakerId; an empty string is
        // passed when no bean was found.
        volume = viewModel.getSpeakerVolume(speakerInfo?.getChnId() ?: "")
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitle()
        initBasicInfo()
        initControl()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // A positive duration shows the playing icon and disables the button, and a reset is then
        // scheduled that many seconds later. For example, 5 restores the idle icons after 5000 ms.
        // Zero or a negative value still launches the reset, which runs at once. Each emission
        // schedules its own reset, so overlapping auditions can re-enable the button early.
        viewModel.auditionDuration.observe(this) {
            if (it > 0) {
                binding.speakerIv.setImageResource(DrawableIds.speakerPlayingIcon)
                binding.auditionBtn.isEnabled = false
                binding.auditionBtn.setImageResource(DrawableIds.auditionDisabledIcon)
            }
            // Restore the idle state once the audition duration (in seconds) has passed
            scope.launch {
                delay(it * 1000L)
                binding.speakerIv.setImageResource(DrawableIds.speakerIdleIcon)
                binding.auditionBtn.isEnabled = true
                binding.auditionBtn.setImageResource(DrawableIds.auditionIcon)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the speaker settings page: reload the (possibly renamed) speaker
        if (requestCode == 3801 && resultCode == 1) {
            speakerInfo = viewModel.findSpeakerInfo(speakerId)
            binding.speakerNameTv.text = speakerInfo?.getDecodeName()
        }
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        when (view.id) {
            IdRes.auditionBtn -> {
                speakerInfo?.let {
                    // startAudition takes a list of channel ids; a single one is sent here, and
                    // nothing happens while speakerInfo is null.
                    viewModel.startAudition(listOf(it.getChnId()))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports that it handled the activity, super.onCreate is never called, so
        // the init hooks and observers are not set up.
        finishedOnCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (finishedOnCreate) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, finishedOnCreate)) {
            return
        }
        super.onDestroy()
    }

    override fun onTouchResponse(progress: Int) {
        // Called repeatedly while dragging and only updates the label, so no request is made per
        // step.
        volume = progress
        binding.volumeTv.text = getString(ResourceIds.volumeFormat, volume)
    }

    override fun onTouchFinish(progress: Int) {
        speakerInfo?.let {
            // Sends the last value stored by onTouchResponse rather than this method's progress
            // argument.
            viewModel.adjustVolume(listOf(it.getChnId()), volume, false)
        }
    }

    private fun initTitle() {
        binding.titleBar.updateLeftImage { onBackPressed() }
        binding.titleBar.updateRightImage(DrawableIds.settingIcon) { openSpeakerSettings() }
        binding.titleBar.updateDividerVisibility(View.GONE)
    }

    private fun initBasicInfo() {
        binding.speakerNameTv.text = speakerInfo?.getDecodeName()
        val drawable: Drawable? = if (speakerInfo?.isOnline() == true) {
            ContextCompat.getDrawable(this, DrawableIds.speakerOnlineIcon)
        } else {
            ContextCompat.getDrawable(this, DrawableIds.speakerOfflineIcon)
        }
        binding.speakerStatusIv.setImageDrawable(drawable)
        binding.speakerStatusTv.text = if (speakerInfo?.isOnline() == true) {
            getString(ResourceIds.speakerOnline)
        } else {
            getString(ResourceIds.speakerOffline)
        }
    }

    private fun initControl() {
        if (speakerInfo?.isOnline() == true) {
            TPViewUtils.setOnClickListenerTo(this, binding.auditionBtn)
            binding.volumeSeekBar.setResponseOnTouch(this)
            // Progress is posted to the view's queue, so it is applied after the current
            // initialisation pass instead of immediately.
            binding.volumeSeekBar.post {
                binding.volumeSeekBar.setProgress(volume)
            }
            binding.volumeTv.text = getString(ResourceIds.volumeFormat, volume)
        } else {
            // Offline speakers get no click or seek listeners, so onClick and the touch callbacks
            // cannot fire for them.
            TPViewUtils.setVisibility(
                View.GONE,
                binding.auditionBtn,
                findViewById(IdRes.auditionLayout),
                findViewById(IdRes.volumeLayout),
                findViewById(IdRes.volumeDivider)
            )
        }
    }

    private fun openSpeakerSettings() {
        NVRNetworkSpeakerSettingActivity.start(
            this,
            viewModel.deviceId,
            viewModel.channelId,
            speakerId
        )
    }

    companion object {
        fun launch(fragment: Fragment, deviceId: String, listType: Int, speakerId: String) {
            val intent = Intent(fragment.context, NVRNetworkSpeakerDetailActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("EXTRA_SPEAKER_ID", speakerId)
            // Request code 1; the list fragment's onActivityResult refreshes its adapter whatever
            // code comes back.
            fragment.startActivityForResult(intent, 1)
        }
    }
}
