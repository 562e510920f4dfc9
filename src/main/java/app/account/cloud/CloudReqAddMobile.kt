/*
 * Sends the phone, verification code, its token and code to addMobile under /biz/v1/, with cc
 * passed as the country code, returning (code, body).
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudVeriCodeCheckBean

/**
 * 绑定手机
 */
suspend fun cloudReqAddMobile(phone:String,vc:String,vcToken:String,code:String,cc:String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "addMobile",CloudVeriCodeCheckBean(phone,vc,vcToken,code),countryCode = cc)
}
