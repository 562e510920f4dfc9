/*
 * Writes a mutex configuration under the "detection" key and passes "set" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CurrentMutexConfigSet(
    @SerializedName("detection")
    val curMutexConfig: MutexConfigBean
) : Method("set")
