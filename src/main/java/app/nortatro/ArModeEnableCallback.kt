package app.nortatro

internal class ArModeEnableCallback(
    private val windowIndex: Int,
    private val vm: PreviewBaseViewModel
) : (Int) -> Unit {
    private fun handleResult(errorCode: Int) {
        // The error code is ignored; the flag is set only if this window is still current.
        if (windowIndex == vm.currentWindowIndex) {
            vm.arModeLiveData.value = true
        }
    }

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }
}
