/*
 * Holds one immutable reading from a solar controller with three battery slots: per-slot voltages
 * and temperatures, panel and load figures, and three parallel Boolean lists indexed by slot 0 to
 * 2. Two helpers report whether any slot holds a battery and whether a given slot is free of the
 * illegal flag.
 */
package app.solar

data class BatteryStatusModel(
    val status: Int = 0,
    /***
     * 电池1电压
     */
    val batteryVoltage: Float = 0f,
    /***
     * 电池2电压
     */
    val battery2Voltage: Float = 0f,
    /***
     * 电池3电压
     */
    val battery3Voltage: Float = 0f,
    /***
     * 电池插入状态
     */
    val batteryInsertStatusList: ArrayList<Boolean> = arrayListOf(
        false,
        false,
        false,
    ),
    /***
     * 电池状态是否非法
     */
    val batteryIllegalStatusList: ArrayList<Boolean> = arrayListOf(
        false,
        false,
        false,
    ),
    /***
     * 电池状态是否过载
     */
    val batteryOverrunStatusList: ArrayList<Boolean> = arrayListOf(
        false,
        false,
        false,
    ),

    /**
     * 电池电流
     */
    val batteryCurrent: Float = 0f,

    /**
     * 面板电压
     */
    val panelVoltage: Float = 0f,

    /**
     * 面板电流
     */
    val panelCurrent: Float = 0f,

    /**
     * 负载输出电流
     */
    val payloadOutPutCurrent: Float = 0f,

    /**
     * 电池1温度
     */
    val battery1Temperature: Int = 0,
    /**
     * 电池2温度
     */
    val battery2Temperature: Int = 0,
    /**
     * 电池3温度
     */
    val battery3Temperature: Int = 0,
    /**
     * 环境温度
     */
    val environmentTemperature: Float = 0f,
    /**
     * 电池电量
     */
    val batteryPercentage: Float = 0f,
    /**
     * 输入瓦数
     */
    val inputWatt: Float = 0f,
    /**
     * 输出瓦数
     */
    val outputWatt: Float = 0f,
    val devID: String = "",
    val channelID: Int = -1

) {
    /**
     * Returns true at the first true entry. An empty list, or the default all-false list, yields
     * false.
     */
    fun hasInsertedBattery(): Boolean {
        batteryInsertStatusList.forEach { isInset ->
            if (isInset) return true
        }
        return false
    }

    /**
     * 电池状态是否正常
     */
    fun isBatteryNormal(index: Int) =
        index in batteryIllegalStatusList.indices &&
                !batteryIllegalStatusList[index]
}
