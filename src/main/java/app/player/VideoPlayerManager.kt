/*
 * Builds a video player that observes looper messages, gated by the config's enabled flag.
 * initialize sets up LooperOptimizeManager only when the config is enabled and the manager is not
 * yet initialized. If the manager is ready, it unregisters and releases any old player, then calls
 * applyConfig. applyConfig either starts monitoring and registers a new player, or stops
 * monitoring.
 */
package app.player

import android.content.Context
import app.looper.LooperOptimizeManager
import app.monitor.PlaybackMonitor
import blockcanary.BlockCanaryConfig2

object VideoPlayerManager {
    var player: VideoPlayer? = null
    fun applyConfig(config: BlockCanaryConfig2) {
        if (config.enabled) {
            PlaybackMonitor.get().start()
            val newPlayer = VideoPlayer.create(config)
            LooperOptimizeManager.addMessageObserver(newPlayer)
            player = newPlayer
        } else {
            PlaybackMonitor.get().stop()
        }
    }

    fun initialize(
        context: Context,
        debug: Boolean,
        config: BlockCanaryConfig2
    ) {
        if (config.enabled && !LooperOptimizeManager.isInitialized) {
            LooperOptimizeManager.init(context, debug, true)
        }
        if (LooperOptimizeManager.isInitialized) {
            // 先移除并释放旧的播放器，再按新配置重建
            val old = player
            if (old != null) {
                LooperOptimizeManager.removeMessageObserver(old)
                old.release()
                // Clearing player means a disabled config leaves no released player reachable.
                player = null
            }
            applyConfig(config)
        }
    }
}
