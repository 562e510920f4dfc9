/*
 * A per-channel weekly schedule with an enabled flag and one string for each day of the week.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import java.net.URLEncoder

data class CommonSchedule(
    var channel: Int? = null,
    var enabled: String? = null,
    var monday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8"),
    var tuesday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8"),
    var wednesday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8"),
    var thursday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8"),
    var friday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8"),
    var saturday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8"),
    var sunday: String = URLEncoder.encode("[\"0000-0000\"]", "UTF-8")
)
