/*
 * Takes the package detection config pair and, on code 0, writes the parsed body into local
 * settings. The detection switch and sensitivity go into the smart detection map, and a four-value
 * location becomes the only stored region. The callback always gets the original code, whether or
 * not anything was parsed.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.bean.PackageDetConfigRespBean

/**
 * Each instance is bound to one device and channel, and deviceId is resolved to the device's devID
 * before the detection key is built.
 */
class PackageDetConfigHandler(
    private val deviceId: String,
    private val channelId: Int,
    private val callback: DevCallback
) : (Pair<Int, String>) -> Unit {
    
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            // fromJson may give null, and each later read falls back. A null bean stores detection
            // as off, with the sensitivity parsed from an empty string, and skips the region.
            val bean = TPGson.fromJson(result.second, PackageDetConfigRespBean::class.java)
            
            // 1. 写入侦测开关与灵敏度
            SettingManagerContext.getSmartDetectionMap()?.put(
                // Kept under the device's devID, which the pages read it by (deviceId is its cloud id).
                DeviceSettingHelper.getDetectionKey(DeviceSettingManagerImpl.getDeviceForSetting(deviceId, channelId, 0).getDevID(), channelId, 0, 31),
                SmartDetectionBean(
                    bean?.isEnabled() == true,
                    SettingUtil.parseSensitivity(bean?.sensitivity ?: ""),
                    0
                )
            )
            
            // 2. 位置为四个值时按 10000 倍换算为检测区域
            val locationList = bean?.location ?: emptyList<Float>()
            // Any other count, including an empty or missing list, leaves the stored regions as
            // they were. For example, 0.1, 0.2, 0.5 and 0.6 become 1000, 2000, 5000 and 6000.
            if (locationList.size == 4) {
                val area = RegionInfo.AreaInfo(
                    locationList[0] * 10000f,
                    locationList[1] * 10000f,
                    locationList[2] * 10000f,
                    locationList[3] * 10000f,
                    true
                )
                val regionInfo = RegionInfo(null, area, "", "", "", false, false, false)
                // The stored regions are replaced, so that only this region remains.
                SettingManagerContext.getRegionList().clear()
                SettingManagerContext.getRegionList().add(regionInfo)
            }
        }
        // Runs for every code, so a failure reaches the caller unchanged and a success arrives
        // only after the settings are written.
        callback.onResponse(DevResponse(result.first))
    }
}
