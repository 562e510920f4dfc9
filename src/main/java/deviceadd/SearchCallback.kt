/*
 * Listener that receives an error code with an AddRemoteDevResult, plus a loading signal.
 */
package deviceadd

interface SearchCallback {
    fun onResult(addErrorCode: Int, result: device4.AddRemoteDevResult)
    fun onLoading()
}
