/*
 * Submits the getEmailVC4EmailAdd call under /biz/v1/ with the email, verification code and id
 * packed into one bean.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudVeriCodeCheckBean

internal suspend fun getEmailVcForEmailAddRequest(email: String, vc: String, id: String) =
    TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "getEmailVC4EmailAdd", CloudVeriCodeCheckBean(email, vc, id)
    )
