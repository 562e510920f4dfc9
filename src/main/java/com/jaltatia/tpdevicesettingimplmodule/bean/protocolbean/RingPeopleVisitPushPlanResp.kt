/*
 * Push plan reply that wraps a nullable list of RingPeopleVisitPlanBean entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RingPeopleVisitPushPlanResp(
    //推送计划具体内容
    val msgPushPlanList: ArrayList<RingPeopleVisitPlanBean>? = null
)
