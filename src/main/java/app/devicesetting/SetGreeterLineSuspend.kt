/*
 * Sends a channel's greeter line as four integers, turned into strings for the start and end point
 * X and Y fields. When the device returns error 0, the shared greeter line is reinitialized with
 * the same four values. The body is a map with one greeter_line key for the channel, sent with the
 * extra true argument, and only the error code is returned.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetGreeterLine
import app.utils.incrementOrOne
import java.util.HashMap

/**
 * 设置Greeter播放线路 Suspend 版本
 */
suspend fun setGreeterLineSuspend(
    deviceId: String, channelId: Int, serviceType: Int,
    line1: Int, line2: Int, line3: Int, line4: Int
): Int {
    val greeterLineRaw: GreeterRawBean =
        GreeterRawBean(
            startPointX = line1.toString(), startPointY = line2.toString(),
            endPointX = line3.toString(), endPointY = line4.toString()
        )

    val setGreeterRaw = HashMap<String, GreeterRawBean>().apply {
        put("chn${incrementOrOne(channelId)}_greeter_line", greeterLineRaw)
    }

    val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, serviceType, SetGreeterLine(setGreeterRaw), true)
    if (response.error == 0) {
        GreeterConfig.getInstance().greeterConfig.greeterLine.init(
            line1, line2, line3, line4
        )
    }
    return response.error
}
