/*
 * Describes which infrared detection settings a device supports, plus ordered sensitivity bands,
 * each with an inclusive min/max range and a label. Both lookups return data from the first band
 * whose range holds the value, or a fixed fallback. The default bands get their labels from
 * BaseApplication.BASEINSTANCE whenever the list is built.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tplibcomm.app.BaseApplication

data class InfraredDetectionCapability(
    val isSupportLevelUnitDistance: Boolean = false,
    val isSupportPirDetEnabled: Boolean = false,
    val isSupportLed: Boolean = false,
    val isSupportMsgPushPlan: Boolean = false,
    val isSupportRecordTime: Boolean = false,
    val isSupportDuration: Boolean = false,
    val isSupportInterval: Boolean = false,
    val recordMaxDuration: Int = 0,
    val levelDistanceUnitList: ArrayList<InfraredDetLevelDistanceUnit> = arrayListOf(
        InfraredDetLevelDistanceUnit(
            1,
            1,
            33,
            BaseApplication.BASEINSTANCE.getString(R.string.doorbell_detect_distance_close)
        ),
        InfraredDetLevelDistanceUnit(
            2,
            34,
            66,
            BaseApplication.BASEINSTANCE.getString(R.string.doorbell_detect_distance_middle)
        ),
        InfraredDetLevelDistanceUnit(
            3,
            67,
            100,
            BaseApplication.BASEINSTANCE.getString(R.string.doorbell_detect_distance_far)
        )
    )
) {
    // Index of the level whose range contains the value; 1 when none matches.
    fun getSensitivityLevel(sensitivity: Int): Int {
        // forEachIndexed is inline, so the return inside the lambda exits the whole method at the
        // first match, and earlier bands win if ranges overlap.
        return levelDistanceUnitList.forEachIndexed { index, level ->
            if (sensitivity in level.distanceSensitivityMin..level.distanceSensitivityMax) {
                // Zero-based: with bands 1..33, 34..66 and 67..100, sensitivity 50 returns 1.
                return index
            }
        }.let {
            // Reached only when no band matched, such as 0 or 101 with those bands, or when the
            // list is empty.
            return 1
        }
    }

    // Label of the level whose range contains the value; the "close" label when none matches.
    fun getSensitivityStr(sensitivity: Int): String {
        return levelDistanceUnitList.forEachIndexed { _, level ->
            if (sensitivity in level.distanceSensitivityMin..level.distanceSensitivityMax) {
                return level.key
            }
        }.let {
            // Read from resources on each call rather than from the list, so it still works when
            // the list is empty.
            return BaseApplication.BASEINSTANCE.getString(R.string.doorbell_detect_distance_close)
        }
    }

}
