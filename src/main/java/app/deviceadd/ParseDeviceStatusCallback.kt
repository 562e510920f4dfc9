/*
 * Parses a device-status reply for a scanned QR code into the shared result callback, reporting
 * the device whose qrcode contains the scanned code together with one other device and the pair
 * id.
 */
package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetDeviceStatusListByQRCode

internal class ParseDeviceStatusCallback(
    private val callback: (Int, DeviceAddStatus?, DeviceAddStatus?, String) -> Unit,
    private val qrcode: String
) : Function1<Pair<Int, String>, Unit> {

    // (result,device json)
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            // A null bean or missing deviceList leaves devlist null, which reports -1 below; a
            // missing bindStatus becomes 0 and missing text fields become empty strings.
            val bean = TPGson.fromJson(result.second, GetDeviceStatusListByQRCode::class.java)
            val devlist = bean?.deviceList?.map {
                DeviceAddStatus(
                    it.online == 1, it.bindStatus ?: 0,
                    DevAddContext.deviceUsername(it.deviceType ?: ""),
                    DevAddContext.getDevType(it.deviceType ?: ""),
                    it.deviceModel ?: "", it.qrCode ?: "", it.partialMac ?: ""
                )
            }?.takeIf { it.isNotEmpty() }?.toMutableList()
            if (devlist.isNullOrEmpty()) {
                callback.invoke(-1, null, null, "")
                return
            }
            val originDev = devlist.find { it.qrcode.contains(qrcode) }
            if (originDev == null) {
                callback.invoke(-1, null, null, "")
                return
            }
            // Takes the first entry that does not match the scan, or null when every entry
            // matches; for example, scanning "X1" over qrcodes "QR-X1" and "QR-Y2" gives originDev
            // QR-X1 and beAddDev QR-Y2.
            val beAddDev = devlist.find { !it.qrcode.contains(qrcode) }
            callback.invoke(result.first, originDev, beAddDev, bean?.pairId ?: "")
        } else {
            callback.invoke(result.first, null, null, "")
        }
    }
}
