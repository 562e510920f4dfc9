/*
 * Declares a device-setting API, extending BaseApi, whose request methods report through callbacks
 * instead of return values. Some methods take a CoroutineScope to run in; the others leave
 * threading to the implementation. Depending on the method, results arrive through
 * ResponseHandler, DevCallback or a lambda given the raw DevResponse, while three getters return
 * values directly.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import kotlinx.coroutines.CoroutineScope

interface DeviceSettingApi2 : BaseApi {
    fun requestDeviceSetting(
        scope: CoroutineScope,
        devId: String,
        channelId: Int,
        callback: ResponseHandler<Unit>,
        TAG: String
    )

    fun requestChannelSetting(
        devId: String,
        channelId: Int,
        callback: ResponseHandler<Unit>,
        TAG: String
    )

    fun requestPlanSetting(
        devId: String,
        channelId: Int,
        planType: Int,
        callback: ResponseHandler<Unit>,
        TAG: String
    )

    fun requestSetting(
        devId: String,
        channelId: Int,
        value: Int,
        path: String,
        callback: ResponseHandler<Unit>,
        TAG: String
    )

    /**
     * Synchronous getter that, unlike the request methods, takes no device or channel.
     */
    fun getFaceComparisonStatus(): FaceComparisonStatusBean

    fun updatePlan(
        devId: String,
        channelId: Int,
        planType: Int,
        planBean: PlanBean,
        callback: ResponseHandler<Unit>,
        TAG: String
    )
    /**
     * Reports through DevCallback, the same callback type GalriNixManager uses, and takes a
     * channelIndex in addition to channelId.
     */
    fun requestGalriNixInfo(
        scope: CoroutineScope,
        devId: String,
        channelId: Int,
        channelIndex: Int,
        callback: DevCallback
    )
    fun requestSwitchSetting(
        scope: CoroutineScope,
        devId: String,
        channelId: Int,
        switch: Boolean,
        callback: ResponseHandler<Unit>
    )
    /**
     * Takes both a value string and a PlanBean, where updatePlan takes only the PlanBean.
     */
    fun requestPlanUpdate(
        devId: String,
        channelId: Int,
        planType: Int,
        value: String,
        planBean: PlanBean,
        callback: ResponseHandler<Unit>,
        TAG: String
    )
    /**
     * Like updatePlan, but it runs in the given scope, is keyed by eventType instead of planType,
     * and reports through DevCallback.
     */
    fun updatePlanAsync(
        scope: CoroutineScope,
        devId: String,
        channelId: Int,
        eventType: Int,
        planBean: PlanBean,
        callback: DevCallback
    )
    /**
     * The only ResponseHandler in this interface whose type is not Unit; the others carry no
     * result value.
     */
    fun requestBooleanStatus(
        scope: CoroutineScope,
        devId: String,
        channelId: Int,
        callback: ResponseHandler<Boolean>
    )
    /**
     * Passes the raw DevResponse to a plain lambda instead of a handler, so the caller must check
     * its error field itself.
     */
    fun requestWithResponse(
        scope: CoroutineScope,
        devId: String,
        channelId: Int,
        feature: Int,
        enabled: Boolean,
        TAG: String,
        callback: (DevResponse) -> Unit
    )
    fun getDoorbellCapability(): DoorbellCapabilityBean
    fun getCapabilityCode(cap: Int): Int
}
