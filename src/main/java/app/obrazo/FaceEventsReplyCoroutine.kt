/*
 * Forwards a parsed face-history reply and its raw JSON to the callback, using code -1 when
 * parsing yielded null.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.DevFaceHistoryListResponse

fun faceEventsReplyCoroutine(
    callback: DevRequestCallback,
    faceListResponse: DevFaceHistoryListResponse?,
    responseJson: String
) {
    callback.onDevResponse(
        DevResponse(faceListResponse?.errorCode ?: -1, responseJson)
    )
}
