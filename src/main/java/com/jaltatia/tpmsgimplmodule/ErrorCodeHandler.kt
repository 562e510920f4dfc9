/*
 * Failure handler that ignores the Throwable and reports -1 to the callback.
 */
package com.jaltatia.tpmsgimplmodule

/**
 * 请求异常时以 -1 回调
 */
private class ErrorCodeHandler(private val callback: (Int) -> Unit) :
    (kotlin.Throwable) -> kotlin.Unit {
    override fun invoke(it: Throwable) {
        callback.invoke(-1)
    }
}
