/*
 * The throwable is not inspected; every kind of exception reaches the callback in the same form.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MiniProgramInfoBean

/** 云端请求异常处理；回调 (-1, null)。 */
internal class MiniProgramInfoErrorHandler(
    private val callback: (Int, MiniProgramInfoBean?) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.invoke(-1, null)
    }
}
