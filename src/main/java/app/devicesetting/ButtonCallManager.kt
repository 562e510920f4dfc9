/*
 * Maps a numeric action to one of three button call commands and sends it to the device through
 * SettingManagerContext. The outcome is reported through the given callback on the given scope.
 */
package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ButtonCallDo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ButtonCallInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope

/**
 * 按键呼叫设置
 */
object ButtonCallManager : BaseApi {
    fun setButtonCall(scope: CoroutineScope, devID: String, chID: Int, listType: Int, action: Int, callback: DevCallback) {
        // Each action fills a different field of ButtonCallInfoBean with the string "null". Any
        // action other than 0, 1 or 2 returns without sending and without calling back.
        val callDo = when (action) {
            0 -> ButtonCallDo(
                ButtonCallInfoBean(
                    callAction = "null"
                )
            )

            1 -> ButtonCallDo(
                ButtonCallInfoBean(
                    callAssignedSystemActive = "null"
                )
            )

            2 -> ButtonCallDo(
                ButtonCallInfoBean(
                    callLocalSystemActive = "null"
                )
            )

            else -> return
        }
        SettingManagerContext.sendDevRequestWithCallback(scope, devID, chID, listType, callDo, callback = callback)
    }
}
