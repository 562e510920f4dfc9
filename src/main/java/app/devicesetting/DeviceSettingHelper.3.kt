package app.devicesetting

import app.device.callback.ResultListener
import app.filter.codes.DetectionType
import app.filter.codes.ServiceLocator
import app.filter.codes.StringRes
import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CarMarkersSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionMutexConfigGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionMutexConfigResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HumanoidMarkersSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Markers
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Method
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushEnableSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionGetCombo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionMsgPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RegionDisplayBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RegionDisplaySet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DeviceSettingHelper : BaseApi, AlarmPlanApi {

	override fun devReqSetRegionDisplaySwitch(scope: CoroutineScope, devID: String, chnID: Int, chnIndex: Int, type: Int, switch: Boolean, callback: (suc: Int) -> Unit) {
		val device = DeviceSettingManager.getDeviceForSetting(devID, chnID, chnIndex)
		val enabled = if (switch) "on" else "off"
		val regionDisplay = RegionDisplayBean(enabled)
		val nodes = HashMap<String, RegionDisplayBean>()
		// This call passes !device.isNVR as the flag, while the other name builders in this file
		// pass false.
		val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, chnID, chnIndex, !device.isNVR, "region_display")
		nodes[name] = regionDisplay
		// Only types 0, 2, 3, 4, 10 and 18 build a body. Any other type gives null, and then no
		// request is sent and the callback is never called.
		val body = when(type) {
			0 -> RegionDisplaySet(nodes, null, null, null, null, null, null)
			2 -> RegionDisplaySet(null, nodes, null, null, null, null, null)
			3 -> RegionDisplaySet(null, null, null, null, nodes, null, null)
			// Type 4 fills a different slot of RegionDisplaySet depending on isNVR: the fourth
			// slot on an NVR, the third slot otherwise.
			4 -> if (device.isNVR) RegionDisplaySet(null, null, null, nodes, null, null, null) else RegionDisplaySet(null, null, nodes, null, null, null, null)
			10 -> RegionDisplaySet(null, null, null, null, null, null, nodes)
			18 -> RegionDisplaySet(null, null, null, null, null, nodes, null)
			else -> null
		}
		scope.launch(Dispatchers.IO) {
			RegionDisplaySwitchRequest(devID, chnID, chnIndex, body, switch, callback).invoke()
		}
	}

	fun devReqSetRegionDisplaySwitchList(scope: CoroutineScope, devID: String, chnIdList: List<Int>, detectionId: Int, loadCallback: LoadCallback) {
		// onLoading is reported before the request starts. The result arrives later through
		// CloudMsgPushInfosCoroutine.onCallback.
		loadCallback.onLoading()
		scope.launch {
			CloudMsgPushInfosCoroutine(chnIdList, devID, loadCallback).invoke()
		}
	}


	fun devReqGetDetectionInfo(scope: CoroutineScope, deviceID: String, chnID: Int, chnIndex: Int, callback: ResultListener<String>) {
		// onRequest is called on the caller's thread before the launch. onFinish then runs on an
		// IO thread.
		callback.onRequest()
		scope.launch(Dispatchers.IO) {
			val response = reqGetPirDetection(deviceID, chnID, chnIndex)
			callback.onFinish(response.error, response.data)
		}
	}

	fun isRbLightAlarmEnabled(bean: SmartNotifyListBean?): Boolean {
		// A null bean or a null field counts as disabled. Only the exact string "on" is enabled.
		val rbLightAlarmEnabled = bean?.rbLightAlarmEnabled ?: return false
		return rbLightAlarmEnabled == "on"
	}

	/**
	 *	获取侦测互斥配置，已有缓存时不再请求
	 */
	fun loadDetectionMutexConfig(deviceID: String, chnID: Int, chnIndex: Int) {
		val context = SettingManagerContext
		// The request runs only while no list is cached. The list is stored only on error 0 with a
		// non-empty result, so a failed or empty reply is retried on the next call.
		if (context.detectionMutexList == null) {
			val response = context.reqSettingSync(deviceID, chnID, chnIndex, DetectionMutexConfigGet(), true)
			if (response.error == 0) {
				val resp = TPGson.fromJson(response.data, DetectionMutexConfigResp::class.java)
				val collection = resp?.detectionMutex?.transTo()
				if (!collection.isNullOrEmpty()) {
					// Stores a new ArrayList rather than the collection returned by transTo.
					context.detectionMutexList = ArrayList(collection)
				}
			}
		}
	}

	private fun getDeviceName(devID: String, chnID: Int): String {
		// Negative channel ids such as -1 are looked up as channel 0.
		return ServiceLocator.getDeviceService().getDeviceName(devID, chnID.coerceAtLeast(0), false)
	}

	override fun devReqSetDetectionAreaText(scope: CoroutineScope?, devID: String, channelId: Int, channelIndex: Int, type: Int, display: Boolean, markers: String, callback: LoadCallback) {
		val device = DeviceSettingManager.getDeviceForSetting(devID, channelId, channelIndex)
		val display = if (display) "on" else "off"
		// An NVR sends display and markers through a SmartDet detection set for this type. Other
		// devices write the box_display node, using CarMarkersSet only for type 18 and
		// HumanoidMarkersSet for every other type.
		val data: Method = if (device.isNVR) {
			val smartDet = SmartDet(null, null, null, null, null, null, null, null, null, null, null, null, display, markers)
			buildDetectionSet(smartDet, arrayListOf(type), false, devID, channelId, channelIndex)
		} else {
			val item = Markers(display, markers)
			val nodes = HashMap<String, Markers>()
			val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, channelIndex, false, "box_display")
			nodes[name] = item
			if (type == 18) CarMarkersSet(nodes) else HumanoidMarkersSet(nodes)
		}
		SettingManagerContext.reqSettingInScope(scope, devID, channelId, channelIndex, data, callback = ForwardingResponseCallback(callback))
	}

	fun devReqGetDetectionResult(scope: CoroutineScope, devID: String, chnID: Int, chnIndex: Int, callback: ((Int) -> Unit)?) {
		scope.launch(Dispatchers.IO) {
			val response = reqGetPirDetection(devID, chnID, chnIndex)
			// Only the error code is passed on, and the response data is dropped.
			callback?.invoke(response.error)
		}
	}

	override fun devReqSetDetectionThreshold(scope: CoroutineScope, devID: String, chnID: Int, chnIndex: Int, type: Int, alarmState: Int, threshold: Int, callback: LoadCallback) {
		// Each RegionInfo is copied, so the cached regionInfoList is never modified. Only the
		// region whose id equals alarmState gets the new sensitivity, e.g. threshold 50 becomes
		// "50".
		val list = SettingManagerContext.regionInfoList?.map { info: RegionInfo ->
			val receiver = info.copy()
			if (receiver.id == alarmState) {
				receiver.sensitivity = threshold.toString()
			}
			receiver
		}
		// If regionInfoList is null, nothing is sent and the callback is never invoked.
		list?.let {
			devReqSetRegions(scope, devID, chnID, chnIndex, type, ArrayList(it), callback)
		}
	}
}

