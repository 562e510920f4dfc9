/*
 * Push plan request for one device channel, where deviceId, channelId and pushPlanConfig are
 * required and the other fields default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RingPeopleVisitPushPlanReq(
    val deviceId: String,
    val channelId: Int,
    //推送计划配置
    val pushPlanConfig: Int,
    //推送计划具体值
    val msgPushPlan: String? = null,
    //推送计划编号列表
    val msgPushPlanIdList: ArrayList<String>? = null,
    //推送计划编号
    val msgPushPlanId: String? = null,
    //推送计划是否启用
    val isEnable: Boolean? = null,
)
