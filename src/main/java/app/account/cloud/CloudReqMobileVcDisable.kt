/*
 * Requests the phone code for switching terminal binding off, sending the terminal id with a null
 * bind token to getMobileVC4TerminalBindDisable.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.TerminalBindReqBean

/**
 * 获取关闭终端绑定所需的手机验证码
 */
suspend fun cloudReqMobileVcDisable(terminalId: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getMobileVC4TerminalBindDisable",
        TerminalBindReqBean(terminalId, null)
        )
}
