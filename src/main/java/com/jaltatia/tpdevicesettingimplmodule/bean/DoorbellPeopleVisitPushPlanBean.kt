/*
 * Pairs a fixed id with a PlanBean that can be replaced.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import com.jaltatia.ipc.bean.PlanBean

data class DoorbellPeopleVisitPushPlanBean(
    val id: String,
    var planBean: PlanBean
)
