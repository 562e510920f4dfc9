/*
 * Reports the stored Int id to the held callback's onFinish each time finish runs.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

class DeviceShareInfoModifyFinisher(private val callback: ShareReqCallback, private val id: Int) {

    fun finish() {
        callback.onFinish(id)
    }
}
