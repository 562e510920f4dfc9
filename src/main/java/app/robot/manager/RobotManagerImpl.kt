/*
 * Runs every app-side request to a robot vacuum and keeps the replies in a shared state holder.
 * bindDevice stores the device id, device type and list type, and most other methods read those
 * three fields, so it has to be called first. A typical public method calls callback.onRequest on
 * the caller's thread, launches on Dispatchers.IO, makes a synchronous
 * TPDeviceInfoStorageContext.sendDeviceRequest, parses the JSON reply with TPGson, writes the
 * result into RobotState or RobotStateStore, and then calls onFinish on Dispatchers.Main. The
 * getters near the end read those cached values back. The parse and format helpers turn the
 * device's string encodings ("on"/"off", HHmm times, comma, "&" and "$" separated records) into
 * beans and back.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainMaxHourBean
import com.jaltatia.tprobotimplmodule.bean.RobotRenameMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AssignLocationBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DndModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MapAreaCleaningBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RenameMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResMapListBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SetMapCleanOrderBean
import com.jaltatia.tprobotimplmodule.manager.RobotManagerContext
import com.jaltatia.tprobotimplmodule.bean.protocolbean.BarrierRecognitionBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.BreakpointCleanBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MapCutMergeStateBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SetMultiFloorsConfigBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.UpdateWifiMapBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CarpetAvoidBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CarpetMopRaiseBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.QuietModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotBaseStationWorkProgressBean
import com.jaltatia.tprobotimplmodule.bean.RobotTimingUpgradeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SetChargeBaseStateBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SpeakerBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.TimingUpgradeBean
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.log.TPLog
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigResBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CornerDetailCleanBean
import com.jaltatia.tprobotimplmodule.manager.BarrierImageDownloadCallback
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import java.io.IOException
import com.jaltatia.tprobotimplmodule.bean.RobotDamageMapBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.IntelligentResweepBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.IntelligentRewashBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MoveControlBean
import android.os.Build
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.media.common.RobotProtocolParser
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceModelFeedbackBean
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleanParamChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotMultiFloorsChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotexportmodule.bean.RobotRealTimeVideoChangeEvent
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotBasicInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotBreakpointCleanBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleaningStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotCodModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotCutMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotDndModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAttributeCleaningBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapCutMergeStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMergeMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.BasicStateBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DeviceInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DeviceInfoGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DeviceInfoResBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.ConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.NetworkBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.NetworkGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.NetworkResBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDoWithoutParameter
import app.res3.R
import app.res3.ServiceLocator
import robotpush.DeviceWakeUpType
import app.utils.CommonHelper
import callbacks.RequestExecutor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A single process-wide instance. The bound identifiers, robotDevice and pendingRequest are shared
 * by every caller, so binding another device redirects all the methods that take no device
 * arguments.
 */
object RobotManagerImpl {

