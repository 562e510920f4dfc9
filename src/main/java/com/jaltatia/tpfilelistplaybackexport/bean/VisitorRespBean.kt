/*
 * Holds a visitor record in nullable fields and converts it into a FollowedPersonBean.
 */
package com.jaltatia.tpfilelistplaybackexport.bean

import com.jaltatia.tplibcomm.bean.FollowedPersonBean

data class VisitorRespBean(
    val visitorId: String? = null,
    val timestamp: String? = null,
    val comment: String? = null,
    val faceUrl: String? = null,
    val comparisonList: String? = null,
    val secretKeyId: String? = null,
    val isWatched: Boolean? = null
){
    fun toFollowedPersonBean():FollowedPersonBean{
        // A null isWatched becomes false; the arguments are positional, so their order must match
        // FollowedPersonBean's parameters.
        val bean = FollowedPersonBean(
            isWatched == true,
            faceUrl,
            comment,
            visitorId,
            comparisonList
        )
        // A null or empty timestamp skips setVisitTime, leaving the bean's own visit time as
        // constructed.
        if (!timestamp.isNullOrEmpty()){
            bean.setVisitTime(timestamp)
        }
        return bean
    }
}
