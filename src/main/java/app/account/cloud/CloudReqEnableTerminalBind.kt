/*
 * Calls enableTerminalBind under /biz/v1/ with the terminal id and its bind token, and suspends
 * until the (code, body) pair comes back.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.TerminalBindReqBean

/**
 * 开启终端绑定
 */
suspend fun cloudReqEnableTerminalBind(terminalId:String, bindToken:String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "enableTerminalBind",
        TerminalBindReqBean(terminalId,bindToken))
}
