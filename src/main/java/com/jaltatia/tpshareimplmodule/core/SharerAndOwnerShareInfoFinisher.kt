/*
 * Invokes the stored lambda with the Long id narrowed to Int on finish.
 */
package com.jaltatia.tpshareimplmodule.core

class SharerAndOwnerShareInfoFinisher(private val callback: (errorCode: Int) -> Unit, private val id: Long) {

    fun finish() {
        callback.invoke(id.toInt())
    }

}
