/*
 * Formats a doorbell ring schedule as a start-end time string and can be called directly as a
 * function.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean

object TimeRangeFormatter : (DoorbellRingScheduleBean) -> CharSequence {

    override fun invoke(it: DoorbellRingScheduleBean): CharSequence {
        // Each field is zero-padded to two digits, e.g. 9:05 to 17:30 gives 0905-1730.
        return "%02d%02d-%02d%02d".format(
            it.startHour,
            it.startMin,
            it.endHour,
            it.endMin
        ).encodeFromUTF8()
    }
}
