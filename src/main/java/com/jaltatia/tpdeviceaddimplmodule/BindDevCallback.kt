package com.jaltatia.tpdeviceaddimplmodule

/**
 * Result of binding a device to the account: the error code, the device id, and for a wrong
 * password the tries left and the lock time (-1 when they don't apply).
 */
interface BindDevCallback {
    fun callback(errCode: Int, deviceID: String, remainingTimes: Int, lockDuration: Int)
}
