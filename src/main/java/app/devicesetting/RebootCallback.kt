/*
 * Passes response and loading events straight to the wrapped callback without touching any cached
 * state.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

class RebootCallback(private val callback: DevCallback) : DevCallback {

    override fun onResponse(response: DevResponse) {
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
