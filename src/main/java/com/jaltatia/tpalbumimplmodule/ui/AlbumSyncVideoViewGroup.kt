/*
 * Shows one main video stream and several sub streams of one album entry stacked in a vertical
 * ConstraintLayout chain, and plays them together through one TPSyncMediaPlayer. The init block
 * builds one AlbumSyncVideoView per distinct order, adding optional dividers between them. The
 * player is created only when adjust mode is entered or a seek happens while none exists, and it
 * calls back through OnVideoChangeListener to attach render views and report progress. playState
 * and syncPlayer move together: stop() releases the player and nulls it, so the next play or seek
 * builds a fresh one. Progress is turned into a percentage and forwarded to detailListener.
 */
package com.jaltatia.tpalbumimplmodule.ui

import app.services.MediaEngine
import com.melsaro.ipc.R.layout as AlbumLayoutRes
import app.thumb.TaskState
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.jaltatia.log.TPLog
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.MediaInfo
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.jni.TPSyncMediaPlayer
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpalbumimplmodule.ui.AbstractAlbumDetailVideoViewGroup.PlayState
import com.jaltatia.util.TPTimeUtils
import androidx.core.view.ViewCompat

class AlbumSyncVideoViewGroup(context: Context, coord: Point, albumManagerImpl: MediaEngine, detailListener: AbstractAlbumDetailViewGroup.OnDetailViewClickListener?,
                              val mainOrder: Int, val subOrders: IntArray, val divideMargin: Int)
    : AbstractAlbumDetailViewGroup(context, coord, -1, albumManagerImpl, detailListener), TPMediaPlayerV2.OnVideoChangeListener {

    companion object {
        val TAG: String = AlbumSyncVideoViewGroup::class.java.simpleName
    }

    /**
     * Null until the first adjust-mode entry or seek; stop() sets it back to null.
     */
    private var syncPlayer: TPSyncMediaPlayer? = null
    /**
     * Highest whole second reported so far. Later updates below it are dropped, so the reported
     * progress never moves backward. seek() sets it and stop() clears it.
     */
    private var lastProgressSec: Int = 0
    /**
     * Keyed by order. The same number is used as the view key and the stream id, so a duplicate
     * order keeps only its first view.
     */
    private val syncVideoViewMap = HashMap<Int, AlbumSyncVideoView>()
    private var playState = PlayState.Stop

    /**
     * Holds all views in chain order, dividers included. The init block links each view to its
     * neighbours by index.
     */
    private val addedViews = ArrayList<View>()
    /**
     * Length in seconds: progress is computed as seconds × 100 / duration, while playback times
     * are in milliseconds.
     */
    private var duration: Long = 0L
    /**
     * Start timestamp. It is added to seek times and subtracted from UTC progress times, turning
     * them into offsets from the start.
     */
    private var startOffset: Long = 0L

    init {
        shouldRefreshProgress = true
        duration = albumData.getTimestamp(position.x, position.y).toLong()
        startOffset = albumData.getStartTimestamp(position.x, position.y)
        // Clicks on empty space of the group go to the listener as default clicks.
        setOnClickListener { view -> dispatchDefaultClick(view) }
        val baseLayout = ConstraintLayout(context)
        val constraintSet = ConstraintSet()
        // Cloned from the still-empty layout, so the set holds only the constraints added below.
        constraintSet.clone(baseLayout)
        addedViews.clear()
        val mainVideoView = AlbumSyncVideoView(context, getSyncVideoOnTouchListener())
        mainVideoView.bindAlbum(position, mainOrder, albumData) {
            // A play tap goes to videoPlayClickListener when one is set; otherwise it enters
            // adjust mode directly, which starts playback.
            videoPlayClickListener?.onVideoPlayClick(true) ?: onAdjustChanged(true)
        }
        syncVideoViewMap[mainOrder] = mainVideoView
        addSyncView(mainVideoView, baseLayout)
        constraintSet.setDimensionRatio(mainVideoView.id, "16:9")
        // Dividers are drawn only when the gap is at least 24dp. Below that, views sit directly
        // next to each other.
        val showDivider = divideMargin >= TPScreenUtils.dp2px(24)
        subOrders.forEach { order ->
            if (!syncVideoViewMap.containsKey(order)) {
                if (showDivider) {
                    val dividerView = LayoutInflater.from(context).inflate(AlbumLayoutRes.syncVideoDivider, this, false)
                    addSyncView(dividerView, baseLayout)
                    constraintSet.constrainWidth(dividerView.id, ConstraintSet.MATCH_CONSTRAINT)
                    // Divider width spans its horizontal constraints, set below. Its height is the
                    // full gap.
                    constraintSet.constrainHeight(dividerView.id, divideMargin)
                }
                val subVideoView = AlbumSyncVideoView(context, getSyncVideoOnTouchListener())
                subVideoView.bindAlbum(position, order, albumData) {
                    videoPlayClickListener?.onVideoPlayClick(true) ?: onAdjustChanged(true)
                }
                syncVideoViewMap[order] = subVideoView
                addSyncView(subVideoView, baseLayout)
                constraintSet.setDimensionRatio(subVideoView.id, "16:9")
            }
        }

        // Example with main, divider, sub: main top→parent top, main bottom→divider top, divider
        // bottom→sub top, sub bottom→parent bottom. The packed style on the head groups the whole
        // chain together vertically.
        addedViews.forEachIndexed { index, view ->
            if (index == 0) {
                constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.setVerticalChainStyle(view.id, ConstraintSet.CHAIN_PACKED)
            } else {
                constraintSet.connect(view.id, ConstraintSet.TOP, addedViews[index - 1].id, ConstraintSet.BOTTOM)
            }
            if (index == addedViews.size - 1) {
                constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            } else {
                constraintSet.connect(view.id, ConstraintSet.BOTTOM, addedViews[index + 1].id, ConstraintSet.TOP)
            }
            // The main view is pinned to the parent's left and right edges. Every other view is
            // pinned to the main view's edges, so dividers match its width.
            syncVideoViewMap[mainOrder]?.id?.let { mainId ->
                val targetId = if (view.id == mainId) ConstraintSet.PARENT_ID else mainId
                constraintSet.connect(view.id, ConstraintSet.LEFT, targetId, ConstraintSet.LEFT)
                constraintSet.connect(view.id, ConstraintSet.RIGHT, targetId, ConstraintSet.RIGHT)
            }
        }
        constraintSet.applyTo(baseLayout)
        addView(baseLayout, generateDefaultLayoutParams())
        // The group starts in the not-playing state, and the listener receives onPlayStopped.
        notifyPlayingChanged(false)
    }

    private fun dispatchDefaultClick(view: View) {
        detailListener?.onDefaultClicked(view)
    }

    private fun notifyDefaultClicked() {
        detailListener?.onDefaultClicked(this)
    }

    /**
     * isDone reports the current adjust mode, and run forwards a default click for the whole
     * group.
     */
    private fun getSyncVideoOnTouchListener(): TaskState = object : TaskState {
        override fun isDone(): Boolean {
            return adjustMode
        }

        override fun run() {
            detailListener?.onDefaultClicked(this@AlbumSyncVideoViewGroup)
        }
    }

    override fun stopRefresh() {
        super.stopRefresh()
        // Also cancels the pending load of each stream view.
        syncVideoViewMap.forEach { (_, view) -> view.cancelLoad() }
    }

    override fun onLoaded(order: Int) {
    }

    /**
     * A generated id is required because ConstraintSet addresses views only by id. The call order
     * here sets the chain order.
     */
    fun addSyncView(view: View, baseLayout: ConstraintLayout) {
        view.id = ViewCompat.generateViewId()
        addedViews.add(view)
        baseLayout.addView(view)
    }

    /**
     * order 与 view 的 key 相同
     */
    fun toViewKey(order: Int): Int {
        return order
    }

    /**
     * order 与流id相同
     */
    fun toStreamId(order: Int): Int {
        return order
    }

    fun createSyncPlayer() {
        // Gives each stream its own render handle, main first. Each data source is keyed by its
        // stream id, so onVideoViewAdd can find the matching view.
        syncPlayer = TPSyncMediaPlayer(this, context, true).apply {
            setSyncRendleHandle(MediaInfo(toStreamId(mainOrder), -1, TPRenderManager.createRenderHandle()),
                    ArrayList(subOrders.map { MediaInfo(toStreamId(it), -1, TPRenderManager.createRenderHandle()) }))
            setSyncDataSource(albumData.getLongOf(position.x, position.y, mainOrder), 2, toStreamId(mainOrder))
            subOrders.forEach {
                setSyncDataSource(albumData.getLongOf(position.x, position.y, it), 2, toStreamId(it))
            }
            // Touch handling follows the current adjust mode. A single tap on the video counts as
            // a default click.
            setIfHandleTouchEvent(isAdjustMode())
            setOnSingleTabListener { notifyDefaultClicked() }
            setAVSyncMode(albumData.getIntValue(position.x, position.y))
        }
    }

    fun setSyncViewsActive(active: Boolean) {
        syncVideoViewMap.forEach { entry ->
            entry.value.setVideoVisible(active)
        }
    }

    fun notifyPlayingChanged(playing: Boolean) {
        syncVideoViewMap.forEach { it.value.setPlayButtonVisible(playing) }
        if (playing) {
            detailListener?.onPlayStarted()
        } else {
            detailListener?.onPlayStopped()
        }
    }

    /**
     * On the first entry into adjust mode, a player is created and started with the cover. Later
     * entries resume the existing player, and leaving adjust mode pauses it. With no player, only
     * the view and state flags change.
     */
    override fun onAdjustChanged(adjustMode: Boolean) {
        val shouldSetPlayer = syncPlayer == null && adjustMode
        if (shouldSetPlayer) {
            createSyncPlayer()
        }
        notifyPlayingChanged(adjustMode)
        setSyncViewsActive(false)
        syncPlayer?.let { player ->
            when {
                adjustMode -> {
                    if (shouldSetPlayer) {
                        player.playWithCover(false, albumData.isEnabledFor(position.x, position.y))
                    } else {
                        player.resume()
                    }
                }
                else -> player.pause()
            }
        }
        // Leaving adjust mode records Pause even if nothing was playing.
        playState = if (adjustMode) PlayState.Playing else PlayState.Pause
    }

    override fun isLocked(): Boolean {
        return playState == PlayState.Playing
    }

    override fun isIdle(): Boolean {
        return syncPlayer?.zoomStatus == 0 || syncPlayer == null
    }

    override fun isZoomedIn(): Boolean {
        return syncPlayer?.zoomStatus == 2
    }

    override fun isPanning(): Boolean {
        return syncPlayer?.zoomStatus == 3
    }

    override fun initFrame(point: Point) {
    }

    override fun getDuration(): Long {
        return duration
    }

    /**
     * Any single stream finishing stops the whole group.
     */
    override fun onVideoFinished(dataId: Int) {
        stop()
    }

    override fun onVideoProgressUpdate(currentTime: Long, currentUTCTime: Long) {
        if (!shouldRefreshProgress) {
            return
        }
        // If no UTC time or no start offset is available, the player's own relative time is used.
        // Example: offset 1,000,000 and UTC 1,045,500 give 45,500 ms.
        val timeMill = when {
            currentUTCTime == 0L -> currentTime
            startOffset == 0L -> currentTime
            else -> currentUTCTime - startOffset
        }
        val newProgressSec = (timeMill / 1000).toInt()
        // A zero duration is skipped to avoid dividing by zero. Example: 45 s of a 90 s video
        // gives progress 50.
        if (duration != 0L && newProgressSec >= lastProgressSec) {
            lastProgressSec = newProgressSec
            val progress = (newProgressSec * 100 / duration).toInt()
            detailListener?.onProgressUpdated(progress, TPTimeUtils.getDurationString(newProgressSec),
                    TPTimeUtils.getDurationString(duration.toInt()))
        }
    }

    override fun onVideoViewAdd(videoView: TPTextureGLRenderView, player: TPMediaPlayerV2, viewId: Int) {
        TPLog.d(TAG, "onVideoViewAdd: view = $videoView, player = $player, dataId = $viewId")
        // Stream ids map to view keys one-to-one. Ids without a view are ignored.
        syncVideoViewMap[toViewKey(viewId)]?.also {
            it.attachVideoView(videoView, displayMode, scaleType, aspectRatio, displayState)
        }
    }

    override fun onVideoViewRemove() {
        syncVideoViewMap.forEach {
            it.value.hideVideo()
        }
        detailListener?.onVideoRemoved()
    }

    override fun onVideoUTCTimeUpdate(utcTime: Long) {
    }

    /**
     * progress is a percentage. Example: duration 120 s and progress 25 give timeOffset 30 and
     * seekTime 30,000 ms, so the player is sent 30,000 + startOffset.
     */
    override fun seek(progress: Int) {
        val created = syncPlayer == null
        if (created) {
            createSyncPlayer()
        }
        val timeOffset = (duration * progress / 100).toInt()
        val seekTime = timeOffset * 1000L
        // A stopped group or a new player has no running playback, so it starts from the seek time
        // with the cover instead of seeking.
        if (playState != PlayState.Stop && !created) {
            syncPlayer?.seek(seekTime + startOffset)
        } else {
            syncPlayer?.playWithCover(seekTime + startOffset, albumData.isEnabledFor(position.x, position.y))
        }
        // Set so later progress callbacks are compared against the new position.
        lastProgressSec = timeOffset
        detailListener?.onProgressUpdated(progress, TPTimeUtils.getDurationString(timeOffset),
                TPTimeUtils.getDurationString(duration.toInt()))
        playState = PlayState.Playing
        notifyPlayingChanged(true)
    }

    override fun setAdjustMode(adjustMode: Boolean) {
        super.setAdjustMode(adjustMode)
        // Keeps the player's touch handling in step with the adjust mode.
        syncPlayer?.setIfHandleTouchEvent(adjustMode)
    }

    override fun stop() {
        // Releases the player first. syncPlayer is nulled only at the end, so the next play goes
        // through createSyncPlayer.
        syncPlayer?.release()
        playState = PlayState.Stop
        notifyPlayingChanged(false)
        // Passes UTC 0 so the relative time is used. duration × 1000 ms reports 100 before
        // lastProgressSec is reset.
        onVideoProgressUpdate(duration * 1000, 0)
        lastProgressSec = 0
        setSyncViewsActive(true)
        syncPlayer = null
    }
}
