/*
 * Gson request body holding a method name and Bluetooth fields; BTInfo fields default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import com.google.gson.annotations.SerializedName

class BlueToothInfoRequestBean(
    val method: String,
    val bluetooth: BTInfo
) {

    class BTInfo(
        val name: String? = null,
        @SerializedName("bt_info")
        val btInfo: EnableBean? = null
    )

    class EnableBean(
        val enable: String
    )
}
