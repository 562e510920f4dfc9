/*
 * Sends the email, the verification code and its token to addEmail under /biz/v1/, and suspends
 * until the (code, body) pair returns.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudVeriCodeCheckBean

/**
 * 绑定邮箱
 */
suspend fun cloudReqAddEmail(email:String,vc:String,vcToken:String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "addEmail",CloudVeriCodeCheckBean(email,vc,vcToken))
}
