/*
 * Only applies to the still-current window. There, a zero code sets currentWindow to the window
 * for channelId, and the code is then published on switchResultLiveData.
 */
package app.nortatro

internal class DeviceSwitchCallback(
    private val windowIndex: Int,
    private val vm: PreviewBaseViewModel,
    private val channelId: Int
) : (Int) -> Unit {
    private fun handleResult(errorCode: Int) {
        if (windowIndex == vm.currentWindowIndex) {
            if (errorCode == 0) {
                vm.currentWindow = vm.windowForChannel(channelId)
            }
            vm.switchResultLiveData.value = errorCode
        }
    }

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }
}
