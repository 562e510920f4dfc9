package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResMapListBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SetMapCleanOrderBean
import com.jaltatia.tprobotimplmodule.manager.RobotManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RobotManagerImpl {

    /**
     * Each FuncRef wraps one getter request as a Function0, so the request can be passed where a
     * no-argument DevResponse factory is expected.
     */
    class CornerDetailCleanFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.devReqGetCornerDetailCleanFunc()
    }

    class IntelligentResweepFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.devReqGetIntelligentResweepFunc()
    }

    class DustDetectModeFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.devReqGetDustDetectModeFunc()
    }

    class CarpetAvoidFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.devReqGetCarpetAvoidFunc()
    }

    class CarpetPressurizeFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.devReqGetCarpetPressurizeFunc()
    }

    class CarpetMopRaiseFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.devReqGetCarpetMopRaiseFunc()
    }

    private suspend fun setMapCleanOrderTask(
        cleanOrder: ArrayList<Int>,
        mapId: Int,
        callback: RobotControlCallback,
    ) {
        // Joins the order with commas and no trailing comma, e.g. [3, 1, 2] becomes "3,1,2".
        var orderString = ""
        for ((index, area) in cleanOrder.withIndex()) {
            orderString += if (index < cleanOrder.size - 1) "$area," else "$area"
        }
        val setMapCleanOrderDo =
            RobotControlDo(RobotControlBean(setMapCleanOrderBean = SetMapCleanOrderBean(orderString, mapId)))
        val response = TPDeviceInfoStorageContext.sendRequestSync(
            currentDevID, devType, listType, setMapCleanOrderDo
        )
        // The callback always runs on the main thread and gets the raw request error.
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    private suspend fun checkFirmwareUpgradeTask(callback: RobotControlCallback) {
        val responseCode = RobotManagerContext.checkFirmwareUpgrade(
            currentDevID, devType, listType
        )
        withContext(Dispatchers.Main) { callback.onFinish(responseCode) }
    }

    private suspend fun mapAreaInfoLoadTask(mapId: Int, callback: RobotControlCallback) {
        val areaInfoKey = formatMapKey(mapId, "area_info")
        val commonGet = CommonGetBean(name = arrayListOf(areaInfoKey))
        val response =
            TPDeviceInfoStorageContext.sendRequestSync(currentDevID, devType, listType, RobotControlGet(commonGet))
        // The cache is changed only after a successful request. A failed request leaves the
        // previous cache untouched.
        if (response.error == 0) {
            val resMapListBean =
                TPGson.fromJson(response.data, RobotControlResMapListBean::class.java)
            // Cleared before parsing, so a reply without this map's key leaves the cache empty.
            RobotMapDataManager.getInstance().mapAreaInfoCache.clear()
            val mapAreaInfoList = resMapListBean?.robotControl?.get(areaInfoKey)
            mapAreaInfoList?.let {
                // Fragment keys look like "<areaInfoKey>_<number>".
                val fragmentKeyPrefix = "${areaInfoKey}_"
                // Only the first fragment entry of each item is read
                mapAreaInfoList.mapNotNull { itemMap ->
                    itemMap.entries.firstOrNull { entry -> entry.key.startsWith(fragmentKeyPrefix) }
                }.map { entry ->
                    try {
                        // The parsed number is discarded. This call only rejects entries whose
                        // suffix is not an integer, and those become null and are skipped.
                        entry.key.substring(fragmentKeyPrefix.length).toInt()
                        RobotMapAreaInfoBean(entry.value["area_id"]?.toIntSafe() ?: 0,
                            entry.value["area_name"]?.decodeToUTF8() ?: "")
                    } catch (numberFormatException: NumberFormatException) {
                        numberFormatException.printStackTrace()
                        null
                    }
                }.forEach { areaInfo ->
                    areaInfo?.let {
                        // A missing area_id falls back to 0, so such areas never reach the cache,
                        // nor do non-positive IDs.
                        if (areaInfo.areaID > 0) RobotMapDataManager.getInstance().mapAreaInfoCache.add(areaInfo)
                    }
                }
            }
        }
        // Reports the request error even when parsing added nothing to the cache.
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    private suspend fun intelligentCleanSettingNotifier(callback: RobotControlCallback, result: Int) {
        withContext(Dispatchers.Main) { callback.onFinish(result) }
    }


}
