/*
 * Puts the view model into its loading state by passing an empty string.
 */
package devicesetting.viewmodel

class DepositLoadingCoroutine(private val viewModel: NVRDetectViewModel) {

    fun run(){
        viewModel.updateLoadingState("")
    }
}
