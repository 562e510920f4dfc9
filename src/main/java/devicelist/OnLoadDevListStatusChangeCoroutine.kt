/*
 * Handles one status step of a device-list load, where isCacheSync marks a load served from cache.
 * Status 1 applies the fresh list to the manager and, when devices are stored under the cloud id,
 * launches the service-info, firmware-list and joined-info requests in loadScope, saving their
 * jobs in the shared refs and the jobs list. Status 3 later checks that list before moving the
 * loading state on. Status 1 also writes the devices to a JSON file whether or not it is a cache
 * sync. Statuses 2, 3 and any unknown status refresh device info, and status 0 only records
 * startup events.
 */
package devicelist

import app.devicelist.saveDataToFile
import app.devicelist2.asyncReqGetCloudFwList
import app.devicelist2.asyncReqGetCloudServiceInfo
import app.devicelist2.asyncReqJoinAllInfo
import app.ids2.LoadingState
import app.ids2.LocalDeviceState
import callbacks.ResponseHandler
import channel.adapter.ShareInfoCache
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.DevicesWrapper
import com.jaltatia.log.TPLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import startup.AppStartupRecorder

internal suspend fun onLoadDevListStatusChangeCoroutine(
    loadScope: CoroutineScope,
    status: Int,
    isCacheSync: Boolean,
    manager: DeviceListManagerImpl,
    devices: List<DeviceListBean>,
    isChangeAccount: Boolean,
    requestListener: ResponseHandler<Int>?,
    fileSuffix: String,
    jobs: MutableList<Job>,
    reqGetCloudServiceInfoJob: Ref.ObjectRef<Job?>,
    reqGetCloudFwListJob: Ref.ObjectRef<Job?>,
) {
    TPLog.d("devicelist_manager", "runBlockingSafely $status")
    when (status) {
        // Status 0 only closes the startup timing phase, and a cache sync records nothing.
        0 -> {
            if (!isCacheSync) {
                with(AppStartupRecorder) {
                    recordEvent("readDBCache")
                    endPhase("getModuleSpec")
                }
            }
        }

        // Status 2 reports result 2 to the listener, where status 1 reports 1.
        2 -> {
            manager.refreshDeviceInfoList(devices)
            if (!isCacheSync) {
                manager.setLoadingState(LoadingState.LOADING_DEV_CONNECT_GET_ALL_INFO_FINISH)
                requestListener?.let { listener ->
                    with(manager) { listener.invoke(0, 2, "") }
                }
            }
        }

        3 -> {
            manager.refreshDeviceInfoList(devices)
            // The firmware-upgrade state is set only once every job added by status 1 has
            // completed; with an empty list all() is true, so it is set at once.
            if (!isCacheSync && jobs.all { it.isCompleted }) {
                manager.setLoadingState(LoadingState.LOADING_DEV_CONNECT_CHECK_FIRMWARE_UPGRADE)
            }
        }

        1 -> {
            if (!isCacheSync) {
                manager.handleLoadEvent(LocalDeviceState.LOCAL_DEV_INTERSEC_RETAIN, true)
                // Throws CancellationException if loadScope was cancelled during the load event,
                // so none of the steps below run after cancellation.
                loadScope.ensureActive()
                manager.adjustToDeviceList(devices, isChangeAccount)
                ShareInfoCache.refresh()
                TPLog.d("devicelist_manager", "notifyDevShareInfoUpdated")
                manager.notifyDevShareInfoUpdated()
                val deletedDeviceIds = devices.mapTo(ArrayList<String>()) { it.deviceId }
                manager.deleteDevices(deletedDeviceIds)
                TPLog.d("devicelist_manager", "notifyDevChangeForMsg")
                AppStartupRecorder.recordEvent("getModuleSpec")
                manager.setLoadingState(LoadingState.LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH)
                // Holding the map's lock while reading the cloud entry and starting the requests
                // keeps other code synchronized on the map from changing it meanwhile.
                synchronized(manager.deviceListMap) {
                    // With no entry under the cloud id, no cloud requests start and the jobs list
                    // stays as it was, so status 3 only looks at earlier jobs.
                    val cloudDevices = manager.deviceListMap[manager.getDeviceCloudId()]
                    if (cloudDevices != null) {
                        // The jobs go into the refs so the caller can reach them; each callback
                        // moves the loading state on when its request finishes.
                        reqGetCloudServiceInfoJob.element = asyncReqGetCloudServiceInfo(
                            cloudScope = loadScope,
                            devices = cloudDevices,
                            callback = {
                                manager.setLoadingState(LoadingState.LOADING_CLOUD_SERVICE_INFO_FINISH)
                            },
                        )
                        reqGetCloudFwListJob.element = asyncReqGetCloudFwList(
                            cloudScope = loadScope,
                            devices = cloudDevices,
                            callback = {
                                manager.setLoadingState(LoadingState.LOADING_CLOUD_FIRMWARE_LIST_FINISH)
                            },
                        )
                        jobs.addAll(
                            asyncReqJoinAllInfo(loadScope, cloudDevices)
                        )
                    }
                }
                // The listener is called on the main thread with result 1 once the cloud requests
                // are launched, not once they finish.
                requestListener?.let { listener ->
                    withContext(Dispatchers.Main) {
                        listener.onResponse(0, 1, "")
                    }
                }
            }
            // The file name is the manager's prefix, then fileSuffix, then .json.
            saveDataToFile(
                manager.getCloudListFilePath(),
                "${manager.getDeviceListPrefix()}${fileSuffix}.json",
                DevicesWrapper(devices),
            )
        }

        else -> {
            // Any other status just refreshes the stored device info.
            manager.refreshDeviceInfoList(devices)
        }
    }
}
