/*
 * Submits a family face gallery request to a device and returns the raw response. A positive
 * faceSize sends a "do" request carrying GetFaceReqBean(1, faceSize). Zero or a negative value
 * sends a "get" request that names the family_face gallery and leaves its other fields null.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DevVisitorRequest
import com.jaltatia.filelistplaybackimpl.bean.FaceGalleryReqBean
import com.jaltatia.filelistplaybackimpl.bean.GetFaceReqBean

class FamilyFaceRequestCoroutine(
    private val faceSize: Int,
    private val deviceId: String,
    private val channelId: Int,
    private val streamId: Int
) {
    suspend operator fun invoke(): DevResponse {
        val familyFaceGalleryRequest =
            if (faceSize > 0) {
                DevVisitorRequest(
                    "do",
                    FaceGalleryReqBean(GetFaceReqBean(1, faceSize))
                )
            } else {
                DevVisitorRequest(
                    "get",
                    FaceGalleryReqBean(
                        null, null, null, null,
                        "family_face"
                    )
                )
            }
        // The response is returned unchanged; callers read its error and data.
        return TPDeviceInfoStorageContext.submitDevRequest(deviceId, channelId, streamId, familyFaceGalleryRequest, false)
    }
}
