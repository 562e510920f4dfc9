/*
 * Wraps a ResultCallback. A success value of 4 is passed through, while any other value launches
 * wakeUpLocalDevice on the IO dispatcher with the original callback instead of reporting success.
 * Errors and loading events pass straight through.
 */
package app.devicesetting

import deviceadd.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RetryingResultCallback(
    private val callback: ResultCallback<Int>,
    private val scope: CoroutineScope,
    private val channel: Int,
    private val deviceId: String,
) : ResultCallback<Int> {
    override fun onSuccess(t: Int) {
        if (t == 4) {
            callback.onSuccess(t)
        } else {
            scope.launch(Dispatchers.IO) {
                wakeUpLocalDevice(scope, channel, deviceId, callback)
            }
        }
    }

    override fun onError(code: Int) {
        callback.onError(code)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
