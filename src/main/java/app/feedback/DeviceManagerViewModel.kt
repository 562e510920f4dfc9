/*
 * Asks the server whether the phone number saved for the logged-in account can be reset, must
 * register first, or is already registered. queryDeviceState looks up the phone in AppSettings by
 * account name and sends the request through MineManagerImpl. Its callback drives the shared
 * loading and toast state in BaseViewModel2, then chooses one flag of MineDeviceManagerUIModel to
 * post. Observers read the outcome through getUiStateLiveData. Each post from queryDeviceState
 * sets exactly one flag.
 */
package app.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.router.ServiceRouter
import mine.manager.MineManagerImpl
import mine.manager.ResponseCallback
import settings.AppSettings

class DeviceManagerViewModel : BaseViewModel2() {

    private val uiState2 = MutableLiveData<MineDeviceManagerUIModel>()

    fun hasDeviceManager(): Boolean {
        // The result depends only on login state. No device data is checked.
        return ServiceRouter.accountService.isLoggedIn()
    }

    fun queryDeviceState() {
        // A null account name is replaced with an empty string before the settings lookup.
        val phone = AppSettings.getFindPwdPhoneNum(
            ServiceRouter.accountService.getAccountName().orEmpty()
        )
        MineManagerImpl.serviceReqFindPwdRequestReset(
            phone,
            object : ResponseCallback<String> {
                override fun onRequest() {
                    // Loading appears when the request starts. onResponse always dismisses it
                    // before any branch runs.
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onResponse(
                    returnType: Int,
                    errorCode: Int,
                    res: String?,
                    errMsg: String?
                ) {
                    updateBaseUIState(dismissLoading = true)
                    // A nonzero returnType ends handling here, so errorCode is never read and only
                    // errMsg is toasted.
                    if (returnType != 0) {
                        updateBaseUIState(showToastMsg = errMsg)
                        return
                    }
                    // For example, errorCode -13 posts reqSuccessToAlreadyRegister. Codes not
                    // listed here, such as -1, fall through to a toast.
                    when (errorCode) {
                        0 -> {
                            postUiState(reqSuccessToReset = true)
                        }

                        -8, -13 -> {
                            postUiState(reqSuccessToAlreadyRegister = true)
                        }
                        // 未注册
                        -7 -> {
                            postUiState(reqSuccessToRegisterFirst = true)
                        }

                        else -> {
                            updateBaseUIState(showToastMsg = errMsg)
                        }
                    }
                }

            })
    }

    fun postUiState(
        reqSuccessToRegisterFirst: Boolean = false,
        reqSuccessToAlreadyRegister: Boolean = false,
        reqSuccessToReset: Boolean = false
    ) {
        // Each call replaces the whole model, so any flag not passed goes back to false.
        uiState2.value = MineDeviceManagerUIModel(
            reqSuccessToRegisterFirst,
            reqSuccessToAlreadyRegister,
            reqSuccessToReset
        )
    }

    fun getUiStateLiveData(): LiveData<MineDeviceManagerUIModel> {
        return uiState2
    }

}
