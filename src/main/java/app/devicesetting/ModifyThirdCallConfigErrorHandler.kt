/*
 * Reduces any throwable to code -1 with a null bean; the exception and its message are not passed
 * on.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ModifyThirdCallConfigResponseBean

/**
 * 修改第三方通讯配置 - 错误分支。
 */
internal class ModifyThirdCallConfigErrorHandler(
    private val callback: (Int, ModifyThirdCallConfigResponseBean?) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.invoke(-1, null)
    }
}
