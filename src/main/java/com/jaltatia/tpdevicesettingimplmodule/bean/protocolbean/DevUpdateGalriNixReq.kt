/*
 * Request body that nests an UpdateSsidList under the JSON key multi_ssid and passes "do" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevUpdateGalriNixReq(
    @SerializedName("multi_ssid")
    val updateSsidList: UpdateSsidList
) : Method("do")
