/*
 * Builds an add-watched-visitor cloud request from the six constructor values and submits it
 * through TPNetworkContext with the addNewWatchedVisitor method. The Int and String pair that the
 * submission returns goes back unchanged to the suspended caller.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudAddWatchedVisitorReq
import com.jaltatia.filelistplaybackimpl.bean.FaceInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AddNewWatchedVisitorCoroutine(
    private val deviceId: String,
    private val channelId: Int,
    private val visitorId: Long,
    private val groupId: String,
    private val sessionId: String,
    private val faceInfos: ArrayList<FaceInfo>
) {
    suspend fun invokeSuspend(): Pair<Int, String> {
        val req = CloudAddWatchedVisitorReq(deviceId, channelId, visitorId, groupId, sessionId, faceInfos)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            SUB_URL, METHOD, req, "service.bizCloud"
        )
    }

    companion object {
        /**
         * This is the same path as GetVisitorListV2Coroutine.SUB_URL, and only METHOD differs.
         */
        const val SUB_URL = "/tcss/visitor/v2/"
        const val METHOD = "addNewWatchedVisitor"
    }
}
