/*
 * Routes a cloud result to the callback: code 0 parses the JSON body into the response bean and
 * reports 0, while another code, such as 7, reports (7, null) and leaves the body unread.
 */
package app.devicesetting

import app.utils.CommonHelper
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ModifyThirdCallConfigResponseBean

/**
 * 修改第三方通讯配置 - 结果解析；成功时解析 BEAN。
 */
internal class ModifyThirdCallConfigParser(
    private val callback: (Int, ModifyThirdCallConfigResponseBean?) -> Unit,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val bean = CommonHelper.fromJson(result.second, ModifyThirdCallConfigResponseBean::class.java)
            callback.invoke(0, bean)
        } else {
            callback.invoke(result.first, null)
        }
    }
}
