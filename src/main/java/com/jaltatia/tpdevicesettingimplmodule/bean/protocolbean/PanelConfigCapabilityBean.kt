package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * Panel配置能力集字段集合
 *
 * @property brightnessLevelMinRange Int 最小亮度
 * @property brightnessLevelMaxRange Int 最大亮度
 * @property autoWakeupCapability Long 自动唤醒能力位掩码
 */
data class PanelConfigCapabilityBean(val brightnessLevelMinRange: Int = 0,
                                     val brightnessLevelMaxRange: Int = 0,
                                     val autoWakeupCapability: Long = 0) {
    /**
     * 是否支持拆机自动唤醒
     *
     * @return Boolean
     */
    fun isSupportDisassembleAutoWakeup(): Boolean {
        // Infix and binds tighter than >, so this tests bit 35 alone; e.g. 1L shl 35 = 34359738368
        // gives true, and the default 0 gives false.
        return autoWakeupCapability and (1L shl 35) > 0
    }

    /**
     * 是否支持过人自动唤醒
     *
     * @return Boolean
     */
    fun isSupportPassByAutoWakeup(): Boolean {
        // Bit 34; bits below 63 never make the masked value negative, so > 0 works.
        return autoWakeupCapability and (1L shl 34) > 0
    }

    /**
     * 是否支持门铃呼叫自动唤醒
     *
     * @return Boolean
     */
    fun isSupportDoorbellCallAutoWakeup(): Boolean {
        // Bit 27 of the same mask.
        return autoWakeupCapability and (1L shl 27) > 0
    }

    /**
     * 是否支持稍停留自动唤醒
     *
     * @return Boolean
     */
    fun isSupportLingerAutoWakeup(): Boolean {
        // Bit 49 of the same mask.
        return autoWakeupCapability and (1L shl 49) > 0
    }
}
