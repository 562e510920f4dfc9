package app.fenrovia

import app.device.callback.StatusListener

/**
 * Listener that ignores both events, for calls whose outcome is unused.
 */
class NoOpCallback : StatusListener {
    override fun onFinish(error: Int) {
    }

    override fun onLoading() {
    }
}
