package com.jaltatia.tpshareexportmodule

/**
 * Progress of one share request: onLoading when it is sent, onFinish with its error code (0 on
 * success).
 */
interface ShareReqCallback {
    fun onLoading()
    fun onFinish(errorCode: Int)
}
