/*
 * On error 0 it parses a doorbell response and stores the voice message enable value in
 * SettingManagerContext. In every case it then passes the error code to the lambda.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorBellResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class VoiceMessageCallback(private val callback: (Int) -> Unit) : DevCallback {
    override fun onLoading() {
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0){
            // A null parse, or a missing doorBellRing or voiceMessage, leaves the stored setting
            // unchanged.
            TPGson.fromJson(response.data, DoorBellResponseBean::class.java)?.apply {
                doorBellRing?.voiceMessage?.apply {
                    SettingManagerContext.setVoiceMessageEnabled(enable)
                }
            }
        }
        callback(response.error)
    }
}
