/*
 * Reports any throwable as code -1 with its message text, or "null" when the message is absent.
 */
package app.devicesetting

import callbacks.ResponseHandler

/**
 * 处理查询推送计划列表异常。
 */
internal class PushPlanErrorHandler(
    private val handler: ResponseHandler<Unit>,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, Unit, throwable.message.toString())
    }
}
