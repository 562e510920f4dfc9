/*
 * Checks the image switch of each channel concurrently and folds the answers into three
 * caller-owned Ref holders, which are then passed to LoadingCallback2. execute launches one IO
 * coroutine per channel inside coroutineScope, which returns only after every child finishes. So
 * the main-thread callback runs after all requests are done. Each child asks for the channel's
 * "switch" sensor and, on success, reads that sensor's entry back from the response.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceControlComboGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceControlComm
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Queries the image switch state of every channel in parallel, then reports the
 * merged result on the main thread.
 */
internal class ImageSwitchStateLoader(
    private val channels: List<Int>,
    private val deviceId: String,
    private val subIndex: Int,
    private val switchOn: Ref.BooleanRef,
    private val device: DeviceForSetting,
    private val corridorOn: Ref.BooleanRef,
    private val errorCode: Ref.IntRef,
    private val callback: LoadingCallback2,
) {
    suspend fun execute() {
        coroutineScope {
            channels.forEach { channelId ->
                launch(Dispatchers.IO) {
                    val imageSwitchReq = DeviceControlComboGet()
                    // The sensor name built here is also the key used to pick this channel's entry
                    // out of the response image map.
                    val imageSwitch = TPDeviceInfoStorageContext.buildMultiSensorName(
                        deviceId,
                        channelId,
                        subIndex,
                        false,
                        "switch"
                    )
                    imageSwitchReq.image = CommonGetBean(mutableListOf(imageSwitch))
                    val res = TPDeviceInfoStorageContext.sendDevRequest(
                        deviceId,
                        channelId,
                        subIndex,
                        imageSwitchReq,
                        false
                    )
                    if (res.error == 0) {
                        val deviceControlComm =
                            TPGson.fromJson(res.data, DeviceControlComm::class.java)
                        // The entry is serialized and parsed again as ImageSwitchBean. A missing
                        // entry or unparseable data leaves imageSwitchGet null, so neither flag
                        // changes.
                        val imageSwitchGet = TPGson.fromJson(
                            TPGson.toJson(deviceControlComm?.image?.get(imageSwitch)),
                            ImageSwitchBean::class.java
                        )
                        // Flags are only set to true, never cleared, so each final value is an OR
                        // over channels and whatever the caller put in the Refs.
                        if (imageSwitchGet?.isImageSwitchOn(device.isSupportCorridor) == true) {
                            switchOn.element = true
                        }
                        // OR across channels as well, so the order of completion does not matter.
                        if (imageSwitchGet?.isImageSwitchCorridor == true) {
                            corridorOn.element = true
                        }
                    } else {
                        // With several failing channels, the reported code is whichever failure
                        // was written last. A successful channel does not reset it.
                        errorCode.element = res.error
                    }
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback.onComplete(errorCode.element, switchOn.element, corridorOn.element)
        }
    }
}
