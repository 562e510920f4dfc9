/*
 * Completes unshareDevice's deposit fetch. It always closes the loading state and posts true, and
 * releases the deposit cache only when errorCode is 0.
 */
package app.message2

import app.res2.ServiceLocator
import callback2.LoadingCallback

class UnshareFinishListener(private val viewModel: MessageServiceViewModel) : LoadingCallback {

    override fun onLoading() {
    }

    override fun onFinish(errorCode: Int) {
        viewModel.updateBaseUIState(dismissLoading = true)
        viewModel.unshareResult.postValue(true)

        if (errorCode == 0) {
            ServiceLocator.depositService.releaseDepositCache()
        }
    }
}
