package devicelist

import deviceutils.getLocalInfo
import deviceutils.saveDataToFile
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerVolume
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerVolumeWrapper
import com.jaltatia.devmanager.ui.bean.RespGetNetworkSpeakerVolumeBean
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

private suspend fun alarmConfigUpdateCoroutine(scope: CoroutineScope, list: ArrayList<DeviceForList>, f: DeviceListManagerImpl, s: String, i1: Int, z: Boolean) {
        for (deviceForList in list) {
            // Devices missing from the cached list for key s are skipped. The lookup holds the
            // map's lock, but the update below runs after the lock is released.
            val device = synchronized(f.deviceMap) {
                (f.deviceMap[s])?.firstOrNull { it.cloudDeviceID == deviceForList.cloudDeviceID }
            } ?: continue
            // NVR and multi-sensor devices keep alarm settings per channel. Channels without a
            // matching cached channel bean are ignored.
            if (deviceForList.isNVR || deviceForList.isSupportMultiSensor) {
                deviceForList.channelList.forEach { channelForList ->
                    device.getChannelBeanByID(channelForList.channelID)?.apply {
                        updateAlarmConfigMap(s, i1, channelForList.getAlarmPushConfig(i1), channelForList.getAlarmConfig(i1), channelForList.getLenMaksConfig(i1))
                    }
                }
            } else {
                device.apply {
                    updateAlarmConfigMap(s, i1, deviceForList.getAlarmPushConfig(i1), deviceForList.getAlarmConfig(i1), deviceForList.getLenMaskConfig(i1))
                }
            }

            // Each save is launched on IO in the given scope and is not awaited, so the loop goes
            // on and may return before any save finishes.
            if (z) {
                scope.launch(Dispatchers.IO) {
                    alarmConfigSaveCoroutine(f, deviceForList, s, i1)
                }
            }
        }
    }

private suspend fun alarmConfigSaveCoroutine(f: DeviceListManagerImpl, list: DeviceForList, s: String, i: Int) {
        f.getChannelIndex(list, s, i, true)
    }

private fun replyEmptyCoroutine(callback: ResponseHandler<String>) = callback.onResponse(0, "", "")

private fun replyErrorCoroutine(callback: ResponseHandler<String>, i: Int) = callback.onResponse(i, "", TPNetworkContext.getErrorMessage(i))

private suspend fun fetchSpeakerVolumeCoroutine(list: List<String>, s: String, i: Int, f: DeviceListManagerImpl, callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>) {
        val devResponse = TPDeviceInfoStorageContext.sync(s, -1, i, ReqGetNetworkSpeakerVolume(ReqGetNetworkSpeakerVolumeWrapper(ReqGetNetworkSpeakerVolumeBean(list))), false)
        var networkSpeakerVolumeList: List<NetworkSpeakerVolumeBean> = emptyList()
        // On error the cache is left as it was, and the callback gets the error code with an empty
        // list.
        if (devResponse.error == 0) {
            val response: RespGetNetworkSpeakerVolumeBean? = TPGson.fromJson(devResponse.data, RespGetNetworkSpeakerVolumeBean::class.java)
            networkSpeakerVolumeList = response?.result ?: arrayListOf()
            // A successful reply replaces the whole cached volume list. A reply that parses to
            // null leaves the cache empty.
            f.speakerVolumes.clear()
            f.speakerVolumes.addAll(networkSpeakerVolumeList)
        }
        // The callback always runs on the main thread, whether the request succeeded or failed.
        withContext(Dispatchers.Main) {
            deliverSpeakerVolumeCoroutine(callback, devResponse, networkSpeakerVolumeList)
        }
    }

private fun deliverSpeakerVolumeCoroutine(callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>, devResponse: DevResponse, networkSpeakerVolumeList: List<NetworkSpeakerVolumeBean>) {
        callback.onResponse(devResponse.error, networkSpeakerVolumeList, "")
    }

// A failing child does not cancel the other children of the block.
private suspend fun runBlockingCoroutine(block: suspend CoroutineScope.() -> Unit) {
        supervisorScope(block)
    }

private fun cloudPairListFailureHandler(callback: ResponseHandler<String>, it: Throwable) {
        TPLog.d("devicelist_manager", "cloudGetPairDeviceList fail")
        // Failures are reported as code -1, with the throwable's text as the message.
        callback.onResponse(-1, "", it.toString())
    }

private suspend fun homeDeviceNumberCoroutine(f: DeviceListManagerImpl, loadingState: IntRef) {
        f.homeBeans.forEach {
            val conversionMapForListDeviceGroup = f.fetchDeviceDescription(it.groupId)
            val deviceGroupHandleRet = f.loadDeviceGroupWithDefault(conversionMapForListDeviceGroup, it.groupId, channelID = -1)
            // A failed group keeps its error code in the shared state instead of a device count.
            if (deviceGroupHandleRet.first != 0) {
                // The loop keeps going after a failure, so the error code of the last failing
                // group wins. That group's deviceNumber is not changed.
                loadingState.element = deviceGroupHandleRet.first
            } else {
                it.deviceNumber = f.countChannels(deviceGroupHandleRet.second)
            }
        }
    }

private suspend fun saveLocalDeviceCacheCoroutine(list: List<DeviceForList>, f: DeviceListManagerImpl) {
        saveDataToFile(
            f.currentToken,
            f.groupId2,
            LocalDevicesWrapper(list.map { device ->
                val localInfo = device.getLocalInfo()
                return@map LocalDeviceCacheBean(
                    device.devID, device.type, localInfo.displayType, 0
                )
            })
        )
    }
