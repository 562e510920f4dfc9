/*
 * Converts a list of single-key plan maps into AudioAlarmClockPlanBean objects, taking the plan
 * index from the key suffix and passing every string field through decodeToUTF8. A null plan list
 * yields an empty result.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean

import java.util.ArrayList

data class RawAudioAlarmPlanListBean(
    val plan: List<Map<String, RawAudioAlarmPlan>>?
) {
    fun transTo(): ArrayList<AudioAlarmClockPlanBean> {
        val result = ArrayList<AudioAlarmClockPlanBean>()
        plan?.forEach {
            for ((key, value) in it) {
                if (key.startsWith("plan_")) {
                    try {
                        // Example: key "plan_3" gives index 3, while "plan_x" throws
                        // NumberFormatException and that entry is skipped; enabled becomes true
                        // only for exactly "on".
                        result.add(
                            AudioAlarmClockPlanBean(
                                key.substring(5).toInt(),
                                value.enabled == "on",
                                value.time.decodeToUTF8(),
                                value.audioLibID.decodeToUTF8(),
                                value.comment.decodeToUTF8(),
                                value.audioName.decodeToUTF8()
                            )
                        )
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // Only the first "plan_" key in each map is used, even if its suffix failed to
                    // parse.
                    break
                }
            }
        }
        return result
    }
}
