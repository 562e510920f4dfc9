/*
 * Passes the response's error value to the loading callback's finish handler, on the caller's
 * dispatcher.
 */
package devicelist

import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

suspend fun setNetworkSpeakerNameFinishCoroutine(
    callback: LoadingCallback,
    devResponse: DevResponse,
) {
    callback.onFinish(devResponse.error)
}
