/*
 * Reduces a time miniature status response to a Boolean for the callback, passing the error code
 * through; a null response gives false.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse

class TimeMiniatureStatusHandler(private val callback: (error: Int, status: Boolean) -> Unit) :
    (Int, CheckDevTimeMiniatureStatusResponse?) -> Unit {
    override fun invoke(error: Int, status: CheckDevTimeMiniatureStatusResponse?) {
        callback(error, status?.isTimeMiniatureOpen ?: false)
    }

}
