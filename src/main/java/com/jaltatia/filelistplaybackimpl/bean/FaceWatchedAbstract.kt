/*
 * Holds three parallel JSON lists: ids, picture counts and aliases. Position i in each list
 * describes one followed face. The class builds FollowedPersonBean objects from them, one at a
 * time or all together, converting ids and counts with toIntSafe. If any list is null, the result
 * is null or an empty list.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.bean.FollowedPersonBean

import com.google.gson.annotations.SerializedName

data class FaceWatchedAbstract(
    @SerializedName("id")
    val faceId: ArrayList<String>? = null,

    @SerializedName("pic_num")
    val picNum: ArrayList<String>? = null,

    @SerializedName("alias")
    val comment: ArrayList<String>? = null
) {
    fun toFollowedPersonBean(index: Int): FollowedPersonBean? {
        if (comment == null || null == faceId || null == picNum) {
            return null
        }

        // Only faceId's length is checked, so the alias and count lists must be at least as long,
        // and index must not be negative.
        if (index >= faceId.size) {
            return null
        }

        val userName = comment[index]
        val featureId = faceId[index].toIntSafe()
        val picNumValue = picNum[index].toIntSafe()
        return FollowedPersonBean(userName, featureId, picNumValue, true)
    }


    fun toFollowedPersonBeanList(): ArrayList<FollowedPersonBean> {
        if (null == comment || null == faceId || null == picNum) {
            return ArrayList()
        }
        val result = ArrayList<FollowedPersonBean>().apply {
            // Walks faceId's positions, so three ids give three beans. Each bean reads the same
            // position from the alias and count lists.
            for (index in faceId.indices) {
                val userName = comment[index]
                val featureId =faceId[index].toIntSafe()
                val picNumValue = picNum[index].toIntSafe()
                val followedPersonBean = FollowedPersonBean(userName, featureId, picNumValue, true)
                add(followedPersonBean)
            }
        }
        return ArrayList(result)
    }
}
