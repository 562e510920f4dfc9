/*
 * Runs the UI around a login request: onRequest shows a loading indicator with empty text, and
 * onResponse hides it before acting on the result.
 */
package app.account.cloud

import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import callbacks.ResponseHandler

class AccountLoginCallback(private val activity: CommonBaseActivity<*>, private val account: String, private val extra:String):ResponseHandler<String>{
    override fun onResponse(errorCode: Int, returnObj: String, errorMsg: String) {
        activity.dismissLoading()
        // Only error code 0 opens the bind screen for the account and extra; any other code shows
        // the server's message as a toast.
        if (errorCode==0) {
            StartAccountActivityImpl.instance.startBindActivity(activity,account,1,extra)
        } else {
            activity.showToast2(errorMsg)
        }
    }

    override fun onRequest() {
        activity.showLoadingText("")
    }
}
