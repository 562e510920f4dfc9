/*
 * Builds a PreviewBatteryInfo for one device from battery info and setting JSON, and hands it to
 * the callback exactly once per invocation. It acts as a four-argument function, so it fits where
 * a (code, info JSON, setting JSON, flag) lambda is expected.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.filter.codes.BatteryType
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.PreviewBatteryInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PreviewLowPowerInfoBean

internal class PreviewBatteryInfoHandler(private val callback: (PreviewBatteryInfo) -> Unit, private val deviceId: String) :
    (Int, String, String, Boolean) -> Unit {

    override fun invoke(code: Int, infoRes: String, settingRes: String, supportSolarCharging: Boolean) {
        if (code == 0) {
            val bean = TPGson.fromJson(infoRes, PreviewLowPowerInfoBean::class.java)
            val settingBean = TPGson.fromJson(settingRes, PreviewLowPowerInfoBean::class.java)
            // The low-power threshold comes from the setting JSON and falls back to 10 when that
            // JSON, or any level down to lowPercent, is missing.
            val lowPower = settingBean?.battery?.setting?.lowPercent ?: 10
            bean?.battery?.batteryInfo?.run {
                // A battery counts as inserted when any insertStatus entry is 1, and is assumed
                // present when insertStatus is absent; for example [0,1] gives true and [0,0]
                // gives false.
                val hasBattery = this.insertStatus?.contains(1) ?: true
                val isSolarCharging = this.type == BatteryType.SOLAR_BATTERY.code
                // With a battery, status and the first percent entry are reported, each defaulting
                // to 0; for example percent [85, 60] gives 85.
                val previewInfo = if (hasBattery) {
                    PreviewBatteryInfo(
                        deviceId,
                        hasBattery,
                        this.status ?: 0,
                        this.percent?.run { firstOrNull()?.toInt() } ?: 0,
                        lowPower,
                        isSolarCharging,
                        true
                    )
                } else {
                    // Without a battery, only the solar and support flags are set, and the other
                    // fields keep PreviewBatteryInfo's defaults.
                    PreviewBatteryInfo(deviceId, isSolarCharging = isSolarCharging, isSupport = true)
                }
                // The run block yields Unit, so the elvis fallback that follows fires only when
                // batteryInfo or one of its parents is null.
                callback.invoke(previewInfo)
            } ?: callback.invoke(PreviewBatteryInfo(deviceId))
        } else {
            // A nonzero code produces the same default info as a response with no batteryInfo.
            callback.invoke(PreviewBatteryInfo(deviceId))
        }
    }
}
