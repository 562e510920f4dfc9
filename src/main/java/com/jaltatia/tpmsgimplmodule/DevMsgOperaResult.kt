package com.jaltatia.tpmsgimplmodule

/**
 * End of a message operation (device list, mark read, delete): whether it worked, the cloud's
 * message and its error code (0 is success).
 */
interface DevMsgOperaResult {
    fun onFinish(result: Boolean, errorMessage: String, errorCode: Int)
}
