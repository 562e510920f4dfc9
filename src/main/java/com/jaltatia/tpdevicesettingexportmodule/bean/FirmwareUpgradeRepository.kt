package com.jaltatia.tpdevicesettingexportmodule.bean

import android.content.Context
import com.jaltatia.tplibcomm.app.BaseApplication
import java.io.File

/**
 * The firmware-upgrade tips configuration (which device models get an upgrade prompt). The copy
 * shipped in the app's assets is saved as the current one at start; an account's own saved copy,
 * when there is one, then takes its place.
 */
class FirmwareUpgradeRepository private constructor() {

    companion object {
        private const val FILE_NAME = "firmware_upgrade_tips.json"
        private val instance = FirmwareUpgradeRepository()

        @JvmStatic
        fun getInstance(): FirmwareUpgradeRepository = instance
    }

    @Volatile
    private var tipsConfig: String = ""

    fun saveFirmwareUpgradeTipsConfigFromAssets(context: Context) {
        val text = runCatching { context.assets.open(FILE_NAME).bufferedReader().use { it.readText() } }.getOrNull()
            ?: return
        tipsConfig = text
        File(context.filesDir, FILE_NAME).writeText(text)
    }

    fun saveFirmwareUpgradeTipsConfigFromFile(accountId: String?) {
        if (accountId.isNullOrEmpty()) {
            return
        }
        val file = File(File(BaseApplication.getContext().filesDir, accountId), FILE_NAME)
        if (file.isFile) {
            tipsConfig = file.readText()
        }
    }
}
