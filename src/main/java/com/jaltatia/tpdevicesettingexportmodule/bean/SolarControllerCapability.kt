/*
 * Data holder for a solar controller's capability flags and counts; every property has a default,
 * so callers may pass any subset.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import java.util.ArrayList

data class SolarControllerCapability(
    val batteryDisplayNum:Int = 3,
    val loadIndependentControlNum:Int = 1,
    val isSupportEnvTemp:Boolean = true,
    val isSupportBatTemp:Boolean = false,
    val supportSetLoadTimeChn:ArrayList<Int> = arrayListOf(),
    val isSupportFindDevInfo:Boolean = false,
    val networkPortNumber:Int = 0,
)
