/*
 * Removes devices from a group in the cloud by sending tag updates in batches of five, then
 * mirrors the removal in the manager's local state. Each device is matched in impl.deviceListMap
 * under groupId to choose between a device id and a group uuid, and to build a bitmap of the
 * channels that leave. The loop stops at the first nonzero code, so local removal and the group
 * count refresh happen only when every batch returned 0. The final code goes to the callback on
 * the main thread.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun moveOutFromGroupCoroutine(devices: List<DeviceForList>, impl: DeviceListManagerImpl, groupId: String, callback: ResponseHandler<String>) {
    // Stays -1 when devices is empty, so an empty request reports failure without any network
    // call.
    var errorCode = -1

    var i = 0
    while (i < devices.size) {
        val pageSize = 5
        val currentMoveOutDevicesArray = JSONArray()
        // For example, 12 devices give the batches 0 until 5, 5 until 10 and 10 until 12.
        val maxIndex = (i + pageSize).coerceAtMost(devices.size)
        for (j in i until maxIndex) {
            val moveOutDevice = devices[j]

            val moveOutDeviceObject = JSONObject()

            val groupObject = JSONObject()
            val complexDevice = synchronized(impl.deviceListMap) {
                impl.deviceListMap[groupId]?.find { moveOutDevice.getCloudDeviceID() == it.getCloudDeviceID() }
            }
            if (null != complexDevice) {
                if (complexDevice.isRealDevice) { // 要移出的设备是真实的设备
                    moveOutDeviceObject.put("deviceId", complexDevice.getCloudDeviceID())
                } else { // 要移出的设备是设备组
                    moveOutDeviceObject.put("deviceType", "device_group")
                    moveOutDeviceObject.put("uuid", complexDevice.getCloudDeviceID())
                }
                groupObject.put("groupId", groupId)
                groupObject.put("delete", true)

                // One character per channel, with channel 0 at the right end. For an NVR with 4
                // channels and channel 1 moving out, the bitmap is "0010"; non-NVR devices start
                // with all ones.
                val chars = CharArray(complexDevice.maxChannelNumber)
                for (c in 0 until complexDevice.maxChannelNumber){
                    chars[c] = if (complexDevice.isNVR()) '0' else '1'
                }
                for (channel in moveOutDevice.getChannelList()){
                    chars[chars.size - 1 - channel.getChannelID()] = '1'
                }
                groupObject.put("channelBitmap", String(chars))
            }

            val groupArray = JSONArray()
            groupArray.put(groupObject)
            val devTagObject = JSONObject()
            devTagObject.put("group", groupArray)

            moveOutDeviceObject.put("devTag", devTagObject)
            currentMoveOutDevicesArray.put(moveOutDeviceObject)
        }
        val moveOutDevicesObject = JSONObject()
        moveOutDevicesObject.put("deviceList", currentMoveOutDevicesArray)

        val url = "/biz/v1/"
        val method = "updateDeviceTag"
        val data = moveOutDevicesObject.toString()
        val triple = TPNetworkContext.submitCloudRequestWithSubUrl<String>(url, method, data)
        errorCode = triple.first
        if (errorCode != 0) {
            break
        }

        i = maxIndex
    }

    if (errorCode == 0){
        TPLog.d("devicelist_manager", "updateDeviceTag_success")
        // groups is locked while deviceListMap is held, so taking these two locks in the opposite
        // order elsewhere could deadlock.
        synchronized(impl.deviceListMap) {
            val newComplexDevice = impl.deviceListMap[groupId]
            if (null != newComplexDevice) {
                impl.removeDevicesFromList(groupId, newComplexDevice, devices)
            }
            synchronized(impl.groups) {
                impl.updateGroupDeviceCounts()
            }
        }
    }

    withContext(Dispatchers.Main) {
        MoveOutErrorCoroutine(callback, errorCode)()
    }
}
