/*
 * One push plan entry, as listed in RingPeopleVisitPushPlanResp, with its id, index, plan value
 * and enabled flag.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RingPeopleVisitPlanBean(
    //推送计划ID
    val msgPushPlanId: String? = null,
    //推送计划编号
    val msgPushPlanIndex: Int,
    //推送计划具体值
    val msgPushPlan: String? = null,
    //推送计划是否启用
    val isEnable: Boolean
)
