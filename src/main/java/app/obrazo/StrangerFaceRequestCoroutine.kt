/*
 * Submits a "do" face gallery request for strangers to the given device, channel and stream and
 * returns the raw device response. Unlike the family request, the GetFaceReqBean is built with its
 * defaults and passed in the second slot of FaceGalleryReqBean.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DevVisitorRequest
import com.jaltatia.filelistplaybackimpl.bean.FaceGalleryReqBean
import com.jaltatia.filelistplaybackimpl.bean.GetFaceReqBean

class StrangerFaceRequestCoroutine(
    private val deviceId: String,
    private val channelId: Int,
    private val streamId: Int
) {
    suspend operator fun invoke(): DevResponse {
        val strangerFaceGalleryRequest =
            DevVisitorRequest(
                "do",
                FaceGalleryReqBean(null, GetFaceReqBean())
            )
        return TPDeviceInfoStorageContext.submitDevRequest(deviceId, channelId, streamId, strangerFaceGalleryRequest, false)
    }
}
