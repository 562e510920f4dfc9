/*
 * Handles the device's reply to a detection-settings query. Errors go straight to the wrapped
 * callback; otherwise the JSON is parsed into DetectionCommInfos and the block for the numeric
 * detection type is selected. Its entries (regions, sound alarm, markers, region display, OSD
 * label, detection switch, notifications, schedule) are then copied into the shared
 * SettingManagerContext stores. Most stores are keyed by the devID/channel/subIndex/type detection
 * key, while the region lists, markers, threshold and OSD label are single slots that later
 * responses overwrite. After caching, it may start a background region fetch, then either hands
 * the finish to a coroutine for some NVR-channel types or reports the response at once.
 */
package app.devicesetting

import android.graphics.PointF
import android.text.TextUtils
import com.google.gson.Gson
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Detection
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionCommInfos
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MarkersInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelNotifyInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDLabelCoorInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RegionDisplayInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Wraps another DevCallback and receives the device reply in its place. The string keys name the
 * entries to read inside the selected detection block, and scope runs the follow-up work started
 * from onResponse.
 */
class MotionDetectionResponse(
    private val callback: DevCallback,
    private val detectionType: Int,
    private val isNvrChannel: Boolean,
    private val deviceId: String,
    private val channel: Int,
    private val subIndex: Int,
    private val motionKey: String,
    private val regionKey: String,
    private val setting: DeviceForSetting,
    private val soundAlarmKey: String,
    private val markersKey: String,
    private val regionDisplayKey: String,
    private val osdLabelKey: String,
    private val notifyKey: String,
    private val scheduleKey: String,
    private val scope: CoroutineScope,
) : DevCallback {

    /**
     * Loading is forwarded unchanged; this wrapper only adds work when a response arrives.
     */
    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(resp: DevResponse) {
        // A negative error code means no usable data, so nothing is cached and the wrapped
        // callback sees the failure directly; the shared stores keep whatever an earlier response
        // left there.
        if (resp.error < 0) {
            callback.onResponse(resp)
            return
        }
        // If parsing yields null, ret is null, so every caching step below is skipped except that
        // markers are cleared, and the response is still reported at the end.
        val commInfos = TPGson.fromJson(resp.data, DetectionCommInfos::class.java)
        // ret becomes the map for the requested detection type, or null for any type number not
        // listed; every later step looks up its key in this map.
        val ret = when (detectionType) {
            4 -> {
                // For type 4 the block name differs between NVR channels and other devices. Its
                // regions go to the line-crossing store rather than the shared region list, and
                // hasRegion is false for type 4, so the polygon step below leaves them alone.
                val det = if (isNvrChannel) commInfos?.lineCrossDetection else commInfos?.lineCrossingDetection
                val regionInfos = det?.get(regionKey) as? ArrayList<*>
                regionInfos?.let { liArr ->
                    DeviceSettingHelper.setLineCrossingRegions(
                        DeviceSettingHelper.getRegionInfoList(liArr, LineCrossRegionInfo::class.java)
                    )
                }
                det
            }
            // Type 0 fills the shared region list here itself, and hasRegion is false for it, so
            // the polygon step below neither clears nor refills that list.
            0 -> {
                // NVR channels fall back to 14 motion regions when the device does not report a count
                SettingManagerContext.maxRegionCount = commInfos?.deviceInfo?.info?.mdRegNum ?: if (isNvrChannel) 14 else 0
                // The same devID/channel/subIndex/type key (as the settings pages read it) is used for every per-detection map,
                // so entries for different types never overwrite each other.
                val key = DeviceSettingHelper.getDetectionKey(setting.getDevID(), channel, subIndex, detectionType)
                val det = commInfos?.motionDetection
                // The switch is converted by round-tripping the raw map through JSON. It must be
                // stored before the region loop, because each region copies its people, vehicle
                // and non-vehicle flags from the stored entry; if motionKey is absent, that lookup
                // reads whatever an earlier response stored under the key.
                if (det?.get(motionKey) != null) {
                    TPGson.fromJson(Gson().toJson(commInfos?.motionDetection?.get(motionKey)), SmartDet::class.java)?.apply {
                        SettingManagerContext.getSmartDetMap()?.put(key, this)
                    }
                }
                if (det?.get(regionKey) != null) {
                    // The list is cleared only when the response carries a region entry, so a
                    // response without one leaves the previous list in place.
                    SettingManagerContext.getRegionList()?.clear()
                    val regionInfos = det[regionKey] as? ArrayList<*>
                    val smartDetSwitch = SettingManagerContext.getSmartDetMap()?.get(key)
                    // Motion regions are rectangles given as x, y, width and height strings.
                    // Missing x or y becomes 0 and missing width or height becomes 10000; for
                    // example, a region with only xCoor "2000" becomes (2000, 0, 10000, 10000).
                    regionInfos?.let { DeviceSettingHelper.getRegionInfoList(it, MotionDetRegionInfo::class.java) }?.forEach {
                        SettingManagerContext.getRegionList()?.add(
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
                                smartDetSwitch?.peopleEnable == "on",
                                smartDetSwitch?.vehicleEnable == "on",
                                smartDetSwitch?.nonvehicleEnable == "on"
                            )
                        )
                    }
                }
                commInfos?.motionDetection
            }
            2 -> {
                commInfos?.intrusionDetection
            }
            7 -> commInfos?.loiteringDetection
            1 -> commInfos?.tamperDetection
            3 -> commInfos?.peopleDetection
            5 -> commInfos?.regionentranceDetection
            6 -> commInfos?.regionexitingDetection
            8 -> commInfos?.gatheringDetection
            9 -> commInfos?.fastmovingDetection
            10 -> commInfos?.parkingDetection
            11 -> commInfos?.unattendedbaggageDetection
            12 -> commInfos?.objectremoveDetection
            13 -> commInfos?.abandonandtakenDetection
            14 -> commInfos?.defocusDetection
            15 -> commInfos?.scenechangeDetection
            16 -> commInfos?.audioexceptionDetection
            17 -> commInfos?.faceDetection
            18 -> commInfos?.vehicleDetection
            19 -> commInfos?.cryDetection
            21 -> commInfos?.disassembleDetection
            32 -> commInfos?.fallRecognition
            24 -> commInfos?.ebikeDetection
            25 -> commInfos?.fallingobjectDetection
            31 -> {
                SettingManagerContext.setPkgdRegionNum(commInfos?.deviceInfo?.info?.pkgdRegNum ?: 0)
                commInfos?.packageDetection
            }
            else -> null
        }
        // detection types whose regions are read into the smart region list
        val hasRegion = when (detectionType) {
            // Types listed here skip the polygon region step, and types 0 and 4 handled their
            // regions above. Type 25 uses the step only when the device is an NVR; every unlisted
            // type uses it.
            0, 1, 4, 14, 15, 16, 17, 19, 21 -> false
            25 -> setting.isNVR()
            else -> true
        }
        val isSmartDetect = when (detectionType) {
            // Only these types can start the background region fetch near the end, and only when
            // region detection is enabled for the channel.
            2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 -> true
            else -> false
        }
        // Only type 10 records a threshold from its regions.
        val isPeopleStay = detectionType == 10
        ret?.apply {
            // A missing alarm type or count becomes 0 in the stored SoundAlarmInfoBean.
            this[soundAlarmKey]?.let {
                val alarm = TPGson.fromJson(Gson().toJson(it), SoundAlarmInfo::class.java)
                SettingManagerContext.getSoundAlarmInfoMap()
                    ?.put(
                        DeviceSettingHelper.getDetectionKey(setting.getDevID(), channel, subIndex, detectionType),
                        SoundAlarmInfoBean(alarm?.soundAlarmType ?: 0, alarm?.soundAlarmTimes ?: 0)
                    )
            }
            // The display list and the raw SmartDetRegionInfo list are cleared and refilled
            // together, so they keep the same length and order. Each region is a four-point
            // polygon: missing coordinates become 0, and an id that is not an integer becomes
            // null.
            if (hasRegion && this[regionKey] != null) {
                SettingManagerContext.getRegionList()?.clear()
                SettingManagerContext.getSmartDetRegionList()?.clear()
                val regionInfos = this[regionKey] as? ArrayList<*>
                regionInfos?.let { DeviceSettingHelper.getRegionInfoList(it, SmartDetRegionInfo::class.java) }?.forEach {
                    SettingManagerContext.getRegionList()?.add(
                        RegionInfo(
                            it.id?.toIntOrNull(),
                            RegionInfo.AreaInfo(
                                PointF(it.pt1X?.toFloatSafe() ?: 0f, it.pt1Y?.toFloatSafe() ?: 0f),
                                PointF(it.pt2X?.toFloatSafe() ?: 0f, it.pt2Y?.toFloatSafe() ?: 0f),
                                PointF(it.pt3X?.toFloatSafe() ?: 0f, it.pt3Y?.toFloatSafe() ?: 0f),
                                PointF(it.pt4X?.toFloatSafe() ?: 0f, it.pt4Y?.toFloatSafe() ?: 0f),
                                DeviceSettingHelper.isDefaultEventType(detectionType)
                            ),
                            it.positionPan ?: "",
                            it.positionTilt ?: "",
                            it.positionZoom ?: "",
                            TextUtils.equals(it.peopleEnabled, "on"),
                            TextUtils.equals(it.vehicleEnabled, "on"),
                            TextUtils.equals(it.nonvehicleEnabled, "on"),
                            it.sensitivity
                        )
                    )
                    SettingManagerContext.getSmartDetRegionList()?.add(it)
                    if (isPeopleStay) {
                        // With several regions the threshold of the last one is kept, and a region
                        // without a threshold sets "5".
                        SettingManagerContext.setThreshold(it.threshold ?: "5")
                    }
                }
            }
        }
        // Markers are reset to null when the block has none, so markers from an earlier detection
        // do not carry over; on NVR devices the switch step below may replace them.
        if (ret?.get(markersKey) != null) {
            SettingManagerContext.setMarkersInfo(TPGson.fromJson(TPGson.toJson(ret[markersKey]), MarkersInfo::class.java))
        } else {
            SettingManagerContext.setMarkersInfo(null)
        }
        ret?.apply {
            (this[regionDisplayKey])?.let {
                // Set only when the entry exists; otherwise the previous value stays, and a null
                // parse result gives false.
                SettingManagerContext.isRegionDisplayEnabled =
                    TPGson.fromJson(TPGson.toJson(it), RegionDisplayInfo::class.java)?.isRegionDisplayEnable() ?: false
            }
            (this[osdLabelKey])?.let {
                // Missing OSD coordinates become 0.
                TPGson.fromJson(TPGson.toJson(it), OSDLabelCoorInfo::class.java)?.let { osdInfo ->
                    SettingManagerContext.setOsdLabelInfo(
                        VideoOSDLabelInfo(
                            osdInfo.xCoor ?: 0,
                            osdInfo.yCoor ?: 0,
                            osdInfo.getEnable()
                        )
                    )
                }
            }
            (this[motionKey])?.let {
                // Missing fields give off, 0 or an empty type in the SmartDetectionBean; the
                // digital sensitivity and percentage are strings converted with toIntSafe.
                val isNvr = setting.isNVR()
                val detection = TPGson.fromJson(Gson().toJson(it), Detection::class.java)
                SettingManagerContext.getSmartDetectionMap()?.put(
                    DeviceSettingHelper.getDetectionKey(setting.getDevID(), channel, subIndex, detectionType),
                    SmartDetectionBean(
                        detection?.enabled == "on",
                        detection?.sensitivity ?: 0,
                        detection?.digitalSensitivity?.toIntSafe() ?: 0,
                        detection?.type ?: "",
                        detection?.percentage?.toIntSafe() ?: 0,
                    )
                )
                if (isNvr && detection != null) {
                    // On NVR devices the box settings from the detection switch override the
                    // markers set from markersKey above.
                    SettingManagerContext.setMarkersInfo(MarkersInfo(detection.boxEnabled, detection.boxColor))
                }
            }
            (this[notifyKey])?.let {
                // Each flag is true only for the exact string "on"; any other or missing value
                // gives false.
                val notifyInfo = TPGson.fromJson(Gson().toJson(it), SmartNotifyListBean::class.java)
                SettingManagerContext.getDetectionNotifyMap()?.put(
                    DeviceSettingHelper.getDetectionKey(setting.getDevID(), channel, subIndex, detectionType),
                    DetectionNotifyListBean(
                        notifyInfo?.msgPushEnabled == "on",
                        notifyInfo?.soundAlarmEnabled == "on",
                        notifyInfo?.lightAlarmEnabled == "on",
                        notifyInfo?.linkageTrackEnabled == "on",
                        notifyInfo?.targetTrackEnabled == "on",
                        notifyInfo?.rbLightAlarmEnabled == "on",
                    )
                )
                // For NVR channels the raw entry is also parsed into NVRChannelNotifyInfoBean,
                // falling back to an empty bean when parsing returns null, so the map always gets
                // an entry for this key. Inside apply, the qualified this selects the response's
                // channel rather than any member of that name on the bean.
                if (isNvrChannel) {
                    (TPGson.fromJson(it.toString(), NVRChannelNotifyInfoBean::class.java)
                        ?: NVRChannelNotifyInfoBean()).apply {
                        SettingManagerContext.getNvrChannelNotifyMap()?.put(
                            DeviceSettingHelper.getDetectionKey(setting.getDevID(), this@MotionDetectionResponse.channel, subIndex, detectionType),
                            this
                        )
                    }
                }
            }
            // The record schedule array is indexed by detection type alone, not by the device key,
            // so each response overwrites that type's plans; if parsing returns null, null is
            // stored for that type.
            if (this[scheduleKey] != null) {
                SettingManagerContext.getRecordScheduleArray()?.put(
                    detectionType,
                    TPGson.fromJson(Gson().toJson(this[scheduleKey]), CommonSchedule::class.java)
                        ?.run { SettingUtil.buildRecordPlans(this) }
                )
                // The alarm plan page reads the detection's plan by its type.
                TPGson.fromJson(Gson().toJson(this[scheduleKey]), CommonSchedule::class.java)
                    ?.let { SettingManagerContext.setDetectionAlarmPlans(detectionType, SettingUtil.parseRecordPlanList(it)) }
            }
        }
        // The non-short-circuit and calls isDetectionRegionEnable even for non-smart types. The
        // fetch runs on the IO dispatcher in scope with the same wrapped callback, separately from
        // the reply sent below.
        if (DeviceSettingHelper.isDetectionRegionEnable(deviceId, channel, subIndex) and isSmartDetect) {
            scope.launch(Dispatchers.IO) {
                detectionFetcher(deviceId, channel, subIndex, detectionType, callback)
            }
        }
        // NVR channels finish these detection types asynchronously
        if (isNvrChannel && when (detectionType) {
                0, 2, 4, 25, 3, 18, 24 -> true
                else -> false
            }
        ) {
            // For these NVR-channel types, onResponse does not call the wrapped callback itself;
            // the coroutine receives callback and the original resp instead.
            scope.launch(Dispatchers.IO) {
                getDetectionFinishCoroutine(channel, detectionType, setting, subIndex, callback, deviceId, resp)
            }
        } else {
            // In all other cases the enhancement status for this detection is refreshed and the
            // response is reported synchronously, after all the caching above.
            DeviceSettingHelper.refreshEnhanceStatus(setting.getDevID(), channel, subIndex, detectionType)
            callback.onResponse(resp)
        }
    }
}
