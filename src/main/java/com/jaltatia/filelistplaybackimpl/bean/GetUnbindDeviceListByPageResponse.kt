/*
 * Holds a total count, one mutable list of records and a nextStart value.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetUnbindDeviceListByPageResponse(val total: Int, val deviceList: ArrayList<CloudStorageRecordBean>, val nextStart: Int)
