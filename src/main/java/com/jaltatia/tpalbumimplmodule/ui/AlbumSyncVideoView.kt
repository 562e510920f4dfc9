package com.jaltatia.tpalbumimplmodule.ui

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.services.MediaEngine
import app.thumb.TaskState
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPAVFrame
import com.jaltatia.thread.TPThreadUtils
import com.melsaro.ipc.R

/**
 * One stream of a synced-streams album page: the stream's first frame as its cover, a play view,
 * and, while the synced player runs, the player's render view for this stream. A tap outside
 * adjust mode (touchState.isDone() false) is the page's default click (touchState.run()).
 */
class AlbumSyncVideoView(context: Context, private val touchState: TaskState) : FrameLayout(context) {

    private val playButton = ImageView(context)
    private var coverView: TPTextureGLRenderView? = null
    private var videoView: TPTextureGLRenderView? = null
    private var frame: TPAVFrame? = null
    private var loadResult = -1
    private val showCover = Runnable { onCoverLoaded() }

    init {
        playButton.setImageResource(R.drawable.album_detail_play)
        addView(playButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener {
            if (!touchState.isDone()) {
                touchState.run()
            }
        }
    }

    /**
     * Loads the cover of stream [order] of the item at [coord] on a worker thread; the play view
     * calls [onPlay].
     */
    fun bindAlbum(coord: Point, order: Int, albumData: MediaEngine, onPlay: () -> Unit) {
        playButton.setOnClickListener { onPlay() }
        val avFrame = TPAVFrame()
        avFrame.format = 10
        avFrame.syncToNative()
        frame = avFrame
        TPThreadUtils.execute {
            loadResult = albumData.writeFrame(coord.x, coord.y, avFrame, order, albumData.isEnabledFor(coord.x, coord.y))
            post(showCover)
        }
    }

    private fun onCoverLoaded() {
        if (loadResult != 0 || coverView != null || frame == null) {
            return
        }
        coverView = TPTextureGLRenderView(context).also {
            it.setOpaque(false)
            it.updateFrame(frame)
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
    }

    fun cancelLoad() {
        frame = null
        removeCallbacks(showCover)
    }

    /** Shows the cover (true) or hides it while the player's view is up (false). */
    fun setVideoVisible(visible: Boolean) {
        coverView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The play view shows only while the page is not playing. */
    fun setPlayButtonVisible(playing: Boolean) {
        playButton.visibility = if (playing) View.GONE else View.VISIBLE
    }

    fun attachVideoView(view: TPTextureGLRenderView, displayMode: Int, scaleType: Int, aspectRatio: Float, displayState: Int) {
        hideVideo()
        (view.parent as? FrameLayout)?.removeView(view)
        view.setScaleMode(scaleType, aspectRatio, displayState)
        view.setDisplayMode(displayMode)
        videoView = view
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun hideVideo() {
        videoView?.let { removeView(it) }
        videoView = null
    }
}
