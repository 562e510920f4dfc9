/*
 * Assigns devices to a group by sending updateDeviceTag cloud requests in batches and stops at the
 * first batch whose result code is nonzero. Each entry's tag holds the group id, an empty
 * afterDeviceId and a channel mask from the manager. If every batch succeeds, the manager
 * re-fetches the device count and UpdateTagCallback passes that result on. Otherwise the last code
 * is reported on the main dispatcher.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun moveDevicesFromGroupCoroutine(
    deviceList: List<DeviceForList>,
    groupId: String,
    manager: DeviceListManagerImpl,
    callback: ResponseHandler<String>
) {
    // Starts at -1, so an empty device list sends no request and ends on the error path with code
    // -1.
    var errorCode = -1
    var start = 0
    // Devices are tagged in batches of five per request
    while (start < deviceList.size) {
        // The last batch is cut short at the list size; for example, 12 devices give the ranges
        // 0–5, 5–10 and 10–12.
        var end = start + 5
        if (end > deviceList.size) {
            end = deviceList.size
        }
        val devList = JSONArray()
        for (i in start until end) {
            val device = deviceList[i]
            val devInfo = JSONObject()
            // Real devices are identified by deviceId; anything else is sent as a device_group
            // entry identified by uuid.
            if (device.isRealDevice) {
                devInfo.put("deviceId", device.getCloudDeviceID())
            } else {
                devInfo.put("deviceType", "device_group")
                devInfo.put("uuid", device.getCloudDeviceID())
            }
            val devTags = JSONArray()
            val json = JSONObject().apply {
                put("groupId", groupId)
                put("orderUpdate", JSONObject().apply {
                    put("afterDeviceId", "")
                })
                put("channelBitmap", manager.produceMask(device.isNVR(), device.getChannelList(), device.maxChannelNumber))
            }
            devTags.put(json)
            val devTag = JSONObject().apply {
                put("group", devTags)
            }
            devInfo.put("devTag", devTag)
            devList.put(devInfo)
        }
        val rootObj = JSONObject()
        rootObj.put("deviceList", devList)
        rootObj.put("pGroupId", manager.getCurrentUserName())
        val requestBody = rootObj.toString()
        val result = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceTag",
            requestBody
        )
        errorCode = result.first
        // A failed batch ends the loop, so the later batches are never sent.
        if (errorCode != 0) {
            break
        }
        start = end
    }
    if (errorCode == 0) {
        TPLog.d("devicelist_manager", "updateDeviceTag_success")
        // This success path stays on the current dispatcher, and only the error branch switches to
        // Main.
        manager.fetchDeviceCount(true, UpdateTagCallback(callback))
    } else {
        withContext(Dispatchers.Main) {
            moveDevicesErrorCoroutine(callback, errorCode)
        }
    }
}
