/*
 * Startup hook for the device-setting module; both init phases do no work and report success.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.app.Application
import app.startup.AppInitCallback

class DeviceSettingModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }
}
