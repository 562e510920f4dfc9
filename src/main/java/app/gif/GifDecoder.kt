/*
 * Runs a background coroutine loop that takes decode requests from a LIFO deque and writes each
 * result as a gif. Mode 1 plays a stream through a pooled TPFramePlayer, and mode 2 builds the gif
 * from image paths; results are reported through the callback. The pool maps each player to an
 * idle flag, which the loop clears while a request runs. The status listener or a main-thread
 * timeout sets the flag again. Call start once; cancelDecoding ends the loop, whose finally block
 * releases every pooled player.
 */
package app.gif

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.utils.CommonHelper
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.media.jni.TPFramePlayer
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.bean.GifDecodeEventType
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class GifDecoder(
    private val decodeQueue: TPLIFOBlockingDeque<GifDecodeEvent>,
    private var callback: GifDecodeCallback?,
    private val repeat: Boolean
) {
    /**
     * Set by start and never cleared, so any later start call on this instance does nothing, even
     * after cancellation.
     */
    private var job: Job? = null
    // Pool of at most 6 frame players; the value tells whether the player is idle
    private val players = ConcurrentHashMap<TPFramePlayer, Boolean>(6)
    /**
     * Timeouts posted here run on the main thread and use the player as their token, so they can
     * be removed per player while the coroutine also writes the pool.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Read when a player is created and on every gif save, so a later change reaches only new
     * players and later saves.
     */
    var width: Int = 320
    var height: Int = 180



    /**
     * Returns the first idle player in map order, else adds a new idle player; returns null once
     * six exist and all are busy, which makes the loop wait 100 ms and retry.
     */
    private fun acquirePlayer(): TPFramePlayer? {
        for ((player, state) in players) {
            if (state) return player
        }
        return if (players.size < 6) {
            TPFramePlayer(
                BaseApplication.getAppContext(),
                TPFramePlayer.TPFramePlayerConfigParam(3, width, height, -1f, 500, if (repeat) 1 else 0)
            ).also { players.put(it, true) }
        } else null
    }

    fun cancelDecoding() {
        job?.cancel()
        // The CANCEL event takes the loop's non-decode branch, where ensureActive throws once the
        // job is cancelled.
        decodeQueue.add(GifDecodeEvent(GifDecodeEventType.CANCEL))
        callback = null
    }

    private fun clearCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * This removes the pending handler callbacks for this player before the new state is stored.
     */
    private fun updatePlayerState(player: TPFramePlayer, state: Boolean) {
        handler.removeCallbacksAndMessages(player)
        players.put(player, state)
    }

    fun start(scope: CoroutineScope) {
        if (job != null) return
        job = scope.launch(Dispatchers.Default) {
            try {
                while (isActive) {
                    val player = acquirePlayer()
                    if (player == null) {
                        delay(100)
                        continue
                    }
                    // A null event or any event other than NEED_DECODE leaves bean null, so the
                    // acquired player stays idle for the next pass.
                    val event = decodeQueue.remove()
                    var bean: GifDecodeBean? = null
                    if (event != null) {
                        if (event.eventType == GifDecodeEventType.NEED_DECODE) {
                            bean = event.bean
                        } else {
                            ensureActive()
                        }
                    }
                    bean?.let { decodeBean ->
                        // Mode 1 decodes a video stream through the player, mode 2 builds the gif from image paths
                        if (decodeBean.decodeMode == 1) {
                            // The 2-second fallback posted below frees the player even if the
                            // listener never reports a final status.
                            updatePlayerState(player, false)
                            ensureActive()
                            player.stop()
                            player.setStatusChangedListener { status, arg2 ->
                                handleStatus(player, decodeBean, status, arg2)
                            }
                            ensureActive()
                            player.play(decodeBean.originalPath, 0)
                            handler.postAtTime(
                                {
                                    updatePlayerState(player, true)
                                },
                                player,
                                SystemClock.uptimeMillis() + 2000
                            )
                        } else if (decodeBean.decodeMode == 2) {
                            // Mode 2 runs synchronously here, so the player is busy only during
                            // the build and is idle again whether saving succeeded or threw
                            // IOException.
                            players.put(player, false)
                            try {
                                decodeBean.resultGifPath = CommonHelper.saveGifFile(
                                    decodeBean.originalPath,
                                    TPImageLoaderUtil.getInstance().generateGifByPath(
                                        decodeBean.paths,
                                        500,
                                        decodeBean.inSampleSize
                                    ),
                                    width,
                                    height
                                )
                                callback?.onGifDecoded(decodeBean)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            players.put(player, true)
                        }
                    }

                }
            } finally {
                clearCallbacks()
                players.forEach { it.key.release() }
            }

        }
    }

    private fun handleStatus(
        player: TPFramePlayer,
        bean: GifDecodeBean,
        status: Int,
        arg2: Int
    ): Int {
        // && binds tighter than ||, so status 0 with arg2 -600813, or any status other than 0 and
        // 1, is an error; status 2 is checked first, so status 3 frees the player at once.
        val error = (status == 0
                && arg2 == -600813) || status != 1 && status != 0

        if (status == 2) {
            val images = player.getImagesFromTs(5)
            if (!images.isNullOrEmpty()) {
                try {
                    bean.resultGifPath =
                        CommonHelper.saveGifFile(
                            bean.originalPath, TPImageLoaderUtil.getInstance()
                                .generateGif(images, 500), width, height
                        )
                    callback?.onGifDecoded(bean)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            updatePlayerState(player, true)
        } else if (error) {
            updatePlayerState(player, true)
        } else {
            // Status 1, or 0 with another arg2, replaces the pending timeout with a 1-second one,
            // freeing the player one second after the last such status.
            handler.removeCallbacksAndMessages(player)
            handler.postAtTime(
                {
                    updatePlayerState(player, true)
                },
                player,
                SystemClock.uptimeMillis() + 1000
            )
        }
        return 0
    }

    companion object;
}
