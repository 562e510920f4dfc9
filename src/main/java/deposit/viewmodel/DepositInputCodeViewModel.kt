/*
 * Submits an entered deposit code to DepositManager.queryEntrustCodeStatus in viewModelScope,
 * showing loading before the call and dismissing it in the callback. A zero result sets success
 * and calls DepositManager.handleDepositRefresh(true). Any other value becomes a toast through
 * TPNetworkContext.getErrorMessage.
 */
package deposit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.res.attrs.DepositManager
import callbacks.RequestExecutor

class DepositInputCodeViewModel : BaseViewModel2() {
    val success = MutableLiveData(false)

    // 添加委托码
    fun addDeviceByDepositCode(depositCode: String) {
        updateBaseUIState(showLoadingMsg = "")

        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            requests = {
                DepositManager.queryEntrustCodeStatus(depositCode)
            },
            callback = {
                updateBaseUIState(dismissLoading = true)
                if (it == 0) {
                    success.value = true
                    DepositManager.handleDepositRefresh(true)
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
                }
            }
        )
    }
}
