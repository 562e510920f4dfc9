/*
 * Sends a face comment to a device and mirrors it locally. An async block on the given scope
 * builds a face_gallery JSON command and sends it with TPDeviceInfoStorageContext. On error 0 the
 * matching FaceVisitorRepository.sortedVisitors entry is renamed. Error and data then go to the
 * callback on the main dispatcher.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SetFaceCommentCoroutine(
    private val enableInsertSpecificNumber: Boolean,
    private val text1: String?,
    private val ids: Int,
    private val deviceId: String,
    private val channelID: Int,
    private val typeID: Int,
    private val callback: ResponseHandler<String>
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        val result = scope.async {
            val jsonObject = JSONObject()
            val jsonObject2 = JSONObject()
            // Family faces are set by key, strangers through a separate command
            if (enableInsertSpecificNumber) {
                jsonObject2.put("comment", text1)
                jsonObject.put("family_face_$ids", jsonObject2)
            } else {
                jsonObject2.put("stranger_face_id", ids.toString())
                jsonObject2.put("comment", text1)
                jsonObject.put("set_strange_comment", jsonObject2)
            }
            val jsonObject3 = JSONObject()
            // The method must fit the payload built above: "set" goes with the family_face key and
            // "do" with set_strange_comment.
            jsonObject3.put("method", if (enableInsertSpecificNumber) "set" else "do")
            jsonObject3.put("face_gallery", jsonObject)
            TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceId,
                channelID,
                typeID,
                jsonObject3.toString(),
                false
            )
        }
        if (result.await().error == 0) {
            val commentId = ids
            // Both id and isFollow must match the flag, so an entry with the same id but the other
            // isFollow value keeps its name.
            val commentFound = FaceVisitorRepository.sortedVisitors.find { it.id == commentId && it.isFollow == enableInsertSpecificNumber }
            if (commentFound != null) {
                commentFound.name = text1
            }
        }
        withContext(Dispatchers.Main) {
            // Awaiting a completed Deferred returns its stored result, so these repeated awaits do
            // not resend the request.
            callback.onResponse(result.await().error, result.await().data, "")
        }
    }
}
