package app.base.viewmodel

/**
 * Sets a view model's loading and toast state from its callbacks: the same whole-state update as
 * [BaseViewModel2.updateBaseUIState], so a field not passed falls back to its default.
 */
fun BaseViewModel2.setLoadingState(showLoadingMsg: String? = null, dismissLoading: Boolean = false, showToastMsg: String? = null) {
    updateBaseUIState(showLoadingMsg, dismissLoading, showToastMsg)
}

/**
 * The same whole-state update under the argument names the cloud-service view models give it.
 */
fun BaseViewModel2.setLoadingStatus(loadingMessage: String? = null, isFinished: Boolean = false, toastMessage: String? = null) {
    updateBaseUIState(loadingMessage, isFinished, toastMessage)
}

object LoadingStateHelper {
    fun setLoadingStatus(
        viewModel: BaseViewModel2,
        showLoadingMsg: String? = null,
        dismissLoading: Boolean = false,
        toastMsg: String? = null
    ) {
        viewModel.updateBaseUIState(showLoadingMsg, dismissLoading, toastMsg)
    }
}
