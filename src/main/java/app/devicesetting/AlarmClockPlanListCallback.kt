/*
 * Parses a device response into alarm clock plan beans and passes them, with the response's error
 * code, to the given callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioListBean

class AlarmClockPlanListCallback(private val callback: (Int, ArrayList<AudioAlarmClockPlanBean>) -> Unit) :
    (DevResponse) -> Unit {
    override fun invoke(result: DevResponse) {
        handleResponse(result)
    }

    private fun handleResponse(result: DevResponse) {
        val voiceBeans = if (result.error == 0) {
            val beans = TPGson.fromJson(result.data, AudioListBean::class.java)
            beans?.audioAlarmClock?.transTo()
        } else {
            ArrayList()
        } ?: ArrayList()
        callback(result.error, voiceBeans)
    }

}
