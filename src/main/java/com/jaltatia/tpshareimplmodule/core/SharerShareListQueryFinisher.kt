/*
 * Forwards the Long id, cut to Int by toInt, to the callback's onFinish.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

class SharerShareListQueryFinisher(private val callback: ShareReqCallback, private val id: Long) {

    fun finish() {
        callback.onFinish(id.toInt())
    }
}
