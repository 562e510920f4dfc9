/*
 * Read-only queries about face and people features of a device, such as counts, owner name and
 * gallery support. getDeviceId differs in case from DeviceCapabilities.getDeviceID, so the two are
 * separate methods.
 */
package device2

interface FaceCapabilities {
    fun getDeviceId(): Long
    fun getFaceName(): String

    fun getFamilyFaceMaxNum(): Int

    fun getFaceCount(): Int
    fun getPeopleCount(): Int
    fun getFaceOwner(): String? // 人脸拥有者名称

    fun isSupportFaceCapture(): Boolean

    //  获取新版抓拍是否支持人脸属性
    fun isSupportFaceAttributes(): Boolean

    fun isSmartLock(): Boolean

    //是否设置录像计划
    fun isRecordPlanEnable(): Boolean
    fun isOthers(): Boolean
    fun isSupportFaceRecognition(): Boolean

    fun isSupportFamilyFaceMaxNum(): Boolean
    fun isSupportPeopleVisitFollow(): Boolean

    // 家庭成员库
    fun isSupportFaceGallery(): Boolean

    fun isSupportCloudFaceGallery(): Boolean
}
