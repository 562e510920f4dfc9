package app.nortatro

internal class ArModeEnableCallback(
    private val windowIndex: Int,
    private val vm: PreviewBaseViewModel
) : (Int) -> Unit {
    private fun handleResult(errorCode: Int) {
        // The flag reflects whether the request succeeded; it is set only if this window is still current.
        if (windowIndex == vm.currentWindowIndex) {
            vm.arModeLiveData.value = errorCode == 0
        }
    }

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }
}
