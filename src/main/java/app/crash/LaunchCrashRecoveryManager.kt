/*
 * Keeps one crash record in shared preferences, loaded lazily from JSON the first time it is read
 * and written back as JSON by saveRecord. finishRecovery stamps the success time, clears the
 * consecutive crash count and the recovery flag, then saves. It does this only after launching has
 * been set true, and only while finished is still false.
 */
package app.crash

import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CrashRecord

object LaunchCrashRecoveryManager {

    private const val TAG = "LaunchCrashRecoveryManager"

    private const val SP_FILE_NAME = "crash_recovery"

    var launching: Boolean = false
    var finished: Boolean = false
    var recoveryEnabled: Boolean = false

    /**
     * When the stored string is empty, or fromJson returns null, a fresh CrashRecord is used, so
     * getRecord never returns null.
     */
    private val recordHolder: CrashRecord by lazy {
        val json = SPUtils.getString(BaseApplication.getContext(), SP_FILE_NAME, "")
        if (json.isNotEmpty()) {
            TPGson.fromJson(json, CrashRecord::class.java) ?: CrashRecord()
        } else {
            CrashRecord()
        }
    }

    fun finishRecovery() {
        if (!launching || finished) return

        TPLog.d(TAG, "finish!!!")
        val crashRecord = getRecord()
        crashRecord.lastSuccessTimestamp = System.currentTimeMillis()
        crashRecord.consecutiveCrashCount = 0
        crashRecord.recoveryFlag = false
        saveRecord()

        // Setting finished makes any later call return early while it stays true.
        finished = true
    }

    fun getRecord(): CrashRecord {
        return recordHolder
    }

    fun saveRecord() {
        val json = TPGson.toJson(getRecord())
        if (json != null) {
            TPLog.d(TAG, "save crash info!!! json: $json")
            SPUtils.putString(BaseApplication.getContext(), SP_FILE_NAME, json)
        }
    }
}
