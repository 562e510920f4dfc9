/*
 * Handles the reply to an account-info request. On error code 0 it parses the JSON body and stores
 * its email and mobile in CloudLoginContext. It then passes the code and its mapped message to the
 * handler with an empty data string.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpaccountimplmodule.bean.AccountInfoResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AccountInfoCallback(private val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        val (errorCode, responseBody) = result
        if (errorCode == 0) {
            val accountInfo = TPGson.fromJson(responseBody, AccountInfoResponseBean::class.java)
            // A null bean or a missing field becomes an empty string, so the stored values are
            // never null.
            val email = accountInfo?.email ?: ""
            val mobile = accountInfo?.mobile ?: ""
            CloudLoginContext.updateEmailAndMobile(email, mobile)
        }
        callback.onResponse(errorCode, "", TPNetworkContext.getErrorMessage(errorCode))
    }
}
