/*
 * Sends the find-password registration form through MineManagerImpl and reports the outcome
 * through registerResult. onRequest shows loading and onResponse dismisses it. Code 0 stores the
 * phone number in AppSettings against the current account name and posts modifySuccess as true;
 * any other code shows the returned error as a toast and posts nothing.
 */
package app.mirario

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import callbacks.ResponseHandler
import app.router.ServiceRouter
import mine.manager.MineManagerImpl
import settings.AppSettings

class RegisterUserInfoViewModel : BaseViewModel2() {
    private val registerResultData = MutableLiveData<RegisterUserInfoUiModel>()
    val registerResult: LiveData<RegisterUserInfoUiModel>
        get() = registerResultData

    fun registerUserInfo(
        phone: String,
        name: String,
        address: String,
        type: String,
        company: String
    ) {
        // company is passed before address, the reverse of this method's own parameter order.
        MineManagerImpl.serviceReqFindPasswordRegister(
            phone,
            name,
            company,
            address,
            type,
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        AppSettings.setFindPwdPhoneNum(
                            phone,
                            ServiceRouter.accountService.getAccountName().orEmpty()
                        )
                        postRegisterResult(true)
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = error)
                    }
                }

                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }
            })
    }

    /**
     * Each post is a new model, so posting the default false clears an earlier success.
     */
    fun postRegisterResult(modifySuccess: Boolean = false) {
        val uiModel = RegisterUserInfoUiModel(modifySuccess)
        registerResultData.value = uiModel
    }
}
