/*
 * Reports the result of a power-supply request back to SolarControllerPowerSupplyViewModel: the
 * loading status, the error text, and the submitting flag, which is cleared once any response
 * arrives.
 */
package app.solar

import app.devicesetting.DevCallback
import app.base.viewmodel.setLoadingState as showStatus
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class SetPowerSupplyCallback(
    private val showState: Boolean,
    private val viewModel: SolarControllerPowerSupplyViewModel,
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        super.onResponse(response)
        if (response.error == 0) {
            viewModel.refreshPlanState()
            viewModel.showStatus(null, showState, null)
            viewModel.submitting.value = false
        } else {
            viewModel.showStatus(null, showState, TPNetworkContext.getErrorMessage(response.error))
            viewModel.submitting.value = false
        }
    }

    override fun onLoading() {
        if (showState) {
            viewModel.showStatus("")
        }
        // A non-silent request shows the loading status and leaves submitting false; a silent one
        // only marks submitting true.
        viewModel.submitting.value = !showState
    }
}
