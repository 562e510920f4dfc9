/*
 * Registers deposit startup work: the early phase initializes ServiceLocator before reading its
 * account service, then adds DepositManager's account listener for logins; the low phase does
 * nothing.
 */
package com.jaltatia.tpdepositimplmodule

import android.app.Application

import app.startup.AppInitCallback

import app.res.attrs.DepositManager
import app.res.attrs.ServiceLocator

class DepositModuleInit:AppInitCallback {
    override fun onInitLow(application: Application): Boolean {
        return true
    }

    override fun onInitAhead(application: Application): Boolean {
        ServiceLocator.initialize()
        ServiceLocator.getAccountService().addLoginListener(DepositManager.getAccountListener())
        return true
    }
}
