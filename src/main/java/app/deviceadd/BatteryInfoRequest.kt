/*
 * Reads a device channel's power figures by sending up to five device requests in a fixed order:
 * battery, normal input, normal output, PSE input, then PSE output. Each parsed reply fills fields
 * of one shared TesterIPCameraPowerInfo. The callback is called once, on the main dispatcher, with
 * the battery response and whatever info has been gathered by then. If any of the first four steps
 * fails, the later ones are skipped.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.TesterIPCameraPowerInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.BatteryInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetBatteryInfoRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetNormalInputRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetNormalOutputRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetPseInputRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetPseOutputRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.NormalInput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.NormalOutput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PseInput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PseOutput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqGetBatteryInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqGetNormalInput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqGetNormalOutput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqGetPseInput
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqGetPseOutput
import com.jaltatia.deviceinfoliststorage.DeviceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun batteryInfoRequest(deviceId: Long, channel: Int, callback: PowerInfoCallback) {
    // The device is looked up by id and channel, and its devID, not the numeric deviceId,
    // addresses every request below.
    val device: DeviceBean = DeviceAddRepository.getDeviceById(deviceId, channel, -1)
    // Fields start at zero, with a one-element voltage list [0], so any step that fails or does
    // not parse leaves its fields at these values.
    val info = TesterIPCameraPowerInfo(0, 0.0f, 0, 0, 0.0f, 0, intArrayOf(0), 0, 0.0f)
    val request = ReqGetBatteryInfo(BatteryInfo("null"))
    // Each step runs only if the previous one succeeded; the callback always gets the first response
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channel, request, false)
    if (response.error == 0) {
        // A null parse result only skips the field updates; the chain still goes on, because only
        // the error code decides whether the next request is sent.
        TPGson.fromJson(response.data, GetBatteryInfoRes::class.java)?.let {
            info.batterVoltage = it.batteryVoltage
            info.batteryTemperature = it.temperature
        }
        val inputRequest = ReqGetNormalInput(NormalInput("null"))
        val inputResponse = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channel, inputRequest, false)
        if (inputResponse.error == 0) {
            TPGson.fromJson(inputResponse.data, GetNormalInputRes::class.java)?.let {
                info.inputVoltage = it.inputVoltage
            }
            val outputRequest = ReqGetNormalOutput(NormalOutput("null"))
            val outputResponse = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channel, outputRequest, false)
            if (outputResponse.error == 0) {
                TPGson.fromJson(outputResponse.data, GetNormalOutputRes::class.java)?.let {
                    info.outputCurrent = it.outCurrent
                    info.outputPower = it.outPower
                }
                val pseInputRequest = ReqGetPseInput(PseInput("null"))
                val pseInputResponse = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channel, pseInputRequest, false)
                if (pseInputResponse.error == 0) {
                    val pseInputRes = TPGson.fromJson(pseInputResponse.data, GetPseInputRes::class.java)
                    pseInputRes?.let {
                        info.pseInputProtocol = it.pseInputProtocol
                    }
                    // Unlike the other fields, the voltage list is replaced with an empty array
                    // when parsing fails, so a reply that succeeds but does not parse gives []
                    // rather than the default [0].
                    info.pseInputVoltageList = pseInputRes?.pseInputVoltage ?: IntArray(0)
                    val pseOutputRequest = ReqGetPseOutput(PseOutput("null"))
                    val pseOutputResponse = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channel, pseOutputRequest, false)
                    // A PSE output failure does not block the callback, since this is the last
                    // step; info then keeps zero output current and power.
                    if (pseOutputResponse.error == 0) {
                        TPGson.fromJson(pseOutputResponse.data, GetPseOutputRes::class.java)?.let {
                            info.pseOutputCurrent = it.pseOutCurrent
                            info.pseOutputPower = it.pseOutPower
                        }
                    }
                    withContext(Dispatchers.Main){
                        callback.onPowerInfo(response, info)
                    }
                    // Returning here stops the callback below from running a second time.
                    return
                }

            }

        }

    }
    // Reached when the battery, input, output or PSE input step fails. For example, if the normal
    // output request fails, only battery voltage, temperature and input voltage have been set.
    withContext(Dispatchers.Main){
        callback.onPowerInfo(response, info)
    }

}
