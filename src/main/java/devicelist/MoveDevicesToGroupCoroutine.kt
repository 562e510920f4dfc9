/*
 * Tags each given device with every target group through the cloud updateDeviceTag request,
 * sending five devices per request. The groups share state: isError and errorCode record failures,
 * and finishedTasks collects finished groups. Once finishedTasks holds as many entries as there
 * are groups, the recorded error goes to the callback on the main dispatcher. Otherwise the device
 * count is refetched with a TagUpdateCallback.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun moveDevicesToGroupCoroutine(
    groups: List<String>,
    devices: List<DeviceForList>,
    manager: DeviceListManagerImpl,
    isError: Ref.BooleanRef,
    errorCode: Ref.IntRef,
    finishedTasks: MutableList<String>,
    callback: ResponseHandler<String>) {

    groups.forEach { groupId ->
        var start = 0
        var resultCode = -1
        // With an empty device list no request is made and resultCode stays -1, so the group
        // counts as failed.
        if(start < devices.size) {
            while (true) {
                // devices are tagged in batches of five per request
                val end = min(start + 5, devices.size)

                val array = JSONArray()
                while (start < end) {
                    val device = devices[start]
                    val devObj = JSONObject()
                    // Real devices are identified by deviceId; others are sent as a device_group
                    // keyed by uuid, and both use the cloud ID.
                    if (device.isRealDevice) devObj.put("deviceId", device.getCloudDeviceID())
                    else {
                        devObj.put("deviceType", "device_group")
                        devObj.put("uuid", device.getCloudDeviceID())
                    }
                    val devTagArray = JSONArray()
                    val tagObj = JSONObject()
                    tagObj.put("groupId", groupId)
                    val orderObj = JSONObject()
                        .put("afterDeviceId", "")
                    tagObj.put("orderUpdate", orderObj)
                    tagObj.put("channelBitmap", manager.produceMask(device.isNVR(), device.getChannelList(), device.maxChannelNumber))
                    devTagArray.put(tagObj)
                    val groupObj = JSONObject().put("group", devTagArray)
                    devObj.put("devTag", groupObj)
                    array.put(devObj)
                    start ++
                }
                val devListObj = JSONObject()
                devListObj.put("deviceList", array)
                devListObj.put("pGroupId", manager.getCurrentUserName())
                val requestReuslt = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "updateDeviceTag", devListObj.toString())
                resultCode = requestReuslt.first
                // The loop continues only while the batch succeeded and devices remain; the first
                // failing batch ends this group and leaves its later devices unsent.
                if (resultCode == 0 && end < devices.size) {

                } else {
                    break
                }
            }
        }
        // A later failure overwrites errorCode, so the last recorded failing code is the one
        // reported.
        if (resultCode != 0) {
            isError.element = true
            errorCode.element = resultCode
        }
        synchronized(finishedTasks) {
            finishedTasks.add(groupId)
        }
        if (finishedTasks.size == groups.size) {
            if (isError.element) {
                withContext(Dispatchers.Main) {
                    callback.onResponse(errorCode.element, "", TPNetworkContext.getErrorMessage(errorCode.element))
                }
            } else {
                manager.fetchDeviceCount(true, TagUpdateCallback(callback))
            }
        }
    }
}
