/*
 * Carries a single integer upload status in a data class.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetVideoUpdateStatus (
    val uploadStatus : Int
)
