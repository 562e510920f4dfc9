/*
 * Builds device setting requests (lamp values, night-vision switch mode, light mode and
 * brightness, face push strategy, PIR detection) and starts their work on Dispatchers.IO in the
 * caller's scope, with results returned through callbacks. Image requests wrap one bean in an
 * ImageSet keyed by a multi-sensor name ending in "switch" or "common". Some setters check their
 * input first and call the callback with -1 and an empty message without launching anything.
 * fetchDeviceForSetting suspends instead and turns an error code written by its scoped block into
 * a DevResponse. convertMapValues flattens lists of maps into typed objects.
 */
package app.devicesetting

import com.google.gson.Gson
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.FaceStrategyMsgPushInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.FaceStrategyMsgPushSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommon
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommonBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitch
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

object DeviceSettingHelper : SettingMsgDetection, BaseApi {
    fun setLampValues(scope: CoroutineScope, devID: String, channelId: Int, index: Int, irValue: Int, whiteValue: Int, mode: Int, callback: (Int, String) -> Unit) {
        // Mode 0 writes both values into the "switch" section; any other mode writes the "common"
        // section, shaped by the lamps the channel reports.
        val imageSet = when (mode) {
            0 -> {
                val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "switch")
                val imageSwitchBean =
                    ImageSwitchBean(null, null, null, null, null, null, irValue, whiteValue)
                ImageSet(mapOf(Pair(name, imageSwitchBean)))
            }
            else -> {
                // With no stored capability, a default-constructed bean is used so the checks
                // below still run.
                val lampCapability = SettingManagerContext.getLampCapability(devID, index, channelId) ?: LampCapabilityBean()
                val imageCommon = when {
                    // Infrared plus white or smart white lamp: the value pair goes into both slot
                    // pairs, the sixth and seventh arguments and the eighth and ninth.
                    lampCapability.isSupportInfraredLamp() && (lampCapability.isSupportWhiteLamp() || lampCapability.isSupportSmartWhiteLamp()) -> {
                        ImageCommon(
                            null, null, null, null, null,
                            irValue, whiteValue,
                            irValue, whiteValue
                        )
                    }
                    // Infrared only: just the sixth and seventh slots are set.
                    lampCapability.isSupportInfraredLamp() -> {
                        ImageCommon(null, null, null, null, null, irValue, whiteValue)
                    }
                    // White only: the same values go into the eighth and ninth slots, and the
                    // infrared slots stay null.
                    lampCapability.isSupportWhiteLamp() || lampCapability.isSupportSmartWhiteLamp() -> {
                        ImageCommon(null, null, null, null, null, null, null, irValue, whiteValue)
                    }
                    else -> {
                        // With no supported lamp, the failure is reported and the return skips the
                        // launch, so no request is sent.
                        callback.invoke(-1, "")
                        return
                    }
                }
                val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "common")
                ImageSet(mapOf(Pair(name, imageCommon)))
            }
        }
        // The request runs in the caller's scope, so cancelling that scope cancels it; the
        // callback gets the outcome.
        scope.launch(Dispatchers.IO) { LampOpenTimeRequestContinuation(devID, channelId, index, imageSet, callback) }
    }

    /**
     * Each element that is a Map contributes every one of its values, and other elements are
     * skipped. Each value is written to JSON with a new Gson and read back as clazz, and null
     * results are dropped. For example, [{a=x, b=y}, "s"] yields two items.
     */
    fun <T> convertMapValues(source: ArrayList<*>, clazz: Class<T>): ArrayList<T> {
        val destination = arrayListOf<T>()
        source.forEach { sourceItem ->
            (sourceItem as? Map<*, *>)?.run {
                values.forEach {
                    val value = TPGson.fromJson(Gson().toJson(it), clazz)
                    if (value != null)
                        destination.add(value)
                }
            }
        }
        return destination
    }

    suspend fun fetchDeviceForSetting(devID: String, channelId: Int, index: Int): DevResponse {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, index)
        // Shared with the scoped block, which writes the error code into it; it starts at 0.
        val errorCodeRef = Ref.IntRef()
        // supervisorScope returns only after the block and its children finish, so the code read
        // below comes after their writes; one failing child does not cancel the others.
        supervisorScope(PushEventListCoroutine(devID, channelId, index, deviceForSetting, errorCodeRef))
        return DevResponse(errorCodeRef.element)
    }


    fun setAutoSwitch(scope: CoroutineScope, devID: String, channelId: Int, index: Int, mode: Int, callback: (Int, String) -> Unit) {
        // Modes 0, 1 and 2 map to the protocol strings; any other mode sends an empty string.
        val nightVersionSwitchMode = when (mode) {
            0 -> "common"
            1 -> "auto_switch"
            2 -> "schedule_switch"
            else -> ""
        }
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "switch")
        val imageSwitch = ImageSwitch(null, null, nightVersionSwitchMode)
        val imageSet = ImageSet(mapOf(Pair(name, imageSwitch)))
        scope.launch(Dispatchers.IO) { SetNightVersionSwitchModeCoroutine(devID, channelId, index, imageSet, callback) }
    }

    /**
     * Same arguments as fetchDevResponseWithCallback, but a different worker handles the fetch;
     * the callback receives a DevResponse.
     */
    fun fetchDevResponse(scope: CoroutineScope, devID: String, types: IntArray, channelId: Int, callback: (DevResponse) -> Unit) {
        scope.launch(Dispatchers.IO) { MsgPushEnabledFetcher(devID, channelId, types, callback) }
    }


    fun fetchDevResponseWithCallback(scope: CoroutineScope, devID: String, types: IntArray, channelId: Int, callback: (DevResponse) -> Unit) {
        scope.launch(Dispatchers.IO) { MsgPushPlanInfoCoroutine(devID, channelId, types, callback) }
    }

    /**
     * The flag becomes "on" or "off" inside the nested enable bean.
     */
    override fun devReqGetDetectionValue(scope: CoroutineScope, devID: String, channelId: Int, index: Int, enabled: Boolean, callback: (Int) -> Unit) {
        val setBean = FaceStrategyMsgPushSet(FaceStrategyMsgPushInfo(CommonEnableBean(
            if (enabled) "on" else "off")
        ))
        scope.launch(Dispatchers.IO) { FaceStrategyMsgPushSetter(devID, channelId, index, setBean, callback) }
    }

    fun setImageLightMode(scope: CoroutineScope, devID: String, channelId: Int, index: Int, mode: Int?, brightness: Int?, callback: (Int, String) -> Unit) {
        val lightModeStr = when (mode) {
            0 -> "auto_ir"
            1 -> "manual"
            else -> null
        }
        // Brightness is scaled by 20, so 3 becomes 60; null stays null.
        val lightBrightness = brightness?.let { it * 20 }
        // At least one field must be set: a mode other than 0 or 1 with null brightness fails with
        // -1 and sends nothing.
        if (lightModeStr != null || lightBrightness != null) {
            // The mode string and brightness fill the last two arguments; every other field is
            // left null.
            val imageSet = ImageCommonBean(
                null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                lightModeStr, lightBrightness
            ).let { imageCommon ->
                val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "common")
                ImageSet(mapOf(Pair(name, imageCommon)))
            }
            scope.launch(Dispatchers.IO) { PreventInfraredOverexposureRequest(devID, channelId, index, imageSet, callback) }
        } else {
            callback.invoke(-1, "")
        }
    }

    fun loadDeviceSetting(scope: CoroutineScope, deviceId: String, channelId: Int, index: Int, loadCallback: DevCallback) {
        // onLoading fires on the caller's thread before the background work is launched.
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            ReqUpdateAllPushEventListCoroutine(deviceId, channelId, index,loadCallback)
        }
    }

    override fun devReqSetDetectionEnableFlag(scope: CoroutineScope, devID: String, channelId: Int, index: Int, enabled: Boolean, callback: DevCallback) {
        // Only the last argument is set, to "on" or "off", and the bean is sent under the
        // "pir_det" key.
        val setBean = PirDetectionBean(
            null, null, null, null, null, null, null, null, null, null,
            if (enabled) "on" else "off"
        ).let { bean ->
            val setMap = mapOf(Pair("pir_det", bean))
            PirDetectionSet(setMap)
        }
        // The bean is sent by SettingManagerContext, which reports progress through the given
        // DevCallback.
        SettingManagerContext.sendRequest(scope, devID, channelId, index, setBean, false, loadCallback = callback)
    }

}
