/*
 * Holds service endpoint strings; Gson maps some JSON keys to other property names, and the
 * relay-location and stat entries are split at their first colon into host and port.
 */
package com.jaltatia.tplibcomm.bean

import com.jaltatia.text.string.toIntSafe
import com.google.gson.annotations.SerializedName

data class ServiceUrlInfo(
    var stun: String?,
    @SerializedName(value = "new-ca-relay")
    val cer1RelayServiceUrl: String?,
    @SerializedName(value = "new-ca-relays")
    val cer1RelayHttpsServiceUrl: String?,
    var relay: String?,
    var relays: String?,
    var relayMaster: String?,
    var hls: String?,
    var stat: String?,
    var deviceManager: String?,
    var msg: String?,
    var msgPush: String?,
    var msgAlarm: String?,
    var wifi: String?,
    var relayLocation: String?,
    @SerializedName(value = "stunIpv6")
    var stunIPV6: String?,
    @SerializedName(value = "relayMasterDualstack")
    var relayMasterDualStack: String?
) {
    companion object {
        const val STAT_SPLIT = ":"
    }

    /**
     * Returns the text before the first colon; without a colon past position 0 the whole value
     * comes back, so "a.com:443" gives "a.com".
     */
    fun getRelayLocationUrl(): String? =
        relayLocation?.let {
            val index = it.indexOf(":")
            if (index > 0) it.substring(0, index) else relayLocation
        }

    fun getStatUrl(): String? {
        var statUrl: String? = null
        stat?.also {
            val index = it.indexOf(STAT_SPLIT)
            // Here, having no colon past position 0 yields null instead; "s.com:9000" gives
            // "s.com".
            if (index > 0) {
                statUrl = it.substring(0, index)
            }
        }
        return statUrl
    }

    fun getStatPort(): Int? {
        stat?.also {
            val index = it.indexOf(STAT_SPLIT)
            if (index > 0) {
                // Parses the text after the first colon, so "s.com:9000" gives 9000.
                return it.substring(index + 1, it.length).toIntSafe()
            }
        }
        return null
    }
}