/**
 *  设置区域显示开关
 *
 */
class RegionDisplaySwitchRequest(private val devID: String, private val chnID: Int, private val chnIndex: Int, private val body: RegionDisplaySet?, private val switch: Boolean,
								 private val callback: (suc: Int) -> Unit): Function0<Unit> {
	override operator fun invoke() {
		// A null body skips the request entirely, so the caller gets no result in that case.
		body?.let {
			val res = SettingManagerContext.reqSettingSync(devID, chnID, chnIndex, it, true)
			callback.invoke(res.error)
		}
	}
}

/**
 *	单个云命令响应
 *	@param loadCallback 回调
 */
class ForwardingResponseCallback(val loadCallback: LoadCallback): DeviceForwardingResponseCallBack {
	override fun onCallBack(response: DevForwardingResponseBean) {
		// The Int error code is widened to Long to match LoadCallback.
		loadCallback.onCallBack(response.errorCode.toLong())
	}
}

/**
 *	设置消息推送总开关结果
 *
 *	@param enable 开关
 */
class SaveSettingCallback(val loadCallback: LoadCallback, val enable: Boolean, val deviceId: String, val channelID: Int, private val channelIndex: Int): LoadCallback {
	override fun onLoading() {
		loadCallback.onLoading()
	}
	override fun onCallBack(response: Long?) {
		loadCallback.onCallBack(response)
	}
}


/**
 *	获取云端推送设置
 *
 */
class CloudMsgPushInfosCoroutine(private val chnIdList: List<Int>, private val devID: String, private val loadCallback: LoadCallback): CloudMsgPushInfosListener, Function0<Unit> {

	override fun onCallback(response: Any?, error: Int) {
		loadCallback.onCallBack(error.toLong())
	}

	override fun invoke() {
		// The worker is given this object as its listener, and its result reaches loadCallback as
		// a Long error code.
		CloudMsgPushInfosWorker(devID, chnIdList, this)
	}
}
