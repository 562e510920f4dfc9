/*
 * Both flags are nullable and default to null, unlike the pet-detection status.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class CheckDevTimeMiniatureStatusResponse(
    val isTimeMiniatureOpen: Boolean? = null,
    val isMsgPushOpen: Boolean? = null
)
