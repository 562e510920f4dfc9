/*
 * Parses a device face-list reply, updates the repository's mode flags when errorCode is 0, then
 * forwards the result on Main.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.DevFaceListResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun enableStatusCoroutine(callback: DevRequestCallback, responseJson: String) {
    val faceListResponse = TPGson.fromJson(responseJson, DevFaceListResponse::class.java)
    if (faceListResponse?.errorCode == 0) {
        // Only the exact string "on" enables a mode; a missing gallery or any other value sets it
        // false.
        FaceVisitorRepository.setFaceModeEnabled(
            faceListResponse.faceGallery?.faceGallery?.cloudEnabled == "on"
        )
        FaceVisitorRepository.setVisitorModeEnabled(
            faceListResponse.faceGallery?.faceGallery?.enabled == "on"
        )
    }
    withContext(Dispatchers.Main) {
        enableStatusReplyCoroutine(callback, faceListResponse, responseJson)
    }
}
