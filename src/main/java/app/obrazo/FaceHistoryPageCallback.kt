/*
 * Serves as the function callback for one page of a visitor face history request, taking a result
 * code and a JSON body. On code 0 it converts each visitor in the page and appends it to the
 * shared stranger list, then either reports the total or asks FaceVisitorRepository for the page
 * that starts at nextTimestamp. Any other code goes straight to the caller, with the message that
 * TPNetworkContext gives for that code.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CloudGetVisitorFaceHistoryByPageResp
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope

internal class FaceHistoryPageCallback (
    private val callback: ResponseHandler<String>,
    private val deviceId: String,
    private val chanelId: Int,
    private val cloudId: String?,
    private val endTime: Long,
    private val coroutineScope: CoroutineScope,
    private val memberId: String?
) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        when(result.first) {
            0 -> {
                val responseBean = TPGson.fromJson(result.second, CloudGetVisitorFaceHistoryByPageResp::class.java)
                responseBean?.visitorFaceList?.forEach { v ->
                    v.toFollowedPersonBean()?.also {
                        FaceVisitorRepository.getStrangerVisitors().add(it)
                    }
                }
                val nextTimestampInResp = responseBean?.nextTimestamp
                // A missing or "0" timestamp ends paging, and the reply carries the size of the
                // whole accumulated list, not just this page.
                if (nextTimestampInResp == null || nextTimestampInResp == "0") {
                    callback.onResponse(0, FaceVisitorRepository.getStrangerVisitors().size.toString(), "")
                } else {
                    // The same handler is passed on, so the final count or error reaches the
                    // original caller.
                    FaceVisitorRepository.loadEventsPage(deviceId, chanelId, cloudId, nextTimestampInResp.toLong(), endTime, coroutineScope, memberId, callback)
                }
            }
            else -> callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
