/*
 * A video player overlay that draws controls, progress and state around a render view supplied
 * from outside, and reports user actions to listeners instead of playing media itself. The host
 * pushes data in through setProgressInfo, updateProgress, setState and setVideoView, and setState
 * decides which layers and buttons show for each PlayerState. Taps, seek-bar drags and gesture
 * drags (seekByDrag, then finishSeek) go back out through DetailListener or SimpleListener. Two
 * CountDownTimers auto-hide the control layers and the mini play/pause tip, and the seeking flag
 * stops incoming progress from moving the bar during a drag. Full screen moves this view out of
 * its parent into a shared container on the activity's decor view and back, saving the old parent
 * and a copy of its layout params in between.
 */
package com.jaltatia.tplibcomm.ui.view

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.MediaVideoViewBinding
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.styleable as R_styleable
import app.ids.ResIds
import app.ids.ResourceIdTable
import com.melsaro.ipc.R.id as ViewIds
import androidx.core.math.MathUtils
import androidx.core.content.ContextCompat
import app.track.TrackProxy
import app.utils.OrientationController
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The miniMode XML attribute is read only in init and picks between a compact view, with just a
 * play/pause tip and a progress strip, and the full control set with seek bar, buttons and
 * full-screen support.
 */
class TPMediaVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * A snapshot of playback built by the playerInfo getter and made Parcelable so it can travel
     * in a Bundle or Intent.
     */
    data class PlayerInfo(
        val currentPosition: Long?,
        val bufferPosition: Long?,
        val state: PlayerState?
    ) : Parcelable {

        /**
         * Fields are read in the same order writeToParcel writes them, and that order must stay in
         * step with it.
         */
        constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? PlayerState
        )

        /**
         * 0 means no file descriptors are flagged in the parceled data.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two snapshots are equal only when all three fields match, where null matches only null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlayerInfo) return false

            if (currentPosition != other.currentPosition) return false
            if (bufferPosition != other.bufferPosition) return false
            if (state != other.state) return false

            return true
        }

        override fun hashCode(): Int {
            var result = currentPosition.hashCode() ?: 0
            result = 31 * result + bufferPosition.hashCode() ?: 0
            result = 31 * result + state.hashCode() ?: 0
            return result
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeValue(currentPosition)
            dest.writeValue(bufferPosition)
            dest.writeValue(state)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PlayerInfo> {
                override fun createFromParcel(parcel: Parcel): PlayerInfo {
                    return PlayerInfo(parcel)
                }

                override fun newArray(size: Int): Array<PlayerInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Callbacks the full-mode view sends to its host. The view changes only its own visuals, and
     * the host does the actual playback work.
     */
    interface DetailListener {

        /**
         * 点击全屏
         */
        fun onFullScreenClick()

        /**
         * 全屏状态变化
         */
        fun onFullScreenChanged(fullScreen:Boolean)

        /**
         * 点击进度条
         */
        fun onSeekTo(position: Long)

        /**
         * 点击更多
         */
        fun onMoreToggled(enable:Boolean)

        /**
         * 点击分享
         */
        fun onShareToggled(enable:Boolean)

        /**
         * 暂停
         */
        fun onPauseClick()

        /**
         * 播放
         */
        fun onPlayClick()

        /**
         * 重新开始播放视频
         */
        fun onRestartPlay()

        /**
         * 重试
         */
        fun onReplayClick()

        /**
         * 开始播放
         */
        fun onStartPlay()
    }

    /**
     * The only callback used in mini mode, fired by tapping the play/pause tip.
     */
    interface SimpleListener {

        /**
         * 暂停、播放切换
         */
        fun onPlayPauseClick()

    }
    enum class PlayerState {
        LOADING,           //加载中
        LOADING_FAILED,    //加载失败
        FLOW_PAUSE,        //等待确认流量使用，暂停播放
        PLAYING,           //播放
        MANUAL_PAUSE,      //手动暂停
        FINISHED;          //播放结束
    }

    /**
     * The formatter is fetched again on every access and works in GMT, so a millisecond count is
     * shown as elapsed time and is not shifted by the device's time-zone offset.
     */
    private val simpleDateFormat: SimpleDateFormat
        get() = TPTimeUtils.getSimpleDateFormatInGMT(this.context.getString(com.melsaro.ipc.R.string.playbackTimeFormatter))

    protected val binding: MediaVideoViewBinding
    private var miniMode = false

    private var orientationUtils: OrientationController? = null
    /**
     * Shared full-screen container on the decor view, found or created by initFullScreenLayout. It
     * stays null when the context is not an Activity.
     */
    var fullScreenLayout: ConstraintLayout? = null

    fun setOrientationUtil(orientationUtils: OrientationController) {
        this.orientationUtils = orientationUtils
    }

    private var title: String? = null

    fun setTitle(title: String) {
        this.title = title
        TPViewUtils.setText(binding.titleText, title)
    }

    /**
     * Filled by saveSmallWindowState and used by restoreSmallWindow to put the view back after
     * full screen.
     */
    var smallWindowParams: LayoutParams? = null
    var smallWindowParent: ViewGroup? = null

    var fullScreen = false

    var playerState = PlayerState.LOADING

    /**
     * The single place where a PlayerState becomes visibility. Each branch sets every overlay
     * (loading, failed, finished, flow pause) so that leftovers from the previous state are
     * cleared. In mini mode the controls and layers are hidden first, and the branches below skip
     * re-showing the full controls where they check miniMode.
     */
    fun setState(playerState: PlayerState) {
        this.playerState = playerState
        // 小窗口模式只显示图片
        if (miniMode) {
            TPViewUtils.setVisibility(VISIBLE, binding.miniProgressBar)
            TPViewUtils.setVisibility(
                View.INVISIBLE,
                binding.miniProgressBar,
                binding.loadingCover,
                binding.pausedStateBtn,
                binding.playingStateBtn,
                binding.currentTimeText,
                binding.durationText,
                binding.fullScreenBtn
            )
            setLayerVisibility(View.INVISIBLE)
        }
        when (playerState) {
            PlayerState.LOADING -> {
                TPViewUtils.setVisibility(View.VISIBLE, binding.loadingView)
                TPViewUtils.setVisibility(View.INVISIBLE, binding.loadFailedLayout, binding.finishedLayout, binding.flowPauseLayout)
                TPViewUtils.setEnabled(true, binding.seekBar)
                if (!miniMode) {
                    setLayerVisibility(View.VISIBLE)
                    TPViewUtils.setVisibility(View.VISIBLE, binding.loadingCover, binding.seekBar)
                    TPViewUtils.setVisibility(View.INVISIBLE, binding.pausedStateBtn, binding.playingStateBtn)
                }
            }

            PlayerState.LOADING_FAILED -> {
                // Releasing the render view here means setVideoView must be called again before
                // playback can resume.
                releaseVideoView()
                setLayerVisibility(View.INVISIBLE)
                TPViewUtils.setVisibility(View.INVISIBLE, binding.loadingView, binding.finishedLayout, binding.flowPauseLayout)
                TPViewUtils.setVisibility(View.VISIBLE, binding.loadFailedLayout)
                TPViewUtils.setEnabled(false, binding.seekBar)
            }

            // The flow-pause overlay stays up until it is tapped, and onClick then hides it and
            // asks the host to replay.
            PlayerState.FLOW_PAUSE -> {
                setLayerVisibility(View.INVISIBLE)
                TPViewUtils.setVisibility(View.INVISIBLE, binding.loadingView, binding.loadFailedLayout, binding.finishedLayout)
                TPViewUtils.setVisibility(View.VISIBLE, binding.flowPauseLayout)
            }

            PlayerState.PLAYING -> {
                TPViewUtils.setVisibility(View.INVISIBLE, binding.loadingCover, binding.pausedStateBtn, binding.loadingView, binding.loadFailedLayout, binding.finishedLayout, binding.flowPauseLayout)
                TPViewUtils.setVisibility(View.VISIBLE, binding.playingStateBtn)
                TPViewUtils.setEnabled(true, binding.seekBar)
                // Mini mode flashes the tip. Cancelling before start restarts the 3-second
                // hideTipTimer, so repeated PLAYING states keep the tip up for a full 3 seconds
                // from the latest one.
                if (miniMode) {
                    hideTipTimer.cancel()
                    TPViewUtils.setVisibility(VISIBLE, binding.playPauseTip, binding.miniProgressBar)
                    hideTipTimer.start()
                } else {
                    TPViewUtils.setVisibility(VISIBLE, binding.playingStateBtn)
                }
            }

            PlayerState.MANUAL_PAUSE -> {
                setLayerVisibility(View.VISIBLE)
                TPViewUtils.setVisibility(View.VISIBLE, binding.pausedStateBtn)
                TPViewUtils.setVisibility(View.INVISIBLE, binding.loadingCover, binding.playingStateBtn, binding.loadingView, binding.loadFailedLayout, binding.finishedLayout, binding.flowPauseLayout)
                TPViewUtils.setEnabled(true, binding.seekBar)
            }

            PlayerState.FINISHED -> {
                setLayerVisibility(View.INVISIBLE)
                TPViewUtils.setVisibility(View.INVISIBLE, binding.loadingCover, binding.playingStateBtn, binding.loadingView, binding.loadFailedLayout, binding.flowPauseLayout)
                TPViewUtils.setVisibility(View.VISIBLE, binding.pausedStateBtn, binding.finishedLayout)
                TPViewUtils.setEnabled(true, binding.seekBar)
            }
            else -> {}
        }
    }

    /**
     * Besides the icon, this flag decides whether enterFullScreen changes orientation and which
     * margins it uses, the aspect value passed in setVideoView, and the flag sent with the more
     * and share callbacks.
     */
    var forcePortrait:Boolean = false
        set(value) {
            field = value
            updateOrientationIcon()
        }

    var detailListener: DetailListener? = null
    var simpleListener: SimpleListener? = null

    /**
     * Only setVideoView and releaseVideoView change this, so there is at most one attached render
     * view at a time.
     */
    protected var videoView: TPTextureGLRenderView? = null
        private set


    /**
     * Positions and duration are in milliseconds, as formatTime expects. seekPosition is the
     * tentative target during a gesture drag and is committed by finishSeek.
     */
    protected var position: Long = 0
    protected var seekPosition: Long = 0
    protected var bufferPosition: Long = 0
    protected var duration: Long = 0

    /**
     * Both bars count in milliseconds, so a 90000 ms video gives max 90000 and updateProgress can
     * pass positions straight through.
     */
    fun setProgressInfo(duration: Long) {
        this.duration = duration
        binding.seekBar.max = (duration).toInt()
        binding.miniProgressBar.max = (duration).toInt()
        TPViewUtils.setText(binding.durationText, formatTime(duration))
    }


    /**
     * setControlLayerShowing changes only this flag and not the layers, so it is for syncing with
     * visibility set elsewhere.
     */
    private var controlLayerShowing = false
    /**
     * While true, updateProgress leaves the seek bar alone so playback ticks do not pull the thumb
     * away from the user's finger or drag target.
     */
    protected var seeking = false

    fun setControlLayerShowing(showing: Boolean) {
        controlLayerShowing = showing
    }

    var titleLayerVisible= true
        set(value) {
            // Turning a layer off hides it now. setLayerVisibility then skips it, so setting the
            // flag back to true does not show it until the next layer update.
            field=value
            if (!value && binding.titleLayer.visibility==View.VISIBLE) {
                TPViewUtils.setVisibility(View.INVISIBLE, binding.titleLayer)
            }
        }

    var bottomLayerVisible= true
        set(value) {
            field=value
            if (!value && binding.bottomLayer.visibility==View.VISIBLE) {
                TPViewUtils.setVisibility(View.INVISIBLE, binding.bottomLayer)
            }
        }

    /**
     * Fires once after 2 s, and only hides the controls if they are still up and the player is
     * still PLAYING, so a paused video keeps its controls.
     */
    protected val hideControlTimer: CountDownTimer = object : CountDownTimer(2000, 2000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            if (isControlLayerShowing && playerState == PlayerState.PLAYING) {
                showControls(false)
            }
        }
    }

    /**
     * Hides the play/pause tip 3 s after the last start. Callers cancel first to restart the
     * countdown.
     */
    protected val hideTipTimer: CountDownTimer = object : CountDownTimer(3000, 3000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            TPViewUtils.setVisibility(View.INVISIBLE, binding.playPauseTip)
        }
    }

    private fun setLayerVisibility(visibility: Int) {
        if (titleLayerVisible) {
            TPViewUtils.setVisibility(visibility, binding.titleLayer)
        }
        if (bottomLayerVisible) {
            TPViewUtils.setVisibility(visibility, binding.bottomLayer)
        }
    }

    init {
        binding = MediaVideoViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The typed array must be recycled after reading. Without the attribute, the view defaults
        // to full mode.
        val a = getContext().obtainStyledAttributes(attrs, R_styleable.TPMediaVideoView)
        miniMode = a.getBoolean(R_styleable.TPMediaVideoView_miniMode, false)
        a.recycle()
        initFullScreenLayout()

        // Mini mode wires only the tip. Full mode wires the seek bar and every control button to
        // onClick.
        if (miniMode) {
            TPViewUtils.setOnClickListenerTo(this, binding.playPauseTip)
        } else {
            initSeekBarListener()
            TPViewUtils.setOnClickListenerTo(
                this, binding.backBtn, binding.moreBtn, binding.fullScreenBtn, binding.restartBtn,
                binding.shareBtn, binding.flowPauseLayout, binding.pausedStateBtn, binding.playingStateBtn, binding.loadFailedLayout
            )
        }
    }

    fun initFullScreenLayout() {
        // Looking the container up by id lets several players in one activity reuse one container
        // instead of stacking new ones.
        val activity: Activity? = if (getContext() is Activity) getContext() as Activity else null
        val decor = activity?.window?.decorView?.rootView
        val decorGroup = decor as? ViewGroup
        fullScreenLayout =
            decorGroup?.findViewById(ViewIds.fullScreenLayoutId)
        // If none is found, a new container is inflated, attached to the decor view and stretched
        // to fill it, starting invisible until enterFullScreen shows it.
        if (fullScreenLayout==null) {
            val tmp =
                LayoutInflater.from(getContext())
                    .inflate(LayoutIds.full_screen_layout_res, decorGroup, false)
            fullScreenLayout = tmp as? ConstraintLayout
            decorGroup?.addView(fullScreenLayout)
            fullScreenLayout?.layoutParams?.let {
                it.height= LayoutParams.MATCH_PARENT
                it.width=LayoutParams.MATCH_PARENT
            }
            fullScreenLayout?.visibility=View.INVISIBLE
        }
    }

    fun initSeekBarListener() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This also fires when code sets progress, as seekByDrag does, so the time label
                // follows both touch and gesture seeking.
                TPViewUtils.setText(binding.seekTimeText, formatTime(progress.toLong()) + "/" + formatTime(duration))

            }

            // Cancelling the auto-hide keeps the controls up for the whole drag.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
                hideControlTimer.cancel()
                TPViewUtils.setVisibility(View.VISIBLE, binding.seekTimeText)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Once the drag ends, the chosen millisecond position goes to the host and the
                // view optimistically switches to PLAYING, then restarts the auto-hide countdown.
                seekBar?.let {
                    detailListener?.onSeekTo(it.progress.toLong())
                    this@TPMediaVideoView.setState(PlayerState.PLAYING)
                    hideControlTimer.start()
                    seeking = false
                }
                TPViewUtils.setVisibility(View.INVISIBLE, binding.seekTimeText)
            }
        })
    }

    fun setOnDetailPlayerListener(listener: DetailListener) {
        this.detailListener = listener
    }

    fun setOnSimplePlayerListener(listener: SimpleListener) {
        this.simpleListener = listener
    }

    val isControlLayerShowing: Boolean
        get() = controlLayerShowing

    fun setShareVisible(visible: Boolean) {
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, binding.shareBtn)
    }

    fun setMoreBtnVisible(visible: Boolean) {
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, binding.moreBtn)
    }

    fun saveSmallWindowState() {
        val tmpLayoutParams = layoutParams as? LayoutParams
        // A copy is kept because enterFullScreen changes width and height on the live params
        // object. Saving the reference would lose the original size.
        smallWindowParams = tmpLayoutParams?.let { LayoutParams(it) }
        smallWindowParent = getParent() as? ViewGroup
    }

    fun restoreSmallWindow() {
        // No child index is saved, so the view is added after the parent's existing children.
        smallWindowParent?.addView(this)
        smallWindowParams?.let {
            layoutParams = it
        }
    }

    /**
     * 开始拖动播放器seek
     */
    fun seekByDrag(xRatio: Float) {
        // A zero duration would also divide a zero range, so nothing happens until setProgressInfo
        // gives a positive length.
        if (duration <= 0) return
        if (playerState == PlayerState.PLAYING || playerState == PlayerState.MANUAL_PAUSE) {
            // The first call of a drag seeds the target from the current position. showControls
            // starts the auto-hide timer, so the cancel has to come after it.
            if (!seeking) {
                seekPosition = this.position
                seeking = true
                TPViewUtils.setVisibility(View.VISIBLE, binding.seekTimeText)
                showControls(true)
                hideControlTimer.cancel()
            }
            // xRatio is truncated to a whole number and negated, then scaled by duration over
            // screen width. For example, 100 with duration 60000 and width 1080 gives
            // -6000000/1080, which is -5555 ms after integer division.
            seekPosition += (-xRatio.toLong() * duration / TPScreenUtils.getScreenSize(getContext())[0])
            // Keeps the target inside the video. For example, -2000 becomes 0 and duration + 500
            // becomes duration.
            seekPosition = MathUtils.clamp(seekPosition, 0, duration)
            TPViewUtils.setText(binding.seekTimeText, formatTime(seekPosition) + "/" + formatTime(duration))
            binding.seekBar.progress = seekPosition.toInt()
        }
    }

    /**
     * 拖动播放器结束，seek
     */
    fun finishSeek() {
        // Does nothing unless seekByDrag started a drag. Setting position here keeps the next drag
        // from starting at the old spot before the host reports progress.
        if (seeking) {
            detailListener?.onSeekTo(seekPosition)
            this.position = seekPosition
            TPViewUtils.setVisibility(View.INVISIBLE, binding.seekTimeText)
            seeking = false
            hideControlTimer.start()
        }
    }

    fun toggleControls() {
        // Mini mode has no control layers to toggle.
        if (miniMode) return
        showControls(!isControlLayerShowing)
    }

    fun releaseVideoView() {
        // The render view gets the container so it can detach itself from it. Clearing the field
        // makes repeated calls do nothing.
        videoView?.let { videoView ->
            videoView.release(binding.videoContainer)
        }
        videoView = null
    }

    fun enterFullScreen(orientation: Int) {
        // When already in full screen, only the requested orientation changes, and the view is not
        // moved again.
        if (fullScreen) {
            (this.context as? Activity)?.requestedOrientation = orientation
            return
        }
        detailListener?.onFullScreenChanged(true)
        // Must run before removeView, since it reads the current parent.
        saveSmallWindowState()
        if (!forcePortrait) {
            (this.context as? Activity)?.requestedOrientation = orientation
        }

        (this.parent as? ViewGroup)?.removeView(this)
        fullScreenLayout?.addView(this)
        // These changes apply to the params carried over from the old parent, which
        // saveSmallWindowState has already copied.
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.height = LayoutParams.MATCH_PARENT
        fullScreenLayout?.visibility = View.VISIBLE
        TPViewUtils.setVisibility(View.VISIBLE, binding.titleText)
        (context as? Activity)?.let {
            val tmp =layoutParams as? LayoutParams
            // In forced portrait, the view keeps clear of the status bar at the top and the
            // navigation bar at the bottom and swaps in the exit icon. In landscape those insets
            // are placed left and right, and the full-screen button is removed.
            if(forcePortrait) {
                tmp?.setMargins(
                    0,
                    TPScreenUtils.getStatusBarHeight(context),
                    0,
                    TPScreenUtils.getNavigationBarHeight(it)
                )
                TPViewUtils.setImageDrawable(binding.fullScreenBtn,ContextCompat.getDrawable(context,com.melsaro.ipc.R.drawable.unfull_screen_id))
            } else {
                tmp?.setMargins(
                    TPScreenUtils.getStatusBarHeight(context),
                    0,
                    TPScreenUtils.getNavigationBarHeight(it),
                    0
                )
                TPViewUtils.setVisibility(View.GONE, binding.fullScreenBtn)
            }
        }
        fullScreen = true
    }

    /**
     * Undoes enterFullScreen: it always requests portrait, moves the view back to the saved parent
     * with the saved params, hides the shared container, and restores the button and its icon.
     */
    fun exitFullScreen() {
        detailListener?.onFullScreenChanged(false)
        (this.context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        (this.parent as? ViewGroup)?.removeView(this)
        restoreSmallWindow()
        fullScreenLayout?.visibility = View.INVISIBLE
        TPViewUtils.setVisibility(View.INVISIBLE, binding.titleText)
        TPViewUtils.setVisibility(View.VISIBLE, binding.fullScreenBtn)
        updateOrientationIcon()
        fullScreen = false
    }

    fun updateOrientationIcon() {
        TPViewUtils.setImageDrawable(binding.fullScreenBtn, ContextCompat.getDrawable(context, if (forcePortrait) com.melsaro.ipc.R.drawable.portrait_full_screen_id  else com.melsaro.ipc.R.drawable.full_screen_id))
    }

    /**
     * Showing the controls starts the 2-second auto-hide, and hiding them cancels it. Repeating
     * the current state is ignored, so it does not restart the timer.
     */
    fun showControls(show: Boolean) {
        if (show == controlLayerShowing) {
            return
        }
        setLayerVisibility(if (show) View.VISIBLE else View.INVISIBLE)
        controlLayerShowing = show
        if (show) {
            hideControlTimer.start()
        } else {
            hideControlTimer.cancel()
        }
    }

    /**
     * 切换播放暂停小图片
     */
    fun updatePlayPauseIcon(playing: Boolean) {
        // Cancel and start restart the 3-second countdown. The tip is made visible only in mini
        // mode, but the icon swaps in both modes.
        hideTipTimer.cancel()
        if (miniMode) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.playPauseTip)
        }
        hideTipTimer.start()
        TPViewUtils.setImageDrawable(
            binding.playPauseTip, ContextCompat.getDrawable(
                context, if (playing) com.melsaro.ipc.R.drawable.playing_icon_id else com.melsaro.ipc.R.drawable.paused_icon_id
            )
        )
    }

    /**
     * 更新进度条
     * @param position 进度
     */
    fun updateProgress(position: Long) {
        // Mini mode sets the strip's secondary and primary progress to the same position. Full
        // mode always updates the time text but leaves the bar alone during a seek.
        this.position = position
        if (miniMode) {
            val seekBar = binding.miniProgressBar
            seekBar.secondaryProgress = position.toInt()
            seekBar.progress = this.position.toInt()
        } else {
            TPViewUtils.setText(binding.currentTimeText, formatTime(position))
            if (!seeking) {
                val seekBar = binding.seekBar
                seekBar.secondaryProgress = this.position.toInt()
                seekBar.progress = this.position.toInt()
            }
        }
    }

    /**
     * 格式化时间
     * @param timeInMillis 时间 (毫秒)
     * @return 格式化的时间
     */
    fun formatTime(timeInMillis: Long): String {
        // Date here carries the elapsed milliseconds, and the GMT formatter turns them into a
        // label.
        return simpleDateFormat.format(Date(timeInMillis))
    }

    /**
     * 设置 VideoView
     */
    fun setVideoView(videoView: TPTextureGLRenderView) {
        // The previous render view is released first, and the new one is detached from any old
        // parent, since a view with a parent cannot be added to another ViewGroup.
        releaseVideoView()
        (videoView.parent as? ViewGroup)?.removeView(videoView)
        this.videoView = videoView
        // The aspect value is chosen by forcePortrait when the view is attached, so changing
        // forcePortrait later does not touch an already-attached view.
        videoView.setScaleMode(1,
            if (forcePortrait)16f/9f else 9f/16f,0 )
        binding.videoContainer.addView(this.videoView)
    }

    val playerInfo: PlayerInfo
        /**
         * 获取播放器信息
         */
        get() = PlayerInfo(position, bufferPosition, playerState)

    /**
     * Every click is passed to TrackProxy first, and then to exactly one branch by identity
     * comparison with the bound views.
     */
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        if (v === binding.playPauseTip) { //播放暂停切换
            simpleListener?.onPlayPauseClick()
        } else if (v === binding.backBtn) {
            // The back button leaves full screen itself. In the small window it hands the action
            // to the host.
            if (this.fullScreen) {
                exitFullScreen()
            }else {
                detailListener?.onFullScreenClick()
            }
        } else if (v === binding.pausedStateBtn) { //点击暂停
            detailListener?.onPauseClick()
        } else if (v === binding.playingStateBtn) { //点击播放
            detailListener?.onPlayClick()
        } else if (v === binding.moreBtn) { //点击更多
            // The flag is true only in landscape full screen. The share branch sends the same
            // flag.
            detailListener?.onMoreToggled(this.fullScreen&&!forcePortrait)
        } else if (v === binding.restartBtn) { //点击重启播放器
            detailListener?.onRestartPlay()
        } else if (v === binding.shareBtn) { //点击分享
            detailListener?.onShareToggled(this.fullScreen&&!forcePortrait)
        } else if (v === binding.flowPauseLayout) { //点击重试
            // Without a listener, nothing happens and the overlay stays visible. With one, the
            // overlay is hidden and replay is requested before start.
            detailListener?.run {
                TPViewUtils.setVisibility(View.INVISIBLE, binding.flowPauseLayout)
                onReplayClick()
                onStartPlay()
            }
        } else if (v === binding.loadFailedLayout) { //点击重启播放器
            detailListener?.onRestartPlay()
        } else if (v === binding.fullScreenBtn) { // 点击切换屏幕方向
            // The orientation controller is toggled before the view changes mode, and the move
            // into full screen always asks for landscape.
            orientationUtils?.let {
                it.toggleOrientation()
            }
            if (!fullScreen) {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }else {
                exitFullScreen()
            }
        }
    }

    companion object
}
