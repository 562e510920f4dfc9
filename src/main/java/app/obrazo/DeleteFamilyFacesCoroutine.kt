/*
 * Builds a device request that deletes family faces by name, submits it and reports the outcome to
 * the callback on the main thread. On success, if the device returns exactly one stranger face id,
 * the repository's selected person takes that id and is marked unfollowed. The code passed back is
 * the response's own error code when the body parses, otherwise the transport error.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DeleteFamilyFacesResponse
import com.jaltatia.gson.TPGson
import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class DeleteFamilyFacesCoroutine(
    private val familyFaceIDs: List<Int>,
    private val deviceId: String,
    private val channelId: Int,
    private val streamId: Int,
    private val callback: ResponseHandler<String>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val requestDeferred = scope.async {
            val familyFaces = JSONArray()
            // Each id becomes a name with the family_face_ prefix; an empty list yields an empty
            // name array.
            for (id in familyFaceIDs) {
                familyFaces.put("family_face_$id")
            }
            val reqFaceGallery = JSONObject().apply { put("name", familyFaces) }
            val requestJson = JSONObject().apply {
                put("method", "delete")
                put("face_gallery", reqFaceGallery)
            }
            TPDeviceInfoStorageContext.submitDevRequest(deviceId, channelId, streamId, requestJson.toString(), false)
        }
        val requestResult = requestDeferred.await()
        // A transport error returns here, so the body is parsed only after a successful submit.
        if (requestResult.error != 0) {
            withContext(Dispatchers.Main) { callback.onResponse(requestDeferred.await().error, "", "") }
            return
        }
        val familyFaceResp = TPGson.fromJson(requestResult.data, DeleteFamilyFacesResponse::class.java)
        if (familyFaceResp != null) {
            if (familyFaceResp.errorCode == 0) {
                val strangerFaceIDs = familyFaceResp.strangerFaceIds
                // Only a single returned id is applied; zero or several ids leave the selected
                // person unchanged.
                if (strangerFaceIDs?.size == 1) {
                    val selectedFace = FaceVisitorRepository.getSelectedPerson()
                    selectedFace?.setID(strangerFaceIDs[0].toInt())
                    val selectFollowedFace = FaceVisitorRepository.getSelectedPerson()
                    selectFollowedFace?.setFollow(false)
                }
            }
        }
        withContext(Dispatchers.Main) {
            // When the body does not parse, the request's error code is reported, which is 0 at
            // this point.
            callback.onResponse(familyFaceResp?.errorCode ?: requestDeferred.await().error, "", "")
        }
    }
}
