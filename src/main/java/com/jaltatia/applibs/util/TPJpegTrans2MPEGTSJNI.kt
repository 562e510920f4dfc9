/*
 * Runs a native JPEG-to-MPEG-TS conversion off the main thread and reports how it went. The start
 * callback fires on the main thread, the native call runs on the IO dispatcher, and then either
 * the success or the failure callback follows on the main thread.
 */
package com.jaltatia.applibs.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 封装C++ JPEG转MPEG TS相关方法
 */
object TPJpegTrans2MPEGTSJNI {

    interface TransCallback {
        fun onTransStart()

        fun onTransSuccess()

        fun onTransFail()
    }

    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("AppLibs")
    }

    /**
     * 在IO线程将JPEG转换为MPEG TS，并在主线程回调结果
     */
    fun pelreRexJpegTrans2MPEGTS(jpegPath: String, callback: TransCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            callback.onTransStart()

            val res = withContext(Dispatchers.IO) {
                pelreRexJpegTrans2MPEGTSNative(jpegPath)
            }
            // Only negative codes count as failure; zero and positive values are treated as
            // success.
            if (res < 0) {
                callback.onTransFail()
            } else {
                callback.onTransSuccess()
            }
        }

    }


    /**
     * 返回值
     * 小于0：转换失败
     */
    internal external fun pelreRexJpegTrans2MPEGTSNative(jpegPath: String): Int
}
