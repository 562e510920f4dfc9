/*
 * Callback interface that signals when a load starts and the device status it ends with.
 */
package app.devicesetting

/**
 * 加载回调：开始加载时调用 [onLoading]，加载结束时调用 [onComplete]。
 */
interface LoadingCallback2 {
    fun onLoading()
    fun onComplete(deviceStatusErr: Int, isOpen: Boolean, hasError: Boolean)
}
