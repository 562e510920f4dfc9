/*
 * Holds the ring alarm config reply and builds a RingPeopleVisitConfigBean from it, copying the
 * six flags and plan numbers in order and splitting remindList into id and comment lists.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.RingPeopleVisitConfigBean

//响铃配置查询返回
data class RingAlarmConfigResponseBeanV2(
    //是否已开启访客通知
    val isEnabled: Boolean,
    //重点关注的访客人数
    val watchedVisitorNumber: Int,
    //是否开启陌生人通知
    val isStrangeAlarmEnabled: Boolean,
    //是否开启访客通知
    val isVisitRemindSet: Boolean,
    //陌生人通知推送计划编号
    val strangerAlarmPushPlanNum: Int,
    //有访客进入的推送计划编号
    val visitRemindSetPushPlanNum: Int,
    //访客通知列表（访客id及备注）
    val remindList: ArrayList<VisitNotifyList>? = null,
) {
    fun toPeopleVisitConfigBean(): RingPeopleVisitConfigBean {
        val watchedVisitorId = arrayListOf<String>()
        val comment = arrayListOf<String>()
        // A null remindList skips the loop, so both lists are passed on empty.
        remindList?.forEach {
            // Ids and comments are null-checked separately, so an entry with an id but no comment
            // adds only to watchedVisitorId.
            it.watchedVisitorId?.let { id ->
                watchedVisitorId.add(id)
            }
            it.comment?.let { co ->
                comment.add(co)
            }
        }
        return RingPeopleVisitConfigBean(
            isEnabled,
            watchedVisitorNumber,
            isStrangeAlarmEnabled,
            isVisitRemindSet,
            strangerAlarmPushPlanNum,
            visitRemindSetPushPlanNum,
            watchedVisitorId,
            comment
        )
    }
}
