package deviceadd

/**
 * Told when a device-add status query starts loading; the same single notification as
 * [LoadingListener], under the name the status query takes.
 */
interface LoadingStateListener : LoadingListener
