/*
 * Startup hook for the album module; both init stages do no work and return true.
 */
package com.jaltatia.tpalbumimplmodule.core

import android.app.Application
import app.startup.AppInitCallback

class AlbumModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }
}
