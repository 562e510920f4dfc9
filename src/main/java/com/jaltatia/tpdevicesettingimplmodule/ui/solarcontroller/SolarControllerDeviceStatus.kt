/*
 * Holds a solar controller status snapshot as Gson fills it, with each @SerializedName key mapping
 * a snake_case JSON field onto a property. Every property is nullable and defaults to null, so a
 * field missing from the JSON stays null.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName

/**
 * Battery insert, illegal and overrun states and battery temperatures come as lists. Voltages,
 * currents, power and environment temperature are single floats, with separate voltage fields for
 * batteries one to three.
 */
data class SolarControllerDeviceStatus (
    val status:Int? = null,
    //电池插入状态
    @SerializedName("battery_insert_status")
    val batteryInsertStatusList:List<String>? = null,
    //电池不兼容电压
    @SerializedName("battery_illegal_status")
    val batteryIllegalStatusList:List<String>? = null,
    //电池过压状态
    @SerializedName("battery_overrun_status")
    val batteryOverrunStatusList:List<String>? = null,

    //蓄电池电压
    @SerializedName("battery_vol")
    val batteryVol:Float? = null,
    @SerializedName("battery2_vol")
    val battery2Vol:Float? = null,
    @SerializedName("battery3_vol")
    val battery3Vol:Float? = null,

    //电池电流
    @SerializedName("battery_cur")
    val batteryCur:Float? = null,

    //光伏板电压
    @SerializedName("panel_vol")
    val panelVol:Float? = null,
    //光伏板电流
    @SerializedName("panel_cur")
    val panelCur:Float? = null,

    //负载输出
    @SerializedName("load_output")
    val loadOutput:Float? = null,

    //电池温度
    @SerializedName("battery_temp")
    val batteryTempList:List<Int>? = null,
    //环境温度
    @SerializedName("env_temp")
    val envTemp:Float? = null,
    @SerializedName("battery_status")
    val batteryStatus:Float? = null,
    //输入功率
    @SerializedName("input_watt")
    val inputWatt:Float? = null,
    //输出功率
    @SerializedName("output_watt")
    val outputWatt:Float? = null
    )
