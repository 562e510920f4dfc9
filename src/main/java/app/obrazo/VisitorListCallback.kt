/*
 * Parses one page of cloud visitor JSON and appends its converted visitors to a repository list.
 * While the cloud returns a further sequence id, it asks
 * FaceVisitorRepository.fetchVisitorsFromHistory for the next page with the same settings and
 * callback. This callback reports only when paging ends.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CloudVisitorListResponse
import com.jaltatia.gson.TPGson

class VisitorListCallback(
    private val enableInsertSpecificNumber: String?,
    private val callback: ResponseHandler<String>,
    private val deviceId: String,
    private val channelID: Int,
    private val enableInsertOtherNumbersFromBeginning: Boolean,
    private val enableInsertOtherThousandGroups: Boolean,
    private val emptyFaceMode: String?,
    private val visitorNameMode: String
) : Function1<String, Unit> {
    override fun invoke(result: String) {
        val cloudVisitorListResponse = TPGson.fromJson(result, CloudVisitorListResponse::class.java)
        // A null enableInsertSpecificNumber picks visitorsByPage, and any other value picks
        // visitorsByDate. The list is never cleared here, so entries build up across pages.
        val arrayList = if (enableInsertSpecificNumber == null) {
            FaceVisitorRepository.visitorsByPage
        } else {
            FaceVisitorRepository.visitorsByDate
        }
        arrayList.addAll(
            cloudVisitorListResponse?.visitorList?.map { it.toFollowedPersonBean() } ?: emptyList()
        )
        val nextSequenceId = cloudVisitorListResponse?.nextSequenceId
        // A null id or "0" ends paging and reports the list size as text. For example, pages of 20
        // and 5 give "25" when the list started empty.
        if (nextSequenceId == null || nextSequenceId == "0") {
            callback.onResponse(0, arrayList.size.toString(), "")
            return
        }
        // More pages remain: continue from the returned sequence id
        FaceVisitorRepository.fetchVisitorsFromHistory(
            deviceId,
            channelID,
            enableInsertOtherNumbersFromBeginning,
            enableInsertOtherThousandGroups,
            enableInsertSpecificNumber,
            emptyFaceMode,
            visitorNameMode,
            callback,
            nextSequenceId
        )
    }
}
