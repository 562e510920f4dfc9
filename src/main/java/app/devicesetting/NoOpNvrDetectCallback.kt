/*
 * Implements NVRDetectCallback with both methods empty, so item results and request notifications
 * are discarded.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.NVRDetectCallback

/**
 * No-op [NVRDetectCallback].
 */
internal class NoOpNvrDetectCallback : NVRDetectCallback {
    override fun onDetectItemFinish(item: Int, result: Int, time: Long) {
        // no-op
    }

    override fun onRequest() {
        // no-op
    }
}
