/*
 * Handles a login reply. On code 0 it passes the user name and nation code to
 * updateEmailAndMobile, in its email and mobile slots. It then always forwards the code and its
 * mapped message to the handler.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class LoginResultCallback(
    private val userName: String,
    private val nationCode: String,
    private val responseHandler: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            CloudLoginContext.updateEmailAndMobile(userName, nationCode)
        }
        responseHandler.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
