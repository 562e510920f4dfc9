/*
 * Reads greeter.greeter_dev_pre as a list of string-keyed file-entry maps; either level may be
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespGreeterDevPre(val greeter: Greeter?) {

    data class Greeter(
        @SerializedName("greeter_dev_pre")
        val greeterDevPre: List<Map<String, RespGreeterFile>>?
    )

}
