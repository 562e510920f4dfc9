/*
 * Single callback signalling that a loading phase has begun.
 */
package app.deviceadd

interface LoadingListener {
    fun onLoading()
}
