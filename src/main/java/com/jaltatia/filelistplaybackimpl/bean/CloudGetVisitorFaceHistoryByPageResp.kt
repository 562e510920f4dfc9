/*
 * Gson maps a JSON response for a page of visitor face history onto this data class, with a
 * timestamp field, face records and a list of decryption keys. Each face record can be converted
 * into a FollowedPersonBean.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every field is nullable and defaults to null, so a missing JSON key yields null and callers must
 * null-check both lists.
 */
data class CloudGetVisitorFaceHistoryByPageResp(
    @SerializedName("nextTimestamp")
    val nextTimestamp: String? = null,

    @SerializedName("visitorFaceList")
    val visitorFaceList: ArrayList<VisitorFaceBean>? = null,

    @SerializedName("decryptKeyList")
    val decryptKeyList: ArrayList<DecryptKey>? = null

) {
    /**
     * The timestamp field is not carried into the FollowedPersonBean conversion below.
     */
    data class VisitorFaceBean (

        @SerializedName("visitorId")
        val visitorId: String? = null,

        @SerializedName("timestamp")
        val timestamp: String? = null,

        @SerializedName("faceUrl")
        val faceUrl: String? = null,

        @SerializedName("secretKeyId")
        val secretKeyId: String? = null,
    ) {
        /**
         * 转换为关注访客信息，访客id、人脸地址或密钥id为空时返回null
         */
        fun toFollowedPersonBean(): FollowedPersonBean? {
            // Smart casts after these null checks let the three values be passed as non-null
            // arguments.
            return if (visitorId == null || faceUrl == null ||secretKeyId == null) {
                null
            } else {
                // The arguments are positional, so their order must match the FollowedPersonBean
                // constructor.
                FollowedPersonBean(
                    visitorId,
                    faceUrl,
                    secretKeyId
                )
            }
        }
    }
}
