/*
 * Merges several face gallery entries on the device into one and mirrors the result in
 * FaceVisitorRepository.sortedVisitors. invoke submits a single JSON request listing every faceId
 * through TPDeviceInfoStorageContext and waits for the response. On error 0 it parses
 * DevMergeFaceResponse, removes the matching visitors and appends one FollowedPersonBean built
 * from the merged face info. The device's error code and raw data are then passed to the callback
 * on the main dispatcher, whether or not the merge succeeded.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DevMergeFaceResponse
import com.jaltatia.filelistplaybackimpl.bean.MergedFace
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * A suspendable function including coroutines, used for merge face gallery.
 */
class MergeFaceGalleryContinuation(
    private val mergedFaces: List<MergedFace>,
    private val deviceId: String,
    private val channel: Int,
    private val streamType: Int,
    private val callback: DevRequestCallback
) {
    /**
     * Sends one merge request for all mergedFaces, and on error 0 replaces them in
     * sortedVisitors with the merged face.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Deferred.await returns the same completed DevResponse on every call, so the repeated
        // awaits below do not send the request again.
        val deferred = scope.async {
            val faceIdsArray = JSONArray()
            mergedFaces.forEach { item ->
                faceIdsArray.put(item.faceId)
            }
            val mergeGallery = JSONObject()
            mergeGallery.put("face_ids", faceIdsArray)

            val faceGallery = JSONObject()
            faceGallery.put("merge_face_gallery_by_face_id", mergeGallery)

            // Resulting body:
            // {"method":"do","face_gallery":{"merge_face_gallery_by_face_id":{"face_ids":[...]}}},
            // with ids in mergedFaces order.
            val reqJson = JSONObject()
            reqJson.put("method", "do")
            reqJson.put("face_gallery", faceGallery)

            reqJson.toString().let {
                TPDeviceInfoStorageContext.submitDevRequest(deviceId, channel, streamType, it, false)
            }
        }
        if (deferred.await().error == 0) {
            val dataBean =
                TPGson.fromJson<DevMergeFaceResponse>(
                    deferred.await().data, DevMergeFaceResponse::class.java
                )
            // If the response has no merged face info, the old entries are still removed below but
            // nothing is added in their place.
            val mergedFaceInfo = dataBean?.faceGallery?.mergedFaceInfo
            FaceVisitorRepository.sortedVisitors.let {
                // An explicit iterator allows removal while traversing; an entry is removed only
                // when both follow state and id agree, e.g. faceId "12" with followed true removes
                // a followed visitor with id 12 but not an unfollowed one.
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    mergedFaces.forEach { item ->
                        if (data.isFollow == item.followed && data.id.toString() == item.faceId) {
                            iterator.remove()
                        }
                    }
                }
            }
            // faceType 0 builds a followed bean; any other faceType falls through the elvis and
            // builds an unfollowed one.
            mergedFaceInfo?.takeIf {
                it.faceType.toInt() == 0
            }?.let { face ->
                FollowedPersonBean(
                    face.comment?.decodeToUTF8() ?: "",
                    true,
                    face.path.decodeToUTF8(),
                    face.timestamp,
                    face.groupSectionName
                ).also { followed ->
                    followed.setID(face.faceId.toInt())
                    FaceVisitorRepository.sortedVisitors.add(followed)
                }
            } ?: mergedFaceInfo?.let { face ->
                FollowedPersonBean(
                    false,
                    face.path.decodeToUTF8(),
                    face.comment?.decodeToUTF8() ?: "",
                    face.faceId.toInt(),
                    face.timestamp,
                    face.groupSectionName
                ).let {
                    FaceVisitorRepository.sortedVisitors.add(it)
                }
            }
        }
        // This runs even on a nonzero error, so callers always receive the device's code.
        withContext(Dispatchers.Main) {
            callback.onDevResponse(
                DevResponse(
                    deferred.await().error,
                    deferred.await().data
                )
            )
        }
    }
}
