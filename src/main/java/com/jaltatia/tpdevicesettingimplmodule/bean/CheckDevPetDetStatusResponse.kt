/*
 * Holds pet-detection, highlight and message-push states, each defaulting to false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class CheckDevPetDetStatusResponse(
    val isDetectOpen: Boolean = false,
    val isHighlightOpen: Boolean = false,
    val isMsgPushOpen: Boolean = false
)
