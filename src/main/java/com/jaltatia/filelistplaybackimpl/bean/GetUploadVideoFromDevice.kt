/*
 * Pairs a Long file id with an Int cost time as one immutable value.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetUploadVideoFromDevice(val fileId: Long, val costTime: Int)
