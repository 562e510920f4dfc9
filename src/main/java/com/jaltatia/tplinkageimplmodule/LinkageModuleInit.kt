/*
 * Startup hook whose early phase initializes AppSession and gives it the linkage repository's
 * cache; the low phase does nothing but report success.
 */
package com.jaltatia.tplinkageimplmodule

import android.app.Application
import app.linkage.getLinkageRepository
import app.res.ids.AppSession
import app.startup.AppInitCallback

class LinkageModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        AppSession.init()
        AppSession.getInstance().setLinkageCache(getLinkageRepository().getLinkageCache())
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }
}
