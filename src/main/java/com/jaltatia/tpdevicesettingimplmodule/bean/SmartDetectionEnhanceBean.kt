/*
 * Tracks whether detection enhancement is on for people, vehicles and non-vehicles, with all three
 * off by default. isAllEnhanceEnable is true only when every flag is set, and clear switches all
 * three off on this same instance rather than returning a new one.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class SmartDetectionEnhanceBean(
    var peopleEnhanceStatus: Boolean = false,
    var vehicleEnhanceStatus: Boolean = false,
    var nonvehicleEnhanceStatus: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartDetectionEnhanceBean) return false

        if (peopleEnhanceStatus != other.peopleEnhanceStatus) return false
        if (vehicleEnhanceStatus != other.vehicleEnhanceStatus) return false
        if (nonvehicleEnhanceStatus != other.nonvehicleEnhanceStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Each flag adds 1 or 0 before being scaled by 31, so with only people enabled the result
        // is 31 * 31 * 1 = 961.
        var result = if (peopleEnhanceStatus) 1 else 0
        result = 31 * result + (if (vehicleEnhanceStatus) 1 else 0)
        result = 31 * result + (if (nonvehicleEnhanceStatus) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SmartDetectionEnhanceBean(peopleEnhanceStatus=$peopleEnhanceStatus" +
                ", vehicleEnhanceStatus=$vehicleEnhanceStatus" +
                ", nonvehicleEnhanceStatus=$nonvehicleEnhanceStatus)"
    }

    fun isAllEnhanceEnable(): Boolean {
        return peopleEnhanceStatus && vehicleEnhanceStatus && nonvehicleEnhanceStatus
    }

    fun clear() {
        peopleEnhanceStatus = false
        vehicleEnhanceStatus = false
        nonvehicleEnhanceStatus = false
    }
}
