/*
 * Describes a network speaker as string fields, mostly defaulting to empty, and derives a channel
 * id, decoded name and online flag from them.
 */
package com.jaltatia.devicelistmanagerexport.bean

import android.text.TextUtils
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.google.gson.annotations.SerializedName

data class NetworkSpeakerInfoBean(
    val id: String = "",
    @field:SerializedName("dev_type") val deviceType: String = "1",
    val online: String = "",
    var name: String = "",
    val alias: String = "",
    val capability: String = "",
    val port: String = "",
    val uuid: String = "",
    val mac: String = "",
    @field:SerializedName("device_mode") val deviceMode: String = "",
    val ip: String = "",
    val netmask: String = "",
    val gateway: String = "",
    val ciphertext: String = ""
) {

    /**
     * The channel id is the numeric id minus one, so id "3" gives "2".
     */
    fun getChnId(): String = (id.toIntSafe() - 1).toString()

    fun getDecodeName(): String = name.decodeToUTF8()

    /**
     * Only the exact string "1" counts as online.
     */
    fun isOnline(): Boolean = TextUtils.equals(online, "1")
}
