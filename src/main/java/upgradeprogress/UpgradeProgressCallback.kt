/*
 * Listener for upgrade progress: an overall value, per-device triples, and completion.
 */
package upgradeprogress

interface UpgradeProgressCallback {

    fun onProgress(progress: Float)

    fun onDevicesUpdated(progressList: ArrayList<Triple<Float, Float, Int>>)

    fun onFinished()

}
