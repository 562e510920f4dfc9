/*
 * Passes a code to a bind callback, with an empty string and two -1 values.
 */
package com.jaltatia.tpdeviceaddimplmodule

fun bindDevCallbackDeliverCoroutine(bindDevCallback: BindDevCallback, it: Int) {
    bindDevCallback.callback(it, "", -1, -1)
}
