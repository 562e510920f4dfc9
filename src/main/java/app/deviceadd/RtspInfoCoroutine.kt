/*
 * Sends a cloud passthrough request under /biz/v1/ asking for the user-management entry named
 * rtsp_info. It returns submitCloudReqWithSubUrl's pair directly, with no callback or dispatcher
 * switch.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RequestPassThrough
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.UserManagementGet
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun rtspInfoCoroutine(deviceId: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "passthrough",
        RequestPassThrough(
            deviceId, UserManagementGet(
                mapOf(
                    Pair(
                        "name", "rtsp_info"
                    )
                )
            )
        )
    )
}
