/*
 * Hooks the share module into app startup: the early phase subscribes to service URL updates, and
 * the low phase only returns true.
 */
package com.jaltatia.tpshareimplmodule

import android.app.Application
import app.startup.AppInitCallback
import com.jaltatia.tpurlmanager.TPUrlManager

class IPCShareModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        //添加AppInit逻辑
        TPUrlManager.registerUrlObserver(ServiceUrlInfoListener())
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }


}
