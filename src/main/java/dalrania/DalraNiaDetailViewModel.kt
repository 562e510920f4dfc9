/*
 * Plays one cloud-stored event at a time through an IPCMediaPlayer and exposes its render view,
 * status, progress, pause flag and tag list as LiveData. On creation it starts two GifDecoder jobs
 * over the normal and urgent download queues, and both post decoded results into the parent's gif
 * data. Playback calls do nothing until initPlayer has built the player. playCloudEvent or
 * selectEvent sets currentEvent, which the progress math, seeking and every event-delegate
 * override read. Player callbacks fill playerStatus and progressTimestamp, and togglePlayback and
 * playFromProgress use those values to choose between pausing, resuming and starting fresh.
 */
package dalrania

import android.content.Context
import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gif.GifDecodeCallback
import app.gif.GifDecoder
import app.obrazo.DalraNiaManager
import callbacks.ResponseHandler
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import kotlinx.coroutines.launch

/**
 * Acts as both the player's video-change listener and its cloud-storage event delegate, so the
 * player calls back into this class for views, status, progress and event lookups.
 */
class DalraNiaDetailViewModel : CloudStorageViewModel(), IPCMediaPlayer.OnVideoChangeListener,
    IPCMediaPlayer.IPCCloudStorageEventDelegate {

    // data

    var player: IPCMediaPlayer? = null
    var hasAudio = false
    var currentEvent: DalraNiaEvent? = null
    private val videoView = MutableLiveData<TPTextureGLRenderView>()
    private val playerStatus = MutableLiveData<IPCAppBaseConstants.PlayerAllStatus>()
    private val progressTimestamp = MutableLiveData<Long>()
    private val progressPercent = MutableLiveData<Float>()
    private var seeking = false
    private val paused = MutableLiveData(false)
    private val cloudTags = MutableLiveData<ArrayList<DalraNiaTagInfo>>()

    // init

    init {
        // Launching on viewModelScope moves the LiveData write onto the main dispatcher, because
        // decode results may arrive from another thread.
        val callback = GifDecodeCallback { bean ->
            viewModelScope.launch {
                getGifDecodeData().value = bean
            }
        }
        // Screen width is used for both width and height, so each decoder targets square frames.
        val screenWidth = TPScreenUtils.getScreenSize(BaseApplication.app)[0]

        val collectionJob = GifDecoder(
            getDownloadQueue(),
            callback,
            false
        ).apply {
            width = screenWidth
            height = screenWidth
            start(viewModelScope)
        }
        setDownloadJob(collectionJob)

        // This second decoder reads the urgent queue and shares the same callback, so its results
        // land in the same gif LiveData.
        val tagCollectionJob = GifDecoder(
            getUrgentDownloadQueue(),
            callback,
            true
        ).apply {
            width = screenWidth
            height = screenWidth
            start(viewModelScope)
        }
        setTagJob(tagCollectionJob)
    }

    fun getVideoView(): LiveData<TPTextureGLRenderView> {
        return videoView
    }

    fun getPlayerStatus(): LiveData<IPCAppBaseConstants.PlayerAllStatus> {
        return playerStatus
    }

    fun getProgress(): LiveData<Float> {
        return progressPercent
    }

    fun getPauseStatus(): LiveData<Boolean> {
        return paused
    }

    fun getDalraNiaEvent(global: Int): DalraNiaEvent {
        return DalraNiaManager.getCollectionEvent(global)
    }

    fun getChannelIndex(group: Int, child: Int): Int {
        return DalraNiaManager.getFlatPosition(group, child)
    }

    fun getDisplayRatio(group: Int, child: Int): Float {
        // Maps group and child to a flat index first, then reads the event at that index, as do
        // the other per-channel capability checks below.
        return getDalraNiaEvent(getChannelIndex(group, child)).getDisPlayRatio()
    }

    fun supportsFishEye(group: Int, child: Int): Boolean {
        return getDalraNiaEvent(getChannelIndex(group, child)).isSupportFishEye()
    }

    fun supportsDualStitch(group: Int, child: Int): Boolean {
        return getDalraNiaEvent(getChannelIndex(group, child)).isSupportDualStitch()
    }

    fun getChannelName(group: Int, child: Int): String {
        return DalraNiaManager.getGroupedCollectionImgPath(group, child)
    }

    fun getChannelPair(global: Int) = DalraNiaManager.getSectionAndIndex(global)

    fun getTagList(): LiveData<ArrayList<DalraNiaTagInfo>> {
        return cloudTags
    }

    fun loadCloudTags(global: Int) {
        val pair = getChannelPair(global)
        // Fewer than two elements means the position could not be resolved, and cloudTags keeps
        // its previous value.
        if (pair.size > 1) {
            val list = ArrayList<DalraNiaTagInfo>()
            // Follows the event's own tag order. Ids with no entry in tagInfoList are skipped, and
            // a repeated id is added once per occurrence.
            DalraNiaManager.getGroupedCollectionEvent(pair[0], pair[1]).getTags().forEach { id ->
                DalraNiaManager.tagInfoList
                    .firstOrNull { it.tagId == id }
                    ?.let { info ->
                        list.add(info)
                    }
            }
            cloudTags.value = list
        }
    }

    fun supportsStream9To16Ratio(group: Int, child: Int): Boolean {
        return getDalraNiaEvent(getChannelIndex(group, child)).isStream9To16Ratio()
    }

    fun supportsOnly4To3Ratio(group: Int, child: Int): Boolean {
        return getDalraNiaEvent(getChannelIndex(group, child)).isOnlySupport4To3Ratio()
    }

    fun initPlayer(context: Context) {
        player =
            IPCMediaPlayer(context, "", -1, false, 0).apply {
                // Registering here is what makes onVideoViewAdd fire, and it is the only path by
                // which videoView gets filled.
                videoViewChangeListener = this@DalraNiaDetailViewModel
            }
    }

    /**
     * A null event counts as allowed. Otherwise the lookup uses channel 0, and !! throws if the
     * service returns no channel.
     */
    fun hasAudioPermission(currentEvent: DalraNiaEvent?): Boolean {
        return if (currentEvent != null) {
            getDeviceInfoService().getCloudStorageChannel(
                currentEvent.getDeviceID(),
                currentEvent.getChannelID(),
                0
            )!!.isDeviceHasAudioPermission()
        } else {
            true
        }
    }

    private fun playFromProgress() {
        startPlayback(progressTimestamp.value ?: 0)
    }

    /**
     * Starts only from the stopped state and does nothing otherwise. With no current event it
     * falls back to needCover false and sync mode 1.
     */
    private fun startPlayback(timestamp: Long) {
        player?.run {
            if (isInStopStatus()) {
                startCloudStoragePlay(
                    IPCPlayerManager.getDalraNiaEventDelegate(this@DalraNiaDetailViewModel),
                    timestamp,
                    1,
                    1,
                    true,
                    2,
                    hasAudio,
                    currentEvent?.needCover ?: false,
                    currentEvent?.getEventAVSyncMode() ?: 1
                )
            }
        }
    }

    /**
     * Unlike startPlayback, this always restarts. Any running stream is stopped first, hasAudio is
     * recomputed for the new event, and play begins at the event's start.
     */
    fun playCloudEvent(event: DalraNiaEvent) {
        currentEvent = event
        player?.run {
            if (!isInStopStatus()) {
                stopCloudStoragePlay()
            }
            hasAudio = hasAudioPermission(event)
            startCloudStoragePlay(
                IPCPlayerManager.getDalraNiaEventDelegate(this@DalraNiaDetailViewModel),
                event.startTimeStamp,
                1, 1, true, 2, hasAudio, event.needCover, event.getEventAVSyncMode()
            )
        }
    }

    /**
     * Starts nothing. It primes progressTimestamp so that a later togglePlayback from the stopped
     * state begins at this event's start.
     */
    fun selectEvent(event: DalraNiaEvent) {
        currentEvent = event
        progressTimestamp.value = event.startTimeStamp
    }

    fun togglePlayback() {
        val player = this.player ?: return
        // Status 2 pauses, status 3 resumes, and otherwise a stopped player restarts from the last
        // progress timestamp. Any other status leaves everything as it is.
        if (playerStatus.value?.channelStatus == 2) {
            player.playPause()
        } else if (playerStatus.value?.channelStatus == 3) {
            player.playResume()
            paused.value = false
        } else if (player.isInStopStatus()) {
            playFromProgress()
            paused.value = false
        }
    }

    fun seekTo(progress: Int) {
        val currentEvent = this.currentEvent ?: return
        // Progress is a percentage of the event. For example, progress 50, duration 30000 and
        // start 1000 give 15000 + 1000 = 16000.
        val newTimestamp = (progress * currentEvent.duration / 100) + currentEvent.startTimeStamp
        player?.let {
            if (it.isInStopStatus()) {
                startPlayback(newTimestamp)
            } else {
                it.playSeek(newTimestamp)
            }
        }
    }

    fun allowCellularPlay() {
        player?.allowCellularPlay()
    }

    fun stopPlayback() {
        player?.let {
            if (!it.isInStopStatus()) {
                it.stopCloudStoragePlay()
            }
        }
    }

    // override

    override fun onCleared() {
        super.onCleared()
        player?.release()
        player?.videoViewChangeListener = null
        player = null
    }

    override fun onMapViewAdd(view: RobotMapView, player: IPCMediaPlayer) {}

    override fun onVideoViewAdd(view: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        // Posted through viewModelScope so the LiveData write happens on the main dispatcher.
        viewModelScope.launch {
            this@DalraNiaDetailViewModel.videoView.value = view
        }
    }

    override fun onVideoViewRemove() {}

    override fun onDataReceived() {}

    override fun onRecording(playerStatus: IPCAppBaseConstants.PlayerAllStatus) {
        this.playerStatus.value = playerStatus
    }

    override fun onVolumeChange(playerStatus: IPCAppBaseConstants.PlayerAllStatus) {
        this.playerStatus.value = playerStatus
    }

    override fun onRestartPlay() {
        playFromProgress()
    }

    /**
     * For example, start 1000, duration 4000 and timestamp 3000 give (2000 × 100) / 4000 = 50.0
     * percent. With no current event only the timestamp is stored.
     */
    override fun onVideoProgressUpdate(timestamp: Long) {
        if (!seeking) {
            val currentEvent = this.currentEvent
            if (currentEvent != null) {
                progressPercent.value =
                    (timestamp - currentEvent.startTimeStamp).toFloat() * 100 / currentEvent.duration
            }
            progressTimestamp.value = timestamp
        }
    }

    /**
     * The timestamp is ignored, and the player always receives the single current event.
     */
    override fun getEvent(timestamp: Long): CloudStorageEvent? {
        return currentEvent
    }

    /**
     * A negative index returns the current event. Any other index returns null, so the player
     * never finds a following event.
     */
    override fun getEventNext(index: Int, timestamp: Long): CloudStorageEvent? {
        return if (index < 0) {
            currentEvent
        } else {
            null
        }
    }

    override fun getEventByTimeStamp(timestamp: Long, force: Boolean): CloudStorageEvent? {
        // Only an exact match on the current event's start timestamp is recognised.
        return if (timestamp == currentEvent?.startTimeStamp) {
            currentEvent
        } else {
            null
        }
    }

    override fun updateStatus(playerStatus: IPCAppBaseConstants.PlayerAllStatus) {
        this.playerStatus.value = playerStatus
        // Statuses 4 and 6 rewind progress to the event start, then pause and flag paused. A later
        // playFromProgress therefore restarts from the beginning.
        if (playerStatus.channelStatus == 4 || playerStatus.channelStatus == 6) {
            progressTimestamp.value = currentEvent?.startTimeStamp
            player?.playPause()
            paused.value = true
        }
    }

    /**
     * Wraps the point in a one-element list for DalraNiaManager.deleteCollections, which runs on
     * viewModelScope and reports to the given callback.
     */
    fun queryChannelIndexes(item: Point, callback: ResponseHandler<ArrayList<Int>>) {
        DalraNiaManager.deleteCollections(arrayListOf(item), viewModelScope, callback)
    }

    companion object
}
