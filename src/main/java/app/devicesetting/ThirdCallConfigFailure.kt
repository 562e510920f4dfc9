/*
 * Turns any failure into the callback's error form, code -1 with no response bean, and drops the
 * throwable.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetThirdCallConfigResponseBean

class ThirdCallConfigFailure(private val callback: (Int, GetThirdCallConfigResponseBean?)->Unit) : (Throwable)->Unit {
    override fun invoke(throwable: Throwable) {
        callback(-1, null)
    }
}
