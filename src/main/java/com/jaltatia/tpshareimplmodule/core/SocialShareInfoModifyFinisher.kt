/*
 * On finish, passes the unchanged Int id to the ShareReqCallback's onFinish method.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

class SocialShareInfoModifyFinisher(private val callback: ShareReqCallback, private val id: Int) {

    fun finish() {
        callback.onFinish(id)
    }
}
