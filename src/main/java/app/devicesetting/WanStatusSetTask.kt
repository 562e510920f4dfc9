/*
 * Applies a static WAN configuration to a device channel. It looks up the device by numeric id and
 * builds a WanStatusSet request with mode "static" and the given IP, mask, gateway and DNS. It
 * sends the request, then hands the response to WanStatusSetCallback on the main thread. That
 * callback caches the IP on success and notifies the DevCallback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ProtocolReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Static
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Wan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WanStatusSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WanStatusSetTask(
    private val deviceId: Long,
    private val channel: Int,
    private val ip: String,
    private val mask: String,
    private val gateway: String,
    private val dns: String,
    private val callback: DevCallback
) {

    suspend fun execute() {
        // The lookup uses the numeric deviceId with -1 as the third argument; the returned device
        // supplies the string id used for sending.
        val device = DeviceSettingManager.getDeviceSettingById(deviceId, channel, -1)
        val wan = Wan("static")
        // The first Static field is left null, and the other four values are passed as given with
        // no format check.
        val static = Static(null, ip, mask, gateway, dns)
        val request = ProtocolReq(static, wan)
        val setReq = WanStatusSet(request)
        // As in DevResetTask, -1 goes before the channel in this call.
        val response = TPDeviceInfoStorageContext.sendRequest(
            device.getDevID(),
            -1,
            channel,
            setReq, false
        )
        // Switching to Main makes both the cache write and the callback run on the main thread.
        withContext(Dispatchers.Main) {
            WanStatusSetCallback(response, device, channel, ip, callback).execute()
        }
    }
}
