/*
 * Builds a package detection config request and submits it to the cloud, returning the result pair
 * from TPNetworkContext unchanged.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.PackageDetConfigSetReqBean

/**
 * 向云端提交包裹侦测配置，通道号小于 0 时按 0 提交
 */
suspend fun updatePackageDetConfig(
    devId: String, channel: Int, detType: String, motionDetMode: String,
    motionSensibility: FloatArray
): Pair<Int, String> {
    val packageDetConfig = PackageDetConfigSetReqBean(
        devId, channel.coerceAtLeast(0),
        detType, motionDetMode, motionSensibility
    )
    // No dispatcher switch is made here, so the request runs in the caller's coroutine context.
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/videoImgProcess/v1/", "updateConfig", packageDetConfig, "service.bizCloud"
    )
}
