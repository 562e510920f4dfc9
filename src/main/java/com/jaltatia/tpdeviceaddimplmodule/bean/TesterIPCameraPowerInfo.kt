/*
 * Holds mutable power readings and overrides equals and hashCode so that pseInputVoltageList is
 * compared by content. The generated data-class versions would compare the array by reference.
 * With this change, two instances built with separate arrays holding the same values count as
 * equal.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

data class TesterIPCameraPowerInfo(
    var batterVoltage:Int= 0,
    var batteryTemperature:Float =0f,
    var inputVoltage:Int=0, //线入
    var outputCurrent:Int=0, //线出
    var outputPower:Float=0f, //线出
    var pseInputProtocol:Int=0, //点入
    var pseInputVoltageList:IntArray  ,//点入
    var pseOutputCurrent:Int = 0,//点出
    var pseOutputPower:Float =0f,//点出
) {
    // 数组按内容比较
    override fun equals(other: Any?): Boolean {
        // The exact class must match, so null and subclasses are unequal.
        if (this === other) return true
        if (TesterIPCameraPowerInfo::class.java != other?.javaClass) return false

        if (other is TesterIPCameraPowerInfo) {
            if (batterVoltage != other.batterVoltage) return false
            if (batteryTemperature != other.batteryTemperature) return false
            if (inputVoltage != other.inputVoltage) return false
            if (outputCurrent != other.outputCurrent) return false
            if (outputPower != other.outputPower) return false
            if (pseInputProtocol != other.pseInputProtocol) return false
            // Elements are compared in order, so [1, 2] and [2, 1] are unequal.
            if (!pseInputVoltageList.contentEquals(other.pseInputVoltageList)) return false
            if (pseOutputCurrent != other.pseOutputCurrent) return false
            if (pseOutputPower != other.pseOutputPower) return false
        }
        return true
    }

    /**
     * Combines fields with multiplier 31 in the same order as equals, using contentHashCode so
     * that arrays with the same elements hash alike.
     */
    override fun hashCode(): Int {
        var result = batterVoltage
        result = 31 * result + batteryTemperature.hashCode()
        result = 31 * result + inputVoltage
        result = 31 * result + outputCurrent
        result = 31 * result + outputPower.hashCode()
        result = 31 * result + pseInputProtocol
        result = 31 * result + pseInputVoltageList.contentHashCode()
        result = 31 * result + pseOutputCurrent
        result = 31 * result + pseOutputPower.hashCode()
        return result
    }
}
