/*
 * Passes the failure result and tracx error code unchanged to the listener.
 */
package app.deviceadd

suspend fun onboardingStatusFailureCoroutine(callback: NvrAddListener, result: Int, tracxErrCode: Int) {
    callback.onResult(result, tracxErrCode)
}
