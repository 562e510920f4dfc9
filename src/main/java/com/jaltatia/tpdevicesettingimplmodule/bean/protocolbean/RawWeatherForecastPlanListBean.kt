/*
 * Converts a list of single-key plan maps into SettingAlarmTimeBean objects holding the decoded
 * time, whether type equals "0", and whether enabled equals "on". A null plan list yields an empty
 * result.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean

import java.util.ArrayList

data class RawWeatherForecastPlanListBean(
    val plan: List<Map<String, WeatherForecastPlanInfo>>?
) {
    fun transTo(): ArrayList<SettingAlarmTimeBean> {
        val result = ArrayList<SettingAlarmTimeBean>()
        plan?.forEach {
            for ((key, value) in it) {
                if (key.startsWith("plan_")) {
                    try {
                        // Only entries with a numeric index are accepted
                        key.substring(5).toInt()
                        // The parsed index is discarded, so output order follows the input list
                        // rather than the key number.
                        result.add(
                            SettingAlarmTimeBean(
                                value.time.decodeToUTF8(),
                                value.type == "0",
                                value.enabled == "on"
                            )
                        )
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // Stops at the first "plan_" key in each map, whether or not it parsed.
                    break
                }
            }
        }
        return result
    }
}
