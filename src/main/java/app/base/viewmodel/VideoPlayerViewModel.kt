/*
 * Drives a single TPMediaPlayerV2 for one URL and turns its callbacks into LiveData for the
 * screen. initPlayer must come first: it frees any earlier player, creates a render handle and
 * registers this object as the player's listener. play, pause, resume, seekTo and reload then act
 * on that player. Progress, duration, play state, taps and scrolling come back through the
 * overridden callbacks. Those callbacks use setValue, so they must arrive on the main thread.
 * Playback only starts on Wi-Fi, or after enableMobileData. release runs when the view model is
 * cleared.
 */
package app.base.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView

class VideoPlayerViewModel : BaseViewModel2(), TPMediaPlayerV2.OnVideoChangeListener,
    TPMediaPlayerV2.OnSingleTapListener, TPMediaPlayerV2.OnDoubleTapListener,
    TPMediaPlayerV2.OnScrollSeekListener,
    TPMediaPlayerV2.OnlineVideoStatusListener {

    companion object

    private var player: TPMediaPlayerV2? = null
        set(value) {
            field = value
        }

    /**
     * Replaced with a fresh handle by every initPlayer; reload and seekTo pass it back when
     * re-attaching the source.
     */
    private var renderHandle: Long = 888L

    /**
     * Kept so reload and seekTo can re-attach the same source.
     */
    private var url: String = ""

    /**
     * Nothing in this class sets it back to false once enableMobileData is called.
     */
    private var allowMobileData: Boolean = false

    private val mutableDuration: MutableLiveData<Long> = MutableLiveData()

    private val mutableProgress: MutableLiveData<Long> = MutableLiveData()

    private val mutablePlayState: MutableLiveData<TPMediaVideoView.PlayerState> = MutableLiveData()

    private val mutableVideoView: MutableLiveData<TPTextureGLRenderView> = MutableLiveData()

    private val mutableSeekProgress: MutableLiveData<Float> = MutableLiveData()

    private val mutableScrollEnd: MutableLiveData<Boolean> = MutableLiveData()

    private val mutableSingleTap: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The application context is used, so no Activity is held by the view model.
     */
    val context: Context get() = BaseApplication.getAppContext()

    /**
     * Stays 0 until onGetDuration reports. Until then, seekTo treats every seek as the end, and
     * progress above 0 is ignored.
     */
    val durationValue: Long
        get() = mutableDuration.value ?: 0L

    val progress: LiveData<Long> get() = mutableProgress

    val seekProgress: LiveData<Float> get() = mutableSeekProgress

    val duration: LiveData<Long> get() = mutableDuration

    val playState: LiveData<TPMediaVideoView.PlayerState> get() = mutablePlayState

    val videoView: LiveData<TPTextureGLRenderView> get() = mutableVideoView

    val scrollEnd: LiveData<Boolean> get() = mutableScrollEnd

    val singleTapEvent: LiveData<Boolean> get() = mutableSingleTap

    override fun onCleared() {
        super.onCleared()
        release()
    }

    fun enableMobileData() {
        allowMobileData = true
    }

    /**
     * 初始化播放器
     */
    fun initPlayer(url: String) {
        // Stops and frees any earlier player before a new one replaces it.
        release()
        this.url = url
        // The player receives this object as its first argument, and the listener calls below
        // route taps, scrolling and online status here too.
        val mediaPlayer = TPMediaPlayerV2(this, context, true)
        renderHandle = TPRenderManager.createRenderHandle()
        mediaPlayer.setRenderHandle(-1, intArrayOf(-1), longArrayOf(renderHandle))
        mediaPlayer.setDataSourceUri(url,
            2, true, -1)
        mediaPlayer.setZoomEnable(false)
        mediaPlayer.setRecyclable(true)
        mediaPlayer.setDecodeMode(0)
        mediaPlayer.setAlwaysSendActionDown(true)
        mediaPlayer.setOnSingleTabListener(this)
        mediaPlayer.setOnDoubleTabListener(this)
        mediaPlayer.setOnScrollSeekListener(this)
        mediaPlayer.setOnlineVideoStatusListener(this)
        player = mediaPlayer
        // Progress restarts at 0 for the new source.
        mutableProgress.value = 0L
    }

    /**
     * Accepts double taps at any position.
     */
    override fun needHandleDoubleTap(xPos: Float, yPos: Float): Boolean {
        return true
    }


    /**
     *  播放视频
     */
    fun play(time: Long? = null) {
        // 检测网络（主要是wifi以及移动数据）
        if (!isNetworkAllowed()) {
            // Blocked playback is reported as a flow pause, and the player is never started.
            mutablePlayState.value = TPMediaVideoView.PlayerState.FLOW_PAUSE
            return
        }
        player?.apply {
            // No time given means playing from the start; with no player, the progress value is
            // left unchanged.
            val startTime = time ?: 0L
            play(startTime)
            mutableProgress.value = startTime
        }
    }

    /**
     * 恢复视频播放
     */
    fun resume() {
        player?.resume()
        mutablePlayState.value = TPMediaVideoView.PlayerState.PLAYING
    }

    /**
     * 暂停视频播放
     */
    fun pause(isFlowLimit: Boolean = false) {
        player?.pause()
        // Only MANUAL_PAUSE is undone by a double tap, so a flow-limited pause stays until resumed
        // in code.
        mutablePlayState.value =
            if (isFlowLimit) TPMediaVideoView.PlayerState.FLOW_PAUSE
            else TPMediaVideoView.PlayerState.MANUAL_PAUSE
    }

    /**
     * 重新加载视频播放
     */
    fun reload() {
        // Points the player back at the stored URL and render handle, then replays from 0, again
        // subject to the network check.
        player?.updateDataSourceUri(
            url,
            2, true, renderHandle, -1, -1
        )
        play()
    }

    /**
     * seek到指定进度播放
     */
    fun seekTo(seek: Long) {
        // With a duration of 60000, seeking to 60000 or more stops and marks FINISHED, while 59000
        // seeks normally.
        if (seek >= durationValue) {
            player?.stop()
            mutablePlayState.value = TPMediaVideoView.PlayerState.FINISHED
        } else {
            // A stopped player is re-attached to its source and started at the seek position
            // rather than sought.
            val execution = player?.isInStopStatus() == true
            if (execution) {
                player?.updateDataSourceUri(
                    url,
                    2, true, renderHandle, -1, -1
                )
                play(seek)
            } else {
                player?.seek(seek)
                mutablePlayState.value = TPMediaVideoView.PlayerState.PLAYING
            }
        }
    }


    /**
     * 释放播放器
     */
    fun release() {
        player?.stop()
        player?.release()
        // Cleared so later calls through player?. do nothing until initPlayer runs again.
        player = null
    }

    /**
     * 检测网络类型，主要是wifi以及移动数据
     */
    fun isNetworkAllowed(): Boolean {
        // 连接了WiFi，或者已允许使用移动数据时，才允许播放
        return TPNetworkUtils.hasWiFiConnection(context) || allowMobileData
    }

    /**
     * 双击屏幕事件时被调用
     */
    override fun onDoubleTapEvent() {
        // Toggles between PLAYING and MANUAL_PAUSE; loading, finished, flow-paused or unset states
        // ignore double taps.
        val state = mutablePlayState.value
        if (state == TPMediaVideoView.PlayerState.PLAYING) {
            pause()
        } else if (state == TPMediaVideoView.PlayerState.MANUAL_PAUSE) {
            resume()
        }
    }

    /**
     * 在视频缩放中调用
     */
    override fun onDoubleTouchZoom() {

    }

    /**
     * 获取视频时长时被调用
     */
    override fun onGetDuration(iDuration: Long) {
        mutableDuration.value = iDuration
    }

    /**
     * 视频加载状态变化处被调
     */
    override fun onLoadingStatusChange(b: Boolean) {
        // True means loading is done and playback runs; false means it is still loading.
        mutablePlayState.value =
            if (b) TPMediaVideoView.PlayerState.PLAYING else TPMediaVideoView.PlayerState.LOADING
    }

    /**
     * 滑动结束监听器被调用
     */
    override fun onScrollEnd() {
        // Set to true every time; LiveData notifies observers on each setValue even when the value
        // is unchanged.
        mutableScrollEnd.value = true
    }

    /**
     * 滑动时调用
     */
    override fun onScrollSeek(fScrollX: Float, fScrollY: Float) {
        // Only the horizontal scroll amount is published; vertical movement is dropped.
        mutableSeekProgress.value = fScrollX
    }

    /**
     * 单击屏幕时调用
     */
    override fun onSingleTapEvent() {
        mutableSingleTap.value = true
    }

    /**
     * 视频播放完成或异常时被调用
     */
    override fun onVideoFinished(iFinishReason: Int) {
        // Reason 0 is a normal end; any other value is shown as a load failure.
        if (iFinishReason != 0) {
            mutablePlayState.value = TPMediaVideoView.PlayerState.LOADING_FAILED
        } else {
            mutablePlayState.value = TPMediaVideoView.PlayerState.FINISHED
        }
    }

    /**
     * 视频播放进度变化时被调
     */
    override fun onVideoProgressUpdate(iCurrentTime: Long, iTotalTime: Long) {
        // The reported total is ignored; only times between 0 and the known duration are
        // published.
        if (iCurrentTime in 0..durationValue) {
            mutableProgress.value = iCurrentTime
        }
    }

    /**
     * 视频播放的utc时间更新时被调用
     */
    override fun onVideoUTCTimeUpdate(iTimestamp: Long) {

    }

    /**
     * 视频视图添加到屏幕时被调用
     */
    override fun onVideoViewAdd(
        view: TPTextureGLRenderView, mediaPlayer: TPMediaPlayerV2?,
        index: Int,
    ) {
        // Only the view is published for the screen to attach; the index and player arguments are
        // not used.
        mutableVideoView.value = view
    }

    /**
     * 无用方法（描述是视频视图从屏幕移除）
     */
    override fun onVideoViewRemove() {
    }

}
