/*
 * Polls each cloud router in the list for hyfi scan status once per ticker tick, for at most 60
 * ticks. Routers that a status callback has tagged scanStop get no more requests and are counted
 * once into the shared index; once the index reaches the list size, the ticker is cancelled.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.ensureActive

suspend fun routerHyfiScanCoroutine(
    coroutineScope: CoroutineScope, tickerChannel : ReceiveChannel<Unit>, index : Ref.IntRef, list: List<DeviceForList>, scanCount : Int,
    deviceListManager: DeviceListManagerImpl,
    callback : (DeviceForList,ArrayList<RouterHyfiScanExt>) -> Unit,
) {
    // Poll the scan status of each cloud router once per tick, at most 60 ticks
    val stoppedDevices = ArrayList<DeviceForList>()
    repeat(60) {
        tickerChannel.receive()
        if (index.element >= list.size) {
            // After cancelling, the next receive throws, which ends the loop; the current tick
            // still runs to its end.
            tickerChannel.cancel()
        }
        coroutineScope.ensureActive()
        val list = list.filter { it.isCloudRouter() }
        list.forEach {
            val scanStop = it.getTag("scanStop")
            if (scanStop is Boolean && scanStop == true) {
                // The identity check makes each router add to the index only once, even though it
                // stays tagged on later ticks.
                if (stoppedDevices.none { d -> d === it }) {
                    stoppedDevices.add(it)
                    index.element++
                }
                return@forEach
            }
            // With scanCount 0 the request body is wrapped together with the router's cloud device
            // id; otherwise the bare body is sent.
            deviceListManager.sendHyfiCommand(
                scanCount, if (scanCount == 0) {
                    "{\"deviceId\": \"${it.getCloudDeviceID()}\", \"requestData\": {\"method\": \"get\", \"hyfi\":{\"name\": \"scan_ext_status\"}}}"
                } else {
                    "{\"method\": \"get\", \"hyfi\":{\"name\": \"scan_ext_status\"}}"
                }, it.ip, it.token, RouterHyfiScanStatusCallback(deviceListManager,scanCount,it, callback)
            )
        }
    }
}
