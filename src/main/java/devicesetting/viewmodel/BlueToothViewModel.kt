/*
 * Holds the Bluetooth page's requests and exposes their results as LiveData. The host must set the
 * request time, channel and list type first, because every request looks the device up by those
 * three values. request sends the bean on IO and hands the DevResponse back on Main, so LiveData
 * is set directly and the loading state changes on the main thread. section picks the named entry
 * out of the bluetooth module of the answer, and Gson turns that entry into the page's bean.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingState
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothConnectInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfoRequestBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The Bluetooth page's device requests: the device's Bluetooth switch and name (bluetooth
 * bt_info), the phone connected to it (bluetooth connect_status) and switching Bluetooth on or
 * off.
 */
class BlueToothViewModel : BaseViewModel2() {

    /**
     * All three stay -1 until the setters run. A request made before then looks the device up with
     * -1 values.
     */
    private var lastRequestTime = -1L
    private var channelId = -1
    private var listType = -1

    /**
     * These receive a value only on a successful answer that holds the expected section. Failures
     * leave the last value in place.
     */
    private val bluetoothInfo = MutableLiveData<BlueToothInfo>()
    private val connectInfo = MutableLiveData<BlueToothConnectInfo>()
    private val switchResult = MutableLiveData<Boolean>()

    fun setLastRequestTime(lastRequestTime: Long) {
        this.lastRequestTime = lastRequestTime
    }

    fun setChannelId(channelId: Int) {
        this.channelId = channelId
    }

    fun setListType(listType: Int) {
        this.listType = listType
    }

    fun getBluetoothInfo(): LiveData<BlueToothInfo> = bluetoothInfo

    fun getConnectInfo(): LiveData<BlueToothConnectInfo> = connectInfo

    /** True when the device took the last switch request. */
    fun getSwitchResult(): LiveData<Boolean> = switchResult

    /** The device's Bluetooth switch and name; shows the loading while it is asked. */
    fun requestBluetoothInfo() {
        // The loading shows with an empty message. Both outcomes below dismiss it; an error also
        // shows the network layer's message for the code.
        setLoadingState(showLoadingMsg = "")
        request(BlueToothInfoRequestBean("get", BlueToothInfoRequestBean.BTInfo(name = "bt_info"))) { response ->
            if (response.error == 0) {
                setLoadingState(dismissLoading = true)
                // The dialog is dismissed before parsing. If data is not JSON or lacks bt_info,
                // nothing is posted.
                section(response, "bt_info")?.let { bluetoothInfo.value = TPGson.fromJson(it, BlueToothInfo::class.java) }
            } else {
                setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
        }
    }

    /** The phone connected to the device over Bluetooth, asked quietly. */
    fun requestConnectStatus() {
        // This request shows no loading and no error toast; a failure is simply dropped.
        request(BlueToothInfoRequestBean("get", BlueToothInfoRequestBean.BTInfo(name = "connect_status"))) { response ->
            if (response.error == 0) {
                section(response, "connect_status")?.let { connectInfo.value = TPGson.fromJson(it, BlueToothConnectInfo::class.java) }
            }
        }
    }

    fun setBluetoothEnable(enable: Boolean) {
        setLoadingState(showLoadingMsg = "")
        // A set request carries the EnableBean in btInfo, whereas a get request names the section.
        val info = BlueToothInfoRequestBean.BTInfo(btInfo = BlueToothInfoRequestBean.EnableBean(if (enable) "on" else "off"))
        request(BlueToothInfoRequestBean("set", info)) { response ->
            if (response.error == 0) {
                setLoadingState(dismissLoading = true)
            } else {
                setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
            // This is posted after the loading state in both outcomes, so observers hear false on
            // failure as well as true on success.
            switchResult.value = response.error == 0
        }
    }

    private fun request(body: BlueToothInfoRequestBean, done: (DevResponse) -> Unit) {
        // The device id is resolved on the calling thread, before the coroutine is launched.
        val devId = DeviceSettingManagerImpl.getDeviceSettingById(lastRequestTime, listType, channelId).getDevID()
        viewModelScope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body)
            // The switch to Main lets callers touch LiveData and the loading state directly.
            withContext(Dispatchers.Main) { done(response) }
        }
    }

    /** The named entry of the answer's bluetooth module, as JSON. */
    private fun section(response: DevResponse, name: String): String? =
        runCatching { JSONObject(response.data).optJSONObject("bluetooth")?.optJSONObject(name)?.toString() }.getOrNull()
}
