/*
 * Root of the bind nesting, read as cloud_status then bind; defaults to empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class RouterDevBindEntity(
        @SerializedName("cloud_status")
        val cloudStatus: RouterDevBindCloudStatus = RouterDevBindCloudStatus()
)
