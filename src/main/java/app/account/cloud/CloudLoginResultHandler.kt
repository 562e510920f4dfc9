/*
 * Stores the given email and mobile in CloudLoginContext, then forwards the result code and its
 * error message to the callback with an empty body. The store happens before the callback and
 * whatever the code is.
 */
package app.account.cloud

import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

class CloudLoginResultHandler(
    private val email: String,
    private val mobile: String,
    private val callback: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(result: Pair<Int, String>) {
        CloudLoginContext.updateEmailAndMobile(email,mobile)
        callback.onResponse(result.first,"", TPNetworkContext.getErrorMessage(result.first))
    }
}