    /**
     * Sends a renameMapArea "do" command built from the map id and the bean's area id and name,
     * then reports the device error on Main. The bound device fields are read when invoke runs,
     * not when the object is built. The send is synchronous, so invoke should run on an IO
     * context.
     */
    class RenameMapAreaCoroutine(private var mapId:Int, private var bean:RobotRenameMapAreaBean,private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            val robotControlDo = RobotControlDo(RobotControlBean(renameMapArea = RenameMapAreaBean(
                mapId, bean.areaID,
                bean.areaName
            )))
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID,devType,listType,robotControlDo)
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.error)
            }
        }
    }

    /**
     * Only forwards the error of a response that has already arrived. It does not switch threads,
     * so onFinish runs on whatever dispatcher calls invoke.
     */
    class SetMapAttributeCleaningFinishCoroutine(private var callback: RobotControlCallback,
                                                 private var response:DevResponse){
        suspend operator fun invoke() {
            callback.onFinish(response.error)
        }
    }

    /**
     * Sends the assigned location to the device and starts or stops cleaning there.
     */
    class AssignLocationCoroutine(private var fs:FloatArray, private var z:Boolean,private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            // formatPointArray gives "x,y" only for a two-element array, and any other size sends
            // an empty point string. z true sends "start" and false sends "stop".
            val assignLocation = AssignLocationBean(formatPointArray(fs), if (z) "start" else "stop")
            val robotControlDo = RobotControlDo(RobotControlBean(assignLocationBean = assignLocation))
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID,devType,listType,robotControlDo)
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.error)
            }
        }
    }

    /**
     * Reads the "maintain_max_hour" key and caches the per-part hour limits in
     * RobotState.maintainMaxHour before reporting the device error on Main.
     */
    class GetMaintainMaxHourCoroutine(private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            val getData = RobotControlGet(CommonGetBean(arrayListOf("maintain_max_hour")))
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                currentDevID,
                devType,
                listType,
                getData
            )
            if(devResponse.error == 0){
                val robotControlResBean = TPGson.fromJson(
                    devResponse.data
                    , RobotControlResBean::class.java
                )
                // On success the cached bean is replaced by a new RobotMaintainMaxHourBean before
                // parsing. A reply without a maintainMaxHour block therefore leaves whatever a
                // fresh bean holds, not the previous limits. On failure the old bean is kept.
                val bean = RobotMaintainMaxHourBean()
                RobotState.instance.maintainMaxHour = bean
                robotControlResBean?.robotControl?.maintainMaxHour?.let {
                    // Each limit whose field is missing in the reply becomes 0.
                    RobotState.instance.maintainMaxHour.filterScreen = it.filterScreen?.toInt() ?: 0
                    RobotState.instance.maintainMaxHour.sideBrush = it.sideBrush?.toInt() ?: 0
                    RobotState.instance.maintainMaxHour.mainBrush = it.mainBrush?.toInt() ?: 0
                    RobotState.instance.maintainMaxHour.deviceKeepClean = it.deviceKeepClean?.toInt() ?: 0
                    RobotState.instance.maintainMaxHour.hepaClean = it.hepaClean?.toInt() ?: 0
                    RobotState.instance.maintainMaxHour.mopClean = it.mopClean?.toInt() ?: 0
                }
            }

            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.error)
            }
        }
    }

    /**
     * Sends the per-area cleaning settings of a map, keyed by the map's "area_cleaning" key.
     */
    class SetMapAreaCleaningInfoCoroutine(private var list: ArrayList<RobotMapAreaCleaningInfoBean>, private var mapId: Int,
                                          private var callback: RobotControlCallback){
        suspend operator fun invoke() {
            // Each area becomes one MapAreaCleaningBean. isPreferenceEnabled maps to "on"/"off",
            // suction goes through toSuctionLevelName, water yield through toMopWashLevelName and
            // mopping mode through toCleanModeName, while cleanTimes and cleanMethod pass
            // unchanged. toSuctionLevelName calls queryCapability, so a capability query runs for
            // every area in the list.
            val areaList = ArrayList<MapAreaCleaningBean>()
            areaList.clear()
            for (bean in list) {
                val areaBean = MapAreaCleaningBean(
                    bean.areaID, if (bean.isPreferenceEnabled) "on" else "off",
                    bean.cleanTimes, toSuctionLevelName(bean.suction),
                    toMopWashLevelName(bean.waterYield), toCleanModeName(bean.moppingMode),
                    bean.cleanMethod
                )
                areaList.add(areaBean)
            }
            // For example, mapId 2 gives "map2_area_cleaning", and the whole area list is sent as
            // the single value under that key.
            val key = getMapRequestKey(mapId, "area_cleaning")
            val areaMap = HashMap<String, ArrayList<MapAreaCleaningBean>>()
            areaMap.clear()
            areaMap[key] = areaList
            val robotControlDo = RobotControlDo(RobotControlBean(mapAreaCleaning = areaMap))
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID,devType,listType,robotControlDo)
            withContext(Dispatchers.Main) {
                callback.onFinish(devResponse.error)
            }
        }
    }


    /**
     * Wraps fetchCornerDetailClean as a () -> DevResponse so it can sit in a runRequests list.
     * Because RobotManagerImpl is an object, owner can only be the singleton itself.
     */
    class CornerDetailCleanFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.fetchCornerDetailClean()
    }

    /**
     * Same wrapper shape for fetchIntelligentResweep.
     */
    class IntelligentResweepFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.fetchIntelligentResweep()
    }

    /**
     * Same wrapper shape for fetchDustDetectMode.
     */
    class DustDetectModeFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.fetchDustDetectMode()
    }

    /**
     * Same wrapper shape for fetchCarpetAvoid.
     */
    class CarpetAvoidFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.fetchCarpetAvoid()
    }

    /**
     * Same wrapper shape for fetchCarpetPressurize.
     */
    class CarpetPressurizeFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.fetchCarpetPressurize()
    }

    /**
     * Same wrapper shape for fetchCarpetMopRaise.
     */
    class CarpetMopRaiseFuncRef(private val owner: RobotManagerImpl) : Function0<DevResponse> {
        override fun invoke(): DevResponse = owner.fetchCarpetMopRaise()
    }

    private suspend fun setMapCleanOrderTask(
        cleanOrder: ArrayList<Int>,
        mapId: Int,
        callback: RobotControlCallback,
    ) {
        // Joins the area ids with commas and no trailing comma: [4, 2, 7] becomes "4,2,7", and an
        // empty list sends "". The string goes out as a do command together with the map id.
        var orderString = ""
        for ((index, area) in cleanOrder.withIndex()) {
            orderString += if (index < cleanOrder.size - 1) "$area," else "$area"
        }
        val setMapCleanOrderDo =
            RobotControlDo(RobotControlBean(setMapCleanOrderBean = SetMapCleanOrderBean(orderString, mapId)))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID, devType, listType, setMapCleanOrderDo
        )
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    /**
     * Passes the code returned by checkFirmwareUpgrade straight to the callback without parsing
     * anything.
     */
    private suspend fun checkFirmwareUpgradeTask(callback: RobotControlCallback) {
        val responseCode = RobotManagerContext.checkFirmwareUpgrade(
            currentDevID, devType, listType
        )
        withContext(Dispatchers.Main) { callback.onFinish(responseCode) }
    }

    /**
     * Requests the area list of one map and rebuilds RobotState.mapAreas from the reply.
     */
    private suspend fun mapAreaInfoLoadTask(mapId: Int, callback: RobotControlCallback) {
        val areaInfoKey = getMapRequestKey(mapId, "area_info")
        val commonGet = CommonGetBean(name = arrayListOf(areaInfoKey))
        val response =
            TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, RobotControlGet(commonGet))
        // RobotState.mapAreas is cleared only on success and before parsing. A successful reply
        // without the key leaves the list empty, while a failed request keeps the old areas.
        if (response.error == 0) {
            val resMapListBean =
                TPGson.fromJson(response.data, RobotControlResMapListBean::class.java)
            RobotState.instance.mapAreas.clear()
            val mapAreaInfoList = resMapListBean?.robotControl?.get(areaInfoKey)
            mapAreaInfoList?.let {
                // For example, mapId 5 requests "map5_area_info", and entries keyed
                // "map5_area_info_0", "map5_area_info_1" and so on match the prefix
                // "map5_area_info_".
                val fragmentKeyPrefix = "${areaInfoKey}_"
                // Only the first fragment entry of each item is read
                mapAreaInfoList.mapNotNull { itemMap ->
                    itemMap.entries.firstOrNull { entry -> entry.key.startsWith(fragmentKeyPrefix) }
                }.map { entry ->
                    try {
                        // The parsed suffix is thrown away and only serves as a check. A key such
                        // as "map5_area_info_x" throws NumberFormatException, and that item
                        // becomes null and is skipped.
                        entry.key.substring(fragmentKeyPrefix.length).toInt()
                        RobotMapAreaInfoBean(entry.value["area_id"]?.toIntSafe() ?: 0,
                            entry.value["area_name"]?.decodeToUTF8() ?: "")
                    } catch (numberFormatException: NumberFormatException) {
                        numberFormatException.printStackTrace()
                        null
                    }
                }.forEach { areaInfo ->
                    areaInfo?.let {
                        // Areas whose area_id is missing (falling back to 0) or not above 0 are
                        // dropped.
                        if (areaInfo.areaID > 0) RobotState.instance.mapAreas.add(areaInfo)
                    }
                }
            }
        }
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    /**
     * Delivers a result code to the callback on Main. It exists so that IO code can report without
     * repeating the withContext call.
     */
    private suspend fun intelligentCleanSettingNotifier(callback: RobotControlCallback, result: Int) {
        withContext(Dispatchers.Main) { callback.onFinish(result) }
    }


    /**
     * Sends the barrier recognition switch as a "set" message. RobotState is not updated here;
     * isBarrierRecognitionOn changes only when fetchBarrierRecognition reads the value back.
     */
    suspend fun setBarrierRecognitionTask(enable: Boolean, callback: RobotControlCallback) {
        val barrierRecognition = BarrierRecognitionBean(
            enabled = if (enable) "on" else "off"
        )
        val data = RobotControlSet(RobotControlBean(barrierRecognition = barrierRecognition))
        val resp =
            TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, data)
        withContext(Dispatchers.Main) { callback.onFinish(resp.error) }
    }

    /**
     * Targets the device passed in, not the bound one. floor may be null and is sent unchanged as
     * mapID.
     */
    suspend fun setMultiFloorsTask(enable: Boolean, floor: Int?, devID: String, devType: Int, listType: Int, callback: RobotControlCallback) {
        val multiFloorsConfig = SetMultiFloorsConfigBean(
            enabled = if(enable) "on" else "off",
            mapID = floor
        )
        val data = RobotControlDo(
            RobotControlBean(
                setMultiFloorsConfig = multiFloorsConfig
            )
        )
        val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devID, devType, listType, data)

        withContext(Dispatchers.Main) {
            callback.onFinish(resp.error)
        }
    }

    /**
     * Sends updateWifiMap with only the map id inside a do command.
     */
    suspend fun deleteWifiMapTask(mapID: Int,callback: RobotControlCallback){
        val updata = RobotControlDo(
            RobotControlBean(
            updateWifiMap= UpdateWifiMapBean(mapID))
        )
        val resp = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, updata)
        withContext(Dispatchers.Main) {
            callback.onFinish(resp.error)
        }
    }

    // Polls the device every 500 ms for up to 5 seconds until the cut/merge state reports "done"
    suspend fun CoroutineScope.cutMergeStatePoller(callback: RobotControlCallback) {
        // The poll message is a parameterless do command from buildDoRequest, built once and
        // reused for every round.
        val resp = buildDoRequest("get_map_cut_merge_state")
        // Starts as a fresh DevResponse. If the scope is already inactive, no request is sent and
        // this default response's error is what gets reported.
        var data = DevResponse()

        val start = System.currentTimeMillis()
        // The 5000 ms deadline is checked against the wall clock before each round. If requests
        // returned instantly, the rounds would start at about 0, 500, 1000 … 4500 ms, so at most
        // about ten polls run.
        while (isActive && System.currentTimeMillis() - start < 5000) {
            data =
                TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, resp)
            // A failing request ends polling at once, and its error is what the callback receives.
            if (data.error != 0)
                break

            val mapCutMergeResult = TPGson.fromJson(data.data, MapCutMergeStateBean::class.java)
            // Only a "done" state ends polling early. It sets cutMergeState.state to 1 and copies
            // the result, using 0 when the result is missing.
            if (mapCutMergeResult?.state == "done") {
                RobotState.instance.cutMergeState.let {
                    it.state = 1
                    it.result = mapCutMergeResult.result ?: 0
                }
                break
            }

            // Any other reply, including one that does not parse, marks the state 0 before
            // waiting. If the deadline passes, the callback still gets 0 while the state stays 0,
            // so callers must read getCutMergeState to tell a finished operation from a timeout.
            RobotState.instance.cutMergeState.state = 0
            delay(500)
        }

        withContext(Dispatchers.Main) {
            callback.onFinish(data.error)
        }
    }

    /**
     * Sends the breakpoint-clean switch as a "set" message. Only fetchBreakpointClean refreshes
     * the cached RobotState.breakpointClean.
     */
    suspend fun setBreakpointCleanTask(enable: Boolean, callback: RobotControlCallback) {
        val breakpointCleanBean = BreakpointCleanBean(
            enabled = if (enable) "on" else "off"
        )
        val data = RobotControlSet(RobotControlBean(breakpointClean = breakpointCleanBean))
        val resp =
            TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, data)
        withContext(Dispatchers.Main) { callback.onFinish(resp.error) }
    }


    /**
     * 设备/req，设置地毯规避请求
     *
     * @param isOpen 是否开启, true：开启1， false：关闭
     * @param callback 操作结果回调
     */
    suspend fun devReqSetCarpetAvoid(isOpen: Boolean, callback: RobotControlCallback) {
        val status = if (isOpen) "on" else "off"
        val carpetAvoidBean = CarpetAvoidBean(status)

        val robotControlBean = RobotControlBean(carpetAvoid = carpetAvoidBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        // The cached isCarpetAvoidOn flag is not touched here; it changes only when
        // fetchCarpetAvoid reads the setting back.
        val result = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，设置免打扰请求
     *
     * @param isOpen 是否开启, true：开启1， false：关闭
     * @param callback 操作结果回调
     */
    suspend fun devReqSetQuietMode(isOpen: Boolean, callback: RobotControlCallback) {
        val status = if (isOpen) "on" else "off"
        val quietModeBean = QuietModeBean(status)

        val robotControlBean = RobotControlBean(quietMode = quietModeBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        // No RobotState field is written for quiet mode, so the callback's error code is the only
        // record of the change.
        val result = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，获取后置传感器请求
     *
     * @param callback 操作结果回调
     */
    suspend fun devReqGetBarrierRecognition(callback: RobotControlCallback) {
        // fetchBarrierRecognition both sends the request and applies the reply, so on success
        // isBarrierRecognitionOn is already up to date when onFinish runs.
        val result = fetchBarrierRecognition()

        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，获取地图虚拟墙信息请求
     *
     * @param mapId 待获取虚拟墙信息的地图id
     * @param callback 操作结果回调
     */
    suspend fun devReqGetMapWallInfo(mapId: Int, callback: RobotControlCallback) {
        // For example, mapId 3 gives "map3_wall_info". The same string is both the requested name
        // and the key looked up in the reply.
        val mapFlagArray = getMapRequestKey(mapId, "wall_info")
        val getBean = CommonGetBean(
            name = arrayListOf(
                mapFlagArray
            )
        )

        val robotControlGet = RobotControlGet(robotControl = getBean)

        val result = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            robotControlGet
        )

        if (result.error == 0) {
            val mapListBean = TPGson.fromJson(
                result.data,
                RobotControlResMapListBean::class.java
            )
            // 清除该地图已有的虚拟墙信息
            RobotState.instance.wallInfos.remove(mapId)
            // 更新地图虚拟墙信息
            mapListBean?.robotControl?.let { robotControl ->
                robotControl[mapFlagArray]?.let { mapWallList ->
                    val wallKeyPrefix = mapFlagArray + "_"
                    // Each reply item adds at most one wall. Its two end points go through
                    // parsePointArray, which yields whole-number floats or an empty array.
                    RobotState.instance.wallInfos[mapId] = ArrayList<RobotMapWallInfoBean>().apply {
                        for (data in mapWallList) {
                            // 每项只取第一个以前缀开头的键
                            for ((key, bean) in data) {
                                if (key.startsWith(wallKeyPrefix)) {
                                    try {
                                        // 前缀后须为数字序号
                                        key.substring(wallKeyPrefix.length).toInt()
                                        add(
                                            RobotMapWallInfoBean(
                                                wallID = bean["wall_id"]?.toIntSafe() ?: 0,
                                                wallPointOne = parsePointArray(bean["wall_point_1"] ?: ""),
                                                wallPointTwo = parsePointArray(bean["wall_point_2"] ?: "")
                                            )
                                        )
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，设置地毯抬升请求
     *
     * @param isOpen 是否开启, true：开启1， false：关闭
     * @param callback 操作结果回调
     */
    suspend fun devReqSetCarpetMopRaise(isOpen: Boolean, callback: RobotControlCallback) {
        val status = if (isOpen) "on" else "off"
        val carpetMopRaiseBean = CarpetMopRaiseBean(status)

        val robotControlBean = RobotControlBean(carpetMopRaise = carpetMopRaiseBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        val result = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }


    /**
     * Sends the volume inside an audio config "set" message. No cached value is written;
     * speakerVolumeLoader reads the volume back.
     */
    suspend fun setSpeakerVolumeCoroutine(volume: Int, callback: RobotControlCallback) {
        val audioConfigSet = AudioConfigSet(audioConfig = AudioConfigBean(speaker = SpeakerBean(volume = volume)))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, audioConfigSet)

        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun getBaseStationWorkProgressCoroutine(callback: RobotControlCallback) {
        // Reads the key "charge_base_work_progress". requestBaseStationWorkProgress and
        // queryBaseStationWorkProgress use "base_station_work_progress" keys instead.
        val robotControlGet = RobotControlGet(robotControl = CommonGetBean(listOf("charge_base_work_progress")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, robotControlGet)
        if (response.error == 0) {
            val result = TPGson.fromJson(response.data, RobotControlResBean::class.java)
            result?.robotControl?.baseStationWorkProgress?.apply {
                // Missing fields fall back to 0. If the request fails or the reply has no progress
                // block, the value stored in RobotState is left as it was.
                RobotState.instance.baseStationProgress = RobotBaseStationWorkProgressBean(totalWorkTime ?: 0, workTimeLeft ?: 0, workType ?: 0)
            }
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun getMopRaiseCoroutine(callback: RobotControlCallback) {
        val response = fetchMopRaise()
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun setChargeBaseStateCoroutine(collectDust: Boolean?, washMop: Boolean?, dryMop: Boolean?, pumpWater: Boolean?, light: Boolean?, callback: RobotControlCallback) {
        // The four station actions map true to "start", false to "stop" and null to an unset
        // field; the light maps to "on"/"off". For example, collectDust = true with every other
        // argument null sets only collectDust.
        val set = SetChargeBaseStateBean(
            collectDust = if (collectDust == true) "start" else if (collectDust == false) "stop" else null,
            washMop = if (washMop == true) "start" else if (washMop == false) "stop" else null,
            dryMop = if (dryMop == true) "start" else if (dryMop == false) "stop" else null,
            pumpWater = if (pumpWater == true) "start" else if (pumpWater == false) "stop" else null,
            lightState = if (light == null) null else if (light) "on" else "off"
        )
        val robotControlDo = RobotControlDo(
            robotControl = RobotControlBean(
                setChargeBaseState = set
            )
        )
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, robotControlDo)
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }

    suspend fun setTimingUpgradeCoroutine(timingUpgradeBean: RobotTimingUpgradeBean, callback: RobotControlCallback) {
        // formatTimeList pads both parts to two digits. A plan from 2:00 to 4:30 becomes
        // "0200-0430".
        val timeRange = formatTimeList(listOf(timingUpgradeBean.planStartHour, timingUpgradeBean.planStartMinute)) + "-" + formatTimeList(listOf(timingUpgradeBean.planEndHour, timingUpgradeBean.planEndMinute))
        val alterUpgradeEnable = if (timingUpgradeBean.isEnabled) "on" else "off"

        val guideBean = TimingUpgradeBean(alterUpgradeEnable, timeRange)

        val robotControlBean = RobotControlBean(timingUpgrade = guideBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, robotControlSet)
        withContext(Dispatchers.Main) {
            callback.onFinish(response.error)
        }
    }


    /**
     * Requests the clean log details through the table argument of CommonGetBean, not the name
     * argument used by most other gets, and rebuilds RobotState.cleanLogDetails.
     */
    private suspend fun cleanLogDetailLoader(callback: RobotControlCallback) {
        val keys =
            arrayListOf("clean_log_detail")
        val params = CommonGetBean(
            table = keys
        )

        val request = RobotControlGet(params)
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            request
        )
        if(devResponse.error == 0){
            val response = TPGson.fromJson(devResponse.data, RobotControlResMapListBean::class.java)
            RobotState.getInstance().cleanLogDetails.clear()
            response?.robotControl?.let {
                it["clean_log_detail"]?.let {
                    val prefix = "clean_log_detail_"
                    val cleanLogDetails = arrayListOf<RobotCleanLogDetailBean>()
                    for (item in it) {
                        for ((k, v) in item) {
                            if (k.startsWith(prefix)) {
                                try {
                                    // A NumberFormatException from this suffix parse or from the
                                    // start_time toLong call below drops only that record, and the
                                    // loop moves on to the next item.
                                    val suffix = k.substring(prefix.length).toInt()
                                    // clean_mode maps "auto_clean", "area_clean", "point_clean"
                                    // and "part_clean" to 0 through 3, and any other value maps to
                                    // 0. The virtual_wall, forbid_area and barrier strings go
                                    // through parseRecords. For example, a barrier value "1&10,20"
                                    // splits into ["1", "10,20"] and is handed to
                                    // parseMapBarrierInfo.
                                    cleanLogDetails.add(RobotCleanLogDetailBean(
                                        logID = v["log_id"]?.toIntSafe() ?: 0,
                                        cleanArea = v["clean_area"]?.toIntSafe() ?: 0,
                                        cleanTime = v["clean_time"]?.toIntSafe() ?: 0,
                                        startTime = v["start_time"]?.toLong() ?: 0,
                                        cleanMode = when (v["clean_mode"]) {
                                            "auto_clean" -> 0
                                            "area_clean" -> 1
                                            "point_clean" -> 2
                                            "part_clean" -> 3
                                            else -> 0
                                        },
                                        cleanResult = v["clean_result"]?.toIntSafe() ?: 0,
                                        failCause = v["fail_cause"]?.toIntSafe() ?: 0,
                                        startMode = v["start_mode"]?.toIntSafe() ?: 0,
                                        mapID = v["map_id"]?.toIntSafe() ?: 0,
                                        fileID = v["file_id"] ?: "",
                                        isEnabled = v["enabled"] == "on",
                                        barrierNum = v["barrier_num"]?.toIntSafe() ?: 0,
                                        cleanMethod = v["clean_method"]?.toIntSafe() ?: 0,
                                        cleanParam = v["clean_param"]?.toIntSafe() ?: 0,
                                        virtualWallInfoList = parseRecords(
                                            v["virtual_wall"] ?: "", ::parseMapWallInfo),
                                        forbidAreaInfoList = parseRecords(
                                            v["forbid_area"] ?: "", ::parseMapForbidInfo),
                                        barrierInfoList = parseRecords(
                                            v["barrier"] ?: "", ::parseMapBarrierInfo)
                                    ))
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                                // 每项只处理第一个匹配的条目
                                break
                            }
                        }
                    }
                    // Replaces the list reference. Anyone still holding the previous list sees it
                    // emptied by the clear above.
                    RobotState.getInstance().cleanLogDetails = cleanLogDetails
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(devResponse.error)
        }
    }

    /**
     * Reads the speaker volume through an audio config "get". The value is stored in
     * RobotState.cleanProgress, which is the field getVolume returns.
     */
    private suspend fun speakerVolumeLoader(callback: RobotControlCallback) {
        val keys = arrayListOf("speaker")
        val params = CommonGetBean(
            name = keys
        )
        val request = AudioConfigGet(params)
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            request
        )
        if(devResponse.error == 0){
            val response = TPGson.fromJson(devResponse.data, AudioConfigResBean::class.java)
            response?.audioConfig?.let {
                it.speaker?.let {
                    RobotState.getInstance().cleanProgress = it.volume?.toInt() ?: 0
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(devResponse.error)
        }
    }

    /**
     * Sends the corner detail switch without updating the cached isCornerDetailCleanOn.
     */
    private suspend fun cornerDetailCleanSetter(state: Boolean, callback: RobotControlCallback) {
        val cornerDetailCleanState = if (state) "on" else "off"
        val cornerDetailCleanBean = CornerDetailCleanBean(
            enabled = cornerDetailCleanState,
        )
        val robotControlBean = RobotControlBean(
            cornerDetailClean = cornerDetailCleanBean,
        )
        val robotControlSet = RobotControlSet(robotControlBean)
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID,
            devType,
            listType,
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(devResponse.error)
        }
    }

    // 下载请求障碍物图像数据回调转换适配器
    private class BarrierImageCallbackAdapter(private val callback: BarrierImageDownloadCallback): DownloadCallback {
        override fun onCallback(status: Int, errorCode: Int, progress: Long, currentPath: String) {
            val TAG = RobotManagerImpl.logTag
            TPLog.d(TAG, "downloadReqBarrierImage onCallback "
                    + "status: " + status)
            // Status 5 hands the downloaded file path over with code 0, and status 6 passes the
            // error code with a null path. Any other status is only logged and does not reach the
            // wrapped callback.
            when (status) {
                5 -> {
                    TPLog.d(TAG, "downloadReqBarrierImage onCallback currentPath: $currentPath")
                    callback.onFinish(0, currentPath)
                }
                6 -> {
                    //下载失败
                    callback.onFinish(errorCode, null)
                }
            }
        }
    }

    /**
     * Forwards the error without a thread switch, so onFinish runs on the caller's dispatcher.
     */
    private suspend fun timingUpgradeFinish(callback: RobotControlCallback, devResponse: DevResponse){
        callback.onFinish(devResponse.error)
    }

    // 下载请求机器人清扫日志地图图像数据回调适配器
    private class RobotMapCallbackAdapter(private val callback: RobotMapDownloadCallback): DownloadCallback {
        override fun onCallback(status: Int, errorCode: Int, progress: Long, currentPath: String) {
            val TAG = RobotManagerImpl.logTag
            TPLog.d(TAG, "downloadReqRobotCleanLogMap onCallback " +
                    "status: " + status)
            // Status 5 reads the downloaded file completely and parses it; status 6 reports the
            // error code with no map and no path.
            when (status) {
                5 -> {
                    try {
                        TPLog.d(TAG, "downloadReqRobotCleanLogMap onCallback currentPath: $currentPath")
                        val fileMapData = TPFileUtils.readByteArrayFromFile(currentPath)
                        // withPath is true, so every download routed through this adapter also
                        // tries to read a path frame after the map.
                        RobotManagerImpl.parseMapData(fileMapData, true, callback)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        //下载到本地的数据读取失败
                        callback.onFinish(-1, null, null)
                    }
                }
                6 -> {
                    //下载失败
                    callback.onFinish(errorCode, null, null)
                }
            }
        }
    }

    /**
     * Requests "map_damage" and caches the count and names of the damaged maps in
     * RobotState.damageMap.
     */
    suspend fun devReqGetDamageMap(callback: RobotControlCallback) {
        val commonGetBean = CommonGetBean(arrayListOf("map_damage"))
        val robotControlGet = RobotControlGet(commonGetBean)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID, devType, listType, robotControlGet
        )
        if (robotControlResponse.error == 0) {
            val robotControlResultBean = TPGson.fromJson(
                robotControlResponse.data, RobotControlResBean::class.java
            )
            // On success a new bean replaces the cached one, so a reply without mapNum leaves a
            // default RobotDamageMapBean. On failure the old value stays.
            val robotDamageMapBean = RobotDamageMapBean()
            robotControlResultBean?.robotControl?.mapDamage?.mapNum?.let {
                robotDamageMapBean.mapNum = it.toInt()
                // Names are parsed only when the count is above 0, from the "id.name&id.name" form
                // that parseNameMap reads.
                if (it.toInt() > 0) {
                    robotDamageMapBean.allMapName = parseNameMap(
                        value = robotControlResultBean.robotControl?.mapDamage?.mapName ?: ""
                    )
                }
            }
            RobotState.instance.damageMap = robotDamageMapBean
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(robotControlResponse.error)
        }
    }

    suspend fun devReqMoveControl(command: Int, callback: RobotControlCallback) {
        var angle = 0
        var speed = 0
        // Commands 1/2 set the first direction component, 3/4 the second
        when (command) {
            1 -> {
                speed = 1
            }
            2 -> {
                speed = -1
            }
            3 -> {
                angle = 1
            }
            4 -> {
                angle = -1
            }
            else -> {}
        }
        // Speed and angle go out as the strings "1", "-1" or "0". Any command outside 1 to 4 sends
        // both as "0". The last two arguments are fixed for every command.
        val moveControl = MoveControlBean(
            speed.toString(), angle.toString(), "low",
            1000
        )
        val robotControl = RobotControlBean(moveControl = moveControl)
        val robotControlDo = RobotControlDo(robotControl)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID, devType, listType, robotControlDo
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(robotControlResponse.error)
        }
    }

    /**
     * Unlike devReqSetIntelligentRewash, this does not update the cached flag on success.
     */
    suspend fun devReqSetIntelligentResweep(enable: Boolean, callback: RobotControlCallback) {
        val status = if (enable) {
            "on"
        } else {
            "off"
        }
        val intelligentResweepBean = IntelligentResweepBean(enabled = status)
        val robotControlBean = RobotControlBean(intelligentResweep = intelligentResweepBean)
        val robotControlSet = RobotControlSet(robotControlBean)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID, devType, listType, robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(robotControlResponse.error)
        }
    }

    suspend fun devReqSetIntelligentRewash(enable: Boolean, callback: RobotControlCallback) {
        val status = if (enable) {
            "on"
        } else {
            "off"
        }
        val intelligentRewashBean = IntelligentRewashBean(enabled = status)
        val robotControlBean = RobotControlBean(intelligentRewash = intelligentRewashBean)
        val robotControlSet = RobotControlSet(robotControlBean)
        val robotControlResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            currentDevID, devType, listType, robotControlSet
        )
        withContext(Dispatchers.Main) {
            // The flag is written on Main before onFinish, so a callback that reads
            // isIntelligentRewashOn sees the new value. A failed request leaves the flag
            // unchanged.
            if (robotControlResponse.error == 0) {
                RobotState.instance.isIntelligentRewashOn = enable
            }
            callback.onFinish(robotControlResponse.error)
        }
    }

    /**
     * Log tag shared by the adapters and the polling code, taken from the object's simple class
     * name.
     */
    val logTag = RobotManagerImpl::class.simpleName
    /**
     * Refers to the same object as TPDeviceInfoStorageContext, so requests sent through either
     * name go the same way.
     */
    private val storageContext = TPDeviceInfoStorageContext

    /**
     * Records the callback, job and progress type of the latest polling base-station request.
     * queryBaseStationWorkProgress uses it to drop duplicates and to cancel the job it replaces.
     */
    private var pendingRequest: Triple<RobotControlCallback, Job, Int>? = null
    /**
     * "" while no device is bound. Only bindDevice and clearState change it, because the setter is
     * private.
     */
    var currentDevID: String = ""
        private set
    /**
     * -1 while no device is bound.
     */
    var devType: Int = -1
        private set
    /**
     * The list type that queryRobotOnlineStatus switches on: 0 goes to the remote check and 1 to
     * the local search.
     */
    var listType: Int = -1
        private set

    fun bindDevice(devID: String, deviceType: Int, listType: Int) {
        // The identifiers are assigned first because loadRobotDevice and queryCapability work from
        // them. Reversing the order would query capability for the previous device.
        currentDevID = devID
        this.devType = deviceType
        this.listType = listType
        robotDevice = loadRobotDevice(devID, deviceType, listType)
        queryCapability()
    }

    /**
     * The robot description loaded last. Any call to loadRobotDevice or loadRobotDeviceOfType
     * overwrites it, including the calls made by status queries and uploads.
     */
    var robotDevice: DeviceForRobot? = null
        private set

    fun loadRobotDevice(devID: String, devType: Int, listType: Int): DeviceForRobot =
        ServiceLocator.robotService.getDeviceForRobot(devID, devType, listType).also { robotDevice = it }

    fun loadRobotDeviceOfType(devID: String, listType: Int): DeviceForRobot =
        ServiceLocator.robotService.getDeviceForRobot(devID, -1, listType).also { robotDevice = it }

    fun clearState() {
        // Resets the identifiers to their unbound values and drops the whole RobotState, so the
        // getters fall back to defaults until new data is fetched.
        currentDevID = ""; devType = -1; listType = -1; robotDevice = null
        RobotState.clearInstance()
    }

    fun queryCapability(): RobotControlCapability {
        // Calls getControlCapability synchronously and overwrites the cached capability each time.
        // parseSuctionLevel and toSuctionLevelName call this for every conversion.
        RobotState.getInstance().controlCapability =
            RobotManagerContext.getControlCapability(currentDevID, devType, listType)
        return RobotState.getInstance().controlCapability
    }

    fun startCleaning(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        // The pattern used by most commands below: onRequest runs synchronously on the caller's
        // thread before the launch, the do command is sent on IO, and onFinish runs on Main. If
        // coroutineScope is cancelled before the switch back, onFinish may never arrive.
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("start_clean")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun pauseCleaning(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "pause_clean" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("pause_clean")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun resumeCleaning(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "resume_clean" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("resume_clean")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun stopCleaning(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "stop_clean" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("stop_clean")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun returnToBase(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "return_to_base" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("return_to_base")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun startRelocation(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "relocate" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("relocate")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun startFastMap(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "start_fast_map" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("start_fast_map")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun stopFastMap(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Same pattern with the "stop_fast_map" do command.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest("stop_fast_map")).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestBarrierRecognition(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Uses the fetch helper, so RobotState is updated before onFinish reports the error.
            val errorCode = fetchBarrierRecognition().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestBreakpointClean(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // fetchBreakpointClean refreshes RobotState.breakpointClean before the error is
            // reported.
            val errorCode = fetchBreakpointClean().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestCarpetSettings(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // All three reads run in order even if one fails. The callback gets the last non-zero
            // error, and each successful read has already updated its cached flag.
            val errorCode = runRequests(listOf({ fetchCarpetAvoid() }, { fetchCarpetMopRaise() }, { fetchCarpetPressurize() }))
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestCleaningPreference(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Seven reads, run in the listed order. A failure in the middle does not stop the
            // rest, and each success still updates its own cached field.
            val errorCode = runRequests(
                listOf(
                    { fetchCodMode() }, { fetchCornerDetailClean() }, { fetchDustDetectMode() },
                    { fetchHotWaterWashMode() }, { fetchIntelligentResweep() }, { fetchIntelligentRewash() },
                    { fetchMopRaise() }
                )
            )
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestDeviceInfo(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // fetchBasicInfo replaces RobotState.basicInfo on success.
            val errorCode = fetchBasicInfo().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    /** The device info, then the Wi-Fi the robot is on (its name and signal level). */
    fun requestSettingsInfo(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The connection type is fetched and stored even if the basic info request failed.
            val errorCode = runRequests(listOf({ fetchBasicInfo() }, { fetchConnectionType() }))
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestNetwork(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // fetchWanStatus forwards the reported IP address to the device setting service on
            // success.
            val errorCode = fetchWanStatus().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestDndMode(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // fetchDndMode rebuilds RobotState.dndModes from the reply.
            val errorCode = fetchDndMode().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestDryMop(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // fetchDryMop stores the reply's dry mop mode in RobotState.waterLevel.
            val errorCode = fetchDryMop().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestAppointmentInfo(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // devAppointmentInfo reports to the callback itself, so no onFinish call appears here.
            devAppointmentInfo(callback)
        }
    }

    fun requestCleanLog(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // cleanLogDetailLoader rebuilds the cached clean log details and then calls onFinish.
            cleanLogDetailLoader(callback)
        }
    }

    fun requestCleanLogList(coroutineScope: CoroutineScope, startIndex: Int, count: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // For example, startIndex 0 and count 20 request "clean_log_list_0_20". The reply is
            // not parsed here; only the error code reaches the callback.
            val request = RobotControlGet(CommonGetBean(arrayListOf("clean_log_list_${startIndex}_$count")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestCleanLogDetail(coroutineScope: CoroutineScope, logID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // For example, logID 12 requests "clean_log_detail_12". The reply data is discarded
            // and only the error is reported.
            val request = RobotControlGet(CommonGetBean(arrayListOf("clean_log_detail_$logID")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestCleaningState(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Delegates to getCleaningStateCoroutine, which is in charge of calling onFinish.
            getCleaningStateCoroutine(callback)
        }
    }

    fun requestConnectionType(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val errorCode = fetchConnectionType().error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestDamageMap(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // devReqGetDamageMap reports on Main after updating the cached damage map.
            devReqGetDamageMap(callback)
        }
    }

    fun requestGlobalCleaningConfig(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Only the error is passed on. The reply is not stored, so getGlobalCleaningConfig
            // does not change because of this call.
            val request = RobotControlGet(CommonGetBean(arrayListOf("global_cleaning_config")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMaintain(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The reply is not stored, so getMaintain returns whatever was already cached.
            val request = RobotControlGet(CommonGetBean(arrayListOf("maintain")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMaintainMaxHour(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // GetMaintainMaxHourCoroutine caches the limits and calls onFinish itself.
            GetMaintainMaxHourCoroutine(callback)()
        }
    }

    fun requestMapCutMergeState(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Reads "map_cut_merge_state" once. Unlike cutMergeStatePoller, it does not write
            // cutMergeState.
            val request = RobotControlGet(CommonGetBean(arrayListOf("map_cut_merge_state")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMapWifiInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Delegates to GetWifiMapInfo, which is in charge of calling onFinish.
            GetWifiMapInfo(mapID, callback)()
        }
    }

    fun requestMapList(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The map list reply is not parsed here; only the error code reaches the callback.
            val request = RobotControlGet(CommonGetBean(arrayListOf("map_list")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestTimingUpgrade(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The reply is not stored, so getTimingUpgrade keeps its previous value.
            val request = RobotControlGet(CommonGetBean(arrayListOf("timing_upgrade")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestWifiEnhance(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Delegates to getWifiEnhanceCoroutine, which calls onFinish.
            getWifiEnhanceCoroutine(callback)
        }
    }

    fun requestMapAreaCleaningInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // For example, mapID 4 requests "map4_area_cleaning_info". setMapAreaCleaningInfo
            // writes under the same suffix, while SetMapAreaCleaningInfoCoroutine uses
            // "area_cleaning".
            val request = RobotControlGet(CommonGetBean(arrayListOf(getMapRequestKey(mapID, "area_cleaning_info"))))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMapAreaInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // mapAreaInfoLoadTask rebuilds RobotState.mapAreas before reporting.
            mapAreaInfoLoadTask(mapID, callback)
        }
    }

    fun requestMapAttributeCleaning(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Requests "map<ID>_attribute_cleaning"; the reply is not parsed here.
            val request = RobotControlGet(CommonGetBean(arrayListOf(getMapRequestKey(mapID, "attribute_cleaning"))))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMapBarrierInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Requests "map<ID>_barrier_info"; getMapBarrierInfoList is not refreshed by this
            // call.
            val request = RobotControlGet(CommonGetBean(arrayListOf(getMapRequestKey(mapID, "barrier_info"))))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMapCleanOrder(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Requests "map<ID>_clean_order"; only the error is reported.
            val request = RobotControlGet(CommonGetBean(arrayListOf(getMapRequestKey(mapID, "clean_order"))))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMapForbidInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // devMapForbidInfo replaces the forbid zones cached for this map.
            devMapForbidInfo(mapID, callback)
        }
    }

    fun requestMapInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Requests "map<ID>_info"; the reply is discarded.
            val request = RobotControlGet(CommonGetBean(arrayListOf(getMapRequestKey(mapID, "info"))))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestMapWallInfo(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // devReqGetMapWallInfo replaces the walls cached for this map.
            devReqGetMapWallInfo(mapID, callback)
        }
    }

    fun deleteMap(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The body is a plain nested map, here {"delete_map": {"map_id": id}}. The same shape
            // is used for log deletion and for switching, saving and resetting maps.
            val request = RobotControlSet(mapOf("delete_map" to mapOf("map_id" to mapID)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun deleteCleanLog(coroutineScope: CoroutineScope, logID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The log is deleted on the device only; RobotState.cleanLogDetails keeps the entry
            // until the next reload.
            val request = RobotControlSet(mapOf("delete_clean_log" to mapOf("log_id" to logID)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun switchMap(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("switch_map" to mapOf("map_id" to mapID)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun saveMap(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("save_map" to mapOf("map_id" to mapID)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun resetMap(coroutineScope: CoroutineScope, mapID: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("reset_map" to mapOf("map_id" to mapID)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun fetchBasicState(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        // Runs on the bound device's identifiers.
        fetchBasicStateOnDevice(coroutineScope, currentDevID, devType, listType, callback)
    }

    fun fetchBasicStateOnDevice(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            requestBasicState(devID, type1, type2)
            // Reports 0 whatever requestBasicState returned. A failed read shows up only as an
            // unchanged or default getBasicStateOf value.
            withContext(Dispatchers.Main) { callback.onFinish(0) }
        }
    }

    fun fetchCleaningMode(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        fetchCleaningModeOnDevice(coroutineScope, currentDevID, devType, listType, callback)
    }

    fun fetchCleaningModeOnDevice(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // getCleaningModeCoroutine takes over both the request and the onFinish call.
            getCleaningModeCoroutine(devID, type1, type2, callback)
        }
    }

    fun fetchCurrentMap(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        fetchCurrentMapOnDevice(coroutineScope, currentDevID, devType, listType, callback)
    }

    fun fetchCurrentMapOnDevice(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // CurrentMapCoroutine.run performs the request and the callback.
            CurrentMapCoroutine(devID, type1, type2, callback).run()
        }
    }

    fun fetchMultiFloors(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        fetchMultiFloorsOnDevice(coroutineScope, currentDevID, devType, listType, callback)
    }

    fun fetchMultiFloorsOnDevice(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlGet(CommonGetBean(arrayListOf("multi_floors")))
            // The reply is not stored; storeMultiFloors is not called on this path.
            val errorCode = storageContext.sendDeviceRequest(devID, type1, type2, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun fetchRealTimeVideo(coroutineScope: CoroutineScope, callback: RobotControlCallback) {
        fetchRealTimeVideoOnDevice(coroutineScope, currentDevID, devType, listType, callback)
    }

    fun fetchRealTimeVideoOnDevice(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlGet(CommonGetBean(arrayListOf("real_time_video")))
            val response = storageContext.sendDeviceRequest(devID, type1, type2, request)
            // The state is stored and a change event posted only on success, and only when the
            // reply carries an enabled value.
            if (response.error == 0) {
                TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.realTimeVideo?.enabled
                    ?.let { storeRealTimeVideo(devID, it) }
            }
            withContext(Dispatchers.Main) { callback.onFinish(response.error) }
        }
    }

    fun setCleanParam(coroutineScope: CoroutineScope, param: Int, callback: RobotControlCallback) {
        setCleanParam(coroutineScope, currentDevID, devType, listType, param, callback)
    }

    fun setCleanParam(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, param: Int, callback: RobotControlCallback) {
        callback.onRequest()
        // A negative param sends nothing. It stores 0 locally, posts RobotCleanParamChangeEvent,
        // and calls onFinish(0) synchronously on the caller's thread right after onRequest.
        if (param < 0) {
            storeCleanParam(devID, 0); callback.onFinish(0); return
        }
        coroutineScope.launch(Dispatchers.IO) {
            // For a param of 0 or more, the value is sent but the cached cleanParam is not updated
            // here.
            val request = RobotControlSet(mapOf("clean_param" to param))
            val errorCode = storageContext.sendDeviceRequest(devID, type1, type2, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapCleanParam(coroutineScope: CoroutineScope, mapID: Int, param: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // For example, mapID 2 and param 1 send {"map2_clean_param": 1}.
            val request = RobotControlSet(mapOf(getMapRequestKey(mapID, "clean_param") to param))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun startDeviceSearch(coroutineScope: CoroutineScope, devID: String, listType: Int, callback: RobotControlCallback) {
        callback.onRequest()
        // Connects with device type -1 and only the list type. RequestExecutor runs the call and
        // passes its error code to onFinish.
        RequestExecutor.executeRequestWithScope(
            null, coroutineScope,
            { storageContext.connect(devID, -1, listType) },
            { errorCode: Int -> callback.onFinish(errorCode) }
        )
    }

    fun checkDevicePassword(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, pwd: String, savePassword: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The result code of the password check goes straight to the callback, and
            // savePassword is passed through unchanged.
            val errorCode = storageContext.checkDevicePassword(devID, type1, type2, pwd, savePassword)
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun changeDevicePassword(coroutineScope: CoroutineScope, devID: String, type1: Int, oldPwd: String, newPwd: String, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("password" to mapOf("old_password" to oldPwd, "new_password" to newPwd)))
            // type1 is used as the list type, and the device type is sent as -1. The old and new
            // passwords travel together in one "password" map.
            val errorCode = storageContext.sendDeviceRequest(devID, -1, type1, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setPumpWater(coroutineScope: CoroutineScope, enable: Boolean, level: Int?, callback: RobotControlCallback) {
        setPumpWaterAction(coroutineScope, currentDevID, devType, listType, enable, level, callback)
    }

    fun setPumpWaterAction(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, enable: Boolean, level: Int?, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // A null level is still sent, as the key "level" with a null value, next to the
            // "on"/"off" switch.
            val request = RobotControlSet(mapOf("pump_water" to mapOf("enabled" to if (enable) "on" else "off", "level" to level)))
            val errorCode = storageContext.sendDeviceRequest(devID, type1, type2, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setRealTimeVideo(coroutineScope: CoroutineScope, state: Int, callback: RobotControlCallback) {
        setRealTimeVideoOnDevice(coroutineScope, currentDevID, devType, listType, state, callback)
    }

    fun setRealTimeVideoOnDevice(coroutineScope: CoroutineScope, devID: String, type1: Int, type2: Int, state: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The state goes out as the Int passed in, not as "on"/"off". The cached video state
            // is left alone.
            val request = RobotControlSet(mapOf("real_time_video" to mapOf("enabled" to state)))
            val errorCode = storageContext.sendDeviceRequest(devID, type1, type2, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setBarrierRecognition(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Sends the same switch as setBarrierRecognitionTask, but as a plain map, and without
            // a cache update.
            val request = RobotControlSet(mapOf("barrier_recognition" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setBreakpointClean(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Plain-map version of setBreakpointCleanTask; batteryGoal is not sent.
            val request = RobotControlSet(mapOf("breakpoint_clean" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCarpetAvoid(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Plain-map version of devReqSetCarpetAvoid.
            val request = RobotControlSet(mapOf("carpet_avoid" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCarpetMopRaise(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Plain-map version of devReqSetCarpetMopRaise.
            val request = RobotControlSet(mapOf("carpet_mop_raise" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCarpetPressurize(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Only fetchCarpetPressurize refreshes isCarpetPressurizeOn afterwards.
            val request = RobotControlSet(mapOf("carpet_pressurize" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCleanPreference(
        coroutineScope: CoroutineScope, autoCollectDust: Boolean?, autoWashMop: Boolean?, autoDryMop: Boolean?,
        autoAddWater: Boolean?, autoEmptyWater: Boolean?, callback: RobotControlCallback
    ) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Only arguments that are not null become entries. For example, autoWashMop = false
            // alone sends {"auto_wash_mop": "off"}, and all nulls send an empty preference map.
            val preference = HashMap<String, String>()
            autoCollectDust?.let { preference["auto_collect_dust"] = if (it) "on" else "off" }
            autoWashMop?.let { preference["auto_wash_mop"] = if (it) "on" else "off" }
            autoDryMop?.let { preference["auto_dry_mop"] = if (it) "on" else "off" }
            autoAddWater?.let { preference["auto_add_water"] = if (it) "on" else "off" }
            autoEmptyWater?.let { preference["auto_empty_water"] = if (it) "on" else "off" }
            val request = RobotControlSet(mapOf("clean_preference" to preference))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCleaningMode(coroutineScope: CoroutineScope, mode: RobotCleaningModeBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Fully qualified so that it reaches the package-level setCleaningMode rather than
            // this member of the same name.
            app.robot.manager.setCleaningMode(mode, callback)
        }
    }

    fun setCodMode(coroutineScope: CoroutineScope, codMode: RobotCodModeBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The whole bean is sent under "cod_mode"; the cached codMode is not changed.
            val request = RobotControlSet(mapOf("cod_mode" to codMode))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCornerDetailClean(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("corner_detail_clean" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setDndModeList(coroutineScope: CoroutineScope, list: ArrayList<RobotDndModeBean>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Each plan goes under "dnd_mode_<id>" with plan "HHmm-HHmm,<rule>", as applyDndMode reads it
            val request = RobotControlSet(mapOf("dnd_mode" to list.map {
                // For example, dndID 1 enabled from 22:30 to 07:00 with rule 5 goes out under
                // "dnd_mode_1" with plan "2230-0700,5".
                val plan = formatTimeList(listOf(it.planStartHour, it.planStartMinute)) + "-" + formatTimeList(listOf(it.planEndHour, it.planEndMinute))
                mapOf("dnd_mode_${it.dndID}" to DndModeBean(it.dndID, if (it.isEnabled) "on" else "off", "$plan,${it.planRule}"))
            }))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setDryMopMode(coroutineScope: CoroutineScope, mode: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The mode goes out as given. The cache is not touched, so getDryMopMode changes only
            // after fetchDryMop.
            val request = RobotControlSet(mapOf("dry_mop" to mapOf("dry_mop_mode" to mode)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setDustDetectMode(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("dust_detect_mode" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setGlobalCleaningConfig(coroutineScope: CoroutineScope, bean: RobotGlobalCleaningConfigBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("global_cleaning_config" to bean))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setHotWaterWashMode(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("hot_water_wash_mode" to mapOf("enabled" to if (enable) "on" else "off")))
            val response = storageContext.sendDeviceRequest(currentDevID, devType, listType, request)
            // HotWaterWashModeFinish receives the response and the requested value and runs on
            // Main.
            withContext(Dispatchers.Main) { HotWaterWashModeFinish(response, enable, callback).run() }
        }
    }

    fun setIntelligentResweep(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("intelligent_resweep" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setIntelligentRewash(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("intelligent_rewash" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) {
                // As in devReqSetIntelligentRewash, the flag is cached before onFinish, and only
                // when the request succeeded.
                if (errorCode == 0) RobotState.instance.isIntelligentRewashOn = enable
                callback.onFinish(errorCode)
            }
        }
    }

    fun setMaintenanceInfo(coroutineScope: CoroutineScope, maintainBean: RobotMaintainBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("maintain" to maintainBean))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapLock(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("map_lock" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapAreaCleaningInfo(coroutineScope: CoroutineScope, index: Int, list: ArrayList<RobotMapAreaCleaningInfoBean>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // index is used as the map id in the key, giving "map<index>_area_cleaning_info".
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "area_cleaning_info") to list))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapAttributeCleaning(coroutineScope: CoroutineScope, index: Int, list: ArrayList<RobotMapAttributeCleaningBean>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "attribute_cleaning") to list))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapCleanOrder(coroutineScope: CoroutineScope, index: Int, list: ArrayList<Int>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // toIdListString turns [3, 1] into "3,1" under "map<index>_clean_order".
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "clean_order") to toIdListString(list)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapForbidInfo(coroutineScope: CoroutineScope, index: Int, list: ArrayList<RobotMapForbidInfoBean>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The forbid zone beans are sent as they are. The cached zones change only when
            // devMapForbidInfo reloads them.
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "forbid_info") to list))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMapWallInfo(coroutineScope: CoroutineScope, index: Int, list: ArrayList<RobotMapWallInfoBean>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Sends the walls under "map<index>_wall_info"; getWallInfoList keeps its old list
            // until devReqGetMapWallInfo runs.
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "wall_info") to list))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMopRaise(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("mop_raise" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setPrivacyMode(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // isPrivacyModeOn is not updated by this call.
            val request = RobotControlSet(mapOf("privacy_mode" to mapOf("enabled" to if (enable) "on" else "off")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setSweepMode(coroutineScope: CoroutineScope, mode: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Sends the mode as a bare Int; getSweepMode reads a cache that this method does not
            // write.
            val request = RobotControlSet(mapOf("sweep_mode" to mode))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun moveControl(coroutineScope: CoroutineScope, command: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // devReqMoveControl builds the move bean and reports on Main.
            devReqMoveControl(command, callback)
        }
    }

    fun setVolume(coroutineScope: CoroutineScope, volume: Int, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Sends "volume" as a bare Int, not through the audio config path used by
            // setSpeakerVolumeCoroutine.
            val request = RobotControlSet(mapOf("volume" to volume))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setTimingUpgrade(coroutineScope: CoroutineScope, upgrade: RobotTimingUpgradeBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Sends the bean as it is, while setTimingUpgradeCoroutine sends a formatted
            // "HHmm-HHmm" range.
            val request = RobotControlSet(mapOf("timing_upgrade" to upgrade))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setWifiEnhance(coroutineScope: CoroutineScope, bean: RobotWifiEnhanceBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("wifi_enhance" to bean))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setAppointmentList(coroutineScope: CoroutineScope, list: ArrayList<RobotAppointmentBean>, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val request = RobotControlSet(mapOf("appointment" to list))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun assignLocation(coroutineScope: CoroutineScope, isRelocate: Boolean, point: FloatArray, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The point goes through formatPointArray, so an array whose size is not two sends "".
            // The relocate flag is sent as a Boolean.
            val request = RobotControlSet(mapOf("assign_location" to mapOf("point" to formatPointArray(point), "relocate" to isRelocate)))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setCutMapArea(coroutineScope: CoroutineScope, index: Int, bean: RobotCutMapAreaBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The cut line bean is sent under "map<index>_cut_area".
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "cut_area") to bean))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun setMergeMapArea(coroutineScope: CoroutineScope, index: Int, bean: RobotMergeMapAreaBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The merge bean is sent under "map<index>_merge_area".
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "merge_area") to bean))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun renameMap(coroutineScope: CoroutineScope, index: Int, name: String, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The new name is sent under "map<index>_name" without any encoding step.
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "name") to name))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun renameMapArea(coroutineScope: CoroutineScope, index: Int, bean: RobotRenameMapAreaBean, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // The rename bean goes under "map<index>_area_name", while RenameMapAreaCoroutine
            // sends a renameMapArea do command instead.
            val request = RobotControlSet(mapOf(getMapRequestKey(index, "area_name") to bean))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun startTask(coroutineScope: CoroutineScope, task: String, callback: RobotControlCallback) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            // Any method name becomes a parameterless do command, so this covers commands that
            // have no dedicated method.
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, buildDoRequest(task)).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
    }

    fun requestBaseStationWorkProgress(coroutineScope: CoroutineScope, type: Int, callback: RobotControlCallback, isPolling: Boolean) {
        // Polling requests go through the duplicate check and cancellation in
        // queryBaseStationWorkProgress. The one-shot branch ignores type and reads the plain
        // "base_station_work_progress" key.
        if (isPolling) {
            queryBaseStationWorkProgress(coroutineScope, type, callback)
        } else {
            callback.onRequest()
            coroutineScope.launch(Dispatchers.IO) {
                val request = RobotControlGet(CommonGetBean(arrayListOf("base_station_work_progress")))
                val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, request).error
                withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
            }
        }
    }

    fun queryBaseStationWorkProgress(coroutineScope: CoroutineScope, type: Int, callback: RobotControlCallback) {
        val request = pendingRequest
        // A repeat from the same callback for the same type, while the earlier job is still
        // active, is dropped. It gets no onRequest and no onFinish.
        if (request != null && request.first === callback && request.second.isActive) {
            val current = pendingRequest
            if (current != null && current.third == type) {
                TPLog.d(logTag, "devReqGetBaseStationWorkProgress reject")
                return
            }
        }
        // Any other recorded job is cancelled, even one started by a different callback, so at
        // most one polling request is tracked at a time. A cancelled job may stop at its switch to
        // Main and never call its onFinish.
        request?.second?.cancel()
        callback.onRequest()
        val job = coroutineScope.launch(Dispatchers.IO) {
            // For example, type 2 requests "base_station_work_progress_2".
            val getRequest = RobotControlGet(CommonGetBean(arrayListOf("base_station_work_progress_$type")))
            val errorCode = storageContext.sendDeviceRequest(currentDevID, devType, listType, getRequest).error
            withContext(Dispatchers.Main) { callback.onFinish(errorCode) }
        }
        // Recorded after launch so the next call can compare against this job. The record is not
        // cleared when the job completes.
        pendingRequest = Triple(callback, job, type)
    }

    fun cancelBaseStationWorkProgress(type: Int, callback: RobotControlCallback) {
        val request = pendingRequest
        // Cancels only when both the callback and the type match the record, so a stale cancel
        // cannot stop a newer request.
        if (request != null && request.first === callback && request.third == type) {
            request.second.cancel()
            pendingRequest = null
        }
    }

    fun removeBaseStationWorkProgressCallback(callback: RobotControlCallback) {
        val request = pendingRequest
        // Forgets the record without cancelling the job, so its onFinish can still arrive.
        if (request != null && request.first === callback) {
            pendingRequest = null
        }
    }

    // listType 0 is a remote device, 1 a local one
    fun queryRobotOnlineStatus(coroutineScope: CoroutineScope, callback: (Int, Boolean?) -> Unit) {
        // Reads listType once so the branch cannot change if bindDevice runs concurrently. An
        // unknown type reports -1 with a null online state.
        val type = listType
        if (type != 0) {
            if (type != 1) {
                callback(-1, null)
                TPLog.d(logTag, "reqGetRobotOnlineStatus can not find the list type")
            } else {
                queryLocalRobotStatus(coroutineScope, callback)
            }
        } else {
            queryRemoteRobotStatus(coroutineScope, callback)
        }
    }

    fun queryLocalRobotStatus(coroutineScope: CoroutineScope, callback: (Int, Boolean?) -> Unit) {
        // If robotDevice is null or the bound list type is not 1, nothing is sent and the callback
        // is never called.
        robotDevice?.let { robot ->
            if (listType == 1) {
                // The search result is mapped to (errorCode, errorCode == 0): a successful connect
                // counts as online.
                startDeviceSearch(coroutineScope, robot.getDevID(), robot.getListType(), object : RobotControlCallback {
                    override fun onRequest() {}
                    override fun onFinish(errorCode: Int) {
                        callback(errorCode, errorCode == 0)
                    }
                })
            } else {
                TPLog.d(logTag, "devReqDiscoverRobot reject, cause not local robot")
            }
        }
    }

    fun queryRemoteRobotStatus(coroutineScope: CoroutineScope, callback: (Int, Boolean?) -> Unit) {
        // The identifiers are copied before the asynchronous request, so the reload below targets
        // the device queried even if another one is bound in the meantime.
        val devID = currentDevID
        val devType = this.devType
        val listType = this.listType
        ServiceLocator.deviceListService.requestDeviceStatus(coroutineScope, devID) { errorCode: Int, isOnline: Boolean ->
            if (errorCode == 0) {
                // A successful status check also reloads the cached robotDevice.
                loadRobotDevice(devID, devType, listType)
            }
            callback(errorCode, isOnline)
        }
    }

    fun cancelRequestsByTag(tags: HashSet<Long>) {
        // Cancels HTTP downloads by their tags through the download manager.
        TPDownloadManager.cancelHttpDownloads(tags)
    }

    fun cancelDownloads(tags: HashSet<Long>) {
        // Cancels robot map downloads by their tags through the download manager.
        TPDownloadManager.cancelRobotMapDownloads(tags)
    }

    fun uploadBarrierImage(type: Int, path: String, callback: RobotControlCallback) {
        callback.onRequest()
        // This also replaces robotDevice. Its model and hardware version fill the feedback model
        // entry, with the hardware version used for two fields and "" where a value is missing.
        val robot = loadRobotDeviceOfType(currentDevID, listType)
        val modelList = arrayListOf(DeviceModelFeedbackBean(robot?.getDeviceModel() ?: "", robot?.getHWVersion() ?: "", robot?.getHWVersion() ?: ""))
        val app = BaseApplication.BASEINSTANCE
        // The image at path is sent as a feedback item with the account token (or ""), the
        // platform release and the app version. No thread switch is made, so the callback runs on
        // whichever thread the download manager uses.
        TPDownloadManager.sendFeedbackWithImages(
            app.getString(R.string.feedback_app_name),
            type.toString(), ServiceLocator.accountService.getToken() ?: "",
            arrayListOf(path), "扫地机障碍物照片", modelList, "", "Android",
            Build.VERSION.RELEASE, TPAppsUtils.getAppVersionName(app), CommonHelper.getOrCreateUuid(app),
            "", ArrayList(), object : DownloadCallback {
                // As with the downloads, 5 reports success and 6 a failure.
                override fun onCallback(actionType: Int, errorCode: Int, size: Long, currentPath: String) {
                    when (actionType) {
                        5 -> callback.onFinish(0)
                        6 -> callback.onFinish(errorCode)
                    }
                }
            })
    }

    fun storeBasicState(devID: String, state: RobotBasicStateBean) {
        // States are kept per device id, so several robots can keep a basic state at the same
        // time. The event is posted after the write, so listeners read the new value.
        RobotStateStore.getInstance().basicStates[devID] = state
        BaseApplication.BASEINSTANCE.busManager.postEvent(RobotBasicStateChangeEvent(devID))
    }

    fun applyBasicInfo(basicInfo: DeviceInfoBean) {
        // A fresh bean replaces the old one first. A reply without basicInfo leaves every field at
        // the bean's defaults, and a missing field becomes "" or 0.
        RobotState.getInstance().basicInfo = RobotBasicInfoBean()
        basicInfo.basicInfo?.let {
            RobotState.getInstance().basicInfo.mac = it.mac ?: ""
            RobotState.getInstance().basicInfo.deviceAlias = it.deviceAlias ?: ""
            RobotState.getInstance().basicInfo.deviceName = it.deviceName ?: ""
            RobotState.getInstance().basicInfo.deviceInfo = it.deviceInfo ?: ""
            RobotState.getInstance().basicInfo.swVersion = it.swVersion ?: ""
            RobotState.getInstance().basicInfo.hwVersion = it.hwVersion ?: ""
            RobotState.getInstance().basicInfo.deviceModel = it.deviceModel ?: ""
            RobotState.getInstance().basicInfo.deviceType = it.deviceType ?: ""
            RobotState.getInstance().basicInfo.features = it.features ?: 0
            RobotState.getInstance().basicInfo.barcode = it.barcode ?: ""
            RobotState.getInstance().basicInfo.manufacturerName = it.manufacturerName ?: ""
            RobotState.getInstance().basicInfo.mobileAccess = it.mobileAccess ?: 0
            RobotState.getInstance().basicInfo.mcuSwVersion = it.mcuSwVersion ?: ""
        }
    }

    fun applyCarpetAvoid(data: RobotControlBean) {
        // Changes the flag only when the reply carries carpetAvoid, and only the exact string "on"
        // counts as enabled.
        data.carpetAvoid?.let { RobotState.getInstance().isCarpetAvoidOn = it.enabled == "on" }
    }

    fun applyIntelligentResweep(data: RobotControlBean) {
        data.intelligentResweep?.let {
            // TextUtils.equals accepts a null enabled value and treats it as off.
            RobotState.getInstance().isIntelligentResweepOn = TextUtils.equals(it.enabled, "on")
        }
    }

    // Keys look like "dnd_mode_<n>"; a plan reads "HHmm-HHmm,<n>"
    fun applyDndMode(data: RobotControlBean) {
        // Cleared before the null check, so a reply without dndMode leaves an empty list.
        RobotState.getInstance().dndModes.clear()
        val dnds = data.dndMode ?: return
        val state = RobotState.getInstance()
        val modes = ArrayList<RobotDndModeBean>()
        for (item in dnds) {
            for ((key, value) in item) {
                if (key.startsWith("dnd_mode_")) {
                    try {
                        // 9 is the length of "dnd_mode_". The parse only checks that the suffix is
                        // numeric; a non-numeric suffix throws and the item is skipped.
                        key.substring(9).toInt()
                        val hours = intArrayOf(0, 0, 0, 0)
                        var duration = 0
                        // The plan must split into exactly two parts. For "2230-0700,5",
                        // parsePlanTimes gets ["2230", "0700"] and the second part is read as the
                        // count passed last to the bean. Any other shape leaves the times and
                        // count at 0.
                        val parts = value.plan?.decodeToUTF8()?.split(",") ?: ArrayList()
                        if (parts.size == 2) {
                            duration = parts[1].toIntSafe()
                            parsePlanTimes(parts[0].split("-"), hours)
                        }
                        modes.add(RobotDndModeBean(value.dndID ?: 0, value.enabled == "on", hours[0], hours[1], hours[2], hours[3], duration))
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // The break stops at the first "dnd_mode_" key of each item, whether or not
                    // that entry parsed.
                    break
                }
            }
        }
        // Replaces the list reference; holders of the old list see it emptied by the clear above.
        state.dndModes = modes
    }

    fun applyMopRaise(data: RobotControlBean) {
        data.mopRaise?.let { RobotState.getInstance().isMopRaiseOn = it.enabled == "on" }
    }

    fun applyDryMop(data: RobotControlBean) {
        data.dryMop?.let {
            val robotState = RobotState.getInstance()
            // The dry mop mode is stored in waterLevel, the field that getDryMopMode returns; a
            // missing value gives 0.
            robotState.waterLevel = it.dryMopMode ?: 0
        }
    }

    fun applyCodMode(data: RobotControlBean) {
        // A fresh bean is set first, so a reply without codMode leaves the defaults. A missing
        // frequency defaults to 1, not 0.
        RobotState.getInstance().codMode = RobotCodModeBean()
        data.codMode?.let {
            RobotState.getInstance().codMode.isEnabled = it.enabled == "on"
            RobotState.getInstance().codMode.codFreq = it.codFreq ?: 1
        }
    }

    fun applyCarpetMopRaise(data: RobotControlBean) {
        data.carpetMopRaise?.let { RobotState.getInstance().isCarpetMopRaiseOn = it.enabled == "on" }
    }

    fun applyCarpetPressurize(data: RobotControlBean) {
        data.carpetPressurize?.let { RobotState.getInstance().isCarpetPressurizeOn = it.enabled == "on" }
    }

    fun applyCornerDetailClean(data: RobotControlBean) {
        data.cornerDetailClean?.let { RobotState.getInstance().isCornerDetailCleanOn = it.enabled == "on" }
    }

    fun applyDustDetectMode(data: RobotControlBean) {
        data.dustDetectMode?.let { RobotState.getInstance().isDustDetectModeOn = TextUtils.equals(it.enabled, "on") }
    }

    fun applyHotWaterWashMode(data: RobotControlBean) {
        data.hotWaterWashMode?.let { RobotState.getInstance().isHotWaterWashModeOn = TextUtils.equals(it.enabled, "on") }
    }

    fun applyIntelligentRewash(data: RobotControlBean) {
        data.intelligentRewash?.let { RobotState.getInstance().isIntelligentRewashOn = TextUtils.equals(it.enabled, "on") }
    }

    fun applyBarrierRecognition(data: RobotControlBean) {
        data.barrierRecognition?.let { RobotState.getInstance().isBarrierRecognitionOn = it.enabled == "on" }
    }

    fun applyBreakpointClean(data: RobotControlBean) {
        data.breakpointClean?.let {
            // Mutates the existing breakpointClean bean rather than replacing it, so holders of
            // that bean see the change. A missing battery goal becomes 0.
            RobotState.getInstance().breakpointClean.isEnabled = it.enabled == "on"
            RobotState.getInstance().breakpointClean.batteryGoal = it.batteryGoal ?: 0
        }
    }

    /**
     * The robot sends its signal level as a string; one that is not a number stores 0.
     */
    fun applyConnectionType(data: ConnectionTypeBean) {
        RobotState.getInstance().connectionType.ssid = data.ssid ?: ""
        RobotState.getInstance().connectionType.rssi = data.rssi?.toIntOrNull() ?: 0
    }

    fun applyWanStatus(data: NetworkBean) {
        val service = ServiceLocator.deviceSettingService
        // Only the IP address is used. It is handed to the device setting service for the bound
        // device, and a missing address is sent as "".
        service.updateDeviceIp(currentDevID, listType, data.wanStatus?.ipAddr ?: "")
    }

    fun storeCleanParam(devID: String, param: Int) {
        // Each store method writes RobotState first and posts its change event after, tagged with
        // the device id, so listeners read the new value.
        RobotState.getInstance().cleanParam = param
        BaseApplication.BASEINSTANCE.busManager.postEvent(RobotCleanParamChangeEvent(devID))
    }

    fun storeCleaningMode(devID: String, mode: RobotCleaningModeBean) {
        RobotState.getInstance().cleaningMode = mode
        BaseApplication.BASEINSTANCE.busManager.postEvent(RobotCleaningModeChangeEvent(devID))
    }

    fun storeRealTimeVideo(devID: String, state: Int) {
        RobotState.getInstance().realTimeVideoState = state
        BaseApplication.BASEINSTANCE.busManager.postEvent(RobotRealTimeVideoChangeEvent(devID))
    }

    fun storeMultiFloors(devID: String, enable: Boolean) {
        RobotState.getInstance().multiFloors = enable
        BaseApplication.BASEINSTANCE.busManager.postEvent(RobotMultiFloorsChangeEvent(devID))
    }

    fun storeCurrentMap(devID: String, map: RobotCurrentMapBean) {
        RobotState.getInstance().currentMap = map
        BaseApplication.BASEINSTANCE.busManager.postEvent(RobotCurrentMapChangeEvent(devID))
    }

    /**
     * A synchronous read of "basic_state" that stores the result for devID and returns it. Call it
     * off the main thread.
     */
    fun requestBasicState(devID: String, type1: Int, type2: Int): RobotBasicStateBean {
        var state: BasicStateBean? = null
        val request = RobotControlGet(CommonGetBean(arrayListOf("basic_state")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, type1, type2, request)
        if (response.error == 0) {
            // If parsing yields nothing, the bean below is still built and stored with fallback
            // values: battery 0, main and sub state -1, and the flags false.
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { state = it.basicState }
            val bean = state
            // Most flags are true only for the value 1. mechanicalSwitch and steeringGearState are
            // inverted: 0 or a missing value gives true, while 1 gives false.
            val basicState = RobotBasicStateBean(
                bean?.batteryLevel ?: 0,
                bean?.mainState ?: -1,
                bean?.subState ?: -1,
                bean?.cleanFinish == 1,
                bean?.onboard == 1,
                bean?.collectDust ?: 0,
                bean?.washMop ?: 0,
                bean?.dryMop ?: 0,
                bean?.pumpWater ?: 0,
                bean?.cleaningTankLightState == 1,
                bean?.baseSelfClean == 1,
                bean?.temperature ?: 0.0F,
                bean?.humidity ?: 0.0F,
                bean?.mopInstalledStatus == 1,
                bean?.waterBoxInstalled == 1,
                bean?.waterBoxState ?: 0,
                bean?.cleanSinkState ?: 0,
                bean?.fastMap == 1,
                bean?.cleanSweepMopState ?: 0,
                bean?.dustBoxInstalled == 1,
                bean?.chargeBaseConnectionState == 1,
                bean?.chargeBaseUpgradeFlag == 1,
                (bean?.mechanicalSwitch ?: 0) == 0,
                (bean?.steeringGearState ?: 0) == 0,
                bean?.breakpointCleanFlag == 1,
                bean?.washTankNeedClean ?: 0
            )
            storeBasicState(devID, basicState)
            return basicState
        }
        // A failed request returns a default bean without storing it, so getBasicStateOf keeps the
        // last good state.
        return RobotBasicStateBean()
    }

    fun fetchBasicInfo(): DevResponse {
        // The fetch methods below share one shape. A synchronous get is sent for the bound device,
        // the matching apply method runs only when the error is 0, and the whole response is
        // returned so that runRequests can combine the errors.
        val request = DeviceInfoGet(CommonGetBean(arrayListOf("basic_info")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, DeviceInfoResBean::class.java)?.deviceInfo?.let { applyBasicInfo(it) }
        }
        return response
    }

    fun fetchBreakpointClean(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("breakpoint_clean")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyBreakpointClean(it) }
        }
        return response
    }

    fun fetchCarpetAvoid(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("carpet_avoid")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyCarpetAvoid(it) }
        }
        return response
    }

    fun fetchIntelligentResweep(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("intelligent_resweep")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyIntelligentResweep(it) }
        }
        return response
    }

    fun fetchDndMode(): DevResponse {
        // The key goes as the second CommonGetBean argument with the first one null, unlike the
        // other fetches, which pass it as the first.
        val request = RobotControlGet(CommonGetBean(null, arrayListOf("dnd_mode")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyDndMode(it) }
        }
        return response
    }

    fun fetchMopRaise(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("mop_raise")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyMopRaise(it) }
        }
        return response
    }

    fun fetchDryMop(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("dry_mop")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyDryMop(it) }
        }
        return response
    }

    fun fetchCodMode(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("cod_mode")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyCodMode(it) }
        }
        return response
    }

    fun fetchCarpetPressurize(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("carpet_pressurize")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyCarpetPressurize(it) }
        }
        return response
    }

    fun fetchCornerDetailClean(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("corner_detail_clean")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyCornerDetailClean(it) }
        }
        return response
    }

    fun fetchDustDetectMode(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("dust_detect_mode")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyDustDetectMode(it) }
        }
        return response
    }

    fun fetchHotWaterWashMode(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("hot_water_wash_mode")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyHotWaterWashMode(it) }
        }
        return response
    }

    fun fetchIntelligentRewash(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("intelligent_rewash")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyIntelligentRewash(it) }
        }
        return response
    }

    fun fetchBarrierRecognition(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("barrier_recognition")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyBarrierRecognition(it) }
        }
        return response
    }

    fun fetchCarpetMopRaise(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("carpet_mop_raise")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.let { applyCarpetMopRaise(it) }
        }
        return response
    }

    fun fetchConnectionType(): DevResponse {
        val request = RobotControlGet(CommonGetBean(arrayListOf("connection_type")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            // Only the nested connectionType block is applied; a reply without it changes nothing.
            TPGson.fromJson(response.data, RobotControlResBean::class.java)?.robotControl?.connectionType?.let { applyConnectionType(it) }
        }
        return response
    }

    fun fetchWanStatus(): DevResponse {
        // Uses NetworkGet and NetworkResBean rather than the robot control beans, and reads the
        // network block of the reply.
        val request = NetworkGet(CommonGetBean(arrayListOf("wan_status")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, request)
        if (response.error == 0) {
            TPGson.fromJson(response.data, NetworkResBean::class.java)?.network?.let { applyWanStatus(it) }
        }
        return response
    }

    // Runs the requests in order and returns the last non-zero error code
    fun runRequests(list: List<() -> DevResponse>): Int {
        // Example: errors 0, 3, 0, 5 return 5; errors 3, 0 return 3; all zeros return 0. Earlier
        // failures are overwritten by later ones.
        var errorCode = 0
        for (request in list) {
            val error = request().error
            if (error != 0) {
                errorCode = error
            }
        }
        return errorCode
    }

    fun buildDoRequest(method: String): String {
        // The method name is the only map key, and its value is null.
        val request = RobotControlDoWithoutParameter(mapOf(Pair(method, null)))
        return try {
            // serializeNulls keeps the null-valued method key. Without it Gson drops the entry and
            // the command name never reaches the device. On JsonIOException an empty string is
            // returned and logged.
            GsonBuilder().serializeNulls().create().toJson(request)
        } catch (e: JsonIOException) {
            TPLog.e(logTag, e.toString())
            ""
        }
    }

    /**
     * A device with nothing stored gets a new default bean, which is not saved.
     */
    fun getBasicStateOf(devID: String): RobotBasicStateBean =
        RobotStateStore.getInstance().basicStates[devID] ?: RobotBasicStateBean()

    /**
     * Looks up the bound device on every access, so it follows bindDevice.
     */
    val basicState: RobotBasicStateBean
        get() = getBasicStateOf(currentDevID)

    /**
     * The empty list returned for an unknown map is not stored, so adding to it does not change
     * RobotState.
     */
    fun getWallInfoList(mapID: Int): ArrayList<RobotMapWallInfoBean> =
        RobotState.getInstance().wallInfos[mapID] ?: ArrayList()

    fun getForbidInfoList(mapID: Int): ArrayList<RobotMapForbidInfoBean> =
        RobotState.getInstance().forbidZones[mapID] ?: ArrayList()

    /**
     * Returns the cached mapIds list itself, not a copy. Changes made by the caller change the
     * shared state, and the same holds for the list getters below.
     */
    fun getCleanOrderList(): ArrayList<Int> = RobotState.getInstance().mapIds

    fun getMapBarrierInfoList(): ArrayList<RobotMapBarrierInfoBean> = RobotState.getInstance().barriers

    fun getDndModeList(): ArrayList<RobotDndModeBean> = RobotState.getInstance().dndModes

    fun getAppointmentList(): ArrayList<RobotAppointmentBean> = RobotState.getInstance().appointments

    fun getCleanLogDetailList(): ArrayList<RobotCleanLogDetailBean> = RobotState.getInstance().cleanLogDetails

    /**
     * Sorts the caller's list in place by startTime ascending and returns the last element. For
     * example, start times [300, 100, 200] leave the list as [100, 200, 300] and return the 300
     * entry. An empty list gives a new default bean.
     */
    fun getLatestCleanLogDetail(list: ArrayList<RobotCleanLogDetailBean>): RobotCleanLogDetailBean {
        return if (list.isNotEmpty()) {
            if (list.size > 1) {
                list.sortWith(compareBy { it.startTime })
            }
            list.last()
        } else {
            RobotCleanLogDetailBean()
        }
    }

    fun getMapAreaCleaningInfoList(): ArrayList<RobotMapAreaCleaningInfoBean> =
        RobotState.getInstance().areaCleaningInfos

    fun getMapAreaInfoList(): ArrayList<RobotMapAreaInfoBean> = RobotState.getInstance().mapAreas

    fun getCutMergeState(): RobotMapCutMergeStateBean = RobotState.getInstance().cutMergeState

    fun getAttributeCleaningList(): ArrayList<RobotMapAttributeCleaningBean> = RobotState.getInstance().attributeCleanings

    fun getWifiMapInfo(): RobotWifiMapInfoBean = RobotState.getInstance().wifiMapInfo

    fun isBarrierRecognitionOn(): Boolean = RobotState.getInstance().isBarrierRecognitionOn

    fun isCarpetAvoidOn(): Boolean = RobotState.getInstance().isCarpetAvoidOn

    fun isCarpetMopRaiseOn(): Boolean = RobotState.getInstance().isCarpetMopRaiseOn

    fun isCarpetPressurizeOn(): Boolean = RobotState.getInstance().isCarpetPressurizeOn

    fun isCornerDetailCleanOn(): Boolean = RobotState.getInstance().isCornerDetailCleanOn

    fun isDustDetectModeOn(): Boolean = RobotState.getInstance().isDustDetectModeOn

    fun isHotWaterWashModeOn(): Boolean = RobotState.getInstance().isHotWaterWashModeOn

    fun isIntelligentResweepOn(): Boolean = RobotState.getInstance().isIntelligentResweepOn

    fun isIntelligentRewashOn(): Boolean = RobotState.getInstance().isIntelligentRewashOn

    fun isMopRaiseOn(): Boolean = RobotState.getInstance().isMopRaiseOn

    fun isPrivacyModeOn(): Boolean = RobotState.getInstance().isPrivacyModeOn

    fun getMultiFloors(): Boolean = RobotState.getInstance().multiFloors

    fun getRealTimeVideoState(): Int = RobotState.getInstance().realTimeVideoState

    fun getBaseStationState(): Int = RobotState.getInstance().baseStationState

    fun getBaseStationWorkProgress(): RobotBaseStationWorkProgressBean = RobotState.getInstance().baseStationProgress

    fun getBreakpointClean(): RobotBreakpointCleanBean = RobotState.getInstance().breakpointClean

    fun getCleanLog(): RobotCleanLogBean = RobotState.getInstance().cleanLog

    fun getCleanParam(): Int = RobotState.getInstance().cleanParam

    fun getDryMopMode(): Int = RobotState.getInstance().waterLevel

    fun getSweepMode(): Int = RobotState.getInstance().sweepMode

    fun getVolume(): Int = RobotState.getInstance().cleanProgress

    fun getGlobalCleaningConfig(): RobotGlobalCleaningConfigBean = RobotState.getInstance().globalCleaningConfig

    fun getMaintainMaxHour(): RobotMaintainMaxHourBean = RobotState.getInstance().maintainMaxHour

    fun getMaintain(): RobotMaintainBean = RobotState.getInstance().maintain

    fun getTimingUpgrade(): RobotTimingUpgradeBean = RobotState.getInstance().timingUpgrade

    fun getWifiEnhance(): RobotWifiEnhanceBean = RobotState.getInstance().wifiEnhance

    fun getConnectionTypeBean(): RobotConnectionTypeBean = RobotState.getInstance().connectionType

    /**
     * A null current map gives a new bean that is not stored.
     */
    fun getCurrentMapBean(): RobotCurrentMapBean = RobotState.getInstance().currentMap ?: RobotCurrentMapBean()

    fun getCleaningStateBean(): RobotCleaningStateBean = RobotState.getInstance().cleaningState

    fun getCodModeBean(): RobotCodModeBean = RobotState.getInstance().codMode

    /**
     * A null cleaning mode gives a new default bean that is not stored.
     */
    fun getCleaningModeBean(): RobotCleaningModeBean = RobotState.getInstance().cleaningMode ?: RobotCleaningModeBean()

    /**
     * A null damage map gives a new default bean that is not stored.
     */
    fun getDamageMapBean(): RobotDamageMapBean = RobotState.getInstance().damageMap ?: RobotDamageMapBean()

    /**
     * A lookup in DeviceWakeUpType.messages; a type with no entry returns null.
     */
    fun getPushMsg(type: Int): RobotPushMsgBean? = DeviceWakeUpType.messages[type]

    fun downloadBarrierImage(coroutineScope: CoroutineScope, id: String, callback: BarrierImageDownloadCallback): Long {
        callback.onRequest()
        // The Long returned by the download manager is passed back unchanged. The adapter reports
        // the outcome through the callback.
        return TPDownloadManager.downloadRobotObstacle(currentDevID, listType, id, BarrierImageCallbackAdapter(callback))
    }

    fun downloadMap(coroutineScope: CoroutineScope, mapID: Int, callback: RobotMapDownloadCallback): Long {
        callback.onRequest()
        // The callback runs on the download manager's thread and is not switched to Main.
        return TPDownloadManager.downloadRobotWifiHeatMap(currentDevID, listType, mapID, RobotMapCallbackAdapter(callback))
    }

    fun downloadFile(fileID: String, callback: RobotMapDownloadCallback): Long {
        callback.onRequest()
        // The threading rule of downloadMap applies here too.
        return TPDownloadManager.downloadRobotCleanLogMap(currentDevID, listType, fileID, RobotMapCallbackAdapter(callback))
    }

    fun downloadMapWithPath(coroutineScope: CoroutineScope, mapID: Int, check: Boolean, callback: RobotMapDownloadCallback): Long {
        callback.onRequest()
        val currentMapBean = getCurrentMapBean()
        // Example: when the current map is 2, requesting map 2 passes true whatever check is.
        // Requesting map 3 passes check as given.
        val checkVal = currentMapBean.mapID == mapID || check
        return TPDownloadManager.downloadRobotMap(
            currentDevID, listType, mapID, currentMapBean.getMapUUID(mapID), checkVal, RobotMapCallbackAdapter(callback))
    }

    /**
     * Parses a downloaded map and, when withPath is set, the path frame that follows it. The
     * result goes to the callback on the calling thread.
     */
    fun parseMapData(data: ByteArray, withPath: Boolean, callback: RobotMapDownloadCallback) {
        val parser = RobotProtocolParser
        var pathFrame: PathFrameBean? = null
        val mapResult = parser.parseMap(data)
        // A map that cannot be parsed is reported as -1 with no map and no path.
        if (mapResult == null) {
            callback.onFinish(-1, null, null)
            return
        }
        if (withPath) {
            // The second part of the map result is handed to parsePath, which reads the path data
            // from the same byte array.
            val pathResult = parser.parsePath(data, mapResult.second)
            if (pathResult == null) {
                // A missing path still counts as success. The callback gets code 0 and the map
                // with a null path.
                callback.onFinish(0, mapResult.first, null)
                return
            }
            pathFrame = pathResult.first
        }
        callback.onFinish(0, mapResult.first, pathFrame)
    }

    /**
     * For example, mapID 3 and "wall_info" give "map3_wall_info". The map-scoped getters and
     * setters build their keys here.
     */
    fun getMapRequestKey(mapID: Int, request: String): String = "map" + mapID + "_" + request

    // --- Bean parsing helpers ---

    fun parseCleanModeValue(value: String?): Int = if (value == "careful") 1 else 0

    /**
     * Mopping mode: 1 maps to "careful" and any other value to "standard". parseCleanModeValue
     * above maps "careful" back to 1, and anything else, null included, to 0.
     */
    fun toCleanModeName(mode: Int): String = if (mode == 1) "careful" else "standard"

    fun parseSuctionLevel(value: String?): Int {
        // Runs a capability query on every call. With super-high support the levels are silence 1,
        // soft 1, standard 2, high 3 and superhigh 4. Without it they are silence 1, soft 2,
        // standard 3, high 4, and superhigh still 4. Unknown or null values give 2.
        val isSuperHigh = queryCapability().isSupportSuperHighSuction
        return when (value) {
            "superhigh" -> 4
            "high" -> if (isSuperHigh) 3 else 4
            "soft" -> if (isSuperHigh) 1 else 2
            "standard" -> if (isSuperHigh) 2 else 3
            "silence" -> 1
            else -> 2
        }
    }

    fun toSuctionLevelName(level: Int): String {
        val isSuperHigh = queryCapability().isSupportSuperHighSuction
        // The reverse mapping. Without super-high support, 2 maps to "soft", 3 to "standard" and 4
        // to "high", so 3 survives a round trip through parseSuctionLevel. With it, 1 and "soft"
        // both map to "silence". Any other level gives "standard".
        return when (level) {
            1 -> "silence"
            2 -> if (isSuperHigh) "standard" else "soft"
            3 -> if (isSuperHigh) "high" else "standard"
            4 -> if (isSuperHigh) "superhigh" else "high"
            else -> "standard"
        }
    }

    /**
     * 2 maps to "medium" and 3 to "low". Every other level, 1 included, maps to "high", which
     * parseMopWashLevel reads back as 1.
     */
    fun toMopWashLevelName(level: Int): String = when (level) {
        2 -> "medium"
        3 -> "low"
        else -> "high"
    }

    /**
     * "medium" maps to 2 and "low" to 3. Anything else, "high" and null included, maps to 1.
     */
    fun parseMopWashLevel(value: String?): Int = when (value) {
        "medium" -> 2
        "low" -> 3
        else -> 1
    }

    fun parseMapBarrierInfo(values: List<String>): RobotMapBarrierInfoBean? {
        // Takes one "&"-split record: the type first, then "x,y". For example, ["1", "10,20"]
        // gives a barrier at the parsed x and y with id 0. Any other shape returns null, and
        // parseRecords drops it.
        if (values.size != 2) return null
        val barrierType = values[0].toIntSafe()
        val pos = values[1].split(",")
        if (pos.size != 2) return null
        val position = floatArrayOf(
            pos[0].toFloatSafe(),
            pos[1].toFloatSafe()
        )
        return RobotMapBarrierInfoBean(0, position, barrierType)
    }

    fun parseMapForbidInfo(values: List<String>): RobotMapForbidInfoBean? {
        // Needs exactly four "x,y" points, used in list order for the four corners. Any other
        // count, or a malformed point, returns null.
        val points = parsePointArrays(values)
        if (points.size != 4) return null
        return RobotMapForbidInfoBean(
            0,
            points[0],
            points[1],
            points[2],
            points[3]
        )
    }

    fun parseMapWallInfo(values: List<String>): RobotMapWallInfoBean? {
        // Needs exactly two "x,y" points. The id is set to 0 because records read from a clean log
        // carry no id.
        val points = parsePointArrays(values)
        if (points.size != 2) return null
        return RobotMapWallInfoBean(0, points[0], points[1])
    }

    fun parseTimeString(timeStr: String): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.clear()
        // Only a four-character string is split, as "0830" into the parts "08" and "30". Any other
        // length returns an empty list, and the callers then keep 0.
        if (timeStr.length == 4) {
            list.add(timeStr.substring(0, 2).toIntSafe())
            list.add(timeStr.substring(2, 4).toIntSafe())
        }
        return list
    }

    fun formatTimeList(list: List<Int>): String =
        String.format("%02d", list[0]) + String.format("%02d", list[1])

    fun toIdListString(list: ArrayList<Int>): String {
        // [3, 1, 2] gives "3,1,2" with no trailing comma, and an empty list gives "".
        var result = ""
        for ((idx, v) in list.withIndex()) {
            result += if (idx == list.size - 1) v.toString() else "$v,"
        }
        return result
    }

    fun parseIdList(value: String): ArrayList<Int> {
        val decoded = value.decodeToUTF8()
        val list = ArrayList<Int>()
        // An empty decoded value gives an empty list. Otherwise every comma-separated part is
        // converted with toIntSafe, so "3,1" yields two ids.
        if (decoded.isNotEmpty()) {
            for (v in decoded.split(",")) {
                list.add(v.toIntSafe())
            }
        }
        return list
    }

    fun formatPointArray(point: FloatArray): String =
        if (point.size == 2) {
            point[0].toString() + "," + point[1].toString()
        } else ""

    fun parsePointArray(value: String): FloatArray {
        // The value is decoded with decodeToUTF8 before splitting. Each part goes through
        // toIntSafe and is then widened, so coordinates are whole numbers. A value that does not
        // split into two parts gives an empty FloatArray, and so does a missing one.
        val parts = value.decodeToUTF8().split(",")
        return if (parts.size == 2) {
            floatArrayOf(
                parts[0].toIntSafe().toFloat(),
                parts[1].toIntSafe().toFloat()
            )
        } else FloatArray(0)
    }

    fun parsePointArrays(values: List<String>): List<FloatArray> = values.map {
        val parts = it.split(",")
        // The return inside the inline map lambda leaves parsePointArrays itself, so a single
        // malformed entry empties the whole result. For example, ["1,2", "3"] gives an empty list.
        if (parts.size == 2) floatArrayOf(
            parts[0].toFloatSafe(),
            parts[1].toFloatSafe()
        ) else return emptyList()
    }

    fun parseNameMap(value: String): Map<Int, String> {
        // Splits "id.name" pairs on "&". For example, "1.Kitchen&2.Hall" maps 1 to "Kitchen" and 2
        // to "Hall". A pair with no dot or more than one dot is skipped, and a repeated id keeps
        // its last name.
        val parts = value.decodeToUTF8().split("&")
        if (parts.isNotEmpty()) {
            val map = HashMap<Int, String>()
            for (p in parts) {
                if (p.split(".").size == 2) {
                    map[p.split(".")[0].toIntSafe()] = p.split(".")[1]
                }
            }
            return map
        }
        return emptyMap()
    }

    fun parseTimeMap(value: String): Map<Int, String> {
        // Splits the same way as parseNameMap: pairs on "&", each pair on a single "." into id and
        // text, skipping any other shape.
        val parts = value.decodeToUTF8().split("&")
        if (parts.isNotEmpty()) {
            val map = HashMap<Int, String>()
            for (p in parts) {
                if (p.split(".").size == 2) {
                    map[p.split(".")[0].toIntSafe()] = p.split(".")[1]
                }
            }
            return map
        }
        return emptyMap()
    }

    fun <T> parseRecords(value: String, parser: (List<String>) -> T?): ArrayList<T> {
        val list = ArrayList<T>()
        // An empty value returns at once without decoding. Otherwise records are split on "$" and
        // fields on "&", so "a&b$c&d" calls the parser with ["a", "b"] and then ["c", "d"], and
        // null results are left out.
        if (value.isEmpty()) return list
        val groups = value.decodeToUTF8().split("$")
        if (groups.isNotEmpty()) {
            for (g in groups) {
                val parsed = parser(g.split("&"))
                parsed?.let { list.add(it) }
            }
        }
        return list
    }

    fun parsePlanTimes(values: List<String>, times: IntArray) {
        // Fills times in the order start hour, start minute, end hour, end minute. ["0800",
        // "1730"] gives the parts 08, 00, 17 and 30. A half that does not parse keeps that half's
        // previous values.
        if (values.size != 2 || times.size != 4) return
        val t1 = parseTimeString(values[0])
        val t2 = parseTimeString(values[1])
        if (t1.size == 2) {
            times[0] = t1[0]
            times[1] = t1[1]
        }
        if (t2.size == 2) {
            times[2] = t2[0]
            times[3] = t2[1]
        }
    }


    //预约相关
    private suspend fun devAppointmentInfo(callback: RobotControlCallback) {
        // Reads "appointment_time" and rebuilds RobotState.appointments from the reply.
        val commonGetBean = CommonGetBean(name = arrayListOf("appointment_time"))
        val robotControlGet = RobotControlGet(robotControl = commonGetBean)

        val response =
            TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, robotControlGet)

        if (response.error == 0) {
            val bean =
                TPGson.fromJson(response.data, RobotControlResMapListBean::class.java)

            val appointmentKey = "appointment_time"
            val appointmentDetailPrefix = "appointment_time_"

            val apps = bean?.robotControl?.get(appointmentKey)?.mapNotNull { newAppMap ->
                newAppMap.entries.find {
                    // Only the first entry of each item whose key starts with "appointment_time_"
                    // is used.
                    it.key.startsWith(appointmentDetailPrefix)
                }?.let { entry ->
                    try {
                        // The numeric suffix is only checked. A non-numeric suffix throws, and
                        // that item is skipped.
                        entry.key.substring(appointmentDetailPrefix.length).toInt()
                        //单个预约信息
                        val appInfoMap = entry.value

                        // 预约时间
                        val appPlanStrList: List<String> = (appInfoMap["plan"]?.decodeToUTF8() ?: "").split(",")
                        var appointmentEndTime = 0
                        var appointmentStartTime = 0
                        var dayOfWeekBits = 0
                        // The plan must split into exactly two parts. For "0830,31", the time
                        // "0830" gives the hour part "08" and the minute part "30", stored as
                        // planHour and planMinute, and "31" goes to planRule. Any other shape
                        // leaves all three at 0.
                        if (appPlanStrList.size == 2) {
                            dayOfWeekBits = appPlanStrList[1].toIntSafe()
                            val appointmentStartEndTimeList = parseTimeString(appPlanStrList[0])
                            if (appointmentStartEndTimeList.size == 2) {
                                appointmentStartTime = appointmentStartEndTimeList[0]
                                appointmentEndTime = appointmentStartEndTimeList[1]
                            }
                        }
                        //预约Id
                        val appointmentID = appInfoMap["appointment_id"]?.toIntSafe() ?: 0
                        //清扫模式
                        val cleanMode = appInfoMap["clean_mode"]?.toIntSafe() ?: 0
                        //清扫区域Id列表
                        val cleanAreaIDList = parseIdList(appInfoMap["clean_area"] ?: "")
                        //是否启动
                        val enable = appInfoMap["enabled"] == "on"
                        //地图Id
                        val mapID = appInfoMap["map_id"]?.toIntSafe() ?: 0
                        //清扫参数
                        val cleanParameter = appInfoMap["clean_param"]?.toIntSafe() ?: 0

                        val cleanCountTement = appInfoMap["clean_times"]

                        // A missing clean_times value counts as 1 pass, while the other missing
                        // numbers become 0.
                        val cleanCount = cleanCountTement?.toIntSafe() ?: 1

                        //拖地方法
                        val cleanMethod = appInfoMap["clean_method"]?.toIntSafe() ?: 0

                        // 吸力等级
                        val suctionLevel = parseSuctionLevel(appInfoMap["suction"])

                        // 水量等级
                        val waterLevel = parseMopWashLevel(appInfoMap["water_yield"])
                        //拖地模式
                        val moppingMode = parseCleanModeValue(appInfoMap["mopping_mode"])

                        val robotAppointmentBean = RobotAppointmentBean(
                            appointmentID = appointmentID,
                            isEnabled = enable,
                            planHour = appointmentStartTime,
                            planMinute = appointmentEndTime,
                            planRule = dayOfWeekBits,
                            cleanMode = cleanMode,
                            cleanAreaList = cleanAreaIDList,
                            mapID = mapID,
                            cleanParam = cleanParameter,
                            suction = suctionLevel,
                            waterYield = waterLevel,
                            cleanTimes = cleanCount,
                            cleanMethod = cleanMethod,
                            moppingMode = moppingMode

                        )

                        robotAppointmentBean
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        return@mapNotNull null
                    }
                }
            }
            // Cleared only on success. Appointments whose id is 0, such as those without
            // appointment_id, are not added.
            RobotState.instance.appointments.apply {
                clear()
                apps?.filter { it.appointmentID != 0 }?.let { addAll(it) }
            }
        }
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    // 请求禁区数据
    private suspend fun devMapForbidInfo(mapId: Int, callback: RobotControlCallback) {
        // For example, mapId 1 requests "map1_forbid_info", and reply entries are keyed
        // "map1_forbid_info_<n>".
        val keyPrefix = getMapRequestKey(mapId, "forbid_info")
        val commonGetBean = CommonGetBean(name = arrayListOf(keyPrefix))
        val robotControlGet = RobotControlGet(robotControl = commonGetBean)
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(currentDevID, devType, listType, robotControlGet)

        if (response.error == 0) {
            val bean = TPGson.fromJson(response.data, RobotControlResMapListBean::class.java)
            // The map's old zones are removed before parsing, so a successful reply without the
            // key leaves no entry, and getForbidInfoList then returns an empty list.
            RobotState.instance.forbidZones.remove(mapId) // 清除旧数据

            bean?.robotControl?.get(keyPrefix)?.let { forbidListMap ->
                val prefix="${keyPrefix}_"
                // Each item gives at most one zone. Its four corners are parsed with
                // parsePointArray, and a missing corner becomes an empty array.
                RobotState.instance.forbidZones[mapId] = ArrayList(forbidListMap.mapNotNull { map ->
                    map.entries.find { it.key.startsWith(prefix) }?.let { entry ->
                        try {
                            entry.key.substring(prefix.length).toInt()
                            val value = entry.value
                            RobotMapForbidInfoBean(
                                forbidAreaID = value["forbid_area_id"]?.toIntSafe() ?: 0,
                                pointUpperLeft = parsePointArray(value["point_upper_left"] ?: ""),
                                pointLowerLeft = parsePointArray(value["point_lower_left"] ?: ""),
                                pointUpperRight = parsePointArray(value["point_upper_right"] ?: ""),
                                pointLowerRight = parsePointArray(value["point_lower_right"] ?: "")
                            )
                        } catch (ex: NumberFormatException) {
                            ex.printStackTrace()
                            // A non-numeric key suffix drops only that item; the other zones are
                            // still stored.
                            return@mapNotNull null
                        }
                    }
                })
            }
        }
        // Reports the device error even when parsing produced no zones, so 0 means only that the
        // request itself succeeded.
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }
}
