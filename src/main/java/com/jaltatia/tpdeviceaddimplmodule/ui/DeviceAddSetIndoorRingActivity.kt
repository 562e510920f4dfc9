/*
 * Shows one setup step of the device-add flow: a demo video and cover image chosen from the device
 * model, a hint and buttons to continue or open help. initData reads the intent extras and builds
 * the media URLs. The init methods then use those URLs and the isFromSetting flag to build the
 * title bar, buttons and player. The player view reports taps back through the DetailListener
 * callbacks, which forward to VideoPlayerViewModel. The view model's LiveData streams update the
 * view. The companion's current field points at the live instance between onCreate and onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.VideoPlayerViewModel
import app.binding.DeviceAddSetIndoorRingBinding
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.OrientationController
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import com.jaltatia.util.TPViewUtils
import devadd.state.DevAddStateHelper

class DeviceAddSetIndoorRingActivity : BaseDeviceAddActivity<DeviceAddSetIndoorRingBinding>(),
    TPMediaVideoView.DetailListener {
    private var viewModel: VideoPlayerViewModel? = null
    /**
     * Both URLs stay empty unless initData matches a model, and initPlayer then skips the cover
     * and the video.
     */
    private var videoUrl = ""
    private var imageUrl = ""
    private var isFullScreen = false
    // 注0：标识是否从添加流程外部入口进入，为true时直接close
    private var isFromSetting = false
    /**
     * Set when AppRecoveryUtils takes over onCreate, and passed back to it in onDestroy.
     */
    private var isIntercepted = false

    override fun createBinding() = DeviceAddSetIndoorRingBinding.inflate(layoutInflater)
    override fun shouldFitsSystemWindows() = true

    fun initData() {
        viewModel = ViewModelProvider(this)[VideoPlayerViewModel::class.java]
        deviceId = intent.getLongExtra("extra_device_id", -1)
        // The list type from launch is stored as channelIndex, defaulting to 1, and is later
        // passed to checkPendingDialogs.
        channelIndex = intent.getIntExtra("extra_list_type", 1)
        isFromSetting = intent.getBooleanExtra("extra_is_from_setting", false)
        var model =
            DeviceAddRepository.getSettings(deviceId, getMode()).model
        var fileName = ""
        //只添加部分门铃型号的视频和图片
        if (model.contains("TL-DB13A") || model.contains("TL-DB13C")) {
            fileName = "TL-BL01"
        } else if (model.contains("TL-DB52C") || model.contains("TL-DB54C") || model.contains("TL-DB635A") || model.contains("TL-DB637A")
            || model.contains("TL-DB55C-DOUBLE-STREAM") || model.contains("TL-DB54C-DOUBLE-STREAM")
        ) {
            fileName = "TL-BL02"
        } else if (model.contains("TL-DB54H") || model.contains("TL-DB53H") || model.contains("TL-DB54H-DOUBLE-STREAM")) {
            fileName = "TL-BL03"
        }
        if (!TextUtils.isEmpty(fileName)) {
            videoUrl = "https://media.example/videocom/product/cat_doorbell/" + fileName + ".mp4"
            imageUrl = "https://media.example/videocom/product/cat_doorbell/" + fileName + ".jpg"
        }
    }

    fun initViews() {
        initTitleBar()
        refreshHintVisibility()
        initButtons()
        initPlayer()
    }

    fun initTitleBar() {
        binding.titleBar.updateLeftImage(0, null)
        binding.titleBar.updateDividerVisibility(View.GONE)
        val deviceBean = DevAddStateHelper.getInstance().state
        if (deviceBean != null) {
            // The right-side action appears only for an isSubFour device outside the settings
            // entry, and it routes to onBackPressed like the left action.
            if (deviceBean.isSubFour && !isFromSetting) {
                binding.titleBar.updateRightText(getString(StringRes.titleRightText)) { onBackPressed() }
            }
        }
        if (isFromSetting) {
            binding.titleBar.updateLeftText(getString(StringRes.titleLeftText)) {
                onBackPressed()
            }
        }
    }

    fun initButtons() {
        binding.let { binding ->
            binding.nextBtn.setVisibility(if (isFromSetting) View.GONE else View.VISIBLE)
            binding.nextBtn.setOnClickListener { goToNextStep() }
            binding.helpBtn.setOnClickListener {openHelpPage()}
        }
    }

    fun observeViewModel() {
        viewModel?.let { vm ->
            vm.videoView.observe(this) { it -> binding.mediaVideoView.setVideoView(it) }
            vm.playState.observe(this) { it -> binding.mediaVideoView.setState(it) }
            vm.progress.observe(this) { it -> binding.mediaVideoView.updateProgress(it) }
            vm.scrollEnd.observe(this) { it -> if (it) binding.mediaVideoView.finishSeek() }
            vm.seekProgress.observe(this) { it -> binding.mediaVideoView.seekByDrag(it) }
            vm.singleTapEvent.observe(this) { it -> if (it) binding.mediaVideoView.toggleControls() }
            vm.duration.observe(this) { it -> binding.mediaVideoView.setProgressInfo(it) }
        }
    }

    fun initPlayer() {
        if (!TextUtils.isEmpty(imageUrl)) {
            TPImageLoaderUtil.getInstance()
                .loadImg(this, imageUrl, binding.coverIv, TPImageLoaderOptions())
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            binding.mediaVideoView.apply {
                forcePortrait = false
                setShareVisible(false)
                setMoreBtnVisible(false)
                titleLayerVisible = false
                setOnDetailPlayerListener(this@DeviceAddSetIndoorRingActivity)
                // lockCheck always returns true for this controller.
                setOrientationUtil(OrientationController(this@DeviceAddSetIndoorRingActivity, this).apply {
                    lockCheck = { true }
                })
            }
            viewModel?.initPlayer(videoUrl)
            // 按下时禁止父布局拦截播放器的触摸事件
            binding.mediaVideoView.setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) if (v.parent != null) v.parent.requestDisallowInterceptTouchEvent(
                    true
                )
                return@OnTouchListener true
            })
        }
        // Routes playBtn taps to this activity's onClick.
        TPViewUtils.setOnClickListenerTo(this, binding.playBtn)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        if (v === binding.playBtn) {
            viewModel?.play()
            // Hides the cover once playback starts so the video shows through.
            TPViewUtils.setVisibility(View.GONE, binding.coverLayout)
        }
    }

    override fun onSeekTo(progress: Long) {
        viewModel?.seekTo(progress)
    }

    override fun onRestartPlay() {
        viewModel?.reload()
    }

    override fun onMoreToggled(isOpen: Boolean) {}
    /**
     * Here a play click pauses the view model and onPauseClick resumes it.
     */
    override fun onPlayClick() {
        viewModel?.pause()
    }

    override fun onPauseClick() {
        viewModel?.resume()
    }

    override fun onReplayClick() {
        viewModel?.enableMobileData()
    }

    override fun onFullScreenClick() {
    }

    /**
     * The stored flag lets onBackPressed leave full screen instead of leaving the page; the title
     * layer shows only in full screen.
     */
    override fun onFullScreenChanged(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
        setImmersive(isFullScreen)
        binding.mediaVideoView.titleLayerVisible = isFullScreen
    }

    override fun onStartPlay() {
        viewModel?.play()
    }

    override fun onShareToggled(isOpen: Boolean) {
    }

    fun openHelpPage() {
        DeviceAddDoorbellSetIndoorHelpActivity.launch(this)
    }
    fun goToNextStep(){
        // Same call the non-settings back path makes before finishing.
        checkPendingDialogs(deviceId, channelIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts, super.onCreate is skipped and no data, views or observers are
        // set up.
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) return
        super.onCreate(savedInstanceState)
        current = this
        // initData must run first, since it creates the view model and sets the URLs and flags
        // that initViews and observeViewModel read.
        initData()
        initViews()
        observeViewModel()
    }

    override fun onDestroy() {
        // When recovery reports handled, super.onDestroy is skipped and current is left set.
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) return
        super.onDestroy()
        current = null
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the page leaves the foreground.
        viewModel?.pause()
    }

    override fun onBackPressed() {
        // From settings this is a plain back; otherwise the first back leaves full screen and a
        // later one checks pending dialogs, releases the player and finishes.
        if (isFromSetting) {
            super.onBackPressed()
        } else {
            if (isFullScreen) {
                binding.mediaVideoView.exitFullScreen()
            } else {
                checkPendingDialogs(deviceId, channelIndex)
                viewModel?.release()
                finish()
            }
        }
    }

    /**
     * From settings the flag comes from the stored device settings; otherwise it comes from the
     * add-flow state, and a null state gives false.
     */
    private fun isSpyholeDoorbell2(): Boolean {
        val isSpyholeDoorbell: Boolean
        if (isFromSetting) {
            isSpyholeDoorbell = DeviceAddRepository.getSettings(deviceId, getMode()).isSpyholeDoorbell
        } else {
            val deviceBean = DevAddStateHelper.getInstance().state
            isSpyholeDoorbell = deviceBean?.isSubFour ?: false
        }
        return isSpyholeDoorbell
    }
    fun refreshHintVisibility() {
        val isSubFour = isSpyholeDoorbell2()
        TPViewUtils.setVisibility(if (isSubFour) View.VISIBLE else View.GONE, binding.spyholeHint)
    }

    companion object {
        /**
         * Static handle to the running instance, assigned in onCreate and cleared in onDestroy.
         */
        @JvmField var current: DeviceAddSetIndoorRingActivity? = null
        @JvmStatic
        fun launch(activity: Activity, deviceId: Long, listType: Int, isFromSetting: Boolean) {
            // Starts for a result with request code 512, passing the three extras initData reads
            // back.
            activity.startActivityForResult(Intent(activity, DeviceAddSetIndoorRingActivity::class.java).also {
                it.putExtra("extra_device_id", deviceId)
                it.putExtra("extra_list_type", listType)
                it.putExtra("extra_is_from_setting", isFromSetting)
            }, 512)
        }
    }
}
