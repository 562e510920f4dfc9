/*
 * Battery kinds, each tied to a fixed integer code from one to five.
 */
package app.filter.codes

enum class BatteryType(val code: Int) {
    SOLAR_BATTERY(1),
    RECHARGEABLE_LITHIUM_BATTERY(2),
    ALKALINE_BATTERY(3),
    LITHIUM_IRON_BATTERY(4),
    NI_MH_BATTERY(5)
}
