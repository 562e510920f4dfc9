/*
 * Callback hooks for a request's start, success and failure, carrying no data.
 */
package app.devicesetting

/**
 * 通用请求回调接口
 */
interface RequestCallback {
    fun onRequest()
    fun onSuccess()
    fun onFailure()
}
