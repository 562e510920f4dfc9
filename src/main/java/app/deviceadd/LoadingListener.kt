package app.deviceadd

/**
 * A single callback signalling that an operation is in progress.
 */
internal interface LoadingListener {
    fun onLoading()
}
