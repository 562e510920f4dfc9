/*
 * Maps parallel request fields into a non-null P2PParallelConfig; Gson reads two of them from the
 * renamed JSON keys.
 */
package com.jaltatia.tppipemanager.bean

import com.google.gson.annotations.SerializedName

data class P2PParallelConfigReqBean(
    @SerializedName("ifSupportParallel")
    val support: Int? = null,
    @SerializedName("parallelParamsID")
    val paramsId: Int? = null,
    val maxParallelNum: Int? = null,
    val maxPunchTurn: Int? = null,
    val maxRetryTurn: Int? = null,
    val minReconnectTime: Int? = null
) {
    fun toP2PParallelConfig(): P2PParallelConfig {
        // Only the exact value 1 counts as supported, so null, 0 or 2 all give false; every other
        // null field becomes -1.
        val isSupport = support == 1
        return P2PParallelConfig(
            isSupport,
            paramsId ?: -1,
            maxParallelNum ?: -1,
            maxPunchTurn ?: -1,
            maxRetryTurn ?: -1,
            minReconnectTime ?: -1
        )
    }
}
