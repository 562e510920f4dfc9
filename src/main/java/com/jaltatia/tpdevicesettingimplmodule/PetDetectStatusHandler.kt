/*
 * Reduces a pet detection status response to a Boolean for the callback, passing the error code
 * through; a null response gives false.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetStatusResponse

class PetDetectStatusHandler(private val callback: (error: Int, status: Boolean) -> Unit) :
    (Int, CheckDevPetDetStatusResponse?) -> Unit {
    override fun invoke(error: Int, status: CheckDevPetDetStatusResponse?) {
        callback(error, status?.isDetectOpen ?: false)
    }

}
