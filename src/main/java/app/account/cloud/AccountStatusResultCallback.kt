/*
 * Turns a raw code and body pair into an Int status for a ResponseHandler. On code 0 it reads the
 * status from the parsed body; on any other code it forwards that code with its error message.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.bean.CloudGetAccountStatusResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class AccountStatusResultCallback(
    private val handler: ResponseHandler<Int>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(res: Pair<Int, String>) {
        if (res.first == 0) {
            // Status 2 is reported when the body can't be parsed.
            val bean = TPGson.fromJson(res.second, CloudGetAccountStatusResponseBean::class.java)
            handler.onResponse(0, bean?.status ?: 2, "")
        } else {
            // On failure, the status slot is always 0, so callers must check the code first.
            handler.onResponse(res.first, 0,
                TPNetworkContext.getErrorMessage(res.first))
        }
    }
}
