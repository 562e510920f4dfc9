/*
 * Checks a reset-password verification code by posting username and verifyCode in a
 * CloudResetPwdCheckVeriCodeReqBean to checkResetPasswordVeriCode under /biz/v1/. The raw result
 * pair is returned.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudResetPwdCheckVeriCodeReqBean

/**
 * 校验重置密码的验证码是否正确
 *
 * @param username 用户账户
 * @param verifyCode 验证码
 */
internal class ResetPwdVcCheckRequest(
    private val username: String,
    private val verifyCode: String) : suspend () -> Pair<Int, String> {
    override suspend fun invoke(): Pair<Int, String> {
        val reqBean = CloudResetPwdCheckVeriCodeReqBean(username, verifyCode)
        return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "checkResetPasswordVeriCode", reqBean)

    }
}
