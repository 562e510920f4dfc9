/*
 * Turns a JSON region response for one detection type into cached region data, choosing the
 * response class from a numeric detection type. Line-crossing and smart-detection regions go to
 * setter methods. Motion regions are instead rebuilt into the list held by SettingManagerContext,
 * tagged with the target flags found in the shared smart-detection map. Type values not listed in
 * the branch are ignored.
 */
package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossDetRegionRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelMotionDetRegionRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelSmartDetRegionRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import settingservice.SettingService

object DeviceSettingHelper : DetectionSettingService, SettingService {

    /**
     * The deviceId, channel and index arguments only matter for type 0, where they form the lookup
     * key into the smart-detection map.
     */
    fun cacheRegionsFromJson(json: String?, detectionType: Int, deviceId: String?, channel: Int, index: Int) {
        when (detectionType) {
            4 -> {
                val lineCrossingRegionRes = TPGson.fromJson(json, NVRChannelLineCrossDetRegionRes::class.java)
                // The parsed list is copied into a new ArrayList before it is handed on; a null
                // result or a missing regionInfo skips the setter entirely.
                lineCrossingRegionRes?.regionInfo?.let { lcr -> setLineCrossingRegions(ArrayList(lcr)) }
            }
            2, 3, 18, 24, 25 -> {
                val smartDetRegionRes = TPGson.fromJson(json, NVRChannelSmartDetRegionRes::class.java)
                // These five types share one response shape, so detectionType is passed along to
                // tell the regions apart.
                smartDetRegionRes?.regionInfo?.let { sdr -> setRegionList(ArrayList(sdr), detectionType) }
            }
            0 -> {
                val key = getDetectionKey(deviceId, channel, index, detectionType)
                val regionInfoList = SettingManagerContext.getRegionInfoList()
                // The shared list is cleared before parsing, so a response with no regions leaves
                // it empty rather than keeping the earlier regions.
                regionInfoList?.clear()
                val motionDetRegionRes = TPGson.fromJson(json, NVRChannelMotionDetRegionRes::class.java)
                val motionDetRegionInfo = motionDetRegionRes?.regionInfo
                val smartDetMap = SettingManagerContext.getSmartDetMap()
                // When no entry exists for the key, smartDet is null and every target flag below
                // compares false.
                val smartDet = smartDetMap?.get(key)
                // Each parsed motion region adds one RegionInfo, so three regions in the JSON give
                // three entries, all with the same people, vehicle and non-vehicle flags.
                motionDetRegionInfo?.forEach {
                    // Missing coordinates fall back to a full-screen region
                    SettingManagerContext.getRegionInfoList()?.add(
                        RegionInfo(
                            null,
                            RegionInfo.AreaInfo(
                                it.xCoor?.toFloatSafe() ?: 0f,
                                it.yCoor?.toFloatSafe() ?: 0f,
                                it.width?.toFloatSafe() ?: 10000f,
                                it.height?.toFloatSafe() ?: 10000f,
                                true
                            ),
                            "",
                            "",
                            "",
                            smartDet?.peopleEnable == "on",
                            smartDet?.vehicleEnable == "on",
                            smartDet?.nonvehicleEnable == "on"
                        )
                    )
                }
            }
        }
    }
}
