package com.jaltatia.tpdatastatistics.interface_

/**
 * Told by the statistics SDK how the upload of the last crash report went (a state code).
 */
fun interface CrashUploadCallback {
    fun onCrashUploadResult(state: Int)
}
