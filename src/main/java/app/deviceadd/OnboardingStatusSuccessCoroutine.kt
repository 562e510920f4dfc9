/*
 * Passes the success result and tracx error code unchanged to the listener.
 */
package app.deviceadd

suspend fun onboardingStatusSuccessCoroutine(callback: NvrAddListener, result: Int, tracxErrCode: Int) {
    callback.onResult(result, tracxErrCode)
}
