/*
 * Each finish call runs the held lambda once with the id converted via toInt.
 */
package com.jaltatia.tpshareimplmodule.core

class SharerAndOwnerShareInfoSecondFinisher(private val callback: (errorCode: Int) -> Unit, private val id: Long) {

    fun finish() {
        callback.invoke(id.toInt())
    }

}
