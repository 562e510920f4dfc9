/*
 * Fetches one face's details from a device by id and caches the result in
 * FaceVisitorRepository.sortedVisitors. A "get" request names a followed face as family_face_<id>,
 * while a "do" request looks up a stranger by stranger_face_id. It submits the request, reads the
 * reply under the matching key, and converts it to a person bean, then delivers the response code
 * and raw data to the callback on the main dispatcher, whether or not caching happened.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.GetFaceByIdResponse
import com.jaltatia.gson.TPGson
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadFaceInfoById(
    isF2FRepo: Boolean,
    id: Int,
    deviceId: String,
    channelId: Int,
    cloudId: Int,
    callback: ResponseHandler<String>,
) {
    // For example, id 7 becomes name "family_face_7" in the F2F case, or stranger_face_id "7"
    // otherwise.
    val faceGallery = JSONObject().apply {
        if (isF2FRepo) {
            put("name", "family_face_$id")
        } else {
            put("get_strange_face_by_face_id", JSONObject().apply {
                put("stranger_face_id", id.toString())
            })
        }
    }
    val reqJson = JSONObject().apply {
        put("method", if (isF2FRepo) "get" else "do")
        put("face_gallery", faceGallery)
    }
    val result = TPDeviceInfoStorageContext.submitDevRequest(
        deviceId,
        channelId,
        cloudId,
        reqJson.toString(),
        false
    )
    if (result.error == 0) {
        val responseBean = TPGson.fromJson(result.data, GetFaceByIdResponse::class.java)
        if (responseBean?.errorCode == 0) {
            val repoKey = if (isF2FRepo) {
                "family_face_$id"
            } else {
                "strange_face_info"
            }
            // If the key is missing or the conversion returns null, nothing is cached, but the
            // callback still runs.
            responseBean.faceGallery?.get(repoKey)?.let {
                if (isF2FRepo) {
                    it.toFamilyPersonBean()
                } else {
                    it.toStrangerPersonBean()
                }?.let { p ->
                    p.id = id
                    // Replace any cached entry for the same face and follow state
                    FaceVisitorRepository.sortedVisitors.find { v -> v.id == p.id && v.isFollow == isF2FRepo}?.let { ip ->
                        FaceVisitorRepository.sortedVisitors.remove(ip)
                    }
                    FaceVisitorRepository.sortedVisitors.add(p)
                }
            }
        }
        withContext(Dispatchers.Main) {
            // A reply that cannot be parsed is reported as -1, and a nonzero device errorCode is
            // passed on unchanged.
            callback.onResponse(responseBean?.errorCode ?: -1, result.data, "")
        }
    } else {
        withContext(Dispatchers.Main) {
            // A transport-level failure passes on its own error code and data without parsing.
            callback.onResponse(result.error, result.data, "")
        }
    }
}
