/*
 * Wraps one TPMediaPlayerV2 for the video list and full-screen player, turning its callbacks into
 * LiveData for the UI and also running the discover list, comment and thumb-up requests. Call
 * setDataSource first, since it creates the player lazily from the stored URI, then play, seekTo,
 * pausePlayback or toggleMute. playState is shared by player callbacks, user gestures and the
 * network listener, and it decides what a double tap or a network change does. mFullScreen must be
 * set before the player is created, because createPlayer reads it to choose repeat mode, gesture
 * listeners and whether the saved mute flag is restored.
 */
package app.videolist

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialog2.ResultViewModel
import callbacks.ResponseHandler
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdiscover.bean.CommentListResult
import com.jaltatia.tpdiscover.bean.VideoListResult
import com.jaltatia.tpdiscover.bean.isAllowFlowPlay
import com.jaltatia.tpdiscover.bean.saveFavoriteVideo
import com.jaltatia.tpdiscover.bean.saveThumbUpItem
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import com.melsaro.ipc.R.string as StringRes
import discover.repo.DiscoverRepos
import network.NetworkListener
import network.NetworkMonitor

class VideoPlayerViewModel : ResultViewModel(),
    TPMediaPlayerV2.OnVideoChangeListener,
    TPMediaPlayerV2.OnSingleTapListener,
    TPMediaPlayerV2.OnDoubleTapListener,
    TPMediaPlayerV2.OnScrollSeekListener,
    TPMediaPlayerV2.OnlineVideoStatusListener {

    companion object {
        private const val SP_MUTE_FLAG = "sp_mute"
        private const val THUMBUP_VIDEO_HISTORY = "thumbup_video_history"
        private const val RENDER_WINDOW_ID = -1
    }

    private var mFullScreen = false
    private var mediaPlayer: TPMediaPlayerV2? = null
    private val mVideoListLiveData = MutableLiveData<List<VideoListItem>>()
    private val commentErrorMap = mapOf(
        null to "网络异常，评论失败",
        "the token is invalid" to "身份令牌无效",
        "the token is expired" to "令牌已过期",
        "the comment is empty" to "评论内容为空",
        "comment too long.Maximum length of comment is 120 characters" to "评论长度过长"
    )
    /**
     * Replaced by a handle from TPRenderManager in createPlayer, and every later setVolume and
     * updateDataSourceUri call passes the replaced value.
     */
    private var renderHandle = 888L
    private var mSourceUri = ""

    private val thumbUpStateLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val context: Context
        get() = BaseApplication.BASEINST

    /**
     * On a network change, only a video in the PLAYING state is paused, and only when flow play is
     * not allowed. It gets FLOW_PAUSE, so a video the user paused keeps MANUAL_PAUSE.
     */
    private val networkListener = object : NetworkListener {
        override fun onConnected() {}
        override fun onDisconnected() {}
        override fun onNetworkChanged() {
            if (playState.value == TPMediaVideoView.PlayerState.PLAYING &&
                !isAllowFlowPlay) {
                pausePlayback(true)
            }
        }
    }

    init {
        NetworkMonitor.INSTANCE.addListener(networkListener)
    }

    private var playState: MutableLiveData<TPMediaVideoView.PlayerState> = MutableLiveData()
    private val videoDuration = MutableLiveData<Long>()
    private var updateProgress = MutableLiveData<Long>()
    private var isMute = MutableLiveData<Boolean>()
    private val updateSeekProgress = MutableLiveData<Float>()
    private var updateScrollEndData = MutableLiveData<Boolean>()
    private var updateSingleTapEvent = MutableLiveData<Boolean>()
    private val renderViewLiveData: MutableLiveData<TPTextureGLRenderView> = MutableLiveData()

    fun setFullScreen(isFullScreen: Boolean) {
        mFullScreen = isFullScreen
    }

    fun getVideoDurationMs(): Long = videoDuration.value ?: 0L
    val progressData: LiveData<Long> get() = updateProgress
    val seekProgressData: LiveData<Float> get() = updateSeekProgress
    val scrollEndData: LiveData<Boolean> get() = updateScrollEndData
    val durationData: LiveData<Long> get() = videoDuration
    /**
     * Reports stopped when there is no player, for example before setDataSource or after
     * onCleared.
     */
    val isStopped: Boolean get() = mediaPlayer?.isInStopStatus() ?: true
    fun getVideoItem(position: Int): VideoListItem? = mVideoListLiveData.value?.getOrNull(position)
    val videoListData: MutableLiveData<List<VideoListItem>> get() = mVideoListLiveData
    val thumbUpStateData: LiveData<Boolean> get() = thumbUpStateLiveData
    val muteData: LiveData<Boolean> get() = isMute
    val playStateData: LiveData<TPMediaVideoView.PlayerState> get() = playState
    val renderViewData: LiveData<TPTextureGLRenderView> get() = renderViewLiveData
    val singleTapData: LiveData<Boolean> get() = updateSingleTapEvent

    override fun onVideoProgressUpdate(
        current: Long,
        total: Long
    ) {
        // Drops progress outside the known duration. With a duration of 60000, a report of 61000
        // is ignored, and while the duration is still 0 only 0 passes.
        if (current in 0..getVideoDurationMs()) {
            updateProgress.value = current
        }
    }

    override fun onVideoFinished(errorCode: Int) {
        if (errorCode != 0) {
            playState.value = TPMediaVideoView.PlayerState.LOADING_FAILED
        } else {
            playState.value = TPMediaVideoView.PlayerState.FINISHED
        }
    }

    override fun onVideoUTCTimeUpdate(utcTime: Long) {}

    override fun onGetDuration(duration: Long) {
        videoDuration.value = duration
    }

    override fun onLoadingStatusChange(isLoaded: Boolean) {
        // A null player compares unequal to false, so loading changes are ignored both when the
        // player is stopped and when it is absent.
        if (mediaPlayer?.isInStopStatus() == false) {
            playState.value = if (isLoaded) {
                TPMediaVideoView.PlayerState.PLAYING
            } else {
                TPMediaVideoView.PlayerState.LOADING
            }
        }
    }

    override fun onDoubleTouchZoom() {
        // 不处理双击事件，暂停播放交给onDoubleTapEvent
    }

    /**
     * Toggles only between PLAYING and MANUAL_PAUSE. FLOW_PAUSE, LOADING and FINISHED are left
     * alone, so a double tap cannot resume a video held back on mobile data.
     */
    override fun onDoubleTapEvent() {
        if (playState.value == TPMediaVideoView.PlayerState.PLAYING) {
            pausePlayback()
        } else if (playState.value == TPMediaVideoView.PlayerState.MANUAL_PAUSE) {
            resumePlayback()
        }
    }

    override fun onScrollEnd() {
        updateScrollEndData.value = true
    }

    override fun onScrollSeek(progress: Float, distance: Float) {
        updateSeekProgress.value = progress
    }

    override fun onVideoViewAdd(
        view: TPTextureGLRenderView,
        player: TPMediaPlayerV2,
        width: Int
    ) {
        // Only full screen re-applies the mute state to a newly added view, using the same window
        // id and handle that toggleMute uses.
        if (mFullScreen) {
            player.setVolume(
                RENDER_WINDOW_ID,
                renderHandle,
                if (isMute.value == true) 0f else 1f
            )
        }
        renderViewLiveData.value = view
    }

    override fun onVideoViewRemove() {
        // do nothing
    }

    /**
     * Full screen returns false, and createPlayer never registers the double-tap listener there.
     */
    override fun needHandleDoubleTap(x: Float, y: Float): Boolean {
        return !mFullScreen
    }

    override fun onSingleTapEvent() {
        updateSingleTapEvent.value = true
    }

    /**
     * Unregisters from the global NetworkMonitor so the listener cannot outlive the view model.
     * Nulling the player afterwards makes isStopped report true and turns later playback calls
     * into no-ops.
     */
    override fun onCleared() {
        super.onCleared()
        NetworkMonitor.INSTANCE.removeListener(networkListener)
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun resumePlayback() {
        mediaPlayer?.resume()
        playState.value = TPMediaVideoView.PlayerState.PLAYING
    }

    /**
     * A network-driven pause is recorded as FLOW_PAUSE and a user pause as MANUAL_PAUSE.
     * onDoubleTapEvent resumes only the latter.
     */
    fun pausePlayback(isFlowPause: Boolean = false) {
        mediaPlayer?.pause()
        playState.value = if (isFlowPause) {
            TPMediaVideoView.PlayerState.FLOW_PAUSE
        } else {
            TPMediaVideoView.PlayerState.MANUAL_PAUSE
        }

    }

    fun play(seekTo: Long? = null) {
        // On mobile data, playback is blocked unless flow play is allowed, the player is full
        // screen, or the stored auto-play mode maps to BOTH. Then the state becomes FLOW_PAUSE and
        // the player is not touched.
        if (NetworkMonitor.INSTANCE.isMobileAvailable(context) &&
            !isAllowFlowPlay &&
            !mFullScreen &&
            SPUtils.getInt(context, "sp_auto_play_mode", 0).fromOrdinal() != MobileDataPolicy.BOTH
        ) {
            playState.value = TPMediaVideoView.PlayerState.FLOW_PAUSE
            return
        }
        // With no player yet, nothing plays and progress is not reset.
        mediaPlayer?.let { player ->
            val start = seekTo ?: 0L
            player.play(start)
            updateProgress.value = start
        }
    }

    fun seekTo(progress: Long) {
        // A target at or past the end stops playback and reports FINISHED. With an unknown
        // duration of 0, even seekTo(0) lands here.
        if (progress >= getVideoDurationMs()) {
            mediaPlayer?.stop()
            playState.value = TPMediaVideoView.PlayerState.FINISHED
        } else {
            // A stopped player is given its source again and restarted from the target. With a
            // player already present, setDataSource reuses it through updateDataSourceUri.
            if (mediaPlayer?.isInStopStatus() == true) {
                setDataSource(mSourceUri, getVideoDurationMs())
                play(progress)
            } else {
                mediaPlayer?.seek(progress)
                playState.value = TPMediaVideoView.PlayerState.PLAYING
            }
        }
    }

    fun stopPlayback() {
        mediaPlayer?.stop()
    }

    fun toggleMute() {
        mediaPlayer?.let { player ->
            val flag = isMute.value?.not() ?: true
            player.setVolume(
                RENDER_WINDOW_ID,
                renderHandle,
                if (flag) {
                    0f
                } else {
                    1f
                }
            )
            isMute.value = flag
            // Persisted so createPlayer can restore it the next time a full-screen player is
            // built.
            SPUtils.putBoolean(context, SP_MUTE_FLAG, flag)
        }
    }

    fun reload() {
        // Rebuilds playback from the last stored URI and duration, then starts again at position
        // 0.
        setDataSource(mSourceUri, getVideoDurationMs())
        play()
    }

    fun setDataSource(url: String, duration: Long) {
        // An empty URL is ignored, leaving the previous source and duration in place.
        if (url.isEmpty()) {
            return
        }
        // Must be stored before createPlayer runs, because createPlayer reads mSourceUri rather
        // than the argument.
        mSourceUri = url
        videoDuration.value = duration
        val createPlayer = mediaPlayer == null
        if (!createPlayer) {
            mediaPlayer?.updateDataSourceUri(
                mSourceUri,
                2,
                true,
                renderHandle,
                RENDER_WINDOW_ID,
                -1
            )
        } else {
            createPlayer()
        }
    }

    private fun createPlayer() {
        // The view model is handed to the player's constructor and registered as its single-tap
        // and online-status listener, so every player callback in this class reaches this
        // instance.
        mediaPlayer = TPMediaPlayerV2(this, context, true).apply {
            // The new handle is stored in the field before it is registered, so setVolume and
            // updateDataSourceUri later target the same handle.
            renderHandle = TPRenderManager.createRenderHandle()
            setRenderHandle(
                RENDER_WINDOW_ID,
                intArrayOf(RENDER_WINDOW_ID),
                longArrayOf(renderHandle)
            )

            setDataSourceUri(
                mSourceUri,
                2,
                true,
                RENDER_WINDOW_ID
            )

            setOnSingleTabListener(this@VideoPlayerViewModel)
            setOnlineVideoStatusListener(this@VideoPlayerViewModel)
            setZoomEnable(false)
            setRecyclable(true)
            setDecodeMode(0)
            // Passes mFullScreen as the repeat flag, so only full screen gets the repeat
            // behaviour.
            setRepeatMode(mFullScreen, 1000)
            // Full screen restores the saved mute flag but gets no double-tap or scroll-seek
            // listener. The list player gets both gesture listeners instead, and its mute state
            // stays unset.
            if (mFullScreen) {
                isMute.value = SPUtils.getBoolean(context, SP_MUTE_FLAG, false)
            } else {
                setAlwaysSendActionDown(true)
                setOnDoubleTabListener(this@VideoPlayerViewModel)
                setOnScrollSeekListener(this@VideoPlayerViewModel)
            }
        }
    }

    fun reportVideoViews(mediaId: Int) {
        // Sends a VIEWS operation with no callback, so the result is not observed.
        DiscoverRepos.commentRepo.reqThumbUp(viewModelScope, "VIEWS", "VIDEOS", mediaId, null)
    }

    fun postComment(
        token: String,
        mediaId: Int,
        comment: String
    ) {
        DiscoverRepos.commentRepo.reqSendComment(viewModelScope, "VIDEOS", token, mediaId, comment, object : ResponseHandler<Pair<Boolean, String>> {
            override fun onResponse(responseCode: Int, result: Pair<Boolean, String>, msg: String) {
                if (result.first) {
                    showToast(toastMsg = context.getString(StringRes.comment_success))
                } else {
                    // The server's failure message is looked up in commentErrorMap, and any
                    // message not in the map falls back to the comment_fail string.
                    val toastMsg = commentErrorMap[result.second] ?: context.getString(StringRes.comment_fail)
                    showToast(toastMsg = toastMsg)
                }
            }
        })
    }

    fun sendVideoAction(context: Context, videoItem: VideoListItem, operation: String, position: Int) {
        // The thumb-up request carries the caller's operation string, and ThumbUpCallback updates
        // the item and the UI state when the reply arrives.
        DiscoverRepos.commentRepo.reqThumbUp(viewModelScope, operation, "VIDEOS", position, ThumbUpCallback(context, videoItem, this))
    }

    /**
     * Turns a video-list request into resultState updates, and either replaces videoListData or
     * appends to it.
     */
    private class VideoListCallback(
        private val needShowReload: Boolean,
        private val vm: VideoPlayerViewModel,
        private val loadLatest: Boolean
    ) : ResponseHandler<VideoListResult?> {

        override fun onRequest() {
            // A request that should show reload reports ERROR_RELOADING instead of LOADING.
            vm.resultState.value = if (needShowReload) {
                ResultViewModel.ResultState.ERROR_RELOADING
            } else {
                ResultViewModel.ResultState.LOADING
            }
        }

        override fun onResponse(responseCode: Int, result: VideoListResult?, msg: String) {
            // A null result becomes NET_ERROR and leaves the current list unchanged.
            vm.resultState.value = result?.let {
                if (loadLatest) {
                    vm.videoListData.value = it.videos
                } else {
                    // 新列表，追加在当前尾部
                    var oldList = vm.videoListData.value as MutableList<VideoListItem>?
                    if (oldList == null) {
                        oldList = mutableListOf()
                    }
                    // Appends to the existing list in place, then assigns it back so observers are
                    // notified.
                    oldList.addAll(it.videos)
                    vm.videoListData.value = oldList
                }
                ResultViewModel.ResultState.SHOW_RESULT
            } ?: ResultViewModel.ResultState.NET_ERROR
        }

    }

    /**
     * needShowEmptyView is passed on as the callback's needShowReload flag.
     */
    fun requestVideoList(needShowEmptyView: Boolean = false, loadLatest: Boolean = true) {
        DiscoverRepos.videoRepo.reqGetVideoList(
            viewModelScope,
            if (loadLatest) {
                null
            } else {
                // Paging passes the last item's id as the cursor. With an empty or unset list the
                // cursor is null, the same as a latest request, but the result is still appended.
                mVideoListLiveData.value?.lastOrNull()?.id }
            , VideoListCallback(needShowEmptyView, this, loadLatest)
        )
    }

    private class ThumbUpCallback(
        private val context: Context,
        private val item: VideoListItem,
        private val vm: VideoPlayerViewModel
    ) : ResponseHandler<Boolean> {
        /**
         * On success, the thumb state and favorite state are saved locally and thumbUpStateData
         * posts true. On failure, isThumbUp is flipped and false is posted.
         */
        override fun onResponse(responseCode: Int, result: Boolean, msg: String) {
            if (result) {
                saveThumbUpItem(
                    context,
                    item.videoUrl,
                    item.isThumbUp,
                    THUMBUP_VIDEO_HISTORY
                )
                saveFavoriteVideo(context, item, item.isFavor)
                // The local count is rebuilt from the server count each time. With thumbUps at 10,
                // localThumbUps becomes 11 when the item is now thumbed up and 10 when it is not.
                item.localThumbUps = item.thumbUps
                if (item.isThumbUp) {
                    item.localThumbUps++
                    vm.showToast(toastMsg = BaseApplication.BASEINST.getString(StringRes.thumb_up_success))
                } else {
                    vm.showToast(toastMsg = BaseApplication.BASEINST.getString(StringRes.thumb_up_cancel))
                }
                vm.thumbUpStateLiveData.value = true
            } else {
                item.isThumbUp = !item.isThumbUp
                vm.thumbUpStateLiveData.value = false
                vm.showToast(toastMsg = BaseApplication.BASEINST.getString(StringRes.thumb_up_failed))
            }
        }

    }

    fun fetchComments(starVideoId: Int?, callback: ResponseHandler<CommentListResult?>) {
        // The caller's callback receives the comment list directly, and this view model keeps no
        // comment state.
        DiscoverRepos.commentRepo.reqGetCommentList(viewModelScope, starVideoId, null, "VIDEOS", callback)
    }
}
