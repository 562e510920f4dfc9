/*
 * Asks getToken under /biz/v1/ for a token of the given type, sending the user name and password
 * with the app type and terminal id.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.GetTokenByTypeReqBean

suspend fun cloudReqGetTokenByType(un:String,pwd:String,type:String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "getToken", GetTokenByTypeReqBean(
            un, pwd, TPNetworkContext.getClientInfo().appType,
            TPNetworkContext.getClientInfo().terminalId,
            type
        )
    )
}
