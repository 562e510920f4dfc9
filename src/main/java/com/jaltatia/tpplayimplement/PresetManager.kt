/*
 * Stores preset points per device channel in native storage under the app's files directory,
 * caching the last loaded or saved list in presetList. Construction decides once whether version-3
 * data needs migrating, and the first load or save runs that migration before touching native
 * storage. The singleton's clear hook frees the native handler.
 */
package com.jaltatia.tpplayimplement

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpplayexport.bean.PresetBean
import java.io.File

class PresetManager private constructor() {

    var presetList: ArrayList<PresetBean> = ArrayList()
        private set

    private var needMigratePresetData = false

    private var nativeHandler: Long = 0L

    private fun migrateIfNeeded() {
        synchronized(this) {
            // The lock and the cleared flag stop concurrent first callers from both migrating, and
            // later calls skip the migration.
            if (needMigratePresetData) {
                val rootPath = BaseApplication.getAppInstance().filesDir.absolutePath
                startMigrateFromVersion3("${rootPath}/dev.db", "${rootPath}/preset", rootPath)
                needMigratePresetData = false
            }
        }
    }

    companion object : BaseSingletonCompanion<PresetManager>() {

        override fun constructInstance() = PresetManager()

        override fun onClearInstance(t: PresetManager?) {
            t?.release()
        }
    }

    init {
        val rootPath = BaseApplication.getAppInstance().filesDir.absolutePath
        // Migration is needed when the old dev.db exists and previewPlayback.db does not. With
        // dev.db present and no previewPlayback.db, the next load or save calls
        // startMigrateFromVersion3 with rootPath/dev.db, rootPath/preset and rootPath.
        needMigratePresetData = File("${rootPath}/dev.db").exists() && !File("${rootPath}/previewPlayback.db").exists()
        nativeHandler = constructNative(rootPath)
    }

    /**
     * Migrates the preset data stored by version 3.
     */
    private external fun startMigrateFromVersion3(devDataPath: String, oldPresetPath: String, rootPath: String)

    private external fun constructNative(rootPath: String): Long

    private external fun deleteNative(nativeHandler: Long)

    private external fun getPresetPointsNative(nativeHandler: Long, devID: String, channelID: Int): ArrayList<PresetBean>

    private external fun updatePresetPointsNative(nativeHandler: Long, devID: String, channelID: Int, presetPoints: ArrayList<PresetBean>)

    private external fun getPresetFileUrlNative(devID: String, channelID: Int, dataServerType: Int): String

    private fun releaseNativeHandler() {
        // The zero check makes repeated release calls free the native object only once.
        if (nativeHandler != 0L) {
            deleteNative(nativeHandler)
            nativeHandler = 0L
        }
    }

    fun release() {
        releaseNativeHandler()
    }

    fun loadPresets(strDevID: String, channelID: Int, needReload: Boolean = true): ArrayList<PresetBean> {
        migrateIfNeeded()
        val presets = getPresetPointsNative(nativeHandler, strDevID, channelID)
        // With needReload false, the fresh list is returned without replacing the cached
        // presetList.
        if (needReload)
            presetList = presets
        return presets
    }

    fun savePresets(strDevID: String, channelID: Int, presetList: ArrayList<PresetBean>) {
        // Caches the caller's list reference itself, before both the migration and the native
        // write.
        this.presetList = presetList
        migrateIfNeeded()
        updatePresetPointsNative(nativeHandler, strDevID, channelID, presetList)
    }

    /**
     * Uses neither the native handler nor the migration step.
     */
    fun getPresetFileUrl(strDevID: String, channelID: Int, dataServerType: Int) = getPresetFileUrlNative(strDevID, channelID, dataServerType)
}
