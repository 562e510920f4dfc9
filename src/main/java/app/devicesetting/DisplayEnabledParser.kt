/*
 * Reads an on/off display flag for one device and channel from a nested JSON object, choosing the
 * region flag or the box flag.
 */
package app.devicesetting

import com.google.gson.JsonObject
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BackendBoxDisplayResponseBean

internal class DisplayEnabledParser(private val deviceKey: String, private val channelKey: String) : ((JsonObject, Boolean) -> Boolean) {
    /**
     * A missing or non-object device entry, a null bean or a null flag all give false, because
     * only the exact string on returns true.
     */
    override fun invoke(json: JsonObject, isRegionDisplay: Boolean): Boolean = (json.get(deviceKey)?.takeIf {
        it.isJsonObject
    }?.asJsonObject?.let {
        TPGson.fromJson(it.get(channelKey).toString(), BackendBoxDisplayResponseBean::class.java)?.let { bean ->
            if (isRegionDisplay) bean.regionDisplayEnabled else bean.boxDisplayEnabled
        }
    }) == "on"
}
