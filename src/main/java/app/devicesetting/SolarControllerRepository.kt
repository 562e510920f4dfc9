/*
 * Acts as one shared object that reads and writes a solar controller's settings, either by sending
 * JSON commands straight to the device or by calling cloud endpoints under /biz/v1/, and keeps the
 * results in public mutable fields such as statusHistory, selectedRange, locationBean, the load
 * lists and the chart point lists. Most device entry points launch a worker on a new IO scope and
 * register its Job under a caller tag so cancelJobs can stop it; workers switch to the main
 * dispatcher to update shared fields before calling back. Cloud calls go through RequestExecutor
 * with two callback classes, one for the result code and one that turns any exception into -1.
 * Saving loads is a chain: devInfoListLoader gathers device MACs, saveManualLoads checks them
 * against the port count and merges, setDeviceLoads uploads, and the refresh callbacks roll
 * loadList back on failure. Region districts are cached in memory and persisted as JSON in shared
 * preferences.
 */
package app.devicesetting

import app.solar.SupplyTimePlanBean as SupplyTimePlan
import com.google.gson.reflect.TypeToken
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAddressBean
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetDevInfoListResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SolarControllerBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SolarControllerDo
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.PowerSupplyTimeResponse
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.TimeBean
import java.util.Locale
import com.melsaro.ipc.R.string as StringRes
import app.solar.BatteryStatusModel
import app.solar.SolarControllerChartPointModel
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AddressByLatAndLngReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceLoadInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceLoadInfoReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DistrictBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DistrictByRegionCodeReqBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.SolarControllerDeviceInfoResponse
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.SolarControllerDeviceStatus
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.LocationSubInfoBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceLoadInfoResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DistrictByRegionCodeResBean
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.MetricValueListResponse
import org.json.JSONArray
import app.devicesetting.DevCallback

object SolarControllerRepository : SolarControllerLoadApi {


    // Suspending versions of network calls
    private suspend fun addressByLatLngCoroutine(
        requestBody: String
    ): Pair<Int, String> {
        // Posts the body to the getAddress cloud endpoint and returns the pair of error code and
        // response JSON that AddressLookupCallback consumes.
        return TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getAddress", requestBody, "service.cloud")
    }

