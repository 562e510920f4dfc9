/*
 * Shows an install-scene video for one device. initData reads the device id and scene from the
 * intent, looks up the device model, and picks a thumbnail and video keyed by the longest
 * supported model name found in that model. initView loads the thumbnail and, when a video was
 * chosen, configures the player view and starts the VideoPlayerViewModel. observeViewModel
 * forwards each view-model LiveData to a call on binding.videoView, and the view's player
 * callbacks go back to the view model. onCreate must run initData before initView and
 * observeViewModel because both read viewModel and the chosen media.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.VideoPlayerViewModel
import app.binding.VideoPlayerBinding
import app.deviceadd.DeviceAddRepository
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import com.jaltatia.util.TPViewUtils

private const val EXTRA_DEVICE_ID = "extra_device_id"

open class DeviceAddInstallSceneActivity :
    BaseDeviceAddActivity<VideoPlayerBinding>(),
    TPMediaVideoView.DetailListener {

    private var viewModel: VideoPlayerViewModel? = null
    /**
     * -1 means the intent carried no id; the value keys the settings lookup and
     * checkPendingDialogs.
     */
    private var deviceId2 = -1L
    /**
     * Both stay empty when no supported model matches, and initView then skips the thumbnail and
     * the whole player setup.
     */
    private var imageUrl = ""
    private var videoUrl = ""
    /**
     * Matched by case-sensitive substring, and several entries are prefixes of others, so initData
     * keeps only the longest hit.
     */
    private val supportedModels = mutableListOf(
        "TL-DB53A", "TL-DB53E", "TL-DB52C", "TL-DB54C", "TL-DB13C", "TL-DB13A", "TL-DB635A",
        "TL-DB55C-DOUBLE-STREAM", "TL-DB54C-DOUBLE-STREAM", "TL-DB54H", "TL-DB53H", "TL-DB54H-DOUBLE-STREAM"
    )
    private var isGuarded: Boolean = false
    /**
     * Resolved from repository settings for deviceId2 and mode, so it only gives the right model
     * after initData has set deviceId2.
     */
    open val deviceModel: String
        get() {
            val settings = DeviceAddRepository.getSettings(deviceId2, mode)
            return settings.model
        }

    private fun initData() {
        // Scoped to this activity, so the same view model is returned across configuration
        // changes.
        viewModel = ViewModelProvider(this)[VideoPlayerViewModel::class.java]
        deviceId2 = intent.getLongExtra(EXTRA_DEVICE_ID, -1L)
        // Falls back to 1 when the caller did not pass a scene.
        channelIndex = intent.getIntExtra("extra_list_type", 1)
        val model = deviceModel
        // Use the longest supported model name contained in the device model
        val matchedModels =
            supportedModels.filter { model.contains(it, ignoreCase = false) }.maxByOrNull { it.length }
        if (matchedModels != null) {
            videoUrl = "https://media.vendor.example/videocom/product/cat_doorbell/$matchedModels.mp4"
            imageUrl = "https://media.vendor.example/videocom/product/cat_doorbell/$matchedModels.jpg"
        }
    }

    override fun initView() {
        binding.titleBar.apply {
            updateLeftImage(0, null)
            updateDividerVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            TPImageLoaderUtil.getInstance()
                .loadImg(this, imageUrl, binding.thumbnailImage, TPImageLoaderOptions())
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            binding.videoView.apply {
                forcePortrait = true
                setShareVisible(false)
                setMoreBtnVisible(false)
                titleLayerVisible = false
                setOnDetailPlayerListener(this@DeviceAddInstallSceneActivity)
            }
            viewModel?.initPlayer(videoUrl)
        }
        // Both views report to onClick here, which tells them apart by identity.
        TPViewUtils.setOnClickListenerTo(this, binding.overlayImage, binding.titleText)
    }

    private fun observeViewModel() {
        // Each subscription is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel?.videoView?.observe(this) { onVideoViewReady(it) }
        viewModel?.playState?.observe(this) { onPlayStateChanged(it) }
        viewModel?.progress?.observe(this) { onSeekRequested(it) }
        viewModel?.scrollEnd?.observe(this) { onPauseRequested(it) }
        viewModel?.seekProgress?.observe(this) { onProgressChanged3(it) }
        viewModel?.singleTapEvent?.observe(this) { onPlayRequested(it) }
        viewModel?.duration?.observe(this) { onProgressInfoChanged(it) }
    }

    private fun onVideoViewReady(view: TPTextureGLRenderView) {
        binding.videoView.setVideoView(view)
    }

    private fun onPlayStateChanged(state: TPMediaVideoView.PlayerState) {
        binding.videoView.setState(state)
    }

    private fun onSeekRequested(position: Long) {
        binding.videoView.updateProgress(position)
    }

    private fun onPauseRequested(shouldPause: Boolean) {
        // A false value is ignored, so only true events reach the view.
        if (shouldPause) {
            binding.videoView.finishSeek()
        }
    }

    private fun onProgressChanged3(progress: Float) {
        binding.videoView.seekByDrag(progress)
    }

    private fun onPlayRequested(shouldPlay: Boolean) {
        if (shouldPlay) {
            binding.videoView.toggleControls()
        }
    }

    private fun onProgressInfoChanged(progress: Long) {
        binding.videoView.setProgressInfo(progress)
    }

    override fun onBackPressed() {
        when {
            // In full screen, back only leaves full screen and the activity stays open.
            isFullScreen -> binding.videoView.exitFullScreen()
            else -> {
                // Leaving pending dialogs checked, the scene flag cleared and the player released
                // before finish.
                checkPendingDialogs(deviceId2, channelIndex)
                isInstallSceneFlagSet = false
                viewModel?.release()
                finish()
            }
        }
    }

    override fun onClick(v: View) {

        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.overlayImage -> {
                viewModel?.play()
                // Hides the controls layout once playback is started from the overlay.
                TPViewUtils.setVisibility(View.GONE, binding.controlsLayout)
            }

            binding.titleText -> {
                onBackPressed()
            }
        }
    }

    override fun onStartPlay() {
        viewModel?.play()
    }

    override fun onPauseClick() {
        viewModel?.pause()
    }

    override fun onPlayClick() {
        viewModel?.resume()
    }

    override fun onRestartPlay() {
        viewModel?.reload()
    }

    override fun onReplayClick() {
        viewModel?.enableMobileData()
    }

    override fun onShareToggled(isOpen: Boolean) {

    }

    override fun onMoreToggled(isOpen: Boolean) {

    }

    /**
     * Written only by onFullScreenChanged and read by onBackPressed to decide what back does.
     */
    private var isFullScreen = false
    override fun onFullScreenChanged(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
        setImmersive(isFullScreen)
        // The title layer shows only in full screen and hides again on exit, matching the hidden
        // state set in initView.
        binding.videoView.titleLayerVisible = isFullScreen
    }

    override fun onFullScreenClick() {

    }

    override fun onSeekTo(pos: Long) {
        viewModel?.seekTo(pos)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, deviceId: Long, scene: Int) {
            val intent = Intent(activity, DeviceAddInstallSceneActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            intent.putExtra("extra_list_type", scene)
            activity.startActivityForResult(intent, 513)
        }
    }

    override fun createBinding() = VideoPlayerBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // A true result makes onCreate return before any setup, and onDestroy reads the same flag
        // to skip super.onDestroy.
        isGuarded = AppRecoveryUtils.tryRecoverActivity(this)
        if (isGuarded) return
        super.onCreate(savedInstanceState)
        initData()
        initView()
        observeViewModel()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isGuarded)) return
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the activity leaves the foreground.
        viewModel?.pause()
    }
}
