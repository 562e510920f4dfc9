/*
 * Splits a cloud result pair: code 0 reports 0 with the body parsed by CommonHelper.fromJson; any
 * other code, such as 5, is passed through as (5, null) without reading the body.
 */
package app.devicesetting

import app.utils.CommonHelper
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MiniProgramInfoBean

/** 云端返回解析；成功分支解析 MiniProgramInfoBean。 */
internal class MiniProgramInfoParser(
    private val callback: (Int, MiniProgramInfoBean?) -> Unit,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val bean = CommonHelper.fromJson(result.second, MiniProgramInfoBean::class.java)
            callback.invoke(0, bean)
        } else {
            callback.invoke(result.first, null)
        }
    }
}
