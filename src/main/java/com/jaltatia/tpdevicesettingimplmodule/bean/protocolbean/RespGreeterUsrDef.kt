/*
 * Same shape as the dev_pre response, but reads greeter.greeter_usr_def into string-keyed
 * file-entry maps.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespGreeterUsrDef(val greeter: Greeter?) {

    data class Greeter(
        @SerializedName("greeter_usr_def")
        val greeterUsrDef: List<Map<String, RespGreeterFile>>?
    )
}
