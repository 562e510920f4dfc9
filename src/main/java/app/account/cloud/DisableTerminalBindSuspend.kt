/*
 * Asks the cloud to disable the binding between a terminal UUID and a client ID.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.TerminalBindReqBean

suspend fun disableTerminalBindSuspend(terminalUUID: String, clientID: String): Pair<Int, String> {
    val reqBean = TerminalBindReqBean(terminalUUID, clientID)
    // The (code, body) pair is returned as is; the caller decides how to report it.
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "disableTerminalBind", reqBean)
}
