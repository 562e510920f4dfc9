/*
 * Turns a device response into an (error, spaceLeft) pair for the callback, parsing the JSON body
 * only when the error is 0.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.utils.CommonHelper
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespSpaceLeft

class SpaceLeftHandler(private val callback: (error: Int, spaceLeft: Int) -> Unit) :
    (DevResponse) -> Unit {
    override fun invoke(it: DevResponse) {
        // For example, error 0 with a parsable body gives (0, spaceLeft), error 0 with a body that
        // parses to null gives (0, 0), and error 5 gives (5, 0).
        if (it.error == 0) {
            val spaceLeftBean = CommonHelper.fromJson(it.data, RespSpaceLeft::class.java)
            callback(0, spaceLeftBean?.spaceLeft ?: 0)
        } else {
            callback(it.error, 0)
        }
    }

}
