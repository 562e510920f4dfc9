/*
 * Reports an operation's loading, finish, error code and success.
 */
package app.devicesetting

interface StatusCallback {
    fun onLoading()
    fun onFinish()
    fun onError(error: Int)
    fun onSuccess()
}
