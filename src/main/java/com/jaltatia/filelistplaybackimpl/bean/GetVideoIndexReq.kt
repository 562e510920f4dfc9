/*
 * Holds a Long file id with Int start and limit values for one request.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetVideoIndexReq(val fileId: Long, val start: Int, val limit: Int)
