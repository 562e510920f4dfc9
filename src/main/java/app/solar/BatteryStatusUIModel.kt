/*
 * Carries one UI flag, setRefreshing, which defaults to false.
 */
package app.solar

data class BatteryStatusUIModel(
    val setRefreshing: Boolean = false
)
