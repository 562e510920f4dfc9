/*
 * Registers an account from one email-or-phone string. The sanity checker classifies the string,
 * its code becomes the auth method, and a CloudRegisterBean with shared client info is posted to
 * register under /biz/v1/.
 */
package app.account.cloud

import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean

/**
 * 使用邮箱或手机号注册账号，不区分用户名和手机号
 * @param email 用户名或手机号
 * @param password 密码
 * @param extra 额外参数
 */
internal class CloudRegisterRequest(
    private val email: String,
    private val password: String,
    private val extra: String
) : suspend () -> Pair<Int, String> {


    override suspend fun invoke(): Pair<Int, String> {
        val account = email
        val sanityCheckInfo = SanityCheckUtilImpl.sanityCheckEmailOrPhone(account)

        // The checker's errorCode is reused as the account-type code; it is sent as a string and
        // also sets the boolean flag below.
        val authMethod = sanityCheckInfo.errorCode

        // The flag is true only when the code equals 2; appType, model and terminalId come from
        // the shared TPNetworkContext.clientInfo.
        val loginBean =
            CloudRegisterBean(
                account,
                authMethod.toString(),
                password,
                extra,
                authMethod == 2,
                TPNetworkContext.clientInfo.appType,
                TPNetworkContext.clientInfo.model,
                TPNetworkContext.clientInfo.terminalId
            )
        return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register", loginBean)
    }
}
