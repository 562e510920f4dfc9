/*
 * Results for windows that are no longer current are ignored. For the current window, a zero code
 * sets currentWindow to defaultWindow, and the code is published either way.
 */
package app.nortatro

internal class DefaultPlayCallback(
    private val windowIndex: Int,
    private val vm: PreviewBaseViewModel
) : (Int) -> Unit {
    private fun handleResult(errorCode: Int) {
        if (windowIndex == vm.currentWindowIndex) {
            if (errorCode == 0) {
                vm.currentWindow = vm.defaultWindow
            }
            vm.switchResultLiveData.value = errorCode
        }
    }

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }
}
