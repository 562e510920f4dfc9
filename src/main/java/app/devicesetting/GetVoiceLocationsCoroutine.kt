/*
 * Wraps the file ids in a request and submits it to the business cloud service, returning the
 * error code and raw reply text.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceFileIdList
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun GetVoiceLocationsCoroutine(
    fileIdList: List<String>
): Pair<Int, String> {
    val req = ReqCloudVoiceFileIdList(
        fileIdList
    )
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/customVoice/v4/",
        "getVoiceLocations",
        req,
        "service.bizCloud"
    )
}
