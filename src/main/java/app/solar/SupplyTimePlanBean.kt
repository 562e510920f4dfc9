package app.solar

/**
 * 供电时段设定
 */
data class SupplyTimePlanBean(val startHour: Int = 0, val startMin: Int = 0,
                              val endHour: Int = 23, val endMin: Int = 59,
                              val enabled: Boolean = true)
