/*
 * Plays one time-lapse mission's video through an IPCMediaPlayer and publishes playback state to
 * the screen through LiveData. initPlayer creates the player and registers this view model as its
 * video listener, so player callbacks such as updateStatus and onVideoProgressUpdate feed the
 * status, playing and progress LiveData. Every player call goes through a safe call, so playback
 * methods do nothing before initPlayer or after onCleared. Positions are absolute times: seekBy,
 * currentProgress and playbackOffset convert between offsets and videoStartMillis. The class also
 * loads the mission cover, deletes the mission on the device with its result in
 * deleteStatusLiveData, and releases the player in onCleared.
 */
package timelapse

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DevDeleteTimeLapseResp
import com.jaltatia.gson.TPGson
import com.jaltatia.image.PictureUtils
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.PlaybackServiceManagerService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import callbacks.ResponseHandler
import app.obrazo.TimeLapseRequests
import playback.api.PlaybackApi
import playback.api.PlaybackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimeLapseAlbumViewModel : BaseTimeLapseViewModel(), IPCMediaPlayer.OnVideoChangeListener {

    companion object {
        private val TAG: String = TimeLapseAlbumViewModel::class.java.simpleName
    }

    /**
     * Written from an IO coroutine by decodeBitmapFromUrl with no LiveData notification, so it
     * stays null until a decode finishes and readers must handle null.
     */
    var coverBitmap: Bitmap? = null

    /**
     * Speed as numerator over denominator, 1/1 by default; stored so that startPlaybackAt passes
     * the last chosen speed to the player when it configures it.
     */
    private var playbackScale = PlaybackScaleBean(1, 1)

    /**
     * The scale is stored even when there is no player yet, so the next startPlaybackAt still
     * applies it.
     */
    fun updatePlaybackScale(playbackScaleBean: PlaybackScaleBean) {
        playbackScale = playbackScaleBean
        player?.setSpeed(playbackScaleBean.numerator, playbackScaleBean.denominator)
    }

    private val _progressLiveData: MutableLiveData<Long> = MutableLiveData()
    val progressLiveData: LiveData<Long>
        get() = _progressLiveData

    private val _statusLiveData: MutableLiveData<IPCAppBaseConstants.PlayerAllStatus> = MutableLiveData()
    val statusLiveData: LiveData<IPCAppBaseConstants.PlayerAllStatus>
        get() = _statusLiveData

    private val _videoViewLiveData: MutableLiveData<TPTextureGLRenderView?> = MutableLiveData()
    val videoViewLiveData: LiveData<TPTextureGLRenderView?>
        get() = _videoViewLiveData

    private val _playingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val playingLiveData: LiveData<Boolean>
        get() = _playingLiveData

    // 播放-暂停状态
    private var isUserPaused = false

    // 删除结果 0 请求中 1 成功 2 异常
    private val _deleteStatusLiveData = MutableLiveData<Int>()
    val deleteStatusLiveData: LiveData<Int>
        get() = _deleteStatusLiveData

    /**
     * Set by initPlayer and cleared in onCleared.
     */
    private var player: IPCMediaPlayer? = null

    /**
     * Both services are looked up through ARouter when the view model is constructed, and the cast
     * with as throws if navigation returns null or another type.
     */
    private val playbackService: PlaybackServiceManagerService =
        ARouter.getInstance().build("/playback/ServicePath").navigation() as PlaybackServiceManagerService

    private val deviceInfoService: DeviceInfoServiceForPlay =
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay

    /**
     * Created on first read: the controller is fetched for this view model (the !! throws when
     * none is returned), and startDownload is called on it with a listener whose callbacks do
     * nothing. The first read anywhere, including in startPlaybackAt or onCleared, makes that
     * call.
     */
    val playerController: PlaybackApi by lazy {
        playbackService.getPlaybackController(this)!!.apply {
            startDownload(deviceId, streamType, object : PlaybackListener {
                override fun onEventFound(eventType: Int, entryCount: Int, timestamp: Long) {
                }

                override fun onTimeChanged(eventType: Int, timestamp: Long, duration: Long) {
                }

            })
        }
    }

    /**
     * Absolute time in milliseconds; before any progress arrives it falls back to
     * videoStartMillis, so playbackOffset starts at 0.
     */
    val currentProgress: Long
        get() = progressLiveData.value ?: videoStartMillis

    /**
     * Example: with videoStartMillis 1,000,000 and progress 1,030,000 the offset is 30,000.
     */
    val playbackOffset: Long
        get() = currentProgress - videoStartMillis

    /**
     * Returns an empty list rather than null when the device service has no scales.
     */
    val playbackScales: ArrayList<PlaybackScaleBean>
        get() = deviceInfoService.getPlaybackScales(deviceId, streamType) ?: ArrayList()

    val missionDuration: Long
        get() = mission?.videoDuration ?: 0

    /**
     * Uses cachedPath when it is set; otherwise it downloads the cover, stores the path in
     * cachedPath so later calls skip the download, and decodes it. Without a mission nothing
     * happens.
     */
    fun loadSelectedMissionCover() {
        mission?.apply {
            if (TextUtils.isEmpty(cachedPath))
                downloadPicture(coverId, videoStartTime, object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        foreignId: Int,
                        transferredBytes: Long,
                        currentPath: String,
                        totalBytes: Long,
                    ) {
                        // Other statuses are ignored, so cachedPath stays empty and the next call
                        // downloads again.
                        if (status == 5) {
                            cachedPath = currentPath
                            decodeBitmapFromUrl(cachedPath)
                        }
                    }

                })
            else
                decodeBitmapFromUrl(cachedPath)
        }
    }

    /**
     * Acts only when the player is stopped and a start time is known, and it restarts from
     * videoStartMillis rather than from currentProgress.
     */
    fun restartFromCurrentPosition() {
        player?.apply {
            if (isInStopStatus() && videoStartMillis > 0) {
                startPlaybackAt(videoStartMillis)
            }
        }
    }

    /**
     * offset is relative to the video start: 5,000 with videoStartMillis 1,000,000 targets
     * 1,005,000. A stopped player is started there, while a running one seeks.
     */
    fun seekBy(offset: Long) {
        val offsetTime = videoStartMillis + offset
        player?.apply {
            if (this.isInStopStatus()) startPlaybackAt(offsetTime) else this.playSeek(offsetTime)
        }
    }

    /**
     * The player is stopped and released before the reference is dropped. The controller is then
     * disconnected and connected again, and the playback service is sent this view model; reading
     * playerController here creates it, with its startDownload call, if it was never used.
     */
    override fun onCleared() {
        super.onCleared()
        player?.apply {
            stopPlayback()
            release()
        }
        player = null
        playerController.disconnect()
        playerController.connect()
        playbackService.dispatchPlaybackEvent(this)
    }

    /**
     * Does nothing until both start and end times are nonzero. offsetTime is an absolute time, not
     * an offset. The player is configured with the stored speed and an empty device ID when the
     * controller has none, then given the time range, and only then started.
     */
    fun startPlaybackAt(offsetTime: Long) {
        if (videoStartMillis != 0L && videoEndMillis != 0L) {
            player?.setPlaybackParams(
                playbackConfig.getDevID(),
                playerController.getProtocolVersion().code,
                playerController.getDeviceId() ?: "",
                intArrayOf(88),
                false,
                playbackScale.numerator,
                playbackScale.denominator
            )
            player?.setPlaybackTime(videoStartMillis, videoEndMillis)
            player?.startPlayback(
                offsetTime,
                TPDeviceInfoStorageContext.getIPCBizMediaDelegate()
            )
        }
    }

    /**
     * Assigns the current status to itself so observers receive it again; while no status has been
     * set, nothing happens.
     */
    fun republishStatus() {
        _statusLiveData.value?.apply { _statusLiveData.value = this }
    }

    fun allowCellularPlay() {
        player?.allowCellularPlay()
    }

    override fun onDataReceived() {

    }

    override fun onRecording(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
    }

    override fun onMapViewAdd(view: RobotMapView, player: IPCMediaPlayer) {

    }

    override fun onVolumeChange(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {

    }

    /**
     * viewModelScope launches on the main dispatcher, so the LiveData is set on the main thread
     * whatever thread the callback arrives on.
     */
    override fun onVideoViewAdd(
        view: TPTextureGLRenderView?,
        player: IPCMediaPlayer,
    ) {
        viewModelScope.launch {
            _videoViewLiveData.value = view
        }
    }

    override fun onVideoViewRemove() {

    }

    /**
     * Every status is published. Channel statuses 0, 4, 5 and 6 set playing to true; for 0, 4 and
     * 6 when the user has not paused, progress also resets to videoStartMillis and playPause is
     * called. Example: status 4 resets progress and calls playPause, while status 5 only sets
     * playing.
     */
    override fun updateStatus(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        TPLog.d(TAG, "updateStatus: " + playerAllStatus.channelStatus)
        _statusLiveData.value = playerAllStatus
        playerAllStatus.apply {
            if (this.channelStatus == 0 ||
                this.channelStatus == 4 ||
                this.channelStatus == 6 ||
                this.channelStatus == 5
            ) {
                _playingLiveData.value = true
                if (this.channelStatus != 5 && !isUserPaused) {
                    _progressLiveData.value = videoStartMillis
                    player?.playPause()
                }
            }
        }
    }

    override fun onRestartPlay() {
        restartFromCurrentPosition()
    }

    /**
     * Drives currentProgress and therefore playbackOffset and the end check in togglePlayPause.
     */
    override fun onVideoProgressUpdate(playProgress: Long) {
        _progressLiveData.value = playProgress
    }

    /**
     * Must run before any playback method has an effect; setting the listener routes the
     * overridden callbacks of this class to this view model.
     */
    fun initPlayer(context: Context) {
        player = IPCMediaPlayer(context, playbackConfig.getDevID(), channelId, false, streamType).apply {
            videoViewChangeListener = this@TimeLapseAlbumViewModel
        }
    }

    fun pausePlayback() {
        player?.playPause()
    }

    /**
     * Without a mission or a missionID nothing is sent. onRequest reports 0 and shows loading;
     * onResponse hides loading, then reports 1 only when both the request's errorCode and the
     * parsed response's errorCode are 0, and 2 with a toast otherwise.
     */
    fun deleteMission() {
        mission?.run {
            val missionID = missionID ?: return
            TimeLapseRequests.devReqDeleteTimeLapseMissionOrVideo(
                viewModelScope,
                deviceId,
                channelId,
                streamType,
                arrayListOf(missionID),
                true,
                object :
                    ResponseHandler<String> {
                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        updateBaseUIState(dismissLoading = true)
                        if (errorCode == 0) {
                            val resp = TPGson.fromJson(res, DevDeleteTimeLapseResp::class.java)
                            // A response that parses to null counts as a failure, and its toast
                            // message is built from code -1.
                            val success = resp?.errorCode == 0
                            if (success) {
                                // The start and end times are zeroed after a successful delete;
                                // videoDuration is left unchanged, so hasVideo still reads the
                                // same.
                                this@TimeLapseAlbumViewModel.mission?.videoStartTime = 0
                                this@TimeLapseAlbumViewModel.mission?.videoEndTime = 0
                                _deleteStatusLiveData.value = 1
                            } else {
                                _deleteStatusLiveData.value = 2
                                updateBaseUIState(
                                    showToastMsg = TPNetworkContext.getErrorMessage(
                                        resp?.errorCode ?: -1
                                    )
                                )
                            }
                        } else {
                            _deleteStatusLiveData.value = 2
                            updateBaseUIState(showToastMsg = error)
                        }
                    }

                    override fun onRequest() {
                        _deleteStatusLiveData.value = 0
                        updateBaseUIState(showLoadingMsg = "")
                    }
                })
        }
    }

    /**
     * Downloads the mission's video: a device that sleeps is woken first (the screen requests the
     * video once it is awake); any other device's video is requested at once.
     */
    fun startDownload(wakeUp: Boolean) {
        // When no device is found for the setting, the null-safe comparison is false and the video
        // is requested directly.
        if (deviceSettingService.getDeviceForSetting(deviceId, channelId, streamType)?.isDeviceWakeUpEnable == true) {
            onWakeUpChanged(wakeUp)
        } else {
            mission?.let { requestMissionVideo(it) }
        }
    }

    /**
     * Reads only the last published channel status: true for 3, false when no status has been
     * published yet.
     */
    fun isPlaying() =
        statusLiveData.value?.channelStatus == 3

    /**
     * False when there is no player.
     */
    fun isStopped() =
        player?.isInStopStatus() ?: false

    /**
     * True only for a positive videoDuration; a missing mission counts as 0.
     */
    fun hasVideo() =
        (mission?.videoDuration ?: 0L) > 0L

    /**
     * An empty or null url is skipped; decoding runs on Dispatchers.IO so the main thread is not
     * blocked.
     */
    private fun decodeBitmapFromUrl(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            viewModelScope.launch(Dispatchers.IO) {
                coverBitmap =
                    PictureUtils.decodeSampledBitmapFromUrl(url, 2560, 1440, true)
            }
        }
    }

    /**
     * Returns false at once when there is no player. Status 2 calls playPause and returns false.
     * Status 3 seeks back to videoStartMillis (if positive) once progress has passed
     * videoEndMillis, otherwise resumes, and returns true. Any other status, or none, calls
     * restartFromCurrentPosition and returns true.
     */
    fun togglePlayPause(): Boolean {
        player?.apply {
            return when (statusLiveData.value?.channelStatus) {
                2 -> {
                    playPause()
                    false
                }
                3 -> {
                    if (currentProgress > videoEndMillis) {
                        if (videoStartMillis > 0) this.playSeek(videoStartMillis)
                    } else this.playResume()
                    true
                }
                else -> {
                    restartFromCurrentPosition()
                    true
                }
            }
        }
        return false
    }

    fun doubleClick(x: Int, y: Int) {
        player?.doubleClick(x, y, 0)
    }

    fun doubleTouch(x1: Int, y1: Int, x2: Int, y2: Int, delayMs: Int) {
        player?.doubleTouch(x1, y1, x2, y2, delayMs)
    }

    fun singleTouch(singleTouchX: Int, singleTouchY: Int, delayMs: Int) {
        player?.singleTouch(singleTouchX, singleTouchY, delayMs)
    }

}
