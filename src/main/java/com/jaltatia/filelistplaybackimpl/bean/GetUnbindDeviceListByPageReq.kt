/*
 * Holds a start value and a limit as one immutable page request.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetUnbindDeviceListByPageReq(val start: Int, val limit: Int)
