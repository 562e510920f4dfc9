/*
 * Presents a DeviceBean plus a separately supplied face count as FaceCapabilities. Every method
 * except getFaceCount reads one DeviceBean property, several under another name: the face name is
 * the cloud device ID, the owner is devID, the people count is subType, face recognition reads the
 * gallery upload flag and face attributes read the combine flag.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import device2.FaceCapabilities

class FaceGalleryDeviceAdapter(val device: DeviceBean, private val faceCount: Int) : FaceCapabilities {

    override fun getFaceName(): String {
        return device.cloudDeviceID
    }

    override fun getFaceCount(): Int {
        // A negative count is reported as 0, e.g. -1 gives 0, while 0 and positive counts pass
        // through unchanged.
        return if (faceCount < 0) {
            0
        } else {
            faceCount
        }
    }

    override fun isSupportFaceRecognition(): Boolean {
        return device.isSupportFaceGalleryUpload
    }

    override fun isSupportFaceCapture(): Boolean {
        return device.isSupportFaceCapture
    }

    override fun isSupportCloudFaceGallery(): Boolean {
        return device.isSupportCloudFaceGallery
    }

    override fun getFaceOwner(): String? {
        return device.devID
    }

    override fun isOthers(): Boolean {
        return device.isOthers
    }

    override fun isSupportFaceGallery(): Boolean {
        return device.isSupportFaceGallery
    }

    override fun isSupportFamilyFaceMaxNum(): Boolean {
        return device.isSupportFamilyFaceMaxNum
    }

    override fun getFamilyFaceMaxNum(): Int {
        return device.faceGalleryMaxFamilyFaceNum
    }

    override fun getPeopleCount(): Int {
        return device.subType
    }

    override fun getDeviceId(): Long {
        return device.deviceID
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isSupportFaceAttributes(): Boolean {
        return device.isSupportFaceCombine
    }

    override fun isSupportPeopleVisitFollow(): Boolean {
        return device.isSupportPeopleVisitFollow
    }

    override fun isRecordPlanEnable(): Boolean {
        return device.isRecordPlanEnable
    }
}
