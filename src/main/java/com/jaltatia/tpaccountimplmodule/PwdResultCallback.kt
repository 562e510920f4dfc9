/*
 * Handles the checkVerifyCode result started by AccountModifyPwdController. It shows loading on
 * request, then maps the Int response to a toast or to the controller's account-type tips dialog.
 * Both callbacks return early once the activity has been destroyed.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.melsaro.ipc.R.string as StringIds
import callbacks.ResponseHandler

class PwdResultCallback(
    private val activity: CommonBaseActivity<*>,
    private val controller: AccountModifyPwdController,
    private val sanityCheckResult: SanityCheckResult,
    private val cloudId: String
) :
    ResponseHandler<Int> {

    override fun onRequest() {
        if (activity.isDestroyed) return
        activity.showLoadingText(null)
    }

    override fun onResponse(errorCode: Int, response: Int, error: String) {
        if (activity.isDestroyed) return
        activity.dismissLoading()

        // The branch depends on response, and errorCode is used only in the else branch. For
        // example, response 3 with errorCode -5 shows TPNetworkContext.getErrorMessage(-5).
        when (response) {
            0 -> {
                activity.showToast2(
                    activity.getString(StringIds.checkResultZeroToast)
                )
            }

            1 -> {
                // The errorCode from the sanity check becomes the dialog type, and 1 selects the
                // email header.
                controller.showAccountTypeTipsDialog(
                    activity,
                    sanityCheckResult.errorCode,
                    cloudId
                )
            }

            2 -> {
                activity.showToast2(
                    activity.getString(StringIds.checkResultTwoToast)
                )
            }

            else -> {
                activity.showToast2(TPNetworkContext.getErrorMessage(errorCode))
            }
        }

    }

}
