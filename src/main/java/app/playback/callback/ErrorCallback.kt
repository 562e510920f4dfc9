/*
 * Reports a failure to its receiver as a numeric code and a readable message.
 */
package app.playback.callback

interface ErrorCallback {
    fun onError(errorCode: Int, errorMessage: String)
}
