package app.base.viewmodel

/**
 * Sets a view model's loading and toast state from its callbacks: the same whole-state update as
 * [BaseViewModel2.updateBaseUIState], so a field not passed falls back to its default.
 */
fun BaseViewModel2.setLoadingState(showLoadingMsg: String?, dismissLoading: Boolean, showToastMsg: String?) {
    updateBaseUIState(showLoadingMsg, dismissLoading, showToastMsg)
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
