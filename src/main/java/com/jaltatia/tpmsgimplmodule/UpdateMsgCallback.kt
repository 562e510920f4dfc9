/*
 * Single-method listener that receives a result, a device ID and an index.
 */
package com.jaltatia.tpmsgimplmodule

interface UpdateMsgCallback {
    fun onMsgUpdated(result: Int, deviceId: String, index: Int)
}
