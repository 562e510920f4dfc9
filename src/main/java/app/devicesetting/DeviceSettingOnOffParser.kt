/*
 * Parses a device response into two on/off flags and reports them, with a status code, through the
 * callback. The mapper runs twice on the same parsed JSON, once with true and once with false, and
 * each call gives one flag.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.google.gson.JsonObject

class DeviceSettingOnOffParser(
    private val onOffCallback: (Int, Boolean, Boolean) -> Unit,
    private val mapper: (JsonObject, Boolean) -> Boolean
) : (DevResponse) -> Unit {

    override fun invoke(it: DevResponse) {
        handle(it)
    }

    fun handle(it: DevResponse) {
        val error = it.error
        if (error == 0) {
            val json = TPGson.fromJson(it.data, JsonObject::class.java)
            if (json != null) {
                val toggle1 = mapper(json, true)
                val toggle2 = mapper(json, false)
                onOffCallback(0, toggle1, toggle2)
            } else {
                // The device reported success, but its data did not parse to an object, so the
                // result is -1 with both flags off.
                onOffCallback(-1, false, false)
            }
        } else {
            // A device error passes its own code through, with both flags off.
            onOffCallback(error, false, false)
        }
    }
}
