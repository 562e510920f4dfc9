/*
 * When showToast is set, shows a success or failure message chosen by the code. Only code 0
 * refreshes the current device and sets successLiveData to true, so a failure changes no state.
 */
package app.nortatro

import com.jaltatia.tplibcomm.app.BaseApplication

import app.motor.StringRes

internal class OperationResultCallback(
    private val showToast: Boolean,
    private val vm: PreviewBaseViewModel
) : (Int) -> Unit {
    private fun handleResult(errorCode: Int) {
        if (showToast) {
            vm.showMessage(
                message = BaseApplication.appContext.getString(
                    if (errorCode == 0) StringRes.operation_success else StringRes.operation_failed
                )
            )
        }
        if (errorCode == 0) {
            vm.refreshCurrentDevice()
            vm.successLiveData.value = true
        }
    }

    override fun invoke(errorCode: Int) {
        handleResult(errorCode)
    }
}
