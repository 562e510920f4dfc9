/*
 * Holds one face entry from a JSON response and turns it into a FollowedPersonBean, either as a
 * family member or as a stranger. In both cases comment and path pass through decodeToUTF8, and
 * each becomes an empty string when null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tplibcomm.bean.FollowedPersonBean

import com.google.gson.annotations.SerializedName

data class FaceRespBean(
    @SerializedName("stranger_face_id")
    val strangerFaceId: String? = null,
    val comment: String? = null,
    val path: String? = null,
    @SerializedName("video_num")
    val videoNum: Int,
    @SerializedName("group_section_name")
    val groupSectionName: String? = null,
    val timestamp: Long,
    ) {
    fun toFamilyPersonBean(): FollowedPersonBean {
        val userNameDecode = comment?.decodeToUTF8() ?: ""
        val picUrlDecode = path?.decodeToUTF8() ?: ""
        // This constructor takes the name first and true second; the stranger variant below uses a
        // different argument order.
        return FollowedPersonBean(userNameDecode, true, picUrlDecode, timestamp, groupSectionName)
    }

    fun toStrangerPersonBean(): FollowedPersonBean {
        val picUrlDecode = path?.decodeToUTF8() ?: ""
        val userNameDecode = comment?.decodeToUTF8() ?: ""
        // A null id becomes 0; any other value must parse as an Int here.
        val faceId = strangerFaceId?.toInt() ?: 0
        return FollowedPersonBean(
            false,
            picUrlDecode,
            userNameDecode,
            faceId,
            timestamp,
            groupSectionName
        )
    }
}
