/*
 * Owns a native request handle, where 0 means none. release frees it once and zeroes it, after
 * which cancel and release do nothing.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.Cancellable

class CancelableRequestJni(var nativeHandle: Long) : Cancellable {

    fun release() {
        if (nativeHandle != 0L) {
            releaseNative(nativeHandle)
            nativeHandle = 0L
        }
    }

    override fun cancel() {
        if (nativeHandle != 0L) {
            cancelNative(nativeHandle)
        }
    }

    private external fun cancelNative(handle: Long)

    private external fun releaseNative(handle: Long)
}
