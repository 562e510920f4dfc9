/*
 * Ends a loading callback with the error carried by a device response.
 */
package devicelist

import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

fun devReqFinishCoroutine(callback: LoadingCallback, result: DevResponse) {
     callback.onFinish(result.error)
}
