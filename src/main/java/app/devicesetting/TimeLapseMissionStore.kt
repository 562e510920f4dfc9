/*
 * Wraps cloud calls under the "/biz/v1/" sub-URL for device address, load info, district lists and
 * solar metric data, and parses their replies into shared state such as locationBean,
 * manualLoadList, loadList and the point lists. The simple request functions suspend and return an
 * (errorCode, json) pair. The matching callback classes are function objects that take that pair,
 * fill the shared state and report one Int code, with 0 meaning success. The paired error
 * callbacks turn any exception into -1. monitorDataRequest builds its own body, refreshes the
 * point lists and reports on the main dispatcher.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAddressBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceLoadInfoResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DistrictByRegionCodeResBean
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.MetricValueListResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object TimeLapseMissionStore {

    /**
     * Sends the caller's JSON body unchanged; its reply pair is meant for DeviceAddressCallback
     * built for the same deviceId.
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
        override fun invoke(response: Pair<Int, String>) {
            val (errorCode, responseJson) = response
            // Only code 0 parses the body; any other code is forwarded as is and locationBean is
            // left untouched.
            if (errorCode == 0) {
                val deviceAddressResBean = TPGson.fromJson<DeviceAddressBean>(responseJson, DeviceAddressBean::class.java)
                // Each null field becomes an empty string, so stale values are overwritten rather
                // than kept. If parsing yields null, locationBean keeps its earlier values, yet it
                // is still saved and 0 is still reported.
                deviceAddressResBean?.let {
                    locationBean.address = it.address ?: ""
                    locationBean.province = it.province ?: ""
                    locationBean.city = it.city ?: ""
                    locationBean.district = it.district ?: ""
                    locationBean.street = it.street ?: ""
                }
                // Runs before callback(0), so the save has already happened when success is
                // reported.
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
         * The throwable is discarded, so callers get the same -1 for every kind of failure.
         */
        override fun invoke(throwable: Throwable) {
            callback(-1)
        }
    }

    /**
     * 获取负载信息请求
     */
    suspend fun getDeviceLoadInfoRequest(requestBody: String): Pair<Int, String> {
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
        override fun invoke(response: Pair<Int, String>) {
            val (errorCode, responseJson) = response
            if (errorCode == 0) {
                val deviceLoadInfoResBean = TPGson.fromJson<DeviceLoadInfoResBean>(responseJson, DeviceLoadInfoResBean::class.java)
                // Cleared before parsing, so a reply without loadList leaves the list empty rather
                // than holding earlier loads.
                manualLoadList.clear()
                deviceLoadInfoResBean?.loadList?.forEach { loadInfo ->
                    val loadId = loadInfo.loadId ?: ""
                    val name = loadInfo.name ?: ""
                    // Only the three known icon names pass through; any other value, including
                    // null, becomes "unknown". A missing sourceType becomes -1.
                    val deviceType = when (loadInfo.icon) {
                        "gunCamera" -> "gunCamera"
                        "ballCamera" -> "ballCamera"
                        "speaker" -> "speaker"
                        else -> "unknown"
                    }
                    manualLoadList.add(SolarControllerLoadInfoBean(loadId, name, deviceType, loadInfo.sourceType ?: -1))
                }
                // needEmptyCheck false publishes the list and reports 0 even when it is empty.
                // With needEmptyCheck true, loadList is replaced only when requireNonEmpty is true
                // and at least one load was parsed. For example, a reply with two loads reports 0,
                // and an empty reply reports 100 while loadList keeps its old content.
                if (needEmptyCheck) {
                    if (requireNonEmpty && manualLoadList.isNotEmpty()) {
                        // Assigns the same list instance, not a copy, so a later clear of
                        // manualLoadList in this callback also empties loadList.
                        loadList = manualLoadList
                        callback(0)
                    } else {
                        callback(100)
                    }
                } else {
                    loadList = manualLoadList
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
        override fun invoke(response: Pair<Int, String>) {
            val (errorCode, responseJson) = response
            if (errorCode == 0) {
                val districtByRegionCodeResBean = TPGson.fromJson<DistrictByRegionCodeResBean>(responseJson, DistrictByRegionCodeResBean::class.java)
                // The parsed district list is stored under regionCode even when the bean or list
                // is null. It is then saved and 0 is reported either way.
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
         * Any exception is reduced to -1, matching the other error callbacks.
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
        // With org.json, putting a null aggregationPeriod or aggregationMode removes that key, so
        // the body simply lacks it.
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
        // A null or empty aggregationMode selects getMetricValue; any other mode goes to
        // getAggregatedMetricValue.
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
                // Each target list is cleared and refilled only when its series is present in the
                // reply. Series that are absent leave their earlier points in place.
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
        // Always runs on the main dispatcher, on success and failure alike, with the raw code and
        // body, and only after the point lists have been updated.
        withContext(Dispatchers.Main) {
            reporter.onResponse(errorCode, responseJson, TPNetworkContext.getErrorMessage(errorCode))
        }
    }

    /**
     * The caller supplies the full body; the reply is returned as is and no local state changes
     * here.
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
