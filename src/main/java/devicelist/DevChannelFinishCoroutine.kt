/*
 * Passes the response's error to the loading callback's onFinish, and does nothing when the
 * callback is null.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.DevResponse
import callback.LoadingCallback

internal fun devChannelFinishCoroutine(callback: LoadingCallback?, response: DevResponse) {
    callback?.onFinish(response.error)
}
