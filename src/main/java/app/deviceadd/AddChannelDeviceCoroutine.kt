/*
 * Fetches a channel device's basic info, extracts its barcode, and binds the device by QR code.
 * Each outcome reaches the callback on Dispatchers.Main: a nonzero response error is forwarded, a
 * missing barcode reports failure, and otherwise binding is handed to bindChannelDeviceCoroutine
 * with the caller's scope.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceBasicInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfoGet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addChannelDeviceCoroutine(
    deviceId: Long,
    listType: Int,
    channelId: Int,
    coroutine: CoroutineScope,
    name: String,
    loadingListener: LoadingListener,
    callback: BindDevCallback
) {
    val requestDeviceInfo = DeviceInfoGet(DeviceInfo("basic_info"))
    val device = DeviceAddRepository.getDeviceById(deviceId, listType, -1)
    val responseDevice = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, channelId, listType,
        requestDeviceInfo, true)
    // Any nonzero error ends the flow before parsing, and that error code itself is forwarded to
    // the callback.
    if (responseDevice.error != 0) {
        withContext(Dispatchers.Main) {
            bindChannelDeviceResponseCoroutine(callback, responseDevice)
        }
        return
    }

    val basicInfoResp = TPGson.fromJson(responseDevice.data, DeviceBasicInfo::class.java)
    // The safe calls make any missing level of the parsed response, or a null parse result, yield
    // a null barcode.
    val barcode = basicInfoResp?.basicInfo?.basicInfoDetail?.barcode
    if (barcode == null) {
        withContext(Dispatchers.Main) {
            bindChannelDeviceFailedCoroutine(callback)
        }
        return
    }

    withContext(Dispatchers.Main) {
        bindChannelDeviceCoroutine(coroutine, barcode, name, loadingListener, callback)
    }
}
