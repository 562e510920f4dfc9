package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 修改第三方通讯配置。
 *
 * @param requestBody JSON 请求体
 * @return Pair(resultCode, jsonResponseStr)
 */
internal suspend fun modifyThirdCallConfig(
    requestBody: String,
): Pair<Int, String> {
    // Same sub URL and service as deleteThirdCallConfig; returns the raw code and body.
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/ring/v1/", "modifyThirdCallConfig", requestBody, "service.bizCloud"
    )
}
