/*
 * Requests the phone code for switching terminal binding on, sending the terminal id with a null
 * bind token to getMobileVC4TerminalBindEnable.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.TerminalBindReqBean

/**
 * 获取开启终端绑定所需的手机验证码
 */
suspend fun cloudReqMobileVcEnable(terminalId: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getMobileVC4TerminalBindEnable",
        TerminalBindReqBean(terminalId, null))
}
