/*
 * Submits the checkMobileVC4EmailAdd call under /biz/v1/ with the code and id, leaving the bean's
 * email slot null.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudVeriCodeCheckBean

internal suspend fun checkMobileVcForEmailAddRequest(vc: String, id: String) =
    TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "checkMobileVC4EmailAdd", CloudVeriCodeCheckBean(null, vc, id)
    )
