package com.jaltatia.tplibcomm.bean

/**
 * 电池能力
 */

class BatteryCapability (
    val iBatteryNum : Int = 0,
    val iBatteryType : String = "",
    val bSupportCharge : Boolean = false,
    val bSupportStatus : Boolean = false,
    val bSupportInsertStatus : Boolean = false,
    val bSupportIllegalStatus : Boolean = false,
    val bSupportOverrunStatus : Boolean = false,
    val bSupportPercent : Boolean = false,
    val iBatteryLowPercent : Int = 0,
    val iBatteryNormalPercent : Int = 0,
    val bSupportInputWatt : Boolean = false,
    val bSupportOutputWatt : Boolean = false,
    val bSupportTemperature : Boolean = false,
    val bSupportEnvTemperature : Boolean = false,
    val iUpgradeBatteryThresholdPercent : Int = 0
)
