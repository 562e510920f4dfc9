/*
 * Posts a firmware upgrade event for the device's cloud ID on the application bus, then reports
 * success.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.FirmwareUpgradeEvent
import com.jaltatia.tplibcomm.app.BaseApplication

class PostUpgradeSuccessEvent(
    private val setting: DeviceForSetting,
    private val callback: WeatherForecastCallback
) {
    fun run() {
        BaseApplication.getInstance().getBusManager()
            .postEvent(FirmwareUpgradeEvent(12, setting.cloudDeviceID))
        // Success is reported only after the event has been posted.
        callback.onSuccess()
    }
}
