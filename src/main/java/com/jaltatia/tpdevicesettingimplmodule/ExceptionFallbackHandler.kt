/*
 * Ignores the Throwable it is given and always calls the callback with error -1 and space left 0.
 */
package com.jaltatia.tpdevicesettingimplmodule

class ExceptionFallbackHandler(private val callback: (error: Int, spaceLeft: Int) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback(-1, 0)
    }

}
