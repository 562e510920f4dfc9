/*
 * Internal callback whose response and loading hooks both do nothing.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * 回调，不处理响应
 */
internal class NoOpResponseCallback : DevCallback {

    override fun onResponse(response: DevResponse) {
        // no handler
    }

    override fun onLoading() {
        // no loading
    }
}
