/*
 * Gson model for one scanned hyfi entry; every field defaults to an empty string when its key is
 * absent, and mac can be reassigned after parsing.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

class RouterHyfiScanExt(
    @SerializedName("idx")
    val idx: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("mac")
    var mac: String = "",
    @SerializedName("status")
    val status: String = ""
) {
    /**
     * Prints all four fields on one line.
     */
    override fun toString(): String {
        return "RouterHyfiScanExt: [idx=$idx, mac=$mac, name=$name, status=$status]"
    }
}
