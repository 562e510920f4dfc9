/*
 * Callbacks for adding cameras to an NVR: a loading notice, then camera and error counts.
 */
package app.deviceadd

interface NvrAddListener {
    fun onLoading()
    fun onResult(cameraCount: Int, errorCount: Int)
}
