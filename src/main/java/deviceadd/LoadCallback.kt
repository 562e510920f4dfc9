/*
 * Single-method listener that only receives a loading notification.
 */
package deviceadd

interface LoadCallback {
    fun onLoading()
}
