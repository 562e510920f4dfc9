/*
 * Parallel P2P settings with non-null fields, which default to false and -1 when not given.
 */
package com.jaltatia.tppipemanager.bean

data class P2PParallelConfig(
    val support: Boolean = false,
    val paramsId: Int = -1,
    val maxParallelNum: Int = -1,
    val maxPunchTurn: Int = -1,
    val maxRetryTurn: Int = -1,
    val minReconnectTime: Int = -1
)
