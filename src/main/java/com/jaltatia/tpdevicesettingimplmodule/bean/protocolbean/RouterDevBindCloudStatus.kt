package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * bind defaults to an empty RouterDevBind, so the no-argument constructor never leaves it null.
 */
class RouterDevBindCloudStatus(
        @c_2("bind")
        val bind: RouterDevBind = RouterDevBind(),
)
