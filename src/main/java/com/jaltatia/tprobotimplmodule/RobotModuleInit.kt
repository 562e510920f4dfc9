/*
 * Hooks the robot module into app startup: the early phase initialises the service locator, and
 * both phases return true.
 */
package com.jaltatia.tprobotimplmodule

import android.app.Application

import app.startup.AppInitCallback

import app.res3.ServiceLocator

class RobotModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        // 初始化ServiceLocator
        ServiceLocator.initServices()
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }
}
