/*
 * Submits getWeChatUserInfo under /biz/v1/ with an empty JSON object as the body.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun getWechatUserInfoRequest() = TPNetworkContext.submitCloudReqWithSubUrl(
    "/biz/v1/",
    "getWeChatUserInfo", "{}"
)
