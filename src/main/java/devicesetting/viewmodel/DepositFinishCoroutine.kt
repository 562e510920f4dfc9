/*
 * Handles the result code of a deposit request, always updating the loading state with
 * needStartActivity set first. A result of 0 opens the deposit screen for the device being set up,
 * using its cloud ID and alias. Any other code is reported as the network error text for that
 * code.
 */
package devicesetting.viewmodel

import android.app.Activity
import app.filter.codes.ServiceLocator
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DepositFinishCoroutine(
    private val viewModel: NVRDetectViewModel,
    private val resultCode: Int,
    private val activity: Activity
) {
    fun run(){
        viewModel.updateLoadingState(needStartActivity = true)
        if (resultCode == 0) {
            viewModel.deviceForSetting.run {
                ServiceLocator.getStartDepositActivity()
                    .startDeposit(activity, DepositDeviceBean(cloudDeviceID).also {
                        it.deviceAlias = alias
                    }, true)
            }
        } else {
            viewModel.updateLoadingState(
                errorMessage = TPNetworkContext.getErrorMessage(resultCode)
            )
        }
    }
}
