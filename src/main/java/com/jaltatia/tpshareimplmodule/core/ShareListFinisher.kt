/*
 * Calls onFinish with the Long id converted by toInt, so id 4294967297 arrives as 1.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

class ShareListFinisher(private val callback: ShareReqCallback, private val id: Long) {

    fun finish() {
        callback.onFinish(id.toInt())
    }
}
