package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the get response, the config here is non-null and required.
 */
data class CurrentMutexConfigSet(
    @c_2("detection")
    val curMutexConfig: MutexConfigBean
) : Method("set")
