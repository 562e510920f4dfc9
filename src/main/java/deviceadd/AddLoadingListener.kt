package deviceadd

/**
 * Told when adding a device by its address starts loading; the same single notification as
 * [LoadingListener], under the name the add-by-address request takes.
 */
interface AddLoadingListener : LoadingListener
