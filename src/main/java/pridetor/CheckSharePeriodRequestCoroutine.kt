/*
 * Submits the checkUserSharePeriod cloud request and returns its result code paired with the
 * response body, which CheckSharePeriodCallback then reads.
 */
package pridetor

import com.jaltatia.filelistplaybackimpl.bean.CheckSharePeriodReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun checkSharePeriodRequest(
    req: CheckSharePeriodReq,
    shareID: String,
    userID: String
): Pair<Int, String?> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/relayLocation/v1/", "checkUserSharePeriod",
        req,
        "service.bizCloud",
        shareID = shareID,
        userId = userID
    )
}
