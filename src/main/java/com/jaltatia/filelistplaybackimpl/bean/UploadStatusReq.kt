/*
 * Wraps one file id as a request value, and equality compares only that id.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class UploadStatusReq(
    val fileId: Long
)
