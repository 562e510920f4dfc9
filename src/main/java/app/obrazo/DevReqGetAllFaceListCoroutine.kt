/*
 * Fetches family and stranger face lists from a device concurrently, appends the successful
 * results to FaceVisitorRepository.sortedVisitors, and reports to the callback on Main. The family
 * reply is awaited first, so a family failure returns before the stranger reply is awaited.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.DevFaceListResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 获取所有人脸列表
 * */
suspend fun CoroutineScope.devReqGetAllFaceListCoroutine(
    channel: Int, deviceID: String, from: Int,
    count: Int, callback: DevRequestCallback,
) {
    // Both requests start at once as async children of the receiver scope.
    val familyFaceRequest = async {
        FamilyFaceRequestCoroutine(channel, deviceID, from, count)()
    }
    val strangerFaceRequest = async {
        StrangerFaceRequestCoroutine(deviceID, from, count)()
    }
    val familyFaceResponse = familyFaceRequest.await()
    // A nonzero error from either request hands both deferreds to FaceListResultCoroutine on Main
    // and skips the merge.
    if (familyFaceResponse.error != 0) {
        withContext(Dispatchers.Main) {
            FaceListResultCoroutine(callback, familyFaceRequest, strangerFaceRequest)()
        }
        return
    }
    val strangerFaceResponse = strangerFaceRequest.await()
    if (strangerFaceResponse.error != 0) {
        withContext(Dispatchers.Main) {
            FaceListResultCoroutine(callback, familyFaceRequest, strangerFaceRequest)()
        }
        return
    }
    // A reply that fails to parse or carries a nonzero errorCode is skipped quietly, and success
    // is still reported below.
    TPGson.fromJson(
        familyFaceResponse.data, DevFaceListResponse::class.java
    )?.takeIf { it.errorCode == 0 }?.let {
        it.faceGallery?.familyFace?.flatMap { familyFaceMap ->
            familyFaceMap.entries
        }?.forEach { faceEntry ->
            FaceVisitorRepository.sortedVisitors.add(
                faceEntry.value.toFamilyPersonBean().apply {
                    // A key such as family_face_3 gives ID 3; keys must end in digits or toInt
                    // throws.
                    setID(faceEntry.key.removePrefix("family_face_").toInt())
                })
        }
    }
    TPGson.fromJson(
        strangerFaceResponse.data, DevFaceListResponse::class.java
    )?.takeIf { it.errorCode == 0 }?.let {
        // Stranger map keys are discarded; only the values are converted and appended.
        it.strangeFace?.flatMap { strangerFaceMap ->
            strangerFaceMap.values
        }?.forEach { faceRespBean ->
            FaceVisitorRepository.sortedVisitors.add(faceRespBean.toStrangerPersonBean())
        }
    }

    withContext(Dispatchers.Main) {
        ReportSuccessCoroutine(callback)()
    }

}
