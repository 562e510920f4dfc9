/*
 * All requests except the stranger-alarm set go through send. send posts a body for the current
 * device, channel and stream on the view model's scope, with a DevCallback that toggles the
 * loading state and runs the success action only when the response error is 0. Reads parse the
 * JSON answer with TPGson and copy fields into SettingManagerContext, where "on" means true, then
 * post the event number. Setters store only the values they were given. A failed request shows a
 * toast and posts no event.
 */
package settingvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.FaceCaptureSettings
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureEnableResp
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureReq
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureReqBean
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureResp
import com.jaltatia.filelistplaybackimpl.bean.DevFaceHomeNotifyResp
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel
import org.json.JSONArray
import org.json.JSONObject
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevFaceCaptureResp as DevFacePlanResp

/**
 * The face capture pages' device requests (the facealbum module: the album and notify switches,
 * the stranger alarm, the alarm for chosen faces, and the push plans). What is read or set is kept
 * in SettingManagerContext; the update event then tells the pages what changed: 0 the album
 * information, 1 the switches, 2 and 3 the stranger alarm (read, set), 4 and 5 the alarm for chosen
 * faces (read, set), 7 the plans. The stranger alarm's push switch is kept as the face detection's
 * (type 101) notify switch.
 */
class FaceCaptureSettingViewModel : SettingBaseViewModel() {

    private val updateEvent = MutableLiveData<Int>()

    fun getUpdateEvent(): LiveData<Int> = updateEvent

    /**
     * The device is looked up once, on first use; devId then reads its cloud id on each access.
     */
    private val deviceForSetting: DeviceForSetting by lazy { getDeviceSetting() }

    private val devId: String get() = deviceForSetting.getCloudDeviceID()

    /**
     * The info and switch reads ask for the same section; only the event number posted differs, 0
     * or 1.
     */
    fun reqGetFaceCaptureInfo() = getSections(0, "facealbum")

    fun reqGetFaceCaptureSwitch() = getSections(1, "facealbum")

    fun reqGetStrangerAlarmInfo() = getSections(2, "stranger_notify")

    fun reqGetTargetAlarmInfo() = getSections(4, "family_notify")

    fun reqGetTimePlan() {
        // The body is {"method":"get","facealbum_push_plan":{"table":["family_plan"]}}.
        val body = JSONObject().put("method", "get")
            .put("facealbum_push_plan", JSONObject().put("table", JSONArray().put("family_plan"))).toString()
        send(body) { data ->
            TPGson.fromJson(data, DevFacePlanResp::class.java)?.facealbumPushPlan?.let {
                // The stored plan list is replaced in place. If the context holds no list, or the
                // answer has no plan, nothing is stored, but event 7 is still posted.
                SettingManagerContext.getFamilyPlanList()?.apply {
                    clear()
                    addAll(it.transToPlanBean())
                }
            }
            updateEvent.value = 7
        }
    }

    fun setFaceCaptureEnable(albumEnabled: Boolean?, notifyEnabled: Boolean?) {
        // A null argument leaves that field of the request unset, so one switch can change without
        // touching the other; the same nulls skip the matching context update below.
        val content = DevFaceCaptureEnableResp()
        albumEnabled?.let { content.enabled = if (it) "on" else "off" }
        notifyEnabled?.let { content.notifyEnabled = if (it) "on" else "off" }
        val req = DevFaceCaptureReq(method = "set", facealbum = DevFaceCaptureReqBean(facealbum = content))
        send(req) {
            albumEnabled?.let { SettingManagerContext.isFaceAlbumEnabled = it }
            notifyEnabled?.let { SettingManagerContext.isFaceNotifyEnabled = it }
            updateEvent.value = 1
        }
    }

    /**
     * This goes through FaceCaptureSettings rather than send but uses the same callback, so
     * loading, toast and the error-0 rule are alike; null arguments skip their context update.
     */
    fun setStrangerAlarmConfig(enabled: Boolean?, msgPushEnabled: Boolean?, soundEnabled: Boolean?, lightEnabled: Boolean?) {
        FaceCaptureSettings.setStrangerAlarm(
            viewModelScope, devId, channelIndex, streamIndex, enabled, msgPushEnabled, soundEnabled, lightEnabled,
            callback {
                enabled?.let { SettingManagerContext.isStrangerAlarmEnabled = it }
                msgPushEnabled?.let {
                    SettingManagerContext.setDetectionNotifyEnabled(devId, channelIndex, streamIndex, 101, it)
                }
                updateEvent.value = 3
            })
    }

    fun setTargetAlarmEnable(enabled: Boolean) {
        val req = DevFaceCaptureReq(
            method = "set",
            facealbum = DevFaceCaptureReqBean(familyNotify = DevFaceHomeNotifyResp(enabled = if (enabled) "on" else "off"))
        )
        send(req) {
            SettingManagerContext.isTargetAlarmEnabled = enabled
            updateEvent.value = 5
        }
    }

    /** Reads sections of the facealbum module and keeps what the answer holds. */
    private fun getSections(event: Int, vararg names: String) {
        // For getSections(2, "stranger_notify") the body is
        // {"method":"get","facealbum":{"name":["stranger_notify"]}}; several names would all go
        // into the one array.
        val body = JSONObject().put("method", "get")
            .put("facealbum", JSONObject().put("name", JSONArray(names.toList()))).toString()
        send(body) { data ->
            TPGson.fromJson(data, DevFaceCaptureResp::class.java)?.facealbum?.let { bean ->
                bean.facealbum?.let {
                    // Any value other than "on", including a missing one, reads as off.
                    SettingManagerContext.isFaceAlbumEnabled = it.enabled == "on"
                    SettingManagerContext.isFaceNotifyEnabled = it.notifyEnabled == "on"
                }
                bean.strangerNotify?.let {
                    SettingManagerContext.isStrangerAlarmEnabled = it.enabled == "on"
                    SettingManagerContext.setDetectionNotifyEnabled(devId, channelIndex, streamIndex, 101, it.msgPushEnabled == "on")
                }
                bean.familyNotify?.let { SettingManagerContext.isTargetAlarmEnabled = it.enabled == "on" }
            }
            // The event is posted even when the answer can't be parsed or lacks the requested
            // section, so observers are told even if nothing was stored.
            updateEvent.value = event
        }
    }

    private fun <T> send(body: T, onOk: (String) -> Unit) {
        SettingManagerContext.sendDevRequestInScope(viewModelScope, devId, channelIndex, streamIndex, body, false, callback(onOk))
    }

    private fun callback(onOk: (String) -> Unit) = object : DevCallback {
        override fun onLoading() {
            updateBaseUIState(showLoadingMsg = "")
        }

        override fun onResponse(response: DevResponse) {
            // Loading is dismissed on both branches; only success runs onOk with the response's
            // data string.
            if (response.error == 0) {
                updateBaseUIState(dismissLoading = true)
                onOk(response.data)
            } else {
                updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
        }
    }
}
