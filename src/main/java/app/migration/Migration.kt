/*
 * Decides from database-file presence and stored version numbers whether account and device-list
 * data still need migrating, and runs the pending migrations before handing control back. A
 * missing database file marks its migration as done at version 1. startMigrate runs each pending
 * migration as an IO child of a supervisor scope, waits for both, then calls the callback on the
 * main dispatcher.
 */
@file:JvmName("Migration")

package app.migration

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tplibcomm.app.BaseApplication
import app.account.cloud.AccountManagerImpl
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * A check with a side effect: with no device database file, version 1 is stored so later checks
 * end early; otherwise it is pending while the stored version, 0 by default, is below 1.
 */
private fun hasAccountFileToMigrate(): Boolean =
        if (!File(CloudLoginContext.getDevDbPath()).exists()) {
            setMigrationVersion("spk_migrate_account_version", 1)
            false
        } else SPUtils.getInt(BaseApplication.getContext(), "spk_migrate_account_version", 0) < 1

private fun hasDeviceListFileToMigrate(): Boolean {
    if (!File(TPDeviceInfoStorageContext.getDevDbPath()).exists()) {
        setMigrationVersion("spk_migrate_devicelist_version", 1)
        return false
    }
    return SPUtils.getInt(BaseApplication.getContext(), "spk_migrate_devicelist_version", 0) < 1
}

/**
 * True only while no account migration is recorded and the accounts database already exists; in
 * that case the version-3 step below is skipped.
 */
private fun isAccountVersionZeroLoggedIn(): Boolean =
        SPUtils.getInt(BaseApplication.getContext(), "spk_migrate_account_version", 0) == 0
                && CloudLoginContext.isAccountsDbExists()

/**
 * Because || short-circuits, the device-list check and its marking of a missing file only run here
 * when no account migration is pending.
 */
fun isMigrationPending(): Boolean = hasAccountFileToMigrate() || hasDeviceListFileToMigrate()

fun startMigrate(coroutineScope: CoroutineScope, callback: () -> Unit) {
    if (!isMigrationPending()) {
        callback()
        return
    }

    // on failure the next step still runs on the main thread
    val handler = CoroutineExceptionHandler { _, _ ->
        coroutineScope.launch(Dispatchers.Main) {
            callback()
        }
    }

    // a failed migration job is skipped; the callback after the supervisor scope still runs once
    val jobHandler = CoroutineExceptionHandler { _, _ -> }

    coroutineScope.launch(Dispatchers.Main + handler) {
        // waits for both migrations before continuing
        supervisorScope {
            // The checks are repeated inside the coroutine, and each job is launched only while
            // its own check still holds.
            if (hasAccountFileToMigrate()) {
                launch(Dispatchers.IO + jobHandler) {
                    if (!isAccountVersionZeroLoggedIn()) {
                        CloudLoginContext.migrateFromVersion3()
                    }
                    // A separate flag guards the biometrics copy, so a rerun of this job after the
                    // copy finished does not repeat it.
                    if (!SPUtils.getBoolean(BaseApplication.getContext(), "spk_migrate_biometrics", false)) {
                        for (bean in CloudLoginContext.getAccountListSanitized(-1)) {
                            AccountManagerImpl.setRememberPassword(bean.account, bean.isBiometricsOn)
                        }
                        SPUtils.putBoolean(BaseApplication.getContext(), "spk_migrate_biometrics", true)
                    }
                    // The version is written last, so an exception earlier leaves it at 0 and the
                    // migration is tried again on a later start.
                    setMigrationVersion("spk_migrate_account_version", 1)
                }
            }
            if (hasDeviceListFileToMigrate()) {
                launch(Dispatchers.IO + jobHandler) {
                    TPDeviceInfoStorageContext.migrateDevList()
                    setMigrationVersion("spk_migrate_devicelist_version", 1)
                }
            }
        }
        // Reached on Main once both IO children have completed or failed.
        callback()
    }
}

/**
 * put migration version to sharePreference, to know what version of data has migrated
 * @param[key] key
 * @param[version] version
 */
private fun setMigrationVersion(key: String, version: Int) {
    SPUtils.putInt(BaseApplication.getContext(), key, version)
}
