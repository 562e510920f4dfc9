/*
 * Carries a smart detection setting: its on/off state, a sensitivity that may hold any type, a
 * numeric sensitivity, a type string and a percentage. @JvmOverloads lets Java callers pass only
 * the leading arguments and take defaults for the rest.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * 智能检测
 */
data class SmartDetectionBean @JvmOverloads constructor(
    var enabled: Boolean = false,
    //侦测灵敏度
    var sensibility: Any = 0,
    var digitalSensibility: Int = 0,
    var type: String = "",
    var percentage: Int = 0
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartDetectionBean) return false

        if (enabled != other.enabled) return false
        // Because sensibility is typed Any, this comparison relies on the runtime value's own
        // equals, so an Int 0 and a String "0" count as different.
        if (sensibility != other.sensibility) return false
        if (digitalSensibility != other.digitalSensibility) return false
        if (type != other.type) return false
        if (percentage != other.percentage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (enabled) 1 else 0
        result = 31 * result + sensibility.hashCode()
        result = 31 * result + digitalSensibility.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + percentage.hashCode()
        return result
    }

    override fun toString(): String {
        return "SmartDetectionBean(enabled=$enabled, sensibility=$sensibility, digitalSensibility=$digitalSensibility, type=$type, percentage=$percentage)"
    }


}