    /**
     * Writes one power-supply time slot to the device and, on success, mirrors it into
     * statusHistory on the main thread before reporting. The request has the shape
     * {"method":"set","power_supply_time":{"load_time_N":{start and end hour and minute, status
     * "on" or "off"}}}, where N is timeIndex. The device request itself runs on the caller's
     * dispatcher; loadSolarSettings launches it on IO.
     */
    private suspend fun setMultiPowerSupplyTimeCoroutine(
        startTimeH: Int,
        startTimeM: Int,
        endTimeH: Int,
        endTimeM: Int,
        status: Boolean,
        timeIndex: Int,
        deviceId: String,
        retry: Int,
        channelId: Int,
        device: DeviceForSetting,
        callback: DevCallback
    ) {
        val timeObj = JSONObject().apply {
            put("start_time_hour", startTimeH)
            put("start_time_min", startTimeM)
            put("end_time_hour", endTimeH)
            put("end_time_min", endTimeM)
            put("status", if (status) "on" else "off")
        }
        val paramsF = JSONObject().apply {
            put("load_time_$timeIndex", timeObj)
        }
        val dataJson = JSONObject().apply {
            put("method", "set")
            put("power_supply_time", paramsF)
        }
        val resp = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId,
            retry,
            channelId,
            dataJson.toString(),
            false
        )
        withContext(Dispatchers.Main) {
            if (resp.error == 0) {
                // How timeIndex maps into statusHistory depends on the device: with a non-empty
                // supportSetLoadTimeChn capability the index is 1-based, otherwise 0-based. For
                // timeIndex 2 that updates statusHistory[1] or statusHistory[2] respectively; an
                // index outside the list leaves it untouched, and the callback still fires.
                if (device.isSupportSolarControllerCapability &&
                    device.solarControllerCapability?.supportSetLoadTimeChn?.isNotEmpty() == true
                ) {
                    if (timeIndex in 1..statusHistory.size) {
                        statusHistory[timeIndex - 1] = SupplyTimePlan(startTimeH, startTimeM, endTimeH, endTimeM, status)
                    }
                } else {
                    if (timeIndex in 0 until statusHistory.size) {
                        statusHistory[timeIndex] = SupplyTimePlan(startTimeH, startTimeM, endTimeH, endTimeM, status)
                    }
                }
            }
            // Called for success and failure alike, and after any statusHistory update, so the
            // observer reads the updated list.
            callback.onResponse(resp)
        }
    }

    /**
     * Sends {"method":"do","power_supply_time":{"reset_load":{"supply_load_num":loadNum}}} with
     * the load number as a string and reports the raw response on the main thread; no cached field
     * changes.
     */
    private suspend fun CoroutineScope.rebootLoadCoroutine(
        loadNum: Int,
        deviceId: String,
        retry: Int,
        channelId: Int,
        callback: DevCallback
    ) {
        val paramsObj = JSONObject().apply {
            put("supply_load_num", loadNum.toString())
        }
        val paramObj = JSONObject().apply {
            put("reset_load", paramsObj)
        }
        val methodObj = JSONObject().apply {
            put("method", "do")
            put("power_supply_time", paramObj)
        }
        val resp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, retry, channelId, methodObj.toString(), false)
        withContext(Dispatchers.Main) {
            callback.onResponse(resp)
        }
    }

    /**
     * Sets the single time window under power_supply_time.time and, on success, stores it in
     * selectedRange on the main thread before the callback runs. The request runs in an async
     * child of the receiver scope; awaiting it twice returns the same completed result.
     */
    private suspend fun CoroutineScope.setPowerSupplyTimeCoroutine(
        startTimeH: Int,
        startTimeM: Int,
        endTimeH: Int,
        endTimeM: Int,
        status: Boolean,
        deviceId: String,
        retry: Int,
        channelId: Int,
        callback: DevCallback
    ) {
        val resp = async {
            val timeObj = JSONObject().apply {
                put("start_time_hour", startTimeH)
                put("start_time_min", startTimeM)
                put("end_time_hour", endTimeH)
                put("end_time_min", endTimeM)
                put("status", if (status) "on" else "off")
            }
            val paramsObj = JSONObject().apply {
                put("time", timeObj)
            }
            val dataJson = JSONObject().apply {
                put("method", "set")
                put("power_supply_time", paramsObj)
            }
            TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, retry, channelId, dataJson.toString(), false)
        }
        withContext(Dispatchers.Main) {
            if (resp.await().error == 0) {
                selectedRange = SupplyTimePlan(startTimeH, startTimeM, endTimeH, endTimeM, status)
            }
            callback.onResponse(resp.await())
        }
    }

    /**
     * Gson type token that lets a stored JSON array be read back as a List<LocationInfoBean>
     * despite type erasure.
     */
    class LocationInfoListToken : TypeToken<List<LocationInfoBean>>()

    /**
     * Result handler for the reverse-geocoding request. On code 0 it copies the parsed address
     * parts into the shared locationBean, turning nulls into empty strings, and passes that same
     * shared object on; if the JSON parses to null, locationBean keeps its earlier values but code
     * 0 is still reported. Any other code yields a fresh empty LocationBean.
     */
    class AddressLookupCallback(private val callback: (Int, LocationBean) -> Unit) : (Pair<Int, String>) -> Unit {
        override fun invoke(respPair: Pair<Int, String>) {
            if (respPair.first == 0) {
                TPGson.fromJson(respPair.second, DeviceAddressBean::class.java)?.apply {
                    locationBean.address = address ?: ""
                    locationBean.province = province ?: ""
                    locationBean.city = city ?: ""
                    locationBean.district = district ?: ""
                    locationBean.street = street ?: ""
                }
                callback(0, locationBean)
            } else {
                callback(respPair.first, LocationBean())
            }
        }
    }

    /**
     * Maps any exception from the reverse-geocoding request to code -1 with an empty LocationBean.
     */
    class LocationErrorCallback(private val callback: (Int, LocationBean) -> Unit) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            callback(-1, LocationBean())
        }
    }


    /**
     * First step of the load-list save chain: reads the device's info list, collects each entry's
     * MAC upper-cased into manualAddedNames, then on the main thread continues with
     * saveManualLoads, which counts those names against the ports. A device error skips that step
     * and is reported directly.
     */
    suspend fun devInfoListLoader(
        deviceId: String,
        index: Int,
        pageSize: Int,
        scope: CoroutineScope,
        onResult: (Int) -> Unit
    ) {

        // The request carries an empty SolarControllerBean list; only the response is used.
        val scd = SolarControllerDo(SolarControllerBean(arrayListOf()))
        val dr = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, index, pageSize, scd)

        if (dr.error == 0) {
            val bean = TPGson.fromJson(dr.data, GetDevInfoListResBean::class.java)
            // The stored MAC list is reset on every successful response, even if it cannot be parsed
            manualAddedNames.clear()
            bean?.apply {
                devInfoList?.forEach {
                    // Upper-casing keeps every stored MAC in one case, so "a1b2" is stored as
                    // "A1B2".
                    it.mac?.apply { manualAddedNames.add(it.mac!!.uppercase(Locale.getDefault())) }
                }
            }
        }

        withContext(Dispatchers.Main) {
            if (dr.error == 0) {
                saveManualLoads(
                    scope, deviceId, index, pageSize,
                    onResult
                )
            } else {
                onResult(dr.error)
            }
        }
    }

    /**
     * Reads the whole load_time table from the device and appends every slot to statusHistory on
     * the main thread. Entries are flattened in order: each element of loadTime contributes all
     * its values, then each TimeBean becomes a SupplyTimePlan. The list is appended to, not
     * cleared, here; loadDeviceInfo is the entry point that clears it.
     */
    suspend fun multiPowerSupplyTimeLoader(
        deviceId: String,
        index: Int,
        pageSize: Int,
        callback: DevCallback,
    ) {
        // {"power_supply_time": {"table": "load_time"}, "method": "get"}
        val requestJson = JSONObject().apply {
            put("power_supply_time",
                JSONObject().apply { put("table", "load_time") })
            put("method", "get")
        }
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId,
            index,
            pageSize,
            requestJson.toString(),
            false
        )
        if (devResponse.error == 0) {
            val timesResponse =
                TPGson.fromJson(devResponse.data, PowerSupplyTimeResponse::class.java)
            withContext(Dispatchers.Main) {
                timesResponse?.powerSupplyTime?.loadTime?.let { loadTypeArray ->
                    val times: List<TimeBean> = ArrayList<TimeBean>().apply {
                        loadTypeArray.forEach {
                            addAll(it.values)
                        }
                    }
                    statusHistory.addAll(times.map { it.toSupplyTimePlanBean() })
                }
            }
        }
        // The callback gets the raw device response whether or not it parsed, and only after the
        // statusHistory update.
        withContext(Dispatchers.Main) {
            callback.onResponse(devResponse)
        }
    }

    /**
     * Sends one load's edited info to updateDeviceLoadInfo; used by setSolarLoadInfo.
     */
    suspend fun updateDeviceLoadInfoRequest(deviceItem: String): Pair<Int, String> =
        TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceLoadInfo",
            deviceItem,
            "service.cloud"
        )

    /**
     * Uploads the full load list to uploadDeviceLoadInfo; used by setDeviceLoads.
     */
    suspend fun uploadDeviceLoadInfoRequest(data: String): Pair<Int, String> =
        TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "uploadDeviceLoadInfo",
            data,
            "service.cloud"
        )

    /**
     * Maps an exception from updateDeviceLoadInfo to -1.
     */
    class DevFailureCallback(private val onResult: (Int) -> Unit) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            onResult(-1)
        }

    }

    /**
     * Result handler for the full load-list upload. On a non-zero code it resets loadList to
     * manualLoadList, the list last read from the cloud; on success loadList keeps the merged list
     * that saveManualLoads set before uploading.
     */
    class RefreshResultCallback(private val onResult: (Int) -> Unit) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            if (it.first != 0)
                setLoadList(manualLoadList)
            onResult(it.first)
        }
    }

    /**
     * After a single load is updated, success triggers a fresh requestDeviceLoadInfo with isAdd
     * and shouldLoad false, so DeviceLoadInfoCallback skips its empty check, rebuilds
     * manualLoadList and loadList, and reports. The caller's onResult therefore fires once, after
     * the re-read.
     */
    class LoadInfoResultCallback(
        private val scope: CoroutineScope,
        private val deviceId: String,
        private val onResult: (Int) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            if (it.first == 0) {
                requestDeviceLoadInfo(
                    scope = scope,
                    cloudDeviceID = deviceId,
                    isAdd = false,
                    shouldLoad = false,
                    callback = onResult
                )
            } else {
                onResult(it.first)
            }
        }
    }

    /**
     * Result handler for updateDeviceAddress. On success it writes the sent address into the
     * shared locationBean, overwriting province, city, district and street only where a non-null
     * value was sent, then stores the simplified address under name, which setDeviceAddress fills
     * with the cloud device ID.
     */
    class AddressSaveCallback(
        private val address: String,
        private val province: String?,
        private val city: String?,
        private val district: String?,
        private val street: String?,
        private val name: String,
        private val onResult: (Int) -> Unit
    ) : (Pair<Int, String>) -> Unit {

        override fun invoke(it: Pair<Int, String>) {
            if (it.first == 0) {
                locationBean.address = address
                province?.let {
                    locationBean.province = it
                }
                city?.let {
                    locationBean.city = it
                }
                district?.let {
                    locationBean.district = it
                }
                street?.let {
                    locationBean.street = it
                }
                saveAddressSimplified(name, locationBean)
                onResult(0)
            } else {
                onResult(it.first)
            }
        }
    }

    /**
     * On an exception from the load-list upload, resets loadList to manualLoadList just as a
     * failing code does, then reports -1.
     */
    class RefreshFailureCallback(private val onResult: (Int) -> Unit) : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            setLoadList(manualLoadList)
            onResult(-1)
        }
    }

    /**
     * Maps an exception from updateDeviceAddress to -1.
     */
    class CloudFailureCallback(private val onResult: (Int) -> Unit) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            onResult(-1)
        }

    }

    /**
     * Jobs launched by the tagged entry points, grouped by the caller's tag so cancelJobs can stop
     * a group together.
     */
    private val tagJobs = mutableMapOf<String, MutableList<Job>>()

    /**
     * Clears statusHistory before launching fetchPowerSupplyTime. The work runs in a fresh IO
     * scope rather than the caller's, so it is stopped only through cancelJobs with the same tag.
     */
    fun loadDeviceInfo(devID: String, chIndex: Int, channelId: Int, tag: String, loadCallback: DevCallback) {
        loadCallback.onLoading()
        statusHistory.clear()
        val coroutine = CoroutineScope(Dispatchers.IO).launch(
            block = { fetchPowerSupplyTime(devID, chIndex, channelId, loadCallback) })
        registerJob(tag, coroutine)
    }

    /**
     * Last time window the device accepted through setPowerSupplyTimeCoroutine; starts as a
     * default SupplyTimePlan.
     */
    var selectedRange: SupplyTimePlan = SupplyTimePlan()
    /**
     * Per-slot schedule: appended by multiPowerSupplyTimeLoader, patched in place by
     * setMultiPowerSupplyTimeCoroutine, cleared by loadDeviceInfo.
     */
    val statusHistory = arrayListOf<SupplyTimePlan>()

    /**
     * Launches the reset_load command, passing day through as the load number.
     */
    fun loadStatusHistory(devID: String, chIndex: Int, channelId: Int, day: Int, tag: String, callback: DevCallback) {
        callback.onLoading()
        val coroutine = CoroutineScope(Dispatchers.IO).launch(
            block = { rebootLoadCoroutine(day, devID, chIndex, channelId, callback) })
        registerJob(tag, coroutine)
    }

    /**
     * Unlike the other entry points this runs in the caller's scope, so it ends with that scope
     * and is not registered under a tag; the same scope is passed on to the cloud upload.
     */
    fun loadDeviceSettings(scope: CoroutineScope, devID: String, chIndex: Int, channelId: Int, callback: (ErrorPair: Int) -> Unit) {
        scope.launch(Dispatchers.IO, block = { devInfoListLoader(devID, chIndex, channelId, scope, callback) })
    }

    /**
     * Reads the load_time table; statusHistory is not cleared first, so results are appended to
     * its current contents.
     */
    fun loadDeviceStatus(devID: String, chIndex: Int, channelId: Int, tag: String, loadCallback: DevCallback) {
        loadCallback.onLoading()
        val coroutine = CoroutineScope(Dispatchers.IO).launch(
            block = { multiPowerSupplyTimeLoader(devID, chIndex, channelId, loadCallback) })
        registerJob(tag, coroutine)
    }

    /**
     * Resolves the DeviceForSetting before launching because the worker needs its capability to
     * choose the statusHistory indexing. Arguments reach setMultiPowerSupplyTimeCoroutine by
     * position: dayVolTime, normalVolTime, lowVolTime and lightIntervalTime become start hour,
     * start minute, end hour and end minute, always becomes the status, and monthCountType becomes
     * the slot index.
     */
    fun loadSolarSettings(devID: String, chIndex: Int, channelId: Int, monthCountType: Int, dayVolTime: Int, normalVolTime: Int, lowVolTime: Int, lightIntervalTime: Int, always: Boolean, tag: String, loadCallback: DevCallback) {
        val devSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, chIndex, channelId)
        loadCallback.onLoading()
        val coroutine = CoroutineScope(Dispatchers.IO).launch(
            block = { setMultiPowerSupplyTimeCoroutine(dayVolTime, normalVolTime, lowVolTime, lightIntervalTime, always, monthCountType, devID, chIndex, channelId, devSetting, loadCallback) })
        registerJob(tag, coroutine)
    }

    /**
     * Also positional: lowVolType, panelVolType, batteryVolType and intervalType become start
     * hour, start minute, end hour and end minute of the single window, and always becomes its
     * status.
     */
    fun loadPowerStats(devID: String, chIndex: Int, channelId: Int, lowVolType: Int, panelVolType: Int, batteryVolType: Int, intervalType: Int, always: Boolean, tag: String, loadCallback: DevCallback) {
        loadCallback.onLoading()
        val coroutine = CoroutineScope(Dispatchers.IO).launch(
            block = { setPowerSupplyTimeCoroutine(lowVolType, panelVolType, batteryVolType, intervalType, always, devID, chIndex, channelId, loadCallback) })
        registerJob(tag, coroutine)
    }

    /**
     * Creates the tag's list on first use and appends; a tag reused across calls collects all of
     * its jobs.
     */
    private fun registerJob(tag: String, job: Job) {
        var jobs = tagJobs[tag]
        if (jobs == null) {
            jobs = arrayListOf<Job>()
            tagJobs[tag] = jobs
        }
        jobs.add(job)
    }

    var deviceStatus = BatteryStatusModel()

    /**
     * Calls sendDeviceRequest directly without switching dispatcher, so it runs on the caller's
     * thread. A device error returns that code with a default model; a body that does not parse,
     * or lacks deviceStatus, returns 0 with a default model.
     */
    fun fetchDeviceStatus(devID: String, chIndex: Int, channelId: Int): Pair<Int, BatteryStatusModel> {
        val subBody = JSONObject()
        subBody.put("name", "sc_device_status")
        val reqBody = JSONObject()
        reqBody.put("device_info", subBody)
        reqBody.put("method", "get")
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, chIndex, channelId , reqBody.toString(), false)
        if (response.error != 0) {
            return Pair(response.error, BatteryStatusModel())
        }
        val scInfo = TPGson.fromJson(response.data, SolarControllerDeviceInfoResponse::class.java)
        if (scInfo != null) {
            val scDeviceStatus: SolarControllerDeviceStatus? = scInfo.deviceInfo?.deviceStatus
            if (scDeviceStatus != null) {
                // A null batteryTempList becomes empty, and any of indexes 0 to 2 that the list
                // lacks reads as 0.
                val tempArrayList = arrayListOf<Int>()
                val tempList: List<Int>? = scDeviceStatus.batteryTempList
                // For a list [25, 30], battery 1 and 2 temperatures become 25 and 30 and battery 3
                // reads 0.
                tempArrayList.addAll(tempList.orEmpty())
                val statusModel = BatteryStatusModel(
                    scDeviceStatus.status ?: 0,
                    scDeviceStatus.batteryVol ?: 0.0f,
                    scDeviceStatus.battery2Vol ?: 0.0f,
                    scDeviceStatus.battery3Vol ?: 0.0f,
                    panelVoltage = scDeviceStatus.panelVol ?: 0.0f,
                    panelCurrent = scDeviceStatus.panelCur ?: 0.0f,
                    payloadOutPutCurrent = scDeviceStatus.loadOutput ?: 0.0f,
                    battery1Temperature = tempArrayList.getOrElse(0) { 0 },
                    battery2Temperature = tempArrayList.getOrElse(1) { 0 },
                    battery3Temperature = tempArrayList.getOrElse(2) { 0 },
                    environmentTemperature = scDeviceStatus.envTemp ?: 0.0f,
                    batteryPercentage = scDeviceStatus.batteryStatus ?: 0.0f,
                    inputWatt = scDeviceStatus.inputWatt ?: 0.0f,
                    outputWatt = scDeviceStatus.outputWatt ?: 0.0f,
                    devID = devID,
                    channelID = chIndex
                )

                // Each flag is true only when its string equals "1", and is written at the same
                // index of the model's list; the insert, illegal and overrun loops all follow this
                // rule.
                val insertStatusList: List<String>? = scDeviceStatus.batteryInsertStatusList
                if (insertStatusList != null) {
                    val size = insertStatusList.size
                    for (i in 0 until size) {
                        statusModel.batteryInsertStatusList.set(i, insertStatusList.get(i) == "1")
                    }
                }

                val illegalStatusList: List<String>? = scDeviceStatus.batteryIllegalStatusList
                if (illegalStatusList != null) {
                    val size = illegalStatusList.size
                    for (i in 0 until size) {
                        statusModel.batteryIllegalStatusList.set(i, illegalStatusList.get(i) == "1")
                    }
                }

                val overrunStatusList: List<String>? = scDeviceStatus.batteryOverrunStatusList
                if (overrunStatusList != null) {
                    val size = overrunStatusList.size
                    for (i in 0 until size) {
                        statusModel.batteryOverrunStatusList.set(i, overrunStatusList.get(i) == "1")
                    }
                }

                return Pair(0, statusModel)
            }
        }
        // A parse failure or missing deviceStatus still reports code 0, with a default model.
        return Pair(0, BatteryStatusModel())
    }

    /**
     * Chart series filled by monitorDataRequest; each is replaced only when the response carries
     * its metric.
     */
    val panelPoints = mutableListOf<SolarControllerChartPointModel>()
    val loadPoints = mutableListOf<SolarControllerChartPointModel>()
    val batteryPoints = mutableListOf<SolarControllerChartPointModel>()
    val inputPoints = mutableListOf<SolarControllerChartPointModel>()
    /**
     * Cache of region codes with their districts, filled by addLocationInfo and persisted as JSON
     * under location_info_list.
     */
    private val locationInfoList = mutableListOf<LocationInfoBean>()
    /**
     * Shared and mutated in place by the address callbacks and handed out by
     * AddressLookupCallback, so callers holding it see later updates.
     */
    val locationBean = LocationBean()
    /**
     * Upper-cased MACs from the device's info list, counted against the port limit in
     * saveManualLoads.
     */
    val manualAddedNames = arrayListOf<String>()
    /**
     * Loads as last read from the cloud by DeviceLoadInfoCallback; also the source loadList is
     * reset to after a failed upload.
     */
    val manualLoadList = arrayListOf<SolarControllerLoadInfoBean>()
    /**
     * List currently in use; set from manualLoadList, or from the merged list in saveManualLoads.
     */
    val loadList = mutableListOf<SolarControllerLoadInfoBean>()

    /**
     * lastId and timeUnit are passed as aggregationPeriod and aggregationMode, so a null or empty
     * timeUnit selects the non-aggregated endpoint.
     */
    fun fetchMetrics(cloudDeviceID: String, startTime: Long, lastTime: Long, metricParamList: ArrayList<String>, lastId: String?, timeUnit: String?, tag: String, networkResult: ResponseHandler<String>) {
        val coroutine = CoroutineScope(Dispatchers.IO).launch(block = { monitorDataRequest(cloudDeviceID, startTime, lastTime, metricParamList, lastId, timeUnit, networkResult) })
        registerJob(tag, coroutine)
    }

    /**
     * Keeps only entries of exactly two numbers; the first is truncated to a Long and the second
     * kept as the value, so [1000.9, 3.5] becomes the point (1000, 3.5). Points are appended,
     * which is why callers clear the list first.
     */
    fun parseLoadPoints(pointList: MutableList<SolarControllerChartPointModel>, rawData: List<List<Double>>) {
        for (data in rawData) {
            if (data.isNotEmpty() && data.size == 2) {
                pointList.add(SolarControllerChartPointModel(data[0].toLong(), data[1]))
            }
        }
    }

    /**
     * Cancels every job registered under each given tag; tags with no entry are ignored.
     */
    override fun cancelJobs(jobName: List<String>) {
        jobName.forEach {
            tagJobs[it]?.forEach { job -> job.cancel() }
        }
    }

    /**
     * Matches the province against four fixed names; for these, saveAddressSimplified shows
     * province plus city instead of city plus district.
     */
    private fun isMunicipality(province: String): Boolean {
        return province == "北京市" || province == "天津市" || province == "上海市" || province == "重庆市"
    }

    /**
     * Matches the province against two fixed names, handled like the municipality case in
     * saveAddressSimplified.
     */
    private fun isSpecialAdministrativeRegion(province: String): Boolean {
        return province == "香港特别行政区" || province == "澳门特别行政区"
    }

    /**
     * Builds a short address and stores it in shared preferences under a key that embeds the
     * device ID. A province in either fixed set gives province + separator + city; otherwise city
     * + separator + district. If either needed part is empty the unset string is stored instead.
     */
    fun saveAddressSimplified(cloudDeviceID: String, locationBean: LocationBean) {
        val address = when {
            isMunicipality(locationBean.province) || isSpecialAdministrativeRegion(locationBean.province) -> {
                if (locationBean.province.isNotEmpty() && locationBean.city.isNotEmpty()) {
                    locationBean.province + BaseApplication.getInstance().getString(StringRes.address_separator) + locationBean.city
                } else {
                    BaseApplication.getInstance().getString(StringRes.common_unset)
                }
            }
            locationBean.city.isNotEmpty() && locationBean.district.isNotEmpty() -> {
                locationBean.city + BaseApplication.getInstance().getString(StringRes.address_separator) + locationBean.district
            }
            else -> {
                BaseApplication.getInstance().getString(StringRes.common_unset)
            }
        }
        SPUtils.putString(BaseApplication.getInstance(), String.format("cloudDeviceID%s_address_simplified", cloudDeviceID), address)
    }

    /**
     * Reads what saveAddressSimplified stored, falling back to the unset string when nothing is
     * saved for the device.
     */
    fun getAddressSimplified(cloudDeviceID: String): String {
        return SPUtils.getString(BaseApplication.getInstance(), String.format("cloudDeviceID%s_address_simplified", cloudDeviceID), BaseApplication.getInstance().getString(StringRes.common_unset))
    }

    /**
     * Refreshes the in-memory cache from preferences only when the stored list is non-empty;
     * otherwise the current cache is returned as it is. The returned list is the live cache
     * object.
     */
    fun getLocationInfoList(): List<LocationInfoBean> {
        val info = SPUtils.getString(BaseApplication.getInstance(), String.format("location_info_list"), "")
        val list = TPGson.fromJson<List<LocationInfoBean>>(info, object : TypeToken<List<LocationInfoBean>>() {}.type).orEmpty()
        if (list.isNotEmpty()) {
            locationInfoList.clear()
            locationInfoList.addAll(list)
        }
        return locationInfoList
    }

    /** Removes a saved region (by its code, as text) from the kept list and saves the list; 0, or -1 for an unknown code. */
    fun deleteLocation(scope: CoroutineScope, location: String?, callback: (Int) -> Unit) {
        // The list is saved only when something was removed, and the callback runs on the main
        // dispatcher of the given scope.
        val code = location?.toIntSafe()
        val removed = locationInfoList.removeAll { it.code == code }
        if (removed) saveLocationInfoList()
        scope.launch(Dispatchers.Main) { callback(if (removed) 0 else -1) }
    }

    /**
     * Adds a region and its districts to the cache only if no entry with that code exists yet; a
     * null code is stored as 0. Each district becomes a LocationSubInfoBean, a missing id turning
     * into 0 and a missing name into an empty string. Nothing is saved here;
     * DistrictByRegionCodeCallback saves right after.
     */
    fun addLocationInfo(districtCode: String?, districtList: ArrayList<DistrictBean>?) {
        var code = 0
        if (districtCode != null) {
            code = districtCode.toIntSafe()
        }
        val locationSubInfoList = mutableListOf<LocationSubInfoBean>()
        var locationInfoBean: LocationInfoBean? = null
        for (tempLocationInfoBean in locationInfoList) {
            if (tempLocationInfoBean.code == code) {
                locationInfoBean = tempLocationInfoBean
                break
            }
        }
        // Only cache districts for a region code that is not stored yet
        locationInfoBean ?: run {
            districtList?.forEach {
                locationSubInfoList.add(
                    LocationSubInfoBean(
                        it.id?.toIntSafe() ?: 0,
                        it.fullname ?: ""
                    )
                )
            }
            locationInfoList.add(LocationInfoBean(code, locationSubInfoList))
        }
    }

    /**
     * Replaces the contents rather than the reference, so holders of loadList see the change.
     */
    fun setLoadList(list: ArrayList<SolarControllerLoadInfoBean>) {
        loadList.clear()
        loadList.addAll(list)
    }

    /**
     * Writes the whole cache as one JSON string under location_info_list, which
     * getLocationInfoList reads back.
     */
    fun saveLocationInfoList() {
        val json = TPGson.toJson(locationInfoList)
        SPUtils.putString(BaseApplication.getInstance(), String.format("location_info_list"), json)
    }

    /**
     * Checks that manually added loads fit the device's ports, then merges and uploads. A device
     * without the solar controller capability, or with port count 0, fails with -1. For 4 ports, 3
     * names in manualAddedNames and 2 manual loads, 2 + 3 = 5 > 4 gives 101; with no manual loads
     * the check is skipped whatever the count.
     */
    fun saveManualLoads(scope: CoroutineScope, cloudDeviceID: String, chIndex: Int, channelId: Int, callBack: (ErrorPair: Int) -> Unit) {
        val dev = DeviceSettingManagerImpl.getDeviceForSetting(cloudDeviceID, chIndex, channelId)
        val port = if (dev.isSupportSolarControllerCapability) dev.solarControllerCapability?.networkPortNumber ?: 0 else 0
        if (port == 0) {
            callBack(-1)
            return
        }

        val list = arrayListOf<SolarControllerLoadInfoBean>()
        manualLoadList.forEach {
            if (it.isManualAdd()) {
                list.add(it)
            }
        }
        val newSize = list.size
        // Manually added loads must fit into the device's network ports
        if (newSize > 0 && (newSize + manualAddedNames.size > port)) {
            callBack(101)
            return
        }
        // The merged list from SettingManagerContext becomes loadList and is then uploaded; a
        // failed upload resets it to manualLoadList in the result callbacks.
        setLoadList(SettingManagerContext.getSolarControllerLoadList(cloudDeviceID, chIndex, channelId, manualAddedNames, manualLoadList))
        setDeviceLoads(scope, dev.getCloudDeviceID(), loadList, callBack)
    }

    /**
     * Reverse-geocodes a coordinate pair; result and failure both reach the callback with a
     * LocationBean.
     */
    fun requestAddressByLatLng(scope: CoroutineScope, lat: String, lng: String, callback: (ErrorPair: Int, bean: LocationBean) -> Unit) {
        val req = AddressByLatAndLngReqBean(lat, lng)
        RequestExecutor.executeRequestWithScope(null, scope, { addressByLatLngCoroutine(TPGson.toJson(req).orEmpty()) }, AddressLookupCallback(callback), LocationErrorCallback(callback))
    }

    /**
     * Fetches the stored address for the device; DeviceAddressCallback fills locationBean and the
     * simplified address.
     */
    fun requestDeviceAddress(scope: CoroutineScope, cloudDeviceID: String, callback: (ErrorPair: Int) -> Unit) {
        val req = DeviceAddressBean(cloudDeviceID)
        RequestExecutor.executeRequestWithScope(null, scope, { getDeviceAddressRequest(TPGson.toJson(req).orEmpty()) }, DeviceAddressCallback(cloudDeviceID, callback), DeviceAddressErrorCallback(callback))
    }

    /**
     * Reads the cloud load list; shouldLoad becomes DeviceLoadInfoCallback's needEmptyCheck and
     * isAdd its requireNonEmpty.
     */
    fun requestDeviceLoadInfo(scope: CoroutineScope, cloudDeviceID: String, isAdd: Boolean, shouldLoad: Boolean, callback: (ErrorPair: Int) -> Unit) {
        val req = DeviceLoadInfoReqBean(cloudDeviceID)
        RequestExecutor.executeRequestWithScope(null, scope, { getDeviceLoadInfoRequest(TPGson.toJson(req).orEmpty()) }, DeviceLoadInfoCallback(shouldLoad, isAdd, callback), DeviceLoadInfoErrorCallback(callback))
    }

    /**
     * Fetches districts for a region code; the callback caches them under the requested code and
     * saves the cache.
     */
    fun requestDistricts(scope: CoroutineScope, districtCode: String?, callback: (ErrorPair: Int) -> Unit) {
        val req = DistrictByRegionCodeReqBean(districtCode)
        RequestExecutor.executeRequestWithScope(null, scope, { getDistrictByRegionCodeRequest(TPGson.toJson(req).orEmpty()) }, DistrictByRegionCodeCallback(districtCode.orEmpty(), callback), DistrictByRegionCodeErrorCallback(callback))
    }

    /**
     * Saves the address to the cloud; locationBean and the simplified address change only after a
     * success.
     */
    fun setDeviceAddress(scope: CoroutineScope, cloudDeviceID: String, address: String, province: String?, city: String?, district: String?, street: String?, callback: (ErrorPair: Int) -> Unit) {
        val req = DeviceAddressBean(cloudDeviceID, address, province, city, district, street)
        RequestExecutor.executeRequestWithScope(null, scope, { updateDeviceAddressRequest(TPGson.toJson(req).orEmpty()) }, AddressSaveCallback(address, province, city, district, street, cloudDeviceID, callback), CloudFailureCallback(callback))
    }

    /**
     * Converts each load to a DeviceLoadInfoBean of mac, sourceType, name and type and uploads
     * them as one list. The parameter shadows the loadList field; saveManualLoads passes that
     * field.
     */
    fun setDeviceLoads(scope: CoroutineScope, cloudDeviceID: String, loadList: List<SolarControllerLoadInfoBean>, callback: (ErrorPair: Int) -> Unit) {
        val tempList = arrayListOf<DeviceLoadInfoBean>()
        loadList.forEach { tempList.add(DeviceLoadInfoBean(it.mac, it.sourceType, it.name, it.type)) }
        val req = DeviceLoadInfoReqBean(cloudDeviceID, null, null, null, tempList)
        RequestExecutor.executeRequestWithScope(null, scope, { uploadDeviceLoadInfoRequest(TPGson.toJson(req).orEmpty()) }, RefreshResultCallback(callback), RefreshFailureCallback(callback))
    }

    /**
     * Updates one load in the cloud: an empty mac is sent as null, and name, sourceType and type
     * (as icon) go as a nested JSON string. On success the load list is re-read before the
     * callback runs.
     */
    override fun setSolarLoadInfo(scope: CoroutineScope, cloudDeviceID: String,  chIndex:Int, loadInfoBean: SolarControllerLoadInfoBean, callback: (ErrorPair: Int) -> Unit) {
        val req = DeviceLoadInfoReqBean(cloudDeviceID, chIndex, loadInfoBean.mac.ifEmpty { null },TPGson.toJson(DeviceLoadInfoBean(sourceType = loadInfoBean.sourceType, name = loadInfoBean.name, icon = loadInfoBean.type)))
        RequestExecutor.executeRequestWithScope(null, scope, { updateDeviceLoadInfoRequest(TPGson.toJson(req).orEmpty()) }, LoadInfoResultCallback(scope, cloudDeviceID, callback), DevFailureCallback(callback))
    }


    /**
     * Posts to getDeviceAddress and returns the code and response JSON for DeviceAddressCallback.
     */
    suspend fun getDeviceAddressRequest(requestBody: String): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "getDeviceAddress",
            requestBody,
            "service.cloud"
        )
    }

    /**
     * 获取位置信息回调
     */
    class DeviceAddressCallback(
        private val deviceId: String,
        private val callback: (Int) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        /**
         * On code 0, missing fields become empty strings in locationBean; a body that parses to
         * null leaves locationBean as it was, yet the simplified address is still rebuilt and 0
         * reported.
         */
        override fun invoke(response: Pair<Int, String>) {
            val (errorCode, responseJson) = response
            if (errorCode == 0) {
                val deviceAddressResBean = TPGson.fromJson<DeviceAddressBean>(responseJson, DeviceAddressBean::class.java)
                deviceAddressResBean?.let {
                    locationBean.address = it.address ?: ""
                    locationBean.province = it.province ?: ""
                    locationBean.city = it.city ?: ""
                    locationBean.district = it.district ?: ""
                    locationBean.street = it.street ?: ""
                }
                saveAddressSimplified(deviceId, locationBean)
                callback(0)
            } else {
                callback(errorCode)
            }
        }
    }

    /**
     * 获取位置信息错误回调
     */
    class DeviceAddressErrorCallback(
        private val callback: (Int) -> Unit
    ) : (Throwable) -> Unit {
        /**
         * Maps an exception from getDeviceAddress to -1.
         */
        override fun invoke(throwable: Throwable) {
            callback(-1)
        }
    }

    /**
     * 获取负载信息请求
     */
    suspend fun getDeviceLoadInfoRequest(requestBody: String): Pair<Int, String> {
        // Returns the code and JSON that DeviceLoadInfoCallback parses.
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "getDeviceLoadInfo",
            requestBody,
            "service.cloud"
        )
    }

    /**
     * 获取负载信息回调
     */
    class DeviceLoadInfoCallback(
        private val needEmptyCheck: Boolean,
        private val requireNonEmpty: Boolean,
        private val callback: (Int) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        /**
         * Rebuilds manualLoadList on any code 0, even when the body does not parse. With
         * needEmptyCheck false the list always becomes loadList and 0 is reported. With it true,
         * only requireNonEmpty together with a non-empty list gives 0; otherwise 100 is reported
         * and loadList stays unchanged, so needEmptyCheck true with requireNonEmpty false always
         * yields 100.
         */
        override fun invoke(response: Pair<Int, String>) {
            val (errorCode, responseJson) = response
            if (errorCode == 0) {
                val deviceLoadInfoResBean = TPGson.fromJson<DeviceLoadInfoResBean>(responseJson, DeviceLoadInfoResBean::class.java)
                manualLoadList.clear()
                deviceLoadInfoResBean?.loadList?.forEach { loadInfo ->
                    val loadId = loadInfo.loadId ?: ""
                    val name = loadInfo.name ?: ""
                    // Only three icon values are kept; any other value, null included, becomes
                    // "unknown". A missing sourceType is stored as -1.
                    val deviceType = when (loadInfo.icon) {
                        "gunCamera" -> "gunCamera"
                        "ballCamera" -> "ballCamera"
                        "speaker" -> "speaker"
                        else -> "unknown"
                    }
                    manualLoadList.add(SolarControllerLoadInfoBean(loadId, name, deviceType, loadInfo.sourceType ?: -1))
                }
                if (needEmptyCheck) {
                    if (requireNonEmpty && manualLoadList.isNotEmpty()) {
                        setLoadList(manualLoadList)
                        callback(0)
                    } else {
                        callback(100)
                    }
                } else {
                    setLoadList(manualLoadList)
                    callback(0)
                }
            } else {
                callback(errorCode)
            }
        }
    }

    /**
     * 获取负载信息错误回调
     */
    class DeviceLoadInfoErrorCallback(
        private val callback: (Int) -> Unit
    ) : (Throwable) -> Unit {
        /**
         * Maps an exception from getDeviceLoadInfo to -1.
         */
        override fun invoke(throwable: Throwable) {
            callback(-1)
        }
    }

    /**
     * 根据地区码获取区县列表请求
     */
    suspend fun getDistrictByRegionCodeRequest(requestBody: String): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "getDistrictByRegionCode",
            requestBody,
            "service.cloud"
        )
    }

    /**
     * 根据地区码获取区县列表回调
     */
    class DistrictByRegionCodeCallback(
        private val regionCode: String,
        private val callback: (Int) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        /**
         * Caches the districts under the requested code and saves the whole cache; if the body
         * does not parse, a new code is still added with no districts.
         */
        override fun invoke(response: Pair<Int, String>) {
            val (errorCode, responseJson) = response
            if (errorCode == 0) {
                val districtByRegionCodeResBean = TPGson.fromJson<DistrictByRegionCodeResBean>(responseJson, DistrictByRegionCodeResBean::class.java)
                addLocationInfo(regionCode, districtByRegionCodeResBean?.districtList)
                saveLocationInfoList()
                callback(0)
            } else {
                callback(errorCode)
            }
        }
    }

    /**
     * 根据地区码获取区县列表错误回调
     */
    class DistrictByRegionCodeErrorCallback(
        private val callback: (Int) -> Unit
    ) : (Throwable) -> Unit {
        /**
         * Maps an exception from getDistrictByRegionCode to -1.
         */
        override fun invoke(throwable: Throwable) {
            callback(-1)
        }
    }

    /**
     * 获取太阳能控制器监控数据
     */
    suspend fun monitorDataRequest(
        deviceId: String,
        startTime: Long,
        endTime: Long,
        metricList: ArrayList<String>,
        aggregationPeriod: String?,
        aggregationMode: String?,
        reporter: ResponseHandler<String>
    ) {
        // Builds the metric query; the endpoint is getMetricValue when aggregationMode is null or
        // empty and getAggregatedMetricValue otherwise.
        val requestBody = JSONObject()
        requestBody.put("deviceId", deviceId)
        requestBody.put("event", "solarPowerSystem")
        requestBody.put("startTime", startTime)
        requestBody.put("endTime", endTime)
        val metricArray = JSONArray()
        metricList.forEach {
            metricArray.put(it)
        }
        requestBody.put("metricList", metricArray)
        requestBody.put("aggregationPeriod", aggregationPeriod)
        requestBody.put("aggregationMode", aggregationMode)
        val apiName = if (aggregationMode.isNullOrEmpty()) "getMetricValue" else "getAggregatedMetricValue"

        val response = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            apiName,
            requestBody.toString()
        )
        val (errorCode, responseJson) = response
        if (errorCode == 0) {
            val metricValueListResponseBean =
                TPGson.fromJson<MetricValueListResponse>(responseJson, MetricValueListResponse::class.java)
            val metricValueListBean = metricValueListResponseBean?.metricValueList
            if (metricValueListBean != null) {
                // Series are stored by position: battery energy percentage into panelPoints, input
                // power into loadPoints, output power into batteryPoints and battery temperature
                // into inputPoints. A series missing from the response keeps its previous points.
                if (metricValueListBean.batteryEnergyPercentage != null) {
                    panelPoints.clear()
                    parseLoadPoints(panelPoints, metricValueListBean.batteryEnergyPercentage)
                }
                if (metricValueListBean.inputPowerInWatt != null) {
                    loadPoints.clear()
                    parseLoadPoints(loadPoints, metricValueListBean.inputPowerInWatt)
                }
                if (metricValueListBean.outputPowerInWatt != null) {
                    batteryPoints.clear()
                    parseLoadPoints(batteryPoints, metricValueListBean.outputPowerInWatt)
                }
                if (metricValueListBean.batteryTemperature != null) {
                    inputPoints.clear()
                    parseLoadPoints(inputPoints, metricValueListBean.batteryTemperature)
                }
            }
        }
        // The handler always gets the raw code and JSON plus an error message on the main thread,
        // after the point lists are updated.
        withContext(Dispatchers.Main) {
            reporter.onResponse(errorCode, responseJson, TPNetworkContext.getErrorMessage(errorCode))
        }
    }

    /**
     * Posts to updateDeviceAddress; AddressSaveCallback handles the result.
     */
    suspend fun updateDeviceAddressRequest(requestBody: String): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceAddress",
            requestBody,
            "service.cloud"
        )
    }
}
