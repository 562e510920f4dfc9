/*
 * Handles a network result for a channel. On code 0 it republishes the cached device when
 * updateDevice is set, marks loading as done and refreshes the preview. Any other code shows two
 * messages, the second being the network error text for that code.
 */
package app.nortatro

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class NetworkResultCallback(
    val updateDevice: Boolean,
    private val vm: PreviewBaseViewModel,
    private val channelId: Int
) : (Int) -> Unit {
    private fun handleResult(errorCode: Int) {
        if (errorCode == 0) {
            if (updateDevice) {
                vm.deviceLiveData.value = vm.deviceCache.getDevice(channelId)
            }
            vm.updateLoadState(true)
            vm.refreshPreview()
        } else {
            vm.showMessage(
                keepOnTop = true
            )
            vm.showMessage(
                message = TPNetworkContext.getErrorMessage(errorCode)
            )
        }
    }

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }
}
