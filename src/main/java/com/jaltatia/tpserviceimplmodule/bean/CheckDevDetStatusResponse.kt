/*
 * Three on/off flags, each false unless given a value.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CheckDevDetStatusResponse(
    val isDetectOpen: Boolean =false,
    val isHighlightOpen: Boolean=false,
    val isMsgPushOpen: Boolean=false
)
