package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetDevInfoListResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SolarControllerBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SolarControllerDo
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.PowerSupplyTimeResponse
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.TimeBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

object SolarControllerRepository {

    suspend fun devInfoListLoader(
        deviceId: String,
        index: Int,
        pageSize: Int,
        scope: CoroutineScope,
        onResult: (Int) -> Unit
    ) {

        val scd = SolarControllerDo(SolarControllerBean(arrayListOf()))
        val dr = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, index, pageSize, scd)

        if (dr.error == 0) {
            val bean = TPGson.fromJson(dr.data, GetDevInfoListResBean::class.java)
            // The stored MAC list is reset on every successful response, even if it cannot be parsed
            getManualAddedNames().clear()
            bean?.apply {
                devInfoList?.forEach {
                    // Entries with a null MAC are skipped. Others are stored uppercased with the
                    // default locale, so comparisons against this list must use the same casing.
                    it.mac?.apply { getManualAddedNames().add(it.mac!!.uppercase(Locale.getDefault())) }
                }
            }
        }

        // The result is delivered on the main thread. On a device error, loads are not validated
        // and the device error code is passed straight to onResult.
        withContext(Dispatchers.Main) {
            if (dr.error == 0) {
                validateAndSaveLoads(
                    scope, deviceId, index, pageSize,
                    onResult
                )
            } else {
                onResult(dr.error)
            }
        }
    }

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
            // Parsed times are appended to the status history. Nothing here clears it first, so
            // repeated loads add to what is already stored.
            withContext(Dispatchers.Main) {
                timesResponse?.powerSupplyTime?.loadTime?.let { loadTypeArray ->
                    val times: List<TimeBean> = ArrayList<TimeBean>().apply {
                        // Flattens the values of every load_time entry, in order, into one list.
                        loadTypeArray.forEach {
                            addAll(it.values)
                        }
                    }
                    getStatusHistory().addAll(times.map { it.toSupplyTimePlanBean() })
                }
            }
        }
        // The callback always gets the raw response, error or not. On success it runs after the
        // history has been updated.
        withContext(Dispatchers.Main) {
            callback.onResponse(devResponse)
        }
    }

    suspend fun updateDeviceLoadInfoRequest(deviceItem: String): Pair<Int, String> =
        TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceLoadInfo",
            deviceItem,
            "service.cloud"
        )

    suspend fun uploadDeviceLoadInfoRequest(data: String): Pair<Int, String> =
        TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "uploadDeviceLoadInfo",
            data,
            "service.cloud"
        )

    /**
     * Every throwable is reported as -1, whatever its type.
     */
    class DevFailureCallback(private val onResult: (Int) -> Unit) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            onResult(-1)
        }

    }

    class RefreshResultCallback(private val onResult: (Int) -> Unit) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            // On any nonzero code, the load list is restored from the manual list before the code
            // is reported.
            if (it.first != 0)
                setLoadListStatic(getManualLoadList())
            onResult(it.first)
        }
    }

    class LoadInfoResultCallback(
        private val scope: CoroutineScope,
        private val deviceId: String,
        private val onResult: (Int) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            // On success, the outcome comes from the follow-up non-WiFi load-info request rather
            // than from this response.
            if (it.first == 0) {
                requestDeviceLoadInfo(
                    scope = scope,
                    deviceId = deviceId,
                    isWiFi = false,
                    queryMore = false,
                    callback = onResult
                )
            } else {
                onResult(it.first)
            }
        }
    }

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
                // Address is always overwritten. A null province, city, district or street keeps
                // its previous value.
                getLocationBean().address = address
                province?.let {
                    getLocationBean().province = it
                }
                city?.let {
                    getLocationBean().city = it
                }
                district?.let {
                    getLocationBean().district = it
                }
                street?.let {
                    getLocationBean().street = it
                }
                saveAddressSimplified(name, getLocationBean())
                onResult(0)
            } else {
                onResult(it.first)
            }
        }
    }

    class RefreshFailureCallback(private val onResult: (Int) -> Unit) : (Throwable) -> Unit {

        override fun invoke(p1: Throwable) {
            // On a thrown failure, the load list is restored the same way as for a nonzero code,
            // then -1 is reported.
            setLoadListStatic(getManualLoadList())
            onResult(-1)
        }
    }

    class CloudFailureCallback(private val onResult: (Int) -> Unit) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            onResult(-1)
        }

    }
}
