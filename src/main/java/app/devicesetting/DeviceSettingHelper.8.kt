/*
 * Serves device setting requests on the caller's coroutine scope: it fetches a device's detection
 * plan and turns an image switch on or off. The detection plan first resolves the device, then
 * either loads channel regions for an NVR or starts an IO coroutine whose body is a continuation
 * object. The image switch builds a keyed config map and passes it to SettingManagerContext for
 * sending. Results reach the caller only through the LoadCallback handed in.
 */
package app.devicesetting

import app.device.callback.ResultListener
import app.filter.codes.StringRes
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitch
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import settingapi.SettingApi

object DeviceSettingHelper : DeviceSettingService, SettingApi {





    /**
     * The device is looked up from the ID and both channel indices, and isNVR decides which
     * loading path runs.
     */
    override fun devReqGetDetectionPlan(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, loadCallback: LoadCallback) {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        // The NVR loader takes a list of channels, so the single channelId is wrapped in a
        // one-item list.
        if (curDevice.isNVR) {
            // The load runs on the main dispatcher under the caller's scope, so cancelling `scope`
            // stops this load. onLoading is not called on this path.
            loadChannelRegions(CoroutineScope(scope.coroutineContext + Dispatchers.Main), devID, listOf(channelId), subChannelId, loadCallback)
        } else {
            // onLoading fires before the IO work is launched, so the loading state is reported
            // before any result can arrive.
            loadCallback.onLoading()
            // The continuation instance is the coroutine body, and it runs on the IO dispatcher
            // with the already resolved device.
            scope.launch(Dispatchers.IO, block = MsgPushInfosRequestContinuation(devID, channelId, subChannelId, curDevice, loadCallback, null))
        }
    }



    override fun setImageSwitch(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, isOn: Boolean, loadCallback: LoadCallback) {
        // The key ties the switch to this device, channel and sub-channel, and it becomes the only
        // key of the map below.
        val switchKey = TPDeviceInfoStorageContext.buildChannelKey(devID, channelId, subChannelId, false, "switch")
        // For example, isOn = true gives mode "on".
        val switchValue = if (isOn) "on" else "off"
        val imageSwitch = ImageSwitch(mode = switchValue)
        val imageSet = ImageSet(mapOf(Pair(switchKey, imageSwitch)))
        // loadCallback is passed straight through, so this method reports no progress or result of
        // its own.
        SettingManagerContext.reqSetConfigInScope(scope, devID, channelId, subChannelId, imageSet, isSetToSub = false, isSingleSensor = false, isSetChannelName = false, loadCallback)
    }

}
