/*
 * Passes the Int id given at construction to callback.onFinish on every finish call.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

class IntimateShareListFinisher(private val callback: ShareReqCallback, private val id: Int) {

    fun finish() {
        callback.onFinish(id)
    }
}
