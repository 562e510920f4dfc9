/*
 * A LoadCallback that ignores both loading and result events.
 */
package app.fenrovia

import settingcallback.LoadCallback

class NoOpCallback : LoadCallback {
    override fun onRequest(errorCode: Int) {
    }

    override fun onLoading() {
    }
}
