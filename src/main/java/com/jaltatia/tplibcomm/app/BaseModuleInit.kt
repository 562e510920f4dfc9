/*
 * Runs the early startup step that prepares the player module. It initialises the SDK, gathers
 * client details (a persistent UUID, app and system versions, DNS servers, network type, locale
 * and device model), hands them to IPCPlayerManager, and then gives the player the app's files
 * directory. Last, it copies a few settings from the old config database into shared preferences
 * once; the late step does nothing.
 */
package com.jaltatia.tplibcomm.app

import android.app.Application
import app.startup.AppInitCallback
import com.jaltatia.applibs.util.TPNVRAMMigrationJNI
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import sdkinit.SdkInitializer
import app.utils.CommonHelper
import java.util.Locale

class BaseModuleInit : AppInitCallback {
    override fun onInitAhead(application: Application): Boolean {
        SdkInitializer.init(application)
        val clientUUID = CommonHelper.getOrCreateUuid(application)
        val appVersion = TPAppsUtils.getAppVersionName(application).toString()
        val dnsIPs = TPNetworkUtils.getDns(application)
        val systemVersion =
            "Android " + CommonHelper.formatVersion(TPSystemUtils.getSystemVersion())
        // Reads BaseApplication.BASEINSTANCE rather than the application argument, so
        // BaseApplication.onCreate must already have run.
        val netType = TPNetworkUtils.getNetworkTypeName(BaseApplication.BASEINSTANCE)
        val language = Locale.getDefault().toString()
        val systemModel = TPSystemUtils.getSystemModel()
        // Arguments are positional; the DNS pair fills the last two slots as first and second.
        IPCPlayerManager.initClientInfo(
            clientUUID,
            appVersion,
            "SurveillanceSystem_Android",
            systemVersion,
            netType,
            language,
            systemModel,
            dnsIPs.first,
            dnsIPs.second
        )
        BaseApplication.BASEINSTANCE.filesDir.absolutePath.let {
            IPCPlayerManager.initIPCMediaUriProvider(it)
        }
        startMigrationFromVersion3ToVersion4(application)
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }


    /**
     * 将旧版配置数据库中的设置迁移到SP中，只执行一次
     */
    private fun startMigrationFromVersion3ToVersion4(application: Application) {
        // Returns at once after a completed run, so the copy happens at most once while the stored
        // flag survives.
        if (SPUtils.getBoolean(application, MIGRATION_VERSION_3_FINISHED, false)) return

        val dbAbsPath = BaseApplication.BASEINSTANCE.filesDir.absolutePath + "/" + DATABASE_NAME
        // 省流量设置
        val cellularDataSaveMode1 = TPNVRAMMigrationJNI.getInt(dbAbsPath, "/CellularRemindEnable")
        val cellularDataSaveMode2 = TPNVRAMMigrationJNI.getInt(dbAbsPath, "/CellularRemindThreshold")
        // Both cellular values are written together, only when each read's first element is 0, so
        // one is never stored without the other.
        if (cellularDataSaveMode1.first == 0 && cellularDataSaveMode2.first == 0) {
            SPUtils.putInt(application, "/CellularRemindEnable", cellularDataSaveMode1.second)
            SPUtils.putInt(application, "/CellularRemindThreshold", cellularDataSaveMode2.second)
        }

        // 播放器解码模式
        val decodeMode = TPNVRAMMigrationJNI.getInt(dbAbsPath, "/DecodeMode")
        if (decodeMode.first == 0) SPUtils.putInt(application, "/DecodeMode", decodeMode.second)

        // Set even when nothing was copied, so reads that did not return 0 are not retried on
        // later starts.
        SPUtils.putBoolean(application, MIGRATION_VERSION_3_FINISHED, true)
    }

    companion object {
        private const val DATABASE_NAME = "appconfig.db"

        // 我的模块迁移完成标记
        private const val MIGRATION_VERSION_3_FINISHED =
            "MineModuleMigrationManagerVersion3FinishedKey"
    }
}
