/*
 * Request envelope whose method defaults to "do" unless the caller passes another value.
 */
package com.jaltatia.deviceinfoliststorage

data class MediaRequest(
    val method: String = "do",
    val media: GetMediaListRequestBean
)
