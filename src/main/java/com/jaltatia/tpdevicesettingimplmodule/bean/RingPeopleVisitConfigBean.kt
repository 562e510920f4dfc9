package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * 人员来访
 */
data class RingPeopleVisitConfigBean(
    var isEnabled: Boolean = false,
    val watchedVisitorNumber: Int = 0,
    var isStrangeAlarmEnabled: Boolean = false,
    var isVisitNotifyEnabled: Boolean = false, // 人员来访配置开关
    var strangerAlarmPushPlanCount: Int = 0, // 陌生人告警
    var visitNotifyPushPlanCount: Int = 0, // 人员分类计划
    val visitNotifyIDs: ArrayList<String> = arrayListOf(), // 人员分类
    val visitNotifyComments: ArrayList<String> = arrayListOf(), // 人员分类
)
