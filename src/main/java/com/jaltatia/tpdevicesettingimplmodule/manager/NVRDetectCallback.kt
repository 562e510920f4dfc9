package com.jaltatia.tpdevicesettingimplmodule.manager

/**
 * Progress of an NVR check-up: onRequest when it starts, then one call per item checked with its
 * result and the time it took.
 */
interface NVRDetectCallback {
    fun onRequest()

    fun onDetectItemFinish(item: Int, result: Int, time: Long)
}
