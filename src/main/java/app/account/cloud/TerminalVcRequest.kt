/*
 * Requests a phone verification code for a terminal. isVerify chooses between the verify and bind
 * methods, and the bean combines country code and phone with the client's appType and terminalId.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.GetTerminalBindVeriCodeBean

/**
 * 获取终端绑定或校验所需的手机验证码
 *
 * @param isVerify 是否为校验场景
 * @param countryCode 国家码
 * @param phone 手机号
 */
internal class TerminalVcRequest(
    private val isVerify: Boolean,
    private val countryCode: String,
    private val phone: String
) : suspend () -> Pair<Int, String> {
    override suspend fun invoke(): Pair<Int, String> {
        // Both branches use the same bean and /biz/v1/ sub-URL, and only the method name differs.
        // For example, isVerify=false sends getMobileVC4TerminalBind.
        val method =
            if (isVerify) "getMobileVC4TerminalVerify" else "getMobileVC4TerminalBind"
        val reqBean = GetTerminalBindVeriCodeBean(
            countryCode,
            phone,
            TPNetworkContext.clientInfo.appType,
            TPNetworkContext.clientInfo.terminalId
        )
        return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", method, reqBean)
    }
}
