/*
 * Applies a smart light scene response to the manager's cached state and forwards the error code
 * and raw body to the handler; without a handler nothing runs.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.TpdsResponseBean
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class SmartLightStatusCallback(private val callback: ResponseHandler<String>?, private val manager: DeviceListManagerImpl, private val deviceUuid: String, private val sceneId: String): Function1<Pair<Int, String>, Unit> {
     override fun invoke(it: Pair<Int, String>) {
        callback?.let { handler ->
            val res = TPGson.fromJson(it.second, TpdsResponseBean::class.java)
            // An unparsable body counts as -1, which matches neither branch.
            when(res?.errorCode ?: -1) {
                0 -> {
                    // On success the scene is recorded for the device, and the matching device in
                    // the current device list is flagged with smart light status.
                    manager.groupNameMap[deviceUuid] = sceneId
                    manager.deviceListMap[manager.getDeviceCloudId()]?.find {device-> device.deviceUuid == deviceUuid}?.smartLightStatus = true
                }

                -21215 -> {
                    // For -21215, a smart light group drops this scene from its cached scene list;
                    // other devices are left unchanged.
                    val device = manager.deviceListMap[manager.getDeviceCloudId()]?.find {device->
                        device.deviceUuid == deviceUuid}
                    if (device != null && device.isSmartLightGroup()) {
                        manager.lightSceneMap[deviceUuid]?.let { sceneList->
                            val list = sceneList.filter { scene-> scene.sceneId != sceneId }.toMutableList()
                            list?.let {
                                manager.lightSceneMap[deviceUuid] = it
                            }
                        }
                    }
                }
            }
            handler.onResponse(res?.errorCode ?: -1, it.second, TPNetworkContext.getErrorMessage(res?.errorCode ?: -1))
        }
    }
}
