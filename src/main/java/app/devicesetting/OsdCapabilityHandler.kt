/*
 * Wraps another DevCallback. On a successful response it parses the OSD capability JSON, takes the
 * entry for the given key and stores a DeviceVideoOSDCapability in SettingManagerContext. It then
 * passes the unchanged response on. Failed responses and loading events go straight to the wrapped
 * callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDCapabilityResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import app.utils.CommonHelper
import kotlin.math.max

internal class OsdCapabilityHandler(
    private val next: DevCallback,
    private val key: String,
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val dataString = response.data.decodeToUTF8()
            // Removes the quotes around bracketed arrays, so a value sent as the string "[1,2]"
            // parses as a JSON array.
            val modifiedDataString = dataString.replace("\"[", "[").replace("]\"", "]")
            val capability = TPGson.fromJson(modifiedDataString, OSDCapabilityResponse::class.java)
            // A null parse result or a missing key falls back to a default OSDCapabilityBean, so a
            // capability is still stored.
            val bean = capability?.osdCapability?.get(key) ?: OSDCapabilityBean()
            // The label count is at least 1, so a reported 0 becomes 1.
            val labelInfoNum = max(bean.labelInfoNum, 1)
            val positionLock = bean.positionLock == 1
            val dateSupport = bean.dateSupport == 1
            val weekSupport = bean.weekSupport == 1
            val displayModeArray = DeviceSettingManagerImpl.getChannelIds(bean.displayMode)
            val linkChnToDevSupport = bean.linkChnToDevSupport == 1
            val batteryLevelSupport = bean.batteryLevelSupport == 1
            val fontPixelSupport = bean.getFontPixelSupport == 1
            val fontSize = bean.fontSize?.toTypedArray() ?: emptyArray()
            // Time zone support is forced off when CommonHelper hides the time zone, whatever the
            // device reports.
            val timeZoneSupport = if (CommonHelper.isTimeZoneHidden()) false else bean.timeZoneSupport == 1

            SettingManagerContext.setVideoOSDCapability(
                DeviceVideoOSDCapability(
                    labelInfoNum,
                    positionLock,
                    dateSupport,
                    weekSupport,
                    displayModeArray,
                    linkChnToDevSupport,
                    batteryLevelSupport,
                    fontPixelSupport,
                    fontSize,
                    timeZoneSupport
                )
            )
        }
        // Runs after the capability is stored, so the next callback can read the updated value.
        next.onResponse(response)
    }

    override fun onLoading() {
        next.onLoading()
    }
}
