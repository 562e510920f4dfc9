/*
 * Fetches the package detection config from the cloud in a suspending call and returns the error
 * code with the raw response body, in the pair shape that PackageDetConfigHandler takes.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.PackageDetConfigGetReqBean

/**
 * 获取包裹检测配置，以 Pair 返回错误码与响应内容
 */
suspend fun cloudGetPackageDetConfig(
    cloudDeviceId: String,
    channelID: Int
): Pair<Int, String> {
    // Negative channel IDs are clamped to 0, so channel -1 is sent as channel 0.
    val reqBean = PackageDetConfigGetReqBean(cloudDeviceId, channelID.coerceAtLeast(0))
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/videoImgProcess/v1/",
        "getConfig",
        reqBean,
        "service.bizCloud"
    )
}
