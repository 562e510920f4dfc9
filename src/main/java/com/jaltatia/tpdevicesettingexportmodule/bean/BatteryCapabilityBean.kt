/*
 * Describes a device's battery capabilities as flags and thresholds, each with a default so
 * omitted values read as unsupported or zero. Derived members interpret two fields:
 * batteryPercentCellDisplayNum chooses cell-style display (4 or 5 cells) and the percent per cell.
 * batteryType is read as a bit string indexed from its right end.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class BatteryCapabilityBean(
    /**
     * 电池数量
     */
    val batteryNum: Int = 1,
    /**
     * 电池类型（按位访问）
     */
    val batteryType: String = "",
    /**
     * 是否支持充电状态
     */
    val isSupportCharge: Boolean = false,
    /**
     * 是否支持电池状态
     */
    val isSupportStatus: Boolean = false,
    /**
     * 是否支持插入状态
     */
    val isSupportInsertStatus: Boolean = false,
    /**
     * 是否支持非法状态
     */
    val isSupportIllegalStatus: Boolean = false,
    /**
     * 是否支持超限状态
     */
    val isSupportOverrunStatus: Boolean = false,
    /**
     * 是否支持电量百分比
     */
    val isSupportPercent: Boolean = false,
    /**
     * 是否支持充电功率
     */
    val isSupportInputWatt: Boolean = false,
    /**
     * 是否支持输出功率
     */
    val isSupportOutputWatt: Boolean = false,
    /**
     * 是否支持电池温度
     */
    val isSupportTemp: Boolean = false,
    /**
     * 是否支持环境温度
     */
    val isSupportEnvTemp: Boolean = false,
    /**
     * 低电量百分比条件下限
     */
    val lowPercentMin: Int = 0,
    /**
     * 低电量百分比条件上限
     */
    val lowPercentMax: Int = 0,
    val lowToNormalPercent: Int = 0,
    /**
     * 是否支持获取型号
     */
    val isSupportGetModel: Boolean = false,
    /**
     * 是否支持获取版本
     */
    val isSupportGetVersion: Boolean = false,
    /**
     * 是否支持电池容量
     */
    val isSupportGetCapacity: Boolean = false,

    /**
     * 是否不支持电池管理栏目
     */
    val isUnsupportBatteryManageEntry: Boolean = false,
    /**
     * 电池升级阈值百分比
     */
    val upgradeBatteryThresholdPercent: Int = 0,
    // 是否支持校验电池信息有效性
    val isSupportCheckBatteryInfoValid: Boolean = false,
    /**
     * 电量按格显示的格数
     */
    val batteryPercentCellDisplayNum: Int = 0,
    /**
     * 不支持电池历史记录展示
     */
    val isUnSupportHistoryPowerDisplay: Boolean = false,

    ){
    /**
     * Gives the percent one display cell stands for: 4 cells give 25 and 5 give 20. Any other
     * count gives 0, matching isSupportDisplayByCell being false.
     */
    val powerPerCell: Int
        get() {
            return when {
                this.isFourCellBattery() -> 25
                this.isFiveCellBattery() -> 20
                else -> 0
            }
        }

    /**
     * 5节电池, 每节代表20%
     */
    fun isFiveCellBattery(): Boolean = batteryPercentCellDisplayNum == 5

    /**
     * 4节电池, 每节代表25%
     */
    fun isFourCellBattery(): Boolean = batteryPercentCellDisplayNum == 4

    /**
     * 根据传入的index和battery_type计算是否支持该电池类型
     * @param index 需要判断的位索引（从末位开始，从1开始计数）
     */
    fun isSupportBatteryType(index: Int): Boolean {
        // The guard keeps the computed position in range, so an empty string, a non-positive index
        // or an index beyond the length yields false instead of throwing.
        return if (this.batteryType.isNotEmpty() && index > 0 && this.batteryType.length >= index) {
            // Position counts from the right: with batteryType "0110", index 1 reads the last char
            // '0' and index 2 reads '1'.
            val targetChar = this.batteryType[this.batteryType.length - index]
            targetChar == '1'
        } else {
            false
        }
    }

    /**
     * True only for a cell count of exactly 4 or 5, the cases where powerPerCell is non-zero.
     */
    fun isSupportDisplayByCell(): Boolean = this.isFourCellBattery() || this.isFiveCellBattery()
}
