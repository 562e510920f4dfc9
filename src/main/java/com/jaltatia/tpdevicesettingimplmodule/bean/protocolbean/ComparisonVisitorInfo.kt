/*
 * Holds one target person from a comparison-list result and converts it into the shared
 * FollowedPersonBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tplibcomm.bean.FollowedPersonBean

/**
 * 对比列表请求结果中目标人物信息
 */
data class ComparisonVisitorInfo(
    val visitorId: String? = null,
    val comment: String? = null,
    val faceUrl: String? = null,
    val comparisonList: String? = null,
    val secretKeyId: String? = null,
    val isWatched: Boolean
) {
    /**
     * Arguments are passed by position, so their order must match FollowedPersonBean's
     * constructor; secretKeyId is not carried over.
     */
    fun toFollowedPersonBean(): FollowedPersonBean {
        return FollowedPersonBean(isWatched, faceUrl, comment, visitorId, comparisonList)
    }
}
