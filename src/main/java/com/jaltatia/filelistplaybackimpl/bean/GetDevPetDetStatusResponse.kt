/*
 * Holds three non-null flags, each false when not passed to the constructor.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetDevPetDetStatusResponse(
    val isDetectOpen: Boolean = false,
    val isHighlightOpen: Boolean = false,
    val isMsgPushOpen: Boolean = false
)
