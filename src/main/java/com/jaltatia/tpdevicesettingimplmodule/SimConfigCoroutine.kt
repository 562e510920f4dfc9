/*
 * Fetches a device's LTE SIM configuration and smart SIM switch state in one synchronous request,
 * then gives the callback the error code, the per-card configs and the switch flag on the main
 * thread. On a non-zero error the list stays empty and the flag false. The same response text is
 * parsed twice: as LteManager for the cards, as LteManagerInfo for the switch.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerInfo
import com.jaltatia.tpplayexport.bean.protocolbean.LteManager
import com.jaltatia.tpplayexport.bean.protocolbean.SimConfigBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.functions.Function3

internal suspend fun simConfigCoroutine(devId: String, channelId: Int, listId: Int, deviceForSetting: DeviceForSetting, callback:Function3<Int, MutableList<SimConfigBean>, Boolean, Unit>) {
    // Asks only for the info_data and sim_config sections of the LTE manager.
    val requestJson = LteManagerGet(
        CommonGetBean(
            arrayListOf("info_data"),
            arrayListOf("sim_config")
        )
    )
    val response =
        TPDeviceInfoStorageContext.sendRequestSync(
            devId, channelId, listId,
            requestJson, false
        )
    val resList = mutableListOf<SimConfigBean>()
    var isOpen = false
    if (response.error == 0) {
        TPGson.fromJson(response.data, LteManager::class.java)?.lteManager?.run {
                simConfigList?.let { configList ->
                    val simCardSum = deviceForSetting.sIMCardSum
                    // Slots come from the device's SIM card sum, and list entry id must hold key
                    // sim_config_{id+1}; with two cards, entries 0 and 1 are read under
                    // sim_config_1 and sim_config_2, and absent entries or keys are skipped.
                    for (id in 0 until simCardSum) {
                        val tag = "sim_config_${id + 1}"
                        val simConfig = configList.getOrNull(id)
                        if (simConfig != null) {
                            val simCardConfig = simConfig[tag]
                            if (simCardConfig != null) {
                                resList.add(simCardConfig)
                            }
                        }
                    }
                }

            }
        // 判断智能换卡开关是否打开
        TPGson.fromJson(response.data, LteManagerInfo::class.java)?.lteManager?.infoData?.run{
            smartSimSwitch?.let {
                // Only the exact value on sets the flag; any other value leaves it false.
                isOpen = TextUtils.equals(it, "on")
            }
        }
    }
    withContext(Dispatchers.Main){
        callback.invoke(response.error, resList, isOpen)
    }


}
