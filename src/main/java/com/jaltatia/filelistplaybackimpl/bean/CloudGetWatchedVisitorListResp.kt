/*
 * Holds the parsed response that lists watched visitors, each with face pictures, and turns it
 * into FollowedPersonBean lists. The Gson field names map the JSON keys onto the nested data
 * classes. toFollowedPersonBeanList walks every index through toFollowedPersonBean. That method
 * takes each visitor's pictures through the followedVisitorFeatureList getter and
 * toFollowedVisitorFeature. Entries missing required fields are dropped rather than raising
 * errors, so the output can be shorter than the input.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import org.json.JSONObject

data class CloudGetWatchedVisitorListResp(
    @SerializedName("watchedVisitorList")
    val watchedVisitorList: ArrayList<WatchedVisitor>? = null
) {

    /**
     * Builds one bean per index and keeps only the non-null results; for example, three visitors
     * where the second lacks isRemindSet give a two-item list. A null or empty list yields a new
     * empty list.
     */
    fun toFollowedPersonBeanList(): ArrayList<FollowedPersonBean> {
        return if (!watchedVisitorList.isNullOrEmpty()) {
            watchedVisitorList.mapIndexed { index, item ->
                toFollowedPersonBean(index)
            }.mapNotNull {
                it
            }.let {
                ArrayList(it)
            }
        } else {
            ArrayList()
        }
    }

    /**
     * Returns null when the list is null or empty, when pos is at or past its size, or when the
     * visitor's reminder flag is absent. A missing visit time becomes the string "0", and the
     * pictures come from followedVisitorFeatureList.
     */
    fun toFollowedPersonBean(pos: Int): FollowedPersonBean? {
        return if (watchedVisitorList.isNullOrEmpty() || pos >= watchedVisitorList.size) {
            null
        } else {
            watchedVisitorList[pos].run {
                if (isReminded == null) {
                    null
                } else {
                    FollowedPersonBean(
                        comment,
                        followedId,
                        isReminded,
                        (visitTimeMs ?: 0L).toString(),
                        followedVisitorFeatureList
                    )
                }
            }
        }
    }

    data class WatchedVisitor(
        //添加的唯一id
        @SerializedName("watchedVisitorId")
        val followedId: String? = null,
        //备注
        @SerializedName("comment")
        val comment: String? = null,
        //是否提醒
        @SerializedName("isRemindSet")
        val isReminded: Boolean? = null,
        //访客事件的时间
        @SerializedName("visitTimeMs")
        val visitTimeMs: Long? = null,
        //跟踪人脸特征图列表
        @SerializedName("facePictureList")
        val featureList: ArrayList<FollowedVisitorFeatureBean>? = null
    ) {
        data class FollowedVisitorFeatureBean(
            //人脸特征图id
            @SerializedName("pictureId")
            val picId: String? = null,
            //人脸特征图url
            @SerializedName("faceUrl")
            val faceUrl: String? = null,
            //密钥id
            @SerializedName("secretKeyId")
            val secretKeyId: String? = null,
            //图片加密方式
            @SerializedName("type")
            val secretType: Int? = null,
            //加密key
            @SerializedName("decryptKey")
            val decryptKey: String? = null,
            //额外参数
            @SerializedName("extraParams")
            val extraParams: JSONObject? = null,
            //是否封面
            @SerializedName("isCover")
            val isCover: Boolean? = null
        ) {
            /**
             * Needs picId, faceUrl and isCover; if any is null the picture is skipped. A missing
             * type is passed on as 0.
             */
            fun toFollowedVisitorFeature(): FollowedPersonBean? {
                return if (picId != null && faceUrl != null && isCover != null) {
                    FollowedPersonBean(
                        picId,
                        faceUrl,
                        secretKeyId,
                        decryptKey,
                        secretType ?: 0,
                        extraParams,
                        isCover
                    )
                } else {
                    null
                }
            }
        }

        /**
         * Has no backing field, so each read builds a new list from featureList, leaving out
         * pictures that toFollowedVisitorFeature rejects.
         */
        val followedVisitorFeatureList: ArrayList<FollowedPersonBean>
            get() {
                return if (featureList.isNullOrEmpty()) {
                    ArrayList()
                } else {
                    featureList.mapNotNull {
                        it.toFollowedVisitorFeature()
                    }.let {
                        ArrayList(it)
                    }
                }
            }
    }
}
