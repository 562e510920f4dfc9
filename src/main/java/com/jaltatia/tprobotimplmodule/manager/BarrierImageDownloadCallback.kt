package com.jaltatia.tprobotimplmodule.manager

/**
 * Answer of an obstacle photo download: onRequest when it starts, then onFinish with 0 and the
 * local file path, or a non-zero error and no path.
 */
interface BarrierImageDownloadCallback {
    fun onRequest() {}

    fun onFinish(result: Int, img: String?)
}
