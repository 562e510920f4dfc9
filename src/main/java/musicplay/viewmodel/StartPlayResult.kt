/*
 * On code zero it refreshes the player status; otherwise it closes loading with that code's
 * network error message.
 */
package musicplay.viewmodel

import com.jaltatia.tpnetworkutil.TPNetworkContext

class StartPlayResult(
    private val code: Int,
    private val viewModel: MusicPlayDataViewModel
) {
    fun run() {
        if (code == 0) {
            viewModel.refreshPlayerStatus(false)
        } else {
            viewModel.updateLoadingStatus(isFinished = true, toastText = TPNetworkContext.getErrorMessage(code))
        }
    }
}
