/*
 * Checks an entered id and, if it is not the signed-in account name, sends it through the account
 * service's requestAccountCode. The response is then turned into UI state. getDeviceIds and
 * isDeviceBound forward straight to DepositManager. loading serves as the outcome flag: each
 * bindDevice call resets it, and it becomes true only for response code 0 with result 1. Other
 * outcomes show toasts through updateBaseUIState.
 */
package deposit.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tplibcomm.app.BaseApplication
import app.res.attrs.DepositManager
import app.res.attrs.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import callbacks.ResponseHandler

class DepositAddDeviceViewModel : BaseViewModel2() {
    val application = BaseApplication.instance

    val loading = MutableLiveData(false)

    fun getDeviceIds(): ArrayList<String> = DepositManager.entrustCodes

    fun isDeviceBound(deviceId: String, inputId: String): Boolean =
        DepositManager.isDeviceDeposited(deviceId, inputId)

    fun bindDevice(inputId: String) {
        // Clears any true left from an earlier call before this attempt runs.
        loading.value = false
        val userName = ServiceLocator.getAccountService().getAccountName()
        // Entering the user's own account name is rejected locally with a toast, and no request is
        // sent.
        if (inputId == userName) {
            updateBaseUIState(
                showToastMsg = application.getString(StringRes.deposit_input_own_code_tip)
            )
            return
        }

        ServiceLocator.getAccountService().requestAccountCode(
            inputId,
            object : ResponseHandler<Int> {
                override fun onResponse(code: Int, result: Int, error: String) {
                    if (code == 0) {
                        // Loading is dismissed for every code-0 response; a result other than 0, 1
                        // or 2 shows no toast and leaves loading false.
                        updateBaseUIState(dismissLoading = true)
                        when (result) {
                            0 -> {
                                updateBaseUIState(
                                    showToastMsg = application.getString(StringRes.deposit_add_fail_tip)
                                )
                            }

                            1 -> {
                                loading.value = true
                            }

                            2 -> {
                                updateBaseUIState(
                                    showToastMsg = application.getString(StringRes.deposit_add_limit_tip)
                                )
                            }
                        }
                    } else {
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = application.getString(StringRes.deposit_request_fail_tip)
                        )
                    }
                }

                override fun onRequest() {
                    // An empty message shows the loading indicator without text when the request
                    // starts.
                    updateBaseUIState(showLoadingMsg = "")
                }
            }
        )
    }

}
