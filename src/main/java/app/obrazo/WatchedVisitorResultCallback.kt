/*
 * Handles an add or cancel watch body: it reads the per-visitor result list of the matching
 * response type, hands it to the repository's follow-status update, and reports the first nonzero
 * entry code, plus the maximum watched count for adds.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.AddWatchedVisitorsResponse
import com.jaltatia.filelistplaybackimpl.bean.CancelWatchedVisitorsResponse
import com.jaltatia.filelistplaybackimpl.bean.WatchedResult
import com.jaltatia.gson.TPGson
import callbacks.ResponseHandler

internal class WatchedVisitorResultCallback(
    private val isAdd: Boolean,
    private val callback: ResponseHandler<String>,
) : Function1<String, Unit> {
    override fun invoke(body: String) {
        val results: ArrayList<WatchedResult>? = if (isAdd) {
            val response = TPGson.fromJson(body, AddWatchedVisitorsResponse::class.java)
            response?.addResultList
        } else {
            val response = TPGson.fromJson(body, CancelWatchedVisitorsResponse::class.java)
            response?.cancelResultList
        }
        // Called even when parsing gave null; the list is then passed on as null.
        FaceVisitorRepository.updateFollowStatus(isAdd, results)

        // Error code of the first failed entry, or 0 when every entry succeeded
        val errorCode: Int = results?.let { list ->
            list.find { it.errorCode != 0 }?.errorCode ?: 0
        } ?: 0

        // The body is parsed a second time to read maxWatchedNum; a cancel, or a missing count,
        // yields empty data.
        val maxFollowNum = if (isAdd) {
            val addResponse = TPGson.fromJson(body, AddWatchedVisitorsResponse::class.java)
            addResponse?.maxWatchedNum?.toString().orEmpty()
        } else {
            ""
        }

        callback.onResponse(errorCode, maxFollowNum, "")
    }
}
