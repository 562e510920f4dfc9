/*
 * Resolves the device-setting service by its ARouter path each time it is invoked; the single
 * companion instance works as a provider function for that service.
 */
package com.jaltatia.tpplayimplement.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService

internal class DeviceSettingServiceLazy : () -> DeviceSettingService {
    override operator fun invoke(): DeviceSettingService {
        return ARouter.getInstance().build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService
    }

    companion object {
        val instance = DeviceSettingServiceLazy()
    }
}
