/*
 * Immutable face record where every field has a default. The timestamp defaults to current epoch
 * seconds at construction time.
 */
package device2

data class FaceInfoForExport(
    val faceId: String? = null,             // 人脸唯一标识ID
    val watched: Boolean = false,           // 是否被关注
    val comment: String? = null,            // 名称
    val faceUrl: String? = null,            // 人脸Url
    val timestamp: Long = System.currentTimeMillis() / 1000,     // 进入/身份识别时间
    val comparisonList: String? = null,
)
