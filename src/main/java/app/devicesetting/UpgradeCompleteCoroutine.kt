/*
 * Finishes a firmware upgrade: posts a code-12 upgrade event for the device's cloud ID, asks the
 * device list service to refresh only that device in the given scope, then reports success.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.FirmwareUpgradeEvent
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import app.filter.codes.ServiceLocator

internal suspend fun UpgradeCompleteCoroutine(deviceForSetting: DeviceForSetting, scope: CoroutineScope, callback: WeatherForecastCallback) {
    BaseApplication.getInstance().busManager.postEvent(FirmwareUpgradeEvent(12, deviceForSetting.cloudDeviceID))
    ServiceLocator.getDeviceListService().refreshDevices(scope, arrayListOf(deviceForSetting.cloudDeviceID))
    callback.onSuccess()
}
