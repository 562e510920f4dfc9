/*
 * Wraps device-setting requests for a cloud device's channels and hands the results to callbacks.
 * One helper starts several detection and AI-assistant requests that share a single error holder.
 * The others run the smart-detection write and per-channel status queries in coroutines and
 * deliver results on the main dispatcher. A small adapter turns an error-code pair into a
 * `ResponseHandler` call.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.filter.codes.ServiceLocator
import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DeviceSettingHelper {
    /**
     * Every failing callback writes its code into the shared `error` holder, so after several
     * failures it keeps whichever failure was written last. Success never resets it.
     */
    private fun CoroutineScope.reqGetAllPushEventList(cloudDeviceID: String, ch: Int, listType: Int, device: DeviceForSetting, error: Ref.IntRef) {
        devReqGetDetectionPlan(this, cloudDeviceID, ch, listType
            , object : LoadCallback {
                override fun onLoading() {
                }

                override fun onResponse(result: DevResponse) {
                    if (result.error != 0) {
                        error.element = result.error
                    }
                }
            })
        devReqGetDetectionInfo(this, cloudDeviceID, ch, object : ResponseHandler<String> {
            override fun onFinish(errCode: Int, res: String, errMsg: String) {
                if (errCode != 0) {
                    error.element = errCode
                }
            }
        })
        // The AI-assistant switch and the options for types 1 and 2 are fetched only when the
        // device supports the assistant and `SettingUtil.hasMsgPermission` returns false for this
        // channel.
        if (device.isSupportAIAssistant && !SettingUtil.hasMsgPermission(cloudDeviceID, ch)) {
            ServiceLocator.getServiceService().getAiAssistantSwitch(cloudDeviceID, ch, object : ResponseHandler<Pair<Boolean, Boolean>?> {
                override fun onFinish(errCode: Int, res: Pair<Boolean, Boolean>?, errMsg: String) {
                    if (errCode == 0) {
                        if (res != null) {
                            SettingManagerContext.setAiSwitchFirst(res.first)
                            SettingManagerContext.setAiSwitchSecond(res.second)
                        } else {
                            // A success code with a null pair still counts as a failure, recorded
                            // as -1.
                            error.element = -1
                        }
                    } else {
                        error.element = errCode
                    }
                }
            })
            devReqGetDetectionOptions(this, cloudDeviceID, ch, 1, object : ResponseHandler<String> {
                override fun onFinish(errCode: Int, res: String, errMsg: String) {
                    if (errCode != 0) {
                        error.element = errCode
                    }
                }
            })
            devReqGetDetectionOptions(this, cloudDeviceID, ch, 2, object : ResponseHandler<String> {
                override fun onFinish(errCode: Int, res: String, errMsg: String) {
                    if (errCode != 0) {
                        error.element = errCode
                    }
                }
            })
        }
    }

    suspend fun devReqSetDetectionPercentage(
        cloudDeviceID: String,
        channelID: Int,
        detectionType: Int,
        detectionSet: SmartDetectionSet,
        callback: (err: Int) -> Unit,
    ) {
        // The error code of the setting result is the only thing passed on, and the callback runs
        // on the main dispatcher.
        val res = SettingManagerContext.setSmartDetection(cloudDeviceID, channelID, detectionType, detectionSet)
        withContext(Dispatchers.Main) {
            callback(res.error)
        }
    }

    // Reports each failed channel request, then signals completion once all requests are done.
    suspend fun devReqGetChannelCloudMsgPushInfos(channelList: List<Int>, cloudDeviceID: String, callback: LoadCallback) {
        // `coroutineScope` suspends until every launched child finishes, so the final success
        // signal comes after all queries. For example, channels [1, 2] start four IO jobs. An
        // empty list starts none and sends only the success signal.
        coroutineScope {
            channelList.forEach { ch ->
                launch(Dispatchers.IO) {
                    val response1 = DeviceSettingHelper.queryDeviceStatus(cloudDeviceID, ch)
                    // Only negative codes are forwarded. Zero and positive codes from these
                    // queries are not reported.
                    if (response1.error < 0){
                        withContext(Dispatchers.Main) {
                            callback.onResponse(response1)
                        }
                    }
                }
                launch(Dispatchers.IO) {
                    val response2 = DeviceSettingHelper.querySuspendStatus(cloudDeviceID, ch)
                    if (response2.error < 0){
                        withContext(Dispatchers.Main) {
                            callback.onResponse(response2)
                        }
                    }
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback.onResponse(DevResponse(0))
        }
    }

    /**
     * Implements the function type directly, so an instance can be passed wherever a `(Pair<Int,
     * String>) -> Unit` is expected. It ignores the pair's string, sends an empty result and looks
     * up the message for the code through `TPNetworkContext.getErrorMessage`.
     */
    class ErrorMessageForwarder(private val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
        override fun invoke(param: Pair<Int, String>) {
            callback.onFinish(param.first, "", TPNetworkContext.getErrorMessage(param.first))
        }
    }
}
