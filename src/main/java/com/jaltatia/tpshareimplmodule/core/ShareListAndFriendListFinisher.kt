/*
 * Hands the Long id, narrowed by toInt to its low 32 bits, to onFinish.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

class ShareListAndFriendListFinisher(private val callback: ShareReqCallback, private val id: Long) {

    fun finish() {
        callback.onFinish(id.toInt())
    }
}
