/*
 * Submits getEmailVC4MobileAdd under /biz/v1/ with only the email in the body, and extra is passed
 * through as the named argument.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudEmailBean

internal suspend fun getEmailVcForMobileAddRequest(email: String, extra: String) =
    TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "getEmailVC4MobileAdd", CloudEmailBean(email), extra = extra
    )
