/*
 * Drives phone verification for the register or reset-password flow. requestVerifyCode and
 * submitVerifyCode call MineManagerImpl and turn its callbacks into RegisterAccountUiModel events,
 * each setting exactly one outcome flag or an error message. resetMode, set through setLoading or
 * setLoadingFlag, chooses the screen title and how a successful check is routed. It must be set
 * before the check response arrives to take effect.
 */
package app.mirario

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.router.ServiceRouter
import com.melsaro.ipc.R.string as StringIds
import callbacks.ResponseHandler
import mine.manager.MineManagerImpl
import settings.AppSettings

/**
 * 注册账号的ViewModel
 */
class MiraRioRegisterAccountViewModel : BaseViewModel2() {
    private val resetMode = ObservableField<Boolean>(false)
    private val uiModel = MutableLiveData<RegisterAccountUiModel>()

    fun requestVerifyCode(phone: String) {
        MineManagerImpl
            .serviceReqFindPasswordSendVerifyCode(phone, object : ResponseHandler<String> {
                // sendSuccess is posted as soon as the request starts, before any response.
                override fun onRequest() {
                    postUiModel(true, false, false, false, null)
                }

                override fun onResponse(resultCode: Int, result: String, errorMsg: String) {
                    // Only result code -10 is handled, with a toast and a sendFail event, and any
                    // other code posts nothing.
                    if (resultCode == -10) {
                        this@MiraRioRegisterAccountViewModel.updateBaseUIState(
                            showToastMsg = errorMsg
                        )
                        postUiModel(false, true, false, false, null)
                    }
                }

            })
    }

    fun submitVerifyCode(phone: String, verifyCode: String) {
        MineManagerImpl
            .serviceReqFindPasswordCheckVerifyCode(phone, verifyCode, object : ResponseHandler<String> {
                override fun onRequest() {
                    this@MiraRioRegisterAccountViewModel.updateBaseUIState(
                        showLoadingMsg = ""
                    )
                }

                override fun onResponse(resultCode: Int, result: String, errorMsg: String) {
                    // Loading is dismissed on every response, before the result is examined.
                    this@MiraRioRegisterAccountViewModel.updateBaseUIState(
                        dismissLoading = true
                    )
                    if (resultCode == 0) {
                        // On success outside reset mode, a phone equal to the find-password phone
                        // stored for the current account (empty name if none) routes to reset, and
                        // any other phone routes to register. In reset mode, success always routes
                        // to register.
                        if (!isResetMode) {
                            if (phone == AppSettings.getFindPwdPhoneNum(
                                    ServiceRouter.accountService.getAccountName().orEmpty()
                                )
                            ) {
                                postUiModel(false, false, true, false, null)
                            } else {
                                postUiModel(false, false, false, true, null)
                            }
                        } else {
                            postUiModel(false, false, false, true, null)
                        }
                    } else { //错误信息提示放在界面上
                        postUiModel(false, false, false, false, errorMsg)
                    }
                }
            })
    }

    fun getUiModel(): LiveData<RegisterAccountUiModel> {
        return uiModel
    }

    val isResetMode: Boolean
        get() {
            // A null field counts as false.
            return resetMode.get() == true
        }

    val titleRes: Int
        get() {
            return if (isResetMode) StringIds.registerTitleReset else StringIds.registerTitleDefault
        }

    /**
     * Has the same effect as setLoading, since both only store toReset into resetMode.
     */
    fun setLoadingFlag(toReset: Boolean) {
        this.setLoading(toReset)
    }

    /**
     * Arguments are positional in RegisterAccountUiModel order. postValue delivers asynchronously,
     * so two quick posts may reach observers as only the last one.
     */
    fun postUiModel(
        sendSuccess: Boolean,
        sendFail: Boolean,
        checkSuccessToReset: Boolean,
        checkSuccessToRegister: Boolean,
        checkFailMsg: String?
    ) {
        val uiModel: RegisterAccountUiModel = RegisterAccountUiModel(
            sendSuccess,
            sendFail,
            checkSuccessToReset,
            checkSuccessToRegister,
            checkFailMsg
        )
        this.uiModel.postValue(uiModel)
    }

    fun setLoading(toReset: Boolean) {
        this.resetMode.set(toReset)
    }
}
