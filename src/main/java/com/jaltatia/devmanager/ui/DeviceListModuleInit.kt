/*
 * Calls ServiceLocator.attachDeviceAddToAccount in the early init phase and returns true; the low
 * init phase only returns true.
 */
package com.jaltatia.devmanager.ui

import android.app.Application
import devicelist.ServiceLocator
import app.startup.AppInitCallback

class DeviceListModuleInit: AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        ServiceLocator.attachDeviceAddToAccount()
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }

}
