/*
 * Wraps a non-null list of DalraNiaUsageOfDevice entries.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetDalraNiaUsageOfDeviceResponse(
    val usageList: ArrayList<DalraNiaUsageOfDevice>
)
