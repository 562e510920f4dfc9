package storagecallback

/**
 * Result of a storage query: onLoading when it starts, onRequest with the error code and what was
 * read (the storage list, or whether the feature is supported).
 */
interface StorageLoadCallback<T> {
    fun onLoading()

    fun onRequest(errorCode: Int, result: T)
}
