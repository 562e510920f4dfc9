@file:JvmName("DeviceInfoTrackKt")

package deviceutils

import com.jaltatia.tpdatastatistics.DataRecordUtils

/**
 * Records a click on one of the home tab's router cards, with the device facts the callers hand
 * over.
 */
fun trackDeviceInfoEvent(eventId: String, isLocal: Boolean, isOnline: Boolean, isRemoteInLocal: Boolean,
                         hardwareVersion: String?, firmwareVersion: String?) {
    val map = HashMap<String, String>()
    map["isLocal"] = isLocal.toString()
    map["isOnline"] = isOnline.toString()
    map["isRemoteInLocal"] = isRemoteInLocal.toString()
    map["hardwareVersion"] = hardwareVersion.orEmpty()
    map["firmwareVersion"] = firmwareVersion.orEmpty()
    DataRecordUtils.trackCustomEventWithMap(eventId, map)
}
