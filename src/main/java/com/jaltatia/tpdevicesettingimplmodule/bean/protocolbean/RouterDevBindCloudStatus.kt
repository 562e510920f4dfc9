/*
 * Wraps the bind record under the bind key, defaulting to an empty record.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class RouterDevBindCloudStatus(
        @SerializedName("bind")
        val bind: RouterDevBind = RouterDevBind(),
)
