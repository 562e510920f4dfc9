/*
 * Wraps a device reply in a DevResponse, using -1 as the code when parsing produced no response
 * object.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.DevFaceListResponse

fun enableStatusReplyCoroutine(
    callback: DevRequestCallback,
    faceListResponse: DevFaceListResponse?,
    responseJson: String
) {
    callback.onDevResponse(
        DevResponse(faceListResponse?.errorCode ?: -1, responseJson)
    )
}
