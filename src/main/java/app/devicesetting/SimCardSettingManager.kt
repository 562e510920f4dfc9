/*
 * Builds LTE-manager setting requests for a device's SIM cards and sends them through
 * SettingManagerContext on the IO dispatcher, then hands the device error code to a callback on
 * the Main dispatcher. The setters change which SIM slot is selected or toggle the smart SIM
 * switch. reqGetSimConfig reads the sim_config table and merges it into the SIM card map held by
 * SettingManagerContext. reqCombineSimCardInfo starts the SIM config, card info and IMEI requests
 * in one supervisor scope and waits for them, and reqGetSimCardAllInfo wraps it for callers that
 * use callbacks.
 */
package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerSIMConfigGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerSIMConfigSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SIMConfigBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tplibcomm.bean.InfoDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

object SimCardSettingManager: BaseApi {


    fun setSimCardSelected(scope: CoroutineScope, deviceId: String, channelId: Int,
                           devType: Int, simConfigSelIndex: Int, simConfigTotal: Int,
                           callback: ((devRes: Int) -> Unit)) {

        // With no configs to send, the callback gets -1 at once and no request is made.
        if (simConfigTotal < 1){
            callback.invoke(-1)
            return
        }
        // Keys run from sim_config_1 to sim_config_N, and slotInsert and inuse get the same value;
        // for example, total 2 with index 2 gives sim_config_1 = "0" and sim_config_2 = "1". An
        // index outside 1..total leaves every entry at "0".
        val simConfigMap = mutableMapOf<String, SIMConfigBean>()
        (1..simConfigTotal).forEach { index->
            val isSel = if (index == simConfigSelIndex){"1"}else{"0"}
            simConfigMap["sim_config_$index"] = SIMConfigBean(slotInsert = isSel, inuse = isSel)
        }
        val reqPara =
            LteManagerSIMConfigSet(simConfigMap)
        scope.launch (Dispatchers.IO){
            // The request runs on IO, and only res.error reaches the callback, which runs on Main.
            val res = SettingManagerContext.sendSettingRequest(deviceId, channelId, devType, reqPara)
            withContext(Dispatchers.Main){
                callback.invoke(res.error)
            }
        }

    }

    /**
     *  Smart Switch  on/off
     */
    fun setSmartSwitchStatus(scope: CoroutineScope, deviceId: String, channelId: Int,
                           devType: Int, isOn: Boolean, callback: ((devRes: Int) -> Unit)) {

        // The flag is sent as the string "on" or "off" in smartSimSwitch.
        val inData =  InfoDataBean(smartSimSwitch = if (isOn){"on"}else{"off"})
        val reqPara = LteManagerSet(LteManagerBean(inData))
        scope.launch (Dispatchers.IO){
            val res = SettingManagerContext.sendSettingRequest(deviceId, channelId, devType, reqPara)
            withContext(Dispatchers.Main){
                callback.invoke(res.error)
            }
        }
    }

    /**
     * Runs all SIM card related requests and waits for them; the result carries the last non-zero error code.
     */
    suspend fun reqCombineSimCardInfo(deviceId: String, channelId: Int, devType: Int): DevResponse {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(deviceId, channelId, devType)
        // Each callback that reports a non-zero code overwrites this value, so the result is
        // whichever failure was reported last, or 0 when none failed.
        var res = 0
        // supervisorScope returns only after every coroutine launched in it has finished, so the
        // return below sees the codes set by those children; a failing child does not cancel the
        // others.
        supervisorScope {
            if (deviceForSetting.isSupportGetSIMConfig) {
                // Only devices flagged with isSupportGetSIMConfig get the sim_config read, which
                // is launched as a child of this supervisor scope.
                reqGetSimConfig(this, deviceId, channelId, devType, deviceForSetting.SIMCardSum) { errorCode ->
                    if (errorCode != 0) {
                        res = errorCode
                    }
                }
            }
            DeviceSettingManagerImpl.requestTPCardInfo(this, deviceId, channelId, devType, object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (response.error != 0) {
                        res = response.error
                    }
                }

                override fun onLoading() {}
            })
            DeviceSettingManagerImpl.requestImei(this, deviceId, devType, channelId, object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (response.error != 0) {
                        res = response.error
                    }
                }

                override fun onLoading() {}
            })
        }
        return DevResponse(res)
    }



    fun reqGetSimCardAllInfo(scope: CoroutineScope, deviceId: String, channelId: Int, devType: Int, callback: ((devRes: Int) -> Unit)) {
        scope.launch (Dispatchers.IO){
            val res = reqCombineSimCardInfo(deviceId, channelId, devType)
            withContext(Dispatchers.Main){
                callback.invoke(res.error)
            }
        }
    }

    fun reqGetSimConfig(scope: CoroutineScope, deviceId: String, channelId: Int,
                        devType: Int, simConfigTotal:Int, callback: ((devRes: Int) -> Unit)) {
        val reqPara = LteManagerGet(
            CommonGetBean(
                table = arrayListOf<String>("sim_config")
            )
        )
        scope.launch (Dispatchers.IO){
            val res = SettingManagerContext.sendSettingRequest(deviceId, channelId, devType, reqPara)
            // The body is parsed before the error check, but the parsed value is used only when
            // error is 0.
            val resInfo = TPGson.fromJson(res.data,
                LteManagerSIMConfigGet::class.java
            )
            withContext(Dispatchers.Main){
                if (res.error == 0){
                    // Each list element is a map with one entry keyed by its 1-based position;
                    // element 0 is looked up as sim_config_1 and stored under slot 1.
                    resInfo?.lteManager?.simConfig?.forEachIndexed { index, hashMap ->
                        val key = "sim_config_${index+1}"
                        val config = hashMap[key]

                        SettingManagerContext.getSimCardMap().let { simCardInfoMap ->
                            val simCardInfo = simCardInfoMap[index+1]

                            // The slot's entry is replaced. A missing config gives type "" and
                            // false flags, and the slot's existing flowCardInfoBean is kept or a
                            // default-constructed FlowCardInfoBean is used.
                            simCardInfoMap.put(index+1,
                                SIMCardInfoBean(
                                    index+1,
                                    type = config?.type?:"",
                                    slotInsert = config?.isCardInsert()?:false,
                                    inUse = config?.isCardInUse()?:false,
                                    flowCardInfoBean = simCardInfo?.flowCardInfoBean?:FlowCardInfoBean()
                                )
                            )
                        }
                    }
                }
              // The callback runs on Main whether or not the request succeeded, after any map
              // update.
              callback.invoke(res.error)
            }
        }
    }
}
