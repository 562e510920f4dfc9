/*
 * Holds two nullable flags, each false when not passed to the constructor.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetCloudTimeMiniatureStatusResponse(
    val isTimeMiniatureOpen: Boolean? = false,
    val isMsgPushOpen: Boolean? = false
)
