/*
 * Requests a verification code for adding a phone number. Username, country code, phone and
 * verifyCode go into a CloudVeriCodeCheckBean posted to getMobileVC4MobileAdd under /biz/v1/.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudVeriCodeCheckBean

/**
 * 使用手机号获取验证码
 *
 * @param username 账号
 * @param countryCode 国家区号
 * @param phone 手机号
 * @param verifyCode 验证码
 */
internal class MobileAddVcRequest(
    private val username: String,
    private val countryCode: String,
    private val phone: String,
    private val verifyCode: String,
    private val requestTag: String) :
    suspend () -> Pair<Int, String> {

    override suspend fun invoke(): Pair<Int, String> {
        val reqBean = CloudVeriCodeCheckBean(
            username,
            countryCode,
            phone,
            verifyCode
        )
        // The caller's requestTag is passed by name; among these request classes, only this one
        // sets it.
        return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getMobileVC4MobileAdd", reqBean, requestTag = requestTag)
    }
}
