/*
 * Wraps a nullable list of GetDalraNiaUsageDevice device and channel pairs.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetDalraNiaUsageOfDeviceReq(
    val deviceList: ArrayList<GetDalraNiaUsageDevice>?
)
