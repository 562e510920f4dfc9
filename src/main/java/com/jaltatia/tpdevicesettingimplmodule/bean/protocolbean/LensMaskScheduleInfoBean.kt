/*
 * Schedule entry with an enable flag and a time string, converted into a PlanBean tagged with a
 * plan index.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.ipc.bean.PlanBean

data class LensMaskScheduleInfoBean(var enable: String? = null, var time: String? = null) {

    fun transTo(index:Int): PlanBean {
        // Only the exact string on enables the plan; null or any other value gives 0.
        return PlanBean(time, if (enable == "on") 1 else 0).apply {
            this.planIndex = index
        }
    }
}
