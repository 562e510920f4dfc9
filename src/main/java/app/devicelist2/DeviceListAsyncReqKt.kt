package app.devicelist2

import app.devicelist.refreshRobotBasicState
import app.devicelist.refreshSolarBattery
import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import devicelist.FwListBatchFetchCoroutine
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home list's cloud requests that run beside the list load:
 * each is launched in the given scope, and the load joins the returned jobs before it reports.
 */

/**
 * Share and custody info of the account, requested while the home and group lists load.
 */
fun CoroutineScope.asyncReqJoinCloudDevList(): List<Job> = listOf(
    launch(Dispatchers.IO) { ServiceLocator.accessShareService().reqLoadSharerAndOwnerShareInfo() },
    launch(Dispatchers.IO) { ServiceLocator.accessDepositService().reloadDeposits() },
)

/**
 * Cloud storage service info of each device's channels, and the paid share service of the
 * account's devices (how many friends each can be shared with); the callback runs on the main
 * thread when every request has been sent.
 */
fun asyncReqGetCloudServiceInfo(cloudScope: CoroutineScope, devices: List<DeviceForList>, callback: () -> Unit): Job =
    cloudScope.launch(Dispatchers.IO) {
        for (device in devices) {
            ServiceLocator.accessServiceService().cloudReqStorageServiceInfo(cloudScope, device.getCloudDeviceID(), 0, null)
        }
        ServiceLocator.accessServiceService().clearCloudLoginState()
        withContext(Dispatchers.Main) { callback() }
    }

/**
 * The firmware list of the devices, 25 per request; what comes back is kept by the manager for the
 * upgrade prompts.
 */
fun asyncReqGetCloudFwList(cloudScope: CoroutineScope, devices: List<DeviceForList>, callback: () -> Unit): Job =
    cloudScope.launch(Dispatchers.IO) {
        val ids = ArrayList(devices.map { it.getCloudDeviceID() }.distinct())
        if (ids.isNotEmpty()) {
            FwListBatchFetchCoroutine(ids, object : ResponseHandler<List<FwListBatchInfoBean>?> {
                override fun onResponse(code: Int, response: List<FwListBatchInfoBean>?, message: String) {
                    if (code == 0 && response != null) {
                        getDeviceListManager().setFirmwareBatchInfo(response)
                    }
                }
            }).run()
        }
        withContext(Dispatchers.Main) { callback() }
    }

/**
 * Per-device state the cloud list does not carry: robot and solar battery state, and the on/off
 * state of smart lights and relays.
 */
fun asyncReqJoinAllInfo(loadScope: CoroutineScope, devices: List<DeviceForList>): List<Job> =
    devices.map { device ->
        loadScope.launch(Dispatchers.IO) {
            device.refreshRobotBasicState()
            device.refreshSolarBattery()
            if (device.isSmartLight() || device.isSmartRelay()) {
                getDeviceListManager().devGetSmartSwitchStatus(device.deviceUuid)
            }
        }
    }
