/*
 * Parses the lens_mask reply, which maps sensor names to lists of keyed schedule entries. transTo
 * flattens one sensor's entries into a map from plan index to PlanBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.ipc.bean.PlanBean

data class LensMaskScheduleInfoBeanMap(@SerializedName("lens_mask") val lensMaskScheduleInfoBeanMap: Map<String, List<Map<String, LensMaskScheduleInfoBean>>>? = null) {

    fun transTo(sensorName: String): HashMap<Int, PlanBean> {
        val map = HashMap<Int, PlanBean>()
        // A null map or an unknown sensor name yields an empty map.
        lensMaskScheduleInfoBeanMap?.get(sensorName)?.forEach { items ->
            items.forEach {entry ->
                // The plan index is the last character of the key
                val index = entry.key.substring(entry.key.length - 1, entry.key.length).toInt()
                // Only the last digit counts, so keys ab12 and c2 both give index 2, and the later
                // entry overwrites the earlier one.
                map[index] = entry.value.transTo(index)
            }
        }
        return map
    }
}
