package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 删除第三方通讯配置。
 *
 * @param requestBody JSON 请求体
 * @return Pair(resultCode, jsonResponseStr)，resultCode 0 表示成功
 */
internal suspend fun deleteThirdCallConfig(
    requestBody: String,
): Pair<Int, String> {
    // Returns the raw result code and JSON body, which callers must parse themselves.
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/ring/v1/", "deleteThirdCallConfig", requestBody, "service.bizCloud"
    )
}
