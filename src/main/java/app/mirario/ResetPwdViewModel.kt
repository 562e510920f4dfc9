/*
 * Submits a phone number and security code through MineManagerImpl's reset call and drives the
 * screen through message and resetState. onRequest shows loading and posts resetRequested.
 * onResponse dismisses loading; on code 0 it puts the response text into message and posts
 * resetSuccess, and on any other code it posts resetFail. Code -19 routes the error text to
 * message, while every other failure shows it as a toast.
 */
package app.mirario

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import callbacks.ResponseHandler
import mine.manager.MineManagerImpl

class ResetPwdViewModel : BaseViewModel2() {
    var message = MutableLiveData<String>()

    private val resetStateData = MutableLiveData<ResetPwdUiModel>()
    val resetState: LiveData<ResetPwdUiModel>
        get() = resetStateData

    fun resetPassword(phone: String, securityCode: String) {
        MineManagerImpl
            .serviceReqFindPasswordResetPassword(phone, securityCode, object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        message.value = res
                        postResetState(resetSuccess = true)
                    } else if (code == -19) {
                        // This error's text goes to the message instead of the loading state
                        message.value = error
                        postResetState(resetFail = true)
                    } else {
                        updateBaseUIState(showToastMsg = error)
                        postResetState(resetFail = true)
                    }
                }

                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                    postResetState(resetRequested = true)
                }
            })
    }

    /**
     * Each call replaces the whole model, and every caller here sets a single flag, so at most one
     * flag is true at a time.
     */
    fun postResetState(
        resetRequested: Boolean = false,
        resetSuccess: Boolean = false,
        resetFail: Boolean = false,
    ) {
        val uiModel = ResetPwdUiModel(resetRequested, resetSuccess, resetFail)
        resetStateData.value = uiModel
    }
}
