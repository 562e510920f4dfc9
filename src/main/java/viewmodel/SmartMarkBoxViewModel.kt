/*
 * Reads and writes a device's mark_box settings through JSON requests. loadMarkBoxInfo fetches the
 * setting and its capability together, then fills the offered types and the switch and frame
 * LiveData. The switch and frame setters send a set request and update their LiveData only once
 * the device accepts it. send is the single path to the device and handles the loading box and
 * error toast.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * The smart frame page's device requests (the mark_box module): its switch ("enabled" on/off), the
 * frame shown ("type": 0 time, 1 pan and tilt position, 6 temperature) and the types the device
 * offers ("capability"'s "support_type"). Until the device has named its types, each is offered.
 */
class SmartMarkBoxViewModel : SettingBaseViewModel() {

    private val markBoxEnabled = MutableLiveData<Boolean>()
    private val timeMarkBoxChecked = MutableLiveData<Boolean>()
    private val ptzMarkBoxChecked = MutableLiveData<Boolean>()
    private val tmpMarkBoxChecked = MutableLiveData<Boolean>()
    /**
     * Empty means no type list has been read, and isMarkBoxSupported then answers true for any
     * type.
     */
    private val supportedTypes = ArrayList<Int>()

    fun getMarkBoxEnabled(): LiveData<Boolean> = markBoxEnabled
    fun getTimeMarkBoxChecked(): LiveData<Boolean> = timeMarkBoxChecked
    fun getPtzMarkBoxChecked(): LiveData<Boolean> = ptzMarkBoxChecked
    fun getTmpMarkBoxChecked(): LiveData<Boolean> = tmpMarkBoxChecked

    private val devId: String get() = getDeviceSetting().getCloudDeviceID()

    fun isMarkBoxSupported(type: Int): Boolean = supportedTypes.isEmpty() || supportedTypes.contains(type)

    fun loadMarkBoxInfo() {
        // Asks for both the setting and its capability in one get request.
        val body = JSONObject().put("method", "get")
            .put("mark_box", JSONObject().put("name", JSONArray(listOf("mark_box", "capability")))).toString()
        send(body) { data ->
            val module = JSONObject(data).optJSONObject("mark_box") ?: return@send
            // The list is replaced only when support_type is present. Entries are read as strings
            // and non-numbers are dropped, so ["0","6","x"] gives 0 and 6, and an empty array
            // offers every type again.
            module.optJSONObject("capability")?.optJSONArray("support_type")?.let { types ->
                supportedTypes.clear()
                for (i in 0 until types.length()) types.optString(i).toIntOrNull()?.let { supportedTypes.add(it) }
            }
            module.optJSONObject("mark_box")?.let {
                // Any value but "on", including a missing key, shows the switch off.
                markBoxEnabled.value = it.optString("enabled") == "on"
                // A missing or non-numeric type becomes -1, which checks none of the three frames.
                showChecked(it.optString("type").toIntOrNull() ?: -1)
            }
        }
    }

    fun switchMarkBoxEnabled() {
        // Before the first read the page shows the switch on, so the first tap turns it off.
        val enabled = !(markBoxEnabled.value ?: true)
        set(JSONObject().put("enabled", if (enabled) "on" else "off")) { markBoxEnabled.value = enabled }
    }

    fun selectMarkBox(type: Int) {
        set(JSONObject().put("type", type.toString())) { showChecked(type) }
    }

    private fun showChecked(type: Int) {
        timeMarkBoxChecked.value = type == 0
        ptzMarkBoxChecked.value = type == 1
        tmpMarkBoxChecked.value = type == 6
    }

    private fun set(values: JSONObject, onOk: () -> Unit) {
        // Wraps the values under mark_box twice, beside method set; onOk ignores the reply data.
        val body = JSONObject().put("method", "set").put("mark_box", JSONObject().put("mark_box", values)).toString()
        send(body) { onOk() }
    }

    private fun send(body: String, onOk: (String) -> Unit) {
        // Uses the base view model's channel and stream indexes and the device id read at each
        // call.
        SettingManagerContext.sendDevRequestInScope(viewModelScope, devId, channelIndex, streamIndex, body, false, object : DevCallback {
            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                // onOk runs only on error 0, after loading is dismissed; a failure shows its
                // message and changes nothing.
                if (response.error == 0) {
                    updateBaseUIState(dismissLoading = true)
                    onOk(response.data)
                } else {
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }
}
