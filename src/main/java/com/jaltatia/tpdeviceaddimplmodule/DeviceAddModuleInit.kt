/*
 * Startup hook for the device-add module whose early and low-priority init steps both do nothing
 * and return true.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.app.Application
import app.startup.AppInitCallback

class DeviceAddModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }
}
