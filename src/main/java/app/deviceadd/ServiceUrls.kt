/*
 * ServiceUrls groups small task and callback objects for device-add flows. Some send cloud
 * requests that delete a pair relation or wake an unbound device, and one sends a channel IP
 * change to a device. Others turn results or throwables into integer codes for callbacks.
 * WakeupStatusStarter follows a successful wakeup request by polling the wakeup status on the IO
 * dispatcher, then reports the final code on Main. SetChannelIpResponseHandler takes a DevResponse
 * like the one SetChannelIpRequest returns and updates stored channel IP config for each entry the
 * device accepted.
 */
package app.deviceadd

import app.adddevice.DeviceWakeState
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIp
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpResBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevSetIpListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmSetIpDeviceListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqDeletePairRelation
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.UnbindDeviceWakeupStatusResponse
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.WakeupUnbindDeviceBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.deviceinfoliststorage.DeviceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServiceUrls {
    /**
     * Reports a failed login for the given id, with -1 in the other three DevLoginResponse fields.
     */
    class DevConnectFailureTask(private val callback: LoginCallback, private val id: Int) {
        fun run() {
            callback.onLoginResult(DevLoginResponse(id,-1, -1, -1))
        }
    }

    class DeletePairRelationRequest(private val pairId: String) {
        suspend fun run(): Pair<Int, String> {
            val pairBean = ReqDeletePairRelation(pairId)
            // If serialization returns null, the request is sent with an empty body instead of
            // failing here.
            val requestJson = TPGson.toJson(pairBean) ?: ""
            return TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "deletePairRelation", requestJson)
        }
    }

    class WakeupUnbindDeviceRequest(private val deviceId: String) {
        suspend fun run(): Pair<Int, String> {
            // Unlike the pair-deletion request, the bean is passed as is rather than serialized to
            // JSON first.
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/biz/v1/",
                "wakeupUnbindDevice",
                WakeupUnbindDeviceBean(deviceId)
            )
        }
    }

    /**
     * Forwards only the integer code of a result pair and drops the string. A null callback makes
     * this a no-op.
     */
    class ResultCodeCallback(private val callback: ((Int) -> Unit)?) : (Pair<Int, String>) -> Unit {
        override fun invoke(resultPair: Pair<Int, String>) {
            callback?.invoke(resultPair.first)
        }
    }

    /**
     * Any throwable maps to -1, whatever its kind.
     */
    class ErrorCodeCallback(private val callback: ((Int) -> Unit)?) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            callback?.invoke(-1)
        }
    }

    class WakeupStatusStarter(
        private val scope: CoroutineScope,
        private val callback: (Int) -> Unit,
        private val deviceId: String
    ) : (Pair<Int, String>) -> Unit {
        /**
         * A nonzero code from the wakeup request goes straight to the callback, and no polling
         * starts.
         */
        override fun invoke(resultPair: Pair<Int, String>) {
            if (resultPair.first != 0) {
                callback(resultPair.first)
                return
            }

            val startTime = System.currentTimeMillis()
            var loginState = false
            // -2 stays as the reported code if the 25-second limit passes while the device has not
            // yet been reported awake.
            var statusResult = -2

            scope.launch(Dispatchers.IO) {
                // Waits one second before the first status query.
                delay(1000)

                // Poll the wakeup status once a second until it settles or 25 s have passed
                while (true) {
                    val statusPair = DeviceAddRepository.getUnbindDeviceWakeupStatus(deviceId)
                    if (statusPair.first == 0) {
                        val statusData = TPGson.fromJson(statusPair.second, UnbindDeviceWakeupStatusResponse::class.java)
                        // A body that can't be parsed, or that has a nonzero errorCode, ends
                        // polling with that code. If the parsed data or its errorCode is missing,
                        // the code is -1. A valid status other than AWAKENED changes nothing, so
                        // polling goes on.
                        if (statusData == null || statusData.responseData?.errorCode != 0) {
                            loginState = true
                            statusResult = statusData?.responseData?.errorCode ?: -1
                        } else if (statusData.responseData.lowPower?.wakeupStatus?.status ==
                            DeviceWakeState.AWAKENED.code
                        ) {
                            loginState = true
                            statusResult = 0
                        }
                    } else {
                        // A failed status request ends polling with the request's own code.
                        loginState = true
                        statusResult = statusPair.first
                    }

                    // The limit counts from before the initial one-second delay, so the time spent
                    // waiting and querying all counts toward 25 s.
                    if (loginState || System.currentTimeMillis() - startTime >= 25000L) {
                        break
                    }
                    delay(1000)
                }

                // The callback always runs on the Main dispatcher, whether polling ended early or
                // timed out.
                withContext(Dispatchers.Main) {
                    callback(statusResult)
                }
            }
        }
    }

    class RequestErrorResponder(private val callback: DeviceInfoCallback) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            callback.onResult(DevResponse(-1, ""))
        }
    }

    class SetChannelIpResponseHandler(
        private val shouldUpdate: Boolean,
        private val deviceList: ArrayList<ChmSetIpDeviceListBean>,
        private val finishCallback: FinishCallback,
        private val device: DeviceBean,
        private val channelId: Int
    ) : (DevResponse) -> Unit {
        override fun invoke(response: DevResponse) {
            // On success, stored channel IPs are updated only when shouldUpdate is set, and the
            // response data is passed on either way. On failure, the error code goes on with empty
            // data.
            if (response.error == 0) {
                if (shouldUpdate) {
                    val setIpResBean = TPGson.fromJson(response.data, ChmDevListSetIpResBean::class.java)
                    for (setIpInfoBean in deviceList) {
                        // Each requested entry is matched by uuid against the result list. Entries
                        // with no match or a nonzero errorCode are skipped, and a null parsed
                        // result skips them all.
                        val resultItem = setIpResBean?.result?.find { it.uuid == setIpInfoBean.uuid }
                        if (resultItem?.errorCode == 0) {
                            // The stored update takes the IP, netmask and gateway from the request
                            // entry, not from the response, and applies them to the channel whose
                            // uUid matches.
                            device.channelList.find { it.uUid == resultItem.uuid }?.let { channel ->
                                ServiceLocator.getDeviceSettingService().updateChannelIpConfig(
                                    device.devID,
                                    channelId,
                                    channel.channelID,
                                    setIpInfoBean.ip,
                                    setIpInfoBean.netmask,
                                    setIpInfoBean.gateway
                                )
                            }
                        }
                    }
                }
                finishCallback.onFinish(response.error, response.data)
                return
            }
            finishCallback.onFinish(response.error, "")
        }
    }

    /**
     * Maps any throwable to -1 with empty data.
     */
    class ErrorFinishHandler(private val finishCallback: FinishCallback) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            finishCallback.onFinish(-1, "")
        }
    }

    class SetChannelIpRequest(
        private val deviceList: ArrayList<ChmSetIpDeviceListBean>,
        private val device: DeviceBean,
        private val channelId: Int
    ) {
        fun run(): DevResponse {
            // Wraps the entry list in three nested beans and sends it to the device by devID and
            // channelId. run is not a suspend function, so it returns the DevResponse directly to
            // its caller.
            val requestData = ChmDevListSetIp(
                ChmDevListSetIpBean(
                    ChmDevSetIpListBean(deviceList)
                )
            )
            return TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channelId, requestData, false, false, false, 30000)
        }
    }
}
