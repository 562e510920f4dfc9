/*
 * Handles the result of a security verification status query for a screen. The object is itself a
 * function taking an error code and a response, so it can be passed straight to a call that
 * expects one. It always hides the loading indicator first. A zero code with a verified response
 * runs onSuccess, and a zero code with an unverified one starts account binding in the given
 * scope. Any other code shows a toast with the network error message.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import app.resources.DeviceManagerAccessor

internal class SecurityVerifyCallback(
    private val activity: CommonBaseActivity<*>,
    private val onSuccess: () -> Unit,
    private val fragment: CommonBaseFragment<*>?,
    private val scope: CoroutineScope
) : (Int, SecurityVeriStatusResponseBean) -> Unit {
    /**
     * Invoking the object as a function delegates to onVerifyResult.
     */
    override fun invoke(errorCode: Int, response: SecurityVeriStatusResponseBean) = onVerifyResult(errorCode, response)

    private fun onVerifyResult(errorCode: Int, response: SecurityVeriStatusResponseBean) {
        with(activity) {
            // Runs before the code is checked, so the indicator is hidden on success, on a
            // redirect to verification and on error.
            dismissLoading()
            when (errorCode) {
                0 -> {
                    if (response.hasVerified) {
                        onSuccess()
                    } else {
                        // The tag is the activity's simple class name plus a suffix; for example,
                        // MainActivity gives "MainActivity_safe_verify".
                        val result = "${activity::class.java.simpleName}_safe_verify"
                        // Not verified yet: start the safe verification from the fragment if there is one, else from the activity
                        if (fragment != null) {
                            DeviceManagerAccessor.accountService().bindAccountInFragment(scope, fragment, result)
                        } else {
                            DeviceManagerAccessor.accountService().bindAccountInActivity(scope, activity, result)
                        }
                    }
                }

                else -> showToast2(
                    TPNetworkContext.getErrorMessage(
                        errorCode
                    )
                )
            }
        }
    }
}
