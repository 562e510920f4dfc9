/*
 * Sends an empty JSON object without a service argument; the result pair is returned unchanged.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

/** 调用云端接口获取小程序 path。 */
internal suspend fun getMiniProgramPath(): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "getMiniProgramPath", "{}"
    )
}
